/*
 * Runs a parking screen where the user keeps the manoeuvre going by drawing circles with a finger
 * on a touch panel. Finger moves on parkingRel first play a guide animation, then switch to a
 * parking animation. From then on, further moves start a repeating timer that sends continue
 * commands through RpaHelper. When the finger stops or lifts, or a helper or Bluetooth broadcast
 * reports a problem, the code cancels that timer, resets the guide and starts a 30-second
 * countdown; if the countdown expires, the parking system is exited. Every handler reads and
 * resets the same state: timer, myCountDownTimer and the guide image's visibility.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bleControl.BTCManager;
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RpaCircleParkingStartActivity extends BaseActivity {


    @BindView(R.id.zawRel)
    RelativeLayout zawRel;
    @BindView(R.id.parkingRel)
    RelativeLayout parkingRel;
    @BindView(R.id.bleRel)
    RelativeLayout bleRel;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.left_tv)
    View left_tv;
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.animation_iv_guide)
    ImageView animation_iv_guide;
    @BindView(R.id.right_image)
    View right_image;
    @BindView(R.id.continuBtn)
    Button continuBtn;
    @BindView(R.id.bleTv)
    TextView bleTv;
    @BindView(R.id.rl_door_open)
    RelativeLayout rl_door_open;
    @BindView(R.id.starting_tv)
    TextView starting_tv;
    @BindView(R.id.status_tv2)
    TextView status_tv2;

    @BindView(R.id.timeLL)
    LinearLayout timeLL;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.timeTv2)
    TextView timeTv2;
    @BindView(R.id.timeTv3)
    TextView timeTv3;
    @BindView(R.id.timeTv4)
    TextView timeTv4;

    /**
     * Counts consecutive ACTION_MOVE events that moved one pixel or less. It is reset on
     * ACTION_DOWN and on any real move; at 2 the finger is treated as stopped.
     */
    long stillMoveCount = 0;
    /**
     * Non-null only while continue commands are being sent. bleRpaContinue uses null to mean "not
     * running", so every stop path must cancel the timer and also set it to null, or sending can
     * never restart.
     */
    private Timer timer = null;

    /**
     * Created lazily by getCountDownTimer and set to null after each cancel, so the next
     * getCountDownTimer call builds a fresh countdown.
     */
    public MyCountDownTimer myCountDownTimer;


    /**
     * Set by onRpaCompleteCallback; a code outside 0–8 leaves the previous value in place, which
     * starts as null.
     */
    private String completeMsg;
    /**
     * Latest finger position; ACTION_MOVE copies it into prevTouchX/prevTouchY before reading the
     * new event.
     */
    float touchX;
    float touchY;
    float prevTouchX;
    float prevTouchY;


    private RpaHelper rpaHelper;
    /**
     * Forwards every intent received from the helper registration to RpaHelper, which dispatches
     * it to the matching rpaCallbacks method; it is registered in innitData and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            rpaHelper.setRpaCallBack(intent,rpaCallbacks);
        }
    };
    private RpaCallbacks rpaCallbacks = new RpaCallbacks() {
        @Override
        public void onRpaDirectionCallback(boolean result, String directionStr) {
            LogUtils.d("泊车方向:" + directionStr);
        }

        @Override
        public void onRpaParkingStatusCallback(int code, String msg) {
            LogUtils.d("RPA泊车状态：" + code + " " + msg);
            // Code 1 returns to the circling panel with the guide reset and both timers stopped,
            // so commands resume only after the user circles again.
            if (code == 1){
                zawRel.setVisibility(View.GONE);
                parkingRel.setVisibility(View.VISIBLE);
                rl_door_open.setVisibility(View.GONE);
                bleRel.setVisibility(View.GONE);
                prepareGuideAnimation();
                timeLL.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                if (myCountDownTimer != null) {
                    myCountDownTimer.cancel();
                    myCountDownTimer = null;
                }
            }
        }

        @Override
        public void onRpaCompleteCallback(int code, String msg) {
            LogUtils.d("onRpaComplete result:  " + code);
            // Chooses the dialog text from the completion code; codes 2 and 4 give the same text.
            switch (code){

                case 0:
                    completeMsg = "泊车完成，请接管车辆";
                    break;
                case 1:
                    completeMsg = "驾驶员干预,泊车系统已退出";
                    break;
                case 2:
                    completeMsg = "泊车系统故障，系统已退出";
                    break;

                case 3:
                    completeMsg = "其他功能激活，泊车系统已退出";
                    break;
                case 4:
                    completeMsg = "泊车系统故障，系统已退出";
                    break;
                case 5:
                    completeMsg = "车辆未到达安全状态";
                    break;
                case 6:
                    completeMsg = "次数超限，泊车系统已退出";
                    break;
                case 7:
                    completeMsg = "超时,泊车系统已退出";
                    break;
                case 8:
                    completeMsg = "泊车应用无响应，请确认车辆状态后，重新启动泊车系统";
                    break;
            }

            // The continue timer and countdown are stopped before the dialog appears, so no more
            // continue commands go out and the timeout dialog cannot open on top of this one.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;

            if (myCountDownTimer != null) {
                myCountDownTimer.cancel();
                myCountDownTimer = null;
            }
            prepareGuideAnimation();
            CommonAlertDialog builder = new CommonAlertDialog(RpaCircleParkingStartActivity.this);
            builder.builder();
            builder.setMsg(completeMsg);
            builder.setCancelable(false);
            // Sends the exit command with argument 1 before closing this screen.
            builder.setNegativeButton("直接退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RpaHelper.getInstance().bleRpaExit((byte) 1);
                    finish();
                }
            });
            // Opens the power-down screen, passing the completion text and the current status_tv
            // description.
            builder.setPositiveButton("下电并锁车", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RpaCircleParkingStartActivity.this, RpaPowerDownActivity.class);
                    intent.putExtra("msg", completeMsg);
                    intent.putExtra("describe", status_tv.getText().toString());
                    startActivity(intent);
                    finish();
                }
            });
            builder.show();
        }

        @Override
        public void onRpaPreCallback(RpaInfo info) {
            LogUtils.d("返回RPA准备状态结果：" + info.toString());
            // Only RpaState 14 shows a dialog; every other preparation state is just logged.
            if (info.RpaState == 14) {
                showDialog("其他原因导致BCM上电失败");
            }
        }

        @Override
        public void onRpaFaultCallback(RpaInfo info) {
            LogUtils.d("返回泊出系统故障：" + info.toString());
        }

        @Override
        public void onRpaTboxResCallback(int status, String msg) {
            LogUtils.d("onRpa TboxCall back : " + status + " " + msg);
        }

        @Override
                    public void onRpaBreakParkCallback (int status, String msg){
                LogUtils.d("不满足条件RPA泊车条件:" + status + " " + msg);
            // Each status shows exactly one of the door-open, zaw or Bluetooth panels, stops the
            // continue timer and starts the countdown; other status values are only logged.
            switch (status) {
                case 0:
                    zawRel.setVisibility(View.GONE);
                    parkingRel.setVisibility(View.GONE);
                    rl_door_open.setVisibility(View.VISIBLE);
                    bleRel.setVisibility(View.GONE);

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    // getCountDownTimer must run before start(), because the field may have been
                    // set to null by an earlier cancel.
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 1:
                    zawRel.setVisibility(View.VISIBLE);
                    parkingRel.setVisibility(View.GONE);
                    bleRel.setVisibility(View.GONE);
                    rl_door_open.setVisibility(View.GONE);

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 2:
                    //通讯中断
                    zawRel.setVisibility(View.GONE);
                    parkingRel.setVisibility(View.GONE);
                    rl_door_open.setVisibility(View.GONE);
                    bleRel.setVisibility(View.VISIBLE);
                    bleTv.setText("蓝牙通讯中断，请确认蓝牙连接状态");

                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
            }
        }
        @Override
        public void onRpaOutDirCallback ( int status){
        }
    };

    /**
     * Returns early if the timer already runs, so the stream of ACTION_MOVE events starts only one
     * sender. Each run resets BTCManager.rpaContinueCount to 0. The first tick fires at once, then
     * every 100 ms, which is about ten rpaContinue calls per second. Each call is posted to the UI
     * thread because Timer runs on its own thread.
     */
    private void bleRpaContinue(){
        if(timer!=null) return;
        BTCManager.rpaContinueCount = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(()->{
                    rpaHelper.rpaContinue();
                });
            }
        },0,100);
    }
    /**
     * Both are built in innitData and are driven from the touch handler and prepareGuideAnimation.
     */
    AnimationsContainer.FramesSequenceAnimation guideAnimation;
    AnimationsContainer.FramesSequenceAnimation parkingAnimation;

    @Override
    public int innitLayout() {
        return R.layout.activity_automatic_parkingstart;
    }

    /**
     * Stops both animations and sets mIndex to -1 so the guide replays from its first frame. It
     * shows the guide image on its first frame and hides the parking image. Leaving the guide
     * visible is what the touch handler reads as "not parking yet".
     */
    private void prepareGuideAnimation(){
        guideAnimation.stop();
        parkingAnimation.stop();
        animation_Iv.setVisibility(View.GONE);
        guideAnimation.mIndex = -1;
        animation_iv_guide.setVisibility(View.VISIBLE);
        animation_iv_guide.setImageResource(R.mipmap.circle_guide_000);
    }

    /**
     * Information-only dialog whose single button just dismisses it.
     */
    private void showDialog(String msg) {
        CommonAlertDialog builder = new CommonAlertDialog(getMyActivity());
        builder.builder().setMsg(msg).setCancelable(false)
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //nothing
                    }
                }).show();
    }

    /**
     * Its only button sends the exit command and closes the screen, so the dialog cannot be
     * dismissed any other way.
     */
    private void showDialogUnConnect(String msg) {
        CommonAlertDialog builder = new CommonAlertDialog(getMyActivity());
        builder.builder().setMsg(msg).setCancelable(false)
                .setPositiveButton("直接退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RpaHelper.getInstance().bleRpaExit((byte) 1);
                        finish();
                    }
                }).show();
    }

    /**
     * Builds the countdown only when none exists: 30 000 ms in total with 1 000 ms ticks. The
     * existing instance is reused until a caller cancels it and sets it to null.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(30 * 1000, 1000) {
                @Override
                public void onFinish() {

                    LogUtils.d("count down timer finish.");

                    // The exit command goes out as soon as time runs out, before the user picks a
                    // dialog button; "直接退出" then sends it again.
                    RpaHelper.getInstance().bleRpaExit((byte) 1);
                    CommonAlertDialog builder = new CommonAlertDialog(RpaCircleParkingStartActivity.this);
                    builder.builder();
                    builder.setMsg("超时，泊车系统已退出");
                    builder.setCancelable(false);

                    builder.setNegativeButton("直接退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RpaHelper.getInstance().bleRpaExit((byte) 1);
                            finish();
                        }
                    });
                    builder.setPositiveButton("下电并锁车", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the completion dialog, this path passes empty msg and
                            // describe and sets isrpalocked to true.
                            Intent intent = new Intent(RpaCircleParkingStartActivity.this, RpaPowerDownActivity.class);
                            intent.putExtra("msg", "");
                            intent.putExtra("describe", "");
                            intent.putExtra("isrpalocked", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.show();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds truncated: 29 500 ms left gives 29, shown as "29s" in all four
                    // time views, whichever panel is visible.
                    long time = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + time);
                    timeTv.setText(time + "s");
                    timeTv2.setText(time + "s");
                    timeTv3.setText(time + "s");
                    timeTv4.setText(time + "s");
                }
            };
        }

    }


    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pads the title bar down by the status bar height so it sits below the system bar.
        topView.setPadding(0, statusBarHeight, 0, 0);
        tv_topTitle.setText("自动泊车");

        try {
            // The caller's describe text is later reused in the exit prompt and passed on to
            // RpaPowerDownActivity.
            status_tv.setText(getIntent().getStringExtra("describe"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rpaHelper = RpaHelper.getInstance();
        rpaHelper.registerRpa(RpaCircleParkingStartActivity.this,broadcastReceiver);

        // Bluetooth state changes arrive as local broadcasts and are handled by
        // mBleIntentBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleIntentBroadcastReceiver, new IntentFilter("WM_BLE_NOTIFY_INTENT"));

        // Guide frames draw into animation_iv_guide and parking frames into animation_Iv, so the
        // two never share a view.
        guideAnimation = AnimationsContainer.getInstance(R.array.circle_guide, 58, true)
                .createProgressDialogAnim(animation_iv_guide);

        parkingAnimation = AnimationsContainer.getInstance(R.array.parking_circle, 28, true)
                .createProgressDialogAnim(animation_Iv);

        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Asks for confirmation; confirming opens the power-down screen with a failure message and
        // the current description.
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog builder = new CommonAlertDialog(RpaCircleParkingStartActivity.this);
                builder.builder();
                builder.setMsg("退出" + status_tv.getText().toString() + "？");
                builder.setCancelable(false);


                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });


                builder.setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RpaCircleParkingStartActivity.this, RpaPowerDownActivity.class);
                        intent.putExtra("msg", "泊车失败，泊车系统已退出");
                        intent.putExtra("describe", status_tv.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                });
                builder.show();
            }
        });
        // Consumes every touch event on the panel, so the finger gesture alone controls the guide,
        // the continue timer and the countdown.
        parkingRel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();

                        LogUtils.d("guide ACTION_DOWN");

                        stillMoveCount = 0;
                        break;


                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // A hidden guide means parking was active. Lifting or cancelling then
                        // stops the continue commands and starts the countdown. If the guide was
                        // still playing, no countdown starts.
                        if (animation_iv_guide.getVisibility() != View.VISIBLE) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            timeLL.setVisibility(View.VISIBLE);
                            getCountDownTimer();
                            myCountDownTimer.start();
                        }

                        prepareGuideAnimation();
                        starting_tv.setText("用手指画圈");
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Each move is measured against the previous event, not the ACTION_DOWN
                        // point. From (100,100) to (101.5,100) the step is 1.5, which counts as a
                        // move; (100.5,100.8) does not.
                        prevTouchX = touchX;
                        prevTouchY = touchY;
                        touchX = event.getX();
                        touchY = event.getY();
                        // a move of more than one pixel counts as drawing the circle
                        if (Math.abs(touchX - prevTouchX) > 1 || Math.abs(touchY - prevTouchY) > 1) {
                            LogUtils.e("ACTION MOVE -------- 在滑动");

                            // Any real move breaks a run of still events.
                            if (stillMoveCount > 0) {
                                stillMoveCount = 0;
                            }

                            // While the guide is visible, moves keep it playing. Once mIndex reads
                            // 100, a later move swaps to the parking image. That swapping event
                            // sends no continue command.
                            if (animation_iv_guide.getVisibility() == View.VISIBLE) {
                                if (guideAnimation.mIndex != 100) {
                                    guideAnimation.start();


                                } else {
                                    animation_iv_guide.setVisibility(View.GONE);
                                    guideAnimation.mIndex = -1;
                                    animation_Iv.setVisibility(View.VISIBLE);
                                    guideAnimation.stop();

                                }
                            } else {

                                // On the first move after the parking animation starts, the
                                // countdown is hidden and cancelled.
                                if (!parkingAnimation.mIsRunning) {
                                    parkingAnimation.start();
                                    timeLL.setVisibility(View.INVISIBLE);
                                    if (myCountDownTimer != null) {
                                        myCountDownTimer.cancel();
                                        myCountDownTimer = null;
                                    }
                                }

                                try {
                                    // Called on every real move; the null check inside keeps it to
                                    // a single sender.
                                    bleRpaContinue();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            return true;
                        } else {
                            LogUtils.d("ACTION_MOVE     未在滑动 ");
                            stillMoveCount++;
                            // Two still moves in a row count as a pause. For example, DOWN, then a
                            // move of 0.5 px, then one of 0.3 px brings the count to 2. The same
                            // reset then happens as on lifting the finger.
                            if (stillMoveCount >= 2) {
                                if (animation_iv_guide.getVisibility() != View.VISIBLE) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = null;
                                    timeLL.setVisibility(View.VISIBLE);
                                    starting_tv.setText("用手指画圈");
                                    getCountDownTimer();
                                    myCountDownTimer.start();
                                }
                                prepareGuideAnimation();
                            }

                        }

                        break;
                }
                return true;
            }
        });
    }


    @Override
    public void onBackPressed() {

        // The same confirmation flow as the title bar's back button, so the system back key cannot
        // leave without it.
        CommonAlertDialog builder = new CommonAlertDialog(this);
        builder.builder();
        builder.setMsg("退出" + status_tv.getText().toString() + "？");
        builder.setCancelable(false);


        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        builder.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RpaCircleParkingStartActivity.this, RpaPowerDownActivity.class);
                intent.putExtra("msg", "泊车失败，泊车系统已退出");
                intent.putExtra("describe", status_tv.getText().toString());
                startActivity(intent);
                finish();

            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Every timer is stopped and both receivers are unregistered, so no callback reaches views
        // after the activity is gone.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }

        if (mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleIntentBroadcastReceiver);
            mBleIntentBroadcastReceiver = null;
        }
        if(timer!=null)
            timer.cancel();
        timer = null;
        // Relies on innitData having created both animations.
        guideAnimation.stop();
        parkingAnimation.stop();

        rpaHelper.unregisteRpa(this,broadcastReceiver);
        super.onDestroy();
    }

    /**
     * A null extra or WM_BLE_AUTH_SUCC is ignored. WM_BLE_DISSABLE opens RpaParkingStartActivity,
     * sends the exit command and closes this screen. Any other value resets to the guide, stops
     * the continue commands, starts the countdown and shows a dialog whose only choice is to exit.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String extra = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");

            if (extra != null &&!extra.equals("WM_BLE_AUTH_SUCC")){
                if(extra.equals("WM_BLE_DISSABLE")){
                    Intent intent1 = new Intent(RpaCircleParkingStartActivity.this, RpaParkingStartActivity.class);
                    startActivity(intent1);
                    RpaHelper.getInstance().bleRpaExit((byte)1);
                    finish();
                }else {
                    prepareGuideAnimation();
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;

                    timeLL.setVisibility(View.VISIBLE);
                    starting_tv.setText("用手指画圈");
                    getCountDownTimer();
                    myCountDownTimer.start();

                    showDialogUnConnect("蓝牙通讯中断，请确认蓝牙连接状态");
                }
            }
        }
    };

}
