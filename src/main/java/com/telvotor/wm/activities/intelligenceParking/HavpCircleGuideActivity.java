/*
 * Guides the user through the circle-drawing gesture that confirms the circle-parking step.
 * Dragging on circleRel plays a frame animation, and once the animation index reaches 100, a tap
 * opens HavpCircleParkingStartActivity and passes along the describe text. Unless the isFirst
 * extra is true (the default), a 30-second countdown is shown, and on expiry it opens
 * HavpPowerDownActivity with a timeout message. The back control asks for confirmation, then sends
 * control byte 10 and finishes. Every exit path cancels myCountDownTimer first.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

public class HavpCircleGuideActivity extends BaseActivity {
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.circleRel)
    RelativeLayout circleRel;
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.starting_tv)
    TextView starting_tv;
    @BindView(R.id.timeLL)
    LinearLayout timeLL;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_tv)
    TextView left_tv;



    /**
     * Touch, click and animation-stopped handlers read and write its mIndex directly, and treat
     * 100 as the finished state.
     */
    AnimationsContainer.FramesSequenceAnimation guideAnimation;


    @Override
    public int innitLayout() {
        return R.layout.activity_circleguide;
    }

    @Override
    public void innitData() {

        //设置沉浸式状态栏
        int height = StatusBarUtils.getStatusBarHeight(this);
        // Top padding equal to the status bar height keeps the content below the status bar.
        topView.setPadding(0,height,0,0);

        tv_topTitle.setText("自动泊车");
        guideAnimation = AnimationsContainer.getInstance(R.array.circle_guide, 58, Boolean.FALSE).createProgressDialogAnim(animation_Iv);
        setOnLayoutTouchListener();

        // A missing describe extra gives null, which leaves the TextView empty. Any exception is
        // only printed.
        try {
            status_tv.setText(getIntent().getStringExtra("describe"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to true, so a launch without the extra hides the countdown. INVISIBLE still
        // keeps the row's space in the layout.
        boolean isFirst = getIntent().getBooleanExtra("isFirst", true);
        if (isFirst){
            timeLL.setVisibility(View.INVISIBLE);
        }
        else {
            timeLL.setVisibility(View.VISIBLE);
            getCountDownTimer();
            myCountDownTimer.start();
        }

        guideAnimation.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStart() {

            }

            // If the animation stops at index 100, the user is prompted to keep moving. Otherwise
            // the first frame is restored and mIndex is set to -1, so the index-100 checks fail
            // until the animation runs through again.
            @Override
            public void AnimationStopped() {
                //动画播放完成
                if (guideAnimation.mIndex == 100){
                    starting_tv.setText("请保持手指持续移动");
                }
                else {
                    animation_Iv.setImageResource(R.mipmap.circle_guide_000);
                    guideAnimation.mIndex = -1;
                }
            }
        });

        left_tv.setOnClickListener(new View.OnClickListener(){

                                      @Override
            public void onClick(View v) {
                CommonAlertDialog alertDialog = new CommonAlertDialog(HavpCircleGuideActivity.this);
                alertDialog.builder();
                alertDialog.setMsg("退出学习型泊车？");
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                alertDialog.setPositiveButton("退出",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the same control byte (10) as click_09 in HAVPActivity,
                                // then cancels the countdown so onFinish cannot open another
                                // screen after this one closes.
                                HavpHelper.getInstance().bleHAVPControl((byte) 10);
                                if(null!=myCountDownTimer){
                                    myCountDownTimer.cancel();
                                }
                                finish();
                            }
                        });

                alertDialog.show();
            }
        });
    }

    /**
     * Shared between touch events: ACTION_DOWN sets the start point and ACTION_MOVE updates the
     * current point that ACTION_UP later compares.
     */
    float startX;
    float startY;
    float currentX;
    float currentY;

    private void setOnLayoutTouchListener() {
        circleRel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        //开始
                        startX = motionEvent.getX();
                        startY = motionEvent.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动
                        currentX = motionEvent.getX();
                        currentY = motionEvent.getY();


                        // Only a positive delta over 5 px, to the right or downward, starts the
                        // animation. For example, dragging 20 px left gives -20 and does not start
                        // it.
                        if (currentX - startX > 5 || currentY - startY > 5){
                            if(guideAnimation.mIndex != 100){
                                guideAnimation.start();
                            }
                        }


                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起
                        guideAnimation.stop();
                        if (currentX - startX > 0 && Math.abs(currentX - startX) > 25) {
                            LogUtils.d("向左滑动");
                        } else if (currentX - startX < 0 && Math.abs(currentX - startX) > 25) {
                            LogUtils.d("向右滑动");
                        }

                        if (currentY - startY > 0 && Math.abs(currentY - startY) > 25) {
                            LogUtils.d("向下滑动");
                        } else if (currentY - startY < 0 && Math.abs(currentY - startY) > 25) {
                            LogUtils.d("向上滑动");
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still delivers taps to the click listener below.
                return false;

            }
        });

        circleRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到更下一个页面
                if (guideAnimation.mIndex == 100) {
                    startActivity(new Intent(HavpCircleGuideActivity.this, HavpCircleParkingStartActivity.class)
                            .putExtra("describe", status_tv.getText().toString()));
                    if(null!=myCountDownTimer){
                        myCountDownTimer.cancel();
                    }
                    finish();
                }
            }
        });
    }

    public MyCountDownTimer myCountDownTimer;
    public void getCountDownTimer(){
        // Created only once, so repeated calls reuse the same timer.
        if (null == myCountDownTimer){
            // 30000 ms in total with a tick every 1000 ms. Integer division floors the display;
            // for example, 29400 ms remaining shows "29s".
            myCountDownTimer = new MyCountDownTimer(30000, 1000) { // 参数依次为总时长,和计时的时间间隔
                @Override
                public void onTick(long millisUntilFinished) {
                    long sec = millisUntilFinished/1000;
                    LogUtils.d("定时器还有:"+sec);
                    timeTv.setText(sec+"s");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    Intent intent = new Intent(HavpCircleGuideActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "超时，泊车系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    startActivity(intent);
                    if(null!=myCountDownTimer){
                        myCountDownTimer.cancel();
                    }
                    finish();
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from starting HavpPowerDownActivity after this activity
        // is gone.
        if (null != myCountDownTimer){
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
