package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.telvotor.wm.R;

/**
 * Pull-down frame for a web page: dragging the page down from its top reveals a background
 * (view_sliding_background, with tv_webTitle) and the page springs back on release. The page is
 * this layout's child from XML.
 */
public class SlidingLayout extends FrameLayout {
    private View backgroundView;
    private View contentView;
    private boolean webViewNeedTodo;
    private final int touchSlop;
    private float downY;
    private boolean sliding;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        backgroundView = LayoutInflater.from(getContext()).inflate(R.layout.view_sliding_background, this, false);
        addView(backgroundView, 0);
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    /**
     * True while the page handles its own gestures (e.g. it has history to go back to); the
     * pull-down is off then.
     */
    public void setWebViewNeedTodo(boolean webViewNeedTodo) {
        this.webViewNeedTodo = webViewNeedTodo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (webViewNeedTodo || contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !contentView.canScrollVertically(-1)) {
                    sliding = true;
                }
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sliding) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                contentView.setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                contentView.animate().translationY(0).setDuration(200).start();
                break;
        }
        return true;
    }
}
