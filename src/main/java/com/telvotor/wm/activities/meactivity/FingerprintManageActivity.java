/*
 * Lets the signed-in account turn fingerprint use on or off, with all stored data keyed by
 * UserInfo.getHistoryPhoneNum. showView reads that phone's entry in the fingerprint map of
 * SharedPreferencesUtil to pick the screen state. The main button then takes one of two paths.
 * Closing asks for confirmation and a PIN check before it clears the data. Enabling checks device
 * support, makes an Android Keystore AES key, prepares a Cipher and shows
 * FingerprintDialogFragment; its callback leads to PIN entry and then to applyPinFinger, which
 * stores the server's value under the phone number. Other code hands in a static listener and
 * status through setCallBackListenr, and onDestroy fires them once.
 */
package com.telvotor.wm.activities.meactivity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.FingerprintDialogFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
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

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 指纹开通与关闭管理
 */
public class FingerprintManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by initKey and read by initCipher, so initKey must run first on the enabling path.
     */
    private KeyStore keyStore;

    private static final String DEFAULT_KEY_NAME = "default_key";

    @BindView(R.id.fp_close_tv)
    TextView fp_close_tv;

    @BindView(R.id.fp_tv)
    TextView fp_tv;

    @BindView(R.id.bt_iKonow)
    Button bt_iKonow;
    @BindView(R.id.fp_ll)
    LinearLayout fp_ll;
    @BindView(R.id.fp_rule_tv)
    TextView fp_rule_tv;
    private Intent intent;

    /**
     * True when the current phone number has a non-empty stored fingerprint value. It is
     * recomputed in showView and again on each button click, not trusted between them.
     */
    private boolean hasBind = false;

    /**
     * Result code and listener supplied through setCallBackListenr. onDestroy passes status to the
     * listener once and then clears both, so a later instance starts with status 0 and no
     * listener.
     */
    private static int status = 0;
    private static PinUtil.CallBackListenr callBackListenr;
    /**
     * True from innitData until onDestroy, marking that this screen is open. It is static so that
     * other classes can read it.
     */
    public static boolean isComeFpManager = false;

    @Override
    public int innitLayout() {
        return R.layout.activity_openorclosefingerprint;
    }

    @Override
    public void innitData() {
        isComeFpManager = true;
        bt_iKonow.setOnClickListener(this);
        fp_rule_tv.setOnClickListener(this);
        setBack();
        setTitle("指纹");
        showView();
    }

    /**
     * 根据本地数据 是否有 指纹标识 设置ui
     */
    private void showView() {
        // True only when the map exists and holds a non-empty value for the current phone number;
        // a map without that key counts as not enabled.
        hasBind = SharedPreferencesUtil.instance().getFingerprint() != null
                && !StringUtils.isEmpty(SharedPreferencesUtil.instance().getFingerprint().get(UserInfo.getHistoryPhoneNum(this)));
        // When enabled, the close hint is shown and the main button becomes the close action;
        // fp_ll is hidden with INVISIBLE, so it keeps its layout space.
        if (hasBind) {
            fp_tv.setText("指纹已开通");
            fp_close_tv.setVisibility(View.VISIBLE);
            bt_iKonow.setText("关闭指纹");
            fp_ll.setVisibility(View.INVISIBLE);
        } else {
            fp_tv.setText("开通指纹，让控车更便捷");
            fp_close_tv.setVisibility(View.GONE);
            bt_iKonow.setText("同意协议并开通");
            fp_ll.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        if (util.check()) return;
        switch (view.getId()) {
            case R.id.bt_iKonow:
                // Re-reads the stored state because it may have changed since showView. The checks
                // below compare it with the button label, so a label that no longer matches the
                // data only shows a toast, rather than enabling twice or closing something already
                // closed.
                hasBind = SharedPreferencesUtil.instance().getFingerprint() != null
                        && !StringUtils.isEmpty(SharedPreferencesUtil.instance().getFingerprint().get(UserInfo.getHistoryPhoneNum(this)));
                //开通 如果 已经开通过  不可重复开通
                if (hasBind && bt_iKonow.getText().equals("同意协议并开通")) {
                    WMToast.showWMToast("您已开通指纹功能");
                    return;
                } else if (!hasBind && bt_iKonow.getText().equals("关闭指纹")) {
                    WMToast.showWMToast("您已关闭指纹功能");
                    return;
                }
                //已开通 就触发 关闭
                if (hasBind) {
                    // Closing path. Any earlier dialog is dismissed before a new one replaces the
                    // field, so only one confirmation is shown at a time.
                    if (commonAlertDialog != null) {
                        commonAlertDialog.dismiss();
                    }
                    commonAlertDialog = new CommonAlertDialog(FingerprintManageActivity.this);
                    commonAlertDialog.builder();
                    commonAlertDialog.setTitle("你确定要关闭指纹吗？");
                    commonAlertDialog.setCancelable(false);
                    commonAlertDialog.setPositiveButton("确定", v -> {
                        // On confirm, the PIN timer is reset and PinUtil.isComeFp is set before
                        // checkPin. Only status 0 clears the stored fingerprint data, shows the
                        // result dialog and finishes the screen one second later; any other status
                        // leaves everything as it is.
                        PinUtil.resetPinNativeTime();
                        PinUtil.isComeFp = true;
                        PinUtil.checkPin(FingerprintManageActivity.this, "007", new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int status) {
                                if (status == 0) {
                                    SharedPreferencesUtil.instance().clearFPInfo(FingerprintManageActivity.this);
                                    OpenOrCloseDialog.showSimpleDialog(FingerprintManageActivity.this, "关闭成功");
                                    new Handler().postDelayed(() -> finish(), 1000);
                                }
                            }
                        });
                    });

                    commonAlertDialog.setNegativeButton("取消", v -> {

                    });
                    commonAlertDialog.show();

                } else {

                    // Enabling path. It stops here when the device cannot use fingerprints, after
                    // supportFingerprint has shown a toast or the settings prompt.
                    if (!supportFingerprint())
                        return;
                    // Without a PIN, checkPin is called with an empty callback and the method
                    // returns. Enrolment therefore does not start in this click and needs another
                    // tap.
                    if (!PinUtil.ifHasPin(this)) {
                        PinUtil.checkPin(FingerprintManageActivity.this, "007", new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int status) {

                            }
                        });
                        return;
                    }

                    // initKey must come before initCipher because it fills keyStore, and type 0 is
                    // passed unchanged to the dialog. The lambda becomes the fragment's listener
                    // and ignores its status argument. It sets the business type and opens PIN
                    // entry; PIN status 0 calls applyPinFinger, and any other status clears the
                    // stored fingerprint data.
                    initKey();
                    initCipher(0, status -> {
                        //指纹验证后输入安全码申请指纹  返回数据 设置sp
                        PinUtil.mBusinessType = "007";

                        PinUtil.showInputPin(FingerprintManageActivity.this, 1, new PinUtil.CallBackListenr() {
                            @Override
                            public void callBack(int status) {
                                if (status == 0) {
                                    applyPinFinger();
                                } else {
                                    SharedPreferencesUtil.instance().clearFPInfo(FingerprintManageActivity.this);
                                }
                            }
                        });

                    });


                }
                break;

            case R.id.fp_rule_tv:
                // Opens EnchiridionActivity with a fixed agreement page address and title in the
                // extras.
                Intent intent = new Intent();
                intent.setClass(this, EnchiridionActivity.class);
                intent.putExtra("url", "https://h5.vendor.example/content/ZWXY/index.html");
                intent.putExtra("title", "智行助手指纹车控服务协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 申请指纹  返回指纹码
     */
    private void applyPinFinger() {
        // Shows a progress dialog, which both callbacks cancel first.
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.applyPinFinger(this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("系统异常，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                // Success needs all of the following: a non-null, non-empty body that parses as
                // JSON, code 0, and a non-empty data string. Every other path, including a parse
                // error caught below, falls through to the error toast at the end.
                if (bytes != null) {
                    String str = new String(bytes);
                    if (!StringUtils.isEmpty(str)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSON.parseObject(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {
                            String value = jsonObject.getString("data");
                            if (!StringUtils.isEmpty(value)) {
                                // Reuses the stored map or starts a new one, then writes the value
                                // under the current phone number, replacing any older entry.
                                HashMap<String, String> fpPoint = SharedPreferencesUtil.instance().getFingerprint();
                                if (fpPoint == null) {
                                    fpPoint = new HashMap<>();
                                }
                                fpPoint.put(UserInfo.getHistoryPhoneNum(FingerprintManageActivity.this), value);
                                SharedPreferencesUtil.instance().setFingerprint(fpPoint);
                                try {
                                    // Copying into a new HashSet before removing leaves the set
                                    // returned by the preferences helper untouched. If that set is
                                    // null, the copy constructor throws and the catch skips this
                                    // step without failing the enrolment.
                                    Set<String> fpNotFpPoint = SharedPreferencesUtil.instance().getNotFingerprint();
                                    Set<String> datas = new HashSet<>(fpNotFpPoint);

                                    datas.remove(UserInfo.getHistoryPhoneNum(FingerprintManageActivity.this));
                                    SharedPreferencesUtil.instance().setNotFingerprint(datas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                OpenOrCloseDialog.showSimpleDialog(FingerprintManageActivity.this, "开通成功");
                                // finish runs one second after the success dialog appears, and
                                // return skips the error toast below.
                                new Handler().postDelayed(() -> finish(), 1000);
                                return;
                            }
                        }
                    }
                }
                WMToast.showWMToast("系统异常，请重试");
            }
        });
    }

    /**
     * Returns true only on API 23 or later with fingerprint hardware, a secure lock screen and at
     * least one enrolled fingerprint. Each failing check shows its own message, and the last two
     * share the settings prompt from showTips.
     */
    public boolean supportFingerprint() {
        if (Build.VERSION.SDK_INT < 23) {
            WMToast.showWMToast("您的系统版本过低，不支持指纹功能");
            return false;
        } else {
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                WMToast.showWMToast("您的手机不支持指纹功能");
                return false;
            } else if (!keyguardManager.isKeyguardSecure()) {
                //还未设置锁屏
                showTips();
                return false;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                showTips();
                return false;
            } else {
                return true;
            }
        }

    }


    /**
     * Confirmation dialog for closing. It is kept in a field so that a new click can dismiss the
     * previous one.
     */
    private CommonAlertDialog commonAlertDialog;

    /**
     * Prompt whose positive button opens the system Settings screen; its cancel listener is empty.
     */
    private void showTips() {
        CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMsg("您的手机系统尚未添加指纹,请先去添加");
        dialog.setPositiveButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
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

    @TargetApi(Build.VERSION_CODES.M)
    private void initKey() {
        try {
            // load(null) is required before the Android Keystore can be read.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Key creation is skipped when the fingerKey map already holds a non-empty entry for
            // this phone number. This class only reads that map and never writes it.
            HashMap<String, String> keys = SharedPreferencesUtil.instance().getFingerKey();
            if (keys != null && !StringUtils.isEmpty(keys.get(UserInfo.getHistoryPhoneNum(this)))) {
                // 已有key时不重复创建
                return;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key alias is the phone number, which matches the lookup in initCipher.
            // setUserAuthenticationRequired(true) means the key can be used only after the user
            // authenticates.
            keyGenerator.init(new KeyGenParameterSpec.Builder(UserInfo.getHistoryPhoneNum(this),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
            WMToast.showWMToast("系统异常，请重试");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCipher(int type, PinUtil.CallBackListenr callBackListenr) {
        try {
            // Picks the cipher mode from stored state. With a non-empty fingerKey entry for this
            // phone, it decrypts using the Base64 IV saved under the same phone in the fingerIV
            // map. Otherwise it encrypts and lets the cipher create a fresh IV. Any exception
            // shows a toast, and no dialog appears.
            HashMap<String, String> fps = SharedPreferencesUtil.instance().getFingerKey();
            HashMap<String, String> fpsIV = SharedPreferencesUtil.instance().getFingerIV();
            // 按当前账号别名取出key
            SecretKey key = (SecretKey) keyStore.getKey(UserInfo.getHistoryPhoneNum(this), null);
            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (fps != null && !StringUtils.isEmpty(fps.get(UserInfo.getHistoryPhoneNum(this)))) {
                LogUtils.i(  "dev initCipher: 验证指纹:" +fpsIV.get(UserInfo.getHistoryPhoneNum(this)));

                byte[] bytes = Base64.decode(fpsIV.get(UserInfo.getHistoryPhoneNum(this)), Base64.DEFAULT);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes));
            } else {
                LogUtils.i(  "dev initCipher: 重新注册");
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            showFingerPrintDialog(cipher, type, callBackListenr);
        } catch (Exception e) {
            e.printStackTrace();
            WMToast.showWMToast("系统异常，请重试");
        }
    }

    /**
     * 弹出指纹验证弹窗
     */

    private void showFingerPrintDialog(Cipher cipher, int type, PinUtil.CallBackListenr callBackListenr) {
        // Hands the fragment the cipher, the listener, the type, this activity and the same
        // business type used for PIN checks, then shows it under the tag fingerprint.
        FingerprintDialogFragment fingerPrintDialog = new FingerprintDialogFragment();
        fingerPrintDialog.setCipher(cipher);
        fingerPrintDialog.setCallBackListenr(callBackListenr);
        fingerPrintDialog.setType(type);
        fingerPrintDialog.setActivity(FingerprintManageActivity.this);
        fingerPrintDialog.setBusinessType("007");
        fingerPrintDialog.show(getSupportFragmentManager(), "fingerprint");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Stores the listener and status in static fields that onDestroy consumes later. Calling this
     * again before then overwrites the previous pair, so only the last listener is notified.
     */
    public static void setCallBackListenr(PinUtil.CallBackListenr callBackListenr, int status) {
        FingerprintManageActivity.callBackListenr = callBackListenr;
        FingerprintManageActivity.status = status;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the open-screen flag, notifies the stored listener at most once and resets status
        // to 0 for the next instance.
        isComeFpManager = false;
        if (callBackListenr != null) {
            callBackListenr.callBack(status);
            callBackListenr = null;
        }
        status = 0;
    }
}
