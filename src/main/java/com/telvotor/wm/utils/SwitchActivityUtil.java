/*
 * Static helpers for navigation. They track open activities in a shared list, jump between pages
 * with a slide animation and send the user to LoginActivity in a new, cleared task. They also map
 * server error codes to a logout, a login jump or a toast, and restart from WaitingActivity after
 * state restore. The login redirects return early while LoginActivity.isCreate is set, so repeated
 * calls don't open the login screen again.
 */
package com.telvotor.wm.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.activities.WaitingActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class SwitchActivityUtil {

    /**
     * Filled by addActivity and shrunk only through finishActivity(Class). getActivites returns
     * this live list itself.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();

    // 添加Activity到容器
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * it must be the iterator that just returned activity, because remove drops the last element
     * that iterator returned. The activity is finished even if it is not in the list.
     */
    public static void finishActivity(Activity activity, Iterator<Activity> it) {
        if (activity != null) {
            if (activities != null && activities.contains(activity)) {
                it.remove();
            }
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity whose class equals clazz exactly, so subclasses do not
     * match. Removing through the iterator keeps the loop free of ConcurrentModificationException.
     */
    public static void finishActivity(Class<?> clazz) {
        if (activities != null) {
            Activity activity = null;
            for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
                activity = it.next();
                if (activity.getClass().equals(clazz)) {
                    finishActivity(activity, it);
                }
            }
        }
    }


    public static ArrayList<Activity> getActivites() {
        return activities;
    }

    // 页面跳转
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static void gotoPage(Activity activity, Class gotoClass) {
        Intent i = new Intent(activity, gotoClass);
        activity.startActivity(i);
        setActivitySwitchAnimal(activity);
    }

    // 设置页面切换动画
    @SuppressLint("NewApi")
    public static void setActivitySwitchAnimal(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }
    @SuppressLint("NewApi")
    public static void setActivitySwitchAnimal1(Activity mActivity) {
        mActivity.overridePendingTransition(R.anim.slide_in_right1,
                R.anim.slide_out_left1);
    }


    /**
     * Unlike goLogin, this skips the isCreate check and adds no extras, and it uses the second
     * pair of slide animations.
     */
    public static void goLoginOut(Activity activity) {
        BleHelper.BleLog("7-------> LoginActivity.class-->");
        Intent intent = new Intent(activity, LoginActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LogUtils.e(System.currentTimeMillis()+"Intent");
        activity.startActivity(intent);
        setActivitySwitchAnimal1(activity);
    }

    // 登录页面跳转
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static void goLogin(Activity activity) {
        if (LoginActivity.isCreate)
            return;
        if (activity == null)
            return;
        BleHelper.BleLog("6-------> LoginActivity.class-->");
        // NEW_TASK together with CLEAR_TASK discards the existing task, so back does not return to
        // earlier pages.
        Intent intent = new Intent(BaseApplication.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("otherLogin", false);
        intent.putExtra("messge", "");
        try {
            // Concatenating with "" turns a null phone number into the text "null". Any exception
            // while starting is swallowed.
            intent.putExtra("phone", UserInfo.getHistoryPhoneNum(activity) + "");
            activity.startActivity(intent);
            setActivitySwitchAnimal(activity);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到登录界面
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static void logoutAction(Context context) {
        Boolean isCreate = LoginActivity.isCreate;
        // A null isCreate is treated as false.
        if (isCreate != null && isCreate)
            return;
        if (context == null)
            return;
        BleHelper.BleLog("5-------> LoginActivity.class-->");
        context.startActivity(new Intent(context, LoginActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

        // overridePendingTransition exists only on Activity, so a plain Context gets no animation.
        if (context instanceof Activity) {
            setActivitySwitchAnimal((Activity) context);
        }
    }

    /**
     * 在请求接口时处理code
     *
     * @param jsonObject
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public static void tokenErrorHandler(Activity context, JSONObject jsonObject) {
        // While the login screen exists, no code is handled, not even the toast.
        if (LoginActivity.isCreate)
            return;
        int code = jsonObject.getIntValue("code");
        String mess = jsonObject.getString("message");
        // 100102 logs out and shows the server message, 100203 logs out silently, 100101 and
        // 100106 go to login, and any other code only shows the message.
        switch (code) {
            case 100102: {
                // 退出登录界面
                logoutAction(context);
                WMToast.showWMToast(mess);
            }
            break;
            case 100203: {
                logoutAction(context);
            }
            break;
            // 跳转到登录界面
            case 100101:
            case 100106: {
                // context is declared as Activity, so this calls the Activity overload, which also
                // plays the slide animation.
                goLogin(context);
            }
            break;
            default:
                WMToast.showWMToast(mess);
                break;
        }
    }

    /**
     * Same as the Activity overload, but it plays no transition animation.
     */
    public static void goLogin(Context context) {
        if (LoginActivity.isCreate)
            return;
        if (context == null)
            return;
        BleHelper.BleLog("7-------> LoginActivity.class-->");
        Intent intent = new Intent(BaseApplication.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("otherLogin", false);
        intent.putExtra("messge", "");
        try {
            intent.putExtra("phone", UserInfo.getHistoryPhoneNum(context) + "");
            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Activity从保存的状态重建时，从WaitingActivity重新启动
     *
     * @param context
     * @param bundle
     */
    public static void activityCloseException(Bundle bundle, Activity context) {
        // A non-null bundle starts WaitingActivity in a fresh cleared task and finishes this
        // activity. A null bundle does nothing.
        if (bundle != null) {
            LogUtils.d("WaitingActivity.class-3");
            context.startActivity(new Intent(context, WaitingActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            context.finish();
        }
    }

}
