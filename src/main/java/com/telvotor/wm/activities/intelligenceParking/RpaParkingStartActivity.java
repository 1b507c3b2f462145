/*
 * Screen that starts automatic parking, but only once the phone is connected to the vehicle over
 * Bluetooth. innitData registers two receivers. RPA broadcasts go through RpaHelper into
 * rpaCallbacks, and local BLE notify broadcasts rewrite the button label, status text and
 * animation. The button's label also acts as its mode: the connect label starts the BLE service,
 * and any other label runs startAutoPark. startAutoPark checks the battery, sends a preparation
 * request, and onRpaPreCallback routes on the returned state code. onDestroy unregisters both
 * receivers.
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
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.rpa.RpaCallbacks;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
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

import java.util.Set;

public class RpaParkingStartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same key is passed to setNoMoreReminder in the battery dialog and read back through
     * getNotCommonAlert, which links the "don't remind again" choice to the skip check in
     * startAutoPark.
     */
    private static final String RPA_START_BATTERY_TIP = "rpa_start_battery_tip";
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_image)
    View left_image;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.bottom_tv)
    TextView bottom_tv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.gobtn)
    Button gobtn;
    @BindView(R.id.tiemLL)
    LinearLayout tiemLL;
    @BindView(R.id.animation_Iv)
    ImageView animation_Iv;
    /**
     * Built in innitData on animation_Iv. Started only by the connecting branch of
     * mBleIntentBroadcastReceiver and stopped by every other branch except the key-getting one.
     */
    AnimationsContainer.FramesSequenceAnimation connectAnim;
    /**
     * Stays -1 until onRpaPreCallback reports state 1 or 2, and is set just before the activity
     * finishes.
     */
    int parkMode = -1;
    /**
     * Created lazily by getCountDownTimer; onDestroy cancels it only if it exists.
     */
    public MyCountDownTimer myCountDownTimer;
    /**
     * Singleton fetched in innitData; onDestroy dereferences it, so innitData must have run before
     * destruction.
     */
    private RpaHelper rpaHelper;

    @Override
    public int innitLayout() {
        return R.layout.activity_automatic_parking;
    }

    /**
     * Restores the idle look with the start-parking label, so the next onClick goes to
     * startAutoPark instead of connecting.
     */
    private void bleConnectSuc() {
        status_tv.setText("");
        animation_Iv.setImageResource(R.mipmap.connect_bg);
        gobtn.setText("启动自动泊车");
        gobtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void innitData() {
        // Top padding equals the status bar height, so the header is drawn below the system status
        // bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        rpaHelper = RpaHelper.getInstance();
        // Pairs with unregisteRpa in onDestroy; every broadcast delivered here ends up in
        // rpaCallbacks via setRpaCallBack.
        rpaHelper.registerRpa(this, broadcastReceiver);
        tv_topTitle.setText("自动泊车");
        left_image.setOnClickListener(this);
        gobtn.setOnClickListener(this);
        // The vehicle image is loaded only when storage permission is granted and imgId is
        // non-null; otherwise bg keeps the layout's default image.
        String imgId = UserInfo.getCurrentVehicleInfo().getString("imgId");
        if (PermissonHelperUtil.checkReadWritePermission(this) && imgId != null) {
            Bitmap image = DisplayUtil.getImageFromExternalStorage(imgId, "Bluetooth_main.pngwm");
            bg.setImageBitmap(image);
        }
        // Only intents with this action reach mBleIntentBroadcastReceiver; the receiver is
        // unregistered and nulled in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBleIntentBroadcastReceiver,
                new IntentFilter("WM_BLE_NOTIFY_INTENT"));
        // The animation and the static connect_bg frame share animation_Iv; the static frame shows
        // until connectAnim.start() runs.
        connectAnim = AnimationsContainer.getInstance(R.array.blue_connect, 28, true).createProgressDialogAnim(animation_Iv);
        animation_Iv.setImageResource(R.mipmap.connect_bg);
        // Reads the same capacity property that startAutoPark compares against 50, here only for
        // logging.
        LogUtils.d("电量百分比=" + ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobtn:
                // The label set by onResume and by the BLE receiver for not-connected states
                // selects the connect path. Any other label, such as the start-parking text after
                // auth success, starts parking. The connecting label can't reach here because that
                // branch disables the button.
                if (gobtn.getText().equals("蓝牙连接")) {
                    // A null adapter means the device has no Bluetooth support, which is handled
                    // the same way as in onResume.
                    final BluetoothAdapter bluetoothAdapter = ((BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE)).getAdapter();
                    if (bluetoothAdapter == null) {
                        WMToast.showWMToast("当前手机不支持蓝牙");
                        BleHelper.BleLog("当前手机不支持蓝牙");
                    } else {
                        if (bluetoothAdapter.isEnabled()) {
                            // This waiting dialog is closed by mBleIntentBroadcastReceiver, which
                            // cancels it on every broadcast it receives.
                            MySimpleDialog.showSimpleDialog(RpaParkingStartActivity.this);
                            MainActivity.staticStartBleService();
                        } else {
                            BleHelper.BleLog("请打开系统蓝牙");
                            showOpenBlueDialog();
                        }
                    }
                } else {
                    startAutoPark();
                }
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer exists only if getCountDownTimer was called.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        // Nulling the field makes a repeated onDestroy skip the second unregister.
        if (mBleIntentBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleIntentBroadcastReceiver);
            mBleIntentBroadcastReceiver = null;
        }
        rpaHelper.unregisteRpa(this, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Each RPA broadcast is handed to RpaHelper.setRpaCallBack together with rpaCallbacks, which
     * dispatches it to the matching callback method below.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rpaHelper.setRpaCallBack(intent, rpaCallbacks);
        }
    };
    /**
     * onRpaPreCallback drives navigation; the other callbacks only log, and onRpaOutDirCallback is
     * empty.
     */
    private RpaCallbacks rpaCallbacks = new RpaCallbacks() {
        @Override
        public void onRpaPreCallback(RpaInfo rpaInfo) {
            LogUtils.d("返回RPA准备状态结果：" + rpaInfo.toString());
            // State mapping: 1 opens the direction screen and 2 opens circle parking with describe
            // "泊入". 4, 6 and 16 open RpaPrepareErrorActivity with a message; 8 and 11 to 14 show
            // the start-error dialog; 0, 3, 5, 7, 10 and 15 show the retry dialog. Any other code,
            // for example 9, matches no case and only closes the waiting dialog.
            switch (rpaInfo.RpaState) {
                case 0:
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 1:
                    parkMode = 1;

                    Intent intent = new Intent(RpaParkingStartActivity.this, RpaParkingDirectionActivity.class);
                    startActivity(intent);
                    // For states 1 and 2 this screen finishes, so Back skips it. The error-screen
                    // states 4, 6 and 16 keep it on the stack.
                    finish();
                    break;
                case 2:
                    parkMode = 2;
                    Intent intent1 = new Intent(RpaParkingStartActivity.this, RpaCircleParkingStartActivity.class);
                    intent1.putExtra("describe", "泊入");
                    startActivity(intent1);
                    finish();
                    break;
                case 3://暂不满足泊车条件，请稍后重试
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 4://请将车辆挂P档并置起手刹
                    Intent intent2 = new Intent(RpaParkingStartActivity.this, RpaPrepareErrorActivity.class);
                    intent2.putExtra("msg", "请将车辆挂P档并置起手刹");
                    startActivity(intent2);
                    break;
                case 5://暂不满足泊车条件，请稍后重试
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 6://请关闭车门，前机舱盖和后备箱
                    Intent intent3 = new Intent(RpaParkingStartActivity.this, RpaPrepareErrorActivity.class);
                    intent3.putExtra("msg", "请关闭车门，前机舱盖和后备箱");
                    startActivity(intent3);
                    break;
                case 7://暂不满足泊车条件，请稍后重试
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 8://泊车功能启动失败
                    showStartErrorDialog("泊车功能启动失败");
                    break;
                case 10: //暂不满足泊车条件，请稍后重试
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 11: //泊车功能启动失败
                    showStartErrorDialog("泊车功能启动失败");
                    break;
                case 12://泊车功能启动失败
                    showStartErrorDialog("泊车功能启动失败");
                    break;
                case 13://泊车功能启动失败
                    showStartErrorDialog("泊车功能启动失败");
                    break;
                case 14://泊车功能启动失败
                    showStartErrorDialog("泊车功能启动失败");
                    break;
                case 15://暂不满足泊车条件，请稍后重试
                    showDialog("暂不满足泊车条件，请稍后重试");
                    break;
                case 16://系统故障，无法自动泊车
                    Intent intent4 = new Intent(RpaParkingStartActivity.this, RpaPrepareErrorActivity.class);
                    intent4.putExtra("msg", "系统故障，无法自动泊车");
                    startActivity(intent4);
                    break;
            }
            // Runs after every state, matched or not, closing the waiting dialog that
            // startAutoPark opened.
            MySimpleDialog.cancelSimpleDialog();
        }

        @Override
        public void onRpaDirectionCallback(boolean b, String dir) {
            LogUtils.d("泊车方向:" + dir);
        }

        @Override
        public void onRpaParkingStatusCallback(int i, String s) {
            //监听泊车状态
            LogUtils.d("泊车状态：" + i + " " + s);
        }

        @Override
        public void onRpaBreakParkCallback(int i, String s) {
            LogUtils.d("不满足条件RPA泊车条件:" + i + " " + s);
        }

        @Override
        public void onRpaFaultCallback(RpaInfo rpaInfo) {
            //返回泊出系统故障
            LogUtils.d("返回泊出系统故障：" + rpaInfo.toString());
        }

        @Override
        public void onRpaTboxResCallback(int i, String s) {
            LogUtils.d(i + " " + s);
        }

        @Override
        public void onRpaOutDirCallback(int i) {
        }

        @Override
        public void onRpaCompleteCallback(int i, String s) {
            LogUtils.d("泊车完成");
        }
    };

    /**
     * Builds the timer at most once: 31000 ms total with a tick every 1000 ms, so ticks log
     * roughly 30 down to 0. Nothing here calls start.
     */
    public void getCountDownTimer() {
        if (null == myCountDownTimer) {
            //一共31000毫秒，每隔1000毫秒执行一次onTick()
            myCountDownTimer = new MyCountDownTimer(31 * 1000, 1000) {
                //重写onTick方法，实现定时器的动作
                @Override
                public void onTick(long millisUntilFinished) {
                    //millisUntilFinished为剩余的时间
                    LogUtils.d("定时器还有:" + millisUntilFinished / 1000);
                }

                //重写onFinish方法，实现计时器结束后的动作
                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");

                }
            };
        }
    }

    /**
     * Translates each BLE state string into button label, enabled flag, status text and animation.
     * These states are the only place the connecting/connected labels are set after onResume.
     */
    private BroadcastReceiver mBleIntentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to true; only the mtc_GETTING_KEY_ERR block below can make it false.
            boolean isEnableMTC = true;
            String bleState = intent.getStringExtra("WM_BLE_CONNECT_NOTIGY");
            String ble_UI_status = null;
            // Cancelled before the null check, so even an intent without a state extra closes the
            // waiting dialog.
            MySimpleDialog.cancelSimpleDialog();
            BleHelper.BleLog("HomeFragment>BroadcastReceiver():" + bleState);
            if (bleState == null) return;
            if (bleState.equals("WM_BLE_STATE_CONNETING")) {
                connectAnim.start();
                status_tv.setText("");
                gobtn.setEnabled(false);
                gobtn.setText("蓝牙连接中...");
                // Connect start in whole seconds; AUTH_SUCC subtracts it to report connection
                // duration.
                startConn = System.currentTimeMillis() / 1000;
                ble_UI_status = "车辆蓝牙正在连接...";
            } else if (bleState.equals("WM_BLE_CONNETED_FAILED")) {
                status_tv.setText("车辆不在蓝牙连接范围内");
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                animation_Iv.setImageResource(R.mipmap.connect_bg);
                connectAnim.stop();
                // Reports only this failure state; the not-connected and disconnected branches
                // update the UI without reporting.
                ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_FAIL(context);
                ble_UI_status = "车辆蓝牙连接失败";
            } else if (bleState.equals("WM_BLE_NOT_CONNETED")) {
                status_tv.setText("车辆不在蓝牙连接范围内");
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                animation_Iv.setImageResource(R.mipmap.connect_bg);
                connectAnim.stop();
                ble_UI_status = "车辆蓝牙未连接";
            } else if (bleState.equals("WM_BLE_DISSCONNETED")) {
                status_tv.setText("车辆不在蓝牙连接范围内");
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                animation_Iv.setImageResource(R.mipmap.connect_bg);
                connectAnim.stop();
                ble_UI_status = "车辆蓝牙未连接";
            } else if (bleState.equals("WM_BLE_AUTH_SUCC")) {
                status_tv.setText("");
                gobtn.setEnabled(true);
                gobtn.setText("启动自动泊车");
                connectAnim.stop();
                animation_Iv.setImageResource(R.mipmap.connect_bg);
                stopConn = System.currentTimeMillis() / 1000;
                // Example: connecting broadcast at second 1000 and auth success at 1004 report
                // "4". Without a prior connecting broadcast, startConn keeps its last value, 0 at
                // first.
                ThreatPerceptionHelper.getInstance().TP_BT_CONNECT_SUCC(context, "" + (stopConn - startConn));
                ble_UI_status = "车辆蓝牙已连接";
            } else if (bleState.equals("WM_BLE_AUTH_FAILED")) {
                // After an auth failure the button is enabled again and offers to connect.
                gobtn.setAlpha(1f);
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                connectAnim.stop();
                ble_UI_status = "蓝牙鉴权失败";
            } else if (bleState.equals("WM_BLE_DISSABLE")) {
                status_tv.setText("蓝牙未开启");
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                animation_Iv.setImageResource(R.mipmap.connect_bg);
                connectAnim.stop();
                // Besides resetting the UI, prompts the user to open system Bluetooth settings.
                showOpenBlueDialog();
                ble_UI_status = "蓝牙未开启";
            } else if (bleState.equals("WM_BLE_GETTING_KEY")) {
                // Only the log status changes; button, text and animation keep their previous
                // state.
                ble_UI_status = "车辆蓝牙钥匙获取中...";
            } else if (bleState.equals("mtc_GETTING_KEY_ERR")) {
                gobtn.setAlpha(1f);
                gobtn.setEnabled(true);
                gobtn.setText("蓝牙连接");
                connectAnim.stop();
                String tMsg = intent.getStringExtra("msg");
                BTErrotMsg = tMsg;
                BleHelper.BleLog("BLE_UI_tMsg:" + tMsg);
                // A key error whose message contains "token" clears all app data and sends the
                // user to the login page.
                if (tMsg != null && tMsg.contains("token")) {
                    AppDataHelper.clearAppData(RpaParkingStartActivity.this);
                    gotoLoginPage();
                }
                ble_UI_status = "车辆蓝牙钥匙不可用";

            }
            boolean isHasKey = BleHelper.hasKey();
            if (bleState.equals("mtc_GETTING_KEY_ERR")) {
                String tMsg = intent.getStringExtra("msg");
                // Both checks compare the message text with string resources, so they match only
                // those exact texts.
                boolean isOpenGpsMsg = context.getString(R.string.notOpenGpsService).equals(tMsg);
                boolean isGPSPermissionMsg = context.getString(R.string.locationPERMISSION).equals(tMsg);
                // False only when a key is stored and the message is neither the GPS-off nor the
                // location-permission text. Example: with a key and a "token" message it is false;
                // with the GPS-off message it stays true and a toast is shown.
                isEnableMTC = isHasKey && !isOpenGpsMsg && !isGPSPermissionMsg ? false : true;
                if (isOpenGpsMsg || isGPSPermissionMsg) {
                    WMToast.showWMToast(getString(R.string.notOpenGpsService));
                }
            }


            // For states not listed above, ble_UI_status is still null when logged.
            if (isEnableMTC) {
                BleHelper.BleLog("BLE UI显示状态:" + ble_UI_status);
                if (bleState.equals("WM_BLE_AUTH_SUCC")) {
                }
            }
        }
    };
    /**
     * Holds the last message from an mtc_GETTING_KEY_ERR broadcast.
     */
    private String BTErrotMsg;


    /**
     * Bluetooth-off layout, used by onResume: hides the timer row and bottom text and sets the
     * connect label so onClick takes the connect path.
     */
    private void setView() {
        status_tv.setText("蓝牙未开启");
        status_tv.setVisibility(View.VISIBLE);
        tiemLL.setVisibility(View.INVISIBLE);
        gobtn.setText("蓝牙连接");
        gobtn.setVisibility(View.VISIBLE);
        bottom_tv.setVisibility(View.INVISIBLE);
    }

    /**
     * Non-cancelable notice whose single acknowledge handler performs no extra action; the user
     * stays on this screen.
     */
    private void showDialog(String msg) {
        new CommonAlertDialog(getMyActivity()).builder()
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

    }

    /**
     * 蓝牙未开启提示框
     */
    private void showOpenBlueDialog() {
        // Opens system Bluetooth settings; onResume re-checks the adapter when the user returns.
        new CommonAlertDialog(getMyActivity()).builder()
                .setTitle("蓝牙未开启")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("去开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent lIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(lIntent);
                    }
                }).show();
    }

    /**
     * Offers two ways out after a failed start. One sends bleRpaExit with 0x01 and closes the
     * screen. The other opens RpaPowerDownActivity with empty msg and describe and isrpalocked
     * true, then finishes.
     */
    private void showStartErrorDialog(String msg) {
        new CommonAlertDialog(getMyActivity()).builder()
                .setTitle(msg)
                .setCancelable(false)
                .setNegativeButton("直接退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RpaHelper.getInstance().bleRpaExit((byte) 0x01);
                        finish();
                    }
                })
                .setPositiveButton("下电并锁车", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(RpaParkingStartActivity.this, RpaPowerDownActivity.class);
                        intent.putExtra("msg", "");
                        intent.putExtra("describe", "");
                        intent.putExtra("isrpalocked", true);
                        startActivity(intent);
                        finish();
                    }
                }).show();
    }

    /**
     * Whole-second timestamps set by the BLE receiver for the connect duration report.
     */
    private long startConn = 0;
    private long stopConn = 0;

    /**
     * 1.如果手机电量不高于50%，则点击启动提示"手机电量不足可能会导致泊车失败，请保持手机电量充足。"
     * 2.如果手机电量大于50%，则点击启动弹出rpa准备泊车的弹框
     */
    private void startAutoPark() {
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // Capacity is a percentage and the threshold is inclusive: 50 takes the reminder path, 51
        // sends the request directly.
        int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (battery <= 50) {//电量<=50%提示用户
            Set<String> historyPhoneNumSet = SharedPreferencesUtil.instance().getNotCommonAlert(RPA_START_BATTERY_TIP);
            // The reminder is skipped when the stored set contains the current user's history
            // phone number, so the choice is kept per account.
            if (historyPhoneNumSet != null && historyPhoneNumSet.contains(UserInfo.getHistoryPhoneNum(this))) {//本地有输入值，直接进入不提示弹框
                // All three paths show the RPA waiting dialog first and then request preparation;
                // the reply arrives through onRpaPreCallback, which cancels the dialog.
                MySimpleDialog.showRpaSimpleDialog(RpaParkingStartActivity.this);
                rpaHelper.rpaPreparationReq();
            } else {
                new CommonAlertDialog(getMyActivity()).builder()
                        .setTitle("电量提醒")
                        .setNoMoreReminder(RPA_START_BATTERY_TIP)
                        .setMsg("手机电量不足可能会导致泊车失败，请保持手机电量充足。")
                        .setCancelable(false)
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MySimpleDialog.showRpaSimpleDialog(RpaParkingStartActivity.this);
                                rpaHelper.rpaPreparationReq();
                            }
                        }).show();
            }
        } else {
            MySimpleDialog.showRpaSimpleDialog(RpaParkingStartActivity.this);
            rpaHelper.rpaPreparationReq();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen becomes visible, including on return from Bluetooth settings,
        // so the UI follows the current adapter and connection state.
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                setView();
            } else {
                // When Bluetooth is on but not connected, the BLE service is started
                // automatically. Its broadcasts then move the UI through the receiver's states.
                if (BleHelper.isConnectSucc()) {
                    bleConnectSuc();
                } else {
                    status_tv.setText("车辆不在蓝牙连接范围内");
                    gobtn.setEnabled(true);
                    gobtn.setVisibility(View.VISIBLE);
                    gobtn.setText("蓝牙连接");
                    MainActivity.staticStartBleService();
                }
            }
        } else {
            WMToast.showWMToast("当前手机不支持蓝牙");
            BleHelper.BleLog("当前手机不支持蓝牙");
        }
    }
}
