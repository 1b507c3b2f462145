/*
 * Records analytics events as JSON objects, keeps them as one JSON array string in
 * SharedPreferencesUtil, and uploads them as a gzipped file with one event per line. genBuryPoint
 * builds an event on the caller's thread, only for a logged-in user, and hands the append to a
 * one-thread executor; saveBuryPointToFile calls uploadBuryPoint once 50 or more events are
 * stored. uploadBuryPoint snapshots the event count, writes buryPoint.zip and posts the HTTP call
 * to the handler's thread. On a successful response with a body, that many oldest events are
 * dropped. Appends, removals and the upload gate all synchronize on the single instance.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.telvotor.wm.activities.BaiDuMapActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import cz.msebera.android.httpclient.Header;

public class BuryPointHelper {

    /**
     * Created eagerly at class initialization, so every caller shares one executor, one handler
     * and one upload gate.
     */
    private static final BuryPointHelper ourInstance = new BuryPointHelper();

    public static BuryPointHelper getInstance() {
        return ourInstance;
    }

    /**
     * A single worker runs the appends one after another in submission order, so events are stored
     * in the order genBuryPoint queued them, and the threshold-triggered upload also starts on
     * this worker.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);
    private BuryPointHelper() {
    }

    /**
     * new Handler() binds to the Looper of the thread that initializes this class, and that thread
     * later runs the HTTP call; if that thread has no Looper, construction throws.
     */
    private Handler handler = new Handler();

    /**
     * When the upload in flight started, or 0 when none is. HttpApis.uploadBuryPoint reports
     * neither a failed request nor its own early returns, so a start older than UPLOAD_WAIT_MS no
     * longer holds back the next upload.
     */
    private volatile long uploadStartedAt = 0;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private static final long UPLOAD_WAIT_MS = 5 * 60 * 1000;

    /**
     * Empties the stored events; the context parameter is not used.
     */
    final void clearBuryPointFromFile(Context context){
        LogUtils.d("clearBuryPointFromFile");
        SharedPreferencesUtil.instance().setBuryPoint("");
    }

    /**
     * Drops the first count events, which are the ones in the uploaded snapshot, and keeps any
     * appended after it. Example: 53 stored and count 50 gives subList(50, 53), keeping the 3
     * newest. When nothing parses, or no more than count remain, the whole store is emptied. Being
     * synchronized with saveBuryPointToFile means an append cannot land between this read and this
     * write and be lost.
     */
    private synchronized void removeUploadedBuryPoint(Context context, int count) {
        JSONArray array = getBuryPointFromFile(context);
        if (array == null || array.size() <= count) {
            clearBuryPointFromFile(context);
        } else {
            SharedPreferencesUtil.instance().setBuryPoint(JSON.toJSONString(array.subList(count, array.size())));
        }
    }

    /**
     * 生成埋点文件
     * @param content
     * @return
     */
    private static File creatTxtFile(String content) {
        // Writes content to a fresh temp file with a buryPoint prefix and .txt suffix in the
        // default temporary-file directory. It returns null if creating or writing fails, and
        // genBuryPointZipFile then produces no archive.
        File file = null;
        try {
            file = File.createTempFile("buryPoint",".txt");
            FileOutputStream outputStream = new FileOutputStream(file);
            PrintStream printStream = new PrintStream(outputStream);
            printStream.print(content);
            printStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * 生成
     *
     * @param context
     * @param page_id   页面id
     * @param module_id 模块id
     * @param module_name   模块名称
     * @param event 事件
     * @param value 事件内容
     * @param original_value
     */
    private void genBuryPoint(final Context context, String page_id, String module_id, String module_name, String event, String value, String original_value,String extra) {
        // Nothing is recorded without a logged-in user. The fields are filled here on the calling
        // thread, so create_time and the BaiDuMapActivity location fields reflect the moment of
        // the call, while the read-modify-write of the store runs on the executor. Appending + ""
        // turns a null argument into the text "null" rather than a missing field; extra is stored
        // as given.
        final JSONObject userInfo = UserInfo.getLoginInfo();//获取当前登录用户信息
        if (null != userInfo) {
            final JSONObject obj = new JSONObject();
            obj.put("user_id", userInfo.getString("aopId") + "");
            obj.put("vin_id", UserInfo.getCurrentVehicleVin() + "");
            obj.put("app_id", "52");
            obj.put("app_version", PhoneInfoUtil.getVerName(context));
            obj.put("page_id", page_id + "");
            obj.put("module_id", module_id + "");
            obj.put("module_name", module_name + "");
            obj.put("event", event + "");
            obj.put("value", value + "");
            obj.put("original_value", original_value + "");
            // Milliseconds since the epoch, as text.
            obj.put("create_time", System.currentTimeMillis() + "");
            obj.put("longitude", BaiDuMapActivity.lon_d + "");
            obj.put("latitude", BaiDuMapActivity.lat_d + "");
            obj.put("city", BaiDuMapActivity.city_d + "");
            obj.put("extra",extra);
            LogUtils.d("genBuryPoint:" + obj.toJSONString());

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    saveBuryPointToFile(context,obj);
                }
            });
        }
    }

    /**
     * Returns null when parsing throws or yields nothing; every caller treats null as no stored
     * events.
     */
    private JSONArray getBuryPointFromFile(Context context){
        String str =  SharedPreferencesUtil.instance().getBuryPoint();
        JSONArray array = null;
        try {
            array = JSON.parseArray(str);
        }catch (Exception e){
            e.printStackTrace();
            array = null;
        }
        return array;
    }

    /**
     * 将埋点追加存储，累计达到50条时上报
     *
     * @param context
     */
    private synchronized void saveBuryPointToFile(Context context, JSONObject obj) {
        // Re-reads the whole array, appends and writes it all back, so each append costs time in
        // proportion to the stored count. If parsing throws, the new event is not stored and the
        // existing text is left untouched. The check is >= rather than ==, so while the gate holds
        // an upload back, every later append tries again: with 57 stored, each new event calls
        // uploadBuryPoint once more.
        LogUtils.d("saveBuryPointToFile:"+obj.toJSONString());
        String str =  SharedPreferencesUtil.instance().getBuryPoint();
        try {
            JSONArray array = JSON.parseArray(str);
            if(array != null){
                array.add(obj);
            }else {
                array = new JSONArray();
                array.add(obj);
            }
            SharedPreferencesUtil.instance().setBuryPoint(array.toJSONString());
            if(array.size() >= 50){
                uploadBuryPoint(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.对文件进行gzip压缩
     * @param file
     * @return
     * @throws IOException
     */
    public static File zipBuryPointFile(File file) throws IOException {
        // Always writes buryPoint.zip beside the source file, truncating any earlier archive, so
        // only one archive exists at a time. The finally block runs before the caller receives
        // zip, so the GZIP stream is closed and its trailer written by then. It also deletes the
        // source text file on success and failure alike. A copy error returns null; a
        // createNewFile error is thrown to the caller.
        File zip = new File(file.getAbsoluteFile().getParentFile(), "buryPoint.zip");
        if(!zip.exists()){
            zip.createNewFile();
        }
        GZIPOutputStream gos = null;
        FileInputStream fis = null;
        try {
            gos = new GZIPOutputStream(new FileOutputStream(zip));
            fis = new FileInputStream(file);
            // Copies in 1024-byte chunks; count is how many bytes the last read filled.
            byte[] buf = new byte[1024];
            int count;
            while ((count = fis.read(buf)) != -1) {
                gos.write(buf, 0, count);
            }
            return zip;
        } catch(Exception e){
            e.printStackTrace();
        }finally {
            IOUtils.close(gos);
            IOUtils.close(fis);
            file.delete();
        }
        return null;
    }

    /**
     * app显示时长
     *
     * @param context
     * @param count
     */
    public void BuryPoint_APP_ShowTime(Context context, long count) {
        // The display-time count is sent as the event value text.
        genBuryPoint(context, "", "", "", "show_time", count + "", "Open","");
    }

    /**
     * app Start
     *
     * @param context
     */
    public void BuryPoint_APP_Start(Context context) {
        // value is the current time in whole seconds, unlike create_time, which is in
        // milliseconds.
        genBuryPoint(context, "", "", "", "Start", (System.currentTimeMillis() / 1000) + "", "Open","");
    }

    /**
     * app Stop
     *
     * @param context
     */
    public void BuryPoint_APP_Stop(Context context) {
        genBuryPoint(context, "", "", "", "Stop", (System.currentTimeMillis() / 1000) + "", "Open","");
    }

    //主页 1 蓝牙开门
    public void BuryPoint_BTDoorLock(Context context) {
        genBuryPoint(context, "main", "1", "Bluetooth_Door_Lock", "Click", "Click", "Open","");
    }

    //主页 2 蓝牙关门
    public void BuryPoint_BTDoorUnlock(Context context) {
        genBuryPoint(context, "main", "2", "Bluetooth_Door_Unlock", "Click", "Click", "Close","");
    }

    //主页 3 蓝牙定位车辆
    public void BuryPoint_BTLoadingCar(Context context) {
        genBuryPoint(context, "main", "3", "Bluetooth_Locating_Car", "Click", "Click", "NONE","");
    }

    //主页 4 蓝牙开后备箱
    public void BuryPoint_BTTrunkLock(Context context) {
        genBuryPoint(context, "main", "4", "Bluetooth_Trunk_Lock", "Click", "Click", "Open","");
    }

    //主页 5 蓝牙关后备箱
    public void BuryPoint_BTTrunkUnlock(Context context) {
        genBuryPoint(context, "main", "5", "Bluetooth_Trunk_Unlock", "Click", "Click", "Close","");
    }

    //主页 6 切换车辆
    public void BuryPoint_SwitchCar(Context context) {
        genBuryPoint(context, "main", "6", "Switch_Car", "Click", "Click", "Close","");
    }

    //设置 7 联系我们
    public void BuryPoint_ContactUs(Context context) {
        genBuryPoint(context, "setting", "7", "Contact_Us", "Click", "Click", "Close","");
    }

    //设置 8 版本介绍
    public void BuryPoint_VersionIntroduction(Context context) {
        genBuryPoint(context, "setting", "8", "Version_Introduction", "Click", "Click", "Close","");
    }

    //设置 9 检查更新
    public void BuryPoint_SoftwareUpdates(Context context) {
        genBuryPoint(context, "setting", "9", "Software_Updates", "Click", "Click", "Close","");
    }

    //主页 2001 page_enter  value : alert
    public void BuryPoint_PageEnter_alert(Context context,String type) {
        // For this and the following helpers that take type, type is stored as the extra field;
        // all other fields are fixed per event.
        genBuryPoint(context, "main", "2001", "page_enter", "Set", "alert", "native",type);
    }

    //主页 2001 page_enter  value : list
    public void BuryPoint_PageEnter_list(Context context,String type) {
        genBuryPoint(context, "main", "2001", "page_enter", "Set", "list", "native",type);
    }

    //主页 2 小红时间全亮
    public void BuryPoint_RedTime_All(Context context,String type) {
        genBuryPoint(context, "main", "2", "Red_time", "Click", "all", "h5",type);
    }

    //主页 2 小红时间不全亮
    public void BuryPoint_RedTime_NotAll(Context context,String type) {
        genBuryPoint(context, "main", "2", "Red_time", "Click", "not_all", "h5",type);
    }

    //主页 2002 exit
    public void BuryPoint_Exit(Context context,String type) {
        genBuryPoint(context, "main", "2002", "exit", "Click", "", "native",type);
    }

    //主页 2003  小红不全亮
    public void BuryPoint_RedAll_NotAll(Context context,String type) {
        genBuryPoint(context, "main", "2003", "Red_all", "Set", "not_all", "h5",type);
    }

    //主页 2003  小红全亮
    public void BuryPoint_RedAll_all(Context context,String type) {
        genBuryPoint(context, "main", "2003", "Red_all", "Set", "all", "h5",type);
    }

    //alert 2005  receive  value : true
    public void BuryPoint_Receive_true(Context context) {
        genBuryPoint(context, "alert", "2005", "receive", "Set", "true", "h5","");
    }

    //alert 2005  receive  value : false
    public void BuryPoint_Receive_false(Context context) {
        genBuryPoint(context, "alert", "2005", "receive", "Set", "false", "h5","");
    }

    //detail 2005  receive  value : true
    public void BuryPoint_Receive_Detail_true(Context context,String type) {
        genBuryPoint(context, "detail", "2005", "receive", "Set", "true", "h5",type);
    }

    //detail 2005  receive  value : false
    public void BuryPoint_Receive_Detail_false(Context context,String type) {
        genBuryPoint(context, "detail", "2005", "receive", "Set", "false", "h5",type);
    }

    //主页 1 当前展示CPM
    public void BuryPoint_PageEnter_CPM(Context context,String type) {
        genBuryPoint(context, "main", "1", "page_enter", "Click", "CPM", "native",type);
    }

    //主页 1 当前展示小浮框
    public void BuryPoint_PageEnter_FloatBox(Context context,String type) {
        genBuryPoint(context, "main", "1", "page_enter", "Click", "float_box", "native",type);
    }


    //分享 3  点击后参数为WX
    public void BuryPoint_ShareTo_WX(Context context,String type) {
        genBuryPoint(context, "main", "3", "Share_to", "Click", "WX", "native",type);
    }

    //分享 3  点击后参数为WXC
    public void BuryPoint_ShareTo_WXC(Context context,String type) {
        genBuryPoint(context, "main", "3", "Share_to", "Click", "WXC", "native",type);
    }

    //首页 2006 上报设备ID
    public void BuryPoint_uploadDeviceId(Context context) {
        // The device ID from MacUtils is sent as the event value.
        genBuryPoint(context, "FirstPage", "2006", "deviceID", "open", MacUtils.getDeviceID(), "native","");
    }


    /**
     * 2.埋点上报
     * @param context 上下文
     **/
    public void uploadBuryPoint(final Context context) {
        // Public, so the gate below also covers calls made from outside saveBuryPointToFile; a
        // call arriving while an upload is in flight returns at once.
        BleHelper.BleLog("----uploadBuryPoint----");
        final int count;
        final File file;
        synchronized (this) {
            // One upload at a time: while one is in flight, newer events wait for the next one,
            // and buryPoint.zip is not rewritten while it is read.
            if (System.currentTimeMillis() - uploadStartedAt < UPLOAD_WAIT_MS) {
                return;
            }
            JSONArray pending = getBuryPointFromFile(context);
            // The count is read under the same lock as the archive build, so it equals the number
            // of events written into the archive; events appended later are in neither and survive
            // removeUploadedBuryPoint.
            count = pending == null ? 0 : pending.size();
            file = genBuryPointZipFile(context);
            // Null means no stored events or a failed write. uploadStartedAt stays unset, so the
            // gate stays open.
            if (file == null) {
                return;
            }
            uploadStartedAt = System.currentTimeMillis();
        }
        // The request starts on the handler's thread, not the executor, so the worker keeps taking
        // appends while an upload is pending. DisplayUtil.readFile reads the archive there, after
        // the lock is released.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpApis.uploadBuryPoint(context,  DisplayUtil.readFile(file), new AsyncHttpResponseHandler() {
                        @Override
                        public void onProgress(long bytesWritten, long totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            LogUtils.d("埋点上传onProgress:bytesWritten=" + bytesWritten);
                            LogUtils.d("埋点上传onProgress:totalSize=" + totalSize);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Clearing the start reopens the gate at once instead of after five
                            // minutes.
                            uploadStartedAt = 0;
                            // The uploaded events are removed only on success with a body. After a failure the
                            // events stay stored and go out again with the next upload.
                            if (null != responseBody) {
                                removeUploadedBuryPoint(context, count);
                                // Decodes with the platform default charset.
                                String str = new String(responseBody);
                                // The value is matched anywhere in the body text, not in a parsed
                                // field.
                                if (str.contains(String.valueOf(100301))) {
                                    PinUtil.resetPinNativeTime();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Reopens the gate, so the next append at or above the threshold
                            // retries immediately with the same events plus any newer ones.
                            uploadStartedAt = 0;
                            LogUtils.d("error:" + error.toString());
                            if(responseBody != null) {
                                LogUtils.d(new String(responseBody));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Covers a throw from reading the archive or from starting the request, so
                    // such a failure does not keep the gate shut for five minutes.
                    uploadStartedAt = 0;

                    LogUtils.d("埋点异常error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Writes each stored event as one line of JSON text ending in a newline, puts that text in a
     * temp file and gzips it; two events give two lines. Returns null when nothing is stored, the
     * text is empty, or either file step fails.
     */
    public File genBuryPointZipFile(Context context){
        JSONArray array = getBuryPointFromFile(context);
        StringBuilder builder = new StringBuilder();
        File zip = null;
        File file = null;
        if(array != null){
            for(int i = 0; i < array.size(); i++){
                builder.append(array.get(i).toString() + "\n");
            }
            if(builder.length() > 0){
                file = creatTxtFile(builder.toString());
                if(file != null){
                    try {
                        zip = zipBuryPointFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return zip;
    }
}
