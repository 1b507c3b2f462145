/*
 * A horizontal scroll view for a swipeable list row. At rest it is scrolled to x = leftWidth, the
 * width of the left child rl_left, which hides that child. On release or cancel, changeScrollx
 * snaps either to leftWidth + mScrollWidth, counted as open, or back to leftWidth. openMenu
 * scrolls to x = 0 and closeMenu returns to leftWidth, each through a Handler message that is
 * handled on a later pass of the message loop. isOpen is the shared state: these methods set it,
 * and onMeasure reapplies openMenu while it is true.
 */
package com.telvotor.wm.logs.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvotor.wm.R;

public class SlidingButtonView extends HorizontalScrollView {
    public ImageView addTheUser;
    public CircleImageView toView;
    public LinearLayout rl_left;
    public ImageView rbtn;
    public ImageView image_token;

    private IonSlidingButtonListener mIonSlidingButtonListener;
    private Boolean isOpen = false;
    private Boolean once = false;
    /**
     * Not assigned in this class; callers must set it. With 0, any release at or right of
     * leftWidth snaps open, because the check becomes scrollX >= 0.
     */
    public int mScrollWidth;
    public int leftWidth;
    /**
     * When false, onTouchEvent consumes every event without scrolling or notifying the listener.
     */
    private boolean canTouch = true;

    public int getLeftWidth() {
        return leftWidth;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);
        void onDownOrMove(SlidingButtonView slidingButtonView);
        void onDownorRef();
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public Boolean getOpen() {
        return isOpen;
    }


    public void setSlidingButtonListener(IonSlidingButtonListener iSlidingButtonListener) {
        mIonSlidingButtonListener = iSlidingButtonListener;
    }

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //去阴影
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure while open, so each measure pass posts another scroll and calls
        // onMenuIsOpen again.
        if (isOpen) {
            openMenu();
        }
        // The child lookups run once, after the first super.onMeasure; onLayout depends on rl_left
        // found here, since measure comes before layout.
        if (!once) {
            addTheUser = (ImageView) findViewById(R.id.addTheUser);
            toView = (CircleImageView) findViewById(R.id.toView);
            rl_left = (LinearLayout) findViewById(R.id.rl_left);
            rbtn = (ImageView) findViewById(R.id.rbtn);
            image_token = (ImageView) findViewById(R.id.image_token);
            once = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a change of bounds resets the scroll to the resting position; isOpen is left
        // unchanged.
        if (changed) {
            //获取左布局的宽度
            leftWidth = rl_left.getWidth();
            scrollTo(leftWidth, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    // what 2 scrolls back to the left edge, what 1 scrolls to the very start
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                smoothScrollTo(leftWidth, 0);
            } else if (msg.what == 1) {
                smoothScrollTo(0, 0);
            }
        }
    };


    /**
     * Example: with leftWidth 100 and mScrollWidth 200, a release at scrollX 220 gives 120 >= 100
     * and snaps open to 300, while a release at 150 gives 50 and snaps back to 100. The listener
     * must already be set, because it is called without a check.
     */
    public void changeScrollx() {
        int scrollX = getScrollX() - leftWidth;
        if (scrollX >= (mScrollWidth / 2)) {
            smoothScrollTo(mScrollWidth + leftWidth, 0);
            isOpen = true;
            mIonSlidingButtonListener.onMenuIsOpen(this);
        } else {
            smoothScrollTo(leftWidth, 0);
            isOpen = false;
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // The guard means a closed view posts no message.
        if (!isOpen) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        scrollHandler.sendMessage(message);
        // isOpen changes at once, although the scroll itself only happens when the message is
        // handled.
        isOpen = false;
    }


    /**
     * Unlike closeMenu there is no guard, so every call posts a scroll and notifies the listener.
     */
    public void openMenu() {
        Message message = new Message();
        message.what = 1;
        scrollHandler.sendMessage(message);
        isOpen = true;
        if (mIonSlidingButtonListener != null) {
            mIonSlidingButtonListener.onMenuIsOpen(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canTouch) {
            return true;
        }
        int action = ev.getAction();
        switch (action) {
            // UP returns without calling super, so HorizontalScrollView's own fling does not run
            // and changeScrollx decides the final position.
            case MotionEvent.ACTION_UP:
                changeScrollx();
                return true;
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE notify the listener and then fall through to super, which performs
                // the actual dragging.
                mIonSlidingButtonListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_MOVE:
                mIonSlidingButtonListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL snaps the same way as UP, so an interrupted drag still ends fully open or
                // closed.
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
