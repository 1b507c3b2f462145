/*
 * Keeps BLE log entries as a JSON array stored in one shared-preferences string, then turns them
 * into a temporary text file and uploads it. saveBLELog builds an entry with user, vehicle, app
 * and time fields and queues it on a single worker thread, which appends it to the stored array.
 * uploadBLELog writes the stored entries to a file under the instance lock and skips small files
 * unless forced. It clears the store when the file is too large and otherwise sends the file.
 * After a successful response with a body, it removes only as many leading entries as were
 * written, so entries added during the upload stay. zipBLELogFile separately gzips a given file to
 * external storage.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class BLELogHelper {

    private static final BLELogHelper ourInstance = new BLELogHelper();
    /**
     * With one thread, appends run one at a time, in the order saveBLELog was called.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    public static BLELogHelper getInstance() {
        return ourInstance;
    }

    private BLELogHelper() {
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void genBLELog(final Context context, final String log){

        JSONObject userInfoObj = UserInfo.getLoginInfo();
        // With no logged-in user, the entry is silently dropped.
        if (userInfoObj == null){
            return;
        }

        final JSONObject logObject = new JSONObject();
        // Concatenating with "" turns a null value into the text "null" rather than leaving the
        // field null.
        logObject.put("user_id", userInfoObj.getString("aopId") + "");
        logObject.put("vin_id", UserInfo.getCurrentVehicleVin() + "");
        logObject.put("app_id", "53");
        logObject.put("app_version", PhoneInfoUtil.getVerCode(context) +"");
        logObject.put("log", log);
        logObject.put("create_time",dateFormat.format(new Date()));
        logObject.put("extra", "");

        // The entry is built on the caller's thread, but it is persisted on the executor thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveBLELogToFile(context,logObject);
            }
        });

    }

    /**
     * Synchronized on the instance, like removeUploadedBLELog and the snapshot block in
     * uploadBLELog, so no two read-modify-write passes over the stored string interleave. If the
     * stored text parses to null, a new one-entry array is started. On any exception the stack
     * trace is printed and this entry is lost.
     */
    private synchronized void saveBLELogToFile(Context context, JSONObject logObject){
        try{
            JSONArray sd = JSON.parseArray(SharedPreferencesUtil.instance().getBLELog());
            if (sd != null){
                sd.add(logObject);
            } else {
                sd = new JSONArray();
                sd.add(logObject);
            }
            SharedPreferencesUtil.instance().setBLELog(sd.toJSONString());

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void clearBLELogFromFile(Context context){
        SharedPreferencesUtil.instance().setBLELog("");
    }

    /**
     * Drops the oldest count entries. Math.min caps count at the current size: for example, count
     * 5 with 3 stored clears all three and stores "". Entries appended after the upload snapshot
     * sit beyond index count, so they survive.
     */
    private synchronized void removeUploadedBLELog(Context context, int count){
        JSONArray sd = getBLELogFromFile(context);
        if (sd == null){
            return;
        }
        sd.subList(0, Math.min(count, sd.size())).clear();
        SharedPreferencesUtil.instance().setBLELog(sd.isEmpty() ? "" : sd.toJSONString());
    }

    /**
     * Returns null when parsing throws, and otherwise whatever parseArray yields for the stored
     * text.
     */
    public JSONArray getBLELogFromFile(Context context){
        JSONArray sd = null;
        String u= SharedPreferencesUtil.instance().getBLELog();
        try {
            sd = JSON.parseArray(u);

        } catch (Exception ie) {
            ie.printStackTrace();
        }
        return sd;
    }

    /**
     * Creates the file in the default temporary directory and returns null if creating or writing
     * it throws.
     */
    private static File creatTxtFile(String info) {
        File file = null;
        try {
            file = File.createTempFile("bleLog", ".txt");
            FileOutputStream fout = new FileOutputStream(file);
            PrintStream p = new PrintStream(fout);
            p.print(info);
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;

    }

    /**
     * Writes one entry per line, using each element's JSON text. Returns null when nothing is
     * stored, the array is empty or the file cannot be created.
     */
    public File genBLELogZipFile(final Context context){

        JSONArray sd = getBLELogFromFile(context);
        StringBuilder stringBuilder = new StringBuilder();
        if (sd != null) {
            for (int i = 0; i < sd.size(); i++) {
                String line = sd.get(i).toString();
                stringBuilder.append(line + "\n");
            }
            if (stringBuilder.length() > 0) {
                File file = creatTxtFile(stringBuilder.toString());
                if (file != null){
                    return file;
                }
            }

        }
        return null;
    }

    public void saveBLELog(final Context context, final String log){
        genBLELog(context,log);
    }

    public void uploadBLELog(final Context context, final boolean isForce, final LogUploadHandler handler){
        BleHelper.BleLog("----uploadBLELog----");

        final File file;
        final int uploadedCount;
        // The file and the count are taken under the same lock as appends, so uploadedCount equals
        // exactly the number of entries written to the file.
        synchronized (this) {
            file = genBLELogZipFile(context);
            JSONArray uploaded = getBLELogFromFile(context);
            uploadedCount = uploaded == null ? 0 : uploaded.size();
        }

        if (file == null){
            return;
        }

        // Unless forced, the upload waits until the file reaches 1 MiB (1,048,576 bytes); the
        // stored entries are kept for a later attempt.
        if (!isForce && file.length() < 1024*1024){
            file.delete();
            return;
        }

        // Above 4.5 MiB (4,718,592 bytes), every stored entry is discarded without being uploaded.
        if (file.length() > 4.5*1024*1024){
            clearBLELogFromFile(context);
            file.delete();
            return;
        }

        try {
            // The file contents are read into memory before the asynchronous request is started,
            // which lets the finally block delete the file as soon as this call returns.
            HttpApis.uploadBLELog(context, DisplayUtil.readFile(file), new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    LogUtils.d("埋点上传onProgress:bytesWritten=" + bytesWritten);
                    LogUtils.d("埋点上传onProgress:totalSize=" + totalSize);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The uploaded entries are removed from the store only when the response carries
                    // a body; the handler is told of success either way.
                    if (bytes != null) {
                        removeUploadedBLELog(context, uploadedCount);
                    }
                    handler.uploadSucc();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtils.d("埋点上传失败");
                    if (throwable != null) {
                        LogUtils.d("error:" + throwable.toString());
                    }
                    if (bytes != null) {
                        String json = new String(bytes);
                        LogUtils.d(json);
                    }
                    handler.uploadFail();
                }

            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            file.delete();
        }

    }

    /**
     * Gzips the given file into bleLog.zip in the WM-Motor folder on external storage, overwriting
     * any earlier content. The input file is deleted whether or not compression succeeds, and null
     * is returned on failure.
     */
    public static File zipBLELogFile(File imageCapture) throws IOException {

        final int BUFFER = 1024;
        String fileName = Environment.getExternalStorageDirectory() + "/WM-Motor/" + "bleLog.zip";
        File zip = new File(fileName);
        if (!zip.exists()) {
            zip.createNewFile();
        }

        GZIPOutputStream gzos = null;
        FileInputStream fis = null;
        try {
            gzos = new GZIPOutputStream(new FileOutputStream(zip));
            byte[] buffer = new byte[BUFFER];
            int len;

            for (int i = 0; i < 1; i++) {
                fis = new FileInputStream(imageCapture);
                while ((len = fis.read(buffer)) != -1) {
                    gzos.write(buffer, 0, len);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(gzos);
            IOUtils.close(fis);
            imageCapture.delete();
        }

        return zip;
    }

    /**
     * The upload response handler calls uploadSucc or uploadFail.
     */
    public interface LogUploadHandler{

        boolean uploadSucc();
        boolean uploadFail();

    }

}
