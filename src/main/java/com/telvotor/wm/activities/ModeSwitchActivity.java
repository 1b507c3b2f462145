package com.telvotor.wm.activities;

import com.telvotor.wm.R;

/**
 * 模式切换. LoginActivity starts it for result 153 from its mode switch button (kept hidden) and
 * reads no result; the screen has nothing to hand back.
 */
public class ModeSwitchActivity extends BaseActivity {

    @Override
    public int innitLayout() {
        return R.layout.activity_mode_switch;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("模式切换");
    }
}
