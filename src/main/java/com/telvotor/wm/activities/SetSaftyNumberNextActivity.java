/*
 * Confirmation step of setting the security PIN. The first PIN and the forgot-PIN flag arrive as
 * intent extras set by lanuchActivity. The same custom keyboard and text watcher collect a second
 * six-digit entry. A match sends the PIN to the server through setPIN, and a mismatch clears the
 * field for another try. On success it resets local PIN counters and timers, records the phone
 * number in a stored set, and 500 ms later finishes every open instance of both PIN activities.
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

public class SetSaftyNumberNextActivity extends BaseActivity {

    @BindView(R.id.trader_pwd_set_pwd_edittext)
    PasswordInputView edtPwd;
    private NumKeyboardUtil keyboardUtil;
    @BindView(R.id.ll_p)
    LinearLayout ll_p;
    @BindView(R.id.tv_key_hint)
    TextView tv_key_hint;
    /**
     * The PIN from the first screen, read from the "firstInputePwd" extra; it is the value that
     * gets sent, not the retyped one.
     */
    private String firstInput;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    boolean forgotPinFrom = false;
    /**
     * Created with the activity, so delayed runnables post to the main thread.
     */
    private Handler handler = new Handler();

    @OnClick({R.id.tv_topBack})
    public void onCliok(View view) {
        switch (view.getId()) {
            case R.id.tv_topBack:
                finish();
                break;
        }
    }

    private void goNext(String s) {
        // firstInput must be non-null here, which holds when the activity is started through
        // lanuchActivity.
        if (firstInput.equals(s)) {
            //两次安全码输入一致
            setPIN();
        } else {
            // Toast: "the two security codes do not match, please re-enter".
            WMToast.showWMToast("两次安全码输入不一致，请重新输入");
            edtPwd.getText().clear();
        }
    }

    /**
     * The extra keys written here must match the ones innitData reads back.
     */
    public static void lanuchActivity(Activity activity, String pwd, boolean isFromForgotPin) {
        Intent intent = new Intent(activity, SetSaftyNumberNextActivity.class);
        intent.putExtra("firstInputePwd", pwd);
        intent.putExtra("isForgotPinFrom", isFromForgotPin);
        activity.startActivity(intent);
        // The transition animation is applied after the start call.
        SwitchActivityUtil.setActivitySwitchAnimal(activity);
    }

    /**
     * Shows a blocking dialog and submits firstInput with the forgot-PIN flag; both callbacks
     * cancel the dialog.
     */
    private void setPIN() {
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.setPinCode(getMyActivity(), firstInput, forgotPinFrom, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T[] t) {
                // Resets both stored PIN attempt counters and the three timing constants to 0
                // after a successful set.
                UserInfo.setNativiePinInputCount(getMyActivity(), 0);
                UserInfo.setInputPinErrorCount(getMyActivity(), 0);
                Constant.NATIVE_PIN_THIRTY_MINUTE = 0;
                Constant.REMOTE_PIN_SET_TIME = 0;
                Constant.RESET_PIN_START_TIME = 0;
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("设置成功");
                // Marks the PIN as set by storing state 1.
                UserInfo.setPinState(SetSaftyNumberNextActivity.this, 1);
                // A null stored set counts as empty; the phone number is added to a new copy, so
                // the set returned by getPinChange is not modified in place, and a repeat number
                // does not duplicate.
                Set<String> oldStrSet = SharedPreferencesUtil.instance().getPinChange();
                oldStrSet = oldStrSet == null ? new HashSet<>() : oldStrSet;
                Set<String> newStrSet = new HashSet<>(oldStrSet);
                newStrSet.add(UserInfo.getHistoryPhoneNum(SetSaftyNumberNextActivity.this));
                SharedPreferencesUtil.instance().setPinChange(newStrSet);
                // After 500 ms, walks the tracked activity list and finishes every
                // SetSaftyNumberNextActivity and SetSaftyNumberActivity, closing both PIN screens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < SwitchActivityUtil.getActivites().size(); i++) {
                            if (SwitchActivityUtil.getActivites().get(i).getClass() == SetSaftyNumberNextActivity.class || SwitchActivityUtil.getActivites().get(i).getClass() == SetSaftyNumberActivity.class) {
                                SwitchActivityUtil.getActivites().get(i).finish();
                            }
                        }
                    }
                }, 500);
            }

            @Override
            public <T> void onReqFailed(T[] data) {
                // On failure the confirm field is cleared for re-entry. data[0] must be a String,
                // or the cast throws.
                edtPwd.getText().clear();
                // The server message is shown as a toast.
                String msg = (String) data[0];
                WMToast.showWMToast(msg);
                MySimpleDialog.cancelSimpleDialog();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1500);

            }
        });
    }


    @Override
    public void innitData() {
        // Fills the fields from the intent before the keyboard and the watcher are set up.
        forgotPinFrom = getIntent().getBooleanExtra("isForgotPinFrom", false);
        setTitle("设置安全码");
        // Sets the prompt to "enter the security code again", since both screens share one layout.
        tv_tips.setText("再次输入安全码");
        firstInput = getIntent().getStringExtra("firstInputePwd");
        // TYPE_NULL blocks the system keyboard, leaving only the custom one.
        edtPwd.setInputType(InputType.TYPE_NULL);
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
                // Acts only when the length is exactly 6; the clear on a mismatch fires again with
                // length 0, which is ignored.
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
}
