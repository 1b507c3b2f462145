package com.telvotor.wm.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The loading dialog under the name most callers use. It shares MySimpleDialog2's static builder,
 * Builder.dialog and Builder.securityDialog, so either name cancels the dialog the other showed.
 */
public class MySimpleDialog extends MySimpleDialog2 {

    /**
     * Builder of the security-environment dialog.
     */
    public static MySimpleDialog2.Builder securityBuilder;

    private MySimpleDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Default text, closed after 15 s.
     */
    public static void showSimpleDialog(Context mContext) {
        showSimpleDialog(mContext, (OnMySimpleDialogDismiss) null);
    }

    /**
     * Animation only, no text and no dimming. A new dialog is built each time.
     */
    public static void showSimpleDialog2(Context mContext) {
        if (mContext == null)
            return;
        try {
            cancelSimpleDialog();
            builder = new MySimpleDialog2.Builder(mContext);
            builder.getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showSimpleDialog(ctx, message), but always builds a new dialog so message is shown.
     */
    public static void showSimpleDialog2(Context mContext, String message) {
        if (mContext == null)
            return;
        try {
            cancelSimpleDialog();
            builder = new MySimpleDialog2.Builder(mContext, message);
            builder.getDialog().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading dialog of the parking screens.
     */
    public static void showRpaSimpleDialog(Context mContext) {
        showSimpleDialog2(mContext);
    }

    public static void showSecuritySimpleDialog(Context mContext, String message) {
        if (mContext == null)
            return;
        try {
            cancelSecuritySimpleDialog();
            securityBuilder = new MySimpleDialog2.Builder(mContext, message, true);
            Builder.securityDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelSecuritySimpleDialog() {
        try {
            if (Builder.securityDialog != null) {
                Builder.securityDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Builder.securityDialog = null;
        securityBuilder = null;
    }
}
