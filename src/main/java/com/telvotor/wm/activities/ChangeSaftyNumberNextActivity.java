/*
 * Runs the confirmation step of changing the safety code. It receives the new code from the
 * previous screen as the "firstInput" extra and asks for it again on the same keypad layout. When
 * six typed digits match, it sends the code to the server. On success it resets the local pin
 * counters and timing constants and adds the current history phone number to a stored set. Then,
 * after 1.5 seconds, it finishes any code-change screens found in SwitchActivityUtil's activity
 * list. A mismatch clears the field for another try, and a server failure shows a toast.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.ForgotSafetyPwdNext;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

import java.util.HashSet;
import java.util.Set;

public class ChangeSaftyNumberNextActivity extends BaseActivity {
    @BindView(R.id.trader_pwd_set_pwd_edittext)
    PasswordInputView edtPwd;
    @BindView(R.id.tv_key_hint)
    TextView tv_key_hint;
    private Intent mIntent;
    private NumKeyboardUtil keyboardUtil;
    @BindView(R.id.ll_p)
    LinearLayout ll_p;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_forgotPwd)
    TextView tv_forgotPwd;
    /**
     * Holds the new code chosen on the previous screen, not the old code that was verified there.
     */
    private String firstInput;
    /**
     * Created during field initialization, on the thread that constructs the activity, and used
     * for the delayed cleanup after success.
     */
    Handler handler = new Handler();

    @Override
    public int innitLayout() {

        return R.layout.activity_change_pin_safty_number;
    }

    /**
     * The extra key must match the one read in innitData.
     */
    public static void lanuchActivity(Activity context, String firstInput) {
        Intent intent = new Intent(context, ChangeSaftyNumberNextActivity.class);
        intent.putExtra("firstInput", firstInput);
        context.startActivity(intent);
    }

    @Override
    public void innitData() {
        // The forgot-code link is hidden during confirmation.
        tv_forgotPwd.setVisibility(View.GONE);
        // If the extra is absent, firstInput is null and equals in goNext returns false, so every
        // entry counts as a mismatch.
        firstInput = getIntent().getStringExtra("firstInput");
        setTitle("修改安全码");
        tv_tips.setText("再次输入安全码");
        edtPwd.setInputType(InputType.TYPE_NULL);
        if (keyboardUtil == null) {
            keyboardUtil = new NumKeyboardUtil(this, this, edtPwd, ll_p);
        }
        keyboardUtil.showKeyboard();
        edtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // As on the first screen, only exactly six characters starts a comparison.
                if (s.length() == 6) {
                    goNext(s.toString());
                }
            }
        });
    }


    private void goNext(String secondInput) {
        // Example: 246810 chosen before and 246810 typed now leads to the server update, while
        // 246811 shows the mismatch toast and clears the field.
        if (secondInput.equals(firstInput)) {
            changeSsafetyNumber(secondInput);
        } else {
            WMToast.showWMToast("两次安全码输入不一致，请重新输入");
            edtPwd.getText().clear();
        }
    }

    /**
     * 修改安全码
     */
    private void changeSsafetyNumber(String setPin) {
        // The loading dialog is closed in both the success and failure callbacks.
        MySimpleDialog.showSimpleDialog2(getMyActivity());//显示加载框
        HttpApis.updatePinCode(this, setPin, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T[] data) {
                // A successful change zeroes the stored error counts and the timing values in
                // Constant.
                UserInfo.setNativiePinInputCount(getMyActivity(), 0);
                UserInfo.setInputPinErrorCount(getMyActivity(), 0);
                Constant.NATIVE_PIN_THIRTY_MINUTE = 0;
                Constant.REMOTE_PIN_SET_TIME = 0;
                Constant.RESET_PIN_START_TIME = 0;
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("修改成功");
                /**用户多账号修改记录**/
                Set<String> pinset = SharedPreferencesUtil.instance().getPinChange();
                if (pinset == null) {
                    // A missing stored set is treated as empty.
                    pinset = new HashSet<String>();
                }
                // Adds to a new copy instead of the returned set, then stores the copy. A phone
                // number already present is not added twice.
                Set<String> temp = new HashSet<>(pinset);
                String historyPhoneNum=UserInfo.getHistoryPhoneNum(ChangeSaftyNumberNextActivity.this);
                temp.add(historyPhoneNum);
                SharedPreferencesUtil.instance().setPinChange(temp);
                // After 1500 ms, finishes every activity in the list whose exact class (== is
                // used, so subclasses do not match) is either code-change screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < SwitchActivityUtil.getActivites().size(); i++) {
                            if (SwitchActivityUtil.getActivites().get(i).getClass() == ChangeSaftyNumberNextActivity.class ||
                                    SwitchActivityUtil.getActivites().get(i).getClass() == ChangeSaftyNumberActivity.class) {
                                SwitchActivityUtil.getActivites().get(i).finish();
                            }
                        }
                    }
                },1500);
            }

            @Override
            public <T> void onReqFailed(T[] data) {
                MySimpleDialog.cancelSimpleDialog();
                // On failure the user stays on this screen; the field is left as typed.
                WMToast.showWMToast("修改失败");
            }
        });
    }

    @OnClick({R.id.tv_forgotPwd, R.id.tv_topBack})
    public void onCliok(View view) {
        switch (view.getId()) {
            case R.id.tv_forgotPwd:
                // Opens ForgotSafetyPwdNext directly.
                mIntent = new Intent(getMyActivity(), ForgotSafetyPwdNext.class);
                startActivity(mIntent);
                break;
            case R.id.tv_topBack:
                finish();
                break;

        }
    }

}
