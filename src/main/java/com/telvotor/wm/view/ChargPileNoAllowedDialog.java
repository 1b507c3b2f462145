/*
 * Shows a centered notice dialog with a title and a single button that dismisses it; callers set
 * the title through showDialog.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.DisplayUtil;

public class ChargPileNoAllowedDialog extends Dialog {

    private TextView txtTitle;
    private TextView txtIKnow;

    public ChargPileNoAllowedDialog(@NonNull Context context) {
        super(context, R.style.common_alter_dialog);
    }

    private void initParas() {
        WindowManager.LayoutParams paras = getWindow().getAttributes();
        paras.gravity = Gravity.CENTER;
        // Width is a fixed 270 dp; height follows the content.
        paras.width = DisplayUtil.dip2px(270);
        paras.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(paras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_charg_pile_no_allowed);
        txtIKnow = (TextView) findViewById(R.id.txt_i_know);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        initParas();
        // The button only closes the dialog and reports nothing back.
        txtIKnow.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void showDialog(String title) {
        show();
        // txtTitle is assigned in onCreate, which runs on the first show, so the text must be set
        // after show or the field would still be null.
        txtTitle.setText(title);
    }



}
