package com.telvotor.wm.Receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.activities.PushDialogActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.PushDialogBean;
import com.telvotor.wm.bean.pushRegisterBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;
import cz.msebera.android.httpclient.Header;

/**
 * The app's push receiver. A custom message carries its text in title and message and, in its
 * extras, JSON with vtype, subtype and datas. Car command results (vtype remoteCtrl), status changes
 * (vehicleStatus) and certificate results (cert) go on as local broadcasts to
 * CarControlStatusMachine, with the extras in "KEY"; every other message is shown by
 * PushDialogActivity.
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * The push id is registered with the server for the signed-in user.
     */
    public static boolean isSuccess = false;
    /**
     * Time of the last registration request, in ms.
     */
    public static long time = 0L;
    private static final long RETRY_INTERVAL = 60 * 1000;

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.d("JPush onRegister:" + registrationId);
        getRegistration();
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.d("JPush onMessage:" + customMessage);
        JSONObject extras;
        try {
            extras = JSON.parseObject(customMessage.extra);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (extras == null) {
            return;
        }
        String vtype = extras.getString("vtype");
        String action = "remoteCtrl".equals(vtype) ? "vehicleCtrl" : vtype;
        if ("vehicleCtrl".equals(action) || "vehicleStatus".equals(action) || "cert".equals(action)) {
            Intent intent = new Intent(action);
            intent.putExtra("KEY", customMessage.extra);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            PushDialogStart(context, extras, "0", customMessage.title, customMessage.message, extras.getString("subtype"));
        }
    }

    /**
     * Shows a notice in PushDialogActivity, queued behind any notice shown now.
     *
     * @param type "0" lets PushDialogActivity queue it from the extras; otherwise it is queued here
     *             and the activity shows the head of the queue
     */
    public static void PushDialogStart(Context context, JSONObject jsonObject, String type, String title,
                                       String content, String subtype) {
        String datas = jsonObject == null ? null : jsonObject.getString("datas");
        if (!"0".equals(type)) {
            PushDialogBean bean = new PushDialogBean();
            bean.setTitle(title);
            bean.setContent(content);
            bean.setSubtype(subtype);
            bean.setDatas(datas);
            PushDialogActivity.dialogList.add(bean);
        }
        Intent intent = new Intent(context, PushDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("subtype", subtype);
        intent.putExtra("datas", datas);
        intent.putExtra("jsonObject", jsonObject == null ? null : jsonObject.toJSONString());
        context.startActivity(intent);
    }

    /**
     * Registers this device's push id (and the aopId alias) with the server for the signed-in
     * user, once per login; a failed attempt is tried again at a later call, at most once a minute.
     */
    public static void getRegistration() {
        Context context = BaseApplication.getContext();
        if (isSuccess || System.currentTimeMillis() - time < RETRY_INTERVAL) {
            return;
        }
        JSONObject loginInfo = UserInfo.getLoginInfo();
        String regId = JPushInterface.getRegistrationID(context);
        if (loginInfo == null || StringUtils.isEmpty(regId)) {
            return;
        }
        time = System.currentTimeMillis();
        String aopId = loginInfo.getString("aopId");
        JPushInterface.setAlias(context, 0, aopId);
        pushRegisterBean bean = new pushRegisterBean();
        bean.setRegId(regId);
        bean.setPushId(aopId);
        bean.setAopId(aopId);
        bean.setDeviceId(MacUtils.getDeviceID());
        HttpApis.pushRegister(context, JSON.toJSONString(bean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    isSuccess = JSON.parseObject(new String(responseBody)).getIntValue("code") == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("pushRegister isSuccess:" + isSuccess);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("pushRegister failed:" + statusCode);
            }
        });
    }
}
