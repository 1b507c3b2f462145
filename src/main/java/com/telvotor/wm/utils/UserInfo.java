/*
 * Keeps the logged-in user's record, the owner's vehicle list and the selected vehicle in static
 * fields, each backed by a SAFAHelper store entry under its own key. Readers check the in-memory
 * copy first and, when it is null, read the stored bytes and parse them as JSON. Save methods set
 * the field before writing the store, and delete methods null the field before deleting the entry.
 * Per-user counters live in the "USER_INFO" SharedPreferences under keys built from the "aopId" of
 * getLoginInfo, so they read and write nothing until login info is present. Most methods are
 * synchronized on the class.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.whitebox.SAFAHelper;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    /**
     * Cached login record; null means not loaded yet or cleared, and both saveLoginInfo and a
     * successful getLoginInfo parse fill it.
     */
    private static JSONObject userInfoJo;

    /**
     * Held as raw JSON text rather than a parsed array, so every reader parses its own new array
     * and cannot change the cache.
     */
    private static String carOwnerVehiclesInfoStr;

    /**
     * Selected vehicle record; getCurrentVehicleInfo hands out a copy, while getCurrentVehicleVin
     * reads it directly.
     */
    private static JSONObject currentVehiclesInfoJO;

    private static boolean tokenRefreshed = false;

    private static final String SAFA_USER_INFO_ID = "user_login_info";
    private static final String SAFA_VEHICLE_INFO = "vehicleInfo";
    private static final String SAFA_CURRENT_VEHICLE_INFO = "currentVehicleInfo";

    /**
     * Removes the vehicle list and login record; the current-vehicle entry is not touched here.
     */
    public static void clearUserData() {
        deleteCarOwnerVehiclesInfo();
        deleteLoginInfo();
    }

    /**
     * The field is cleared before the store delete, so the cache stops serving the list even when
     * the delete reports false.
     */
    public synchronized static boolean deleteCarOwnerVehiclesInfo() {
        carOwnerVehiclesInfoStr = null;
        return SAFAHelper.getInstance().storeDelete(SAFA_VEHICLE_INFO);
    }

    public synchronized static boolean deleteCurrentVehiclesInfo() {
        currentVehiclesInfoJO = null;
        return SAFAHelper.getInstance().storeDelete(SAFA_CURRENT_VEHICLE_INFO);
    }

    public synchronized static boolean deleteLoginInfo() {
        userInfoJo = null;
        return SAFAHelper.getInstance().storeDelete(SAFA_USER_INFO_ID);
    }

    /**
     * Only checks that stored bytes exist, not that they parse, so unreadable data still counts as
     * having a car.
     */
    public static boolean doesUserHasCar() {
        if (currentVehiclesInfoJO != null) {
            return true;
        }
        byte[] currentVehicle = SAFAHelper.getInstance().storeGet(SAFA_CURRENT_VEHICLE_INFO);
        if (currentVehicle != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取所有车辆的vin以及type
     * type: 3 = 车主且已激活, 2 = 车主未激活, 1 = 授权用户且已激活
     */
    public static JSONArray getAllVehicleVinAndType() {
        // Returns null only when neither the cache nor the store holds a list; stored bytes that
        // fail to parse are caught and yield an empty array instead.
        JSONArray vehicleInfo = new JSONArray();
        JSONArray jo = new JSONArray();
        String cachedVehiclesStr = carOwnerVehiclesInfoStr;
        if (cachedVehiclesStr != null) {
            vehicleInfo.addAll(JSON.parseArray(cachedVehiclesStr));
        } else {
            byte[] vehiclesInfo = SAFAHelper.getInstance().storeGet(SAFA_VEHICLE_INFO);
            if (vehiclesInfo == null) {
                return null;
            } else {
                String jsonString = new String(vehiclesInfo);
                try {
                    vehicleInfo.addAll(JSON.parseArray(jsonString));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject tmpJo = new JSONObject();
        for (int i = 0; i < vehicleInfo.size(); i++) {
            tmpJo = vehicleInfo.getJSONObject(i);
            Map<String, Object> carInfo = new HashMap<String, Object>();
            // Maps relation/activeStatus to type: relation 1 with status 1 gives 3, relation 1
            // with any other status gives 2, relation 2 with status 1 gives 1. Any other pair puts
            // no "type" key, e.g. {relation:2, activeStatus:0, vin:"A"} becomes just {vin:"A"}.
            if (tmpJo.getIntValue("relation") == 1) {
                if (tmpJo.getIntValue("activeStatus") == 1) {
                    carInfo.put("type", 3);
                } else {
                    carInfo.put("type", 2);
                }
            } else if (tmpJo.getIntValue("relation") == 2) {
                if (tmpJo.getIntValue("activeStatus") == 1) {
                    carInfo.put("type", 1);
                }
            }

            carInfo.put("vin", tmpJo.getString("vin"));
            jo.add(new JSONObject(carInfo));
        }
        return jo;
    }


    /**
     * Unlike getCurrentVehicleVin, the store path does not fill the cache, so each call without a
     * cached string rereads and reparses the store; a parse failure returns null.
     */
    public static JSONArray getCarOwnerVehicleInfo() {
        if (carOwnerVehiclesInfoStr != null) {
            JSONArray vehicleInfo = JSON.parseArray(carOwnerVehiclesInfoStr);
            return vehicleInfo;
        }
        byte[] vehiclesInfo = SAFAHelper.getInstance().storeGet(SAFA_VEHICLE_INFO);
        if (vehiclesInfo == null) {
            return null;
        } else {
            String jsonString = new String(vehiclesInfo);
            LogUtils.d("get car owner info:" + jsonString);
            JSONArray vehicleInfo = null;
            try {
                vehicleInfo = JSON.parseArray(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vehicleInfo;
        }
    }

    public static JSONObject getCurrentVehicleInfo() {
        JSONObject cachedVehicleJO = currentVehiclesInfoJO;
        if (cachedVehicleJO != null) {
            // A copy is returned so callers that edit the result do not alter the cached
            // selection.
            return (JSONObject) cachedVehicleJO.clone();
        }
        // The parsed record is returned but not cached, so later calls read the store again until
        // a save or getCurrentVehicleVin fills the field.
        byte[] vehiclesInfo = SAFAHelper.getInstance().storeGet(SAFA_CURRENT_VEHICLE_INFO);
        if (vehiclesInfo == null) {
            return null;
        } else {
            String jsonString = new String(vehiclesInfo);
            LogUtils.d("get car owner info:" + jsonString);
            JSONObject vehicleInfo = null;
            try {
                vehicleInfo = JSON.parseObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vehicleInfo;
        }
    }

    /**
     * Reports true whenever bytes exist under the login key; it neither parses them nor checks for
     * a token, so it can be true while getLoginInfo returns null.
     */
    public static synchronized boolean isLogin() {

        LogUtils.d("isLogin = " + (userInfoJo != null));

        if (userInfoJo != null)
            return true;

        byte[] userLoginInfo = SAFAHelper.getInstance().storeGet(SAFA_USER_INFO_ID);
        LogUtils.d("check user login return:" + (userLoginInfo != null));

        return userLoginInfo != null;

    }

    public synchronized static JSONObject getLoginInfo() {
        // A cached record is reused only when it carries a non-empty token; otherwise the store is
        // reread and, if that parses, replaces the cache.
        if (userInfoJo != null && !StringUtils.isEmpty(userInfoJo.getString("token")))
            return userInfoJo;

        byte[] userLoginInfo = SAFAHelper.getInstance().storeGet(SAFA_USER_INFO_ID);
        LogUtils.d("get login info bytes:" + (userLoginInfo == null ? "null" : "[not null]"));

        if (userLoginInfo == null)
            return null;

        String jsonString = new String(userLoginInfo);
        LogUtils.d("get login info length:" + jsonString.length());

        JSONObject loginInfo = null;
        try {
            loginInfo = JSON.parseObject(jsonString);
            // The cache is replaced only after a parse that throws no exception, so a failed parse
            // leaves the old value in place.
            userInfoJo = loginInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d("get login info return:" + (loginInfo != null));

        return loginInfo;
    }

    public static synchronized void saveHistoryPhoneNum(Context context, String phoneNum) {
        if (context == null) return;
        // commit writes synchronously, so the number is on disk when this returns.
        SharedPreferences save = context.getSharedPreferences("USER_INFO",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = save.edit();
        try {
            LogUtils.d("saveHistoryPhoneNum=" + phoneNum);
            edit.putString("phoneNum", phoneNum);
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getHistoryPhoneNum(Context context) {
        // Returns "" both for a null context and when no number was ever saved.
        if (context == null) return "";
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        LogUtils.d("getHistoryPhoneNum=" + save.getString("phoneNum", ""));
        return save.getString("phoneNum", "");
    }

    /**
     * The key is the user's aopId plus "x", e.g. aopId "123" gives "123x", so each account keeps
     * its own count. Without login info nothing is written; a record lacking aopId yields the key
     * "nullx".
     */
    public synchronized static void setInputPinErrorCount(Context context, int count) {
        if (context == null)
            return;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String pinCount = loginInfo.getString("aopId") + "x";
            SharedPreferences.Editor edit = save.edit();
            edit.putInt(pinCount, count).commit();
        }

    }

    /**
     * Returns 0 for a null context, no login info, or no stored count, so callers cannot tell
     * these apart.
     */
    public static int getInputPinErrorCount(Context context) {
        if (context == null)
            return 0;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String pinCount = loginInfo.getString("aopId") + "x";
            return save.getInt(pinCount, 0);
        }

        return 0;
    }

    /**
     * The "y" suffix keeps this count separate from the "x" count of the same user.
     */
    public synchronized static void setNativiePinInputCount(Context context, int count) {
        if (context == null)
            return;

        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String pinCount = loginInfo.getString("aopId") + "y";
            SharedPreferences.Editor edit = save.edit();
            edit.putInt(pinCount, count).commit();
        }

    }

    public static int getNativePinInputCount(Context context) {
        if (context == null)
            return 0;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String pinCount = loginInfo.getString("aopId") + "y";
            return save.getInt(pinCount, 0);
        }

        return 0;
    }

    /**
     * Stored under aopId plus "_idType"; getUserIdTye reads it back with -1 as the not-set value.
     */
    public synchronized static void saveUserIdType(Context context, int type) {
        if (context == null)
            return;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String userIdType = loginInfo.getString("aopId") + "_idType";
            SharedPreferences.Editor edit = save.edit();
            edit.putInt(userIdType, type).commit();
        }

    }

    public static int getUserIdTye(Context context) {
        if (context == null)
            return -1;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo != null) {
            String userIdType = loginInfo.getString("aopId") + "_idType";
            return save.getInt(userIdType, -1);
        }

        return -1;
    }

    /**
     * "pin_state" carries no aopId, so one value is shared by every account on the device.
     */
    public static void setPinState(Context context, int pinState) {
        if (context == null)
            return;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = save.edit();
        edit.putInt("pin_state", pinState).commit();

    }

    public static int getPinState(Context context) {
        if (context == null)
            return 0;
        SharedPreferences save = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        return save.getInt("pin_state", 0);
    }

    /**
     * The cache is set before the store write, so the new record is served in memory even when
     * storePut fails; a non-null storePut result is counted as success.
     */
    public synchronized static boolean saveLoginInfo(JSONObject loginInfo) {

        if (loginInfo == null)
            return false;

        userInfoJo = loginInfo;

        String ret = SAFAHelper.getInstance().storePut(SAFA_USER_INFO_ID, loginInfo.toString().getBytes(), 0);
        LogUtils.d("save login info:" + ret);

        return ret != null;

    }


    /**
     * JO must not be null: the cache is set first and the toString call would then throw, leaving
     * a null cache and the old stored list.
     */
    public synchronized static boolean saveCarOwnerVehiclesInfo(String JO) {
        carOwnerVehiclesInfoStr = JO;
        String ret = SAFAHelper.getInstance().storePut(SAFA_VEHICLE_INFO, JO.toString().getBytes(), 0);
        LogUtils.d("save saveCarOwnerVehiclesInfo:" + ret);

        return ret != null;
    }

    /**
     * JO must not be null, since it is logged before anything else. The cache is updated first, so
     * a store exception returns false while the new selection is already in memory.
     */
    public synchronized static boolean saveCurrentVehiclesInfo(JSONObject JO) {
        Log.d("saveCurrentVehiclesInfo", "   vehicleInfo = " + JO.toString());
        currentVehiclesInfoJO = JO;
        String ret = null;
        try {
            ret = SAFAHelper.getInstance().storePut(SAFA_CURRENT_VEHICLE_INFO, JO.toString().getBytes(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        LogUtils.d("save currentVehicleInfo:" + ret);

        return ret != null;
    }

    /**
     * The store path caches the parsed record, so later calls skip the store; it returns null when
     * nothing is stored or the bytes fail to parse.
     */
    public synchronized static String getCurrentVehicleVin() {
        if (currentVehiclesInfoJO != null) {
            return currentVehiclesInfoJO.getString("vin");
        }
        byte[] vehicleInfo = SAFAHelper.getInstance().storeGet(SAFA_CURRENT_VEHICLE_INFO);
        if (vehicleInfo == null) {
            return null;
        } else {
            String jsonString = new String(vehicleInfo);
            LogUtils.d("get getCurrentVehicleVin:" + jsonString);
            JSONObject jsonVehicleInfo = null;
            try {
                jsonVehicleInfo = JSON.parseObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonVehicleInfo != null) {
                currentVehiclesInfoJO = jsonVehicleInfo;
                return currentVehiclesInfoJO.getString("vin");
            }
            return null;
        }
    }

}
