/*
 * Shows one security alert video. On creation it reads a message id and a file id from the
 * launching intent, asks the server for the video's URL and details, fills the text views and sets
 * up the player. A popup from the "more" button offers saving and deleting. Saving checks the
 * storage permission on Android M and later, then downloads the video with OkHttp into
 * FileUtil.CAMERA_PATH and asks the media scanner to index it. Deleting asks for confirmation
 * unless the current phone number opted out, then deletes the message on the server and finishes
 * with RESULT_OK. The url field links these flows: only a successful detail load sets it, and
 * saving refuses to run while it is empty.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.DateTimeUtil;
import com.telvotor.wm.utils.FileUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog2;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ChargingPileMorePopupWindow;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.XVideoView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SecurityAlertDetailActivity extends BaseActivity implements ChargingPileMorePopupWindow.OnMoreClickListener {
    @BindView(R.id.video_player)
    XVideoView videoPlayer;
    @BindView(R.id.txt_date)
    TextView txtDate;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_video_duration)
    TextView txtVideoDuration;
    @BindView(R.id.txt_period)
    TextView txtPeriod;
    @BindView(R.id.txt_vehicle)
    TextView txtVehicle;
    @BindView(R.id.linear_cancel)
    LinearLayout linearCancel;
    @BindView(R.id.linear_more)
    LinearLayout linearMore;
    @BindView(R.id.relative_top_title)
    RelativeLayout relativeTopTitle;
    /**
     * Id of the push message to delete. It stays -1 when the intent lacks the "pushMsgId" extra,
     * and it is sent to the server as text.
     */
    private int pushMsgId;
    /**
     * Replaced by the intent's "fileId" extra, which is null if that extra is absent. It is used
     * only to request the video details.
     */
    private String fileId = "";

    /**
     * Created on the first "more" click and reused afterwards, so its listener is set only once.
     */
    private ChargingPileMorePopupWindow mPileMorePopupWindow;
    /**
     * Delete confirmation dialog. Any earlier instance is dismissed before a new one is built.
     */
    private CommonAlertDialog commonAlertDialog;
    /************************************************* 存储权限用 **********************************************************/
    public HashMap<String, Boolean> map = new HashMap<>();
    /**
     * Set false when any reported permission is denied. It decides whether showPermisonTips opens
     * the settings dialog or starts the download.
     */
    private boolean isAll = true;//获取应用内所有权限
    /**
     * Holds only the permission wording while scanning, then becomes the full dialog text framed
     * by the start_content and end_content strings.
     */
    private String tipsMessage = "";
    private CommonAlertDialog permisonDialog = null;
    /**
     * Video URL from the detail response. It is null until a load succeeds, and the save action
     * checks it before downloading.
     */
    private String url;
    private boolean mWorking = false;
    private Thread thread;

    /**
     * Callbacks for download. They are invoked from the OkHttp callback thread, not the main
     * thread, and progress is a whole percent.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_security_alert_detail;
    }

    @Override
    public void innitData() {
        // Extras are read before initData because the request sends fileId.
        Intent intent = getIntent();
        if (intent != null) {
            pushMsgId = intent.getIntExtra("pushMsgId", -1);
            fileId = intent.getStringExtra("fileId");
        }
        initData();
    }

    private void downloadVideo(String url) {
        Log.i("xie", "downloadVideo: " + url);
        // The query after the first "?" is cut off and the extension after the last "." is kept.
        // So "/v/clip.mp4?sig=1" gives ".mp4" and a file name of "security" plus the current
        // millis plus ".mp4".
        String urlStr = url.substring(0, url.indexOf("?"));
        String fileType = urlStr.substring(urlStr.lastIndexOf("."));
        String fileName = "security" + System.currentTimeMillis() + fileType;
        MySimpleDialog2.showSimpleDialog(this, "正在保存");
        download(url, FileUtil.CAMERA_PATH, fileName, new OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(File file) {
                MySimpleDialog2.cancelSimpleDialog();
                if (file != null) {
                    WMToast.showWMToast("保存成功", WMToast.ALERT_OK);
                    // The media scan broadcast lets gallery apps see the saved file; it is sent
                    // only when a file was returned.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(file.getPath())));
                    sendBroadcast(intent);
                }

            }

            /**
             * @param progress
             * 下载进度
             */
            @Override
            public void onDownloading(int progress) {
            }

            /**
             * 下载异常信息
             */

            @Override
            public void onDownloadFailed(final Exception e) {
                // The toast appends the exception's text, for example "HTTP 404" when download
                // meets a non-success status.
                WMToast.showWMToast("保存失败，" + e.getMessage(), WMToast.ALERT_ERROR);
                MySimpleDialog2.cancelSimpleDialog();
            }

        });
    }

    /**
     * Puts the player into a retry state without allowing a retry. The retry layout shows, but its
     * button and the thumbnail are disabled, and the start, battery/time and back controls are
     * hidden. It runs when the detail request fails or returns a non-zero code.
     */
    private void failView() {
        videoPlayer.mRetryLayout.setVisibility(View.VISIBLE);
        videoPlayer.thumbImageView.setEnabled(false);
        videoPlayer.startButton.setVisibility(View.GONE);
        videoPlayer.mRetryBtn.setEnabled(false);
        videoPlayer.batteryTimeLayout.setVisibility(View.GONE);
        videoPlayer.tinyBackImageView.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.GONE);
    }


    /**
     * 下载文件
     *
     * @param url      文件路径
     * @param localDir 路径
     * 确保父目录存在，即使不存在，也创建
     */
    public void download(final String url, final String localDir, final String localFile,
                         final OnDownloadListener listener) {
        // A new OkHttpClient is built for each call and the request runs asynchronously. download
        // therefore returns at once, and results arrive only through listener.
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long total = 0;
                // The directory is created before the status check, so it exists even when the
                // download then fails.
                File dir = new File(localDir);
                //如果目录不存在创建目录
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File file = new File(dir, localFile);
                try {
                    // A non-success status becomes an IOException, so the catch below reports it
                    // through onDownloadFailed like any other error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long length = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // 计算当前下载的百分比，并经由回调传出
                        total += len;
                        // Progress is the bytes so far over Content-Length as a percent; for
                        // example, 1024 of 4096 bytes gives 25.
                        listener.onDownloading((int) ((total * 1.0f / length) * 100));
                    }
                    fos.flush();
                    // 下载完成
                    // 回调通过文件
                    listener.onDownloadSuccess(file);
                } catch (final Exception e) {
                    // Any exception while opening, reading or writing goes to onDownloadFailed
                    // instead of onDownloadSuccess.
                    listener.onDownloadFailed(e);
                } finally {
                    // Each stream is closed in its own try and close errors are ignored, so one
                    // failing close does not skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {

                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Reads the duration metadata over the network with a fixed User-Agent header and formats it
     * with timeParse. Any failure, including a null URL or a missing duration, is printed and
     * yields "0". The retriever is released in finally on every path.
     */
    private String getVideoDuration(String videoUrl) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {
            if (videoUrl != null) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                media.setDataSource(videoUrl, headers);
            }
            long duration = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return timeParse(duration);

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            media.release();
        }
        return "0";

    }

    /**
     * Fetches the video details for fileId and the current vehicle VIN. Both callbacks cancel the
     * loading dialog. On success with a null body, a null parse result or a null "data" object,
     * the screen stays empty without a message.
     */
    private void initData() {
        showMySimpleDialog();
        HttpApis.fileDownloadUrl(this, fileId, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                failView();
                cancelMySimpleDialog();
                HttpApiHelper.onFailedHandler(SecurityAlertDetailActivity.this, bytes, "", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                cancelMySimpleDialog();
                if (bytes == null) {
                    return;
                }
                com.alibaba.fastjson.JSONObject all = com.alibaba.fastjson.JSON.parseObject(new String(bytes));
                if (all == null) {
                    return;
                }
                int code = all.getIntValue("code");
                // Only code 0 fills the screen. eventTime is milliseconds formatted with the date
                // pattern, and the URL is stored in url before the player and the screenshot
                // loader use it.
                if (code == 0) {
                    com.alibaba.fastjson.JSONObject dataObj = all.getJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }
                    String fileUrl = dataObj.getString("fileUrl");
                    String address = dataObj.getString("address");
                    String vin = dataObj.getString("vin");
                    String validityPeriod = dataObj.getString("validityPeriod");
                    String eventTime = DateTimeUtil.getDateTimeFromMillisecond(dataObj.getLong("eventTime").longValue(), "yyyy年MM月dd日 HH:mm");
                    txtDate.setText(eventTime);
                    txtAddress.setText(address);
                    txtPeriod.setText(validityPeriod);
                    txtVehicle.setText(vin);
                    url = fileUrl;
                    videoPlayer.setUp(url, "安防提醒详情", 0);
                    videoPlayer.loadVideoScreenshot(SecurityAlertDetailActivity.this, url, videoPlayer.thumbImageView, 1000);

                } else {
                    // Any other code marks the player as failed and shows the server's "message"
                    // text.
                    failView();
                    String errorMessage = all.getString("message");
                    WMToast.showWMToast(errorMessage);
                }
            }
        });
    }

    /**
     * Deletes the message by pushMsgId. On success, code 0 returns RESULT_OK to the caller and
     * closes the screen, 100102 and 100101 lead to two different login routes, and any other code
     * does nothing.
     */
    private void msgDelete() {
        HttpApis.msgDelete(this, String.valueOf(pushMsgId), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    // Picks at most one toast: no network first, then a timeout when the
                    // throwable's text contains "Time" or "time". Otherwise the no-network text
                    // appears again only if a body came back. Exceptions here are swallowed.
                    if (!NetUtil.isNetworkAvalible(SecurityAlertDetailActivity.this)) {
                        WMToast.showWMToast("无网络，请检查网络状态");
                        return;
                    }
                    if (!StringUtils.isEmpty(throwable.toString())) {
                        if (throwable.toString().contains("Time") || throwable.toString().contains("time")) {
                            WMToast.showWMToast("请求超时，请稍后重试");
                            return;
                        }
                    }
                    if (bytes != null) {
                        LogUtils.e("historymsg" + new String(bytes));
                        WMToast.showWMToast("无网络，请检查网络状态");
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                LogUtils.d("delete_msg" + str);
                com.alibaba.fastjson.JSONObject all = com.alibaba.fastjson.JSON.parseObject(str);
                int code = all.getIntValue("code");
                switch (code) {
                    case 0:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 100102:
                        gotoLoginPage();
                        break;
                    case 100101:
                        SwitchActivityUtil.goLogin(SecurityAlertDetailActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the key, for example by leaving
        // full screen, and the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Formats milliseconds as minutes, then "分", then the rounded remaining seconds padded to two
     * digits. For example, 65400 gives minute 1 and remainder 5400, and round(5.4) is 5, so the
     * result is "1分05".
     */
    private String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = Math.round((float) seconds / 1000);
        time += minute + "分";
        if (second < 10) {
            time += "0";
        }
        time += second;

        return time;
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is rebuilt before dispatch, so showPermisonTips sees only this result.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        switch (requestCode) {
            // 1003 is the request code that onChargingPileManager uses for the storage permission.
            case 1003:
                showPermisonTips(permissions);
                break;
        }
    }

    /**
     * 应用权限判断
     *
     * @param permissions 申请的权限
     */
    private void showPermisonTips(String[] permissions) {
        // The flag and message are reset on each call, so an earlier denial does not carry over.
        isAll = true;
        this.tipsMessage = "";
        // Walks the map by position and reads permissions by the same index, so both must hold
        // the same requested permissions. Only storage permissions add "读写" to the message.
        for (int i = 0; i < this.map.size(); i++) {
            if (!this.map.get(permissions[i]).booleanValue()) {
                this.isAll = false;
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    this.tipsMessage = "读写";
                }
            }
        }
        // On a denial, any earlier permission dialog is dismissed and a new one offers to open
        // this app's system settings page. The download is not started.
        if (!this.isAll) {
            if (permisonDialog != null) {
                permisonDialog.dismiss();
            }
            this.tipsMessage = getString(R.string.start_content) + this.tipsMessage + getString(R.string.end_content);
            permisonDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小威随行")
                    .setMsg(this.tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getMyActivity().getPackageName(), null));
                            getMyActivity().startActivity(intent);
                        }
                    });
            permisonDialog.show();
            return;
        }
        //获取权限后操作
        downloadVideo(url);
    }

    @OnClick({R.id.linear_cancel, R.id.linear_more})
    public void onViewClicked(View view) {
        // Cancel closes the screen. More toggles the popup, anchored at linearMore, between shown
        // and dismissed.
        switch (view.getId()) {
            case R.id.linear_cancel:
                finish();
                break;
            case R.id.linear_more:
                if (mPileMorePopupWindow == null) {
                    mPileMorePopupWindow = new ChargingPileMorePopupWindow(this, R.mipmap.video_download, "保存到本地", R.mipmap.video_delete, "删除");
                    mPileMorePopupWindow.setOnMoreClickListener(this);
                }
                if (mPileMorePopupWindow != null && mPileMorePopupWindow.isShowing()) {
                    mPileMorePopupWindow.dismiss();
                } else {
                    mPileMorePopupWindow.showMorePop(linearMore);
                }
                break;
        }
    }

    /**
     * Deletion skips the confirmation when the "NoMoreSecurityReminder" set holds the saved phone
     * number; the dialog's setNoMoreReminder uses the same key. Otherwise only the positive button
     * calls msgDelete.
     */
    @Override
    public void onChargingPileAdd() {
        // 删除操作
        Set<String> notAlerts = SharedPreferencesUtil.instance().getNotCommonAlert("NoMoreSecurityReminder");
        if (notAlerts != null && notAlerts.contains(UserInfo.getHistoryPhoneNum(this))) {
            msgDelete();
        } else {
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            commonAlertDialog = new CommonAlertDialog(this).builder()
                    .setTitle("注意")
                    .setMsg("您正在删除当前的云推送视频记录，此操作不可撤销")
                    .setCancelable(false)
                    .setNoMoreReminder("NoMoreSecurityReminder")
                    .setNegativeButton("不允许", new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("允许", new View.OnClickListener() {
                        public void onClick(View v) {
                            msgDelete();
                        }
                    });
            commonAlertDialog.show();
        }
    }

    /**
     * Saving needs a loaded url. From Android M, a true result from requestPermissions makes this
     * method return, and the download then waits for onRequestPermissionsResult with code 1003.
     * Otherwise the download starts at once.
     */
    @Override
    public void onChargingPileManager() {
        if (!StringUtils.isEmpty(url)) {
            //判断是否开启读写权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissonHelperUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003))
                    return;
                else
                    downloadVideo(url);

            } else {
                downloadVideo(url);
            }
        } else {
            WMToast.showWMToast("保存失败，视频不存在");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all Jzvd players, so playback stops whenever the screen is paused.
        Jzvd.releaseAllVideos();
    }
}
