/*
 * Sets up the app-wide SDKs once per process and keeps the main thread, looper, handler and
 * application instance in static fields for the rest of the app. It also holds shared mutable
 * state, such as the charge timer, command string and several flags, behind plain getters and
 * setters. A lifecycle callback counts started activities to detect when the app enters the
 * foreground or background. It saves the stop time in preferences and, on return, uses the elapsed
 * time to set flags on MainActivity or restart BLE. The static getters and runOnMainThread only
 * return usable values after onCreate has run.
 */
package com.telvotor.wm.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONException;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.WaitingActivity;
import com.telvotor.wm.activities.WelcomePageaActivity;
import com.telvotor.wm.bean.CarChargeTimer;
import com.telvotor.wm.utils.AppStatus;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class BaseApplication extends Application {
    public static boolean LoginActivityFinish = false;
    public static boolean MyCarInFormationActivityFinish = false;
    private static BaseApplication mInstance;
    private static Thread mMainThread;
    private static int myCarSwitch = 0;
    /**
     * 主线程ID
     */
    private static long mMainThreadId;
    /**
     * 获取到主线程的looper
     */
    private static Looper mMainThreadLooper;
    /**
     * 获取到主线程的handler
     */
    private static Handler mMainThreadHandler;
    private static Context mContext;
    public static boolean isVirtual = false;
    public static boolean isTdebug = false;
    public static boolean isVirtualFastCheckRecord = false;
    private CarChargeTimer carChargeTimer;
    private boolean debug = false;
    private boolean chargingGun = false;
    private String command;
    /**
     * The activity most recently resumed. It is set in onActivityResumed and never cleared, so
     * after a pause or stop it may still point at that activity.
     */
    private Activity currLifeActivity;
    private boolean PushState;
    private boolean buttonLoading;
    /**
     * Seconds since the epoch, not milliseconds, so subtracting it from another seconds value
     * gives a duration in seconds.
     */
    private long appStartTime = 0;//APP启动时间
    /**
     * Net count of started minus stopped activities; a value of 0 means no activity is visible.
     */
    private static int activityCount = 0;
    private boolean mApplicationStateBackground;

    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取到主线程
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 获取主线程的id
     */
    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * 获取Looper
     */
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    /**
     * 子线程需要去 做一些事情的话，依然需要回到主线程. An instance method, because Context has a
     * getMainThreadHandler() of its own (hidden in the SDK) that a static method cannot hide.
     */
    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    /**
     * Returns false when onCreate has not yet set the instance, so callers see "foreground" by
     * default.
     */
    public static boolean getBackgroundState() {
        BaseApplication instance = mInstance;
        return instance != null ? instance.mApplicationStateBackground : false;
    }

    private String remoteVehicelControlStr;

    public String getRemoteVehicelControlStr() {
        return remoteVehicelControlStr;
    }

    public void setRemoteVehicelControlStr(String remoteVehicelControlStr) {
        this.remoteVehicelControlStr = remoteVehicelControlStr;
    }

    public CarChargeTimer getCarChargeTimer() {
        return carChargeTimer;
    }

    public void setCarChargeTimer(CarChargeTimer carChargeTimer) {
        this.carChargeTimer = carChargeTimer;
    }

    public boolean getChargingGun() {
        return chargingGun;
    }

    public void setChargingGun(boolean chargingGun) {
        this.chargingGun = chargingGun;
    }


    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public Activity getCurrLifeActivity() {
        return currLifeActivity;
    }

    public boolean isPushState() {
        return PushState;
    }

    public void setPushState(boolean pushState) {
        PushState = pushState;
    }

    public boolean isButtonLoading() {
        return buttonLoading;
    }

    public void setButtonLoading(boolean buttonLoading) {
        this.buttonLoading = buttonLoading;
    }

    /**
     * Posts to the main looper from any thread; the handler only exists after onCreate.
     */
    public static void runOnMainThread(Runnable runnable) {
        mMainThreadHandler.post(runnable);
    }

    /**
     * 初始化 X5WebView
     */
    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtils.i(" onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Starts X5 WebView initialization; the callback only logs whether view setup succeeded.
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appStartTime = System.currentTimeMillis() / 1000;
        mContext = this;

        mInstance = this;
        // onCreate runs on the main thread, so these values describe the UI thread that the static
        // getters and runOnMainThread rely on.
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        mMainThreadLooper = getMainLooper();
        mMainThreadHandler = new Handler(mMainThreadLooper);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushInterface.setDebugMode(false);
        // JPush is initialized before its crash handler is stopped, so crash reporting is left to
        // Bugly.
        JPushInterface.init(this);

        // 停止极光推送默认异常处理，使用bugly
        JPushInterface.stopCrashHandler(this);
        // 百度地图
        SDKInitializer.initialize(getApplicationContext());
        innitPassSdk(this);

        MobSDK.init(this);

        MobLink.setRestoreSceneListener(new SceneListener());

        ApngImageLoader.getInstance().init(this.getApplicationContext());

        // With IS_ON_LINE at 0, START_TBOX_TIME is stamped here at process start and again on each
        // return to the foreground.
        if (Constants.IS_ON_LINE == 0) {
            Constants.START_TBOX_TIME = System.currentTimeMillis();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                LogUtils.d("==================onActivityStarted:" + activity.getClass() + "===" + activityCount);
                // Starts of the launch, login and waiting screens never count as coming to the
                // foreground here; that case is handled when such a screen stops.
                if (activity.getClass() != WaitingActivity.class
                        && activity.getClass() != LoginActivity.class
                        && activity.getClass() != WelcomePageaActivity.class) {
                    // A count of 1 right after incrementing means the transition was from no
                    // visible activity, which is the foreground edge.
                    if (activityCount == 1) {
                        appStartTime = System.currentTimeMillis() / 1000;
                        LogUtils.d("==================FOREGROUND:" + appStartTime);
                        AppStatus.setAppStatus(1);
                        mApplicationStateBackground = false;
                        if (Constants.IS_ON_LINE == 0) {
                            Constants.START_TBOX_TIME = System.currentTimeMillis();
                        }
                        checkProcessId();
                        getAppStopTime(activity);
                    }
                }

                // Logged on every activity start, not only on the foreground edge.
                BuryPointHelper.getInstance().BuryPoint_APP_Start(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currLifeActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                WMToast.closeToast();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                LogUtils.d("==================onActivityStopped:" + activity.getClass() + "===" + activityCount);
                if (activity.getClass() != WaitingActivity.class
                        && activity.getClass() != LoginActivity.class
                        && activity.getClass() != WelcomePageaActivity.class) {
                    // Only a non-excluded activity stopping at count 0 marks the background. The
                    // session length in seconds is reported: a start at 1000 and a stop at 1090
                    // report 90.
                    if (activityCount == 0) {
                        long BackTime = System.currentTimeMillis() / 1000;
                        LogUtils.d("==================BACKGROUND:" + BackTime + "/" + (BackTime - appStartTime));
                        BuryPointHelper.getInstance().BuryPoint_APP_Stop(activity);
                        BuryPointHelper.getInstance().BuryPoint_APP_ShowTime(activity, BackTime - appStartTime);
                        AppStatus.setAppStatus(0);
                        // The stop time is saved in milliseconds under "stopTime" so that
                        // getAppStopTime can measure the gap on the next foreground.
                        saveAppStopTime(activity);
                        mApplicationStateBackground = true;
                        WMToast.closeToast();
                    }
                }

                // Handles the hand-off from launch screens. If Login is started (count 1,
                // excluded), MainActivity then starts (count 2, not the edge), and Login stops
                // (count back to 1), the foreground work runs here instead.
                if (activityCount == 1) {
                    if (activity.getClass() == WaitingActivity.class || activity.getClass() == LoginActivity.class) {
                        appStartTime = System.currentTimeMillis() / 1000;
                        LogUtils.d("==================FOREGROUND:" + appStartTime);
                        BuryPointHelper.getInstance().BuryPoint_APP_Start(activity);
                        AppStatus.setAppStatus(1);
                        mApplicationStateBackground = false;
                        if (Constants.IS_ON_LINE == 0) {
                            Constants.START_TBOX_TIME = System.currentTimeMillis();
                        }
                        checkProcessId();
                        getAppStopTime(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogUtils.d("==================onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d("==================onActivityDestroyed");
            }
        });
        initX5();
    }

    public static boolean isLoginActivityFinish() {
        return LoginActivityFinish;
    }

    public static void setLoginActivityFinish(boolean loginActivityFinish) {
        LoginActivityFinish = loginActivityFinish;
    }

    public static boolean isMyCarInFormationActivityFinish() {
        return MyCarInFormationActivityFinish;
    }

    public static void setMyCarInFormationActivityFinish(boolean myCarInFormationActivityFinish) {
        MyCarInFormationActivityFinish = myCarInFormationActivityFinish;
    }


    /**
     * 以下为在app内部使用的监听器
     */
    class SceneListener implements RestoreSceneListener {

        @Override
        public Class<? extends android.app.Activity> willRestoreScene(Scene scene) {
            // Every MobLink scene restores into MainActivity, whatever the scene contains.
            return MainActivity.class;
        }

        @Override
        public void completeRestore(Scene scene) {
        }

        @Override
        public void notFoundScene(Scene scene) {
        }
    }

    private void saveAppStopTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor user = settings.edit();
        try {
            // The value is stored as a string of milliseconds, which getAppStopTime parses back
            // with Long.parseLong.
            user.putString("stopTime", "" + System.currentTimeMillis());
            user.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void getAppStopTime(Context ctx) {

        SharedPreferences settings = ctx.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // A missing key falls back to "0", which the check below treats as no earlier stop
        // recorded.
        long stopTime = Long.parseLong(settings.getString("stopTime", "0"));
        long startTime = System.currentTimeMillis();
        // The gap is converted to seconds as a float: stopTime 1,000,000 and startTime 1,090,000
        // give 90.0.
        float between = (startTime - stopTime) / (float) 1000;
        LogUtils.d("startTime=" + startTime + " stopTime=" + stopTime + " startTime-stopTime=" + between);
        if (stopTime != 0) {
            // A gap of more than 60 seconds sets MainActivity's refresh and log-upload flags. A
            // shorter gap only calls startBleonResume; 60.0 exactly counts as short.
            if (between > 60) {
                MainActivity.setIsNeedRefresh(true);
                MainActivity.setIsNeedUploadLog(true);
            } else {
                MainActivity.startBleonResume();
            }
        }
    }

    // 进程号与上次记录的不同时清空记录
    private void checkProcessId() {
        int currentPid = android.os.Process.myPid();
        LogUtils.d("currentPid = " + currentPid);
        // The stored PID lives in its own "PID" preferences file. 0 means no PID is stored,
        // because getInt returns that default when the key is missing.
        SharedPreferences settings = BaseApplication.this.getSharedPreferences("PID", Context.MODE_PRIVATE);
        int prePid = settings.getInt("PID_id", 0);// 默认情况不存在
        LogUtils.d("prePid = " + prePid);
        // The first call stores the current PID. A later call from a different process resets the
        // key to 0, so the new PID is only stored on the next foreground after that.
        if (prePid == 0) {
            SharedPreferences.Editor editor = settings.edit();//获取编辑器
            editor.putInt("PID_id", currentPid);
            editor.commit();//提交修改
        } else {
            if (currentPid != prePid) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("PID_id", 0);
                editor.commit();

                // SAFAHelper.context is filled only when a new process is detected and it is still
                // null, and it is never overwritten.
                if (SAFAHelper.context == null) {
                    SAFAHelper.context = this.getApplicationContext();
                }
            }
        }
    }

    private void getCurrentTime() {
    }

    private void saveCurrentTime() {
    }

    public void innitPassSdk(Context context) {
        // Builds the account SDK configuration from this application and passes it to
        // SapiAccountManager; onCreate calls this right after initializing the Baidu map SDK.
        SapiConfiguration config = new SapiConfiguration.Builder(this).setProductLineInfo("YOUR_PRODUCT_LINE_ID", "1", "YOUR_PASS_APP_KEY")
                .sofireSdkConfig("YOUR_SOFIRE_APP_ID", "YOUR_SOFIRE_SECRET_KEY", 500000).setNeedOpenid(true).debug(false).build();
        SapiAccountManager.getInstance().init(config);
    }
}
