/*
 * Uploads an image file to a URL as a multipart form and logs the server's reply. The form holds
 * the file in field "file", with file name "head" and content type image/jpg, plus an "imagetype"
 * text field.
 */
package com.telvotor.wm.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONException;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UploadHelper {

    public static final String TAG = "UploadHelper";


    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpg");
    private final static OkHttpClient client = new OkHttpClient();

    /**
     * Runs the request synchronously, so it must be called off the main thread, where Android
     * refuses network access. Failures are only logged, and the caller gets no result either way.
     */
    public static void upload(String uploadUrl, String imageType, String imagePath, File image) {

        // 创建一个RequestBody ,MEDIA_TYPE_PNG标明上传的文件的MIME
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, image);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "head", requestBody)
                .addFormDataPart("imagetype", imageType)
                .build();

        // 将RequestBody封装成Request
        Request request = new Request.Builder().url(uploadUrl).post(multipartBody).build();

        try {
            //实例化一个OKHttpClient，用于请求
            OkHttpClient okHttpClient = new OkHttpClient();
            //使用execute,表示使用同步调用
            String jsonString = okHttpClient.newCall(request).execute().body().string();
            Log.d(TAG, " upload jsonString =" + jsonString);
        } catch (IOException e) {
            Log.d(TAG, "upload IOException ", e);
        } catch (JSONException e) {
            Log.d(TAG, "upload JSONException ", e);
        }
    }

}
