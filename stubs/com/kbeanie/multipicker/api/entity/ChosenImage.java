// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.entity.ChosenImage (the library is
// not served here).
package com.kbeanie.multipicker.api.entity;

/**
 * A chosen image with its thumbnail: a scaled-down JPEG copy, or the image itself when it is
 * small enough or cannot be decoded.
 */
public class ChosenImage extends ChosenFile {

    private final String thumbnailPath;

    public ChosenImage(String originalPath, long size, String thumbnailPath) {
        super(originalPath, size);
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
