/*
 * Holds one download's paths, name, date text, status and four long counters as plain fields with
 * getters and setters. Nothing here ties the values together: localSize is never checked against
 * fileSize, nor status against process, so each getter returns exactly what was last set.
 */
package com.telvotor.wm.bean;

/**
 * A dash-cam file download; status 0 waiting or stopped, 1 downloading.
 */
public class FtpDownloadTask {
    private String remotePath;
    private String localPath;
    private String pathName;
    private String date;
    /**
     * A new task starts at 0, which the class comment reads as waiting or stopped, so it counts as
     * downloading only after setStatus(1).
     */
    private int status;
    private long process;
    private long speed;
    private long localSize;
    private long fileSize;

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProcess() {
        return process;
    }

    public void setProcess(long process) {
        this.process = process;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
