/*
 * Asks the pgyer app-check web service for update information and hands the parsed JSON reply to a
 * caller-supplied consumer. getUpdateVersion builds a form POST, sends it asynchronously through a
 * new OkHttpClient, and returns at once. The consumer later receives the JSONObject, or null after
 * a network or parse error with a toast. Every outcome goes through UIUtils.runOnUiThread.
 */
package com.telvotor.wm.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.BuildConfig;

import java.io.IOException;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppUpdateUtil {

    public static void getUpdateVersion(Consumer<JSONObject> callback) {
        OkHttpClient okHttpClient = new OkHttpClient();

        //表单方式
        FormBody.Builder builder = new FormBody.Builder()
                .add("_api_key", "YOUR_API_KEY")
                .add("appKey", "YOUR_APP_KEY");
        // channelKey is sent only when the build channel differs from the default-channel value,
        // as judged by StringUtils.equalsAny.
        if (!StringUtils.equalsAny(BuildConfig.PGY_CHANNEL, "DEFAULT_CHANNEL")) {
            builder.add("channelKey", BuildConfig.PGY_CHANNEL);
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url("https://www.pgyer.com/apiv2/app/check")
                .post(body)
                .build();
        // enqueue returns at once and OkHttp calls back on its own thread, so each branch posts
        // its work through UIUtils.runOnUiThread before showing a toast or calling the consumer.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("onFailure: " + e.getMessage());
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WMToast.showWMToast("onFailure:" + e.getMessage());
                        callback.accept(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.d(response.protocol() + " " + response.code() + " " + response.message());
                try {
                    // The body is parsed whatever the status code; an unreadable body or invalid
                    // JSON lands in the catch below, so the consumer gets null instead.
                    JSONObject result = JSON.parseObject(response.body().string());
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(result);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WMToast.showWMToast("ERROR:" + e.getMessage());
                            callback.accept(null);
                        }
                    });
                }
            }
        });
    }

}
