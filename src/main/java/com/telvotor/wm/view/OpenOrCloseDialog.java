/*
 * Shows a short-lived dialog with an image and a message, then closes it by itself 500 ms later.
 * All callers share one static Builder, the static dialog it holds, and one static handler.
 * Because of this, each show cancels any dialog still open and drops the previous pending
 * auto-cancel before posting a new one. cancelSimpleDialog clears the statics and the handler, so
 * the null checks in both methods see that nothing is open.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LogUtils;

//加载图动画，记得取消handler
public class OpenOrCloseDialog extends Dialog {
    /**
     * The one current builder, or null after cancelSimpleDialog has run.
     */
    public static Builder builder;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads the
     * class, and the delayed cancel runs there.
     */
    private static Handler handler = new Handler();

    public static void cancelSimpleDialog() {
        try {
            if (builder != null && builder.getDialog() != null) {
                builder.getDialog().cancel();
                // Both statics are nulled so a second cancel call does nothing, and any pending
                // auto-cancel is removed.
                Builder.dialog=null;
                builder=null;
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showSimpleDialog(Context context,String message) {
        try {
            if (builder != null && builder.getDialog() != null) {
                // The old dialog is cancelled but the fields are not cleared, because builder is
                // replaced on the next line anyway.
                builder.getDialog().cancel();
            }
            builder = new Builder(context,message);
            try {
                // The inner catch means a failed show still reaches the auto-cancel scheduling
                // below.
                builder.getDialog().show();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Only the latest timer survives. If a second dialog is shown 300 ms after the first,
            // it still gets its own full 500 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("cancelSimpleDialog is called");
                    cancelSimpleDialog();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static class Builder {

        /**
         * Static, so every new Builder overwrites the dialog that all instances and the outer
         * class read.
         */
        public static OpenOrCloseDialog dialog;
        private String message;
        private View contentView;
        private View layout;
        private ImageView apngView;
        private TextView textView;
        public Builder(Context context,String message) {
            dialog = new OpenOrCloseDialog(context, R.style.dialogStyle);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.my_simple_dialog_1, null);
            apngView = (ImageView) layout.findViewById(R.id.apngView);
            apngView.setVisibility(View.VISIBLE);
            apngView.setImageResource( R.mipmap.ic__openorclose_dialog);
            textView = (TextView) layout.findViewById(R.id.textView);
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key can close the dialog, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = 1f;
            // An empty ColorDrawable makes the window background transparent, so only the inflated
            // layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setAttributes(lp);
        }

        /**
         * 创建对话框
         */
        public OpenOrCloseDialog create() {
            return dialog;
        }

        public OpenOrCloseDialog getDialog() {
            return dialog;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /**
         * 保存message
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }



    }

    private OpenOrCloseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
