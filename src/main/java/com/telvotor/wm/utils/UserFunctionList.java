/*
 * Caches, persists and looks up per-vehicle lists of function permissions fetched from the server.
 * Each list is a JSON array keyed by vehicleVin joined with activation status and relation; it is
 * held in the static vehiclesFunListMap and kept as text through SharedPreferencesUtil.
 * getVehicleFuncListByVin fills both stores. checkFunctionRight reads memory first, falls back to
 * restoreVehicleFuncListFromFile on a miss and maps the stored permission to a FUNC_ constant. Two
 * static helpers turn a map into one delimited string and back.
 */
package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 功能权限：1、开启；2、关闭；
 */
public class UserFunctionList {
    /**
     * Return codes of checkFunctionRight; they differ from the server's permisson values, which
     * checkFunctionRight maps onto them.
     */
    public final static int FUNC_HIDDEN = 0;
    public final static int FUNC_SHOW = 2;
    public final static int FUNC_DISABLE = 1;
    private int permisson = 0;


    /**
     * Keys are plain string concatenations: vehicleVin "ABC", activeStatus 1 and relation 2 give
     * "ABC12".
     */
    public static HashMap<String, Object> vehiclesFunListMap = new HashMap<String, Object>();//VIN+激活状态+关系:用户在该车的功能

    private static final UserFunctionList instance = new UserFunctionList();

    private UserFunctionList() {
    }

    public static UserFunctionList getInstance() {
        return instance;
    }

    private static JSONArray vehicleFuncsArray;
    /**
     * Once false, restoreVehicleFuncListFromFile does not retry a failed parse again; nothing in
     * this class sets it back to true.
     */
    Boolean restoreRetryAllowed = true;

    /**
     * Writes entries as key'value joined by ^ in the map's iteration order, with nothing after the
     * apostrophe for a null value: {A=[1], B=null} can give A'[1]^B'. Any failure returns null.
     */
    public static String transMapToString(HashMap<String, JSONArray> map) {
        try {
            java.util.Map.Entry entry;
            StringBuilder sb = new StringBuilder();
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (java.util.Map.Entry) iterator.next();
                sb.append(entry.getKey().toString()).append("'").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
                LogUtils.d("transMapToString key=" + entry.getKey().toString());
                LogUtils.d("transMapToString value=" + (entry.getValue() != null ? entry.getValue().toString() : ""));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串转成map
     *
     * @param mapString
     * @return map
     */
    public static Map transStringToMap(String mapString) {
        // Splits on ^, then each piece on ', taking the first token as key and the second as
        // value, or null when absent, so "A'[1]^B'" gives A=[1] and B=null. Further tokens are
        // dropped, so keys and values must not contain ^ or '. An empty string gives an empty map;
        // null input throws inside the try and returns null.
        try {
            Map map = new HashMap();
            StringTokenizer items;
            for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys.hasMoreTokens(); map.put(items.nextToken(), items.hasMoreTokens() ? items.nextToken() : null))
                items = new StringTokenizer(entrys.nextToken(), "'");
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据车辆和function code，获取功能的权限。 code需要于服务器code一致。
     *
     * @param funcCode
     * @return FUNC_SHOW、FUNC_DISABLE 或 FUNC_HIDDEN
     */
    public int checkFunctionRight(Context context, String vehicleVin, String funcCode) {
        // Returns FUNC_DISABLE when funcCode is null, or when there is no list for the key even
        // after a restore attempt. Otherwise the first entry with a matching funcCode decides:
        // stored permisson 1 gives FUNC_SHOW, 2 gives FUNC_DISABLE, and any other value gives
        // FUNC_HIDDEN, including 0 when no entry matches.
        JSONArray funcListArray;
        int activeStatus = 0;
        int relation = 0;
        int funcPermission = 0;

        // With no current vehicle both parts stay 0, so vehicleVin "ABC" is looked up as "ABC00".
        if (UserInfo.getCurrentVehicleInfo() != null) {
            activeStatus = UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus");
            relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
        }
        if (funcCode == null) {
            return UserFunctionList.FUNC_DISABLE;
        }
        //当用户没有获取到vin时，设置成空
        if (vehicleVin == null) {
            // The key is still built from the empty string: "" + 0 + 0 gives "00".
            vehicleVin = "";
        }
        //再次尝试获取车辆的功能表
        if (vehiclesFunListMap.get(vehicleVin + activeStatus + relation) == null) {
            restoreVehicleFuncListFromFile(vehicleVin, activeStatus, relation);
        }
        try {
            funcListArray = (JSONArray) vehiclesFunListMap.get(vehicleVin + activeStatus + relation); //VIN+激活状态+关系:用户在该车的功能
        } catch (Exception e) {
            funcListArray = null;
            e.printStackTrace();
        }
        if (funcListArray == null)
            return UserFunctionList.FUNC_DISABLE;

        for (int i = 0; i < funcListArray.size(); i++) {
            // An entry that is not a JSON object throws on the cast, which is caught, so the scan
            // moves on to the next entry.
            try {
                JSONObject funcInfoObj = (JSONObject) funcListArray.get(i);
                if (funcCode.equals(funcInfoObj.getString("funcCode"))) {
                    funcPermission = funcInfoObj.getIntValue("permisson");
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (UserFunctionList.FUNC_DISABLE == funcPermission) {
            return UserFunctionList.FUNC_SHOW;
        } else if (UserFunctionList.FUNC_SHOW == funcPermission) {
            return UserFunctionList.FUNC_DISABLE;
        } else {
            return UserFunctionList.FUNC_HIDDEN;
        }
    }

    public void clearVehicleFuncList() {
        // Empties both stores that checkFunctionRight reads from: the in-memory map and the
        // persisted lists.
        vehiclesFunListMap.clear();
        SharedPreferencesUtil.instance().clearFuncsList();
    }

    public void getVehicleFuncListByVin(Context context, String vehicleVin, int activeStatus, int relation) {

        // Returns at once in virtual mode or without a context. The request is asynchronous: on a
        // reply with code 0 whose "data" parses as a JSON array, the list is stored in memory and
        // in SharedPreferences under the same key checkFunctionRight builds. Other codes, parse
        // errors and request failures leave both stores unchanged.
        if (BaseApplication.isVirtual)
            return;

        if (context == null)
            return;

        HttpApis.getVehicleFuncs(context, vehicleVin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    LogUtils.d("getVehicleFuncs result:" + new String(bytes));

                    try {
                        JSONObject jsonObject = JSON.parseObject(new String(bytes));
                        int code = jsonObject.getIntValue("code");
                        if (code == 0) {
                            String datastr = jsonObject.getString("data");
                            JSONArray dataObj = JSON.parseArray(datastr);
                            if (dataObj != null) {
                                //存入静态内存
                                vehiclesFunListMap.put(vehicleVin + activeStatus + relation, dataObj);
                                //存入文件
                                saveVehicleFuncListToFile(vehicleVin, activeStatus, relation, dataObj);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Read the vehicle function list from SharedPreferences and store it into vehiclesFunListMap
     */
    public void restoreVehicleFuncListFromFile(String vehicleVin, int activeStatus, int relation) {
        // Skips the read when the key is already cached, and a missing stored string leaves the
        // map unchanged. A stored string that fails to parse triggers one recursive retry, guarded
        // by restoreRetryAllowed.
        if (vehiclesFunListMap == null)
            return;

        //如果当前没有该车的功能列表，则尝试从本地恢复
        if (vehiclesFunListMap.get(vehicleVin + activeStatus + relation) == null) {
            //恢复数据
            String funcsList = SharedPreferencesUtil.instance().getFuncsList(vehicleVin + activeStatus + relation);

            LogUtils.d("funcsList restore = " + funcsList);
            LogUtils.d("before restore,vehiclesFunListMap.size()= " + vehiclesFunListMap.size());

            if (funcsList != null) {
                try {
                    vehiclesFunListMap.put(vehicleVin + activeStatus + relation, JSON.parseArray(funcsList));
                } catch (Exception e) {
                    e.printStackTrace();

                    if (restoreRetryAllowed) {//只尝试重新恢复一次
                        restoreRetryAllowed = false;

                        restoreVehicleFuncListFromFile(vehicleVin, activeStatus, relation);
                    }
                }
                LogUtils.d("after restore,vehiclesFunListMap.size()= " + vehiclesFunListMap.size());
            }
        }
    }

    /**
     * Store the vehicle function list into SharedPreferences
     */
    public void saveVehicleFuncListToFile(final String vehicleVin, int activeStatus, int relation, final JSONArray funcList) {
        // The key matches the one used for vehiclesFunListMap, so restoreVehicleFuncListFromFile
        // finds this text later; a null list is not stored.
        if (funcList != null) {
            SharedPreferencesUtil.instance().setFuncsList(vehicleVin + activeStatus + relation, funcList.toJSONString());
        }
    }
}
