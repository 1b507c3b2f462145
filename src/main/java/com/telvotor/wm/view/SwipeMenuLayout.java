/*
 * Measures the first child at full width and each visible later child at its natural width and the
 * content's height, then lays them side by side. Scrolling the view right by up to the sum of
 * those widths reveals the menu. A static weak reference holds the one open row. A down on any
 * other row closes that row and swallows the whole gesture, and smoothTo sets or clears the
 * reference. Interception and onTouchEvent share the down point and the dragging flag to tell
 * swipes from taps.
 */
package com.telvotor.wm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * List row with a swipe menu: the first child is the row content (full width), the other
 * children are menu buttons laid out to its right. Swiping left reveals them; only one row in
 * the app is open at a time, and touching another row or the open row's content closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Weak, so a row that leaves the screen without closing does not stay reachable through this
     * static field.
     */
    private static WeakReference<SwipeMenuLayout> openMenu;

    private final int touchSlop;
    private boolean swipeEnable = true;
    private int menuWidth;
    /**
     * downX and downY mark the start of the gesture for slop checks. lastX is the previous move's
     * x, used for incremental scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set when this gesture's down closed another row. Every later event of that gesture is then
     * consumed here.
     */
    private boolean closingOther;
    /**
     * smoothTo and quickClose cancel it first, so at most one scroll animation runs at a time.
     */
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        if (openMenu != null && openMenu.get() == this) {
            openMenu = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Recomputed on every measure, so hiding or showing a menu button changes how far the row
        // can open.
        menuWidth = 0;
        View content = getChildAt(0);
        if (content != null) {
            // The content gets exactly the row width. Its height sets the row's height and every
            // menu button's height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // Only the content width is reported, so the menu sits past the right edge until scrolled
        // into view.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example: a 1080 px content and two 200 px buttons are placed at 0, 1080 and 1280, so
            // menuWidth is 400 and scrollX 400 shows both buttons.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closingOther = false;
            SwipeMenuLayout open = openMenu == null ? null : openMenu.get();
            if (open != null && open != this) {
                // A touch on another row only closes the open one.
                open.smoothTo(0);
                closingOther = true;
            }
        }
        // Returning true without dispatching keeps the closing gesture from reaching children or
        // this row's handlers until the next down.
        if (closingOther) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Example: with width 1080 and scrollX 400, the content is visible left of x=680.
                // A down there is intercepted, and onTouchEvent closes the row on release.
                dragging = false;
                // A tap on the content of the open row closes it instead of clicking.
                return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a mostly horizontal move past the slop is taken, so vertical list scrolling
                // still goes to the parent.
                if (swipeEnable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the enclosing list from taking the gesture over once a swipe has
                    // started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX by the same amount and reveals the
                    // menu. The result is clamped to 0 through menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps to the nearer end: with a menuWidth of 400, a release at scrollX 201
                    // opens fully, and at 200 it closes.
                    smoothTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                } else if (getScrollX() > 0) {
                    smoothTo(0);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a tap on a closed row counts as a click; a cancel never does.
                    performClick();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(final int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
        // The reference changes when the animation starts, not when it ends, so a down on another
        // row mid-animation already sees the new state.
        if (x > 0) {
            openMenu = new WeakReference<>(this);
        } else if (openMenu != null && openMenu.get() == this) {
            openMenu = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets the scroll and clears the static reference, so a removed row is neither left open
        // nor remembered as the open one.
        quickClose();
        super.onDetachedFromWindow();
    }
}
