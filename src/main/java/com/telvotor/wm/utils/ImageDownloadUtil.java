/*
 * Downloads an image over HTTP and saves it as fileName + ".jpg" in rootPath, reporting progress,
 * success and failure through OnDownloadListener. get() creates one instance with a shared
 * OkHttpClient the first time it is called and reuses it afterwards. download() creates the
 * directory, queues the request asynchronously, and copies the response body to the file in
 * 2048-byte chunks on OkHttp's callback thread.
 */
package com.telvotor.wm.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloadUtil {

    public static ImageDownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static ImageDownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new ImageDownloadUtil();
        }
        return downloadUtil;
    }

    private ImageDownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public void download( final String rootPath,final String url,
                          final String fileName, final OnDownloadListener listener) {
        // A null url returns at once, and no listener callback runs.
        if(url==null){
            return;
        }
        if (!makeFlie(rootPath)) {
            makeRootDirectory(rootPath);
        }
        makeImageDirectory(rootPath+"/");
        //设置图片下载的路径
        final String  dirPath=rootPath+"/";
        LogUtils.d("输出Http下载地址："+url);
        Request request = new Request.Builder().url(url).build();
        // enqueue returns immediately, and every listener call happens on an OkHttp worker thread,
        // so UI work in the listener has to be moved to the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("图片下载失败！"+e.toString());
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx response is closed and turned into an IOException, so the catch
                    // reports it through onDownloadFailed.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength can be -1 when the length is unknown, which makes the computed
                    // progress negative.
                    final long total = response.body().contentLength();
                    File file = new File(dirPath,fileName+".jpg");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float division. Example: total 4096 and sum 2048 give 50; a total of 0
                        // yields Infinity, which the int cast turns into Integer.MAX_VALUE.
                        int progress =(int) (sum * 1.0f / total * 100);
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    LogUtils.d("图片文件监听-error:"+e.toString());
                    listener.onDownloadFailed();
                }finally {
                    if(is!=null){
                        try {
                            is.close();
                        }catch (IOException e) {
                            LogUtils.e("图片下载失败2！"+e.toString());
                        }
                    }
                    if(fos!=null){
                        try {
                            fos.close();
                        }catch (IOException e) {
                            LogUtils.e("图片下载失败1！"+e.toString());
                        }
                    }
                }
            }
        });
    }
    private boolean makeFlie(String file) {
        File fileP = new File(file);
        return fileP.exists();
    }
    private void makeRootDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtils.e("图片下载失败4！"+e.toString());
        }
    }

    private void makeImageDirectory(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtils.e("图片下载失败5！"+e.toString());
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();
        void onDownloading(int progress);
        void onDownloadFailed();
    }

    /**
     * A static counterpart of makeRootDirectory that logs with android.util.Log instead of
     * LogUtils.
     */
    public static void makeRootD(String file) {
        try {
            File fileP = new File(file);
            if (!fileP.exists()) {
                fileP.mkdirs();
            }
        } catch (Exception e) {
            Log.i("error:",""+e);
        }
    }
}
