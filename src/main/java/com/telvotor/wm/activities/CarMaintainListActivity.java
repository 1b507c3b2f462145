/*
 * Shows the maintenance history of the current vehicle in a list, or an empty-state panel when
 * there is nothing to show. innitData pads the header for the status bar and sets the title. It
 * requests history only when the vehicle relationship equals 1, and goes straight to the empty
 * state otherwise. The response callback parses the JSON body into CarMaintainListBean rows and
 * attaches each row's service items. It then stores the rows in maintainList, hands that list to
 * the adapter, and toggles listView and no_msg so that one of them is visible.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.CarMaintainListAdapter;
import com.telvotor.wm.bean.CarMaintainListBean;
import com.telvotor.wm.bean.ServiceItem;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CarMaintainListActivity extends BaseActivity {


    @BindView(R.id.tv_topTitle)
    TextView textView;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * Created in innitData, but attached to listView only after a non-empty history has been
     * parsed.
     */
    CarMaintainListAdapter maintainAdapter;
    @BindView(R.id.topView)
    LinearLayout topView;
    @BindView(R.id.no_msg)
    LinearLayout no_msg;
    @Override
    public int innitLayout() {
        return R.layout.activity_carmaintainlist;
    }
/**
 * Backing list handed to the adapter; it is cleared and refilled on each successful parse so
 * repeated responses don't duplicate rows.
 */
ArrayList<CarMaintainListBean> maintainList = new ArrayList<>();
    @Override
    public void innitData() {




        int stateHeight = StatusBarUtils.getStatusBarHeight(CarMaintainListActivity.this);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        topView.setPadding(0,stateHeight,0,0);

        setStatusBarHighLight();

        textView.setText("保养历史明细");

        maintainAdapter = new CarMaintainListAdapter(this);


        // Any relationship value other than 1 skips the network call entirely.
        int relationship  =  RemoteCarControlUtil.getRelationShip(this);
        if (  relationship == 1){
            getCarMaintainHistory();
        }else {
            listView.setVisibility(View.GONE);
            no_msg.setVisibility(View.VISIBLE);
        }

    }

    /** 获取保养历史*/
    private void getCarMaintainHistory(){
        HttpApis.getCarMaintainHistory(this, UserInfo.getCurrentVehicleVin(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // With no body, the views keep their layout defaults.
                if ( bytes == null ){
                    return;
                }
                LogUtils.d("getCarMaintainHistory-----"+ new String(bytes));
                JSONObject jsonObject = JSON.parseObject(new String( bytes));

                int code = jsonObject.getIntValue("code");

                // A code of 0 is the success case; any other code goes to the token error handler
                // below.
                if ( code == 0 ){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if ( jsonArray.size() > 0 ){
                        listView.setVisibility(View.VISIBLE);
                        no_msg.setVisibility(View.GONE);
                        // The list is made visible before parsing. If anything below throws before
                        // rows are added, the empty-state view is shown instead.
                        try {
                            maintainList.clear();
                            // The array is serialised back to text and re-parsed as beans, so bean
                            // fields are filled from matching JSON keys.
                            ArrayList<CarMaintainListBean> list = (ArrayList<CarMaintainListBean>) JSON.parseArray(JSON.toJSONString(jsonArray), CarMaintainListBean.class);

                            for (int j = 0; j < list.size(); j++) {
                                // Service items are read from the raw array at the same index j,
                                // which relies on the bean list keeping the order of jsonArray;
                                // for example, row 2's items come from jsonArray element 2.
                                JSONArray serviceItem =  jsonArray.getJSONObject(j).getJSONArray("serviceItem");
                                ArrayList<ServiceItem> serviceItemArrayList = (ArrayList<ServiceItem>) JSON.parseArray(serviceItem.toJSONString(), ServiceItem.class);
                                list.get(j).setServiceItemArrayList( serviceItemArrayList);
                            }
                            maintainList.addAll(list);

                            maintainAdapter.setData(maintainList);
                            listView.setAdapter(maintainAdapter);
                            LogUtils.d("carMaintainList----" + maintainList.get(0).getServiceItemArrayList().get(0).getContent());
                        }catch (Exception e){
                            e.printStackTrace();
                            // The view falls back to the empty state only if no rows were added; a
                            // failure after addAll, such as the log line on an empty first service
                            // list, leaves the filled list visible.
                            if (maintainList.isEmpty()) {
                                listView.setVisibility(View.GONE);
                                no_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {

                        listView.setVisibility(View.GONE);
                        no_msg.setVisibility(View.VISIBLE);
                    }

                }else {
                    // The body is parsed again and passed whole so the handler can act on its
                    // contents.
                    SwitchActivityUtil.tokenErrorHandler( CarMaintainListActivity.this,JSON.parseObject(new String( bytes )));
                }
            }
        });
    }


    @OnClick(R.id.iv_topBack)
    public void onbackClicked(){
        backAction();
    }


}
