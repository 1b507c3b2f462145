/*
 * Shows a category list and a paged two-column grid of supported devices for the platform passed
 * in the intent. innitData wires the views, reads the "platform" extra and calls
 * getIotGoodsCategories. When that call succeeds, it selects the first category and calls
 * getIotGoodsList, which fills goodList through the shared pageNum, totalPages and
 * selectedCategory fields. Pull-down restarts at page 1 of selectedCategory, and pull-up asks for
 * the next page until pageNum passes totalPages. Lost network or a failed request swaps the
 * content for an error layout, whose button reruns the whole load from the categories call.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.IotCategoryAdapter;
import com.telvotor.wm.adapters.IotGoodAdapter;
import com.telvotor.wm.bean.IotCategoryBean;
import com.telvotor.wm.bean.IotGoodBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class IotDeviceSupportActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_iv)
    View left_iv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.rv_categories)
    RecyclerView rv_categories;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.rl_haslay)
    RelativeLayout rl_haslay;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    @BindView(R.id.net_error_lay)
    View net_error_lay;
    /**
     * Not bound by annotation; innitData takes it from scrollHome.getRefreshableView(), so it is
     * null until then.
     */
    RecyclerView goodsRecyclerView;
    @BindView(R.id.rv_goods)
    PullToRefreshRecyclerView scrollHome;
    @BindView(R.id.view_category)
    View view_category;
    @BindView(R.id.rl_search_good)
    RelativeLayout rl_search_good;
    @BindView(R.id.et_search_good)
    EditText et_search_good;

    /**
     * Read from the "platform" extra and sent with every request. "mi" and "gree" choose the title
     * and which panels show; any other value, or null, leaves the layout's defaults.
     */
    private String platform;
    private IotCategoryAdapter categoryAdapter;
    private IotGoodAdapter goodAdapter;
    private LoadingLayout headloadingLayout;
    private LoadingLayout footerloadingLayout;
    private ArrayList<IotCategoryBean> categoryList;
    private ArrayList<IotGoodBean> goodList;
    private int pageSize = 10;
    /**
     * Next page to request: reset to 1 on first load, category change and pull-down, and
     * incremented after each non-empty page.
     */
    private int pageNum = 1;
    /**
     * Page count from the last goods response, 0 until one arrives; onPullUpToRefresh compares
     * pageNum against it.
     */
    private int totalPages;
    private String selectedCategory;//选中的商品品类

    @Override
    public int innitLayout() {
        return R.layout.activity_geli_support_account;
    }

    @Override
    public void innitData() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(IotDeviceSupportActivity.this);
        // Pads the custom top bar by the status bar height so its content sits below the status
        // bar.
        topView.setPadding(0, statusBarHeight, 0, 0);
        scrollHome.setOnRefreshListener(this);
        headloadingLayout = scrollHome.getHeaderLayout();
        footerloadingLayout = scrollHome.getFooterLayout();
        headloadingLayout.setHideHeaderImage(true);
        footerloadingLayout.setHideHeaderImage(true);
        // BOTH enables pull-down and pull-up, which arrive at the two OnRefreshListener2 callbacks
        // below.
        scrollHome.setMode(PullToRefreshBase.Mode.BOTH);
        // Any exception here leaves platform null, so neither branch below changes the title or
        // panels.
        try {
            platform = getIntent().getStringExtra("platform");
        } catch (Exception e) {
        }
        if ("mi".equals(platform)) {
            tv_topTitle.setText("米家可支持设备列表");
            rl_bottom.setVisibility(View.VISIBLE);
            view_category.setVisibility(View.VISIBLE);
            rl_search_good.setVisibility(View.GONE);
        } else if ("gree".equals(platform)) {
            tv_topTitle.setText("格力可购买及支持设备列表");
            rl_bottom.setVisibility(View.GONE);
            view_category.setVisibility(View.GONE);
            rl_search_good.setVisibility(View.VISIBLE);
        }
        left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotDeviceSupportActivity.this.finish();
            }
        });
        categoryList = new ArrayList<>();
        goodList = new ArrayList<>();
        categoryAdapter = new IotCategoryAdapter(IotDeviceSupportActivity.this, categoryList, new IotCategoryAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The dialog opened here is closed by getIotGoodsList's callbacks, or by its
                // no-network branch.
                showMySimpleDialog();
                // Clears every selection flag before marking the tapped row, so exactly one
                // category shows as selected.
                for (IotCategoryBean categoryBean : categoryList) {
                    categoryBean.setSelected(false);
                }
                categoryList.get(position).setSelected(true);
                categoryAdapter.notifyDataSetChanged();
                pageNum = 1;
                getIotGoodsList(categoryList.get(position).getDeviceType(), pageNum);
                selectedCategory = categoryList.get(position).getDeviceType();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(IotDeviceSupportActivity.this);
        rv_categories.setLayoutManager(manager);
        rv_categories.setAdapter(categoryAdapter);

        // A buy tap opens IotBuyLinkActivity with the item's link in the "url" extra.
        goodAdapter = new IotGoodAdapter(IotDeviceSupportActivity.this, platform, new IotGoodAdapter.onBuyListener() {
            @Override
            public void onBuy(String url) {
                Intent intent = new Intent(IotDeviceSupportActivity.this, IotBuyLinkActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // The grid goes on the RecyclerView inside scrollHome, not on the wrapper, and lays goods
        // out in two columns.
        GridLayoutManager gridManager = new GridLayoutManager(this, 2);
        goodsRecyclerView = scrollHome.getRefreshableView();
        goodsRecyclerView.setLayoutManager(gridManager);
        goodsRecyclerView.setAdapter(goodAdapter);

        getIotGoodsCategories();

        // Retry reruns the full load, because the goods request needs a category that only this
        // call provides.
        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIotGoodsCategories();
            }
        });

        et_search_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ClickUtil.isFastDoubleClick(1000) reports a repeat tap, so a
                // double tap opens one search screen.
                if (ClickUtil.isFastDoubleClick(1000)) return;
                Intent intent = new Intent(IotDeviceSupportActivity.this, IotGoodSearchAtivity.class);
                intent.putExtra("platform", platform);
                startActivity(intent);
            }
        });
    }

    /**
     * Without network it shows the error layout and returns before any dialog opens. Code 0
     * replaces categoryList and starts page 1 of the first category. Code 100101 sends the user to
     * login; other codes only close the dialog.
     */
    private void getIotGoodsCategories() {
        if (!NetUtil.isNetworkAvalible(IotDeviceSupportActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络连接");
            rl_haslay.setVisibility(View.GONE);
            rl_search_good.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            return;
        }
        showMySimpleDialog();
        HttpApis.getIotGoodsCategories(this, platform, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                JSONObject jsonObject = JSON.parseObject(new String(response));
                LogUtils.d("获取IOT支持的设备类型：" + jsonObject.toJSONString());
                // A nonzero code closes the dialog here. For code 0 the dialog stays open while
                // the first goods page loads, unless the list is empty or parsing throws.
                if (jsonObject.getIntValue("code") != 0) cancelMySimpleDialog();
                switch (jsonObject.getIntValue("code")) {
                    case 0://获取成功
                        try {
                            if (net_error_lay.getVisibility() == View.VISIBLE) {//从无网络情况返回
                                net_error_lay.setVisibility(View.GONE);
                                rl_haslay.setVisibility(View.VISIBLE);
                                // Search is restored only for platforms other than "mi", matching
                                // how innitData hides it for "mi".
                                if (!"mi".equals(platform)) {
                                    rl_search_good.setVisibility(View.VISIBLE);
                                }
                            }
                            categoryList.clear();
                            // A missing "data" array makes toJSONString throw; the catch below
                            // then closes the dialog.
                            categoryList.addAll(JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), IotCategoryBean.class));
                            if (categoryList.size() > 0) {
                                categoryList.get(0).setSelected(true);
                                pageNum = 1;
                                getIotGoodsList(categoryList.get(0).getDeviceType(), pageNum);
                                selectedCategory = categoryList.get(0).getDeviceType();
                            } else {
                                cancelMySimpleDialog();
                            }
                            // Notified after selection and the goods request start, so the first
                            // row is drawn as selected.
                            categoryAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            cancelMySimpleDialog();
                            e.printStackTrace();
                        }
                        break;
                    case 100101:
                        try {
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(IotDeviceSupportActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                cancelMySimpleDialog();
                WMToast.showWMToast("请求超时，请稍后再试");
                rl_haslay.setVisibility(View.GONE);
                net_error_lay.setVisibility(View.VISIBLE);
                rl_search_good.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The request sends the field pageNum, while the parameter of the same name only decides in
     * the callback whether goodList is cleared (value 1) or appended to. For example, with
     * totalPages 3 a first non-empty page moves pageNum to 2, and pull-up keeps loading until
     * pageNum reaches 4.
     */
    private void getIotGoodsList(String category, int pageNum) {
        if (!NetUtil.isNetworkAvalible(IotDeviceSupportActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络连接");
            // No dialog is opened in this method, so this closes the one the caller opened.
            cancelMySimpleDialog();
            rl_haslay.setVisibility(View.GONE);
            net_error_lay.setVisibility(View.VISIBLE);
            rl_search_good.setVisibility(View.GONE);
            return;
        }
        HttpApis.getIotGoodsList(IotDeviceSupportActivity.this, platform, category, pageSize + "", IotDeviceSupportActivity.this.pageNum + "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Runs before the code is read, so the dialog and pull indicator stop for any
                // reply, including a login redirect.
                cancelMySimpleDialog();
                scrollHome.onRefreshComplete();
                JSONObject jsonObject = JSON.parseObject(new String(response));
                LogUtils.d("获取支持的商品列表：" + jsonObject.toJSONString());
                switch (jsonObject.getIntValue("code")) {
                    case 0:
                        try {
                            // Value 1 marks a fresh load (first load, category change or
                            // pull-down), so earlier rows are dropped.
                            if (pageNum == 1) {
                                goodList.clear();
                                IotDeviceSupportActivity.this.pageNum = 1;
                            }
                            JSONArray goodArray = jsonObject.getJSONObject("data").getJSONArray("rows");
                            totalPages = jsonObject.getJSONObject("data").getIntValue("totalPages");
                            if (goodArray.size() > 0) {
                                // An empty page leaves pageNum unchanged, so the same page is
                                // asked for again on the next pull-up.
                                IotDeviceSupportActivity.this.pageNum++;
                            }
                            goodList.addAll(JSON.parseArray(goodArray.toJSONString(), IotGoodBean.class));
                            // For example, with totalPages 2, loading page 2 sets pageNum to 3, so
                            // the footer shows the end-of-list text.
                            if (IotDeviceSupportActivity.this.pageNum > totalPages) {
                                footerloadingLayout.setFooterText("已经到底啦！");
                            }
                            footerloadingLayout.hideFooterImage();
                            // An empty result hides the grid behind rl_empty. Pull gestures then
                            // cannot be made on it until another category loads.
                            if (goodList.size() == 0) {
                                rl_empty.setVisibility(View.VISIBLE);
                                scrollHome.setVisibility(View.GONE);
                            } else {
                                rl_empty.setVisibility(View.GONE);
                                scrollHome.setVisibility(View.VISIBLE);
                            }
                            LogUtils.d("获取支持的商品列表：goodlist:" + goodList.size());
                            goodAdapter.setData(goodList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 100101:
                        try {
                            LogUtils.d("home tab other login");
                            SwitchActivityUtil.goLogin(IotDeviceSupportActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                cancelMySimpleDialog();
                WMToast.showWMToast("请求超时，请稍后再试");
                rl_haslay.setVisibility(View.GONE);
                net_error_lay.setVisibility(View.VISIBLE);
                rl_search_good.setVisibility(View.GONE);
                scrollHome.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (!NetUtil.isNetworkAvalible(IotDeviceSupportActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络状态");
            scrollHome.onRefreshComplete();
            return;
        }
        pageNum = 1;
        getIotGoodsList(selectedCategory, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Requests only while pageNum has not passed the server's totalPages; otherwise the pull
        // ends straight away.
        if (totalPages >= pageNum) {
            // The footer text and image set after this call stay until the reply; the success path
            // hides the image again.
            getIotGoodsList(selectedCategory, pageNum);
            footerloadingLayout.setFooterText("正在加载...");
            footerloadingLayout.getmFooterImage().setVisibility(View.VISIBLE);
        } else {
            footerloadingLayout.setFooterText("已经到底啦！");
            scrollHome.onRefreshComplete();
            // No request is made, so this only redraws the current rows under the end-of-list
            // footer.
            goodAdapter.notifyDataSetChanged();
        }
    }
}
