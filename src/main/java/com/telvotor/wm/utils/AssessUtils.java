/*
 * Looks up the activities at a position code through HttpApis.queryAllActivityV2, takes the first
 * one and downloads its cover picture, then hands the filled ActivityInfoBean to the caller.
 * Control runs from getActivityInfo to loadImage to the listener. Each network callback first
 * checks gone(), so a destroyed Activity context gets no callback at all. Otherwise the caller
 * hears onSuccess only after the picture bytes arrive, and onFail at the first step that fails.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.bean.ActivityInfoBean;
import com.telvotor.wm.network.HttpApis;

import cz.msebera.android.httpclient.Header;

/**
 * Fetches the activity running at a position of the app (for example "SYA001" on the main
 * screen, "MINE001" on the Me tab) together with its picture.
 */
public class AssessUtils {
    /**
     * Used both for the request and for gone(). An Activity here ties the callbacks to its
     * lifetime.
     */
    private final Context context;

    private AssessUtils(Context context) {
        this.context = context;
    }

    /**
     * Makes a new instance on each call, so nothing is shared between requests.
     */
    public static AssessUtils getInstance(Context context) {
        return new AssessUtils(context);
    }

    /**
     * Reports the first activity at positionCode, with its picture bytes loaded, or onFail when
     * there is none or a step fails; nothing once the activity given as context is destroyed (its
     * views are gone).
     */
    public void getActivityInfo(final OnGetData<ActivityInfoBean> listener, String positionCode) {
        JSONObject params = new JSONObject();
        params.put("positionCode", positionCode);
        HttpApis.queryAllActivityV2(context, params.toJSONString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (gone()) {
                    return;
                }
                try {
                    JSONObject result = JSON.parseObject(new String(responseBody));
                    if (result.getIntValue("code") != 0) {
                        listener.onFail(result.getString("message"));
                        return;
                    }
                    Object data = result.get("data");
                    // data may be the list itself or an object holding activityTaskList. If data
                    // is missing, getJSONObject returns null, the chained call throws, and the
                    // catch below turns that into onFail.
                    JSONArray list = data instanceof JSONArray ? (JSONArray) data
                            : result.getJSONObject("data").getJSONArray("activityTaskList");
                    if (list == null || list.isEmpty()) {
                        listener.onFail("no activity");
                        return;
                    }
                    // Only the first activity is used, and any others are ignored.
                    JSONObject item = list.getJSONObject(0);
                    final ActivityInfoBean bean = new ActivityInfoBean();
                    bean.setId(item.getLongValue("id"));
                    bean.setContentId(item.getString("contentId"));
                    bean.setUrl(item.getString("path"));
                    loadImage(bean, item.getString("coverPicUrl"), listener);
                } catch (Exception e) {
                    // Catches bodies that are not JSON or don't have the expected shape, and
                    // passes on the exception's text.
                    e.printStackTrace();
                    listener.onFail(e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (gone()) {
                    return;
                }
                // The server's error body as text, or "" when there is none.
                listener.onFail(responseBody == null ? "" : new String(responseBody));
            }
        });
    }

    private void loadImage(final ActivityInfoBean bean, String imageUrl, final OnGetData<ActivityInfoBean> listener) {
        // An activity without a cover URL fails here rather than being reported without a picture.
        if (StringUtils.isEmpty(imageUrl)) {
            listener.onFail("no picture");
            return;
        }
        new AsyncHttpClient().get(imageUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (gone()) {
                    return;
                }
                if (responseBody == null || responseBody.length == 0) {
                    listener.onFail("no picture");
                    return;
                }
                bean.setImage(responseBody);
                listener.onSuccess(bean);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (gone()) {
                    return;
                }
                listener.onFail("picture not loaded");
            }
        });
    }

    private boolean gone() {
        // Only a destroyed Activity counts, so an application or service context never stops the
        // callbacks.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public interface OnGetData<T> {
        void onSuccess(T t);

        void onFail(String errorMsg);
    }
}
