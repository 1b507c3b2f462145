/*
 * Shows the authorizations granted for the current vehicle and lets the user cancel one, change
 * one, or mark one as issued again. getAuthorizes fetches the list for the stored VIN and refills
 * btkBeans, which backs the RecyclerView adapter, then switches between the list and the empty
 * layout. It runs from onCreateView, from both pull directions, and from onResume when the
 * authorize-refresh setting is 1. A cancel passes a confirmation dialog and a PIN check before
 * HttpApis.cancelAuthorizes and a reload. modify looks up an account by phone and opens
 * ThisAuthorizationUserActivity, and updateNext lets only one lookup run at a time.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.ThisAuthorizationUserActivity;
import com.telvotor.wm.activities.meactivity.VehicleManagementActivity;
import com.telvotor.wm.adapters.AuthorizeUserAdapter;
import com.telvotor.wm.bean.BtkBean;
import com.telvotor.wm.bean.VehiclelicenseBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.utils.WaitingHeadImageDialog;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, AuthorizeUserAdapter.AuthorizeUserAdapterInterface {
    @BindView(R.id.pullRefreshListView_tx)
    TextView pullRefreshListViewTx;
    @BindView(R.id.pullRefreshListView)
    PullToRefreshScrollView pullRefreshListView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;
    private AuthorizeUserAdapter adapter;
    private List<VehiclelicenseBean> data;
    /**
     * Backs the adapter built in initView. getAuthorizes refills this same list in place, and
     * againIssuedDialog edits an entry by its adapter position.
     */
    private List<BtkBean> btkBeans = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * Login info read once in initView. While it is null, getAuthorizes returns before doing
     * anything.
     */
    private JSONObject dataJson;

    /**
     * VIN sent with the latest list request, set from SharedPreferencesUtil.getGetVIN when
     * getAuthorizes passes its checks.
     */
    private String strVin;

    /**
     * Gate for modify. onResume sets it true, modify sets it false before starting a lookup, and a
     * failed lookup or a non-zero result code sets it true again. After a successful lookup it
     * stays false, so further modify calls are ignored until the fragment resumes, for example on
     * return from ThisAuthorizationUserActivity.
     */
    private boolean updateNext;

    // 取消授权
    final void accountdata(final String accountId, final String vin) {
        // Reached from isNotDialog after the user confirms and the PIN check returns 0. vin and
        // accountId identify the authorization to revoke.
        LogUtils.e("accountdata()1:");
        HttpApis.cancelAuthorizes(getActivity(), vin, accountId, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("accountdata()2:");
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String str = new String(responseBody);
                    LogUtils.d("get authorized-getAuthorizes():" + str);
                    JSONObject json = JSON.parseObject(str);
                    int code = json.getIntValue("code");
                    // Code 0 reloads the list from the server and resets the update-resource
                    // setting to 0. Code 100301 also resets the PIN timing through PinUtil before
                    // the cancel-failed toast. Any other code, or an empty body, shows only that
                    // toast.
                    switch (code) {
                        case 0:
                            // The reload runs inside the response callback, so any exception it
                            // throws is caught and logged here instead of leaving the handler.
                            try {
                                getAuthorizes();
                                SharedPreferencesUtil.instance().setUpdateResource(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("accountdata():" + e.toString());
                            }
                            break;
                        case 100301:
                            PinUtil.resetPinNativeTime();
                            WMToast.showWMToast("取消授权失败！");
                            break;
                        default:
                            WMToast.showWMToast("取消授权失败！");
                            break;
                    }
                } else {
                    WMToast.showWMToast("取消授权失败！");
                }
            }
        });
    }

    /**
     * position must be a valid index into btkBeans, or get throws when the user confirms.
     * Declining leaves the item unchanged.
     */
    private void againIssuedDialog(final int position) {
        CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
        dialog.builder();
        dialog.setTitle("努力下发中，可能您的车辆停放位置信号不佳，是否再次重新下发");
        dialog.setPositiveButton("重新下发", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the item's againIssued value to 1, then notifyDataSetChanged makes the
                // adapter rebind every row.
                btkBeans.get(position).setAgainIssued(1);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    private void initView() {
        // Both pull directions start enabled, and the scroll listener below narrows this as the
        // list moves.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setOnRefreshListener(this);
        // Must be read before getAuthorizes, which onCreateView calls right after this method and
        // which exits early while dataJson is null.
        dataJson = UserInfo.getLoginInfo();
        adapter = new AuthorizeUserAdapter(getActivity(), btkBeans);
        // Routes the adapter's accountData, modify and againIssued callbacks to this fragment.
        adapter.setAuthorizeUserlistener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取第一个与最后一个完全可见view的位置
                LinearLayoutManager layoutManager = (LinearLayoutManager) AuthorizeUserFragment.this.recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // 只有第一条或最后一条数据完全可见时才允许刷新
                if (firstPosition == 0 || lastPosition == layoutManager.getItemCount() - 1) {
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    /**
     * Asks for confirmation first. The PIN check runs only after the positive button, and
     * declining sends nothing.
     */
    private void isNotDialog(final String accountId, final String vin) {
        CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
        dialog.builder();
        dialog.setTitle("确定取消此条授权？");
        dialog.setMsg("取消后，对方将无法使用车辆。");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinUtil.checkPin(getActivity(), "003", new PinUtil.CallBackListenr() {
                    @Override
                    public void callBack(int code) {
                        // Any code other than 0 from the PIN check drops the cancellation without
                        // a message.
                        if (code == 0) {
                            accountdata(accountId, vin);
                        }
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    @Override
    public void accountData(String accountId, String vin) {
        // Adapter callback. The cancel request is not sent directly but goes through the
        // confirmation dialog.
        isNotDialog(accountId, vin);
    }

    @Override
    public void againIssued(int position) {
        againIssuedDialog(position);
    }

    public void getAuthorizes() {
        if (dataJson == null) {
            return;
        }
        // The refresh indicator is shown before the vehicle check, so the no-vehicle branch must
        // end it again.
        pullRefreshListView.setRefreshing();
        if (UserInfo.getCurrentVehicleInfo() == null) {
            pullRefreshListView.onRefreshComplete();
            return;
        }
        strVin = SharedPreferencesUtil.instance().getGetVIN();

        HttpApis.authorizes(getActivity(), strVin, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The refresh setting is reset even on failure, so onResume will not reload until
                // something sets it back to 1.
                SharedPreferencesUtil.instance().setAuthorizeRefresh(0);
                // Existing items stay on screen after a failure. The empty layout appears only
                // when there were none.
                if (btkBeans.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                }
                try {
                    pullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("AuthorizeUserFragment-pullRefreshListView():" + e.toString());
                }
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    // The refresh setting is reset only when a body arrives, so an empty body
                    // leaves it unchanged.
                    SharedPreferencesUtil.instance().setAuthorizeRefresh(0);
                    String str = new String(responseBody);
                    LogUtils.d("get authorized:" + str);
                    JSONObject json = JSON.parseObject(str);
                    int code = json.getIntValue("code");
                    switch (code) {
                        case 0:
                            MySimpleDialog.cancelSimpleDialog();
                            JSONArray jsonArray = json.getJSONArray("data");
                            LogUtils.d("授权出去的效钥匙" + jsonArray.toJSONString());
                            // The list is replaced with the server's items. An empty array clears
                            // the previous entries.
                            btkBeans.clear();
                            if (jsonArray.size() != 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Each element is read back as its JSON string and parsed by
                                    // Gson into a BtkBean, with a new Gson created for each item.
                                    BtkBean btkBean = new Gson().fromJson(jsonArray.getString(i), BtkBean.class);
                                    btkBeans.add(btkBean);
                                }
                            }
                            // Visibility follows the final list size. An empty array hides the
                            // RecyclerView and shows rl_empty, and one or more items reverse that.
                            if (btkBeans.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                rl_empty.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                rl_empty.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        // Code 100203 shows the server message and logs the user out. Any other
                        // non-zero code changes nothing on screen except ending the refresh.
                        case 100203:
                            WMToast.showWMToast(json.getString("message"));
                            SwitchActivityUtil.logoutAction(getActivity());
                            break;
                    }
                } else {
                    WMToast.showWMToast("授权出去的有效钥匙失败！");
                }
                // Runs after every success outcome, including an empty body. An exception while
                // ending the refresh is logged rather than thrown from the callback.
                try {
                    pullRefreshListView.onRefreshComplete();
                } catch (Exception e) {
                    LogUtils.e("AuthorizeUserFragment-pullRefreshListView():" + e.toString());
                }
            }
        });
    }

    public void getaccountData(String mobile, boolean hasPosition, int authorizedTimeType) {
        // Reads the login info fresh rather than using the dataJson field. With none, no request
        // is sent.
        JSONObject dataJson = UserInfo.getLoginInfo();
        if (dataJson == null) {
            return;
        }
        LogUtils.d("MeFragment-dataJson loaded");
        String deviceId = dataJson.getString("deviceId");
        String token = dataJson.getString("token");

        HttpApis.findAccountByMobile(getActivity(), mobile, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                // A failed lookup closes the waiting dialog and sets updateNext so modify can
                // start another.
                updateNext = true;
                SharedPreferencesUtil.instance().setUpdateResource(0);
                HttpApiHelper.onFailedHandler(getActivity(), responseBody, "", error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String strResult = new String(responseBody);
                    JSONObject json = JSON.parseObject(strResult);
                    LogUtils.d("AuthorizeOthersFragmentt-findAccountByMobile():" + json.toJSONString());

                    JSONObject data = json.getJSONObject("data");
                    int resultCode = json.getIntValue("code");
                    // Every non-zero code re-enables modify and closes the waiting dialog before
                    // the switch picks the message.
                    if (resultCode != 0) {
                        updateNext = true;
                        WaitingHeadImageDialog.cancelSimpleDialog();
                    }
                    switch (resultCode) {
                        case 0: {
                            if (data != null) {
                                SharedPreferencesUtil.instance().setAuthorizationUser(data.toJSONString());
                                // The found account and an authorize-entrance value of 1 are
                                // stored before the activity starts. hasPosition and
                                // authorizedTimeType travel as intent extras.
                                SharedPreferencesUtil.instance().setAuthorizeEntrance(1);
                                WaitingHeadImageDialog.cancelSimpleDialog();

                                Intent intent = new Intent(getActivity(), ThisAuthorizationUserActivity.class);
                                intent.putExtra("hasPosition", hasPosition);
                                intent.putExtra("authorizedTimeType", authorizedTimeType);
                                startActivity(intent);
                            }
                            break;
                        }
                        // Code 101 ends with nothing shown, codes 500 and 101609 show the server's
                        // message field, and other non-zero codes only close the dialog.
                        case 101:
                            break;
                        case 500:
                            WMToast.showWMToast(json.getString("message"));
                            break;
                        case 101609:
                            WMToast.showWMToast(json.getString("message"));
                            break;
                        default:
                            WaitingHeadImageDialog.cancelSimpleDialog();
                            break;
                    }
                } else {
                    SharedPreferencesUtil.instance().setUpdateResource(0);
                }
            }
        });
    }

    @Override
    public void modify(String phone, final boolean hasPosition, int authorizedTimeType) {
        LogUtils.d("AuthorizeUserFragment authorizedTimeType:" + authorizedTimeType);
        LogUtils.d("modify()>updateNext:" + updateNext);
        // Calls that arrive while a lookup is running, or after a successful one before the next
        // onResume, are ignored.
        if (updateNext) {
            updateNext = false;
            // getaccountData's response handler closes this dialog on failure, on a non-zero code,
            // and when an account is found.
            WaitingHeadImageDialog.showSimpleDialog(getContext());

            getaccountData(phone, hasPosition, authorizedTimeType);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_users, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initView and getAuthorizes sit in separate try blocks, so a failure in one still lets
        // the other run and the view is still returned.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getAuthorizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The host must be VehicleManagementActivity. If the cast fails, the exception is printed
        // and the getAuthorizes call after it is skipped as well.
        try {
            ((VehicleManagementActivity) getActivity()).updateData();
            getAuthorizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        try {
            // Pulling up reloads the whole list the same way as pulling down, but without the
            // host's updateData call.
            getAuthorizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables modify each time the fragment resumes, including after returning from
        // ThisAuthorizationUserActivity.
        updateNext = true;
        int authorizeRefresh = SharedPreferencesUtil.instance().getAuthorizeRefresh();
        // Reloads only when the authorize-refresh setting is 1. getAuthorizes sets it back to 0 on
        // failure or on any non-empty response.
        if (authorizeRefresh == 1) {
            try {
                getAuthorizes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
