/*
 * Shows a four-page swipeable guide whose pages scale and fade by distance from the centre, with a
 * caption and dot indicator that follow the selected page. A go button is shown on the last page.
 * innitData wires everything once: header padding, the dot and page lists in page order, the
 * transformer, the adapter, the page listener, then the click handlers. The button either just
 * closes the guide when the intent marks a repeat visit, or clears the stored guide flag and opens
 * the route or parking-start screen depending on network and Bluetooth state.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class HavpGuideActivity extends BaseActivity {
    
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    
    @BindView(R.id.topView)
    View topView;
    
    @BindView(R.id.left_image)
    View left_image;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    
    @BindView(R.id.pagerNameTv)
    TextView pagerNameTv;
    
    @BindView(R.id.gobtn)
    Button gobtn;
    
    @BindView(R.id.llt_page_indicator)
    View llt_page_indicator;
    
    @BindView(R.id.point1)
    ImageView point1;
    @BindView(R.id.point2)
    ImageView point2;
    @BindView(R.id.point3)
    ImageView point3;
    @BindView(R.id.point4)
    ImageView point4;
    
    /**
     * Dots indexed by page number; changePoint relies on dot i belonging to page i.
     */
    private List<ImageView> mPointViewList = new ArrayList<>();//点数
    /**
     * Page views in display order; the adapter hands out these same instances instead of building
     * new ones.
     */
    private List<View> mViewList = new ArrayList<>();//ViewPage滑动的页面列表
    /**
     * With 0.8, a page one full position from the centre is drawn at 80% size.
     */
    final float shrinkRatio = 0.8f; //里面图片缩小的比例
    /**
     * With 0.5, a page one full position from the centre is drawn at half opacity.
     */
    final float fadeRatio = 0.5f; //消失的比例
    /**
     * Page selected before the current one; onPageSelected reads it to detect a move from the last
     * page back to page 2.
     */
    int currentPage = 0;
    
    @Override
    public int innitLayout() {
        return R.layout.activity_havp_guide;
    }
    
    /**
     * Marks the dot at curIndex as chosen and all others as not chosen; an index outside 0–3
     * leaves all four unchosen.
     */
    private void changePoint(int curIndex) {
        //变换点的显示
        for (int i = 0; i < mPointViewList.size(); i++) {
            if (curIndex == i) {
                mPointViewList.get(i).setImageResource(R.mipmap.havp_guide_point_choice);
            } else {
                mPointViewList.get(i).setImageResource(R.mipmap.havp_guide_point_nochoice);
            }
        }
    }
    
    @Override
    public void innitData() {
        
        int tatusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        
        topView.setPadding(0, tatusBarHeight, 0, 0);
        tv_topTitle.setText("智能泊车新手引导");
        mPointViewList.add(point1);
        mPointViewList.add(point2);
        mPointViewList.add(point3);
        mPointViewList.add(point4);
        
        final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.anim_scale_in);
        final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.anim_scale_out);
        
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.havp_guide_1);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.havp_guide_2);
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.havp_guide_3);
        ImageView imageView4 = new ImageView(this);
        imageView4.setImageResource(R.mipmap.havp_guide_4);
        
        mViewList.add(imageView1);
        mViewList.add(imageView2);
        mViewList.add(imageView3);
        mViewList.add(imageView4);
        
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            
            @Override
            public void transformPage(@NonNull View view, float position) {
                
                // Scale and alpha fall linearly with distance from the centre. At position -0.5,
                // scale is 1 - 0.5*0.2 = 0.9 and alpha is 1 - 0.5*0.5 = 0.75; at position 1 they
                // are 0.8 and 0.5.
                float scale = position < 0 ? 1f + position * (1 - shrinkRatio) : 1f - position * (1 - shrinkRatio);
                float alpha = position < 0 ? 1f + position * (1 - fadeRatio) : 1f - position * (1 - fadeRatio);
                // A left-hand page shrinks toward its right edge and a right-hand page toward its
                // left edge, both vertically centred, so shrunken neighbours stay beside the
                // centre page.
                if (position < 0) {
                    ViewCompat.setPivotX(view, view.getWidth());
                    ViewCompat.setPivotY(view, view.getHeight() / 2);
                } else {
                    ViewCompat.setPivotX(view, 0);
                    ViewCompat.setPivotY(view, view.getHeight() / 2);
                }
                ViewCompat.setScaleX(view, scale);
                ViewCompat.setScaleY(view, scale);
                // Beyond two positions the alpha formula turns negative, for example 1 - 3*0.5 =
                // -0.5 at position 3, and abs folds it back to 0.5.
                ViewCompat.setAlpha(view, Math.abs(alpha));
            }
        });
        // With a limit of 3 and four pages, every page stays attached whichever page is selected.
        // The negative margin set next makes neighbouring pages overlap by 20 dp instead of
        // leaving a gap.
        viewPager.setOffscreenPageLimit(3);
        //设置每个页面之间的间隙
        viewPager.setPageMargin(DisplayUtil.dip2px(-20));
        
        // instantiateItem adds the prebuilt view for the position and returns that view itself as
        // the page key, so isViewFromObject compares by identity; destroyItem removes that same
        // view.
        viewPager.setAdapter(new PagerAdapter() {
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }
            
            @Override
            public int getCount() {
                return mViewList.size();
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }
            
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.d("position positionOffset   positionOffsetPixels = " + position + " ---" + positionOffset + "---" + positionOffsetPixels);
            }
            
            @Override
            public void onPageSelected(int position) {
                
                // Each page sets its caption. Page 3 shows the button, and page 2 hides it only
                // when arriving from page 3, which is why currentPage is updated after these
                // checks.
                if (position == 0) {
                    pagerNameTv.setText("获取更新路线");
                } else if (position == 1) {
                    pagerNameTv.setText("匹配路线");
                } else if (position == 2) {
                    pagerNameTv.setText("连接蓝牙开始画圈泊车");
                    if (currentPage == 3) {
                        gobtn.setAnimation(animationOut);
                        animationOut.start();
                        gobtn.setVisibility(View.GONE);
                    }
                    
                } else if (position == 3) {
                    pagerNameTv.setText("泊车完成，注意接管车辆");
                    gobtn.setVisibility(View.VISIBLE);
                    gobtn.setAnimation(animationIn);
                    animationIn.start();
                }
                currentPage = position;
                changePoint(position);
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // A missing extra counts as a first visit, because the default is true.
                boolean isFirst = HavpGuideActivity.this.getIntent().getBooleanExtra("isFirst", true);
                if (!isFirst) {
                    finish();
                    return;
                }
                
                // Clears the stored guide flag. It then opens the route screen when the network is
                // available and no Bluetooth connection has succeeded, and the parking-start
                // screen otherwise; this guide finishes in both cases.
                SharedPreferencesUtil.instance().setHavpGuide(false);
                if (NetUtil.isNetworkAvalible(HavpGuideActivity.this) && !BleHelper.isConnectSucc()) {
                    Intent intent = new Intent(HavpGuideActivity.this, HavpRouteActivity.class);
                    HavpGuideActivity.this.startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HavpGuideActivity.this, HavpParkingStartActivity.class);
                    HavpGuideActivity.this.startActivity(intent);
                    finish();
                }
            }
        });
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HavpGuideActivity.this.finish();
            }
        });
    }
}
