/*
 * Shows the account and security screen: the bound mobile number, whether a PIN is set, and
 * whether fingerprint login is enabled. Its rows open the fingerprint, phone-binding and PIN
 * screens. PIN state is read from UserInfo, where 1 and -1 both count as set; when it reads 0 at
 * setup, the server is queried and the label is refreshed afterwards. Labels and the mobile number
 * are re-read on every resume. The fingerprint row appears only when AllViewShowStateUtil allows
 * it for the current vehicle and the device has fingerprint hardware.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;

public class AccountAndSafety extends BaseActivity {
    @BindView(R.id.setPinHint)
    TextView setPinHint;
    @BindView(R.id.setfingerprint)
    TextView setfingerprint;
    @BindView(R.id.txt_finger_tips)
    TextView txtFingerTips;
    @BindView(R.id.txt_finger_tips1)
    TextView txtFingerTips1;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.rl_fingerprint)
    RelativeLayout rlFingerPrint;

    private Intent intent;

    @Override
    public int innitLayout() {
        return R.layout.activity_account_safety;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("账号与安全");
        // Only a stored state of 0 triggers the server request; 1, -1 and any other value are used
        // as they stand.
        if (UserInfo.getPinState(getMyActivity()) == 0) {
            getPinState();
        }
        // A value of 2 permits the fingerprint row; any other value hides it together with both
        // tip texts.
        if (AllViewShowStateUtil.fingerControl(this, UserInfo.getCurrentVehicleVin()) == 2) {
            // FingerprintManager exists only from API 23, so older devices hide the row without
            // querying anything.
            if (Build.VERSION.SDK_INT < 23) {
                rlFingerPrint.setVisibility(View.GONE);
                txtFingerTips.setVisibility(View.GONE);
                txtFingerTips1.setVisibility(View.GONE);
            } else {
                FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
                KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                    rlFingerPrint.setVisibility(View.GONE);
                    txtFingerTips.setVisibility(View.GONE);
                    txtFingerTips1.setVisibility(View.GONE);
                } else {
                    // With no secure lock screen or no enrolled finger, the saved fingerprint data
                    // is cleared, yet the row is still shown.
                    if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                        SharedPreferencesUtil.instance().clearFPInfo(this);
                    }
                    rlFingerPrint.setVisibility(View.VISIBLE);
                    txtFingerTips.setVisibility(View.VISIBLE);
                    txtFingerTips1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rlFingerPrint.setVisibility(View.GONE);
            txtFingerTips.setVisibility(View.GONE);
            txtFingerTips1.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_fingerprint, R.id.rl_phoneReset, R.id.rl_safetyPwd})
    public void onClick(View view) {
        // When util.check() returns true, the click is dropped before any screen opens.
        if (util.check()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_fingerprint:
                intent = new Intent(getMyActivity(), FingerprintManageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_phoneReset:
                intent = new Intent(getMyActivity(), BindPhoneNumber.class);
                startActivity(intent);
                break;
            case R.id.rl_safetyPwd:
                // A set PIN (1 or -1) opens the PIN management screen; any other state opens the
                // screen for setting a new PIN.
                if (UserInfo.getPinState(getMyActivity()) == 1 || UserInfo.getPinState(getMyActivity()) == -1) {
                    intent = new Intent(getMyActivity(), SafetyPwd.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getMyActivity(), SetSaftyNumberActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the labels reflect changes made in the screens opened from here.
        getPinSetInfor();
        getFpStatus();
        JSONObject userInfoJson = UserInfo.getLoginInfo();
        if (userInfoJson != null) {
            tv_mobile.setText(userInfoJson.getString("mobile"));
        }
    }

    /**
     * 初始化绑定状态
     */
    private void getFpStatus() {
        // Counts as enabled only when the saved map exists and holds a non-empty entry for the
        // last used phone number; a different number on the same device shows "去开通".
        boolean isFp = SharedPreferencesUtil.instance().getFingerprint() != null && !StringUtils.isEmpty(SharedPreferencesUtil.instance().
                getFingerprint().get(UserInfo.getHistoryPhoneNum(this)));
        if (isFp) {
            setfingerprint.setText("已开通");
        } else {
            setfingerprint.setText("去开通");
        }
    }

    /**
     * 获取是否设置pin码
     */
    private void getPinSetInfor() {
        if (UserInfo.getPinState(getMyActivity()) == 1 || UserInfo.getPinState(getMyActivity()) == -1) {
            setPinHint.setText("已设置");
        } else {
            setPinHint.setText("未设置");
        }
    }

    /**
     * 从服务器拉取PIN码状态
     */
    private void getPinState() {
        // The loading dialog is dismissed on both success and failure; a failure leaves the labels
        // as they were.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.getPinCodeByAccountId(getMyActivity(), new MyHttpRequestCallback() {
            @Override
            public <T> void onReqFailed(T... t) {
                MySimpleDialog.cancelSimpleDialog();
            }

            @Override
            public <T> void onReqSuccess(T... t) {
                MySimpleDialog.cancelSimpleDialog();
                // On success, the local PIN error counters and the three timing constants are
                // reset to 0 before the label is re-read from UserInfo.
                UserInfo.setNativiePinInputCount(getMyActivity(), 0);
                UserInfo.setInputPinErrorCount(getMyActivity(), 0);
                Constant.NATIVE_PIN_THIRTY_MINUTE = 0;
                Constant.REMOTE_PIN_SET_TIME = 0;
                Constant.RESET_PIN_START_TIME = 0;
                getPinSetInfor();
            }

        });
    }
}
