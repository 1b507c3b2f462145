/*
 * Feedback screen: the user types a message of at least 10 characters, attaches up to five photos
 * from the camera or an album picker, and submits. Photos live in listUrls, which ends with the
 * placeholder "000000" (the add tile) whenever fewer than five are attached; upLoadPicsStateList
 * and keys are fixed five-slot lists kept aligned with those positions. On submit, one background
 * thread per photo asks for a presigned upload URL and uploads the file, reporting back through
 * mHandler on the main thread. Only when every photo has reported success does submitToServer post
 * the text plus the collected file keys. Permission requests, camera capture, album picking and
 * preview all resume through onRequestPermissionsResult or onActivityResult.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.adapters.FeedBackMultiImageAdater;
import com.telvotor.wm.bean.FeedsBackBean;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.FileUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.ReadyUtil;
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
 * 反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Views are injected by ButterKnife from activity_feed_back; tv_count shows the attached-photo
     * count and iv_redDot is handed to ReadyUtil.getNotRead in onResume.
     */
    @BindView(R.id.tv_topRightText)
    TextView tv_topRightText;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    @BindView(R.id.tv_inputCount)
    TextView tv_inputCount;
    @BindView(R.id.recyclerview_horizontal)
    RecyclerView horizontalTagRecyclerView;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.iv_redDot)
    ImageView iv_redDot;

    /**
     * The camera intent and its target file are built in picSelect and used later by takePhoto,
     * possibly after a permission round trip, so they are kept as fields.
     */
    private Intent openCameraIntent;
    /**
     * photoSaveName must survive until onActivityResult, which rebuilds the captured file path
     * from it rather than from takePhotoFile.
     */
    private String photoSaveName;
    private File takePhotoFile;
    private Uri imageUri;
    /**
     * Upper bound on attached photos; it sizes the state and key lists in innitData and decides
     * when the placeholder tile is appended.
     */
    int maxPicCount = 5;
    FeedBackMultiImageAdater adapter;
    /**
     * Paths shown by the adapter, in order, with "000000" as the last element while fewer than
     * maxPicCount photos exist; e.g. two photos give [p1, p2, "000000"].
     */
    private ArrayList<String> listUrls = new ArrayList<>();
    /**
     * Created on the main thread during construction, so upload threads' messages are handled on
     * the UI thread; returning false also lets the plain Handler's own handleMessage run, which
     * does nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null){
                handlerImageUploadResult(msg);
            }
            return false;
        }
    });
    public boolean isFirst = true;
    /**
     * Per-permission flags filled by PermissonHelperUtil in onRequestPermissionsResult and read by
     * showPermisonTips, with the permission strings as keys.
     */
    public HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    /**
     * isAll and tipsMessage are reset at the start of every showPermisonTips call, so they only
     * carry state within one permission result.
     */
    private boolean isAll = true;
    private String tipsMessage = "";
    /**
     * Kept so a newly built permission dialog can dismiss the previous one instead of stacking on
     * top of it.
     */
    private CommonAlertDialog commonAlertDialog = null;
    @Override
    public int innitLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchActivityUtil.activityCloseException(savedInstanceState,getMyActivity());
        MyMessageCenterActivity.needFreshCount = true;
    }

    @Override
    public void innitData() {
        // Sets up the title, the right-hand link to MineFeedBackActivity, the character counter,
        // the five-slot upload lists and the initial photo strip holding only the add tile.
        setBack();
        setTitle("意见反馈");


        setRightText("我的反馈", getResources().getColor(R.color.week_bg), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(getMyActivity(), MineFeedBackActivity.class);
                startActivity(intent);
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw, untrimmed length against 240, and the button is
                // enabled for any non-empty text.
                tv_inputCount.setText(String.valueOf(s.length()) + "/240");
                if (s.length() > 0) {
                    bt_submit.setBackgroundResource(R.drawable.shape_oval_bt2);
                    bt_submit.setEnabled(true);
                } else {
                    bt_submit.setBackgroundResource(R.drawable.shape_oval_bt);
                    bt_submit.setEnabled(false);
                }
                ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_submit);
            }
        });
        // Both lists must hold maxPicCount entries before any upload, since positions are later
        // written with set and never added; "0" means not uploaded and an empty string means no
        // file key yet.
        for (int i = 0; i < maxPicCount; i++) {
            upLoadPicsStateList.add("0");
            keys.add("");
        }
        // An empty list becomes ["000000"], so the strip starts with just the add tile.
        loadAdpater(new ArrayList<String>());
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // setShowSoftInputOnFocus exists from API 21; returning false leaves the touch to
                // the EditText's own handling.
                if (Build.VERSION.SDK_INT >= 21) {
                    et_content.setShowSoftInputOnFocus(true);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReadyUtil.getNotRead(getMyActivity(),iv_redDot,3);
        LogUtils.i(" size:feedBack:resum:" + listUrls.size());
    }

    @OnClick({R.id.bt_submit})
    public void onClick(View view) {
        // A second tap within 1500 ms is ignored so a double tap cannot start two upload rounds.
        if (ClickUtil.isFastDoubleClick(1500)) {//快速点击保护
            LogUtils.d("--submit feedback your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.bt_submit:
                String content = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The button turns on after one character, but submitting needs at least 10.
                    // This counts the trimmed text, the same text submitToServer sends.
                    if (content != null && content.length() >= 10) {
                        // The break leaves the switch, so the toast below is only reached when the
                        // text is too short.
                        innitThread();
                        break;
                    }
                }
                WMToast.showWMToast("至少输入10个字符");
                break;
        }
    }

    private void cancellUpLoad() {
        MySimpleDialog.cancelSimpleDialog();
    }

    /**
     * Starts a submission round; failureCount is reset first so the first failure in this round
     * shows its toast, and a progress dialog stays up until success or failure closes it.
     */
    public void innitThread() {
        failureCount = 0;
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在提交...");
        // With no photos listUrls holds only the add tile (size 1); one photo already gives [p1,
        // "000000"] and five photos give five entries.
        if (listUrls.size() <= 1) {//没有图片
            submitToServer();
            return;
        }
        // finishedCount is reset so canGoNext counts only this round's successes; totalUrls drops
        // the add tile, and because the tile is always last its indices match upLoadPicsStateList
        // and keys. E.g. [a, b, "000000"] gives totalUrls [a, b] and two threads with the states
        // at slots 0 and 1.
        finishedCount = 0;
        totalUrls.clear();
        totalUrls.addAll(listUrls);
        totalUrls.remove("000000");
        for (int i = 0; i < totalUrls.size(); i++) {
            String state = upLoadPicsStateList.get(i);
            new Thread(getRunable(i, state)).start();
        }
    }

    /**
     * Called on the main thread for each success message: msg.what is the photo's position and
     * msg.obj its file key. When successes equal the photo count, every slot is marked "1" before
     * submitting, so if createFeedBack later fails, a resubmit reuses the stored keys instead of
     * uploading again. A round with any failure never reaches the count, so nothing is submitted
     * for it.
     */
    public void canGoNext(Message msg) {
        keys.set(msg.what, (String) msg.obj);
        finishedCount++;
        if (finishedCount == totalUrls.size()) {
            for (int i = 0; i < totalUrls.size(); i++) {
                upLoadPicsStateList.set(i, "1");
            }
            submitToServer();
        }
    }

    /**
     * The add tile opens the camera/album sheet; a photo opens the preview at its position with
     * request code 20. list is listUrls itself, so removing the placeholder here changes the shown
     * list; an OK result for request 20 appends it again when there is room.
     */
    private void gridItemClick(int i, int maxCount, ArrayList<String> list){
        try {
            if ("000000".equals(list.get(i))) {
                picSelect();
                return;
            } else {
                PhotoPreviewIntent2 intent = new PhotoPreviewIntent2(getMyActivity());
                intent.setCurrentItem(i);
                list.remove("000000");
                intent.setPhotoPaths(list);
                startActivityForResult(intent, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the newly picked paths and the current photos (without the add tile) to
     * TakePhotoHelpUtil.getNewFiles, and the list it returns replaces listUrls through
     * loadAdpater. type is the request code, Constant.PHOTOTAKE or 10.
     */
    private void compressImage(ArrayList<String> selectPicturePaths, int type) {
        compressList.clear();
        compressList.addAll(listUrls);
        compressList.remove("000000");
        ArrayList<String> newFiles = TakePhotoHelpUtil.getNewFiles(getMyActivity(),selectPicturePaths,type,compressList);
        loadAdpater(newFiles);
    }
    /**
     * Rebuilds listUrls from list: one "000000" already in it is removed and a fresh one appended
     * if fewer than maxPicCount remain, so the add tile is always last and only present when there
     * is room. The list passed in is itself changed by this call.
     */
    private void loadAdpater(ArrayList<String> list) {
        if (listUrls != null && listUrls.size() > 0) {
            listUrls.clear();
        }
        if (list.contains("000000")) {
            list.remove("000000");
        }
        // E.g. four photos become [p1, p2, p3, p4, "000000"], while five photos stay as five with
        // no add tile.
        if (list.size() < maxPicCount) {
            list.add("000000");
        }
        listUrls.addAll(list);
        // The first call builds the horizontal RecyclerView and the adapter around listUrls and
        // upLoadPicsStateList; later calls only refresh the adapter and update tv_count.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalTagRecyclerView.setLayoutManager(layoutManager);
            horizontalTagRecyclerView.addItemDecoration(new GridSpacingItemDecoration(9, DisplayUtil.dip2px(5), false));
            horizontalTagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 滑动不再有阴影
            horizontalTagRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            adapter = new FeedBackMultiImageAdater(getMyActivity(), listUrls, upLoadPicsStateList, maxPicCount);
            horizontalTagRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickLitener(new FeedBackMultiImageAdater.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    gridItemClick(position,maxPicCount,listUrls);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
            if (listUrls.contains("000000")) {
                // The count leaves out the add tile: [p1, p2, "000000"] shows 2/5, and five photos
                // show 5/5.
                tv_count.setText((listUrls.size() - 1) + "/" + 5);
            } else {
                tv_count.setText((listUrls.size()) + "/" + 5);
            }
        }
    }

    /**
     * Takes the "data" object of a createFeedBack reply and maps it to FeedsBackBean through a
     * JSON string round trip.
     */
    private FeedsBackBean getBackBean(JSONObject jsonObject){
        return JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(),FeedsBackBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imgIntent) {
        super.onActivityResult(requestCode, resultCode, imgIntent);
        // temp is cleared on every result so paths from an earlier pick never reach the next
        // compression.
        temp.clear();
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case Constant.PHOTOTAKE://拍照
                    // The captured file is located from photoSaveName, set when the camera sheet
                    // item was tapped.
                    temp.add(Constant.FILE_SAVE_DIRECTROY_TEMP + "/" + photoSaveName);
                    compressImage(temp, Constant.PHOTOTAKE);
                    break;
                // Request 10 is the album picker's result; its paths arrive in the select_result
                // extra.
                case 10: //图片选择
                    if(imgIntent !=null) {
                        ArrayList<String> imagePathList = imgIntent.getStringArrayListExtra("select_result");
                        if (imagePathList != null && imagePathList.size() > 0) {
                            temp.addAll(imagePathList);
                            compressImage(temp, 10);
                        }
                    }
                    break;
                // Request 20 returns from preview with the photos the user kept in preview_result.
                // Equal sizes mean none were removed, so only the add tile is restored.
                case 20:
                    if (imgIntent != null) { //app栏的预览
                        ArrayList<String> list = imgIntent.getStringArrayListExtra("preview_result");
                            listUrls.remove("000000");
                            if (listUrls.size() == list.size()) {
                                if (listUrls.size() < maxPicCount) {
                                    listUrls.add("000000");
                                }
                            } else {
                                // Upload state and key follow each kept photo to its new position,
                                // and slots of removed photos are reset. E.g. [a, b, c] with b
                                // deleted gives list [a, c]: slot 0 keeps a, slot 1 is reset then
                                // receives c's state and key, slot 2 is reset. When the preview
                                // keeps the original order, kept photos only move to equal or
                                // lower indices, so a later reset never overwrites a slot already
                                // filled.
                                for (int i = 0; i < listUrls.size(); i++) {
                                    if (list.contains(listUrls.get(i))) {
                                        String status = upLoadPicsStateList.get(i);
                                        String key = keys.get(i);
                                        int index = list.indexOf(listUrls.get(i));
                                        upLoadPicsStateList.set(i, "0");
                                        keys.set(i, "");
                                        upLoadPicsStateList.set(index,status);
                                        keys.set(index, key);
                                    } else {
                                        upLoadPicsStateList.set(i, "0");
                                        keys.set(i, "");
                                    }
                                }
                                loadAdpater(list);
                            }
                        }
                    break;
            }

        }
    }

    private void picSelect() {
        // The camera item names the photo after the current millisecond time, creates the temp
        // folder if needed and fixes takePhotoFile. On API 23 and up it asks for camera and
        // storage permission with request 1003 and opens the camera right away only when
        // PermissonHelperUtil.requestPermissions returns false; otherwise
        // onRequestPermissionsResult takes over. Below 23 a file Uri is used directly. The album
        // item follows the same pattern with read permission and request 1004.
        MySelfSheetDialog dialog = new MySelfSheetDialog(getMyActivity()).builder();
        dialog.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                        openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File fileDir = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        takePhotoFile = new File(fileDir, photoSaveName);
                        if (Build.VERSION.SDK_INT >= 23) {
                            String[] mPermissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), mPermissionList, 1003)) {
                                takePhoto();
                            }
                        } else {
                            imageUri = Uri.fromFile(takePhotoFile);
                            openCameraIntent.putExtra("orientation", 0);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
                        }
                    }
                }).addSheetItem("手机相册选择", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), mPermissionList, 1004)) {
                                selectAubum();
                            }
                        } else {
                            selectAubum();
                        }
                    }
                }).show();
    }

    private void selectAubum() {
        // Only reached from the add tile, so listUrls holds n photos plus the placeholder: 5 - (n
        // + 1) + 1 = 5 - n free slots, e.g. two photos allow three more picks.
        int selectCount = 5 - listUrls.size()+1;
        ImageFolderActivity.lanuchActivity(getMyActivity(),selectCount);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for 1003 (camera) and 1004 (album) are resolved into map, then showPermisonTips
        // either explains the refusal or resumes the pending action.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        switch (requestCode) {
            case 1003:
                showPermisonTips(permissions, 0);
                break;
            case 1004:
                showPermisonTips(permissions, 1);
                break;
        }
    }

    private void showPermisonTips(String[] permissionsNeed, int i) {
        isAll = true;
        tipsMessage = "";
        // Walks the requested permissions in order and reads each flag from map; any false flag
        // clears isAll and names the group. Camera is requested before storage, so refusing both
        // yields "相机和读写". map must hold a flag for each permission looked up, since the unboxing
        // comparison needs a value.
        for (int j = 0; j < map.size(); j++) {
            if (map.get(permissionsNeed[j]) == false) {
                isAll = false;
                if (permissionsNeed[j].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if (permissionsNeed[j].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permissionsNeed[j].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }
        if (!isAll) {

            // A previous dialog is dismissed so repeated refusals do not stack dialogs.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }

            // The group name is wrapped between the start_content and end_content strings.
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);

            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小威随行").setMsg(tipsMessage).setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive button opens this app's details page in system
                            // settings, where the permission can be granted by hand.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
                            intent.setData(uri);
                            getMyActivity().startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            // All permissions granted: i selects the deferred action, 0 for the camera and 1 for
            // the album.
            if (i == 0) {   //拍照
                takePhoto();
            } else if (i == 1) {    //相册选择
                selectAubum();
            }
        }

    }

    //拍照
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.telvotor.wm.provider", takePhotoFile);
        } else {
            imageUri = Uri.fromFile(takePhotoFile);
        }
        openCameraIntent.putExtra("orientation", 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
    }



    /**
     * Posts content, trimmed as in the click check, and rescUrls, the non-empty keys in slot
     * order, through HttpApis.createFeedBack. Empty slots are skipped, so keys [k1, "", k3, "",
     * ""] send [k1, k3].
     */
    private void submitToServer() {
        String content = et_content.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonObject.put("content", content);
        for(int i=0;i<keys.size();i++){
            if(!TextUtils.isEmpty(keys.get(i))){
                jsonArray.add(keys.get(i));
            }
        }
        LogUtils.i("jsonArray:"+jsonArray.toJSONString());
        jsonObject.put("rescUrls", jsonArray);
        HttpApis.createFeedBack(getMyActivity(), jsonObject.toJSONString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(bytes);
                LogUtils.i("result:"+result);
                JSONObject object = JSON.parseObject(result);
                // Code 0 opens the success screen with the reply's data and closes this one; any
                // other code goes to tokenErrorHandler.
                if (object.getIntValue("code") == 0) {
                    FeedBackSubmitSuccessActivity.lanuchActivity(getMyActivity(),getBackBean(object));
                    finish();
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), object);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MySimpleDialog.cancelSimpleDialog();
                adapter.notifyDataSetChanged();
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "createFeedBack",
                        throwable);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.clearUploadTempImage();
    }

    /**
     * Scratch lists: temp holds the paths from one activity result, compressList the current
     * photos handed to the compressor, and totalUrls the photos of the current upload round
     * without the add tile.
     */
    private ArrayList<String> temp = new ArrayList<>();
    private ArrayList<String> compressList = new ArrayList<>();
    private List<String> totalUrls = new ArrayList<>();
    /**
     * One slot per possible photo: state "0" pending, "1" uploaded, "-1" failed, with keys holding
     * each uploaded file key or an empty string.
     */
    private List<String> upLoadPicsStateList = new ArrayList<>();

    private List<String> keys = new ArrayList<>();

    /**
     * Builds the worker for one photo position. It runs on its own thread because the presign and
     * upload calls return their results synchronously, and it reports through mHandler with what
     * as the position and arg1 as the outcome: 1 success with the file key in obj, -1 general
     * failure, -2 timeout, -3 missing file, or the server's code with the reply JSON when the
     * reply has no data.
     */
    private Runnable getRunable(int i, String state) {
        int postion = i;
        String state1 = state;
        Runnable upLoadImage = new Runnable() {
            @Override
            public void run() {
                // A photo already uploaded in an earlier round reports success at once with the
                // key stored in its slot.
                if (state1.equals("1")) {
                    Message msg = new Message();
                    msg.what = postion;
                    msg.arg1 = 1;
                    msg.obj = keys.get(postion);
                    mHandler.sendMessage(msg);
                    LogUtils.i("已经上传成功的无需再次上传:" + state1);
                } else {
                    File file;
                    file = new File(totalUrls.get(postion));
                    if (!file.exists()) {
                        Message msg = new Message();
                        msg.what = postion;
                        msg.arg1 = -3;
                        msg.obj = "图片不存在";
                        mHandler.sendMessage(msg);
                    } else {
                        // First step: ask for a presigned upload URL; a reply containing "超时" is
                        // treated as a timeout.
                        String state = HttpApis.generatePresignedUploadUrl2(file.getName(), getMyActivity(), "4");
                        if (state.contains("超时")) {
                            Message msg = new Message();
                            msg.what = postion;
                            msg.arg1 = -2;
                            msg.obj = "请求超时";
                            mHandler.sendMessage(msg);
                        } else {
                            JSONObject resultJson = JSON.parseObject(state);
                            LogUtils.i("state:" + state + "==postion=" + postion);
                            if (TextUtils.isEmpty(state)) {
                                Message msg = new Message();
                                msg.what = postion;
                                msg.arg1 = -1;
                                msg.obj = "图片上传失败";
                                mHandler.sendMessage(msg);
                            } else {
                                // A reply without data carries an error code, such as 100101 or
                                // 100102, which the handler treats as a token error.
                                if (resultJson.getJSONObject("data") == null) {
                                    Message msg = new Message();
                                    msg.what = postion;
                                    msg.arg1 = resultJson.getIntValue("code");
                                    msg.obj = resultJson;
                                    mHandler.sendMessage(msg);
                                } else {
                                    LogUtils.i("第一步成功了：postion:" + postion);
                                    // Second step: upload the file to the returned uploadUrl; 200
                                    // yields the fileKey from the presign reply and -2 means a
                                    // timeout.
                                    int code = HttpApis.uploadPicFile(totalUrls.get(postion), resultJson.getJSONObject("data").getString("uploadUrl"));
                                    if (code == 200) {
                                        Message msg = new Message();
                                        msg.what = postion;
                                        msg.arg1 = 1;
                                        msg.obj = resultJson.getJSONObject("data").getString("fileKey");
                                        mHandler.sendMessage(msg);
                                    } else if (code == -2) {
                                        Message msg = new Message();
                                        msg.what = postion;
                                        msg.arg1 = -2;
                                        msg.obj = "请求超时";
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = postion;
                                        msg.arg1 = -1;
                                        msg.obj = "其它错误";
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        return upLoadImage;
    }


    /**
     * Handles a worker's outcome on the main thread. Successes go to canGoNext, and any other code
     * closes the progress dialog first. A missing file resets every slot and tells the user; codes
     * 100101 and 100102 pass the reply to tokenErrorHandler and close the screen; timeouts and all
     * other codes go to upLoadFaile.
     */
    private void handlerImageUploadResult(Message msg){
        int code = msg.arg1;
        if (code == 1) {//上传成功，下一步
            canGoNext(msg);
        } else {
            cancellUpLoad();
            if (code == -2) {
                upLoadFaile();
            } else if (code == -3) {//表示图片不存在
                for(int i=0;i<totalUrls.size();i++){
                    upLoadPicsStateList.set(i,"-1");
                    keys.set(i,"");
                }
                adapter.notifyDataSetChanged();
                WMToast.showWMToast(getString(R.string.image_not_exists));
            } else if (code == 100101 || code == 100102) {
                SwitchActivityUtil.tokenErrorHandler(getMyActivity(), (JSONObject) msg.obj);
                finish();
            } else {
                upLoadFaile();
            }
        }
    }

    int retryCount = 0;
    /**
     * finishedCount counts successes in the current round and failureCount its failures; both are
     * reset when innitThread starts a round.
     */
    int finishedCount = 0;
    int failureCount = 0;

    /**
     * Several workers in one round can fail. Only the first, with failureCount at 0, shows the
     * timeout toast and resets all slots to "-1" with empty keys, so the user sees one message per
     * round; later failures only raise the count until the next innitThread.
     */
    public void upLoadFaile() {
        cancellUpLoad();
        if(failureCount == 0) {
            WMToast.showWMToast("请求超时，请稍后重试");
            for(int i=0;i<totalUrls.size();i++){
                upLoadPicsStateList.set(i,"-1");
                keys.set(i,"");
            }
            adapter.notifyDataSetChanged();
        }
        failureCount ++;
    }
}
