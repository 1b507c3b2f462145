/*
 * Sends remote vehicle commands (air conditioning, charging, locks, trunk, sunroof, windows, find)
 * from button taps and tracks each accepted command until its outcome is known. A tap goes to one
 * of three submit methods, which read login and current-vehicle info from UserInfo, show a
 * progress dialog and call an HttpApis endpoint. A success response with code 0 stores the
 * returned reqId under its device in reqIdMap and starts a 40-second CountDownTimer. The outcome
 * then comes either from a local "vehicleCtrl" broadcast, which clears the map and cancels the
 * timer, or from the timer expiring, which polls HttpApis.results for every stored reqId. Failures
 * are reported with toasts.
 */
package com.telvotor.wm.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen with one button per remote command, plus a back control in the title bar. Command state
 * lives in reqIdMap and timer, which the HTTP callbacks, the broadcast receiver and onDestroy all
 * touch.
 */
public class RemoteControlActivity extends BaseActivity {
    @BindView(R.id.left_image)
    RelativeLayout leftImage;
    @BindView(R.id.txt_main_title)
    TextView txtMainTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.ac_on)
    Button acOn;
    @BindView(R.id.ac_off)
    Button acOff;
    @BindView(R.id.charger_on)
    Button chargerOn;
    @BindView(R.id.charge_off)
    Button chargeOff;
    @BindView(R.id.find)
    Button find;
    @BindView(R.id.lock)
    Button lock;
    @BindView(R.id.unlock)
    Button unlock;
    @BindView(R.id.skylight_aeration)
    Button skylightAeration;
    @BindView(R.id.skylight_on)
    Button skylightOn;
    @BindView(R.id.skylight_off)
    Button skylightOff;
    @BindView(R.id.car_window_on)
    Button carWindowOn;
    @BindView(R.id.car_window_off)
    Button carWindowOff;
    @BindView(R.id.car_window_ventilation)
    Button carWindowVentilation;
    @BindView(R.id.trunk_off)
    Button trunkOff;
    @BindView(R.id.trunk_on)
    Button trunkOn;
    /**
     * Pending request ids keyed by the device name the server returns. A second command for the
     * same device replaces the earlier reqId, so at most one id per device is polled. It is
     * created in initdata, and the timer callbacks and the receiver dereference it without a null
     * check.
     */
    private Map<String, String> reqIdMap;



    /**
     * Fallback wait for command results: 40000 ms total with a 1000 ms tick. It only ends early
     * when a remoteCtrl broadcast or onDestroy cancels it.
     */
    private CountDownTimer timer =new CountDownTimer(40000,1000){
        @Override
        public void onTick(long millisUntilFinished) {
            // Logging is skipped once the activity is finishing, so ticks after finish() produce
            // no output.
            if(!RemoteControlActivity.this.isFinishing()){
                LogUtils.d("定时器还有:"+millisUntilFinished/1000);
                LogUtils.d("reqId数据:"+reqIdMap.toString());
            }

        }

        @Override
        public void onFinish() {
            // Credentials are read again at expiry rather than captured at submit time.
            // obtainNeededData returns null for all three if login or vehicle info is missing by
            // then.
            String token = obtainNeededData("token");
            String carVIN = obtainNeededData("vin");
            String deviceID = obtainNeededData("deviceId");
            // Polls once per stored device. For example, with "ac" and "charger" pending, two
            // results requests are sent.
            for (String reqid : reqIdMap.values()) {
                ontaincarControlResult(token,carVIN,deviceID,reqid);
            }
            // Cleared right after sending the polls, so a later timer run does not poll the same
            // ids again.
            reqIdMap.clear();

        }
    };

    @Override
    public void innitData() {
        initdata();
    }

    /**
     * Creates the pending-id map before registering the receiver, since the receiver's callback
     * clears that map.
     */
    private void initdata() {
        reqIdMap = new HashMap<>();
        BoradcastReceiver();

    }

    /**
     * Fetches the final state of one command by vin and reqId. Only vin and reqId are passed to
     * HttpApis.results. The toast appears only when the response code is 0 and cmdState is not 2.
     * Any other code produces no message.
     */
    private void ontaincarControlResult(String token,String vin,String deviceId,String reqId) {
        HttpApis.results(this,vin, reqId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                LogUtils.d("获取请求车控结果"+responseStr);
                JSONObject object = JSON.parseObject(responseStr);
                JSONObject data = null;
                int code = object.getIntValue("code");
                if(code==0){
                    data = object.getJSONObject("data");
                    // cmdState 2 is treated as success here, matching the string "2" check in the
                    // broadcast receiver.
                    if(data.getIntValue("cmdState")!=2){
                        WMToast.showWMToast("执行失败");
                    }else {
                        String device = data.getString("device");
                        String command = data.getString("command");
                    }
                }

            }



            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport or HTTP errors are passed to the shared handler with an empty message
                // string.
                HttpApiHelper.onFailedHandler(RemoteControlActivity.this, responseBody, "", error);
            }
        });
    }


    /**
     * Handles command results pushed through LocalBroadcastManager. Only action "vehicleCtrl" with
     * a payload whose vtype is "remoteCtrl" is acted on.
     */
    private BroadcastReceiver QCanRTManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d("接收到广播1-1："+action);
            if (action.equals("vehicleCtrl")) {
                // The payload arrives as a JSON string under extra "KEY". That string is parsed
                // here, and its "datas" field is another JSON string that needs a second parse.
                String vcu = intent.getExtras().getString("KEY");
                LogUtils.d("接收到广播1-2："+vcu);

                JSONObject jsonObject = JSON.parseObject(vcu);
                LogUtils.d("接收到广播1-3："+jsonObject.toString());
                String vType = jsonObject.getString("vtype");
                if(vType.equals("remoteCtrl")){
                    LogUtils.d("接收到广播1-33："+"定时器取消");
                    String datas = jsonObject.getString("datas");
                    JSONObject data = JSON.parseObject(datas);
                    LogUtils.d("接收到广播1-4："+data.toString());
                    String cmdState = data.getString("cmdState");
                    String device = data.getString("device");
                    String command = data.getString("command");
                    // Any remoteCtrl result clears every pending reqId and stops the timer, not
                    // only the entry for its own device. Pending commands for other devices are
                    // therefore never polled.
                    reqIdMap.clear();
                    timer.cancel();
                    // cmdState is compared as a string here, while the polling path reads it as an
                    // int. A value of "2" means success, and anything else shows the failure
                    // toast.
                    if(!cmdState.equals("2")){
                        WMToast.showWMToast("执行失败");
                    }
                }
            }
        }
    };

    /**
     * Registers the receiver for "vehicleCtrl" on the app-local broadcast bus. onDestroy must undo
     * this registration.
     */
    private void BoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vehicleCtrl");
        LocalBroadcastManager.getInstance(this).registerReceiver(QCanRTManagerReceiver, intentFilter);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_remote_control_demo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Tears down in a fixed order: unregister the receiver, then stop the timer, then call the
     * superclass.
     */
    @Override
    protected void onDestroy() {
        // Setting the field to null after unregistering makes this guard skip the unregister on
        // any later call.
        if (QCanRTManagerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(QCanRTManagerReceiver);
            QCanRTManagerReceiver = null;
        }
        // Cancelling here keeps onFinish from firing polls after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The back control in the title bar closes the screen.
     */
    @OnClick(R.id.left_image)
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取基本数据
     */
    private String obtainNeededData(String key) {
        String value = "";
        JSONObject userInfoObject = UserInfo.getLoginInfo();
        JSONObject vebicleInfoObject = UserInfo.getCurrentVehicleInfo();
        // Returns null for every key when either login or vehicle info is absent, so callers must
        // handle null.
        if (userInfoObject == null || vebicleInfoObject == null) {
            return null;
        }

        // A key other than the three listed leaves value at its initial value.
        switch (key) {
            case "token":
                value = userInfoObject.getString("token");
                break;
            case "deviceId":
                value = userInfoObject.getString("deviceId");
                break;
            case "vin":
                value = vebicleInfoObject.getString("vin");
                break;
        }
        return value;

    }

    /**
     * 充电控制
     * @param isopen
     */
    private void submitCharge(boolean isopen) {
        // Sends a charger on or off command. It requires both login and vehicle info and returns
        // silently, without a dialog, if either is missing.
        JSONObject userInfo = UserInfo.getLoginInfo();
        JSONObject carOwnerVehiclesInfo = UserInfo.getCurrentVehicleInfo();
        if(userInfo==null ||carOwnerVehiclesInfo == null){
            return;
        }

        // The dialog is shown only after the null checks pass, and each onSuccess branch dismisses
        // it.
        MySimpleDialog.showSimpleDialog(this);

        String deviceID = userInfo.getString("deviceId");
        String accountId = userInfo.getString("accountId");
        String vin = carOwnerVehiclesInfo.getString("vin");
        LogUtils.d("接口需要参数"+deviceID);
        LogUtils.d("接口需要参数"+vin);
        LogUtils.d("接口需要参数"+accountId);

        // true calls controlOn and false calls controlOff, both with device "charger". The two
        // response handlers differ only in their log text.
        if(isopen){
            LogUtils.d("接口需要参数"+deviceID);
            LogUtils.d("接口需要参数"+vin);
            LogUtils.d("接口需要参数"+accountId);


            HttpApis.controlOn(this, vin, "charger", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    String resultStr = new String(responseBody);
                    LogUtils.d("开启充电"+resultStr);
                    JSONObject resultObject = JSON.parseObject(resultStr);
                    String msg = null;
                    int code = resultObject.getIntValue("code");

                    // Response codes: 0 means accepted and tracked, -1 shows the server message,
                    // and 101 asks the user to log in again. Other codes show nothing.
                    switch (code) {
                        case 0:
                            JSONObject data  = resultObject.getJSONObject("data");
                            String reqId = data.getString("reqId");
                            String device = data.getString("device");
                            // Keyed by the device in the response, not by the value that was sent.
                            reqIdMap.put(device,reqId);
                            // Each accepted command starts the timer again, so the 40-second wait
                            // runs from the most recently accepted command.
                            timer.start();

                            break;
                        case -1:
                            msg = resultObject.getString("message");
                            WMToast.showWMToast(msg);
                            break;
                        case 101:
                            msg = "error token,请重新登录";
                            WMToast.showWMToast(msg);
                            break;

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HttpApiHelper.onFailedHandler(RemoteControlActivity.this,responseBody,"", error);
                }
            });

        }
        else {

            HttpApis.controlOff(this, vin, "charger", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    String resultStr = new String(responseBody);
                    LogUtils.d("关闭充电"+resultStr);
                    JSONObject resultObject = JSON.parseObject(resultStr);
                    String msg = null;
                    int code = resultObject.getIntValue("code");

                    switch (code) {
                        case 0:
                            JSONObject data  = resultObject.getJSONObject("data");
                            LogUtils.d("关闭充电data:"+data.toString());
                            String reqId = data.getString("reqId");
                            String device = data.getString("device");
                            reqIdMap.put(device,reqId);
                            timer.start();
                            break;
                        case -1:
                            msg = resultObject.getString("message");
                            WMToast.showWMToast(msg);
                            break;
                        case 101:
                            msg = "error token,请重新登录";
                            WMToast.showWMToast(msg);
                            break;
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HttpApiHelper.onFailedHandler(RemoteControlActivity.this,responseBody,"", error);

                }
            });
        }
    }

    /**
     * Sends an on or off command for a named device through controlOn or controlOff. It has the
     * same flow as submitCharge, but logs which of the two info objects is missing before
     * returning.
     */
    private void submitData(boolean isopen, String command) {
        JSONObject userInfo = UserInfo.getLoginInfo();
        JSONObject carOwnerVehiclesInfo = UserInfo.getCurrentVehicleInfo();
        if(userInfo==null){
            LogUtils.e("userInfo：null");
            return;
        }
        if(carOwnerVehiclesInfo == null){
            LogUtils.e("carOwnerVehiclesInfo：null");
            return;
        }
        MySimpleDialog.showSimpleDialog(this);
        String deviceID = userInfo.getString("deviceId");
        String accountId = userInfo.getString("accountId");
        String vin = carOwnerVehiclesInfo.getString("vin");
        LogUtils.d("接口需要参数"+deviceID);
        LogUtils.d("接口需要参数"+accountId);
        // isopen chooses the endpoint. For example, the lock button sends (true, "doorLock") to
        // controlOn, and unlock sends (false, "doorLock") to controlOff.
        if (isopen) {
            HttpApis.controlOn(this, vin, command, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    String result = new String(responseBody);
                    LogUtils.d("打开设备"+result);
                    JSONObject resultObject = JSON.parseObject(result);
                    String msg = null;
                    int code = resultObject.getIntValue("code");

                    // The code handling matches submitCharge. Only code 0 records a reqId and
                    // starts the timer.
                    switch (code) {
                        case 0:
                            JSONObject data  = resultObject.getJSONObject("data");
                            String reqId = data.getString("reqId");
                            String device = data.getString("device");
                            reqIdMap.put(device,reqId);
                            timer.start();
                            break;
                        case -1:
                            msg = resultObject.getString("message");
                            WMToast.showWMToast(msg);
                            break;
                        case 101:
                            msg = "token error,请重新登录";
                            WMToast.showWMToast(msg);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HttpApiHelper.onFailedHandler(RemoteControlActivity.this,responseBody,"", error);

                }
            });
        } else {
            HttpApis.controlOff(this, vin, command, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    String result = new String(responseBody);
                    LogUtils.d("关闭设备"+result);
                    JSONObject resultObject = JSON.parseObject(result);
                    String msg = null;
                    int code = resultObject.getIntValue("code");

                    switch (code) {
                        case 0:
                            JSONObject data  = resultObject.getJSONObject("data");
                            String reqId = data.getString("reqId");
                            String device = data.getString("device");
                            reqIdMap.put(device,reqId);
                            timer.start();
                            break;
                        case -1:
                            msg = resultObject.getString("message");
                            WMToast.showWMToast(msg);
                            break;
                        case 101:
                            msg = "token error,请重新登录";
                            WMToast.showWMToast(msg);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HttpApiHelper.onFailedHandler(RemoteControlActivity.this,responseBody,"", error);
                }
            });
        }


    }

    /**
     * Maps each command button to a submit call. On/off style commands use the boolean overload of
     * submitData, charging uses submitCharge, and sunroof and window commands use the (device,
     * command) overload.
     */
    @OnClick({R.id.skylight_aeration, R.id.find, R.id.charger_on, R.id.charge_off, R.id.ac_on, R.id.ac_off, R.id.lock, R.id.unlock,R.id.trunk_on, R.id.trunk_off
            , R.id.skylight_on, R.id.skylight_off, R.id.car_window_on, R.id.car_window_off, R.id.car_window_ventilation})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.skylight_aeration:

                // Uses the string overload, so this sends device "sunroof" with command
                // "ventilate" through HttpApis.control.
                submitData("sunroof", "ventilate");
                break;
            case R.id.find:

                // Find is always sent as an "on" command.
                submitData(true, "find");
                break;
            case R.id.charger_on:

                submitCharge(true);
                break;
            case R.id.charge_off:

                submitCharge(false);
                break;
            case R.id.ac_on:

                submitData(true, "ac");
                break;
            case R.id.ac_off:

                submitData(false, "ac");
                break;
            case R.id.trunk_off:

                // trunk_off and trunk_on map to controlOff and controlOn for "trunkLock".
                submitData(false,"trunkLock");
                break;
            case R.id.trunk_on:

                submitData(true,"trunkLock");
                break;
            case R.id.lock:

                submitData(true, "doorLock");
                break;
            case R.id.unlock:

                submitData(false, "doorLock");
                break;
            case R.id.skylight_on:

                // Sunroof open and close are sent as command strings, not through controlOn or
                // controlOff.
                submitData("sunroof", "open");
                break;
            case R.id.skylight_off:

                submitData("sunroof", "close");
                break;
            case R.id.car_window_on:

                // The three window buttons send device "window" with commands open, close or
                // ventilate.
                submitData("window", "open");
                break;
            case R.id.car_window_off:

                submitData("window", "close");
                break;
            case R.id.car_window_ventilation:

                submitData("window", "ventilate");
                break;

        }

    }

    /**
     * Sends a command with an explicit device and command string through HttpApis.control. It
     * returns silently when login or vehicle info is missing, and tracks accepted commands in
     * reqIdMap exactly as the other submit paths do.
     */
    private void submitData(String device, String command) {

        JSONObject userInfo = UserInfo.getLoginInfo();
        JSONObject carOwnerVehiclesInfo = UserInfo.getCurrentVehicleInfo();
        LogUtils.d("device+command:"+device);
        LogUtils.d("device+command:"+command);

        if(userInfo==null ||carOwnerVehiclesInfo == null){
            return;
        }
        MySimpleDialog.showSimpleDialog(this);
        LogUtils.d("车辆信息1"+carOwnerVehiclesInfo.toString());
        String vin = carOwnerVehiclesInfo.getString("vin");
        LogUtils.d("接口header数据" + userInfo.getString("deviceId"));
        LogUtils.d("接口header数据" + vin);

        // Only vin, device and command are sent. The deviceId read above is used only for logging.
        HttpApis.control(this, vin, device, command, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String resultStr = new String(responseBody);
                LogUtils.d("控制车窗或天窗:"+resultStr);
                JSONObject resultObject = JSON.parseObject(resultStr);
                String msg = null;
                int code = resultObject.getIntValue("code");
                // Same code handling as the other submit methods: 0 records the reqId and starts
                // the timer, -1 shows the server message, and 101 prompts a new login.
                switch (code) {
                    case 0:
                        JSONObject data  = resultObject.getJSONObject("data");
                        String reqId = data.getString("reqId");
                        // This local variable shadows the device parameter. The map key comes from
                        // the response, and the value that was sent is not used.
                        String device = data.getString("device");
                        reqIdMap.put(device,reqId);
                        timer.start();

                        break;
                    case -1:
                        msg = resultObject.getString("message");
                        WMToast.showWMToast(msg);
                        break;
                    case 101:
                        msg = "token error,请重新登录";
                        WMToast.showWMToast(msg);
                        break;
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(RemoteControlActivity.this,responseBody,"", error);
            }
        });
    }
}
