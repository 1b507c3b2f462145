package com.telvotor.wm.view;

import android.content.Context;

import com.telvotor.wm.R;

/**
 * One-time tip on the owner's car screen: the plate row sets the plate number and nickname. Its
 * checkbox state is read back with getCheck().
 */
public class AddCarIdDialog extends CommonAlertDialog {

    public AddCarIdDialog(Context context) {
        super(context);
    }

    @Override
    public AddCarIdDialog builder() {
        super.builder();
        setTitle("提示");
        setMsg(context.getString(R.string.add_car_id_tips));
        setIsShowCheck(true);
        return this;
    }
}
