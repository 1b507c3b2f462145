/*
 * Shows the car-binding failure page with the title set in innitData. Its one button opens the
 * car-binding form again.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.telvotor.wm.R;

/**
 * 绑定车辆失败页面
 * 点击后重新进入绑定车辆页面
 */

public class BindCarFailedActivity extends BaseActivity {
    private Intent mIntent;

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_car_failed;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定车辆");
    }

    @OnClick({R.id.bt_iKonow})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_iKonow:
                // This activity is not finished, so it stays under the new form in the back stack.
                mIntent = new Intent(this, BindCarActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
