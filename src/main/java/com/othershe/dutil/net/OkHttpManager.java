package com.othershe.dutil.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one OkHttpClient of the library.
 */
public class OkHttpManager {

    private static final OkHttpManager instance = new OkHttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpManager getInstance() {
        return instance;
    }

    /**
     * Posts the body to url with the given headers; the answer goes to callback.
     */
    public Call initRequest(String url, RequestBody requestBody, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Call call = client.newCall(builder.build());
        call.enqueue(callback);
        return call;
    }

    /**
     * GETs url, bytes start..end (end -1: to the end; start 0 and end -1: the whole file).
     */
    public Response download(String url, long start, long end) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (start > 0 || end >= 0) {
            builder.addHeader("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
        }
        return client.newCall(builder.build()).execute();
    }
}
