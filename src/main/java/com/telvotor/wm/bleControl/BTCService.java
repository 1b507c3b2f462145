/*
 * Keeps the phone's Bluetooth LE links to a vehicle telematics box (TBOX) and to a charge pile,
 * and turns link and vehicle events into in-app local broadcasts. startBleAtService checks
 * permission and the adapter, stores the session data here and in mManager, then connects to the
 * address saved for the current VIN or scans with a UUID built from the MAC. BTCManager reports
 * back through the BTCManagerCallbacks methods, which update bleState and mConnectSucc, write
 * vehicle fields into the CarStatusHelper cache and broadcast the result. A disconnect clears the
 * session data and may start a timed reconnect. The mIsScanningTBOX and mIsScanningCP flags decide
 * whether a stop call really stops a scan, and BTCBinder forwards control commands from bound
 * clients to mManager.
 */
package com.telvotor.wm.bleControl;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.NordicsemiBle.BleManager;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.telvotor.wm.chargepile.CPControlStatus;
import com.telvotor.wm.chargepile.ChargePileBLEManager;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The service is also the BTCManagerCallbacks target: createBleManager passes this instance to
 * BTCManager, so every connection, authentication and vehicle-state callback below runs on this
 * object.
 */
public class BTCService extends BleProfileService implements BTCManagerCallbacks {

    private static final String TAG = "BTCService";
    //连接状态通知
    public static final String KBLE_CONNECT_NOTIFY = "WM_BLE_CONNECT_NOTIGY";//连接状态改变
    public static final String KBLE_CONNETED_FAILED = "WM_BLE_CONNETED_FAILED";//连接失败 有转圈
    public static final String KBLE_DISSCONNETED = "WM_BLE_DISSCONNETED";//连接断开 无转圈
    public static final String KBLE_AUTH_FAILED = "WM_BLE_AUTH_FAILED";//鉴权失败
    public static final String KBLE_AUTH_SUCC = "WM_BLE_AUTH_SUCC";//鉴权 成功
    public static final String KBLE_NOT_CONNETED = "WM_BLE_NOT_CONNETED";//没有连接 无转圈
    public static final String KBLE_CONNETEDING = "WM_BLE_STATE_CONNETING";//没有连接 有转圈
    public static final String KBLE_DISSABLE = "WM_BLE_DISSABLE";//手机蓝牙开关未打开
    public static final String KBLE_GETTING_KEY = "WM_BLE_GETTING_KEY";//正在获取tbox所需库
    public static final String KBLE_GETTING_KEY_ERR = "mtc_GETTING_KEY_ERR";//获取tbox所需库失败
    //车辆状态通知
    public static final String KBLE_NOTIFY_INTENT = "WM_BLE_NOTIFY_INTENT";//连接状态通知的广播
    /**
     * The action sent by sentBlueToothCarState with no extras, so receivers have to read the
     * updated values back from the CarStatusHelper cache.
     */
    public static final String BT_UPDATE_CARSTATE = "bluetooth_car_state";//发送状态更新通知

    /**
     * Holds BluetoothGatt STATE_* values and is written only through setBleState.
     * startBleAtService reads it to choose between reporting the auth status, waiting, or
     * connecting and scanning.
     */
    public int bleState = BluetoothGatt.STATE_DISCONNECTED;

    /**
     * BLE管理
     */
    public BTCManager mManager;

    /**
     * onCreate always creates this helper. onServiceStarted creates another only when
     * BleHelper.weakInit returns null, and onDestroy drops the reference.
     */
    private BleHelper mBleHelper;

    /**
     * 连接是否将成功
     */
    private boolean mConnectSucc = false;

    /**
     * 蓝牙开关
     */
    private boolean mPowerON = false;

    /**
     * 最后关闭车厢的时间
     */
    private long mLastTrunkTime = 0;
    /**
     * Session data copied in by startBleAtService and cleared by resetData. mMac is the
     * 12-character TBOX MAC without separators, and a booking ID of 0 means no booking is held.
     */
    private String mMac;
    private int mBookingID;
    private String mStoreID;
    private String mTboxSn;
    private String mAuthKey;
    private String mCommandKey;
    /**
     * Watchdog created by autoReconnect and cancelled and nulled by timerCancel. Connecting or
     * authenticating also cancels it.
     */
    private Timer mTimer;

    /**
     * Set while a TBOX scan runs, and briefly before a direct connect. It is cleared on
     * STATE_CONNECTED, on errors, when a scan stops and in resetData. startBleAtService only
     * reports "not connected" while it is set.
     */
    public boolean mIsScanningTBOX = false;
    private boolean mIsScanningCP = false;
    /**
     * Counts watchdog ticks in autoReconnect, where 24 ticks stop the watchdog.
     * bleDidDisconnectDevice resets it to 0.
     */
    private long mTempIndex = 0;

    /**
     * Returned to bound clients by getBinder, and also used inside the service for the disconnect
     * calls.
     */
    private final BTCBinder mBinder = new BTCBinder();


    /**
     * onDeviceConnected fills one or the other, depending on whether the address matches
     * ChargePileBLEManager.chargePileMacAddr. The CP device is used for the error-133 retry and by
     * checkCPConnected.
     */
    private BluetoothDevice currentConnectedDeviceTBOX, currentConnectedDeviceCP;

    @Override
    protected BleManager<BTCManagerCallbacks> createBleManager() {
        // Keeps the manager in mManager so the rest of the service can call it, and hands this
        // service in as the callback sink.
        mManager = new BTCManager(this);
        return mManager;
    }

    @Override
    protected BTCBinder getBinder() {
        return mBinder;
    }

    @Override
    public void onServiceStarted() {
        // Creates the helper only when weakInit returns null, so an existing one is not replaced
        // before the base class starts.
        if (BleHelper.weakInit() == null) {
            mBleHelper = new BleHelper(this);
        }
        super.onServiceStarted();
        // Only with the auto-link setting on does the service go foreground with the scanning
        // notification.
        if (SharedPreferencesUtil.instance().getAutoLinkBlooth()) {
            createNotificationChannel();
        }
    }

    @Override
    protected void onServiceStop() {

    }

    @Override
    protected void onServiceRestart() {

    }

    @Override
    protected void onPowerOn() {
        mPowerON = true;
        // Without a key, turning Bluetooth on does nothing. With one, it broadcasts "not
        // connected" and asks BleHelper to restart the main BLE control flow.
        if (BleHelper.hasKey()) {//有钥匙才建立连接
            postNotifyWithKey(KBLE_NOT_CONNETED);
            BleHelper.startMainBleControl();
        }
    }

    @Override
    protected void onPowerOff() {
        // Forgets the saved TBOX address for the current VIN, so the next startBleAtService scans
        // again instead of connecting to a stored address.
        SharedPreferencesUtil.instance().saveBTMac(UserInfo.getCurrentVehicleVin(), null);
        mPowerON = false;
        // Clears the session before the auth flag. The status broadcast that follows depends on
        // whether a key exists, and without one an error message is posted instead.
        resetData();
        bleControlStatus(false);
        if (BleHelper.hasKey()) {//有钥匙才发通知
            postNotifyWithKey(KBLE_DISSABLE);
        } else {
            BleHelper.BleLog("CantGetKey_1");
            BleHelper.staticPostErrorMsg(getString(R.string.CantGetKey));
        }
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device)
    {
        // Marks the link as connecting. While bleState holds STATE_CONNECTING, startBleAtService
        // leaves the link alone.
        setBleState(BluetoothGatt.STATE_CONNECTING);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        super.onDeviceConnected(device);
        // The connecting (spinner) broadcast goes out only for a device whose address differs from
        // the charge-pile address as stored.
        if (!ChargePileBLEManager.chargePileMacAddr.equals(device.getAddress()))
            bluetoothConnecting();//蓝牙开始连接，转圈
        // STATE_CONNECTED also clears mIsScanningTBOX inside setBleState.
        setBleState(BluetoothGatt.STATE_CONNECTED);
        // Treats the device as the charge pile when its address equals the stored charge-pile
        // address, either as stored or with ':' removed. Any other device is recorded as the TBOX.
        if (ChargePileBLEManager.chargePileMacAddr != null &&
                (ChargePileBLEManager.chargePileMacAddr.replace(":", "").equals(device.getAddress()) ||
                        ChargePileBLEManager.chargePileMacAddr.equals(device.getAddress())))
            currentConnectedDeviceCP = device;
        else
            currentConnectedDeviceTBOX = device;
    }

    /**
     * Asks the manager for the TBOX link state and reports DISCONNECTED while no manager exists.
     */
    public int getConnectionStateTBOX() {
        if (mManager != null)
            return mManager.getConnectionStateTBOX();
        else
            return BluetoothGatt.STATE_DISCONNECTED;
    }

    private void checkIfBackgroundConnect()
    {
        // Only while the app is in the background, schedules a JPush local notification 1000 ms
        // from now telling the user the car's Bluetooth is connected.
        if (BaseApplication.getBackgroundState())
        {
            JPushLocalNotification localNotification = new JPushLocalNotification();
            localNotification.setBuilderId(0);// 通知样式
            localNotification.setContent("智行: 已连上车辆蓝牙");// 必填，通知内容
            localNotification.setBroadcastTime(System.currentTimeMillis() + 1000);// 发送到手机的时间
            localNotification.setNotificationId(100);// 通知的唯一ID值，如果为同一个值则通知栏只会显示一条
            JPushInterface.addLocalNotification(getApplicationContext(), localNotification); // 调用本地通知接口发送通知
        }
    }

    /**
     * The single writer of bleState. Reaching STATE_CONNECTED clears the TBOX scan flag, so a
     * later startBleAtService can scan again after this link drops.
     */
    private void setBleState(int aState) {
        bleState = aState;
        BleHelper.BleLog("setBleState:" + aState);
        if (aState == BluetoothGatt.STATE_CONNECTED) {
            mIsScanningTBOX = false;
        }
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        BleHelper.BleLog("onDeviceDisconnecting");
        // Clears the auth flag as soon as the link starts going down. bleControlStatus(false)
        // sends no broadcast.
        setBleState(BluetoothGatt.STATE_DISCONNECTING);
        bleControlStatus(false);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        // The state is set to DISCONNECTED first, and then bleDidDisconnectDevice clears the
        // session and decides whether to start autoReconnect.
        super.onDeviceDisconnected(device);
        setBleState(BluetoothGatt.STATE_DISCONNECTED);
        bleDidDisconnectDevice();
        /**
         * 蓝牙连接断开，置为false，退到后台就不用再弹通知栏了
         */
        bleControlStatus(false);
    }

    @Override
    public void onLinklossOccur(final BluetoothDevice device) {
        // A link loss only clears the auth flag here. The state change comes through the other
        // callbacks.
        super.onLinklossOccur(device);
        bleControlStatus(false);
    }

    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        // Any error clears the TBOX scan flag and the saved address, so the next start scans
        // instead of reconnecting to a stored address.
        mIsScanningTBOX = false;
        SharedPreferencesUtil.instance().saveBTMac(UserInfo.getCurrentVehicleVin(), null);
        // Only error code 133 is handled further. Every other code stops after the two lines
        // above.
        if (133 == errorCode) {
            BleHelper.BleLog("133_ERROR");
            // Runs the full disconnect path directly (state, session reset, possible
            // autoReconnect) and then reports "not connected".
            onDeviceDisconnected(device);
            bluetoothNotConnect();
            // When the failing device is the current charge pile, retries it after 1000 ms. The
            // flag is cleared first, so stopScanCP inside attemptChargePileDevice does not call
            // stopScan.
            if (currentConnectedDeviceCP != null && currentConnectedDeviceCP.getAddress().equals(device.getAddress()))
                getHandler().postDelayed(() -> {
                    mIsScanningCP = false;
                    BleHelper.BleLog("133 ERROR 正在重连 CP");
                    attemptChargePileDevice(device);
                }, 1000);
        }
    }

    /**
     * 蓝牙连接中
     */
    @Override
    public void bluetoothConnecting() {
        // Sends the KBLE_CONNETEDING status through postNotifyWithKey.
        postNotifyWithKey(KBLE_CONNETEDING);//本地广播
    }

    /**
     * 蓝牙未连接
     */
    @Override
    public void bluetoothNotConnect() {
        postNotifyWithKey(KBLE_NOT_CONNETED);
    }

    public boolean isConnectSucc() {
        return mConnectSucc;
    }

    public boolean isPowerON() {
        return mPowerON;
    }

    /**
     * @return tbox 服务uuid
     */
    private String getServiceUUID() {
        // Without a MAC there is no service UUID, and startScanTBOX then returns without scanning.
        if (mMac == null) {
            return null;
        }
        // The 12-character MAC becomes the last group of the UUID string, which UUID.fromString
        // needs in startScanTBOX. For example "001122AABBCC" gives the fixed prefix followed by
        // 001122AABBCC, 36 characters in all.
        return "6E400001-B5A3-F393-E0A9-" + mMac;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Always creates a helper here, while onServiceStarted creates one only when
        // BleHelper.weakInit returns null.
        mBleHelper = new BleHelper(this);//init
        BleHelper.BleLog("BTCService_onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops only the reference held by this service.
        mBleHelper = null;
    }

    /**
     * Builds the notification that startForeground needs. It is shown only when onServiceStarted
     * sees the auto-link setting on, and tapping it opens MainActivity.
     */
    private void createNotificationChannel() {
        BleHelper.BleLog("BTCService_createNotificationChannel");
        Notification.Builder mBuilder = new Notification.Builder(this);
        // Notification channels exist only from API 26, so older systems build the notification
        // without a channel ID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel;
            channel = new NotificationChannel("my_channel_01", "  ", NotificationManager.IMPORTANCE_LOW);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
            mBuilder.setChannelId("my_channel_01");
        }
        mBuilder.setDefaults(8);
        mBuilder.setContentText("蓝牙扫描功能已开启，打开蓝牙可自动连接您的车");
        mBuilder.setSmallIcon(R.drawable.status_l_log);
        Intent notificationIntent = new Intent(this, MainActivity.class);//启动MainActivity
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code 0.
        PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentItent);
        Notification notificatione = mBuilder.build();
        // Notification ID 1 is the one shown while the service runs in the foreground.
        startForeground(1, notificatione);
    }

    /**
     * 配置设备并尝试连接
     *
     * @param aMac          车辆蓝牙mac
     * @param aBookingID    预约id
     * @param aStoreId      store id
     * @param aAuthLibs     鉴权lib
     * @param aCommandLibs  控车lib
     * @param aCarIdCommand tbox sn
     */
    public synchronized void startBleAtService(final String aMac,
                                               final int aBookingID,
                                               final String aStoreId,
                                               final String aAuthLibs,
                                               final String aCommandLibs,
                                               final String aCarIdCommand) {
        // Calls are serialized on the service instance. Every early return below also clears both
        // scan flags, and all but the MAC-length and missing-manager returns cancel the reconnect
        // timer, so a later call can start again.
        BleHelper.BleLog("Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, scanning needs coarse location. Without it the user gets an error
            // message and nothing else runs.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                BleHelper.BleLog("位置权限未打开");
                BleHelper.BleLog(getString(R.string.locationPERMISSION));
                BleHelper.staticPostErrorMsg(getString(R.string.locationPERMISSION));
                timerCancel();
                mIsScanningTBOX = false;
                mIsScanningCP = false;
                return;
            }
        }
        final BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null) {
            // A disabled adapter is treated like turning Bluetooth off: onPowerOff clears the
            // saved address and the session and broadcasts KBLE_DISSABLE or a missing-key error.
            if (!(adapter.isEnabled())) {
                onPowerOff();
                BleHelper.BleLog("请打开系统蓝牙");
                timerCancel();
                mIsScanningTBOX = false;
                mIsScanningCP = false;
                return;
            }
        } else {
            WMToast.showWMToast("当前手机不支持蓝牙");
            BleHelper.BleLog("当前手机不支持蓝牙");
            timerCancel();
            mIsScanningTBOX = false;
            mIsScanningCP = false;
            return;
        }
        // A new MAC, booking or store means a different session, so the old data is dropped. For
        // example, a held booking 5 and an incoming booking 7 trigger resetData. Whenever a store
        // ID is already held, aStoreId must be non-null.
        if (mMac != null && !mMac.equals(aMac))
        {
            BleHelper.BleLog("数据不一致, 断开蓝牙, 重置数据");
            resetData();
        }
        else
        {
            if (mBookingID != 0 && mBookingID != aBookingID) {
                BleHelper.BleLog("数据不一致, 断开蓝牙, 重置数据");
                resetData();
            }
            if (mStoreID != null && !aStoreId.equals(mStoreID)) {
                BleHelper.BleLog("数据不一致, 断开蓝牙, 重置数据");
                resetData();
            }
        }

        // Every call that gets past the checks above first calls the binder's
        // disconnectNoCallBack, before bleState is read.
        mBinder.disconnectNoCallBack();
        if (aMac != null) {
            // A non-null MAC must be exactly 12 characters (no ':'), or nothing is stored. A null
            // MAC passes and later makes getServiceUUID return null.
            if (aMac.length() != 12) {
                BleHelper.BleLog("Mac 地址错误:" + aMac);
                mIsScanningTBOX = false;
                mIsScanningCP = false;
                return;
            }
        }
        //数据同步
        mMac = aMac;
        mBookingID = aBookingID;
        mStoreID = aStoreId;
        mTboxSn = aCarIdCommand;
        mAuthKey = aAuthLibs;
        mCommandKey = aCommandLibs;
        // The session data is already stored when this check returns, so a later call with a
        // manager present can use it.
        if (null == mManager) {
            BleHelper.BleLog("mManager=null");
            mIsScanningTBOX = false;
            mIsScanningCP = false;
            return;
        }
        int currentBleState = bleState;
        BleHelper.BleLog("蓝牙连接状态：" + currentBleState);

        BleHelper.BleLog("currentConnectedDeviceTBOX：" + (currentConnectedDeviceTBOX == null ? "null" : "!=null"));
        BleHelper.BleLog("currentConnectedDeviceTBOX.getAddress()：" + (currentConnectedDeviceTBOX == null ? "currentConnectedDeviceTBOX=null" : currentConnectedDeviceTBOX.getAddress()));

        BleHelper.BleLog("mIsScanningTBOX：" + mIsScanningTBOX);
        // STATE_CONNECTED only re-broadcasts the auth status and STATE_CONNECTING does nothing.
        // STATE_DISCONNECTED connects or scans, and STATE_DISCONNECTING falls through untouched.
        if (currentBleState == BluetoothGatt.STATE_CONNECTED) {
            bleConnectedDevice();//已经连接了, 通知鉴权状态
        } else if (currentBleState == BluetoothGatt.STATE_CONNECTING) {
            BleHelper.BleLog("BLE 正在连接, 不要打扰我....");
        } else {
            if (currentBleState == BluetoothGatt.STATE_DISCONNECTED) {
                // Gives the manager the current session, because a TBOX connection is attempted
                // only from this branch.
                mManager.setConnectData(mBookingID, mStoreID, mMac, aAuthLibs, aCommandLibs, aCarIdCommand);
                // While a scan is running, the user is only told "not connected" and no second
                // scan starts.
                if (mIsScanningTBOX) {
                    BleHelper.BleLog("已经在扫描了...");
                    bluetoothNotConnect();
                } else {
                    // The address saved per VIN by a previous scan result. Without one, the
                    // service scans with the MAC-based UUID filter. With one, it connects
                    // directly, but only in the foreground, and in the background nothing is
                    // attempted.
                    String bluetoothMac = SharedPreferencesUtil.instance().getBTMac(UserInfo.getCurrentVehicleVin());
                    if (bluetoothMac == null) {
                        BleHelper.BleLog("我要开始扫描了..." + bluetoothMac);
                        startScanTBOX();
                        bluetoothNotConnect();
                    } else {
                        if (!BaseApplication.getBackgroundState()) {
                            // Marks the attempt as running. stopScanTBOX inside
                            // attemptBluetoothDevice clears the flag again right away.
                            mIsScanningTBOX = true;
                            BleHelper.BleLog("我要开始连接了..." + bluetoothMac);
                            // The saved address was taken from a scan result's
                            // getDevice().getAddress(), so it is already in the format
                            // getRemoteDevice accepts.
                            attemptBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothMac));
                        }
                    }
                }
            }
        }
        // Runs after the connect or scan was started. With location services off and no proof yet
        // that scanning works without them (bleScanFlag, set by the scan callbacks), it stops both
        // scans and shows the GPS message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bleScanFlag = SharedPreferencesUtil.instance().getBleScanFlag();
            if (!isLocationEnable(this) && !bleScanFlag) {
                BleHelper.staticPostErrorMsg(getString(R.string.notOpenGpsService));
                stopScanTBOX();
                stopScanCP();
                mIsScanningTBOX = false;
                mIsScanningCP = false;
                return;
            }
        }
    }

    private void startScanTBOX() {
        // Restarts rather than stacks scans: a running TBOX scan is stopped before a new one
        // starts.
        BleHelper.BleLog("startScanTBOX" + mIsScanningTBOX);
        if (mIsScanningTBOX) {
            BleHelper.BleLog("startScan_已经在扫描了....");
            stopScanTBOX();
            mIsScanningTBOX = false;
        }
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // A 1000 ms report delay makes results arrive in batches through onBatchScanResults.
        // onScanResult is left empty.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false).build();
        final List<ScanFilter> filters = new ArrayList<>();
        String serviceUUID = getServiceUUID();
        // Without a MAC no filter can be built, so no scan starts.
        if (serviceUUID == null) {
            mIsScanningTBOX = false;
            return;
        }
        if (serviceUUID != null) {
            UUID uuid = UUID.fromString(serviceUUID);
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        }
        try {
            // The flag is set before startScan, so the stopScanTBOX in the catch really calls
            // stopScan. After a failure, BleHelper restarts the main control flow.
            mIsScanningTBOX = true;
            scanner.startScan(filters, settings, scanCallbackTBOX);
        } catch (Exception e) {
            e.printStackTrace();
            stopScanTBOX();
            mIsScanningTBOX = false;
            BleHelper.startMainBleControl();
            BleHelper.BleLog("startScan_已经在扫描了....Exception mIsScanningTBOX:" + mIsScanningTBOX + "--" + e.getMessage());
        }
    }

    /**
     * Receives the UUID-filtered TBOX scan. Because of the report delay, only the batch callback
     * does any work.
     */
    private ScanCallback scanCallbackTBOX = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Empty batches are ignored.
            if (results.size() > 0) {
                // Results arrived with location services off, so the flag is recorded and
                // startBleAtService stops halting scans for disabled location.
                if (!isLocationEnable(getApplicationContext())) {//防崩溃
                    SharedPreferencesUtil.instance().setBleScanFlag(true);
                }
                // Each result's address is saved for the current VIN before the connect attempt.
                // attemptBluetoothDevice always returns true, so only the first result in the
                // batch is saved and tried.
                for (ScanResult result : results) {
                    //保存蓝牙的mac
                    SharedPreferencesUtil.instance().saveBTMac(UserInfo.getCurrentVehicleVin(), result.getDevice().getAddress());
                    boolean isFirstTime = attemptBluetoothDevice(result.getDevice());
                    if (isFirstTime)//连接中
                        break;
                }
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // After a failed scan, the flag is cleared, the link dropped, and the main control
            // flow retried 1000 ms later. All of this happens only when a handler exists.
            mIsScanningTBOX = false;
            if (getHandler() != null) {
                mBinder.disconnectNoCallBack();
                getHandler().postDelayed(() -> BleHelper.startMainBleControl(), 1000);
            }
        }
    };

    /**
     * 连接设备
     *
     * @param device
     * @return
     */
    private boolean attemptBluetoothDevice(BluetoothDevice device) {
        // Always returns true, which ends the batch loop after one device. The scan is stopped
        // first in both paths.
        LogUtils.d("attemptBluetoothDevice" + device);
        stopScanTBOX();
        // If the session was cleared in the meantime (for example by resetData), the link is
        // dropped through dissConnectBLE with caller tag 2 instead of connecting.
        if (getServiceUUID() == null) {
            mBinder.dissConnectBLE(2);
            return true;
        }
        // The reconnect watchdog is cancelled only once a device is about to be connected.
        timerCancel();//发现车后才停止计数器
        connectTboxDevice(device);
        return true;
    }

    private void stopScanTBOX() {
        // Calls stopScan only while the flag says a TBOX scan runs, so repeated calls do nothing.
        // Exceptions are only logged.
        BleHelper.BleLog("stopScanTBOX : " + mIsScanningTBOX);
        try {
            if (mIsScanningTBOX) {
                BluetoothLeScannerCompat.getScanner().stopScan(scanCallbackTBOX);
                mIsScanningTBOX = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleHelper.BleLog("stopScanTBOX : " + e.toString());
        }
    }

    /**
     * Does nothing when no timer exists, so it can be called before every start or stop.
     */
    private void timerCancel() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 自动重连当前的设备
     */
    private void autoReconnect() {
        // The timer only watches for stop conditions. The reconnect itself is the
        // startMainBleControl call, because bleDidDisconnectDevice has just cleared the session
        // data.
        timerCancel();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        BleHelper.BleLog("start_autoReconnect");
        BleHelper.startMainBleControl();
        if (null != mTimer) {
            // Runs on the Timer thread, first after 3 s and then every 5 s. It stops on a missing
            // key, on the app being in the background with auto-link off, or after 24 ticks.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean isStop = false;
                    boolean isHasKey = BleHelper.hasKey();//判断是否有钥匙没有钥匙就不连接
                    if (!isHasKey) {
                        isStop = true;
                        BleHelper.BleLog("么有蓝牙钥匙了. 停止后台连接");
                    }
                    boolean isBleScan = SharedPreferencesUtil.instance().getAutoLinkBlooth();
                    boolean isInBg = BaseApplication.getBackgroundState();
                    if (!isBleScan && isInBg) {
                        isStop = true;
                    }
                    mTempIndex++;
                    // The 24th tick falls at 3 + 23 × 5 = 118 s, so scanning stops about two
                    // minutes after the disconnect. The counter resets to 0 for the next round.
                    if (mTempIndex >= 24) {
                        mTempIndex = 0;
                        isStop = true;
                    }
                    if (isStop) {
                        // Stopping cancels the watchdog and any TBOX scan. It does not drop a link
                        // that is already connecting.
                        timerCancel();
                        stopScanTBOX();
                        BleHelper.BleLog("后台停止扫描");
                    }
                }
            }, 3000, 5000);//3秒后执行，每5秒执行一次
        }
    }

    /**
     * 蓝牙已连接，通知鉴权状态
     */
    @Override
    public void bleConnectedDevice() {
        // An authenticated link reports KBLE_AUTH_SUCC. A link that is only connected reports
        // KBLE_CONNETEDING, the status the UI also uses while connecting.
        if (mConnectSucc) {
            postNotifyWithKey(KBLE_AUTH_SUCC);
            BleHelper.BleLog("BLE 鉴权已经成功, 可以正常使用蓝牙");
        } else {
            postNotifyWithKey(KBLE_CONNETEDING);
            BleHelper.BleLog("BLE 蓝牙连接成功, 鉴权中...");
        }
    }

    /**
     * 蓝牙断开连接
     */
    @Override
    public void bleDidDisconnectDevice() {
        //断开连接
        bleControlStatus(false);
        BleHelper.BleLog("蓝牙连接断开");
        mTempIndex = 0;//重置为0
        resetData();
        boolean isHasKey = BleHelper.hasKey();//判断是否有钥匙没有就不连接
        if (isHasKey) {
            postNotifyWithKey(KBLE_DISSCONNETED);//本地广播
            if (!mPowerON) {
                BleHelper.BleLog("蓝牙开关没有打开, 不长连");
                return;
            }
            boolean isBleScan = SharedPreferencesUtil.instance().getAutoLinkBlooth();
            boolean isInBg = BaseApplication.getBackgroundState();
            BleHelper.BleLog("蓝牙断开，" + (isBleScan ? "后台自动连接开启" : "后台自动连接关闭") + "--" + (isInBg ? "在后台" : "在前台"));
            // Reconnects when auto-link is on or the app is in the foreground. For example,
            // background with auto-link off only logs.
            if (isBleScan || !isInBg) {
                autoReconnect();
            } else {
                BleHelper.BleLog("不在前台运行, 或者没有开启后台连接");
            }
        } else {
            BleHelper.BleLog("CantGetKey_2");
            BleHelper.BleLog("钥匙为空, 不进行后台连接");
            BleHelper.staticPostErrorMsg(getString(R.string.CantGetKey));
        }
    }

    /**
     * 蓝牙断开原因
     */
    @Override
    public void bleDisConnectReason(int aCode, int aBookingId) {
        // The code is turned only into a log text. Codes 1 to 6 also call
        // BleHelper.staticAntiScanning with the booking ID and 2, while 7 and unknown codes only
        // log.
        BleHelper.BleLog("bleDisConnectReason:aCode=" + aCode);
        BleHelper.BleLog("bleDisConnectReason:aBookingid=" + aBookingId);
        String reason;
        switch (aCode) {
            case 1:
                reason = "二级鉴权失败";
                break;
            case 2:
                reason = "三级鉴权失败";
                break;
            case 3:
                reason = "蓝牙钥匙过期";
                break;
            case 4:
                reason = "蓝牙钥匙无效";
                break;
            case 5:
                reason = "蓝牙钥匙不存在";
                break;
            case 6:
                reason = "Anting 次数超过5次";
                break;
            case 7:
                reason = "0x07 未知错误";
                break;
            default:
                reason = "未知错误码:" + aCode;
        }
        BleHelper.BleLog(reason);
        if (aCode == 1 || aCode == 2 || aCode == 3 || aCode == 4 || aCode == 5 || aCode == 6) {
            BleHelper.staticAntiScanning(aBookingId, 2);
        }
    }

    /**
     * 蓝牙连接失败
     */
    @Override
    public void bleFailToConnectDevice() {
        // Clears the auth flag and broadcasts the connection-failed status.
        bleControlStatus(false);
        BleHelper.BleLog("蓝牙连接失败");
        postNotifyWithKey(KBLE_CONNETED_FAILED);
    }

    /**
     * 收到终端回执
     */
    @Override
    public void bleControlResponseCode(final int aCode, final int aCarState) {
        // A negative vehicle state ends the handling before any metric, toast or broadcast.
        if (aCarState < 0) {
            BleHelper.BleLog("指令超时或伪造");
            return;
        }
        // This default text stays for codes 0x0D and 0x11, whose cases set no message of their
        // own.
        String errMsg = "车辆动力模式已开启，车控功能无法使用";
        switch (aCode) {
            case 0X0:
                // Reports the elapsed seconds since BTCManager.btControlStart. For example, a
                // start of 1000 s and now 1003 s give "3".
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_SUCC(getApplicationContext(), "" + ((System.currentTimeMillis() / 1000) - BTCManager.btControlStart));
                errMsg = "执行成功";
                break;
            case 0X1:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
                break;
            case 0X02:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "距离受限，蓝牙车控功能无法使用";
                break;
            case 0X03:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
                break;
            case 0X04:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "正在执行其他车控指令";
                break;
            case 0X05:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "请求超时，请稍后重试";
                break;
            case 0X06:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
                break;
            case 0X07:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
                break;
            case 0X08:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车辆行驶中，车控功能无法使用";
                break;
            case 0X09:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车门开，车控功能无法使用";
                break;
            case 0X0a:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车辆网络异常，请稍后重试";
                break;
            case 0X0b:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车内刹车被踩下，车控功能无法使用";
                break;
            case 0X0c:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车辆未处于设防状态，车控功能无法使用";
                break;
            case 0X0d:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                break;
            case 0X0e:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
                break;
            // 0x0F is the only code besides 0 that records no failure. It still shows its toast,
            // because only code 0 skips the toast.
            case 0X0F:
                errMsg = "正在执行中，请稍等";
                break;
            case 0X10:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "车辆电量低，车控功能无法使用";
                break;
            case 0X11:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                break;
            default:
                ThreatPerceptionHelper.getInstance().TP_BT_CONTROL_FAIL(getApplicationContext());
                errMsg = "执行失败，请稍后重试";
        }
        // Success is not shown as a toast. Every other code shows the message chosen above.
        if (aCode != 0) {
            WMToast.showWMToast(errMsg);
        }
        BleHelper.BleLog("==========" + errMsg + "==========");
        if (aCode == 0) {
            // After a success, vehicle state 0 or 1 triggers the flash-light broadcast. State 2
            // triggers the first-use tip broadcast unless MainActivity.dialogSp has "isShow"
            // false, and a failure to read it (for example a null dialogSp) is caught.
            if (aCarState == 0 || aCarState == 1) {
                Intent mIntent = new Intent("flash_light_bt_action");
                LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
            } else if (aCarState == 2) {
                try {
                    SharedPreferences sp = MainActivity.dialogSp;
                    boolean isShow = sp.getBoolean("isShow", true);
                    if (isShow) {
                        Intent mIntent = new Intent("FirstBleClickTips");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 车门状态更新
     */
    @Override
    public void BLEVehicleDoorStatus(BTCManagerCallbacks.BLEVehicleDoorState aState) {
        //门锁 0 解锁 1 闭锁
        if (aState.doorLockStatus7) {
            // Each setter looks the current vehicle's status up again through CarStatusHelper.
            // doorLockStatus7 true stores doorLock 0, false stores 1, and the valid flag is set
            // either way.
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDoorLock(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDoorLockValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDoorLock(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDoorLockValid(true);
        }
        if (aState.trunkClosed5) {
            // The encodings are opposite: trunkClosed5 true stores trunkLock 0 but trunk 1.
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkLock(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkLockValid(true);

            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunk(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkLock(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkLockValid(true);

            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunk(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setTrunkValid(true);
        }

        //主驾门
        if (aState.leftFrontDoorClosed4) {
            // A closed flag stores 1 and an open one stores 0, and the valid flag is always set.
            // The other doors below follow the same rule.
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDriverDoor(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDriverDoorValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDriverDoor(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setDriverDoorValid(true);
        }

        //副驾驶门
        if (aState.rightFrontDoorClosed3) {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setPassengerDoor(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setPassengerDoorValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setPassengerDoor(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setPassengerDoorValid(true);
        }

        //左后门
        if (aState.leftRearDoorClosed2) {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setLeftRearDoor(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setLeftRearDoorValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setLeftRearDoor(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setLeftRearDoorValid(true);
        }

        //右后门
        if (aState.rightRearDoorClosed1) {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setRightRearDoor(1);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setRightRearDoorValid(true);
        } else {
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setRightRearDoor(0);
            CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin()).getStatus().setRightRearDoorValid(true);
        }
        // One broadcast after all fields are written, so receivers see the whole frame at once.
        sentBlueToothCarState(getApplicationContext());
    }

    /**
     * 车辆状态更新
     */
    @Override
    public void BLEVehicleStatus(BTCManagerCallbacks.BLEVehicleState aState) {
        if (aState.tboxPowerStatus2) {
            return;
        }
    }

    @Override
    public void BLEVehicleStateNew_12(final BTCManagerCallbacks.BLEVehicleStateNew_12 aState) {
        BleHelper.BleLog("tbox 状态查询结果:" + 1 + " 长度 + " + 1 + "msgid 0x12  aBytes：" + aState.toString());
        // Frames with the reserved bit set are ignored.
        if (aState.StatusMask0_Bit3Reserved == 1) {
            return;
        }
        // Writes go into the cached status object itself, so other readers of CarStatusHelper see
        // them.
        CarStatus cached = CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin());
        // Without a status of the current vehicle yet, cached or stored, the frame is dropped.
        if (cached == null || cached.getStatus() == null) {
            return;
        }
        CarStatus.Status carStatus = cached.getStatus();
        // Inverted like the door frame above: a lock status of 1 stores doorLock 0.
        carStatus.setDoorLock(aState.StatusMask1_DoorLockStatus == 1 ? 0 : 1);
        carStatus.setDoorLockValid(true);

        // The trunk-closed bit drives two fields: 1 stores trunkLock 0 while setTrunk gets the raw
        // 1.
        carStatus.setTrunkLock(aState.StatusMask1_TrunkClosed == 1 ? 0 : 1);
        carStatus.setTrunkLockValid(true);
        carStatus.setTrunk(aState.StatusMask1_TrunkClosed);//后备箱
        // The doors and the body signals below are copied unchanged.
        carStatus.setDriverDoor(aState.StatusMask1_LeftFrontDoorClosed);//主驾驶
        carStatus.setDriverDoorValid(true);
        carStatus.setPassengerDoor(aState.StatusMask1_RightFrontDoorClosed);//副驾驶
        carStatus.setPassengerDoorValid(true);
        carStatus.setLeftRearDoor(aState.StatusMask1_LeftRearDoorClosed);//左后门
        carStatus.setLeftRearDoorValid(true);
        carStatus.setRightRearDoor(aState.StatusMask1_RightRearDoorClosed);//右后门
        carStatus.setRightRearDoorValid(true);
        carStatus.setBeamLight(aState.StatusMask4_BCM_LowBeamSta);
        carStatus.setBeamLightValid(true);
        carStatus.setBonnet(aState.StatusMask4_BCM_AjarSta_Hood);//盖板
        carStatus.setBonnetValid(true);
        carStatus.setFragrance(aState.StatusMask4_AC_FragranceWorkSta);//香氛
        carStatus.setFragranceValid(true);
        carStatus.setRpaPower(aState.StatusMask4_RPA_PowStat);
        carStatus.setRpaPowerValid(true);
        carStatus.setLocalPower(aState.StatusMask4_Local_PowStat);
        carStatus.setLocalPowerValid(true);
        carStatus.setAnion(aState.StatusMask4_AC_IONWorkSta);
        carStatus.setAnionValid(true);
        carStatus.setAc(aState.StatusMask3_AirConditionStatus);
        carStatus.setAcValid(true);
        carStatus.setChargingGun(aState.StatusMask3_GunStatus);
        carStatus.setChargingGunValid(true);
        carStatus.setCharger(aState.StatusMask3_ChargingStatus);
        carStatus.setChargerValid(true);
        // The sunroof position code becomes a percentage: 0 → 0, 1 → 50, 3 → 5, and any other code
        // (2 included) → 100.
        if (aState.StatusMask3_SrPosition == 0) {
            carStatus.setSunroof(0);
        } else if (aState.StatusMask3_SrPosition == 1) {
            carStatus.setSunroof(50);
        } else if (aState.StatusMask3_SrPosition == 3) {
            carStatus.setSunroof(5);
        } else {
            carStatus.setSunroof(100);
        }
        carStatus.setSunroofValid(true);
        //0:关闭	1:开启	2:超开
        if (aState.StatusMask2_BCM_Drv_wdw_Opend == 0) {
            carStatus.setDriverWindow(0);
        } else if (aState.StatusMask2_BCM_Drv_wdw_Opend == 2) {
            carStatus.setDriverWindow(100);
        } else {
            carStatus.setDriverWindow(50);
        }
        carStatus.setDriverWindowValid(true);
        if (aState.StatusMask2_BCM_Pas_wdw_Opend == 0) {
            carStatus.setPassengerWindow(0);
        } else if (aState.StatusMask2_BCM_Pas_wdw_Opend == 2) {
            carStatus.setPassengerWindow(100);
        } else {
            carStatus.setPassengerWindow(50);
        }
        carStatus.setPassengerWindowValid(true);
        if (aState.StatusMask2_BCM_RL_wdw_Opend == 0) {
            carStatus.setLeftRearWindow(0);
        } else if (aState.StatusMask2_BCM_RL_wdw_Opend == 2) {
            carStatus.setLeftRearWindow(100);
        } else {
            carStatus.setLeftRearWindow(50);
        }
        carStatus.setLeftRearWindowValid(true);
        if (aState.StatusMask2_BCM_RR_wdw_Opend == 0) {
            carStatus.setRightRearWindow(0);
        } else if (aState.StatusMask2_BCM_RR_wdw_Opend == 2) {
            carStatus.setRightRearWindow(100);
        } else {
            carStatus.setRightRearWindow(50);
        }
        carStatus.setRightRearWindowValid(true);
        // Only the value 1 clears the low-power flag. Any other value sets it.
        if (aState.StatusMask0_Soc15CtrlAllowed == 1) {
            carStatus.setPowerLessThan15(false);
        } else {
            carStatus.setPowerLessThan15(true);
        }
        // Stamps the time before broadcasting, so receivers can tell how fresh the values are.
        carStatus.setUpdateTime(System.currentTimeMillis());
        sentBlueToothCarState(getApplicationContext());
    }

    @Override
    public void BLEVehicleStateNew_13(final BTCManagerCallbacks.BLEVehicleStateNew_13 aState) {
        BleHelper.BleLog("tbox 状态查询结果:" + 1 + " 长度 + " + 1 + "msgid 0x13  aBytes：" + aState.toString());
        // soc>1000 不做处理
        if (aState.StatusMask1_Soc > 1000) {
            return;
        }
        CarStatus cached = CarStatusHelper.getInstance().getCarStatus(getApplicationContext(), UserInfo.getCurrentVehicleVin());
        // Without a status of the current vehicle yet, cached or stored, the frame is dropped.
        if (cached == null || cached.getStatus() == null) {
            return;
        }
        CarStatus.Status carStatus = cached.getStatus();
        // Halves the raw value and subtracts 40. For example, a raw 130 gives 130 / 2 − 40 = 25.
        carStatus.setInsideTemp((aState.StatusMask0_InsideTemp / 2) - 40.0F);//车内温度
        carStatus.setInsideTempValid(true);
        // Divides by 10 and rounds up. For example, a raw 12345 gives 1234.5, stored as 1235.
        carStatus.setOdometer((int) Math.ceil((double) aState.StatusMask0_Odometer / 10));
        carStatus.setOdometerValid(true);
        carStatus.setDrivingRange(aState.StatusMask1_DrivingRange);
        carStatus.setDrivingRangeValid(true);
        //电量
        int isCharger = carStatus.getCharger();
        carStatus.isChargerValid();
        LogUtils.d("isCharger=" + isCharger);
        // Bands while charging: 0 → 0, 1–12 → 10, 993 and above → 1000. Otherwise the band for i
        // covers 13 + (i−2)×10 to 22 + (i−2)×10 and maps to i×10. For example, a raw 500 lies in
        // 493–502 (i = 50) and gives 500. The last band, 983–992, gives 990.
        if (isCharger != 0) {//充电中
            if (aState.StatusMask1_Soc == 0) {
                carStatus.setSoc(0);
            } else if (aState.StatusMask1_Soc >= 1 && aState.StatusMask1_Soc <= 12) {
                carStatus.setSoc(10);
            } else if (aState.StatusMask1_Soc >= 993 && aState.StatusMask1_Soc <= 1001) {
                carStatus.setSoc(1000);
            } else {
                LogUtils.d("aState.StatusMask1_Soc=" + aState.StatusMask1_Soc);
                for (int i = 2; i <= 99; i++) {
                    int min_soc = 13 + (i - 2) * 10;
                    int max_soc = 22 + (i - 2) * 10;
                    LogUtils.d("(" + i + ")[" + min_soc + "," + max_soc + "]");
                    if (aState.StatusMask1_Soc >= min_soc && aState.StatusMask1_Soc <= max_soc) {
                        carStatus.setSoc(i * 10);
                        break;
                    }
                }
            }
        } else {//未充电
            // Bands when not charging are shifted down by 5: 1–7 → 10, 988–1000 → 1000, and the
            // band for i covers 8 + (i−2)×10 to 17 + (i−2)×10. For example, a raw 500 lies in
            // 498–507 (i = 51) and gives 510, not the 500 it gives while charging.
            if (aState.StatusMask1_Soc == 0) {
                carStatus.setSoc(0);
            } else if (aState.StatusMask1_Soc >= 1 && aState.StatusMask1_Soc <= 7) {
                carStatus.setSoc(10);
            } else if (aState.StatusMask1_Soc >= 988 && aState.StatusMask1_Soc <= 1000) {
                carStatus.setSoc(1000);
            } else {
                LogUtils.d("aState.StatusMask1_Soc=" + aState.StatusMask1_Soc);
                for (int i = 2; i <= 99; i++) {
                    int min_soc = 8 + (i - 2) * 10;
                    int max_soc = 17 + (i - 2) * 10;
                    LogUtils.d("(" + i + ")[" + min_soc + "," + max_soc + "]");
                    if (aState.StatusMask1_Soc >= min_soc && aState.StatusMask1_Soc <= max_soc) {
                        carStatus.setSoc(i * 10);
                        break;
                    }
                }
            }
        }

        // The remaining values are marked valid in every branch, and one broadcast follows.
        carStatus.setSocValid(true);
        carStatus.setChargingCountdown(aState.StatusMask1_ChargingCountdown);
        carStatus.setChargingCountdownValid(true);
        carStatus.setUpdateTime(System.currentTimeMillis());

        sentBlueToothCarState(getApplicationContext());
    }

    /**
     * BLE 向终端返回控车指令数据传输状态
     *
     * @param aConnected 是否已经连接
     */
    @Override
    public void bleControlStatus(final boolean aConnected) {
        // Only true has side effects: it broadcasts KBLE_AUTH_SUCC, stops the reconnect watchdog
        // and sends the background notification. False only clears the flag.
        mConnectSucc = aConnected;
        //反馈
        if (aConnected) {
            postNotifyWithKey(KBLE_AUTH_SUCC);
            timerCancel();
            checkIfBackgroundConnect();//检测是否是在后台连接蓝牙
        }
    }

    private void postNotifyWithKey(final String aKey) {
        // Sends the status through LocalBroadcastManager, so only receivers inside the app get it.
        BleHelper.BleLog("postNotifyWithKey: " + aKey);
        Intent mIntent = new Intent(KBLE_NOTIFY_INTENT);
        mIntent.putExtra(KBLE_CONNECT_NOTIFY, aKey);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

    /**
     * 清除已经登录的托管值
     */
    private void resetData() {
        BleHelper.BleLog("resetData");
        // Clears the manager's copy first. Any caller must run after createBleManager.
        mManager.setConnectData(0, null, null, null, null, null);
        // With Bluetooth off, the timer and scans are left alone, but the flags below are cleared
        // either way.
        if (mPowerON) {
            timerCancel();
            stopScanTBOX();
            stopScanCP();
        }
        mMac = null;
        mBookingID = 0;
        mStoreID = null;
        mTboxSn = null;
        mAuthKey = null;
        mCommandKey = null;
        mIsScanningTBOX = false;
        mIsScanningCP = false;
        mConnectSucc = false;
    }

    private void sentBlueToothCarState(Context context) {
        // The broadcast carries no data. Receivers read the updated status from CarStatusHelper.
        Intent mIntent = new Intent(BT_UPDATE_CARSTATE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
    }

    /**
     * Sends a car-control result under "car_control_bc_action" with the device, success flag and
     * message as extras.
     */
    private void sentCarControlBC(Context context, String device, boolean isSucc, String msg) {
        Intent mIntent = new Intent("car_control_bc_action");
        mIntent.putExtra("device", device);
        mIntent.putExtra("isSucc", isSucc);
        mIntent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
    }

    /**
     * The object bound clients get back. Each command forwards to mManager, and dissConnectBLE
     * also clears the session.
     */
    public class BTCBinder extends LocalBinder implements BTCInterface {

        @Override
        public void findTheCar() {
            // Reads the whistle preference on every call, so a changed setting applies to the next
            // find-car command.
            int isWhistle = SharedPreferencesUtil.instance().getisWhistle();
            mManager.findCarWithAlarm(isWhistle);
        }

        @Override
        public void unlockTheDoor() {
            mManager.unlockTheDoor();
        }

        @Override
        public void lockTheDoor() {
            mManager.lockTheDoor();
        }

        @Override
        public void unlockTheTrunk() {
            mManager.unlockTheTrunk();
        }

        @Override
        public void lockTheTrunk() {
            mManager.lockTheTrunk();
        }

        @Override
        public void checkStatus() {
            mManager.checkStatus();
        }

        @Override
        public void firstCheck() {
            mManager.firstCheckAction();
        }

        @Override
        public void dissConnectBLE(int whoInvoke) {
            // whoInvoke is only logged. The session is cleared before the link is dropped.
            BleHelper.BleLog("dissConnectBLE-->whoInvoke=" + whoInvoke);
            resetData();
            disconnect();
        }

    }

    /**
     * 判断充电桩是否已连接
     *
     * @param aDevice
     * @return
     */
    public boolean checkCPConnected(String aDevice) {
            // True only when the manager reports the CP link connected, a CP device is recorded,
            // and its address matches aDevice with or without ':'. Any exception gives false.
            try {
                return mManager.getConnectionStateCP() == BluetoothGatt.STATE_CONNECTED &&
                        currentConnectedDeviceCP != null &&
                        (currentConnectedDeviceCP.getAddress().replace(":", "").equals(aDevice) ||
                                currentConnectedDeviceCP.getAddress().equals(aDevice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;

    }

    /**
     * 第一次 鉴权
     *
     * @param aSuccess {@code true}: has authorized, otherwise {@code false}
     * @param aCode    错误码
     */
    @Override
    public void firstAuthorized(boolean aSuccess, int aCode) {
        // A failed first authentication passes the error code and 1 to staticAntiScanning.
        // bleDisConnectReason passes a booking ID and 2 instead.
        if (!aSuccess) {
            BleHelper.staticAntiScanning(aCode, 1);
        }
    }

    /**
     * 第二次3级鉴权
     */
    @Override
    public void secondAuthChallenge(boolean aSuccess, int aCode) {
        // Only failure is reported, as KBLE_AUTH_FAILED. Success sends nothing.
        if (!aSuccess) {
            postNotifyWithKey(KBLE_AUTH_FAILED);
        }
    }

    /**
     * 重新发起一级鉴权
     */
    public void reChallenge() {
        // Re-running the first authentication is allowed only after authentication has succeeded.
        if (!mConnectSucc) {
            BleHelper.BleLog("BLE 还没连接成功呢");
            return;
        }
        BleHelper.BleLog("唤起发起一级鉴权");
        mBinder.firstCheck();
    }

    /**
     * dataAuthFail集合接口
     */
    @Override
    public void dataAuthFail() {
        // Runs the normal disconnect path (which may post KBLE_DISSCONNETED and start
        // autoReconnect) and posts KBLE_AUTH_FAILED last, so receivers end on the auth-failure
        // status.
        setBleState(BluetoothGatt.STATE_DISCONNECTED);
        bleDidDisconnectDevice();
        bleControlStatus(false);
        postNotifyWithKey(KBLE_AUTH_FAILED);
    }

    public void stopService() {
        // Stops this service through stopSelf.
        stopSelf();
    }

    public void stopHAVPPress() {
        // Forwards the stop command to the manager.
        mManager.stopHAVPPress();
    }

    /*******************************充电桩********************************************/

    private boolean isLocationEnable(final Context context) {
        // True when either the network or the GPS location provider is enabled.
        final LocationManager lm = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        final boolean isNetWorkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        final boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isNetWorkEnabled || isGpsEnabled;
    }

    public void disconnectChargePile() {
        // mBinder is final and set at construction. This calls the base binder's disconnect.
        if (mBinder != null) {
            mBinder.disconnect();//断开连接
        }
    }

    private void startScanCP() {
        // Reports "scanning" before the scan starts. An already running CP scan is stopped and
        // restarted.
        ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_SCANNING);
        if (mIsScanningCP) {
            BleHelper.BleLog("startScan_已经在扫描了....");
            stopScanCP();
            mIsScanningCP = false;
        }
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false).build();
        final List<ScanFilter> filters = new ArrayList<>();
        // Filters on the exact charge-pile address as stored in ChargePileBLEManager.
        filters.add(new ScanFilter.Builder().setDeviceAddress(ChargePileBLEManager.chargePileMacAddr).build());
        try {
            // Here the flag is set only after startScan returns, so stopScanCP in the catch finds
            // it false and does not call stopScan.
            scanner.startScan(filters, settings, scanCallbackCP);
            mIsScanningCP = true;
        } catch (Exception e) {
            e.printStackTrace();
            stopScanCP();
            mIsScanningCP = false;
        }
    }

    private ScanCallback scanCallbackCP = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // As with the TBOX callback, results with location services off set the scan flag used
            // by startBleAtService.
            if (results.size() > 0) {
                if (!isLocationEnable(getApplicationContext())) {//防崩溃
                    SharedPreferencesUtil.instance().setBleScanFlag(true);
                }
                for (ScanResult result : results) {
                    // Only a result whose address equals the charge-pile address as stored is
                    // tried. attemptChargePileDevice always returns true, so the first match ends
                    // the loop.
                    if (ChargePileBLEManager.chargePileMacAddr.equals(result.getDevice().getAddress())) {
                        boolean isFirstTime = attemptChargePileDevice(result.getDevice());
                        if (isFirstTime)
                            break;
                    }
                }
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // After a failed scan, the link is dropped and the main control flow retried 1000 ms
            // later, only when a handler exists.
            if (getHandler() != null) {
                mBinder.disconnectNoCallBack();
                getHandler().postDelayed(() -> BleHelper.startMainBleControl(), 1000);
            }
        }
    };

    /**
     * 连接充电桩
     *
     * @param device
     * @return
     */
    private boolean attemptChargePileDevice(BluetoothDevice device) {
        // Stops the CP scan before connecting, so the batch callback does not fire again for the
        // same pile.
        stopScanCP();
        connectChargePileDevice(device);
        return true;
    }

    private void stopScanCP() {
        try {
            if (mIsScanningCP) {
                BluetoothLeScannerCompat.getScanner().stopScan(scanCallbackCP);
                mIsScanningCP = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchAndConnectChargePileAtService() {
        // Each guard reports one CPControlStatus through ChargePileHelper and returns. Only a
        // disconnected CP link leads on to a scan, and the scan callback then connects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_NO_LOCATION_PERMISSION);
                return;
            }
        }
        final BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            WMToast.showWMToast("当前手机不支持蓝牙");
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_BT_UNSUPPORT);
            return;
        }
        if (!adapter.isEnabled()) {
            // Bluetooth off is handled like onPowerOff, which also clears the TBOX session and its
            // saved address.
            onPowerOff();
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_BT_CLOSE);
            return;
        }
        // While the adapter reports discovery in progress, the status reported is "scanning" and
        // no CP scan is started.
        if (adapter.isDiscovering()) {
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_SCANNING);
            return;
        }
        if (mManager == null) {
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_DISCONNECT);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Location services being off is reported with the same status as a missing location
            // permission.
            if (!isLocationEnable(this)) {
                ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_NO_LOCATION_PERMISSION);
                return;
            }
        }
        int currentBleState = mManager.getConnectionStateCP();
        LogUtils.d("CP连接状态：" + currentBleState);
        // Connected, disconnecting and connecting states are only reported. Disconnected starts
        // the scan, and any other value is reported as disconnected.
        if (currentBleState == BluetoothGatt.STATE_CONNECTED) {//连接成功
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_CONNECTED);
        } else if (currentBleState == BluetoothGatt.STATE_DISCONNECTING) {//断开中
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_DISCONNECTING);
        } else if (currentBleState == BluetoothGatt.STATE_CONNECTING) {//连接中
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_CONNCTING);
        } else if (currentBleState == BluetoothGatt.STATE_DISCONNECTED) {//未连接
            startScanCP();
        } else {
            ChargePileHelper.getInstance().sendConnStatus(this, CPControlStatus.CP_STATUS_CONN_DISCONNECT);
        }
    }
}
