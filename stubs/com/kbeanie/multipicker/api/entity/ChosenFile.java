// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.entity.ChosenFile (the library is
// not served here).
package com.kbeanie.multipicker.api.entity;

/**
 * A chosen file, copied into the app's cache: its path there and its size in bytes.
 */
public class ChosenFile {

    private final String originalPath;
    private final long size;

    public ChosenFile(String originalPath, long size) {
        this.originalPath = originalPath;
        this.size = size;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public long getSize() {
        return size;
    }
}
