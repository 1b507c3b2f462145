/*
 * Shows the user's feedback records in a pull-to-refresh list, loaded one page at a time through
 * HttpApis.getFeedBackList. pageNumber is shared by every path. A pull from the start resets it to
 * 1 and replaces the list. A pull from the end increments it and appends. Each failure path steps
 * it back so the next pull asks for the same page again. Every response is parsed into tData
 * first. onPageNumberStart then replaces data, or onPageNumberEnd appends to it. Errors show the
 * ll_noNet panel only while data is empty; otherwise they leave the list on screen. Tapping a row
 * opens its detail by event id.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MyMessageCenterActivity;
import com.telvotor.wm.adapters.MineFeedBackListAdapter;
import com.telvotor.wm.bean.FeedsBackBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈
 */
public class MineFeedBackActivity extends BaseActivity {

    @BindView(R.id.listView)
    PullToRefreshListView listView;

    @BindView(R.id.ll_noNet)
    LinearLayout ll_noNet;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;
    @BindView(R.id.tv_total)
    TextView tv_total;
    @BindView(R.id.net_error_tv1)
    TextView net_error_tv1;
    @BindView(R.id.net_error_tv2)
    TextView net_error_tv2;

    /**
     * The page count is 1-based. Before a request it is advanced, and after a failed or empty load
     * it is stepped back, so it names the last page that loaded.
     */
    private int pageNumber = 1;// 默认从第一页数据开始
    private int totalPage = 1;// 总页数

    /**
     * data is the same list object given to the adapter, so it is cleared and refilled in place,
     * never reassigned. tData holds only the rows of the latest response.
     */
    private List<FeedsBackBean> data, tData;
    private View empty_view;
    MineFeedBackListAdapter feedBackAdapter;

    private LoadingLayout headloadingLayout, footerloadingLayout;

    @Override
    public int innitLayout() {
        return R.layout.activity_mine_feed_back_list;
    }

    @Override
    public void innitData() {
        empty_view = View.inflate(getMyActivity(), R.layout.include_with_no_feeds_tip, null);
        headloadingLayout = listView.getHeaderLayout();
        footerloadingLayout = listView.getFooterLayout();

        headloadingLayout.setHorzitalTextLoading(1);

        setBack();
        setTitle("我的反馈");
        // Raises the static needFreshCount flag on MyMessageCenterActivity each time this screen
        // is set up.
        MyMessageCenterActivity.needFreshCount = true;
        innitList();

    }

    /**
     * 初始化列表
     */
    private void innitList() {
        data = new ArrayList<>();
        tData = new ArrayList<>();
        // BOTH enables pull-down refresh and pull-up load-more. noData narrows it to
        // PULL_FROM_START when the list is empty.
        listView.setMode(Mode.BOTH);
        feedBackAdapter = new MineFeedBackListAdapter(getMyActivity(), data);
        listView.setAdapter(feedBackAdapter);

        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalPage 3 and pageNumber 3, a pull from the end makes pageNumber 4. Since
                // 4 > 3, no request is sent, and it drops back to 3.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    // 下拉刷新的具体执行
                    pageNumber = 1;
                    resetLoadMore();
                } else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                    // 上拉加载
                    pageNumber++;
                }
                // The pull indicator is closed at once. While the request runs, MySimpleDialog
                // shows progress instead.
                listView.onRefreshComplete();
                if (pageNumber <= totalPage) {
                    getFeedBackList();
                } else {
                    pageNumber--;
                }
            }


        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes header rows, so they are subtracted to get the index into
                // data. Taps on a header, or past the end, are ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= data.size()) {
                    return;
                }
                FeedBackDetailActivity.lanuchActivity(getMyActivity(), data.get(index).getEventId());
            }
        });
        getFeedBackList();
    }

    /**
     * Retry from the error panel always restarts at page 1.
     */
    @OnClick({R.id.net_error_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_error_btn:
                pageNumber = 1;
                getFeedBackList();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageNumber = 1;
        getFeedBackList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pageNumber = 1;
        getFeedBackList();
    }

    /**
     * 获取反馈列表
     */
    private void getFeedBackList() {
        // When offline, no request is sent. The page number is stepped back, keeping it at least
        // 1, and the panel shows the offline text only if the list is empty.
        if (!NetUtil.checkNetwork(getMyActivity())) {
            net_error_tv1.setText("网络不给力，请检查网络设置");
            net_error_tv2.setText("网络连接中断，网络信号弱或路由器故障");
            net_error_tv2.setVisibility(View.VISIBLE);
            if (pageNumber > 1) {
                pageNumber--;
            }
            noNetConnect();
            return;
        }
        ll_noNet.setVisibility(View.GONE);
        // The loading dialog is closed in both onSuccess and onFailure.
        MySimpleDialog.showSimpleDialog2(getMyActivity());
        HttpApis.getFeedBackList(getMyActivity(), String.valueOf(pageNumber), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String res = new String(responseBody);
                LogUtils.i("getFeedBackList:" + res);
                JSONObject json = JSON.parseObject(res);

                // Code 0 is success and 500 is a server error. Any other code goes to
                // SwitchActivityUtil.tokenErrorHandler with the whole response.
                if (json.getIntValue("code") == 0) {
                    listView.setVisibility(View.VISIBLE);
                    tData.clear();
                    tData.addAll(getList(json));
                    // Page 1 replaces the list and reads the paging totals. Any later page is
                    // appended.
                    if (pageNumber == 1) {
                        onPageNumberStart(json);
                    } else {
                        onPageNumberEnd();
                    }

                } else if (json.getIntValue("code") == 500) {
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    net_error_tv1.setText("服务器异常，请稍后重试");
                    net_error_tv2.setVisibility(View.GONE);
                    noNetConnect();
                } else {
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), json);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // Shows the error message before closing the loading dialog. Both happen after
                // pageNumber is rolled back.
                jugeNetException(e, statusCode);
                MySimpleDialog.cancelSimpleDialog();
            }

        });
    }

    // 将JsonArray转成List对象
    private List<FeedsBackBean> getList(JSONObject json) {
        // Expects the rows under data.rows. The array is serialized back to a string and parsed as
        // a list of FeedsBackBean.
        JSONObject pageJson = json.getJSONObject("data");
        JSONArray JArray = pageJson.getJSONArray("rows");
        String reg = JArray.toJSONString();
        return JSON.parseArray(reg, FeedsBackBean.class);
    }

    /**
     * 没有网络
     */
    private void noNetConnect() {
        // The error panel replaces the list only when there is nothing to show. Otherwise the list
        // and total stay visible.
        if (data.size() == 0) {
            ll_noNet.setVisibility(View.VISIBLE);
            tv_total.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            ll_noNet.setVisibility(View.GONE);
            tv_total.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    // 判断是哪种异常，并给出提示
    private void jugeNetException(Throwable e, int statusCode) {
        // When rows are on screen, the error is a toast. When the list is empty, the panel text is
        // set instead. A timeout is detected by the exception's string containing
        // SocketTimeoutException.
        if (data.size() > 0) {
            if (e != null) {
                if (e.toString().contains("SocketTimeoutException")) {
                    WMToast.showWMToast("请求超时，请稍后重试");
                } else {
                    WMToast.showWMToast("网络不给力，请检查网络");
                }

            }
        } else {
            if (e != null) {
                if (e.toString().contains("SocketTimeoutException")) {
                    net_error_tv1.setText("请求超时，请稍后重试");
                    net_error_tv2.setVisibility(View.GONE);
                } else {
                    net_error_tv1.setText("网络不给力，请检查网络");
                    net_error_tv2.setVisibility(View.VISIBLE);
                }
            }
            noNetConnect();
        }
    }

    /**
     * An empty first page shows empty_view and turns off load-more, leaving only pull-down
     * refresh.
     */
    private void noData() {
        tv_total.setVisibility(View.GONE);
        listView.setEmptyView(empty_view);
        listView.setMode(Mode.PULL_FROM_START);
    }

    private void onPageNumberEnd() {
        // For example, with totalPage 2, a page-2 response with 5 rows is appended, and since 2 >=
        // 2 the footer shows the end text. An empty page steps pageNumber back and also shows the
        // end text.
        if (tData.size() > 0) {
            data.addAll(tData);
            feedBackAdapter.notifyDataSetChanged();
            if (pageNumber >= totalPage) {
                setLoadMore();
            } else {
                resetLoadMore();
            }
        } else {
            pageNumber--;
            setLoadMore();
        }
    }

    /**
     * The total shown is the server's total count, not data.size().
     */
    private void onPageNumberStart(JSONObject json) {
        data.clear();
        data.addAll(tData);
        feedBackAdapter.notifyDataSetChanged();
        if (data.size() == 0) {
            noData();
        } else {
            tv_total.setVisibility(View.VISIBLE);
            tv_total.setText("共有" + json.getJSONObject("data").getIntValue("total") + "条记录");
            listView.setMode(Mode.BOTH);
        }
        // totalPage is updated only from page-1 responses. A single page hides load-more at once.
        totalPage = json.getJSONObject("data").getIntValue("totalPages");
        if (totalPage <= 1) {
            setLoadMore();
        }
    }

    /**
     * Restores the footer's loading image and loading text after the end text was shown.
     */
    private void resetLoadMore() {
        footerloadingLayout.setHideHeaderImage(false);
        footerloadingLayout.setFooterText("正在加载...");
    }

    private void setLoadMore() {
        footerloadingLayout.hideFooterImage();
        footerloadingLayout.setFooterText("已经到底啦！");
    }
}
