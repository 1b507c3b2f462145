/*
 * Lets the user delete their six-digit security PIN. A custom numeric keypad fills a password
 * field, and the sixth digit sends the PIN to the server for checking. A passed check leads
 * straight into the delete request, with one progress dialog kept open across both calls and
 * closed by whichever callback ends the flow. Failed checks record the failure count the server
 * reports. After a delete succeeds, stored fingerprint info is cleared and the screen finishes
 * with result code 1 after a short delay.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;

/**
 * 删除安全码
 */
public class DeleteSaftyNumber extends BaseActivity {


    @BindView(R.id.trader_pwd_set_pwd_edittext)
    PasswordInputView edtPwd;
    @BindView(R.id.ll_p)
    LinearLayout ll_p;

    /**
     * Created only on the first call to innitData and reused after that.
     */
    private NumKeyboardUtil keyboardUtil;

    private Intent mIntent;

    @Override
    public int innitLayout() {
        return R.layout.activity_delete_safty_number;
    }

    @Override
    public void innitData() {
        setTitle("删除安全码");
        // TYPE_NULL keeps the system soft keyboard from opening, so digits come only from the
        // NumKeyboardUtil keypad.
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
            public void afterTextChanged(final Editable editable) {
                // Fires when the field reaches exactly six characters. Each failure branch that
                // clears the field drops the length back to zero, so the next full entry fires
                // again.
                if (editable.length() == 6) {
                    goNext(editable.toString());
                }
            }
        });
    }




    //验证

    private void goNext(String pinCode) {
        // Nothing closes this dialog when verification passes; deletPinCode's callbacks close it.
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在校验");

        HttpApis.verifyPinCode(this,pinCode, "006", new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T[] values) {
                deletPinCode();
            }

            @Override
            public <T> void onReqFailed(T[] values) {
                MySimpleDialog.cancelSimpleDialog();
                // A failure body containing "failCount" is read as "name:count". For example,
                // "failCount:4" gives count 4 and the toast says 6 - 4 = 2 tries remain. At a
                // count of 6 the field is not cleared, and PinUtil.showTis takes over.
                String respStr = (String) values[0];
                if (respStr.contains("failCount")){
                    String[] newStr = respStr.split(":");
                    int count = Integer.parseInt(newStr[1]);
                    if (count != 6){
                        WMToast.showWMToast("安全码不正确，你还可以输入"+(6-count)+"次");
                        edtPwd.getText().clear();
                    }else {
                        PinUtil.showTis(getMyActivity());
                    }
                    // The count is saved in both branches, including the sixth failure.
                    UserInfo.setInputPinErrorCount(getMyActivity(), count);

                }else {
                    WMToast.showWMToast(respStr);
                    edtPwd.getText().clear();
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed finish runs
     * on that thread.
     */
    private Handler handler = new Handler();

    private void deletPinCode() {
        HttpApis.deletePinCode(this, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T[] values) {
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("删除成功");
                SharedPreferencesUtil.instance().clearFPInfo(DeleteSaftyNumber.this);
                // Waits 1500 ms so the success toast is visible before result code 1 is set and
                // the screen closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(1, null);
                        finish();
                    }
                }, 1500);
            }

            @Override
            public <T> void onReqFailed(T[] values) {
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("删除失败");
            }
        });
    }

    @OnClick({R.id.tv_forgotPwd,R.id.tv_topBack})
    public void onCliok(View view) {
        switch (view.getId()) {
            case R.id.tv_topBack:
                finish();
                break;
            case R.id.tv_forgotPwd:
                PinUtil.whetherActivate(getMyActivity());
                break;
        }
    }


}
