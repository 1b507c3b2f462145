/*
 * A bottom sheet that spans the full screen width and offers two picture options plus cancel,
 * using the dialog_choose_pictiure layout with the layout's own texts. Tapping an option dismisses
 * the dialog and then calls pictures() or album() on the listener. Cancel only dismisses.
 * setClicklistener must be called before an option is tapped.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvotor.wm.R;

public class ChoosePictureDialog extends Dialog{

    private Context context;
    private TextView pictures;
    private TextView album;
    private TextView tx_cancel;
    /**
     * Holds a single listener; a later setClicklistener call replaces it.
     */
    private ClickListenerInterface dinweiclickListenerInterface;

    public interface ClickListenerInterface {

        void pictures();
        void album();

    }
    public ChoosePictureDialog(Context context) {
        super(context, R.style.PopupDialog);
        this.context = context;
    }
    private void init() {
        pictures = (TextView) findViewById(R.id.pictures);
        album = (TextView) findViewById(R.id.album);
        tx_cancel = (TextView) findViewById(R.id.tx_cancel);

        // Each view gets its own clickListener instance, and all of them choose their action by
        // view id.
        pictures.setOnClickListener(new clickListener());
        album.setOnClickListener(new clickListener());
        tx_cancel.setOnClickListener(new clickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_choose_pictiure);
        init();
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.dinweiclickListenerInterface = clickListenerInterface;
    }
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids not listed here match no case and do nothing.
            switch (v.getId()) {
                case R.id.pictures:

                    // In both option cases the dialog is dismissed before the listener is called.
                    dismiss();
                    dinweiclickListenerInterface.pictures();
                    break;
                case R.id.album:
                    dismiss();
                    dinweiclickListenerInterface.album();
                    break;
                case R.id.tx_cancel:
                    dismiss();
                    break;
            }
        }

    }
}
