package com.telvotor.wm.view;

import android.content.Context;

import com.telvotor.wm.R;

/**
 * Tip shown after a car command succeeded over Bluetooth, with an optional "no more reminders"
 * checkbox (see setIsShowCheck and getCheck).
 */
public class FirstClickBleDialog extends CommonAlertDialog {

    public FirstClickBleDialog(Context context) {
        super(context);
    }

    @Override
    public FirstClickBleDialog builder() {
        super.builder();
        setTitle("提示");
        setMsg(context.getString(R.string.first_click_ble_tips));
        setIsShowCheck(true);
        return this;
    }
}
