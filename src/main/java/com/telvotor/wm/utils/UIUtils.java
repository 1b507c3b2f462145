/*
 * Static helpers for UI code, most of them reaching resources or the main-thread handler through
 * BaseApplication's global context. They convert between dp, sp and pixels, load strings, colors
 * and bitmaps, check whether the app is in the foreground, build entry animations, schedule work
 * on the main thread and start activities. The only shared state is the filternoempty input
 * filter.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.telvotor.wm.application.BaseApplication;

import java.util.List;

public class UIUtils {


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 10 dp at density 2.75 gives
     * 27.5 + 0.5, so 28 px.
     */
    public static int dip2px(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Draws the drawable at its intrinsic size; a drawable with no intrinsic size, such as a plain
     * color, reports -1, and createBitmap throws on that size.
     */
    public static Bitmap getBitmap(int id) {
        Drawable drawable = getResources().getDrawable(id);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); // 只支持32位
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static Resources getResources() {
        return BaseApplication.getContext().getResources();
    }

    /**
     * Finds the status bar height resource id by reflection on the platform's internal dimen
     * class, then resolves it to pixels; any failure returns -1, so callers must treat a negative
     * value as unknown.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatAtrgs) {
        return getResources().getString(id, formatAtrgs);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * @return 应用程序是否在后台运行
     */
    public static boolean isApplicationBroughtToBackground() {
        // Looks only at the top task. Returns false when its top activity is one of this package's
        // declared activities, and true when it belongs to another app or no task is reported;
        // missing package info also gives false.
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            try {
                PackageInfo info = BaseApplication.getContext().getPackageManager()
                        .getPackageInfo(BaseApplication.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                for (ActivityInfo activity : info.activities) {
                    if (topActivity.getClassName().equals(activity.name)) {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Only the IMPORTANCE_BACKGROUND level counts; any other importance, or no process named after
     * the package, returns false.
     */
    public static boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        String packageName = BaseApplication.getContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * True only when className equals the full class name of the top activity in the most recent
     * task; a null context or empty name returns false.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0 && className.equals(list.get(0).topActivity.getClassName())) {
            return true;
        }
        return false;
    }

    /**
     * Fades the view in, from fully transparent to opaque.
     */
    public static void showAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200); // 动画持续时间
        view.startAnimation(alphaAnimation);
    }

    /**
     * Runs r on the main thread after the delay; pass the same Runnable to removeCallbacks to
     * cancel it before it runs.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        BaseApplication.getInstance().getMainThreadHandler().postDelayed(r, delayMillis);
    }

    /**
     * Same rounding as dip2px: 45 px at density 2.0 gives 22.5 + 0.5, so 23 dp.
     */
    public static int px2dip(float pxVal) {
        return (int) (pxVal / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, so results follow the text-size
     * setting.
     */
    public static int px2sp(float pxVal) {
        return (int) (pxVal / getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Slides the view up over one second, starting one full view height below its place and ending
     * at it.
     */
    public static TranslateAnimation movetoViewLocationFromBottom() {
        TranslateAnimation ctranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        ctranslateAnimation.setDuration(1000);
        return ctranslateAnimation;
    }

    /**
     * Mirror of movetoViewLocationFromBottom: starts one full view height above its place.
     */
    public static TranslateAnimation movetoViewLocationFromTop() {
        TranslateAnimation ctranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        ctranslateAnimation.setDuration(1000);
        return ctranslateAnimation;
    }

    public static void removeCallbacks(Runnable r) {
        BaseApplication.getInstance().getMainThreadHandler().removeCallbacks(r);
    }

    /**
     * Compares this thread's id with the stored main thread id; on the main thread r runs at once
     * and synchronously, and elsewhere it is posted and runs later.
     */
    public static void runOnUiThread(Runnable r) {
        if (android.os.Process.myTid() == BaseApplication.getMainThreadId()) {
            r.run();
        } else {
            BaseApplication.getInstance().getMainThreadHandler().post(r);
        }
    }

    public static int sp2px(float spVal) {
        return (int) (spVal * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Blocks any edit whose inserted text is exactly one space by returning an empty replacement,
     * while null keeps the edit; text pasted with spaces among other characters passes unchanged.
     */
    public static InputFilter filternoempty = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (TextUtils.equals(source, " ")) {
                return "";
            }
            return null;
        }
    };


    public static void startActivity(Activity activity, Class<?> targetPage) {
        // Navigation goes through SwitchActivityUtil rather than starting the activity here.
        SwitchActivityUtil.gotoPage(activity, targetPage);
    }

    public static void startActivity2Result(Activity activity, Intent intent, int req) {
        activity.startActivityForResult(intent, req);
    }

    /**
     * Builds an explicit intent for targetPage; the result comes back to activity's
     * onActivityResult with request code req.
     */
    public static void startActivity2Result(Activity activity, Class<?> targetPage, int req) {
        Intent intent = new Intent(activity, targetPage);
        activity.startActivityForResult(intent, req);
    }

}
