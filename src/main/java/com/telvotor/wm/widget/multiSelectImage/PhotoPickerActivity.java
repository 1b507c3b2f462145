/*
 * Lists the images in the folder that contains the FIRST_IMAGE_PATH file, lets the user select up
 * to a limit, and returns the selected paths to the caller. innitGrid reads the intent extras and
 * sets up the grid. Each onResume rescans the folder on an AsyncTask, keeps only the earlier
 * selections that still exist, and loads the newest-first list into ImageGridAdapter. Grid taps
 * and the preview button open PhotoPreviewActivity; its returned selection replaces resultList and
 * then either refreshes the counters or finishes. complete, reached from the back key, the top
 * back icon, the sure button and preview flag 1, always returns RESULT_OK with the adapter's
 * selection and an isCompleted flag.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.TakePhotoHelpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoPickerActivity extends BaseActivity {
    public static final String TAG = PhotoPickerActivity.class.getName();

    /**
     * complete puts the selected paths back under this key as a string ArrayList.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    /**
     * Only the size of this list is used: it reduces the slots left in this grid and adds to the
     * displayed count.
     */
    public static final String EXTRA_DEFAULT_OTHER_SELECTED_LIST = "default_other_result";
    public static final String EXTRA_IMAGE_CONFIG = "image_config";
    /**
     * The path of one existing file; getAllImagePath scans that file's parent directory.
     */
    public static final String FIRST_IMAGE_PATH = "first_image_path";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Used as the limit when the caller sets no EXTRA_SELECT_COUNT.
     */
    public static final int DEFAULT_MAX_TOTAL = 5;
    private int mDesireImageCount;
    /**
     * Starts as the caller's default selection and is later replaced in place by the
     * still-existing subset and by preview results.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    @BindView(R.id.btnSure)
    TextView btnSure;
    @BindView(R.id.tv_selectCount)
    TextView tv_selectCount;
    @BindView(R.id.tv_topRightText)
    TextView tv_rightX;

    @BindView(R.id.grid)
    GridView mGridView;
    private ArrayList<Image> images = new ArrayList<>();
    private ArrayList<String> otherSelectPics = new ArrayList<>();
    private ImageGridAdapter mImageAdapter;
    /**
     * Comparing rhs to lhs reverses natural order, so newer times come first. For example, times
     * 100 and 200 sort as 200, 100.
     */
    Comparator<Image> imageTimeComparator = new Comparator<Image>() {
        @Override
        public int compare(Image lhs, Image rhs) {

            return rhs.time.compareTo(lhs.time);
        }

    };

    private Activity mActivity;
    @BindView(R.id.btnPreview)
    Button btnPreview;
    private String currentFolderFirstImagePath;
    /**
     * Filled on the background thread by getAllImagePath and copied into images only in
     * onPostExecute, so images changes only on the UI thread.
     */
    private ArrayList<Image> TempAllPics = new ArrayList<>();
    /**
     * Computed in the background together with TempAllPics and copied into resultList in
     * onPostExecute.
     */
    ArrayList<String> existingSelectedPaths = new ArrayList<>();

    @Override
    public int innitLayout() {
        return R.layout.activity_photopicker;
    }

    @Override
    public void innitData() {
        mActivity = getMyActivity();
        setTitle("相机胶卷");
        setRightText("取消", getResources().getColor(R.color.right_text_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        innitGrid();
    }

    /**
     * Width divided by dpi gives the screen width in whole inches. For example, 1080 px at 480 dpi
     * is 2, which is raised to the minimum of 3 columns.
     */
    private int getNumColnums() {
        // Get the phone screen dpi
        int densityDPI = getResources().getDisplayMetrics().densityDpi;
        // Get the phone screen width
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int num_columns = widthPixels / densityDPI;  //columns
        if (num_columns < 3)
            num_columns = 3;
        return num_columns;
    }

    private int getItemImageWidth() {
        int whidth = DisplayUtil.getDisplayWidth();
        // The item width uses the column count from getNumColnums. For example, with 3 columns,
        // (1080 - 40) / 3 = 346 with integer division.
        return (whidth - 40) / getNumColnums();
    }

    //初始化gridView
    private void innitGrid() {
        mGridView.setNumColumns(getNumColnums());
        currentFolderFirstImagePath = getIntent().getStringExtra(FIRST_IMAGE_PATH);
        otherSelectPics = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_OTHER_SELECTED_LIST);
        mDesireImageCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_TOTAL);
        resultList = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        mImageAdapter = new ImageGridAdapter(mActivity,
                false, getItemImageWidth());
        mGridView.setAdapter(mImageAdapter);
        // On first start images is still empty; onResume fills it after the scan.
        Collections.sort(images, imageTimeComparator);
        // The third argument is the number of slots left for this grid. For example, a limit of 5
        // with 2 other selections leaves 3. setData runs before setDefaultSelected, and
        // onPostExecute uses the same order.
        mImageAdapter.setData(images, mDesireImageCount, mDesireImageCount - otherSelectPics.size());
        mImageAdapter.setDefaultSelected(resultList);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("PhotoPickerAc_onItem_postion:" + position);
                LogUtils.d("time===" + images.get(position).time);
                // position indexes the sorted images list. The preview gets the adapter's current
                // selection, the limit and the number of other selections. isAll is true here and
                // false in preView, which separates the two ways in.
                PhotoPreviewIntent intent = new PhotoPreviewIntent(getMyActivity());
                intent.setCurrentItem(position);
                intent.setPhotoPaths(mImageAdapter.getDefaultSelect());
                intent.putExtra("max_count", mDesireImageCount);
                intent.putExtra("other_select_counts", otherSelectPics.size());
                intent.putExtra("folder_dir_path", images.get(0).path);
                intent.putExtra("isAll", true);
                // Grid taps and the preview button share REQUEST_PREVIEW, and onActivityResult
                // handles both.
                startActivityForResult(intent, PhotoPreviewActivity.REQUEST_PREVIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A preview that ends without RESULT_OK leaves the current selection as it is.
        if (resultCode == RESULT_OK && requestCode == PhotoPreviewActivity.REQUEST_PREVIEW) {
            ArrayList<String> tmp = data.getStringArrayListExtra("preview_result");
            // flage 0 keeps the picker open and updates the counters, and 1 finishes with
            // isCompleted true; any other value only updates the adapter's selection.
            int flage = data.getIntExtra("flage", 0);
            // Clearing and refilling keeps the same list object instead of assigning a new one.
            resultList.clear();
            resultList.addAll(tmp);
            LogUtils.i("flage:" + flage);
            LogUtils.i("tmp:" + tmp.size());
            mImageAdapter.setDefaultSelected(resultList);
            if (flage == 0)
                refreshActionStatus();
            else if (flage == 1)
                complete(true);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("PhotoPickerActivity:onBackPressed");
        complete(false);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.i("PhotoPickerActivity:KEYCODE_BACK");
            complete(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result code is always RESULT_OK, even on cancel, so the caller must check isCompleted.
     * The paths come from the adapter, not from resultList.
     */
    private void complete(boolean isCompleted) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, mImageAdapter.getDefaultSelect());
        data.putExtra("isCompleted", isCompleted);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick({R.id.btnSure, R.id.btnPreview, R.id.iv_topBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_topBack:
                complete(false);
                break;
            case R.id.btnSure:
                complete(true);
                break;
            case R.id.btnPreview:
                // Preview opens only when at least one image is selected.
                if (resultList.size() <= 0) {
                    Toast.makeText(mActivity, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    preView(0);
                }
                break;
        }
    }

    /**
     * Opens the preview over the selected paths only, starting at index.
     */
    private void preView(int index) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(mActivity);
        intent.setCurrentItem(index);
        intent.setPhotoPaths(resultList);
        intent.putExtra("isAll", false);
        intent.putExtra("max_count", mDesireImageCount);
        intent.putExtra("other_select_counts", otherSelectPics.size());
        intent.putExtra("folder_dir_path", images.get(index).path);
        startActivityForResult(intent, PhotoPreviewActivity.REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchActivityUtil.activityCloseException(savedInstanceState, getMyActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder is scanned on every resume, so files added or deleted while away show up.
        // doInBackground returns null and its result is not used.
        new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {
                getAllImagePath();
                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // onPostExecute replaces the images and the selection, sorts, passes the data to
                // the adapter, marks the selections, and then refreshes the buttons, in that
                // order.
                images.clear();
                resultList.clear();
                images.addAll(TempAllPics);
                resultList.addAll(existingSelectedPaths);
                Collections.sort(images, imageTimeComparator);
                mImageAdapter.setData(images, mDesireImageCount, mDesireImageCount - otherSelectPics.size());
                mImageAdapter.setDefaultSelected(resultList);
                refreshActionStatus();
            }
        }.execute();

    }

    @SuppressLint("WrongConstant")
    private void refreshActionStatus() {
        // The marker entry is dropped before counting so it never counts as a selection; only one
        // occurrence is removed.
        if (resultList.contains("000000")) {
            resultList.remove("000000");
        }
        // The total includes selections made elsewhere. For example, 2 here plus 1 other shows 3.
        // At 0, both buttons are disabled and the counter is hidden.
        int counts = resultList.size() + otherSelectPics.size();
        tv_selectCount.setText(counts + "");
        boolean clickable = counts > 0;
        btnPreview.setEnabled(clickable);
        btnSure.setEnabled(clickable);
        if (clickable) {
            btnPreview.setTextColor(getResources().getColor(R.color.white));
            tv_selectCount.setVisibility(View.VISIBLE);
            btnSure.setTextColor(getResources().getColor(R.color.week_bg));
        } else {
            btnPreview.setTextColor(getResources().getColor(R.color.gray));
            tv_selectCount.setVisibility(View.INVISIBLE);
            btnSure.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Replaces the selection in place and updates the counters, but does not change what the
     * adapter marks as selected.
     */
    public void refreshData(ArrayList<String> result) {
        resultList.clear();
        resultList.addAll(result);
        this.refreshActionStatus();
    }

    /**
     * Keeps the selected paths that were found in the scan, in resultList order and with any
     * duplicates. Each check is a linear contains over the scanned paths.
     */
    private void judgeIfOrginSelectFileIsExists() {
        existingSelectedPaths.clear();
        ArrayList<String> imgPathsList = new ArrayList<>();
        for (Image img :
                TempAllPics) {
            imgPathsList.add(img.path);
        }
        for (int i = 0; i < resultList.size(); i++) {
            if (imgPathsList.contains(resultList.get(i))) {
                existingSelectedPaths.add(resultList.get(i));
            }
        }
    }

    /**
     * Runs on the AsyncTask thread. If FIRST_IMAGE_PATH is not an existing file, it returns early:
     * TempAllPics stays empty and existingSelectedPaths keeps its previous contents.
     */
    private void getAllImagePath() {
        TempAllPics.clear();
        LogUtils.i("currentFolderFirstImagePath:" + currentFolderFirstImagePath);
        File f = new File(currentFolderFirstImagePath);
        if (!f.isFile()) {
            LogUtils.i("file not exists");
            return;
        }
        f = f.getParentFile();
        if (f.isDirectory()) {
            LogUtils.i("parentFile is isDirectory");
            File[] files = f.listFiles();
            if (files.length > 0) {
                // Files are read from last to first, but the comparator re-sorts them in
                // onPostExecute, so the final order depends only on time.
                for (int i = files.length - 1; i >= 0; i--) {
                    File file = files[i];
                    // Only paths accepted by TakePhotoHelpUtil.isMyNeed become grid images.
                    if (TakePhotoHelpUtil.isMyNeed(file.getPath())) {
                        Image image = new Image(file.getPath(), file.getName(), file.lastModified());
                        TempAllPics.add(image);
                    }
                }
            }
        }
        judgeIfOrginSelectFileIsExists();
    }

}
