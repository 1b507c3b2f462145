package com.othershe.dutil.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.othershe.dutil.callback.UploadCallback;

/**
 * Turns the upload's messages into UploadCallback calls on the main thread: 4097 start, 4098
 * progress (arg1 sent, arg2 total), 4103 finish (obj the response), 4104 error (obj the message).
 */
public class UploadProgressHandler {

    private final UploadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    callback.onStart();
                    break;
                case 4098:
                    callback.onProgress(msg.arg1, msg.arg2, msg.arg2 > 0 ? msg.arg1 * 100f / msg.arg2 : 0);
                    break;
                case 4103:
                    callback.onFinish((String) msg.obj);
                    break;
                case 4104:
                    callback.onError((String) msg.obj);
                    break;
            }
        }
    };

    public UploadProgressHandler(UploadCallback callback) {
        this.callback = callback;
    }

    public Handler getHandler() {
        return handler;
    }
}
