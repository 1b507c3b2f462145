/*
 * Routes log lines from three modules (BLE, DEBUG, REMOTE) to destinations chosen per module by a
 * bitmask. The log server assigns these masks at device registration, and they are persisted in
 * SharedPreferences. A line can go to a local writer followed by a refresh broadcast, to a
 * per-session file, or to a sync queue sent line by line over a WebSocket. initSetting starts the
 * flow: registerDevice reports device and app details, opens the socket when the server asks for
 * monitoring, stores the module masks, then uploads saved log files one by one. All state lives in
 * static fields shared by every caller.
 */
package com.telvotor.wm.logs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.logs.server.TYLogBaseHttpClient;
import com.telvotor.wm.logs.view.TYlogActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class TYLog {
    /**
     * Each action is one bit, so a module mask combines them: 10 is 2 | 8, selecting the local
     * writer and server sync, while 0 selects nothing.
     */
    private static final int TYLogActionNormal = 1 << 0;
    /** 可被日志查看 */
    private static final int TYLogActionLocal = 1 << 1;
    private static final int TYLogActionLocalFile = 1 << 2;
    /** 可被日志服务器同步 */
    private static final int TYLogActionSynch = 1 << 3;

    /**
     * Maps module name to action mask; loaded lazily by getModuleActions, changed by
     * setActionsWithModule, and persisted under "moduleAction" by both.
     */
    private static Map<String, Integer> __moduleAction;
    private static TYLogFileWriter localFileWrite;
    private static TYLogFileWriter localWrite;
    /**
     * Lazily created sync queue; its logs list is drained from the front while holding the lock on
     * the writer itself.
     */
    private static TYLogFileWriter synchFileWrite;
    /**
     * At most one current socket; onClose and onError compare themselves to this field so events
     * from a replaced client are ignored.
     */
    private static WebSocketClient __client;

    public static void BLE(String msg) {
        logMessage("BLE", msg);
    }

    public static void DEBUG(String msg) {
        logMessage("DEBUG", msg);
    }

    public static void REMOTE(String msg) {
        logMessage("REMOTE", msg);
    }

    /**
     * Appends the line, if any, to the sync writer, then sends the oldest queued line and recurses
     * with null to send the next. One call therefore drains the queue until it is empty, no client
     * exists or a send throws. A line that fails to send stays queued for a later call, such as
     * the one onOpen makes.
     */
    private static void SynchLogToServer(String string) {
        SharedPreferences pref = BaseApplication.getContext().getSharedPreferences("TYLog",
                Context.MODE_PRIVATE);
        synchronized (TYLog.class) {
            if (synchFileWrite == null) {
                // The timestamp of the last line sent is stored as SynchStartKey and handed to the
                // writer when it is created.
                String startKey = pref.getString("SynchStartKey", "0000-00-00_00:00:00_000");
                synchFileWrite = new TYLogFileWriter("TYlog_SynchLogs", 1000, startKey);
            }
        }
        if (string != null) {
            synchFileWrite.writeLog(string);
        }

        synchronized (synchFileWrite) {
            if (synchFileWrite.logs.size() == 0) {
                return;
            }

            String log = synchFileWrite.logs.get(0);
            if (__client == null) {
                return;
            }

            try {
                // URLEncoder turns spaces into '+', which is then rewritten to %20, so "a b" is
                // sent as "a%20b".
                String encodedString = URLEncoder.encode(log).replaceAll("\\+", "%20");
                __client.send(encodedString);
            } catch (Exception e) {
                return;
            }

            // 时间戳前缀作为同步起点
            String key = log.substring(0, 23);
            pref.edit().putString("SynchStartKey", key).apply();

            if (synchFileWrite.logs.size() > 0) {
                synchFileWrite.logs.remove(0);
            }
        }

        SynchLogToServer(null);
    }

    /**
     * Keeps one client alive: it returns early while the current one is connecting or open.
     * Otherwise it closes that client and builds a new one against API_URL, sending the app id as
     * the "appid" header. Each connect attempt also schedules a check 10 seconds later, so
     * attempts repeat every 10 seconds until a client is connecting or open.
     */
    private static synchronized void connectSocket(final String appId) {
        try {
            if (__client != null && (new Date()) != null && (__client.isConnecting() || __client.isOpen())) {
                return;
            }
            if (__client != null) {
                try {
                    __client.close();
                } catch (Exception e) {}
            }
            java.net.URI url = new java.net.URI(TYLogBaseHttpClient.API_URL);
            Draft_6455 draft = new Draft_6455();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("appid", appId);
            __client = new WebSocketClient(url, draft, headers, 0) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Date date = new Date();
                    // A fresh connection flushes anything queued while the socket was down.
                    SynchLogToServer(null);
                }

                @Override
                public void onMessage(String message) {
                    Date date = new Date();
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    if (this != __client) {
                        return;
                    }

                    Date date = new Date();
                    // Close code 3999 closes without reconnecting; any other close, like an error,
                    // schedules another attempt.
                    if (code == 3999) {
                        close();
                    } else {
                        reConnect();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (this != __client) {
                        return;
                    }

                    Date date = new Date();
                    ex.printStackTrace();
                    reConnect();
                }

                private void reConnect() {
                    delayConnect(appId);
                }
            };

            __client.connect();
            delayConnect(appId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs connectSocket on a new thread after a 10 second sleep; an interrupt only cuts the wait
     * short.
     */
    private static void delayConnect(final String appId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Date date = new Date();
                connectSocket(appId);
            }
        }.start();
    }

    /**
     * Splits the module's mask into its set bits in ascending order, so mask 12 gives [4, 8]. The
     * module must have an entry in the map, since its value is unboxed to int.
     */
    private static List<Integer> getActionsWithModule(String module) {
        int actionInt = getModuleActions().get(module);
        List<Integer> actions = new ArrayList<Integer>();
        if ((actionInt & TYLogActionNormal) > 0) {
            actions.add(new Integer(TYLogActionNormal));
        }

        if ((actionInt & TYLogActionLocal) > 0) {
            actions.add(new Integer(TYLogActionLocal));
        }

        if ((actionInt & TYLogActionLocalFile) > 0) {
            actions.add(new Integer(TYLogActionLocalFile));
        }

        if ((actionInt & TYLogActionSynch) > 0) {
            actions.add(new Integer(TYLogActionSynch));
        }

        return actions;
    }

    private static Map<String, Integer> getDefalutAction() {
        return new HashMap<String, Integer>() {
            {
                // Every module starts at 0, so nothing is logged until a stored or server-assigned
                // mask says otherwise.
                put("DEBUG", 0);
                put("BLE", 0);
                put("REMOTE", 0);
            }
        };
    }

    /**
     * One file per process run, named from the time of the first write; a write at 14:05:09 gives
     * a name ending in _140509.log.
     */
    private static TYLogFileWriter getLocalFileWrite() {
        if (localFileWrite == null) {
            Date date = new Date();
            SimpleDateFormat dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
            String fileName = dateFormatter1.format(date);
            localFileWrite = new TYLogFileWriter(fileName + ".log", 0);
        }
        return localFileWrite;
    }

    public static TYLogFileWriter getLocalWrite() {
        if (localWrite == null) {
            localWrite = new TYLogFileWriter("TYlog_LocalLogs", 1000);
        }
        return localWrite;
    }

    /**
     * On first use it reads the stored JSON map, falling back to the defaults when none is stored
     * or it parses to null. On later calls it adds any default module missing from the map.
     * Whenever it filled something in, it writes the whole map back to SharedPreferences.
     */
    private static Map<String, Integer> getModuleActions() {
        Map<String, Integer> defaultActions = getDefalutAction();

        boolean isUpdate = false;
        if (__moduleAction == null) {
            SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(
                    "TYLog", android.content.Context.MODE_PRIVATE);
            String jsonStirng = preferences.getString("moduleAction", null);

            Gson gson = new Gson();
            if (jsonStirng != null) {
                Type type = new TypeToken<Map<String, Integer>>() {}.getType();
                __moduleAction = gson.fromJson(jsonStirng, type);
            }

            if (__moduleAction == null) {
                __moduleAction = defaultActions;
                isUpdate = true;
            }
        } else {
            for (String key : defaultActions.keySet()) {
                if (__moduleAction.get(key) == null) {
                    isUpdate = true;
                    __moduleAction.put(key, defaultActions.get(key));
                }
            }
        }

        if (isUpdate) {
            SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(
                    "TYLog", android.content.Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor e = preferences.edit();
            e.putString("moduleAction", gson.toJson(__moduleAction, Map.class));
            e.apply();
        }

        return __moduleAction;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;

        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    private static String getTimestamp() {
        Date date = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_SSS");
        return dateFormatter.format(date);
    }

    /**
     * Socket connection and file upload start only from registerDevice's reply, so neither happens
     * before this runs.
     */
    public static void initSetting() {
        TYLogBaseHttpClient.init();
        registerDevice();
    }

    /**
     * Each line written is prefixed with the 23-character timestamp and the module in angle
     * brackets; the Normal bit is accepted but produces no output.
     */
    private static void logMessage(String module, String log) {
        List<Integer> actions = getActionsWithModule(module);
        for (Integer intgerAction : actions) {
            int action = intgerAction.intValue();
            switch (action) {
                case TYLogActionNormal:
                    break;

                case TYLogActionLocal: {
                    getLocalWrite().writeLog(getTimestamp() + "<" + module + "> " + log);
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                            .getInstance(BaseApplication.getContext());
                    Intent mintent = new Intent();
                    // Tells listeners in this process that a new local line is available.
                    mintent.setAction("TYLog.ReceiverLocalLog");
                    localBroadcastManager.sendBroadcast(mintent);
                }
                    break;

                case TYLogActionLocalFile: {
                    getLocalFileWrite().writeLog(getTimestamp() + "<" + module + "> " + log);
                    break;
                }

                case TYLogActionSynch: {
                    SynchLogToServer(getTimestamp() + "<" + module + "> " + log);
                    break;
                }
            }
        }
    }

    /**
     * Sends device and app details to the log server. A successful reply decides whether the
     * socket opens, sets the module masks and then triggers log upload. A failed request does
     * nothing, so the masks keep their stored values.
     */
    private static void registerDevice() {
        Context context = BaseApplication.getContext();

        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceName = Build.MODEL;
        String devicetype = deviceName;
        String systemVersion = Build.VERSION.RELEASE;
        PackageInfo xinfo = getPackageInfo(context);
        String appName = xinfo.packageName;
        String appVersion = xinfo.versionName;
        String appVersionNumber = xinfo.versionCode + "";

        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        params.put("name", "");
        params.put("model", deviceName);
        params.put("type", devicetype);
        params.put("systemName", "android");
        params.put("systemVersion", systemVersion);
        params.put("appName", appName);
        params.put("appVersion", appVersion);
        params.put("appVersionNumber", appVersionNumber);
        params.put("phoneNumber", "12345678901");

        TYLogBaseHttpClient.post("actions/device/register", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                try {
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        JSONObject data = json.getJSONObject("data");
                        boolean monitor = data.getBoolean("monitor");
                        if (monitor) {
                            // The Android ID becomes the socket's appid header.
                            connectSocket(deviceId);
                        }

                        // getJSONObject throws JSONException when "opreations" is absent, which
                        // jumps to the catch and skips uploadLog.
                        JSONObject ops = data.getJSONObject("opreations");
                        if (ops != null) {
                            Iterator<String> keyIter = ops.keys();
                            while (keyIter.hasNext()) {
                                String key = keyIter.next();
                                int action = ops.getInt(key);
                                // Each server key becomes a module mask and is persisted, so it
                                // also applies on the next launch before registration answers.
                                setActionsWithModule(key, action);
                            }
                        }

                        uploadLog(deviceId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {

            }
        });
    }

    /**
     * Changes the shared map returned by getModuleActions, so the new mask applies to the next
     * logMessage at once, then saves the whole map.
     */
    private static void setActionsWithModule(String module, int action) {
        Gson gson = new Gson();
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences("TYLog",
                Context.MODE_PRIVATE);
        Map<String, Integer> map = getModuleActions();
        map.put(module, new Integer(action));
        preferences.edit().putString("moduleAction", gson.toJson(map, Map.class)).apply();
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, TYlogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uploads one file from the log directory per request, deleting it and recursing on success,
     * so files go up one at a time until none remain or a request fails. files[0] is whichever
     * entry listFiles returns first, and that method promises no order.
     */
    private static void uploadLog(final String deviceId) {
        String path = TYLogFileWriter.getFilePath(false);
        File dir = new File(path);
        File files[] = dir.listFiles();
        if (files != null && files.length != 0) {
            RequestParams params = new RequestParams();
            params.put("deviceId", deviceId);
            final File logFile = files[0];
            try {
                params.put("logFile", logFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            TYLogBaseHttpClient.post("actions/device/log/upload", params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                            try {
                                String result = json.getString("result");
                                if ("success".equals(result)) {
                                    logFile.delete();
                                    uploadLog(deviceId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {

                        }
                    });
        }
    }
}
