/*
 * A paged list of selected activities from queryPageActivityV2, with pull-down refresh, pull-up
 * paging, an empty-state view and an error view. onCreateView binds the layout and calls initData,
 * which wires the refresh listeners, the adapter and the item click handler. refreshData resets
 * paging and calls getSelectedList, whose callbacks update mSelectedList, pageIndex and isLoadMore
 * and pick the visible view through viewStatus. Tapping an item first calls checkActivity; its
 * reply decides whether the path opens in a browser or in HomeSelectedDetailActivity.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.adapters.HomeSelectedAdapter;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.bean.HomeSelectedInfoBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选Tab
 */
public class HomeSelectedFragment extends BaseFragment {

    private View rootView;
    @BindView(R.id.scroll_home_selected)
    PullToRefreshRecyclerView scrollHomeSelected;
    /**
     * Not bound by ButterKnife; initData takes it from scrollHomeSelected.getRefreshableView().
     */
    RecyclerView recyclerView;
    @BindView(R.id.error_view)
    CommonErrorView errorView;
    @BindView(R.id.scroll_no_record)
    PullToRefreshScrollView scrollNoRecord;
    Unbinder unbinder;
    /*分页参数*/
    private int pageIndex;
    /**
     * A reply with fewer items than this marks the last page.
     */
    private int pageSize = 10;
    /**
     * Cleared by the first short page and set again only by refreshData; while false, a pull-up
     * just ends the spinner.
     */
    private boolean isLoadMore = true;

    /**
     * 主页精选适配器
     */
    private HomeSelectedAdapter mHomeSelectedAdapter;

    /**
     * 精选数据list
     */
    private List<HomeSelectedInfoBean> mSelectedList;

    /**
     * Status codes for viewStatus; their values are only compared with each other.
     */
    private static final int ERROR_SERVICE = 4;//服务异常
    private static final int ERROR_NETWOKE = 3;//网络异常
    private static final int ERROR_TIME_OUT = 5;//请求超时
    private static final int NO_DATA = 1;//无数据
    private static final int HAVE_DATA = 2;//有数据


    /**
     * type picks which widget's spinner to stop when the reply arrives: 1 means scrollNoRecord,
     * any other value means scrollHomeSelected.
     */
    private void getSelectedList(int type) {
        // pageIndex counts pages already loaded and is advanced only by a non-empty success, so a
        // failed or empty reply asks for the same page next time. After refreshData, pageIndex is
        // 0 and pIndex is 1.
        final int pIndex = pageIndex + 1;

        JSONObject params = new JSONObject();
        params.put("dataVersion", 0);
        params.put("pageIndex", pIndex);
        params.put("pageSize", pageSize);
        /**
         * 活动接口（写死 精选的code）*/
        params.put("positionCode", "H5A001");

        HttpApis.queryPageActivityV2(getContext(), params.toJSONString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Closes the loading dialog that the error view's retry may have opened.
                MySimpleDialog.cancelSimpleDialog();
                /*关停刷新控件*/
                if (type == 1) {
                    if (scrollNoRecord != null) {
                        scrollNoRecord.onRefreshComplete();
                    }
                } else {
                    if (scrollHomeSelected != null) {
                        scrollHomeSelected.onRefreshComplete();
                    }
                }

                if (responseBody != null) {
                    String str = new String(responseBody);
                    LogUtils.i("活动列表 onSucc:" + str);
                    if (!StringUtils.isEmpty(str)) {
                        // The expected shape is code, message and data.activityTaskList; only code
                        // 0 reaches the list handling.
                        JSONObject result = JSON.parseObject(str);
                        if (result != null) {
                            int code = result.getIntValue("code");
                            String msg = result.getString("message");
                            if (code == 0) {
                                JSONArray array = result.getJSONObject("data").getJSONArray("activityTaskList");
                                Gson gson = new Gson();
                                // FastJSON extracts the array, and Gson turns its JSON text into
                                // HomeSelectedInfoBean objects.
                                List<HomeSelectedInfoBean> bean = gson.fromJson(array.toJSONString(), new TypeToken<List<HomeSelectedInfoBean>>() {
                                }.getType());
                                /*pIndex==1 清空数据*/
                                if (bean != null && bean.size() > 0) {
                                    // The old items are cleared only when page 1 brings new ones,
                                    // so an empty first page leaves the earlier list shown.
                                    if (pIndex == 1) {
                                        mSelectedList.clear();
                                    }
                                    pageIndex++;
                                    mSelectedList.addAll(bean);
                                }
                                // With pageSize 10, a page of 10 items keeps isLoadMore true,
                                // while a page of 4 sets it false and tells the list to stop
                                // offering more.
                                if (bean.size() < pageSize) {
                                    isLoadMore = false;
                                    if (scrollHomeSelected != null) {
                                        scrollHomeSelected.noLoadMore();
                                    }
                                }


                                // The choice rests on the whole accumulated list, not just this
                                // page.
                                if (mSelectedList.size() == 0) {
                                    viewStatus(NO_DATA);
                                } else {
                                    viewStatus(HAVE_DATA);

                                }
                                mHomeSelectedAdapter.notifyDataSetChanged();
                                // Returning here skips the ERROR_SERVICE fallback at the end.
                                return;
                            }
                            // On a non-zero code the server message is shown, and control falls
                            // through to the error view.
                            WMToast.showWMToast(msg);

                        }
                    }
                }
                // Reached for an empty or unparsable body or a non-zero code; unlike onFailure, it
                // hides the list even when items are loaded.
                viewStatus(ERROR_SERVICE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (type == 1) {
                    if (scrollNoRecord != null) {
                        scrollNoRecord.onRefreshComplete();
                    }
                } else if (scrollHomeSelected != null) {
                    scrollHomeSelected.onRefreshComplete();
                }
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
                // Items already loaded stay visible, and no error view replaces them.
                if (mSelectedList.size() > 0) {
                    return;
                }
                if (!NetUtil.isNetworkAvalible(getContext())) {
                    viewStatus(ERROR_NETWOKE);
                } else if (error != null) {
                    String errorMsg = error.toString();
                    // The error is treated as a timeout when its text contains "Time" or "time",
                    // so a SocketTimeoutException leads to ERROR_TIME_OUT.
                    if (!StringUtils.isEmpty(errorMsg) && (errorMsg.contains("Time") || errorMsg.contains("time"))) {
                        viewStatus(ERROR_TIME_OUT);
                    } else {
                        viewStatus(ERROR_SERVICE);
                    }
                } else {
                    viewStatus(ERROR_SERVICE);
                }

            }
        });
    }


    private void initData() {
        // Created once and kept across view recreations, so loaded items survive.
        if (mSelectedList == null)
            mSelectedList = new ArrayList<>();

        scrollHomeSelected.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down starts again from page 1.
                refreshData(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up asks for page pageIndex + 1 only while more pages may exist.
                if (isLoadMore) {
                    getSelectedList(2);
                } else {
                    scrollHomeSelected.onRefreshComplete();
                }


            }
        });

        // BOTH enables pull-down refresh and pull-up paging on the same list.
        scrollHomeSelected.setMode(PullToRefreshBase.Mode.BOTH);
        scrollHomeSelected.setRefreshing(true);


        if (mHomeSelectedAdapter == null) {
            mHomeSelectedAdapter = new HomeSelectedAdapter();
        }
        // The adapter is given mSelectedList; getSelectedList changes this list and then calls
        // notifyDataSetChanged.
        mHomeSelectedAdapter.setSelectedList(mSelectedList);
        recyclerView = scrollHomeSelected.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mHomeSelectedAdapter);

        // The empty-state view only pulls down, and it passes type 1 so its own spinner is the one
        // stopped.
        scrollNoRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollNoRecord.setOnRefreshListener(refreshView -> {
            refreshData(1);
        });
        errorView.setOnErrorViewOnClickListener(() -> {
            // The dialog opened here is closed in both of getSelectedList's callbacks.
            MySimpleDialog.showSimpleDialog(getContext());
            refreshData(2);
        });

        mHomeSelectedAdapter.setOnClickSelectItem(homeInfoBean -> {

            // A tap is dropped while ClickUtil.isFastDoubleClick(1000) reports true, so a double
            // tap sends one check.
            if (ClickUtil.isFastDoubleClick(1000)) {
                LogUtils.d("--click fast--");
                return;
            }


            JSONObject bodyParams = new JSONObject();
            bodyParams.put("activityId", homeInfoBean.getId());
            // The server checks the activity first, and its reply decides where the tap leads.
            HttpApis.checkActivity(getContext(), bodyParams.toJSONString(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtils.i("检测活动是否过期 succ：" + new String(responseBody));

                    /*根据不同的visitType，查看不同的活动详情*/
                    String str = new String(responseBody);
                    if (!StringUtils.isEmpty(str)) {
                        JSONObject result = JSON.parseObject(str);
                        int code = result.getIntValue("code");
                        String msg = result.getString("message");
                        if (code == 0) {
                            JSONObject data = result.getJSONObject("data");
                            if (data != null) {
                                String url = data.getString("path");
                                int visitType = data.getIntValue("visitType");
                                String contentId = data.getString("contentId");


                                /*跳转活动详情*/
                                HomeDetailInfoBean homeDetail = new HomeDetailInfoBean();
                                // Jump type starts at 1 and may be overridden by the visitAddress
                                // rules below.
                                homeDetail.setJumpType(1);
                                // contentId must be a decimal integer string, because
                                // Integer.valueOf parses it here.
                                homeDetail.setContentId(Integer.valueOf(contentId));/*活动内容主键ID*/
                                homeDetail.setId(homeInfoBean.getId());
                                homeDetail.setUrl(url);
                                /*特殊处理逻辑：保费试算：VISIT_ADDRESS=PFSC时埋点并跳转保费试算页面*/
                                if (!StringUtils.isEmpty(homeInfoBean.getVisitAddress()) && homeInfoBean.getVisitAddress().equals(HomeDetailInfoBean.PFSC)) {
                                    BuryPointHelper.getInstance().BuryPoint_PageEnter_list(getContext(), homeInfoBean.getVisitAddress());
                                    homeDetail.setJumpType(4);
                                }

                                /*特殊处理逻辑：VISIT_ADDRESS中包括NZBG时，按牛战保宫的详情页跳转*/
                                if (!StringUtils.isEmpty(homeInfoBean.getVisitAddress()) && homeInfoBean.getVisitAddress().contains("NZBG")) {
                                    // This rule runs after the PFSC rule, so an address matching
                                    // both ends with jump type 3.
                                    homeDetail.setJumpType(3);
                                }

                                // visitType 7 opens path in an external browser with the user's aopId,
                                // the activity and content ids and fixed identity and channel tags
                                // appended. Other types open the detail screen with homeDetail as an extra.
                                if (visitType == 7) {/*h5活动---调用系统浏览器打开h5*/
                                    url = url + "?aopId=" + UserInfo.getLoginInfo().getString("aopId") + "&activityId=" + homeDetail.getId() + "&contentId=" + homeDetail.getContentId() + "&identityId=91942594029385&channelTag=App";
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri uri = Uri.parse(url);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("homeDetail", homeDetail);
                                    intent.setClass(getContext(), HomeSelectedDetailActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // A non-zero code shows the server message and opens nothing.
                            WMToast.showWMToast(msg);
                        }

                    }


                }

                // A failed check is ignored, so the tap has no visible effect.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });


        });


    }

    /**
     * Shows exactly one of the list, the empty-state view and the error view. An unknown type
     * changes nothing.
     */
    private void viewStatus(int type) {
        // Reply callbacks can arrive after unbind has nulled these views; the catch stops the
        // resulting exception from escaping.
        try {
            switch (type) {
                case NO_DATA:
                    scrollHomeSelected.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    // The empty-state view can be pulled down, and it reloads through
                    // refreshData(1).
                    scrollNoRecord.setVisibility(View.VISIBLE);
                    break;
                case ERROR_NETWOKE:
                    scrollHomeSelected.setVisibility(View.GONE);
                    scrollNoRecord.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                    break;
                case ERROR_SERVICE:
                    scrollHomeSelected.setVisibility(View.GONE);
                    scrollNoRecord.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                    break;
                case ERROR_TIME_OUT:
                    scrollHomeSelected.setVisibility(View.GONE);
                    scrollNoRecord.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(CommonErrorView.STATUS_TIMEOUT);
                    break;
                case HAVE_DATA:
                    scrollHomeSelected.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    scrollNoRecord.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, and it is bound again on every view creation.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_home_selected, container, false);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
        // Binding runs on every view creation, including when rootView is reused, because
        // onDestroyView unbinds.
        unbinder = ButterKnife.bind(this, rootView);

        // Listeners and the adapter are attached to the newly bound views each time.
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // rootView is kept, so the next onCreateView reuses the same layout and rebinds it.
            unbinder.unbind();
        }
    }

    /**
     * Selecting this page triggers no work.
     */
    @Override
    public void onPageSelected() {

    }

    /**
     * 刷新数据
     */
    public void refreshData(int type) {
        // pageIndex is reset before the request, so getSelectedList asks for page 1 and a
        // non-empty reply replaces the list rather than appending to it.
        scrollHomeSelected.refresh();
        isLoadMore = true;
        pageIndex = 0;
        getSelectedList(type);
    }
}
