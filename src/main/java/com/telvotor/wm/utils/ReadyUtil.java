/*
 * Static helpers that fetch account settings, the user id type and the unread-feedback count over
 * HTTP. They copy the results into shared static fields (Constant, notRead, mAccountSetBean), into
 * SharedPreferences and onto red-dot views. getAccountSet stores the parsed bean, bumps
 * STEP_INTO_COUNT, writes the whistle and auto-link Bluetooth preferences and then starts the BLE
 * service through MainActivity. The red-dot helpers read state written here or in preferences:
 * feedNotReadCountHandler reads NOT_READ_FEED_COUNT, which getNotRead sets. The HTTP callbacks
 * arrive asynchronously, so these fields keep their old values until a response is handled.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.bean.AccountSetBean;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ReadyUtil {
    /**
     * Set to 1 when the last handled getNotRead response reported a count above 0, and to 0
     * otherwise. Mode 1 of getNotRead reads it to decide whether the system red-dot rule applies.
     */
    public static int notRead = 0;
    /**
     * Written only through setAccountSetBean. While it is null, getAccountSetBean hands out an
     * empty bean instead.
     */
    public static AccountSetBean mAccountSetBean;


    // 未读反馈次数判断
    public static void feedNotReadCountHandler(Context context, View viewRedDot) {
        // Any nonzero count shows the dot, including a negative one.
        if (Constant.NOT_READ_FEED_COUNT == 0) {
            viewRedDot.setVisibility(View.GONE);
        } else {
            viewRedDot.setVisibility(View.VISIBLE);
        }
    }


    public static void getAccountSet(final Context context) {
        HttpApis.getAccountSet(context, new AsyncHttpResponseHandler() {
            /**
             * HTTP请求-成功返回
             *
             * @param statusCode
             * @param headers
             * @param bytes
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String res = new String(bytes);
                JSONObject jsonObject = JSON.parseObject(res);
                LogUtils.d("MySettingActivity:" + jsonObject.toJSONString());
                // Only code 0 is handled. For any other code nothing is stored, the counter is not
                // bumped and the BLE service is not started.
                if (jsonObject.getIntValue("code") == 0) {

                    AccountSetBean accountSetBean = JSON.toJavaObject(jsonObject.getJSONObject("data"), AccountSetBean.class);
                    ReadyUtil.setAccountSetBean(accountSetBean);


                    // 已经获取到accountSet信息
                    Constant.STEP_INTO_COUNT++;
                    LogUtils.d("STEP_INTO_COUNT:" + Constant.STEP_INTO_COUNT);


                    // 解析accountSet，存储到本地

                    if (res.contains("whistleWhenSearch")) {
                        // The key check runs on the raw response text, so the key appearing
                        // anywhere in the body enters this branch. Without it the whistle
                        // preference falls back to 1.
                        int lockSwitch = jsonObject.getJSONObject("data").getIntValue("whistleWhenSearch");
                        int whistle = getPermisonCarEyes(context);
                        // The server's value is kept only when the car-eyes permission is 2. For
                        // example, whistleWhenSearch 0 with permission 2 stores 0, while with
                        // permission 1 it stores 1.
                        if (whistle == 2) {
                            SharedPreferencesUtil.instance().setWhistle(lockSwitch);
                        } else {
                            SharedPreferencesUtil.instance().setWhistle(1);
                        }
                    } else {
                        SharedPreferencesUtil.instance().setWhistle(1);
                    }
                    if (res.contains("autoLinkBlueTooth")) {
                        // Any nonzero value enables auto-link, so 2 gives true. A missing key
                        // gives false.
                        int b = jsonObject.getJSONObject("data").getIntValue("autoLinkBlueTooth");
                        SharedPreferencesUtil.instance().setAutoLinkBlooth(b != 0);
                    } else {
                        SharedPreferencesUtil.instance().setAutoLinkBlooth(false);

                    }
                    // Runs only after both preferences above have been written, and only for a
                    // code-0 response.
                    MainActivity.staticStartBleService();

                }
            }

            /**
             * HTTP请求-失败返回
             *
             * @param statusCode
             * @param headers
             * @param bytes
             * @param throwable
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure handling is delegated with an empty message string.
                HttpApiHelper.onFailedHandler(context, bytes, "", throwable);
            }
        });
    }

    //getIdTypeByOwnerId
    public static void getIdTypeByOwnerId(final Context context) {
        // Any cached value other than -1 counts as known, so the request is only sent while the id
        // type is unknown.
        if (UserInfo.getUserIdTye(context) != -1) {
            return;
        }

        HttpApis.getIdTypeByOwnerId(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String res = new String(bytes);

                JSONObject jsonObject = JSON.parseObject(res);
                LogUtils.i("getIdTypeByOwnerId:" + jsonObject.toJSONString());
                if (jsonObject.getIntValue("code") == 0) {
                    int idType = jsonObject.getIntValue("data");
                    UserInfo.saveUserIdType(context, idType);
                } else {
                    // The context is cast to Activity here, so callers must pass an Activity or
                    // this cast throws on a non-zero code.
                    SwitchActivityUtil.tokenErrorHandler((Activity) context, jsonObject);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }


    public static void getNotRead(final Context context, final View tipImage, final int mode) {
        HttpApis.getNotRead(context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String res = new String(bytes);
                JSONObject jsonObject = JSON.parseObject(res);
                LogUtils.i("getNotRead:" + res);
                // With no view, the response is parsed and logged, but notRead and
                // NOT_READ_FEED_COUNT stay unchanged.
                if (tipImage == null) {
                    return;
                }
                if (jsonObject.getIntValue("code") == 0) {
                    if (jsonObject.getJSONObject("data").getIntValue("count") > 0) {
                        if (tipImage != null) {
                            notRead = 1;
                        }
                        tipImage.setVisibility(View.VISIBLE);

                    } else {
                        if (tipImage != null) {
                            notRead = 0;
                        }
                        tipImage.setVisibility(View.GONE);

                    }
                    // Stores the raw count for feedNotReadCountHandler. On a non-zero code, both
                    // this and notRead keep their previous values.
                    Constant.NOT_READ_FEED_COUNT = jsonObject.getJSONObject("data").getIntValue("count");

                }

                // 系统小红点判断
                if (mode == 1) {

                    // In mode 1 with no unread feedback, the dot shows if the update image flag is
                    // nonzero, or if the red-dot flag is set and the guide has not been shown yet.
                    // Otherwise it is hidden. When notRead is 1, the dot set visible above stays
                    // visible.
                    if (notRead == 0) {
                        if (SharedPreferencesUtil.instance().getUpdateImage() != 0 || (SharedPreferencesUtil.instance().getXdRedDotIsShow() && !SharedPreferencesUtil.instance().getXdGuideIsShow())) {
                            // 系统固件有更新、信动小红点出现且没有弹出

                            tipImage.setVisibility(View.VISIBLE);

                            return;
                        } else {
                            tipImage.setVisibility(View.GONE);

                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    // 更新的逻辑
    public static void getUpdateNotRead(Context context, View viewRedDot) {
        // Any nonzero update-image value shows the dot. A null view is tolerated on both paths.
        if (SharedPreferencesUtil.instance().getUpdateImage() != 0) {
            if (viewRedDot != null) {
                viewRedDot.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (viewRedDot != null) {
            viewRedDot.setVisibility(View.GONE);
        }
    }

    public static void getUpdateNotReadMe(View viewRedDot) {
        // Same rule as mode 1 of getNotRead, but without regard to the feedback count.
        if (SharedPreferencesUtil.instance().getUpdateImage() != 0 || (SharedPreferencesUtil.instance().getXdRedDotIsShow() && !SharedPreferencesUtil.instance().getXdGuideIsShow())) {
            // 固件小红点逻辑
            if (viewRedDot != null) {
                viewRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewRedDot != null) {
                viewRedDot.setVisibility(View.GONE);
            }
        }
    }


    // 车眼权限
    public static int getPermisonCarEyes(Context context) {
        int isWhistle;
        String currentVin = UserInfo.getCurrentVehicleVin();
        int activeStatus = 0;
        int relation = 0;
        // Both values default to 0 when there is no current vehicle info.
        if (UserInfo.getCurrentVehicleInfo() != null) {
            activeStatus = UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus");
        }
        if (UserInfo.getCurrentVehicleInfo() != null) {
            relation = UserInfo.getCurrentVehicleInfo().getIntValue("relation");
        }
        // A missing VIN is passed on as an empty string rather than null.
        if (currentVin == null) {
            currentVin = "";
        }
        // 车眼权限
        isWhistle = AllViewShowStateUtil.carEyesState(context, currentVin);
        LogUtils.i("main:activeStatus:" + activeStatus + "=relation:" + relation + "=currentVin:" + currentVin);
        LogUtils.i("Main:isWhistle:" + isWhistle);
        return isWhistle;
    }

    public static void setAccountSetBean(AccountSetBean accountSetBean) {
        ReadyUtil.mAccountSetBean = accountSetBean;
    }

    public static AccountSetBean getAccountSetBean() {
        if (mAccountSetBean == null) {
            // While nothing is stored, each call returns a new empty bean, so changes made to it
            // are not kept.
            return new AccountSetBean();
        }
        return mAccountSetBean;
    }

    public static void setCommonButtonTextColor(Context context, Button button){
        // Enabled buttons get the commom_button_unnormal_color resource and disabled ones get
        // commom_button_normal_color.
        if (button.isEnabled()){
            button.setTextColor(context.getResources().getColor(R.color.commom_button_unnormal_color));
        } else {
            button.setTextColor(context.getResources().getColor(R.color.commom_button_normal_color));
        }
    }
}
