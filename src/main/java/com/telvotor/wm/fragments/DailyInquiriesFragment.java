/*
 * Shows a vehicle's charge records as one scrolling list grouped by month, with a floating month
 * label kept above the list. The list starts from the host activity's records; after that, pages
 * are fetched from the server on pull-down (page 1) and pull-up (next page), optionally limited to
 * a month chosen in a picker. Each batch goes through inflaterItems, which puts a header row
 * before each new month, so list positions count headers as well as records. Scrolling keeps the
 * floating label in step with the first visible row's month and slides it up as the next header
 * reaches it. Two static methods reach the live fragment through a weak reference, so other
 * screens can update one row or start a refresh.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.meactivity.ChargeRecordActivity;
import com.telvotor.wm.activities.meactivity.ChargeRecordDetailActivity;
import com.telvotor.wm.activities.meactivity.DailyInquiriesPickDateDialog;
import com.telvotor.wm.adapters.DailyInquiriesListAdapter;
import com.telvotor.wm.bean.ChargeRecordListBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 每日充电记录
 */
public class DailyInquiriesFragment extends BaseFragment {
    private View view;
    private List<ChargeRecordListBean> chargeRecordList;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;
    private TextView txtDate;
    private LinearLayout linearDate;
    /**
     * Server pages are numbered from 1. A pull-up increments this before the request, and a failed
     * request rolls it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Holds the start of the month chosen in the picker, or 0 while no month is chosen; a nonzero
     * value makes each request carry a "yyyy-MM" filter.
     */
    private long operationDate;
    private DailyInquiriesPickDateDialog dateDialog;
    private DailyInquiriesListAdapter adapter;

    /**
     * Adapter position of the row whose month the floating label currently shows.
     */
    private int mCurrentPosition = 0;
    /**
     * Read from linearDate when the scroll state changes, once layout has given the label a
     * height; it is used to push the label up.
     */
    private int mDateHeight;


    /**
     * The reference is set when the view is first created, so the most recently created instance
     * is the one reached. Being weak, it does not keep a destroyed fragment in memory.
     */
    private static WeakReference<DailyInquiriesFragment> weakReference;

    /**
     * The position indexes chargeRecordList with header rows included, which is the same position
     * the item click sends to the detail screen as the "position" extra.
     */
    public static void refreshQuickCharge(String electricityFee, int position) {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().chargeRecordList.get(position).setElectricityFee(electricityFee);
            weakReference.get().adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the list into the pull-to-refresh refreshing state so it reloads from page 1.
     */
    public static void refreshSlowCharge() {
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().pullToRefreshRecyclerView.setRefreshing();
        }
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused. When it is reused it must first be detached from
        // its previous parent, because a view can belong to only one parent and adding it again
        // would throw.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_daily_inquiries, container, false);
            pullToRefreshRecyclerView = view.findViewById(R.id.recycler_daily);
            txtDate = view.findViewById(R.id.txt_date);
            linearDate = view.findViewById(R.id.linear_date);
            weakReference = new WeakReference<>(this);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Cleared when the server returns a short page; a pull-up then only ends the spinner instead
     * of requesting more.
     */
    private boolean isLoadMore = true;
    /**
     * While true, taps on record rows are ignored.
     */
    private boolean isGuidEnable = false;

    private void initData() {
        chargeRecordList = new ArrayList<>();
        // The cast requires the host to be ChargeRecordActivity, whose already loaded records fill
        // the list before any request is made.
        ChargeRecordActivity activity = (ChargeRecordActivity) getActivity();
        List<ChargeRecordListBean> recordList = activity.getChargeRecordList();
        inflaterItems(recordList);
        adapter = new DailyInquiriesListAdapter(getContext(), chargeRecordList);
        pullToRefreshRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Moves the floating label to the list's top edge whenever the list is laid out
                // again.
                linearDate.setY(top);
            }
        });

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener3<RecyclerView>() {
            @Override
            public void onMove() {
                // The floating label is hidden while the list is being pulled and shown again when
                // the movement ends.
                linearDate.setVisibility(View.GONE);
            }

            @Override
            public void onScrollFinished() {
                linearDate.setVisibility(View.VISIBLE);
            }
        });

        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 下拉刷新
                pullToRefreshRecyclerView.refresh();
                isLoadMore = true;
                pageNum = 1;
                getChargingHistoryList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 上拉加载
                if (isLoadMore) {
                    pageNum++;
                    getChargingHistoryList();
                } else {

                    pullToRefreshRecyclerView.onRefreshComplete();

                }
            }
        });
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        recyclerView = pullToRefreshRecyclerView.getRefreshableView();

        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setChargeRecordItemClick(new DailyInquiriesListAdapter.OnChargeRecordItemClick() {
            @Override
            public void onItemClick(int position, ChargeRecordListBean chargeRecordListBean) {
                if (isGuidEnable) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ChargeRecordDetailActivity.class);

                // The tapped record is passed to the detail screen as Gson JSON, together with its
                // list position.
                intent.putExtra("chargeRecordDetail", new Gson().toJson(chargeRecordListBean));
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onTitleClick(long date) {
                // Tapping a section header opens the picker preset to that header's date.
                currDate = date;
                selectDate();
            }
        });
        if (chargeRecordList.size() > 0) {
            // After inflaterItems the first row is always a month header, so its section name is
            // the starting label.
            txtDate.setText(chargeRecordList.get(0).getSectionName());
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mDateHeight = linearDate.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动改变悬浮布局显示

                //Y轴向上滚动
                View underLayout = manager.findViewByPosition(mCurrentPosition + 1);
                if (underLayout != null) {
                    Object tag = underLayout.getTag();
                    if (tag == null) {
                        return;
                    }
                    ChargeRecordListBean listBean = (ChargeRecordListBean) tag;
                    //移动下方的View
                    if (listBean.getType() == 1) {
                        if (underLayout.getTop() <= mDateHeight) {
                            linearDate.setY(-(mDateHeight - underLayout.getTop()));
                        } else {
                            linearDate.setY(0);
                        }
                    } else {
                        // When the row below is a record, the label is only refreshed if the first
                        // visible position changed, and it is reset to rest at the top.
                        if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                            mCurrentPosition = manager.findFirstVisibleItemPosition();
                            ChargeRecordListBean recordListBean = chargeRecordList.get(mCurrentPosition);
                            String titleStr = recordListBean.getSectionName();
                            txtDate.setText(titleStr);
                            linearDate.setY(0);
                        }
                        return;
                    }
                }

                //在recyclerView已经显示的第一个的是悬浮布局的下一个的时候刷新

                if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = manager.findFirstVisibleItemPosition();
                    if (mCurrentPosition > 0 && mCurrentPosition <= chargeRecordList.size()) {
                        ChargeRecordListBean recordListBean = chargeRecordList.get(mCurrentPosition);
                        String titleStr = recordListBean.getSectionName();
                        txtDate.setText(titleStr);
                        linearDate.setY(0);
                    }

                }

            }
        });
        txtDate.setOnClickListener(v -> {
            // With no date chosen yet, the picker opens at the first row's date.
            if (currDate <= 0 && chargeRecordList.size() > 0) {
                ChargeRecordListBean recordListBean = chargeRecordList.get(0);
                currDate = recordListBean.getCreateDate();
            }
            selectDate();
        });


    }






    /**
     * Date the picker opens with. It is 0 until a header is tapped, the label is tapped with rows
     * present, or a month is picked.
     */
    private long currDate;

    private void selectDate() {
        // Paging is reset before the dialog shows, and an earlier dialog is dismissed so only one
        // is open at a time.
        pageNum = 1;
        if (dateDialog != null) {
            dateDialog.dismiss();
            dateDialog = null;
        }
        dateDialog = new DailyInquiriesPickDateDialog(getContext());
        dateDialog.setDate(currDate);
        dateDialog.setInquiriesPickDateListener(((year, month) -> {
            // The picked month is shown as is, zero-padded to two digits, in the same pattern as
            // the section names.
            String dateStr = year + "年" + String.format("%02d", month) + "月";
            txtDate.setText(dateStr);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // The lenient Calendar turns day 0 into the last day of the month before the set
            // MONTH. So when month is 1-based, for example 3, MONTH 3 rolls back to the last day
            // of month 3, and the "yyyy-MM" filter names the picked month.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Date date = calendar.getTime();

            long time = date.getTime();
            // A non-zero operationDate filters every later request by this month. An empty first
            // page then clears the list.
            currDate = operationDate = time;
            pullToRefreshRecyclerView.refresh();
            isLoadMore = true;
            getChargingHistoryList();
        }));
        dateDialog.show();

    }

    /**
     * Formats operationDate into the month filter sent with each request.
     */
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy-MM");

    private void getChargingHistoryList() {
        // An empty string means the request is not limited to a month.
        String applyDate = "";
        if (operationDate > 0) {
            applyDate = yearFormatter.format(operationDate);
        }
        HttpApis.getChargingHistoryList(getContext(), UserInfo.getCurrentVehicleVin(), pageNum, pageSize, applyDate, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Undoes the increment made by a pull-up, so the next pull-up asks for the same
                // page again.
                if (pageNum > 1) {
                    pageNum--;
                }
                pullToRefreshRecyclerView.onRefreshComplete();
                HttpApiHelper.onFailedHandler(getContext(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner is stopped before parsing, so it also stops when the body is empty,
                // unparseable or has no data.
                pullToRefreshRecyclerView.onRefreshComplete();
                if (responseBody == null) return;
                String json = new String(responseBody);
                JSONObject cmdJson = JSON.parseObject(json);
                if (cmdJson == null) return;
                int code = cmdJson.getIntValue("code");
                String message = cmdJson.getString("message");
                if (code == 0) {
                    JSONObject dataJson = cmdJson.getJSONObject("data");
                    if (dataJson == null) return;
                    JSONArray array = dataJson.getJSONArray("rows");
                    if (array != null) {
                        Type type = new TypeToken<List<ChargeRecordListBean>>() {
                        }.getType();
                        List<ChargeRecordListBean> cmdList = new Gson().fromJson(array.toJSONString(), type);

                        if (cmdList != null && cmdList.size() > 0) {
                            // Page 1 replaces the list, and later pages append. The month grouping
                            // continues from the last row already in the list.
                            if (pageNum == 1) {
                                chargeRecordList.clear();
                            }
                            inflaterItems(cmdList);

                        } else {
                            // An empty first page without a month filter keeps the rows already
                            // shown. With a filter it clears them, so a month with no records
                            // shows an empty list.
                            if (operationDate > 0 && pageNum == 1) {
                                chargeRecordList.clear();
                            }
                        }
                        // A short page ends paging. Only a pull-down or a month pick sets isLoadMore back to true.
                        if (cmdList.size() < pageSize) {
                            isLoadMore = false;
                            pullToRefreshRecyclerView.noLoadMore();
                        }

                        adapter.notifyDataSetChanged();
                    }


                } else if (code == 100101 || code == 100105) {
                    SwitchActivityUtil.goLogin(getActivity());
                } else if (code == 100102) {
                    ((BaseActivity) getActivity()).gotoLoginPage();
                } else {
                    WMToast.showWMToast(message);
                }
            }
        });

    }

    /**
     * 按月分类
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    /**
     * For each bean, the month of its start date is compared with the last row in the list. A
     * header bean of type 1 is added before the bean when the month differs or the list is empty,
     * and the bean itself is marked type 0. Example: an empty list given records from March, March
     * and April becomes header March, March, March, header April, April.
     */
    public void inflaterItems(List<ChargeRecordListBean> cmdList) {
        if (cmdList != null && cmdList.size() > 0) {
            String sectionName;
            for (ChargeRecordListBean bean : cmdList) {
                sectionName = sdf.format(new Date(bean.getStartDate()));
                bean.setSectionName(sectionName);
                int len = chargeRecordList.size();
                ChargeRecordListBean bean2;
                if (len != 0) {
                    bean2 = chargeRecordList.get(len - 1);
                    if (sdf.format(new Date(bean2.getStartDate())).equals(sectionName)) {
                        bean.setType(0);
                        chargeRecordList.add(bean);
                    } else {
                        chargeRecordList.add(new ChargeRecordListBean(1, sectionName, bean.getStartDate()));
                        bean.setType(0);
                        chargeRecordList.add(bean);
                    }
                } else {
                    chargeRecordList.add(new ChargeRecordListBean(1, sectionName, bean.getStartDate()));
                    bean.setType(0);
                    chargeRecordList.add(bean);
                }
            }
        }

    }


    /**
     * Called from outside to block or allow detail navigation on row taps.
     */
    public void setGuidItemClickEnable(boolean guidItemClickEnable) {
        isGuidEnable = guidItemClickEnable;

    }
}
