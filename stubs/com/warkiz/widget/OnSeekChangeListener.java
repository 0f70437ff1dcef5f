/*
 * Stand-in for com.warkiz.widget.OnSeekChangeListener of IndicatorSeekBar 2.x (warkiz), which the registry does not
 * serve. What the stand-in IndicatorSeekBar calls: onSeeking on every change of progress, onStartTrackingTouch and
 * onStopTrackingTouch around a user's touch.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
