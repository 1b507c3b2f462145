/*
 * Shows the logged-in account's mobile number with its middle four digits masked, and opens
 * ResetPhoneNumber from the next button.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.UserInfo;

/**
 * 绑定手机号: shows the account's number, middle digits masked, and leads to ResetPhoneNumber to
 * change it (then ResetPhoneNumberNext and BindPhoneNumberSuccessfull).
 */
public class BindPhoneNumber extends BaseActivity {

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_phone_number;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定手机号");
        JSONObject loginInfo = UserInfo.getLoginInfo();
        // With no login info or no mobile the label keeps its layout text, and only an
        // 11-character number is masked and shown.
        String mobile = loginInfo == null ? null : loginInfo.getString("mobile");
        // 13812345678 shows as 138****5678.
        if (mobile != null && mobile.length() == 11) {
            ((TextView) findViewById(R.id.tv_currentMobile)).setText("当前绑定手机号：" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        // Each press starts a new ResetPhoneNumber, and this screen stays open beneath it.
        findViewById(R.id.bt_next).setOnClickListener(v -> startActivity(new Intent(getMyActivity(), ResetPhoneNumber.class)));
    }
}
