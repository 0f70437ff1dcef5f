// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.VideoPicker (the library is not
// served here).
package com.kbeanie.multipicker.api;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenVideo;

import java.io.File;
import java.util.Collections;

/**
 * Picks one video ("video/*"); the result comes back to the fragment's onActivityResult with
 * request code 5333, to be passed to submit.
 */
public class VideoPicker extends MediaPicker {

    private static final int PICK_VIDEO_DEVICE = 5333;

    private VideoPickerCallback callback;

    public VideoPicker(Fragment fragment) {
        super(fragment, "video/*", PICK_VIDEO_DEVICE);
    }

    public void setVideoPickerCallback(VideoPickerCallback callback) {
        this.callback = callback;
    }

    public void pickVideo() {
        pick();
    }

    @Override
    Runnable process(File file) {
        final ChosenVideo video = new ChosenVideo(file.getPath(), file.length());
        return () -> {
            if (callback != null) {
                callback.onVideosChosen(Collections.singletonList(video));
            }
        };
    }

    @Override
    void deliverError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
