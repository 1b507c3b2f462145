/*
 * Guards sensitive actions behind a six-digit PIN or a fingerprint, keeping dialog views and flow
 * state in static fields shared with the check runnables and callbacks. checkPin chooses between a
 * remote flow, which needs the network and prompts after 30 minutes, and a local flow for
 * connected Bluetooth control, which is bounded by error and use counters and a time window. It
 * then either reports status 0 at once or opens showInputPin. There a keystore-backed fingerprint
 * dialog or a bottom PIN dialog collects the input, and results reach the caller through
 * CallBackListenr.
 */
package com.telvotor.wm.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.FingerprintDialogFragment;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.activities.meactivity.FingerprintManageActivity;
import com.telvotor.wm.activities.meactivity.ForgotSafetyPwdNext;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.WhetherAlertDialog;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class PinUtil {
    private static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Set by each checkPin call and read later by the network check, the safety-PIN prompt (type
     * "007" changes its message) and the fingerprint fragment.
     */
    public static String mBusinessType = "001";

    /**
     * The activity of the latest checkPin call; checkChange, initKey and handlerSuccess use it to
     * look up the user's phone number, which keys all the stored fingerprint data.
     */
    static Activity currentActivity;
    /**
     * Only one PIN dialog exists at a time; showInputPin cancels the previous one before building
     * a new one.
     */
    static Dialog pinInputDialog;
    static Dialog fpTipsDialog;
    static PasswordInputView pinInputView;
    static NumKeyboardUtil numKeyboardUtil;
    static KeyboardView keyboardView;
    static TextView backText;
    static TextView forgotPwdText;
    static LinearLayout keyboardContainer;
    static LinearLayout contentLayout;
    static ImageView animImage;
    static TextView tipsText;
    static LinearInterpolator interpolator;
    static Animation rotateAnim;
    static View dialogView;
    static int errorCount;

    static CommonAlertDialog safetyPwdDialog;

    private static WhetherAlertDialog whetherAlertDialog;

    /**
     * 2 is the default or cancelled state, 0 means verified, 1 means the last check failed and 3
     * means no PIN is set; the PIN dialog's cancel listener passes it to the caller.
     */
    public static int status = 2;
    /**
     * Counts the checks that skipped the prompt because a window was still open; showInputPin
     * resets it to zero.
     */
    public static int caclutCount;
    /**
     * While true, showInputPin skips the fingerprint dialog; the PIN dialog's cancel listener
     * clears it.
     */
    public static boolean isComeFp;
    /**
     * Loaded lazily by initKey; initCipher assumes it is already loaded.
     */
    static KeyStore keyStore;
    static boolean hasPinSet;
    /**
     * Recomputed from stored fingerprint data by checkChange and showInputPin; needShowTip offers
     * fingerprint setup only while it is false.
     */
    static boolean hasFingerprint = true;
    private static int whetherType;

    /**
     * Set by handlerSuccess and consumed by the PIN dialog's cancel listener, only when status is
     * 0.
     */
    static boolean fpTipPending;
    /**
     * Captured on each checkPin call and passed to the fingerprint fragment; againSendRequest
     * copies it before its request starts.
     */
    private static boolean isBlueVehicleControl;

    public static void getPinState(Activity activity) {
        HttpApis.getPinCodeByAccountId(activity, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... result) {
            }

            @Override
            public <T> void onReqFailed(T... result) {
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread.
     */
    public static void NetCheckPin(final Activity activity, String pin, PasswordInputView pinInputView, Dialog pinInputDialog, final CallBackListenr listenr, boolean isSilent) {
        new Handler().postDelayed(new NetCheckRunnable(activity, pin, isSilent, pinInputView, pinInputDialog, listenr), 500);
    }

    public static void dissNetCheckPin(final Activity activity, String pin, Dialog pinInputDialog, final CallBackListenr listenr) {
        new Handler().postDelayed(new DissNetCheckRunnable(activity, pin, pinInputDialog, listenr), 500);
    }

    static void notifyPinSuccess() {
        handlerSuccess();
    }

    /**
     * Used when the stored pin state is 0: it shows a loading dialog, fetches the PIN info again
     * and reruns checkPin with the same type. On failure it only hides the loader, so the listener
     * is never called.
     */
    private static void againSendRequest(final Activity activity, final String type, final CallBackListenr listenr) {
        // Copied before the request because another checkPin call could overwrite the static field
        // before the reply arrives.
        final boolean blueControl = isBlueVehicleControl;
        MySimpleDialog.showSimpleDialog2(activity);
        HttpApis.getPinCodeByAccountId(activity, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... result) {
                MySimpleDialog.cancelSimpleDialog();
                checkPin(activity, type, listenr, blueControl);
            }

            @Override
            public <T> void onReqFailed(T... result) {
                MySimpleDialog.cancelSimpleDialog();
            }
        });
    }

    /**
     * Removes the user's number from the pin-change set, which ends the fingerprint lock that
     * checkChange and showInputPin apply while the number is listed. After 500 ms it decides
     * whether to offer fingerprint setup and closes the dialog.
     */
    private static void handlerSuccess() {
        try {
            Set<String> sets = SharedPreferencesUtil.instance().getPinChange();
            if (sets != null && sets.contains(UserInfo.getHistoryPhoneNum(currentActivity))) {
                HashSet<String> mSet = new HashSet<>(sets);
                mSet.remove(UserInfo.getHistoryPhoneNum(currentActivity));
                SharedPreferencesUtil.instance().setPinChange(mSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The setup offer is not queued while the user came from the fingerprint
                // management screen.
                if (!FingerprintManageActivity.isComeFpManager) {
                    if (needShowTip(currentActivity)) {
                        fpTipPending = true;
                    }
                }
                // Cancelling fires showInputPin's cancel listener, which reads status and
                // fpTipPending to decide what the caller receives.
                pinInputDialog.cancel();
            }
        }, 500);
    }

    /**
     * Only state 1 counts as a set PIN; hasPinSet is set to true here but never reset to false.
     */
    public static boolean ifHasPin(Activity activit) {
        if (UserInfo.getPinState(activit) == 1) {
            hasPinSet = true;
            return true;
        }
        return false;
    }


    /**
     * Measures minutes since the last remote success. For example, a stamp 10 minutes old gives
     * 10.0, which is under 30, so the result is false; a zero stamp (never verified, or reset by
     * resetPinNativeTime) always gives true.
     */
    public static boolean ifNeedInputPin() {
        long currentTime = System.currentTimeMillis();
        long currentPinInputTime = Constant.RESET_PIN_START_TIME;
        if (currentPinInputTime == 0) {
            return true;
        }
        double time = (currentTime - currentPinInputTime) / 1000.0 / 60.0;
        LogUtils.i("time 小于 2 minute：" + time);
        if (time >= 30) {
            LogUtils.d("exceeding 30 minute");
            return true;
        } else {
            LogUtils.d("not exceeding");
            caclutCount++;
            return false;
        }
    }

    /**
     * Prompts only when the remote window has also expired, and then applies a 180-minute window
     * from the last local success. For example, a remote stamp 40 minutes old and a local stamp
     * 100 minutes old give false.
     */
    public static boolean ifNeedInputPinDissNet() {
        // A valid remote window alone is enough to skip the prompt, even when the local stamp is
        // old.
        if (!ifNeedInputPin()) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long currentPinThirtyMinute = Constant.NATIVE_PIN_THIRTY_MINUTE;
        // A zero local stamp, which checkPin sets after a remote-path pass, forces the prompt.
        if (currentPinThirtyMinute == 0) {
            return true;
        }
        double time = (currentTime - currentPinThirtyMinute) / 1000.0 / 60.0;
        LogUtils.i("time 小于 2 minute：" + time);
        if (time >= 180) {
            LogUtils.d("exceeding 30 minute");
            return true;
        } else {
            LogUtils.d("not exceeding");
            caclutCount++;
            return false;
        }
    }

    /**
     * Returns true when the PIN must be typed even though a window is still open. This happens
     * when the user has a stored fingerprint but the device lock or the enrolled fingers are gone
     * (the stored fingerprint data is then cleared), when a PIN or finger change is pending, or
     * when the key was invalidated. It returns false below API M, on missing hardware, when the
     * user has no stored fingerprint, or when the cipher initialises.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean checkChange() {
        hasFingerprint = SharedPreferencesUtil.instance().getFingerprint() != null && !StringUtils.isEmpty(SharedPreferencesUtil.instance().getFingerprint().get(UserInfo.getHistoryPhoneNum(currentActivity)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = currentActivity.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = currentActivity.getSystemService(FingerprintManager.class);
            if (fingerprintManager == null) {
                return false;
            }
            if (!hasFingerprint || !fingerprintManager.isHardwareDetected()) {
                return false;
            }
            if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                SharedPreferencesUtil.instance().clearFPInfo(currentActivity);
                return true;
            }
            boolean isPinChange = SharedPreferencesUtil.instance().getPinChange() != null && SharedPreferencesUtil.instance().getPinChange().contains(UserInfo.getHistoryPhoneNum(currentActivity));
            if (isPinChange) {
                return true;
            }
            boolean isfingerChange = SharedPreferencesUtil.instance().getFingerChange() != null && SharedPreferencesUtil.instance().getFingerChange().contains(UserInfo.getHistoryPhoneNum(currentActivity));
            if (isfingerChange) {
                return true;
            }
            SecretKey key = null;
            Cipher cipher = null;
            try {
                HashMap<String, String> fingerKey = SharedPreferencesUtil.instance().getFingerKey();
                HashMap<String, String> fingerIV = SharedPreferencesUtil.instance().getFingerIV();
                Set<String> setFinger = SharedPreferencesUtil.instance().getFingerChange();
                boolean isReload = setFinger != null && setFinger.contains(UserInfo.getHistoryPhoneNum(currentActivity));
                // The keystore is loaded once per process; a new key is generated only when the
                // user has no saved fingerprint key.
                if (keyStore == null) {
                    if (isReload || fingerKey == null || StringUtils.isEmpty(fingerKey.get(UserInfo.getHistoryPhoneNum(currentActivity)))) {
                        initKey(true);
                    } else {
                        initKey(false);
                    }
                }
                // The key alias is the user's phone number, the same alias initKey generates
                // under.
                key = (SecretKey) keyStore.getKey(UserInfo.getHistoryPhoneNum(currentActivity), null);
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                // Initialising the cipher is only a probe: ENCRYPT mode for a new enrolment,
                // DECRYPT with the saved IV otherwise. Success means the key still works. A
                // missing IV entry throws a NullPointerException, which falls through the catch to
                // the final false.
                if (isReload || fingerKey == null || StringUtils.isEmpty(fingerKey.get(UserInfo.getHistoryPhoneNum(currentActivity)))) {
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                    return false;
                } else {
                    cipher.init(Cipher.DECRYPT_MODE, key,
                            new IvParameterSpec(android.util.Base64.decode(fingerIV.get(UserInfo.getHistoryPhoneNum(currentActivity)).getBytes(), android.util.Base64.DEFAULT)));
                    return false;
                }
            } catch (Exception e) {
                // Enrolled fingerprints changed: mark for re-enrolment and regenerate the key
                if (e instanceof KeyPermanentlyInvalidatedException && cipher != null && key != null) {
                    try {
                        BleHelper.BleLog("免验变更重新录入");
                        Set<String> setFinger = SharedPreferencesUtil.instance().getFingerChange();
                        setFinger = setFinger == null ? new HashSet<String>() : setFinger;
                        HashSet<String> mSet = new HashSet<>(setFinger);
                        mSet.add(UserInfo.getHistoryPhoneNum(currentActivity));
                        SharedPreferencesUtil.instance().setFingerChange(mSet);

                        // Generating again under the same alias replaces the invalidated key, and
                        // returning true sends the user to the PIN prompt.
                        initKey(true);
                        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(UserInfo.getHistoryPhoneNum(currentActivity), null));
                        return true;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Overload for callers that do not use Bluetooth control; it always takes the remote path.
     */
    public static synchronized void checkPin(Activity activity, final String type, final CallBackListenr listenr) {
        checkPin(activity, type, listenr, false);
    }

    public static synchronized void checkPin(final Activity activity, final String type, final CallBackListenr listenr, boolean isBlueControl) {
        // In virtual mode the caller gets success at once, and no state is changed.
        if (BaseApplication.isVirtual) {
            listenr.callBack(0);
            return;
        }

        PinUtil.mBusinessType = type;
        // The state is reset before any branch, because dialogs and callbacks opened below read
        // these statics later.
        status = 2;
        currentActivity = activity;
        isBlueVehicleControl = isBlueControl;

        // State -1 means the PIN is locked after six wrong entries; the lockout prompt reports the
        // current status to the listener.
        if (UserInfo.getPinState(activity) == -1) {
            showTis(activity, listenr);
            return;
        }

        // The local path applies only when the Bluetooth link is up and the caller asked for
        // Bluetooth control.
        if (BleHelper.isConnectSucc() && isBlueControl) {
            if (UserInfo.getPinState(activity) == 0) {
                // Without a network the state cannot be fetched again, so only a toast is shown
                // and the listener is not called.
                if (!NetUtil.isNetworkAvalible(activity)) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                } else {
                    againSendRequest(activity, type, listenr);
                }
            } else {
                if (ifHasPin(currentActivity)) {

                    // For example, 2 errors and 31 local uses skip the window checks: with a
                    // network the remote PIN prompt opens, and without one showDissNetTips reports
                    // status 2.
                    if (UserInfo.getInputPinErrorCount(activity) < 6) {
                        if (UserInfo.getNativePinInputCount(activity) <= 30) {
                            if (ifNeedInputPinDissNet()) {
                                showInputPin(activity, 0, listenr);
                                return;
                            }

                            if (checkChange()) {
                                showInputPin(activity, 0, listenr);
                                return;
                            }

                            // The prompt is skipped: success is reported first, then one more
                            // local use is counted.
                            status = 0;
                            listenr.callBack(status);
                            int count = UserInfo.getNativePinInputCount(activity);
                            UserInfo.setNativiePinInputCount(activity,++count );
                        } else {
                            if (NetUtil.isNetworkAvalible(activity)) {
                                showInputPin(activity, 1, listenr);
                            } else {
                                showDissNetTips(activity, listenr);
                            }
                        }
                    } else {
                        showTis(activity, listenr);
                    }
                } else {
                    if (!NetUtil.isNetworkAvalible(activity)) {
                        WMToast.showWMToast("无网络，请检查网络连接");
                    } else {
                        // Status 3 tells the caller no PIN exists, before the prompt to set one
                        // appears.
                        status = 3;
                        listenr.callBack(status);
                        setSaftyPwd(currentActivity);
                    }
                }
            }

        } else {
            if (!NetUtil.isNetworkAvalible(activity)) {
                WMToast.showWMToast("无网络，请检查网络连接");
            } else {
                // A second network check that returns without calling the listener when it fails.
                if (!NetUtil.checkNetwork(activity)) {
                    return;
                }
                if (UserInfo.getPinState(activity) == 0) {
                    againSendRequest(activity, type, listenr);
                    return;
                }
                if (ifHasPin(currentActivity)) {
                    if (ifNeedInputPin()) {
                        showInputPin(activity, 1, listenr);
                        return;
                    }
                    if (checkChange()) {
                        showInputPin(activity, 0, listenr);
                        return;
                    }
                    // Clearing the local stamp makes ifNeedInputPinDissNet prompt once the remote
                    // window lapses, instead of trusting an older local check.
                    UserInfo.setNativiePinInputCount(activity, 0);
                    Constant.NATIVE_PIN_THIRTY_MINUTE = 0;
                    status = 0;
                    listenr.callBack(status);
                } else {
                    status = 3;
                    listenr.callBack(status);
                    setSaftyPwd(currentActivity);
                }
            }
        }
    }

    /**
     * Only drops the reference; an open dialog is not cancelled, so no cancel listener runs.
     */
    public static void setDialog() {
        if (pinInputDialog != null) {
            pinInputDialog = null;
        }
    }

    public static Dialog getDialog() {
        return pinInputDialog;
    }

    /**
     * Cancelling fires the dialog's cancel listener, which reports the current status.
     */
    public static void cancellPinInputDialog() {
        if (pinInputDialog != null) {
            pinInputDialog.cancel();
        }
    }

    public static void setSaftyPwd(final Activity activity) {
        // Dismisses any earlier prompt so only one is on screen.
        if (safetyPwdDialog != null) safetyPwdDialog.dismiss();
        safetyPwdDialog = new CommonAlertDialog(activity);
        safetyPwdDialog.builder();
        safetyPwdDialog.setCancelable(false);
        safetyPwdDialog.setTitle("提示");
        if (mBusinessType.equals("007")) {
            safetyPwdDialog.setMsg("设置安全码后，才可开通指纹");
        } else {
            safetyPwdDialog.setMsg(currentActivity.getResources().getString(R.string.dialog_common_tip));
        }
        safetyPwdDialog.setNegativeButton("以后再说", v -> safetyPwdDialog.dismiss());
        safetyPwdDialog.setPositiveButton("设置安全码",
                v -> SwitchActivityUtil.gotoPage(activity, SetSaftyNumberActivity.class));
        safetyPwdDialog.show();
    }


    /**
     * The confirm button always reports status 2, whatever the current status is.
     */
    public static void showDissNetTips(Activity activity, final CallBackListenr listener) {
        CommonAlertDialog alertDialog = new CommonAlertDialog(activity);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("无网状态下多次使用，请联网后再使用");
        alertDialog.setMsg("");
        alertDialog.setPositiveButton("我知道了", view -> listener.callBack(2));
        alertDialog.show();
    }

    /**
     * Asks the server for rebind data. Any entry of type "1", "2" or "3" opens the help dialog,
     * and otherwise ForgotSafetyPwdNext opens. An empty body, JSON that does not parse or a
     * non-zero code only hides the loader.
     */
    public static void whetherActivate(final Activity activity) {

        try {
            MySimpleDialog.showSimpleDialog(activity);
            HttpApis.getRebindVin(activity, "true", new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MySimpleDialog.cancelSimpleDialog();
                    HttpApiHelper.onFailedHandler(activity, responseBody, "", error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    if (responseBody == null) {
                        return;
                    }
                    String body = new String(responseBody);
                    LogUtils.d("PinUtil>whetherActivate()" + body);
                    JSONObject jsonObject = JSON.parseObject(body);
                    if (jsonObject == null) {
                        return;
                    }
                    int code = jsonObject.getIntValue("code");
                    if (0 != code) {
                        return;
                    }

                    boolean Activate = false;
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.size() != 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            if (null != jsonArray.getJSONObject(i).getString("type")) {
                                String type = jsonArray.getJSONObject(i).getString("type");
                                if (type.equals("1") || type.equals("2") || type.equals("3")) {
                                    Activate = true;
                                    // whetherActivateDialog cancels its previous dialog before
                                    // building a new one, so repeated calls here leave only the
                                    // last one showing.
                                    getIntoActivity(activity, 1);
                                }
                            }
                        }
                    }

                    if (Activate) {
                        getIntoActivity(activity, 1);
                    } else {
                        getIntoActivity(activity, 0);
                    }

                }

            });

        } catch (Exception e) {
            LogUtils.e("PinUtil>whetherActivate>ERROR:" + e.toString());
        }


    }

    /**
     * Type 0 opens the forgotten-PIN screen; any other value shows the help dialog.
     */
    private static void getIntoActivity(Activity activity, int type) {
        if (0 == type) {
            activity.startActivity(new Intent(activity, ForgotSafetyPwdNext.class));
        } else {
            whetherActivateDialog(activity);
        }

    }

    /**
     * Any exception while building the dialog is swallowed, so the user sees nothing.
     */
    private static void whetherActivateDialog(final Activity activity) {
        try {
            if (whetherAlertDialog != null) {
                whetherAlertDialog.cancelSecurity();
            }
            whetherAlertDialog = new WhetherAlertDialog(activity);
            whetherAlertDialog.builder();
            whetherAlertDialog.setCancelable(false);
            whetherAlertDialog.setTitle("400-000-0000");
            whetherAlertDialog.setMsg("未实名认证，忘记安全码功能不可用");
            whetherAlertDialog.setMsg2("请拨打客服电话");
            whetherAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            whetherAlertDialog.setPositiveButton("呼叫", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    callPhone(activity, "4000000000");
                }
            });
            whetherAlertDialog.show();


        } catch (Exception e) {
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it needs no call permission.
     */
    private static void callPhone(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void initCipher(Activity activity, int type, CallBackListenr listenr) {
        // The cast is outside the try, so an activity that is not a FragmentActivity throws
        // ClassCastException to the caller.
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        SecretKey key = null;
        Cipher cipher = null;
        try {
            HashMap<String, String> fingerKey = SharedPreferencesUtil.instance().getFingerKey();
            HashMap<String, String> fingerIV = SharedPreferencesUtil.instance().getFingerIV();
            Set<String> setFinger = SharedPreferencesUtil.instance().getFingerChange();
            key = (SecretKey) keyStore.getKey(UserInfo.getHistoryPhoneNum(currentActivity), null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            boolean isReload = setFinger != null && setFinger.contains(UserInfo.getHistoryPhoneNum(activity));
            // An empty or changed enrolment encrypts, so the fragment can store a new key and IV;
            // isReload tells the fragment the fingerprint is being entered again.
            if (isReload || fingerKey == null || StringUtils.isEmpty(fingerKey.get(UserInfo.getHistoryPhoneNum(currentActivity)))) {
                BleHelper.BleLog("变更重新录入");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                showFingerPrintDialog(fragmentActivity, cipher, type, listenr, isReload);
            } else {
                BleHelper.BleLog("验证指纹");
                cipher.init(Cipher.DECRYPT_MODE, key,
                        new IvParameterSpec(android.util.Base64.decode(fingerIV.get(UserInfo.getHistoryPhoneNum(activity)).getBytes(), android.util.Base64.DEFAULT)));
                showFingerPrintDialog(fragmentActivity, cipher, type, listenr);
            }
        } catch (Exception e) {
            // Key no longer usable: mark for re-enrolment and encrypt with a fresh key
            if (cipher != null && key != null) {
                BleHelper.BleLog("异常变更重新录入");
                Set<String> setFinger = SharedPreferencesUtil.instance().getFingerChange();
                setFinger = setFinger == null ? new HashSet<>() : setFinger;
                HashSet<String> mSet = new HashSet<>(setFinger);
                mSet.add(UserInfo.getHistoryPhoneNum(activity));
                SharedPreferencesUtil.instance().setFingerChange(mSet);

                initKey(true);
                try {
                    cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(UserInfo.getHistoryPhoneNum(currentActivity), null));
                    showFingerPrintDialog(fragmentActivity, cipher, type, listenr, true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    WMToast.showWMToast("指纹初始化异常");
                    BleHelper.BleLog("指纹初始化异常：" + (exception == null ? "" : exception.getMessage()));
                }
            } else {
                WMToast.showWMToast("指纹异常");
                BleHelper.BleLog("指纹异常 cipher:" + cipher + " key:" + key);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void initKey(boolean create) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!create) {
                return;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(UserInfo.getHistoryPhoneNum(currentActivity),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void showFingerPrintDialog(FragmentActivity fragmentActivity, Cipher cipher, int type, CallBackListenr listenr) {
        showFingerPrintDialog(fragmentActivity, cipher, type, listenr, false);
    }

    /**
     * Hands the cipher and the flow state to the fragment, which runs the fingerprint check and
     * reports to the listener.
     */
    private static void showFingerPrintDialog(FragmentActivity fragmentActivity, Cipher cipher, int type, CallBackListenr listenr, boolean isFingerChange) {
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        fragment.setCipher(cipher);
        fragment.setCallBackListenr(listenr);
        fragment.setType(type);
        fragment.setActivity(fragmentActivity);
        fragment.setBusinessType(mBusinessType);
        fragment.setFingerChange(isFingerChange);
        fragment.setBluControl(isBlueVehicleControl);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "fingerprint");
    }

    /**
     * Bottom sheet offering fingerprint setup after a PIN success. Back reports the status at
     * once. The confirm button needs a network; it opens the management screen and gives it the
     * listener and status to report later. The opt-out button adds the user's number to the set
     * that needShowTip checks, then reports.
     */
    public static void showFpTips(Activity activity, final String businessType, final CallBackListenr listenr) {
        try {
            if (fpTipsDialog != null) {
                fpTipsDialog.cancel();
            }
            fpTipsDialog = new Dialog(activity, R.style.dialog_style);
            dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_showfptips, null);
            backText = dialogView.findViewById(R.id.iv_topBack);
            Button know_tv = dialogView.findViewById(R.id.bt_iKonow);
            TextView not_tips_tv = dialogView.findViewById(R.id.not_tips_tv);
            backText.setOnClickListener(v -> {
                fpTipsDialog.cancel();
                listenr.callBack(status);
            });
            know_tv.setOnClickListener(v -> {
                if (!NetUtil.isNetworkAvalible(activity)) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                activity.startActivity(new Intent(activity, FingerprintManageActivity.class));
                FingerprintManageActivity.setCallBackListenr(listenr, status);
                fpTipsDialog.cancel();
            });
            not_tips_tv.setOnClickListener(v -> {
                Set<String> sets = SharedPreferencesUtil.instance().getNotFingerprint();
                if (null == sets) {
                    sets = new HashSet<>();
                }
                HashSet<String> mSet = new HashSet<>(sets);
                mSet.add(UserInfo.getHistoryPhoneNum(activity));
                SharedPreferencesUtil.instance().setNotFingerprint(mSet);
                fpTipsDialog.cancel();
                listenr.callBack(status);
            });

            fpTipsDialog.setContentView(dialogView);
            fpTipsDialog.setCanceledOnTouchOutside(false);
            fpTipsDialog.setCancelable(false);
            fpTipsDialog.show();
            Window dialogWindow = fpTipsDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on API M and above, when the user has no stored fingerprint, has not opted out and
     * the device has fingerprint hardware.
     */
    private static boolean needShowTip(Activity activity) {
        Set<String> sets = SharedPreferencesUtil.instance().getNotFingerprint();
        boolean contail = (sets != null) && sets.contains(UserInfo.getHistoryPhoneNum(BaseApplication.getContext()));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else if (hasFingerprint) {
            return false;
        } else if (contail) {
            return false;
        } else {
            KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            if (fingerprintManager == null) {
                return false;
            }
            boolean noSupport = !fingerprintManager.isHardwareDetected();
            if (noSupport) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static void showTis(final Activity activity, final CallBackListenr listenr) {
        // Reports before the prompt appears, so the caller has its result whatever the user picks;
        // the forgot button leads to whetherActivate.
        listenr.callBack(status);
        final CommonAlertDialog alertDialog = new CommonAlertDialog(activity);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle("提示");
        alertDialog.setMsg(activity.getResources().getString(R.string.dialog_six_error_tip));
        alertDialog.setNegativeButton("以后再说", v -> {
        });
        alertDialog.setPositiveButton("忘记安全码", v -> whetherActivate(activity));
        alertDialog.show();
    }

    /**
     * Same lockout prompt, with the message as its title, but no listener is notified.
     */
    public static void showTis(final Activity activity) {
        final CommonAlertDialog alertDialog = new CommonAlertDialog(activity);
        alertDialog.builder();
        alertDialog.setCancelable(false);
        alertDialog.setTitle(activity.getResources().getString(R.string.dialog_six_error_tip));
        alertDialog.setMsg("");
        alertDialog.setNegativeButton("以后再说", v -> {
        });
        alertDialog.setPositiveButton("忘记安全码", v -> whetherActivate(activity));
        alertDialog.show();
    }

    public static void showInputPin(Activity activity, final int type, final CallBackListenr listenr) {
        showInputPin(activity, type, listenr, false);
    }

    /**
     * isReload skips the fingerprint route and goes straight to the PIN dialog.
     */
    public static void showInputPin(Activity activity, final int type, final CallBackListenr listenr, boolean isReload) {
        caclutCount = 0;
        boolean isFingerChange = false;
        hasFingerprint = SharedPreferencesUtil.instance().getFingerprint() != null && !StringUtils.isEmpty(SharedPreferencesUtil.instance().getFingerprint().get(UserInfo.getHistoryPhoneNum(activity)));
        boolean isPinChange = SharedPreferencesUtil.instance().getPinChange() != null && SharedPreferencesUtil.instance().getPinChange().contains(UserInfo.getHistoryPhoneNum(activity));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            // The fingerprint route needs a stored fingerprint for this user, fingerprint
            // hardware, and no pending return from the fingerprint screen.
            boolean isShowFPDialog = !isComeFp && hasFingerprint && fingerprintManager.isHardwareDetected();
            if (isShowFPDialog) {
                // When the device lock is off or no fingers are enrolled, the stored fingerprint
                // data is cleared and the PIN dialog is used instead.
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                    SharedPreferencesUtil.instance().clearFPInfo(currentActivity);
                    isShowFPDialog = false;
                } else {
                    // A pending PIN change locks fingerprint use until a PIN success;
                    // isFingerChange shows a notice over the dialog.
                    if (isPinChange) {
                        isFingerChange = true;
                        isShowFPDialog = false;
                    } else {
                        if (!isReload) {
                            HashMap<String, String> fingerKey = SharedPreferencesUtil.instance().getFingerKey();
                            boolean finger = fingerKey == null || StringUtils.isEmpty(fingerKey.get(UserInfo.getHistoryPhoneNum(currentActivity)));
                            BleHelper.BleLog("是否已经录入过指纹 isReload：" + finger);
                            // A new key is generated only when the user has no saved fingerprint
                            // key; otherwise the keystore is only loaded.
                            initKey(finger);
                        } else {
                            isShowFPDialog = false;
                        }
                    }
                }
            }

            // The fingerprint fragment takes over, and no PIN dialog is built.
            if (isShowFPDialog) {
                initCipher(activity, type, listenr);
                return;
            }
        }

        caclutCount = 0;
        try {
            if (pinInputDialog != null) {
                pinInputDialog.cancel();
            }
            pinInputDialog = new Dialog(activity, R.style.dialog_style);
            dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_input_pin, null);
            pinInputView = dialogView.findViewById(R.id.trader_pwd_set_pwd_edittext);
            forgotPwdText = dialogView.findViewById(R.id.tv_forgotPwd);
            keyboardView = dialogView.findViewById(R.id.keyboard_view);
            backText = dialogView.findViewById(R.id.iv_topBack);
            keyboardContainer = dialogView.findViewById(R.id.ll_p);
            contentLayout = dialogView.findViewById(R.id.ll_One);
            animImage = dialogView.findViewById(R.id.ivGif);
            tipsText = dialogView.findViewById(R.id.tv_tips);
            // Setting status 2 before cancelling makes the cancel listener report a cancellation.
            backText.setOnClickListener(view -> {
                status = 2;
                pinInputDialog.cancel();
            });
            forgotPwdText.setOnClickListener(v -> {
                status = 2;
                pinInputDialog.cancel();
                whetherActivate(activity);
            });
            numKeyboardUtil = new NumKeyboardUtil(activity, keyboardView, pinInputView, keyboardContainer);
            // TYPE_NULL keeps the system keyboard away, so only the custom keypad enters digits.
            pinInputView.setInputType(InputType.TYPE_NULL);
            numKeyboardUtil.showKeyboard();
            pinInputDialog.setContentView(dialogView);
            pinInputDialog.setCanceledOnTouchOutside(false);
            pinInputDialog.setCancelable(false);
            // Every close path ends here: success through handlerSuccess, back, forgot, and the
            // lockout. A success with a pending tip shows the setup offer, which calls the
            // listener itself.
            pinInputDialog.setOnCancelListener(dialog -> {
                isComeFp = false;
                if (status == 0 && fpTipPending) {
                    fpTipPending = false;
                    showFpTips(activity, mBusinessType, listenr);
                } else {
                    listenr.callBack(status);
                }
            });
            pinInputDialog.show();

            // The notice is shown over the PIN dialog, which stays open beneath it.
            if (isFingerChange) {
                CommonAlertDialog alertDialog = new CommonAlertDialog(activity);
                alertDialog.builder();
                alertDialog.setTitle("提示");
                alertDialog.setMsg("安全码有变更，指纹验证暂时锁定，安全码验证成功后将重新启用");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("我知道了", view -> {
                });
                alertDialog.show();
            }

            Window dialogWindow = pinInputDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            pinInputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The sixth character starts a check after 500 ms; clearing the field after a
                    // failure fires this watcher with length 0, which starts no check.
                    if (editable.length() == 6) {
                        // 0: local check, 1: remote check
                        switch (type) {
                            case 0:
                                dissNetCheckPin(activity, editable.toString(), pinInputDialog, listenr);
                                break;
                            case 1:
                                NetCheckPin(activity, editable.toString(), pinInputView, pinInputDialog, listenr, false);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void startAnimal(Activity activity) {
        contentLayout.setVisibility(View.INVISIBLE);
        animImage.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText("正在校验");
        // The rotation animation is loaded once and reused by every later dialog.
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rote_anim);
            interpolator = new LinearInterpolator();
            rotateAnim.setInterpolator(interpolator);
        }
        animImage.startAnimation(rotateAnim);
    }

    public static void stoptAnimal(Activity activity) {
        animImage.clearAnimation();
    }

    /**
     * Zeroing all three stamps makes ifNeedInputPin and ifNeedInputPinDissNet both return true, so
     * the next checkPin prompts.
     */
    public static void resetPinNativeTime() {
        Constant.NATIVE_PIN_THIRTY_MINUTE = 0;
        Constant.REMOTE_PIN_SET_TIME = 0;
        Constant.RESET_PIN_START_TIME = 0;
    }

    /**
     * Receives the status codes described on the status field: 0, 1, 2 or 3.
     */
    public interface CallBackListenr {
        void callBack(int status);
    }
}
