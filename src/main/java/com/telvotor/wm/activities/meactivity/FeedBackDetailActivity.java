/*
 * Shows one feedback item and its paged list of replies. Both come from the server, keyed by the
 * event id in the launching intent. innitData sets up the pull-to-refresh list and calls preJudge,
 * which checks the network and then calls getReplyFeedBackList. A successful response fills Tdata,
 * which is copied into data (the adapter's list) by onPageNumberStart for page 1 or by
 * onPageNumberEnd for later pages. pageNo and totalNumber are the shared paging state.
 * feedsBackBean stays null until a response carries an "event" object; while it is null, errors
 * take over the whole page, and after that they appear as toasts.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.ContinueReplyAdapter;
import com.telvotor.wm.bean.ContinueReplyBean;
import com.telvotor.wm.bean.FeedsBackBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailActivity extends BaseActivity {
    @BindView(R.id.tv_createTime)
    TextView tv_createTime;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_totalCount)
    TextView tv_totalCount;
    @BindView(R.id.tv_seeBigImage)
    TextView tv_seeBigImage;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.ll_netError)
    LinearLayout ll_netError;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.net_error_tv1)
    TextView net_error_tv1;
    @BindView(R.id.net_error_tv2)
    TextView net_error_tv2;
    @BindView(R.id.ll_contents)
    LinearLayout ll_contents;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Parsed once from the first response's "event". Whether it is null decides how every error
     * path is shown.
     */
    private FeedsBackBean feedsBackBean;
    private ArrayList<String> pics = new ArrayList<>();
    private String eventId = "";
    /**
     * Server-reported page count. It starts at 1 so the first request always passes the pageNo <=
     * totalNumber check.
     */
    private int totalNumber = 1;
    private int pageNo = 1;
    private ContinueReplyAdapter adapter;
    /**
     * The adapter's own backing list. It is changed in place and then notified, never replaced.
     */
    private List<ContinueReplyBean> data = new ArrayList<>();
    /**
     * Holds only the rows of the latest response. It is emptied at the start of every successful
     * callback.
     */
    private List<ContinueReplyBean> Tdata = new ArrayList<>();
    private View empty_view;
    private LoadingLayout headloadingLayout;
    private LoadingLayout footerloadingLayout;
    @Override
    public void innitData() {
        empty_view = View.inflate(getMyActivity(), R.layout.include_empty_feed_detail, null);
        headloadingLayout = listView.getHeaderLayout();
        footerloadingLayout = listView.getFooterLayout();
        setBack();
        setTitle("反馈详情");
        // The key must match the one written by lanuchActivity.
        eventId = getIntent().getStringExtra("evetnId");
        adapter = new ContinueReplyAdapter(getMyActivity(), data);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down goes back to page 1. It resets totalNumber to 1 so the check below
                // always lets the reload through, and the real page count is read again from the
                // response.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    resetLoadMore();
                    pageNo = 1;
                    totalNumber = 1;
                    LogUtils.i("onRefresh");

                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    pageNo++;
                }

                // The pull indicator closes at once; the modal loading dialog shows progress
                // instead.
                listView.onRefreshComplete();
                // Example: with totalNumber 3 and page 3 loaded, a pull up makes pageNo 4, which
                // is greater than 3, so no request is sent.
                if (pageNo <= totalNumber) {
                    preJudge();
                } else {
                    LogUtils.i("totalNumber:"+totalNumber);
                }
            }
        });
        SharedPreferencesUtil.instance().setUpdateResource(0);
        preJudge();
    }

    /**
     * Restores the footer's image and loading text. It is used on pull-down and when more pages
     * remain.
     */
    private void resetLoadMore() {
        footerloadingLayout.setHideHeaderImage(false);
        footerloadingLayout.setFooterText("正在加载...");
    }

    /**
     * Hides the footer image and shows the end-of-list text once no further page exists.
     */
    private void setLoadMore() {
        footerloadingLayout.hideFooterImage();
        footerloadingLayout.setFooterText("已经到底啦！");
    }

    /**
     * Runs before each fetch. Online, it hides the error layout and shows content only if the
     * feedback header already exists. Offline, it undoes the page step.
     */
    private void preJudge() {
        LogUtils.i("preJudge:start");
        if (NetUtil.checkNetwork2(getMyActivity())) {
            ll_netError.setVisibility(View.GONE);
            if (feedsBackBean == null) {//这个反馈对象一开始为空的时候，就全部隐藏
                ll_content.setVisibility(View.GONE);
                ll_contents.setVisibility(View.GONE);
            } else {//如果有对象，则显示
                ll_content.setVisibility(View.VISIBLE);
                ll_contents.setVisibility(View.VISIBLE);
            }
            getReplyFeedBackList();
        } else {
            // Undoes the pageNo++ from a pull-up so the same page is requested next time. pageNo
            // never drops below 1.
            if (pageNo > 1) {
                pageNo--;
            }
            // Nothing has loaded yet, so the full-page error with its retry button replaces the
            // content. Otherwise a toast keeps the loaded content visible.
            if (feedsBackBean == null) {
                ll_netError.setVisibility(View.VISIBLE);
                net_error_tv1.setText("网络不给力，请检查网络设置");
                net_error_tv2.setText("网络连接中断，网络信号弱或路由器故障");
                net_error_tv2.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
                ll_contents.setVisibility(View.GONE);
            } else {
                WMToast.showWMToast("无网络，请检查网络连接");
            }
        }
    }

    /**
     * 获取回复列表
     */
    private void getReplyFeedBackList() {
        //回复列表
        LogUtils.i("getReplyFeedBackList:eventId:" + eventId);
        // The dialog opened here is closed either in onSuccess or in jugeNetException.
        MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在加载...");
        HttpApis.getReplyFeedBackList(getMyActivity(), eventId, pageNo + "", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request steps back the page that the pull-up advanced.
                if (pageNo > 1) {
                    pageNo--;
                }
                jugeNetException(throwable,i);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                MySimpleDialog.cancelSimpleDialog();
                // The body is decoded with the platform default charset.
                String str = new String(bytes);
                LogUtils.i("getReplyFeedBackList:" + str);
                JSONObject jb = JSON.parseObject(str);
                Tdata.clear();
                // Only code 0 counts as success. Any other code steps back the page and goes to
                // tokenErrorHandler.
                if (jb.getIntValue("code") == 0) {
                    ll_contents.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    ll_netError.setVisibility(View.GONE);
                    // getTdata also fills feedsBackBean and the header the first time the event
                    // arrives.
                    Tdata.addAll(getTdata(jb));
                    // Page 1 replaces the list, and later pages are appended.
                    if (pageNo == 1) {
                        data.clear();
                        onPageNumberStart(jb);
                    } else {
                        onPageNumberEnd(jb);
                    }
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(),jb);
                    if (feedsBackBean == null) {//说明还没有反馈都，还是全部隐藏
                        ll_content.setVisibility(View.GONE);
                        ll_contents.setVisibility(View.GONE);
                        ll_netError.setVisibility(View.VISIBLE);
                        net_error_tv2.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Picks the message from the throwable's text. A timeout gets its own wording with the second
     * line hidden; any other error, and a null throwable, show both lines. The dialog is always
     * dismissed at the end.
     */
    private void jugeNetException(Throwable throwable, int i) {
        if (throwable!=null){
            if (throwable.toString().contains("SocketTimeoutException")){
                if (feedsBackBean==null){
                    ll_content.setVisibility(View.GONE);
                    ll_contents.setVisibility(View.GONE);
                    ll_netError.setVisibility(View.VISIBLE);
                    net_error_tv1.setText("请求超时，请稍后重试");
                    net_error_tv2.setVisibility(View.GONE);
                } else {
                    WMToast.showWMToast("请求超时，请稍后重试");
                }
            }else{
                if (feedsBackBean==null){
                    ll_content.setVisibility(View.GONE);
                    ll_contents.setVisibility(View.GONE);
                    ll_netError.setVisibility(View.VISIBLE);
                    net_error_tv1.setText("网络不给力，请检查网络");
                    net_error_tv2.setVisibility(View.VISIBLE);
                } else {
                    WMToast.showWMToast("网络异常，请稍后重试");
                }
            }
        }else{
            if (feedsBackBean==null){
                ll_content.setVisibility(View.GONE);
                ll_contents.setVisibility(View.GONE);
                ll_netError.setVisibility(View.VISIBLE);
                net_error_tv1.setText("网络不给力，请检查网络");
                net_error_tv2.setVisibility(View.VISIBLE);
            } else {
                WMToast.showWMToast("网络异常，请稍后重试");
            }
        }
        MySimpleDialog.cancelSimpleDialog();
    }

    private void onPageNumberStart(JSONObject jb) {
        // Reads the counts only if the raw JSON text contains "total"; otherwise totalNumber keeps
        // its previous value. Example: total 23 and totalPages 3 set the heading count to 23 and
        // totalNumber to 3.
        if (jb.toJSONString().contains("total")) {
            tv_totalCount.setText("问答记录(" + jb.getJSONObject("data").getJSONObject("replys")
                    .getString("total") + ")");
            totalNumber = jb.getJSONObject("data").getJSONObject("replys").getIntValue("totalPages");
        }
        // A non-empty first page re-enables both pull directions. If it is also the last page, the
        // footer shows the end text at once. An empty first page shows the empty view and allows
        // only pull-down.
        if (Tdata.size()>0) {
            data.addAll(Tdata);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            if (pageNo >= totalNumber) {
                setLoadMore();
            }
        } else {
            listView.setEmptyView(empty_view);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a later page. The footer switches to the end text when pageNo reaches totalNumber or
     * when the page came back empty.
     */
    private void onPageNumberEnd(JSONObject jb) {
        if (Tdata.size()>0) {
            data.addAll(Tdata);
            adapter.notifyDataSetChanged();
            if (pageNo >= totalNumber) {
                setLoadMore();
            } else {

                resetLoadMore();
            }
        } else {
            setLoadMore();
        }
    }

    /**
     * Reads data.replys.rows and data.event. The event is parsed only while feedsBackBean is null,
     * so the header is set only once. Missing rows give an empty list.
     */
    private List<ContinueReplyBean> getTdata(JSONObject jb) {
        JSON jb1 = jb.getJSONObject("data").getJSONObject("replys").getJSONArray("rows");
        JSON jb2 = jb.getJSONObject("data").getJSONObject("event");
        if (feedsBackBean==null){
            if (jb2!=null){
                feedsBackBean = JSON.parseObject(jb2.toJSONString(),FeedsBackBean.class);
                if (feedsBackBean!=null){
                    setData();
                }
            }
        }

        if (jb1 != null) {
            return JSON.parseArray(jb1.toJSONString(), ContinueReplyBean.class);
        } else {
            return new ArrayList<ContinueReplyBean>();
        }

    }

    private void setData() {
        LogUtils.i("TAG:setData()");
        ll_contents.setVisibility(View.VISIBLE);
        tv_createTime.setVisibility(View.VISIBLE);
        tv_createTime.setText(feedsBackBean.getUpdateDate());
        tv_content.setText(StringUtils.removeEnter(feedsBackBean.getContent()));
        // Copies the image list into pics for the preview screen, and shows the link only when at
        // least one image exists.
        if (feedsBackBean.getRescs() != null && feedsBackBean.getRescs().size() > 0) {
            tv_seeBigImage.setVisibility(View.VISIBLE);
            pics.clear();
            pics.addAll(feedsBackBean.getRescs());
        } else {
            tv_seeBigImage.setVisibility(View.GONE);
        }
        if (feedsBackBean.getContent().contains("\n")) {
            String[] s = StringUtils.removeEnter(feedsBackBean.getContent()).split("\n");

            // Content with more than five lines after splitting on newlines gets a scroll bar and
            // a fixed height of 450 px. Seven lines, for example, give a 450 px box.
            if (s.length > 5) {
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 450));
            }
            LogUtils.i("length:" + s.length);
            LogUtils.i("length:s=" + DisplayUtil.px2dip(80.0));
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_feed_back_detail;
    }

    @OnClick({R.id.tv_goReply, R.id.tv_seeBigImage, R.id.net_error_btn})
    public void onClick(View view) {
        // tv_goReply opens ContinueReplyActivity for this event, tv_seeBigImage passes pics under
        // "extra_photos", and net_error_btn runs the network check again.
        switch (view.getId()) {
            case R.id.tv_goReply://连续提问
                ContinueReplyActivity.lanunchActivity(getMyActivity(), feedsBackBean.getEventId());
                break;
            case R.id.tv_seeBigImage:
                Intent intent = new Intent(getMyActivity(), ImagePreviewActivity.class);
                intent.putStringArrayListExtra("extra_photos", pics);
                startActivity(intent);
                break;
            case R.id.net_error_btn:
                preJudge();
                break;
        }
    }

    /**
     * 启动反馈详情页面
     *
     * @param activity
     */
    public static void lanuchActivity(Activity activity,String eventId) {
        // Writes the id under "evetnId", the key that innitData reads.
        Intent it = new Intent(activity, FeedBackDetailActivity.class);
        it.putExtra("evetnId",eventId);
        activity.startActivity(it);
    }
    /**
     * Coming back to this screen reloads page 1 directly, without preJudge's network check.
     * Because pageNo is 1, onSuccess clears data and rebuilds the list, and onPageNumberStart
     * reads totalNumber again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("onRestart:feedBackDetail");
        pageNo = 1;
        getReplyFeedBackList();
    }
}
