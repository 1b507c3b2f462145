/*
 * Shows the user's charging piles in a pull-to-refresh list and lets the user rename them, unbind
 * them and pick the current one. The list comes from a server request, and a locally cached list
 * is used when the request fails or returns a non-zero code. From either source, the pile whose
 * serial matches the current charger stored in SharedPreferencesUtil is moved to index 0 and
 * checked. One ArrayList is shared with the adapter and changed only in place, followed by
 * notifyDataSetChanged. Row actions arrive through the adapter's listener callbacks, and the
 * top-right label switches between browsing and a selection mode whose confirm step stores the
 * checked pile as current.
 */
package com.telvotor.wm.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.ManagePileAdapter;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.PullToRefreshRecyclerView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManageChargingPileActivity extends BaseActivity implements ManagePileAdapter.OnManagerPileListener, View.OnClickListener {
    @BindView(R.id.pulltorefreshlistview)
    PullToRefreshRecyclerView pullToRefreshListView;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    private ManagePileAdapter adapter;
    /**
     * This is the same list instance handed to the adapter in innitData. It is cleared and
     * refilled but never reassigned, since a new list would not reach the adapter.
     */
    private ArrayList<ChargingPileListBean> datas;
    private CommonAlertDialog dialog;
    /**
     * Public and static so other code can ask for a reload. onRestart reads it once and clears it.
     */
    public static boolean isNeedRefresh;

    @Override
    public int innitLayout() {
        return R.layout.activity_manage_charging_pile;
    }

    @Override
    public void innitData() {
        isCloseInput = false;
        setTitle("管理充电桩");
        // The label text also serves as the mode flag: onClick compares it with "切换" to decide
        // whether to enter or leave selection mode. Changing this string means changing that
        // comparison too.
        setRightText("切换",getResources().getColor(R.color.week_bg),this);
        // Both a pull-down and a programmatic refresh end in getDatas, whose reply handlers call
        // onRefreshComplete.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getDatas();
            }
        });
        // Created before the first load because the getDatas callbacks write into datas and notify
        // adapter.
        datas = new ArrayList<>();
        adapter = new ManagePileAdapter(this, datas);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RecyclerView rv = pullToRefreshListView.getRefreshableView();
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnManagerPileListener(this);

        // An exception thrown while starting the first request is only printed. The list stays
        // empty until a later pull fills it.
        try {
            getDatas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the stored copy. The entry whose serial equals the stored current
     * charger is swapped to index 0; if none matches, the first entry becomes the stored current
     * charger. Example: cache [A, B, C] with current C gives [C, B, A] with C checked, while
     * current X keeps [A, B, C] and stores A. A missing or empty cache leaves the list empty but
     * still notifies the adapter.
     */
    private void getCacheChargeList() {
        boolean isHaveChanged=false;
        // Cleared before reading, so the cache replaces rather than extends whatever the last
        // server reply put in the list.
        datas.clear();
        List<ChargingPileListBean> chargingPileListBeans = SharedPreferencesUtil.instance()
                .getChargePileList();
        LogUtils.i("xie chargePileList:"+new Gson().toJson(chargingPileListBeans));
        if (chargingPileListBeans != null && chargingPileListBeans.size() > 0) {
            for (int i = 0; i < chargingPileListBeans.size(); i++) {
                if (chargingPileListBeans.get(i).getSn().equals(SharedPreferencesUtil.instance().getCurrentBindingCharger())) {
                    Collections.swap(chargingPileListBeans, 0, i);
                    isHaveChanged=true;
                }
            }
            if(!isHaveChanged) {
                SharedPreferencesUtil.instance().setCurrentBindingCharger(chargingPileListBeans.get(0).getSn());

            }
            chargingPileListBeans.get(0).ischecked = true;
            datas.addAll(chargingPileListBeans);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the list from the server and shows a progress dialog until a reply arrives. Both
     * callbacks close the dialog and end the refresh animation. A failure, or a reply whose code
     * is not 0, falls back to the cache. A null or empty body, or empty decoded data, returns
     * without touching the list, so the previous rows stay.
     */
    private void getDatas() {
        showMySimpleDialog();
        HttpApis.ChargingPileListAction(this, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(ManageChargingPileActivity.this, responseBody, "", error);
                cancelMySimpleDialog();
                getCacheChargeList();
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelMySimpleDialog();
                pullToRefreshListView.onRefreshComplete();
                if (responseBody == null) {
                    return;
                }

                String result = new String(responseBody);
                if (StringUtils.isEmpty(result)) {
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                boolean isHaveChanged=false;
                // getIntValue gives 0 when "code" is missing, so such a reply takes the success
                // branch.
                int code = jsonObject.getIntValue("code");
                jsonObject.getString("message");
                if (code == 0) {
                    String data = jsonObject.getString("data");
                    // The data field passes through HttpApis.decData before it is parsed. An empty
                    // result keeps the current rows.
                    data = HttpApis.decData(data);
                    if (StringUtils.isEmpty(data)) {
                        return;
                    }
                    List<ChargingPileListBean> chargingPileListBeans =
                            new Gson().fromJson(data, new TypeToken<List<ChargingPileListBean>>() {}.getType());
                    // The loop stops at the first matching serial. An empty parsed list leaves the
                    // existing rows untouched rather than clearing them.
                    if(chargingPileListBeans != null&&chargingPileListBeans.size()>0) {
                        for (int i = 0; i < chargingPileListBeans.size(); i++) {
                            if (chargingPileListBeans.get(i).getSn().equals(SharedPreferencesUtil.instance().getCurrentBindingCharger())) {
                                Collections.swap(chargingPileListBeans, 0, i);
                                isHaveChanged=true;
                                break;
                            }
                        }
                        if (!isHaveChanged)
                            SharedPreferencesUtil.instance().setCurrentBindingCharger(chargingPileListBeans.get(0).getSn());
                        // The list is cleared only once a non-empty server list is in hand.
                        datas.clear();
                        chargingPileListBeans.get(0).ischecked = true;
                        datas.addAll(chargingPileListBeans);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    getCacheChargeList();
                }
            }
        });
    }

    /**
     * Keeps at most one row in edit mode: every flag is cleared before the tapped row is set.
     */
    @Override
    public void onEdit(int position) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).isEditing = false;
        }
        datas.get(position).isEditing = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateChargePile(final int position, String name) {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.ChangeChargingPileName(this, name, datas.get(position).getSn(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // Edit mode ends whether the rename fails or succeeds.
                datas.get(position).isEditing = false;
                adapter.notifyDataSetChanged();
                if (responseBody != null) {
                    HttpApiHelper.onFailedHandler(ManageChargingPileActivity.this, responseBody, "", error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(responseBody);
                LogUtils.i("ChangeChargingPileName" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("message");
                datas.get(position).isEditing = false;
                if (code == 0) {
                    ChargingPileActivity.isRefresh(true);
                    // Every row with the same serial as the edited one gets the new name, not only
                    // the row at position.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(position).getSn().equals(datas.get(i).getSn())) {
                            datas.get(i).setName(name);
                        }
                    }
                } else {
                    WMToast.showWMToast(msg);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUnBindChargePile(final int position) {
        hideKeyboard();
        adapter.notifyDataSetChanged();
        if (dialog == null) dialog = new CommonAlertDialog(this);
        dialog.builder()
                .setTitle("你确定要解绑充电桩吗")
                .setMsg("解綁示例充电桩后，您不可以控制充电桩")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         dialog.dismiss();
                         unBindChargePile(position);
                     }
                 });
        dialog.show();
    }

    /**
     * Asks the server to unbind the pile at position. On code 0 it disconnects the pile if
     * checkCPConnected reports its formatted MAC as connected, then opens UnBindSuccessActivity.
     * This screen finishes only when the list held exactly one pile. The unbound row is not
     * removed here; the list changes only on a later load.
     */
    private void unBindChargePile(final int position) {
        HttpApis.UnBindChargingPile(this, datas.get(position).getSn(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(ManageChargingPileActivity.this, responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    return;
                }
                String result = new String(responseBody);
                LogUtils.i("UnBindChargingPile" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getIntValue("code");
                String msg = jsonObject.getString("message");
                if (code == 0) {
                    ChargingPileActivity.isRefresh(true);
                    if (ChargePileHelper.getInstance().checkCPConnected(StringUtils.formatMacAddress(datas.get(position).getMac()))) {
                        ChargePileHelper.getInstance().disconnectChargePile();
                    }
                    Intent intent = new Intent(ManageChargingPileActivity.this, UnBindSuccessActivity.class);
                    startActivity(intent);

                    if (datas != null && datas.size() == 1)
                        finish();
                } else {
                    WMToast.showWMToast(msg);
                }
            }
        });
    }

    /**
     * Handles the top-right label, which is registered through setRightText. In browse mode a tap
     * enters selection mode: it shows the confirm text and the quit label, hides the back icon and
     * shows the check marks. In selection mode a tap returns to browsing and makes the first
     * checked row current by swapping it to index 0 and storing its serial. Example: rows [A, B,
     * C] with C checked become [C, B, A], and C is stored. If no row is checked, nothing is
     * stored.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        if (tvTopRightText.getText().toString().trim().equals("切换")) {
            tvTopRightText.setText("确认");
            tvQuit.setVisibility(View.VISIBLE);
            ivTopBack.setVisibility(View.GONE);
            adapter.setCheckedVisibility(true);
        } else {
            tvTopRightText.setText("切换");
            tvQuit.setVisibility(View.GONE);
            ivTopBack.setVisibility(View.VISIBLE);
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).ischecked) {
                    ChargingPileActivity.isRefresh(true);
                    Collections.swap(datas, 0, i);
                    String currentSn = datas.get(0).getSn();
                    SharedPreferencesUtil.instance().setCurrentBindingCharger(currentSn);
                    break;
                }
            }

            adapter.setCheckedVisibility(false);

        }
    }

    @Override
    public void onEditFinish(int position) {
        // Ends edit mode for this row without sending any name to the server.
        datas.get(position).isEditing = false;
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_topBack, R.id.tv_quit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topBack:
                hideKeyboard();
                finish();
                break;
            // Leaves selection mode without storing a new current charger. Row check flags are
            // reset so the current charger at index 0 is checked again.
            case R.id.tv_quit:
                tvQuit.setVisibility(View.GONE);
                ivTopBack.setVisibility(View.VISIBLE);
                tvTopRightText.setText("切换");
                // The guard keeps onChecked from indexing into an empty list.
                if (!datas.isEmpty()) onChecked(0);
                adapter.setCheckedVisibility(false);
                break;
        }
    }

    @Override
    public void onChecked(int position) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).ischecked = false;
        }
        datas.get(position).ischecked = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends edit mode on the first row found editing, which onEdit limits to at most one, and
     * resets adapter.isshown to -1. It does not notify the adapter itself; onUnBindChargePile does
     * that right after calling it.
     */
    private void hideKeyboard() {
        adapter.isshown = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isEditing) {
                datas.get(i).isEditing = false;
                break;
            }
        }
        // peekDecorView returns null when no decor view exists yet, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) { //强制隐藏软键盘。
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before refreshing, so one request produces one reload.
        // setRefreshing(true) shows the refresh state, and the listener set in innitData is what
        // loads the data.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            pullToRefreshListView.setRefreshing(true);
        }
    }
}
