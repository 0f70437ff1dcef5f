/*
 * Stand-in for com.warkiz.widget.SeekParams of IndicatorSeekBar 2.x (warkiz), which the registry does not serve. The
 * state handed to OnSeekChangeListener.onSeeking.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
