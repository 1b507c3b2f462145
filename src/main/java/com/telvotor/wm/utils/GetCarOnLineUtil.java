/*
 * Runs the same online-state request as the background service, but on demand and with a callback.
 * It fetches the state for the current VIN and writes 0 or 1 into Constants.IS_ON_LINE. On a 0
 * result it also moves START_TBOX_TIME to now, so later replies must carry a newer timestamp to
 * count. The listener's onLine is called on every outcome except a code-0 reply without a data
 * object, which returns without notifying.
 */
package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.callbacks.CarOnLineCallBackListener;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;


public class GetCarOnLineUtil {

    /**
     * Private constructor; the class is reached only through its static method.
     */
    private GetCarOnLineUtil() {

    }

    public static void getIsCarOnline(Context context, final CarOnLineCallBackListener listener) {
        HttpApis.getCarOnlineState(context, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonString = new String(responseBody);
                LogUtils.d("获取车辆在线状态:" + jsonString.toString());
                JSONObject json = JSON.parseObject(jsonString);
                int ret = json.getIntValue("code");
                String message = json.getString("message");
                switch (ret) {
                    case 0:
                        JSONObject dataJson = json.getJSONObject("data");
                        if (dataJson != null) {
                            LogUtils.d("Constants.START_TBOX_TIME:" + Constants.START_TBOX_TIME);
                            LogUtils.d("statusTimestamp" + dataJson.getLongValue("statusTimestamp"));
                            // Example with START_TBOX_TIME 1000: a reply stamped 1500 with
                            // statusValue 0 gives 0, stamped 1500 with statusValue 3 gives 1, and
                            // stamped 900 gives 1 whatever the value.
                            if (dataJson.getLongValue("statusTimestamp") > Constants.START_TBOX_TIME) {
                                Constants.IS_ON_LINE = dataJson.getIntValue("statusValue") == 0 ? dataJson.getIntValue("statusValue") : 1;
                            } else {
                                Constants.IS_ON_LINE = 1;
                            }
                            // Both branches call onLine; they differ only in that a 0 result
                            // refreshes START_TBOX_TIME.
                            if (Constants.IS_ON_LINE == 0) {
                                Constants.START_TBOX_TIME = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onLine();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onLine();
                                }
                            }
                        }
                        break;
                    // Non-zero codes skip the data object and leave IS_ON_LINE unchanged, but
                    // still notify the listener.
                    default:
                        if (listener != null) {
                            listener.onLine();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (listener != null) {
                    listener.onLine();
                }
            }
        });
    }
}
