/*
 * Lets the user replace their avatar by taking a photo or picking one from the gallery, cropping
 * it square, uploading it, and then showing the server's copy. A chosen picture goes through
 * onActivityResult to onTakePhoto, which corrects or copies gallery images and starts
 * ClipImageActivity. The crop result goes to presignedUploadUrl, which gets an upload URL and
 * fileKey from the server. The handler then sends the file on a worker thread (message 100),
 * updates the account with the fileKey (message 200), and redraws the image once the new avatar
 * has downloaded (message 300). The fields uploadUrl, Imagefile and fileKey are shared between
 * these steps and must be set before message 100 is sent.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.PersonalInformationBean;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.services.KillSelfService;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.CopyImageUtil;
import com.telvotor.wm.utils.ImageDownloadUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.utils.WaitingHeadImageDialog;
import com.telvotor.wm.view.ChoosePictureDialog;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class HeadSetActivity extends BaseActivity implements View.OnClickListener, ChoosePictureDialog.ClickListenerInterface {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them; the permission
     * codes 1003 and 1004 are separate numbers handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100; // 拍照标记
    private static final int REQUEST_GALLERY = 101; // 相册标记
    private static final int REQUEST_CROP = 102; // 裁剪标记
    @BindView(R.id.iv_topBack) ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.iv_topRightImage) ImageView ivTopRightImage;
    @BindView(R.id.big_image)
    ImageView bigImage;
    /**
     * Login info read once in init. presignedUploadUrl does nothing while it is null, and setting
     * reads the account id from it.
     */
    private JSONObject dataJson;
    @BindView(R.id.rl_tabBar) RelativeLayout rlTabBar;
    @BindView(R.id.topPadding) TextView topPadding;
    /**
     * Set together by a successful presigned-URL response just before uploadPic, and read by the
     * handler's case 100 on another thread.
     */
    private String uploadUrl;
    private File Imagefile; //截取后的图片独享
    private String fileKey;
    /**
     * Set by camera() before the capture intent starts; the REQUEST_CAMERA branch ignores a result
     * while it is still null.
     */
    private File mTmpFile; // 拍照临时文件
    private File mCropImageFile; // 裁剪后图片
    private Bundle savedInstanceState;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    // Network I/O is kept off the handler's thread: uploadFile blocks until
                    // HttpApis.uploadPicFile returns a status code.
                    if(uploadUrl != null){
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                httpUploadPic(uploadUrl,Imagefile,fileKey);
                            }
                        });
                        thread.start();
                    }
                    break;
                case 200:
                    // The fileKey from the presigned response goes in as the second (nick)
                    // argument, and the other three are empty strings.
                    setting("",fileKey,"","");
                    break;
                case 300:
                    setImageTop();
                    break;
            }
        }
    };

    /**
     * A new value is made in every onResume. It is used as the camera output file name and as the
     * name sent when requesting an upload URL.
     */
    private String imageName;//图片名字
    public boolean isFirst = true;

    /**
     * Replaced on every permission result by onRequestPermissionsResult and read by
     * showPermisonTips, keyed by permission name.
     */
    public HashMap<String, Boolean> map = new HashMap<>();
    private boolean isAll = true;
    private String tipsMessage = "";
    private CommonAlertDialog commonAlertDialog = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated from saved state, and only in
        // that case is KillSelfService started.
        if (bundle != null) {
            startService(new Intent(this, KillSelfService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued upload request so no upload thread is started after the activity is
        // destroyed.
        if (handler!=null) {
            handler.removeMessages(100);
        }
    }
    @Override
    public int innitLayout() {
        return R.layout.activity_head_set;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backAction();
    }

    @Override
    public void innitData() {
        // init loads the title, listeners and dataJson; setImageTop then shows any avatar already
        // cached on disk.
        init();
        setImageTop();
    }
    private void init() {
        textView.setText("头像设置");
        ivTopRightImage.setVisibility(View.VISIBLE);
        ivTopBack.setVisibility(View.VISIBLE);
        ivTopRightImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_pxgroup));
        ivTopBack.setOnClickListener(this);
        ivTopRightImage.setOnClickListener(this);
        // Taken once here, so later login changes are not seen by this activity until it is
        // recreated.
        dataJson = UserInfo.getLoginInfo();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.iv_topRightImage:
                ChoosePictureDialog choosePictureDialog = new ChoosePictureDialog(this);
                choosePictureDialog.setClicklistener(this);
                choosePictureDialog.show();
                break;
        }

    }
    /**
     * Shows the cached avatar only when stored personal info exists and carries a photoId. The
     * picture itself comes from the local file in handImage, not from the bean, and a failure
     * there is printed and followed by a GC request.
     */
    public void getaccountData(){
        if(!TextUtils.isEmpty(SharedPreferencesUtil.instance().getPersonalInformation())){
            String imagePath = SharedPreferencesUtil.instance().getPersonalInformation();
            Gson gson = new Gson();
            PersonalInformationBean personalInformationBean = gson.fromJson(imagePath,PersonalInformationBean.class);
            if(personalInformationBean.getPhotoId() != null){
                try {
                    handImage();
                }catch (Exception e){
                    e.printStackTrace();
                    System.gc();
                }
            }
        }
    }
    @Override
    public void album() {
        // Runtime permissions apply from API 23. Request code 1003 sends the result to
        // showPermisonTips with source 0, which opens the gallery once access is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] p = {Manifest.permission.READ_EXTERNAL_STORAGE};
                this.requestPermissions(p, 1003);
            } else {
                gallery();
            }
        } else {
            gallery();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void pictures() {
        // Calls within 1500 ms of the previous one are ignored, so a double tap does not launch
        // two cameras.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
        }
        // Creates the app's save directory, including missing parents, before any capture writes
        // into it.
        File files = new File(Constant.FILE_SAVE_DIRECTROY);
        if (!files.exists()) {
            files.mkdirs();
        }
        if (CameraUtil.IsCanUse(getMyActivity()))
            return;
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 1004 maps to source 1 in showPermisonTips, which calls camera() once
            // access is granted.
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                String[] p = {Manifest.permission.CAMERA};
                this.requestPermissions(p, 1004);
            } else {
                camera();
            }
        } else {
            camera();
        }
    }

    /**
     * 拍照
     */
    private void camera() {
        // imageName begins with a slash, so the file sits directly under BitmapUtils.imagePath.
        // The camera app writes to it through a FileProvider URI whose authority is the package
        // name plus ".provider".
        mTmpFile = new File(BitmapUtils.imagePath + imageName);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", mTmpFile));
        captureIntent.putExtra("output-max-width", 500);
        captureIntent.putExtra("aspectX", 1);
        captureIntent.putExtra("aspectY", 1);
        captureIntent.putExtra("inputPath", FileProvider.getUriForFile(this, getPackageName() + ".provider", mTmpFile));
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }

    /**
     * 检测相机是否可用
     */
    private boolean cameraIsCanUse() {
        // Opens the default camera and reapplies its own parameters. Any exception, including a
        // camera held by another app, counts as unusable. The camera is released either way so it
        // can be opened again.
        boolean canUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * 调用相册
     */
    private void gallery() {
        try {
            // Lets the user pick from the external image store; the result arrives as
            // REQUEST_GALLERY. Failures such as no picker app are only logged.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, REQUEST_GALLERY);
        } catch (Exception e) {
            LogUtils.e("调用相册异常！");
        }

    }
    /**
     * 处理相机返回裁剪
     *
     * @param path 路径
     */
    //输出拍照照片
    private void onTakePhoto(String path, int type) {
        // photoName holds a rotated or copied gallery image, and photoName1 is the crop output for
        // gallery picks. Both get a CameraUtil number so repeated picks do not overwrite each
        // other.
        String photoName1 = "/wm-headImage1_" + CameraUtil.intNum() + ".jpg";
        String photoName = "/wm-headImage_" + CameraUtil.intNum() + ".jpg";
        String DEAFAULT_FILE_PATH = CopyImageUtil.DEAFAULT_FILE_PATH;
        File root = new File(DEAFAULT_FILE_PATH);
        if (!root.exists()) { // 判断文件夹是否存在
            CopyImageUtil.makeRootDirectory(root.getPath());
        }
        // A gallery path that handleImage could not resolve arrives as null; it skips correction
        // and is passed to the crop unchanged.
        if (path != null) {
            // type 1 is a gallery pick and 0 is a camera shot, so only gallery images are
            // rotation-checked or copied here.
            if (type == 1) {
                int readPictureDegree = CopyImageUtil.readPictureDegree(path);
                // Example: a picture reported at 90 degrees is decoded, rotated by 90, saved as
                // DEAFAULT_FILE_PATH + photoName, and path then points at that upright copy.
                if (readPictureDegree != 0) {
                    //创建文件转换为bitmap按照角度转换后保存
                    String path2 = DEAFAULT_FILE_PATH + photoName;
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    Bitmap bitmap = CopyImageUtil.rotaingImageView(readPictureDegree, bm);
                    File file = CopyImageUtil.saveBitmapFile(bitmap, path2);
                    path = file.getPath();
                } else {
                    //无需旋转时，另存一份副本用于裁剪
                    try {
                        // Maps the file to a MediaStore URI and back to a real path before
                        // decoding, then writes a copy under photoName.
                        Uri imageUri = getImageContentUri(new File(path));
                        String path_1 = CopyImageUtil.getRealFilePath(getMyActivity(), imageUri);
                        Bitmap bitmap = BitmapFactory.decodeFile(path_1);//原始图片
                        int result = CopyImageUtil.saveImgToDisk(photoName, bitmap);
                        // If the copy does not report 1, path stays the picked gallery file.
                        // The crop writes its result to a separate file, so that file is left
                        // as it is.
                        if (result == 1) {
                            path = DEAFAULT_FILE_PATH + photoName;
                        }
                        LogUtils.e("矫正2:" + path);
                    } catch (Exception e) {
                        // On any exception path keeps its last value, the user is told the file is
                        // damaged, and the crop below is still attempted.
                        LogUtils.e("onTakePhoto:error:" + e.toString());
                        WMToast.showWMToast("该文件已损坏！");
                    }

                }
            }
        }
        try {
            // A gallery pick is cropped into a new file under DEAFAULT_FILE_PATH, so the file it
            // was cut from is kept. A camera shot is the app's own file and is cropped in place.
            ClipImageActivity.prepare()
                    .aspectX(1)
                    .aspectY(1)
                    .inputPath(path)
                    .outputPath(type == 1 ? DEAFAULT_FILE_PATH + photoName1 : path)
                    .startForResult(this, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ioClose(null);
        }
    }
    public void ioClose(Closeable io) {
        if(io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Uri getImageContentUri(File imageFile) {
        if (imageFile == null) {
            return null;
        }
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            // _ID is the only column in the projection, so the index lookup always finds it.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            ioClose(cursor);
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            ioClose(cursor);
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA://拍照
                // A cancelled capture gives a non-OK result and is ignored; an accepted one is
                // sent to the crop as type 0.
                if (resultCode == RESULT_OK && mTmpFile != null) { // 拍照
                    LogUtils.d("111：" + mTmpFile.getAbsolutePath());
                    String filePath = mTmpFile.getAbsolutePath();
                    LogUtils.d("输出拍照后照片：" + filePath);
                    onTakePhoto(filePath, 0);
                }

                break;
            case REQUEST_GALLERY://相册中选取
                if (resultCode == RESULT_OK && data != null) { // 相册
                    // handleImage may return null here; onTakePhoto then skips correction for that
                    // pick.
                    final String url = handleImage(data);
                    LogUtils.d("输出相册图片;" + url);
                    onTakePhoto(url, 1);
                }
                break;
            case REQUEST_CROP://裁剪
                // The crop options are rebuilt from the result intent. Only a confirmed crop with
                // an output path starts the upload flow.
                if (resultCode == RESULT_OK && ClipImageActivity.ClipOptions.createFromBundle(data).getOutputPath() != null) {
                    String outputPath = ClipImageActivity.ClipOptions.createFromBundle(data).getOutputPath();// 获取裁剪后的图片
                    LogUtils.d("截图获取的图片：" + outputPath);
                    mCropImageFile = new File(outputPath);
                    presignedUploadUrl(mCropImageFile);
                }
                break;
        }
    }
    /**
     * 获取相册选取图片的真实路径
     *
     * @param data Intent
     */
    private String handleImage(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Document URIs from the system picker need their document id translated; plain content
        // URIs can be queried directly.
        if (Build.VERSION.SDK_INT >= 19) {
            // 4.4及以上系统使用这个方法处理图片
            // 如果是document类型的Uri，则通过document id处理
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // The media document id has the form type:number, and the part after the colon
                    // is the row id. Example: "image:37" gives the selection "_id=37".
                    String id = docId.split(":")[1]; // 解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are parsed as a long, so a non-numeric id throws
                    // NumberFormatException. Other authorities and non-content schemes leave
                    // imagePath null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equals(uri.getScheme())) {
                // 如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
            }
        } else {
            // 4.4以下系统使用这个方法处理图片
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query returns no cursor
     * or no rows. The cursor is closed either way.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Runs on the worker thread started by the handler's case 100.
     */
    private void httpUploadPic(String uploadUrl, File AchievementImageFile,String filekey) {
        LogUtils.d("httpUploadPic-uploadUrl:" + uploadUrl);
        uploadFile(this,uploadUrl,AchievementImageFile,filekey);
    }
    /**
     * 图片下载由URL
     */
    private ImageDownloadUtil.OnDownloadListener imageDownlistener = new ImageDownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadFailed() {
            WaitingHeadImageDialog.cancelSimpleDialog();
            LogUtils.e("图片下载失败");
        }
        @Override
        public void onDownloading(int progress) {
        }
        @Override
        public void onDownloadSuccess() {
            LogUtils.d("下载成功");
            handler.sendEmptyMessage(300);
        }
    };
    /**
     * Shows the waiting dialog, then asks the server for an upload URL for the current imageName.
     * The dialog stays open through the upload and account update until a failure branch or
     * handImage closes it.
     */
    private void presignedUploadUrl(final File file) {
        if(dataJson == null){
            return;
        }
        try {
            WaitingHeadImageDialog.showSimpleDialog(this,"正在上传, 请稍等");
        }catch (Exception e){
            LogUtils.e("HeadSetActivity-presignedUploadUrl:" + e.toString());
        }
        LogUtils.d("图片名称:onResume()2:" + imageName);
        HttpApis.generatePresignedUploadUrl(HeadSetActivity.this, imageName,"1",new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(),bytes,"",throwable);
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                if (responseBody == null)
                    return;
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                JSONObject dataObj = jsonObject.getJSONObject("data");
                LogUtils.d("上传头像设置：" + jsonObject.toJSONString());
                int ret = jsonObject.getIntValue("code");
                switch (ret) {
                    case 0:
                        // All three fields are stored before uploadPic because the handler reads
                        // them when message 100 arrives.
                        if(dataObj.getString("uploadUrl") != null){
                            uploadUrl = dataObj.getString("uploadUrl");
                            Imagefile = file;
                            fileKey = dataObj.getString("fileKey");
                            uploadPic();
                        }
                        break;
                    // Code 500 shows the server's message; any other code other than 0 just closes
                    // the dialog.
                    case 500:
                        WaitingHeadImageDialog.cancelSimpleDialog();
                        WMToast.showWMToast(""+jsonObject.getString("message"));
                        break;
                    default:
                        WaitingHeadImageDialog.cancelSimpleDialog();
                        break;
                }
            }
        });

    }
    /**
     * The thread only posts message 100; the handler then starts a second thread for the actual
     * upload.
     */
    private void uploadPic(){
        // 调用线程来发送网络请求
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        });
        thread.start();
    }

    /**
     * Blocks on HttpApis.uploadPicFile and treats only status 200 as success, which triggers the
     * account update through message 200. Any other status or an exception shows the timeout toast
     * and closes the dialog.
     */
    public void uploadFile(Context mInstance, String actionUrl, File file,String fileKey) {
        String path = file.getAbsolutePath();
        LogUtils.d("上传的文件：" + path);
        LogUtils.d("上传的文件：" + actionUrl);
        try {
            int code = HttpApis.uploadPicFile(path, actionUrl);
            if(code == 200){
                handler.sendEmptyMessage(200);
            }else{
                WMToast.showWMToast("请求超时，请稍后再试");
                WaitingHeadImageDialog.cancelSimpleDialog();
            }
        }catch (Exception e){
            WMToast.showWMToast("请求超时，请稍后再试");
            WaitingHeadImageDialog.cancelSimpleDialog();
        }
    }

    /**
     * Closes the waiting dialog and loads the fixed file BitmapUtils.imagePath +
     * "/wm-headImage.jpg". When decoding gives null because the file is missing or unreadable, the
     * current picture stays as it is.
     */
    private void handImage() {
        try {
            WaitingHeadImageDialog.cancelSimpleDialog();
            String imageFile = BitmapUtils.imagePath + "/wm-headImage.jpg";
            Bitmap bm = BitmapFactory.decodeFile(BitmapUtils.imagePath + "/wm-headImage.jpg");
            if (bm != null) {
                BitmapDrawable bmpDraw = new BitmapDrawable(bm);
                bigImage.setImageDrawable(bmpDraw);
            }
        } catch (Exception e) {
            LogUtils.e( "HeadSetActivity>handImage()>ERROR:"+e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh name on every resume keeps each capture and upload request under its own file
        // name, in the form "/wm-headImage", then the CameraUtil number, then ".jpg".
        imageName = "/wm-headImage" + CameraUtil.intNum() + ".jpg";
        boolean isChecked = PermissonHelperUtil.checkReadWritePermission(this);
    }
    /**
     * Sends the account update. On code 0 it copies whichever avatarUrl, nick, mobile and photoId
     * fields came back into a new PersonalInformationBean, stores it as JSON (photoId also
     * separately), and downloads the avatar. The dataJson declared inside case 0 hides the field
     * of the same name.
     */
    private void setting(String mobile, String nick, String avatarId, String identityCode) {
        String token = dataJson.getString("token");
        String deviceId = dataJson.getString("deviceId");
        HttpApis.updateAccountInfo(this,dataJson.getString("accountId"),mobile,nick,avatarId,identityCode,new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(),bytes,"",throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            if(bytes != null){
                try{
                    JSONObject jsonObject = JSON.parseObject(new String(bytes));
                    LogUtils.d("头像输出updateAccountInfo："+jsonObject.toJSONString());
                    int ret = jsonObject.getIntValue("code");
                    switch (ret){
                        case 0:
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            SharedPreferencesUtil.instance().setUpdateResource(0);
                            //数据保存到实体类
                            PersonalInformationBean bean = new PersonalInformationBean();
                            if(dataJson != null) {
                                if (dataJson.getString("avatarUrl") != null) {
                                    bean.setAcatarUrl(dataJson.getString("avatarUrl"));
                                }
                                if (dataJson.getString("nick") != null) {
                                    bean.setNick(dataJson.getString("nick"));
                                }
                                if (dataJson.getString("mobile") != null) {
                                    bean.setMobile(dataJson.getString("mobile"));
                                }
                                if (dataJson.getString("photoId") != null) {
                                    bean.setPhotoId(dataJson.getString("photoId"));
                                    SharedPreferencesUtil.instance().setPhotoId(dataJson.getString("photoId"));
                                }
                                Gson gson = new Gson();
                                String person = gson.toJson(bean);
                                SharedPreferencesUtil.instance().setPersonalInformation(person);
                                // The JSON just stored is handed on, so the download uses the
                                // avatarUrl the server returned.
                                ImageDownLoad(person);
                            }
                            break;
                        default:
                            WaitingHeadImageDialog.cancelSimpleDialog();
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Parse or storage failures close the dialog and show the exception text as a
                    // toast.
                    WaitingHeadImageDialog.cancelSimpleDialog();
                    WMToast.showWMToast("HeadSetActivity-setting:ERROR:"+e.toString());
                }

            }
            }
        });
    }
    /**
     * Reached from innitData on open and from handler message 300 after a download.
     */
    private void setImageTop(){
        getaccountData();
    }

    //下载图片
    private void ImageDownLoad(String personInfo){
        Gson gson = new Gson();
        PersonalInformationBean bean = gson.fromJson(personInfo,PersonalInformationBean.class);
        ImageDownloadUtil.get().download(BitmapUtils.imagePath,bean.getAcatarUrl(),"wm-headImage",imageDownlistener);
        //存放本地文件后进行读取操作
    }

    /**
     * Checks each permission from the request against map. Denied ones build the permission name
     * for the dialog: a camera denial gives "相机", a storage denial gives "读写", and storage after
     * camera gives "相机和读写". If nothing was denied, source 0 opens the gallery and source 1 opens
     * the camera.
     */
    private void showPermisonTips(final String[] permissions,int source) {
        isAll = true;
        tipsMessage = "";
        //首先来判断本地拍照和存储权限需要申请
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }

        if (!isAll) {
            // Any dialog already shown is dismissed first, so only one stays on screen.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            commonAlertDialog = new CommonAlertDialog(getMyActivity())
                    .builder()
                    .setTitle("提示")
                    .setMsg("已为\u201c" + "示例应用" + "\u201d关闭访问" + tipsMessage + "权限您可以在“设置”中为此应用打开" + tipsMessage + "功能")
                    .setCancelable(false)
                    .setPositiveButton("设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens this app's system settings page so the user can grant the
                            // denied permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
                            intent.setData(uri);
                            getMyActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("好", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            commonAlertDialog.show();
        }else {
            if (source == 0){
                gallery();
            }else if (source == 1){
                camera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // map must be rebuilt before dispatching, because showPermisonTips reads it rather than
        // grantResults.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        switch (requestCode){
            case 1003:
                showPermisonTips(permissions,0);
                break;
            case 1004:
                showPermisonTips(permissions,1);
                break;
        }
    }
}
