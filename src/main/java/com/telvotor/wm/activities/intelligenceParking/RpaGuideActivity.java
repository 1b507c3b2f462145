/*
 * Shows a four-page parking guide. Tapping the entry or exit image hides the chooser layout, fills
 * mViewList with that mode's four images and refreshes the ViewPager adapter. The pager shrinks
 * and fades the side pages. Each page selection sets the caption from the page and inOrOut, moves
 * the indicator dot, and shows the action button only on the last page. The button either just
 * closes the screen or clears the stored guide flag and opens RpaParkingStartActivity.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class RpaGuideActivity extends BaseActivity {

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
    @BindView(R.id.ll_rpa_guide)
    LinearLayout ll_rpa_guide;
    @BindView(R.id.rl_rpa_guide_in)
    RelativeLayout rl_rpa_guide_in;
    @BindView(R.id.iv_rpa_guide_in)
    ImageView iv_rpa_guide_in;
    @BindView(R.id.iv_rpa_guide_out)
    ImageView iv_rpa_guide_out;

    /**
     * Indicator dots in page order, filled once in innitData; changePoint reads them by pager
     * position.
     */
    private List<ImageView> mPointViewList = new ArrayList<>();

    /**
     * Pager pages, empty until the entry or exit image is tapped; the adapter takes its count and
     * page views straight from this list.
     */
    private List<View> mViewList = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    //x轴缩放的程度
    final float scaleFactor = 0.8f;
    //渐变的透明程度
    final float alphaFactor = 0.5f;
    /**
     * Previously selected page. onPageSelected compares against it before overwriting it, so the
     * button hides only when moving from page 3 to page 2.
     */
    int currentPage =0;
    /**
     * Set by the two image click handlers and read by onPageSelected to choose the captions for
     * pages 0 and 1.
     */
    private int inOrOut = 0;//0代表自动泊入 1代表自动泊出

    /**
     * Marks only the dot at nextPos as chosen; a position outside the list's range leaves every
     * dot unchosen.
     */
    private void changePoint(int nextPos) {
        for (int i = 0; i < mPointViewList.size(); i++) {
            if (nextPos == i) {
                mPointViewList.get(i).setImageResource(R.mipmap.havp_guide_point_choice);
            } else {
                mPointViewList.get(i).setImageResource(R.mipmap.havp_guide_point_nochoice);
            }
        }
    }

    @Override
    public void innitData() {
        // Padding the top bar by the status bar height keeps its content below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0,statusBarHeight,0,0);
        tv_topTitle.setText("自动泊车新手引导");

        // The add order must match page order, because changePoint uses the page position as the
        // list index.
        mPointViewList.add(point1);
        mPointViewList.add(point2);
        mPointViewList.add(point3);
        mPointViewList.add(point4);

        // Loaded once and reused each time the button is shown or hidden.
        final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_in);
        final Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_out);


        //1.设置切换效果
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                // The scale shrinks linearly with distance from the centre on either side:
                // position -0.5 gives 0.2*-0.5+1 = 0.9, and position 1 gives 0.8.
                float mScale = position < 0 ? (1 - scaleFactor) * position + 1 : (scaleFactor - 1) * position + 1;
                // The alpha likewise drops by half per page width: position 0.5 gives 1-0.25 =
                // 0.75, and position 1 gives 0.5.
                float mAlpha = position < 0 ? 1 + alphaFactor * position : 1 - alphaFactor * position;
                if (position < 0) {
                    // Pages to the left scale toward their right edge and pages to the right
                    // toward their left edge, so both shrink toward the centre page.
                    ViewCompat.setPivotX(view, view.getWidth());// x轴的支点设置在视图的最右端
                    ViewCompat.setPivotY(view, view.getHeight() / 2); //y轴的支点设置在视图的中心处
                } else {
                    ViewCompat.setPivotX(view, 0);
                    ViewCompat.setPivotY(view, view.getHeight() / 2);

                }
                ViewCompat.setScaleX(view, mScale);
                ViewCompat.setScaleY(view, mScale);
                // abs only matters beyond two page widths, where mAlpha would go negative.
                ViewCompat.setAlpha(view, Math.abs(mAlpha));
            }
        });
        //2.设置左右页面的个数
        viewPager.setOffscreenPageLimit(3);
        //3.设置图片的间隙
        viewPager.setPageMargin(DisplayUtil.dip2px(-20));

        // viewpager适配
        pagerAdapter = new PagerAdapter() {

            // Removes by position from mViewList, so the list must still hold the same views in
            // the same order that instantiateItem added.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));//删除页卡
            }


            @Override
            public int getCount() {  //这个方法用来返回页卡的数量
                return mViewList.size();
            }


            // The page view itself is returned as the key, which is what lets isViewFromObject use
            // a plain identity check.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
                container.addView(mViewList.get(position));//添加页卡
                return mViewList.get(position);
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {  //这个方法用来判断是否由对象生成界面
                return view == object;
            }
        };
        // The adapter starts with a count of zero, so the pager shows nothing until a mode is
        // picked.
        viewPager.setAdapter(pagerAdapter);
        //设置亮点
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.d("position positionOffset   positionOffsetPixels = "+position+" ---"+positionOffset+"---"+positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 have different captions for parking in (inOrOut 0) and out (1);
                // pages 2 and 3 share one caption.
                if(position==0){
                    if(inOrOut==0){
                        pagerNameTv.setText("在车机上寻找并选择车位");
                    }else{
                        pagerNameTv.setText("选择泊出方向");
                    }
                }else if(position==1){
                    if(inOrOut==0){
                        pagerNameTv.setText("请挂P档后下车，关闭车门、后备箱、充电盖，开始在手机端泊车");
                    }else{
                        pagerNameTv.setText("注意关闭车门、后备箱、充电盖，开始泊车");
                    }
                }else if(position==2){
                    pagerNameTv.setText("手指 持续 画圈泊车中");
                    // currentPage still holds the previous page here, so this runs only when
                    // swiping back from the last page.
                    if (currentPage==3){
                        //滑动结束按钮消失动画
                        gobtn.setAnimation(outAnim);
                        outAnim.start();
                        gobtn.setVisibility(View.GONE);
                    }
                }else if(position==3){
                    pagerNameTv.setText("泊车完成，注意接管车辆");
                    // The button is made visible before the animation starts, so the scale-in is
                    // seen.
                    gobtn.setVisibility(View.VISIBLE);
                    gobtn.setAnimation(inAnim);
                    inAnim.start();
                }
                // Updated after the branches above so that they can compare against the page being
                // left.
                currentPage = position;
                changePoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Chooses parking in: hides the chooser, shows the guide and loads the four entry images.
        iv_rpa_guide_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inOrOut = 0;
                tv_topTitle.setText("自动泊入新手引导");
                pagerNameTv.setText("在车机上寻找并选择车位");
                rl_rpa_guide_in.setVisibility(View.GONE);
                ll_rpa_guide.setVisibility(View.VISIBLE);
                ImageView iv_one = new ImageView(RpaGuideActivity.this);
                iv_one.setImageResource(R.mipmap.rpa_guide_in_1);
                ImageView iv_two = new ImageView(RpaGuideActivity.this);
                iv_two.setImageResource(R.mipmap.rpa_guide_in_2);
                ImageView iv_three = new ImageView(RpaGuideActivity.this);
                iv_three.setImageResource(R.mipmap.rpa_guide_in_3);
                ImageView iv_four = new ImageView(RpaGuideActivity.this);
                iv_four.setImageResource(R.mipmap.rpa_guide_in_4);
                mViewList.add(iv_one);
                mViewList.add(iv_two);
                mViewList.add(iv_three);
                mViewList.add(iv_four);
                // Without this the pager would keep its empty count and show no pages.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        // Mirrors the entry handler, with the exit captions and images and inOrOut = 1.
        iv_rpa_guide_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inOrOut = 1;
                tv_topTitle.setText("自动泊出新手引导");
                pagerNameTv.setText("选择泊出方向");
                rl_rpa_guide_in.setVisibility(View.GONE);
                ll_rpa_guide.setVisibility(View.VISIBLE);
                ImageView iv_one = new ImageView(RpaGuideActivity.this);
                iv_one.setImageResource(R.mipmap.rpa_guide_out_1);
                ImageView iv_two = new ImageView(RpaGuideActivity.this);
                iv_two.setImageResource(R.mipmap.rpa_guide_out_2);
                ImageView iv_three = new ImageView(RpaGuideActivity.this);
                iv_three.setImageResource(R.mipmap.rpa_guide_out_3);
                ImageView iv_four = new ImageView(RpaGuideActivity.this);
                iv_four.setImageResource(R.mipmap.rpa_guide_out_4);
                mViewList.add(iv_one);
                mViewList.add(iv_two);
                mViewList.add(iv_three);
                mViewList.add(iv_four);
                pagerAdapter.notifyDataSetChanged();
            }
        });

        //点击立即体验

        gobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra counts as first use; otherwise the button only closes the guide.
                boolean isFirst = getIntent().getBooleanExtra("isFirst", true);
                if (!isFirst) {
                    finish();
                    return;
                }
                //保存进入引导页面的状态为否
                SharedPreferencesUtil.instance().setRpaGuide(false);
                //判断是否联网，没有的话，直接进入，有的话判断是否已连接蓝牙
                if (NetUtil.isNetworkAvalible(RpaGuideActivity.this)) {
                    // The connected branch, the not-connected branch and the offline branch all
                    // open RpaParkingStartActivity and finish this screen.
                    if (!BleHelper.isConnectSucc()){
                        Intent intent = new Intent(RpaGuideActivity.this, RpaParkingStartActivity.class);
                        startActivity(intent);
                        RpaGuideActivity.this.finish();
                    }else{
                        Intent intent = new Intent(RpaGuideActivity.this, RpaParkingStartActivity.class);
                        startActivity(intent);
                        RpaGuideActivity.this.finish();
                    }
                }else {
                    Intent intent = new Intent(RpaGuideActivity.this, RpaParkingStartActivity.class);
                    startActivity(intent);
                    RpaGuideActivity.this.finish();
                }
            }
        });

        //返回点击事件
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the guide without touching the stored guide flag.
                RpaGuideActivity.this.finish();
            }
        });

    }

    /**
     * Layout holding every id that the view fields are bound to.
     */
    @Override
    public int innitLayout() {
        return R.layout.activity_rpa_guide;
    }
}
