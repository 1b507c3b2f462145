/*
 * Shows a single app-wide loading dialog that plays an animated PNG, optionally with a caption.
 * The static builder field holds the current Builder, and a show call reuses it while its dialog
 * is still on screen; otherwise it builds a new one. cancelSimpleDialog cancels that dialog and
 * clears the field, so the next show starts fresh. Builder's constructors inflate
 * waiting_head_image_dialog, start the animation and set up the window, storing the dialog in a
 * static field that getDialog and create both return.
 */
package com.telvotor.wm.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.sahasbhop.apngview.ApngDrawable;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.telvotor.wm.R;

public class WaitingHeadImageDialog extends Dialog {
    /**
     * Current Builder, shared by both showSimpleDialog overloads; null after cancelSimpleDialog.
     */
    private static Builder builder;

    public static void cancelSimpleDialog() {
        if (builder != null) {
            // With no current builder, the call does nothing.
            builder.getDialog().cancel();
            builder = null;
        }
    }

    public static void showSimpleDialog(Context context) {
        // A dialog closed by the back key leaves builder set but not showing, so this condition
        // builds a fresh dialog for the given context instead of reusing the old one.
        if (builder == null || !builder.getDialog().isShowing()) {
            builder = new Builder(context);
        }
        builder.getDialog().show();
    }

    private WaitingHeadImageDialog(@NonNull Context context) {
        super(context);
    }

    private WaitingHeadImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showSimpleDialog(Context context, String workid) {
        if (builder == null || !builder.getDialog().isShowing()) {
            // While a dialog is showing it is kept, so a new workid is not applied; the caption
            // changes only on a fresh build.
            builder = new Builder(context, workid);
        }
        builder.getDialog().show();
    }

    private static class Builder {
        /**
         * Static, so each new Builder replaces the dialog of the previous one.
         */
        private static WaitingHeadImageDialog dialog;
        private View layout;
        private View contentView;
        private ImageView apngView;
        private TextView textView;

        public Builder(Context context) {

            dialog = new WaitingHeadImageDialog(context, R.style.dialogStyle);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 获取自定义Dialog布局
            layout = inflater.inflate(R.layout.waiting_head_image_dialog, null);
            apngView = (ImageView) layout.findViewById(R.id.apngView);
            textView = (TextView) layout.findViewById(R.id.textView);
            textView.setVisibility(View.GONE);
            ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView, new ApngImageLoader.ApngConfig(0, true, false));
            // The drawable is looked up after loading and is started only if the loader has
            // already attached one to the view.
            ApngDrawable apngDrawable = ApngDrawable.getFromView(apngView);
            if (apngDrawable != null) {
                apngDrawable.start();
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key cancels the dialog; a touch outside does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = 1.0f;
            // This captionless variant turns off dimming behind the dialog. The workid variant
            // below keeps the default dim and instead sets an empty, transparent ColorDrawable
            // background.
            lp.dimAmount = 0.0f;
            dialog.getWindow().setAttributes(lp);
        }


        /**
         * Returns the same static dialog as getDialog.
         */
        public WaitingHeadImageDialog create() {

            return dialog;
        }

        public WaitingHeadImageDialog getDialog() {

            return dialog;
        }

        /**
         * Stores the value and returns this for chaining.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View.OnClickListener positiveButtonClickListener;
        private View.OnClickListener negativeButtonClickListener;
        private View.OnClickListener singleButtonClickListener;
        private String singleButtonText;

        public Builder(Context context, String workid) {
            dialog = new WaitingHeadImageDialog(context, R.style.dialogStyle);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 获取自定义Dialog布局
            layout = inflater.inflate(R.layout.waiting_head_image_dialog, null);
            apngView = (ImageView) layout.findViewById(R.id.apngView);
            textView = (TextView) layout.findViewById(R.id.textView);
            // The caption shows the workid text exactly as given.
            textView.setText(workid);
            textView.setVisibility(View.VISIBLE);
            ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView, new ApngImageLoader.ApngConfig(0, true, false));
            ApngDrawable apngDrawable = ApngDrawable.getFromView(apngView);
            if (apngDrawable != null) {
                apngDrawable.start();
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.alpha = 1f;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            dialog.getWindow().setAttributes(lp);
        }

    }


}
