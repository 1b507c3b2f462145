/*
 * Shows one user chosen for a vehicle key grant and lets the operator pick a long-term or timed
 * grant and toggle the vehicle-position permission before confirming. innitData runs init, which
 * reads the intent extras to preset the choices, then userData fills the header views from a user
 * JSON kept in shared preferences and takes the phone number into wmNumber. The confirm button
 * goes through buttonBG: a long-term choice passes a PIN check and then authorizationJump and
 * grant, which posts the grant and opens AuthorizationForActivity with the result; a timed choice
 * hands off to AuthorizationPickActivity. The isNxt flag, shared by these paths, lets one confirm
 * run at a time and is set back on each exit here and in onResume.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.BtkGrantBean;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 此钥匙授权人员
 */
public class ThisAuthorizationUserActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.hand_image)
    CircleImageView handImage;
    @BindView(R.id.name_tx)
    TextView nameTx;
    @BindView(R.id.number_tx)
    TextView numberTx;
    @BindView(R.id.temporary_tx)
    TextView temporaryTx;
    @BindView(R.id.long_time)
    TextView longTime;
    @BindView(R.id.car_position_iv)
    ImageView car_position_iv;
    @BindView(R.id.long_time_image)
    ImageView longTimeImage;
    @BindView(R.id.long_time_lin)
    LinearLayout longTimeLin;
    @BindView(R.id.temporary_time_image)
    ImageView temporaryTimeImage;
    @BindView(R.id.temporary_time_lin)
    LinearLayout temporaryTimeLin;
    @BindView(R.id.bt_loginOut)
    Button btLoginOut;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.topPadding)
    TextView topPadding;

    /**
     * JSON text of the selected user, read from shared preferences in init and parsed only by
     * userData.
     */
    private String userContent;
    //控制点击
    private boolean isNxt;
    //判断那个类型多选按钮
    private int authorizationType = 3;
    //判断是否有操作车辆位置权限
    private boolean hasPosition = true;
    //被授权用户的手机号
    private String wmNumber;

    /**
     * Passed to AuthorizationForActivity as "stateType": "0" for codes 0 and 100007, "1" for
     * 100203, 500, 202 and any code not listed; codes 101609 and 100301 leave it unchanged, which
     * is null on the first request.
     */
    private String key;
    /**
     * Filled only in authorizationJump, whose values are then read back as strings for grant.
     */
    private HashMap<String, Object> map;
    /**
     * Vehicle identifier sent with the grant request; when shared preferences return null it keeps
     * its earlier value, null on the first request.
     */
    private String re_vin;

    //接收授权权限
    List<String> scopeList = new ArrayList<>();

    @Override
    public int innitLayout() {
        return R.layout.activity_this_authorization_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through ThisAuthorizationUserActivity_ViewBinding, which
        // looks each id up in the window's decor view.
        ButterKnife.bind(this);
    }

    @Override
    public void innitData() {
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from AuthorizationPickActivity lands here, and this is the only place that
        // re-enables confirm after the timed path.
        isNxt = true;
    }

    /**
     * 初始化
     */
    private void init() {
        ivTopBack.setOnClickListener(this);
        temporaryTimeLin.setOnClickListener(this);
        longTimeLin.setOnClickListener(this);
        car_position_iv.setOnClickListener(this);
        btLoginOut.setOnClickListener(this);
        tvTopTitle.setText("车辆授权管理");

        // Defaults to true when the extra is absent; the icon set here must match the two images
        // that the car_position_iv click swaps.
        hasPosition = getIntent().getBooleanExtra("hasPosition", true);
        if (!hasPosition) {
            car_position_iv.setImageResource(R.mipmap.ic_pxoval);
        } else {
            car_position_iv.setImageResource(R.mipmap.ic_px_group_re);
        }

        //获取指定key对应的value
        if (getIntent() != null) {
            // 1 preselects long-term (authorizationType 0) and 2 preselects temporary (1); any
            // other value, including the default -1, leaves authorizationType at 3, so confirm
            // only shows a prompt.
            int authorizedTimeType = getIntent().getIntExtra("authorizedTimeType", -1);
            LogUtils.d("ThisAuthorizationUserActivity  authorizedTimeType: " + authorizedTimeType);
            if (authorizedTimeType == 1) {
                longTimeImage.setImageResource(R.mipmap.ic_px_group_re);
                temporaryTimeImage.setImageResource(R.mipmap.ic_pxoval);
                btLoginOut.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                authorizationType = 0;
            } else if (authorizedTimeType == 2) {
                temporaryTimeImage.setImageResource(R.mipmap.ic_px_group_re);
                longTimeImage.setImageResource(R.mipmap.ic_pxoval);
                btLoginOut.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                authorizationType = 1;
            }
        }

        // Must run before userData, which parses this string and sets wmNumber from it.
        userContent = SharedPreferencesUtil.instance().getAuthorizationUser();
        //处理APP接收并显示的数据
        userData();
    }

    /**
     * 时间授权
     */
    private void showDatePickDialog() {
        Intent intent = new Intent();
        // The picker gets the current position choice and the phone number; this screen stays open
        // underneath it.
        intent.putExtra("hasPosition", hasPosition);
        intent.putExtra("wmNumber", wmNumber);
        intent.setClass(ThisAuthorizationUserActivity.this, AuthorizationPickActivity.class);
        startActivity(intent);
    }

    /**
     * 长期获取授权参数
     */
    private void authorizationJump() {
        // A long-term grant is type "0" with empty start and end strings. wmNumber must be
        // non-null here; otherwise no request is made and confirm is enabled again.
        if (wmNumber == null) {
            isNxt = true;
            return;
        }
        map = new HashMap<>();
        map.put("number", wmNumber);
        map.put("type", "0");
        map.put("validEndTime", "");
        map.put("validStartTime", "");
        // Read back from the map, so the call is grant("0", "", "", wmNumber).
        String type = map.get("type").toString();
        String validEndTime = map.get("validEndTime").toString();
        String validStartTime = map.get("validStartTime").toString();
        String number = map.get("number").toString();
        grant(type, validEndTime, validStartTime, number);
    }

    /**
     * 显示接收到的数据
     */
    private void userData() {
        // Parsing sits outside the try block, so only the field reads and the image load below
        // fall under the catch.
        JSONObject json = new JSONObject(JSON.parseObject(userContent));
        LogUtils.d("输出获取的用户资源：" + userContent);
        try {
            // Both listener methods return false, so Glide keeps its usual handling: the
            // placeholder, then the loaded image or a failure.
            if (json.getString("avatarUrl") != null) {
                Glide.with(getMyActivity()).load(json.getString("avatarUrl"))
                        .apply(RequestOptions.placeholderOf(R.mipmap.ic_t_2px1))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                return false;
                            }
                        }).into(handImage);
            }
            if (json.getString("nick") != null) {
                nameTx.setText("" + json.getString("nick"));
            } else {
                nameTx.setText("");
            }
            // The only place wmNumber is set; without a "mobile" value it stays null and
            // authorizationJump sends nothing.
            if (json.getString("mobile") != null) {
                numberTx.setText("" + json.getString("mobile"));
                wmNumber = json.getString("mobile").toString();
            }
        } catch (Exception e) {
            LogUtils.e("ThisAuthorizationUserActivity:userData():" + e.toString());
        }
    }

    /**
     * @param type           授权类型（0 长期）
     * @param validEndTime   授权结束时间
     * @param validStartTime 授权开始时间
     * @param number         被授权用户的手机号
     */
    public void grant(String type, String validEndTime, String validStartTime, String number) {
        // Without login info no request is made and confirm is re-enabled.
        JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo == null) {
            isNxt = true;
            return;
        }

        LogUtils.d("授权开始时间-1111:" + validStartTime);
        LogUtils.d("授权结束时间-2222:" + validEndTime);
        String deviceId = loginInfo.getString("deviceId");
        String token = loginInfo.getString("token");

        // The list is a field reused across requests, so it is cleared first; it holds "2_1" only
        // when hasPosition is false and is otherwise sent empty.
        scopeList.clear();
        if (!hasPosition){
            scopeList.add("2_1");
        }

        BtkGrantBean btkGrantBean = new BtkGrantBean();
        btkGrantBean.setScope(scopeList);
        btkGrantBean.setMobile(number);
        btkGrantBean.setType(type);
        btkGrantBean.setValidEndTimeStr(validEndTime);
        btkGrantBean.setValidStartTimeStr(validStartTime);
        String authorizationBeanJsonString = new Gson().toJson(btkGrantBean);


        // When no VIN is stored, re_vin is not reset and the request goes out with its earlier
        // value.
        if (SharedPreferencesUtil.instance().getGetVIN() != null) {
            re_vin = SharedPreferencesUtil.instance().getGetVIN();
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN:" + re_vin);
        } else {
            LogUtils.d("VehicleAuthorizationManagementActivity-VIN-ERROR:" + re_vin);
        }
        HttpApis.authorize(this, re_vin, authorizationBeanJsonString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A success callback with no body counts as a failed grant and leaves the user on
                // this screen.
                if (responseBody == null) {
                    WMToast.showWMToast("授权钥匙失败！");
                    ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                    isNxt = true;
                    return;
                }
                isNxt = true;
                String reString = new String(responseBody);
                JSONObject json = JSON.parseObject(reString);
                LogUtils.d("授权钥匙 response:" + reString);
                LogUtils.d("授权钥匙 json:" + json.toJSONString());
                // getIntValue gives 0 when "code" is absent, so such a body counts as success.
                int code = json.getIntValue("code");
                switch (code) {
                    case 0:
                        //网络请求成功
                        key = "0";
                        break;
                    case 100007:
                        key = "0";
                        break;
                    case 101609:
                        WMToast.showWMToast(json.getString("message"));
                        break;
                    case 100203:
                        //登录失效，退出登录
                        WMToast.showWMToast(json.getString("message"));
                        SwitchActivityUtil.logoutAction(getMyActivity());
                        key = "1";
                        break;
                    case 100301:
                        //pin码失效
                        PinUtil.resetPinNativeTime();
                        break;
                    case 500:
                        key = "1";
                        break;
                    case 202:
                        key = "1";
                        break;
                    default:
                        //网络请求失败
                        key = "1";
                        break;
                }
                // Only code 0 is reported as success; 100007 also sets key "0" but is reported as
                // a failure.
                if (code == 0) {
                    //网络请求成功
                    ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_SUCC(getApplicationContext());
                } else {
                    //网络请求失败
                    ThreatPerceptionHelper.getInstance().TP_BT_EMPOWER_FAIL(getApplicationContext());
                }
                // Any response with a body leaves for the result screen and closes this one, even
                // after the 100203 logout, and even for 101609 or 100301, which carry the earlier
                // key.
                Intent intent = new Intent(ThisAuthorizationUserActivity.this, AuthorizationForActivity.class);
                intent.putExtra("stateType", key);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure keeps this screen open with confirm re-enabled;
                // HttpApiHelper handles the rest.
                WMToast.showWMToast("授权钥匙失败！");
                isNxt = true;
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack://返回
                backAction();
                break;
            case R.id.long_time_lin://选择授权时长（无限）
                // Long-term selection; the confirm button background changes once either duration
                // is chosen.
                authorizationType = 0;
                temporaryTimeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_pxoval));
                longTimeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_px_group_re));
                btLoginOut.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                break;
            case R.id.temporary_time_lin://选择授权时长（临时）
                authorizationType = 1;
                longTimeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_pxoval));
                temporaryTimeImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_px_group_re));
                btLoginOut.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                break;
            case R.id.car_position_iv://选择授权权限（车辆位置）
                // Swaps the icon before flipping the flag, so the picture always shows the state
                // that grant reads through hasPosition.
                if (hasPosition) {
                    car_position_iv.setImageResource(R.mipmap.ic_pxoval);
                } else {
                    car_position_iv.setImageResource(R.mipmap.ic_px_group_re);
                }
                hasPosition = !hasPosition;
                break;
            case R.id.bt_loginOut://确认按钮
                // A tap within 1500 ms of the previous one is dropped before isNxt is touched.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                if (isNxt) {
                    // Cleared before buttonBG so taps are ignored until one of its outcomes sets
                    // the flag back.
                    isNxt = false;
                    buttonBG();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择授权类型后的跳转操作
     */
    private void buttonBG() {
        // 3 means no duration chosen yet: the user is prompted and confirm is re-enabled at once.
        if (authorizationType == 3) {
            WMToast.showWMToast("请选择授权时长类型");
            isNxt = true;
        } else if (authorizationType == 0) {//如果是长期授权
            // The grant is sent only when the PIN callback reports 0; any other result re-enables
            // confirm.
            PinUtil.checkPin(getMyActivity(), "003", new PinUtil.CallBackListenr() {
                @Override
                public void callBack(int type) {
                    if (type == 0) {
                        authorizationJump();
                    } else {
                        isNxt = true;
                    }
                }
            });
        } else if (authorizationType == 1) {//如果是时间段授权
            showDatePickDialog();
        }
    }

}
