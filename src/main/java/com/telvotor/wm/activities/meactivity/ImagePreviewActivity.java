/*
 * Shows a swipeable pager of photos whose paths come from a string-list extra on the launching
 * intent, with a label showing the current page as position over total. innitData runs setBack and
 * then innit, which copies the paths, attaches the adapter with this activity as tap listener, and
 * starts page tracking. Tapping a photo switches ll_parent between visible and invisible. A
 * network check runs on every resume.
 */
package com.telvotor.wm.activities.meactivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.widget.multiSelectImage.PhotoPagerAdapter;
import com.telvotor.wm.widget.multiSelectImage.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseActivity implements PhotoPagerAdapter.PhotoViewClickListener {

    /**
     * Intent key under which the launcher must put an ArrayList of photo path strings.
     */
    public static final String EXTRA_PHOTOS = "extra_photos";
    @BindView(R.id.vp_photos)
    ViewPagerFixed mViewPager;
    @BindView(R.id.tv_topTitle)
    TextView tv_caclute;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    private ArrayList<String> paths;
    private PhotoPagerAdapter mPagerAdapter;

    private void innit() {
        paths = new ArrayList<>();
        // If the extra is absent, addAll receives null and throws NullPointerException, so the
        // extra is required.
        paths.addAll(getIntent().getStringArrayListExtra(EXTRA_PHOTOS));
        LogUtils.i("size:" + paths.size());
        mPagerAdapter = new PhotoPagerAdapter(getMyActivity(), paths);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting position 2 of 5 paths shows "3/5".
                tv_caclute.setText((position + 1) + "/" + paths.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the starting label before any page change fires; an empty list gives "1/0".
        setTitle("1/" + paths.size());

    }

    @Override
    public void OnPhotoTapListener(View view, float v, float v1, PhotoView photo_view) {
        if (ll_parent.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the layout's space, so the pager does not shift while the bar is
            // hidden.
            ll_parent.setVisibility(View.INVISIBLE);
        } else {
            ll_parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void innitData() {
        setBack();
        innit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetUtil.checkNetwork(getMyActivity());
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_image_preview2;
    }
}
