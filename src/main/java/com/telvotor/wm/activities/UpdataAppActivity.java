/*
 * Runs an in-app APK update screen. It checks the storage permission and that the system download
 * provider is enabled, then queues the launching intent's Url extra with DownloadManager and
 * watches the downloads content URI for changes. Each change notification polls the download by
 * id, turns status codes into toasts and pushes a percentage into the progress view. At 100
 * percent it clears the id and hands the file to CommonUtil.Update. The static downloadId and
 * fileName outlive the activity, so a reopened screen reattaches to a running download instead of
 * queueing it again.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.UpDataAppProgressView;

import java.io.File;

public class UpdataAppActivity extends BaseActivity {

    private static final String TAG = "UpdataAppActivity";
    /**
     * Zero means no download is tracked. It is static so it survives recreating the activity, and
     * it is reset to zero on failure, on completion and when the download row disappears.
     */
    public static long downloadId;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.tv_topTitle)
    TextView txtMainTitle;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.progressView)
    UpDataAppProgressView progressView;
    DownloadChangeObserver downloadObserver;
    DownloadManager downloadManager;
    DownloadManager.Query downloadQuery;
    Cursor downloadCursor;


    /**
     * Registered with notifyForDescendants set to true, so a change to any row under this URI
     * triggers onChange, not only a change to this app's download.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://downloads/");
    /**
     * Starts true and is only ever set to false, so once polling stops, later onChange calls on
     * this activity instance skip the loop.
     */
    Boolean keepPolling = true;

    /**
     * Any of the three disabled states of the downloads provider package shows a dialog that
     * cannot be cancelled. Otherwise the Url extra is trimmed and passed to downloadBySystem.
     */
    private void checkManager() {
        PackageManager packageManager = getPackageManager();

        int state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            CommonAlertDialog commonAlertDialog1 = new CommonAlertDialog(UpdataAppActivity.this);
            commonAlertDialog1.builder();
            commonAlertDialog1.setCancelable(false);
            commonAlertDialog1.setTitle("系统下载管理器被禁止，需手动打开");

            commonAlertDialog1.setPositiveButton("确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String packageName = "com.android.providers.downloads";
                                // Opens the downloads provider's app details page so the user can
                                // enable it; if no activity handles that screen, the general
                                // application list opens instead.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uri = Uri.parse("package:" + packageName);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });
            // The cancel handler does nothing itself, so no download is started on this path.
            commonAlertDialog1.setNegativeButton("取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            commonAlertDialog1.show();
        } else {
            String requestUrl = getIntent().getStringExtra("Url");
            // getStringExtra gives null when the extra is absent, and trim would then throw, so
            // callers must supply a Url extra.
            requestUrl = requestUrl.trim();
            downloadBySystem(requestUrl);
        }
    }

    private void downloadBySystem(String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        // A nonzero id left by an earlier instance means the download is still tracked, so only a
        // fresh observer is attached and nothing is queued twice.
        if (downloadId != 0) { //已在下载中，有下载ID
            downloadObserver = new DownloadChangeObserver(null);
            getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
            return;
        }
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("小威随行");
        request.setAllowedOverMetered(true);

        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        //设置可用的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        // The saved file takes the URL's last path segment; for example, a path ending in
        // /dl/update.apk gives update.apk in the public Downloads directory.
        fileName = uri.getLastPathSegment();
        Log.d("fileName:{}", fileName);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) UpdataAppActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        isOpenApking = false;
        Log.d("downloadId:{}", downloadId + "");

        // A null handler makes onChange run on a binder thread rather than the main thread, so its
        // polling loop does not block the UI.
        downloadObserver = new DownloadChangeObserver(null);
        getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
    }

    /**
     * Only failure and pause act here. Failure clears the id, stops polling and shows a toast; a
     * pause shows a network toast only when no network is available.
     */
    private void checkStatus(int statusCode) {
        switch (statusCode) {
            case DownloadManager.STATUS_RUNNING:  //下载中
                break;

            case DownloadManager.STATUS_SUCCESSFUL:  //下载完成
                break;

            case DownloadManager.STATUS_FAILED:  //下载失败
                downloadId = 0;
                keepPolling = false;
                WMToast.showWMToast("下载失败");
                break;
            case DownloadManager.STATUS_PAUSED:
                if (!NetUtil.isNetworkAvalible(UpdataAppActivity.this)) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                }
                break;
            case DownloadManager.STATUS_PENDING:  //下载延迟
                break;
            default:
                break;
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_webmarket;
    }

    @Override
    public void innitData() {
        //状态栏高度
        int height = StatusBarUtils.getStatusBarHeight(this) ;
        topView.setPadding(0, height, 0, 0);

        setStatusBarHighLight();
        button2.setVisibility(View.INVISIBLE);
        // When isNeedUpdate is 2, the back arrow is hidden and onBackPressed ignores the back key,
        // so neither one closes this screen.
        if (MainActivity.isNeedUpdate == 2) {
            leftImage.setVisibility(View.INVISIBLE);
        }
        txtMainTitle.setText("版本更新");



        // Without write permission, only a toast is shown and no download starts, because the file
        // goes to public external storage.
        if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            WMToast.showWMToast("请开启存储权限!");
        } else {
            checkManager();
        }

    }

    @OnClick(R.id.left_image)
    public void onfinishClicked() {
        finish();
    }


    @Override
    public void onBackPressed() {
        if (MainActivity.isNeedUpdate != 2) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Unregistering stops new notifications, and clearing keepPolling ends a loop already running
     * on the observer thread at its next check. downloadId is kept, so the download continues and
     * a later instance can reattach to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            getContentResolver().unregisterContentObserver(downloadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        keepPolling = false;
    }


    public static boolean isOpenApking = false;

    /**
     * Static so that an observer in a later instance can still build the completed file's path.
     */
    public static String fileName;

    class DownloadChangeObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each notification re-queries the download by id in a loop until keepPolling turns
            // false, so a single callback keeps the progress view updated for the whole download.
            Log.d("onChange", "onChange");
            try {
                downloadQuery = new DownloadManager.Query();
                downloadQuery.setFilterById(downloadId);
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                while (keepPolling) {
                    downloadCursor = downloadManager.query(downloadQuery);
                    if (downloadCursor != null && downloadCursor.moveToFirst()) {
                        Log.d("onChange", "while");
                        int statusById = downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        checkStatus(statusById);
                        int columnIndex1 = downloadCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int columnIndex2 = downloadCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                        float totalFileSize = downloadCursor.getInt(columnIndex1);
                        float downloadedSoFar = downloadCursor.getInt(columnIndex2);

                        // Both sizes are floats, so this is not integer division; for example,
                        // 3000000 of 12000000 bytes gives 25.
                        int progress = Math.round(downloadedSoFar / totalFileSize * 100);
                        downloadCursor.close();

                        progressView.setProgressValue(progress);
                        // Reaching exactly 100 stops the loop. The id is cleared before the
                        // hand-off, so a reopened screen queues a new download, and this observer
                        // is unregistered.
                        if (progress == 100) {
                            keepPolling = false;
                            Log.d("openAPKFile", "start");
                            try {
                                downloadId = 0;
                                CommonUtil.Update(new File("/sdcard/download/" + fileName), UpdataAppActivity.this);
                                getContentResolver().unregisterContentObserver(downloadObserver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else { //下载已被删除或找不到
                        if (downloadCursor != null) {
                            downloadCursor.close();
                        }
                        // Clearing the id lets the next downloadBySystem call queue a new
                        // download.
                        downloadId = 0;
                        keepPolling = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
