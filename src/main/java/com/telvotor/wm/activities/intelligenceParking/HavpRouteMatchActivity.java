/*
 * Runs the route-matching screen of the HAVP flow. On start it sends the chosen route id to the
 * vehicle through HavpHelper and starts a two-minute countdown. It then reacts to HAVP status
 * broadcasts and Bluetooth state broadcasts. Status callbacks either finish the screen with result
 * code 200, or swap the route view for an error panel and start the countdown again. When the
 * countdown runs out, or the user confirms exit, the screen sends 0x0A and closes. The
 * isDialogShow flag, shared by the exit dialog and the status callback, keeps status changes from
 * closing the screen while the dialog is open.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.baidu.hmisdk.BaiduHMI;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;

public class HavpRouteMatchActivity extends BaseActivity implements View.OnClickListener {

    StringBuilder textBuffer = new StringBuilder();
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.distance_tv)
    TextView distance_tv;
    @BindView(R.id.right_image)
    View right_image;
    @BindView(R.id.ll_route_match)
    LinearLayout ll_route_match;
    @BindView(R.id.errRel)
    RelativeLayout errRel;
    @BindView(R.id.errMsgTv)
    TextView errMsgTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    private HavpHelper havpHelper;
    /**
     * Route id that the screen sends to the vehicle; innitData parses it once, and the exit
     * dialog's cancel button sends it again.
     */
    private byte routeId;

    @Override
    public int innitLayout() {
        return R.layout.activity_havp_route_match;
    }

    /**
     * Both receivers are registered before the route id is sent, so any reply that arrives after
     * the send finds a receiver in place; the timer is built by getCountDownTimer before start is
     * called on it.
     */
    @Override
    public void innitData() {
        // Pads the top bar by the status bar height so its content sits below the system status
        // bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        tv_topTitle.setText("智能泊车");
        left_tv.setOnClickListener(this);
        // Shows the caller's "status" extra as given; a missing extra gives null, which TextView
        // shows as empty text.
        status_tv.setText(getIntent().getStringExtra("status"));
        havpHelper = HavpHelper.getInstance();
        havpHelper.registerHAVP(this, broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleIntentBroadcastReceiver, new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        // Parses the "routeId" extra as base 16, so "1A" gives 26; the value must fit a signed
        // byte, so "7F" (127) is the largest accepted, and a missing or out-of-range extra throws
        // NumberFormatException.
        routeId = Byte.parseByte(getIntent().getStringExtra("routeId"), 16);
        LogUtils.d("routeId==" + routeId);
        // Sends the route id through the same bleHAVPControl call that the exit paths use for
        // 0x0A.
        HavpHelper.getInstance().bleHAVPControl(routeId);
        // The countdown starts as soon as the screen opens; if it runs out, onFinish in
        // getCountDownTimer closes the screen.
        getCountDownTimer();
        myCountDownTimer.start();
        // Opens HavpGuideActivity with isFirst set to false and does not finish this screen, so it
        // stays on the back stack.
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HavpRouteMatchActivity.this, HavpGuideActivity.class);
                intent.putExtra("isFirst", false);
                startActivity(intent);
            }
        });
    }

    /**
     * super is not called, so back never closes the screen directly; it only opens the exit
     * dialog, and the dialog title depends on whether the error panel is showing.
     */
    @Override
    public void onBackPressed() {
        LogUtils.d("退出HAVP路线匹配页面，发送0x0A指令");
        if (errRel.getVisibility() == View.VISIBLE) {
            cancelDialog("退出智能泊车？");
        } else {
            cancelDialog("退出路径匹配？");
        }


    }

    @Override
    public void onClick(View view) {
        // Only left_tv is handled, and it makes the same dialog choice as onBackPressed.
        switch (view.getId()) {
            case R.id.left_tv:
                LogUtils.d("退出HAVP路线匹配页面，发送0x0A指令");
                if (errRel.getVisibility() == View.VISIBLE) {
                    cancelDialog("退出智能泊车？");
                } else {
                    cancelDialog("退出路径匹配？");
                }

                break;
        }
    }

    /**
     * Cancels the countdown so onFinish cannot send 0x0A or finish after teardown, then
     * unregisters both receivers from innitData; the local receiver field is set to null so a
     * second pass skips it.
     */
    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        if (mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleIntentBroadcastReceiver);
            mBleIntentBroadcastReceiver = null;
        }
        havpHelper.unregisteHAVP(this, broadcastReceiver);
        super.onDestroy();

    }

    /**
     * Receives HAVP broadcasts registered through HavpHelper and passes each intent, together with
     * havpCallBack, to setHAVPCallBack; because it is a field initializer, it exists before
     * innitData registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            havpHelper.setHAVPCallBack(data, havpCallBack);
        }
    };

    /**
     * True from the moment the exit dialog opens until its cancel button is pressed; while it is
     * true, onResultHAVPStatusCallBack ignores every status.
     */
    private boolean isDialogShow = false;

    private BaiduHMI m_hmi = new BaiduHMI();

    /**
     * Only the status callback acts; route info is logged, and the complete and break-park
     * callbacks do nothing here.
     */
    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPRoutsCallBack(String paths) {
            LogUtils.d("HAVP路线信息:" + paths);
        }

        @Override
        public void onResultHAVPCompleteCallBack(int result) {

        }

        @Override
        public void onResultHAVPBreakParkCallBack(String reasons) {

        }

        @Override
        public void onResultHAVPStatusCallBack(int status) {
            LogUtils.d("onResultHAVPStatusCallBack ==" + status);
            if (isDialogShow) {
                LogUtils.d("HAVP HavpRouteMatchActivity == 退出弹窗拦截");
                return;
            }
            // Codes 0x02, 0x03, 0x07, 0x13 and 0x14 return result code 200 with the status in
            // "result" and finish; 0x04, 0x05 and 0x06 keep the screen open and show the error
            // panel; any other code is ignored.
            switch (status) {
                case 0x02:
                    setResult(200, new Intent().putExtra("result", status));
                    finish();
                    break;
                case 0x03:
                    //退出页面
                    setResult(200, new Intent().putExtra("result", status));
                    finish();
                    break;
                case 0x14:
                    //退出页面
                    setResult(200, new Intent().putExtra("result", status));
                    finish();
                    break;
                case 0x04:
                    // Each error case hides the route view and shows the error panel with its own
                    // message; showing the panel also switches the exit dialog title used by back
                    // and left_tv.
                    ll_route_match.setVisibility(View.GONE);
                    errRel.setVisibility(View.VISIBLE);
                    errMsgTv.setText("请关闭车门、前机舱盖和后备箱");
                    // getCountDownTimer builds the timer only if none exists, so this calls start
                    // on the same instance that the screen opened with.
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 0x06:
                    ll_route_match.setVisibility(View.GONE);
                    errRel.setVisibility(View.VISIBLE);
                    errMsgTv.setText("请将车辆挂P挡并置手刹");
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 0x05:
                    ll_route_match.setVisibility(View.GONE);
                    errRel.setVisibility(View.VISIBLE);
                    errMsgTv.setText("请将车辆结束充电");
                    getCountDownTimer();
                    myCountDownTimer.start();
                    break;
                case 0x07:
                    //退出页面
                    setResult(200, new Intent().putExtra("result", status));
                    finish();
                    break;
                case 0x13:
                    //退出页面
                    setResult(200, new Intent().putExtra("result", status));
                    finish();
                    break;
            }
        }

    };

    /**
     * Built lazily by getCountDownTimer and shared by innitData, the error cases and onDestroy; it
     * stays null until first built.
     */
    public MyCountDownTimer myCountDownTimer;

    /**
     * Creates a 120000 ms timer that ticks every 1000 ms, and only when none exists yet; it does
     * not start the timer, so every caller follows it with start().
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            //2分钟 120000
            myCountDownTimer = new MyCountDownTimer(120000, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates, so a tick with 119500 ms left shows "119s".
                    long timeSecond = l / 1000;
                    LogUtils.d("定时器还有:" + timeSecond);
                    timeTv.setText(timeSecond + "s");
                }

                @Override
                public void onFinish() {
                    LogUtils.d("退出HAVP路线匹配页面，发送0x0A指令");
                    //发送取消指令，退出HAVP路径匹配页面
                    HavpHelper.getInstance().bleHAVPControl((byte) 0x0A);
                    setResult(200, new Intent().putExtra("result", 255));
                    finish();
                }
            };
        }
    }


    /**
     * Shows a non-cancelable dialog, so it closes only through its two buttons; isDialogShow is
     * set first so status callbacks are held back while the dialog is up.
     */
    private void cancelDialog(String msg) {
        isDialogShow = true;
        new CommonAlertDialog(getMyActivity()).builder()
                .setTitle(msg)
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel clears the flag and sends the route id again, as innitData did.
                        isDialogShow = false;
                        HavpHelper.getInstance().bleHAVPControl(routeId);
                    }
                })
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送取消指令，退出HAVP路径匹配页面
                        HavpHelper.getInstance().bleHAVPControl((byte) 0x0A);
                        // Exit sends 0x0A and finishes without setResult, so unlike the timeout
                        // and status exits, the caller gets no "result" extra.
                        finish();

                    }
                }).show();

    }


    /**
     * Time of the connecting state and time of auth success, both in whole seconds, used to report
     * how long a Bluetooth connection took.
     */
    private long startConn = 0;
    private long stopConn = 0;
    private String BTErrotMsg;
    //蓝牙状态监听
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        // Maps each Bluetooth state string to a status text that is only logged. Other actions:
        // threat-perception reports on connect failure and success, a return to login on a token
        // key error, a toast for GPS or location errors, and a 0x00 command once authentication
        // succeeds.
        @Override
        public void onReceive(Context context, Intent intent) {

            String ble_state = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            BleHelper.BleLog("HomeFragment>BroadcastReceiver():" + ble_state);

            String curStatus = null;
            // A broadcast without the state extra is ignored entirely.
            if (ble_state != null) {
                if (ble_state.equals("WM_BLE_STATE_CONNETING")) {
                    startConn = System.currentTimeMillis() / 1000;
                    curStatus = "车辆蓝牙正在连接...";
                } else if (ble_state.equals("WM_BLE_CONNETED_FAILED")) {
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_FAIL(context);
                    curStatus = "车辆蓝牙连接失败";
                } else if (ble_state.equals("WM_BLE_NOT_CONNETED") || ble_state.equals("WM_BLE_DISSCONNETED")) {
                    curStatus = "车辆蓝牙未连接";
                } else if (ble_state.equals("WM_BLE_AUTH_SUCC")) {
                    stopConn = System.currentTimeMillis() / 1000;
                    // Reports the elapsed seconds as a string; connecting at 1000 s and auth
                    // success at 1004 s reports "4".
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, "" + (stopConn - startConn));
                    curStatus = "车辆蓝牙已连接";
                } else if (ble_state.equals("WM_BLE_AUTH_FAILED")) {
                    curStatus = "蓝牙鉴权失败";
                } else if (ble_state.equals("WM_BLE_DISSABLE")) {
                    curStatus = "手机蓝牙未打开";
                } else if (ble_state.equals("WM_BLE_GETTING_KEY")) {
                    curStatus = "车辆蓝牙钥匙获取中...";
                } else if (ble_state.equals("mtc_GETTING_KEY_ERR")) {
                    curStatus = "车辆蓝牙钥匙不可用";
                    BTErrotMsg = intent.getStringExtra("msg");
                    BleHelper.BleLog("BLE_UI_tMsg:" + BTErrotMsg);
                    // A key error whose message contains "token" clears app data and goes to the
                    // login page.
                    if (BTErrotMsg != null && BTErrotMsg.contains("token")) {
                        AppDataHelper.clearAppData(HavpRouteMatchActivity.this);
                        gotoLoginPage();
                    }
                }

                boolean isHasKey = BleHelper.hasKey();
                boolean showStatus = true;
                // showStatus changes only here: with a key present and neither the GPS message nor
                // the location-permission message, it becomes false.
                if (ble_state.equals("mtc_GETTING_KEY_ERR")) {
                    String erMsg = intent.getStringExtra("msg");
                    boolean gpsNotOpen = context.getString(R.string.notOpenGpsService).equals(erMsg);
                    boolean locationNoPermission = context.getString(R.string.locationPERMISSION).equals(erMsg);
                    //有钥匙且定位已开启、有定位权限时不显示状态
                    if (isHasKey && !gpsNotOpen && !locationNoPermission) {
                        showStatus = false;
                    }
                    // Both error messages trigger the same notOpenGpsService toast.
                    if (gpsNotOpen || locationNoPermission) {
                        WMToast.showWMToast(getString(R.string.notOpenGpsService));
                    }

                }
                if (showStatus) {
                    //到界面上显示蓝牙状态
                    BleHelper.BleLog("BLE UI显示状态:" + curStatus);
                    // showStatus can be false only for key errors, so every WM_BLE_AUTH_SUCC leads
                    // to a 0x00 command.
                    if (ble_state.equals("WM_BLE_AUTH_SUCC")) {
                        //蓝牙连接上了，发送0x00指令
                        HavpHelper.getInstance().bleHAVPControl((byte) 0x00);
                    }
                }
            }
        }
    };
}
