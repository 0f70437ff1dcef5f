// Stand-in for kbeanie multipicker's com.kbeanie.multipicker.api.callbacks.VideoPickerCallback
// (the library is not served here).
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenVideo;

import java.util.List;

public interface VideoPickerCallback {

    void onVideosChosen(List<ChosenVideo> videos);

    void onError(String message);
}
