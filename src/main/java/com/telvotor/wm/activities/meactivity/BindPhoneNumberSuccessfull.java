/*
 * Shows the mobile number now held in the login info and, on the done button or the back key,
 * finishes the three change-phone screens before finishing itself.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;

/**
 * 更换手机号成功: shows the new number that ResetPhoneNumberNext saved; done or back closes the
 * change-phone screens and returns to AccountAndSafety.
 */
public class BindPhoneNumberSuccessfull extends BaseActivity {

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_phone_number_successfull;
    }

    @Override
    public void innitData() {
        setTitle("更换手机号");
        JSONObject loginInfo = UserInfo.getLoginInfo();
        // Without login info the label keeps its layout text.
        if (loginInfo != null) {
            ((TextView) findViewById(R.id.tv_currentMobile)).setText("新手机号：" + loginInfo.getString("mobile"));
        }
        findViewById(R.id.bt_iKonow).setOnClickListener(v -> onBack());
    }

    /**
     * Finishes ResetPhoneNumberNext, ResetPhoneNumber and BindPhoneNumber wherever they sit in the
     * stack, then this screen, so whatever lay beneath the whole flow comes up.
     */
    private void onBack() {
        SwitchActivityUtil.finishActivity(ResetPhoneNumberNext.class);
        SwitchActivityUtil.finishActivity(ResetPhoneNumber.class);
        SwitchActivityUtil.finishActivity(BindPhoneNumber.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same cleanup and consumes the event, so the default back handling
        // cannot leave the earlier steps open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
