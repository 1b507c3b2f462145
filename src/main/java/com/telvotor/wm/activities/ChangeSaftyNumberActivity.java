/*
 * Runs the first step of changing the six-digit safety code. The user types the current code on a
 * custom numeric keypad and the server verifies it. The same field is then reused to take the new
 * code, which is checked locally before it is handed to ChangeSaftyNumberNextActivity. A text
 * watcher calls goNext each time the field reaches six characters, and isVertifyPass decides which
 * of the two meanings those digits have. Only vertifyPinCode's success callback sets
 * isVertifyPass, and it also clears the field so the next six digits start a fresh entry.
 */
package com.telvotor.wm.activities;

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
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

public class ChangeSaftyNumberActivity extends BaseActivity {
    private boolean flag = false;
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
     * Stays false until the server accepts the current code. Within this class it is only ever set
     * to true, so once verified every later six-digit entry is treated as the new code.
     */
    private boolean isVertifyPass = false;
    /**
     * Holds the current code sent for verification. vertifyPinCode reads it for the request, and
     * goNext compares it later to refuse reusing the old code.
     */
    private String firstInput;
    private String secondInput;
    private String thirdInput;

    @Override
    public int innitLayout() {

        return R.layout.activity_change_pin_safty_number;
    }

    /**
     * Whether all six digits of the pin are the same
     *
     * @return isTheSame
     **/
    private boolean isTheSameWord(String pin) {
        // Copies the characters and compares positions 0 through 5, so the pin needs at least six
        // characters or indexing fails. For example "111111" gives true and "111121" gives false.
        char[] pins = new char[pin.length()];
        for (int i = 0; i < pin.length(); i++) {
            pins[i] = pin.charAt(i);
        }
        //1.1.1.1.1.1
        return pins[0] == pins[1] && pins[1] == pins[2] && pins[2] == pins[3] && pins[3] == pins[4] && pins[4] == pins[5];
    }

    @Override
    public void innitData() {
        setTitle("修改安全码");
        // The forgot-code link is visible only while the current code is entered; the verification
        // success callback hides it.
        tv_forgotPwd.setVisibility(View.VISIBLE);
        // TYPE_NULL stops the system soft keyboard from opening, so digits come only from
        // NumKeyboardUtil.
        edtPwd.setInputType(InputType.TYPE_NULL);
        // The keypad helper is built once and reused if innitData runs again on the same instance.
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
                // Only an exact length of six triggers a step. The clear() calls elsewhere bring
                // the length back to 0, which fires this watcher again but does nothing.
                if (s.length() == 6) {
                    goNext(s.toString());
                }
            }
        });
    }


    private void goNext(String inputPwd) {
        if (!isVertifyPass) {
            // Stored before the request because vertifyPinCode sends firstInput rather than a
            // parameter.
            firstInput = inputPwd;
            vertifyPinCode();
        } else {
            if (isTheSameWord(inputPwd)) {
                // The toast and the clear run 500 ms later on the main thread. Until then the
                // field keeps its six digits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WMToast.showWMToast(getString(R.string.pin_is_simple));
                        edtPwd.getText().clear();
                    }
                }, 500);
            } else {
                // Example: old code 123456 was verified and the new entry is 123456, so the
                // pin_is_orgin toast shows and the field is cleared.
                if (inputPwd.equals(firstInput)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WMToast.showWMToast(getString(R.string.pin_is_orgin));
                            edtPwd.getText().clear();

                        }
                    }, 500);
                } else {
                    // The new code travels as an intent extra. This screen then finishes, so going
                    // back from the next screen does not return here.
                    ChangeSaftyNumberNextActivity.lanuchActivity(getMyActivity(), inputPwd);
                    finish();
                }
            }
        }
    }


    private void vertifyPinCode() {
        // The progress dialog is cancelled in both callbacks below.
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在校验");
        HttpApis.verifyPinCode(this, firstInput, "005", new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T[] data) {
                MySimpleDialog.cancelSimpleDialog();
                isVertifyPass = true;
                // The tip text and the clear switch the same field to collecting the new code.
                tv_tips.setText("请输入新的安全码");
                edtPwd.getText().clear();
                tv_forgotPwd.setVisibility(View.GONE);
            }

            @Override
            public <T> void onReqFailed(T[] data) {
                MySimpleDialog.cancelSimpleDialog();
                edtPwd.getText().clear();
                // The failure payload's first element is cast to String. If it contains
                // "failCount", the part after the first colon must parse as an integer. For
                // example "failCount:2" gives errorCount 2, and the toast reports 6 - 2 = 4 tries
                // left.
                String msg = (String) data[0];
                if (msg.contains("failCount")) {
                    int errorCount = Integer.parseInt(msg.split(":")[1]);
                    // At exactly six failures PinUtil.showTis takes over instead of the
                    // remaining-tries toast.
                    if (errorCount != 6) {
                        WMToast.showWMToast("安全码不正确，你还可以输入" + (6 - errorCount) + "次");
                        edtPwd.getText().clear();
                    } else {
                        PinUtil.showTis(getMyActivity());
                    }
                    // The count is saved in both branches, including the sixth failure.
                    UserInfo.setInputPinErrorCount(getMyActivity(), errorCount);
                } else {
                    // Any other failure shows the server message as it is.
                    WMToast.showWMToast(msg);
                }
            }
        });
    }

    /**
     * One handler serves both views, and the binding class routes their clicks here by id.
     */
    @OnClick({R.id.tv_forgotPwd, R.id.tv_topBack})
    public void onCliok(View view) {
        switch (view.getId()) {
            case R.id.tv_forgotPwd:
                PinUtil.whetherActivate(getMyActivity());
                break;

            case R.id.tv_topBack:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the field on every resume, including the first. isVertifyPass is not reset, so
        // returning here keeps whichever step was reached.
        edtPwd.getText().clear();
    }

}
