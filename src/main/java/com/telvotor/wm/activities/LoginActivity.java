/*
 * Handles sign-in with a phone number and an SMS code. Text watchers on the two fields enable or
 * grey out the code and login buttons. The code button sends an SMS request and starts a 60-second
 * countdown, and the login button validates the fields and posts the phone number and code. A
 * successful login saves the user data, registers push and then fetches the vehicle list; only a
 * successful vehicle fetch sets haveLogin and opens MainActivity. Setting up the screen, and
 * stopping it without haveLogin, wipe stored user, vehicle and push-alias state through
 * clearUserData and deleteAlias. The isStop flag is set in onStop and cleared at each login
 * attempt, and it makes late vehicle-list replies stop instead of navigating.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.SapiAccountManager;
import com.telvotor.wm.R;
import com.telvotor.wm.Receiver.MyJPushMessageReceiver;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.VoiceSmsCodeUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Also implements the loader callbacks for a query of the profile contact's e-mail rows; those
 * callbacks are separate from the login flow.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Id to identity READ_CONTACTS permission request.
     */
    private static final int REQUEST_READ_CONTACTS = 0;
    /**
     * Static so the login response handler can still read it after the screen is gone. It is true
     * from onCreate until onDestroy, and two error codes in loginAction skip their toast while it
     * is false.
     */
    public static Boolean isCreate = false;
    @BindView(R.id.ll_yuYin)
    LinearLayout ll_yuYin;
    @BindView(R.id.getCodeBtn)
    Button getCodeBtn;
    @BindView(R.id.modeSwitchBtn)
    Button modeSwitchBtn;
    @BindView(R.id.phone_sign_in_button)
    Button mPhoneSignInButton;
    @BindView(R.id.phone_login_form)
    LinearLayout phone_login_form;
    @BindView(R.id.phoneNumClearBtn)
    ImageView phoneNumClearBtn;
    @BindView(R.id.vCodeClearBtn)
    ImageView vCodeClearBtn;
    @BindView(R.id.phoneLine)
    TextView phoneLine;
    @BindView(R.id.vCodeLine)
    TextView vCodeLine;
    private String appkey;
    /**
     * Holds the latest clock-error dialog, so showInitSAFAFailedDialog can dismiss it before
     * building a new one.
     */
    private CommonAlertDialog commonAlertDialog;
    private SharedPreferences sp;
    /**
     * Number the last code was successfully sent to. setMsgBtnHighlighted compares it with the
     * phone field to choose the code button's label.
     */
    private String last_phoneNum;
    /**
     * haveLogin becomes true only when the vehicle list loads after login, and onStop wipes the
     * session while it is false. isStop becomes true in onStop and false at the start of each
     * login request.
     */
    private Boolean haveLogin = false, isStop = false;
    /**
     * Cached pool used by deleteAlias, so push-alias calls run off the calling thread.
     */
    ExecutorService executorService = Executors.newCachedThreadPool();
    private Boolean UpdatedialogShow = false;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkNotificationService() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean isOpened = manager.areNotificationsEnabled();
        if (!isOpened) {
            showNotificationDialog();
        }
        return isOpened;
    }

    /**
     * Resets everything a signed-in session leaves behind: the BLE store, the Baidu account
     * session, PIN state, several preferences, user and main-screen data, the stored PIN key and
     * the vehicle function list. It is called when the screen is set up, on stop without a login,
     * and after a failed vehicle fetch.
     */
    private void clearUserData() {
        BleHelper.clearAllStore();
        SapiAccountManager.getInstance().logout();
        UserInfo.setPinState(getMyActivity(), 0);
        SharedPreferencesUtil.instance().setBaidu(0);
        SharedPreferencesUtil.instance().setBaiduContent("");
        SharedPreferencesUtil.instance().setEmergencyDialog(0);
        SharedPreferencesUtil.instance().setSceneList("");
        UserInfo.clearUserData();
        MainActivity.clearAllData();
        // The key deletion is caught on its own, so a failure there still lets the function list
        // and charge-pile list below be cleared.
        try {
            SAFAHelper.getInstance().storeDelete("pin_code_safa_id_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserFunctionList.getInstance().clearVehicleFuncList();
        SharedPreferencesUtil.instance().setChargePileList("");
    }

    private String DeviceId = "";

    /**
     * Runs on the cached pool and returns at once, before the alias work finishes. The alias is
     * first set to empty and then deleted, both with sequence 0.
     */
    private void deleteAlias() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                JPushInterface.setAlias(BaseApplication.getContext(), 0, "");
                JPushInterface.deleteAlias(BaseApplication.getContext(), 0);
            }
        });
    }

    /**
     * Second step of login, called only after saveLoginInfo accepts the login data. It requests
     * vehicles with pin active status "1", and its reply decides whether the saved session is
     * kept.
     */
    private void getVehicleList() {
        final String pinActiveStatus = "1";
        HttpApis.listVehicle(this, pinActiveStatus, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // isStop is true when the screen was stopped after loginAction reset the flag. The
                // reply is then dropped: the button is re-enabled and the loading dialog closed,
                // with nothing saved and no navigation.
                if (isStop) {
                    mPhoneSignInButton.setEnabled(true);
                    WMToast.showWMToast("请求超时，请稍后重试");
                    MySimpleDialog.cancelSimpleDialog();
                    MySimpleDialog.cancelSimpleDialog();
                    return;
                }
                String result = new String(responseBody);
                LogUtils.d("listVehicle result login:" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                // Any non-zero code discards the login that was just saved, so the next attempt
                // starts with no stored user. The switch below only chooses the message.
                if (code != 0) {
                    try {
                        clearUserData();
                        deleteAlias();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                switch (code) {
                    case 0: {
                        BaseApplication.setLoginActivityFinish(true);
                        // Records the vehicle that was current before the new list is processed.
                        ControlFragment.PRE_VEHICLE_VIN = UserInfo.getCurrentVehicleVin();
                        JSONArray carInfo = jsonObject.getJSONArray("data");
                        // An empty list clears the current vehicle and still requests a function
                        // list, with an empty VIN and zero status and relation.
                        if (carInfo.size() == 0) {
                            UserInfo.deleteCurrentVehiclesInfo();
                            UserFunctionList.getInstance().getVehicleFuncListByVin(LoginActivity.this, "", 0, 0);
                        } else if (carInfo.size() > 0) {
                            // Each non-null entry is appended to ControlFragment's shared static
                            // array, which is created on first use, and its function list is
                            // requested. For example, an entry {vin:"V1", activeStatus:1,
                            // relation:0} requests ("V1", 1, 0).
                            for (int i = 0; i < carInfo.size(); i++) {
                                JSONObject nowJSobj = (JSONObject) carInfo.get(i);
                                if (nowJSobj != null) {
                                    if (ControlFragment.activyCarsJSONArray == null) {
                                        ControlFragment.activyCarsJSONArray = new JSONArray();
                                    }
                                    ControlFragment.activyCarsJSONArray.add(nowJSobj);
                                    UserFunctionList.getInstance().getVehicleFuncListByVin(LoginActivity.this,
                                            nowJSobj.getString("vin"),
                                            nowJSobj.getIntValue("activeStatus"),
                                            nowJSobj.getIntValue("relation"));
                                }
                            }
                        }
                        mPhoneSignInButton.setEnabled(true);
                        // haveLogin must be true before finish(), because onStop reads it and
                        // would otherwise wipe the session just stored.
                        haveLogin = true;
                        // If the screen has stopped, only the timeout toast is shown and
                        // MainActivity is not opened. haveLogin is already true, so the later
                        // onStop does not wipe the session.
                        if (isStop) {
                            WMToast.showWMToast("请求超时，请稍后重试");
                            MySimpleDialog.cancelSimpleDialog();
                        } else {
                            // Push may have been stopped earlier; it is resumed before the main
                            // screen opens.
                            if (JPushInterface.isPushStopped(LoginActivity.this)) {
                                JPushInterface.resumePush(LoginActivity.this);
                            }
                            LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            SwitchActivityUtil.setActivitySwitchAnimal(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                        break;
                    }
                    // Code 500 and every other non-zero code are handled alike: the button is
                    // re-enabled, the server message is shown and the loading dialog closes.
                    case 500: {
                        mPhoneSignInButton.setEnabled(true);
                        WMToast.showWMToast(jsonObject.getString("message"));
                        MySimpleDialog.cancelSimpleDialog();
                        break;
                    }
                    default: {
                        mPhoneSignInButton.setEnabled(true);
                        WMToast.showWMToast(jsonObject.getString("message"));
                        MySimpleDialog.cancelSimpleDialog();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure also wipes the session saved by loginAction, then leaves the
                // messaging to the shared failure handler.
                mPhoneSignInButton.setEnabled(true);
                MySimpleDialog.cancelSimpleDialog();
                try {
                    LoginActivity.this.clearUserData();
                    LoginActivity.this.deleteAlias();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpApiHelper.onFailedHandler(LoginActivity.this,
                        responseBody,
                        "",
                        error);
            }
        });
    }

    /**
     * Every phone check in this class goes through this single validator. Changing it changes the
     * code button, the login button and the voice-code entry together.
     */
    private boolean isPhoneValid(String username) {
        return CommonUtil.isChinaPhoneLegal(username);
    }

    /**
     * Disables the button first, so a second tap cannot start a parallel attempt. Every early
     * return below re-enables it; a new return that skipped this would leave the button dead.
     */
    private void loginAction() {
        mPhoneSignInButton.setEnabled(false);
        // The notification, location and storage checks each abort the attempt. The login does not
        // resume by itself after the user responds.
        if (!checkNotificationService()) {
            mPhoneSignInButton.setEnabled(true);
            return;
        }
        if (!PermissonHelperUtil.checkLocationPermission(this)) {
            mPhoneSignInButton.setEnabled(true);
            return;
        }

        if (!PermissonHelperUtil.checkReadWritePermission(this)) {
            mPhoneSignInButton.setEnabled(true);
            return;
        }

        View focusView = null;
        boolean cancel = false;
        // Store values at the time of the login attempt.
        final String phoneNum = phoneNumET.getText().toString();
        String password = vcodeET.getText().toString();


        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // phone, invalid phone, empty code, then a code whose length is not 6. For example,
        // "12345" fails only the last check.
        if (TextUtils.isEmpty(phoneNum)) {
            WMToast.showWMToast(getString(R.string.error_field_required));
            focusView = phoneNumET;
            cancel = true;
        } else if (!isPhoneValid(phoneNum)) {
            WMToast.showWMToast(getString(R.string.error_invalid_phone));
            focusView = phoneNumET;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            WMToast.showWMToast(getString(R.string.error_no_passcode));
            focusView = vcodeET;
            cancel = true;
        } else if (vcodeET.getText().toString().length() != 6) {
            WMToast.showWMToast(getString(R.string.error_invalide_passcode));
            focusView = vcodeET;
            cancel = true;

        }
        // The network is checked after the field checks but before cancel is read. A missing
        // network therefore returns before any failing field gets focus.
        if (!NetUtil.checkNetwork(this)) {
            mPhoneSignInButton.setEnabled(true);
            return;
        }
        if (cancel) {
            mPhoneSignInButton.setEnabled(true);
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Clears a stop flag left from an earlier background visit, so the coming vehicle-list
            // reply is not discarded.
            isStop = false;
            MySimpleDialog.showSimpleDialog(this, "正在加载");
            HttpApis.mobileVcodeLoginAction(this, phoneNum, password, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    LogUtils.d("login result:" + result);
                    // The server time is parsed from the Date response header.
                    String serviceTime = null;
                    // Header names are compared without regard to case, and the first matching
                    // header is used.
                    for (Header header : headers) {
                        if ("Date".equalsIgnoreCase(header.getName())) {
                            serviceTime = header.getValue();
                            break;
                        }
                    }
                    // differenceTime is local time minus server time. If the header is 1000 ms
                    // behind the phone clock, it becomes +1000. Without the header, the previous
                    // value is kept.
                    if (serviceTime != null) {
                        Date date = new Date(serviceTime);
                        long serviceTimeStamp = date.getTime();
                        HttpApis.differenceTime = System.currentTimeMillis() - serviceTimeStamp;
                    }
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    switch (code) {
                        case 0: {
                            // The number is remembered as soon as the server accepts the login,
                            // before the returned data is checked, so innitData prefills it next
                            // time.
                            UserInfo.saveHistoryPhoneNum(LoginActivity.this, phoneNum);
                            String loginData = jsonObject.getString("data");
                            if (loginData != null) {
                                // The flow continues only when saveLoginInfo accepts the data.
                                // pushRegister runs before setUserInforData because it blanks that
                                // stored string, which the following line then writes with the
                                // full login data.
                                boolean isSave = UserInfo.saveLoginInfo(JSON.parseObject(loginData));
                                if (isSave) {
                                    // Resets the push receiver's success flag and time before
                                    // pushRegister calls MyJPushMessageReceiver.getRegistration.
                                    MyJPushMessageReceiver.isSuccess = false;
                                    MyJPushMessageReceiver.time = 0L;
                                    pushRegister();
                                    SharedPreferencesUtil.instance().setUserInforData(loginData);
                                    getVehicleList();
                                } else {
                                    mPhoneSignInButton.setEnabled(true);
                                    MySimpleDialog.cancelSimpleDialog();
                                }
                            } else {
                                mPhoneSignInButton.setEnabled(true);
                                MySimpleDialog.cancelSimpleDialog();
                            }

                            break;
                        }
                        // This code and 101302 show the server message only while the activity
                        // exists. Otherwise they return after re-enabling the button and closing
                        // the loading dialog.
                        case 101305: {
                            mPhoneSignInButton.setEnabled(true);
                            MySimpleDialog.cancelSimpleDialog();
                            if (!isCreate) {
                                return;
                            }
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;
                        }
                        case 101302: {
                            mPhoneSignInButton.setEnabled(true);
                            MySimpleDialog.cancelSimpleDialog();
                            if (!isCreate) {
                                return;
                            }
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;
                        }
                        default: {
                            mPhoneSignInButton.setEnabled(true);
                            MySimpleDialog.cancelSimpleDialog();
                            WMToast.showWMToast(jsonObject.getString("message"));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mPhoneSignInButton.setEnabled(true);
                    MySimpleDialog.cancelSimpleDialog();
                    HttpApiHelper.onFailedHandler(LoginActivity.this,
                            responseBody,
                            "",
                            error);
                }
            });
        }
    }

    /**
     * Sends an SMS login code. The phone checks match loginAction, but a failure here focuses the
     * phone field directly, and the button is only disabled after every check passes.
     */
    @OnClick(R.id.getCodeBtn)
    void getCodeAction() {

        if (!checkNotificationService()) {
            return;
        }
        final String phoneNum = phoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            WMToast.showWMToast(getString(R.string.error_field_required));
            phoneNumET.requestFocus();
            return;
        }
        if (!isPhoneValid(phoneNum)) {
            WMToast.showWMToast(getString(R.string.error_invalid_phone));
            phoneNumET.requestFocus();
            return;
        }
        if (!NetUtil.checkNetwork(this)) {
            return;
        }
        // The countdown is cancelled and then started, so it always restarts from 60 s. The button
        // is disabled before the request, so it cannot be tapped while the request runs.
        DisplayUtil.hideKeyboard(this);
        getCodeBtn.setEnabled(false);
        countDownTimer.cancel();

        countDownTimer.start();
        try {
            BleHelper.BleLog("开始获取短信验证码" + SAFAHelper.getInstance().isProvisioned());
            VoiceSmsCodeUtil.showGetVoice(getMyActivity(), ll_yuYin, phoneNum);
            MySimpleDialog.showSimpleDialog(this);
            HttpApis.sendMobileVcodeAction(this, phoneNum, "LOGIN", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    MySimpleDialog.cancelSimpleDialog();
                    // A null body returns without resetting the button, so the countdown keeps
                    // running to its end.
                    if (null == bytes) {
                        return;
                    }

                    String responseBody = new String(bytes);
                    LogUtils.d("验证码 responseBody=" + responseBody);
                    BleHelper.BleLog("验证码 responseBody=" + responseBody);

                    JSONObject jsonObject = null;
                    // If the body cannot be parsed, the E001 toast is shown and the button is
                    // reset; the null check below then returns.
                    try {
                        jsonObject = JSON.parseObject(responseBody);
                    } catch (Exception e) {
                        LogUtils.d("验证码 e=" + e.toString());
                        WMToast.showWMToast("获取验证码失败，请稍后再试！[E001]");
                        resetSendVCodeBtn();
                    }
                    if (null == jsonObject) {
                        return;
                    }
                    int code = jsonObject.getIntValue("code");
                    switch (code) {

                        // On success the countdown keeps running. last_phoneNum records the number
                        // so the button can later read as a resend, and focus and the thick
                        // underline move to the code field.
                        case 0: {
                            WMToast.showWMToast("验证码已发送，请查收", WMToast.ALERT_OK);
                            runOnUiThread(() -> {
                                last_phoneNum = phoneNumET.getText().toString();
                                vcodeET.requestFocus();
                                phoneLine.setLayoutParams(thinLineParams);
                                vCodeLine.setLayoutParams(thickLineParams);
                            });
                            break;
                        }
                        // This code shows its own fixed toast and resets the button.
                        case 304: {
                            WMToast.showWMToast("验证码发送次数超限！");
                            resetSendVCodeBtn();
                            break;
                        }
                        // Any other code shows the server message when one is present, and only in
                        // that case runs SAFA provisioning again. Either way the button resets, so
                        // the user can ask again.
                        default: {
                            if (!StringUtils.isEmpty(jsonObject.getString("message"))) {
                                WMToast.showWMToast(jsonObject.getString("message"));
                                SAFAHelper.getInstance().initSPIAndDoProvision(LoginActivity.this);
                            } else {
                                WMToast.showWMToast("获取验证码失败，请稍后重试！");
                            }
                            resetSendVCodeBtn();
                        }
                    }
                }


                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    MySimpleDialog.cancelSimpleDialog();
                    String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    BleHelper.BleLog("获取短信验证码失败，isProvisioned=" + SAFAHelper.getInstance().isProvisioned() + " datetime=" + datetime);
                    // The failure branches are tried in order, and each resets the button. Status
                    // 35 returns without a toast; an unprovisioned SAFA helper triggers
                    // provisioning; throwable text containing "ime" (for example
                    // "SocketTimeoutException") gives the timeout toast; text containing "ssl"
                    // opens the clock dialog; anything else gives the generic toast.
                    if (i == 35) {
                        resetSendVCodeBtn();
                        return;
                    }
                    if (!SAFAHelper.getInstance().isProvisioned()) {
                        SAFAHelper.getInstance().initSPIAndDoProvision(LoginActivity.this);
                        resetSendVCodeBtn();
                        return;
                    }
                    if (null != throwable) {
                        BleHelper.BleLog("error=" + throwable.toString() + " datetime=" + datetime);
                        LogUtils.d("error:" + throwable.toString());
                        if (throwable.toString().contains("ime")) {
                            WMToast.showWMToast("获取验证码超时，请稍后再试！");
                            resetSendVCodeBtn();
                            return;
                        }
                        if (throwable.toString().contains("ssl")) {
                            showInitSAFAFailedDialog(LoginActivity.this);
                            resetSendVCodeBtn();
                            return;
                        }

                    }
                    WMToast.showWMToast("获取验证码失败，请稍后再试！");
                    resetSendVCodeBtn();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears preferences tied to the previous user and marks push as not ready. It then copies the
     * aopId and the emergency contact fields from the saved login info and requests a registration
     * id. With no stored login info, only the clearing steps run.
     */
    private void pushRegister() {
        SharedPreferencesUtil.instance().setUserInforData("");
        SharedPreferencesUtil.instance().setUpdateResource(0);
        SharedPreferencesUtil.instance().setPhotoId("0");
        JSONObject loginData = UserInfo.getLoginInfo();
        BaseApplication.getInstance().setPushState(false);
        if (loginData == null) return;
        SharedPreferencesUtil.instance().setDeleteAlias(loginData.getString("aopId").toString());

        // Empty or missing contact fields are written as "", so values left by a previous user are
        // overwritten.
        if (!TextUtils.isEmpty(loginData.getString("emergContactMobile"))) {
            SharedPreferencesUtil.instance().setEmergContactMobile(loginData.getString("emergContactMobile").toString());
        } else {
            SharedPreferencesUtil.instance().setEmergContactMobile("");
        }
        if (!TextUtils.isEmpty(loginData.getString("emergContactName"))) {
            SharedPreferencesUtil.instance().setEmergContactName(loginData.getString("emergContactName").toString());
        } else {
            SharedPreferencesUtil.instance().setEmergContactName("");
        }
        SharedPreferencesUtil.instance().setMiJiaContent(0);
        MyJPushMessageReceiver.getRegistration();

    }

    /**
     * Posted to the UI thread because network callbacks call it. It stops the countdown and
     * restores the default label, unlike onFinish, which shows the resend label.
     */
    private void resetSendVCodeBtn() {
        runOnUiThread(() -> {
            countDownTimer.cancel();
            getCodeBtn.setEnabled(true);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_enable_textColor));
            getCodeBtn.setText("获取验证码");
        });

    }

    /**
     * Highlights login only when the code field is not empty and the phone number is valid. The
     * 6-digit length is not checked here; loginAction checks it.
     */
    private void reseLoginBtnStatus() {
        if (!TextUtils.isEmpty(vcodeET.getText())) {
            if (!TextUtils.isEmpty(phoneNumET.getText()) && isPhoneValid(phoneNumET.getText().toString())) {
                setLoginBtnHighlighted();
            } else {
                setLoginBtnDisabled();
            }
        } else {
            setLoginBtnDisabled();
        }
    }

    /**
     * Recomputes both buttons from the phone field. A valid number enables the code button, and
     * the login button then follows the code field; otherwise both are disabled. Because
     * setMsgBtnHighlighted cancels the countdown, any edit that leaves a valid number stops a
     * running countdown and re-enables the code button.
     */
    private void reseVCodeBtnStatus() {
        if (!TextUtils.isEmpty(phoneNumET.getText()) && isPhoneValid(phoneNumET.getText().toString())) {
            setMsgBtnHighlighted();
            if (!TextUtils.isEmpty(vcodeET.getText())) {
                setLoginBtnHighlighted();
            } else {
                setLoginBtnDisabled();
            }
        } else {
            setMsgBtnDisabled();
            setLoginBtnDisabled();
        }
        // The voice-code entry's visibility is also recomputed from the phone text on every call.
        VoiceSmsCodeUtil.judgeHiddenOrShow(ll_yuYin, phoneNumET.getText().toString());
    }

    /**
     * Looked up by id in innitData rather than bound, so they are null until innitData runs.
     * onResume, onNewIntent and the watchers read them.
     */
    private EditText phoneNumET, vcodeET;

    private void setLoginBtnHighlighted() {
        mPhoneSignInButton.setBackgroundResource(R.drawable.bg_gredient_login);
        mPhoneSignInButton.setTextColor(getResources().getColor(R.color.login_btn_enable_textColor_1));
        mPhoneSignInButton.setEnabled(true);
    }

    private void setLoginBtnDisabled() {
        mPhoneSignInButton.setBackgroundResource(R.drawable.bg_round_btn);
        mPhoneSignInButton.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        mPhoneSignInButton.setEnabled(false);
    }

    /**
     * Cancels any running countdown before relabelling. For example, if last_phoneNum is
     * "13800000000" and the field holds the same text, the resend label is shown; after the field
     * is edited to another number, the default label is shown.
     */
    private void setMsgBtnHighlighted() {
        countDownTimer.cancel();
        if (!StringUtils.isEmpty(last_phoneNum) && last_phoneNum.equals(phoneNumET.getText().toString())) {
            getCodeBtn.setText("重新获取");
        } else {
            getCodeBtn.setText("获取验证码");
        }

        getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_enable_textColor));
        getCodeBtn.setEnabled(true);
    }

    private void setMsgBtnDisabled() {
        getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        getCodeBtn.setEnabled(false);
    }

    /**
     * Runs for 60 s with a tick every second. onTick shows the whole seconds left, for example
     * 45000 ms gives "45s", and keeps the button disabled. onFinish re-enables it with the resend
     * label.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText(millisUntilFinished / 1000 + "s");
            getCodeBtn.setEnabled(false);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));

        }

        @Override
        public void onFinish() {
            getCodeBtn.setEnabled(true);
            getCodeBtn.setTextColor(getResources().getColor(R.color.login_btn_enable_textColor));
            getCodeBtn.setText("重新获取");
        }
    };

    /**
     * Before and during each change, the clear button and underline are refreshed. After the
     * change, the button states are recomputed, so they reflect the final text.
     */
    TextWatcher phoneNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            notifyPhoneNumClearBtn();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyPhoneNumClearBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {
            reseVCodeBtnStatus();
        }
    };
    /**
     * Same pattern for the code field, except that only the login button is recomputed after a
     * change.
     */
    TextWatcher vCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            notifyVCodeClearBtn();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            notifyVCodeClearBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {
            reseLoginBtnStatus();
        }
    };
    /**
     * Underline heights of one and two pixels. The same two instances are swapped between
     * phoneLine and vCodeLine to mark the active field, and innitData sets their 4 dp top margin.
     */
    LinearLayout.LayoutParams thinLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    LinearLayout.LayoutParams thickLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);

    /**
     * Handles a new intent delivered to this existing instance. It resets the code button and
     * clears the code field, focusing that field if a phone number remains and the phone field if
     * not.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        resetSendVCodeBtn();
        if (!TextUtils.isEmpty(phoneNumET.getText().toString())) {
            vcodeET.setText("");
            vcodeET.requestFocus();
        } else {
            phoneNumET.requestFocus();
        }
        LogUtils.d("loginActivity onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Opens the home screen instead of calling super, so this activity is not finished by back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Sets up the screen in this order: underline margins and status bar, the optional
     * signed-in-elsewhere dialog, a full session wipe, the fields and their listeners, the initial
     * button states, then the permission request.
     */
    @Override
    public void innitData() {
        thinLineParams.setMargins(0, DisplayUtil.dip2px(4), 0, 0);
        thickLineParams.setMargins(0, DisplayUtil.dip2px(4), 0, 0);
        setStatusBarTextBlack();
        LogUtils.d("loginActivity onCreate");
        // The signed-in-elsewhere dialog appears only for an otherLogin intent and not after
        // recreation from saved state, so recreating the activity does not show it again. Pending
        // dialogs are cleared first. The text comes from the messge extra, else a masked phone,
        // else the default string.
        if (getIntent().getBooleanExtra("otherLogin", false) && !isSavedInstanceState) {
            if (getIntent().getStringExtra("messge") != null && !getIntent().getStringExtra("messge").equals("")) {
                LogUtils.d("other login msg is exist");
                PushDialogActivity.dialogList.clear();
                MyJPushMessageReceiver.PushDialogStart(getMyActivity(), new JSONObject(), "1", "", getIntent().getStringExtra("messge").toString(), "3");
            } else {
                PushDialogActivity.dialogList.clear();
                if (StringUtils.isEmpty(getIntent().getStringExtra("phone"))) {
                    MyJPushMessageReceiver.PushDialogStart(getMyActivity(), new JSONObject(), "1", "", getResources().getString(R.string.otherLogin), "3");
                } else {
                    // The phone is shown as its first three characters, four asterisks, then
                    // characters 8 to 11, so it needs at least 11 characters. For example,
                    // "13812345678" becomes "138****5678".
                    MyJPushMessageReceiver.PushDialogStart(getMyActivity(), new JSONObject(), "1", "", "您的账号" + getIntent().getStringExtra("phone").substring(0, 3) + "****" + getIntent().getStringExtra("phone").substring(7, 11) + "已经在其他设备上完成登录,当前设备账号自动退出", "3");
                }
            }
        }
        // Any stored session is wiped each time this setup runs.
        clearUserData();
        deleteAlias();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        phone_login_form.setPadding(DisplayUtil.dip2px(20), statusBarHeight, DisplayUtil.dip2px(20), 0);
        phoneNumET = ((EditText) findViewById(R.id.phone));
        // Prefilled before the watchers are added below, so this text fires no watcher. The two
        // explicit reset calls at the end set the initial button states instead.
        phoneNumET.setText(UserInfo.getHistoryPhoneNum(this));
        phoneNumET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                notifyPhoneNumClearBtn();
                return false;
            }
        });
        vcodeET = ((EditText) findViewById(R.id.password));
        vcodeET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                notifyVCodeClearBtn();
                return false;
            }
        });
        phoneNumClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumET.setText("");
                notifyPhoneNumClearBtn();
            }
        });
        vCodeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcodeET.setText("");
                notifyVCodeClearBtn();
            }
        });
        mPhoneSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the previous tap are ignored, in addition to the button
                // being disabled while a login runs.
                boolean doubleClick = ClickUtil.isFastDoubleClick(1000);
                if (!doubleClick) {
                    loginAction();
                }
            }
        });
        modeSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ModeSwitchActivity.class);
                startActivityForResult(intent, 153);
            }
        });
        setStatusBarHighLight();
        phoneNumET.addTextChangedListener(phoneNumWatcher);
        vcodeET.addTextChangedListener(vCodeWatcher);
        // Called explicitly because no watcher has fired yet for the prefilled phone number.
        reseVCodeBtnStatus();
        reseLoginBtnStatus();
        modeSwitchBtn.setVisibility(View.GONE);
        // Asks for the missing storage and location permissions up front. loginAction checks them
        // again and stops if they are still missing.
        requestPermissions();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_login;
    }

    /**
     * Records whether onCreate received saved state; innitData reads it to skip the
     * signed-in-elsewhere dialog.
     */
    private Boolean isSavedInstanceState = false;

    /**
     * Marks the screen as live, resets haveLogin for this instance, clears SwitchActivityUtil's
     * activity list and calls MainActivity.isNeedUpdate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e(System.currentTimeMillis() + "登录oncreat开始");

        isCreate = true;
        haveLogin = false;
        BaseApplication.getInstance().setButtonLoading(false);
        sp = getSharedPreferences("notif", Context.MODE_PRIVATE);//这里getSharedPreferences中的参数notif是保存的xml文件名。所以打开文件应该是notif.xml
        SwitchActivityUtil.getActivites().clear();
        MainActivity.isNeedUpdate(LoginActivity.this);
        BaseApplication.isTdebug = false;
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        } else {
            isSavedInstanceState = false;
        }

        LogUtils.e(System.currentTimeMillis() + "登录oncrearj结束");

    }

    /**
     * The profile's data rows are filtered to e-mail rows. The projected columns follow
     * ProfileQuery, so its index constants point into each row.
     */
    @Override
    @SuppressLint("NewApi")
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(this,
                // Retrieve data rows for the device user's 'profile' contact.
                Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                        ContactsContract.Contacts.Data.CONTENT_DIRECTORY),

                // Select only email addresses.
                ProfileQuery.PROJECTION,

                // Show primary email addresses first. Note that there won't be
                // a primary email address if the user hasn't specified one.
                ContactsContract.Contacts.Data.MIMETYPE +
                        " = ?", new String[]{ContactsContract.CommonDataKinds.Email
                .CONTENT_ITEM_TYPE},
                ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
    }

    /**
     * Walks the cursor from first row to last, collecting the address column into a local list.
     * With an empty cursor, moveToFirst leaves isAfterLast true and the loop does not run.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<String> emails = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            emails.add(cursor.getString(ProfileQuery.ADDRESS));
            cursor.moveToNext();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }


    /**
     * The index constants must match the PROJECTION order: ADDRESS is 0 and IS_PRIMARY is 1.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
        };

        int ADDRESS = 0;
        int IS_PRIMARY = 1;
    }


    /**
     * Clearing isCreate makes late login replies with the two special error codes skip their
     * toast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        isCreate = false;
    }


    /**
     * Marks the phone field as active: a thick phone underline, a thin code underline and a hidden
     * code clear button. The phone clear button and the selected underline appear only when the
     * field has text.
     */
    private void notifyPhoneNumClearBtn() {
        phoneLine.setLayoutParams(thickLineParams);
        vCodeLine.setLayoutParams(thinLineParams);
        vCodeClearBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(phoneNumET.getText())) {
            phoneNumClearBtn.setVisibility(View.VISIBLE);
            phoneLine.setBackgroundResource(R.drawable.et_underline_selected);

        } else {
            phoneNumClearBtn.setVisibility(View.GONE);
            phoneLine.setBackgroundResource(R.drawable.et_underline_unselected);
        }
    }

    /**
     * Mirror of notifyPhoneNumClearBtn for the code field, so exactly one field shows as active at
     * a time.
     */
    private void notifyVCodeClearBtn() {
        phoneLine.setLayoutParams(thinLineParams);
        vCodeLine.setLayoutParams(thickLineParams);
        phoneNumClearBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(vcodeET.getText())) {
            vCodeClearBtn.setVisibility(View.VISIBLE);
            vCodeLine.setBackgroundResource(R.drawable.et_underline_selected);
        } else {
            vCodeClearBtn.setVisibility(View.GONE);
            vCodeLine.setBackgroundResource(R.drawable.et_underline_unselected);
        }
    }

    /**
     * Each return to this screen clears the previous-vehicle marker and user data, turns off the
     * auto-link and media flags, dismisses the PIN dialog and clears notifications. A prefilled
     * phone number gets its caret at the end and the selected underline; an empty one gets focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ControlFragment.PRE_VEHICLE_VIN = null;
        if (!TextUtils.isEmpty(phoneNumET.getText().toString())) {
            phoneNumET.setSelection(phoneNumET.getText().length());
            phoneLine.setBackgroundResource(R.drawable.et_underline_selected);
        } else {
            phoneNumET.requestFocus();
        }

        PinUtil.cancellPinInputDialog();
        UserInfo.setPinState(getMyActivity(), 0);
        UserInfo.clearUserData();
        SharedPreferencesUtil.instance().setAutoLinkBlooth(false);
        SharedPreferencesUtil.instance().setBaidu(0);
        SharedPreferencesUtil.instance().setXimalaya(0);
        SharedPreferencesUtil.instance().setQqMusic(0);
        // A failure to clear notifications is ignored, so the PIN timers below are still reset.
        try {
            JPushInterface.clearAllNotifications(this);
        } catch (Exception e) {

        }
        //清除上次记录的pin失败时间
        Constant.RESET_PIN_START_TIME = 0L;
        Constant.NATIVE_PIN_THIRTY_MINUTE = 0L;
        Constant.REMOTE_PIN_SET_TIME = 0L;

    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogUtils.e(System.currentTimeMillis() + "onPostResume");
    }

    /**
     * isStop makes pending getVehicleList replies stop rather than navigate. If no login
     * completed, the partly saved session is wiped, so the stopped screen keeps no half-saved
     * user.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        if (!haveLogin) {
            try {
                LogUtils.d("onDestroy,clearUserData");
                clearUserData();
                deleteAlias();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.tv_userRuler)
    void goRegisterRuler() {
        Context context = getMyActivity();
        Intent intent = new Intent(context, UserAgreementActivity.class);
        startActivity(intent);
    }


    /**
     * Returns false below Android M or when all four permissions are granted. Otherwise it
     * requests only the missing ones with code 1003 and returns true; for example, with only fine
     * location missing, a single permission is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        List<String> permissions = new ArrayList<>();
        if (!PermissonHelperUtil.hasPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissonHelperUtil.hasPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PermissonHelperUtil.hasPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!PermissonHelperUtil.hasPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String[] result = new String[permissions.size()];
        result = permissions.toArray(result);
        if (result.length > 0) {
            requestPermissions(result, 1003);
            return true;
        }
        return false;
    }

    /**
     * True until the first permission result arrives, whatever that result's request code.
     */
    public boolean isFirst = true;

    /**
     * Only results for request code 1003 go to the helper, together with isFirst so it can tell
     * the first answer from later ones.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1003) {

            PermissonHelperUtil.shouldShowRequestPermission(getMyActivity(), permissions, grantResults, requestCode, isFirst);
        }

        isFirst = false;
    }

    /**
     * Builds a dialog that cannot be cancelled; its only button closes the loading dialog and
     * opens the system date settings. Any earlier instance is dismissed first, so two never stack.
     */
    private void showInitSAFAFailedDialog(Context context) {
        if (null != commonAlertDialog) {
            commonAlertDialog.dismiss();
        }
        commonAlertDialog = new CommonAlertDialog(context)
                .builder()
                .setTitle("提示")
                .setMsg("本地时间不正确，请恢复系统时间后重试")
                .setCancelable(false)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MySimpleDialog.cancelSimpleDialog();
                        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
        commonAlertDialog.show();
    }

    /**
     * Builds a new dialog on each call. Confirm opens this app's details page in settings, with an
     * older settings class used when the SDK is 8 or lower; the cancel button's handler is empty.
     */
    private void showNotificationDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("检测到您没有打开通知权限，是否去打开?");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        dialog.show();
    }

    /**
     * Voice-code entry. Taps within 1500 ms of the previous tap are ignored, and the phone is
     * validated as in getCodeAction before VoiceSmsCodeUtil.showDialog receives it along with
     * DeviceId.
     */
    @OnClick(R.id.ll_yuYin)
    public void onClick(View v) {
        boolean isFast = ClickUtil.isFastDoubleClick(1500);
        if (isFast) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_yuYin: {
                final String phoneNum = phoneNumET.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    WMToast.showWMToast(getString(R.string.error_field_required));
                    return;
                }
                if (!isPhoneValid(phoneNum)) {
                    WMToast.showWMToast(getString(R.string.error_invalid_phone));
                    return;
                }
                VoiceSmsCodeUtil.showDialog(getMyActivity(), phoneNum, DeviceId);
                break;
            }
        }

    }
}
