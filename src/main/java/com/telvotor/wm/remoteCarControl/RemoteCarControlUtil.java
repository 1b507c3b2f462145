/*
 * Static helpers for remote vehicle control. They send open, close and result-query requests for a
 * device of the current vehicle, classify the user's relation to that vehicle, and gate Bluetooth
 * control. The HTTP helpers pass the current VIN from UserInfo to HttpApis, parse the JSON reply,
 * and route its code field to the listener's success, error or failure callbacks. Role checks read
 * the relation and activeStatus fields of UserInfo.getCurrentVehicleInfo. The Bluetooth helpers
 * run the supplied BtcCallback only when the adapter is on and BleHelper reports a connection, and
 * otherwise show a dialog.
 */
package com.telvotor.wm.remoteCarControl;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.callbacks.BtcCallback;
import com.telvotor.wm.callbacks.RemoteCarControlCallBackListener;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CarControlStatusMachine;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class RemoteCarControlUtil {


    /**
     * Role codes returned by getRelationShip. AUTHORIZED_USER_HAVEKEY and
     * AUTHORIZED_USER_HAVENOKEY are not produced there, and the remaining non-owner cases get the
     * bare value 100 instead of a constant.
     */
    public static final int  NO_CAR = 0;
    public static final int  CAR_OWNER_ACTIVATION = 1;
    public static final int  AUTHORIZED_USER_HAVEKEY = 2;
    public static final int  AUTHORIZED_USER_HAVENOKEY = 3;
    public static final int  CAR_OWNER_NO_ACTIVATION = 4;
    public static final int  AUTHORIZED_USER= 5;

    /**
     * Private so the class serves only as a holder of static methods.
     */
    private RemoteCarControlUtil() {
    }

    /**
     * Queried afresh on every call, so each check reflects the adapter state at that moment.
     */
    private static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }


    /**
     * 打开设备
     *
     * @param context
     * @param deviceId
     * @param callBackListener
     */
    public static void openDevice(Context context, String deviceId, final RemoteCarControlCallBackListener callBackListener) {
        // Sends the open command for deviceId on the current VIN. The handler runs asynchronously,
        // so this method returns before any listener call.
        HttpApis.controlOn(context, UserInfo.getCurrentVehicleVin(), deviceId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = new String(response);
                LogUtils.d("open device" + str);

                JSONObject obj = JSON.parseObject(str);
                // fastjson's getIntValue gives 0 when the code key is absent, so a reply without
                // it takes the success branch.
                int code = obj.getIntValue("code");
                // Code 0 passes the data object to success, 101 and -1 both pass the code to
                // error, and any other code reaches no listener at all.
                switch (code) {
                    case 0:
                        JSONObject data = obj.getJSONObject("data");
                        if (callBackListener != null)
                            callBackListener.success(data);
                        break;
                    case 101:
                        if (callBackListener != null)
                            callBackListener.error(code);
                        break;
                    case -1:
                        if (callBackListener != null)
                            callBackListener.error(code);
                        break;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                // Transport-level failures forward the raw error body to failure, with no status
                // code or exception.
                if (callBackListener != null)
                    callBackListener.failure(errorResponse);
            }

        });

    }

    /**
     * 关闭设备
     *
     * @param context
     * @param deviceId
     * @param callBackListener
     */
    public static void closeDevice(Context context, String deviceId, final RemoteCarControlCallBackListener callBackListener) {
        // Same flow as openDevice, but the request goes through the control-off API.
        HttpApis.controlOff(context, UserInfo.getCurrentVehicleVin(), deviceId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = new String(response);
                LogUtils.d("close device" + str);

                JSONObject obj = JSON.parseObject(str);
                int code = obj.getIntValue("code");
                // Same mapping as openDevice: 0 goes to success with data, 101 and -1 go to error,
                // and other codes are dropped.
                switch (code) {
                    case 0:
                        JSONObject data = obj.getJSONObject("data");
                        if (callBackListener != null)
                            callBackListener.success(data);
                        break;
                    case 101:
                        if (callBackListener != null)
                            callBackListener.error(code);
                        break;

                    case -1:
                        if (callBackListener != null)
                            callBackListener.error(code);
                        break;

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if (callBackListener != null)
                    callBackListener.failure(errorResponse);
            }

        });

    }

    /**
     * 获得车的操作反馈结果
     *
     * @param context
     * @param deviceId
     * @param callBackListener
     */
    public static void getRemoteControlResult(Context context, String deviceId, final RemoteCarControlCallBackListener callBackListener) {
        // Queries the outcome of a command for deviceId on the current VIN; only a code-0 reply
        // reaches the listener.
        HttpApis.results(context, UserInfo.getCurrentVehicleVin(), deviceId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = new String(response);
                LogUtils.d("get result" + str);
                JSONObject obj = JSON.parseObject(str);
                int code = obj.getIntValue("code");
                // Any other code produces no listener call, so the caller gets no error signal
                // from this path.
                if (code == 0) {
                    JSONObject data = obj.getJSONObject("data");
                    if (callBackListener != null)
                        callBackListener.success(data);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {

            }

        });

    }

    /**
     * True only when a current vehicle exists and its relation is 2. This is the relation test
     * that getRelationShip maps to AUTHORIZED_USER, but without the activeStatus check.
     */
    public static boolean isAuthorizedUser(Context context) {
        if (UserInfo.getCurrentVehicleInfo() != null) {
            if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Reads the shared static device field of CarControlStatusMachine, so the result is whatever
     * value was last stored there.
     */
    public static String getWhichcarOperation() {
        return CarControlStatusMachine.device;
    }

    /**
     * 不同的关系对应不同的操作
     *
     * @param context
     * @return
     */
    public static int getRelationShip(Context context) {
        // The -1 never survives, because every branch below assigns a value.
        int retVal = -1;
        // Relation 1 means owner: activeStatus 1 gives CAR_OWNER_ACTIVATION (1), anything else
        // gives CAR_OWNER_NO_ACTIVATION (4). Relation 2 with activeStatus 1 gives AUTHORIZED_USER
        // (5). For example, relation 2 with activeStatus 0 gives 100, as does any other relation,
        // including a missing one read as 0. No vehicle gives NO_CAR (0).
        if (UserInfo.getCurrentVehicleInfo() != null) {
            if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 1) {
                if (UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus") == 1) {
                    retVal = CAR_OWNER_ACTIVATION;

                } else {
                    retVal = CAR_OWNER_NO_ACTIVATION;

                }
            } else if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2) {
                if (UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus") == 1) {
                    retVal = AUTHORIZED_USER;

                } else {
                        retVal = 100;

                }
            } else {
                retVal = 100;
            }
        } else {
            retVal = NO_CAR;

        }
        return retVal;
    }

    /**
     * 检查手机蓝牙开启否
     *
     * @param activity
     * @param btcCallback
     */
    public static void blueToothCarControl(Activity activity, BtcCallback btcCallback) {
        // This runs before the role check, so the adapter is queried for every caller.
        // getDefaultAdapter() returns null on devices without Bluetooth; that counts as off.
        LogUtils.d("blueToothCarControl授权用户:" + isBluetoothEnabled() + BleHelper.isConnectSucc());
        // Only an authorised user (relation 2) for whom BleHelper reports a key passes this test.
        // For everyone else the method does nothing and shows no dialog.
        if (UserInfo.getCurrentVehicleInfo() != null && (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2) && BleHelper.hasKey()) {

            if (isBluetoothEnabled()) {                          //蓝牙打开了
                // isPowerON is only logged; the decision rests on the adapter check above and on
                // isConnectSucc below.
                LogUtils.d("BleHelper.isPowerON():" + BleHelper.isPowerON());
                // Runs the caller's action only while a BLE link is reported; a null btcCallback
                // is skipped.
                if (BleHelper.isConnectSucc()) {
                    //蓝牙连接上了
                    if (btcCallback != null) {
                        btcCallback.doBTC();

                    }

                } else {
                    // Adapter on but no link: a non-cancelable notice is shown whose button
                    // handler does nothing more, and btcCallback is not run.
                    final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                    dialog.builder();
                    dialog.setTitle("蓝牙未连接");
                    dialog.setCancelable(false);
                    dialog.setMsg("");
                    dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
            } else {

                // Adapter off: the dialog offers a shortcut to the system Bluetooth settings. This
                // call never runs btcCallback afterwards, even if Bluetooth is then switched on.
                final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                dialog.builder();
                dialog.setTitle("打开蓝牙允许\"小威随行\"连接到车辆");
                dialog.setMsg("近程车控功能以及蓝牙钥匙启动车辆需连接蓝牙");
                dialog.setCancelable(false);
                dialog.setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        // NEW_TASK lets the settings screen open as its own task. Any exception
                        // from startActivity, such as a missing settings activity, is caught and
                        // printed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * Same Bluetooth gating as blueToothCarControl but without the relation and key test, so every
     * caller reaches the adapter and connection checks.
     */
    public static void blueToothCarControlforCarUser(Activity activity, BtcCallback btcCallback) {
        LogUtils.d("blueToothCarControl车主用户:" + isBluetoothEnabled() + BleHelper.isConnectSucc());


        // Adapter on and BLE link reported: btcCallback runs if non-null. Adapter on but no link:
        // only the non-cancelable "not connected" notice appears.
        if (isBluetoothEnabled()) {                          //蓝牙打开了
            LogUtils.d("BleHelper.isPowerON():" + BleHelper.isPowerON());
            if (BleHelper.isConnectSucc()) {
                //蓝牙连接上了
                if (btcCallback != null) {
                    btcCallback.doBTC();
                }

            } else {
                final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                dialog.builder();
                dialog.setTitle("蓝牙未连接");
                dialog.setMsg("");
                dialog.setCancelable(false);
                dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        } else {

            // Adapter off: the same settings prompt as for authorised users, and btcCallback is
            // not run from here.
            final CommonAlertDialog dialog = new CommonAlertDialog(activity);
            dialog.builder();
            dialog.setTitle("打开蓝牙允许\"小威随行\"连接到车辆");
            dialog.setMsg("近程车控功能以及蓝牙钥匙启动车辆需连接蓝牙");
            dialog.setCancelable(false);
            // Opens the system Bluetooth settings in a new task; a failed launch is caught and
            // printed.
            dialog.setPositiveButton("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
        }

    }

}
