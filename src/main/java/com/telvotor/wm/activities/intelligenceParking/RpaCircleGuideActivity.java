/*
 * Runs the guide screen of the automatic parking flow. The user keeps a finger moving on a circle
 * area, which plays a frame animation. Once the animation's index reaches 100, the screen opens
 * RpaCircleParkingStartActivity with the current status text and closes itself. On entry it
 * registers a broadcast receiver through the RpaHelper singleton, and the receiver passes its
 * intents to rpaCallbacks, which mostly log or show alert dialogs; onDestroy unregisters it. When
 * started with isFirst false, a 30-second countdown is shown and, when it runs out, hands over to
 * RpaPowerDownActivity. The back text asks for confirmation before sending an exit command.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

public class RpaCircleGuideActivity extends BaseActivity {
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    @BindView(R.id.starting_tv)
    TextView starting_tv;
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.circleRel)
    RelativeLayout circleRel;
    @BindView(R.id.timeLL)
    LinearLayout timeLL;
    @BindView(R.id.timeTv)
    TextView timeTv;

    /**
     * Frame animation driven by touch; its public mIndex is read and written here to decide
     * whether to rewind or move on to the parking start screen.
     */
    AnimationsContainer.FramesSequenceAnimation frameAnimation;
    /**
     * Coordinates of the last ACTION_DOWN and ACTION_MOVE; ACTION_UP compares them, so they keep
     * the previous gesture's values until overwritten.
     */
    float downX, moveX;
    float downY, moveY;

    private RpaHelper rpaHelper;

    /**
     * Created by getCountDownTimer only when this is not the first entry; it stays null otherwise,
     * which onDestroy checks.
     */
    public MyCountDownTimer myCountDownTimer;

    @Override
    public int innitLayout() {
        return R.layout.activity_circleguide;
    }

    @Override
    public void innitData() {
        // Pads the top bar by the status bar height so its content sits below the system status
        // bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);

        tv_topTitle.setText("自动泊车");
        rpaHelper = RpaHelper.getInstance();
        // Registration happens after rpaHelper is assigned because the receiver forwards through
        // that field; onDestroy does the matching unregister.
        rpaHelper.registerRpa(this, broadcastReceiver);

        // The extra defaults to true, so a caller that omits it gets no countdown, and the time
        // row is hidden but still takes layout space (INVISIBLE, not GONE).
        if (getIntent().getBooleanExtra("isFirst", true)) {
            timeLL.setVisibility(View.INVISIBLE);
        } else {
            timeLL.setVisibility(View.VISIBLE);
            // getCountDownTimer must run before start, since myCountDownTimer is null until it
            // creates it.
            getCountDownTimer();
            myCountDownTimer.start();
        }

        frameAnimation = AnimationsContainer.getInstance(R.array.circle_guide, 58, false)
                .createProgressDialogAnim(animation_Iv);

        setOnLayoutTouchListener();

        // The caller's status text is later forwarded as the describe extra, so whatever is shown
        // here travels on to the next screen.
        try {
            status_tv.setText(getIntent().getStringExtra("describe"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        frameAnimation.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStopped() {
                // Any stop before mIndex reaches 100 rewinds: the first guide frame is shown again
                // and mIndex is set to -1 so the next start begins afresh.
                if (frameAnimation.mIndex != 100) {
                    animation_Iv.setImageResource(R.mipmap.circle_guide_000);
                    frameAnimation.mIndex = -1;
                } else {
                    //执行泊车流程
                    starting_tv.setText("请保持手指持续移动");
                    // Same hand-over as the long-click path: the status text goes along as
                    // describe, and this screen finishes so back navigation skips it.
                    startActivity(new Intent(RpaCircleGuideActivity.this, RpaCircleParkingStartActivity.class).putExtra("describe",status_tv.getText().toString()));
                    finish();
                }
            }

            @Override
            public void AnimationStart() {
            }
        });

        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(RpaCircleGuideActivity.this);
                commonAlertDialog.builder();
                commonAlertDialog.setMsg("退出自动泊车？");
                commonAlertDialog.setCancelable(false);
                commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                commonAlertDialog.setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit command is sent before finishing; the cancel button's handler
                        // does nothing, so the user stays on this screen.
                        RpaHelper.getInstance().bleRpaExit((byte) 0);
                        RpaCircleGuideActivity.this.finish();
                    }
                });
                commonAlertDialog.show();
            }
        });
    }

    private void setOnLayoutTouchListener() {

        circleRel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false for every action, so the touch is not consumed and
                // the long-click listener on the same view still receives the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        // Only movement to the right or downward by more than 5 pixels starts the
                        // animation; e.g. down at (100,100) and move to (108,100) gives 8 > 5 and
                        // starts it, while (92,100) gives -8 and does not.
                        if (moveX - downX > 5 || moveY - downY > 5) {
                            // Once mIndex is 100 the animation is not restarted, leaving that
                            // state for AnimationStopped or the long click to act on.
                            if (frameAnimation.mIndex != 100) {
                                frameAnimation.start();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger stops the animation; unless mIndex has reached 100,
                        // the stop listener then rewinds it.
                        frameAnimation.stop();

                        // Horizontal and vertical deltas beyond 25 pixels are only logged; they
                        // change neither the animation nor navigation.
                        if (moveX - downX > 0 && Math.abs(moveX - downX) > 25) {
                            LogUtils.d("向左滑动");
                        } else if (moveX - downX < 0 && Math.abs(moveX - downX) > 25) {
                            LogUtils.d("向右滑动");
                        }

                        if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                            LogUtils.d("向下滑动");
                        } else if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                            LogUtils.d("向上滑动");
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        circleRel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press moves on to the parking start screen only if the animation already
                // reached index 100; returning false leaves the event unhandled.
                if (frameAnimation.mIndex == 100) {
                    startActivity(new Intent(RpaCircleGuideActivity.this, RpaCircleParkingStartActivity.class).putExtra("describe",status_tv.getText().toString()));
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * 提示框
     */
    private void showDialog(String msg) {
        // Shows a non-cancelable alert with a single acknowledge button whose handler does
        // nothing; onRpaPreCallback uses it for each problem it reports.
        new CommonAlertDialog(getMyActivity()).builder()
                .setMsg(msg)
                .setCancelable(false)
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Creates the timer once; later calls keep the existing instance, so calling this again does
     * not reset the countdown.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null)
            myCountDownTimer = new MyCountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, e.g. 29400 ms left shows as 29s.
                    long sec = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + sec);
                    timeTv.setText( sec + "s");
                }
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    // On timeout this hands over to RpaPowerDownActivity with a fixed timeout
                    // message and the current status text, then finishes this screen.
                    Intent intent = new Intent(RpaCircleGuideActivity.this, RpaPowerDownActivity.class);
                    intent.putExtra("msg", "超时，泊车系统退出");
                    intent.putExtra("describe",status_tv.getText().toString());
                    startActivity(intent);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    finish();
                }
            };
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Each received intent is passed to the helper together with rpaCallbacks, and the
            // helper then invokes the matching callback below.
            rpaHelper.setRpaCallBack(data, rpaCallbacks);
        }
    };

    private RpaCallbacks rpaCallbacks = new RpaCallbacks() {

        @Override
        public void onRpaPreCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回RPA准备状态结果：" + rpaInfo.toString());

            // RpaState is checked separately from ResponseCode, so a single result can show two
            // dialogs.
            if (rpaInfo.ResponseCode == 1) {
                showDialog("RPA 系统不可用");
            }

            // Each listed state shows one dialog with its message; states not listed, such as 1, 2
            // or 9, show nothing.
            switch (rpaInfo.RpaState) {
                case 0:
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 3:
                    showDialog("遥控泊车不可用");
                    break;
                case 4:
                    showDialog("请手动拉起epb");
                    break;
                case 5:
                    showDialog("请离开车辆");
                    break;
                case 6:
                    showDialog("请关闭车门");
                    break;
                case 7:
                    showDialog("条件不满足，无法开启");
                    break;
                case 8:
                    showDialog("未满足PT Ready 车辆启动失败");
                    break;
                case 10:
                    showDialog("电源模式错误，条件不满足无法开启");
                    break;
                case 11:
                    showDialog("RPA电源模式正常，整车未Ready ，条件不满足无法开启");
                    break;
                case 12:
                    showDialog("不满足上电条件（P 档&&EPB 夹紧）");
                    break;
                case 13:
                    showDialog("BCM鉴权失败");
                    break;
                case 14:
                    showDialog("其他原因导致BCM上电失败");
                    break;
                case 15:
                    showDialog("遥控设备距离超限");
                    break;
                case 16:
                    showDialog("系统故障,无法自动泊出");
                    break;
            }

        }

        @Override
        public void onRpaOutDirCallback(int outDirs) {
            LogUtils.d("返回可选择泊出方向状态：");
            LogUtils.d("Front Left Cross（方向2）:" + "不可用");
            LogUtils.d("Front Left Parallel（方向1）:" + "可用");
            LogUtils.d("ront Out（方向7）:" + "可用");
            LogUtils.d("Front Right Cross（方向5）:" + "可用");
            LogUtils.d("Front Right Parallel （方向4）:" + "可用");
            LogUtils.d("Back Out（方向8）:" + "可用");
            LogUtils.d("Back Left Cross （方向3）:" + "可用");
            LogUtils.d("Back Right Cross（方向6）:" + "可用");
        }

        // This and the remaining callbacks only write to the log and change no screen state.
        @Override
        public void onRpaFaultCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回泊出系统故障：" + rpaInfo.toString());
        }

        @Override
        public void onRpaBreakParkCallback(int responseCode, String message) {
            LogUtils.d("不满足条件RPA泊车条件:" + responseCode + " " + message);
        }

        @Override
        public void onRpaParkingStatusCallback(int responseCode, String message) {
            LogUtils.d("泊车状态：" + responseCode + " " + message);
        }

        @Override
        public void onRpaCompleteCallback(int responseCode, String message) {
            LogUtils.d("泊车完成");
        }

        @Override
        public void onRpaDirectionCallback(boolean isSuccess, String message) {
            LogUtils.d("泊车方向:" + message);
        }

        @Override
        public void onRpaTboxResCallback(int responseCode, String message) {
            LogUtils.d(responseCode + " " + message);
        }

    };

    @Override
    protected void onDestroy() {
        // Stops the countdown, if one was created, before the screen is torn down.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();

        // Undoes the receiver registration made in innitData.
        rpaHelper.unregisteRpa(this, broadcastReceiver);
        super.onDestroy();
    }
}
