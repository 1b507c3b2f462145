/*
 * Runs queued FTP downloads one at a time and manages them through five local broadcast actions:
 * start, stop, cancel, finish and import. Each start command reloads the tasks stored by
 * SharedPreferencesUtil into importList and controlMap and resets their stored status to 0;
 * imported tasks are stored with status 1 and queued at once. Every download is an FtpRunable on
 * one shared single-thread executor. Stop and cancel flip that runnable's flag, and cancel and
 * finish drop the task from both maps and from storage. totalCount and downLoadCount feed a
 * total-progress broadcast, and when the last task finishes they are reset and the user is told,
 * by a notification or a screen.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.dvractivities.DriveRecorderActivity;
import com.telvotor.wm.activities.dvractivities.FtpDownloadFinishActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.FtpDownloadTask;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
*
* 文件下载的服务，文件的开启下载、停止、删除、下载
*
* */
public class FtpDownloadService extends Service {
    //保存视频的路径
    public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    /**
     * Each action is registered in onCreate and handled by receiver; start, stop, cancel and
     * finish read the target task from the "localPath" extra.
     */
    public static final String FTP_DOWNLOAD_START_ACTION = "android.intent.action.FTP_DOWNLOAD_START_ACTION";//下载文件
    public static final String FTP_DOWNLOAD_STOP_ACTION = "android.intent.action.FTP_DOWNLOAD_STOP_ACTION";//停止下载文件
    public static final String FTP_DOWNLOAD_CANCEL_ACTION = "android.intent.action.FTP_DOWNLOAD_CANCEL_ACTION";//删除下载
    public static final String FTP_DOWNLOAD_FINISH_ACTION = "android.intent.action.FTP_DOWNLOAD_FINISH_ACTION";//下载完成
    public static final String FTP_DOWNLOAD_IMPORT_ACTION = "android.intent.action.FTP_DOWNLOAD_IMPORT_ACTION";//导入文件
    /**
     * Carries the "totalCount" and "downloadCount" extras; the service sends it and does not
     * receive it.
     */
    public static final String FTP_TOTAL_PROCESS_ACTION = "android.intent.action.FTP_TOTAL_UPDATE_PROCESS";



    private final String TAG = "FtpDownloadService";

    /**
     * A single worker thread, so downloads run one after another in the order they were submitted;
     * a START for a task that is already queued submits it again.
     */
    private ExecutorService executorService;
    //按本地路径保存所有下载任务
    private LinkedHashMap<String, FtpRunable> controlMap;
    //导入或从本地恢复的下载任务
    private LinkedHashMap<String, FtpDownloadTask> importList;
    /**
     * Number of tasks in controlMap at the last recount plus the downLoadCount already finished.
     * Together with downLoadCount it makes up the total-progress broadcast.
     */
    private int totalCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // Guarding on the executor means the maps are created and the receiver is registered only
        // once, even if onCreate runs on an instance that already has them.
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
            controlMap = new LinkedHashMap<>();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FTP_DOWNLOAD_START_ACTION);
            intentFilter.addAction(FTP_DOWNLOAD_STOP_ACTION);
            intentFilter.addAction(FTP_DOWNLOAD_CANCEL_ACTION);
            intentFilter.addAction(FTP_DOWNLOAD_FINISH_ACTION);
            intentFilter.addAction(FTP_DOWNLOAD_IMPORT_ACTION);
            // receiver is a field initializer, so it already exists when onCreate registers it.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
            importList = new LinkedHashMap<>();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver!=null){
            // Unregistering first stops new broadcasts from reaching an executor that is about to
            // be shut down.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver=null;
        }
        if (executorService!=null){
            // shutdownNow drops queued runnables and interrupts the running one; FtpRunable itself
            // only checks its own isStop flag.
            executorService.shutdownNow();
            executorService=null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Persisted tasks are keyed the same way as controlMap, so putAll overwrites duplicates
        // instead of adding them twice.
        HashMap<String, FtpDownloadTask> downLoadTaskHashMap = SharedPreferencesUtil.instance().getAllKeyFtpDownLoad(this);
        if (downLoadTaskHashMap != null && downLoadTaskHashMap.size() > 0) {
            importList.putAll(downLoadTaskHashMap);
            if (importList != null) {
                if (importList.size() > 0) {
                    for (FtpDownloadTask ftpDownloadTask : importList.values()) {
                        // Restored runnables are only registered here, not executed; a later START
                        // broadcast submits them to the executor.
                        if (!controlMap.containsKey(ftpDownloadTask.getLocalPath())) {
                            FtpRunable ftpDownloadService = new FtpRunable(this.getApplicationContext(), ftpDownloadTask.getRemotePath(), savePath);
                            controlMap.put(ftpDownloadTask.getLocalPath(), ftpDownloadService);
                            // Stored status is reset to 0 because nothing is running yet after a
                            // restart; the start action later sets it to 1.
                            FtpDownloadTask downloadTask = SharedPreferencesUtil.instance().getCurrFtpDownLoad(this, ftpDownloadTask.getLocalPath());
                            if (downloadTask != null) {
                                downloadTask.setStatus(0);
                                SharedPreferencesUtil.instance().addFtpDownloadList(getApplicationContext(), ftpDownloadTask.getLocalPath(), downloadTask);
                            }
                        }
                    }
                    // Example: two downloads finished earlier and three tasks in controlMap give
                    // totalCount 5 and downloadCount 2.
                    totalCount = controlMap.size() + downLoadCount;
                    if (totalCount > 0) {
                        Intent processIntent = new Intent(FTP_TOTAL_PROCESS_ACTION);
                        processIntent.putExtra("totalCount", totalCount);
                        processIntent.putExtra("downloadCount", downLoadCount);
                        LocalBroadcastManager.getInstance(FtpDownloadService.this).sendBroadcast(processIntent);
                    }
                }
            }
        } else {
            // With nothing persisted, both counters are cleared so the broadcast below reports 0
            // of 0.
            totalCount = 0;
            downLoadCount = 0;
        }
        // This broadcast goes through Context.sendBroadcast, which is system-wide rather than
        // local, and it is sent on both branches.
        Intent processIntent = new Intent(FTP_TOTAL_PROCESS_ACTION);
        processIntent.putExtra("totalCount", totalCount);
        processIntent.putExtra("downloadCount", downLoadCount);
        sendBroadcast(processIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The switch expects a non-null action, and every branch except import uses localPath
            // as a controlMap key and a stored-task key.
            String localPath = intent.getStringExtra("localPath");
            switch (action) {
                case FTP_DOWNLOAD_START_ACTION:

                    // Precondition: localPath must already be in controlMap and in storage,
                    // because neither lookup here is null-checked.
                    FtpRunable ftpDownloadService = controlMap.get(localPath);
                    executorService.execute(ftpDownloadService);
                    // Clears a stop flag left by an earlier STOP, so the download listener does
                    // not halt writing as soon as the job runs.
                    controlMap.get(localPath).start();

                    FtpDownloadTask downloadTask = SharedPreferencesUtil.instance().getCurrFtpDownLoad(context, localPath);
                    downloadTask.setStatus(1);
                    SharedPreferencesUtil.instance().addFtpDownloadList(context, localPath, downloadTask);
                    break;
                case FTP_DOWNLOAD_STOP_ACTION:

                    // Only raises the flag; FTPUtils sees it through isStopWrite, and the runnable
                    // stays in controlMap so START can queue it again.
                    controlMap.get(localPath).stop();

                    FtpDownloadTask controlTask = SharedPreferencesUtil.instance().getCurrFtpDownLoad(context, localPath);
                    controlTask.setStatus(0);
                    SharedPreferencesUtil.instance().addFtpDownloadList(context, localPath, controlTask);
                    break;
                case FTP_DOWNLOAD_CANCEL_ACTION:
                    //移除记录
                    SharedPreferencesUtil.instance().removeCurFtpDownLoad(context, localPath);
                    // getStatus returns the stop flag, so a task that is already stopped is just
                    // removed, while an active one is stopped first.
                    if (controlMap.get(localPath).getStatus()) {

                        controlMap.remove(localPath);
                        importList.remove(localPath);

                    } else {

                        FtpRunable ftpRunable = controlMap.get(localPath);
                        ftpRunable.stop();
                        controlMap.remove(localPath);
                        importList.remove(localPath);

                    }
                    // The file at localPath is deleted in both cases; totalCount is recomputed,
                    // but no progress broadcast is sent for a cancel.
                    FileUtil.getInstance().deleteFile(localPath);
                    totalCount=controlMap.size() + downLoadCount;
                    break;
                case FTP_DOWNLOAD_FINISH_ACTION:
                    //移除记录
                    SharedPreferencesUtil.instance().removeCurFtpDownLoad(context, localPath);
                    controlMap.remove(localPath);
                    importList.remove(localPath);
                    // The counter goes up before the broadcast, so listeners see the finished
                    // download included.
                    downLoadCount++;
                    Intent processIntent = new Intent(FTP_TOTAL_PROCESS_ACTION);
                    processIntent.putExtra("totalCount", totalCount);
                    processIntent.putExtra("downloadCount", downLoadCount);
                    LocalBroadcastManager.getInstance(FtpDownloadService.this).sendBroadcast(processIntent);
                    // Example: with totalCount 3, the third finish leaves controlMap empty and
                    // downLoadCount at 3, so both counters reset to 0 and the user is notified.
                    if (controlMap.size() == 0 && totalCount == downLoadCount) {
                        downLoadCount = 0;
                        totalCount = 0;
                        showNotification(context);
                    }

                    break;
                case FTP_DOWNLOAD_IMPORT_ACTION:
                    //恢复下载列表
                    String downloadListJson = intent.getStringExtra("downloadList");
                    if (!StringUtils.isEmpty(downloadListJson)) {
                        Gson gson = new Gson();
                        // The JSON is read as a map from key to FtpDownloadTask; putAll merges it,
                        // and existing keys are overwritten.
                        importList.putAll(gson.fromJson(downloadListJson, new TypeToken<LinkedHashMap<String, FtpDownloadTask>>(){}.getType()));

                        if (importList != null) {
                            if (importList.size() > 0) {
                                for (FtpDownloadTask ftpDownloadTask : importList.values()) {
                                    // Tasks that already have a runnable are skipped, so importing
                                    // the same list twice does not queue duplicates.
                                    if(!controlMap.containsKey(ftpDownloadTask.getLocalPath())) {
                                        String remotePath = ftpDownloadTask.getRemotePath();

                                        FtpRunable importRunable = new FtpRunable(getApplicationContext(), remotePath, savePath);

                                        // Unlike restored tasks, imported ones are stored with
                                        // status 1 and handed to the executor straight away.
                                        ftpDownloadTask.setStatus(1);
                                        ftpDownloadTask.setLocalPath(ftpDownloadTask.getLocalPath());

                                        SharedPreferencesUtil.instance().addFtpDownloadList(getApplicationContext(), ftpDownloadTask.getLocalPath(), ftpDownloadTask);
                                        controlMap.put(ftpDownloadTask.getLocalPath(), importRunable);
                                        executorService.execute(importRunable);
                                    }
                                }
                                // The count is recomputed after the loop so it includes every
                                // newly added runnable.
                                totalCount = controlMap.size() + downLoadCount;
                                Intent ftpDownloadProcessIntent = new Intent(FTP_TOTAL_PROCESS_ACTION);
                                ftpDownloadProcessIntent.putExtra("totalCount", totalCount);
                                ftpDownloadProcessIntent.putExtra("downloadCount", downLoadCount);
                                LocalBroadcastManager.getInstance(FtpDownloadService.this).sendBroadcast(ftpDownloadProcessIntent);
                            }
                        }
                    }
                    break;
            }


        }
    };

    /**
     * Counts downloads finished since the last reset; it is cleared when all tasks finish or when
     * storage is empty at start.
     */
    private int downLoadCount;

    /**
     * Chooses by BaseApplication.getBackgroundState(): when it returns true, a foreground
     * notification is posted; otherwise the finish screen is opened over the current activity.
     */
    private void showNotification(Context context) {
        if (BaseApplication.getBackgroundState()) {
            Notification.Builder builder = new Notification.Builder(context);
            // From API 26 a notification needs a channel, so one is created (creating it again is
            // harmless) and its id is set on the builder.
            if (Build.VERSION.SDK_INT >= 26) {
                // 当sdk版本大于等于26
                String id = "my_channel_2";
                String name = "  ";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(id, name, importance);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("my_channel_2");
            }
            builder.setDefaults(8);
            builder.setContentText("文件已传输完成，请在相册查看文件");
            builder.setSmallIcon(R.drawable.status_l_log);
            Notification notification = builder.build();
            // Posts the notification with id 2 through startForeground, which also marks the
            // service as running in the foreground.
            startForeground(2, notification);
        } else {
            // No screen opens if there is no current activity or if the current one is
            // DriveRecorderActivity; FLAG_ACTIVITY_NEW_TASK is needed because the start comes from
            // a non-activity context.
            Activity currLifeActivity = BaseApplication.getInstance().getCurrLifeActivity();
            if (currLifeActivity != null) {
                if (!currLifeActivity.getClass().equals(DriveRecorderActivity.class)) {
                    context.startActivity(new Intent(context, FtpDownloadFinishActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

}
