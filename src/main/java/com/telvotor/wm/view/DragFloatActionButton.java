/*
 * Follows a touch in raw screen coordinates. Once the finger passes the system touch slop, the
 * button tracks it, clamped to the parent's bounds. On release it animates horizontally to
 * whichever side edge its centre is nearer. A touch that never passes the slop ends in
 * performClick, and the pressed look lasts only until a drag starts.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating image button that can be dragged inside its parent and settles at the nearer side
 * edge on release. A touch that does not move counts as a click.
 */
public class DragFloatActionButton extends AppCompatImageView {
    /**
     * Distance in pixels the finger must travel before the touch counts as a drag instead of a
     * tap.
     */
    private final int touchSlop;
    /**
     * Raw position of the last handled event. It is rebased on every drag step, so each move adds
     * only its own delta.
     */
    private float downX, downY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example with a slop of 16 px: a move of dx=10, dy=10 (about 14.1 px) still
                // counts as a tap, while dx=12, dy=12 (about 17 px) starts the drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging && parent != null) {
                    // Keeps x within 0 to the parent's width minus the button's width, so the
                    // button cannot be dragged out of the parent. The same applies to y with
                    // heights.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + dy)));
                    // Rebasing here stops the next move from adding the total distance since the
                    // down event a second time.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (dragging) {
                    if (parent != null) {
                        // Example: in a 1080 px parent, a 120 px button at x=400 has its centre at
                        // 460, below 540, so it snaps to 0. At x=600 it snaps to 960.
                        float edge = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                        animate().x(edge).setDuration(200).start();
                    }
                } else {
                    // Only a touch that stayed within the slop reaches performClick, so the click
                    // listener never fires after a drag.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
