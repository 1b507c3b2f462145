/*
 * Runs a hold-to-drive parking screen where the user keeps drawing circles on parkingRel to keep
 * the vehicle moving. While the finger moves, a 100 ms Timer sends a continue command through
 * HavpHelper. When the finger stops or lifts, stopHavp sends a stop press and an app response,
 * then the screen shows the guide animation and a 120-second countdown. HAVP broadcasts pass
 * through broadcastReceiver into havpCallBack, which switches between the parking, obstacle and
 * BLE panels or hands off to HavpPowerDownActivity. The shared state is timer (non-null while the
 * continue loop runs), myCountDownTimer and remainingMillis, and any countdown that expires ends
 * the screen with a timeout message.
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
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Three overlapping panels (parkingRel, zawRel, bleRel) are toggled so that exactly one is visible
 * in each handled state; the three time text views all mirror the same countdown.
 */
public class HavpCircleParkingStartActivity extends BaseActivity {

    /**
     * Static, so it can be read without an instance; stopHavp sets it to true, and it is cleared
     * when a moving gesture restarts the parking animation.
     */
    public static boolean ishavpStop;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_tv)
    View left_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.right_image)
    View right_image;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.timeLL)
    LinearLayout timeLL;
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    @BindView(R.id.animation_iv_guide)
    ImageView animation_iv_guide;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.parkingRel)
    RelativeLayout parkingRel;
    @BindView(R.id.starting_tv)
    TextView starting_tv;
    /**
     * Frame animations whose public mIndex and mIsRunning fields are read and written directly by
     * the touch logic; mIndex 100 is treated as "guide finished" and -1 as "reset".
     */
    AnimationsContainer.FramesSequenceAnimation guideAnimation, parkingAnimation;


    private HavpHelper havpHelper;

    /**
     * Set to true only for completion reasons 0 and 1, and reset to false whenever circling
     * restarts the parking animation.
     */
    boolean parkFinished = false;

    /**
     * The previous and current pointer positions, compared on each ACTION_MOVE to decide whether
     * the finger is really moving.
     */
    float touchX, touchY, lastTouchX, lastTouchY;
    /**
     * Counts consecutive ACTION_MOVE events whose movement stays within 1 pixel; reaching 4 is
     * treated as the finger having stopped.
     */
    long stillMoveCount = 0;
    private CommonAlertDialog commonAlertDialog;

    /**
     * True while the exit dialog is open; HAVP callbacks check it so they can dismiss the dialog
     * before switching state.
     */
    private boolean isDiaogShow = false;
    /**
     * Rebuilt by getCountDownTimer for every countdown; showExitDialog sets it to null, so the
     * other callers either null-check it or rebuild it first.
     */
    public MyCountDownTimer myCountDownTimer;
    /**
     * Last tick value, used to resume the countdown after the exit dialog is cancelled; 0 means
     * there is nothing to resume.
     */
    long remainingMillis = 0;
    @BindView(R.id.timeTv2)
    TextView timeTv2;
    @BindView(R.id.zawRel)
    RelativeLayout zawRel;
    @BindView(R.id.continuBtn)
    Button continuBtn;
    @BindView(R.id.timeTv3)
    TextView timeTv3;
    @BindView(R.id.bleRel)
    RelativeLayout bleRel;
    @BindView(R.id.status_tv2)
    TextView status_tv2;
    /**
     * Listens for local BLE state broadcasts; any state other than successful authentication is
     * treated as a lost link.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bleState;
            bleState = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            BleHelper.BleLog("HavpCircleParkingStartActivity->BroadcastReceiver():" + bleState);
            // A missing extra (null) is ignored, so only an explicit non-success state switches
            // the screen to the BLE panel.
            if (bleState != null && !bleState.equals("WM_BLE_AUTH_SUCC")) {
                parkingRel.setVisibility(View.GONE);
                zawRel.setVisibility(View.GONE);
                bleRel.setVisibility(View.VISIBLE);
                // The continue loop is killed so no more continue commands go out over a broken
                // link; nulling timer lets bleHAVPContinue start a fresh loop later.
                if (timer != null) timer.cancel();
                timer = null;
                LogUtils.d(" HAVP 蓝牙连接已断开，倒计时开始");
                // 30 s to recover the link; if the countdown expires, onFinish leaves with a
                // timeout message.
                getCountDownTimer(30 * 1000);
                myCountDownTimer.start();
            }
        }
    };

    @Override
    public int innitLayout() {
        return R.layout.activity_automatic_parkingstart;
    }

    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        // Pads the top bar by the status bar height so its content sits below the system status
        // bar.
        topView.setPadding(0, statusBarHeight, 0, 0);
        try {
            status_tv.setText(getIntent().getStringExtra("describe"));
            tv_topTitle.setText(getIntent().getStringExtra("RouteName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        havpHelper = HavpHelper.getInstance();
        // The same broadcastReceiver instance is unregistered in onDestroy, so this field must not
        // be replaced while the activity lives.
        havpHelper.registerHAVP(this, broadcastReceiver);
        // Paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleIntentBroadcastReceiver,
                new IntentFilter("WM_BLE_NOTIFY_INTENT"));

        guideAnimation = AnimationsContainer.getInstance(R.array.circle_guide, 58, true).createProgressDialogAnim(animation_iv_guide);
        parkingAnimation = AnimationsContainer.getInstance(R.array.parking_circle, 28, true).createProgressDialogAnim(animation_Iv);

        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        // Returns true for every event so that the view keeps receiving the MOVE and UP stream of
        // the gesture.
        parkingRel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN only records a baseline and clears the still counter; nothing is
                        // sent to the vehicle until movement is seen.
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        LogUtils.d("guide ACTION_DOWN");
                        stillMoveCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The previous sample becomes the baseline before the new one is read, so
                        // each MOVE compares adjacent samples.
                        lastTouchX = touchX;
                        lastTouchY = touchY;

                        touchX = event.getX();
                        touchY = event.getY();

                        // Movement over 1 pixel on either axis counts as circling; for example,
                        // going from (100,100) to (101.5,100) qualifies, but going to
                        // (100.5,100.5) does not.
                        if (Math.abs(touchX - lastTouchX) > 1.0f || Math.abs(touchY - lastTouchY) > 1.0f) {
                            LogUtils.e("ACTION MOVE -------- 在滑动");
                            // Any real movement breaks a run of still samples, so only 4 still
                            // samples in a row can pause parking.
                            if (stillMoveCount > 0)
                                stillMoveCount = 0;
                            // While the guide is shown, circling plays it; once its mIndex reaches
                            // 100, the next moving event swaps in the parking image, so the
                            // continue loop starts only after the guide has run to its end.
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
                                // On the first moving event with the parking image shown, the
                                // countdown is hidden and cancelled and the stop flags are
                                // cleared; later moving events skip this block because the
                                // animation is already running.
                                if (!parkingAnimation.mIsRunning) {
                                    parkingAnimation.start();
                                    timeLL.setVisibility(View.INVISIBLE);
                                    if (myCountDownTimer != null) myCountDownTimer.cancel();
                                    ishavpStop = false;
                                    parkFinished = false;
                                }

                                try {
                                    // Called on every moving event, but it returns early while a
                                    // loop exists, so only one Timer runs at a time.
                                    bleHAVPContinue();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            //熄灭动画，切为引导图
                            LogUtils.d("ACTION_MOVE     未在滑动 ");
                            // The pause triggers on the 4th still sample in a row (count 1, 2, 3,
                            // 4). The counter is not reset afterwards, so further still samples
                            // keep resetting the guide; since the guide is visible by then,
                            // stopHavp is not repeated.
                            if (++stillMoveCount >= 4) {
                                // Stop and countdown apply only if parking was actually active,
                                // that is, the parking image rather than the guide was showing.
                                if (animation_iv_guide.getVisibility() != View.VISIBLE) {
                                    stopHavp();
                                    timeLL.setVisibility(View.VISIBLE);
                                    starting_tv.setText("用手指画圈");
                                    getCountDownTimer(120 * 1000);
                                    myCountDownTimer.start();
                                }
                                prepareGuideAnimation();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //熄灭动画，切为引导图
                        if (animation_iv_guide.getVisibility() != View.VISIBLE) {
                            stopHavp();
                            timeLL.setVisibility(View.VISIBLE);
                            getCountDownTimer(120 * 1000);
                            myCountDownTimer.start();
                        }
                        prepareGuideAnimation();
                        starting_tv.setText("用手指画圈");
                        break;
                }
                return true;
            }
        });



        // Leaves the obstacle panel for the parking panel. It clears remainingMillis, so a later
        // cancel of the exit dialog resumes no countdown.
        continuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zawRel.setVisibility(View.GONE);
                parkingRel.setVisibility(View.VISIBLE);
                bleRel.setVisibility(View.GONE);
                prepareGuideAnimation();
                if (myCountDownTimer != null) myCountDownTimer.cancel();
                remainingMillis = 0;
            }
        });
    }


    /**
     * Non-null exactly while the periodic continue loop is scheduled; every stop path cancels it
     * and sets it to null.
     */
    private Timer timer = null;

    /**
     * Starts the repeating continue command unless a loop is already running.
     */
    private void bleHAVPContinue() {
        if (timer != null) return;
        // Resets the shared counter in BTCManager before each new loop.
        BTCManager.rpaContinueCount = 0;
        timer = new Timer();
        // Fires immediately and then every 100 ms on the Timer's own thread, so the send is posted
        // to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HavpCircleParkingStartActivity.this.runOnUiThread(() -> {
                    HavpHelper.getInstance().bleHAVPContinue();
                });


            }
        }, 0, 100);
    }

    /**
     * Stops both animations and shows the first guide frame; setting mIndex to -1 keeps the
     * "reached 100" check from firing until the guide plays through again.
     */
    private void prepareGuideAnimation() {
        guideAnimation.stop();
        parkingAnimation.stop();
        animation_Iv.setVisibility(View.GONE);
        guideAnimation.mIndex = -1;
        animation_iv_guide.setVisibility(View.VISIBLE);
        animation_iv_guide.setImageResource(R.mipmap.circle_guide_000);
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The countdown is cancelled and nulled so it cannot expire behind the dialog; if parking was
     * active, the vehicle is stopped first.
     */
    private void showExitDialog() {
        isDiaogShow = true;
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        // Stopping while the dialog is open resets remainingMillis to the full 120 000 ms, so
        // pressing cancel restarts a 120 s countdown.
        if (animation_iv_guide.getVisibility() != View.VISIBLE) {
            stopHavp();
            timeLL.setVisibility(View.VISIBLE);
            timeTv.setText("120s");
            prepareGuideAnimation();
            starting_tv.setText("用手指画圈");
            remainingMillis = 120 * 1000;

            // While the view is disabled, the framework does not call its OnTouchListener, so
            // circling behind the dialog cannot restart parking.
            parkingRel.setEnabled(false);

        }
        commonAlertDialog = new CommonAlertDialog(this);
        commonAlertDialog.builder();
        commonAlertDialog.setMsg("退出学习型泊车？");
        commonAlertDialog.setCancelable(false);
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parkingRel.setEnabled(true);
                isDiaogShow = false;
                // The countdown resumes from the last tick. For example, if the dialog opened with
                // about 87 s left, remainingMillis is near 87 000 and a new timer of that length
                // starts; a value of 0 starts none.
                if (remainingMillis > 0) {
                    getCountDownTimer(remainingMillis);
                    myCountDownTimer.start();
                }
            }
        });

        commonAlertDialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends control byte 10 to the vehicle before closing the screen.
                HavpHelper.getInstance().bleHAVPControl((byte) 10);
                finish();
            }
        });

        commonAlertDialog.show();

    }

    /**
     * Order matters: the flag is set and the loop is killed first so that no continue command
     * follows the stop press; the app response is sent last.
     */
    private void stopHavp() {
        ishavpStop = true;
        if (timer != null) timer.cancel();
        timer = null;
        LogUtils.d("mytest   request.type================stop press");
        havpHelper.stopHAVPPress();
        try {
            // Blocks the calling thread, which is the UI thread on the shown paths, for 100 ms to
            // space the two commands apart.
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        havpHelper.bleHAVPAppRes((byte) 4);
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so that neither a tick nor a Timer task touches the views of a
        // destroyed activity.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        if (timer != null) timer.cancel();
        timer = null;
        if (mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleIntentBroadcastReceiver);
            // Nulling the receiver keeps a second onDestroy path from unregistering it twice.
            mBleIntentBroadcastReceiver = null;
        }
        parkingAnimation.stop();
        havpHelper.unregisteHAVP(this, broadcastReceiver);
        super.onDestroy();
    }
    /**
     * Cancels any existing timer and builds a new one that runs for startTime.
     */
    public void getCountDownTimer(long startTime) {
        // Only one countdown exists at a time; callers must call start() on the new timer
        // themselves.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
            // Ticks once per second.
            myCountDownTimer = new MyCountDownTimer(startTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Saved on each tick so the exit dialog's cancel can resume from here.
                    remainingMillis = millisUntilFinished;
                    // Integer division drops the fraction; for example, 119 400 ms shows as
                    // "119s".
                    long seconds = millisUntilFinished / 1000;
                    LogUtils.d("HavpCircleParkingStartActivity:定时器还有:" + seconds);
                    timeTv.setText(seconds + "s");
                    timeTv2.setText(seconds + "s");
                    timeTv3.setText(seconds + "s");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    Intent intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "超时，泊车系统退出");
                    // The description and route name are forwarded so the next screen can show the
                    // same route.
                    intent.putExtra("describe", status_tv.getText().toString());
                    intent.putExtra("RouteName", tv_topTitle.getText().toString());
                    startActivity(intent);
                    if (myCountDownTimer != null) myCountDownTimer.cancel();
                    finish();
                }
            };
    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // HavpHelper parses the intent and calls the matching method of havpCallBack.
            havpHelper.setHAVPCallBack(intent, havpCallBack);
        }
    };
    private HAVPCallBack havpCallBack = new HAVPCallBack() {

        @Override
        public void onResultHAVPStatusCallBack(int status) {

        }

        @Override
        public void onResultHAVPRoutsCallBack(String routes) {
            LogUtils.d("HAVP路线信息:" + routes);
        }

        @Override
        public void onResultHAVPBreakParkCallBack(String status) {
            LogUtils.d("HAVP BreakPark信息:" + status);
            // Any break-park update closes the exit dialog and re-enables touch, so the new panel
            // is not left hidden behind it.
            if (isDiaogShow && commonAlertDialog != null) {
                commonAlertDialog.dismiss();
                parkingRel.setEnabled(true);
                isDiaogShow = false;
            }
            // Integer.parseInt throws NumberFormatException on non-numeric text; numeric values
            // other than 0 to 2 fall through the switch with no effect.
            switch (Integer.parseInt(status)) {
                case 0:
                    // State 0 returns to the parking panel with no countdown running and the guide
                    // reset, waiting for the user to circle again.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    remainingMillis = 0;
                    timeLL.setVisibility(View.INVISIBLE);

                    parkingRel.setVisibility(View.VISIBLE);
                    zawRel.setVisibility(View.GONE);
                    bleRel.setVisibility(View.GONE);
                    if (timer != null) timer.cancel();
                    timer = null;
                    prepareGuideAnimation();
                    break;
                case 1: //障碍物
                    // Obstacle panel: the continue loop is stopped and a 120 s countdown runs
                    // until continuBtn returns to parking.
                    parkingRel.setVisibility(View.GONE);
                    zawRel.setVisibility(View.VISIBLE);
                    bleRel.setVisibility(View.GONE);
                    if (timer != null) timer.cancel();
                    timer = null;
                    getCountDownTimer(120 * 1000);
                    myCountDownTimer.start();
                    break;
                case 2: //距离
                    // Out-of-range panel, with the same 30 s countdown as a lost BLE link.
                    parkingRel.setVisibility(View.GONE);
                    zawRel.setVisibility(View.GONE);
                    bleRel.setVisibility(View.VISIBLE);
                    if (timer != null) timer.cancel();
                    timer = null;
                    LogUtils.d("超出蓝牙距离控制范围，倒计时开始");
                    getCountDownTimer(30 * 1000);
                    myCountDownTimer.start();
                    break;
            }
        }

        @Override
        public void onResultHAVPCompleteCallBack(int completeReason) {
            LogUtils.d("HAVP Complete信息1:" + completeReason);
            // The continue loop is stopped for every reason, including those that leave the
            // activity open.
            if (timer != null) timer.cancel();
            timer = null;
            if (isDiaogShow && commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }

            final Intent intent;
            // Reasons that end in break (0–8, 10, 14, 23 and 26) fall to the shared tail below and
            // leave this screen. Reasons that return (11–13, 15–22, 24, 27, 28 and any unlisted
            // value) discard the built intent and stay here.
            switch (completeReason) {
                case 0:
                    // Only reasons 0 and 1 mark parking as finished.
                    parkFinished = true;
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "泊车已完成，请接管车辆");
                    intent.putExtra("describe", status_tv.getText().toString());

                    break;
                case 1:
                    parkFinished = true;
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "用户主动退出泊车系统成功");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 2:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "用户主动退出泊车系统失败");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 3:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "人工干预，系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 4:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车位被占，泊车系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 5:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "中断次数过多，系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 6:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车门、前机舱盖或后备箱已打开，泊车系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 7:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "泊车空间不足泊车系统退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 8:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "揉库次数过多退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 10:
                    intent =new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg","系统故障泊车系统退出");
                    intent.putExtra("describe",status_tv.getText().toString());
                    break;
                case 11:    //下电中
                    intent = new Intent(HavpCircleParkingStartActivity.this,HavpPowerDownActivity.class);
                    intent.putExtra("msg","车辆下电中");
                    intent.putExtra("describe",status_tv.getText().toString());
                    return;
                case 12:    //下电失败
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电失败");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 13:    //下电成功
                    intent = new Intent(HavpCircleParkingStartActivity.this,HavpPowerDownActivity.class);
                    intent.putExtra("msg","车辆下电成功");
                    intent.putExtra("describe",status_tv.getText().toString());
                    return;
                case 14:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "超时退出");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 15:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电失败（错误指令，信号无效）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 16:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电失败（车辆处于非静止状态）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 17:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（车内刹车被踩下）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 18:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（车辆未处于设防状态）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 19:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（上电ON档失败）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 20:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（档位不在P/N档）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 21:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（车内启动开关被按下）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 22:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（鉴权失败）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 23:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（车门处于开启状态）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 24:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（下电失败）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 26:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（档位不在P/N档）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    break;
                case 27:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "车辆下电成功（收到了重复的控制命令）");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                case 28:
                    intent = new Intent(HavpCircleParkingStartActivity.this, HavpPowerDownActivity.class);
                    intent.putExtra("msg", "泊车应用无响应，请确认车辆状态后重新启动泊车应用");
                    intent.putExtra("describe", status_tv.getText().toString());
                    return;
                default:
                    return;
            }
            // Shared tail for every reason that reaches it: add the route name, open the result
            // screen, cancel the countdown and finish.
            intent.putExtra("RouteName", tv_topTitle.getText().toString());
            startActivity(intent);
            if (myCountDownTimer != null) myCountDownTimer.cancel();
            finish();
        }


    };
}
