/*
 * Carries out one FTP download on the service's executor. run() hands FTPUtils the remote path,
 * the target directory and a listener whose isStopWrite reads the volatile isStop flag, so stop()
 * called from the receiver's thread is seen by the download thread. Each progress callback
 * rewrites the stored task under the full local file path, broadcasts progress and speed, and at
 * 100 sends the finish action that the service handles. getNetSpeed keeps the last byte count and
 * timestamp between calls.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.bean.FtpDownloadTask;

import java.io.IOException;

public class FtpRunable implements Runnable {
    /**
     * volatile because start() and stop() run on the receiver's thread while the download loop
     * reads the flag on the executor thread.
     */
    private volatile boolean isStop;//标记
    private String remotePath;//远程路径
    /**
     * This is a directory, not a file; the full file path comes from getAllLocalPath.
     */
    private String localPath;//本地路径
    private Context context;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
    //发送下载进度广播
    public static final String FTP_DOWNLOAD_PROCESS_ACTION = "android.intent.action.FTP_DOWNLOAD_UPDATE_PROCESS";

    public FtpRunable(Context context,String remotePath,String localPath){
        this.remotePath=remotePath;
        this.localPath=localPath;
        this.context=context;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void start(){
        isStop=false;
    }

    public void stop(){
        isStop=true;
    }

    public boolean getStatus(){
        return isStop;
    }

    @Override
    public void run() {
        FTPUtils ftpUtils=FTPUtils.getInstance();
        try {
            ftpUtils.download(this.remotePath, this.localPath, new FTPUtils.DownloadListener() {
                @Override
                public void onDownloading(String pathName, long process, long localSize) {

                }

                @Override
                public boolean isStopWrite() {
                    // Returning true asks FTPUtils to stop writing; the stored task and the
                    // runnable stay in place for a later restart.
                    return isStop;
                }

                @Override
                public void onDownloading(String pathName, long process, long localSize, long fileSize) {
                    LogUtils.i("ftp -文件名:" + pathName + "-下载进度：" + process + "-localSize:" + localSize + "-fileSize:" + fileSize);
                    //获取到当前的下载任务
                    FtpDownloadTask  downloadTask = SharedPreferencesUtil.instance().getCurrFtpDownLoad(context, getAllLocalPath());
                    long speed = getNetSpeed(context.getApplicationInfo().uid);
                    if(downloadTask!=null){
                        downloadTask.setPathName(pathName);
                        downloadTask.setFileSize(fileSize);
                        downloadTask.setProcess(process);
                        downloadTask.setLocalSize(localSize);
                        downloadTask.setSpeed(speed);
                        SharedPreferencesUtil.instance().addFtpDownloadList(context,getAllLocalPath(),downloadTask);
                        Intent intent = new Intent(FTP_DOWNLOAD_PROCESS_ACTION);
                        intent.putExtra("fileName", getAllLocalPath());
                        intent.putExtra("process", process);
                        intent.putExtra("speed", speed);
                        intent.putExtra("localSize", localSize);
                        intent.putExtra("fileSize", fileSize);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // The finish broadcast is sent only on an exact value of 100; the service
                        // then removes this job and updates the counters.
                        if (process == 100) {
                            Intent finishIntent=new Intent(FtpDownloadService.FTP_DOWNLOAD_FINISH_ACTION);
                            finishIntent.putExtra("localPath",getAllLocalPath());
                            LocalBroadcastManager. getInstance(context).sendBroadcast(finishIntent);
                        }
                    }

                }

            });
        } catch (IOException e) {
            // On an IOException the error is logged and nothing is broadcast, so the service's
            // counters do not count this job as finished.
            LogUtils.i("FTP 执行失败："+e.getMessage());
            e.printStackTrace();
        }
    }

    private String getAllLocalPath(){
        // substring keeps the leading slash. Example: remote "/DCIM/a.mp4" with localPath
        // "/sdcard/DCIM/Camera" gives "/sdcard/DCIM/Camera/a.mp4". A remote path with no "/" makes
        // substring(-1) throw.
        String fileName = this.remotePath.substring(this.remotePath.lastIndexOf("/"));
        return this.localPath + fileName;
    }

    /* 获取网络速度*/
    public long getNetSpeed(int uid) {
        long currentRxBytes = getTotalRxBytes(uid);
        long time = System.currentTimeMillis(); // 当前时间
        // Speed is (byte delta × 1000) / elapsed ms, in getTotalRxBytes units per second. Example:
        // 500 more in 250 ms gives 2000. The first call measures from zero, and two calls in the
        // same millisecond divide by zero.
        long totalBytes = (currentRxBytes - lastTotalRxBytes) * 1000; // 与上次刷新的间隔所获得的流量
        long totalTimes = time - lastTimeStamp; // 与上次刷新时间间隔
        long speed = totalBytes / totalTimes; //每秒下载大小
        lastTimeStamp = time;
        lastTotalRxBytes = currentRxBytes;
        return speed;
    }

    /**
     * 获取总下载大小
     */
    public long getTotalRxBytes(int uid){
        // Returns 0 when the uid's statistics are UNSUPPORTED; otherwise it returns the
        // device-wide received total divided by 1024.
        return TrafficStats.getUidRxBytes(uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getTotalRxBytes()/1024);
    }

}
