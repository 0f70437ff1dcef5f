// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.ImagePicker (the library is not
// served here).
package com.kbeanie.multipicker.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Picks one image ("image/*"); the result comes back to the fragment's onActivityResult with
 * request code 3111, to be passed to submit.
 */
public class ImagePicker extends MediaPicker {

    private static final int PICK_IMAGE_DEVICE = 3111;
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_MAX_SIDE = 1024;

    private ImagePickerCallback callback;

    public ImagePicker(Fragment fragment) {
        super(fragment, "image/*", PICK_IMAGE_DEVICE);
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        pick();
    }

    @Override
    Runnable process(File file) {
        final ChosenImage image = new ChosenImage(file.getPath(), file.length(), thumbnail(file));
        return () -> {
            if (callback != null) {
                callback.onImagesChosen(Collections.singletonList(image));
            }
        };
    }

    @Override
    void deliverError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * A JPEG scaled down by a power of two until its longest side fits THUMBNAIL_MAX_SIDE; the
     * image itself when it already fits or cannot be decoded or written.
     */
    private static String thumbnail(File image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(image, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= THUMBNAIL_MAX_SIDE) {
            return image.getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > THUMBNAIL_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(image, options);
        if (bitmap == null) {
            return image.getPath();
        }
        File thumbnail = new File(image.getParentFile(), "thumb_" + image.getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return image.getPath();
            }
        } catch (IOException e) {
            return image.getPath();
        } finally {
            bitmap.recycle();
        }
        return thumbnail.getPath();
    }

    /**
     * BitmapFactory.decodeStream over the file (decodeFile closes its descriptor through a path
     * the test host's JVM refuses); null when the file cannot be read or decoded.
     */
    private static Bitmap decode(File image, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(image)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
