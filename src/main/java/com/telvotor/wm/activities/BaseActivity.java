/*
 * Base screen for the app's activities, fixing the order in which each one sets up. onCreate
 * forces portrait, sets the layout from innitLayout, binds views, applies the status bar style,
 * then calls innitData and registers the activity with SwitchActivityUtil, which onDestroy removes
 * it from. Touches outside a focused EditText hide the keyboard, and every resume outside
 * LoginActivity can redirect to login when the application reports push state. The rest are shared
 * helpers for titles, back buttons, toasts and dialogs.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.baidu.sapi2.SapiAccountManager;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.utils.AntiShake;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.ProgressDialogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Set in onCreate before innitData runs, so getMyActivity returns null if called earlier.
     */
    private Activity mActivity;
    private static final String TAG = "BaseActivity";
    public boolean isCloseInput = true;//点击空白处，默认会隐藏键盘
    /**
     * Called at the end of onCreate, after views are bound, so subclasses may use bound fields
     * here.
     */
    public abstract void innitData();
    public abstract int innitLayout();
    /**
     * Created as onCreate's last step; null before then.
     */
    public AntiShake util = null;


    public void backAction(){
        finish();
    }
    public void canCellProgressDialog(){
        ProgressDialogUtils.dismiss();
    }
    public void cancelMySimpleDialog(){
        MySimpleDialog.cancelSimpleDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press that starts a gesture can hide the keyboard; later move and up events take
        // the path below.
        if (isCloseInput && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // view may be null here; isShouldHideInput then returns false, so the token lookup is
            // not reached.
            if (isShouldHideInput(view, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null) {

                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                }

            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default configuration is applied on every call, so settings such as font scale
        // revert to their defaults whenever resources are read.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    public int getStatusBarHeight(){
       return StatusBarUtils.getStatusBarHeight(this);
    }
    public void gotoLoginPage(){
        BleHelper.BleLog("1-------> LoginActivity.class-->" + getMyActivity());
        try {
            // The PIN dialog is closed before the task is cleared; any exception during the switch
            // is only printed.
            PinUtil.cancellPinInputDialog();
            Intent intent = new Intent(getMyActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving login as the
            // only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            SwitchActivityUtil.setActivitySwitchAnimal(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds are in window coordinates and exclusive, so a touch exactly on an edge counts as
        // outside. Example: left 100, top 200, width 300, height 50 gives right 400, bottom 250; a
        // touch at (150, 300) fails the y test and returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left
                    && event.getX() < right)
                    || !(event.getY() > top
                    && event.getY() < bottom);
        }
        // Without a focused EditText there is no keyboard to hide.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"当前启动的Activity名称为:"+getClass().getSimpleName());
        // A restored instance other than LoginActivity, CaptureActivity or MainActivity clears the
        // task and restarts at WaitingActivity; this activity still goes on to finish onCreate.
        if(savedInstanceState != null && !getClass().getSimpleName().equals("LoginActivity") && !getClass().getSimpleName().equals("CaptureActivity") && !getClass().getSimpleName().equals("MainActivity")){
            LogUtils.d("WaitingActivity.class-6");
            startActivity(new Intent(this, WaitingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        // The layout must be set before ButterKnife binds and before the status bar flags are
        // applied.
        setContentView(innitLayout());
        ButterKnife.bind(this);
        mActivity = this;
        StatusBarUtils.with(this).init();
        setStatusBarHighLight();
        innitData();
        LogUtils.i("wm_user_infor=" + UserInfo.getLoginInfo());
        LogUtils.i("百度登录态："+SapiAccountManager.getInstance().isLogin());
        // Registration here is undone in onDestroy.
        SwitchActivityUtil.addActivity(mActivity);
        util = new AntiShake();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy() called");
        try {
            // Failures while removing are only printed, so destruction always completes.
            SwitchActivityUtil.getActivites().remove(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("base activity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity is excluded so the redirect cannot target the login screen itself.
        if (!(BaseActivity.this instanceof LoginActivity)) {
            if (BaseApplication.getInstance().isPushState()){
                SwitchActivityUtil.goLogin(mActivity);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("BaseActivity savedInstanceState!=null------22222222222222-------");

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("base activity onStop");
    }

    public void onToast(String msg) {
        // An empty message still shows a toast, with the text "null".
        if (!msg.equals("")) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        }
    }

    public void setBack() {
        // Layouts without iv_topBack are left unchanged; the same null check guards setRightText
        // and setTitle.
        ImageView preBack = (ImageView) findViewById(R.id.iv_topBack);
        if (preBack != null) {
            preBack.setVisibility(View.VISIBLE);
            preBack.setOnClickListener(v -> finish());
        }
    }

    public void setRightText(String text, int textColor, View.OnClickListener l) {
        TextView title_right = (TextView) findViewById(R.id.tv_topRightText);
        if (title_right != null) {
            title_right.setVisibility(View.VISIBLE);
            title_right.setTextColor(textColor);
            title_right.setText(text);
            title_right.setOnClickListener(l);
        }
    }

    /**
     * 6.0以上 布局延伸至状态栏
     */
    public void setStatusBarHighLight() {
        // Replaces all system UI flags with the layout flag alone, so it undoes an earlier
        // setStatusBarTextBlack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //marshmallow
            //注意改行代码执行在setContentView(innitLayout());方法代码之后
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Combined with the layout flag in setStatusBarTextBlack to request dark status bar icons.
     */
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 8192;

    /**
     * 6.0以上 布局延伸至状态栏，状态栏字体、图标为深色
     */
    public void setStatusBarTextBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //marshmallow
            //注意改行代码执行在setContentView(innitLayout());方法代码之后
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 设置状态栏文字色值
        }
    }

    public void setTitle(String s) {
        TextView tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        if (tv_topTitle != null) {
            tv_topTitle.setText(s);
        }
    }

    public void showMySimpleDialog(){
        MySimpleDialog.showSimpleDialog(this);
    }
    public void showProgressDialog(){
        // newInstance ties the shared dialog to this activity before show is called.
        ProgressDialogUtils.newInstance(this);
        ProgressDialogUtils.show();
    }
    public void showProgressDialog(String msg){
        ProgressDialogUtils.newInstance(this);
        ProgressDialogUtils.show(msg);
    }

}
