/*
 * Brokers Bluetooth key handling between the app and a running BTCService for the user's current
 * vehicle. It builds per-VIN store key names and reads their values through a static in-memory
 * cache backed by SAFAHelper. It fetches encrypted key material from the server, decrypts and
 * stores it, then calls startBleControl, which reads the values back and hands MAC, booking ID,
 * store ID name and keys to the service. Static entry points go through mInstance, which the
 * constructor sets and didDestroy clears, so before an instance exists they do nothing or return
 * null, false or a disconnected state. Key errors reach the UI as local broadcasts on
 * "WM_BLE_NOTIFY_INTENT", and a group of instance methods forwards charging and parking commands
 * to mService.mManager.
 */
package com.telvotor.wm.bleControl;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talvevo.ida.util.pki.encoders.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.BLELogHelper;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleHelper {
    private BTCService mService;
    /**
     * VIN recorded when a key fetch starts in getListNormal. Once it is set, most key-name
     * builders below return null whenever the user's current VIN differs from it.
     */
    private static String currentVehicleVin = null;
    /**
     * Single worker thread, so getBtk responses are parsed and written to the store one at a time,
     * off the thread that delivered the HTTP callback.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Last constructed helper; the static methods reach mService only through this reference.
     */
    private static BleHelper mInstance;
    /**
     * Static cache of store values keyed by derived key names, shared by every instance. It holds
     * only non-null values and is cleared whenever keys are fetched again or deleted, so the next
     * read goes back to SAFAHelper.
     */
    private static HashMap<String, byte[]> bleStoreMap = new HashMap<>();

    /**
     * Key name for the stored MAC address, "mac" plus the current VIN, e.g. VIN "V1" gives
     * "macV1". Returns null when there is no current VIN. getCurrentVehicleVin is read a second
     * time inside the comparison.
     */
    public static String BLE_MAC() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            // Example: a fetch recorded "V1", and the user has since switched to "V2", so the name
            // becomes null.
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "mac" + vin : null;
    }

    /**
     * Same VIN rule as BLE_MAC, with prefix "sn", for the stored TBOX serial number.
     */
    public static String BLE_SN() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "sn" + vin : null;
    }

    /**
     * Same VIN rule, with prefix "m", naming the main key's secret entry.
     */
    public static String MAIN_BLE_ID() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "m" + vin : null;
    }

    /**
     * Only a missing current VIN yields null here; the recorded fetch VIN is not compared.
     */
    public static String STAND_BLE_ID() {
        String vin = UserInfo.getCurrentVehicleVin();
        return vin != null ? "s" + vin : null;
    }

    /**
     * Prefix "mbid" names the main key's booking reference, whose presence hasKey treats as owning
     * a key.
     */
    public static String MAIN_BLE_BID() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            // The extra null test means a missing current VIN skips the comparison, and the name
            // is still null because vin is null.
            if (UserInfo.getCurrentVehicleVin() != null && !UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "mbid" + vin : null;
    }

    /**
     * Like STAND_BLE_ID, this is not checked against the recorded fetch VIN.
     */
    public static String STAND_BLE_BID() {
        String vin = UserInfo.getCurrentVehicleVin();
        return vin != null ? "sbid" + vin : null;
    }

    /**
     * Same VIN rule, with prefix "mAuthKey", for the main key's auth key.
     */
    public static String MAIN_BLE_AUTH_KEY() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "mAuthKey" + vin : null;
    }

    /**
     * Same VIN rule, with prefix "sAuthKey", for the standby key's auth key.
     */
    public static String STAND_BLE_AUTH_KEY() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "sAuthKey" + vin : null;
    }

    /**
     * Same VIN rule, with prefix "mCommandKey", for the main key's command key.
     */
    public static String MAIN_BLE_COMMAND_KEY() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "mCommandKey" + vin : null;
    }

    /**
     * Same VIN rule, with prefix "sCommandKey", for the standby key's command key.
     */
    public static String STAND_BLE_COMMAND_KEY() {
        String vin = UserInfo.getCurrentVehicleVin();
        if (currentVehicleVin != null) {
            if (!UserInfo.getCurrentVehicleVin().equals(currentVehicleVin)) {
                vin = null;
            }
        }
        return vin != null ? "sCommandKey" + vin : null;
    }

    /**
     * Registers this object as mInstance, replacing any earlier one. Several static helpers
     * dereference mService without a null check.
     */
    public BleHelper(BTCService bleService) {
        mService = bleService;
        mInstance = this;
    }

    /**
     * Static helpers return their defaults after this. bleStoreMap and currentVehicleVin keep
     * their contents.
     */
    public static void didDestroy() {
        mInstance = null;
    }

    public static BTCService getService() {
        if (weakInit() != null) {
            return weakInit().mService;
        } else {
            return null;
        }
    }

    /**
     * Returns the registered instance or null; it never creates one.
     */
    public static BleHelper weakInit() {
        return mInstance;
    }

    /**
     * True when a main booking reference for the current VIN is found in the cache or the store.
     */
    private boolean checkMainKey() {
        if (getStrWithKey(MAIN_BLE_BID()) != null) {
            return true;
        } else {
            return false;
        }
    }

    //BLE log
    public static void BleLog(String log) {
        // Drops any message containing one of the listed substrings instead of saving it. Matching
        // is case-sensitive: "bookingID" is dropped, but "tBookingID" is not.
        if (log != null) {
            if (!log.contains("macAddress") && !log.contains("book") && !log.contains("refrence") && !log.contains("挑战应答码") && !log.contains("Secret")) {
                BLELogHelper.getInstance().saveBLELog(BaseApplication.getContext(), log);
            }
        }
    }

    //断开蓝牙
    public static void staticDissConnectBLE(int i) {
        // The caller id is only logged; dissConnectBLE always receives 1.
        BleLog("staticDissConnectBLE-->whoInvoke=" + i);
        if (weakInit() != null) {
            weakInit().mService.getBinder().dissConnectBLE(1);
        }
    }

    /**
     * Checks the cache first and treats a cached null as a miss. On a miss it reads SAFAHelper and
     * caches only non-null results, so an absent entry is looked up again on every call.
     */
    public byte[] getBleStoreKey(String key) {
        if (bleStoreMap.containsKey(key)) {
            byte[] val =  bleStoreMap.get(key);
            if (val != null) {
                return val;
            }
        }
        byte [] val = SAFAHelper.getInstance().storeGet(key);
        if (val != null) {
            bleStoreMap.put(key, val);
        }
        return val;
    }

    /**
     * Decodes the stored bytes with the platform default charset; a missing value stays null.
     */
    private String getStrWithKey(String key) {
        byte[] val = getBleStoreKey(key);
        if (val != null) {
            return new String(val);
        } else {
            return null;
        }
    }

    /**
     * Compares the caller's number with the stored main booking reference. A non-numeric stored
     * value makes Integer.parseInt throw to the caller; no stored value gives false.
     */
    private boolean isMainBookingID(int bookingID) {
        String tBookingID = getStrWithKey(MAIN_BLE_BID());
        return tBookingID != null ? Integer.parseInt(tBookingID) == bookingID : false;
    }

    /**
     * Broadcasts the key-error status with the given text in "msg", using mService as the context.
     */
    private void postKeyErrorMsg(String error) {
        Intent intent = new Intent("WM_BLE_NOTIFY_INTENT");
        intent.putExtra("WM_BLE_CONNECT_NOTIGY", "mtc_GETTING_KEY_ERR");
        intent.putExtra("msg", error);
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
    }

    public static boolean hasKey() {
        return weakInit() != null ? weakInit().checkMainKey() : false;
    }

    public static void staticPostErrorMsg(String error) {
        if (weakInit() != null) {
            weakInit().postKeyErrorMsg(error);
        }
    }

    public static boolean isPowerON() {
        return weakInit() != null ? weakInit().mService.isPowerON() : false;
    }

    public static boolean isConnectSucc() {
        return weakInit() != null ? weakInit().mService.isConnectSucc() : false;
    }

    /**
     * Without a registered instance this reports STATE_DISCONNECTED.
     */
    public static int getConnectionState() {
        // mService is dereferenced without a check once an instance exists.
        return weakInit() != null ? weakInit().mService.getConnectionStateTBOX() : BluetoothGatt.STATE_DISCONNECTED;
    }

    public static void reChallenge() {
        if (weakInit() != null) {
            weakInit().mService.reChallenge();
        }
    }

    /*
     *
     * 公共方法
     *
     * */

    public void setAppointment(final int hour, final int minute, final int appointType) {
        // This and the following command methods forward to mService.mManager only when both the
        // service and its manager exist; otherwise the call is silently dropped.
        if (mService != null && mService.mManager != null) {
            mService.mManager.setAppointment(hour, minute, appointType);
        }
    }

    public void cancelAppointment() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.cancelAppointment();
        }
    }

    public void getChargePileStatus() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.getChargePileStatus();
        }
    }

    public void getChargePileTime() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.getChargePileTime();
        }
    }

    public void setChargePileTime() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.setChargePileTime();
        }
    }

    public void startCharge() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.startCharge();
        }
    }

    public void stopCharge() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.stopCharge();
        }
    }

    public void bleHAVPControl(byte action) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleHAVPControl(action);
        }
    }

    public void bleHAVPAppRes(byte type) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleHAVPAppRes(type);
        }
    }

    public void bleHAVPContinue() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleHAVPContinue();
        }
    }

    public void bleRpaAppRes(byte type) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleRpaAppRes(type);
        }
    }

    public void bleRpaExit(byte action) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleRpaExit(action);
        }
    }

    public void bleRpaLocked() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.bleRpaLocked();
        }
    }

    public void rpaContinue() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.rpaContinue();
        }
    }

    public void rpaOutSelDirReq(byte rpaSelDir) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.rpaOutSelDirReq(rpaSelDir);
        }
    }

    public void rpaPreparationReq() {
        if (mService != null && mService.mManager != null) {
            mService.mManager.rpaPreparationReq();
        }
    }

    /**
     * The requested MTU is passed on unchanged; no range is checked here.
     */
    public void reqMtu(int mtu) {
        if (mService != null && mService.mManager != null) {
            mService.mManager.reqMtu(mtu);
        }
    }

    /**
     * Goes to the service itself rather than its manager, so only mService is checked.
     */
    public void searchAndConnectChargePile() {
        if (mService != null) {
            mService.searchAndConnectChargePileAtService();
        }
    }

    /**
     * Prefers the main key; startBleControl falls back to the standby key when no main booking
     * reference is stored.
     */
    public static void startMainBleControl() {
        if (mInstance != null) {
            mInstance.startBleControl(true);
        }
    }

    /**
     * Waits 15000 ms (15 s) on the service handler before fetching the key list again. It is only
     * scheduled after the anti-scanning request returns code 0.
     */
    private void getBleKeyAfterScanning() {
        if (weakInit() != null) {
            weakInit().mService.getHandler().postDelayed(() -> getBleKeyList(), 15000);
        }
    }

    /**
     * The try only covers posting. The instance is looked up again when the task runs, not when it
     * is posted.
     */
    public static void staticAntiScanning(final int bookingID, int whoInvoke) {
        BleLog("staticAntiScanning->whoInvoke:" + whoInvoke);
        if (weakInit() != null) {
            try {
                weakInit().mService.getHandler().post(() -> weakInit().startAntiScanning(bookingID));
            } catch (Exception e) {
                e.printStackTrace();
                BleLog("staticAntiScanning_ERROR");
            }
        }
    }

    /**
     * Deletes the main key's ID and reference when bookingID matches the stored main reference,
     * otherwise the standby key's. It clears the cache and tells the UI that keys are being
     * issued. Online, it deletes all five base entries for the VIN and calls the anti-scanning
     * API. Offline, it retries with the standby key only if the main key was dropped. Example:
     * stored main reference "42" and bookingID 42 while offline delete the main entries, then call
     * startBleControl(false).
     */
    private void startAntiScanning(int bookingID) {
        boolean result = isMainBookingID(bookingID);
        if (result) {
            // 清除主钥匙ID
            SAFAHelper.getInstance().storeDelete(MAIN_BLE_ID());
            SAFAHelper.getInstance().storeDelete(MAIN_BLE_BID());
        } else {
            // 清除备用钥匙ID
            SAFAHelper.getInstance().storeDelete(STAND_BLE_ID());
            SAFAHelper.getInstance().storeDelete(STAND_BLE_BID());
        }
        // Cleared after the deletes so cached values for the removed names are not served again.
        bleStoreMap.clear();
        staticPostErrorMsg("车辆蓝牙钥匙正在下发, 请稍后重试");
        if (NetUtil.isNetworkAvalible(mService)) {
            String vin = UserInfo.getCurrentVehicleVin();
            deleteBleStore(vin);
            // Cleared again after deleteBleStore so no cached entry for the removed names
            // survives.
            bleStoreMap.clear();
            String strBookingID = bookingID + "";
            HttpApis.antiScanning(mService, vin, strBookingID, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    if (responseBody != null) {
                        LogUtils.d("antiScanning result=" + new String(responseBody));
                    } else {
                        LogUtils.d("antiScanning_responseBody_null");
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody == null) {
                        LogUtils.d("antiScanning responseBody=null");
                    } else {
                        String tempStr = new String(responseBody);
                        LogUtils.d("antiScanning responseBody=:" + tempStr);
                        // getIntValue yields 0 when "code" is absent, so a body without a code
                        // also schedules the key fetch.
                        JSONObject responseObj = JSON.parseObject(tempStr);
                        int errCode = responseObj.getIntValue("code");
                        if (errCode == 0) {
                            getBleKeyAfterScanning();
                        }
                    }
                }
            });
        } else if (result) {
            startBleControl(false);
        }
    }

    /**
     * Uses a stored main key straight away without the network. Otherwise, online, it announces
     * "WM_BLE_GETTING_KEY" and posts getListNormal to the service handler; offline, it broadcasts
     * the CantGetKey text.
     */
    private void getBleKeyList() {
        if (UserInfo.getCurrentVehicleVin() == null) {
            BleLog("当前没有VIN, 不能获取蓝牙钥匙");
            LogUtils.e("当前没有VIN, 不能获取蓝牙钥匙");
            return;
        }
        BleLog("s是否有蓝牙钥匙：" + hasKey());
        boolean isHaveKey = hasKey();
        if (isHaveKey) {
            startBleControl(true);
        } else {
            if (NetUtil.isNetworkAvalible(mService)) {
                if (!isHaveKey) {
                    Intent intent = new Intent("WM_BLE_NOTIFY_INTENT");
                    intent.putExtra("WM_BLE_CONNECT_NOTIGY", "WM_BLE_GETTING_KEY");
                    LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
                }
                BleLog("网络正常, 正在获取蓝牙钥匙");
                // Runs the fetch on the service handler's thread through the registered instance,
                // not through this.
                weakInit().mService.getHandler().post(() -> getListNormal());
            } else {
                BleLog("网络不正常");
                if (!isHaveKey) {
                    String string = mService.getString(R.string.CantGetKey);
                    postKeyErrorMsg(string);
                }
            }
        }
    }

    //删除蓝牙钥匙
    public static void deleteBleStore(String vin) {
        // Removes five entries for the given VIN from both the store and the cache, e.g. "V1"
        // gives "macV1", "mV1", "mbidV1", "sV1" and "sbidV1". The auth key, command key and serial
        // number entries are not removed here. It does nothing without an instance or a VIN.
        if (weakInit() != null && vin != null) {
            LogUtils.d("-- delete BleStore");
            String macKey = "mac" + vin;
            String mKey = "m" + vin;
            String mbindKey = "mbid" + vin;
            String standmKey = "s" + vin;
            String standmbindKey = "sbid" + vin;
            SAFAHelper.getInstance().storeDelete(macKey);
            SAFAHelper.getInstance().storeDelete(mKey);
            SAFAHelper.getInstance().storeDelete(mbindKey);
            SAFAHelper.getInstance().storeDelete(standmKey);
            SAFAHelper.getInstance().storeDelete(standmbindKey);
            weakInit().removeStoreMapKey(macKey);
            weakInit().removeStoreMapKey(mKey);
            weakInit().removeStoreMapKey(mbindKey);
            weakInit().removeStoreMapKey(standmKey);
            weakInit().removeStoreMapKey(standmbindKey);
        }
    }

    /**
     * Errors from removal are printed and swallowed.
     */
    private void removeStoreMapKey(String key) {
        try {
            if (bleStoreMap.containsKey(key)) {
                bleStoreMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //清储存的BLE各种数据
    public static void clearAllStore() {
        // Deletes the base entries for every VIN in the owner's vehicle list, empties the cache,
        // disconnects and stops the service. When that list is null it returns before
        // disconnecting or stopping anything. Entries whose "vin" is missing are passed as null
        // and skipped by deleteBleStore.
        if (weakInit() != null) {
            JSONArray array = UserInfo.getCarOwnerVehicleInfo();
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    String vin = object.getString("vin");
                    deleteBleStore(vin);
                }
            }
            weakInit();
            bleStoreMap.clear();
            staticDissConnectBLE(1);
            weakInit().mService.stopService();
        }
    }

    public static void staticGetBleKeyList() {
        if (weakInit() != null) {
            try {
                // getIntValue gives 0 for a missing field. If reading the vehicle info throws, for
                // instance when it is null, the fetch is skipped.
                int relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
                int ifAuthValid = UserInfo.getCurrentVehicleInfo().getIntValue("ifAuthValid");
                // A relation of 2 without ifAuthValid equal to 1 stops the fetch before anything
                // is requested.
                if (relation == 2 && ifAuthValid != 1) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("test e.toString()=" + e.toString());
                return;
            }
            try {
                weakInit().getBleKeyList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base64-decodes the server text, then asks SAFAHelper for the "AES_128_CBC_DEC" operation
     * with the key from Constants.ASYMM_SECURETKEY. A null result becomes null; otherwise the
     * bytes are decoded with the default charset.
     */
    private String getCryptoOperate(String data) {
        String strData = null;
        byte[] src = Base64.decode(data.getBytes());
        byte[] encyData = SAFAHelper.getInstance().cryptoOperate("AES_128_CBC_DEC", Constants.ASYMM_SECURETKEY(mService), src);
        if (encyData == null) {
            return null;
        }
        strData = new String(encyData);
        return strData;
    }

    private void getListNormal() {
        // While a scan is running or the link is not fully disconnected, it returns without
        // broadcasting anything, even after getBleKeyList has announced a fetch.
        if (getService().mIsScanningTBOX) {
            return;
        }
        if (getService().bleState != BluetoothGatt.STATE_DISCONNECTED) {
            return;
        }

        BleLog("==========开始获取蓝牙钥匙========");
        // Recorded before the request so the key-name builders can compare it when the response is
        // stored.
        currentVehicleVin = UserInfo.getCurrentVehicleVin();
        HttpApis.getBtk(mService, UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
            @Override
            public <T> void onReqFailed(T[] t) {
                // Goes through the static helper, so nothing is broadcast if the instance is gone
                // by then.
                staticPostErrorMsg(mService.getString(R.string.CantGetKey));
            }

            @Override
            public <T> void onReqSuccess(T[] t) {
                // Parsing, decrypting and store writes run on the single executor thread; t[0] is
                // expected to be the response JSONObject.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String strData = null;
                        boolean isStore = false;
                        JSONObject jsonObject = (JSONObject) t[0];
                        LogUtils.d("获取蓝牙钥匙getBtk：" + jsonObject.toJSONString());
                        String data = jsonObject.getString("data");
                        // Anything other than code 0 with a "data" field leaves isStore false and
                        // falls through to the error broadcast.
                        if (jsonObject.getIntValue("code") == 0 && data != null) {
                            strData = getCryptoOperate(data);
                            if (strData == null) {
                                BleLog("BLE 钥匙数据异常 ");
                                BleLog("CantGetKey_3");
                                postKeyErrorMsg(mService.getString(R.string.CantGetKey));
                                return;
                            }
                            // Emptied before writing so later reads reload the new values from the
                            // store.
                            bleStoreMap.clear();

                            JSONObject tempObj = JSON.parseObject(strData);
                            String tempStrMac = tempObj.getString("macAddress");
                            JSONObject mainSec = tempObj.getJSONObject("mainSecret");
                            JSONObject standBySec = tempObj.getJSONObject("standBySecret");
                            int tboxType = tempObj.getIntValue("tboxType");
                            // A tboxType of 2 is saved as the new-TBOX flag for this VIN.
                            SharedPreferencesUtil.instance().saveIsNewTbox(UserInfo.getCurrentVehicleVin(), tboxType == 2);
                            String tboxSn = tempObj.getString("tboxSn");
                            // 保存mac
                            if (tempStrMac != null) {
                                SAFAHelper.getInstance().storePut(BLE_MAC(), tempStrMac.getBytes(), 0);
                            }
                            if (!StringUtils.isEmpty(tboxSn)) {
                                SAFAHelper.getInstance().storePut(BLE_SN(), tboxSn.getBytes(), 0);
                            }
                            // 保存主钥匙
                            if (mainSec != null) {
                                String strId = mainSec.getString("secretKey");
                                String strBid = mainSec.getString("refrence");
                                if (strId != null && strBid != null) {
                                    // For tboxType other than 2, a main secretKey plus reference
                                    // is enough for success. For type 2 this sets false, and only
                                    // non-empty authKey and commandKey below set it true. Example:
                                    // type 2 with secretKey and reference but an empty authKey
                                    // ends in the error broadcast, while the same data with type 1
                                    // succeeds. Standby data never affects isStore.
                                    isStore = tboxType != 2;
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_ID(), strId.getBytes(), 2);
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_BID(), strBid.getBytes(), 0);
                                }
                                String authKey = mainSec.getString("authKey");
                                String commandKey = mainSec.getString("commandKey");
                                if (!StringUtils.isEmpty(authKey) && !StringUtils.isEmpty(commandKey)) {
                                    if (tboxType == 2) {
                                        isStore = true;
                                    }
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_AUTH_KEY(), authKey.getBytes(), 0);
                                    SAFAHelper.getInstance().storePut(MAIN_BLE_COMMAND_KEY(), commandKey.getBytes(), 0);
                                }
                            }
                            // 保存备用钥匙
                            if (standBySec != null) {
                                String strId = standBySec.getString("secretKey");
                                String strBid = standBySec.getString("refrence");
                                if (strId != null && strBid != null) {
                                    SAFAHelper.getInstance().storePut(STAND_BLE_ID(), strId.getBytes(), 2);
                                    SAFAHelper.getInstance().storePut(STAND_BLE_BID(), strBid.getBytes(), 0);
                                }
                                String authKey = standBySec.getString("authKey");
                                String commandKey = standBySec.getString("commandKey");
                                if (!StringUtils.isEmpty(authKey) && !StringUtils.isEmpty(commandKey)) {
                                    SAFAHelper.getInstance().storePut(STAND_BLE_AUTH_KEY(), authKey.getBytes(), 0);
                                    SAFAHelper.getInstance().storePut(STAND_BLE_COMMAND_KEY(), commandKey.getBytes(), 0);
                                }
                            }
                        }
                        // On failure the server's "message" is posted, or the fixed fallback text
                        // when it is absent. This also happens for a code 0 response whose main
                        // key is incomplete.
                        if (!isStore) {
                            String msg = jsonObject.getString("message");
                            if (msg == null) {
                                msg = "TSP未知错误";
                            }
                            BleLog("=======获取钥匙错误=======:" + msg);
                            postKeyErrorMsg(msg);
                        }
                        if (isStore) {
                            BleLog("=======获取钥匙成功=======");
                            // Runs on the executor thread; startBleControl is synchronized against
                            // calls arriving from the handler thread.
                            startBleControl(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * This is synchronized because it is reached both from the response executor and from the
     * service handler. It does nothing while a scan is running or bleState is not STATE_DISCONNECTED.
     */
    private synchronized void startBleControl(boolean isMainBle) {
        BleLog("getService().mIsScanningTBOX=" + getService().mIsScanningTBOX + " getService().bleState=" + getService().bleState);
        if (getService().mIsScanningTBOX) {
            return;
        }
        if (getService().bleState != BluetoothGatt.STATE_DISCONNECTED) {
            return;
        }
        BleLog("startBleControl");
        try {
            // MAC and serial number are shared by both keys and are loaded whichever key is
            // chosen.
            String tMac = getStrWithKey(BLE_MAC());
            String tSN = getStrWithKey(BLE_SN());
            String tBookingID = null;
            String tStoreID = null;
            String tAuthKey = null;
            String tCommandKey = null;
            // Falls back to the standby key only on a missing main booking reference. Its auth and
            // command keys then replace the main ones too.
            if (isMainBle) {
                tBookingID = getStrWithKey(MAIN_BLE_BID());
                tStoreID = MAIN_BLE_ID();
                tAuthKey = getStrWithKey(MAIN_BLE_AUTH_KEY());
                tCommandKey = getStrWithKey(MAIN_BLE_COMMAND_KEY());
                if (tBookingID == null) {
                    tBookingID = getStrWithKey(STAND_BLE_BID());
                    tStoreID = STAND_BLE_ID();
                    tAuthKey = getStrWithKey(STAND_BLE_AUTH_KEY());
                    tCommandKey = getStrWithKey(STAND_BLE_COMMAND_KEY());
                    BleLog("主钥匙为空, 自动使用备用钥匙");
                }
            } else {
                tBookingID = getStrWithKey(STAND_BLE_BID());
                tStoreID = STAND_BLE_ID();
                tAuthKey = getStrWithKey(STAND_BLE_AUTH_KEY());
                tCommandKey = getStrWithKey(STAND_BLE_COMMAND_KEY());
            }
            BleLog("tBookingID:" + (tBookingID == null ? "tBookingID=null" : "tBookingID!=null"));
            BleLog("tStoreID:" + (tStoreID == null ? "tStoreID=null" : "tStoreID!=null"));

            // 0 marks a missing reference, so a stored "0" is also refused. A non-numeric value
            // throws and is logged by the catch below.
            int intBookingID = tBookingID != null ? Integer.parseInt(tBookingID) : 0; //预约ID
            BleLog("" + (tMac == null ? "tMac=null" : tMac) + (tStoreID == null ? "tStoreID=null" : tStoreID) + (intBookingID == 0 ? "intBookingID=0" : intBookingID));
            // Needs a MAC, a store ID name and a non-zero booking ID. The auth key, command key
            // and serial number may be null and are passed as they are. tStoreID is the key name,
            // e.g. "mV1", not the stored secret.
            if (tMac != null && tStoreID != null && intBookingID != 0x0) {
                BleLog("BLE 基本数据正常, 开始进入蓝牙操作");
                mService.startBleAtService(tMac, intBookingID, tStoreID, tAuthKey, tCommandKey, tSN);
            } else {
                BleLog("BLE 数据异常, 不能蓝牙操作");
            }
        } catch (Exception e) {
            e.printStackTrace();
            BleLog("BLE 数据异常, 不能蓝牙操作" + (e == null ? "e = null" : e.toString()));
        }
    }

    public void stopHAVPPress() {
        // Uses mService directly with no null check, unlike the forwarding methods above.
        mService.stopHAVPPress();
    }

    public void disconnectChargePile() {
        if (weakInit() != null) {
            weakInit().mService.disconnectChargePile();
        }
    }

    /**
     * Reports false when no instance is registered.
     */
    public boolean checkCPConnected(String cpID) {
        if (weakInit() != null) {
            return weakInit().mService.checkCPConnected(cpID);
        }
        return false;
    }
}
