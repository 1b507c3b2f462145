package com.telvotor.wm.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvotor.wm.R;

/**
 * CommonAlertDialog with a second message line, used by the security-code (PIN) prompts.
 */
public class WhetherAlertDialog extends CommonAlertDialog {
    private TextView txt_msg2;

    public WhetherAlertDialog(Context context) {
        super(context);
    }

    @Override
    public WhetherAlertDialog builder() {
        super.builder();
        txt_msg2 = (TextView) dialog.findViewById(R.id.txt_msg2);
        return this;
    }

    public WhetherAlertDialog setMsg2(String msg) {
        txt_msg2.setText(msg);
        txt_msg2.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Closes the dialog without running any button listener.
     */
    public void cancelSecurity() {
        dismiss();
    }
}
