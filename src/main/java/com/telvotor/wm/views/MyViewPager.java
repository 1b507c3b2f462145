/*
 * A ViewPager whose swiping can be switched off per instance with setNoScroll or for the whole app
 * through BaseApplication.isVirtual.
 */
package com.telvotor.wm.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.telvotor.wm.application.BaseApplication;

public class MyViewPager extends ViewPager {

    /**
     * Starts false, so swiping between pages works until setNoScroll(true) is called.
     */
    private boolean noScroll = false;

    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both this and onTouchEvent keeps drags away from the pager's
        // scrolling logic; setCurrentItem still changes pages.
        if(BaseApplication.isVirtual||noScroll){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(BaseApplication.isVirtual||noScroll){
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
