/*
 * Second step of the number change: takes the new number from the phone_number extra, requests an
 * SMS code for it as soon as the screen opens, and submits the number and code to the server.
 * After each successful send, a 60-second MyCountDownTimer keeps the resend button disabled and
 * shows the remaining seconds. On a successful update, the stored login info gets the new mobile,
 * the number is saved to history, and BindPhoneNumberSuccessfull starts. phone is shared state:
 * innitData sets it, getSmsCode re-reads it from the field, and updatePhoneNumber sends it.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ResetPhoneNumberNext extends BaseActivity {


    /**
     * Bound to the submit button id, despite the field name.
     */
    @BindView(R.id.bt_submit)
    Button bt_next;

    @BindView(R.id.et_phone)
    TextView et_phone;

    @BindView(R.id.et_vcode)
    EditText et_vcode;

    @BindView(R.id.bt_getSmsCode)
    Button bt_getSmsCode;

    @BindView(R.id.iv_btClear)
    ImageView iv_clear;
    /**
     * Set only after a successful update that found stored login info.
     */
    Intent successIntent;

    private MyCountDownTimer myCountDownTimer;
    private String phone;
    private String vcode;

    @Override
    public int innitLayout() {
        return R.layout.activity_reset_phone_number_next;
    }
    @Override
    public void innitData() {
        setBack();
        setTitle("填写验证码");
        phone = getIntent().getStringExtra("phone_number");
        et_phone.setText(phone);
        et_vcode.requestFocus();
        // Created once here and started by each successful send: 60000 ms in total with a tick
        // every 1000 ms.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        et_vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // switchButtonBackGround enables for any non-blank text, but the length check
                // below runs after it and sets the final state. So only exactly 6 characters leave
                // submit enabled; for example, 5 digits end disabled.
                switchButtonBackGround();

                // The clear icon is visible only while there is text to clear.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }

                if (s.length() == 6) {
                    bt_next.setEnabled(true);
                    bt_next.setBackgroundResource(R.drawable.shape_oval_bt2);
                } else {
                    bt_next.setEnabled(false);
                    bt_next.setBackgroundResource(R.drawable.shape_oval_bt);
                }
                ReadyUtil.setCommonButtonTextColor(getMyActivity(),bt_next);
            }
        });
        // The first code is requested right away, without a click, for the number shown in
        // et_phone.
        getSmsCode();//获取验证码
    }

    @OnClick({
            R.id.bt_getSmsCode,
            R.id.bt_submit,
            R.id.iv_btClear
    })
    public void onClick(View view) {
        // Clicks that ClickUtil.isFastDoubleClick(1500) reports as too fast are logged and ignored
        // for all three bound views.
        if(ClickUtil.isFastDoubleClick(1500)){
            LogUtils.d("--ResetPhoneNumberNext your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.bt_getSmsCode://获取验证码
                getSmsCode();
                break;
            case R.id.bt_submit:
                updatePhoneNumber();
                break;
            case R.id.iv_btClear:
                // Clearing fires the text watcher, which hides the clear icon and disables submit.
                et_vcode.getText().clear();
                break;
            default:
                break;
        }

    }

    /**
     * 设置下一步按钮状态
     */
    private void switchButtonBackGround() {
        // Trims before measuring, so whitespace-only input counts as empty.
        if (et_vcode.getText().toString().trim().length() > 0 ) {
            bt_next.setEnabled(true);
            bt_next.setBackgroundResource(R.drawable.shape_oval_bt2);
        } else {
            bt_next.setEnabled(false);
            bt_next.setBackgroundResource(R.drawable.shape_oval_bt);
        }
        ReadyUtil.setCommonButtonTextColor(getMyActivity(),bt_next);
    }
    private void getSmsCode() {

        // Re-reads the number from the displayed field, so phone holds the trimmed shown text.
        phone = et_phone.getText().toString().trim();
        HttpApis.sendMobileVcodeAction(this, phone, "MMP",new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                LogUtils.d("------------>complete:" + System.currentTimeMillis());


                String content = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(content);

                LogUtils.e("验证码1:" + jsonObject.toJSONString());

                // The countdown and the disabled resend button start only on code 0. Other codes
                // go to the shared token error handler and leave the button as it was.
                if (jsonObject.getIntValue("code") == 0) {
                    myCountDownTimer.start();
                    bt_getSmsCode.setEnabled(false);
                    WMToast.showWMToast("验证码已发送，请查收");
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // A network failure only shows a toast and logs the error, and the resend button
                // keeps its current state.
                WMToast.showWMToast("获取验证码失败，请稍后再试！");
                LogUtils.e("验证码:" + error);


            }

        });
    }

    /**
     * Inner class, so it updates the activity's resend button directly on each tick and at the
     * end.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {   //计时结束时调用
            // At the end, the button is re-enabled with the enabled text colour so the user can
            // request a new code.
            bt_getSmsCode.setText("重新获取");
            bt_getSmsCode.setEnabled(true);
            bt_getSmsCode.setTextColor(getResources().getColor(R.color.login_btn_enable_textColor));
        }
        @Override  //计时过程显示
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 42300 ms left, the button shows 42s.
            long seconds = millisUntilFinished / 1000;
            bt_getSmsCode.setText(seconds + "s");
            bt_getSmsCode.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updatePhoneNumber(){
        vcode = et_vcode.getText().toString().trim();
        // Empty input after trimming stops here with a toast, and no request is sent.
        if(TextUtils.isEmpty(vcode)){
            WMToast.showWMToast("请输入验证码");
            return;
        }
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.updateMobile(ResetPhoneNumberNext.this, phone,vcode, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String content = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(content);
                LogUtils.i("updatePhoneNumber=" + jsonObject);
                // Success needs both code 0 and a true data value.
                if (jsonObject.getIntValue("code") == 0 && jsonObject.getBoolean("data")) {
                    SharedPreferencesUtil.instance().setUpdateResource(0);
                    JSONObject loginInfo =  UserInfo.getLoginInfo();
                    // Without stored login info, nothing is saved locally and no screen opens,
                    // even though the server accepted the change.
                    if (loginInfo != null) {
                        // The new mobile is written into the login info object and then persisted
                        // through saveLoginInfo.
                        loginInfo.put("mobile", phone);
                        UserInfo.saveHistoryPhoneNum(ResetPhoneNumberNext.this, phone);
                        UserInfo.saveLoginInfo(loginInfo);
                        successIntent = new Intent(getMyActivity(),BindPhoneNumberSuccessfull.class);
                        startActivity(successIntent);
                    }
                }else if(jsonObject.getIntValue("code") == 101302){
                    WMToast.showWMToast("验证码不正确，请确认");
                }
                else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("修改手机号失败，请稍后再试！");
                LogUtils.e("updatePhoneNumber:" + error);
            }

        });
    }


}
