/*
 * Shows a fingerprint prompt that checks the current user's phone number against a stored
 * encrypted entry, then reports the outcome through a PinUtil callback. The caller supplies the
 * cipher, activity, type, business type, callback and flags through the setters before the dialog
 * is shown. onResume hands the cipher to FingerprintManager and onPause cancels the scan. A
 * success with no stored entry stores the cipher output and IV under the phone number; later
 * successes decrypt that entry and compare it. Business type "007" reports success at once, other
 * types ask the server through verifyPinFinger, and for them repeated failures or lockout fall
 * back to PinUtil.showInputPin.
 */
package com.telvotor.wm.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinSettingUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.OpenOrCloseDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Requires API 23 because FingerprintManager and its authenticate call only exist from that level;
 * the annotation only silences lint and does not guard callers.
 */
@TargetApi(23)
public class FingerprintDialogFragment extends DialogFragment {
    private LinearLayout lLayout_bg;//背景
    private TextView errorMsg;
    private Button btn_neg;//退出
    private ImageView img_line;
    private Button btn_pos;//密码输入
    /**
     * Counts failed attempts in this dialog: onAuthenticationFailed and rejected server checks
     * each add one, threeInputWrong closes the dialog once it reaches 3, and successes reset it to
     * 0.
     */
    private int num = 0;
    /**
     * When true, success leads to PIN entry instead of a server check, errors close the dialog
     * with a toast, and the exit confirmation and PIN button are skipped as for "007".
     */
    private boolean isFingerChange = false;
    private boolean isBluControl = false;

    private FingerprintManager fingerprintManager;


    /**
     * Must be set through setCipher before onResume, which wraps it in the CryptoObject for every
     * scan.
     */
    private Cipher mCipher;

    private CancellationSignal mCancellationSignal;
    /**
     * Set by stopListening so that the error callback following a cancel started here is not shown
     * as a failure.
     */
    private boolean isSelfCancelled;

    private PinUtil.CallBackListenr mCallBackListenr;

    /**
     * Passed unchanged to PinUtil.showInputPin on each fallback to PIN entry.
     */
    private int mType;

    private Display display;
    /**
     * Compared with "007" throughout, so it must be set before the dialog is shown; a null value
     * throws NullPointerException on the first equals call.
     */
    private String mBusinessType;

    /**
     * Host for PIN prompts, alert dialogs and most phone-number lookups; it comes from the caller
     * rather than getActivity().
     */
    private Activity mActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks FingerprintManager up by class, a form only available from API 23, matching the
        // class annotation.
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        setStyle(STYLE_NORMAL, R.style.common_alter_dialog);
        // Kept so onResume can size the dialog from the display width.
        display = getActivity().getWindowManager().getDefaultDisplay();
        Log.d("display===", "" + display.getWidth());
        // Back presses and outside touches do not close the dialog, so it only ends through the
        // buttons or the authentication callbacks.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        lLayout_bg = view.findViewById(R.id.lLayout_bg);
        errorMsg = view.findViewById(R.id.error_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // Exit stops the scan, and outside "007" and the fingerprint-change flow asks for
        // confirmation through showTips; for those two cases it closes without calling the
        // callback.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                stopListening();
                if (!mBusinessType.equals("007") && !isFingerChange) {
                    showTips();
                }
            }
        });
        // Switch to PIN entry: the scan is cancelled first so it ends before PinUtil takes over
        // with the same type and callback.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                stopListening();
                // PinUtil.isComeFp is set before every hand-off to showInputPin from this dialog
                // except the fingerprint-change re-enrolment.
                PinUtil.isComeFp = true;
                PinUtil.showInputPin(mActivity, mType, mCallBackListenr);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels the scan; onResume starts a new one with the same cipher.
        stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a fresh scan with a new CancellationSignal through startListening.
        startListening(mCipher);
        // The width is 72% of the display width, truncated: on a 1080-pixel display (int) (1080 *
        // 0.72) = (int) 777.6 = 777 pixels.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) ((display.getWidth()) * 0.72), LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Enrols the current phone number by storing the authenticated cipher's doFinal output and its
     * IV, Base64-encoded, in two maps under the same phone-number key. Missing maps are created
     * empty. If doFinal throws, the exception is only printed and nothing is stored, so the next
     * success tries to enrol again.
     */
    private void addFingerKey(Cipher cipher) {
        try {
            byte[] encodedBytes = cipher.doFinal(UserInfo.getHistoryPhoneNum(mActivity).getBytes());
            String entryPhone = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
            byte[] resultDecode = cipher.getIV();
            String encryptIV = Base64.encodeToString(resultDecode, Base64.DEFAULT);
            HashMap<String, String> saveFingerKey = SharedPreferencesUtil.instance().getFingerKey();
            if (saveFingerKey == null) {
                saveFingerKey = new HashMap<>();
            }
            saveFingerKey.put(UserInfo.getHistoryPhoneNum(mActivity), entryPhone);
            SharedPreferencesUtil.instance().setFingerKey(saveFingerKey);
            HashMap<String, String> saveFingerIV = SharedPreferencesUtil.instance().getFingerIV();
            if (saveFingerIV == null) {
                saveFingerIV = new HashMap<>();
            }
            saveFingerIV.put(UserInfo.getHistoryPhoneNum(mActivity), encryptIV);
            SharedPreferencesUtil.instance().setFingerIV(saveFingerIV);
            LogUtils.i("dev 录入:" + (SharedPreferencesUtil.instance().getFingerKey() + "\n" + SharedPreferencesUtil.instance().getFingerIV()));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks whether to leave: the positive button opens PIN entry with the same callback, and the
     * negative one reports result 2 if a callback was set.
     */
    private void showTips() {
        final CommonAlertDialog dialog = new CommonAlertDialog(mActivity);
        dialog.builder();
        dialog.setTitle("确认要退出吗？");
        dialog.setPositiveButton("输入密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinUtil.isComeFp = true;
                PinUtil.showInputPin(mActivity, mType, mCallBackListenr);
            }
        });
        dialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBackListenr != null) {
                    mCallBackListenr.callBack(2);
                }
            }
        });
        dialog.show();
    }


    /**
     * Starts one authenticate call bound to the given cipher; each call gets its own
     * CancellationSignal, and isSelfCancelled is cleared so errors from this scan are shown.
     */
    private void startListening(final Cipher cipher) {
        isSelfCancelled = false;
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                LogUtils.i("dev errString:" + errString);
                // Errors caused by stopListening are ignored; any other error updates the message,
                // using the fallback text when the framework gives an empty one.
                if (!isSelfCancelled) {
                    if (!StringUtils.isEmpty(errString.toString())) {
                        errorMsg.setText(errString);
                    } else {
                        errorMsg.setText("再试一次");
                    }
                    // For "007" and the fingerprint-change flow, any such error ends the dialog
                    // with the framework's text as a toast and no callback result.
                    if (mBusinessType.equals("007") || isFingerChange) {
                        dismiss();
                        WMToast.showWMToast(errString.toString());
                    } else {
                        // Only the lockout after too many attempts switches to PIN entry; any other
                        // error just shows its text.
                        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                            dismiss();
                            stopListening();
                            PinUtil.isComeFp = true;
                            WMToast.showWMToast("指纹验证失败，请使用安全码验证");
                            PinUtil.showInputPin(mActivity, mType, mCallBackListenr);
                        }
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help hints only update the message and do not count as a failure.
                if (!StringUtils.isEmpty(helpString.toString())) {
                    errorMsg.setText(helpString);
                }

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Ending the scan first sets mCancellationSignal to null, which threeInputWrong
                // uses as its sign that scanning may restart after a rejected server check.
                stopListening();
                // The cipher returned in the result is the one this scan authorised, and it is the
                // one used for doFinal below.
                Cipher temp = result.getCryptoObject().getCipher();
                HashMap<String, String> fingerKey = SharedPreferencesUtil.instance().getFingerKey();
                // No stored entry for the phone number means first use: the entry is enrolled and
                // control falls through to the success reporting below with no comparison.
                if (fingerKey == null || StringUtils.isEmpty(fingerKey.get(UserInfo.getHistoryPhoneNum(mActivity)))) {
                    addFingerKey(temp);
                } else {
                    // After a system fingerprint change the scan alone is not enough: the dialog
                    // closes, PIN entry opens with its own callback, and a notice is shown over
                    // it.
                    if (isFingerChange) {
                        dismiss();
                        PinUtil.showInputPin(mActivity, mType, new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int result) {
                                // Only PIN result 0 is acted on: the phone number leaves the
                                // fingerprint-change set, the entry is enrolled again with the
                                // scanned cipher, and success is reported; other results are
                                // dropped.
                                if (result == 0) {
                                    try {
                                        Set<String> stringSet = SharedPreferencesUtil.instance().getFingerChange();
                                        if (stringSet != null && stringSet.contains(UserInfo.getHistoryPhoneNum(mActivity))) {
                                            // The set is copied before removal so the one returned
                                            // by getFingerChange is not changed in place.
                                            Set<String> set = new HashSet<String>(stringSet);
                                            set.remove(UserInfo.getHistoryPhoneNum(mActivity));
                                            SharedPreferencesUtil.instance().setFingerChange(set);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    addFingerKey(temp);
                                    mCallBackListenr.callBack(0);
                                }
                            }
                        }, true);
                        final CommonAlertDialog dialog = new CommonAlertDialog(mActivity);
                        dialog.builder();
                        dialog.setTitle("提示");
                        dialog.setMsg("系统指纹已变更，指纹验证暂时锁定，安全码验证成功后将重新启用");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();
                        // Returning skips the success reporting below, because in this flow
                        // success comes only from the PIN callback.
                        return;
                    } else {
                        // A failed decrypt leaves userPhone empty. Only the phone number the entry
                        // was made from counts as a match.
                        byte[] temp1 = Base64.decode(fingerKey.get(UserInfo.getHistoryPhoneNum(mActivity)), Base64.DEFAULT);
                        String userPhone = "";
                        try {
                            userPhone = new String(temp.doFinal(temp1));
                        } catch (IllegalBlockSizeException e) {
                            e.printStackTrace();
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        }
                        LogUtils.i("dev 解密");
                        // Decryption failed or gave another value, so the entry is dropped and the
                        // next success enrols again. This scan fails as the third failure does.
                        if (!UserInfo.getHistoryPhoneNum(mActivity).equals(userPhone)) {
                            // The key map is read again and only this phone's entry is removed;
                            // the IV map is left as it is.
                            HashMap<String, String> saveFingerKey = SharedPreferencesUtil.instance().getFingerKey();
                            saveFingerKey.remove(UserInfo.getHistoryPhoneNum(mActivity));
                            SharedPreferencesUtil.instance().setFingerKey(saveFingerKey);
                            dismiss();
                            if (mBusinessType.equals("007")) {
                                WMToast.showWMToast("指纹验证失败");
                            } else {
                                PinUtil.isComeFp = true;
                                WMToast.showWMToast("指纹验证失败，请使用安全码验证");
                                PinUtil.showInputPin(mActivity, mType, mCallBackListenr);
                            }
                            return;
                        }
                    }
                }
                // Reached after enrolment or a matching decrypt. For "007", success is reported
                // straight away with no server check.
                if (mBusinessType.equals("007")) {
                    dismiss();
                    mCallBackListenr.callBack(0);
                } else {
                    // With BLE connected, success is reported locally at once and the server is
                    // still notified. hadAutoUnlock = true stops verifyPinFinger from calling back
                    // a second time. Without BLE, success waits for the server with the dialog
                    // still open, so a rejected check can be scanned again.
                    if (BleHelper.isConnectSucc()) {
                        dismiss();
                        // These are the same resets verifyPinFinger makes on a server success,
                        // applied now because the callback below reports success before the server
                        // answers.
                        PinUtil.status = 0;
                        UserInfo.setInputPinErrorCount(BaseApplication.getContext(), 0);
                        Constant.NATIVE_PIN_THIRTY_MINUTE = PinSettingUtil.getMillisecond();
                        Constant.REMOTE_PIN_SET_TIME = PinSettingUtil.getMillisecond();
                        Constant.RESET_PIN_START_TIME = PinSettingUtil.getMillisecond();
                        num = 0;
                        // The native PIN input count goes up by one here, for example from 2 to 3,
                        // and a server success in verifyPinFinger then sets it to 0.
                        int lockCount = UserInfo.getNativePinInputCount(getContext());
                        UserInfo.setNativiePinInputCount(getContext(), lockCount + 1);
                        mCallBackListenr.callBack(0);
                        verifyPinFinger(true);
                    } else {
                        verifyPinFinger(false);
                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected fingerprint counts as one of the three allowed failures.
                threeInputWrong();
            }

        }, null);
    }

    /**
     * Does nothing when no scan is running; otherwise it cancels the scan and marks the cancel as
     * self-made so onAuthenticationError stays quiet.
     */
    private void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }


    /**
     * Shows a retry message and, outside "007" and the fingerprint-change flow, reveals the PIN
     * button. On the third failure it closes; only non-"007" types fall back to PIN entry.
     * Before that, scanning that a rejected server check stopped starts again.
     */
    private void threeInputWrong() {
        errorMsg.setText("再试一次");
        // Each failure shows btn_pos and img_line, except for "007" and the fingerprint-change
        // flow.
        if (!mBusinessType.equals("007") && !isFingerChange) {
            img_line.setVisibility(View.VISIBLE);
            btn_pos.setVisibility(View.VISIBLE);
        }
        // Example: three failed scans give num 1, 2, 3, and the third closes the dialog; a failed
        // server check adds to the same count.
        num++;
        if (num >= 3) {
            dismiss();
            stopListening();
            if (mBusinessType.equals("007")) {
                WMToast.showWMToast("指纹验证失败");
            } else {
                PinUtil.isComeFp = true;
                WMToast.showWMToast("指纹验证失败，请使用安全码验证");
                PinUtil.showInputPin(mActivity, mType, mCallBackListenr);
            }
        } else if (mCancellationSignal == null && isResumed()) {
            // A rejected server check follows a scan that used the cipher up, so the cipher is set
            // up again to decrypt the entry that scan left, and scanning starts over.
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // AndroidKeyStore has to be loaded with a null parameter before getKey. The key
                // alias is the current phone number and the IV is taken from mCipher itself.
                keyStore.load(null);
                mCipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(UserInfo.getHistoryPhoneNum(mActivity), null), new IvParameterSpec(mCipher.getIV()));
                startListening(mCipher);
            } catch (Exception e) {
                // A failure here is only printed, which leaves the dialog open with no scan
                // running and num unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Call all of these setters before the dialog is shown. This class itself reports only 0 for
     * success and 2 for exit to the callback.
     */
    public void setCallBackListenr(PinUtil.CallBackListenr callBackListenr) {
        mCallBackListenr = callBackListenr;
    }

    public void setType(int type) {
        mType = type;
    }


    public void setBusinessType(String mBusinessType) {
        this.mBusinessType = mBusinessType;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }


    public void setCipher(Cipher mCipher) {
        this.mCipher = mCipher;
    }

    public void setFingerChange(boolean fingerChange) {
        isFingerChange = fingerChange;
    }

    public void setBluControl(boolean bluControl) {
        isBluControl = bluControl;
    }

    /**
     * Asks the server to confirm the fingerprint check by sending the uuid stored for the phone
     * number with the business type while a progress dialog shows. Code 0 completes the success;
     * an empty body, another code or a network failure counts as a failed attempt through
     * threeInputWrong.
     */
    private void verifyPinFinger(final boolean hadAutoUnlock) {
        MySimpleDialog.showSimpleDialog(getContext(), "正在验证");
        // If getFingerprint returns null, this get throws NullPointerException; a missing entry
        // sends a null uuid.
        String uuid = (String) SharedPreferencesUtil.instance().getFingerprint().get(UserInfo.getHistoryPhoneNum(getContext()));
        HttpApis.verifyPinFinger(getContext(), uuid, mBusinessType, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                // The body is decoded with the platform charset and parsed as JSON only when it is
                // non-empty.
                if (bytes != null && !StringUtils.isEmpty(new String(bytes))) {
                    JSONObject object = JSON.parseObject(new String(bytes));
                    if (object != null && object.getIntValue("code") == 0) {
                        // The answer may come after the screen saved its state.
                        dismissAllowingStateLoss();
                        OpenOrCloseDialog.showSimpleDialog(mActivity, "验证成功");
                        PinUtil.status = 0;
                        UserInfo.setNativiePinInputCount(BaseApplication.getContext(), 0);
                        UserInfo.setInputPinErrorCount(BaseApplication.getContext(), 0);
                        Constant.NATIVE_PIN_THIRTY_MINUTE = PinSettingUtil.getMillisecond();
                        Constant.REMOTE_PIN_SET_TIME = PinSettingUtil.getMillisecond();
                        Constant.RESET_PIN_START_TIME = PinSettingUtil.getMillisecond();
                        num = 0;
                        if (!hadAutoUnlock) {
                            mCallBackListenr.callBack(0);
                        }
                        return;
                    }
                }
                threeInputWrong();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The shared failure handler runs first, then the progress dialog closes and the
                // attempt counts as failed.
                HttpApiHelper.onFailedHandler(getActivity(), bytes, "", throwable);
                MySimpleDialog.cancelSimpleDialog();
                threeInputWrong();
            }
        });

    }


}
