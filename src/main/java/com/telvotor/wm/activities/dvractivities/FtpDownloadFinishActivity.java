/*
 * Shows a dialog saying that the drive recorder files have finished importing, with a choice to
 * view them in the system gallery or to ignore the message. onCreate builds a CommonAlertDialog
 * over a dialog-style layout. The positive button calls openAlbum and then finishes. The negative
 * button only finishes, so this activity lasts only as long as the dialog.
 */
package com.telvotor.wm.activities.dvractivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.view.CommonAlertDialog;

public class FtpDownloadFinishActivity extends Activity {

    private CommonAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dialog);
        StatusBarUtils.with(this).init();
        // On API 23 and later the window content is laid out to extend under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        dialog = new CommonAlertDialog(this);
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("文件传输提醒");
        dialog.setMsg("您的行车记录仪文件导入完成，请在系统相册内查看文件。");
        dialog.setPositiveButton("查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                FtpDownloadFinishActivity.this.finish();
            }
        });
        dialog.setNegativeButton("忽略", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FtpDownloadFinishActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Below KitKat a generic image picker is used through ACTION_GET_CONTENT. From KitKat on,
     * ACTION_OPEN_DOCUMENT is aimed at the external image collection of MediaStore, and
     * setDataAndType sets that URI and the image MIME filter together. This activity calls finish
     * right after this method returns.
     */
    public void openAlbum() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        startActivityForResult(intent, 1);
    }
}
