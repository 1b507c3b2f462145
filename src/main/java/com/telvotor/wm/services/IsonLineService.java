/*
 * Background service that, when started, asks the server for the current vehicle's online state
 * and stores 0 or 1 in the shared Constants.IS_ON_LINE. It reads the VIN from UserInfo, sends it
 * through HttpApis.getCarOnlineState and handles the reply in an anonymous handler. Only a code-0
 * reply with a data object changes the flag. Nothing is reported back to whoever started the
 * service.
 */
package com.telvotor.wm.services;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class IsonLineService extends IntentService {

    /**
     * Public no-argument constructor lets the system instantiate the service; it only names the
     * worker thread.
     */
    public IsonLineService() {
        super("IsonLineService");
    }

    public IsonLineService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Without a current VIN no request is made and IS_ON_LINE keeps its previous value.
        if (StringUtils.isEmpty(UserInfo.getCurrentVehicleVin())) {
            LogUtils.d("----nodata----");
        } else {
            HttpApis.getCarOnlineState(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String jsonString = new String(bytes);
                    LogUtils.d("获取车辆在线状态:" + jsonString.toString());
                    JSONObject json = JSON.parseObject(jsonString);
                    int code = json.getIntValue("code");
                    if (code == 0) {
                        JSONObject dataJson = json.getJSONObject("data");
                        if (dataJson != null) {
                            // A status counts only when it is newer than START_TBOX_TIME. A stale
                            // timestamp forces 1. A fresh one keeps statusValue 0 as 0 and turns
                            // any other value, e.g. 2, into 1.
                            if (dataJson.getLongValue("statusTimestamp") > Constants.START_TBOX_TIME) {
                                Constants.IS_ON_LINE = dataJson.getIntValue("statusValue") == 0 ? dataJson.getIntValue("statusValue") : 1;
                            } else {
                                Constants.IS_ON_LINE = 1;
                            }
                        }
                    }
                }

                // A failed request leaves IS_ON_LINE unchanged.
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
