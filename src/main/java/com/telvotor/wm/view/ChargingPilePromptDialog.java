package com.telvotor.wm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

public class ChargingPilePromptDialog extends Dialog {
    private TextView txtIKnow;
    private CheckBox chkNoPrompt;
    /**
     * Opened in the constructor so that showPrompt can read the flag before the dialog has ever
     * been created.
     */
    private SharedPreferences sp;
    private LinearLayout linearChargeControl;
    private LinearLayout linearChargeNoneControl;

    public ChargingPilePromptDialog(@NonNull Context context) {
        super(context, R.style.common_alter_dialog);
        sp = context.getSharedPreferences("dialog", Activity.MODE_PRIVATE);
    }


    private void initParas() {
        Window window = getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = DisplayUtil.dip2px(270);
        wl.height = DisplayUtil.dip2px(270);
        window.setAttributes(wl);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charging_pile_prompt);
        txtIKnow = (TextView) findViewById(R.id.txt_i_know);
        chkNoPrompt = (CheckBox) findViewById(R.id.chk_no_prompt);
        linearChargeControl = (LinearLayout) findViewById(R.id.linear_charge_control);
        linearChargeNoneControl = (LinearLayout) findViewById(R.id.linear_none_charge_control);
        // The box starts unticked each time the dialog is created, whatever value is stored.
        chkNoPrompt.setChecked(false);
        initParas();
        txtIKnow.setOnClickListener(view -> {
            // commit writes synchronously before the dialog closes; an unticked box stores false,
            // which keeps the prompt turned on.
            sp.edit().putBoolean("chargingPilePrompt", chkNoPrompt.isChecked()).commit();
            dismiss();

        });
    }




    public void showPrompt(boolean isNocharegPileControl){
        boolean isDisplay = sp.getBoolean("chargingPilePrompt", false);
        if (!isDisplay) {
            // A dialog that is already on screen is dismissed and shown again rather than opened a
            // second time.
            if(isShowing()){
                dismiss();
            }
            // show must come first: on the first call it runs onCreate, which looks up the two
            // layouts changed below.
            show();
            // true shows only the block for no charge control, and false shows only the
            // charge-control block.
            if(isNocharegPileControl){
                linearChargeControl.setVisibility(View.GONE);
                linearChargeNoneControl.setVisibility(View.VISIBLE);
            }else {
                linearChargeControl.setVisibility(View.VISIBLE);
                linearChargeNoneControl.setVisibility(View.GONE);
            }
        }
    }


}
