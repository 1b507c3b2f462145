package com.telvotor.wm.utils;

import android.app.Activity;
import android.view.View;

import com.telvotor.wm.view.CommonAlertDialog;

public class CommonAlertDialogUtil {

    private CommonAlertDialogUtil() {
    }

    /**
     * Every call builds a new dialog. The positive button's listener
     * performs no action of its own.
     */
    public static void showDialog(Activity activity) {
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(activity);
        commonAlertDialog.builder();
        commonAlertDialog.setTitle("提示");
        commonAlertDialog.setMsg("授权用户无法使用远程车控功能");
        commonAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        commonAlertDialog.show();
    }

}
