/*
 * Shows a paged, month-grouped log of scene operations in a pull-to-refresh list.
 * getSceneHistoryList requests one page for the current month filter. On success, inflaterItems
 * appends the rows to sceneLogList, adding a header item before each new month, and that same list
 * is handed to SceneOperateAdapter. Pull-down resets pageNum to 1 so the next success clears the
 * list, while pull-up asks for pageNum as long as totalPages allows it. Choosing a month in the
 * picker opened by selectDate sets operationDate, and every later request, refreshes included, is
 * then filtered to that month. A scroll listener keeps the floating date bar in step with the
 * first visible row.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.DailyInquiriesPickDateDialog;
import com.telvotor.wm.adapters.SceneOperateAdapter;
import com.telvotor.wm.bean.ChargeRecordListBean;
import com.telvotor.wm.bean.SceneLogBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.telvotor.wm.view.RecycleViewDivider;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import q.rorbin.badgeview.DisplayUtil;

/**
 * 场景操作界面
 */

public class SceneOperateActivity extends BaseActivity {

    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.recyclerView)
    PullToRefreshRecyclerView refreshRecyclerView;

    /**
     * The inner RecyclerView taken from refreshRecyclerView in innitData.
     */
    private RecyclerView recyclerView;
    SceneOperateAdapter sceneAdapter;

    // 加载footer
    private LoadingLayout footerloadingLayout;
    /**
     * Taken from data.totalPages of each successful response. Pull-up only requests more while it
     * is at least pageNum.
     */
    private int totalPages;

    /**
     * Mixed list of month headers (type 1) and log rows (type 0) in display order; the adapter
     * gets this same instance through setData.
     */
    private ArrayList<SceneLogBean> sceneLogList = new ArrayList<>();
    private int pageSize = 10;
    /**
     * The next page to request, starting at 1. It only advances after a response that carries
     * rows, so an empty or failed request asks for the same page again.
     */
    private int pageNum = 1;
    @BindView(R.id.no_msg)
    LinearLayout no_msg;
    @BindView(R.id.net_error_lay)
    View net_error_lay;
    @BindView(R.id.net_error_btn)
    Button net_error_btn;

    /**
     * Formats operationDate into the yyyy-MM value sent as the month filter.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy-MM");
    /**
     * Set only when no month filter is active; onScrollFinished uses it to decide whether the date
     * bar may be shown again.
     */
    private boolean hasData = false;
    private DailyInquiriesPickDateDialog dateDialog;
    /**
     * The time the month picker opens at. It is set from a header click, from the first list item,
     * or from the last month picked.
     */
    private long currDate;
    /**
     * Zero until a month is picked in the picker; after that it fixes queryMonth for all later
     * requests.
     */
    private long operationDate;

    /**
     * Month filter sent to the server; it stays empty until a month is picked.
     */
    String queryMonth = "";
    /**
     * Formats a time as year and month; inflaterItems compares these strings to decide where a new
     * month begins.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    @BindView(R.id.date_rel)
    RelativeLayout date_rel;
    @BindView(R.id.date_tv)
    TextView date_tv;

    @Override
    public int innitLayout() {
        return R.layout.activity_scene_operate;
    }

    private int mCurrentPosition = 0;
    private int mDateHeight;

    @Override
    public void innitData() {
        // Pads the top bar by the status bar height so its content sits below the status bar.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);

        setStatusBarHighLight();
        textView.setText("场景操作日志");

        // The adapter reports a header click with that header's time, so the picker opens at the
        // month the user tapped.
        sceneAdapter = new SceneOperateAdapter(new SceneOperateAdapter.onTitleClick() {
            @Override
            public void onTitleClick(long lastTime) {
                currDate = lastTime;
                SceneOperateActivity.this.selectDate();

            }
        });
        recyclerView = refreshRecyclerView.getRefreshableView();
        footerloadingLayout = refreshRecyclerView.getFooterLayout();
        footerloadingLayout.setHideHeaderImage(true);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page).
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds a 10dp divider between items, in the F6F6F6 colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, DisplayUtil.dp2px(this, 10), getResources().getColor(R.color.F6F6F6)));

        recyclerView.setAdapter(sceneAdapter);
        // Shows the refreshing header when the screen opens; no other call in this method requests
        // the first page.
        refreshRecyclerView.setRefreshing();

        refreshRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });

        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener3<RecyclerView>() {
            @Override
            public void onMove() {

            }

            @Override
            public void onScrollFinished() {
                // Brings the date bar back after scrolling only when an unfiltered load has found
                // entries.
                if (hasData) {
                    date_rel.setVisibility(View.VISIBLE);
                }
            }
        });

        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting to page 1 makes the next success clear the old list; the month filter,
                // if one is set, still applies.
                pageNum = 1;
                getSceneHistoryList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // pageNum is the next page, so more is loaded while it is within totalPages. For
                // example, with totalPages 3 and pages 1 and 2 loaded, pageNum is 3 and page 3 is
                // requested; after it arrives pageNum is 4 and the footer shows the end text.
                if (totalPages >= pageNum) {
                    footerloadingLayout.setFooterText("正在加载...");
                    footerloadingLayout.getmFooterImage().setVisibility(View.VISIBLE);
                    getSceneHistoryList();
                } else {
                    footerloadingLayout.setFooterText("已经到底啦！");
                    refreshRecyclerView.onRefreshComplete();
                }

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用户手指触摸时，RecyclerView的滑动状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Records the date bar height whenever the scroll state changes.
                mDateHeight = date_rel.getHeight();
            }

            //滑动事件
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Looks at the row just after the tracked position to decide whether the date bar
                // text should follow the first visible row.
                View toView = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                if (toView != null) {
                    Object tag = toView.getTag();
                    if (tag == null) {
                        return;
                    }
                    int viewType = ((ChargeRecordListBean) tag).getType();
                    if (viewType == 1) {
                        toView.getTop();
                    } else {
                        // Updates the date bar only when the first visible position has changed,
                        // using that row's executeTime formatted as year and month.
                        if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                            mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                            date_tv.setText(sdf.format(new Date(sceneLogList.get(mCurrentPosition).getExecuteTime())));
                            LogUtils.d("当前位置： " + mCurrentPosition + "-- 当前时间：" + sdf.format(new Date(sceneLogList.get(mCurrentPosition).getExecuteTime())));
                        }
                        return;
                    }
                }

                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // In this path the text is updated only for a position greater than 0 and not
                    // past the list size.
                    if (mCurrentPosition > 0 && mCurrentPosition <= sceneLogList.size()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                        date_tv.setText(sdf.format(new Date(sceneLogList.get(mCurrentPosition).getExecuteTime())));
                        LogUtils.d("当前位置2： " + mCurrentPosition + "-- 当前时间2：" + sdf.format(new Date(sceneLogList.get(mCurrentPosition).getExecuteTime())));
                    }
                }
                LogUtils.d("mCurrentPosition==" + mCurrentPosition);
            }
        });
        date_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the month of the first entry in the list, or at the last
                // currDate when the list is empty.
                if (sceneLogList.size() > 0) {
                    currDate = sceneLogList.get(0).getExecuteTime();
                }
                SceneOperateActivity.this.selectDate();

            }
        });
        net_error_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap within 1000 ms, so one retry produces one request.
                if (ClickUtil.isFastDoubleClick(1000))
                    return;
                showMySimpleDialog();
                getSceneHistoryList();
            }
        });
    }


    private void selectDate() {
        // The picked month must load from its first page, so paging restarts here before the
        // request is made.
        pageNum=1;
        // Only one picker is kept; an open one is closed before a new one is built.
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }

        dateDialog = new DailyInquiriesPickDateDialog(this);
        dateDialog.setDate(currDate);
        dateDialog.setInquiriesPickDateListener(((year, month) -> {
            String selectDate = year + "年" + String.format("%02d", month) + "月";
            date_tv.setText(selectDate);

            // Builds the month filter from the picked year and month. Day 0 rolls back to the last
            // day of the month before the MONTH index, so with month 3, index 3 (April) becomes
            // the last day of March and yyyy-MM gives the year followed by -03, which matches the
            // label set above.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            currDate = calendar.getTime().getTime();
            operationDate = currDate;
            getSceneHistoryList();


        }));
        dateDialog.show();
    }

    /**
     * Appends rows in the order received and adds a header item before a row whenever its month
     * differs from the last item in sceneLogList. Rows from March, March, then February give:
     * header March, row, row, header February, row. Because it compares with the last item already
     * stored, a page that continues the previous page's month gets no second header.
     */
    public void inflaterItems(List<SceneLogBean> queryRows) {
        if (queryRows != null && queryRows.size() > 0) {
            for (SceneLogBean bean : queryRows) {
                String currentDate = sdf.format(new Date(bean.getExecuteTime()));
                bean.setSceneName(bean.getSceneName());
                if (sceneLogList.size() != 0) {
                    SceneLogBean sceneItemBean = sceneLogList.get(sceneLogList.size() - 1);
                    String itemDate = sdf.format(new Date(sceneItemBean.getExecuteTime()));
                    if (itemDate.equals(currentDate)) {
                        bean.setType(0);
                        sceneLogList.add(bean);
                    } else {
                        // The header copies the scene name and time of the first row of its month;
                        // its type 1 marks it as a header.
                        sceneLogList.add(new SceneLogBean(1, bean.getSceneName(), bean.getExecuteTime()));
                        bean.setType(0);
                        sceneLogList.add(bean);
                    }
                } else {
                    sceneLogList.add(new SceneLogBean(1, bean.getSceneName(), bean.getExecuteTime()));
                    bean.setType(0);
                    sceneLogList.add(bean);

                }
            }
        }
    }

    private void getSceneHistoryList() {
        // Once a month has been picked, every request is limited to that month.
        if (operationDate > 0) {
            queryMonth = yearFormatter.format(operationDate);
        }
        HttpApis.getSceneLogList(this, queryMonth, "" + pageSize, "" + pageNum, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jo = JSON.parseObject(new String(responseBody));
                LogUtils.d("getSceneHistoryList==" + jo.toJSONString());
                // The dialog and the refresh state are cleared before the code is checked, so a
                // server error still stops the spinner.
                cancelMySimpleDialog();
                refreshRecyclerView.onRefreshComplete();
                net_error_lay.setVisibility(View.GONE);
                // code 为 0 表示请求成功
                if (jo.getIntValue("code") == 0) {
                    // totalPages is 0 when data is missing, which makes pageNum greater than it
                    // and turns load-more off.
                    totalPages = jo.getJSONObject("data") != null ? jo.getJSONObject("data").getIntValue("totalPages") : 0;

                    if (jo.getJSONObject("data") != null && jo.getJSONObject("data").getJSONArray("rows").size() > 0) {

                        List<SceneLogBean> queryRows = JSON.parseArray(jo.getJSONObject("data").getJSONArray("rows").toJSONString(), SceneLogBean.class);
                        if (queryRows != null && queryRows.size() > 0) {
                            // A response for page 1 replaces the list; later pages are appended
                            // after it.
                            if (SceneOperateActivity.this.pageNum == 1) {
                                sceneLogList.clear();
                                SceneOperateActivity.this.pageNum = 1;
                            }
                            ++SceneOperateActivity.this.pageNum;
                            inflaterItems(queryRows);
                        } else {
                            if (operationDate > 0) {
                                sceneLogList.clear();
                            }
                        }
                        // Once pageNum passes totalPages, the footer is cleared and load-more is
                        // turned off.
                        if (SceneOperateActivity.this.pageNum > totalPages) {
                            footerloadingLayout.setFooterText("");
                            refreshRecyclerView.noLoadMore();
                        }
                        if (sceneLogList.size() > 0) {
                            date_rel.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            no_msg.setVisibility(View.GONE);
                            // pageNum 2 here means this response was page 1, so the date bar
                            // starts at the month of the first item.
                            if (SceneOperateActivity.this.pageNum == 2) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                                date_tv.setText(sdf.format(new Date(sceneLogList.get(0).getExecuteTime())));
                            }
                        }
                        sceneAdapter.setData(sceneLogList);

                        // hasData is only changed when no month filter is set, so a filtered
                        // request that finds nothing leaves the earlier value in place.
                        if (StringUtils.isEmpty(queryMonth) && sceneLogList.size() > 0) {
                            hasData = true;
                        } else if (StringUtils.isEmpty(queryMonth) && sceneLogList.size() == 0) {
                            hasData = false;
                        }

                    } else {
                        if (StringUtils.isEmpty(queryMonth) && sceneLogList.size() > 0) {
                            hasData = true;
                        } else if (StringUtils.isEmpty(queryMonth) && sceneLogList.size() == 0) {
                            hasData = false;
                        }
                        // With a filter active and entries seen earlier, the date bar stays
                        // visible so another month can still be picked.
                        if (!hasData) {
                            date_rel.setVisibility(View.GONE);
                        }
                        recyclerView.setVisibility(View.GONE);
                        no_msg.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-zero code is passed to the shared handler together with the parsed
                    // body.
                    SwitchActivityUtil.tokenErrorHandler(SceneOperateActivity.this, JSON.parseObject(new String(responseBody)));

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
                cancelMySimpleDialog();
                refreshRecyclerView.onRefreshComplete();
                // The error layout replaces the list only when nothing has been loaded; otherwise
                // the loaded entries stay on screen and only the toast appears.
                if (sceneLogList.size() <= 0) {
                    net_error_lay.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    date_rel.setVisibility(View.GONE);
                    no_msg.setVisibility(View.GONE);
                }

                WMToast.showWMToast("请求超时，请稍后再试");
                HttpApiHelper.onFailedHandler(SceneOperateActivity.this, responseBody, "", error);
            }
        });
    }

    /**
     * Back arrow in the top bar; the binding class wires this view to this method.
     */
    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        backAction();
    }
}
