/*
 * Follow-up dialog with two choices whose outcome is left to the host. The confirm button
 * dismisses the dialog and calls showEmergencyDialog; the text link dismisses it and calls
 * shutDown. Window setup matches the add-contact dialog. The listener must be set through
 * setEmergencyListener before either control is tapped, since both call it directly.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvotor.wm.R;

public class AddEmergencyNoDialog extends Dialog {

    private Context context;
    /**
     * Host callback supplied by setEmergencyListener; it stays null until then.
     */
    private  AddEmergencyNoInterface dinweiclickListenerInterface;

    private Button but_delegated;
    private TextView text_not;

    public AddEmergencyNoDialog(Context context) {
        super(context, R.style.PopupDialog);
        this.context = context;
    }
    public void setEmergencyListener(AddEmergencyNoInterface emergencyListener) {
        this.dinweiclickListenerInterface = emergencyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Content is set after the feature request, as Android requires, and init then binds both
        // controls from the inflated layout to one listener.
        this.setContentView(R.layout.dialog_add_emergency_no);
        init();
    }

    private void init() {
        text_not = (TextView) findViewById(R.id.text_not);
        but_delegated = (Button) findViewById(R.id.but_delegated);
        but_delegated.setOnClickListener(new clickListener());
        text_not.setOnClickListener(new clickListener());
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.but_delegated:
                    // Dismiss runs before the callback, so the host can open the next dialog
                    // without this one still showing.
                    dismiss();
                    dinweiclickListenerInterface.showEmergencyDialog();;
                    break;
                case R.id.text_not:
                    dismiss();
                    dinweiclickListenerInterface.shutDown();
                    break;
            }

        }
    }

    public interface AddEmergencyNoInterface {

        void showEmergencyDialog();
        void shutDown();
    }

}
