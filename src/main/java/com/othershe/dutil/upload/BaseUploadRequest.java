/*
 * Runs an upload and reports every stage as a numbered Message to a Handler built from the
 * caller's UploadCallback. A subclass supplies the raw request body. `upload` wraps that body in a
 * ProgressRequestBody, so byte progress goes to the same handler as the start, success and failure
 * messages. The url and params fields must be set before `upload`, because they go straight into
 * the request.
 */
package com.othershe.dutil.upload;

import android.os.Handler;
import android.os.Message;

import com.othershe.dutil.callback.UploadCallback;
import com.othershe.dutil.net.OkHttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseUploadRequest {
    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public Call upload(UploadCallback callback) {
        // Every outcome is delivered through a handler built from the callback, so a null callback
        // is rejected before any request is made.
        if (callback == null) {
            throw new IllegalArgumentException("UploadCallback can not be null");
        }

        final Handler handler = new UploadProgressHandler(callback).getHandler();
        // Message 4097 is sent before the body is built, so it reaches the handler ahead of any
        // progress (4098) or result message.
        handler.sendEmptyMessage(4097);

        RequestBody requestBody = buildRequestBody();
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, handler);

        // The Call from initRequest is returned so the caller can keep it, for example to cancel
        // it.
        return OkHttpManager.getInstance().initRequest(url, progressRequestBody, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure becomes message 4104, with the exception's text as obj.
                Message message = Message.obtain();
                message.what = 4104;
                message.obj = e.toString();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx reply counts as success; its body is read fully here and sent as the
                // obj of 4103.
                if (null != response && response.isSuccessful()) {
                    Message message = Message.obtain();
                    message.what = 4103;
                    message.obj = response.body().string();
                    handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 4104;
                    // A non-2xx reply gives obj "HTTP " plus the code, e.g. "HTTP 404", and its
                    // body is closed. If the response is null, obj stays null.
                    if (null != response) {
                        message.obj = "HTTP " + response.code();
                        response.body().close();
                    }
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Called once per upload, before the body is wrapped for progress counting.
     */
    protected abstract RequestBody buildRequestBody();
}
