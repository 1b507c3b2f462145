/*
 * Acts as the launch screen that chooses where the app goes next. onCreate reports root status,
 * sets the layout, marks the hidden API warning as already shown through reflection and flags
 * notifications as shown. onStart and onRestart schedule initData one second later, together with
 * a device id upload. initData stops on a failed signature check and stops JPush; on the upgrade
 * to 3.0.0 it resets stored keys and PKI. A stored login then loads vehicle data on a worker
 * thread and opens MainActivity; otherwise goIn chooses between the login and welcome pages.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.SignCheck.SignCheckUtil;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PhoneInfoUtil;
import com.telvotor.wm.utils.RootHelper;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.whitebox.SAFAHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 等待页面
 */
public class WaitingActivity extends Activity {

    private SharedPreferences sp;
    private final long INTERVAL = 1000;
    /**
     * Created on the main thread, so posted runnables run on the UI thread; onStart clears its
     * queue before posting.
     */
    private Handler handler = new Handler();
    /**
     * Start time of initData, used only in elapsed-time logs.
     */
    private long initDataStart;


    /**
     * Two reflective steps, each with its own catch, so a failure in the first does not skip the
     * second.
     */
    private void closeAndroidPDialog() {
        long start = System.currentTimeMillis();
        try {
            //1 反射得到 PackageParser$Package 的 Class 对象
            Class clz = Class.forName("android.content.pm.PackageParser$Package");
            //2 反射得到 constructor 对象
            Constructor constructor = clz.getDeclaredConstructor(String.class);
            //3 设置构造函数可访问
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // currentActivityThread is static, so it is invoked with a null receiver to get the
            // running ActivityThread.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // ActivityThread
            Field mHiddenApiWarningShownField = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShownField.setAccessible(true);
            //把mHiddenApiWarningShown的值赋为TRUE
            mHiddenApiWarningShownField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("closeAndroidPDialog:" + (System.currentTimeMillis() - start));
    }

    /**
     * Runs on a new thread. Provisioning is tried only when SAFAHelper reports it is not yet done
     * and the network check passes, and any failure is only logged.
     */
    public void checkSAFAProvision() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!SAFAHelper.getInstance().isProvisioned()) {
                    LogUtils.d("WaittingActivity isProvisioned()");
                    try {
                        if (NetUtil.checkNetwork(WaitingActivity.this)) {
                            SAFAHelper.getInstance().initSPIAndDoProvision(WaitingActivity.this.getApplicationContext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void initData() {
        // A failed check shows a toast and finishes after two seconds, skipping every later step,
        // including provisioning.
        if (!(new SignCheckUtil()).checkSHA1(this)) {
            WMToast.showWMToast("签名异常，请前往官方渠道下载正版软件。");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
            return;
        } else {
            initDataStart = System.currentTimeMillis();
            LogUtils.d("initData3a:" + initDataStart);
            try {
                // Exceptions are swallowed so startup continues even if stopping push fails.
                if (!JPushInterface.isPushStopped(this)) {
                    JPushInterface.stopPush(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 本地存在登录信息，不需要重新登录
            if(UserInfo.isLogin()){
                // 新版本进行第一次登录，需要重新获取ASYMM_SECURETKEY
                if (isAppUpdated()) {
                    // The saved version is written last, so if an earlier step throws, it stays
                    // unsaved and the reset runs again on the next launch.
                    try {
                        // 清空白盒中的密钥并重新初始化PKI
                        SAFAHelper.getInstance().storeDelete(Constants.ASYMM_SECURETKEY(this));
                        SAFAHelper.getInstance().storeDelete(Constants.ASYMM_SECURETKEY_REMAIN_TIME(this));
                        PKIHelper.getInstance().cleanKeyInitFiles(BaseApplication.getContext());
                        SAFAHelper.getInstance().storePut("certPinStr", "CERT_PIN_PLACEHOLDER".getBytes(), 0);
                        PKIHelper.getInstance().initPKI(BaseApplication.getContext());
                        saveVersionName(PhoneInfoUtil.getVersionName(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 版本升级后跳转登录页面
                    SwitchActivityUtil.logoutAction(this);
                    // Returning here also skips checkSAFAProvision.
                    return;
                }
                // 已在本地缓存登录信息
                LogUtils.d("userInfo = " + UserInfo.getLoginInfo().toString());
                // gotoMainActivity returns as soon as its thread starts, so checkSAFAProvision
                // below is still called on this path.
                gotoMainActivity();
            } else {
                // 首次登陆或者重新登陆，都需要进行账户密码校验
                if (isAppUpdated()) {
                    // Same reset as in the logged-in branch, but afterwards the user goes on to
                    // goIn instead of being logged out.
                    try {
                        // 清空白盒中的密钥并重新初始化PKI
                        SAFAHelper.getInstance().storeDelete(Constants.ASYMM_SECURETKEY(this));
                        SAFAHelper.getInstance().storeDelete(Constants.ASYMM_SECURETKEY_REMAIN_TIME(this));
                        PKIHelper.getInstance().cleanKeyInitFiles(BaseApplication.getContext());
                        SAFAHelper.getInstance().storePut("certPinStr", "CERT_PIN_PLACEHOLDER".getBytes(), 0);
                        PKIHelper.getInstance().initPKI(BaseApplication.getContext());
                        // 储证版本号
                        saveVersionName(PhoneInfoUtil.getVersionName(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // jump
                goIn();
            }
        }
        checkSAFAProvision();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root result is reported to ThreatPerceptionHelper as the string 1 or 0.
        if (RootHelper.getInstance().isRoot()) {
            ThreatPerceptionHelper.getInstance().TP_Root(this, "1"); // root
        } else {
            ThreatPerceptionHelper.getInstance().TP_Root(this, "0"); // not root
        }
        setContentView(R.layout.activity_waiting);
        //关闭android 9 及其以上弹窗
        closeAndroidPDialog();
        sp = getSharedPreferences("notif", MODE_PRIVATE);
        // commit writes synchronously, and isShow is set to true on every creation.
        sp.edit().putBoolean("isShow", true).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart runs right after onRestart and clears the handler queue, so this post is removed
        // and only the one posted by onStart runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WaitingActivity.this.initData();
                BuryPointHelper.getInstance().BuryPoint_uploadDeviceId(WaitingActivity.this);
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first keeps repeated starts, and the post from onRestart, from running initData
        // more than once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WaitingActivity.this.initData();
                BuryPointHelper.getInstance().BuryPoint_uploadDeviceId(WaitingActivity.this);
            }
        }, 1000);
    }

    // 获取上次保存的版本号
    private String getPreVersionName() {
        SharedPreferences preference = getSharedPreferences("VERSION_NAME", Context.MODE_PRIVATE);
        return preference.getString("version_name", "");
    }

    // 版本升级判断
    private boolean isAppUpdated() {
        // True only when the current version is exactly 3.0.0 and differs from the stored one; for
        // example, stored 2.9.1 with current 3.0.0 gives true, while stored 3.0.0, or current
        // 3.0.1, gives false.
        String preVersionName = getPreVersionName();
        String curVersionName = PhoneInfoUtil.getVersionName(this);
        if ("3.0.0".equals(curVersionName) && !preVersionName.equals(curVersionName)) {
            return true;
        }
        return false;
    }

    // 储证版本号
    private void saveVersionName(String curVersionName) {
        SharedPreferences preference = getSharedPreferences("VERSION_NAME", Context.MODE_PRIVATE);
        preference.edit().putString("version_name", curVersionName).commit();
    }

    // 从白盒读取车辆数据后跳转主页面
    private void gotoMainActivity() {
        // Loads the vehicle list and current VIN into ControlFragment's static fields off the main
        // thread, then posts back to the handler to flag a refresh, open MainActivity and finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 从白盒中读入车辆数据
                LogUtils.d("read data from white box start time:"+System.currentTimeMillis());
                ControlFragment.activyCarsJSONArray = UserInfo.getCarOwnerVehicleInfo();
                ControlFragment.PRE_VEHICLE_VIN = UserInfo.getCurrentVehicleVin();
                LogUtils.d("read data from white box end time:"+System.currentTimeMillis());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("initData3:" + (System.currentTimeMillis() - initDataStart));
                        BleHelper.BleLog("go to mainActivity need time:" + (System.currentTimeMillis() - initDataStart));
                        ControlFragment.setIsNeedRefresh(true);
                        SwitchActivityUtil.gotoPage(WaitingActivity.this, MainActivity.class);
                        finish();
                    }
                });
            }
        }).start();
    }

    // 在缓存中无用户数据时跳向登录/欢迎页面
    private void goIn() {
        LogUtils.d("WaittingActivity goIn");
        // 根据欢迎页标记选择跳转页面
        if ((SharedPreferencesUtil.instance().getWelcomeType() != null && !SharedPreferencesUtil.instance().getWelcomeType().equals("false")) || SharedPreferencesUtil.instance().getWelcomeType().equals("")) {
            //登录页面显示
            LogUtils.d("initData2:" + (System.currentTimeMillis() - initDataStart));
            SwitchActivityUtil.gotoPage(this, LoginActivity.class);
        } else {
            //欢迎页面显示
            LogUtils.d("initData1:"+(System.currentTimeMillis() - initDataStart));
            SwitchActivityUtil.gotoPage(this, WelcomePageaActivity.class);
        }
        // Both branches finish, so the waiting screen does not stay behind the next page.
        finish();
    }


}
