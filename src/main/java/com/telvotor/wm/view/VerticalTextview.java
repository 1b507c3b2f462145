/*
 * Cycles through a list of strings in a text switcher, sliding each new line in from below while
 * the old one slides up, driven by a handler timer. Call setText(size, padding, color) first, then
 * setAnimTime, which installs the view factory and animations, then setTextStillTime, which
 * creates the handler, before startAutoScroll; the handler is null until then. Tapping the shown
 * text reports its list index to an optional listener and opens an activity chosen by verifyType,
 * passing vin.
 */
package com.telvotor.wm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvotor.wm.activities.BindCarActivity;
import com.telvotor.wm.activities.BindCarInReviewActivity;
import com.telvotor.wm.activities.RbindCarActivity;
import com.telvotor.wm.utils.LogUtils;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Handler message codes: one tick shows the next line, the other cancels pending ticks.
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;
    private static final int FLAG_STOP_AUTO_SCROLL = 1;
    private Context mContext;
    private String vin = "";
    /**
     * 认证状态，决定点击后跳转的页面
     */
    private int verifyType = 0;

    // 文本的尺寸
    private float mTextSize = 16;
    // 文字边距
    private int mPadding = 5;
    // 文字颜色
    private int textColor = 0xFF000000;
    // 获取数据的集合
    private ArrayList<String> textList;
    /**
     * Counts up on every tick without wrapping; -1 means nothing shown yet, and the modulo of the
     * list size picks the entry.
     */
    private int currentId = -1;

    private Handler handler;

    public VerticalTextview(Context context) {
        // The two-argument constructor already stores the context and creates the list.
        this(context, null);
        mContext = context;
    }

    public int getVerifyType() {
        return verifyType;
    }

    /**
     * 点击TextView 事件 *
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textList = new ArrayList<String>();
    }

    @Override
    public View makeView() {
        // Called by the switcher after setFactory, which needs two views; the size, padding and
        // colour fields are read only here, so later setText(float, int, int) calls do not restyle
        // existing views.
        final TextView t = new TextView(mContext);
        t.setGravity(Gravity.CENTER);
        t.setMaxLines(2);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        //设置字体颜色
        t.setTextColor(textColor);
        //设置字体大小
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("VerifyType:" + getVerifyType());
                LogUtils.i("vin:" + vin);
                // The index is reported only when a listener is set, the list is non-empty and at
                // least one tick has run.
                if (itemClickListener != null && textList.size() > 0 && currentId >= 0) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
                // verifyType 0 to 3 selects the target screen; any other value opens nothing after
                // the listener call.
                if (verifyType == 0) {
                    Intent intent = new Intent(mContext, BindCarInReviewActivity.class);
                    intent.putExtra("postion", 444);
                    intent.putExtra("claseName", "HomeFragment");
                    mContext.startActivity(intent);
                } else if (verifyType == 1) {
                    Intent intent = new Intent(mContext, BindCarInReviewActivity.class);
                    intent.putExtra("postion", 333);
                    intent.putExtra("claseName", "HomeFragment");
                    mContext.startActivity(intent);
                } else if (verifyType == 2) {
                    // Casting the context to Activity requires the view to have been inflated with
                    // an Activity context, otherwise a ClassCastException is thrown.
                    BindCarActivity.lanuchActivity(((Activity) mContext), vin, 111);
                } else if (verifyType == 3) {
                    RbindCarActivity.lanuchActivity(((Activity) mContext), 111, vin);
                }


            }
        });
        return t;
    }

    /**
     * 设置动画时间
     */
    public void setAnimTime(long time) {
        // 设置翻页动画
        setFactory(this);
        // The time in milliseconds doubles as the slide distance in pixels, e.g. 500 makes each
        // line enter from 500 px below and leave to 500 px above.
        TranslateAnimation rInAnim = new TranslateAnimation(0, 0, time, 0);
        rInAnim.setDuration(time);
        rInAnim.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation rOutAnim = new TranslateAnimation(0, 0, 0, -time);
        rOutAnim.setDuration(time);
        rOutAnim.setInterpolator(new AccelerateInterpolator());

        // 设置进出动画
        setInAnimation(rInAnim);
        setOutAnimation(rOutAnim);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置文字属性
     */
    public void setText(float textSize, int textPadding, int textColor) {
        this.mTextSize = textSize;
        this.mPadding = textPadding;
        this.textColor = textColor;
    }

    public void setTextList(ArrayList<String> textList) {
        // Copies the caller's list into the view's own list and resets the index so the next tick
        // shows the first entry.
        this.textList.clear();
        this.textList.addAll(textList);
        this.currentId = -1;
    }

    /**
     * 设置文字停留时间
     */
    public void setTextStillTime(final long time) {
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLAG_START_AUTO_SCROLL:
                        if (textList.size() > 0) {
                            // Increment before use, e.g. with 3 entries ids 0, 1, 2, 3 show
                            // entries 0, 1, 2, 0.
                            currentId++;
                            setText(textList.get(currentId % textList.size()));
                        }
                        // Rescheduled even when the list is empty, so lines appear once
                        // setTextList fills it.
                        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                        break;

                    case FLAG_STOP_AUTO_SCROLL:
                        // Removes every pending tick, including any extra chains started by
                        // calling startAutoScroll more than once.
                        handler.removeMessages(FLAG_START_AUTO_SCROLL);
                        break;
                }
            }
        };
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void startAutoScroll() {
        // Throws NullPointerException if setTextStillTime has not created the handler yet.
        handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    }

    public void stopAutoScroll() {
        handler.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL);
    }
}
