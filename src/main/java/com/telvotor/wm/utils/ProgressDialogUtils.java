/*
 * Keeps one shared spinner ProgressDialog in a static field. newInstance builds a fresh dialog for
 * the given context and replaces the previous one, and show and dismiss act on whichever dialog
 * was built last. Until newInstance has been called once, show and dismiss do nothing, and
 * show(String) only logs an error, so callers must create the dialog before showing it.
 */
package com.telvotor.wm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressDialogUtils {

    /**
     * Holds only the most recently created dialog, so an earlier one can no longer be shown or
     * dismissed through this class once it is replaced.
     */
    private static ProgressDialog mProgressDialog;


    private static void init(Context context) {
        /**
         * 创建一个新的ProgressDialog
         */
        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The back key may cancel the dialog, but the next line keeps taps outside it from doing
        // so.
        mProgressDialog.setCancelable(true);

        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // Returning false passes every key on to the dialog's default handling, so the back key
        // still cancels.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });


    }


    /**
     * Returns the same object that show and dismiss will later act on.
     */
    public static ProgressDialog newInstance(Context context) {

        init(context);

        return mProgressDialog;
    }

    public static void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * The title is set before showing. If no dialog has been created yet, nothing appears and only
     * an error is logged.
     */
    public static void show(String title) {
        if (mProgressDialog != null){
            mProgressDialog.setTitle(title);
            mProgressDialog.show();
        } else {
            LogUtils.e("mProgressDialog is NULL");
        }
    }
    public static void show() {
        if (mProgressDialog != null){
            mProgressDialog.show();
        }
    }


}
