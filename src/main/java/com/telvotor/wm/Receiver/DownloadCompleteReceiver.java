/*
 * Matches the system DownloadManager's completion broadcast against the id UpdataAppActivity
 * stored, looks up the finished file's URI and launches it with the APK MIME type.
 */
package com.telvotor.wm.Receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvotor.wm.activities.UpdataAppActivity;
import com.telvotor.wm.utils.LogUtils;

/**
 * When the app update that UpdataAppActivity queued has downloaded, opens the installer for it.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A missing extra gives -1; broadcasts for other downloads are ignored.
        if (id == -1 || id != UpdataAppActivity.downloadId) {
            return;
        }
        // Cleared first, so a repeated broadcast for this id is ignored.
        UpdataAppActivity.downloadId = 0;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        LogUtils.d("download complete:" + uri);
        if (uri == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK because a receiver context has no task; the read grant lets the installer open
        // the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
