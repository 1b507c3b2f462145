/*
 * Shows the screen at the end of remote parking and lets the user send a power-down-and-lock
 * command, then shows the result that comes back by broadcast. innitData reads the "msg",
 * "describe" and "isrpalocked" intent extras and picks a success or failure icon from the message
 * text. It registers a broadcast receiver and hides the power-down controls when car status shows
 * local power on without RPA power. Each received intent goes to RpaHelper.setRpaCallBack, which
 * calls back into rpaCallbacks; result codes 3 and 4 put the screen into its final success or
 * failure state. When "isrpalocked" is true, the lock command is sent on opening without a tap.
 * onDestroy unregisters the receiver that innitData registered.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.sahasbhop.apngview.ApngImageLoader;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;

/**
 *  RPA 下电锁车界面
 *
 */
public class RpaPowerDownActivity extends BaseActivity {


    /**
     * Filled by RpaPowerDownActivity_ViewBinding, which throws if any of these ids is missing from
     * the bound view tree.
     */
    @BindView(R.id.topView)
    View topView;

    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.powerTv)
    TextView powerTv;
    @BindView(R.id.statustop_tv)
    TextView statustop_tv;
    @BindView(R.id.status_iv)
    ImageView status_iv;
    @BindView(R.id.left_tv)
    View left_tv;

    @BindView(R.id.apngView)
    ImageView apngView;
    @BindView(R.id.powerdownBtn)
    LinearLayout powerdownBtn;

    /**
     * Assigned in innitData; onDestroy relies on it being set there to unregister the receiver.
     */
    private RpaHelper rpaHelper;
    /**
     * Taken from the "isrpalocked" extra, false when absent; when true the lock command is sent as
     * soon as the screen opens.
     */
    private boolean isRpaLocked;

    @Override
    public int innitLayout() {
        return R.layout.activity_power_down;
    }


    @Override
    public void innitData() {
        //设置状态栏高度
        int statusbarh = StatusBarUtils.getStatusBarHeight(this);
        // Pads the top bar by the status bar height so its content sits below the system status
        // bar.
        topView.setPadding(0, statusbarh, 0, 0);

        // 加载动画
        ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView,
                new ApngImageLoader.ApngConfig(0, true, false));
        // RPA 广播
        rpaHelper = RpaHelper.getInstance();
        // The receiver stays registered until onDestroy, so results that arrive while the screen
        // is open reach rpaCallbacks.
        rpaHelper.registerRpa(this, broadcastReceiver);

        // If reading the extras throws, the texts keep their layout values and isRpaLocked stays
        // false.
        try {
            String msg = getIntent().getStringExtra("msg");
            statusMessage = msg;
            status_tv.setText(msg);
            statustop_tv.setText(getIntent().getStringExtra("describe"));
            isRpaLocked = getIntent().getBooleanExtra("isrpalocked", false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a message containing "完成" gets the success icon; anything else gets the failure
        // icon, including the empty "msg" that RpaPrepareErrorActivity sends. A missing extra
        // shows as empty text and also gets the failure icon.
        if (status_tv.getText().toString().contains("完成")) {
            status_iv.setImageResource(R.mipmap.power_suc);
        } else {
            status_iv.setImageResource(R.mipmap.power_fail);
        }

        // Idle state: the button is shown and the loading animation is hidden until a command is
        // sent.
        powerdownBtn.setVisibility(View.VISIBLE);
        apngView.setVisibility(View.GONE);

        powerTv.setVisibility(View.VISIBLE);
        powerTv.setText("车辆下电并锁车");
        powerTv.setTextColor(getResources().getColor(R.color.plate_txt));

        //根据车状态是否可以用
        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(this, UserInfo.getCurrentVehicleVin());
        // RPA power is checked first, so if both flags are 1 the button stays visible; only local
        // power on without RPA power hides the button and its label.
        if (carStatus.getStatus().getRpaPower() == 1) {
            LogUtils.d("rpa power on");
        } else if (carStatus.getStatus().getLocalPower() == 1) {
            LogUtils.d("local power on");
            powerdownBtn.setVisibility(View.GONE);
            powerTv.setVisibility(View.GONE);
        }

        //退出
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("RPA 取消泊车");
                // Sends exit code 2 and closes the two earlier parking screens, so going back does
                // not return to the parking flow.
                RpaHelper.getInstance().bleRpaExit((byte) 2);   // 取消泊车
                SwitchActivityUtil.finishActivity(RpaParkingDirectionActivity.class);
                SwitchActivityUtil.finishActivity(RpaParkingStartActivity.class);
                finish();
            }
        });

        //下电并且锁车
        powerdownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("RPA  发送指令  下电并锁车");
                // Only sends the command; success or failure arrives later through
                // onRpaTboxResCallback, which hides the animation again.
                RpaHelper.getInstance().bleRpaLocked();                //锁车
                powerTv.setText("车辆下电中...");
                apngView.setVisibility(View.VISIBLE);
            }
        });

        // Runs after the car status check, so the command is sent even when the button was hidden.
        // The button is also disabled, unlike after a tap.
        if (isRpaLocked) {
            LogUtils.d("RPA  发送指令  下电并锁车");
            RpaHelper.getInstance().bleRpaLocked();                //锁车
            powerTv.setText("车辆下电中...");
            apngView.setVisibility(View.VISIBLE);
            powerdownBtn.setEnabled(false);
        }


    }

    @Override
    protected void onDestroy() {
        // The timer exists only if getCountDownTimer was called, so it may still be null here.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Unregisters the same receiver instance that innitData registered.
        rpaHelper.unregisteRpa(RpaPowerDownActivity.this, broadcastReceiver);
        super.onDestroy();
    }

    // RPA 广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // setRpaCallBack decides from the intent which method of rpaCallbacks to call.
            rpaHelper.setRpaCallBack(intent, rpaCallbacks);
        }
    };

    // RPA 广播接收回调
    private RpaCallbacks rpaCallbacks = new RpaCallbacks() {
        @Override
        public void onRpaPreCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回RPA准备状态结果：" + rpaInfo.toString());
            // Only state 14 raises a dialog; every other prepare state is only logged.
            if (rpaInfo.RpaState == 14) {
                // BCM 上电失败
                showDialog("其他原因导致BCM上电失败");
            }
        }


        @Override
        public void onRpaFaultCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回泊出系统故障：" + rpaInfo.toString());
        }

        @Override
        public void onRpaParkingStatusCallback(int parkingStatus, String parkingStatusDescribe) {
            LogUtils.d("泊车状态：" + parkingStatus + " " + parkingStatusDescribe);
        }

        @Override
        public void onRpaTboxResCallback(int tboxResult, String tboxResultDescribe) {
            LogUtils.d(tboxResult + "RPA泊车下电 " + tboxResultDescribe);
            // Codes 3 and 4 are final: both hide the animation, strip and disable the button so no
            // further command can be sent, clear both status texts, set the icon and vibrate. They
            // differ in label text and in its colour (plate_txt or red). Any other code is only
            // logged.
            switch (tboxResult) {
                case 3:
                    // 请求远程泊车下电并锁车成功
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电并锁车成功");
                    powerTv.setTextColor(getResources().getColor(R.color.plate_txt));
                    powerdownBtn.setBackground(null);
                    powerdownBtn.setEnabled(false);
                    status_tv.setText("");
                    statustop_tv.setText("");
                    status_iv.setImageResource(R.mipmap.power_suc);
                    // Vibrates once the final result is known, so the user gets feedback without
                    // looking at the screen.
                    phoneVibrate();
                    break;
                case 4:
                    // 请求远程泊车下电并锁车失败
                    apngView.setVisibility(View.GONE);
                    powerdownBtn.setBackground(null);
                    powerdownBtn.setEnabled(false);

                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电并锁车失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    status_tv.setText("");
                    statustop_tv.setText("");
                    status_iv.setImageResource(R.mipmap.power_fail);
                    phoneVibrate();
                    break;

            }
        }

        @Override
        public void onRpaBreakParkCallback(int breakParkReason, String breakParkReasonDescribe) {
            LogUtils.d("不满足条件RPA泊车条件:" + breakParkReason + " " + breakParkReasonDescribe);

        }

        @Override
        public void onRpaCompleteCallback(int completeStatus, String completeStatusDescribe) {
            LogUtils.d("泊车完成");
        }

        @Override
        public void onRpaOutDirCallback(int outSlotAvailable) {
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

        @Override
        public void onRpaDirectionCallback(boolean successful, String describe) {
            LogUtils.d("泊车方向:" + describe);
        }
    };

    /**
     * 手机震动
     */
    private void phoneVibrate() {
        // Gets the vibrator from the application context and runs it for 1000 ms.
        Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
    }

    /**
     * Holds the "msg" extra so the countdown can rebuild the status text with a seconds suffix and
     * restore it at the end.
     */
    String statusMessage;

    /**
     * 显示对话框
     *
     * @param title 对话框内容
     */
    private void showDialog(String title) {
        // The dialog cannot be dismissed by back or outside touch, and its button handler takes no
        // further action.
        new CommonAlertDialog(getMyActivity())
                .builder()
                .setMsg(title)
                .setCancelable(false)
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();

    }

    public MyCountDownTimer myCountDownTimer;

    /**
     * Creates the 3000 ms timer with 1000 ms ticks on first call only and does not start it; the
     * caller must call start. At the end it restores the plain message and the idle "车辆下电并锁车"
     * label.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(3000L,
                    1000L) {
                @Override
                public void onFinish() {
                    LogUtils.d("RpaPowerDownActivity 倒计时结束");
                    status_tv.setText(statusMessage);

                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电并锁车");
                    powerTv.setTextColor(getResources().getColor(R.color.plate_txt));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000L;
                    LogUtils.d("RpaPowerDownActivity 定时器还有:" + second);
                    // Shows whole seconds rounded up. For example, 2400 ms left gives 2400 / 1000
                    // = 2, plus 1, so the text reads "（3s）".
                    status_tv.setText(statusMessage + "（" + (second + 1L) + "s）");
                }
            };
        }
    }


}
