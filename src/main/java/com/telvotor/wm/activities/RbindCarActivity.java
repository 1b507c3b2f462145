/*
 * Collects an owner's name, ID type and number, gender, three ID photos and up to nine vehicle
 * invoice or registration photos, then uploads each photo and sends the returned file keys with
 * the identity data to re-bind the vehicle whose VIN came in the launch intent. Photos come from
 * the camera or an album picker, and preview screens can delete them; those results arrive in
 * onActivityResult, which uses postion to decide whether they fill ID slot 1–3 or the vehicle
 * list. ID paths live in imageUrls and vehicle paths in listUrls, where a "000000" entry stands
 * for the add tile, while upLoadPicsStateList keeps each photo's upload state at the matching
 * index. Submitting validates the form, asks for confirmation, runs one worker thread per photo,
 * collects the results on the UI thread through handlers and calls the rebind API once every photo
 * has succeeded.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.FeedBackMultiImageAdater;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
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
import com.telvotor.wm.view.GridSpacingItemDecoration;
import com.telvotor.wm.view.MyEditText;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.telvotor.wm.widget.multiSelectImage.PhotoPreviewIntent2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RbindCarActivity extends BaseActivity {
    @BindView(R.id.iv_id_font)
    ImageView iv_id_font;
    @BindView(R.id.iv_id_back)
    ImageView iv_id_back;
    @BindView(R.id.et_id_number)
    MyEditText et_id_number;
    @BindView(R.id.et_name)
    MyEditText et_name;
    @BindView(R.id.iv_handHeld)
    ImageView iv_handHeld;

    @BindView(R.id.tv_id_sort)
    TextView tv_id_sort;

    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.iv_upload_failed1)
    ImageView iv_upload_failed1;
    @BindView(R.id.iv_upload_failed2)
    ImageView iv_upload_failed2;
    @BindView(R.id.iv_upload_failed3)
    ImageView iv_upload_failed3;
    @BindView(R.id.tv_tips1)
    TextView tv_tips1;
    @BindView(R.id.tv_tips2)
    TextView tv_tips2;
    @BindView(R.id.tv_tips3)
    TextView tv_tips3;

    @BindView(R.id.ll_rbParent)
    LinearLayout ll_bParent;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    //车辆发票或者行驶证
    @BindView(R.id.tv_totalSelect)
    TextView tv_totalSelect;
    @BindView(R.id.recyclerview_horizontal)
    RecyclerView recyclerView;
    /**
     * Vehicle photo paths backing the horizontal list; while fewer than MAX_COUNT real photos are
     * present the last entry is the "000000" add-tile marker, so the size is then one more than
     * the photo count.
     */
    private ArrayList<String> listUrls;   //车辆发票或行驶证

    /**
     * Starts this screen with the "which" code and the VIN; innitData reads both back, and the VIN
     * replaces the field's default value.
     */
    public static void lanuchActivity(Activity context, int which, String vin) {
        Intent intent = new Intent(context, RbindCarActivity.class);
        intent.putExtra("which", which);
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_rbind_car;
    }

    private String vin = "LSJA0000000000001";
    private int itemWidth = 0;
    /**
     * Caps the vehicle photos at nine; together with the three ID slots this gives the twelve
     * state entries created at the end of innitData.
     */
    private int MAX_COUNT = 9;
    /**
     * Three slots for the front, back and hand-held ID photo paths; an empty string means the slot
     * is unfilled, which the click handler, switchButton and the submit checks all test.
     */
    private ArrayList<String> imageUrls;
    private Uri imageUri;

    private File takePhotoFile;
    private String photoSaveName;

    private Intent openCameraIntent;

    /**
     * Launch code read from the intent, 111 when the extra is absent, and passed on to
     * BindCarInReviewActivity after a successful submit.
     */
    private int which = 111;
    //1:正面照
    //2：背面照
    //3：手持证件照
    //4：车辆发票或者行驶证
    private int postion = 1;
    /**
     * Index into idTypeLabels held as a string; it is sent to the server as idType and handed to
     * EditextUtils for the number's input length and validation.
     */
    private String idType = "0";
    private String gender = "M";//性别 M-男 F-女
    String[] idTypeLabels = new String[]{"身份证", "护照（外籍居民）",
            "港澳居民来往内地通行证（回乡证）",
            "台湾居民来往大陆通行证（台胞证）",
            "军官证"};

    private String holdPictureKey;   //手持照
    private String frontPictureKey;  //正面照
    private String backPictureKey;   //背面照
    private String name;   //名字
    private String idNo;   //身份证号码

    /**
     * Passed to TakePhotoHelpUtil on every compression, so it tells that helper whether the image
     * came from a fresh camera shot.
     */
    private boolean isNeedUpdateAblum = false;
    public boolean isFirst = true;
    /**
     * Replaced on each permission result with the helper's per-permission map, which
     * showPermisonTips then reads by permission name.
     */
    public HashMap<String, Boolean> map = new HashMap<String, Boolean>();
    private boolean isAll = true;    //权限是否全部可以
    private String tipsMessage = "";

    /**
     * Kept so that an earlier permission dialog can be dismissed before a new one is shown.
     */
    private CommonAlertDialog commonAlertDialog = null;

    //压缩最多九张图片
    private ArrayList<String> compressList = new ArrayList<>();
    //需要上传的图片，先上传证件图片
    private ArrayList<String> totalUrls = new ArrayList<>();
    private ArrayList<Thread> threadList = new ArrayList<>();
    //图片上传状态："0" 未上传，"-1" 上传失败，其余为上传成功后的文件key
    private ArrayList<String> upLoadPicsStateList = new ArrayList<>();
    /**
     * Created by the first loadAdpater call in innitData and reused afterwards; its item clicks
     * are routed to gridItemClick.
     */
    FeedBackMultiImageAdater feedBackAdapter;
    //关闭加载对话框
    private void cancellUpLoad() {
        // Called from onStop and upLoadFailed, so the loading dialog from innitThread does not
        // stay up when the screen stops or an upload fails.
        MySimpleDialog.cancelSimpleDialog();
    }


    /**
     * Runs before each photo action and each selection sheet, so neither text field keeps focus
     * while a sheet or picker is open.
     */
    private void cancellFoucus() {
        et_name.clearFocus();
        et_id_number.clearFocus();
    }

    /**
     * Offers the five ID types; the tapped item's index becomes idType as a string, and choosing
     * the type already set does nothing, so the label and input length change only on a real
     * switch.
     */
    private void choiceIdSort() {
        new MySelfSheetDialog(this).builder()
                .addSheetItem(idTypeLabels[0], MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("0")) {
                            tv_id_sort.setText(idTypeLabels[0]);
                            idType = "0";
                            EditextUtils.setInputLength(et_id_number, idType);
                        }
                    }
                })
                .addSheetItem(idTypeLabels[1], MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("1")) {
                            tv_id_sort.setText(idTypeLabels[1]);
                            idType = "1";
                            EditextUtils.setInputLength(et_id_number, idType);
                        }
                    }
                })
                .addSheetItem(idTypeLabels[2], MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("2")) {
                            tv_id_sort.setText(idTypeLabels[2]);
                            idType = "2";
                            EditextUtils.setInputLength(et_id_number, idType);
                        }
                    }
                })
                .addSheetItem(idTypeLabels[3], MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (!idType.equals("3")) {
                            tv_id_sort.setText(idTypeLabels[3]);
                            idType = "3";
                            EditextUtils.setInputLength(et_id_number, idType);
                        }
                    }
                }).addSheetItem(idTypeLabels[4], MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (!idType.equals("4")) {
                    tv_id_sort.setText(idTypeLabels[4]);
                    idType = "4";
                    EditextUtils.setInputLength(et_id_number, idType);
                }
            }
        }).show();
    }

    /**
     * Sets both the shown label and the M/F code later sent as gender; there is no change check,
     * so choosing again simply rewrites the same values.
     */
    private void choiceSex() {

        new MySelfSheetDialog(this).builder()
                .addSheetItem("男", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_sex.setText("男");
                        gender = "M";
                    }
                })
                .addSheetItem("女", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_sex.setText("女");
                        gender = "F";
                    }
                }).show();
    }


    @Override
    public void innitData() {
        // The default 111 is used when the launcher gave no "which" extra.
        which = getIntent().getIntExtra("which", 111);
        setBack();
        setTitle("绑定车辆");
        // listUrls must exist before loadAdpater runs, because loadAdpater clears and refills it
        // and the adapter is built on it.
        listUrls = new ArrayList<>();
        imageUrls = new ArrayList<>();
        // Three empty strings, one per ID slot, so that get(0) to get(2) are valid before any
        // photo is picked.
        imageUrls.add("");
        imageUrls.add("");
        imageUrls.add("");

        vin = getIntent().getStringExtra("vin");
        LogUtils.i("bindCarVin=" + vin);
        // An empty list yields a list holding only the add tile and creates feedBackAdapter, which
        // must exist before the click listener is set below.
        loadAdpater(new ArrayList<String>());
        // Four square tiles across the screen after 39dp of margins; for example a 1080px-wide
        // screen at density 3 gives (1080 - 117) / 4 = 240px per side.
        itemWidth = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(39.0)) / 4;
        iv_id_font.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
        iv_id_back.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));
        iv_handHeld.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth));


        //图片点击的接口回调
        feedBackAdapter.setOnItemClickLitener(new FeedBackMultiImageAdater.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps within 1500ms of the previous tap are dropped, the same guard used in
                // onClick.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--Rb your hand fast--");
                    return;
                }
                // Passes listUrls itself as the path list, so gridItemClick's removal of the
                // marker acts on the adapter's own list.
                gridItemClick(position, listUrls);

            }
        });

        EditextUtils.setDefault(et_name, et_id_number);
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
            public void afterTextChanged(Editable s) {

            }
        });

        // Twelve "0" entries: indexes 0–2 for the ID photos and 3–11 for up to nine vehicle
        // photos, matching the order innitThread uses to build totalUrls.
        for (int i = 0; i < 12; i++) {
            upLoadPicsStateList.add("0");
        }
    }

    //切换按钮
    private void switchButton() {
        // A size of one or less means the vehicle list holds only the add tile, i.e. no vehicle
        // photo has been chosen yet; the same test appears in judgeFailOrSuccess.
        if (TextUtils.isEmpty(et_name.getText().toString().trim()) ||
                et_id_number.getText().toString().trim().equals("") ||
                imageUrls.get(0).equals("") ||
                imageUrls.get(1).equals("") ||
                imageUrls.get(2).equals("") ||
                listUrls.size() <= 1) {
            bt_submit.setBackgroundResource(R.drawable.shape_oval_bt);
        } else {
            bt_submit.setBackgroundResource(R.drawable.shape_oval_bt2);
        }

    }

    @OnClick({R.id.iv_id_font, R.id.iv_id_back, R.id.iv_handHeld, R.id.bt_submit, R.id.tv_id_sort,
            R.id.tv_idFontExam, R.id.tv_idBacktExam, R.id.tv_idHandtExam, R.id.rl_sex})
    public void onClick(View view) {
        // Taps within 1500ms of the previous tap are ignored, so a double tap cannot open two
        // pickers or start two submissions.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--Rb your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_id_font:       //正面拍照
                cancellFoucus();
                // postion records which slot started the action, because the camera, album and
                // preview results return to onActivityResult without it.
                postion = 1;
                // An empty slot opens the camera/album choice; a filled slot opens a one-photo
                // preview, where deleting the photo clears the slot.
                if (TextUtils.isEmpty(imageUrls.get(0))) {
                    picSelect();
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imageUrls.get(0));
                    imagePreview(list);
                }

                break;
            case R.id.iv_id_back:     //反面拍照
                cancellFoucus();
                postion = 2;
                if (TextUtils.isEmpty(imageUrls.get(1))) {
                    picSelect();
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imageUrls.get(1));
                    imagePreview(list);
                }

                break;
            case R.id.iv_handHeld:    //手持拍照
                cancellFoucus();
                postion = 3;
                if (TextUtils.isEmpty(imageUrls.get(2))) {
                    picSelect();
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imageUrls.get(2));
                    imagePreview(list);
                }
                break;

            // Submission goes through validation and a confirmation dialog before any upload
            // starts.
            case R.id.bt_submit:      //提交
                judgeFailOrSuccess();
                break;
            case R.id.tv_id_sort:    //选择证件
                cancellFoucus();
                choiceIdSort();
                break;
            case R.id.tv_idFontExam:    //身份证正面 examples
                ImageExampleActivity.lanuchActivity(getMyActivity(), 0);
                break;
            case R.id.tv_idBacktExam:    //证件背面 examples
                ImageExampleActivity.lanuchActivity(getMyActivity(), 1);
                break;
            case R.id.tv_idHandtExam:    //手持证件  examples
                ImageExampleActivity.lanuchActivity(getMyActivity(), 2);
                break;
            case R.id.rl_sex:
                cancellFoucus();
                choiceSex();
                break;
        }
    }

    /**
     * Opens the preview with request code 20, the code onActivityResult checks for a possibly
     * shortened "preview_result" list.
     */
    private void imagePreview(ArrayList<String> paths) {
        PhotoPreviewIntent2 intent = new PhotoPreviewIntent2(getMyActivity());
        intent.setCurrentItem(0);
        // Drops the add-tile marker so it is never shown as a photo.
        paths.remove("000000");
        intent.setPhotoPaths(paths);
        startActivityForResult(intent, 20);
    }

    /**
     * Checks run in screen order and stop at the first problem with a toast: name, name length of
     * at least two characters, ID number presence and format for the chosen type, the three ID
     * photos, then at least one vehicle photo.
     */
    private void judgeFailOrSuccess() {
        name = et_name.getText().toString().trim();
        idNo = et_id_number.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            WMToast.showWMToast("请输入姓名");
            return;
        }

        if (name.length() < 2) {
            WMToast.showWMToast("姓名输入有误，请重新输入");
            return;
        }

        if (TextUtils.isEmpty(idNo)) {
            EditextUtils.ToastWithIdType(idType);
            return;
        }

        // The format rule depends on idType, so changing the ID type after typing can make a
        // stored number fail here.
        if (!EditextUtils.judgeIdType(idType, idNo)) {
            WMToast.showWMToast("身份信息有误，请重新输入");
            return;
        }

        if (TextUtils.isEmpty(imageUrls.get(0))) {
            WMToast.showWMToast("请上传证件正面照片");
            return;
        }

        if (TextUtils.isEmpty(imageUrls.get(1))) {
            WMToast.showWMToast("请上传证件背面照片");
            return;
        }

        if (TextUtils.isEmpty(imageUrls.get(2))) {
            WMToast.showWMToast("请上传手持证件照片");
            return;
        }

        // With the add-tile marker present, a size of 1 means no real vehicle photo; with two
        // photos the size is 3 and the check passes.
        if (listUrls.size() <= 1) {
            WMToast.showWMToast("请上传购车发票或行驶证");
            return;
        }

        // Only the confirmation dialog's positive button starts the upload; cancelling leaves
        // every state unchanged.
        showDialog();

    }

    //是否提交服务器
    private void showDialog() {
        // Not cancelable, so the user must pick one of the two buttons; only the positive one
        // leads to innitThread.
        CommonAlertDialog dialog = new CommonAlertDialog(getMyActivity());
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setTitle("请确认是否提交？");
        dialog.setMsg("您正在提交绑车申请，请确认您是车主，并提交实名认证信息和购车凭证照片，由于人工审核较慢，请耐心等待。如果您新车绑车和使用遇到问题，请联系销售经理解决");

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                innitThread();
            }
        });
        dialog.show();
    }

    /**
     * Path of the most recent camera, album or preview result, read by showImage; an empty value
     * clears an ID slot.
     */
    private String imagePath;

    /**
     * Positions 1–3 show the image in the matching ID tile, store the path, update the 0/1 or 1/1
     * counter label, hide the failure marker and reset that slot's upload state so the new photo
     * is uploaded on the next submit.
     */
    private void showImage(int position) {
        switch (position) {
            case 1:
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.centerCropTransform().error(R.mipmap.select_pic)).load(imagePath).into(iv_id_font);
                // Stored before compressImage runs, which then overwrites this slot with the
                // compressed file's path.
                imageUrls.set(0, imagePath);
                if (!imagePath.equals(""))
                    tv_tips1.setText("证件正面照片（1/1）");
                else
                    tv_tips1.setText("证件正面照片（0/1）");

                iv_upload_failed1.setVisibility(View.GONE);
                // A new or cleared photo must not reuse the file key of the one it replaced, so
                // its state returns to "0".
                upLoadPicsStateList.set(0, "0");
                compressImage(imagePath, 0);

                break;
            case 2:
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.centerCropTransform().error(R.mipmap.select_pic)).load(imagePath).into(iv_id_back);
                imageUrls.set(1, imagePath);
                if (!imagePath.equals(""))
                    tv_tips2.setText("证件背面照片（1/1）");
                else
                    tv_tips2.setText("证件背面照片（0/1）");

                iv_upload_failed2.setVisibility(View.GONE);
                upLoadPicsStateList.set(1, "0");
                compressImage(imagePath, 1);
                break;
            case 3:
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.centerCropTransform().error(R.mipmap.select_pic)).load(imagePath).into(iv_handHeld);
                imageUrls.set(2, imagePath);
                if (!imagePath.equals(""))
                    tv_tips3.setText("手持证件照（1/1）");
                else
                    tv_tips3.setText("手持证件照（0/1）");
                iv_upload_failed3.setVisibility(View.GONE);
                upLoadPicsStateList.set(2, "0");
                compressImage(imagePath, 2);
                break;
            // A single camera shot for the vehicle list is wrapped in a one-element list and goes
            // through the same path as an album multi-selection.
            case 4:
                //there is have many pictures
                ArrayList<String> list = new ArrayList<>();
                list.add(imagePath);
                compressImage(list);
                break;
        }

    }

    /**
     * Rebuilds listUrls from paths and adds the add-tile marker when there is room; the passed
     * list is changed in place, and listUrls is refilled rather than replaced, so the list object
     * handed to the adapter on the first call stays the same one.
     */
    private void loadAdpater(ArrayList<String> paths) {
        LogUtils.i("paths:" + paths.size());
        listUrls.clear();
        // Removing an existing marker first keeps at most one add tile, wherever it was in the
        // passed list.
        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        // The marker is appended only below MAX_COUNT; with nine photos the add tile disappears.
        if (paths.size() < MAX_COUNT) paths.add("000000");
        listUrls.addAll(paths);
        // The counter subtracts the marker: three photos plus the tile give a size of 4 and a
        // label of 3/9, while nine photos give 9/9.
        if (listUrls.contains("000000")) {
            tv_totalSelect.setText("购车发票或行驶证（" + (listUrls.size() - 1) + "/9）（最多可以上传9张）");
        } else {
            tv_totalSelect.setText("购车发票或行驶证（" + listUrls.size() + "/9）（最多可以上传9张）");
        }
        // The RecyclerView is set up and the adapter created only once; later calls just refresh
        // the existing adapter.
        if (feedBackAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(9, DisplayUtil.dip2px(5.0), false));
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            feedBackAdapter = new FeedBackMultiImageAdater(getMyActivity(), listUrls, upLoadPicsStateList, MAX_COUNT);
            recyclerView.setAdapter(feedBackAdapter);
        } else {
            feedBackAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Tapping the add tile opens the camera/album choice; tapping a photo opens a preview at that
     * index with request code 20, after postion is set to 4 so the result is applied to the
     * vehicle list.
     */
    private void gridItemClick(int position, ArrayList<String> paths) {
        try {
            postion = 4;

            cancellFoucus();
            //点击的是拍照
            if ("000000".equals(listUrls.get(position))) {
                picSelect();
            } else {
                PhotoPreviewIntent2 intent = new PhotoPreviewIntent2(getMyActivity());
                intent.setCurrentItem(position);
                // paths is listUrls here, so this takes the marker out of the live list;
                // onActivityResult case 20 adds it back when no photo was deleted, or rebuilds the
                // list through loadAdpater when some were.
                paths.remove("000000");
                intent.setPhotoPaths(paths);
                startActivityForResult(intent, 20);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the camera or the album; on Android 6.0 and later each option first asks for its
     * permissions, and when the helper does not go on to request them the action runs at once,
     * otherwise it waits for onRequestPermissionsResult with code 1003 or 1004.
     */
    private void picSelect() {
        new MySelfSheetDialog(getMyActivity()).builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A timestamp name gives each shot its own file, and onActivityResult
                        // rebuilds the path from this same name.
                        photoSaveName = System.currentTimeMillis() + ".jpg";
                        openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        File dirPath = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }
                        takePhotoFile = new File(dirPath, photoSaveName);
                        // From Android 6.0 on, camera and storage permissions are granted at run
                        // time, so they are checked before opening the camera.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] mPermissionList = new String[]{
                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), mPermissionList, 1003)) {
                                //有权限
                                takePhoto();
                            }
                        } else {
                            // Before Android 6.0 a plain file URI is used directly, which
                            // takePhoto also does below Android 7.0.
                            imageUri = Uri.fromFile(takePhotoFile);
                            openCameraIntent.putExtra("orientation", 0);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
                        }

                    }
                })
                .addSheetItem("手机相册选择", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] mPermissionList = new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            if (!PermissonHelperUtil.requestPermissions(getMyActivity(), mPermissionList, 1004)) {
                                //有权限
                                selectAubum();
                            }
                        } else {
                            selectAubum();
                        }
                    }
                }).show();
    }

    //清除过期的临时图片
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.clearUploadTempImage();
    }

    /**
     * Needs takePhotoFile and openCameraIntent from picSelect's camera option, so it must only run
     * after that option has prepared them, directly or after the permission result.
     */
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
     * The ID slots allow one picked image and the vehicle list up to MAX_COUNT; the chosen paths
     * return as "select_result" and are handled under request code 10.
     */
    private void selectAubum() {
        if (postion != 4) {
            ImageFolderActivity.lanuchActivity(getMyActivity(), 1);
        } else {
            ImageFolderActivity.lanuchActivity(getMyActivity(), MAX_COUNT);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset on every result, so only a fresh camera shot (PHOTOTAKE) is marked for the album update
        // in compressImage.
        isNeedUpdateAblum = false;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera writes to the file named in picSelect, so the path is rebuilt from
                // the same directory and name.
                case Constant.PHOTOTAKE:
                    isNeedUpdateAblum = true;
                    imagePath = Constant.FILE_SAVE_DIRECTROY_TEMP + "/" + photoSaveName;
                    showImage(postion);
                    break;
                // For an ID slot only the first selected path is used; for the vehicle list the
                // whole selection goes to compressImage.
                case 10:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        if (paths != null && paths.size() > 0) {
                            if (postion != 4) {
                                imagePath = paths.get(0);
                                showImage(postion);
                            } else {
                                compressImage(paths);
                            }
                        }
                    }
                    break;
                // Preview results: for an ID slot an empty result means its single photo was
                // deleted, so the slot is cleared; for the vehicle list the states are moved to
                // follow the surviving photos.
                case 20:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
                        if (postion != 4) {
                            if (paths == null || paths.size() == 0) {
                                imagePath = "";
                                showImage(postion);
                            }

                        } else {
                            // The marker was taken out in gridItemClick; removing it again keeps
                            // the index arithmetic on real photos only.
                            listUrls.remove("000000");
                            // A shorter result means photos were deleted; otherwise the list is
                            // unchanged and only the add tile is restored when there is room for
                            // it.
                            if (paths.size() < listUrls.size()) {
                                // Each state moves from slot i+3 to the surviving photo's new
                                // index+3, with deleted photos reset. Example: [a,b,c] becomes
                                // [a,c]; a stays at 3, b's slot 4 is reset, then c's state moves
                                // from 5 to 4.
                                for (int i = 0; i < listUrls.size(); i++) {
                                    //照片被删除
                                    //判断之前是否已经上传成功
                                    if (paths.contains(listUrls.get(i))) {
                                        // New indexes are never larger than old ones and the loop
                                        // goes upward, so each state is read before any earlier
                                        // step can overwrite it.
                                        String state = upLoadPicsStateList.get(i + 3);
                                        int index = paths.indexOf(listUrls.get(i));
                                        upLoadPicsStateList.set(index + 3, state);
                                    } else {
                                        upLoadPicsStateList.set(i + 3, "0");
                                    }
                                }
                                // Slots past the shortened list are cleared; in the example slot 5
                                // is reset to "0".
                                for (int i = paths.size(); i < listUrls.size(); i++) {
                                    upLoadPicsStateList.set(i + 3, "0");
                                }
                                // Rebuilds listUrls from the surviving paths and adds the add tile
                                // back.
                                loadAdpater(paths);
                            } else if (listUrls.size() < MAX_COUNT) listUrls.add("000000");
                        }

                    }
                    break;

            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map keys are permission names, which showPermisonTips looks up for each requested
        // permission.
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

    //request permissions
    private void showPermisonTips(String[] permissions, int type) {
        // Flags are reset on each call so a result from an earlier request cannot carry over.
        isAll = true;
        tipsMessage = "";
        // Builds the prompt text from the denied permissions. Example: with camera and storage
        // both denied the camera label is set first, then the storage entry turns it into the
        // combined label; with only storage denied the storage label alone is used.
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    tipsMessage = "相机";
                } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (TextUtils.isEmpty(tipsMessage)) {
                        tipsMessage = "读写";
                    } else {
                        tipsMessage = "相机和读写";
                    }
                }
            }
        }

        // Any denial shows a dialog whose positive button opens this app's system settings page;
        // only when every permission was granted does the pending action run.
        if (!isAll) {
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            // The denied-permission label is placed between two string resources to form the
            // message.
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder()
                    .setTitle("小威随行")
                    .setMsg(tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
                            intent.setData(uri);
                            getMyActivity().startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            // Type 0 comes from request 1003 (camera) and type 1 from request 1004 (album),
            // matching the codes used in picSelect.
            if (type == 0) {
                takePhoto();
            } else if (type == 1) {
                selectAubum();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the loading dialog when the screen is no longer visible.
        cancellUpLoad();
    }

    //压缩图片
    private void compressImage(String fileUrl, int posiont) {
        // The returned path replaces the slot's entry, so later uploads use the file
        // TakePhotoHelpUtil gives back rather than the picked one.
        String file_New = TakePhotoHelpUtil.getNewFile(getMyActivity(), fileUrl, isNeedUpdateAblum);
        imageUrls.set(posiont, file_New);
    }

    /**
     * Merges newly picked vehicle photos with the current ones through TakePhotoHelpUtil and shows
     * the returned list, which loadAdpater treats as the full new list.
     */
    private void compressImage(ArrayList<String> fileUrls) {
        for (int i = 0; i < upLoadPicsStateList.size(); i++) {
            if (upLoadPicsStateList.get(i).equals("-1")) {
                LogUtils.i("-1/postion:" + i);
            }
        }
        // The current vehicle photos, without the add-tile marker, are passed so the helper
        // receives the existing selection along with the new files.
        compressList.clear();
        compressList.addAll(listUrls);
        compressList.remove("000000");
        ArrayList<String> list = TakePhotoHelpUtil.getNewFiles(getMyActivity(), fileUrls, compressList, isNeedUpdateAblum);
        loadAdpater(list);

    }

    //开始上传
    private void innitThread() {
        // Counters are reset and the batch number raised, so results still arriving from an
        // earlier batch are ignored by their handlers.
        startTime = System.currentTimeMillis();
        uploadSuccessCount = 0;
        uploadFailureHandled = 0;
        uploadBatch++;
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在加载...");
        totalUrls.clear();
        // The order is the three ID photos, then the vehicle photos without the marker, so index i
        // here matches index i in upLoadPicsStateList; with two vehicle photos the list has five
        // paths and uses states 0–4.
        totalUrls.addAll(imageUrls);
        totalUrls.addAll(listUrls);
        totalUrls.remove("000000");
        // If any photo is not yet uploaded or failed, a worker is started for every photo in the
        // batch; when all already hold file keys the API is called at once.
        if (isNeedUploadPic()) {
            // Success is counted against totalUrls.size(), so every photo in the batch must report
            // success before submitToServer runs.
            for (int i = 0; i < totalUrls.size(); i++) {
                Runnable runnable = getRunable(i, upLoadPicsStateList.get(i));
                Thread thread = new Thread(runnable);
                threadList.add(thread);
                thread.start();

            }
        } else {
            submitToServer();
        }

    }

    //判断是否需要上传图片
    private boolean isNeedUploadPic() {
        // Returns true when any used slot is "0" (never uploaded) or "-1" (failed); slots past
        // totalUrls.size() are not checked.
        boolean judge = false;
        for (int i = 0; i < totalUrls.size(); i++) {

            if (upLoadPicsStateList.get(i).equals("0") ||
                    upLoadPicsStateList.get(i).equals("-1")) {
                judge = true;
            }

        }
        return judge;
    }

    //判断是否有图片上传失败
    private boolean judgeHasImageUploadFail() {
        // Returns true when any used slot is "-1"; slots past totalUrls.size() are not checked.
        boolean judge = false;
        for (int i = 0; i < totalUrls.size(); i++) {
            if (upLoadPicsStateList.get(i).equals("-1")) {
                judge = true;
            }
        }
        return judge;
    }


    /**
     * Builds the worker for one photo: it asks the server for an upload URL and file key, adds a
     * watermark to a copy of the image, uploads it, and reports through a Message whose what is
     * the slot index, arg1 the outcome (1 success, -2 timeout, -1 failure or a server code) and
     * obj the file key, text or response JSON.
     */
    private Runnable getRunable(final int position, final String currentState) {
        // The path and batch are taken when the worker is created. Results go through this local
        // handler and are dropped once a newer batch has started. It is created on the main
        // thread, so upLoadPicsStateList and the counters are only changed on the UI thread.
        final int batch = uploadBatch;
        final String path = totalUrls.get(position);
        final Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null && batch == uploadBatch) {
                    handlerImageUploadResult(msg);
                }
                return false;
            }
        });
        return new Runnable() {
            @Override
            public void run() {
                //开始获取文件标示
                String code = HttpApis.generatePresignedUploadUrl2(new File(path).getName(), getMyActivity(), "2");
                // Runs on the worker thread, so the network calls here do not block the UI thread.
                LogUtils.i("current:state:" + code + "/postion:" + position);
                // A response containing the timeout text is reported as a timeout (-2), which
                // upLoadFailed shows as a network message.
                if (code.contains("超时")) {
                    Message message = new Message();
                    message.what = position;
                    message.arg1 = -2;//超时
                    message.obj = "请求超时";
                    mHandler.sendMessage(message);
                } else {
                    JSONObject codeJson = JSON.parseObject(code);
                    if (TextUtils.isEmpty(code)) {
                        Message message = new Message();
                        message.what = position;
                        message.arg1 = -1;
                        message.obj = "图片上传失败";
                        mHandler.sendMessage(message);
                    } else {
                        // A response without a data object is passed on with its own code and
                        // JSON, so upLoadFailed can tell login errors (100101, 100102) and server
                        // errors (500) apart.
                        if (codeJson.getJSONObject("data") == null) {
                            Message message = new Message();
                            message.what = position;
                            message.arg1 = codeJson.getIntValue("code");
                            message.obj = codeJson;
                            mHandler.sendMessage(message);
                        } else {
                            LogUtils.i("第一步成功了：postion:" + position);
                            //获取文件标示成功
                            String oldPath = path;

                            // The picked file may have been removed since it was chosen, so its
                            // absence is reported as a failure asking to pick again.
                            if (!FileUtils.fileIsExists(oldPath)) {
                                Message message = new Message();
                                message.what = position;
                                message.arg1 = -1;
                                message.obj = "图片不存在，请重新选择";
                                mHandler.sendMessage(message);
                            } else {
                                // When addWatermarkBitmap returns an empty path the original file
                                // is uploaded instead.
                                Bitmap bitmap = BitmapFactory.decodeFile(oldPath);
                                FileUtil fileUtil = FileUtil.getInstance();
                                String temp = fileUtil.addWatermarkBitmap(bitmap, getMyActivity(), oldPath);
                                LogUtils.i("temp:" + temp);
                                int result = HttpApis.uploadPicFile(TextUtils.isEmpty(temp) ? oldPath : temp, codeJson.getJSONObject("data").getString("uploadUrl"));
                                // uploadPicFile returns 200 on success and -2 on timeout; any
                                // other value becomes a generic failure.
                                if (result == 200) {
                                    Message message = new Message();
                                    message.what = position;
                                    message.arg1 = 1;//成功
                                    message.obj = codeJson.getJSONObject("data").getString("fileKey");
                                    mHandler.sendMessage(message);
                                } else if (result == -2) {
                                    Message message = new Message();
                                    message.what = position;
                                    message.arg1 = -2;
                                    message.obj = "请求超时";
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = position;
                                    message.arg1 = -1;
                                    message.obj = "其它错误";
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * startTime marks the start of the batch; despite its name endTime holds the milliseconds
     * elapsed since then, set on each result.
     */
    private long startTime = 0l;
    private long endTime = 0l;
    /**
     * Raised for each new batch; each handler keeps the value it was created with and drops
     * messages once they differ.
     */
    private int uploadBatch = 0;
    /**
     * Guards failure handling so only the first failure of a batch leads to upLoadFailed.
     */
    int uploadFailureHandled = 0;
    int uploadSuccessCount = 0;

    //处理图片上传结果：上传成功或失败
    private void handlerImageUploadResult(Message message) {
        // Elapsed time is measured on every result but is used only when a failure has to be
        // reported.
        endTime = System.currentTimeMillis() - startTime;
        if (message.arg1 == 1) {
            //返回值1类型代表成功
            uploadSuccessCount++;
            // The slot's state becomes the returned file key, so a later retry skips nothing
            // automatically unless all keys are present.
            upLoadPicsStateList.set(message.what, (String) message.obj);
            // Once every photo in the batch has reported success, the failure markers are hidden
            // and the form is submitted.
            if (uploadSuccessCount == totalUrls.size()) {
                //当总数和上传成功的数量相等时候，所有的图片上传成功
                iv_upload_failed1.setVisibility(View.GONE);
                iv_upload_failed2.setVisibility(View.GONE);
                iv_upload_failed3.setVisibility(View.GONE);

                feedBackAdapter.notifyDataSetChanged();
                submitToServer();
            }
        } else {
            //返回值1不等于代表失败
            if (uploadFailureHandled == 0) {
                // Later failures in the same batch are ignored, so a single dialog close and a
                // single toast are shown.
                uploadFailureHandled++;
                // Failure is reported no earlier than twelve seconds after the batch began; a
                // failure at 3000ms waits a further 9000ms, while one after 12000ms is reported at
                // once.
                if (endTime < 12000l) {
                    sleep(12000l - endTime, message.arg1, message.obj);
                } else {
                    upLoadFailed(message.arg1, message.obj);
                }
            }
        }
    }

    //上传失败
    private void upLoadFailed(int code, Object object) {
        // Every used slot is set to "-1", including ones that had uploaded, so the next submit
        // uploads the whole batch again; unused slots go back to "0".
        cancellUpLoad();
        iv_upload_failed1.setVisibility(View.VISIBLE);
        iv_upload_failed2.setVisibility(View.VISIBLE);
        iv_upload_failed3.setVisibility(View.VISIBLE);
        for (int i = 0; i < upLoadPicsStateList.size(); i++) {
            if (i < totalUrls.size()) {
                upLoadPicsStateList.set(i, "-1");
            } else {
                upLoadPicsStateList.set(i, "0");
            }
        }
        feedBackAdapter.notifyDataSetChanged();
        // Timeouts and unknown codes give a network toast that depends on whether any connection
        // is present.
        if (code == -2) {
            if (NetUtil.checkNetwork(getMyActivity())) {
                WMToast.showWMToast("网络异常，请稍后重试！");
            } else {
                WMToast.showWMToast("无网络，请检查网络连接");
            }
        } else if (code == 100101 || code == 100102) {
            // For these codes obj is the response JSON, which the token handler reads before this
            // screen closes.
            SwitchActivityUtil.tokenErrorHandler(getMyActivity(), (JSONObject) object);
            finish();
        } else if (code == 500) {
            // For code 500 obj is the response JSON, whose message is shown as is.
            JSONObject errObject = (JSONObject) object;
            WMToast.showWMToast(errObject.getString("message"));
        } else {
            if (NetUtil.checkNetwork(getMyActivity())) {
                WMToast.showWMToast("网络异常，请稍后重试！");
            } else {
                WMToast.showWMToast("无网络，请检查网络连接");
            }
        }
    }

    /**
     * Waits on a background thread so the UI thread is not blocked, then reports the failure on
     * the UI thread in onPostExecute.
     */
    private void sleep(final long times, final int code, final Object object) {
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {
                try {
                    Thread.sleep(times);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                upLoadFailed(code, object);
            }
        }.execute();
    }

    /**
     * Sends the three ID keys from state slots 0–2 and the vehicle keys from slots 3 up to the
     * batch size, together with the form values, to the rebind API for this VIN.
     */
    private void submitToServer() {
        JSONArray array = new JSONArray();
        // Starts at 3 to skip the ID photos; with five paths the vehicle keys come from slots 3
        // and 4.
        for (int i = 3; i < totalUrls.size(); i++) {
            array.put(upLoadPicsStateList.get(i));
        }
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // The JSON keys map the ID slots as 0 front, 1 back and 2 hand-held, the same order
            // used for imageUrls.
            jsonObject.put("backPictureKey", upLoadPicsStateList.get(1));
            jsonObject.put("frontPictureKey", upLoadPicsStateList.get(0));
            jsonObject.put("gender", gender);
            jsonObject.put("holdPictureKey", upLoadPicsStateList.get(2));
            jsonObject.put("idNo", idNo);
            jsonObject.put("idType", idType);
            jsonObject.put("name", name);
            jsonObject.put("picKeys", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        LogUtils.i("reBindVehicle:vin:" + vin);
        LogUtils.i("reBindVehicle:paramJson:" + param);
        HttpApis.reBindVehicle(getMyActivity(), vin, param, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The states keep their file keys after this failure, so submitting again goes
                // straight here without uploading.
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "submitToServer", error);
                //上传图片：网络异常的时候
                feedBackAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(responseBody);
                LogUtils.d("reBindVehicleresut=" + result);
                JSONObject resultJson = JSON.parseObject(result);
                // Code 0 opens the in-review screen and closes this one; any other code is passed
                // to the token error handler.
                if (resultJson.getIntValue("code") == 0) {
                    BindCarInReviewActivity.lanuchActivity(getMyActivity(),which,"RbindCarActivity");
                    finish();
                } else {
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), resultJson);
                }
            }
        });
    }
}
