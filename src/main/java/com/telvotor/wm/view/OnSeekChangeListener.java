/*
 * Callbacks for an IndicatorSeekBar. Progress changes arrive as SeekParams; the start, stop,
 * click, left and right touch events each pass the seek bar.
 */
package com.telvotor.wm.view;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onClickTrackingTouch(IndicatorSeekBar seekBar);
    void onLeftTrackingTouch(IndicatorSeekBar seekBar);
    void onRightTrackingTouch(IndicatorSeekBar seekBar);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
