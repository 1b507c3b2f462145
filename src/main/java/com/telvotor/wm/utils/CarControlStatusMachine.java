/*
 * Sends remote vehicle control commands for the current user's car, follows each accepted command
 * until the server reports an outcome, and announces that outcome to the app with a local
 * broadcast. A public per-device method passes an action code to carControlAction, which picks a
 * lock, unlock, open, close, on, off or ventilate request. When the server accepts it with code 0,
 * the request id is stored per device and a count-down timer polls the result endpoint on each
 * tick until the command succeeds, fails or times out. A pushed "vehicleCtrl" broadcast can settle
 * the same command early. The single shared instance holds the flags isSuccess, isGetting, type
 * and carControlRequest that keep polls, pushes and new taps from overlapping, and
 * registerBroadcastReceiver must be called before pushes can reach it.
 */
package com.telvotor.wm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.view.LoadingButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * describe:车控状态灯
 */
public class CarControlStatusMachine {
    /**
     * Action of the local broadcast sent by sentCarControlBC with the extras device, isSucc,
     * command and msg; listeners get both final outcomes and early rejections through it.
     */
    public static final String CAR_CONTROL_BC_ACTION = "car_control_bc_action";
    /**
     * Action sent with no extras by sentSianaltoUpdate after a "vehicleStatus" push has triggered
     * a refresh of the vehicle status.
     */
    public static final String UPDATE_CAR_CONTROL_ACTION = "update_car_control_action";
    public static final String FLASH_LIGHT_BT_ACTION = "flash_light_bt_action";
    /**
     * Loading button of the most recent command, stored by carControlAction in a static field, so
     * there is one value for the whole process.
     */
    public static LoadingButton button;
    /**
     * Device of the command in flight. carControlAction sets it from the caller's device, and each
     * accept branch overwrites it with the device the server echoes back. The timer reads it to
     * look up the request id, and the result handlers use it as the key for the final stored
     * state.
     */
    public static String device;
    /**
     * Drives result polling for the current command. getCountDownTimer replaces it for each
     * accepted command, and a poll that settles the outcome sets it to null, after which
     * checkCarControlExecuting returns false.
     */
    public MyCountDownTimer myCountDownTimer;
    //code为500时是否再次请求
    private Boolean isTryAgain = true;
    /**
     * Set true once a command's outcome has been handled, by a poll result, by the final poll or
     * by a pushed result. Every later poll, poll callback and push returns early while it is true.
     * A new command's timer sets it back to false, so a late first tick can't leave it set.
     */
    Boolean isSuccess = false;
    int type = 0;//1为首次计时，2为计时中，3为计时结束
    /**
     * True from the moment a results request is sent until its reply clears it, so ticks that
     * arrive in between return without sending another request.
     */
    Boolean isGetting = false;
    //车控按钮的状态，0为正在执行，1为执行成功，2为执行失败
    public static final int CAR_CONTROL_STATUS_EXECUTING = 0;
    public static final int CAR_CONTROL_STATUS_SUCCESS = 1;
    public static final int CAR_CONTROL_STATUS_FAILED = 2;
    /**
     * One request id per device type, written when the server accepts a command; a newer command
     * for the same device replaces the older id. The push handler reports a pushed result only
     * while this map holds at least one id.
     */
    private Map<String, String> reqeustIdsMap = new HashMap<>(); //key为设备类型，value为对应请求id
    /**
     * Last known state of each device, holding one of the CAR_CONTROL_STATUS_* values; clearData
     * empties it and getCarControlDevice reads its keys.
     */
    Map<String, Integer> carControlStausMap = new HashMap<>();
    //执行远程车控标志
    private boolean carControlRequest = true;
    /**
     * Command of the last request sent through carControl; the on, off and open/close request
     * paths leave it unchanged.
     */
    public static String carControlCommand = "...";
    //设备类型
    public static final String DEVICE_CAR_WINDOW = "window";
    /**
     * These strings are sent to the server as a request's device, and are compared with the device
     * the server echoes back when the hint text and the timer length are chosen.
     */
    public static final String DEVICE_CHARGER = "charger";
    public static final String DEVICE_SCUTTLE = "sunroof";
    public static final String DEVICE_DOOR_LOCK = "doorLock";
    public static final String DEVICE_TRUNK_LOCK = "trunkLock";
    public static final String DEVICE_FIND = "find";
    public static final String DEVICE_AC = "ac";
    public static final String FRAGRANCE = "fragrance";
    public static final String ANION = "anion";
    public static final String DRIVER_SEAT_HOT = "driverSeatHeating";
    public static final String PASSENGER_SEAT_HOT = "passengerSeatHeating";
    public static final String UVLIGHT = "uvLight";

    /**
     * VIN of the most recent command, stored by carControlAction; the timer callbacks poll with
     * this field rather than with the VIN that was passed to the request.
     */
    public static String vinStr;
    //控制类型
    public static final int BACK_TRUNK_LOCK = 0;
    /**
     * Action codes matched by the switch in carControlAction. The values are not contiguous, and a
     * value that is not listed there falls into its default branch, which sends nothing.
     */
    public static final int BACK_TRUNK_UNLOCK = 1;
    public static final int AC_OPEN = 2;
    public static final int AC_CLOSE = 3;
    public static final int DOOR_LOCK = 4;
    public static final int DOOR_OPEN = 5;
    public static final int SEARCH_CAR = 6;
    public static final int CAR_WINDOW_AERATION = 7;
    public static final int CAR_SCUTTLE_AERATION = 8;
    public static final int CAR_WINDOW_ONOFF = 9;
    public static final int CAR_SCUTTLE_ONOFF = 16;
    public static final int CHARGER_OPEN = 17;
    public static final int CHARGER_CLOSE = 18;
    public static final int FRAGRANCE_ON = 19;
    public static final int FRAGRANCE_OFF = 20;
    public static final int ANION_ON = 21;
    public static final int ANION_OFF = 22;
    public static final int DRIVER_SEAT_ON = 23;
    public static final int DRIVER_SEAT_OFF = 24;
    public static final int PASSENGER_SEAT_ON = 25;
    public static final int PASSENGER_SEAT_OFF = 32;
    public static final int UVLIGHT_ON = 33;
    public static final int UVLIGHT_OFF = 34;
    /**
     * Context of the most recent command, stored by carControlAction and kept in a static field.
     */
    public static Context context;
    public static CarControlStatusMachine ourInstance;

    /**
     * Created on the first call and returned on every later one; the constructor is private, so
     * this is the only way to get an instance.
     */
    public static CarControlStatusMachine getInstance() {
        if (null == ourInstance) {
            ourInstance = new CarControlStatusMachine();
        }
        return ourInstance;
    }

    /**
     * Handles in-process broadcasts registered by registerBroadcastReceiver: a pushed control
     * result ("vehicleCtrl"), a pushed status change ("vehicleStatus") and a real-name
     * authentication result ("cert"). A pushed payload arrives as a JSON string in the "KEY"
     * extra.
     */
    private BroadcastReceiver carControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("接收到广播1-1：" + action);
            if (action.equals("vehicleCtrl")) {
                String vehicelctrlStr = intent.getExtras().getString("KEY");
                LogUtils.d("接收到广播1-2：" + vehicelctrlStr);
                JSONObject vehicelctrlJs = JSON.parseObject(vehicelctrlStr);
                LogUtils.d("接收到广播1-3：" + vehicelctrlJs.toString());
                // Only remote-control results settle a command; a push with any other vtype does
                // nothing here.
                if (vehicelctrlJs.getString("vtype").equals("remoteCtrl")) {
                    LogUtils.d("接收到广播1-33：定时器取消");
                    JSONObject dataJs = JSON.parseObject(vehicelctrlJs.getString("datas"));
                    LogUtils.d("接收到广播1-4：" + dataJs.toString());
                    String vin = dataJs.getString("vin");
                    // A push that arrives after the timer has stopped belongs to a command that is
                    // already settled or timed out, so it is dropped. A null timer does not stop
                    // the push at this point; the isSuccess check below then decides.
                    if ((myCountDownTimer != null) && (!myCountDownTimer.isCountDownTimerRunning())) {
                        LogUtils.d("execute1");
                        return;
                    }
                    LogUtils.d("execute2");
                    if (isSuccess) {
                        return;
                    }
                    // A push for another vehicle is ignored, so the current command keeps polling.
                    if ((vin == null) || !vin.equals(UserInfo.getCurrentVehicleVin())) {
                        return;
                    }
                    // The command is marked done and the loading state cleared before reporting.
                    isGetting = false;
                    isSuccess = true;
                    if (null != myCountDownTimer) {
                        myCountDownTimer.cancel();
                    }
                    BaseApplication.getInstance().setRemoteVehicelControlStr("");
                    BaseApplication.getInstance().setButtonLoading(false);
                    if ((vin != null) && vin.equals(UserInfo.getCurrentVehicleVin())) {
                        String cmdState = dataJs.getString("cmdState");
                        String device = dataJs.getString("device");
                        String command = dataJs.getString("command");
                        String failureReason = dataJs.getString("failureReason");
                        String failureMsg = dataJs.getString("failureMsg");
                        String currVin = dataJs.getString("vin");
                        LogUtils.d("CarControlStatusMachine---cmdState" + cmdState);
                        LogUtils.d("CarControlStatusMachine---device" + device);
                        LogUtils.d("CarControlStatusMachine---command" + command);
                        LogUtils.d("CarControlStatusMachine---failureReason" + failureReason);
                        LogUtils.d("CarControlStatusMachine---vin" + currVin);
                        if (StringUtils.isEmpty(UserInfo.getCurrentVehicleVin())) {
                            return;
                        }
                        if (UserInfo.getCurrentVehicleVin().equals(currVin)) {
                            // The result is reported only if at least one command has been
                            // accepted since this object was created, that is, once a request id
                            // has been stored.
                            if (!reqeustIdsMap.isEmpty()) {
                                // The vehicle status is refreshed first, and the result is
                                // broadcast from either callback. The outcome therefore reaches
                                // listeners only after the status request has answered, and
                                // whether that refresh succeeds does not change what is reported.
                                HttpApis.getCarAllStatus(context, vin, new MyHttpRequestCallback() {
                                    @Override
                                    public <T> void onReqSuccess(T[] response) {
                                        LogUtils.d("------CarControlStatusMachine  getCarAllStatus------");
                                        // Here cmdState arrives as a string. "2" means success,
                                        // matching cmdState 2 on the polling path, and every other
                                        // value is reported as a failure with failureMsg. Example:
                                        // cmdState "3" with failureMsg "X" broadcasts isSucc false
                                        // and msg "X", and stores CAR_CONTROL_STATUS_FAILED for
                                        // the pushed device.
                                        if (cmdState.equals("2")) {
                                            sentCarControlBC(context, device, command, true, "执行成功");
                                            setCarControlStatus(device, CAR_CONTROL_STATUS_SUCCESS);
                                            // The threat-perception helper is notified only when
                                            // the status refresh succeeded; the failed-refresh
                                            // branch below reports the same result without
                                            // notifying it.
                                            ThreatPerceptionHelper.getInstance().TP_NET_CONTROL_SUCC(context);
                                        } else {
                                            sentCarControlBC(context, device, command, false, failureMsg);
                                            setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                                            ThreatPerceptionHelper.getInstance().TP_NET_CONTROL_FAIL(context);
                                        }
                                    }

                                    @Override
                                    public <T> void onReqFailed(T[] response) {
                                        if (cmdState.equals("2")) {
                                            sentCarControlBC(context, device, command, true, "执行成功");
                                            setCarControlStatus(device, CAR_CONTROL_STATUS_SUCCESS);
                                        } else {
                                            sentCarControlBC(context, device, command, false, failureMsg);
                                            setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (action.equals("vehicleStatus")) {
                // A status push triggers a full status refresh, and listeners are told to update
                // whether or not that refresh succeeded.
                HttpApis.getCarAllStatus(context, UserInfo.getCurrentVehicleVin(), new MyHttpRequestCallback() {
                    @Override
                    public <T> void onReqSuccess(T[] response) {
                        sentSianaltoUpdate(context);
                    }

                    @Override
                    public <T> void onReqFailed(T[] response) {
                        sentSianaltoUpdate(context);
                    }
                });
            } else if (action.equals("cert")) {
                // The raw "KEY" extra is handed over unparsed; certAuthorhandler does its own JSON
                // extraction and catches its own errors.
                String certAuthJsStr = intent.getExtras().getString("KEY");
                certAuthorhandler(certAuthJsStr);
            } else if (intent.getAction().equals("bindCarSuccessfullAction")) {

            }
        }
    };

    /**
     * Parses a real-name authentication push and logs it when its "datas" object carries a
     * non-zero code or a non-empty errMsg; the push has no other effect. Any exception while
     * parsing, including the null dereference from a missing "datas" or errMsg, is caught and
     * printed, so it never escapes into the receiver.
     */
    private void certAuthorhandler(String recevieDatas) {
        try {
            String vehicelctrlStr = JsonHelpUtil.getStringJson(recevieDatas);
            JSONObject vehicelctrlJs = JSON.parseObject(vehicelctrlStr);
            JSONObject dataJs = vehicelctrlJs.getJSONObject("datas");
            if (dataJs.getIntValue("code") != 0 || !dataJs.getString("errMsg").equals("")) {
                LogUtils.i("实名认证推送结果：" + vehicelctrlStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a command outcome within the process through LocalBroadcastManager. Early
     * rejections pass "" as the command, and a failed final poll with a non-zero result code
     * passes "" as the device too, so listeners can't count on either extra being set.
     */
    final void sentCarControlBC(Context context, String device, String command, boolean isSucc, String msg) {
        Intent intent = new Intent(CAR_CONTROL_BC_ACTION);
        intent.putExtra("device", device);
        intent.putExtra("isSucc", isSucc);
        intent.putExtra("command", command);
        intent.putExtra("msg", msg);
        LogUtils.d("发送广播：CarControlStatusMachine  sentCarControlBC");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Asks listeners to refresh their control views; the intent carries no extras.
     */
    private void sentSianaltoUpdate(Context context) {
        Intent intent = new Intent(UPDATE_CAR_CONTROL_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Overwrites the stored state for the device, so the map keeps only the latest state per
     * device.
     */
    final void setCarControlStatus(String device, int status) {
        carControlStausMap.put(device, status);
    }

    private CarControlStatusMachine() {
    }

// ------------------------------------------------ 远程车控 -------------------------------------------------

    /**
     * 按指令控制车辆
     */
    private synchronized void carControl(Context context, String vinStr, String device, String command, LoadingButton button, final TextView tvSpeed) {
        // In virtual mode the command is handed to VirtualHelper, and no request, timer or status
        // change happens here.
        if (BaseApplication.isVirtual) {
            VirtualHelper.INSTANCE.startCarControl(context, vinStr, device, command, button, tvSpeed);
            return;
        }
        // Recorded before the request is sent, so it holds the last command attempted even when
        // that request later fails.
        CarControlStatusMachine.carControlCommand = command;
        // Stays false until either callback runs. While it is false, carControlAction drops new
        // taps for the actions that check it; the seat, fragrance and anion actions call
        // carControl without checking it.
        carControlRequest = false;
        HttpApis.control(context, vinStr, device, command, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                carControlRequest = true;
                // The body is decoded with the platform default charset and then parsed with
                // fastjson.
                String jsonStr = new String(responseBody);
                LogUtils.d("控制车:" + jsonStr);
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String message = jsonObject.getString("message");
                int code = jsonObject.getIntValue("code");
                // Result codes: -1 and any code not listed fail with the server's message, 500 is
                // retried once, 0 means the command was accepted and polling starts, 101 asks for
                // a new login, and 100301 resets the local PIN timing.
                if (code == -1) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else if (code == 500) {
                    //服务器异常code=500，再次请求
                    if (isTryAgain) {
                        isTryAgain = false;
                        // The retry reuses the same arguments and returns at once, which skips the
                        // isCanControl reset at the end; that reset happens when the retried
                        // request answers. Only carControlAction sets isTryAgain back to true, so
                        // one tap gets at most one retry.
                        carControl(context, vinStr, device, command, button, tvSpeed);
                        return;
                    } else {
                        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                        sentCarControlBC(context, device, "", false, message);
                    }
                } else if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String reqId = data.getString("reqId");
                    // These locals hide the method parameters. The status, request id, static
                    // device, hint text and timer therefore all use the device and command the
                    // server echoes back, not the ones that were sent.
                    String device = data.getString("device");
                    String command = data.getString("command");
                    // The device is marked as executing before polling begins, and stays so until
                    // a result path stores success or failure.
                    setCarControlStatus(device, CAR_CONTROL_STATUS_EXECUTING);
                    setRequestId(device, reqId);
                    CarControlStatusMachine.device = device;
                    //远程车控提示文字
                    StringBuffer stringBuffer = new StringBuffer("");
                    switch (device) {
                        case DEVICE_CAR_WINDOW:
                            stringBuffer.append("车窗");
                            break;
                        case DEVICE_SCUTTLE:
                            stringBuffer.append("天窗");
                            break;
                        case FRAGRANCE:
                            stringBuffer.append("香氛");
                            break;
                        case ANION:
                            stringBuffer.append("负离子");
                            break;
                        case DRIVER_SEAT_HOT:
                            stringBuffer.append("座椅加热");
                            break;
                        case PASSENGER_SEAT_HOT:
                            stringBuffer.append("座椅加热");
                            break;
                    }
                    switch (command) {
                        case "ventilate":
                            stringBuffer.append("正在启动通风中，请稍等");
                            break;
                        case "on":
                            stringBuffer.append("正在开启中，请稍等");
                            break;
                        case "off":
                            stringBuffer.append("正在关闭中，请稍等");
                            break;
                        case "open":
                            stringBuffer.append("正在开启中，请稍等");
                            break;
                        case "close":
                            stringBuffer.append("正在关闭中，请稍等");
                            break;
                    }
                    // The hint is stored in BaseApplication, and the result paths set it back to
                    // "" once the outcome is settled.
                    BaseApplication.getInstance().setRemoteVehicelControlStr(stringBuffer.toString());
                    button.setLoading(true);
                    BaseApplication.getInstance().setButtonLoading(true);
                    if (tvSpeed != null) {
                        tvSpeed.setVisibility(View.GONE);
                    }
                    // The timer is built only after setRequestId and the static device assignment,
                    // because its ticks look up the request id through that static device.
                    getCountDownTimer(context, device, command);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                } else if (code == 101) {
                    WMToast.showWMToast("请重新登录");
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, "请重新登录");
                } else if (code == 100301) {
                    // Before the failure is reported, the PIN timing kept by PinUtil is reset and
                    // Constant.NATIVE_PIN_THIRTY_MINUTE is set to zero.
                    PinUtil.resetPinNativeTime();
                    Constant.NATIVE_PIN_THIRTY_MINUTE = 0l;
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                }
                // Reached for every code except the 500 retry, so control is allowed again once
                // the request has been answered.
                CarControlActionsHelper.isCanControl = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                carControlRequest = true;
                CarControlActionsHelper.isCanControl = true;
                setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                LogUtils.d("执行此处多个loading");
                sentCarControlBC(context, device, "", false, responseBody == null ? "服务器异常，请稍后重试" : (new String(responseBody)));
                if (null != responseBody)
                    LogUtils.d("car control: failed" + new String(responseBody));
            }
        });
    }

    //远程车控点击逻辑根据车机状态确定，灯光，香氛，负离子，座椅加热不用判断车机状态
    private void carControlAction(Context context, int action, String vinStr, String device, final LoadingButton button, TextView tvSpeed) {
        // A null VIN is reported as a failure straight away and control is allowed again, so no
        // request is sent.
        if (null == vinStr) {
            LogUtils.e("carControlAction vinStr=null");
            this.setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
            this.sentCarControlBC(context, device, "", false, "vin = null");
            CarControlActionsHelper.isCanControl = true;
            return;
        }
        // These static fields carry the command's button, context, device and VIN to the timer and
        // result callbacks, which run later and read these fields instead of the arguments.
        CarControlStatusMachine.button = button;
        CarControlStatusMachine.context = context;
        CarControlStatusMachine.device = device;
        CarControlStatusMachine.vinStr = vinStr;
        LogUtils.d("actionType=" + action + " " + vinStr);
        // Each new tap allows one fresh retry on a code 500 reply.
        isTryAgain = true;
        switch (action) {
            case BACK_TRUNK_LOCK:
            case AC_OPEN:
            case DOOR_LOCK:
            case SEARCH_CAR:
            case UVLIGHT_ON:
                // While carControlRequest is false, that is, while an earlier request is still
                // unanswered, these actions skip the call and broadcast nothing for the dropped
                // tap.
                if (carControlRequest)
                    carControlActionOn(context, vinStr, device, button, tvSpeed);
                break;
            case CAR_WINDOW_AERATION:
                try {
                    // Window ventilation is chosen from the cached driver window value: 0 or 100
                    // sends ventilate, 50 sends close, and any other value is reported as a failure.
                    if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 0) {
                        //门窗状态为都是0，全关
                        if (carControlRequest)
                            carControl(context, vinStr, device, "ventilate", button, tvSpeed);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 50) {
                        //通风时点击调节窗位至关窗状态
                        if (carControlRequest)
                            carControl(context, vinStr, device, "close", button, tvSpeed);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 100) {
                        if (carControlRequest)
                            carControl(context, vinStr, device, "ventilate", button, tvSpeed);
                    } else {
                        reportStatusActionFailed(context, device);
                    }
                } catch (Exception e) {
                    // If reading the cached status fails, the exception is printed and a failure
                    // is reported.
                    e.printStackTrace();
                    reportStatusActionFailed(context, device);
                }
                break;
            case CAR_SCUTTLE_AERATION:
                try {
                    // Sunroof ventilation: 0 or 100 sends ventilate, 5 sends close, and any other
                    // value is reported as a failure.
                    if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 0) {
                        if (carControlRequest)
                            carControl(context, vinStr, device, "ventilate", button, tvSpeed);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 5) {
                        if (carControlRequest)
                            carControl(context, vinStr, device, "close", button, tvSpeed);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 100) {
                        if (carControlRequest)
                            carControl(context, vinStr, device, "ventilate", button, tvSpeed);
                    } else {
                        reportStatusActionFailed(context, device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportStatusActionFailed(context, device);
                }
                break;
            case DOOR_OPEN:
            case BACK_TRUNK_UNLOCK:
            case AC_CLOSE:
            case UVLIGHT_OFF:
                if (carControlRequest)
                    carControlActionOff(context, vinStr, device, button, tvSpeed);
                break;

            case CAR_SCUTTLE_ONOFF:
                try {
                    // Sunroof open or close is chosen from the cached sunroof value: 0 or 5 sends
                    // open, 100 sends close, and any other value is reported as a failure. An
                    // exception while reading the status is printed and reported the same way.
                    if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 0) {
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "open", button);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 5) {
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "open", button);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 100) {
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "close", button);
                    } else {
                        reportStatusActionFailed(context, device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportStatusActionFailed(context, device);
                }
                break;
            case CAR_WINDOW_ONOFF:
                try {
                    // Window open or close is chosen from the cached driver window value: 0 or 50
                    // sends open, 100 sends close, and any other value or a failed status read is
                    // reported as a failure.
                    if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 0) {
                        //门窗状态为都是0，全关
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "open", button);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 50) {
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "open", button);
                    } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 100) {
                        if (carControlRequest)
                            carControlONOFF(context, vinStr, device, "close", button);
                    } else {
                        reportStatusActionFailed(context, device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportStatusActionFailed(context, device);
                }
                break;
            // Charger on and off go through the same on and off requests as the door, trunk, AC
            // and UV light actions, and are held back in the same way while a request is
            // unanswered.
            case CHARGER_OPEN:
                if (carControlRequest)
                    carControlActionOn(context, vinStr, device, button, tvSpeed);
                break;
            case CHARGER_CLOSE:
                if (carControlRequest)
                    carControlActionOff(context, vinStr, device, button, tvSpeed);
                break;
            // The fragrance, anion and seat heating actions call carControl directly, with no
            // carControlRequest check, and send "on" or "off" as the command.
            case FRAGRANCE_ON:
                carControl(context, vinStr, device, "on", button, tvSpeed);
                break;
            case FRAGRANCE_OFF:
                carControl(context, vinStr, device, "off", button, tvSpeed);
                break;
            case ANION_ON:
                carControl(context, vinStr, device, "on", button, tvSpeed);
                break;
            case ANION_OFF:
                carControl(context, vinStr, device, "off", button, tvSpeed);
                break;
            case DRIVER_SEAT_ON:
                carControl(context, vinStr, device, "on", button, tvSpeed);
                break;
            case DRIVER_SEAT_OFF:
                carControl(context, vinStr, device, "off", button, tvSpeed);
                break;
            case PASSENGER_SEAT_ON:
                carControl(context, vinStr, device, "on", button, tvSpeed);
                break;
            case PASSENGER_SEAT_OFF:
                carControl(context, vinStr, device, "off", button, tvSpeed);
                break;
            // An action code not listed above sends no request and broadcasts nothing.
            default:
                break;
        }
    }

    /**
     * Shared failure report for the actions that depend on cached status: it marks the device
     * failed, broadcasts a generic retry message and allows control again.
     */
    private void reportStatusActionFailed(Context context, String device) {
        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
        sentCarControlBC(context, device, "", false, "执行失败，请稍后重试");
        CarControlActionsHelper.isCanControl = true;
    }

    /**
     * Sends the device's off request; it is used for DOOR_OPEN, BACK_TRUNK_UNLOCK, AC_CLOSE,
     * UVLIGHT_OFF and CHARGER_CLOSE. The reply is handled as in carControl: code 0 starts polling,
     * 500 is retried once, and every other code or a transport failure is reported as a failure.
     */
    private synchronized void carControlActionOff(Context context, String vinStr, String device, LoadingButton button, final TextView tvSpeed) {
        if (BaseApplication.isVirtual) {
            VirtualHelper.INSTANCE.startCarControl(context, vinStr, device, button, tvSpeed);
            return;
        }
        carControlRequest = false;
        HttpApis.controlOff(context, vinStr, device, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                carControlRequest = true;
                // The simple dialog is dismissed as soon as any reply arrives, whatever its code.
                MySimpleDialog.cancelSimpleDialog();
                String jsonStr = new String(responseBody);
                LogUtils.d("关闭设备" + jsonStr);
                JSONObject jsonobj = JSON.parseObject(jsonStr);
                int code = jsonobj.getIntValue("code");
                String message = jsonobj.getString("message");
                if (code == -1) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else if (code == 500) {
                    //服务器异常code=500，再次请求
                    if (isTryAgain) {
                        isTryAgain = false;
                        carControlActionOff(context, vinStr, device, button, tvSpeed);
                        return;
                    } else {
                        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                        sentCarControlBC(context, device, "", false, message);
                    }

                } else if (code == 0) {
                    JSONObject data = jsonobj.getJSONObject("data");
                    String reqId = data.getString("reqId");
                    String device = data.getString("device");
                    String command = data.getString("command");
                    setCarControlStatus(device, CAR_CONTROL_STATUS_EXECUTING);
                    setRequestId(device, reqId);
                    CarControlStatusMachine.device = device;
                    //远程车控提示文字
                    String stringBuffer = "";
                    switch (device) {
                        case DEVICE_FIND:
                            stringBuffer = "正在寻车…";
                            break;
                        case DEVICE_AC:
                            stringBuffer = "正在关闭空调，请稍后重试";
                            break;
                        case DEVICE_TRUNK_LOCK:
                            stringBuffer = "后备箱解锁中,请稍后重试";
                            break;
                        case DEVICE_CHARGER:
                            stringBuffer = "正在断开充电，请稍后重试";
                            break;
                        case "doorlock":
                            stringBuffer = "车门解锁中,请稍后重试";
                            break;
                        case UVLIGHT:
                            stringBuffer = "正在关闭紫外线杀菌，请稍后重试";
                            break;
                    }
                    // Without a speed label, only the button is disabled and set loading; the hint
                    // text and the app-wide loading flag are left untouched in that case.
                    if (null == tvSpeed) {
                        button.setEnabled(false);
                        button.setLoading(true);
                    } else {
                        BaseApplication.getInstance().setRemoteVehicelControlStr(stringBuffer);
                        button.setEnable(false);
                        button.setBackgroundResource(R.drawable.remote_bt_bg);
                        button.setLoading(true);
                        tvSpeed.setVisibility(View.GONE);
                        BaseApplication.getInstance().setButtonLoading(true);
                    }
                    getCountDownTimer(context, device, command);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                } else if (code == 101) {
                    // Code 101 reports an expired login without the toast that carControl shows.
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, "登录过期,请重新登录");
                } else if (code == 100301) {
                    PinUtil.resetPinNativeTime();
                    Constant.NATIVE_PIN_THIRTY_MINUTE = 0l;
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                }
                CarControlActionsHelper.isCanControl = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                carControlRequest = true;
                CarControlActionsHelper.isCanControl = true;
                setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                LogUtils.d("执行此处多个loading");
                sentCarControlBC(context, device, "", false, responseBody == null ? "服务器异常，请稍后重试" : (new String(responseBody)));
                if (null != responseBody)
                    LogUtils.d("car control: failed" + new String(responseBody));
            }
        });
    }

    /**
     * Sends the device's on request; it is used for BACK_TRUNK_LOCK, AC_OPEN, DOOR_LOCK,
     * SEARCH_CAR, UVLIGHT_ON and CHARGER_OPEN. The reply is handled as in carControlActionOff,
     * except that no dialog is dismissed.
     */
    private synchronized void carControlActionOn(Context context, String vinStr, String device, LoadingButton button, final TextView tvSpeed) {
        if (BaseApplication.isVirtual) {
            VirtualHelper.INSTANCE.startCarControl(context, vinStr, device, button, tvSpeed);
            return;
        }
        carControlRequest = false;
        LogUtils.d("carControlActionOn is invoked,vinStr=" + vinStr + " device=" + device);
        HttpApis.controlOn(context, vinStr, device, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                carControlRequest = true;
                String jsonStr = new String(responseBody);
                LogUtils.d("打开设备" + jsonStr);
                JSONObject jsonobj = JSON.parseObject(jsonStr);
                String message = jsonobj.getString("message");
                int code = jsonobj.getIntValue("code");
                if (code == -1) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else if (code == 500) {
                    //服务器异常code=500，再次请求
                    if (isTryAgain) {
                        isTryAgain = false;
                        carControlActionOn(context, vinStr, device, button, tvSpeed);
                        return;
                    } else {
                        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                        sentCarControlBC(context, device, "", false, message);
                    }
                } else if (code == 0) {
                    JSONObject data = jsonobj.getJSONObject("data");
                    String reqId = data.getString("reqId");
                    String device = data.getString("device");
                    String command = data.getString("command");
                    setCarControlStatus(device, CAR_CONTROL_STATUS_EXECUTING);
                    setRequestId(device, reqId);
                    CarControlStatusMachine.device = device;
                    //远程车控提示文字
                    String stringBuffer = "";
                    switch (device) {
                        case DEVICE_FIND:
                            stringBuffer = "正在寻车…";
                            break;
                        case DEVICE_AC:
                            stringBuffer = "正在打开空调，请稍后重试";
                            break;
                        case DEVICE_TRUNK_LOCK:
                            stringBuffer = "后备箱上锁中,请稍后重试";
                            break;
                        case DEVICE_CHARGER:
                            stringBuffer = "正在连接充电，请稍后重试";
                            break;
                        case "doorlock":
                            stringBuffer = "车门上锁中,请稍后重试";
                            break;
                        case UVLIGHT:
                            stringBuffer = "正在打开紫外线杀菌，请稍后重试";
                            break;
                    }
                    if (null == tvSpeed) {
                        button.setEnable(false);
                        button.setLoading(true);
                    } else {
                        BaseApplication.getInstance().setRemoteVehicelControlStr(stringBuffer);
                        button.setEnable(false);
                        button.setBackgroundResource(R.drawable.remote_bt_bg);
                        button.setLoading(true);
                        tvSpeed.setVisibility(View.GONE);
                        BaseApplication.getInstance().setButtonLoading(true);
                    }
                    getCountDownTimer(context, device, command);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                } else if (code == 101) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, "登录过期,请重新登录");
                } else if (code == 100301) {
                    PinUtil.resetPinNativeTime();
                    Constant.NATIVE_PIN_THIRTY_MINUTE = 0l;
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                }
                CarControlActionsHelper.isCanControl = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                carControlRequest = true;
                CarControlActionsHelper.isCanControl = true;
                setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                LogUtils.d("执行此处多个loading");
                sentCarControlBC(context, device, "", false, responseBody == null ? "服务器异常，请稍后重试" : (new String(responseBody)));
                if (null != responseBody)
                    LogUtils.d("car control: failed" + new String(responseBody));
            }
        });
    }

    //天窗开关及车窗开关
    private synchronized void carControlONOFF(Context context, String vinStr, String device, String command, LoadingButton button) {
        // In virtual mode VirtualHelper is called with no speed label, because this path never has
        // one.
        if (BaseApplication.isVirtual) {
            VirtualHelper.INSTANCE.startCarControl(context, vinStr, device, button, null);
            return;
        }
        // Sends the same control request as carControl for window and sunroof open or close. On
        // acceptance it also stores the echoed command in BaseApplication, but it never sets the
        // app-wide loading flag.
        carControlRequest = false;
        HttpApis.control(context, vinStr, device, command, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                carControlRequest = true;
                String jsonStr = new String(responseBody);
                LogUtils.d("控制车窗或天窗:" + jsonStr);
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String message = jsonObject.getString("message");
                int code = jsonObject.getIntValue("code");
                if (code == -1) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else if (code == 500) {
                    //服务器异常code=500，再次请求
                    if (isTryAgain) {
                        isTryAgain = false;
                        carControlONOFF(context, vinStr, device, command, button);
                        return;
                    } else {
                        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                        sentCarControlBC(context, device, "", false, message);
                    }
                } else if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String reqId = data.getString("reqId");
                    String device = data.getString("device");
                    String command = data.getString("command");
                    // The echoed command is stored app-wide only on this path.
                    BaseApplication.getInstance().setCommand(command);
                    setCarControlStatus(device, CAR_CONTROL_STATUS_EXECUTING);
                    setRequestId(device, reqId);
                    CarControlStatusMachine.device = device;
                    //远程车控提示文字
                    StringBuffer stringBuffer = new StringBuffer("");
                    switch (device) {
                        case DEVICE_CAR_WINDOW:
                            stringBuffer.append("车窗");
                            break;
                        case DEVICE_SCUTTLE:
                            stringBuffer.append("天窗");
                            break;
                    }

                    switch (command) {
                        case "ventilate":
                            stringBuffer.append("正在启动通风中，请稍等");
                            break;
                        case "open":
                            stringBuffer.append("正在开启中，请稍等");
                            break;
                        case "close":
                            stringBuffer.append("正在关闭中，请稍等");
                            break;
                    }
                    BaseApplication.getInstance().setRemoteVehicelControlStr(stringBuffer.toString());
                    // Only this button is set loading here; the app-wide loading flag that the
                    // other paths raise is left as it is.
                    button.setLoading(true);
                    getCountDownTimer(context, device, command);
                    if (myCountDownTimer != null) {
                        myCountDownTimer.start();
                    }
                } else if (code == 101) {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, "请重新登录");
                } else if (code == 100301) {
                    PinUtil.resetPinNativeTime();
                    Constant.NATIVE_PIN_THIRTY_MINUTE = 0l;
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                } else {
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    sentCarControlBC(context, device, "", false, message);
                }
                CarControlActionsHelper.isCanControl = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                carControlRequest = true;
                CarControlActionsHelper.isCanControl = true;
                setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                LogUtils.d("执行此处多个loading");
                sentCarControlBC(context, device, "", false, responseBody == null ? "服务器异常，请稍后重试" : (new String(responseBody)));
                if (null != responseBody)
                    LogUtils.d("car control: failed" + new String(responseBody));
            }
        });
    }


    /**
     * 根据不同的设备类型，设置不同的定时器的时间，当定时器结束的时候，取获取车控结果的方法
     */
    public void getCountDownTimer(final Context context, final String device, String command) {
        // Any running timer is cancelled first, so the previous command's ticks stop polling
        // before the new timer exists.
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
        isSuccess = false;
        // Timer length depends on the device: 90 s for AC, 60 s for charger, 52 s for window and
        // sunroof, and 40 s for every other device, each ticking every 1000 ms. The command
        // argument plays no part in the choice.
        if (DEVICE_AC.equals(device)) {
            myCountDownTimer = new MyCountDownTimer(90 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division, so any remainder from 89 000 to 89 999 ms gives 89 and is
                    // taken as the first tick (type 1), the only tick on which a missing network
                    // shows a toast; every other tick is type 2.
                    long countdown = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + countdown);
                    if (countdown == 89) {
                        isSuccess = false;
                        type = 1;
                        // The request id is looked up through the static device, which the accept
                        // branch set to the echoed device just before this timer was built.
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    } else {
                        type = 2;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    type = 3;
                    getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                }
            };
        } else if (DEVICE_CHARGER.equals(device)) {
            // Same pattern as the AC timer, with 59 whole seconds marking the first tick of the 60
            // s countdown.
            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long countdown = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + countdown);
                    if (countdown == 59) {
                        type = 1;
                        isSuccess = false;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    } else {
                        type = 2;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    type = 3;
                    getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                }
            };
        } else if (DEVICE_CAR_WINDOW.equals(device) || DEVICE_SCUTTLE.equals(device)) {
            // Same pattern again, with 51 marking the first tick of the 52 s window and sunroof
            // countdown.
            myCountDownTimer = new MyCountDownTimer(52 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long countdown = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + countdown);
                    if (countdown == 51) {
                        type = 1;
                        isSuccess = false;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    } else {
                        type = 2;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    type = 3;
                    getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                }
            };
        } else {
            // Fallback timer for every other device, with 39 marking the first tick of the 40 s
            // countdown.
            myCountDownTimer = new MyCountDownTimer(40 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long countdown = millisUntilFinished / 1000;
                    LogUtils.d("定时器还有:" + countdown);
                    if (countdown == 39) {
                        type = 1;
                        isSuccess = false;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    } else {
                        type = 2;
                        getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("count down timer finish.");
                    type = 3;
                    getCarControlResult(context, vinStr, getRequestId(CarControlStatusMachine.device));
                }
            };
        }
    }

    //获取请求id
    private String getRequestId(String device) {
        // Returns null for a device with no accepted command, and getCarControlResult treats an
        // empty id as nothing to poll.
        LogUtils.d("machine--getRequestId>device:" + device);
        LogUtils.d("machine--getRequestId>return:" + reqeustIdsMap.get(device));
        return reqeustIdsMap.get(device);
    }

    /**
     * Replaces any earlier id stored for the same device.
     */
    private void setRequestId(String device, String requestId) {
        LogUtils.d("machine--setRequestId>device:" + device);
        LogUtils.d("machine--setRequestId>requestId:" + requestId);
        reqeustIdsMap.put(device, requestId);
    }

    /**
     * 获取车控的结果
     */
    private void getCarControlResult(final Context context, final String vin, String reqId) {
        LogUtils.d("获取请求车控结果===" + reqeustIdsMap.size());
        LogUtils.d("获取请求车控结果device: reqId==" + device + ":" + reqId);
        // A poll is skipped while another is outstanding or once the outcome is settled. Example:
        // with ticks one second apart and a reply that takes 2.5 s, the next two ticks return here
        // and the third sends the next poll.
        if (isGetting || isSuccess) {
            return;
        }
        // With no request id nothing is polled, and the flags are cleared so a later tick can try
        // again.
        if (StringUtils.isEmpty(reqId)) {
            isGetting = false;
            isSuccess = false;
            return;
        }
        // Without network, a normal tick gives up until the next one. The final poll (type 3) is
        // sent anyway, and its reply or failure then settles the command.
        if (!NetUtil.isNetworkAvalible(context) && type != 3) {
            if (type == 1) {
                WMToast.showWMToast("无网络，请检查网络状态");
            }
            isGetting = false;
            isSuccess = false;
            return;
        }
        // Set before sending, so any tick that fires while this request is out returns at the
        // guard above.
        isGetting = true;
        LogUtils.d("获取请求车控结果");
        HttpApis.results(context, vin, reqId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A push or an earlier poll may have settled the command while this request was
                // out, and its reply is then ignored.
                if (isSuccess) {
                    return;
                }
                String jsonStr = new String(responseBody);
                LogUtils.d("获取请求车控结果" + jsonStr);
                JSONObject jsonobj = JSON.parseObject(jsonStr);
                int code = jsonobj.getIntValue("code");
                String message = jsonobj.getString("message");
                String str = "";
                // Code 0 carries the command state: 2 is success, 3 is failure, and any other
                // value means the command is still running.
                if (code == 0) {
                    JSONObject data = jsonobj.getJSONObject("data");
                    int cmdState = data.getIntValue("cmdState");
                    String device = data.getString("device");
                    String command = data.getString("command");
                    data.getIntValue("failureReason");
                    String failureMsg = data.getString("failureMsg");

                    // Success and failure both cancel and drop the timer, and clear the app-wide
                    // loading flag and hint text before the status refresh below.
                    if (cmdState == 2) {//车控成功
                        isGetting = false;
                        isSuccess = true;
                        if (null != myCountDownTimer) {
                            myCountDownTimer.cancel();
                            myCountDownTimer = null;
                        }
                        BaseApplication.getInstance().setButtonLoading(false);
                        BaseApplication.getInstance().setRemoteVehicelControlStr("");
                    } else if (cmdState == 3) {//车控失败
                        isGetting = false;
                        isSuccess = true;
                        if (null != myCountDownTimer) {
                            myCountDownTimer.cancel();
                            myCountDownTimer = null;
                        }
                        BaseApplication.getInstance().setButtonLoading(false);
                        BaseApplication.getInstance().setRemoteVehicelControlStr("");
                        str = failureMsg;
                    } else {
                        // The command is still running. Unless this is the final poll, the flags
                        // are cleared and the next tick polls again. type is read when the reply
                        // arrives, so a poll sent during ticking whose reply comes after onFinish
                        // is handled as the final one.
                        if (isSuccess) {
                            return;
                        }
                        isGetting = false;
                        isSuccess = false;
                        if (type != 3) {
                            return;
                        }
                        // On timeout the command is settled as a failure, with failureMsg if the
                        // server gave one and the generic retry text otherwise.
                        isSuccess = true;
                        BaseApplication.getInstance().setRemoteVehicelControlStr("");
                        BaseApplication.getInstance().setButtonLoading(false);
                        setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                        if (null != myCountDownTimer) {
                            myCountDownTimer.cancel();
                            myCountDownTimer = null;
                        }
                        if (TextUtils.isEmpty(failureMsg)) {
                            str = "执行失败，请稍后重试";
                        } else {
                            str = failureMsg;
                        }
                    }
                    LogUtils.d("strfailureReason:" + str);
                    // str is assigned in several branches, so it is not effectively final; the
                    // anonymous callback below can capture only these final copies.
                    final int finalCmdState = cmdState;
                    final String finalDevice = device;
                    final String finalCommand = command;
                    final String finalStr = str;
                    // The outcome is broadcast only after the vehicle status request answers, and
                    // either callback reports the same result. The stored state is keyed by the
                    // static device, while the broadcast carries the device from the result. On
                    // success msg is "", because str is set only for failures.
                    HttpApis.getCarAllStatus(context, vin, new MyHttpRequestCallback() {
                        @Override
                        public <T> void onReqSuccess(T[] response) {
                            LogUtils.d("车控超时 获取车辆所有状态成功");
                            if (finalCmdState != 2) {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_FAILED);
                                sentCarControlBC(context, finalDevice, finalCommand, false, finalStr);
                            } else {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_SUCCESS);
                                sentCarControlBC(context, finalDevice, finalCommand, true, finalStr);
                            }
                        }

                        @Override
                        public <T> void onReqFailed(T[] response) {
                            LogUtils.d("车控超时 获取车辆所有状态失败");
                            if (finalCmdState != 2) {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_FAILED);
                                sentCarControlBC(context, finalDevice, finalCommand, false, finalStr);
                            } else {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_SUCCESS);
                                sentCarControlBC(context, finalDevice, finalCommand, true, finalStr);
                            }
                        }
                    });
                } else {
                    // A non-zero result code counts only on the final poll; on earlier ticks the
                    // flags are cleared and the next tick polls again.
                    if (type != 3) {
                        isSuccess = false;
                        isGetting = false;
                    } else {
                        isSuccess = true;
                        isGetting = false;
                        BaseApplication.getInstance().setButtonLoading(false);
                        BaseApplication.getInstance().setRemoteVehicelControlStr("");
                        // On the final poll the command fails with the server's message after a
                        // status refresh, and the broadcast carries "" as both device and command.
                        HttpApis.getCarAllStatus(context, vin, new MyHttpRequestCallback() {
                            @Override
                            public <T> void onReqSuccess(T[] response) {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_FAILED);
                                sentCarControlBC(context, "", "", false, message);
                            }

                            @Override
                            public <T> void onReqFailed(T[] response) {
                                carControlStausMap.put(CarControlStatusMachine.device, CAR_CONTROL_STATUS_FAILED);
                                sentCarControlBC(context, "", "", false, message);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures are ignored until the final poll, which settles the command
                // as failed with the response body or the default message; this path makes no
                // status refresh.
                if (isSuccess) {
                    return;
                }
                isGetting = false;
                isSuccess = false;
                if (type == 3) {
                    isSuccess = true;
                    BaseApplication.getInstance().setRemoteVehicelControlStr("");
                    BaseApplication.getInstance().setButtonLoading(false);
                    setCarControlStatus(device, CAR_CONTROL_STATUS_FAILED);
                    if (null != myCountDownTimer) {
                        myCountDownTimer.cancel();
                        myCountDownTimer = null;
                    }
                    sentCarControlBC(context, device, "", false, responseBody == null ? "服务器异常，请稍后重试" : (new String(responseBody)));
                }
                if (null != responseBody)
                    LogUtils.d("car control: failed" + new String(responseBody));
            }
        });
    }

    /**
     * 根据失败码 返回相应文字描述
     */
    private String getFailReason(Context context, String cmdState, String device, String failureReason) {
        // Builds the text for a failed result: the description FailReasonCodeUtil gives for the
        // numeric failureReason, or "" when the reason is the string "null". A cmdState of "2"
        // returns "" straight away. A reason that is neither "null" nor an integer makes
        // Integer.parseInt throw NumberFormatException.
        String strfailureReason = "";
        if (!cmdState.equals("2")) {
            if (failureReason.equals("null")) {
                strfailureReason = "";
            } else {
                strfailureReason = FailReasonCodeUtil.getDescription(Integer.parseInt(failureReason));
            }
            LogUtils.d("CarControlStatusMachine failReason:" + strfailureReason);
            if (!failureReason.equals("null")) {
                // Reason 140 replaces that description with the device's current state, read from
                // the cached status and matched against the device names below. A device or status
                // value not listed leaves "". Example: device "Sunroof" with a cached sunroof
                // value of 5 gives "天窗已通风".
                if (Integer.parseInt(failureReason) == 140) {
                    strfailureReason = "";
                    switch (device) {
                        case "Window":
                            if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 0) {
                                strfailureReason = "车窗已关闭";
                            } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 50) {
                                strfailureReason = "车窗已通风";
                            } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDriverWindow() == 100) {
                                strfailureReason = "车窗已打开";
                            }
                            break;
                        case "Sunroof":
                            if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 0) {
                                strfailureReason = "天窗已关闭";
                            } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 5) {
                                strfailureReason = "天窗已通风";
                            } else if (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getSunroof() == 100) {
                                strfailureReason = "天窗已打开";
                            }
                            break;
                        case "Ac":
                            // An AC value of 0 picks the closed text, and any other value picks
                            // the open text.
                            strfailureReason = (CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getAc() == 0)
                                    ? "空调已关闭" : "空调已打开";
                            break;
                        case "DoorLock":
                            // A door lock value of 0 picks the unlocked text, and any other value
                            // picks the locked text; the charger case below splits on 0 in the
                            // same way.
                            strfailureReason = CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getDoorLock() == 0
                                    ? "车门已解锁" : "车门已上锁";
                            break;
                        case "Charger":
                            strfailureReason = CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin()).getStatus().getCharger() == 0
                                    ? "充电已停止" : "正在充电中...";
                            break;
                    }
                }
            }
        }
        return strfailureReason;
    }

    //车控灯开关状态的方法
    public void acControl(final Context context, final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        // Each public control method fixes the device and forwards the caller's action code. The
        // action alone picks the request, and nothing checks that it suits the device; for
        // example, acControl with SEARCH_CAR sends an on request for the AC.
        carControlAction(context, action, vinStr, DEVICE_AC, button, tvSpeed);
    }

    public void carWindowControl(final Context context,
                                 final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DEVICE_CAR_WINDOW, button, tvSpeed);
    }

    public void scuttleControl(final Context context,
                               final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DEVICE_SCUTTLE, button, tvSpeed);
    }

    public void doorControl(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        LogUtils.d("actionType:" + action);
        carControlAction(context, action, vinStr, DEVICE_DOOR_LOCK, button, tvSpeed);
    }

    public void backTrunkControl(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DEVICE_TRUNK_LOCK, button, tvSpeed);
    }

    public void searchCarControl(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DEVICE_FIND, button, tvSpeed);
    }

    public void chargerControl(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DEVICE_CHARGER, button, tvSpeed);
    }

    public void setFragrance(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, FRAGRANCE, button, tvSpeed);
    }

    public void setAnion(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, ANION, button, tvSpeed);
    }

    public void carWindowOnOff(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        // Same call as carWindowControl: CAR_WINDOW_ONOFF gives open or close, and
        // CAR_WINDOW_AERATION gives ventilate or close, both judged from the cached window value.
        carControlAction(context, action, vinStr, DEVICE_CAR_WINDOW, button, tvSpeed);
    }

    public void carScuttleOnOff(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        // Same call as scuttleControl; the action code decides between the sunroof's on/off path
        // and its ventilation path.
        carControlAction(context, action, vinStr, DEVICE_SCUTTLE, button, tvSpeed);
    }
    //座椅加热

    public void setDriverSeatHot(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, DRIVER_SEAT_HOT, button, tvSpeed);
    }

    public void setPassengerSeatHot(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, PASSENGER_SEAT_HOT, button, tvSpeed);
    }

    public void setUvlight(
            final Context context,
            final String vinStr, int action, LoadingButton button, TextView tvSpeed) {
        carControlAction(context, action, vinStr, UVLIGHT, button, tvSpeed);
    }

    public void clearData() {
        // Forgets the device states only; request ids, the timer and the flags stay as they are.
        carControlStausMap.clear();
    }

    public void registerBroadcastReceiver(Context context) {
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this process
        // through it reach the receiver. Pushed results can settle a command only after this call.
        IntentFilter carControlFilter = new IntentFilter();
        carControlFilter.addAction("vehicleCtrl");
        carControlFilter.addAction("vehicleStatus");
        carControlFilter.addAction("cert");
        carControlFilter.addAction("bindCarSuccessfullAction");
        LocalBroadcastManager.getInstance(context).registerReceiver(carControlReceiver, carControlFilter);
    }

    public void unRegisterBroadcastReceiver(Context context) {
        // The receiver field is set to null after unregistering, so a repeated call does nothing.
        if (null != carControlReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(carControlReceiver);
            carControlReceiver = null;
        }
    }

    public boolean checkCarControlExecuting() {
        // True only while the current timer exists and reports running; after a poll settles a
        // command the timer is null, and this returns false.
        if (null != myCountDownTimer) {
            return myCountDownTimer.isCountDownTimerRunning();
        }
        return false;
    }

    public String getCarControlDevice() {
        // Returns the first key the HashMap iterates, or "" when no state is stored; with several
        // devices stored, HashMap does not define which key comes first. That first key is printed
        // to standard output before it is returned.
        for (String key : carControlStausMap.keySet()) {
            System.out.println("key= " + key + " and value= " + carControlStausMap.get(key));
            return key;
        }
        return "";
    }
}
