/*
 * First step of choosing a six-digit security PIN. A custom numeric keyboard feeds a password
 * field, and a text watcher acts once six characters are present. PINs made of one repeated digit
 * are rejected with a delayed toast and a cleared field. Any other PIN goes to
 * SetSaftyNumberNextActivity for confirmation, together with the forgot-PIN flag read from the
 * intent. onResume clears the field, so returning from the confirm screen starts a fresh entry.
 */
package com.telvotor.wm.activities;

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
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

/**
 * 设置安全码 首次输入
 */
public class SetSaftyNumberActivity extends BaseActivity {

    @BindView(R.id.trader_pwd_set_pwd_edittext)
    PasswordInputView edtPwd;
    /**
     * Read from the "isForgotPinFrom" extra in innitData and passed unchanged to the confirm
     * screen.
     */
    boolean forgotPinFrom = false;
    private NumKeyboardUtil keyboardUtil;
    @BindView(R.id.tv_key_hint)
    TextView tv_key_hint;
    @BindView(R.id.ll_p)
    LinearLayout ll_p;
    @BindView(R.id.tv_tips)
    TextView tv_tips;

    @OnClick({R.id.tv_topBack})
    public void onCliok(View view) {
        switch (view.getId()) {
            case R.id.tv_topBack:
                finish();
                break;
        }
    }

    /**
     * Called by the text watcher with exactly six characters; either rejects a repeated-digit PIN
     * or opens the confirm screen.
     */
    private void goNext(String s) {
        if (isTheSameWord(s)) {
            // The toast and the clear run 500 ms later on the main looper, not inside the watcher
            // callback itself.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WMToast.showWMToast(getString(R.string.pin_is_simple));
                    edtPwd.getText().clear();
                }
            }, 500);
        } else {
            SetSaftyNumberNextActivity.lanuchActivity(getMyActivity(), s, forgotPinFrom);
        }
    }

    /**
     * 判断输入的6位密码是否是相同数字
     *
     * @return true if password are same,false if not
     */
    private boolean isTheSameWord(String str) {
        // Precondition: str has at least six characters, or indexing num[5] throws; the watcher
        // only calls with length 6.
        char[] num = new char[str.length()];
        for (int i = 0; i < str.length(); i++) {
            num[i] = str.charAt(i);
        }

        // Chains equality across all six positions: "111111" gives true, while "111112" fails at
        // num[4] == num[5] and gives false.
        return num[0] == num[1] && num[1] == num[2] && num[2] == num[3] && num[3] == num[4] && num[4] == num[5];
    }

    @Override
    public void innitData() {
        forgotPinFrom = getIntent().getBooleanExtra("isForgotPinFrom", false);
        setTitle("设置安全码");
        // TYPE_NULL keeps the system soft keyboard from opening, so input comes only from the
        // NumKeyboardUtil keyboard.
        edtPwd.setInputType(InputType.TYPE_NULL);
        // The keyboard helper is created once per activity instance and reused if innitData runs
        // again.
        if (null == keyboardUtil) {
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
                // Clearing the field fires this again with length 0, which is ignored.
                if (s.length() == 6) {
                    goNext(s.toString());
                }
            }
        });
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_set_pin_safty_number;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the confirm screen finishes.
        edtPwd.getText().clear();
    }
}
