/*
 * Checks a six-digit security code typed on a custom number keyboard and, if the server accepts
 * it, sends a key authorization for the current vehicle. gitInitData reads the login info and the
 * intent's "AuthorizeData" map. Typing the sixth digit calls goNext, which rejects codes made of
 * one repeated digit and verifies the code through verifyPinCode. On acceptance, goNext calls
 * grant with four values from the map. grant posts them as JSON with the stored VIN, reports
 * success or failure to ThreatPerceptionHelper, and opens AuthorizationForActivity with a
 * stateType of "0" or "1".
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.BtkGrantBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SerializableHashMap;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.widget.saftyKeybord.NumKeyboardUtil;
import com.telvotor.wm.widget.saftyKeybord.PasswordInputView;
import com.telvotor.wm.widget.saftyKeybord.PasswordKeyboardView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class VehicleAuthorizationManagementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_topBack)
    TextView tvTopBack;

    @BindView(R.id.topPadding)
    TextView topPadding;

    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;

    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.trader_pwd_set_pwd_edittext)
    PasswordInputView edtPwd;


    @BindView(R.id.tv_key_hint)
    TextView tv_key_hint;

    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_forgotPwd)
    TextView tvForgotPwd;

    @BindView(R.id.keyboard_view)
    PasswordKeyboardView keyboardView;
    /**
     * Created once in innitData and reused; it drives the on-screen number pad for edtPwd.
     */
    private NumKeyboardUtil keyboardUtil;
    @BindView(R.id.ll_p)
    LinearLayout ll_p;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * The login info captured in gitInitData; while it is null, grant returns without sending
     * anything.
     */
    private JSONObject dataJson;
    private String firstInput;
    private String secondInput;
    /**
     * The authorization details from the launching intent. goNext reads its "type",
     * "validEndTime", "validStartTime" and "number" entries.
     */
    HashMap<String, Object> authorizeData;
    private Intent mIntent;
    /**
     * Set in grant's success callback and passed on as "stateType": "0" for codes 0 and 100007,
     * "1" for every other code.
     */
    private String key;
    /**
     * The VIN sent with the authorization, read from SharedPreferencesUtil in grant.
     */
    private String re_vin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_set_pin_safty_number;
    }

    /**
     * The only id handled is the back text, which simply finishes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_topBack:
                finish();
                break;
        }
    }

    public void onCliok(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Must run before any code is entered, because goNext and grant depend on both fields set
     * here.
     */
    private void gitInitData() {
        dataJson = UserInfo.getLoginInfo();
        // The launching intent must carry a SerializableHashMap under "AuthorizeData"; without
        // extras or that entry, this line throws.
        authorizeData = ((SerializableHashMap) this.getIntent().getExtras().get("AuthorizeData")).getMap();
        LogUtils.d(authorizeData.get("number") + "kaishi:" + authorizeData.get("validStartTime"));
    }

    /**
     * 检查并进入下一页
     */
    private void goNext(String pin) {
        // Rejected codes are cleared locally and never reach the server.
        if (isTheSameWord(pin)) {
            WMToast.showWMToast("不能设置重复的数字，请重新输入");
            edtPwd.getText().clear();
            return;
        }
        // The key is granted only once the server accepts the security code.
        HttpApis.verifyPinCode(this, pin, "003", new MyHttpRequestCallback() {
            @Override
            public <T> void onReqSuccess(T... result) {
                // The map's "number" entry is passed as the mobile argument. All four entries must
                // be present, because toString is called on each one.
                grant(authorizeData.get("type").toString(),
                        authorizeData.get("validEndTime").toString(),
                        authorizeData.get("validStartTime").toString(),
                        authorizeData.get("number").toString());
            }

            @Override
            public <T> void onReqFailed(T... result) {
                // Clearing the input lets the next six digits trigger goNext again.
                edtPwd.getText().clear();
                // The first result is treated as the message text. A message containing
                // "failCount" is split at ':' and the second part is the count of failed attempts.
                String msg = (String) result[0];
                if (msg.contains("failCount")) {
                    // For example, "failCount:2" gives 6 - 2 = 4 attempts left in the toast.
                    WMToast.showWMToast("安全码不正确，你还可以输入" + (6 - Integer.parseInt(msg.split(":")[1])) + "次");
                } else {
                    WMToast.showWMToast(msg);
                }
            }
        });
    }

    /**
     * 输入密码是否相同
     */
    private boolean isTheSameWord(String s) {
        // The characters are copied into an array, and positions 0 to 5 are then compared. Input
        // shorter than six characters would throw, but the text watcher only calls this at length
        // 6.
        char[] p = new char[s.length()];
        for (int k = 0; k < s.length(); k++) {
            p[k] = s.charAt(k);
        }
        // "111111" returns true; "111112" fails at the last comparison and returns false.
        if (p[0] == p[1] && p[1] == p[2] && p[2] == p[3] && p[3] == p[4] && p[4] == p[5]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the authorization request and, once the server answers with a body, moves on to the
     * result screen.
     */
    public void grant(String type, String validEndTime, String validStartTime, String mobile) {
        // Without login info the method quietly does nothing, and the user stays on this screen.
        if (dataJson == null) {
            return;
        }

        LogUtils.d("授权开始时间-1111:" + validStartTime);
        LogUtils.d("授权结束时间-2222:" + validEndTime);


        String dId = dataJson.getString("deviceId");
        String token = dataJson.getString("token");
        // The four values are packed into a BtkGrantBean and serialized with Gson; that JSON
        // string is the request payload.
        BtkGrantBean bean = new BtkGrantBean();
        bean.setMobile(mobile);
        bean.setType(type);
        bean.setValidEndTimeStr(validEndTime);
        bean.setValidStartTimeStr(validStartTime);
        Gson gson = new Gson();
        String data = gson.toJson(bean);
        // If the preference holds no VIN, re_vin keeps whatever value it already had, and the
        // request is still sent.
        if (SharedPreferencesUtil.instance().getGetVIN() != null) {
            re_vin = SharedPreferencesUtil.instance().getGetVIN();
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN:" + re_vin);
        } else {
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN-ERROR:" + re_vin);
        }
        HttpApis.authorize(this,re_vin,data, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure with a body shows a fixed toast and logs the body; without a body, the
                // throwable's text is shown instead.
                if (bytes != null) {
                    String response = new String(bytes);
                    WMToast.showWMToast("授权钥匙失败！");
                    LogUtils.e("授权钥匙错误！" + response);
                } else {
                    WMToast.showWMToast(throwable.toString() + "");

                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    String response = new String(bytes);
                    JSONObject json = JSON.parseObject(response);
                    LogUtils.d("授权钥匙 response:" + response);
                    LogUtils.d("授权钥匙 json:" + json.toJSONString());
                    int code = json.getIntValue("code");

                    // Each code only picks the stateType value; the result screen opens below
                    // whichever branch runs.
                    switch (code) {
                        case 0:
                            key = "0";
                            break;
                        case 202:
                            key = "1";
                            break;
                        case 500:
                            key = "1";
                            break;
                        case 100007:
                            key = "0";
                            break;
                        case 100203:  //退出登录
                            WMToast.showWMToast(json.getString("message"));
                            // After the logout call, execution continues below, so the failure
                            // event is recorded and AuthorizationForActivity is still started.
                            SwitchActivityUtil.logoutAction(getMyActivity());
                            key = "1";
                            break;
                        default:
                            key = "1";
                            WMToast.showWMToast(json.getString("message")+ "");
                            break;
                    }

                    /*埋点适配*/
                    if (code == 0) {
                        // Only code 0 reports success here; 100007 sets key to "0" but still
                        // reports failure below.
                        ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_SUCC(getApplicationContext());
                    } else {
                        ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                    }

                    // The result screen shows the outcome from stateType, and finishing keeps back
                    // navigation from returning to the code entry.
                    Intent in = new Intent(VehicleAuthorizationManagementActivity.this, AuthorizationForActivity.class);
                    in.putExtra("stateType", key);
                    VehicleAuthorizationManagementActivity.this.startActivity(in);
                    VehicleAuthorizationManagementActivity.this.finish();
                } else {
                    /*埋点适配*/
                    ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                    // When the success callback has no body, the user stays on this screen with
                    // the entered code still in place.
                    WMToast.showWMToast("授权钥匙失败！");
                }
            }
        });
    }

    @Override
    public void innitData() {

        // Bar setup comes first; gitInitData then runs before any input listener is attached.
        setBack();
        setTitle("校验安全码");

        tvTopBack.setOnClickListener(this);
        gitInitData();


        //禁止弹出软键盘
        edtPwd.setInputType(InputType.TYPE_NULL);


        if (keyboardUtil == null) {
            // NumKeyboardUtil takes the input field and the ll_p container and handles showing and
            // hiding the number pad.
            keyboardUtil = new NumKeyboardUtil(this, VehicleAuthorizationManagementActivity.this, edtPwd, ll_p);
        }


        edtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change is checked, and goNext fires only at exactly six characters;
                // clearing the text resets this for the next try.
                if (s.length() == 6) {
                    goNext(s.toString());
                }
            }
        });
        edtPwd.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent e) {

                // Every touch on the field shows the custom keyboard. Returning false lets the
                // field still handle the touch itself.
                keyboardUtil.showKeyboard();

                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no view consumed. A press on empty space hides
        // the number pad if some view has focus and is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (VehicleAuthorizationManagementActivity.this.getCurrentFocus() != null) {
                if (VehicleAuthorizationManagementActivity.this.getCurrentFocus().getWindowToken() != null) {
                    //隐藏软键盘
                    keyboardUtil.hideKeyboard();
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
