/*
 * Forwards the platform SeekBar callbacks to one OnSeekChangeListener, building a SeekParams for
 * each progress change. onTouchEvent lets the base class move the thumb first. It then compares
 * each move's x with the previous event's x to report left or right drags, and on release reports
 * a tap if no move changed x. DisableOperation sets a floor that moves push the progress back up
 * to, and each new touch clears it.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar (0 to 100) reporting to an OnSeekChangeListener: onSeeking on every change, the
 * start and stop of a touch, and whether the touch was a tap (onClickTrackingTouch) or a drag
 * to the left or right.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    /**
     * Null until setOnSeekChangeListener is called. Every callback checks for it, so events before
     * then are dropped.
     */
    private OnSeekChangeListener listener;
    /**
     * x of the previous touch event, not of the down point, because it is updated after each move.
     */
    private float downX;
    private boolean moved;
    /**
     * Floor for progress during the current touch. A value of 0 means no floor, since the range
     * starts at 0.
     */
    private int minProgress;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixes the range at 0 to 100. Progress is reported unchanged in both progress and
        // progressFloat.
        setMax(100);
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rounds to the nearest int: 42.5f becomes 43, and 42.4f becomes 42.
     */
    public synchronized void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /**
     * Keeps the progress from going below min for the rest of the current drag.
     */
    public void DisableOperation(int min) {
        minProgress = min;
        // Raises the progress at once if it is already below the new floor. Later moves are
        // checked in onTouchEvent.
        if (getProgress() < min) {
            setProgress(min);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class runs first, so getProgress below already reflects this event's thumb
        // position.
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                // A new touch clears any floor that DisableOperation set during the previous one.
                minProgress = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Snaps back to the floor: with a min of 30, a drag to 20 shows 30, and onSeeking
                // fires again with the corrected value.
                if (getProgress() < minProgress) {
                    setProgress(minProgress);
                }
                // A move with unchanged x neither marks the touch as moved nor fires a direction
                // callback. Without a listener, moved is never set.
                if (listener != null && event.getX() != downX) {
                    moved = true;
                    if (event.getX() < downX) {
                        listener.onLeftTrackingTouch(this);
                    } else {
                        listener.onRightTrackingTouch(this);
                    }
                }
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // moved stays false only if no move changed x, so a press and release at one spot
                // reports a click.
                if (listener != null && !moved) {
                    listener.onClickTrackingTouch(this);
                }
                break;
        }
        return handled;
    }
}
