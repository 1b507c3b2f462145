/*
 * Shows the current vehicle's authorization history in a pull-to-refresh list and lets the user
 * delete rows one at a time or in bulk. listAll fetches rows for the VIN stored in shared
 * preferences and replaces btkBeans, the list the adapter renders. Edit mode is started by the
 * host activity's onManage. While it is on, row check events and select-all update checkNum and
 * isDeleteAll. onDelete then gathers the checked rows through setDeleleData, and deleteItems sends
 * their ids to the server, pruning btkBeans on success. The host activity and the
 * OnCallBackListener are called without null checks, so both must be in place before these
 * callbacks run.
 */
package com.telvotor.wm.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.VehicleManagementActivity;
import com.telvotor.wm.adapters.HistoricalRecordAdapter;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权记录
 */
public class HistoricalRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Returned by ButterKnife.bind in onCreateView. Unbinding in onDestroyView nulls the bound
     * view fields, which is why the network callbacks test recyclerView and pullRefreshListView
     * for null.
     */
    private Unbinder unbinder;
    private HistoricalRecordAdapter historicalRecordAdapter;
    @BindView(R.id.pullRefreshListView)
    PullToRefreshScrollView pullRefreshListView;
    @BindView(R.id.pullRefreshListView_tx)
    Button pullRefreshListViewTx;
    @BindView(R.id.lin_mag)
    LinearLayout linMag;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    /**
     * Backing list handed to the adapter at construction. The code mutates it in place and then
     * calls a notify method on historicalRecordAdapter so the change shows.
     */
    private List<BtkBean> btkBeans = new ArrayList<>();
    /**
     * pageNum is only ever set to 1. Paging is done by growing pageSize instead (see
     * onPullUpToRefresh).
     */
    private int pageNum = 1;
    private int pageSize = 10;
    //删除列表
    private List<BtkBean> mDelBtnBeans = new ArrayList<>();
    /**
     * Told whether delete is enabled, whether everything is selected and whether any rows exist.
     * It is called without a null check, so setOnCallBackListener has to run before a response or
     * check event arrives.
     */
    public OnCallBackListener onCallBackListener;
    //删除选中的 参数
    private int checkNum = 0;
    //是否选中全部
    private boolean isDeleteAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_historical_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        // Loads the first page as soon as the view exists. The response fills btkBeans and toggles
        // the empty view.
        listAll(pageNum, pageSize);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, and responses arriving later skip their view
        // updates through the null checks in listAll.
        unbinder.unbind();
    }


    @Override
    public void onPageSelected() {

    }

    private void initView() {

        pullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down (reload page 1) and pull-up (larger pageSize). Edit mode and the
        // scroll listener switch it to DISABLED.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        historicalRecordAdapter = new HistoricalRecordAdapter(getActivity(), btkBeans);

        historicalRecordAdapter.setOnItemListener(new HistoricalRecordAdapter.OnItemListener() {
            //删除已经checked
            @Override
            public void onDeleteChecked(int position, boolean checked, int location) {
                LogUtils.d("onDeleteChecked position===" + position + "--btkBeans.size()==" + btkBeans.size());
                // checkNum is a running count of checked rows: each check adds one and each
                // uncheck subtracts one. Example with 3 rows: checking two gives checkNum 2, so
                // delete is enabled and select-all is off. Checking the third makes it equal the
                // size 3, so select-all is reported and isDeleteAll becomes true.
                if (position <= btkBeans.size()) {
                    btkBeans.get(position).setCheck(checked);
                    // location is the adapter position the row reported. onDelete later passes the
                    // first selected row's location to deleteItems.
                    btkBeans.get(position).setLocation(location);
                    if (checked) {
                        checkNum++;
                    } else {
                        checkNum--;
                    }
                    if (checkNum > 0) {
                        onCallBackListener.onDelEnable(true);
                    } else {
                        onCallBackListener.onDelEnable(false);
                    }
                    if (checkNum == btkBeans.size()) {
                        onCallBackListener.onSelectedAll(true);
                        isDeleteAll = true;
                    } else {
                        onCallBackListener.onSelectedAll(false);
                        isDeleteAll = false;
                    }
                }
            }

            //单个删除
            @Override
            public void onMsgDelete(int position, int location) {
                // A single delete checks connectivity first. For an active row (isValid "1") it
                // shows a dialog instead of sending a request.
                if (!NetUtil.checkNetwork(getActivity())) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                if ("1".equals(btkBeans.get(position).getIsValid().toString())) {
                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
                    dialog.builder()
                            .setMsg("不可删除当前正在生效的授权信息，请确认后重新操作")
                            .setCancelable(false)
                            .setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else {
                    // deleteItems sends every id in mDelBtnBeans, so the list is emptied before
                    // this single row is added.
                    mDelBtnBeans.clear();
                    mDelBtnBeans.add(btkBeans.get(position));
                    deleteItems(location);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(historicalRecordAdapter);


        // Pull-to-refresh is allowed only while the list is at an edge: the first item fully
        // visible (top) or the last item fully visible (bottom). Anywhere in between it is
        // disabled, so scrolling the RecyclerView does not trigger a refresh. In edit mode the
        // edge case leaves the mode unchanged, keeping the DISABLED mode that onManage set.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个完全可见position
                LinearLayoutManager layoutManager = (LinearLayoutManager) HistoricalRecordFragment.this.recyclerView.getLayoutManager();
                int firstCompleteVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompleteVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                //出现在顶部
                if (firstCompleteVisiblePosition == 0 || lastCompleteVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    if (!historicalRecordAdapter.getEdit()) {
                        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    //禁止刷新
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });


        // Registers for the host activity's edit-mode actions. getVeicleActivity is called here,
        // so that activity is expected to exist when this view is created.
        VehicleManagementActivity.getVeicleActivity().setListener(new VehicleManagementActivity.OnListener() {
            @Override
            public void onCancel() {
                //取消重置
                for (int i = 0; i < btkBeans.size(); i++) {
                    btkBeans.get(i).setCheck(false);
                }
                historicalRecordAdapter.setEdit(false);
                historicalRecordAdapter.notifyDataSetChanged();
                isDeleteAll = false;
                pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onDelete() {
                // Bulk delete without a network connection only shows a toast.
                if (!NetUtil.checkNetwork(getActivity())) {
                    WMToast.showWMToast("无网络，请检查网络连接");
                    return;
                }
                // Select-all asks for confirmation first. A partial selection goes straight to the
                // same check-then-delete step.
                if (isDeleteAll) {
                    CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
                    dialog.builder();
                    dialog.setMsg("您确定要删除所有历史记录？");
                    dialog.setCancelable(false);
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setDeleleData refills mDelBtnBeans from the checked rows and returns
                            // true when every selected row is active, in which case nothing is
                            // sent. Example: 3 checked with 1 active gives num 1, which is not 3,
                            // so the request goes out.
                            if (setDeleleData()) {
                                CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
                                dialog.builder()
                                        .setMsg("不可删除当前正在生效的授权信息，请确认后重新操作")
                                        .setCancelable(false)
                                        .setPositiveButton("我知道了", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        })
                                        .show();
                            } else {
                                // The first selected row's location is passed, and deleteItems
                                // uses it only when exactly one row was selected.
                                deleteItems(mDelBtnBeans.get(0).getLocation());
                            }
                        }
                    });
                    dialog.show();
                } else {
                    if (setDeleleData()) {
                        CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
                        dialog.builder()
                                .setMsg("不可删除当前正在生效的授权信息，请确认后重新操作")
                                .setCancelable(false)
                                .setPositiveButton("我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        deleteItems(mDelBtnBeans.get(0).getLocation());
                    }
                }
            }

            @Override
            public void onManage() {
                // Entering edit mode starts from a clean selection. Counter, delete list and flag
                // are reset before the adapter shows its edit state, and refresh is disabled while
                // editing.
                checkNum = 0;
                mDelBtnBeans.clear();
                isDeleteAll = false;
                for (int i = 0; i < btkBeans.size(); i++) {
                    btkBeans.get(i).setCheck(false);
                }
                historicalRecordAdapter.setEdit(true);
                historicalRecordAdapter.notifyDataSetChanged();
                pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSelectAll(boolean isCheck) {
                if (isCheck) {//如果全选按钮为选中，遍历activity中的listview
                    isDeleteAll = true;
                    // checkNum is set to the row count, so a later uncheck in onDeleteChecked
                    // counts down from the full total.
                    checkNum = btkBeans.size();
                    for (int i = 0; i < btkBeans.size(); i++) {
                        btkBeans.get(i).setCheck(true);
                    }
                    // With an empty list, select-all still leaves delete disabled.
                    if (btkBeans.size() > 0) {
                        onCallBackListener.onDelEnable(true);
                    } else {
                        onCallBackListener.onDelEnable(false);
                    }
                } else { //如果全选按钮为取消选中，遍历activity中的listview
                    isDeleteAll = false;
                    checkNum = 0;
                    for (int i = 0; i < btkBeans.size(); i++) {
                        btkBeans.get(i).setCheck(false);
                    }
                    onCallBackListener.onDelEnable(false);
                }
                historicalRecordAdapter.notifyDataSetChanged();
            }
        });
    }

    private void recordDate() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullRefreshListView.setRefreshing(true);
                }
            }, 200);
        } catch (Exception e) {
        }
    }

    /**
     * 获取删除的数据
     *
     * @return
     */
    private boolean setDeleleData() {
        // Rebuilds mDelBtnBeans from the checked rows in list order and counts the active ones
        // among them.
        mDelBtnBeans.clear();
        int num = 0;
        boolean isEffect = false;
        for (int i = 0; i < btkBeans.size(); i++) {
            if (btkBeans.get(i).isCheck()) {
                mDelBtnBeans.add(btkBeans.get(i));
                if ("1".equals(btkBeans.get(i).getIsValid().toString())) {
                    num++;
                }
            }
        }
        // True when all selected rows are active. This includes the case of nothing checked (0
        // equals 0), which also shows the cannot-delete dialog.
        if (mDelBtnBeans.size() == num) {
            isEffect = true;
        }
        return isEffect;
    }


    /**
     * 获取 授权记录列表
     */
    public void listAll(final int pageNum, final int pageSize) {
        // The vehicle is identified by the VIN read from shared preferences at call time.
        String getVin = SharedPreferencesUtil.instance().getGetVIN();
        HttpApis.listAll(getActivity(), getVin, pageNum, pageSize, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String responseStr = new String(responseBody);
                    LogUtils.d("get authorizes history succ,res=" + responseStr);
                    JSONObject json = JSON.parseObject(responseStr);
                    // Code 0 updates the list and 500 shows the server message. Any other code
                    // changes nothing except ending the refresh below.
                    int code = json.getIntValue("code");
                    switch (code) {
                        case 0:
                            JSONArray jsonArray = json.getJSONArray("data");
                            LogUtils.d("获取授权历史" + jsonArray.toJSONString());
                            // The rows are replaced with the server's items. An empty "data"
                            // array clears the previous rows.
                            btkBeans.clear();
                            if (jsonArray.size() != 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String data = jsonArray.getString(i);
                                    // Each element is turned back into a JSON string and mapped to
                                    // BtkBean with Gson.
                                    BtkBean btkBean = new Gson().fromJson(data, BtkBean.class);
                                    btkBeans.add(btkBean);
                                }
                            }
                            // After onDestroyView the views are null, so the parsed rows are kept
                            // but no view is touched.
                            if (recyclerView == null) {
                                break;
                            }
                            // An empty result shows rl_empty and reports false through
                            // onDelCancel. Otherwise the list is shown and true is reported.
                            if (btkBeans.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                rl_empty.setVisibility(View.VISIBLE);
                                onCallBackListener.onDelCancel(false);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                rl_empty.setVisibility(View.GONE);
                                onCallBackListener.onDelCancel(true);
                            }
                            historicalRecordAdapter.notifyDataSetChanged();
                            break;
                        case 500:
                            WMToast.showWMToast(json.getString("message"));
                            break;
                    }
                } else {
                    LogUtils.d("get authorizes history failed,res=null");
                }
                // Ends the refresh spinner for every success outcome, including a null body or an
                // unhandled code.
                if (pullRefreshListView != null) {
                    pullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (pullRefreshListView != null) {
                    pullRefreshListView.onRefreshComplete();
                }
                // Rows loaded earlier stay visible after a failure. The empty view appears only if
                // none were loaded.
                if (btkBeans.size() == 0 && recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
            }
        });
    }


    /**
     * 删除
     */
    private void deleteItems(final int position) {
        // Shows a blocking progress dialog, then sends the ids of every row in mDelBtnBeans
        // together with isDeleteAll. Both callbacks dismiss the dialog.
        MySimpleDialog.showSimpleDialog(getActivity());
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < mDelBtnBeans.size(); i++) {
            objects.add(mDelBtnBeans.get(i).getId());
        }
        JSONArray jsonArray = new JSONArray(objects);
        String getVin = SharedPreferencesUtil.instance().getGetVIN();
        synchronized (btkBeans) {
            HttpApis.deleteAuthorizedList(getActivity(), getVin, jsonArray, isDeleteAll, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    MySimpleDialog.cancelSimpleDialog();
                    String responseStr = new String(responseBody);
                    LogUtils.d("delete_msg" + responseStr);
                    JSONObject json = JSON.parseObject(responseStr);
                    int code = json.getIntValue("code");
                    int data = json.getIntValue("data");
                    String message = json.getString("message");
                    switch (code) {
                        case 0:
                            try {
                                // On success edit mode ends and both refresh directions are
                                // enabled again.
                                historicalRecordAdapter.setEdit(false);
                                pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                //如果只有一个，直接删除
                                if (mDelBtnBeans.size() == 1) {
                                    // With one selected row, position (the row's reported
                                    // location) indexes btkBeans directly, and the removal is
                                    // animated.
                                    btkBeans.remove(position);
                                    historicalRecordAdapter.notifyItemRemoved(position);
                                } else {
                                    // With several rows selected, rows are removed through
                                    // List.remove(Object), so position is not used.
                                    for (int i = 0; i < mDelBtnBeans.size(); i++) {
                                        // Active rows (isValid "1") stay in the list and are only
                                        // unchecked.
                                        if (!"1".equals(mDelBtnBeans.get(i).getIsValid())) {
                                            btkBeans.remove(mDelBtnBeans.get(i));
                                        } else {
                                            mDelBtnBeans.get(i).setCheck(false);
                                        }
                                    }
                                }
                                // Emptied after pruning so the next delete starts from a new
                                // selection.
                                mDelBtnBeans.clear();
                                historicalRecordAdapter.notifyDataSetChanged();
                                if (btkBeans.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    rl_empty.setVisibility(View.VISIBLE);
                                    onCallBackListener.onDelCancel(false);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    rl_empty.setVisibility(View.GONE);
                                    onCallBackListener.onDelCancel(true);
                                }
                                // A data value of 0 gives plain success. Any other value selects
                                // the message saying records still in effect were kept.
                                if (data == 0) {
                                    WMToast.showWMToast("删除成功");
                                } else {
                                    WMToast.showWMToast("删除成功，已为您保留仍在生效中的授权记录");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        // These two codes open the login screen instead of showing a message.
                        case 100101:
                        case 100102:
                            SwitchActivityUtil.goLogin(getActivity());
                            break;
                        default:
                            WMToast.showWMToast(message);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtils.e(System.currentTimeMillis() + "......");
                    // Every failure is reported as a timeout, and the list is left unchanged.
                    WMToast.showWMToast("请求超时，请稍后重试");
                    MySimpleDialog.cancelSimpleDialog();
                }
            });
        }
    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down resets paging to the first 10 rows and asks the host to refresh vehicle state.
        // The cast requires the fragment to be hosted by VehicleManagementActivity.
        pageNum = 1;
        pageSize = 10;
        //刷新车辆状态
        ((VehicleManagementActivity) getActivity()).updateData();

        listAll(pageNum, pageSize);
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //加载数据
        pageSize = pageSize + 10;
        // Loading more refetches page 1 with pageSize 10 larger each time: 10 becomes 20, then 30.
        // listAll then replaces the list with up to that many rows rather than appending.
        listAll(pageNum, pageSize);
    }

    /**
     * onDelEnable follows check changes, onSelectedAll reports whether checkNum equals the row
     * count, and onDelCancel follows each reload or delete with whether rows remain.
     */
    public interface OnCallBackListener {
        void onDelEnable(boolean isCan);

        void onSelectedAll(boolean isSelect);

        void onDelCancel(boolean isCan);
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
