package com.othershe.dutil.callback;

import java.io.File;

/**
 * Download events, delivered on the main thread. Sizes are in bytes; progress is 0..100.
 */
public interface DownloadCallback {

    void onStart(long currentSize, long totalSize, float progress);

    void onProgress(long currentSize, long totalSize, float progress);

    void onPause();

    void onCancel();

    void onFinish(File file);

    void onWait();

    void onError(String error);
}
