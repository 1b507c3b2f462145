/*
 * Runs a real-name form that binds a car, identified by the vin from the launching intent, to the
 * user's name, ID type, ID number, gender and three ID photos (front, back, and held in hand).
 * Each photo tap sets postion, so a camera, album or preview result is loaded into that slot's
 * view and compressed, with its path kept in imageUrls. Submit checks the fields in order and
 * starts three worker threads, one per photo, that get a presigned URL and upload. Each thread
 * posts its outcome to mHandler, and when all three succeed the returned file keys go into a JSON
 * body sent with the vin. Upload state flags let a retry reuse keys from a fully successful round
 * instead of uploading again.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.EditextUtils;
import com.telvotor.wm.utils.FileUtil;
import com.telvotor.wm.utils.FileUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.TakePhotoHelpUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MyEditText;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.telvotor.wm.widget.multiSelectImage.PhotoPreviewIntent2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实名认证
 */
public class BindCarActivity extends BaseActivity {

    /**
     * Name input. It is trimmed at submit and must then be at least two characters long.
     */
    @BindView(R.id.et_name)
    MyEditText et_name;
    @BindView(R.id.tv_tips1)
    TextView tv_tips1;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;
    @BindView(R.id.tv_tips3)
    TextView tv_tips3;
    /**
     * Shows the chosen entry of idTypeNames. Tapping it opens the type sheet built in
     * choiceIdSort.
     */
    @BindView(R.id.tv_id_sort)
    TextView tv_id_sort;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.recyclerview_horizontal)
    RecyclerView recyclerView;
    /**
     * Upload failure markers, one per photo slot. onUpLoadFailedHander shows all three after any
     * failure in a round, and they are hidden again per slot when that slot's image changes, or
     * all together after a full success.
     */
    @BindView(R.id.iv_upload_failed1)
    ImageView iv_upload_failed1;
    @BindView(R.id.iv_upload_failed2)
    ImageView iv_upload_failed2;
    @BindView(R.id.iv_upload_failed3)
    ImageView iv_upload_failed3;
    /**
     * 身份证正面照
     */
    @BindView(R.id.iv_id_font)
    ImageView iv_id_font;
    /**
     * 身份证反面照
     */
    @BindView(R.id.iv_id_back)
    ImageView iv_id_back;
    /**
     * 手持证件照片
     */
    @BindView(R.id.iv_handHeld)
    ImageView iv_handHeld;
    /**
     * ID number input. EditextUtils.setInputLength reapplies its input rules whenever idType
     * changes.
     */
    @BindView(R.id.et_id_number)
    MyEditText et_id_number;
    @BindView(R.id.tv_totalSelect)
    TextView tv_totalSelect;
    @BindView(R.id.ll_bParent)
    LinearLayout ll_bParent;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    private Intent intent;


    /**
     * Car identifier read from the launching intent and passed unchanged to realNameCert in
     * submitToServer.
     */
    private String vin;
    private int mFlag = 0; //记录每次进入上传界面 上传文件的序号 0, 1
    /**
     * Target file for the camera. It is created in picSelect before the permission check, so
     * takePhoto can still build its URI when it is called later from showPermisonTips after
     * permission is granted.
     */
    private File takePhotoFile;
    private Uri imageUri;

    /**
     * Millisecond timestamp plus ".jpg". onActivityResult rebuilds the captured photo's path from
     * this name instead of reading the returned intent.
     */
    private String photoSaveName;
    private Intent openCameraIntent;
    /**
     * Path from the last picker, camera or preview result. showImage consumes it; an empty string
     * means the slot was cleared.
     */
    private String imagePath;
    /**
     * Exactly three slots: index 0 is the front, 1 the back, 2 the hand-held photo. An empty
     * string means no image. After compressImage a slot holds the compressed file path, which is
     * the one that gets uploaded.
     */
    private ArrayList<String> imageUrls;
    /**
     * Passed through to BindCarInReviewActivity after a successful submit. Defaults to 111 when
     * the extra is missing.
     */
    private int which = 111;
    private Thread thread1, thread2, thread3;
    /**
     * Slot chosen by the last photo tap: 1 front, 2 back, 3 hand-held. It maps to imageUrls index
     * postion-1. For example, tapping the back photo sets 2, so showImage(2) writes imageUrls[1].
     */
    private int postion = 1;

    //以下字段用于请求接口
    private String name = "";
    private String idNo = "";
    /**
     * ID type as a string "0" to "4". It is the index into idTypeNames and is sent as is in the
     * request body.
     */
    private String idType = "0";
    /**
     * "M" or "F", set from the sex sheet. It stays "M" if the user never opens the sheet.
     */
    private String gender = "M";
    /**
     * File keys returned by the uploads, set in handlerResult. A slot whose upload state flag is
     * true sends its stored key again instead of uploading.
     */
    private String holdPictureKey = "";
    private String frontPictureKey = "";
    private String backPictureKey = "";

    int picIndex = 0;
    private List<String> mPics = new ArrayList<>();
    /**
     * The order must match the idType strings: entry n is shown when idType is String.valueOf(n).
     */
    String [] idTypeNames = {"身份证","护照（外籍居民）","港澳居民来往内地通行证（回乡证）","台湾居民来往大陆通行证（台胞证）","军官证"};


    private ArrayList<String> listUrls = new ArrayList<>();
    private ArrayList<String> flags = new ArrayList<>();

    /**
     * True only while handling a camera result, so compressImage can tell getNewFile the image
     * came from the camera. Reset at the start of every onActivityResult.
     */
    private boolean isNeedUpdateAblum = false;


    public boolean isFirst = true;
    /**
     * Permission name to boolean, rebuilt by PermissonHelperUtil in each
     * onRequestPermissionsResult. showPermisonTips treats false as not granted.
     */
    public HashMap<String, Boolean> map = new HashMap<>();//判断权限用的
    private boolean isAll = true;
    private String tipsMessage = "";//用于记录没有给予的权限
    private CommonAlertDialog commonAlertDialog = null;
    /**
     * Set to true for all three slots only after a round where every upload succeeded, so a
     * resubmit after a rejected submit skips the network. Cleared per slot when its image changes,
     * and for all slots on any failure.
     */
    private boolean uploadStateOne = false;
    private boolean uploadStateTwo = false;
    private boolean uploadStateThree = false;

    /**
     * Count of successful slot messages in the current round. It is reset in innitThread, and
     * reaching 3 triggers submitToServer.
     */
    private int totalCount = 0;
    /**
     * Reset to 0 in innitThread, so each submit round reports at most one failure.
     */
    private int cacluteFailedCount = 0;//确保onUpLoadFailedHander()只被执行一次

    /**
     * 启动当前Activity
     */
    public static void lanuchActivity(Activity context, String vin, int which) {
        // The extra keys "vin" and "which" must match the ones read back in innitData.
        Intent intent = new Intent(context, BindCarActivity.class);
        intent.putExtra("vin", vin);
        intent.putExtra("which", which);
        context.startActivity(intent);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_car;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("绑定车辆");
        // Null if the caller left out the extra. It is forwarded unchanged to the submit request.
        vin = getIntent().getStringExtra("vin");
        which = getIntent().getIntExtra("which", 111);

        //初始化图片加载后的用于上传服务器用的容器
        imageUrls = new ArrayList<>();
        imageUrls.add("");//元素0代表身份证正面照
        imageUrls.add("");//元素1代表身份证反面照
        imageUrls.add("");//元素2代表手持照
        // Each photo is a square a quarter of the screen width after removing 39dp. For example,
        // on a 1080px screen where 39dp is 117px, (1080-117)/4 = 240 by integer division.
        int wid = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(39.0)) / 4;
        // FrameLayout.LayoutParams assumes each image's parent is a FrameLayout, and new params
        // replace any margins or gravity set in the layout.
        iv_id_font.setLayoutParams(new FrameLayout.LayoutParams(wid, wid));
        iv_id_back.setLayoutParams(new FrameLayout.LayoutParams(wid, wid));
        iv_handHeld.setLayoutParams(new FrameLayout.LayoutParams(wid, wid));
        EditextUtils.setDefault(et_name,et_id_number);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_id_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

    }

    @OnClick({R.id.iv_id_font, R.id.iv_id_back, R.id.iv_handHeld,
           R.id.tv_idFontExam, R.id.tv_idBacktExam,
            R.id.tv_idHandtExam, R.id.rl_sex, R.id.tv_id_sort, R.id.bt_submit, R.id.ll_bParent})
    public void onClick(View view) {
        // Any click within 1500 ms of the previous one is dropped, including submit, which
        // prevents starting a second upload round while one is running. ll_bParent has no case
        // below, so its taps only pass through this check.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--Rb your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_id_font://点击身份证正面上传图片
                cancellFoucus();
                // postion must be set before the picker or preview opens, because the result
                // handler uses it to decide which slot receives the image.
                postion = 1;
                // A filled slot opens a preview instead of the picker. If the user removes the
                // image there, the empty result (code 20) clears the slot.
                if (!TextUtils.isEmpty(imageUrls.get(0))) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrls.get(0));
                    imagePreview(images);
                } else {
                    picSelect();
                }
                break;
            case R.id.iv_id_back://点击身份证反面上传图片
                cancellFoucus();
                postion = 2;
                if (!TextUtils.isEmpty(imageUrls.get(1))) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrls.get(1));
                    imagePreview(images);
                } else {
                    picSelect();
                }
                break;
            case R.id.iv_handHeld://点击手持证件照上传图片
                cancellFoucus();
                postion = 3;
                if (!TextUtils.isEmpty(imageUrls.get(2))) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrls.get(2));
                    imagePreview(images);
                }else {
                    picSelect();
                }
                break;
            case R.id.tv_idFontExam://查看身份证正面照例子
                ImageExampleActivity.lanuchActivity(getMyActivity(), 0);
                break;
            case R.id.tv_idBacktExam://查看身份证反面照例子
                ImageExampleActivity.lanuchActivity(getMyActivity(), 1);
                break;
            case R.id.tv_idHandtExam://查看手持证件例子
                ImageExampleActivity.lanuchActivity(getMyActivity(), 2);
                break;
            case R.id.rl_sex:
                cancellFoucus();
                choiceSex();
                break;
            case R.id.tv_id_sort:
                cancellFoucus();
                choiceIdSort();
                break;
            case R.id.bt_submit:
                judgeFailOrSuccess();
                break;
        }
    }

    /**
     * Drops focus from both text fields before a sheet, picker or preview opens.
     */
    private void cancellFoucus(){
        et_name.clearFocus();
        et_id_number.clearFocus();
    }

    /**
     * Builds a bottom sheet with one item per idTypeNames entry. Each item changes idType, the
     * label and the ID number rules only when a different type is picked, so reselecting the
     * current type leaves the input as it is.
     */
    private void choiceIdSort(){
        new MySelfSheetDialog(this).builder()
                .addSheetItem(idTypeNames[0], MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!idType.equals("0")) {
                                    tv_id_sort.setText(idTypeNames[0]);
                                    idType = "0";
                                    EditextUtils.setInputLength(et_id_number,idType);
                                }

                            }
                        }
                )
                .addSheetItem(idTypeNames[1], MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!idType.equals("1")) {
                                    tv_id_sort.setText(idTypeNames[1]);
                                    idType = "1";
                                    EditextUtils.setInputLength(et_id_number,idType);
                                }
                            }
                        }
                )
                .addSheetItem(idTypeNames[2], MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (!idType.equals("2")) {
                                    tv_id_sort.setText(idTypeNames[2]);
                                    idType = "2";
                                    EditextUtils.setInputLength(et_id_number,idType);
                                }
                            }
                        }
                ).addSheetItem(idTypeNames[3], MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("3")) {
                            tv_id_sort.setText(idTypeNames[3]);
                            idType = "3";
                            EditextUtils.setInputLength(et_id_number,idType);
                        }

                    }
                }
        ).addSheetItem(idTypeNames[4], MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("4")) {
                            tv_id_sort.setText(idTypeNames[4]);
                            idType = "4";
                            EditextUtils.setInputLength(et_id_number,idType);
                        }
                    }
                }
        )
                .show();
    }

    /**
     * Sheet with two fixed choices. Each one overwrites both the label and gender, even when the
     * choice is unchanged.
     */
    private void choiceSex(){
        new MySelfSheetDialog(this).builder()
                .addSheetItem("男", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("男");
                                gender = "M";
                            }

                        }
                )
                .addSheetItem("女", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tv_sex.setText("女");
                                gender = "F";
                            }
                        }
                )
                .show();
    }

    /**
     * Offers camera or album. On API 23 and above each option first asks the permission helper;
     * the camera asks for CAMERA and WRITE_EXTERNAL_STORAGE under code 1003, the album for
     * READ_EXTERNAL_STORAGE under 1004. Below API 23 it goes straight to the action.
     */
    private void picSelect() {
        new MySelfSheetDialog(getMyActivity()).builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A new name for every capture, so earlier photos in the temp
                                // folder are not overwritten.
                                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 创建文件夹
                                File out_dir = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
                                // Creates the temp directory on first use so the camera has
                                // somewhere to write.
                                if (!out_dir.exists()) {
                                    out_dir.mkdirs();
                                }
                                takePhotoFile = new File(out_dir, photoSaveName);
                                //检查运行时权限
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // When the helper returns true, nothing more happens here; if
                                    // a request was issued, the flow resumes in
                                    // onRequestPermissionsResult under 1003, which calls takePhoto
                                    // once every permission is granted.
                                    if (PermissonHelperUtil.requestPermissions(getMyActivity(),
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003)) {
                                        //有需要拒绝不在询问的权限
                                    } else {
                                        //已经打开全部权限
                                        takePhoto();
                                    }
                                } else {
                                    // Below API 23 a plain file URI is passed to the camera app.
                                    // takePhoto switches to FileProvider from API 24.
                                    imageUri = Uri.fromFile(takePhotoFile);
                                    // 指定调用相机拍照后照片的储存路径
                                    openCameraIntent.putExtra("orientation", 0);
                                    // With EXTRA_OUTPUT the camera writes the full image to
                                    // takePhotoFile, which is why the PHOTOTAKE result rebuilds
                                    // the path instead of reading data.
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
                                }
                            }
                        })
                .addSheetItem("手机相册选择", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // Same pattern as the camera option: a true return defers to
                                    // onRequestPermissionsResult under 1004, which calls
                                    // selectAubum when the permission is granted.
                                    if (PermissonHelperUtil.requestPermissions(getMyActivity(),
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004)) {
                                        //有需要拒绝不在询问的权限
                                    } else {
                                        //已经打开全部权限
                                        selectAubum();
                                    }
                                } else {
                                    selectAubum();
                                }
                            }
                        }).show();
    }

    //选择相册中的照片
    private void selectAubum() {
        // The only difference between the two branches is the number passed to the folder picker.
        if (postion != 4) {
            ImageFolderActivity.lanuchActivity(getMyActivity(), 1);
        } else {
            ImageFolderActivity.lanuchActivity(getMyActivity(), 9);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset first so that only a camera result, set below, marks the image for getNewFile.
        isNeedUpdateAblum = false;
        // Cancelled or failed results are ignored, leaving the current slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:// 从相册返回的图片
                    if (data != null) {
                        ArrayList<String> sl = data.getStringArrayListExtra("select_result");
                        // A non-empty selection uses only its first path. An empty list clears the
                        // slot, and showImage then resets its counter text to 0/1.
                        if (sl != null && sl.size() != 0) {
                            imagePath = sl.get(0);
                            showImage(postion);
                        } else {
                            imagePath = "";
                            showImage(postion);
                        }
                    }
                    break;
                // Only an empty preview result does anything here; it clears the slot. A non-empty
                // list means the image was kept, so nothing changes.
                case 20: //从图片预览界面返回
                    if (data != null) {
                        ArrayList<String> strings = data.getStringArrayListExtra("preview_result");
                        if (strings == null || strings.size() == 0) {
                            imagePath = "";
                            showImage(postion);
                        }
                    }
                    break;
                case Constant.PHOTOTAKE://从拍照返回
                    // Set before showImage, because showImage calls compressImage, which reads
                    // this flag.
                    isNeedUpdateAblum = true;
                    imagePath = Constant.FILE_SAVE_DIRECTROY_TEMP + "/" + photoSaveName;
                    showImage(postion);
                    break;
                case 1001:
                    // Resolves a content URI from the result into a file path. data is used
                    // without a null check.
                    imagePath = BitmapUtils.getInstance().getPath(this, data.getData());
                    showImage(postion);
                    break;
            }
        }

    }

    /**
     * Hides the failure markers from slot mFlag onward. For example, mFlag 1 hides the back and
     * hand-held markers and leaves the front one as it is.
     */
    private void setImageFaile() {
        switch (mFlag) {
            case 0:
                iv_upload_failed1.setVisibility(View.GONE);
                iv_upload_failed2.setVisibility(View.GONE);
                iv_upload_failed3.setVisibility(View.GONE);
                break;
            case 1:
                iv_upload_failed2.setVisibility(View.GONE);
                iv_upload_failed3.setVisibility(View.GONE);
                break;
            case 2:
                iv_upload_failed3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示所选图片并记录到对应位置
     */
    private void showImage(int position) {
        if (position == 1) {
            Glide.with(getMyActivity())
                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform()
                            .error(R.mipmap.select_pic))
                    .load(imagePath)
                    .into(iv_id_font);
            // The raw path is stored first, then compressImage replaces it with the compressed
            // file's path. The view shows the raw file.
            imageUrls.set(0, imagePath);
            if (!imagePath.equals("")) {
                tv_tips1.setText("证件正面照片（1/1）");
            }else {
                tv_tips1.setText("证件正面照片（0/1）");
            }
            compressImage(imagePath, 0);
            iv_upload_failed1.setVisibility(View.GONE);
            // Forces the next round to upload this slot instead of reusing the earlier key.
            uploadStateOne = false;
            return;
        }
        if (position == 2) {
            Glide.with(getMyActivity())
                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform()
                            .error(R.mipmap.select_pic))
                    .load(imagePath)
                    .into(iv_id_back);
            imageUrls.set(1, imagePath);
            if (!imagePath.equals("")) {
                tv_tips2.setText("证件背面照片（1/1）");
            }else {
                tv_tips2.setText("证件背面照片（0/1）");
            }
            compressImage(imagePath, 1);
            iv_upload_failed2.setVisibility(View.GONE);
            uploadStateTwo = false;
            return;
        }
        if (position == 3) {
            Glide.with(getMyActivity())
                    .applyDefaultRequestOptions(RequestOptions.centerCropTransform()
                            .error(R.mipmap.select_pic))
                    .load(imagePath)
                    .into(iv_handHeld);
            imageUrls.set(2, imagePath);
            if (!imagePath.equals("")) {
                tv_tips3.setText("手持证件照（1/1）");
            }else {
                tv_tips3.setText("手持证件照（0/1）");
            }
            compressImage(imagePath, 2);
            iv_upload_failed3.setVisibility(View.GONE);
            uploadStateThree = false;
            return;
        }
    }

    private void imagePreview(ArrayList<String> urls) {
        PhotoPreviewIntent2 intent = new PhotoPreviewIntent2(getMyActivity());
        intent.setCurrentItem(0);
        // List.remove(Object) deletes only the first "000000" entry, if there is one. The preview
        // result comes back under request code 20.
        urls.remove("000000");
        intent.setPhotoPaths(urls);
        startActivityForResult(intent, 20);
    }

    private void takePhoto() {

        // From API 24, file URIs passed to other apps are rejected, so a content URI from the
        // FileProvider is used. The authority string must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.telvotor.wm.provider", takePhotoFile);
        } else {
            imageUri = Uri.fromFile(takePhotoFile);
        }
        openCameraIntent.putExtra("orientation", 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);

    }

    /**
     * 上传图片
     */
    private void upLoadPics() {
        picIndex = 0;
        holdPictureKey = "";
        backPictureKey = "";
        frontPictureKey = "";
        mPics.clear();
        // Empty slots are skipped, so indexes shift. For example, with only back and hand-held
        // filled, mPics[0] is the back photo.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (!TextUtils.isEmpty(imageUrls.get(i))) {
                mPics.add(imageUrls.get(i));
            }
        }

        // mPics.get throws IndexOutOfBoundsException when fewer than mFlag+1 slots are filled.
        String picPath = mPics.get(mFlag);
        String fileNameKey = new File(picPath).getName();
        MySimpleDialog.showSimpleDialog(getMyActivity());
    }

    /**
     * 压缩图片
     * 压缩完成存放进imageUrls容器对应的位置
     *
     * @param path
     * @param index
     */
    private void compressImage(String path, int index) {
        // The compressed copy's path replaces the slot, so the upload threads send the compressed
        // file and its name.
        String newPath = TakePhotoHelpUtil.getNewFile(getMyActivity(), path, isNeedUpdateAblum);
        imageUrls.set(index, newPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes temporary upload images when the screen is destroyed. The paths in imageUrls are
        // not reused afterwards.
        FileUtils.clearUploadTempImage();
    }


    /**
     * Builds a list of denied permissions from map. If any are denied, it shows a dialog that
     * cannot be cancelled and links to the app settings; otherwise it continues with mode 0
     * (camera) or mode 1 (album). The loop reads permissions by index up to map.size(), so map
     * needs an entry for each requested permission.
     */
    private void showPermisonTips(String[] permissions, int mode) {
        isAll = true;
        tipsMessage = "";
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                // The camera request lists CAMERA before WRITE_EXTERNAL_STORAGE, so if both are
                // denied the text goes from the camera wording to the combined wording.
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if ((permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) ||
                        (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }
        if (!isAll) {
            // Dismisses any earlier dialog so that only one is shown at a time.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            // The denied-permission wording is placed between the two string resources to form the
            // message.
            tipsMessage = getString(R.string.start_content) + tipsMessage +
                    getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小威随行")
                    .setMsg(tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens this app's system details page, where the user can grant the
                            // denied permissions by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getMyActivity().getPackageName(), null));
                            getMyActivity().startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            if (mode == 0) {
                takePhoto();
            } else if (mode == 1) {
                selectAubum();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // map is rebuilt from this result before showPermisonTips reads it. Request codes 1003 and
        // 1004 match the ones used in picSelect.
        map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
        if (requestCode == 1003) {
            showPermisonTips(permissions, 0);
        } else if (requestCode == 1004) {
            showPermisonTips(permissions, 1);
        }
    }


    /**
     * Starts a submit round: it resets the counters, shows a loading dialog and starts one thread
     * per slot. Messages from the threads arrive on mHandler in any order.
     */
    private void innitThread() {
        totalCount = 0;
        cacluteFailedCount = 0;
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在加载...");
        // The state flag is passed by value, so each thread uses the flag as it was at start, even
        // if it changes during the round.
        thread1 = new Thread(getRunable(0, uploadStateOne));
        thread2 = new Thread(getRunable(1, uploadStateTwo));
        thread3 = new Thread(getRunable(2, uploadStateThree));
        thread1.start();
        thread2.start();
        thread3.start();

    }

    /**
     * Runs off the main thread and reports its result as a Message: what is the slot index; arg1
     * is 1 on success with the file key in obj, -2 on timeout, 0 on other failures, or the server
     * code with the parsed JSONObject when the response has no data object.
     */
    private Runnable getRunable(final int index, final boolean fromCach) {
        return new Runnable() {
            @Override
            public void run() {
                // Reuses the key from the last fully successful round without any network call.
                // For example, if submitToServer got a non-zero code, the next submit resends the
                // same three keys.
                if (fromCach) {
                    Message message = new Message();
                    message.what = index;
                    message.arg1 = 1;
                    switch (index) {
                        case 0:
                            message.obj = frontPictureKey;
                            break;
                        case 1:
                            message.obj = backPictureKey;
                            break;
                        case 2:
                            message.obj = holdPictureKey;
                            break;
                    }
                    mHandler.sendMessage(message);
                    return;
                }
                // Asks for a presigned upload URL named after the compressed file. The response
                // text is checked for a timeout message before it is parsed.
                String rs = HttpApis.generatePresignedUploadUrl2(new File(imageUrls.get(index)).getName(), getMyActivity(), "2");
                if (rs.contains("超时")) {
                    Message message = new Message();
                    message.what = index;
                    message.arg1 = -2;
                    message.obj = "请求超时";
                    mHandler.sendMessage(message);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(rs);
                if (TextUtils.isEmpty(rs)) {
                    Message message = new Message();
                    message.what = index;
                    message.arg1 = 0;
                    mHandler.sendMessage(message);
                } else if (jsonObject.getJSONObject("data") == null) {
                    Message message = new Message();
                    message.what = index;
                    message.arg1 = jsonObject.getIntValue("code");
                    message.obj = jsonObject;
                    mHandler.sendMessage(message);
                } else {
                    String picPath = imageUrls.get(index);
                    //如果图片不存在，上传直接失败
                    if (!FileUtils.fileIsExists(picPath)) {
                        Message message = new Message();
                        message.what = index;
                        message.arg1 = 0;
                        message.obj = "图片不存在，请重新选择";
                        mHandler.sendMessage(message);
                    } else {
                        // Adds a watermark when it can. An empty result keeps the unwatermarked
                        // file as the one to upload.
                        Bitmap bmp = BitmapFactory.decodeFile(picPath);
                        String newPath = FileUtil.getInstance().addWatermarkBitmap(bmp, getMyActivity(), picPath);
                        if (!TextUtils.isEmpty(newPath)) {
                            //只有成功才会返回加完水印的新图片地址
                            picPath = newPath;
                        }
                        // Uploads to the presigned URL. 200 means success with the fileKey from
                        // the same response, -2 is reported as a timeout, and anything else as
                        // another error.
                        int uploadCode = HttpApis.uploadPicFile(picPath, jsonObject.getJSONObject("data").getString("uploadUrl"));
                        lastUploadCode = uploadCode;
                        LogUtils.i("res:" + uploadCode);
                        if (uploadCode == 200) {
                            Message message = new Message();
                            message.what = index;
                            message.arg1 = 1;
                            message.obj = jsonObject.getJSONObject("data").getString("fileKey");
                            mHandler.sendMessage(message);
                        } else if (uploadCode == -2) {
                            Message message = new Message();
                            message.what = index;
                            message.arg1 = -2;
                            message.obj = "请求超时";
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = index;
                            message.arg1 = 0;
                            message.obj = "其它错误";
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        };
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * That lets handlerResult change views and counters without locking. Returning false also lets
     * Handler's default handleMessage run, which does nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message != null) {
                handlerResult(message);
            }
            return false;
        }
    });

    /**
     * Any non-1 arg1 counts as a failure. Only the first failure in a round is reported, but
     * successes that arrive later still store keys. For example, front ok, back timeout, hand-held
     * ok gives totalCount 2: one timeout toast and no submit.
     */
    private void handlerResult(Message message) {
        int code = message.arg1;
        if (code != 1) {//只要有一个失败就全部失败,因为执行onUpLoadFailedHander后其余线程还在执行
            if (cacluteFailedCount == 0) {
                cacluteFailedCount++;
                onUpLoadFailedHander(code, message.obj);
            }
        } else {
            totalCount += 1;
            switch (message.what) {
                case 0:
                    frontPictureKey = (String) message.obj;
                    break;
                case 1:
                    backPictureKey = (String) message.obj;
                    break;
                case 2:
                    holdPictureKey = (String) message.obj;
                    break;
            }
            // Three means every slot reported success in this round, whether from an upload or
            // from cache.
            if (totalCount == 3) {
                // Marks all slots as cached so that a resubmit after a rejected submit does not
                // upload again.
                uploadStateOne = true;
                uploadStateTwo = true;
                uploadStateThree = true;
                iv_upload_failed1.setVisibility(View.GONE);
                iv_upload_failed2.setVisibility(View.GONE);
                iv_upload_failed3.setVisibility(View.GONE);
                submitToServer();
            }
        }

    }

    int lastUploadCode = -3;//上次上传返回的code

    /**
     * Closes the loading dialog and clears all three upload states, so the next submit uploads
     * every slot again, including any that succeeded. It shows all failure markers and chooses a
     * message from code and network state.
     */
    private void onUpLoadFailedHander(int code, Object obj) {
        MySimpleDialog.cancelSimpleDialog();
        uploadStateOne = false;
        uploadStateTwo = false;
        uploadStateThree = false;

        iv_upload_failed1.setVisibility(View.VISIBLE);
        iv_upload_failed2.setVisibility(View.VISIBLE);
        iv_upload_failed3.setVisibility(View.VISIBLE);

        if (code == -2) //请求超时
        {
            if (NetUtil.checkNetwork(getMyActivity())) {
                WMToast.showWMToast("网络异常，请稍后重试！");
            } else {
                WMToast.showWMToast("无网络，请检查网络连接");
            }

        } else if (code == 100101 || code == 100102) {
            JSONObject jsonObject = (JSONObject) obj;
            SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jsonObject);
            finish();
        } else if (code == 500) {
            // Shows the server's own message field from the JSONObject.
            JSONObject jsonObject = (JSONObject) obj;
            WMToast.showWMToast(jsonObject.getString("message"));
        } else {
            if (NetUtil.checkNetwork(getMyActivity())) {
                WMToast.showWMToast("网络异常，请稍后重试！");
            } else {
                WMToast.showWMToast("无网络，请检查网络连接");
            }
        }
    }

    private void judgeFailOrSuccess() {
        // Checks run in order and only the first failing one shows a toast. For example, an empty
        // name reports the name even when no photos are set. Uploads start only when all checks
        // pass.
        name = et_name.getText().toString().trim();
        idNo = et_id_number.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            WMToast.showWMToast("请输入姓名");
        } else if (name.length() < 2) {
            WMToast.showWMToast("姓名输入有误，请重新输入");
        } else if (TextUtils.isEmpty(idNo)) {
            // An empty ID number gets a prompt that depends on the selected ID type.
            EditextUtils.ToastWithIdType(idType);
        } else if (!EditextUtils.judgeIdType(idType,idNo)) {
            WMToast.showWMToast("身份信息有误，请重新输入");
        } else if (TextUtils.isEmpty(imageUrls.get(0))) {
            WMToast.showWMToast("请上传证件正面照片");
        } else if (TextUtils.isEmpty(imageUrls.get(1))) {
            WMToast.showWMToast("请上传证件背面照片");
        } else if (TextUtils.isEmpty(imageUrls.get(2))) {
            WMToast.showWMToast("请上传手持证件照片");
        } else {
            innitThread();
        }
    }

    /**
     * Runs on the main thread after three successes. It sends the form fields and the three file
     * keys with vin. In both callbacks the dialog is closed first; a response code of 0 opens the
     * in-review screen with which and closes this one.
     */
    private void submitToServer() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("idType", idType);
        jsonObject.put("idNo", idNo);
        jsonObject.put("gender", gender);
        jsonObject.put("frontPictureKey", frontPictureKey);
        jsonObject.put("backPictureKey", backPictureKey);
        jsonObject.put("holdPictureKey", holdPictureKey);
        String body = jsonObject.toJSONString();
        HttpApis.realNameCert(getMyActivity(), "", "", vin, body, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                // The response bytes are decoded with the platform default charset before they are
                // parsed as JSON.
                String res = new String(responseBody);
                LogUtils.i("realNameCert:" + res);
                JSONObject object = JSON.parseObject(res);
                if (object.getIntValue("code") == 0) {
                    BindCarInReviewActivity.lanuchActivity(getMyActivity(), which);
                    finish();

                } else {
                    // Any non-zero code goes to the token handler, and the screen stays open with
                    // the keys cached for a resubmit.
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), object);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "submitToServer", error);
            }
        });
    }


}
