/*
 * Shows a single app-wide loading dialog with an animated image, optionally closing it after a
 * timeout. All state is static: `builder` and `Builder.dialog` hold the one shared dialog, and
 * `handler` holds the pending timeout. Each `showSimpleDialog` call cancels any visible dialog,
 * rebuilds it only when the caller's context differs, then shows it; `cancelSimpleDialog` tears it
 * all down. The listener overload also schedules an automatic close after 15 seconds and notifies
 * the caller; the message overload does not.
 */
package com.telvotor.wm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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

/**
 * 描述：显示加载中
 */

public class MySimpleDialog2 extends Dialog {


    /**
     * Created with no Looper argument, so its timeout runnables run on the looper of the thread
     * that first initialises this class, which must be a looper thread such as the main thread.
     */
    private static Handler handler = new Handler();
    /**
     * Shared by both showSimpleDialog overloads. While it is non-null it is reused (both overloads
     * rebuild it for another context), so the text it was built with stays even if a new message
     * is passed.
     */
    public static MySimpleDialog2.Builder builder;

    /**
     * True when the shared dialog exists and was built with context. The dialog wraps its context
     * in a ContextThemeWrapper for the theme.
     */
    private static boolean isBuiltWith(Context context) {
        return builder != null && builder.getDialog() != null
                && ((ContextWrapper) builder.getDialog().getContext()).getBaseContext() == context;
    }

    /**
     * Only acts when a dialog exists. It clears both static references so the next show builds a
     * fresh dialog, and drops any pending timeout so a stale one cannot close a later dialog.
     */
    public static void cancelSimpleDialog() {

        try {
            if (builder != null && builder.getDialog() != null) {
                builder.getDialog().cancel();
                builder.dialog = null;
                builder = null;
                handler.removeCallbacksAndMessages(null);//取消message队列
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels any visible dialog first, so at most one is on screen. It then reuses the shared
     * dialog only if it was built with `mContext` and otherwise builds one with the default
     * loading text. Because the message is fixed, an existing dialog keeps whatever text it had.
     */
    public static void showSimpleDialog(Context mContext, final OnMySimpleDialogDismiss dismissListener) {
        if (mContext == null)
            return;
        try {

            if (builder != null && builder.getDialog() != null) {
                builder.getDialog().cancel();
            }

            // The dialog is bound to the context it was built with, so showing it from a different
            // context requires a new one.
            if (!isBuiltWith(mContext))
                builder = new MySimpleDialog2.Builder(mContext, "加载中...");

            try {
                builder.getDialog().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Clears any earlier timeout so only one 15 s timer is ever pending. Each call
            // therefore restarts the countdown: for example, showing at t=0 and again at t=10 s
            // closes the dialog at t=25 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the listener if the dialog was already cancelled elsewhere, so the
                    // listener only fires when the timeout itself closes the dialog.
                    if (builder != null && builder.getDialog() != null) {
                        cancelSimpleDialog();
                        if (dismissListener != null)
                            dismissListener.onDialogDismiss();
                    }

                }
            }, 15000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected MySimpleDialog2(@NonNull Context context) {
        super(context);
    }

    private MySimpleDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Same cancel, reuse-or-rebuild and show sequence as the listener overload, but it posts no
     * timeout and leaves the handler alone. A timeout scheduled earlier by the other overload can
     * therefore still close this dialog.
     */
    public static void showSimpleDialog(Context mContext, String message) {
        if (mContext == null)
            return;
        try {

            if (builder != null && builder.getDialog() != null) {
                builder.getDialog().cancel();
            }

            if (!isBuiltWith(mContext)) {
                builder = new MySimpleDialog2.Builder(mContext, message);
            }

            try {
                builder.getDialog().show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the dialog view but stores the dialog in static fields, so every instance shares the
     * same `dialog`. The newest instance built by the first two constructors wins.
     */
    public static class Builder {

        /**
         * Written only by the three-argument constructor; `getDialog` and `create` never return
         * it.
         */
        public static MySimpleDialog2 securityDialog;
        private View layout;
        private String message;
        private String positiveButtonText;
        private View.OnClickListener
                positiveButtonClickListener;

        private String negativeButtonText,
                singleButtonText;

        private View.OnClickListener
                negativeButtonClickListener,
                singleButtonClickListener;

        private ImageView apngView;
        private TextView textView;

        public static MySimpleDialog2 dialog;

        public MySimpleDialog2 getDialog() {
            return dialog;
        }

        private View contentView;

        /**
         * Builds the variant with the text hidden. The window keeps the theme background and sets
         * `dimAmount` to 0, so the screen behind is not darkened.
         */
        public Builder(Context context) {

            dialog = new MySimpleDialog2(context, R.style.dialogStyle);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.my_simple_dialog_1, null);

            apngView = (ImageView) layout.findViewById(R.id.apngView);
            textView = (TextView) layout.findViewById(R.id.textView);
            textView.setVisibility(View.GONE);

            // The animation is loaded from the app's assets into `apngView`.
            ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView,
                    new ApngImageLoader.ApngConfig(0, true, false));

            // The drawable may not be attached yet if loading has not finished, hence the null
            // check before starting the animation.
            ApngDrawable d = ApngDrawable.getFromView(apngView);
            if (d != null) {
                d.start();
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The back key can still cancel the dialog, but taps outside it are ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
            dialogParams.alpha = 1;
            dialogParams.dimAmount = 0.0f;
            dialog.getWindow().setAttributes(dialogParams);


        }

        public MySimpleDialog2 create() {
            return dialog;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Builds the variant that shows text `s` under the animation. Unlike the text-less
         * constructor, it leaves dimming at the theme default and replaces the window background
         * with a `ColorDrawable` whose default colour is transparent, so only the layout is
         * visible.
         */
        public Builder(Context context, final String s) {

            dialog = new MySimpleDialog2(context, R.style.dialogStyle);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.my_simple_dialog_1, null);

            apngView = (ImageView) layout.findViewById(R.id.apngView);
            textView = (TextView) layout.findViewById(R.id.textView);
            textView.setText(s);
            textView.setVisibility(View.VISIBLE);


            ApngImageLoader.getInstance().displayApng("assets://apng/apng_loading.png", apngView,
                    new ApngImageLoader.ApngConfig(0, true, false));

            ApngDrawable d = ApngDrawable.getFromView(apngView);
            if (d != null) {
                d.start();
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
            dialogParams.alpha = 1;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());

            dialog.getWindow().setAttributes(dialogParams);


        }


        /**
         * When `isSecurity` is false nothing is built and all view fields stay null. When true, it
         * uses a static image in place of the animation and stores the result in `securityDialog`,
         * not `dialog`.
         */
        public Builder(Context context, String message, boolean isSecurity) {
            if (isSecurity) {
                securityDialog = new MySimpleDialog2(context,
                        R.style.dialogStyle);
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = inflater.inflate(R.layout.my_simple_dialog_1, null);
                apngView = (ImageView) layout.findViewById(R.id.apngView);
                apngView.setImageResource(R.drawable.icon_init_security);

                textView = (TextView) layout.findViewById(R.id.textView);
                textView.setText(message);
                textView.setVisibility(View.VISIBLE);

                securityDialog.addContentView(layout,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                securityDialog.setCancelable(true);
                securityDialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams dialogParams = securityDialog
                        .getWindow().getAttributes();
                dialogParams.alpha = 1;
                securityDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable());
                securityDialog.getWindow().setAttributes(dialogParams);
            }
        }

    }

    /**
     * Called only when the 15 s timeout of the listener overload closes the dialog, not on a
     * manual cancel.
     */
    public interface OnMySimpleDialogDismiss {
        void onDialogDismiss();
    }



}
