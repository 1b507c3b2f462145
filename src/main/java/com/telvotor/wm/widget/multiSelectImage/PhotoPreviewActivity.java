/*
 * Previews the pictures in the folder of a given image, sorted by time with the largest first. The
 * user can tick pictures up to a limit that also counts picks made in other folders, and the
 * ticked paths go back as the activity result. innitData installs a page listener and calls innit,
 * which reads the extras and binds the pager adapter to the still-empty paths list. Each onResume
 * saves the current ticks into pathArr, rescans the folder on a background thread through
 * getNewImages and addPics, and then onPostExecute copies the results into paths and the parallel
 * marks list. The tick icon, counter and result building all index marks by pager position.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.TakePhotoHelpUtil;
import com.telvotor.wm.view.CommonAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 多张图片预览
 */
public class PhotoPreviewActivity extends BaseActivity implements PhotoPagerAdapter.PhotoViewClickListener {

    /**
     * Extra keys shared with PhotoPreviewIntent; EXTRA_RESULT carries the chosen paths back to the
     * caller.
     */
    public static final String EXTRA_CURRENT_ITEM  = "extra_current_item";
    public static final String FOLDER_DIR_PATH     = "folder_dir_path";
    public static final String EXTRA_PHOTOS        = "extra_photos";
    public static final String EXTRA_RESULT        = "preview_result";
    public static final String FROM_PAGE           = "fromPage";
    public static final String FROM_PIC_PIC        = "fromPicPic";
    public static final int    REQUEST_PREVIEW     = 99;
    /**
     * Read from the "max_count" extra; with the default 0, isSelectMaxCount gives 0 + 0 >= 0, so
     * no new tick can be added.
     */
    private             int    max_count           = 0;
    private             int    currentItem         = 0;
    /**
     * Picks already made in other folders; they count against max_count and are added to the
     * displayed count.
     */
    private             int    other_folder_select_count = 0;
    int currentPage = 0;
    /**
     * When false, only pictures that are also in mPic are listed, so the preview can hold no more
     * than the originally passed pictures.
     */
    private                      boolean                    isShowAll     = true;
    /**
     * Background results: allPics is the folder listing, newSelects holds the paths from pathArr
     * still present, and newMarks holds one tick per allPics entry; onPostExecute copies them into
     * paths, pathArr and marks.
     */
    private ArrayList<String>    newSelects = new ArrayList<String>();
    private ArrayList<String>    allPics    = new ArrayList<String>();
    private ArrayList<String>    tPics      = new ArrayList<String>();
    /**
     * Holds the first non-empty pathArr seen by getNewImages and is not refilled after that; it is
     * the filter when isShowAll is false.
     */
    private ArrayList<String>    mPic       = new ArrayList<String>();
    /**
     * Tick flags parallel to paths: marks[i] belongs to paths[i]; the loops in setSureBack,
     * onBackPressed and onResume index marks by paths position, so the two lists must have the
     * same length.
     */
    private List<Boolean>        marks;
    private List<Boolean>        newMarks   = new ArrayList<Boolean>();
    private ArrayList<Image>     TempAllPics  = new ArrayList<Image>();
    /**
     * Compares u2 to u1, which reverses the natural order of time, so an Image with a larger time
     * sorts earlier.
     */
    Comparator<Image> imageTimeComparator = new Comparator<Image>()
    {
        @Override
        public int compare(Image u1, Image u2)
        {
            return (u2.time.compareTo(u1.time));
        }
    };
    /**
     * 添加图片到allPics内
     */
    private void addPics() {
        // Lists the directory that contains imagePath rather than a directory given directly; if
        // imagePath is not an existing file, nothing is added to allPics.
        TempAllPics.clear();
        File file = new File(imagePath);
        if (!file.isFile()) {
            LogUtils.i("file not exists");
            return;
        }
        File parentFile = file.getParentFile();
        if (parentFile.isDirectory()) {
            LogUtils.i("parentFile is isDirectory");
            File[] files = parentFile.listFiles();
            if (files.length > 0) {
                // The reverse loop order does not matter, because the sort below sets the final
                // order.
                for (int i = files.length - 1; i >= 0; i--) {
                    File file1 = files[i];
                    if (TakePhotoHelpUtil.isMyNeed(file1.getPath())) {
                        Image image = new Image(file1.getPath(), file1.getName(), file1
                                .lastModified());
                        TempAllPics.add(image);
                    }
                }
            }
        }
        Collections.sort(TempAllPics, imageTimeComparator);
        for (int i = 0; i < TempAllPics.size(); i++) {
            if (TakePhotoHelpUtil.isMyNeed(TempAllPics.get(i).path)) {
                // allPics is only appended to here; getNewImages clears it before calling, so
                // calling addPics on its own would duplicate entries.
                if (isShowAll) {//需要显示全部
                    allPics.add(TempAllPics.get(i).path);
                } else if (mPic.contains(TempAllPics.get(i).path)) {
                    //如果大图中存在此
                    allPics.add(TempAllPics.get(i).path);
                }
                LogUtils.i("图片添加成功:" + TempAllPics.get(i).path);
            } else {
                LogUtils.i("图片地址添加失败:" + TempAllPics.get(i).path);
            }
        }
    }

    /**
     * 获取最新图片列表
     */
    private void getNewImages() {
        // Runs on the AsyncTask worker thread and writes only the fields that onPostExecute copies
        // later, leaving the paths and marks lists that the UI reads untouched.
        allPics.clear();
        newSelects.clear();
        tPics.clear();
        // mPic is filled from pathArr only while it is empty, so it keeps the first selection
        // passed in; if that selection was empty, the fill is tried again on the next resume.
        if (mPic.size() <= 0) {//只创建一次
            mPic.addAll(pathArr);
        }
        addPics();
        // Keeps an earlier selection only where the picture is still listed; for example, pathArr
        // [a, b] with b deleted from the folder gives newSelects [a].
        for (int i = 0; i < pathArr.size(); i++) {
            if (allPics.contains(pathArr.get(i))) {
                newSelects.add(pathArr.get(i));
            }
        }
        // newMarks is rebuilt parallel to allPics: newMarks[j] is true exactly when allPics[j] is
        // still selected. Later code indexes marks by pager position, relying on this equal length.
        newMarks.clear();
        for (int j = 0; j < allPics.size(); j++) {
            if (newSelects.contains(allPics.get(j))) {
                newMarks.add(j, true);
            } else {
                newMarks.add(j, false);
            }
        }
    }
    private PhotoPagerAdapter mPagerAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then
     * notifyDataSetChanged shows the new content.
     */
    private ArrayList<String> paths;
    private ArrayList<String> tPaths;
    /**
     * Selected paths: taken from the EXTRA_PHOTOS extra at start, then rebuilt from the ticks on
     * each resume.
     */
    private ArrayList<String> pathArr;
    /**
     * Path of a single image from the FOLDER_DIR_PATH extra; its parent directory is the one that
     * gets listed.
     */
    private String            imagePath;
    /**
     * View fields are filled by PhotoPreviewActivity_ViewBinding.
     */
    @BindView(R.id.iv_topRighImage)
    ImageView iv_topRightImage;
    @BindView(R.id.tv_selectCount)
    TextView  tv_selectCount;
    @BindView(R.id.vp_photos)
    ViewPagerFixed mViewPager;
    @BindView(R.id.iv_topBack)
    ImageView      iv_topBack;
    @BindView(R.id.ll_parent)
    LinearLayout   ll_parent;
    @BindView(R.id.tv_topTitle)
    TextView       title;
    private CommonAlertDialog commonAlertDialog;

    @Override
    public int innitLayout() {
        return R.layout.activity_image_preview;
    }

    /**
     * Binds the adapter to the empty paths list; the pager stays empty until the task started in
     * onResume fills it.
     */
    private void innit() {
        isShowAll = getIntent().getBooleanExtra("isAll", true);
        other_folder_select_count = getIntent().getIntExtra("other_select_counts",0);
        imagePath = getIntent().getStringExtra(FOLDER_DIR_PATH);
        tPaths = new ArrayList<>();
        paths = new ArrayList<>();
        marks = new ArrayList<Boolean>();
        pathArr = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        max_count = getIntent().getIntExtra("max_count", 0);
        // Start page; onPostExecute clamps it to the last index before selecting it.
        currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(5);
        // Added alongside the listener set in innitData, and both run; calling
        // updateActionBarTitle on every scroll step keeps the count and tick icon in step while
        // swiping.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 是否已经最大选择数
     */
    private boolean isSelectMaxCount() {
        // Counts the current ticks and adds the picks from other folders; for example, max 9 with
        // 3 ticked here and 6 elsewhere gives 3 + 6 >= 9, so the next tick is refused.
        int curCount = 0;
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i)) {
                curCount++;
            }
        }
        if(curCount+other_folder_select_count>= max_count){
            return true;
        }
        return false;
    }

    private void setSureBack() {
        // If nothing is marked, confirming returns just the picture on screen, or nothing when the
        // preview is empty. "flage" = 1 lets the caller tell confirm apart from back, which sets
        // no flag.
        tPaths.clear();
        // Collects ticked paths in pager order by reading marks at the same index as paths.
        for (int i = 0; i < paths.size(); i++) {
            if (marks.get(i)) {
                tPaths.add(paths.get(i));
            }
        }
        if (tPaths.size() == 0 && !paths.isEmpty()) {
            // For example, with nothing ticked and the third picture on screen, the result is a
            // one-element list holding that picture's path.
            tPaths.add(paths.get(mViewPager.getCurrentItem()));
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, tPaths);
        intent.putExtra("flage",1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 弹出对话框在达到最大数量
     */
    private void showTips(int max_count) {
        // The dialog is built on first use and then reused, so its title keeps the max_count from
        // that first call.
        if (commonAlertDialog == null) {
            commonAlertDialog = new CommonAlertDialog(getMyActivity());
            commonAlertDialog.builder();
            commonAlertDialog.setTitle("你最多能选择" + max_count + "张照片");
            commonAlertDialog.setMsg("");
            commonAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            commonAlertDialog.show();
        } else {
            commonAlertDialog.show();
        }
    }

    @Override
    public void OnPhotoTapListener(View view, float v, float v1, PhotoView photoView) {
        // A tap on a picture toggles ll_parent; INVISIBLE keeps its space, so the pager does not
        // resize.
        if (ll_parent.getVisibility() == View.VISIBLE) {
            ll_parent.setVisibility(View.INVISIBLE);
        } else {
            ll_parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void innitData() {
        setTitle("");
        // Registered before innit sets the adapter; when a page is selected it sets the tick icon,
        // and it shows unselected when marks has no entry for that page yet, as before the first
        // load.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (marks.size() > i) {
                    if (marks.get(i)) {
                        iv_topRightImage.setImageResource(R.mipmap.btn_selected);
                    } else {
                        iv_topRightImage.setImageResource(R.mipmap.btn_unselected);
                    }
                } else {
                    iv_topRightImage.setImageResource(R.mipmap.btn_unselected);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        innit();
    }

    @Override
    public void onBackPressed() {
        // Returns only the ticked paths, without the "flage" extra, so the list is empty when
        // nothing is ticked.
        tPaths.clear();
        for (int i = 0; i < paths.size(); i++) {
            if (marks.get(i)) {
                tPaths.add(paths.get(i));
            }
        }
        LogUtils.i("mFinalPics:" + tPaths.size());
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, tPaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @OnClick({R.id.iv_topRighImage, R.id.iv_topBack, R.id.ll_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sure: {
                //点击了确定
                setSureBack();
            }
            break;
            case R.id.iv_topRighImage:
                // Before the first load marks is empty, so a tap on the tick does nothing.
                int index = mViewPager.getCurrentItem();
                if (index < 0 || index >= marks.size()) {
                    break;
                }
                boolean isSelect = marks.get(index);
                LogUtils.i("isSelect:" + isSelect);
                // Unticking is never limited; ticking first checks the limit and shows the dialog
                // instead when the limit is reached.
                if (isSelect) {
                    //已经选中则取消选择
                    marks.set(index, !isSelect);
                    updateActionBarTitle();
                } else {
                    //选择图片在未选图片状态看是否可以新选
                    if (isSelectMaxCount()) {
                        //达到最大数量
                        showTips(max_count);
                    } else {
                        marks.set(index, !isSelect);
                        updateActionBarTitle();
                    }
                }

                break;
            case R.id.iv_topBack: {
                //点击了返回
                onBackPressed();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder is rescanned on every resume, so files added or deleted meanwhile show up.
        // getNewImages fills allPics, newSelects and newMarks off the main thread, and only
        // onPostExecute copies them into the adapter's list and marks.
        if (paths.size() > 0) {
            pathArr.clear();
            for (int i = 0; i < paths.size(); i++) {
                if (marks.get(i)) {
                    pathArr.add(paths.get(i));
                }
            }
        }
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... integers) {
                getNewImages();
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                LogUtils.i("onPostExecute_onResum_preview_currentItem:" +
                        currentItem);
                //更新预览界面的data
                paths.clear();
                pathArr.clear();
                paths.addAll(allPics);
                pathArr.addAll(newSelects);
                marks.clear();
                marks.addAll(newMarks);
                mPagerAdapter.notifyDataSetChanged();
                // Clamps to the last index; for example, 7 pictures with currentItem 9 gives 6,
                // and an empty folder gives -1.
                if (currentItem >= paths.size() - 1) {
                    currentItem = paths.size() - 1;
                }
                mViewPager.setCurrentItem(currentItem);
                updateActionBarTitle();
            }
        }.execute();


    }

    /**
     * The number shown includes other folders' selections, but visibility depends only on this
     * folder's count. For example, 0 here and 2 elsewhere leaves "2" hidden. Without a marks
     * entry for the current page, the tick shows unselected.
     */
    public void updateActionBarTitle() {
        // Recounts the ticks from marks on every call instead of keeping a counter, so the count
        // stays right after onPostExecute replaces marks.
        int curSelectCount = 0;
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i)) {
                curSelectCount++;
            }
        }
        if(curSelectCount>0){
            tv_selectCount.setVisibility(View.VISIBLE);
        }else{
            tv_selectCount.setVisibility(View.INVISIBLE);
        }
        tv_selectCount.setText(String.valueOf(curSelectCount+other_folder_select_count));
        int page = mViewPager.getCurrentItem();
        if (page >= 0 && page < marks.size() && marks.get(page)) {
            iv_topRightImage.setImageResource(R.mipmap.btn_selected);
        } else {
            iv_topRightImage.setImageResource(R.mipmap.btn_unselected);
        }
    }


}
