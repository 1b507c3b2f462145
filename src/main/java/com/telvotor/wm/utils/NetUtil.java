/*
 * Answers network questions and clears WebView data. Connectivity checks go through
 * `ConnectivityManager`; `checkNetwork` and `checkNetwork2` wrap `isNetworkAvalible` and add a
 * toast or a dialog cancel when offline. `getNetworkState` classifies the connection into the
 * `NETWORK_*` codes. `clearCookie` wipes cookies and web storage.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.telvotor.wm.application.BaseApplication;

/**
 * 网络检测类
 */
public class NetUtil {


    /**
     * 方法名称：checkNetwork
     * 功能描述：检测当前的网络设置
     * 参数:
     * (参数1)Context context：ApplicationContext 对象
     * 使用的全局变量：
     * 返回值：true：网络正常可用
     * false：网络不可用
     **/
    public static boolean checkNetwork(Context context) {

        // The offline toast is suppressed when `BaseApplication.isVirtual` is set, but the method
        // still returns false.
        if (!isNetworkAvalible(context)) {
            if (!BaseApplication.isVirtual) {
                WMToast.showWMToast("无网络，请检查网络连接");
            }
            return false;
        }
        return true;
    }

    public static boolean checkNetwork2(Context context) {

        if (!isNetworkAvalible(context)) {

            // When offline, this cancels the `MySimpleDialog` loading dialog before returning
            // false.
            MySimpleDialog.cancelSimpleDialog();

            return false;
        }
        return true;
    }


    /**
     * 判断是否有处于已连接状态的网络。
     */
    public static boolean isNetworkAvalible(Context context) {

        // The `context` argument is not used; the service is always taken from the application
        // context. The method returns true as soon as any network reports CONNECTED, and false
        // when the service or its list is missing.
        if (BaseApplication.getContext() == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info == null) {
            return false;
        }
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 方法名称：IsMobileNetConnect
     * 功能描述：判断是否使用移动网络连接互联网
     * 参数:
     * (参数1)Context context：ApplicationContext 对象
     * 使用的全局变量：
     * 返回值：true表示是
     **/
    public static boolean IsMobileNetConnect(Context context) {
        ConnectivityManager conn;

        try {
            conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // `getNetworkInfo` can return null on devices without mobile data; the resulting
            // exception is caught and the method returns false.
            NetworkInfo.State state = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == state) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Return codes of `getNetworkState`; it can also return -1, which is none of these.
     */
    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_WIFI = 3;

    /**
     * 描述：检测网络状态
     *
     * @return
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_NONE;
        }
        // With no active or available network the result is `NETWORK_NONE`, before Wi-Fi or mobile
        // are examined.
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return NETWORK_NONE;
        }
        // 判断WIFI
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// 检查wifi连接状态
        // Wi-Fi is checked before mobile, so when both are up the result is `NETWORK_WIFI`. A link
        // that is still CONNECTING already counts.
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
        }
        // 如果WIFI连接没有打开,则检测到TYPE_MOBILE
        NetworkInfo mobileInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            if (null != state) {
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return NETWORK_MOBILE;
                }
            }
        }

        // Reached when a network is active but neither Wi-Fi nor mobile is connected or
        // connecting, for example another transport type.
        return -1;
    }

    public static void clearCookie(Context context) {
        // `createInstance` must run before `CookieSyncManager.getInstance` in the pre-21 branch,
        // and it also prepares the cookie store on old APIs.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        // API 21+ removes cookies asynchronously and persists with `flush`; older APIs use the
        // synchronous calls plus a manual `sync`.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Local storage and other WebView storage are cleared too, not only cookies.
        WebStorage.getInstance().deleteAllData();
    }


    /**
     * 检测当前网络是否可用
     *
     * @param mContext
     * @return
     */
    public static boolean netState(Context mContext) {
        // 获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no active network this is null; the resulting exception is caught below, so
        // the method returns false.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        try {
            if (networkInfo.isAvailable()) {

                Log.i("通知", "当前的网络连接可用");
                return true;
            } else {
                Log.i("通知", "当前的网络连接不可用");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
