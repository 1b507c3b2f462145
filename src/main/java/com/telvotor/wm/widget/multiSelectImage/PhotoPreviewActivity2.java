/*
 * Full-screen pager over a list of paths passed in the EXTRA_PHOTOS extra, with a 1-based page
 * counter and a delete button, returning the remaining list as the result. innitData installs the
 * counter listener and then calls innit, which copies the extra into paths, binds the adapter and
 * opens the requested page. Delete removes the current path from that shared list and refreshes
 * the adapter, then either updates the counter or leaves when the list is empty. Tapping a picture
 * leaves the same way as back, through onBackPressed, which returns paths.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity2 extends BaseActivity implements PhotoPagerAdapter.PhotoViewClickListener {

    public static final String EXTRA_CURRENT_ITEM  = "extra_current_item";
    public static final String EXTRA_PHOTOS        = "extra_photos";
    public static final String EXTRA_RESULT        = "preview_result";
    public static final String FROM_PAGE           = "fromPage";
    public static final int REQUEST_PREVIEW = 99;
    private             int    currentItem         = 0;
    int currentPage = 0;
    private PhotoPagerAdapter mPagerAdapter;
    /**
     * A copy of the extra that the adapter holds by reference; deletes change it in place, and
     * onBackPressed returns it.
     */
    private ArrayList<String> paths;
    @BindView(R.id.vp_photos)
    ViewPagerFixed mViewPager;
    @BindView(R.id.tv_count)
    TextView       tv_count;

    @Override
    public int innitLayout() {
        return R.layout.activity_image_preview3;
    }

    private void innit() {
        paths = new ArrayList<>();
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // Without the extra, paths stays an empty list.
        if (photos != null) {
            this.paths.addAll(photos);
        }
        currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem);
        // The counter is 1-based: page index 2 of 5 pictures shows "3/5".
        tv_count.setText((currentItem + 1) + "/" + paths.size());
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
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

    @Override
    public void OnPhotoTapListener(View view, float v, float v1, PhotoView photoView) {
        onBackPressed();
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("");
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                tv_count.setText((i + 1) + "/" + paths.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        innit();
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @OnClick({R.id.tv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:

                // After removal, the counter shows size/size when the removed index is at or past
                // the new last index, and index+1 otherwise; for example, deleting index 1 of 5
                // leaves 4 and shows "2/4", and deleting index 4 shows "4/4".
                int index = mViewPager.getCurrentItem();
                paths.remove(index);
                mPagerAdapter.notifyDataSetChanged();
                // Deleting the last remaining picture leaves at once with an empty list.
                if (paths.size() == 0) {
                    onBackPressed();
                } else {
                    if (index >= paths.size() - 1) {
                        tv_count.setText(paths.size() + "/" + paths.size());
                    } else {
                        int tIndex = index + 1;
                        tv_count.setText(tIndex + "/" + paths.size());
                    }
                }
                break;
        }
    }


}
