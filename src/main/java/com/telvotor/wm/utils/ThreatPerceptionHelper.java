/*
 * Records security and operation events as JSON objects, keeps them as one JSON array string in
 * shared preferences, and uploads them in gzip-compressed batches. Each TP_ method feeds fixed
 * codes into genThreatPerception, which may post the single event at once and queues its save on
 * the one-thread executor. A save that brings the store to 50 or more calls
 * uploadThreatPerception, which snapshots the store, writes a gzip file and posts the HTTP call to
 * the handler's thread; a reply with a body queues removal of the snapshot on the same executor,
 * so saves and removals never interleave their read-modify-write.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.telvotor.wm.activities.BaiDuMapActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ThreatPerceptionHelper {

    private static final ThreatPerceptionHelper ourInstance = new ThreatPerceptionHelper();
    /**
     * A single worker thread, so queued saves and removals run one at a time in submission order.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    private String urlRT = "https://telemetry.example/tentacle/report";
    private String urlURT = "https://telemetry.example/tentacle/upload";
    /**
     * Built during class initialization, so it binds to the looper of whichever thread first
     * touches the class; that thread needs a looper, since the no-argument Handler constructor
     * throws otherwise.
     */
    private Handler handler = new Handler();
    /**
     * Shared callbacks that only log; the per-upload handler in uploadThreatPerception forwards to
     * them and adds the removal.
     */
    private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtils.d("threat perception上传失败");
            LogUtils.d("error:" + error.toString());
            if (responseBody != null) {
                LogUtils.d(new String(responseBody));
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            LogUtils.d("threat perception上传onProgress:bytesWritten=" + bytesWritten);
            LogUtils.d("threat perception上传onProgress:totalSize=" + totalSize);
        }

        // Uploaded events are removed from the store only when the server returns a body. On
        // failure they stay and go out with the next batch.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtils.d("threat perception上传成功");
            if (responseBody != null) {
                LogUtils.d("threat perception上传成功：" + new String(responseBody));
                new String(responseBody);
            }
        }
    };

    private ThreatPerceptionHelper() {
    }

    /**
     * Re-reads the store at run time rather than reusing the snapshot, so events saved after the
     * upload began are kept. Each sent object removes one element equal by JSON content, and if
     * the store or the snapshot is null nothing is written.
     */
    private void removeUploadedThreatPerception(final JSONArray sent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray jsonArray = getThreatPerceptionFromFile(BaseApplication.getContext());
                if (null == jsonArray || null == sent) {
                    return;
                }
                for (int i = 0; i < sent.size(); i++) {
                    jsonArray.remove(sent.get(i));
                }
                SharedPreferencesUtil.instance().setThreatPerception(jsonArray.toJSONString());
            }
        });
    }

    /**
     * Uses the default temporary directory and the platform's default charset; returns null if
     * creation or writing throws.
     */
    private static File creatTxtFile(String txt) {
        try {
            File file = File.createTempFile("threatPerception", ".txt");
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            ps.print(txt);//往文件里写入字符串
            ps.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The time argument is the caller's elapsed-time string, or empty when none is measured;
     * event_time is the current epoch time in milliseconds, and the location is whatever the map
     * activity's static fields hold.
     */
    private void genThreatPerception(Context context, String time, String eveNtType, String reason, String result, String code, String detail, String extraErrorCode, boolean isUpRT) {

        // Falls back to the application context so the version lookup and the save still have one.
        if (null == context) {
            context = BaseApplication.getContext();
        }

        JSONObject userInfo = UserInfo.getLoginInfo();

        // Without a logged-in user the event is neither posted nor stored.
        if (null == userInfo) {
            return;
        }

        final JSONObject event = new JSONObject();

        event.put("source", "4");
        event.put("sn", "");
        event.put("vin", UserInfo.getCurrentVehicleVin() + "");
        event.put("platform", "1");
        event.put("version", PhoneInfoUtil.getVerCode(context) + "");
        event.put("event_type", eveNtType);
        event.put("alert_level", "2");
        event.put("longitude", BaiDuMapActivity.lon_d + "");
        event.put("latitude", BaiDuMapActivity.lat_d + "");
        event.put("ip", "");
        event.put("user_id", userInfo.getString("aopId") + "");
        event.put("event_time", System.currentTimeMillis() + "");
        event.put("cosume_time", time);
        event.put("reason", reason);
        event.put("result", result);
        event.put("code", code);
        event.put("detail", detail);
        event.put("extra_errot_code", extraErrorCode);
        //需要时立即上传，事件总是存入本地缓存
        final Context appContext = context;
        // The immediate post swallows its exceptions, and the event is saved below either way, so
        // it also goes into a later batch.
        if (isUpRT) {
            try {
                HttpApis.uploadThreatPerceptionText(context, event.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // appContext is a final copy because context may have been reassigned above, and an
        // anonymous class can only capture effectively final locals; the save runs here so the
        // caller's thread does no preferences work.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveThreatPerceptionToFile(appContext, event);
            }
        });
    }

    public static ThreatPerceptionHelper getInstance() {
        return ourInstance;
    }

    /**
     * Returns null when parsing throws, and callers treat a null array as an empty store.
     */
    private JSONArray getThreatPerceptionFromFile(Context context) {
        String str = SharedPreferencesUtil.instance().getThreatPerception();
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Runs on the executor thread. Once 50 or more events are stored, every further save triggers
     * an upload until a successful one removes the uploaded events.
     */
    private void saveThreatPerceptionToFile(Context context, JSONObject jsonObject) {
        String str = SharedPreferencesUtil.instance().getThreatPerception();
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(str);
            // A null parse result starts a new array, while a parse exception jumps to the catch,
            // so the event is not stored.
            if (null != jsonArray) {
                jsonArray.add(jsonObject);
            } else {
                jsonArray = new JSONArray();
                jsonArray.add(jsonObject);
            }
            SharedPreferencesUtil.instance().setThreatPerception(jsonArray.toJSONString());

            // Example: with 49 events stored, the new one makes 50 and starts an upload from this
            // executor thread, so the gzip file is built here and only the HTTP call moves to the
            // handler's thread.
            if (jsonArray.size() >= 50) {
                uploadThreatPerception(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each TP_ method fixes event type, code and detail text; failure variants pass result "1" and
     * success variants "0", while TP_Root takes its result from the caller. Failures post at once
     * except TP_BT_CONTROL_FAIL, and successes do not except TP_BT_CONNECT_SUCC.
     */
    public void TP_BT_AUTH_FAIL(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0005", "1", "", "蓝牙钥匙鉴权失败", "", true);
    }

    public void TP_BT_AUTH_SUCC(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0005", "0", "", "蓝牙钥匙鉴权成功", "", false);
    }

    public void TP_BT_CHALLENGE_FAIL(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0006", "1", "", "蓝牙钥匙挑战失败", "", true);
    }

    public void TP_BT_CONNECT_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "BK0008", "1", "", "蓝牙钥匙连接失败", "", true);
    }

    public void TP_BT_CONNECT_SUCC(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0008", "0", "", "蓝牙钥匙连接成功", "", true);
    }

    public void TP_BT_CONTROL_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "BK0004", "1", "", "蓝牙钥匙车控失败", "", false);
    }

    public void TP_BT_CONTROL_SUCC(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0004", "0", "", "蓝牙钥匙车控成功", "", false);
    }

    public void TP_BT_DISCONNECT_SUCC(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0009", "0", "", "蓝牙钥匙断开成功", "", false);
    }

    public void TP_BT_DOWNLOAD_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "BK0010", "1", "", "蓝牙钥匙下载失败", "", true);
    }

    public void TP_BT_DOWNLOAD_SUCC(Context context, String time) {
        genThreatPerception(context, time, "YW", "BK0010", "0", "", "蓝牙钥匙下载成功", "", false);
    }

    public void TP_BT_EMPOWER_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "BK0003", "1", "", "蓝牙钥匙授权失败", "", true);
    }

    public void TP_BT_EMPOWER_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "BK0003", "0", "", "蓝牙钥匙授权成功", "", false);
    }

    public void TP_DEFAULT_KEY_DEC_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "AL0004", "1", "3", "PKI解密失败", "", true);
    }

    public void TP_DEFAULT_KEY_DEC_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "AL0004", "0", "", "预置密钥解密成功", "", false);
    }

    public void TP_DEFAULT_KEY_EN_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "AL0003", "1", "3", "PKI加密失败", "", true);
    }

    public void TP_DEFAULT_KEY_EN_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "AL0003", "0", "", "预置密钥加密成功", "", false);
    }

    public void TP_MP_KEY_DEC_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "AL0002", "1", "1", "通信秘钥解密失败", "", true);
    }

    public void TP_MP_KEY_DEC_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "AL0002", "0", "", "通信秘钥解密成功", "", false);
    }

    public void TP_MP_KEY_EN_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "AL0001", "1", "1", "通信秘钥加密失败", "", true);
    }

    public void TP_MP_KEY_EN_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "AL0001", "0", "", "通信秘钥加密成功", "", false);
    }

    public void TP_NET_CONTROL_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "RC0001", "1", "", "远程车控失败", "", true);
    }

    public void TP_NET_CONTROL_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "RC0001", "0", "", "远程车控成功", "", false);
    }

    public void TP_Root(Context context, String result) {
        genThreatPerception(context, "", "YJ", "SC0002", result, "", "运行环境检查", "", true);
    }

    public void TP_SEC_PUT_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "SS0001", "1", "", "安全存储-存储失败", "", true);
    }

    public void TP_SEC_PUT_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "SS0001", "0", "", "安全存储-存储成功", "", false);
    }

    public void TP_SEC_READ_FAIL(Context context) {
        genThreatPerception(context, "", "YW", "SS0002", "1", "", "安全存储-读取失败", "", true);
    }

    public void TP_SEC_READ_SUCC(Context context) {
        genThreatPerception(context, "", "YW", "SS0002", "0", "", "安全存储-读取成功", "", false);
    }

    /**
     * Writes one JSON object per line and compresses that text; returns null when the store is
     * null or empty, or when either file step fails, and the text file itself is deleted by
     * zipTPFile.
     */
    public File genTPZipFile(Context context) {
        JSONArray jsonArray = getThreatPerceptionFromFile(context);
        StringBuilder builder = new StringBuilder();
        File txtFile = null;
        File zipFile = null;
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.size(); i++) {
                builder.append(jsonArray.get(i).toString() + "\n");
            }
            if (builder.length() > 0) {
                txtFile = creatTxtFile(builder.toString());
                if (txtFile != null) {
                    try {
                        zipFile = zipTPFile(txtFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return zipFile;
    }

    public void uploadThreatPerception(final Context context) {
        // The snapshot is taken before the zip is built from a second read of the store, and only
        // this snapshot is removed after a successful reply.
        final JSONArray sent = getThreatPerceptionFromFile(context);
        final File zip = genTPZipFile(context);
        if (zip == null) {
            return;
        }
        final File file;
        try {
            // zipTPFile always writes one fixed path, so the result moves to a unique temporary
            // name in the same directory, and the next batch can reuse the fixed path without
            // touching a file still being uploaded.
            file = File.createTempFile("threatPerception", ".zip", zip.getParentFile());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If the move fails, the placeholder from createTempFile is removed and the batch stays
        // stored for a later attempt.
        if (!zip.renameTo(file)) {
            file.delete();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpApis.uploadThreatPerception(context, DisplayUtil.readFile(file), new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            asyncHttpResponseHandler.onFailure(statusCode, headers, responseBody, error);
                        }

                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            asyncHttpResponseHandler.onProgress(bytesWritten, totalSize);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            asyncHttpResponseHandler.onSuccess(statusCode, headers, responseBody);
                            if (responseBody != null) {
                                removeUploadedThreatPerception(sent);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The temporary zip is deleted once the call has been issued or has thrown,
                    // whatever the upload's outcome.
                    file.delete();
                }
            }
        });

    }

    /**
     * Produces a gzip stream of one file, not a multi-entry archive, at a fixed path under
     * external storage, overwriting earlier content.
     */
    public static File zipTPFile(File file) throws IOException {
        String zipPath = Environment.getExternalStorageDirectory() + "/AppFiles/threatPerception.zip";
        File s = new File(zipPath);
        if (!s.exists()) {
            s.createNewFile();
        }
        GZIPOutputStream zip = null;
        FileInputStream fis = null;
        try {
            zip = new GZIPOutputStream(new FileOutputStream(s));
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
            // The finally block closes the gzip stream, which writes its trailer, before the
            // caller receives s, so the returned file is complete; the input text file is deleted
            // there on every path through the try.
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(zip);
            IOUtils.close(fis);
            file.delete();
        }
        return null;
    }
}
