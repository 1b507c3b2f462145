/*
 * Screen shown after a charging pile is unbound. Tapping the acknowledge view reloads the user's
 * pile list from the server. If any pile remains, the screen closes and ManageChargingPileActivity
 * is flagged to refresh. Otherwise it clears the cached pile list, finishes the two charging
 * screens, and opens either AddChargePileActivity or ChargeManagementActivity based on the current
 * vehicle and two charge state values. It then finishes itself.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.util.Log;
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
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class UnBindSuccessActivity extends BaseActivity {

    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_iknow)
    TextView tvIknow;

    @Override
    public void innitData() {
        setBack();
        setTitle("充电桩");
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_un_bind_success;
    }

    @OnClick({R.id.iv_topBack, R.id.tv_iknow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topBack:
                finish();
                break;
            case R.id.tv_iknow:
                getDatas();
                break;
        }
    }


    /**
     * Shows a progress dialog, and both response paths cancel it.
     */
    private void getDatas() {
        showMySimpleDialog();
        HttpApis.ChargingPileListAction(UnBindSuccessActivity.this, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Cancelled before any check, so the early returns below also close the dialog.
                cancelMySimpleDialog();

                // A null or unparsable body returns and leaves the user on this screen.
                if (bytes == null) {
                    return;
                }

                String result = new String(bytes);
                Log.e("string", result);
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject == null) {
                    return;
                }
                // getIntValue gives 0 when "code" is absent, so a missing code takes the success
                // branch.
                int errorCode = jsonObject.getIntValue("code");
                String errorMessage = jsonObject.getString("message");

                if (errorCode == 0) {
                    // The "data" field passes through HttpApis.decData before it is parsed as
                    // JSON.
                    String dataStr = HttpApis.decData(jsonObject.getString("data"));
                    // Empty decoded data falls through to the no-piles branch below.
                    if (!StringUtils.isEmpty(dataStr)) {

                        List<ChargingPileListBean> list = new Gson().fromJson(dataStr, new TypeToken<List<ChargingPileListBean>>() {
                        }.getType());
                        // Any remaining pile means the user stays in pile management: close this
                        // screen and ask that list to refresh.
                        if (list.size() > 0) {
                            finish();
                            ManageChargingPileActivity.isNeedRefresh = true;
                            return;
                        }
                    }
                    // Reached only when no pile remains, so the cached list is emptied.
                    SharedPreferencesUtil.instance().setChargePileList("");
                    ChargingPileActivity.finishActivity();
                    ChargeManagementActivity.finishActivity();

                    // With no current vehicle, the add-pile screen opens directly.
                    if (UserInfo.getCurrentVehicleInfo() == null) {
                        Intent intent = new Intent(UnBindSuccessActivity.this, AddChargePileActivity.class);
                        startActivity(intent);
                    } else {
                        //判断充电开关状态和充电预约状态
                        int chargeOnOff = AllViewShowStateUtil.chargeOnOff(UnBindSuccessActivity.this, UserInfo.getCurrentVehicleVin());
                        int chargeappointment = AllViewShowStateUtil.chargeappointment(UnBindSuccessActivity.this, UserInfo.getCurrentVehicleVin());

                        // Both values at 0 send the user to the add-pile screen; any other value
                        // opens charge management.
                        if (chargeOnOff == 0 && chargeappointment == 0) {
                            //均为未配置
                            Intent intent = new Intent(UnBindSuccessActivity.this, AddChargePileActivity.class);
                            startActivity(intent);
                        } else {
                            //至少一个已配置
                            Intent intent = new Intent(UnBindSuccessActivity.this, ChargeManagementActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Finishes after the next screen has been started.
                    finish();
                } else {
                    // A nonzero code shows the server message and keeps this screen open.
                    WMToast.showWMToast(errorMessage);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network failure it shows the error message, closes the dialog, and leaves
                // the screen.
                WMToast.showWMToast(throwable.getMessage());
                cancelMySimpleDialog();
                finish();

            }
        });
    }
}
