/*
 * Hosts a pager of up to three fragments under three tab headers: scene, MiFamily and Geli. Which
 * fragments and tabs appear depends on values from AllViewShowStateUtil for the current vehicle
 * VIN, where 2 means show. A tab tap and a settled swipe do the same work: repaint every tab as
 * unselected, highlight the chosen one, move the pager without animation and call that fragment's
 * onPageSelected. The position field is shared between the pager listener and selectTab. button2
 * opens SceneOperateActivity, but only when a network is available.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.fragments.BaseFragment;
import com.telvotor.wm.fragments.GeliFragment;
import com.telvotor.wm.fragments.MifamilyFragment;
import com.telvotor.wm.fragments.SceneFragment;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 车家互联
 */
public class CarFamilyConnectionActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.tab1_rel)
    RelativeLayout tab1_rel;
    @BindView(R.id.tab2_rel)
    RelativeLayout tab2_rel;
    @BindView(R.id.tab3_rel)
    RelativeLayout tab3_rel;
    @BindView(R.id.tab1_tv)
    TextView tab1_tv;
    @BindView(R.id.button2)
    TextView button2;
    @BindView(R.id.tab1_view)
    View tab1_view;
    @BindView(R.id.tab2_tv)
    TextView tab2_tv;
    @BindView(R.id.tab2_view)
    View tab2_view;
    @BindView(R.id.tab3_tv)
    TextView tab3_tv;
    @BindView(R.id.tab3_view)
    View tab3_view;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    /**
     * Order is scene first, then MiFamily if shown, then Geli if shown, so a pager index does not
     * name a fixed fragment type.
     */
    private List<BaseFragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Holds the page index last reported by the pager or set by selectTab; the idle-scroll handler
     * reads it.
     */
    private int position;
    private SceneFragment sceneFragment = new SceneFragment();
    private MifamilyFragment mifamilyFragment = new MifamilyFragment();
    private GeliFragment geliFragment = new GeliFragment();

    /**
     * Paints all three labels in the disabled colour and all underlines white. It has to run
     * before setSelectedItemImage, which paints only the chosen tab and leaves the others as they
     * were.
     */
    private void resetImgs() {

        tab1_tv.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        tab1_view.setBackgroundColor(getResources().getColor(R.color.white));
        tab2_tv.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        tab2_view.setBackgroundColor(getResources().getColor(R.color.white));
        tab3_tv.setTextColor(getResources().getColor(R.color.login_btn_disable_textColor));
        tab3_view.setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Any exception from highlighting is swallowed, so the pager still moves to the requested
     * page.
     */
    private void selectTab(int i) {
        position = i;
        try {
            setSelectedItemImage(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 这里取消viewpager的动画
        mViewPager.setCurrentItem(i, false);
    }

    /**
     * An index outside 0 to 2 leaves every tab unhighlighted.
     */
    private void setSelectedItemImage(int i) {

        switch (i) {
            case 0:
                tab1_tv.setTextColor(getResources().getColor(R.color.waite_reply_text_color));
                tab1_view.setBackgroundColor(getResources().getColor(R.color.waite_reply_text_color));
                break;
            case 1:
                tab2_tv.setTextColor(getResources().getColor(R.color.waite_reply_text_color));
                tab2_view.setBackgroundColor(getResources().getColor(R.color.waite_reply_text_color));
                break;
            case 2:
                tab3_tv.setTextColor(getResources().getColor(R.color.waite_reply_text_color));
                tab3_view.setBackgroundColor(getResources().getColor(R.color.waite_reply_text_color));
                break;

            default:
                break;
        }
    }

    @BindView(R.id.id_viewpager)
    MyViewPager mViewPager;

    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        setStatusBarHighLight();
        textView.setText("车家互联");
        tab1_rel.setOnClickListener(this);
        tab2_rel.setOnClickListener(this);
        tab3_rel.setOnClickListener(this);
        button2.setOnClickListener(this);
        mFragments = new ArrayList<>();
        mFragments.add(sceneFragment);

        // Both values are compared with 2, which means that feature's tab and fragment are shown.
        int showMiFamily = AllViewShowStateUtil.showMiFamily(this, UserInfo.getCurrentVehicleVin());
        int showGeli = AllViewShowStateUtil.showGeli(this, UserInfo.getCurrentVehicleVin());
        if (showMiFamily == 2) {
            mFragments.add(mifamilyFragment);
        }

        // Layout cases: with both shown there are three tabs over [scene, MiFamily, Geli]. With
        // only Geli, tab 2 is relabelled "格力" and tab 3 hidden, over [scene, Geli]. With only
        // MiFamily, tab 3 is hidden, over [scene, MiFamily]. With neither, tabs 2 and 3 are
        // hidden, over [scene]. A visible tab's index therefore always exists in mFragments.
        if (showGeli != 2) {
            tab3_rel.setVisibility(View.GONE);
        }
        if (showGeli == 2) {
            mFragments.add(geliFragment);
        }

        if (showMiFamily != 2) {
            tab2_tv.setText("格力");
            tab3_rel.setVisibility(View.GONE);
            if (showGeli != 2) {
                tab2_rel.setVisibility(View.GONE);
            }
        }

        // Serves fragments straight from mFragments, so the list must be complete before the
        // adapter is attached.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 on each side of the current page keeps all three possible pages alive once
        // created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Highlighting and onPageSelected run only after a swipe settles, using the index
                // recorded in onPageSelected. Each step is wrapped in its own try so that one
                // failure does not skip the others.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    try {
                        resetImgs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        selectTab(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mFragments.get(position).onPageSelected();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Only records the index; highlighting and the fragment callback wait for the
                // scroll state to become idle.
                position = arg0;
            }
        });
        // Starts on the first tab, which is the scene fragment in every layout case.
        resetImgs();
        selectTab(0);
        try {
            mFragments.get(0).onPageSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_carhomeconnection;
    }

    /**
     * The back arrow is wired through the generated binding, which calls backAction.
     */
    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        backAction();
    }

    /**
     * Each tab case repeats what a settled swipe does, so tapping and swiping leave the tabs and
     * fragments in the same state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1_rel:
                resetImgs();
                selectTab(0);
                try {
                    mFragments.get(0).onPageSelected();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab2_rel:
                resetImgs();
                selectTab(1);
                try {
                    mFragments.get(1).onPageSelected();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tab3_rel:
                resetImgs();
                selectTab(2);
                try {
                    mFragments.get(2).onPageSelected();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button2:
                // Shows a no-network toast and returns without opening the scene editor.
                if (!NetUtil.isNetworkAvalible(CarFamilyConnectionActivity.this)) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                Intent intent = new Intent(this, SceneOperateActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }


    }
}
