/*
 * Shows a notice screen titled "充电桩信息" whose confirm button, tv_iknow, asks the server for the
 * user's charging piles and picks the next screen from the answer. A non-empty list is saved to
 * SharedPreferencesUtil and opens ChargingPileActivity. An empty or missing list falls back to the
 * current vehicle's charge settings, which lead either to ChargeManagementActivity or to simply
 * closing. The back icon just finishes the activity.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.AllViewShowStateUtil;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class BindSuccessActivity extends BaseActivity {
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_iknow)
    TextView tvIknow;

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_success;
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("充电桩信息");
    }

    @OnClick({R.id.iv_topBack, R.id.tv_iknow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topBack:
                finish();
                break;
            case R.id.tv_iknow: {
                // Both callbacks cancel the dialog first, so the early returns below end the
                // request silently, with no toast.
                MySimpleDialog.showSimpleDialog(this);
                HttpApis.ChargingPileListAction(this, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        WMToast.showWMToast("获取充电桩失败");
                        MySimpleDialog.cancelSimpleDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        MySimpleDialog.cancelSimpleDialog();
                        if (responseBody == null) {
                            return;
                        }
                        String result = new String(responseBody);
                        JSONObject resultJson;
                        try {
                            // fastjson throws a RuntimeException on malformed text and can also
                            // return null; both cases simply stop here.
                            resultJson = JSON.parseObject(result);
                        } catch (RuntimeException e) {
                            return;
                        }
                        if (resultJson == null) {
                            return;
                        }
                        int code = resultJson.getIntValue("code");
                        String message = resultJson.getString("message");
                        if (code == 0) {
                            String data = resultJson.getString("data");
                            // The data string goes through HttpApis.decData before parsing; an
                            // empty result skips straight to the charge-settings check below.
                            data = HttpApis.decData(data);
                            if (!StringUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                List<ChargingPileListBean> list;
                                try {
                                    list = gson.fromJson(data, new TypeToken<List<ChargingPileListBean>>() {
                                    }.getType());
                                } catch (RuntimeException e) {
                                    return;
                                }
                                if (list != null && list.size() > 0) {
                                    // The string stored is the same one that parsed into a
                                    // non-empty list, so it can be read back from preferences in
                                    // that form.
                                    SharedPreferencesUtil.instance().setChargePileList(data);
                                    //充电桩
                                    Intent intent = new Intent(BindSuccessActivity.this, ChargingPileActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                            // When the pile list is empty or missing, both flags for the current
                            // vehicle's vin decide the next step. If both are 0, this screen just
                            // closes; any other value opens charge management first.
                            int chargeOnOff = AllViewShowStateUtil.chargeOnOff(BindSuccessActivity.this, UserInfo.getCurrentVehicleVin());
                            int chargeappointment = AllViewShowStateUtil.chargeappointment(BindSuccessActivity.this, UserInfo.getCurrentVehicleVin());
                            if (chargeOnOff == 0 && chargeappointment == 0) {
                                finish();
                            } else {
                                //充电管理
                                SwitchActivityUtil.gotoPage(BindSuccessActivity.this, ChargeManagementActivity.class);
                                finish();
                            }
                        } else {
                            // A non-zero code shows the server's message as the toast, and the
                            // screen stays open.
                            WMToast.showWMToast(message);
                        }
                    }
                });
                break;
            }
        }
    }
}
