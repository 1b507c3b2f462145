/*
 * Runs the parking start screen. It pads for the status bar and starts two looping arrow
 * animations right away. A press on the central image drives a third, circle animation: touch down
 * and move start it, and lifting the finger stops it and shows the end image. The back view closes
 * the screen. A countdown timer can be built lazily, and onDestroy cancels it and stops all three
 * animations.
 */
package com.telvotor.wm.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;

public class AutomaticParkingStartActivity extends BaseActivity {
    @BindView(R.id.interruptLL)
    LinearLayout interruptLL;            //是否停止
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;                //标题
    @BindView(R.id.time_tv)
    TextView time_tv;                    //时间
    @BindView(R.id.starting_tv)
    TextView starting_tv;

    @BindView(R.id.topView)
    View topView;                        //顶部view
    @BindView(R.id.left_tv)
    View left_tv;                        //返回
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;                //中间转圈按钮
    @BindView(R.id.topleftIv)
    ImageView topleftIv;
    @BindView(R.id.toprightIv)
    ImageView toprightIv;
    /**
     * All three animations are assigned in innitData, and onDestroy stops them without null
     * checks, so it relies on innitData having run.
     */
    AnimationsContainer.FramesSequenceAnimation circleAnim, arrowLeftAnim, arrowRightAnim;
    /**
     * Null until getCountDownTimer is first called.
     */
    public MyCountDownTimer myCountDownTimer;

    @Override
    public int innitLayout() {
        return R.layout.activity_automatic_parkingstart;
    }

    @Override
    public void innitData() {
        int top = StatusBarUtils.getStatusBarHeight(this);//初始化状态栏
        topView.setPadding(0, top, 0, 0);
        tv_topTitle.setText("自动泊车");
        circleAnim = AnimationsContainer.getInstance(R.array.parking_circle, 28, true).createProgressDialogAnim(animation_Iv);
        arrowLeftAnim = AnimationsContainer.getInstance(R.array.parking_arrow_left, 28, true).createProgressDialogAnim(topleftIv);
        arrowRightAnim = AnimationsContainer.getInstance(R.array.parking_arrow_right, 28, true).createProgressDialogAnim(toprightIv);
        // The arrows loop from the start, while the circle waits for a touch.
        arrowRightAnim.start();
        arrowLeftAnim.start();
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutomaticParkingStartActivity.this.finish();
            }
        });
        //按钮的事件监听触摸事件
        animation_Iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true below consumes the down event, which is what makes Android keep
                // sending the move and up events for this gesture to the listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        circleAnim.start();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The end image is set before stopping, so the image left in the view is
                        // circle_end.
                        animation_Iv.setImageResource(R.mipmap.circle_end);
                        circleAnim.stop();
                        break;
                    // Start is called again on each move event, so the circle animation keeps
                    // running while the finger stays down.
                    case MotionEvent.ACTION_MOVE:
                        circleAnim.start();
                        break;
                }
                return true;
            }
        });

    }

    /**
     * 获取定时器
     */
    public void getCountDownTimer() {
        // Built only once and not started here; the timer runs 31000 ms and ticks each second,
        // logging whole seconds left (for example 15999 ms logs 15).
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(1l * 31000l, 1000l) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.d("定时器还有:" + millisUntilFinished / 1000l);
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                }
            };
        }

    }

    @Override
    protected void onDestroy() {
        // The timer needs a null check because it may never have been built.
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
        circleAnim.stop();
        arrowLeftAnim.stop();
        arrowRightAnim.stop();
        super.onDestroy();
    }
}
