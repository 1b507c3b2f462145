/*
 * Replaces live vehicle data with fixed local data and simulated responses, all keyed by the
 * shared vin field. carVirtualData stores an embedded function-permission list and a full
 * car-status payload. getVirtualCar and getVirtualCarImg chain two server requests to get a model
 * code and then an image, and setCarData turns the image into the single active vehicle record.
 * The startCarControl overloads set a progress text from the cached status and broadcast a success
 * result after a fixed delay. quitVirtual resets the application flags, lists and stored vehicle
 * info that the other methods fill.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.AirContionerActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.view.LoadingButton;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * A single-element enum, so every caller shares one instance and the same mutable vin value.
 */
public enum VirtualHelper {
    INSTANCE;

    /**
     * Used as the key for the stored permission list and car status, and as the vin inside the
     * record built by setCarData; it is public and mutable, so any change must come before those
     * calls for the keys to agree.
     */
    public String vin = "test";

    //发送广播
    private void sentCarControlBC(Context context, String function, boolean isSucc, String msg) {
        // Receivers must register for this exact action with LocalBroadcastManager, because the
        // broadcast only reaches receivers inside this process.
        Intent intent = new Intent("car_control_bc_action");
        // When the caller is AirContionerActivity, the device extra "ac" is sent as "Ac", so a
        // receiver that matches the device name exactly sees a different value depending on which
        // context started the command; a null function would throw at the equals call.
        boolean contextAirFlag = context instanceof AirContionerActivity;
        if (contextAirFlag) {
            if (function.equals("ac")) {
                function = "Ac";
            }
        }
        LogUtils.d("context instanceof AirContionerActivity" + contextAirFlag);
        intent.putExtra("device", function);
        intent.putExtra("isSucc", isSucc);
        intent.putExtra("msg", msg);
        LogUtils.d("发送广播：device：" + function);
        // Callers here run this from a background thread after the delay, and
        // LocalBroadcastManager hands the intent to registered receivers through the main looper.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Picks a progress text from the current cached status, so it must run before the simulated
     * command changes anything; it reads the status for UserInfo's current vin, not the vin field,
     * and needs a cached status there because getStatus is dereferenced.
     */
    private void setRemoteVehicelControlStr(Context context, String function) {
        String remoteVehicelControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin());
        switch (function) {
            case "doorLock":
                // doorLock 0 selects the first text and any other value selects the second.
                if (carStatus.getStatus().getDoorLock() == 0) {
                    remoteVehicelControlStr = "车门上锁中...";

                } else {
                    remoteVehicelControlStr = "车门解锁中...";

                }
                break;
            case "trunkLock":
                // The test here runs the other way from doorLock: a trunkLock of 0 selects the
                // unlocking text.
                if (carStatus.getStatus().getTrunkLock() == 0) {
                    remoteVehicelControlStr = "后备箱解锁中...";

                } else {
                    remoteVehicelControlStr = "后备箱上锁中...";
                }
                break;
            case "uvLight":
                // This test compares against 1, not 0, so uvLight 1 selects the closing text and 0
                // or any other value selects the opening text.
                if (carStatus.getStatus().getUvLight() == 1) {
                    remoteVehicelControlStr = "紫外线杀菌关闭中...";

                } else {
                    remoteVehicelControlStr = "紫外线杀菌开启中...";
                }
                break;
            case "find":
                remoteVehicelControlStr = "正在寻车中…";
                break;
            case "ac":
                // ac 0 selects the opening text; with the seeded status below, where ac is 0, the
                // first command shows the opening message.
                if (carStatus.getStatus().getAc() == 0) {
                    remoteVehicelControlStr = "正在打开空调...";

                } else {
                    remoteVehicelControlStr = "正在关闭空调...";
                }
                break;
        }
        // For a function name not listed in the switch, the text read at the start is written back
        // unchanged, so the previous message stays shown.
        BaseApplication.getInstance().setRemoteVehicelControlStr(remoteVehicelControlStr);
    }

    /**
     * Seeds both the permission list and the car status for the vin field. It must run before code
     * that reads the function list or the car status for that vin.
     */
    public void carVirtualData() {
        // Each entry pairs a funcCode with a permisson value (0, 1 or 2); consumers read the key
        // spelled "permisson", so renaming it here would break lookups. The entries are not in
        // sorted order.
        String funlistStr = "[{\n" +
                "\t\t\"funcCode\": \"1_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_4\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_6\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_7\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_9\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_10\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_11\",\n" +
                "\t\t\"permisson\": 0\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_12\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_4\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_7\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_8\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_9\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_10\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_11\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_12\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"2_13\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"3_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"3_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"3_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"3_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"5_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"5_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"5_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_7\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_8\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_9\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_2\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_3\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_4\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_5\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"7_6\",\n" +
                "\t\t\"permisson\": 2\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"10_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"11_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"11_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"11_4\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"11_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"12_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"12_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"13_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"14_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"14_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_3\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_4\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_5\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_6\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_7\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_8\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_9\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_10\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_11\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_15\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_12\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_13\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_13\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"16_1\",\n" +
                "\t\t\"permisson\": 0\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_12\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_16\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_17\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_18\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"15_19\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"18_1\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"6_13\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"18_2\",\n" +
                "\t\t\"permisson\": 1\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_17\",\n" +
                "\t\t\"permisson\": 0\n" +
                "\t}, {\n" +
                "\t\t\"funcCode\": \"1_18\",\n" +
                "\t\t\"permisson\": 0\n" +
                "\t}," +
                "{\"funcCode\":\"22_1\",\"permisson\":1}," +
                "{\"funcCode\":\"1_24\",\"permisson\":1}" +
                "]";
        JSONArray jsonArray = JSON.parseArray(funlistStr);
        UserFunctionList.getInstance();
        // vin + 11 is string concatenation, not addition: with vin "test" the map key is "test11".
        UserFunctionList.vehiclesFunListMap.put(vin + 11,
                jsonArray);
        // The same array is also written to file through the vin, 1, 1 overload, so the in-memory
        // map and the saved copy start out identical.
        UserFunctionList.getInstance().saveVehicleFuncListToFile(vin, 1, 1, jsonArray);
        // The status updateTime gets the time of each call, inserted unquoted as a number, while
        // the position updateTime below stays the fixed literal.
        String currentTimeMillis = System.currentTimeMillis() + "";
        // The payload copies a response envelope with code, message and data, but only the data
        // object is passed on below.
        JSONObject jsonObject = JSON.parseObject("{\n" +
                "\t\"code\": 0,\n" +
                "\t\"message\": \"success\",\n" +
                "\t\"data\": {\n" +
                "\t\t\"status\": {\n" +
                "\t\t\t\"beamLight\": 0,\n" +
                "\t\t\t\"beamLightValid\": true,\n" +
                "\t\t\t\"driverDoor\": 0,\n" +
                "\t\t\t\"driverDoorValid\": true,\n" +
                "\t\t\t\"passengerDoor\": 0,\n" +
                "\t\t\t\"passengerDoorValid\": true,\n" +
                "\t\t\t\"leftRearDoor\": 0,\n" +
                "\t\t\t\"leftRearDoorValid\": true,\n" +
                "\t\t\t\"rightRearDoor\": 0,\n" +
                "\t\t\t\"rightRearDoorValid\": true,\n" +
                "\t\t\t\"doorLock\": 1,\n" +
                "\t\t\t\"doorLockValid\": true,\n" +
                "\t\t\t\"bonnet\": 0,\n" +
                "\t\t\t\"bonnetValid\": true,\n" +
                "\t\t\t\"trunk\": 0,\n" +
                "\t\t\t\"trunkValid\": true,\n" +
                "\t\t\t\"trunkLock\": 1,\n" +
                "\t\t\t\"trunkLockValid\": true,\n" +
                "\t\t\t\"window\": 1,\n" +
                "\t\t\t\"windowValid\": true,\n" +
                "\t\t\t\"driverWindow\": 0,\n" +
                "\t\t\t\"driverWindowValid\": true,\n" +
                "\t\t\t\"passengerWindow\": 0,\n" +
                "\t\t\t\"passengerWindowValid\": true,\n" +
                "\t\t\t\"leftRearWindow\": 0,\n" +
                "\t\t\t\"leftRearWindowValid\": true,\n" +
                "\t\t\t\"rightRearWindow\": 0,\n" +
                "\t\t\t\"rightRearWindowValid\": true,\n" +
                "\t\t\t\"sunroof\": 0,\n" +
                "\t\t\t\"sunroofValid\": true,\n" +
                "\t\t\t\"charger\": 1,\n" +
                "\t\t\t\"chargerValid\": true,\n" +
                "\t\t\t\"chargingGun\": 1,\n" +
                "\t\t\t\"chargingGunValid\": true,\n" +
                "\t\t\t\"speed\": 0,\n" +
                "\t\t\t\"speedValid\": true,\n" +
                "\t\t\t\"drivingRange\": 300,\n" +
                "\t\t\t\"drivingRangeValid\": true,\n" +
                "\t\t\t\"soc\": 700,\n" +
                "\t\t\t\"socValid\": true,\n" +
                "\t\t\t\"ac\": 0,\n" +
                "\t\t\t\"acValid\": true,\n" +
                "\t\t\t\"odometer\": 5316,\n" +
                "\t\t\t\"odometerValid\": true,\n" +
                "\t\t\t\"uvLight\": 0,\n" +
                "\t\t\t\"uvLightValid\": true,\n" +
                "\t\t\t\"chargingCountdown\": 130,\n" +
                "\t\t\t\"chargingCountdownValid\": true,\n" +
                "\t\t\t\"drivingStatus\": \"5\",\n" +
                "\t\t\t\"drivingStatusName\": \"充电中\",\n" +
                "\t\t\t\"updateTime\":" + currentTimeMillis + ",\n" +
                "\t\t\t\"insideTemp\": 20,\n" +
                "\t\t\t\"insideTempValid\": true,\n" +
                "\t\t\t\"hiddenInsideTemp\": false,\n" +
                "\t\t\t\"anion\": 0,\n" +
                "\t\t\t\"anionValid\": true,\n" +
                "\t\t\t\"fragrance\": 0,\n" +
                "\t\t\t\"fragranceValid\": true\n" +
                "\t\t},\n" +
                "\t\t\"position\": {\n" +
                "\t\t\t\"latitude\": 31.196085,\n" +
                "\t\t\t\"longitude\": 121.312926,\n" +
                "\t\t\t\"gpsStatus\": 3,\n" +
                "\t\t\t\"province\": \"上海市\",\n" +
                "\t\t\t\"city\": \"上海市\",\n" +
                "\t\t\t\"district\": \"国家会展中心\",\n" +
                "\t\t\t\"address\": \"诸光路\",\n" +
                "\t\t\t\"updateTime\": 1563786046941,\n" +
                "\t\t\t\"gcjLatitude\": 31.10173645935997,\n" +
                "\t\t\t\"gcjLongitude\": 121.22110718738986\n" +
                "\t\t}\n" +
                "\t}\n" +
                "}");
        // Only the object under "data", holding status and position, is stored; code and message
        // are dropped.
        JSONObject data = jsonObject.getJSONObject("data");
        try {
            // An exception here is only printed, so the permission list stored above stays in
            // place even when the status is not saved.
            CarStatusHelper.getInstance().setCarStatusJO(BaseApplication.getContext(), vin, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Success is called only after both requests succeed and the car record is written; failrue is
     * called when there is no network or when either request reports failure.
     */
    public interface CarDataCallBack {
        void Success();

        void failrue();
    }


    /**
     * Replaces the in-memory status for UserInfo's current vin and then persists it; if the file
     * write throws, the map already holds the new status and the error is only printed.
     */
    public void changeCarStatus(CarStatus carStatus) {
        CarStatusHelper.getInstance().carStatusMap.put(UserInfo.getCurrentVehicleVin(), carStatus);
        try {
            CarStatusHelper.getInstance().saveCarStatusToFile(BaseApplication.getContext(), UserInfo.getCurrentVehicleVin(), carStatus);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step one of two: gets the model code and passes it to getVirtualCarImg, which finishes the
     * flow and calls the callback.
     */
    public void getVirtualCar(final CarDataCallBack callBack) {
        // With no network, failrue is called at once on the caller's thread and no request is
        // made.
        if (!NetUtil.checkNetwork2(BaseApplication.getContext())) {
            callBack.failrue();
            return;
        }
        HttpApis.getVirtualCar(BaseApplication.getContext(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If the body is null, neither callback method is called, so the caller keeps
                // waiting.
                if (responseBody != null) {
                    String responseBodyString = new String(responseBody);
                    LogUtils.d("getVirtualCar===" + responseBodyString);
                    JSONObject jsonObject = JSON.parseObject(responseBodyString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of data is used; the response must hold a non-empty
                    // array whose first object has modelCode.
                    String modelCode = jsonArray.getJSONObject(0).getString("modelCode");
                    getVirtualCarImg(callBack, modelCode);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.failrue();
            }
        });


    }


    /**
     * Step two, which can also be called directly with a known modelCode; it skips the network
     * check that getVirtualCar does.
     */
    public void getVirtualCarImg(final CarDataCallBack callBack, String modelCode) {

        HttpApis.getVirtualCarImg(BaseApplication.getContext(), modelCode, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String responseBodyString = new String(responseBody);
                    LogUtils.d("getVirtualCarImg===" + responseBodyString);
                    JSONObject jsonObject = JSON.parseObject(responseBodyString);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Both imgUrl and imgId come from the first element of the data array, which
                    // must exist.
                    setCarData(jsonArray.getJSONObject(0).getString("imgUrl"),jsonArray.getJSONObject(0).getString("imgId"));
                    // Success is called after setCarData has replaced the active vehicle list, so
                    // the callback can read the new record.
                    callBack.Success();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.failrue();
            }
        });

    }

    /**
     * Undoes the seeding: it clears the virtual flags, the function list, the stored owner and
     * current vehicle info, the shared car and air-conditioner lists, and finally the cached
     * status.
     */
    public void quitVirtual() {
        BaseApplication.isVirtual = false;
        BaseApplication.isVirtualFastCheckRecord = false;
        UserFunctionList.getInstance().clearVehicleFuncList();

        UserInfo.deleteCarOwnerVehiclesInfo();
        UserInfo.deleteCurrentVehiclesInfo();

        // The ControlFragment arrays may be null if no list was ever built, so each is checked
        // before clearing.
        if (ControlFragment.activyCarsJSONArray != null)
            ControlFragment.activyCarsJSONArray.clear();

        if (ControlFragment.inactivyCarsJSONArray != null)
            ControlFragment.inactivyCarsJSONArray.clear();


        // These two lists are cleared without a null check, so they must already exist when this
        // runs.
        AirContionerActivity.airPosList.clear();
        AirContionerActivity.airSetList.clear();
        try {
            // The vin here is read after the current-vehicle info was deleted above, so moving
            // this step changes which key gets its status set to null.
            CarStatusHelper.getInstance().setCarStatusJO(BaseApplication.getContext(), UserInfo.getCurrentVehicleVin(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one vehicle record for the vin field by splicing values into a JSON literal, then
     * makes it the only active vehicle and the current one.
     */
    public void setCarData(String imgUrl, String imgId) {
        // imgUrl and imgId go between quotes without escaping, so they must not contain quotes or
        // backslashes; a null value becomes the text "null", giving "imgUrl":"null".
        JSONObject jsonObject = JSON.parseObject("{\n" +
                "\t\t\"vin\":\"" + vin + "\",\n" +
                "\t\t\"nickName\": \"示例品牌\",\n" +
                "\t\t\"packageName\": null,\n" +
                "\t\t\"seriesName\": \"test1\",\n" +
                "\t\t\"imgUrl\":\""+imgUrl+"\",\n" +
                "\t\t\"imgId\":\""+imgId+"\",\n" +
                "\t\t\"motorSerialNo\": null,\n" +
                "\t\t\"activeStatus\": 1,\n" +
                "\t\t\"relation\": 1,\n" +
                "\t\t\"licenseNo\": null,\n" +
                "\t\t\"authedCount\": 2,\n" +
                "\t\t\"ifAuthed\": true,\n" +
                "\t\t\"validStartTime\": null,\n" +
                "\t\t\"validEndTime\": null,\n" +
                "\t\t\"ownerMobile\": null,\n" +
                "\t\t\"userId\": 2000000026,\n" +
                "\t\t\"odometer\": null,\n" +
                "\t\t\"ifAuthValid\": null,\n" +
                "\t\t\"tag\": \"ASE-1\"\n" +
                "\t}");
        if (jsonObject != null) {
            // The array is created if needed and then cleared, so after this step it holds exactly
            // this one record whatever it held before.
            if (ControlFragment.activyCarsJSONArray == null) {
                ControlFragment.activyCarsJSONArray = new JSONArray();
            }
            ControlFragment.activyCarsJSONArray.clear();
            ControlFragment.activyCarsJSONArray.add(jsonObject);
            // The owner-vehicle list is saved as the whole array's JSON string, while the current
            // vehicle is saved as the single object.
            UserInfo.saveCarOwnerVehiclesInfo(ControlFragment.activyCarsJSONArray.toJSONString());

            UserInfo.saveCurrentVehiclesInfo(jsonObject);
        }


    }

    /**
     * Simulates a remote command that always succeeds: it sets the button to loading, sets the
     * progress text, and 2000 ms later broadcasts a success result with an empty message. The view
     * calls need the main thread, and the broadcast comes from a worker thread.
     */
    public void startCarControl(final Context context, String vinStr, final String function, LoadingButton loadingButton, TextView engine_temperature_tv) {
        LogUtils.d("VirtualHelper.INSTANCE.startCarControl ==" + function);

        // Without a temperature view, only the button state changes; with one, the button also
        // gets the remote_bt_bg background and the view is hidden.
        if (engine_temperature_tv == null) {
            loadingButton.setEnable(false);
            loadingButton.setLoading(true);
            BaseApplication.getInstance().setButtonLoading(true);
        } else {
            loadingButton.setEnable(false);
            loadingButton.setBackgroundResource(R.drawable.remote_bt_bg);
            loadingButton.setLoading(true);
            engine_temperature_tv.setVisibility(View.GONE);
            BaseApplication.getInstance().setButtonLoading(true);
        }
        // Runs before the worker thread starts, so the text reflects the status before the
        // command, as the toggle tests in setRemoteVehicelControlStr expect.
        setRemoteVehicelControlStr(context, function);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 2000 ms pause stands in for a round trip; if the thread is interrupted,
                    // no broadcast is sent and nothing reports that the command finished.
                    Thread.sleep(2000);
                    sentCarControlBC(context, function, true, "");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Unlike the first overload, this one does not disable the button or change its background; it
     * only sets the loading state and hides the temperature view when one is given.
     */
    public void startCarControl(final Context context, String vinStr, final String function, String controlKey, LoadingButton loadingButton, TextView engine_temperature_tv) {
        LogUtils.d("VirtualHelper.INSTANCE.startCarControl ==" + function);
        loadingButton.setLoading(true);
        BaseApplication.getInstance().setButtonLoading(true);
        if (engine_temperature_tv != null) {
            engine_temperature_tv.setVisibility(View.GONE);
        }
        // As in the first overload, the progress text is chosen from the status before the
        // simulated command.
        setRemoteVehicelControlStr(context, function);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same fixed 2000 ms delay and success-only result as the first overload, with
                    // the same device-name handling for AirContionerActivity callers.
                    Thread.sleep(2000);
                    sentCarControlBC(context, function, true, "");


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
