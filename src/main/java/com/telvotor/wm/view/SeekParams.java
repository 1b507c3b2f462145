/*
 * Holds the values of one seek bar change in public fields, tied to the IndicatorSeekBar given to
 * its package-private constructor.
 */
package com.telvotor.wm.view;

public class SeekParams {
    public int progress;
    public float progressFloat;
    public String tickText;
    public boolean fromUser;
    public int thumbPosition;

    public IndicatorSeekBar seekBar;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
