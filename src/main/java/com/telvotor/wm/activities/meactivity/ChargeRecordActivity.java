/*
 * Charging record screen. It has a view pager with daily, weekly and monthly pages tied to a tab
 * indicator, and a single list request (page 1, size 10) for the current vehicle. The outcome of
 * that request decides whether the content area, the pull-to-refresh empty view or the error view
 * is shown. A load starts either from pull-to-refresh, which ends the refresh spinner, or from the
 * error view's retry, which shows and closes a progress dialog. The rows from a successful load
 * are kept in chargeRecordList and exposed through getChargeRecordList. A one-time guide overlay
 * disables the rest of the window until it is dismissed.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.ChargeRecordListBean;
import com.telvotor.wm.fragments.BaseFragment;
import com.telvotor.wm.fragments.DailyInquiriesFragment;
import com.telvotor.wm.fragments.MonthlyInquiriesFragment;
import com.telvotor.wm.fragments.WeeklyInquiriesFragment;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.views.MyViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 充电记录
 */
public class ChargeRecordActivity extends BaseActivity {
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_setting)
    ImageView tvSetting;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    MyViewPager viewpager;
    @BindView(R.id.linear_no_record)
    LinearLayout linearNoRecord;
    @BindView(R.id.linear_content)
    LinearLayout linearContent;
    @BindView(R.id.scroll_no_record)
    PullToRefreshScrollView scrollNoRecord;
    @BindView(R.id.error_view)
    public CommonErrorView errorView;
    @BindView(R.id.img_guid_title)
    public ImageView imgGuidTitle;
    @BindView(R.id.img_setting_guid)
    public ImageView imgSettingGuid;
    @BindView(R.id.img_guid_iknow)
    public ImageView imgGuidIknow;
    @BindView(R.id.linear_guid)
    public LinearLayout linearGuid;
    private DailyInquiriesFragment dailyInquiriesFragment;
    private MonthlyInquiriesFragment monthlyInquiriesFragment;
    private WeeklyInquiriesFragment weeklyInquiriesFragment;
    /**
     * Order is daily, weekly, monthly. It must match the titles array in initIndicator, because
     * tab i selects page i.
     */
    private List<BaseFragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Null until the first code-0 response that has a rows array. Each such response replaces it,
     * even with an empty list. A failure leaves it as it was.
     */
    private List<ChargeRecordListBean> chargeRecordList;

    @Override
    public int innitLayout() {
        return R.layout.activity_charge_record;
    }

    @Override
    public void innitData() {
        setBack();
        initFragment();
        initIndicator();
        // When offline at start, the no-network error status is shown and no load is started. The
        // refresh listener is attached on both paths.
        // Loads started through onRefresh end with onRefreshComplete rather than closing a
        // dialog.
        scrollNoRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getChargingHistoryList(false);
            }
        });
        if (!NetUtil.checkNetwork(this)) {
            errorView.setVisibility(View.VISIBLE);
            scrollNoRecord.setVisibility(View.GONE);
            linearContent.setVisibility(View.GONE);
            errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
        } else {
            // Entering the refreshing state calls the listener attached above, which makes the
            // first load a no-dialog load. That is why the listener is set before this point.
            scrollNoRecord.setRefreshing(true);
        }
        // Retry from the error view loads with the progress dialog instead of the pull-to-refresh
        // spinner.
        errorView.setOnErrorViewOnClickListener(() -> getChargingHistoryList(true));


        // The flag is cleared before the guide is shown, so the guide appears only on the first
        // visit while the stored flag is true.
        if (SharedPreferencesUtil.instance().getChargeRecordGuide()) {
            SharedPreferencesUtil.instance().setChargeRecordGuide(false);
            setGuidStatus(true);
        }
    }

    /**
     * 获取充电记录列表
     */

    private void getChargingHistoryList(final boolean isShowDialog) {
        // isShowDialog also decides which indicator the callbacks close: the dialog for a retry,
        // the refresh spinner otherwise. Success and failure both close the same one.
        if (isShowDialog)
            showMySimpleDialog();
        HttpApis.getChargingHistoryList(this, UserInfo.getCurrentVehicleVin(), 1, 10, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (isShowDialog)
                    cancelMySimpleDialog();
                else
                    scrollNoRecord.onRefreshComplete();
                // A null body, unparseable JSON, a missing data object, a missing rows array and
                // an empty list all end in the same layout: error view hidden, empty-record view
                // shown, content hidden.
                if (response == null) {
                    errorView.setVisibility(View.GONE);
                    linearNoRecord.setVisibility(View.VISIBLE);
                    scrollNoRecord.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                    return;
                }
                String value = new String(response);
                JSONObject object;
                // A malformed body is caught and turned into null, so it reaches the empty-record
                // layout instead of throwing inside the callback.
                try {
                    object = JSON.parseObject(value);
                } catch (JSONException e) {
                    object = null;
                }
                if (object == null) {
                    errorView.setVisibility(View.GONE);
                    linearNoRecord.setVisibility(View.VISIBLE);
                    scrollNoRecord.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                    return;
                }
                // getIntValue returns 0 when "code" is absent, so a body without a code is handled
                // as success and goes on to look for data.rows.
                int code = object.getIntValue("code");
                String msg = object.getString("message");
                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    if (data == null) {
                        errorView.setVisibility(View.GONE);
                        linearNoRecord.setVisibility(View.VISIBLE);
                        scrollNoRecord.setVisibility(View.VISIBLE);
                        linearContent.setVisibility(View.GONE);
                        return;
                    }
                    JSONArray rows = data.getJSONArray("rows");
                    if (rows == null) {
                        errorView.setVisibility(View.GONE);
                        linearNoRecord.setVisibility(View.VISIBLE);
                        scrollNoRecord.setVisibility(View.VISIBLE);
                        linearContent.setVisibility(View.GONE);
                        return;
                    }
                    Type type = new TypeToken<List<ChargeRecordListBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The rows are turned back into a JSON string and read with Gson into the bean
                    // list, using the type token so the generic element type is kept.
                    chargeRecordList = gson.fromJson(rows.toJSONString(), type);
                    // Only a non-empty list shows the content area. The whole pull-to-refresh view
                    // is hidden then, so linearNoRecord need not be touched.
                    if (chargeRecordList.size() > 0) {
                        errorView.setVisibility(View.GONE);
                        scrollNoRecord.setVisibility(View.GONE);
                        linearContent.setVisibility(View.VISIBLE);
                    } else {
                        errorView.setVisibility(View.GONE);
                        linearNoRecord.setVisibility(View.VISIBLE);
                        scrollNoRecord.setVisibility(View.VISIBLE);
                        linearContent.setVisibility(View.GONE);
                    }
                } else {
                    // 100101 and 100105 open login through the switch utility, and 100102 through
                    // gotoLoginPage. All three then fall through to the empty-record layout below.
                    switch (code) {
                        case 100101:
                        case 100105:
                            SwitchActivityUtil.goLogin(ChargeRecordActivity.this);
                            break;
                        case 100102:
                            gotoLoginPage();
                            break;
                        // Any other code shows the server message and the load-fail status. It returns
                        // early so the no-record layout below does not hide the error.
                        default:
                            WMToast.showWMToast(msg);
                            errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                            errorView.setVisibility(View.VISIBLE);
                            scrollNoRecord.setVisibility(View.GONE);
                            linearContent.setVisibility(View.GONE);
                            // keep the error view shown
                            return;
                    }
                    errorView.setVisibility(View.GONE);
                    linearNoRecord.setVisibility(View.VISIBLE);
                    scrollNoRecord.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
                // A transport failure shows the no-network status, like the offline start, and leaves
                // chargeRecordList unchanged.
                HttpApiHelper.onFailedHandler(ChargeRecordActivity.this, responseString, "", error);
                errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                errorView.setVisibility(View.VISIBLE);
                scrollNoRecord.setVisibility(View.GONE);
                linearContent.setVisibility(View.GONE);

                if (isShowDialog)
                    cancelMySimpleDialog();
                else
                    scrollNoRecord.onRefreshComplete();
            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Each fragment and the adapter are created only when absent. Every call appends the three
        // fragments in page order.
        if (mFragments == null)
            mFragments = new ArrayList<>();
        if (dailyInquiriesFragment == null)
            dailyInquiriesFragment = new DailyInquiriesFragment();
        if (weeklyInquiriesFragment == null)
            weeklyInquiriesFragment = new WeeklyInquiriesFragment();
        if (monthlyInquiriesFragment == null)
            monthlyInquiriesFragment = new MonthlyInquiriesFragment();

        mFragments.add(dailyInquiriesFragment);
        mFragments.add(weeklyInquiriesFragment);
        mFragments.add(monthlyInquiriesFragment);
        if (mAdapter == null)
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                // The page count follows mFragments, which is three after one initFragment call.
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int pos) {
                    return mFragments.get(pos);
                }
            };
        viewpager.setAdapter(mAdapter);
    }

    /**
     * 初始化标签
     */
    private void initIndicator() {
        // Index i here names page i of mFragments: 0 daily, 1 weekly, 2 monthly.
        final String[] titles = {"按日查询", "按周查询", "按月查询"};
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles across the indicator's width instead of scrolling
        // them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.black));
                indicator.setRoundRadius(2f);
                indicator.setLineWidth(125f);
                indicator.setLineHeight(7f);
                // MODE_EXACTLY draws the underline at the fixed 125 width set above, whatever the
                // title's text width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                final ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color1));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A tab tap moves the pager. The bind below handles the other direction,
                        // so swipes update the selected tab.
                        viewpager.setCurrentItem(i);
                    }

                });

                return simplePagerTitleView;
            }


        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }

    /**
     * May return null before any successful load.
     */
    public List<ChargeRecordListBean> getChargeRecordList() {
        return chargeRecordList;
    }

    @OnClick(R.id.tv_setting)
    public void onViewClicked() {
        startActivity(new Intent(this, ChargeRecordSettingActivity.class));
    }

    @OnClick(R.id.img_guid_iknow)
    public void onGuidIKnowClicked() {
        setGuidStatus(false);
    }

    /**
     * Showing the guide makes the overlay images visible and disables the rest of the window. It
     * also tells the daily fragment to enable its guide item click. Hiding reverses all three.
     */
    private void setGuidStatus(boolean isShow){
        if (isShow){
            linearGuid.setVisibility(View.VISIBLE);
            imgGuidTitle.setVisibility(View.VISIBLE);
            imgSettingGuid.setVisibility(View.VISIBLE);
        }
        else {
            linearGuid.setVisibility(View.GONE);
            imgGuidTitle.setVisibility(View.GONE);
            imgSettingGuid.setVisibility(View.GONE);
        }
        // Passes !isShow: showing the guide (true) disables every other view, and hiding it
        // re-enables them.
        setGuidEnable(getWindow().getDecorView(),!isShow);
        if (dailyInquiriesFragment!=null)
            dailyInquiriesFragment.setGuidItemClickEnable(isShow);
    }

    /**
     * Walks the view tree recursively from the given view. The two guide buttons are skipped
     * together with their children, so they stay tappable while everything else follows isEnable.
     * For example, isEnable false sets setNoScroll(true) on the pager so it cannot be swiped, and
     * disables each other descendant.
     */
    private void setGuidEnable(View view, boolean isEnable) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getId() == R.id.img_guid_iknow || child.getId() == R.id.img_setting_guid) {
                    continue;
                }
                if (child.getId() == R.id.viewpager)
                    ((MyViewPager)child).setNoScroll(!isEnable);
                child.setEnabled(isEnable);
                setGuidEnable(child, isEnable);
            }
        }
    }

    @OnClick(R.id.img_setting_guid)
    public void onSetGuidClicked() {
        // The guide is dismissed first, so the window is enabled again when the user comes back
        // from the settings screen.
        setGuidStatus(false);
        Intent intent = new Intent( this,ChargeRecordSettingActivity.class);
        startActivity(intent);
    }
}
