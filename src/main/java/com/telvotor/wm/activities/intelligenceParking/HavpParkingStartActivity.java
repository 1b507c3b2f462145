/*
 * Runs the start screen for automatic parking. It checks the phone's Bluetooth adapter and the
 * vehicle BLE link, then follows one of two paths. In the first, a vehicle self-check runs over
 * BLE. In the second, route data is loaded through BaiduHMI. Both paths end by opening
 * HavpRouteActivity or by showing the error panel. The self-check sends bleHAVPControl(0), plays
 * checkAnim and starts a 15 s timer. The vehicle's status comes back through broadcastReceiver and
 * havpCallBack into the havpStatus field, which the timer and the animation-stop listener read to
 * decide where to go. BLE connection states arrive as local broadcasts that update gobtn, whose
 * label text also chooses what a click on it does.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hmisdk.BaiduHMI;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AnimationsContainer;
import com.telvotor.wm.utils.AppDataHelper;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 启动自动泊车页面
 */

public class HavpParkingStartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key shared by the battery dialog's no-more-reminder option and the check in
     * innitData; the set stored under it is tested for the current phone number.
     */
    private static final String HAVP_START_BATTERY_TIP = "havp_start_battery_tip";
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.bottom_tv)
    TextView bottom_tv;
    @BindView(R.id.left_image)
    View left_image;
    @BindView(R.id.right_image)
    View right_image;
    @BindView(R.id.errRel)
    RelativeLayout errRel;
    /**
     * Its label text is read back in onClick: "蓝牙连接" means connect first, while any other label
     * sends the parking control command directly.
     */
    @BindView(R.id.gobtn)
    Button gobtn;
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    @BindView(R.id.animationCheck_Iv)
    ImageView animationCheck_Iv;
    @BindView(R.id.bleRel)
    RelativeLayout bleRel;
    @BindView(R.id.checkReL)
    RelativeLayout checkReL;
    @BindView(R.id.tiemLL)
    LinearLayout tiemLL;
    @Override
    public int innitLayout() {

        return R.layout.activity_automatic_parking;
    }
    /**
     * Frame animation for the BLE connection. It is started on the connecting broadcast and
     * stopped by every other connection outcome except key fetching.
     */
    AnimationsContainer.FramesSequenceAnimation connectAnim;
    /**
     * Self-check animation. Stopping it is the only thing that fires the listener that leaves the
     * self-check.
     */
    AnimationsContainer.FramesSequenceAnimation checkAnim;
    /**
     * Created only by getCountDownTimer with a 31 s span and never started in this class;
     * onDestroy cancels it if it exists.
     */
    public MyCountDownTimer myCountDownTimer;
    /**
     * Set to null when a running self-check is cancelled, so that getMycheckCountDownTimer builds
     * a fresh timer for the restart.
     */
    public MyCountDownTimer mycheckCountDownTimer;    //车辆自检的timer
    /**
     * The same builder is handed to the first m_hmi.init call and to every retry.
     */
    StringBuilder pathInfoBuffer = new StringBuilder();
    private BaiduHMI m_hmi = new BaiduHMI();
    /**
     * Stays -1 until the first init call, and 0 means success. During retries it is written from
     * the worker thread.
     */
    int hmiInitStatus = -1;    //hmi加载路径状态值
    /**
     * Bound to the main looper so that openRouteAndFinish, which starts an activity and closes the
     * dialog, runs on the UI thread when the retry thread finishes. Every message triggers it,
     * whatever its what value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            openRouteAndFinish();
        }
    };

    @Override
    public void innitData() {
        // Pads the title bar by the status bar height so that its content sits below the status
        // bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusHeight, 0, 0);
        // The HAVP receiver is registered before any bleHAVPControl call so that status replies
        // reach havpCallBack. onDestroy unregisters it.
        havpHelper = HavpHelper.getInstance();
        havpHelper.registerHAVP(this, broadcastReceiver);
        tv_topTitle.setText("智能泊车");
        left_image.setOnClickListener(this);
        gobtn.setOnClickListener(this);
        String vehicleImgId = UserInfo.getCurrentVehicleInfo().getString("imgId");
        // The stored vehicle image is read only when read/write permission is already granted;
        // otherwise bg keeps its layout image.
        if(PermissonHelperUtil.checkReadWritePermission(this)) {
            Bitmap bitmap = DisplayUtil.getImageFromExternalStorage(vehicleImgId, "Bluetooth_main.pngwm");
            bg.setImageBitmap(bitmap);
        }
        //注册蓝牙状态广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleIntentBroadcastReceiver,
                new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        //蓝牙连接动画
        connectAnim = AnimationsContainer.getInstance(R.array.blue_connect, 28, true).createProgressDialogAnim(animation_Iv);
        animation_Iv.setImageResource(R.mipmap.connect_bg);
        //车辆自检动画
        checkAnim = AnimationsContainer.getInstance(R.array.fastcheck, 18, true).createProgressDialogAnim(animationCheck_Iv);
        // Leaves the self-check. A havpStatus of 0 opens the route page and finishes. Any other
        // value shows the error panel in place of the BLE and check panels, including -1 when no
        // status arrived before the timer ran out. Status 1 has already finished the activity in
        // havpCallBack.
        checkAnim.setAnimationListener(new AnimationsContainer.OnAnimationListener() {
            @Override
            public void AnimationStart() {

            }

            @Override
            public void AnimationStopped() {

                mycheckCountDownTimer.cancel();
                animationCheck_Iv.setImageDrawable(null);
                if (havpStatus == 0) {
                    Intent intent = new Intent(HavpParkingStartActivity.this, HavpRouteActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    bleRel.setVisibility(View.INVISIBLE);
                    errRel.setVisibility(View.VISIBLE);
                    checkReL.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The help icon opens the guide with isFirst set to false.
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HavpParkingStartActivity.this,HavpGuideActivity.class);
                intent.putExtra("isFirst",false);
                startActivity(intent);
            }
        });
//        判断蓝牙是否开启
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                // Adapter present but off: shows the disabled state and sets the button label so
                // that a click checks the adapter again.
                setView();
            } else {
//              判断蓝牙是否已连接
                //已连接情况下直接进入车辆自检状态
                if (BleHelper.isConnectSucc()) {
                    // Already connected, so the connect step is skipped and the self-check panel
                    // is shown at once.
                    bleRel.setVisibility(View.INVISIBLE);
                    errRel.setVisibility(View.INVISIBLE);
                    checkReL.setVisibility(View.VISIBLE);
                    checkAnim.start();
                    BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                    // Battery level as a percentage from 0 to 100.
                    int phoneBatterSize = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);//判断手机电量
                    Set<String> notestCommonAlert = SharedPreferencesUtil.instance().getNotCommonAlert(HAVP_START_BATTERY_TIP);
                    // A phone number in the stored set means the user chose no more reminders, so
                    // the self-check starts without a dialog whatever the battery level.
                    if(null!=notestCommonAlert&&notestCommonAlert.contains(UserInfo.getHistoryPhoneNum(getMyActivity()))){
                        HavpHelper.getInstance().bleHAVPControl((byte) 0);
                        getMycheckCountDownTimer();
                        mycheckCountDownTimer.start();
                    }else {
                        // The threshold includes 50: a level of 50 shows the dialog and 51 does
                        // not. The self-check command and its timer start only after the user taps
                        // the button.
                        if (phoneBatterSize <= 50) {
                            new CommonAlertDialog(getMyActivity()).builder()
                                    .setTitle("电量提醒")
                                    .setNoMoreReminder(HAVP_START_BATTERY_TIP)
                                    .setMsg("手机电量不足可能会导致泊车失败，请保持手机电量充足。")
                                    .setCancelable(false)
                                    .setPositiveButton("我知道了", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                                            getMycheckCountDownTimer();
                                            mycheckCountDownTimer.start();
                                        }
                                    })
                                    .show();
                            // Returns early while the dialog waits. The link is connected here, so
                            // the route fetch below would be skipped anyway.
                            return;
                        }else {
                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                            getMycheckCountDownTimer();
                            mycheckCountDownTimer.start();
                        }
                    }
                } else {
                    // Adapter on but no link: the "蓝牙连接" label makes the next click go through the
                    // adapter checks before sending the control command.
                    status_tv.setText("车辆不在蓝牙连接范围内");
                    status_tv.setVisibility(View.VISIBLE);
                    tiemLL.setVisibility(View.INVISIBLE);
                    gobtn.setText("蓝牙连接");

                }


            }
            // Runs whenever the link is not connected, even with the adapter off. The fetch runs
            // alongside the BLE screen and ends the activity when it completes.
            if (!BleHelper.isConnectSucc()) {    //未连接时自动获取路线
                genAuthCodeForBaiduAVP();
            }
        } else {
            //当前手机不支持蓝牙
            WMToast.showWMToast("当前手机不支持蓝牙");
            BleHelper.BleLog("当前手机不支持蓝牙");
        }


    }
    /**
     * Shows the Bluetooth-off text, hides the countdown row and sets the connect label that
     * onClick tests for.
     */
    private void setView() {
        status_tv.setText("蓝牙未开启");
        status_tv.setVisibility(View.VISIBLE);
        tiemLL.setVisibility(View.INVISIBLE);
        gobtn.setText("蓝牙连接");
    }
    /**
     * 授权获取路线信息
     */

    private void genAuthCodeForBaiduAVP() {
        MySimpleDialog.showSimpleDialog(getMyActivity(), "加载路线数据中");
        HttpApis.genAuthCodeForBaiduAVP(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response body is decoded with the platform default charset before fastjson
                // parses it.
                String response = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(response);
                LogUtils.d("HAVP/json/code/" + jsonObject.getIntValue("code"));
                if (jsonObject.getIntValue("code") == 0) {
                    String aopId = UserInfo.getLoginInfo().getString("aopId");
                    String authCode = jsonObject.getString("data");
                    showPathListView(aopId, authCode, pathInfoBuffer);
                } else {
                    Intent intent = new Intent(HavpParkingStartActivity.this, HavpRouteActivity.class);
                    intent.putExtra("isHasErr", true);
                    startActivity(intent);
                    cancelMySimpleDialog();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Intent intent = new Intent(HavpParkingStartActivity.this, HavpRouteActivity.class);
                intent.putExtra("isHasRoute", false);
                startActivity(intent);
                cancelMySimpleDialog();
                finish();
            }
        });
    }
    /**
     * 加载百度路线数据
     */
    private void openRouteAndFinish() {
        List pathInfoList = new ArrayList<>();
        m_hmi.getPathList(pathInfoList);
        LogUtils.d("HAVP/m_hmi.getPathList/" + hmiInitStatus);
        LogUtils.d("HAVP/m_hmi.getPathList/pathInfoList/" + JSON.toJSONString(pathInfoList));
        //储存路线Map
        Map<String, String> havpRouteMapData = new HashMap<>();
        havpRouteMapData.put(UserInfo.getHistoryPhoneNum(getMyActivity()) + UserInfo.getCurrentVehicleVin(), JSON.toJSONString(pathInfoList));
        SharedPreferencesUtil.instance().putHavpRouteMapData(havpRouteMapData);
        if (pathInfoList.size() == 0) {
            Intent intent = new Intent(HavpParkingStartActivity.this, HavpRouteActivity.class);
            intent.putExtra("isHasRoute", false);
            startActivity(intent);
        } else {
            Intent intent = new Intent(HavpParkingStartActivity.this, HavpRouteActivity.class);
            intent.putExtra("isHasRoute", true);
            startActivity(intent);
        }
        cancelMySimpleDialog();
        finish();
    }
    /**
     * Makes one init attempt on the calling thread. A nonzero result moves retries to a worker
     * thread: at most three more attempts, each after a 500 ms sleep. That is four attempts and
     * about 1.5 s of sleep in the worst case. Exactly one message is posted, either on the first
     * success inside the loop or after the loop when every attempt failed, so openRouteAndFinish
     * runs once.
     */
    private void showPathListView(final String aopId, final String authCode, final StringBuilder pathInfoBuffer) {
        hmiInitStatus = m_hmi.init(aopId, authCode, "YOUR_BAIDU_HMI_KEY", pathInfoBuffer);
        LogUtils.d("HAVP/m_hmi.init/" + hmiInitStatus);
        LogUtils.d("HAVP/aopId/" + aopId);
        if (hmiInitStatus != 0) {    //加载百度云路线不成功时，间隔500ms重试三次
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 3; i++) {
                        try {
                            Thread.sleep(500);    //间隔500ms重新请求
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only printed, and that attempt goes ahead at
                            // once.
                            e.printStackTrace();
                        }
                        hmiInitStatus = m_hmi.init(aopId, authCode, "YOUR_BAIDU_HMI_KEY", pathInfoBuffer);    //百度HMI初始化
                        LogUtils.d("HAVP：循环获取百度云路线状态：" + hmiInitStatus);
                        if (hmiInitStatus == 0) {
                            // Hands control back to the main thread. The break stops further
                            // attempts, and because hmiInitStatus is now 0 the check after the
                            // loop posts nothing.
                            handler.sendMessage(handler.obtainMessage(1));
                            break;
                        }
                    }
                    if (hmiInitStatus != 0) {
                        // All retries failed, yet the flow still goes to openRouteAndFinish, which
                        // reports no route when the list is empty.
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                }
            }).start();
        } else {
            openRouteAndFinish();
        }
    }

    /**
     * Cancel only closes the dialog. "去开启" opens the system Bluetooth settings and does not itself
     * start a connection.
     */
    private void showOpenBlueDialog() {

        new CommonAlertDialog(getMyActivity()).builder().setTitle("蓝牙未开启")
                .setCancelable(false).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("去开启", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        }).show();
    }

    private void showCannotDialog() {
        new CommonAlertDialog(getMyActivity()).builder().setTitle("暂不满足泊车条件,请稍后重试").setCancelable(false).setPositiveButton("我知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        }).show();
    }
    /**
     * 获取开始泊车倒计时
     */
    public void getCountDownTimer() {
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(31000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.d("定时器还有:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                }
            };
        }
    }
    /**
     * 自检自动断开
     */
    public void getMycheckCountDownTimer() {
        if (mycheckCountDownTimer == null) {
            mycheckCountDownTimer = new MyCountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + secondsRemaining);
                    // The value is in whole seconds. With a 15 s timer,
                    // ≤ 12 means at least about 3 s have passed, so the self-check animation is
                    // shown for at least that long. After that it stops as soon as status 0 or 1
                    // has arrived.
                    if (secondsRemaining <= 12) {
                        if (havpStatus == 0 || havpStatus == 1) {
                            checkAnim.stop();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    // Stopping here makes sure the animation listener runs even when no status
                    // reply came back.
                    checkAnim.stop();
                }
            };
        }
    }
    /**
     * 捕获返回键
     */
    @Override
    public void onBackPressed() {
        if (null != mycheckCountDownTimer && mycheckCountDownTimer.isCountDownTimerRunning()) {
            mycheckCountDownTimer.cancel();
            mycheckCountDownTimer = null;
            // The status is reset so that the restarted check starts with no status held.
            havpStatus = -1;
            new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("退出系统自检？")
                    .setCancelable(false).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HavpHelper.getInstance().bleHAVPControl((byte) 0);
                    checkAnim.start();
                    getMycheckCountDownTimer();
                    mycheckCountDownTimer.start();
                }
            }).setPositiveButton("退出", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            finish();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gobtn:
                if (gobtn.getText().equals("蓝牙连接")) {
                    BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter adapter = bluetoothManager.getAdapter();
                    if (adapter == null) {
                        WMToast.showWMToast("当前手机不支持蓝牙");
                        BleHelper.BleLog("当前手机不支持蓝牙");
                    } else {
                        if (!adapter.isEnabled()) {
                            BleHelper.BleLog("请打开系统蓝牙");
                            showOpenBlueDialog();    //打开蓝牙弹框
                        } else {
                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                        }
                    }
                } else {
                    HavpHelper.getInstance().bleHAVPControl((byte) 0);
                }

                break;
            case R.id.left_image:
                if (null != mycheckCountDownTimer && mycheckCountDownTimer.isCountDownTimerRunning()) {
                    mycheckCountDownTimer.cancel();
                    mycheckCountDownTimer = null;
                    havpStatus = -1;
                    new CommonAlertDialog(getMyActivity()).builder()
                            .setTitle("退出系统自检？")
                            .setCancelable(false).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                            checkAnim.start();
                            getMycheckCountDownTimer();
                            mycheckCountDownTimer.start();
                        }
                    }).setPositiveButton("退出", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                } else {
                    finish();
                }
                break;
        }
    }
    /**
     * Only the status callback acts. It stores the value where the check timer and the animation
     * listener read it. Status 1 finishes the activity at once, and other values are only stored.
     */
    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPRoutsCallBack(String msg) {

        }

        @Override
        public void onResultHAVPCompleteCallBack(int msg) {

        }

        @Override
        public void onResultHAVPStatusCallBack(int havpStatus) {
            LogUtils.d("onResultHAVPStatusCallBack==" + havpStatus);
            // The parameter shadows the field, so the outer instance is named to write the
            // activity's havpStatus.
            HavpParkingStartActivity.this.havpStatus = havpStatus;
            switch (havpStatus) {
                case 1:
                    finish();
                    break;

            }
        }

        @Override
        public void onResultHAVPBreakParkCallBack(String msg) {

        }
    };
    /**
     * Set in innitData and then used by broadcastReceiver and onDestroy.
     */
    private HavpHelper havpHelper;
    /**
     * -1 means no status. 0 leads to the route page when the check animation stops, and 1 finishes
     * the activity.
     */
    int havpStatus = -1;
    /**
     * Hands each HAVP broadcast to the helper, which calls back into havpCallBack with the parsed
     * result.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            havpHelper.setHAVPCallBack(intent, havpCallBack);

        }
    };
    /**
     * Last key-error message. A message containing "token" clears app data and goes to login.
     */
    private String BTErrotMsg;
    /**
     * Both times are in epoch seconds, and their difference is reported on auth success. For
     * example, connecting at 1000 and success at 1004 reports "4". If success comes with no
     * connecting broadcast first, startConn is still 0 and the full epoch seconds are reported.
     */
    private long startConn = 0;
    private long stopConn = 0;
    /**
     * Reads the state from the WM_BLE_CONNECT_NOTIGY extra, then sets gobtn's enabled state, alpha
     * and label and the status text for each state. showStateString only goes to the log. On auth
     * success it checks the battery and then starts the self-check.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            BleHelper.BleLog("HomeFragment>BroadcastReceiver():" + action);
            if (action != null) {
                String showStateString = null;

                if (action.equals("WM_BLE_STATE_CONNETING")) {
                    connectAnim.start();
                    // Dimmed and disabled while connecting so that a click cannot start a second
                    // request; each failure state turns it back on.
                    gobtn.setAlpha(0.3f);
                    gobtn.setEnabled(false);
                    startConn = System.currentTimeMillis() / 1000;
                    showStateString = "车辆蓝牙正在连接...";
                } else if (action.equals("WM_BLE_CONNETED_FAILED")) {
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    status_tv.setText("车辆不在蓝牙连接范围内");
                    gobtn.setText("蓝牙连接");
                    connectAnim.stop();
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_FAIL(context);
                    showStateString = "车辆蓝牙连接失败";
                } else if (action.equals("WM_BLE_NOT_CONNETED")) {
                    // ble未连接
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    status_tv.setText("车辆不在蓝牙连接范围内");
                    gobtn.setText("蓝牙连接");
                    connectAnim.stop();
                    showStateString = "车辆蓝牙未连接";
                } else if (action.equals("WM_BLE_DISSCONNETED")) {
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    // 当前为未连接
                    status_tv.setText("车辆不在蓝牙连接范围内");
                    gobtn.setText("蓝牙连接");
                    connectAnim.stop();
                    showStateString = "车辆蓝牙未连接";
                } else if (action.equals("WM_BLE_AUTH_SUCC")) {
                    // 蓝牙鉴权成功
                    gobtn.setEnabled(true);
                    gobtn.setText("启动自动泊车");
                    connectAnim.stop();
                    stopConn = System.currentTimeMillis() / 1000;
                    // Reports the connection time in whole seconds as a string.
                    ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, String.valueOf((stopConn - startConn)));
                    showStateString = "车辆蓝牙已连接";
                } else if (action.equals("WM_BLE_AUTH_FAILED")) {
                    // 蓝牙鉴权失败
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    connectAnim.stop();
                    showStateString = "蓝牙鉴权失败";
                } else if (action.equals("WM_BLE_DISSABLE")) {
                    // 手机蓝牙还未开启
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    connectAnim.stop();
                    status_tv.setText("蓝牙未开启");
                    gobtn.setText("蓝牙连接");
                    showStateString = "手机蓝牙未打开";
                } else if (action.equals("WM_BLE_GETTING_KEY")) {
                    // ble正在获取钥匙
                    showStateString = "车辆蓝牙钥匙获取中...";
                } else if (action.equals("mtc_GETTING_KEY_ERR")) {
                    // ble获取钥匙出错
                    gobtn.setAlpha(1.0f);
                    gobtn.setEnabled(true);
                    connectAnim.stop();
                    showStateString = "车辆蓝牙钥匙不可用";
                    BTErrotMsg = intent.getStringExtra("msg");
                    BleHelper.BleLog("BLE_UI_tMsg:" + BTErrotMsg);
                    // A null message skips the check. A token error clears stored app data and
                    // opens the login page.
                    if (null != BTErrotMsg && BTErrotMsg.contains("token")) {
                        AppDataHelper.clearAppData(HavpParkingStartActivity.this);
                        gotoLoginPage();
                    }
                }

                // Read for every action, but it is only used for the key-error decision below.
                boolean isHasKey = BleHelper.hasKey();
                boolean isShowUI = true;

                // Only a key error can make isShowUI false. That happens when a key is
                // already held and the cause is neither GPS nor location permission. For every
                // other action, including WM_BLE_AUTH_SUCC, it stays true.
                if (action.equals("mtc_GETTING_KEY_ERR")) {
                    // The message is compared with the GPS and location-permission string
                    // resources. Either match also shows a toast.
                    String monitorMsg = intent.getStringExtra("msg");
                    boolean isGps = context.getString(R.string.notOpenGpsService).equals(monitorMsg);
                    boolean isLocation = context.getString(R.string.locationPERMISSION).equals(monitorMsg);
                    isShowUI = !isHasKey || isGps || isLocation;
                    if(isGps||isLocation){
                        WMToast.showWMToast(getString(R.string.notOpenGpsService));
                    }
                }
                if (isShowUI) {
                    BleHelper.BleLog("BLE UI显示状态:" + showStateString);
                    // Auth success starts the self-check. Unlike the start in innitData, the
                    // no-more-reminder set is not consulted here, and "退出泊车" leaves the screen.
                    if (action.equals("WM_BLE_AUTH_SUCC")) {

                        gobtn.setText("启动自动泊车");
//                        连接动画
                        animation_Iv.setImageResource(R.mipmap.connect_000);
//                       判断当前手机电量是否不高于50%
                        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
                        int phoneBatterSize = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);//判断手机电量
                        // The same 50 threshold applies: 50 or below asks first, and a higher
                        // level starts the self-check at once.
                        if(phoneBatterSize <= 50){
                            new CommonAlertDialog(getMyActivity()).builder()
                                    .setTitle("电量提醒")
                                    .setMsg("手机电量不足可能会导致泊车失败，请保持手机电量充足。")
                                    .setCancelable(false)
                                    .setNegativeButton("退出泊车", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).setPositiveButton("继续泊车", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                                            bleRel.setVisibility(View.INVISIBLE);
                                            errRel.setVisibility(View.INVISIBLE);
                                            checkReL.setVisibility(View.VISIBLE);
                                            checkAnim.start();
                                            getMycheckCountDownTimer();
                                            mycheckCountDownTimer.start();
                                        }
                                    })
                                    .show();
                        }else{
                            HavpHelper.getInstance().bleHAVPControl((byte) 0);
                            bleRel.setVisibility(View.INVISIBLE);
                            errRel.setVisibility(View.INVISIBLE);
                            checkReL.setVisibility(View.VISIBLE);
                            checkAnim.start();
                            getMycheckCountDownTimer();
                            mycheckCountDownTimer.start();
                        }
                    }
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        if (mycheckCountDownTimer != null) {
            mycheckCountDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleIntentBroadcastReceiver);
            mBleIntentBroadcastReceiver = null;
        }
        havpHelper.unregisteHAVP(this, broadcastReceiver);
        super.onDestroy();
    }
}
