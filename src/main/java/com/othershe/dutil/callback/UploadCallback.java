package com.othershe.dutil.callback;

/**
 * Upload events, delivered on the main thread. Sizes are in bytes; progress is 0..100.
 */
public interface UploadCallback {

    void onStart();

    void onProgress(long currentSize, long totalSize, float progress);

    void onFinish(String response);

    void onError(String error);
}
