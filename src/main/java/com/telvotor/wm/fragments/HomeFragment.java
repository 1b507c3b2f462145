/*
 * The top-level home tab: a ViewPager of child fragments with a MagicIndicator title strip bound
 * to it, one title per page. onCreateView inflates tab_home only while rootView is null, pads it
 * below the status bar and binds its views with ButterKnife. initData then runs on every view
 * creation: initFragment fills the page list and attaches the adapter, and initIndicator builds
 * the titles and links the strip to the pager. onDestroyView unbinds and drops rootView, so the
 * next view creation inflates and binds a fresh layout.
 */
package com.telvotor.wm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 首页一级TAB
 */
public class HomeFragment extends BaseFragment {


    /**
     * Title strip; initIndicator gives it a navigator and binds it to homeViewpager.
     */
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.home_viewpager)
    MyViewPager homeViewpager;
    /**
     * Set by ButterKnife.bind in onCreateView; onDestroyView calls it to clear the bound view
     * fields.
     */
    Unbinder unbinder;

    private View rootView;

    /**
     * Created once and reused across view recreations; it reads mFragments on each call, so the
     * pages are whatever that list holds at the time.
     */
    private FragmentPagerAdapter mAdapter;

    /**
     * List order is page order: ViewPager position i shows mFragments.get(i), and
     * mTitleDataList.get(i) is its title.
     */
    private List<BaseFragment> mFragments;//实体化Fragment

    /**
     * One instance kept for the fragment's lifetime, which lets the contains check in initFragment
     * stop a second copy from being added.
     */
    private HomeSelectedFragment mHomeSelectedFragment;
    /**
     * Titles by page position; it must stay the same length as mFragments so each page has a
     * title.
     */
    private List<String> mTitleDataList;

    /**
     * Runs on every onCreateView, after a new rootView has been inflated and bound.
     */
    private void initData() {


        initFragment();
        initIndicator();
    }

    /**
     * Repeated calls leave exactly one HomeSelectedFragment in the list and one adapter; only
     * setAdapter takes effect again.
     */
    private void initFragment() {

        if (mFragments == null)
            mFragments = new ArrayList<>();
        if (mHomeSelectedFragment == null)
            mHomeSelectedFragment = new HomeSelectedFragment();

        if (!mFragments.contains(mHomeSelectedFragment))
            mFragments.add(mHomeSelectedFragment);

        if (mAdapter == null)
            mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

            };

        // Needed on every call because a rebound layout brings a new ViewPager that has no adapter
        // yet.
        homeViewpager.setAdapter(mAdapter);
    }

    private void initIndicator() {
        // Rebuilt from scratch on each call, so titles do not pile up across view recreations.
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getResources().getString(R.string.home_selected_indicator));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                //字体颜色选中
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(position));
                // TextView.setTextSize(float) treats 15 as sp.
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the captured final argument, so each title selects its own
                        // page.
                        homeViewpager.setCurrentItem(position);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the titles; only the title color
                // changes.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind passes the pager's scroll and selection events to the strip so the
        // title colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, homeViewpager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept until onDestroyView, so padding and binding happen once per
        // inflation.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.tab_home, container, false);


                int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
                // A top padding equal to the status bar height keeps the content below the status
                // bar.
                rootView.setPadding(0, statusBarHeight, 0, 0);

                unbinder = ButterKnife.bind(this, rootView);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        // Runs even when rootView is reused, so the adapter and indicator are attached again each
        // time.
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // rootView is cleared only when a binding exists; the next onCreateView then inflates
            // and binds a new layout.
            rootView = null;
        }
    }

    /**
     * Selecting this tab triggers no work.
     */
    @Override
    public void onPageSelected() {

    }

}
