/*
 * Shows short, centered messages with an optional icon through one reused Toast built from the
 * wmtoast layout, and can be called from any thread. The showWMToast overloads move the call onto
 * the main looper when needed and feed show. show drops the message when another is still on
 * screen or the app is in the background. It posts M_HIDE to cancel the toast after its duration
 * and clear isToastShowing, which is what lets the next message through. showToast builds a fresh
 * toast each time and ignores this shared state.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;

public class WMToast {
    /**
     * Icon view inside the reused toast layout; it stays null until the first show call inflates
     * the layout.
     */
    private static ImageView icon_alert;
    public static final int ALERT_FAILED = 0;
    public static final int ALERT_OK = 1;
    public static final int ALERT_NONE = 2;
    public static final int ALERT_ERROR = 3;
    /**
     * Runs M_HIDE on the main thread, so isToastShowing is cleared there.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast mToast;
    private static TextView mTextView;
    /**
     * Cancels the shared toast and lets show accept new messages; closeToast posts it to end a
     * toast early.
     */
    private static final Runnable M_HIDE = new Runnable() {
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                isToastShowing = false;
            }
        }
    };
    /**
     * Set by show and cleared only by M_HIDE; while it is true, show returns without showing
     * anything.
     */
    private static boolean isToastShowing = false;

    private WMToast() {
    }// no instance

    private static boolean checkThread(){
        // True on the main thread, where show touches the views and shared fields.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }  else {
            return false;
        }
    }

    public static void closeToast(){
        handler.post(M_HIDE);
    }

    /**
     * Returns the application's main looper, which the showWMToast overloads use to post show from
     * background threads.
     */
    public static Looper getMainLooper() {
        return BaseApplication.getInstance().getMainLooper();
    }

    private static void show(Context context, String msg,int showTime, int icon) {
        if (context == null || TextUtils.isEmpty(msg) || isToastShowing) {// must not null
            return;
        }
        // Messages raised while the app is in the background are dropped, not queued.
        if (BaseApplication.getBackgroundState()) {
            return;
        }
        // Removing any pending hide keeps at most one M_HIDE scheduled.
        handler.removeCallbacks(M_HIDE);
        // Durations other than LENGTH_SHORT and LENGTH_LONG leave time at 0, so the hide runs
        // right away. Example: LENGTH_SHORT gives 2000 ms before M_HIDE.
        int time = 0 ;
        switch (showTime) {
            case Toast.LENGTH_SHORT:
                time = 2000;
                break;
            case Toast.LENGTH_LONG:
                time = 3500;
                break;
        }
        // Reuse only swaps the text and icon; the duration set at creation is kept, and an icon
        // code outside the four constants leaves the previous icon in place.
        if (mToast != null && mTextView != null) {
            mTextView.setText(msg);
            if (icon == ALERT_NONE) {
                icon_alert.setVisibility(View.GONE);
            } else if (icon == ALERT_FAILED) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.mipmap.group_4ic_2px);
            } else if (icon == ALERT_OK) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if (icon == ALERT_ERROR) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.mipmap.group_4ic_2px);
            }

        } else {
            // The first call builds the toast with the given context and keeps it for all later
            // messages.
            mToast = new Toast(context);
            View v = View.inflate(context,R.layout.wmtoast,null);
            mTextView = (TextView) v.findViewById(R.id.tv_msg);
            icon_alert = (ImageView)v.findViewById(R.id.icon_alert);
            if (icon == ALERT_NONE) {
                icon_alert.setVisibility(View.GONE);
            } else if (icon == ALERT_FAILED) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.mipmap.group_4ic_2px);
            } else if (icon == ALERT_OK) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.drawable.icon_toast_ok);
            }else if (icon == ALERT_ERROR) {
                icon_alert.setVisibility(View.VISIBLE);
                icon_alert.setImageResource(R.mipmap.group_4ic_2px);
            }
            mTextView.setText(msg);
            mToast.setDuration(showTime);
            if (v.getParent() != null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(v);
            }
            mToast.setView(v);
            mToast.setGravity(Gravity.CENTER,0,0);
        }
        // isToastShowing is set here, so any message arriving during the 2000 ms short window is
        // ignored.
        handler.postDelayed(M_HIDE, time);
        isToastShowing = true;
        mToast.show();
    }

    public static void showToast(Context context, String msg) {
        // Not throttled and not moved to the main thread, so the caller must be on a thread that
        // can show a Toast.
        Toast toast =  new Toast(context);
        View v = View.inflate(context, R.layout.wmtoast, null);
        TextView   mTextView = (TextView) v.findViewById(R.id.tv_msg);
        mTextView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();
    }


    public static void showWMToast(final String msg,final  int icon) {
        if(checkThread()){
            try{
                // Exceptions from show are printed and swallowed, so a failed toast never reaches
                // the caller.
                show(BaseApplication.getContext(), msg,Toast.LENGTH_SHORT,icon);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            // A new Handler on the main looper posts show there, so the toast appears
            // asynchronously after this method returns.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        show(BaseApplication.getContext(),msg, Toast.LENGTH_SHORT,icon);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    public static void showWMToast(final String msg) {
        Log.d("MTC_TAG", "shoWMToast: "+msg);
        // In virtual mode, messages containing 服务器 ("server") are suppressed before any thread
        // check.
        if (BaseApplication.isVirtual && msg.contains("服务器")) {
            return;
        }
            if(checkThread()){
                try{
                    show(BaseApplication.getContext(), msg,Toast.LENGTH_SHORT,ALERT_NONE);
                    LogUtils.e(System.currentTimeMillis()+"=======");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                        show(BaseApplication.getContext(), msg,Toast.LENGTH_SHORT,ALERT_NONE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

    }

}
