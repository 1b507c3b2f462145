/*
 * Runs a phone-side BLE link to a vehicle TBox and, through the same GATT callback, to a charge
 * pile. setConnectData supplies the booking ID, the UUID suffix, the keys and the TBox SN; service
 * discovery finds the characteristics, and initialize enables notifications and sends the
 * first-level auth frame. Replies on the first channel are checked in firstCharacteristicData.
 * Channel-2 frames are decrypted when they are 16 bytes or longer, integrity-checked, then
 * dispatched on their message ID in byte 1. Control requests are rate-limited through mLastTime,
 * mCanControl and mCurrCommand, and while the TBox sleeps they are parked in tempByte until
 * channel-2 auth succeeds. Charge pile replies arrive as three notifications, are joined in the
 * static cpByte buffer, then Base64- and AES-decoded and dispatched by command byte.
 */
package com.telvotor.wm.bleControl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.baidu.hmisdk.PathInfo;
import com.telvotor.wm.NativeHelper;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.NordicsemiBle.BleManager;
import com.telvotor.wm.bleControl.NordicsemiBle.callback.DataReceivedCallback;
import com.telvotor.wm.bleControl.NordicsemiBle.data.Data;
import com.telvotor.wm.chargepile.AESHelper;
import com.telvotor.wm.chargepile.CPControlStatus;
import com.telvotor.wm.chargepile.CPStatusInfo;
import com.telvotor.wm.chargepile.ChargePileBLEManager;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.chargepile.InstructionHelper;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.rpa.RpaHelper;
import com.telvotor.wm.rpa.RpaInfo;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.whitebox.SAFAHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * The generic parameter is the type of mCallbacks, which receives every parsed result, auth
 * outcome and connection change this manager reports.
 */
public class BTCManager extends BleManager<BTCManagerCallbacks> {

    /**
     * Used only by sendChargePileData to split charge pile writes into chunks of this size.
     */
    final private static int MAX_PACKET_SIZE = 20;

    /**
     * Cleared when a control request is sent. It is set again when a control result
     * (MSGID_CtrlRes) arrives or right after an HAVP or RPA challenge is answered. While it is
     * false, a new request within 4000 ms of mLastTime is dropped.
     */
    private boolean mCanControl;
    /**
     * Updated from each vehicle status report. While false, control requests are parked in
     * tempByte and a first-level auth is started to wake the module, instead of being written at
     * once.
     */
    private boolean mTboxPowerStatus2;                  // TBOX电源状态
    /**
     * Forms the last group of every service and characteristic UUID, so it must be set through
     * setConnectData before service discovery.
     */
    private String mMac;
    /**
     * Wall-clock ms of the last accepted control request. Used for the 1 s / 4 s gating in the
     * control methods and for the 5000 ms window in checkCMD.
     */
    private long mLastTime;
    private long mFindTime;
    /**
     * Converted to 4 bytes by NativeHelper.UIntTobyte. It goes into the first-level auth frame and
     * the challenge inputs, and, repeated four times, it forms the old-module encryption key.
     */
    private int mBookingId = 0;
    /**
     * Holds the command byte waiting for its challenge from the TBox. It reads NULL_CMD, a static
     * initialized at class load, so a fresh manager starts at -1. checkCMD compares incoming
     * challenges against it.
     */
    private int mCurrCommand = NULL_CMD;
    private String mAuthKey;                            // BLE安全鉴权信息
    private String mCommandKey;                         // 车辆命令加密KEY
    /**
     * Reassigned on every received channel-2 frame: frames shorter than 16 bytes set it false,
     * longer ones true. It decides whether writes to SECOND_TO_TBOX are encrypted, and whether the
     * booking ID is passed as the extra challenge input.
     */
    private boolean isNEW = true;                       // 标识当前手机和tbox是新模块
    /**
     * Used with the current VIN as key material for new-TBox AES in dataTransform. If it is null,
     * dataTransform returns an empty array.
     */
    private String mTboxSn;                             // TBox SN
    /**
     * Passed only to SAFAHelper.generateChallengeCode on the old-TBox challenge paths.
     */
    private String mStoreID;

    /**
     * Byte 1 of a decrypted channel-2 frame carries one of these IDs. secondCharacteristicData
     * compares against them in an if/else chain, and the control methods put some of them at the
     * head of outgoing frames.
     */
    private static byte MSGID_ChallengeReq = 0x01;//通道2认证挑战请求
    private static byte MSGID_ChallengeResp = 0x02;//通道2认证挑战响应
    private static byte MSGID_ChallengeResult = 0x03;//通道2认证挑战结果
    private static byte MSGID_VehicleStatusReq = 0x11;//车辆状态查询请求
    private static byte MSGID_VehicleStatusRes = 0x12;//车辆状态查询结果
    private static byte MSGID_VehicleStatusRes1 = 0x13;//车辆状态查询结果（新）
    private static byte MSGID_CtrlAuthReq = 0x21;//控制鉴权请求
    private static byte MSGID_CtrlChallenge = 0x22;//控制挑战（TBOX->APP）
    private static byte MSGID_CtrlChallengeResp = 0x23;//控制挑战响应（APP->TBOX）
    private static byte MSGID_CtrlRes = 0x24;//控制结果响应
    private static byte MSGID_StateChangedNotif = 0x51;//状态变化通知
    private static byte MSGID_DisConnectReason = 0x61;//断开连接原因同步
    private static byte MSGID_RpaPreparationRes = 0x32;//RPA 可执行准备状态
    private static byte MSGID_RpaFault = 0x34;//RPA 系统故障
    private static byte MSGID_RpaAuthReq = 0x35;//RPA 控制鉴权请求
    private static byte MSGID_RpaOutSelDirRes = 0x36;//RPA返回选择停车方式
    private static byte MSGID_RpaContinue = 0x37;//RPA 继续泊车
    private static byte MSGID_RpaBreakPark = 0x38;//RPA停车条件
    private static byte MSGID_RpaReady = 0x39;//回复泊出状态
    private static byte MSGID_RpaComplete = 0x40;//泊车已完成

    private static byte MSGID_BleRpaExit = 0x41;//RPA 退出
    private static byte MSGID_BleRpaLocked = 0x42;//RPA 锁车
    private static byte MSGID_BleRpaAppRes = 0x43;//APP回复RPA消息
    private static byte MSGID_RpaTboxRes = 0x44;//Tbox收到消息
    private static byte MSGID_RpaOutDir = 0x45;//返回可选择泊出方向状态
    private static byte MSGID_BleRPAChallenge = 0x46;//RPA 控制挑战（TBOX->APP）
    private static byte MSGID_BleRPAChallengeResp = 0x47;//RPA 控制挑战响应（APP->TBOX）

    private static byte MSGID_HAVPControl = 0x71;//APP发送HAVP泊入启动开始
    private static byte MSGID_HAVPStatus = 0x72;//HAVP状态
    private static byte MSGID_HAVPRoute = 0x73;//返回HAVP路线状态
    private static byte MSGID_HAVPBreakPark = 0x75;//中断HAVP自动泊车
    private static byte MSGID_HAVPComplete = 0x76;//HAVP泊车完成/退出结果
    private static byte MSGID_HAVPChallenge = 0x78;//HAVP 控制挑战（TBOX->APP）
    private static byte MSGID_HAVPChallengeResp = 0x79;//HAVP 控制挑战响应（APP->TBOX）

    private static byte MSGID_HAVPContinue = 0x74;//APP发送HAVP 泊车继续指令
    private static byte MSGID_HAVPAppRes = 0x77;//APP回复HAVP消息



    /**
     * Marks that no control command is waiting for a challenge. It is restored after every control
     * result, after an answered HAVP/RPA challenge, and whenever checkCMD rejects a challenge.
     */
    private static int NULL_CMD = -1;                       //-1为初始值，表示当前无命令

    /**
     * Counts charge pile packets received in the current three-packet group (0..2). It is static,
     * so every instance shares it with cpByte.
     */
    public static int num;
    /**
     * Set to epoch seconds at the start of each control request. It is public static and is not
     * read in this class.
     */
    public static long btControlStart=0;
    /**
     * Shared by rpaContinue and bleHAVPContinue. It is sent as the low byte of a continue frame
     * and wraps back to 0 once it exceeds 0xFF.
     */
    public static int rpaContinueCount;//继续泊车累加byte
    /**
     * Reassembly buffer for charge pile notifications: two full 20-byte packets plus at most 4
     * bytes of the third. Like num, it is shared by all instances.
     */
    public static byte[] cpByte = new byte[44];

    /**
     * These four timestamps are in epoch seconds. On a first-level or channel-2 auth failure,
     * their difference is sent as text to ThreatPerceptionHelper.
     */
    private long firstChanllengeTimeIntervalStart=0;//一级鉴权开始时间
    private long firstChanllengeTimeIntervalStop=0;//一级鉴权结束时间
    private long secondChanllengeTimeIntervalStart=0;//二级鉴权开始时间
    private long secondChanllengeTimeIntervalStop=0;//二级鉴权结束时间

    /**
     * The four characteristics are found in isRequiredServiceSupported and set to null on
     * disconnect. A null value makes writeCharateristic and firstCheckAction log and return
     * without writing.
     */
    BluetoothGattCharacteristic characteristic_FIRST_TO_TBOX;      //一级鉴权(手机向tbox发送蓝牙服务，用于一级鉴权挑战)
    BluetoothGattCharacteristic characteristic_SECOND_TO_TBOX;     //二级鉴权(手机向tbox发送蓝牙服务，用于控制tbox和二级鉴权挑战)
    BluetoothGattCharacteristic characteristic_FIRST_TO_MAIN;      //一级鉴权(tbox向手机发送蓝牙服务，用于一级鉴权挑战)
    BluetoothGattCharacteristic characteristic_SECOND_TO_MAIN;     //二级鉴权(tbox向手机发送蓝牙服务，用于控制tbox和二级鉴权挑战)
    /**
     * A control frame saved while the TBox is asleep. It is written once a successful channel-2
     * auth result arrives, provided it is longer than 3 bytes, and then cleared so it is sent only
     * once.
     */
    private byte[] tempByte; //保存唤醒命令

    public BTCManager(final Context context) {
        super(context);
    }

    @Override
    protected BleManager<BTCManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        // The base manager drives all GATT events through this instance, which is built when the
        // manager is constructed.
        return mGattCallback;
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery,
     * receiving indication, etc
     */
    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {

        /**
         * 一级鉴权所有的回调处理
         */
        private final DataReceivedCallback firstCharacteristicNotifyCallback =
                new DataReceivedCallback() {
                    // Handles notifications from both FIRST characteristics and only forwards the
                    // raw value to firstCharacteristicData.
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

                        final byte[] aBytes = data.getValue();
                        firstCharacteristicData(aBytes);

                    }
                };

        /**
         *TBOX通道2 主动推送过来的消息
         */
        private final DataReceivedCallback secondCharacteristicNotifyCallback =
                new DataReceivedCallback() {
                    // Any exception thrown while decrypting or parsing a channel-2 frame is
                    // reported the same way as a failed integrity check, through dataAuthFail.
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                        final byte[] aBytes = data.getValue();
                        try {
                            secondCharacteristicData(aBytes);
                        } catch (Exception e) {
                            BleHelper.BleLog("--- 数据完整性校验失败 Exception:---- " + e.getMessage());
                            mCallbacks.dataAuthFail();
                            e.printStackTrace();
                        }
                    }
                };

        @Override
        protected void initialize() {
            // Notification callbacks are bound before the enable requests are queued, so the first
            // frames after enabling reach a handler. The auth frame from firstCheckAction is
            // queued behind the four enable requests.
            BleHelper.BleLog("!!!!!!!! initialize() !!!!!!!!");
            BTCManager.this.setNotificationCallback(characteristic_FIRST_TO_MAIN).with(firstCharacteristicNotifyCallback);
            BTCManager.this.setNotificationCallback(characteristic_FIRST_TO_TBOX).with(firstCharacteristicNotifyCallback);
            BTCManager.this.setNotificationCallback(characteristic_SECOND_TO_MAIN).with(secondCharacteristicNotifyCallback);
            BTCManager.this.setNotificationCallback(characteristic_SECOND_TO_TBOX).with(secondCharacteristicNotifyCallback);

            enqueue(BleManager.Request.newEnableNotificationsRequest(characteristic_FIRST_TO_MAIN));
            enqueue(BleManager.Request.newEnableNotificationsRequest(characteristic_FIRST_TO_TBOX));
            enqueue(BleManager.Request.newEnableNotificationsRequest(characteristic_SECOND_TO_MAIN));
            enqueue(BleManager.Request.newEnableNotificationsRequest(characteristic_SECOND_TO_TBOX));


            // The app is told the link is up before first-level auth has even been answered. The
            // auth outcome comes later through firstAuthorized.
            mCallbacks.bleStateConnected();

            firstCheckAction();
        }


        /**
         * A charge pile link only needs notifications on its READ characteristic.
         */
        @Override
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            // Only the charge pile READ notification is queued here, and only when that service
            // exists on this device. TBox notifications are enabled in initialize.
            Deque<Request> requests = new LinkedList<>();
            if (ChargePileBLEManager.chargePileCharacteristic_READ != null
                    && gatt.getService(ChargePileBLEManager.chargePileServiceUUID) != null) {
                requests.add(Request.newEnableNotificationsRequest(ChargePileBLEManager.chargePileCharacteristic_READ));
            }
            return requests;
        }

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            // The charge pile's characteristics go into static ChargePileBLEManager fields, so
            // code outside this manager can see them. A pile needs both.
            BluetoothGattService chargePileService = gatt.getService(ChargePileBLEManager.chargePileServiceUUID);
            // A device that exposes the charge pile service is treated only as a pile: the TBox
            // lookup below is skipped, and the TBox characteristic fields keep their current
            // values.
            if (chargePileService != null) {
                ChargePileBLEManager.chargePileCharacteristic_READ = chargePileService.getCharacteristic(ChargePileBLEManager.chargePileServiceUUID_READ);
                ChargePileBLEManager.chargePileCharacteristic_WRITE = chargePileService.getCharacteristic(ChargePileBLEManager.chargePileServiceUUID_WRITE);
                return ChargePileBLEManager.chargePileCharacteristic_READ != null
                        && ChargePileBLEManager.chargePileCharacteristic_WRITE != null;
            }
            // getServiceUUID returns null when mMac is unset, so setConnectData has to run before
            // connecting for a TBox to be recognised.
            BluetoothGattService bluetoothGattService = gatt.getService(getServiceUUID());
            if (bluetoothGattService == null) {
                return false;
            }

            characteristic_FIRST_TO_MAIN = bluetoothGattService.getCharacteristic(getUUID_FIRST_TO_MAIN());
            characteristic_FIRST_TO_TBOX = bluetoothGattService.getCharacteristic(getUUID_FIRST_TO_TBOX());
            characteristic_SECOND_TO_MAIN = bluetoothGattService.getCharacteristic(getUUID_SECOND_TO_MAIN());
            characteristic_SECOND_TO_TBOX = bluetoothGattService.getCharacteristic(getUUID_SECOND_TO_TBOX());

            BleHelper.BleLog("getServiceUUID：" + getServiceUUID());
            BleHelper.BleLog("getUUID_FIRST_TO_MAIN：" + getUUID_FIRST_TO_MAIN());
            BleHelper.BleLog("getUUID_FIRST_TO_TBOX：" + getUUID_FIRST_TO_TBOX());
            BleHelper.BleLog("getUUID_SECOND_TO_MAIN：" + getUUID_SECOND_TO_MAIN());
            BleHelper.BleLog("getUUID_SECOND_TO_TBOX：" + getUUID_SECOND_TO_TBOX());

            // All four characteristics are required. If any is missing, the device is reported as
            // unsupported.
            return (characteristic_FIRST_TO_MAIN != null)
                    && (characteristic_FIRST_TO_TBOX != null)
                    && (characteristic_SECOND_TO_MAIN != null)
                    && (characteristic_SECOND_TO_TBOX != null);
        }

        @Override
        protected void onDeviceDisconnected() {
            BleHelper.BleLog("onDeviceDisconnected");
            // Nulling the references stops later writes until the next discovery fills them in
            // again. The static charge pile characteristics are not cleared here.
            characteristic_FIRST_TO_MAIN     = null;
            characteristic_FIRST_TO_TBOX     = null;
            characteristic_SECOND_TO_MAIN    = null;
            characteristic_SECOND_TO_TBOX    = null;
            mCallbacks.bleStateDisConnected();
        }

        @Override
        protected void onDeviceNotSupported() {
            BleHelper.BleLog("onDeviceNotSupported");
        }

        @Override
        protected void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor) {
            BleHelper.BleLog("BLE_4.2   onDescriptorWrite " + (descriptor.getCharacteristic() == ChargePileBLEManager.chargePileCharacteristic_READ));
            // Channel 2 is the only notification that triggers an MTU request. The charge pile
            // READ characteristic instead triggers the connected broadcast, so the pile is
            // reported connected only after its notifications are enabled.
            if (descriptor.getCharacteristic() == characteristic_SECOND_TO_MAIN) {
                // 32-byte channel-2 frames need more than the default 20-byte notifications.
                requestMtu(50);
            } else if (descriptor.getCharacteristic() == characteristic_FIRST_TO_MAIN) {
                BleHelper.BleLog("BLE_4.2_FIRST_TO_MAIN  onDescriptorWrite ");
            } else if (descriptor.getCharacteristic() == ChargePileBLEManager.chargePileCharacteristic_READ) {
                ChargePileHelper.getInstance().sendConnStatus(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CONN_CONNECTED);
            }
        }

        @Override
        protected synchronized void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Only charge pile notifications are handled here. TBox data reaches the
            // DataReceivedCallbacks instead. The method is synchronized because it updates the
            // shared num and cpByte.
            if (!ChargePileBLEManager.chargePileServiceUUID_READ.equals(characteristic.getUuid())) {
                return;
            }
            byte[] tData = characteristic.getValue();
            if (tData == null || tData.length <= 0) {
                return;
            }

            // 充电桩数据分三包返回，每包放在 20 字节的位置上
            LogUtils.d("收到充电桩返回的数据:num=" + num + " tData.length=" + tData.length);
            // Packets 0, 1 and 2 land at offsets 0, 20 and 40. If the packet does not fit, the
            // counter resets and the packet is dropped.
            int offset = num * 20;
            // Worked example: the third packet (num 2) starts at offset 40, so a 4-byte packet
            // fits, since 44 - 40 = 4, but a 20-byte third packet does not and restarts the group.
            if (tData.length > cpByte.length - offset) {
                num = 0;
                return;
            }
            System.arraycopy(tData, 0, cpByte, offset, tData.length);

            // After every third packet, the whole buffer is decoded and the counter restarts.
            if ((++num) % 3 == 0) {
                num = 0;
                // The assembled bytes are text holding Base64, built with the platform default
                // charset. All 44 bytes are passed on, including any left from an earlier group.
                String hex = new String(cpByte);
                BleHelper.BleLog("--- 收到充电桩返回的数据 ---- " + hex);
                dealCharePileReturnData(hex);
            }
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            // Only logs the negotiated size. Nothing in this class adapts its frame sizes to it.
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BleHelper.BleLog("onMtuChanged-->support mtu size:" + mtu);
            }
        }

    };

    /**
     * Every UUID here is a fixed prefix followed by mMac, so mMac must be twelve hex digits for
     * UUID.fromString to accept it. The five getters differ only in the first group, and each
     * returns null before setConnectData.
     */
    final UUID getServiceUUID() {
        if (mMac == null) {
            return null;
        }

        return UUID.fromString("6E400001-B5A3-F393-E0A9-" + mMac );
    }

    /**
     * Notification source for first-level auth replies, which firstCharacteristicData handles.
     */
    final UUID getUUID_FIRST_TO_MAIN() {
        if (mMac == null) {
            return null;
        }

        return UUID.fromString("6E400005-B5A3-F393-E0A9-" + mMac );
    }

    /**
     * Write target for firstCheckAction. A notification callback is also bound to it in
     * initialize.
     */
    final UUID getUUID_FIRST_TO_TBOX() {
        if (mMac == null) {
            return null;
        }

        return UUID.fromString("6E400004-B5A3-F393-E0A9-" + mMac );
    }

    /**
     * Notifications from this characteristic carry all channel-2 TBox messages. Enabling them
     * triggers the MTU request.
     */
    final UUID getUUID_SECOND_TO_MAIN() {
        if (mMac == null) {
            return null;
        }

        return UUID.fromString("6E400003-B5A3-F393-E0A9-" + mMac );
    }

    /**
     * Every channel-2 write goes to this characteristic. writeCharateristic encrypts frames for it
     * when isNEW is set.
     */
    final UUID getUUID_SECOND_TO_TBOX() {
        if (mMac == null) {
            return null;
        }

        return UUID.fromString("6E400002-B5A3-F393-E0A9-" + mMac );
    }


    final void firstCharacteristicData(byte[] aBytes){

        BleHelper.BleLog("BLE_7 bookid check start");

        // The stop time is stamped before the check, so the failure report can compute elapsed
        // seconds. For example, a start of 100 and a stop of 103 report "3".
        firstChanllengeTimeIntervalStop=(System.currentTimeMillis()/1000);
        // Only the exact two-byte reply 10 00 counts as success. A longer, shorter or different
        // reply reports failure, clears the control status, and logs the elapsed time to
        // ThreatPerceptionHelper.
        if (aBytes.length != 2 || aBytes[0] != 0x10 || aBytes[1] != 0x00) {
            BleHelper.BleLog("BLE_7 bookid check ERROR");
            mCallbacks.firstAuthorized(false,mBookingId);
            bleControlStatus(false);
            ThreatPerceptionHelper.getInstance().TP_BT_AUTH_FAIL(BaseApplication.getContext(),String.valueOf(firstChanllengeTimeIntervalStop-firstChanllengeTimeIntervalStart));
            return;
        }

        BleHelper.BleLog("BLE_7 bookid check OK");
        // On success the app is only notified. The channel-2 challenge that follows starts when
        // the TBox sends MSGID_ChallengeReq.
        mCallbacks.firstAuthorized(true,mBookingId);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    final void secondCharacteristicData(byte[] aBytes){

        byte[] tempData=aBytes;
        //这里如果接收到的命令长度小于16则是老软件。
        if (aBytes.length < 16 ) {
            isNEW = false;
        } else {
            isNEW = true;
            //解密
            tempData = dataTransform(aBytes, false);

        }

        // 收到tbox 信息，解析消息
        final String str = StringUtils.bytes2HexString(tempData);

        BleHelper.BleLog("====== 通道2_明文_START ======");
        BleHelper.BleLog(str);
        BleHelper.BleLog("====== 通道2_明文_END   ======");
        // This check runs on the decrypted data. dataTransform returns an empty array when mTboxSn
        // is null, and such a frame stops here.
        if (tempData.length < 3) {
            BleHelper.BleLog("--- 数据长度不够啊 ERROR ---- ");
            return;
        }
        // 数据完整性校验
        if (NativeHelper.CheckBleDataSucc(tempData, tempData[0]) == 0x00) {
            BleHelper.BleLog("--- 数据完整性校验失败 ---- ");
            mCallbacks.dataAuthFail();
            return;
        }
        // Without the auth key no channel-2 message is processed, not even status or parking
        // messages that do not use the key.
        if (mAuthKey == null) {
            BleHelper.BleLog("--- mAuthKey 字符串为空 ---- ");
            return;
        }
        // Every later branch may read byte 2 without its own check, because the frame is at least
        // 3 bytes by now.
        if (tempData[1] == MSGID_ChallengeReq) {
            BleHelper.BleLog("BLE_7.1 收到tbox通道2鉴权随机码");
            // Challenge request layout: byte 1 is the ID and bytes 2..5 are the TBox random value,
            // so 6 bytes are required.
            if (!checkLength(tempData, 6)) {
                return;
            }

            byte[] bookId = NativeHelper.UIntTobyte(mBookingId);
            byte[] shortKey = new byte[4];
            System.arraycopy(tempData, 0 + 2, shortKey, 0, 4);

            // The booking ID is passed as the extra challenge input only when the last frame came
            // from a new module (isNEW); otherwise null is passed.
            byte[] aNew = isNEW ? bookId : null;

            byte[] tempKey = new byte[]{0x02};

            byte[] serviceData = null;
            //如果是新的，则使用安全接入
            if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
                byte[] vChanllage = NativeHelper.authenticationChallenge(
                        shortKey,
                        shortKey.length,
                        mAuthKey.getBytes(),
                        mAuthKey.getBytes().length);
                //新的鉴权挑战码6字节
                serviceData = new byte[14];
                System.arraycopy(tempKey, 0, serviceData, 0, 1);         //2 挑战标识
                System.arraycopy(shortKey    , 0, serviceData, 0 + 1, 4);  //TBOX产生的4字节随机数
                System.arraycopy(vChanllage  , 0, serviceData, 0 + 1 + 4, 6);
            }
            else {
                // The old path gets an 8-byte code from SAFAHelper with mode 0x01, filling 1 + 4 +
                // 8 = 13 bytes exactly.
                byte[] vChanllage = SAFAHelper.getInstance().generateChallengeCode(
                        mStoreID,
                        shortKey,
                        aNew,
                        bookId,
                        0x01
                );
                //老的鉴权挑战码8字节
                serviceData = new byte[13];
                System.arraycopy(tempKey, 0, serviceData, 0, 1);         //2 挑战标识
                System.arraycopy(shortKey    , 0, serviceData, 0 + 1, 4);  //TBOX产生的4字节随机数
                System.arraycopy(vChanllage  , 0, serviceData, 0 + 1 + 4, 8);
            }

            // 封装下
            final byte[] btWriteData = NativeHelper.ByteWithServicedata(serviceData);

            // 发送二级鉴权
            BleHelper.BleLog("发送通道2鉴权挑战码");
            // Marks the channel-2 challenge start, used if the result frame reports failure.
            secondChanllengeTimeIntervalStart=(System.currentTimeMillis()/1000);
            // The frame is written through writeCharateristic, so it is encrypted when isNEW is
            // true.
            writeCharateristic(characteristic_SECOND_TO_TBOX, btWriteData);
        }
        else if (tempData[1] == MSGID_ChallengeResult) {    //鉴权结果
            BleHelper.BleLog("BLE_7.2 收到tbox鉴权结果:" + StringUtils.byte2HexString(tempData[0 + 2]));
            // Byte 2 of the result frame is the outcome; only 0x00 counts as success.
            if (tempData[0 + 2] == 0x00) {// 鉴权成功
                // 通知app TBOX 已经激活成功，可以行使权利了，控制 or  监控
                mCallbacks.secondAuthChallenge(true, mBookingId);
                // 通知app蓝牙鉴权状态
                mCallbacks.bleControlStatus(true);
                // A control frame parked while the TBox slept is sent now, after auth. It is then
                // cleared so a later successful auth does not resend it.
                if (tempByte != null && tempByte.length > 3) {
                    // 鉴权成功，给模块发送唤醒命令
                    writeCharateristic(characteristic_SECOND_TO_TBOX, tempByte);
                    tempByte = null;
                    BleHelper.BleLog("BLE 唤醒唤醒 -> 控制鉴权请求");
                }
            }
            else {
                mCallbacks.secondAuthChallenge(false, mBookingId);// 通知app  TBOX 激活失败了。
                mCallbacks.bleControlStatus(false);
                secondChanllengeTimeIntervalStop=(System.currentTimeMillis()/1000);
                ThreatPerceptionHelper.getInstance().TP_BT_CHALLENGE_FAIL(BaseApplication.getContext(),String.valueOf(secondChanllengeTimeIntervalStop-secondChanllengeTimeIntervalStart));
            }
        }
        else if (tempData[1] == MSGID_VehicleStatusRes || tempData[1] == MSGID_StateChangedNotif) {
            // Handles both a status query answer and an unsolicited state-change notice. The
            // new-TBox layout puts 5 status bytes at offsets 2..6, hence the 7-byte minimum.
            if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {

                if (!checkLength(tempData, 7)) {
                    return;
                }
                byte[] ServiceBytes=new byte[5];
                System.arraycopy(tempData, 0 + 2, ServiceBytes, 0, 5);
                //模块本身状态查询接口
                BleHelper.BleLog("tbox 状态查询结果:1 长度 + 1msgid 0x12" + "  aBytes："+ StringUtils.bytes2HexString(tempData));
                BleHelper.BleLog("tbox 状态查询结果:1 长度 + 1msgid 0x12" + "  ServiceBytes："+ StringUtils.bytes2HexString(ServiceBytes));
                //sdk 解析 and 回调透传
                BTCManagerCallbacks.BLEVehicleStateNew_12 blevsn12 = NativeHelper.BLEVehicleStateNew12Parse(ServiceBytes);
                // A nonzero power flag means awake. While the module sleeps and the app is in the
                // foreground, first-level auth is sent again to wake it.
                mTboxPowerStatus2 = blevsn12.StatusMask0_TboxPowerStatus != 0;
                boolean isBackground = BaseApplication.getBackgroundState();

                if (!mTboxPowerStatus2 && !isBackground) {// 休眠自动发一级鉴权
                    BleHelper.BleLog("休眠自动发起一级鉴权");
                    firstCheckAction();
                }
                mCallbacks.BLEVehicleStateNew_12(blevsn12);
            }
            else {
                // The old layout carries two bitfield bytes: byte 2 is vehicle status and byte 3
                // is door and lid status.
                if (!checkLength(tempData, 4)) {
                    return;
                }
                byte b1 = tempData[2];
                byte b2 = tempData[3];

                BleQueryVehicleStatusRes(b1);
                BleQueryVehicleDoorStatusRes(b2);
            }
        }

        //新协议的接收状态查询结果
        else if (tempData[1] == MSGID_VehicleStatusRes1 ) {

            // The 0x13 status reply is parsed only for a new TBox; for an old one it is ignored
            // without a log entry. Its 8 service bytes at offsets 2..9 need a 10-byte frame.
            if(SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {

                    if (!checkLength(tempData, 10)) {
                        return;
                    }
                    byte[] ServiceBytes=new byte[8];
                    System.arraycopy(tempData, 0 + 2, ServiceBytes, 0, 8);
                    //模块本身状态查询接口
                    BleHelper.BleLog("tbox 状态查询结果:1 长度 + 1msgid 0x13" + "  aBytes："+ StringUtils.bytes2HexString(tempData));
                    BleHelper.BleLog("tbox 状态查询结果:1 长度 + 1msgid 0x13" + "  ServiceBytes："+ StringUtils.bytes2HexString(ServiceBytes));
                    //sdk 解析 and 回调透传
                    BTCManagerCallbacks.BLEVehicleStateNew_13 blevsn13 = NativeHelper.BLEVehicleStateNew13Parse(ServiceBytes);
                    mCallbacks.BLEVehicleStateNew_13(blevsn13);

            }

        }

        else if (tempData[1] == MSGID_CtrlChallenge) {

            // Control challenge layout: byte 2 is the command being authorized and bytes 3..6 are
            // the TBox random value, so 7 bytes are required.
            if (!checkLength(tempData, 7)) {
                return;
            }
            final byte b = tempData[0 + 2];

            // The challenge is answered only if its command byte equals the pending mCurrCommand
            // and arrives within 5 s of the request. Otherwise checkCMD resets the pending
            // command.
            if (!checkCMD(b)) {
                return;
            }
            if (mCommandKey == null) {
                return;
            }
            final String hex = StringUtils.byte2HexString(b);

            BleHelper.BleLog("BLE_7.3 收到tbox BLE控制鉴权挑战");
            final byte[] bookId = NativeHelper.UIntTobyte(mBookingId);

            final byte[] temp = new byte[4];
            System.arraycopy(tempData, 0 + 3, temp, 0, 4);

            final byte[] btHex = StringUtils.stringTobyte(hex);

            // btKey carries the command byte in its first position followed by three zero bytes.
            // It is the key input for the old-TBox challenge code.
            final byte[] btKey = new byte[4];
            System.arraycopy(btHex, 0, btKey, 0, 1);

            byte[] aNew = isNEW ? bookId : null;

            // Reply layout: [0] response ID, [1] command byte, [2..5] echoed random value, then
            // from [6] the code. The new code is 6 bytes, leaving [12..13] zero; the old code is 8
            // bytes, filling the buffer.
            byte[] serviceData = new byte[14];
            System.arraycopy(StringUtils.stringTobyte("23"), 0, serviceData, 0, 1);
            System.arraycopy(btHex             , 0, serviceData, 1, 1);
            System.arraycopy(temp         , 0, serviceData, 2, 4);

            if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
                // The new-TBox reply is derived from the random value and mCommandKey, not from
                // the auth key used for the channel challenge.
                byte[] sendCmd = NativeHelper.controlChallenge(temp, temp.length, mCommandKey.getBytes(), mCommandKey.getBytes().length);
                System.arraycopy(sendCmd, 0, serviceData, 2 + 4, 6);
            }
            else {
                byte[] vChanllage = SAFAHelper.getInstance().generateChallengeCode(
                        mStoreID,
                        temp,
                        aNew,
                        btKey,
                        0x02
                );

                System.arraycopy(vChanllage, 0, serviceData, 2 + 4, 8);
            }

            // 封装下
            final byte[] btWriteData = NativeHelper.ByteWithServicedata(serviceData);

            // 发送二级鉴权
            writeCharateristic(characteristic_SECOND_TO_TBOX, btWriteData);

            BleHelper.BleLog("发送车控鉴权挑战码");
        }

        else if (tempData[1] == MSGID_CtrlRes) {//控制结果
            final byte status = tempData[0 + 2];

            BleHelper.BleLog("BLE_7.4 收到tbox 控制回复:" + status);

            // Status bytes are parsed only on success with at least 5 bytes. Otherwise only the
            // status code is forwarded.
            if (status == 0 && checkLength(tempData, 5)) {// 命令执行成功
                final byte b2 = tempData[0 + 3];
                final byte b3 = tempData[0 + 4];

                BleQueryVehicleStatusRes(b2);
                BleQueryVehicleDoorStatusRes(b3);
            }
            // The result is always reported with the command it answers before the pending command
            // is cleared, and control is then reopened.
            mCallbacks.bleControlResponseCode(status, mCurrCommand);//给前端
            mCanControl = true;
            mCurrCommand = NULL_CMD;
        }//断开
        else if (tempData[1] == MSGID_DisConnectReason) {
            // The single reason byte is forwarded unchanged together with the booking ID.
            final byte leavePark = tempData[0 + 2];

            mCallbacks.bleDisConnectReason(leavePark, mBookingId);
        }



        /**
         * 收到模块发过来的，RPA可执行准备状态。
         */
        else if (tempData[1] == MSGID_RpaPreparationRes ) {
                // RPA readiness carries 2 bytes at offsets 2..3, which RpaInfo.translate turns
                // into the object handed to RpaHelper.
                if (!checkLength(tempData, 4)) {
                    return;
                }

                byte[] ServiceBytes=new byte[2];
                System.arraycopy(tempData, 0 + 2, ServiceBytes, 0, 2);
                //模块本身状态查询接口
                BleHelper.BleLog("tbox 返回RPA可执行准备状态:1 长度 + 1msgid 0x32" + "  aBytes："+ StringUtils.bytes2HexString(tempData));
                BleHelper.BleLog("tbox 返回RPA可执行准备状态:1 长度 + 1msgid 0x32" + "  ServiceBytes："+ StringUtils.bytes2HexString(ServiceBytes));
                //sdk 解析 and 回调透传
                RpaInfo rpaInfo = RpaInfo.translate(ServiceBytes);
                BleHelper.BleLog("tbox 返回RPA可执行准备状态:" + rpaInfo + "");
                RpaHelper.getInstance().getRpaPreStatus(BaseApplication.getContext(), rpaInfo);


        }
        /**
         * 收到模块系统故障状态
         */
        else if (tempData[1] == MSGID_RpaFault) {
            // Fault frames have the same 2-byte layout as readiness frames and are also decoded
            // with RpaInfo.translate.
            if (!checkLength(tempData, 4)) {
                return;
            }

            byte[] ServiceBytes=new byte[2];
            System.arraycopy(tempData, 0 + 2, ServiceBytes, 0, 2);
            //模块本身状态查询接口
            BleHelper.BleLog("tbox 泊出系统故障:1 长度 + 1msgid 0x34" + "  aBytes："+ StringUtils.bytes2HexString(tempData));
            BleHelper.BleLog("tbox 泊出系统故障:1 长度 + 1msgid 0x34" + "  ServiceBytes："+ StringUtils.bytes2HexString(ServiceBytes));
            //sdk 解析 and 回调透传
            RpaInfo rpaInfo = RpaInfo.translate(ServiceBytes);
            RpaHelper.getInstance().getBleRpaFault(BaseApplication.getContext(), rpaInfo);

        }
        /**
         * RPA返回选择泊出方向状态
         */
        else if (tempData[1] == MSGID_RpaOutSelDirRes) {
            // The single-byte RPA and HAVP messages from here on read only byte 2, which the
            // earlier 3-byte minimum guarantees.
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaDirectionStatus(BaseApplication.getContext(), b);

            BleHelper.BleLog("泊车方向：" + StringUtils.bytes2HexString(tempData));
        }
        /**
         * RPA停车条件
         */
        else if (tempData[1] == MSGID_RpaBreakPark) {
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaBreakParkStatus(BaseApplication.getContext(), b);
            BleHelper.BleLog("tbox 不满足条件RPA泊车条件:1 长度 + 1msgid 0x38" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

        }
        /**
         * 回复泊出状态
         */
        else if (tempData[1] == MSGID_RpaReady) {
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaParkingStatus(BaseApplication.getContext(), b);
            BleHelper.BleLog("tbox 回复泊车状态:1 长度 + 1msgid 0x39" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

        }
        /**
         * 泊车已完成状态
         */
        else if (tempData[1] == MSGID_RpaComplete) {
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaCompleteStatus(BaseApplication.getContext(), b);
            BleHelper.BleLog("tbox 回复泊车已完成:1 长度 + 1msgid 0x40" + "  aBytes："+ StringUtils.bytes2HexString(tempData));
        }
        /**
         * Tbox收到消息
         */
        else if (tempData[1] == MSGID_RpaTboxRes) {
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaTboxRes(BaseApplication.getContext(), b);
            BleHelper.BleLog("tbox 返回Tbox收到消息:1 长度 + 1msgid 0x44" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

        }
        /**
         * 返回可以选择泊出方向的状态
         */
        else if (tempData[1] == MSGID_RpaOutDir) {
            final byte b = tempData[0 + 2];
            RpaHelper.getInstance().getRpaOutDir(BaseApplication.getContext(), b);
            BleHelper.BleLog("tbox 返回可选择泊出方向状态:1 长度 + 1msgid 0x45" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

        }
        /**
         * HAVP状态
         */
        else if (tempData[1] == MSGID_HAVPStatus) {
            final byte b = tempData[0 + 2];
            BleHelper.BleLog("HAVP泊车状态:1 长度 + 1msgid 0x72" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

            HavpHelper.getInstance().getBleHAVPStatus(BaseApplication.getContext(), b);
        }
        /**
         * 实时传输HAVP路线状态
         */
        else if (tempData[1] == MSGID_HAVPRoute) {
            // 27 bytes = 2 header bytes + 5 route records × 5 bytes each, starting at offsets 2,
            // 7, 12, 17 and 22.
            if (!checkLength(tempData, 27)) {
                return;
            }
            final byte[] byte0_5 = new byte[5];
            final byte[] byte1_5 = new byte[5];
            final byte[] byte2_5 = new byte[5];
            final byte[] byte3_5 = new byte[5];
            final byte[] byte4_5 = new byte[5];

            System.arraycopy(tempData, 0 + 2, byte0_5, 0, 5);
            System.arraycopy(tempData, 0 + 7, byte1_5, 0, 5);
            System.arraycopy(tempData, 0 + 12, byte2_5, 0, 5);
            System.arraycopy(tempData, 0 + 17, byte3_5, 0, 5);
            System.arraycopy(tempData, 0 + 22, byte4_5, 0, 5);

            BleHelper.BleLog("HAVP返回路线状态:1 长度 + 1msgid 0x73" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

            // byteArrToBinStr puts the last byte of each record first, so bit string position 0 is
            // the top bit of the record's fifth byte. For example, a record 01 00 00 00 05 begins
            // "00000101", giving pathID 5 + 1 = 6.
            String rout0Str = byteArrToBinStr(byte0_5);
            String rout1Str = byteArrToBinStr(byte1_5);
            String rout2Str = byteArrToBinStr(byte2_5);
            String rout3Str = byteArrToBinStr(byte3_5);
            String rout4Str = byteArrToBinStr(byte4_5);
            LogUtils.d("rout0Str=" + rout0Str);
            LogUtils.d("rout1Str=" + rout1Str);
            LogUtils.d("rout2Str=" + rout2Str);
            LogUtils.d("rout3Str=" + rout3Str);
            LogUtils.d("rout4Str=" + rout4Str);

            // The list keeps wire order, and the five entries are handed over as a single JSON
            // text.
            List<PathInfo> pathInfoList = new ArrayList<>();
            PathInfo pathInfo0 = new PathInfo();
            //路线长度
            pathInfo0.pathDistance = Integer.parseUnsignedInt(rout0Str.substring(8,21),2);
            //车位类型
            pathInfo0.spaceType = Integer.parseUnsignedInt(rout0Str.substring(36,38),2);
            //路线类型
            pathInfo0.pathType = Integer.parseUnsignedInt(rout0Str.substring(38,40),2);
            pathInfo0.learnRate = Integer.parseUnsignedInt(rout0Str.substring(24,34),2);
            //路线ID
            pathInfo0.pathID = Integer.parseUnsignedInt(rout0Str.substring(0,8),2)+1;
            //路线名称
            pathInfo0.pathName = Integer.parseUnsignedInt(rout0Str.substring(21,24),2)+"";
            //路线状态
            pathInfo0.state = Integer.parseUnsignedInt(rout0Str.substring(34,36),2);

            PathInfo pathInfo1 = new PathInfo();
            pathInfo1.pathDistance = Integer.parseUnsignedInt(rout1Str.substring(8,21),2);
            pathInfo1.spaceType = Integer.parseUnsignedInt(rout1Str.substring(36,38),2);
            pathInfo1.pathType = Integer.parseUnsignedInt(rout1Str.substring(38,40),2);
            pathInfo1.learnRate = Integer.parseUnsignedInt(rout1Str.substring(24,34),2);
            pathInfo1.pathID = Integer.parseUnsignedInt(rout1Str.substring(0,8),2)+1;
            pathInfo1.pathName = Integer.parseUnsignedInt(rout1Str.substring(21,24),2)+"";
            pathInfo1.state = Integer.parseUnsignedInt(rout1Str.substring(34,36),2);

            PathInfo pathInfo2 = new PathInfo();
            pathInfo2.pathDistance = Integer.parseUnsignedInt(rout2Str.substring(8,21),2);
            pathInfo2.spaceType = Integer.parseUnsignedInt(rout2Str.substring(36,38),2);
            pathInfo2.pathType = Integer.parseUnsignedInt(rout2Str.substring(38,40),2);
            pathInfo2.learnRate = Integer.parseUnsignedInt(rout2Str.substring(24,34),2);
            pathInfo2.pathID = Integer.parseUnsignedInt(rout2Str.substring(0,8),2)+1;
            pathInfo2.pathName = Integer.parseUnsignedInt(rout2Str.substring(21,24),2)+"";
            pathInfo2.state = Integer.parseUnsignedInt(rout2Str.substring(34,36),2);

            PathInfo pathInfo3 = new PathInfo();
            pathInfo3.pathDistance = Integer.parseUnsignedInt(rout3Str.substring(8,21),2);
            pathInfo3.spaceType = Integer.parseUnsignedInt(rout3Str.substring(36,38),2);
            pathInfo3.pathType = Integer.parseUnsignedInt(rout3Str.substring(38,40),2);
            pathInfo3.learnRate = Integer.parseUnsignedInt(rout3Str.substring(24,34),2);
            pathInfo3.pathID = Integer.parseUnsignedInt(rout3Str.substring(0,8),2)+1;
            pathInfo3.pathName = Integer.parseUnsignedInt(rout3Str.substring(21,24),2)+"";
            pathInfo3.state = Integer.parseUnsignedInt(rout3Str.substring(34,36),2);

            PathInfo pathInfo4 = new PathInfo();
            pathInfo4.pathDistance = Integer.parseUnsignedInt(rout4Str.substring(8,21),2);
            pathInfo4.spaceType = Integer.parseUnsignedInt(rout4Str.substring(36,38),2);
            pathInfo4.pathType = Integer.parseUnsignedInt(rout4Str.substring(38,40),2);
            pathInfo4.learnRate = Integer.parseUnsignedInt(rout4Str.substring(24,34),2);
            pathInfo4.pathID = Integer.parseUnsignedInt(rout4Str.substring(0,8),2)+1;
            pathInfo4.pathName = Integer.parseUnsignedInt(rout4Str.substring(21,24),2)+"";
            pathInfo4.state = Integer.parseUnsignedInt(rout4Str.substring(34,36),2);

            pathInfoList.add(pathInfo0);
            pathInfoList.add(pathInfo1);
            pathInfoList.add(pathInfo2);
            pathInfoList.add(pathInfo3);
            pathInfoList.add(pathInfo4);

            HavpHelper.getInstance().getBleHAVPRoute(BaseApplication.getContext(), JSON.toJSONString(pathInfoList));
        }
        /**
         * 中断HAVP泊车
         */
        else if (tempData[1] == MSGID_HAVPBreakPark) {
            final byte b = tempData[0 + 2];
            BleHelper.BleLog("中断HAVP泊车:1 长度 + 1msgid 0x75" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

            HavpHelper.getInstance().getBleHAVPBreakPark(BaseApplication.getContext(), b);

        }
        /**
         * HAVP泊车完成/退出原因
         */
        else if (tempData[1] == MSGID_HAVPComplete) {
            final byte b = tempData[0 + 2];
            HavpHelper.getInstance().getBleHAVPComplete(BaseApplication.getContext(), b);
            BleHelper.BleLog("HAVP泊车完成/退出原因:1 长度 + 1msgid 0x76" + "  aBytes："+ StringUtils.bytes2HexString(tempData));

        }
        /**
         * “HAVP 控制挑战（TBOX->APP）”，这一条处理是针对于HAVP泊车入位的请求解析处理
         */
        else if (tempData[1] == MSGID_HAVPChallenge) {
            // Follows the same checks and reply layout as the control challenge, but takes its
            // response ID from "79". Control is reopened right after the reply is queued, so the
            // next HAVP request is not blocked waiting for a result frame.
            if (!checkLength(tempData, 7)) {
                return;
            }

            final byte b = tempData[0 + 2];

            if (!checkCMD(b)) {
                return;
            }

            final String hex = StringUtils.byte2HexString(b);

            BleHelper.BleLog("havp 收到tbox BLE控制鉴权挑战");
            final byte[] bookId = NativeHelper.UIntTobyte(mBookingId);

            final byte[] temp = new byte[4];
            System.arraycopy(tempData, 0 + 3, temp, 0, 4);

            final byte[] btHex = StringUtils.stringTobyte(hex);

            final byte[] btKey = new byte[4];
            System.arraycopy(btHex, 0, btKey, 0, 1);

            // As in the other challenge branches, the booking ID is an input only for new modules.
            byte[] aNew = isNEW ? bookId : null;

            byte[] serviceData = new byte[14];
            //发送79的挑战回复指令
            System.arraycopy(StringUtils.stringTobyte("79"), 0, serviceData, 0, 1);
            System.arraycopy(btHex             , 0, serviceData, 1, 1);
            System.arraycopy(temp         , 0, serviceData, 2, 4);

            if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
                byte[] sendCmd = NativeHelper.controlChallenge(temp, temp.length, mCommandKey.getBytes(), mCommandKey.getBytes().length);
                System.arraycopy(sendCmd, 0, serviceData, 2 + 4, 6);
            }
            else {
                byte[] vChanllage = SAFAHelper.getInstance().generateChallengeCode(
                        mStoreID,
                        temp,
                        aNew,
                        btKey,
                        0x02
                );

                System.arraycopy(vChanllage, 0, serviceData, 2 + 4, 8);
            }

            // 封装下
            final byte[] btWriteData = NativeHelper.ByteWithServicedata(serviceData);

            // 发送二级鉴权
            writeCharateristic(characteristic_SECOND_TO_TBOX, btWriteData);

            BleHelper.BleLog("发送havp车控鉴权挑战码");
            mCanControl = true;
            mCurrCommand = NULL_CMD;
        }
        /**
         *“RPA 控制挑战（TBOX->APP）”，这一条处理是针对于RPA泊车入位的请求解析处理
          */
        else if (tempData[1] == MSGID_BleRPAChallenge) {
            // Mirrors the HAVP challenge branch, with the response ID taken from "47". It also
            // reopens control as soon as the reply is queued.
            if (!checkLength(tempData, 7)) {
                return;
            }

            final byte b = tempData[0 + 2];

            if (!checkCMD(b)) {
                return;
            }

            final String hex = StringUtils.byte2HexString(b);

            BleHelper.BleLog("RPA 收到tbox BLE控制鉴权挑战");
            final byte[] bookId = NativeHelper.UIntTobyte(mBookingId);

            final byte[] temp = new byte[4];
            System.arraycopy(tempData, 0 + 3, temp, 0, 4);

            final byte[] btHex = StringUtils.stringTobyte(hex);

            final byte[] btKey = new byte[4];
            System.arraycopy(btHex, 0, btKey, 0, 1);

            byte[] aNew = isNEW ? bookId : null;



            byte[] serviceData = new byte[14];
            System.arraycopy(StringUtils.stringTobyte("47"), 0, serviceData, 0, 1);
            System.arraycopy(btHex             , 0, serviceData, 1, 1);
            System.arraycopy(temp         , 0, serviceData, 2, 4);

            if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
                byte[] sendCmd = NativeHelper.controlChallenge(temp, temp.length, mCommandKey.getBytes(), mCommandKey.getBytes().length);
                System.arraycopy(sendCmd, 0, serviceData, 2 + 4, 6);
            }
            else {
                byte[] vChanllage = SAFAHelper.getInstance().generateChallengeCode(
                        mStoreID,
                        temp,
                        aNew,
                        btKey,
                        0x02
                );

                System.arraycopy(vChanllage, 0, serviceData, 2 + 4, 8);
            }

            // 封装下
            final byte[] btWriteData = NativeHelper.ByteWithServicedata(serviceData);

            // 发送二级鉴权
            writeCharateristic(characteristic_SECOND_TO_TBOX, btWriteData);

            BleHelper.BleLog("发送RPA车控鉴权挑战码");
            mCanControl = true;
            mCurrCommand = NULL_CMD;
        }
        else {
            // Unknown IDs are only logged. The frame has already passed the integrity check, so it
            // is simply ignored.
            BleHelper.BleLog(" !!!!! 未知协议, 看看原始数据吧 !!!!! ");
        }
    }

    /**
     * 解析车辆状态
     *
     * @param temp b2
     */
    private void BleQueryVehicleStatusRes(byte temp) {
        // 解析查询得到的数据
        byte[] temByte = NativeHelper.UInt8ToBool8(temp);

        // UInt8ToBool8 yields eight entries. Entry i sets the field whose name ends in i, and any
        // nonzero entry becomes true.
        BTCManagerCallbacks.BLEVehicleState model = new BTCManagerCallbacks.BLEVehicleState();
        model.statusTemp7 = byteToBoolean(temByte[7]);
        model.near5CtrlAllowed6 = byteToBoolean(temByte[6]);
        model.near20CtrlAllowed5 = byteToBoolean(temByte[5]);
        model.near70CtrlAllowed4 = byteToBoolean(temByte[4]);
        model.statusTemp3 = byteToBoolean(temByte[3]);
        model.tboxPowerStatus2 = byteToBoolean(temByte[2]);
        model.sysPwrMode1 = byteToBoolean(temByte[1]);
        model.bleCtrlAllowedStatus0 = byteToBoolean(temByte[0]);

        BleHelper.BleLog("收到tbox状态：" + model.toString());

        // The old layout applies the same wake rule as the new one: a sleeping module with the app
        // in the foreground triggers first-level auth.
        mTboxPowerStatus2 = model.tboxPowerStatus2;
        boolean isBackground = BaseApplication.getBackgroundState();

        if (!mTboxPowerStatus2 && !isBackground) {// 休眠自动发一级鉴权
            BleHelper.BleLog("休眠自动发起一级鉴权");
            firstCheckAction();
        }

        mCallbacks.BLEVehicleStatus(model);
    }

    /**
     * 获取门、盖锁定状态
     *
     * @param temp b3
     */
    private void BleQueryVehicleDoorStatusRes(byte temp) {
        BleHelper.BleLog("收到tbox 车门状态查询结果");
        byte[] temByte = NativeHelper.UInt8ToBool8(temp);
        // Uses the same eight-entry expansion as vehicle status, with entry 7 as door lock down to
        // entry 0 as door closed.
        BTCManagerCallbacks.BLEVehicleDoorState model = new BTCManagerCallbacks.BLEVehicleDoorState();
        model.doorLockStatus7 = byteToBoolean(temByte[7]);
        model.trunkLockStatus6 = byteToBoolean(temByte[6]);
        model.trunkClosed5 = byteToBoolean(temByte[5]);
        model.leftFrontDoorClosed4 = byteToBoolean(temByte[4]);
        model.rightFrontDoorClosed3 = byteToBoolean(temByte[3]);
        model.leftRearDoorClosed2 = byteToBoolean(temByte[2]);
        model.rightRearDoorClosed1 = byteToBoolean(temByte[1]);
        model.doorClosed0 = byteToBoolean(temByte[0]);
        BleHelper.BleLog("收到tbox 车门状态查询结果" + model.toString());
        mCallbacks.BLEVehicleDoorStatus(model);
    }

    /**
     * 车辆控制反馈
     */
    private void bleControlStatus(boolean isSuccess) {
        // Reports a failed first-level auth to the app.
        mCallbacks.bleControlStatus(isSuccess);
    }

    private boolean checkCMD(final int cmd) {
        // Example: lock (0x03) requested at t = 0. A challenge for 0x03 at 4.9 s passes; at 5.1 s
        // it is logged as a timeout. A challenge for a different command is logged as forged.
        // Either rejection clears the pending command.
        boolean ret = mCurrCommand == cmd && System.currentTimeMillis() - mLastTime < 5000;
        if (!ret) {
            if (mCurrCommand != cmd) {
                BleHelper.BleLog("控制指令伪造");
            } else {
                BleHelper.BleLog("指令鉴权超时");
            }
        }
        if (!ret) {
            mCurrCommand = NULL_CMD;
        }
        return ret;
    }

    private static boolean checkLength(byte[] data, int minLength) {
        // A null array counts as too short, which also covers a null result from the charge pile
        // decryption.
        if (data == null || data.length < minLength) {
            BleHelper.BleLog("--- 数据长度不够啊 ERROR ---- ");
            return false;
        }
        return true;
    }

    private void writeCharateristic(final BluetoothGattCharacteristic characteristic, byte[] temp) {
        // Writes before discovery or after disconnect are dropped here. That is why control calls
        // made while disconnected send nothing.
        if (characteristic == null) {
            BleHelper.BleLog("BLE_ERROR: 通道2 characteristic_NULL");
            return;
        }
        BleHelper.BleLog("onCharacteristicNotified--writeCharateristic:" + (characteristic == characteristic_SECOND_TO_TBOX) + (characteristic == characteristic_FIRST_TO_TBOX));
        //新模块的通道2数据需要加密后再写
        if (characteristic == characteristic_SECOND_TO_TBOX && isNEW) {
            temp = dataTransform(temp, true);
        }
        LogUtils.d("enqueue  enqueue");
        enqueue(BleManager.Request.newWriteRequest(characteristic, temp, 0, temp.length));
    }

    /**
     * 新模块用 sn + vin，老模块用 bookingId 进行加解密
     */
    private byte[] dataTransform(byte[] aBytes, final boolean isSend) {

        // 处理加密处理
        if (aBytes == null ||
            mTboxSn == null) {
            BleHelper.BleLog("--- 传入tempData 或 mTboxSn 字符串为空 ---- ");
            return new byte[0];
        }

        // The old-module key is the 4-byte booking ID repeated four times into 16 bytes, so
        // booking bytes b0 b1 b2 b3 give b0 b1 b2 b3 b0 b1 b2 b3 ….
        final byte[] temp = NativeHelper.UIntTobyte(mBookingId);
        final byte[] keyBytes = new byte[16];
        System.arraycopy(temp, 0, keyBytes, 0, 4);
        System.arraycopy(temp, 0, keyBytes, 4, 4);
        System.arraycopy(temp, 0, keyBytes, 8, 4);
        System.arraycopy(temp, 0, keyBytes, 12, 4);

        final String keyStr = StringUtils.bytes2HexString(keyBytes);

        byte[] endData = null;

        // For a new TBox, the VIN and SN bytes feed native AES. 32-byte frames use the Plus
        // variants and 16-byte frames the plain ones; any other length leaves the result null.
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            byte[] vinByte = UserInfo.getCurrentVehicleVin().getBytes();
            if (aBytes.length == 32) {
                endData = isSend ? NativeHelper.aesENCPlus(vinByte, vinByte.length, mTboxSn.getBytes(), mTboxSn.getBytes().length, aBytes, aBytes.length) :
                        NativeHelper.aesDECPlus(vinByte, vinByte.length, mTboxSn.getBytes(), mTboxSn.getBytes().length, aBytes, aBytes.length);
            }
            else if (aBytes.length == 16) {
                endData = isSend ? NativeHelper.aesENC(vinByte, vinByte.length, mTboxSn.getBytes(), mTboxSn.getBytes().length, aBytes, aBytes.length) :
                        NativeHelper.aesDEC(vinByte, vinByte.length, mTboxSn.getBytes(), mTboxSn.getBytes().length, aBytes, aBytes.length);
            }
        }
        else {
            // For old modules, the same booking-ID key is used in both directions, with a separate
            // native call for sending and receiving.
            endData = isSend ? NativeHelper.getSendData(keyBytes, aBytes) : NativeHelper.getReceiveData(keyBytes, aBytes);
        }
        return endData;
    }

    public void setConnectData(int bookingId, String storeID, String mac, String authKey, String cmdKey, String tboxSN) {
        // Must run before connecting: mMac feeds every UUID lookup, and the keys and SN are needed
        // by the auth and encryption paths.
        this.mBookingId = bookingId;
        this.mStoreID = storeID;
        this.mMac = mac;
        this.mTboxSn = tboxSN;
        this.mAuthKey = authKey;
        this.mCommandKey = cmdKey;
        // A booking ID of 0 reopens control and zeroes mLastTime. The next request then sees a
        // very large diff and passes both rate limits.
        if (bookingId == 0) {
            mCanControl = true;
            mLastTime = 0;
            mFindTime = 0;
        }
    }

    /******************************控制***********************************/

    public void firstCheckAction() {

        // Frame layout: 01 01, then the 4-byte booking ID, then 8 zero bytes. The same frame also
        // serves to wake a sleeping TBox before a parked control command.
        final byte[] btAll = new byte[14];
        byte[] temp = new byte[] { 0x01, 0x01};


        final byte[] temPBookId = NativeHelper.UIntTobyte(mBookingId);

        BleHelper.BleLog("WM_bookid:0x" + StringUtils.bytes2HexString(temPBookId));

        System.arraycopy(temp, 0, btAll, 0, 2);
        System.arraycopy(temPBookId, 0, btAll, 0 + 2, 4);

        // The start time is recorded only when the frame can actually be written, so the failure
        // timing measures a real request.
        if (characteristic_FIRST_TO_TBOX == null) {
            BleHelper.BleLog("BLE_5_ERROR FirstCharacteristic_NULL ");
            return;
        }

        //记录一级鉴权开始时间
        firstChanllengeTimeIntervalStart=(System.currentTimeMillis()/1000);

        // It goes to the first channel, so writeCharateristic sends it unencrypted.
        writeCharateristic(characteristic_FIRST_TO_TBOX, btAll);
        BleHelper.BleLog("BLE_5 一级鉴权发送 --- ");
    }

    /**
     * 状态查询
     */
    public void checkStatus() {
        BleHelper.BleLog("查询车辆状态");
        // For a new TBox, the query is padded with zeros to 16 bytes because dataTransform only
        // encrypts frames of 16 or 32 bytes.
        byte[] requestVehicleStatus = StringUtils.stringTobyte("031112");
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            byte[] endData = new byte[16];
            System.arraycopy(requestVehicleStatus, 0, endData, 0, requestVehicleStatus.length);
            writeCharateristic(characteristic_SECOND_TO_TBOX, endData);
        }
        else {
            // For an old TBox, the raw query is written. If isNEW is true it still passes through
            // dataTransform, whose old-module branch uses the booking-ID key.
            writeCharateristic(characteristic_SECOND_TO_TBOX, requestVehicleStatus);
        }
    }

    private boolean byteToBoolean(byte b) {
        // Any nonzero byte counts as true; the mask does not change this, because only zero maps
        // to false.
        boolean isTrue = (b&0xff) != 0;
        LogUtils.d("byteToBoolean" + isTrue);
        return isTrue;
    }

    public static String byteToBinStr(byte b){
        String binStr = "";
        int n = b&0xff;
        // Example: 5 becomes "101" and is padded to "00000101". Zero takes the fixed "00000000"
        // branch.
        if(n!=0){binStr = Long.toString(n, 2);}else{binStr = "00000000";}
        if(binStr.length()!=8){
            int num = 8-binStr.length();
            for(int i=0;i<num;i++){binStr = "0"+binStr;}
        }
        return binStr;
    }

    public static String byteArrToBinStr(byte[] b){
        String resultStr = "";
        for(byte temp : b){
            // Each byte is prepended, so the output runs from the last byte to the first. For
            // example, {0x01, 0x80} gives "10000000" followed by "00000001".
            resultStr = byteToBinStr(temp) + resultStr ;
        }
        return resultStr.toString();
    }

    /**
     * 车辆上锁
     *      锁门 0x03
     *      开门 0x02
     *      上锁后备箱 0x05
     *      开锁后备箱 0x04
     * @param type
     */
    private void controlAction(final byte type) {

        btControlStart=(System.currentTimeMillis()/1000);

        final long now = System.currentTimeMillis();
        final long diff = now - mLastTime;
        // Example: if the previous request is still unanswered and was 3000 ms ago, this one is
        // dropped; at 4500 ms it goes through anyway. Even with control open, anything under 1000
        // ms since the last accepted request is dropped.
        if (!mCanControl && diff < 4000) {
            BleHelper.BleLog("diff:" + diff + "ms");
            return;
        }
        if (diff < 1000) {
            BleHelper.BleLog("diff:" + diff + "ms 两次成功命令间隔小于1s, 当前命令废弃");
            return;
        }
        // The timestamp, the closed state and the pending command are recorded before the
        // connection check. A request made while disconnected therefore still blocks new requests
        // for up to 4 s.
        mLastTime = now;
        mCanControl = false;
        mCurrCommand = (int) type;//将请求指令赋值给控制枚举

        if (!isConnectedTBOX()) {
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            BleHelper.BleLog("ERROR:蓝牙已经断开, DEBUG 才会有这个操作哦....");
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            return;
        }

        // 发送二级鉴权
        final byte[] btAll = new byte[] { MSGID_CtrlAuthReq, type};

        byte[] sendByte = NativeHelper.ByteWithServicedata(btAll);

        //区分新老模块，老的就直接拿车控指令发送，唤醒。新的就拿sendByte发送。
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            //新模块，就把sendByte 扩充到16字节。然后继续走唤醒逻辑
            byte[] endData = new byte[16];
            System.arraycopy(sendByte, 0, endData, 0, sendByte.length);
            sendByte = endData;

            // mTboxPowerStatus2 starts false. Until the first status report says the TBox is
            // awake, requests take the park-and-wake path, and the frame is sent after channel-2
            // auth succeeds.
            if (!mTboxPowerStatus2) {
                tempByte = endData;
                BleHelper.BleLog("BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, endData);
                BleHelper.BleLog("BLE控制鉴权请求");
            }
        }
        else {
            if (!mTboxPowerStatus2) {
                tempByte = sendByte;
                BleHelper.BleLog("BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, sendByte);
                BleHelper.BleLog("BLE控制鉴权请求");
            }
        }
    }


    /**
     * BLE控车鉴权请求
     */

    public void bleRPAControl(byte AuthControl,byte type) {

        // Same gating and wake handling as controlAction, except that the caller supplies the
        // message ID. type still becomes the pending command that the RPA challenge must echo.
        btControlStart=(System.currentTimeMillis()/1000);

        final long now = System.currentTimeMillis();
        final long diff = now - mLastTime;
        if (!mCanControl && diff < 4000) {
            BleHelper.BleLog("diff:" + diff + "ms");
            return;
        }
        if (diff < 1000) {
            BleHelper.BleLog("diff:" + diff + "ms 两次成功命令间隔小于1s, 当前命令废弃");
            return;
        }
        mLastTime = now;
        mCanControl = false;
        mCurrCommand = (int) type;//将请求指令赋值给控制枚举

        if (!isConnectedTBOX()) {
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            BleHelper.BleLog("ERROR:蓝牙已经断开, DEBUG 才会有这个操作哦....");
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            return;
        }


        // 发送二级鉴权
        final byte[] btAll = new byte[] {AuthControl ,type};

        byte[] sendByte = NativeHelper.ByteWithServicedata(btAll);

        //区分新老模块，老的就直接拿车控指令发送，唤醒。新的就拿sendByte发送。
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            //新模块，就把sendByte 扩充到16字节。然后继续走唤醒逻辑
            byte[] endData = new byte[16];
            System.arraycopy(sendByte, 0, endData, 0, sendByte.length);
            sendByte = endData;

            if (!mTboxPowerStatus2) {
                tempByte = endData;
                BleHelper.BleLog("RPA---->BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, endData);
                BleHelper.BleLog("RPA---->BLE控制鉴权请求");
            }
        }
        else {
            if (!mTboxPowerStatus2) {
                tempByte = sendByte;
                BleHelper.BleLog("RPA---->BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, sendByte);
                BleHelper.BleLog("RPA---->BLE控制鉴权请求");
            }
        }
    }

    /**
     * HAVP控车鉴权请求
     */
    public void bleHAVPControl(byte type) {

        // Same flow as controlAction with the HAVP control ID. The minimum spacing is 600 ms
        // instead of 1000 ms, while the 4 s limit on an unanswered request stays.
        btControlStart=(System.currentTimeMillis()/1000);

        final long now = System.currentTimeMillis();
        final long diff = now - mLastTime;
        if (!mCanControl && diff < 4000) {
            BleHelper.BleLog("diff:" + diff + "ms");
            return;
        }
        if (diff < 600) {
            BleHelper.BleLog("diff:" + diff + "ms 两次成功命令间隔小于1s, 当前命令废弃");
            return;
        }
        mLastTime = now;
        mCanControl = false;
        mCurrCommand = (int) type;//将请求指令赋值给控制枚举

        if (!isConnectedTBOX()) {
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            BleHelper.BleLog("ERROR:蓝牙已经断开, DEBUG 才会有这个操作哦....");
            BleHelper.BleLog("!!!!!!!! ERROR !!!!!!!!");
            return;
        }

        final byte[] btAll = new byte[] {MSGID_HAVPControl, type};

        byte[] sendByte = NativeHelper.ByteWithServicedata(btAll);

        //区分新老模块，老的就直接拿车控指令发送，唤醒。新的就拿sendByte发送。
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            //新模块，就把sendByte 扩充到16字节。然后继续走唤醒逻辑
            byte[] endData = new byte[16];
            System.arraycopy(sendByte, 0, endData, 0, sendByte.length);

            if (!mTboxPowerStatus2) {
                tempByte = endData;
                BleHelper.BleLog("HAVP---->BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, endData);
                BleHelper.BleLog("HAVP---->BLE控制鉴权请求");
            }
        }
        else {
            if (!mTboxPowerStatus2) {
                tempByte = sendByte;
                BleHelper.BleLog("HAVP---->BLE->开始唤醒tbox");
                // 自动发启一级鉴权唤醒TBOX
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, sendByte);
                BleHelper.BleLog("HAVP---->BLE控制鉴权请求");
            }
        }
    }

    /**
     * 发送RPA消息，TBOX休眠时先唤醒
     */
    private void sendRpaMessage(byte msgId, byte value) {
        // Shares the wake handling of the control methods, but has no rate limit and does not
        // touch mCurrCommand or mCanControl, since these messages are not challenged.
        byte[] sendByte = NativeHelper.ByteWithServicedata(new byte[] {msgId, value});
        if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
            byte[] endData = new byte[16];
            System.arraycopy(sendByte, 0, endData, 0, sendByte.length);

            if (!mTboxPowerStatus2) {
                tempByte = endData;
                BleHelper.BleLog("BLE->开始唤醒tbox");
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, endData);
                BleHelper.BleLog("BLE控制鉴权请求");
            }
        }
        else {
            if (!mTboxPowerStatus2) {
                tempByte = sendByte;
                BleHelper.BleLog("BLE->开始唤醒tbox");
                firstCheckAction();
            } else {
                writeCharateristic(characteristic_SECOND_TO_TBOX, sendByte);
                BleHelper.BleLog("BLE控制鉴权请求");
            }
        }
    }

    /**
     * RPA移动端回复消息
     */
    public void bleRpaAppRes(byte type) {
        // Forwards the app's RPA reply with the given type byte, using sendRpaMessage.
        sendRpaMessage(MSGID_BleRpaAppRes, type);
    }

    /**
     * RPA退出
     */
    public void bleRpaExit(byte type) {
        sendRpaMessage(MSGID_BleRpaExit, type);
    }

    /**
     * RPA锁车
     */
    public void bleRpaLocked() {
        sendRpaMessage(MSGID_BleRpaLocked, (byte) 0x00);
    }



    /**
     * 寻车鸣笛
     */
    public void findCarWithAlarm(final int type) {
        // Any nonzero type is sent as command 0x01; 0 is sent as 0x00.
        final byte effInt = (byte) (type == 0 ? 0x00 : 0x01);
        controlAction(effInt);
        BleHelper.BleLog("==========寻车鸣笛开始==========");
    }
    public void lockTheDoor() {
        controlAction((byte) 0x03);
        BleHelper.BleLog("==========锁门开始==========");
    }

    public void unlockTheDoor() {
        controlAction((byte) 0x02);
        BleHelper.BleLog("==========开门开始==========");
    }

    public void lockTheTrunk() {
        controlAction((byte) 0x05);
        BleHelper.BleLog("==========上锁后备箱门开始==========");
    }

    public void unlockTheTrunk() {
        controlAction((byte) 0x04);
        BleHelper.BleLog("==========解锁后备箱门开始==========");
    }

    /**
     * Time and type of the last HAVP reply sent, used to suppress repeats. The field MSGType is
     * hidden by the parameter of the same name below.
     */
    private long mLastHAVPAppResTime = 0;
    private byte MSGType = 0x00;
    /**
     * HAVP移动端回复消息
     */
    public void bleHAVPAppRes(byte MSGType) {
        // Example: the same type at t = 0 and again at 0.5 s, so the second is dropped; a
        // different type at 0.5 s is sent; the same type at 1.0 s is sent.
        if(mLastHAVPAppResTime == 0 || System.currentTimeMillis() - mLastHAVPAppResTime >=1000 || this.MSGType != MSGType) {
            this.MSGType = MSGType;
            mLastHAVPAppResTime = System.currentTimeMillis();

            byte[] btReqData = new byte[] {MSGID_HAVPAppRes ,MSGType};
            btReqData = NativeHelper.ByteWithServicedata(btReqData);
            // This frame is always padded to 16 bytes and written at once, for old and new modules
            // alike, without the wake path.
            byte[] btUpdateData = new byte[16];
            System.arraycopy(btReqData,0,btUpdateData,0,btReqData.length);
            writeCharateristic(characteristic_SECOND_TO_TBOX, btUpdateData);
            BleHelper.BleLog("==========HAVP返回移动端收到消息=========:" + MSGType);
        }

    }

    /**
     * 用于HAVP继续泊车
     */
    public void bleHAVPContinue() {
        // The check runs before sending, so counts 0..255 all go out. After 255 is sent the
        // counter is 256, and the next call resets it to 0. Counts of 128 and above become
        // negative bytes with the same bit pattern.
        if (rpaContinueCount > 0xFF) { //重置index 防止溢出
            rpaContinueCount = 0;
        }
        byte[] btReqData = new byte[]{MSGID_HAVPContinue, (byte)rpaContinueCount};
        btReqData = NativeHelper.ByteWithServicedata(btReqData);
        byte[] btUpdateData = new byte[16];
        System.arraycopy(btReqData, 0, btUpdateData, 0, btReqData.length);
        writeCharateristic(characteristic_SECOND_TO_TBOX, btUpdateData);
        BleHelper.BleLog("==========用于HAVP继续泊车=========:" + Integer.toHexString(rpaContinueCount));
        rpaContinueCount++;
    }

    /**
     * 用于RPA继续泊车
     */
    public void rpaContinue() {
        // Uses the same counter as bleHAVPContinue, so alternating HAVP and RPA continues advance
        // one shared sequence.
        if (rpaContinueCount > 0xFF) { //重置index 防止溢出
            rpaContinueCount = 0;
        }
        byte[] btReqData = new byte[]{MSGID_RpaContinue, (byte)rpaContinueCount};
        btReqData = NativeHelper.ByteWithServicedata(btReqData);
        byte[] btUpdateData = new byte[16];
        System.arraycopy(btReqData, 0, btUpdateData, 0, btReqData.length);
        writeCharateristic(characteristic_SECOND_TO_TBOX, btUpdateData);
        rpaContinueCount++;
        BleHelper.BleLog("==========用于RPA继续泊车==========");

    }

    /**
     * 传泊车方向指令
     *
     * @param direction
     */
    public void rpaOutSelDirReq(byte direction) {
        // The direction byte becomes the pending command, so the RPA challenge that follows must
        // carry the same byte to be answered.
        bleRPAControl(MSGID_RpaAuthReq,direction);

    }

    /**
     * 传泊车RPA开始指令
     *
     */
    public void rpaPreparationReq() {
        // Start is sent as an RPA auth request with command byte 0x00.
        bleRPAControl(MSGID_RpaAuthReq, (byte) 0x00);
    }

    public void stopHAVPPress() {
        // Only delegates to the base manager's clearTastQueue; no stop frame is written to the
        // TBox.
        clearTastQueue();
    }

    private void sendChargePileData(byte[] data) {
        if (data.length > MAX_PACKET_SIZE) {
            // The packet count rounds up: 45 bytes → 3 packets of 20, 20 and 5 bytes, while 40
            // bytes → exactly 2. Data of 20 bytes or less is sent in one write.
            int packetCount = data.length % MAX_PACKET_SIZE != 0 ? data.length / MAX_PACKET_SIZE + 1 : data.length / MAX_PACKET_SIZE;
            for (int i = 0; i < packetCount; i++) {
                int start = i * MAX_PACKET_SIZE;
                byte[] packet = null;
                if (i == packetCount - 1) {
                    packet = new byte[data.length - start];
                    System.arraycopy(data, start, packet, 0, data.length - start);
                }else {
                    packet = new byte[MAX_PACKET_SIZE];
                    System.arraycopy(data, start, packet, 0, MAX_PACKET_SIZE);
                }
                // Writes go to the static pile characteristic. The public callers check it for
                // null before calling this method.
                Request request = Request.newWriteRequest(ChargePileBLEManager.chargePileCharacteristic_WRITE, packet, 0, packet.length);
                enqueue(request);
            }
        }else {
            Request request = Request.newWriteRequest(ChargePileBLEManager.chargePileCharacteristic_WRITE, data, 0, data.length);
            enqueue(request);
        }
    }



    public void dealCharePileReturnData(String charePileReturnData) {
        // The joined notification text is Base64-decoded, then decrypted by AESHelper. Byte 1 of
        // the result selects the reply type.
        byte[] data = charePileReturnData.getBytes();
        byte[] de = Base64.decode(data, Base64.DEFAULT);
        byte[] realData = AESHelper.getInstance().decrypt(de);

        if (!checkLength(realData, 2)) {
            return;
        }

        BleHelper.BleLog("充电桩返回数据："+ StringUtils.bytes2HexString(realData));

        // Each reply type checks the length it needs before reading further. Unknown types or
        // values send no broadcast.
        switch (realData[1]) {
            case (byte) 0x88:
                if (realData.length < 3) {
                    break;
                }
                // Time-set reply: 0x00 is success and 0x01 is failure; other values are ignored.
                switch (realData[2]) {
                    case 0x00:
                        ChargePileHelper.getInstance().sendSetTimeBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CPTIME_SET_SUCC);
                        break;
                    case 0x01:
                        ChargePileHelper.getInstance().sendSetTimeBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CPTIME_SET_FAIL);
                        break;
                }
                break;
            case (byte) 0x87:
                if (realData.length < 6) {
                    break;
                }
                // Bytes 2..5 form a big-endian seconds count that is scaled to ms. For example, 00
                // 00 00 3C gives 60 s = 60000 ms, which is then formatted in the device time zone.
                long settime = ((long) ((realData[2] & 0xff) << 24)
                        + ((realData[3] & 0xff) << 16)
                        + ((realData[4] & 0xff) << 8)
                        + ((realData[5] & 0xff)))*1000;
                Date curDate =  new Date(settime);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ChargePileHelper.getInstance().sendGetTimeBC(BaseApplication.getContext(), dateFormat.format(curDate));
                break;
            case (byte) 0x81:
                if (realData.length < 3) {
                    break;
                }
                // Byte 2 is the outcome: 0 is success, 1 is busy, and 2 is an error whose code
                // sits in byte 3 as a single set bit. Each bit maps to one CHARGE_ERROR constant.
                switch (realData[2]) {
                    case 0x00:
                        ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_SUCC);
                        break;
                    case 0x01:
                        ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_BUSY);
                        break;
                    case 0x02:
                        if (realData.length < 4) {
                            break;
                        }
                        switch (realData[3]) {
                            case (byte) 0x80:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_8);
                                break;
                            case 0x04:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_3);
                                break;
                            case 0x08:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_4);
                                break;
                            case 0x10:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(),CPControlStatus.CP_STATUS_CHARGE_ERROR_5);
                                break;
                            case 0x20:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(),CPControlStatus.CP_STATUS_CHARGE_ERROR_6);
                                break;
                            case 0x40:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_7);
                                break;
                            case 0x01:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_1);
                                break;
                            case 0x02:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_2);
                                break;
                        }
                        break;
                }
                break;
            case (byte) 0x82:
                if (realData.length < 3) {
                    break;
                }
                // Mirrors the 0x81 decoding exactly, including the single-bit error mapping in
                // byte 3.
                switch (realData[2]) {
                    case 0x00:
                        ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_SUCC);
                        break;
                    case 0x01:
                        ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_BUSY);
                        break;
                    case 0x02:
                        if (realData.length < 4) {
                            break;
                        }
                        switch (realData[3]) {
                            case (byte) 0x80:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_8);
                                break;
                            case 0x04:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_3);
                                break;
                            case 0x08:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_4);
                                break;
                            case 0x10:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_5);
                                break;
                            case 0x20:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_6);
                                break;
                            case 0x40:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_7);
                                break;
                            case 0x01:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_1);
                                break;
                            case 0x02:
                                ChargePileHelper.getInstance().sendChargeStatusBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CHARGE_ERROR_2);
                                break;
                        }
                        break;
                }
                break;
            case (byte) 0x84:
                if (realData.length < 4) {
                    break;
                }
                // The appointment reply reads its outcome from byte 3, not byte 2, which is why 4
                // bytes are required.
                switch (realData[3]) {
                    case 0x00:
                        ChargePileHelper.getInstance().sendSetAppointmentBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_APPOINTMENT_SET_SUCC);
                        break;
                    case 0x01:
                        ChargePileHelper.getInstance().sendSetAppointmentBC(BaseApplication.getContext(), CPControlStatus.CP_STATUS_APPOINTMENT_SET_FAIL);
                        break;
                }
                break;
            case (byte) 0x83:
                if (realData.length < 15) {
                    break;
                }
                // Info layout: [2] pile state, [3..6] total energy, [7..8] power, [9..10] charge
                // time, [11] error bit, [12] appointment state, [13..14] hour and minute. 15 bytes
                // are required.
                CPStatusInfo cpStatusInfo = new CPStatusInfo();
                switch (realData[2]){
                    case 0x00:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_1);
                        break;
                    case 0x01:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_2);
                        break;
                    case 0x02:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_3);
                        break;
                    case 0x03:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_4);
                        break;
                    case 0x04:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_5);
                        break;
                    case 0x05:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_6);
                        break;
                    case 0x06:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_7);
                        break;
                    case 0x07:
                        cpStatusInfo.setCpStatus(CPControlStatus.CP_STATUS_GETINFO_CHARGERINFO_8);
                        break;
                }
                // Values are big-endian and given in tenths. For example, bytes 7..8 = 01 2C give
                // 300, reported as 30.0 power.
                double cpHistoryPower = ((((long)(realData[3] & 0xff)) << 24)
                        + ((realData[4] & 0xff) << 16)
                        + ((realData[5] & 0xff) << 8)
                        + (realData[6] & 0xff))/10.0;
                cpStatusInfo.setHistoryPower(cpHistoryPower);
                double cpPower = ((((long)(realData[7] & 0xff)) << 8)
                        + (realData[8] & 0xff))/10.0;
                cpStatusInfo.setPower(cpPower);
                long cpTime = (((long)(realData[9] & 0xff)) << 8)
                        + (realData[10] & 0xff);
                cpStatusInfo.setChargeTime(cpTime);
                switch (realData[11]) {
                    case (byte) 0x80:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_8);
                        break;
                    case 0x04:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_3);
                        break;
                    case 0x08:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_4);
                        break;
                    case 0x10:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_5);
                        break;
                    case 0x20:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_6);
                        break;
                    case 0x40:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_7);
                        break;
                    case 0x01:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_1);
                        break;
                    case 0x02:
                        cpStatusInfo.setCpErrorCode(CPControlStatus.CP_STATUS_CHARGE_ERROR_2);
                        break;
                }
                switch (realData[12]) {
                    case 0x00:
                        cpStatusInfo.setAppointmentStatus(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_1);
                        break;
                    case 0x01:
                        cpStatusInfo.setAppointmentStatus(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_2);
                        break;
                    case 0x02:
                        cpStatusInfo.setAppointmentStatus(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_3);
                        break;
                    case 0x03:
                        cpStatusInfo.setAppointmentStatus(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_4);
                        break;
                    case 0x04:
                        cpStatusInfo.setAppointmentStatus(CPControlStatus.CP_STATUS_APPOINTMENT_STATUS_5);
                        break;
                }
                // FF FF means no appointment time and is shown as "00:00". Otherwise hour and
                // minute are joined without padding, so 8 and 5 give "8:5".
                if (realData[13] == (byte)0xFF && realData[14] == (byte)0xFF) {
                    cpStatusInfo.setAppointmentTime("00:00");
                    ChargePileHelper.getInstance().sendGetInfoBC(BaseApplication.getContext(), cpStatusInfo);
                }else {
                    cpStatusInfo.setAppointmentTime((realData[13] & 0XFF) + ":" + (realData[14] & 0XFF));
                    ChargePileHelper.getInstance().sendGetInfoBC(BaseApplication.getContext(), cpStatusInfo);
                }
                break;
        }
    }

    public void getChargePileStatus() {
        // The command is built before the check. A null write characteristic means no charge pile
        // link, and nothing is sent.
        byte[] data = InstructionHelper.getStatus();
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    public void getChargePileTime() {
        byte[] data = InstructionHelper.getChargePileTime();
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    public void setChargePileTime() {
        // The time sent is the current epoch seconds plus 8 hours (28800 s).
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.HOUR, 8);
        byte[] data = InstructionHelper.setChargePileTime(cl.getTimeInMillis()/1000);
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    public void setAppointment(int hour, int minute, int appointType) {
        // Hour, minute and type go to InstructionHelper as given, without range checks here.
        byte[] data = InstructionHelper.setAppointment(hour, minute, appointType);
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    public void startCharge() {
        byte[] data = InstructionHelper.startCharge();
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    public void stopCharge() {
        byte[] data = InstructionHelper.stopCharge();
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

    //设置MTU
    public void reqMtu(int MTU) {
        // Lets callers request an MTU directly. The only automatic request in this class is the
        // one made when channel-2 notifications are enabled.
        requestMtu(MTU);
    }

    public void cancelAppointment() {
        // Cancelling is encoded as an appointment with hour 0, minute 0 and type 0.
        byte[] data = InstructionHelper.setAppointment(0x00, 0, 0);
        if (ChargePileBLEManager.chargePileCharacteristic_WRITE == null) {
            return;
        }
        sendChargePileData(data);
    }

}
