/*
 * Lets the user type a mobile number into wmNumber, checks its format on the device, and asks the
 * server through HttpApis.findAccountByMobile for the account registered to that number. The
 * answer arrives in an asynchronous handler. A found account is written to SharedPreferencesUtil
 * as the authorization user and ThisAuthorizationUserActivity is started, while other results end
 * in a toast or nothing. onCreateView must bind the views with ButterKnife before init attaches
 * the click listener, and onDestroyView releases that binding.
 */
package com.telvotor.wm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.ThisAuthorizationUserActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AuthorizeOthersFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.wm_number)
    EditText wmNumber;
    @BindView(R.id.bt_submit)
    Button btSubmit;

    private Unbinder unbinder;

    /**
     * Runs from onCreateView after ButterKnife.bind, because btSubmit stays null until the binding
     * assigns it.
     */
    private void init() {
        btSubmit.setOnClickListener(this);
    }

    /**
     * String.matches needs the whole string to fit: a 1, then one of 3, 4, 5, 7 or 8, then exactly
     * nine digits, so 11 characters in all. For example, 13812345678 passes, 12812345678 fails on
     * the second digit, and the ten-digit 1381234567 fails on length. An empty or null string
     * returns false before the regex runs.
     */
    private boolean isMobileNum(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        String regex = "[1][34578]\\d{9}";
        return mobiles.matches(regex);
    }

    public void getaccountData(String mobile) {
        JSONObject dataJson = UserInfo.getLoginInfo();
        // Without stored login info, the lookup is dropped and no message is shown.
        if (dataJson == null) {
            return;
        }
        LogUtils.d("MeFragment-dataJson loaded");
        String deviceId = dataJson.getString("deviceId");
        String token = dataJson.getString("token");

        HttpApis.findAccountByMobile(getActivity(), mobile, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request resets the update-resource setting to 0. The toast includes the
                // error text only when there is no response body.
                SharedPreferencesUtil.instance().setUpdateResource(0);
                if (responseBody != null) {
                    String str = new String(responseBody);
                    WMToast.showWMToast("AuthorizeOthersFragmentt-error");
                    LogUtils.e("AuthorizeOthersFragmentt-error！！" + str);
                } else {
                    WMToast.showWMToast("AuthorizeOthersFragmentt-error！" + error.toString());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String strResult = new String(responseBody);
                    JSONObject json = JSON.parseObject(strResult);
                    LogUtils.d("AuthorizeOthersFragmentt-findAccountByMobile():" + json.toJSONString());

                    JSONObject data = json.getJSONObject("data");
                    int resultCode = json.getIntValue("code");

                    // Code 0 with a data object stores it as the authorization user before
                    // starting ThisAuthorizationUserActivity, and code 0 without data shows a
                    // toast instead. Codes 101 and 102 end with nothing shown, and any other code
                    // shows the server's message field.
                    switch (resultCode) {
                        case 0: {
                            if (data != null) {
                                SharedPreferencesUtil.instance().setAuthorizationUser(data.toJSONString());
                                startActivity(new Intent(getActivity(), ThisAuthorizationUserActivity.class));

                            } else {
                                WMToast.showWMToast("该号码未注册示例应用");
                            }
                            break;
                        }
                        case 101:
                        case 102:
                            break;
                        default:
                            LogUtils.e("AuthorizeOthersFragmentt-获取信息错误！" + json.getString("message"));
                            WMToast.showWMToast(json.getString("message"));
                            break;
                    }
                } else {
                    // An empty success body is treated like a failure: it shows a toast and resets
                    // the update-resource setting to 0.
                    WMToast.showWMToast("获取信息失败！");
                    SharedPreferencesUtil.instance().setUpdateResource(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (wmNumber.getText().toString() == null || wmNumber.getText().toString().equals("")) {
                    WMToast.showWMToast("请输入您的号码！");
                } else {
                    // The checks run in order: empty text first, then the number format. Only a
                    // number that passes both reaches getaccountData.
                    if (!isMobileNum(wmNumber.getText().toString())) {
                        WMToast.showWMToast("手机号码格式不正确！");
                    } else {
                        getaccountData(wmNumber.getText().toString());
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorize_others, container, false);
        unbinder = ButterKnife.bind(this, view);

        init();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView, which sets wmNumber and btSubmit back to
        // null.
        unbinder.unbind();
    }

    @Override
    public void onPageSelected() {

    }
}
