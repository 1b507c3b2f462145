/*
 * Lets the user write a follow-up question for an event, attach up to five photos from the camera
 * or the gallery, and submit it. Picked images go through compressImage into loadAdpater, which
 * keeps listUrls as the shown paths with a "000000" add-button marker last whenever there is room;
 * upLoadPicsStateList and keys hold, per slot, the upload state ("0", "1" or "-1") and the server
 * fileKey. On submit, innitThread starts one thread per image, and each posts its outcome to
 * mHandler on the main thread. Only after every slot reports success does submitToServer send the
 * text and the collected keys, and slots already marked "1" are not uploaded again on a retry.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.ImageFolderActivity;
import com.telvotor.wm.adapters.FeedBackMultiImageAdater;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.FileUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.TakePhotoHelpUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.GridSpacingItemDecoration;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.telvotor.wm.widget.multiSelectImage.PhotoPreviewIntent2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 继续追问页面
 */
public class ContinueReplyActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_topBack)
    TextView tv_topBack;

    @BindView(R.id.recyclerview_horizontal)
    RecyclerView horizontalTagRecyclerView;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_inputCount)
    TextView tv_inputCount;
    @BindView(R.id.tv_topRightText)
    TextView tv_topRightText;


    private String eventId;
    /**
     * Slot limit shared by the adapter, the state and key lists and the picker; the count label
     * hard-codes the same limit as "/5".
     */
    int maxImageCount = 5;
    FeedBackMultiImageAdater imageAdapter;
    private Uri imageUri;

    private Intent openCameraIntent;
    private File takePhotoFile;
    /**
     * Timestamped name of the pending camera shot; the PHOTOTAKE result rebuilds the photo path
     * from it, so it must not change between launching the camera and the result.
     */
    private String photoSaveName;
    /**
     * Same list instance the adapter was built with, so it is edited in place and followed by
     * notifyDataSetChanged; with fewer than five images its last entry is the "000000" add marker.
     */
    private ArrayList<String> listUrls = new ArrayList<>();
    /**
     * Created during construction on the activity's thread, so messages sent from upload threads
     * are handled on that thread; every message, whatever its arg1, goes to
     * handlerImageUploadResult.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg!=null){
                handlerImageUploadResult(msg);
            }
            return false;
        }
    });
    public boolean isFirst = true;
    /**
     * Filled from PermissonHelperUtil in onRequestPermissionsResult; showPermisonTips treats a
     * false value as a permission that was not granted.
     */
    public HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    private boolean isAll = true;
    private String tipsMessage = "";
    private CommonAlertDialog commonAlertDialog = null;
    private ArrayList<String> temp = new ArrayList<>();
    private List<String> flags=new ArrayList<>();
    /**
     * Scratch copy of the images already shown, without the marker, handed to TakePhotoHelpUtil
     * together with the new picks.
     */
    private ArrayList<String> compressList = new ArrayList<>();
    /**
     * Marker-free copy of listUrls taken at submit; because the marker is always last, index i
     * here is the same slot i in upLoadPicsStateList and keys.
     */
    private List<String> totalUrls=new ArrayList<>();//保存最终需要上传的图片路径
    private List<String> upLoadPicsStateList=new ArrayList<>();//上传图片的状态集合
    private List<String> keys=new ArrayList<>();//保存上传图片成功返回的fileKey

    int  unusedCount=0;
    /**
     * 初始化数据
     */
    @Override
    public void innitData() {
        // Set by lanunchActivity; sent unchanged as eventId in submitToServer.
        eventId=getIntent().getStringExtra("eventId");
        setTitle("继续追问");
        // The submit text starts grey, and the TextWatcher recolours and enables it once the text
        // is not empty.
        setRightText("提交", getResources().getColor(R.color.tab_unselected_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1500 ms of the previous one are dropped, so one tap cannot start two
                // upload rounds.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--submit continue your hand fast--");
                    return;
                } else {
                    // The length is taken after trim, so ten spaces around a short word still fail
                    // the 10-character minimum.
                    if (et_content.getText().toString().trim().length()>=10) {
                        innitThread();
                    }else{
                        WMToast.showWMToast("至少输入10个字符");
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_inputCount.setText(String.valueOf(editable.length())+"/240");
                // Enabling only needs one character; the 10-character rule is checked separately
                // on tap.
                if(editable.length()>0){
                    tv_topRightText.setTextColor(getResources().getColor(R.color.week_bg));
                    tv_topRightText.setEnabled(true);
                }else{
                    tv_topRightText.setTextColor(getResources().getColor(R.color.tab_unselected_text));
                    tv_topRightText.setEnabled(false);
                }
            }
        });
        // One entry per possible slot, whether or not an image fills it, so later set(i, ...)
        // calls for i below five never go out of range.
        for(int i=0;i<maxImageCount;i++){//初始化上传的图片状态都是0
            upLoadPicsStateList.add("0");
            keys.add("");
        }
        // Starting from an empty list leaves listUrls as just ["000000"], so the strip shows only
        // the add button.
        loadAdpater(new ArrayList<String>());
    }

    /**
     * activity布局
     */
    @Override
    public int innitLayout() {
        return R.layout.activity_continue_reply;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // temp collects only the paths from this result; the existing images are added back inside
        // compressImage.
        temp.clear();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        ArrayList<String> photoPaths = data.getStringArrayListExtra("select_result");
                        if (photoPaths != null && photoPaths.size() > 0) {
                            temp.addAll(photoPaths);
                            compressImage(temp, 10);
                        }
                    }
                    break;
                case Constant.PHOTOTAKE:
                    // The camera writes to the file passed as EXTRA_OUTPUT, which is this same
                    // temp directory and photoSaveName.
                    temp.add(Constant.FILE_SAVE_DIRECTROY_TEMP + "/" + photoSaveName);
                    compressImage(temp, Constant.PHOTOTAKE);
                    break;
                case 20:
                    if (data != null) {
                        // Result of the preview screen; gridItemClick already removed the marker
                        // from listUrls before opening it.
                        ArrayList<String> photoPaths = data.getStringArrayListExtra("preview_result");
                        listUrls.remove("000000");//每次先移除再说
                        // Equal sizes mean no image was deleted in the preview, so only the marker
                        // is restored and states and keys stay as they are.
                        if(listUrls.size()==photoPaths.size()){
                            if (listUrls.size() < maxImageCount) {
                                listUrls.add("000000");
                            }
                        }else{//更新之前的列表
                            // When images were deleted, the upload states and keys follow the
                            // remaining paths and the slots no longer used go back to "0" before
                            // the list is rebuilt.
                            List<String> newStates=new ArrayList<>();
                            List<String> newKeys=new ArrayList<>();
                            for(int i=0;i<maxImageCount;i++){
                                newStates.add("0");
                                newKeys.add("");
                            }
                            // Each surviving path moves its state and key to its new index; e.g.
                            // listUrls [a,b,c] and photoPaths [a,c] give newStates
                            // [s0,s2,"0","0","0"], so c keeps its upload status.
                            for(int i=0;i<listUrls.size();i++){//更新原有的
                                if(photoPaths.contains(listUrls.get(i))){
                                    int index=photoPaths.indexOf(listUrls.get(i));
                                    newStates.set(index,upLoadPicsStateList.get(i));
                                    newKeys.set(index,keys.get(i));
                                }
                            }
                            // Copied back with set rather than replacing the lists, because the
                            // adapter holds these exact list objects.
                            for(int i=0;i<maxImageCount;i++){
                                upLoadPicsStateList.set(i,newStates.get(i));
                                keys.set(i,newKeys.get(i));
                            }
                            loadAdpater(photoPaths);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The paths argument is edited: any marker is removed and one is appended at the end if fewer
     * than five remain, so the marker is always last and appears at most once.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if(listUrls!=null && listUrls.size()>0){
            listUrls.clear();
        }
        if(paths.contains("000000")){
            paths.remove("000000");
        }
        //加载列表
        if (paths.size() < maxImageCount) {
            paths.add("000000");
        }
        listUrls.addAll(paths);
        // The first call builds the layout and adapter; later calls only refresh, and the count
        // label is written only on those refreshes.
        if (imageAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalTagRecyclerView.setLayoutManager(linearLayoutManager);
            horizontalTagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(9, DisplayUtil.dip2px(5), false));
            horizontalTagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            horizontalTagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The adapter receives listUrls and upLoadPicsStateList by reference, so it reflects
            // every later change to them once notified.
            imageAdapter = new FeedBackMultiImageAdater(getMyActivity(), listUrls,upLoadPicsStateList,maxImageCount);
            horizontalTagRecyclerView.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickLitener(new FeedBackMultiImageAdater.OnItemClickLitener() {

                @Override
                public void onItemClick(View view, int position) {
                    gridItemClick(position,maxImageCount,listUrls);
                }
            });
        } else {
            imageAdapter.notifyDataSetChanged();
            // For example, [a,b,"000000"] shows "2/5", while five images with no marker show
            // "5/5".
            if(listUrls.contains("000000")){//最后一个是添加按钮，所以减去1
                tv_count.setText( (listUrls.size()-1)+"/5");
            }else{
                tv_count.setText( (listUrls.size())+"/5");
            }
        }
    }



    private void gridItemClick(int position, int maxCount, ArrayList<String> files) {
        // A tap on the marker opens the source picker; a tap on an image opens the preview at that
        // position with request code 20.
        if ("000000".equals(files.get(position))) {
            picSelect();
        } else {
            PhotoPreviewIntent2 intent = new PhotoPreviewIntent2(getMyActivity());
            intent.setCurrentItem(position);
            // This removes the marker from listUrls itself, since files is that list, and the
            // preview result handling in onActivityResult puts it back.
            files.remove("000000");
            intent.setPhotoPaths(files);
            startActivityForResult(intent, 20);
        }
    }

    private void picSelect() {
        new MySelfSheetDialog(getMyActivity())
                .builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The file name and intent are prepared before the permission check so
                        // takePhoto can use them either at once or after the permission callback.
                        photoSaveName = System.currentTimeMillis() + ".jpg";
                        openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        takePhotoFile = new File(file, photoSaveName);

                        if (Build.VERSION.SDK_INT >= 23) {//6.0及以上需要动态申请相机权限
                            // If the helper returns false, takePhoto runs at once; otherwise the
                            // flow resumes in onRequestPermissionsResult with code 1003.
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003)) {
                                takePhoto();
                            } else {
                                return;
                            }
                        } else {
                            // Below API 23 no runtime request is made, and a plain file Uri is
                            // handed straight to the camera.
                            imageUri = Uri.fromFile(takePhotoFile);
                            openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            //该句作用是返回原图，如果去掉，则会返回一张被缩略过的小图
                            startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);

                        }
                    }
                })
                .addSheetItem("手机相册选择", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //申请读写权限
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004)) {
                                selectAubum();
                            }
                        } else {
                            selectAubum();
                        }
                    }

                }).show();
    }
    private void selectAubum() {
        // listUrls counts the marker, so adding 1 gives the free slots; e.g. two images plus the
        // marker give 5 - 3 + 1 = 3.
        ImageFolderActivity.lanuchActivity(getMyActivity(), maxImageCount - listUrls.size() + 1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is replaced on every callback and read by showPermisonTips for the permissions
        // of this request.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        switch (requestCode) {
            case 1003:
                // Code 1003 is the camera request (camera plus write) and continues as case 0;
                // 1004 is the gallery read request and continues as case 1.
                showPermisonTips(permissions, 0);
                break;
            case 1004:
                showPermisonTips(permissions, 1);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_topBack})
    public  void onClick(View view) {
             switch (view.getId()) {
                 case R.id.tv_topBack:
                     finish();
                     break;
             }
    }
    /**
     * 显示内存卡或相机权限时的dialog
     */
    private void showPermisonTips(String[] permissions, final int requestCode) {
        isAll = true;
        tipsMessage = "";
        // Loops over the map's size but looks up by permissions[i], so it relies on the map having
        // one entry per requested permission.
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                // A denied camera sets "相机"; a denied storage permission then gives "读写" alone or
                // "相机和读写" if the camera was already denied.
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }
        if (!isAll) {
            // Any dialog still showing from an earlier denial is closed first, so only one stays
            // on screen.
            if (null != commonAlertDialog) {
                commonAlertDialog.dismiss();
            }
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder().setTitle("小威随行").setMsg(tipsMessage).setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("去打开", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this app's system settings page so the user can grant the missing
                    // permission by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getMyActivity().getPackageName(), null));
                    getMyActivity().startActivity(intent);
                }
            });
            commonAlertDialog.show();
        } else {
            // All permissions granted: the action that was waiting for them now runs.
            switch (requestCode) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    selectAubum();
                    break;
            }
        }
    }

    /**
     * Entry point for other screens; the eventId extra is read back in innitData.
     */
    public static void lanunchActivity(Activity activity,String eventId){
        Intent intent=new Intent(activity,ContinueReplyActivity.class);
        intent.putExtra("eventId",eventId);
        activity.startActivity(intent);
    }

    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.telvotor.wm.provider", takePhotoFile);
        } else {
            imageUri = Uri.fromFile(takePhotoFile);
        }
        openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //该句作用是返回原图，如果去掉，则会返回一张被缩略过的小图
        startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);

    }

    private void compressImage(ArrayList<String> list, int flag) {
        compressList.clear();
        // The images already shown, without the marker, go along with the new picks so the
        // returned list contains both.
        compressList.addAll(listUrls);//重点注意
        compressList.remove("000000");
        // The local list shadows the field; this.compressList is the field just filled, and the
        // returned list becomes the new listUrls.
        ArrayList<String> compressList = TakePhotoHelpUtil.getNewFiles(getMyActivity(), list, flag,this.compressList);
        loadAdpater(compressList);
    }

    /**
     * 提交
     */
    public void innitThread(){
        MySimpleDialog.showSimpleDialog2(getMyActivity(),"正在提交...");
         // A size of 1 or less means only the marker, so the text is sent with no upload.
         if(listUrls.size()<=1){//没有选择图片
             submitToServer();
         }else{
             // Counters are reset for each round, so a retry starts counting successes and
             // failures from zero.
             finishedUploadCount = 0;
             uploadFailCount = 0;
             totalUrls.clear();
             totalUrls.addAll(listUrls);
             totalUrls.remove("000000");
             for(int i=0;i<totalUrls.size();i++){
                 // Each thread gets the slot state read now, so a slot already at "1" from an
                 // earlier round only reports its stored key.
                 new Thread(getRunable(i, upLoadPicsStateList.get(i))).start();
             }
         }
    }

    private Runnable getRunable(final int postion, final String state) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                    // An already uploaded slot sends arg1 1 with its saved key, which canGoNext
                    // counts like a fresh success.
                    if(state.equals("1")){//已经上传成功的
                        Message msg=new Message();
                        msg.what=postion;
                        msg.arg1= 1;
                        msg.obj=keys.get(postion);
                        mHandler.sendMessage(msg);
                        LogUtils.i("已经上传成功的无需再次上传:"+state);
                    }else{
                        // A missing file reports -3, which handlerImageUploadResult turns into a
                        // reset of every slot.
                        File file = new File(totalUrls.get(postion));
                        if (!file.exists()) {
                            Message msg=new Message();
                            msg.what=postion;
                            msg.arg1= -3;
                            msg.obj="图片不存在";
                            mHandler.sendMessage(msg);
                        }else{
                            //第一步获取上传需要的凭据
                            String state = HttpApis.generatePresignedUploadUrl2(file.getName(), getMyActivity(),"4");
                            // A response containing "超时" (timeout) is reported as -2 before any
                            // JSON parsing.
                            if(state.contains("超时")){
                                Message msg=new Message();
                                msg.what=postion;
                                msg.arg1= -2;
                                msg.obj="请求超时";
                                mHandler.sendMessage(msg);
                                return;
                            }
                            JSONObject jsonObject=JSON.parseObject(state);
                            LogUtils.i("state:"+state+"=="+"postion="+postion);
                            if (TextUtils.isEmpty(state)) {
                                Message msg=new Message();
                                msg.what=postion;
                                msg.arg1 = -1;
                                msg.obj="图片上传失败";
                                mHandler.sendMessage(msg);
                            } else {//第二步上传图片
                                // Without a data object the server's code is sent as arg1 with the
                                // whole JSON as obj, so token codes can be told apart from other
                                // errors.
                                if(jsonObject.getJSONObject("data")==null){
                                    Message msg=new Message();
                                    msg.what=postion;
                                    msg.arg1=jsonObject.getIntValue("code") ;
                                    msg.obj=jsonObject;
                                    mHandler.sendMessage(msg);
                                }else{
                                    LogUtils.i("第一步成功了：" + "postion:" + postion);
                                    // Second step: the file is uploaded to the uploadUrl returned
                                    // in the first step.
                                    int result = HttpApis.uploadPicFile(totalUrls.get(postion), jsonObject.getJSONObject("data").getString("uploadUrl"));
                                    // Only 200 counts as success, and its fileKey is what
                                    // submitToServer later sends; -2 is reported as a timeout and
                                    // every other value as a general error.
                                    if (result == 200) {
                                        Message msg=new Message();
                                        msg.what=postion;
                                        msg.arg1 = 1;//成功
                                        msg.obj=jsonObject.getJSONObject("data").getString("fileKey");
                                        mHandler.sendMessage(msg);
                                    } else if (result == -2) {
                                        Message msg=new Message();
                                        msg.what=postion;
                                        msg.arg1 = -2;
                                        msg.obj="请求超时";
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Message msg=new Message();
                                        msg.what=postion;
                                        msg.arg1 = -1;
                                        msg.obj="其它错误";
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
            }

        };
        return run;
    }

    private void handlerImageUploadResult(Message msg) {
        int result = msg.arg1;
        // Each success goes to canGoNext, and every other outcome first closes the progress
        // dialog.
        if (result == 1) {
            canGoNext(msg);
        } else {
            cancellUpLoad();
            if (result == -2) {
                upLoadFaile();
            } else if (result == -3) {//图片不存在
                // Every slot goes to "-1" and loses its key, so the next submit uploads all images
                // again.
                for(int i=0;i<totalUrls.size();i++){
                    upLoadPicsStateList.set(i,"-1");
                    keys.set(i,"");
                }
                imageAdapter.notifyDataSetChanged();
                WMToast.showWMToast(getString(R.string.image_not_exists));
            } else if (result != 100101 && result != 100102) {
                upLoadFaile();
            } else {
                SwitchActivityUtil.tokenErrorHandler(getMyActivity(), (JSONObject) msg.obj);
                finish();
            }
        }
    }

    private void cancellUpLoad(){
        MySimpleDialog.cancelSimpleDialog();
    }

    public void canGoNext(Message msg) {
        // msg.what is the slot index, so the key lands in the slot of the image it belongs to.
        keys.set(msg.what,(String)msg.obj);
        finishedUploadCount++;
        // The text is sent only when successes equal the number of images; one failure in a round
        // keeps the count below that.
        if(finishedUploadCount==totalUrls.size()){
             for(int i=0;i<totalUrls.size();i++){//修改上传成功状态
                 upLoadPicsStateList.set(i,"1");
             }
             submitToServer();
        }
    }

    int finishedUploadCount = 0;
    int uploadFailCount=0;
    public void upLoadFaile() {
        cancellUpLoad();
        // Several threads can fail in one round; only the first shows the toast and resets the
        // slots, and later failures only raise the counter.
        if(uploadFailCount==0){
            WMToast.showWMToast("请求超时，请稍后重试");
            for(int i=0;i<totalUrls.size();i++){//修改上传失败状态
                upLoadPicsStateList.set(i,"-1");
                keys.set(i,"");
            }
            imageAdapter.notifyDataSetChanged();
        }
        uploadFailCount++;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.clearUploadTempImage();
    }

    private void submitToServer() {
        String content=et_content.getText().toString().trim();
        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        jsonObject.put("content",content);
        jsonObject.put("contentType","1");
        jsonObject.put("eventId",eventId);
        // Only slots with a non-empty key are sent, in slot order, as rescUrls.
        for(int i=0;i<totalUrls.size();i++){
            if(!TextUtils.isEmpty(keys.get(i))){
                jsonArray.add(keys.get(i));
            }
        }
        LogUtils.i("jsonArray:"+jsonArray.toJSONString());
        jsonObject.put("rescUrls",jsonArray);

        HttpApis.addQuestion(getMyActivity(), jsonObject.toJSONString(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "addQuestion", error);
                // The adapter is refreshed after a failed submit; the slots keep state "1" so a
                // retry skips their upload.
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(responseBody);
                LogUtils.i("addQuestionresult:" + result);
                JSONObject jsonObject = JSON.parseObject(result);

                // Code 0 closes the screen; any other code goes to
                // SwitchActivityUtil.tokenErrorHandler and the screen stays open.
                if (jsonObject.getIntValue("code") == 0) {
                     finish();
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
                }
            }
        });

    }
}
