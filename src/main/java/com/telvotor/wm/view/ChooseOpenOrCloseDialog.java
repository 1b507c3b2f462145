/*
 * A bottom sheet that spans the full screen width and reuses the picture-chooser layout, with its
 * two options relabelled as open and close. Tapping either option dismisses the dialog and then
 * calls the matching pictures() or album() method of the listener given to setClicklistener.
 * Cancel only dismisses. The listener must be set before either option is tapped.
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

public class ChooseOpenOrCloseDialog extends Dialog {

    private Context context;
    private TextView pictures;
    private TextView album;
    private TextView tx_cancel;
    /**
     * Receives the option taps; it is set through setClicklistener.
     */
    private ClickListenerInterface dinweiclickListenerInterface;

    public interface ClickListenerInterface {

        /**
         * Called after the first option, relabelled as open, is tapped.
         */
        void pictures();

        /**
         * Called after the second option, relabelled as close, is tapped.
         */
        void album();

    }

    public ChooseOpenOrCloseDialog(Context context) {
        super(context, R.style.PopupDialog);
        this.context = context;
    }

    private void init() {
        pictures = (TextView) findViewById(R.id.pictures);
        album = (TextView) findViewById(R.id.album);
        tx_cancel = (TextView) findViewById(R.id.tx_cancel);
        // These texts replace what the shared layout shows, so the same layout serves both choice
        // dialogs.
        pictures.setText("打开");
        album.setText("关闭");
        // Only the text colour of the close option is changed.
        album.setTextColor(context.getResources().getColor(R.color.white));
        pictures.setOnClickListener(new clickListener());
        album.setOnClickListener(new clickListener());
        tx_cancel.setOnClickListener(new clickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window is set up
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with a MATCH_PARENT width lets the sheet reach both screen
        // edges.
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
