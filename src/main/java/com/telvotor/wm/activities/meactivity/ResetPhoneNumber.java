/*
 * Lets a logged-in user enter a new mobile number, checks it locally and then against the server,
 * and opens ResetPhoneNumberNext with that number only when the server reply looks like an
 * unregistered number. innitData shows the stored current number and ties the Next button's
 * enabled state to the input length. The click handler validates the format, rejects the current
 * number, and then calls findAccountByMobile. That method shows a wait dialog, and both response
 * callbacks close it before they act on the result.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MyEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ResetPhoneNumber extends BaseActivity {

        @BindView(R.id.et_phoneNumber)
        MyEditText et_phoneNumber;
        @BindView(R.id.bt_next)
        Button bt_next;
        @BindView(R.id.tv_currentMobile)
        TextView tv_currentMobile;


        /**
         * Assigned only on the success path of findAccountByMobile and used at once to start the
         * next screen.
         */
        private Intent intent;

        /**
         * Stays null when no login info is stored. In that case mobile.equals(currentPhone) on
         * click is false, so the same-number dialog never appears.
         */
        private String currentPhone;

        @Override
        public int innitLayout() {
            return R.layout.activity_reset_phone_number;
        }
        @Override
        public void innitData() {
            setBack();
            setTitle("更换手机号");
            JSONObject loginInfo = UserInfo.getLoginInfo();
            // Without login info, the current-number label keeps whatever text the layout gave it.
            if(loginInfo != null){
                currentPhone = loginInfo.getString("mobile");
                tv_currentMobile.setText("当前手机号：" + currentPhone);
            }
            et_phoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only length is checked here: exactly 11 characters enables Next, and the
                    // format is validated later on click. For example, 10 characters keep the
                    // button disabled with the plain background.
                    if (s.length() == 11) {
                        bt_next.setBackgroundResource(R.drawable.shape_oval_bt2);
                        bt_next.setEnabled(true);
                    } else {
                        bt_next.setBackgroundResource(R.drawable.shape_oval_bt);
                        bt_next.setEnabled(false);
                    }
                    // Runs after both branches so the text colour follows the new enabled state.
                    ReadyUtil.setCommonButtonTextColor(getMyActivity(),bt_next);
                }
            });

        }
        @OnClick({
                R.id.bt_next
        })
        public void onClick(View view) {
            // Any exception from validation, the dialog or request setup is logged and swallowed,
            // so this click does not crash the screen.
            try {
                switch (view.getId()){
                    case R.id.bt_next:
                        String mobile = et_phoneNumber.getText().toString();
                        // An invalid format only shows a toast, and no request is sent.
                        if(!CommonUtil.isChinaPhoneLegal(mobile)){
                            WMToast.showWMToast(getString(R.string.error_invalid_phone));
                        }else if(mobile.equals(currentPhone)){
                            // Entering the current number opens a non-cancelable dialog whose
                            // confirm button runs no further action.
                            new CommonAlertDialog(getMyActivity()).builder()
                                    .setTitle("该手机号码与当前手机号码相同")
                                    .setMsg("")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }else{
                            //检查手机号
                            findAccountByMobile(mobile);
                        }
                        break;
                    default:
                        break;

                }
            }catch (Exception e){
                LogUtils.e("ResetPhoneNumber>onClick():" + e.toString());
            }
        }

        /**
         * Asks the server about the number. Only a code 0 reply without the text avatarUrl
         * continues to the code-entry screen, and the number travels in the phone_number extra.
         */
        private void findAccountByMobile(String mobile){
            MySimpleDialog.showSimpleDialog2(getMyActivity());
            HttpApis.findAccountByMobile(getMyActivity(), mobile, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    // Decoded with the platform default charset.
                    String content = new String(responseBody);
                    JSONObject jsonObject = JSON.parseObject(content);
                    LogUtils.i("findAccountByMobile:" + content);
                    if(jsonObject.getIntValue("code") == 0){
                        // A code 0 body that contains the text avatarUrl anywhere is treated as an
                        // already registered number and only shows a toast.
                        if(!content.contains("avatarUrl")){
                            intent = new Intent(getMyActivity(),ResetPhoneNumberNext.class);
                            intent.putExtra("phone_number",mobile);
                            startActivity(intent);
                        }else{
                            WMToast.showWMToast("该手机号已注册");
                        }

                    }else if(jsonObject.getIntValue("code") == 101201){
                        WMToast.showWMToast(jsonObject.getString("message"));

                    }else if(jsonObject.getIntValue("code") == 101609){
                        WMToast.showWMToast(jsonObject.getString("message"));
                    }else {
                        SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MySimpleDialog.cancelSimpleDialog();
                    // Transport or HTTP failures are handed to the shared failure handler, tagged
                    // with this request's name.
                    HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "findAccountByMobile", error);
                }

            });

        }

        //设置按钮状态
        public void setButtonState(int state) {
            // State 0 disables the button at once, and other values leave it alone. The text
            // colour is refreshed immediately after the switch either way.
            switch (state){
                case 0:
                    bt_next.setEnabled(false);
                    break;
                case 1:
                    // State 1 re-enables the button after one second on a handler tied to the
                    // calling thread's looper, then refreshes the text colour again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            bt_next.setEnabled(true);
                            ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_next);
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
            ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_next);
        }


}
