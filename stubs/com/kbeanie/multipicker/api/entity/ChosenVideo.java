// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.entity.ChosenVideo (the library is
// not served here).
package com.kbeanie.multipicker.api.entity;

public class ChosenVideo extends ChosenFile {

    public ChosenVideo(String originalPath, long size) {
        super(originalPath, size);
    }
}
