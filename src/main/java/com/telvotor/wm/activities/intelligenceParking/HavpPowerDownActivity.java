/*
 * Shows the result of a vehicle power-down step and keeps the screen updated from later
 * broadcasts. innitData reads the message, description and route name from the starting Intent and
 * picks a success or failure icon from the message text. It registers a receiver and sends
 * HavpHelper.bleHAVPAppRes(0x01), either at once or after a three-second countdown when the
 * message mentions a timeout. Each received broadcast goes through HavpHelper to havpCallBack,
 * whose completion codes switch the power-down text, its color, the animation and vibration.
 * onDestroy cancels the countdown and unregisters the receiver that innitData registered.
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
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;

/**
 * 描述：车辆下电页面
 */
public class HavpPowerDownActivity extends BaseActivity   {
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.status_tv)
    TextView status_tv;//状态
    @BindView(R.id.powerTv)
    TextView powerTv;
    @BindView(R.id.statustop_tv)
    TextView statustop_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.status_iv)
    ImageView status_iv;
    /**
     * Message extra from the Intent; onTick appends the seconds left to it, and onFinish puts it
     * back unchanged.
     */
    String statusMsg;
    @BindView(R.id.left_tv)
    View left_tv;
    /**
     * Set in innitData before registerHAVP, which lets the receiver rely on it; onDestroy uses the
     * same instance to unregister.
     */
    private HavpHelper havpHelper;
    /**
     * Stays null until getCountDownTimer builds it, and only the timeout path does so, which is
     * why onDestroy checks it before cancelling.
     */
    public MyCountDownTimer myCountDownTimer;
    /**
     * Static, so its value outlives this activity instance; the back button sets it to true only
     * while the loading animation is showing.
     */
    public static boolean isPowerdownBack;
    @BindView(R.id.apngView)
    ImageView apngView;//动画
    @BindView(R.id.powerdownBtn)
    LinearLayout powerdownBtn;
    /**
     * Passes each received Intent, together with havpCallBack, to HavpHelper.setHAVPCallBack; the
     * view updates for broadcasts live in the callback methods below.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            havpHelper.setHAVPCallBack(intent, havpCallBack);
        }
    };

    /**
     * Only the completion callback changes the screen; route data is just logged, and the
     * break-park and status callbacks do nothing here.
     */
    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPRoutsCallBack(String routs) {
            LogUtils.d("HAVP路线信息:" + routs);
        }

        @Override
        public void onResultHAVPBreakParkCallBack(String data) {
        }

        @Override
        public void onResultHAVPStatusCallBack(int code) {

        }

        @Override
        public void onResultHAVPCompleteCallBack(int code) {
            LogUtils.d("HAVP Complete信息:" + code);
            // Every listed code makes the button area and powerTv visible, and 11 is the only one
            // that shows the loading animation; any code not listed leaves the views as they were.
            switch (code) {
                // In-progress state: the text says the vehicle is powering down, in the normal
                // plate_txt color, with no vibration.
                case 11:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.VISIBLE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电中...");
                    powerTv.setTextColor(getResources().getColor(R.color.plate_txt));
                    break;
                // Failure: red failure text and a one-second vibration; codes 15 to 24, 26 and 27
                // below do exactly the same.
                case 12:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                // Success: the text is in the normal color, the animation is hidden, and the phone
                // vibrates.
                case 13:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电成功");
                    powerTv.setTextColor(getResources().getColor(R.color.plate_txt));
                    phoneVibrate();
                    break;
                // Timeout exit: red text, but unlike the failure codes it does not vibrate.
                case 14:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("超时退出");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 15:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 16:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 17:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 18:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 19:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 20:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 21:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 22:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 23:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 24:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 26:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
                case 27:
                    powerdownBtn.setVisibility(View.VISIBLE);
                    apngView.setVisibility(View.GONE);
                    powerTv.setVisibility(View.VISIBLE);
                    powerTv.setText("车辆下电失败");
                    powerTv.setTextColor(getResources().getColor(R.color.red));
                    phoneVibrate();
                    break;
            }
        }
    };

    @Override
    public int innitLayout() {
        return R.layout.activity_power_down;
    }

    // 手机震动一秒
    private void phoneVibrate(){
        // The cast result is used directly, so this requires the vibrator system service to be
        // available.
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(getApplicationContext().VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * Builds the countdown only once and reuses it on later calls. It does not start it, so the
     * caller must call start(). With 3000 and 1000, the text counts down once a second, and
     * onFinish restores the plain message and sends bleHAVPAppRes(0x01) after the wait.
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2400 ms left gives sec = 2 and the text reads
                    // statusMsg + "中...（2s）".
                    long sec = millisUntilFinished / 1000;
                    LogUtils.d("HavpPowerDownActivity:定时器还有:" + sec);
                    status_tv.setText(statusMsg + "中...（" + sec + "s" + "）");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("HAVP 等待车辆下电");
                    // Drops the seconds suffix added in onTick before the response is sent.
                    status_tv.setText(statusMsg);
                    HavpHelper.getInstance().bleHAVPAppRes((byte) 0x01);
                }
            };
        }
    }


    @Override
    public void innitData() {
        // Pads the top view by the status bar height so the header sits below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        havpHelper = HavpHelper.getInstance();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        havpHelper.registerHAVP(this, broadcastReceiver);
        //动画
        ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView,
                new ApngImageLoader.ApngConfig(0, true, false));
        // Reads the three extras. A missing extra yields null from getStringExtra rather than an
        // exception, and the catch only prints what is thrown while reading or setting them.
        try {
            statusMsg = getIntent().getStringExtra("msg");
            status_tv.setText(statusMsg);
            statustop_tv.setText(getIntent().getStringExtra("describe"));
            tv_topTitle.setText(getIntent().getStringExtra("RouteName"));
        } catch (Exception e) {
            e.printStackTrace();

        }
        LogUtils.d("HavpPowerDownActivity msg:" + statusMsg);
        LogUtils.d("HavpPowerDownActivity describe:" + statustop_tv.getText().toString());
        // Branches on the displayed text. A message containing the complete marker wins over the
        // timeout marker, since it is tested first.
        if (status_tv.getText().toString().contains("完成")) {
            status_iv.setImageResource(R.mipmap.power_suc);
            // The success path sends the response at once and vibrates.
            HavpHelper.getInstance().bleHAVPAppRes((byte) 0x01);
            phoneVibrate();
        } else {
            status_iv.setImageResource(R.mipmap.power_fail);
            // For a timeout message, the response is delayed by the countdown: the text shows the
            // message plus the seconds left, then reverts and sends 0x01 when the countdown
            // finishes.
            if (status_tv.getText().toString().contains("超时")) {
                getCountDownTimer();
                myCountDownTimer.start();
            } else {
                // Any other failure text sends the response right away, with no countdown.
                HavpHelper.getInstance().bleHAVPAppRes((byte) 0x01);
            }
        }

        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that the user left while the power-down animation was still visible, for
                // example after code 11 arrived.
                if(apngView.getVisibility()==View.VISIBLE){
                        isPowerdownBack=true;
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending countdown so its onFinish does not update views or send the response
        // on a destroyed screen.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Unregisters before super.onDestroy, matching the registration in innitData.
        havpHelper.unregisteHAVP(this, broadcastReceiver);
        super.onDestroy();
    }


}
