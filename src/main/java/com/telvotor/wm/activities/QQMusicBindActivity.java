/*
 * Binds a QQ account to the signed-in app user's music account. A tap on the qq_login row starts a
 * Tencent SDK login, and the result comes back through onActivityResult to LoginListener. That
 * listener stores the token JSON in the static qqInfo, applies it to the shared static Tencent
 * instance, shows the progress UI (textBg plus the simple dialog) and fetches the QQ profile. The
 * profile reaches requestBindQQMusic through a Handler, which posts token and profile to the
 * server. On code 0, getQQMusicAccountInfo caches the account data and opens the success screen,
 * and the response handlers hide the progress UI on their outcomes.
 */
package com.telvotor.wm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.BindingSuccessActivity;
import com.telvotor.wm.bean.RequestBindQQMusicBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout and setup come through the innitLayout and innitData overrides below, and
 * QQMusicBindActivity_ViewBinding fills the view fields.
 */
public class QQMusicBindActivity extends BaseActivity {
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.text_bg)
    TextView textBg;
    @BindView(R.id.qq_login)
    LinearLayout qqLogin;
    @BindView(R.id.wechat_login)
    LinearLayout wechatLogin;
    /**
     * The same instance is passed to login and to onActivityResultData, so the SDK result always
     * reaches the BaseUiListener flow.
     */
    LoginListener loginListener= new LoginListener();
    /**
     * It is static so that the static initOpenidAndToken and ready can reach it. It stays null
     * until init runs, and ready returns false while it is null.
     */
    public static Tencent mTencent;
    // 是否在线登录
    public static boolean isServerSideLogin = false;
    /**
     * Each getQQUserInfo call replaces this with a new UserInfo.
     */
    private UserInfo mInfo;
    /**
     * Holds the token JSON from the last login. initOpenidAndToken writes it and the Handler reads
     * it when the profile arrives. Because it is static, every instance of this activity shares
     * it.
     */
    private static JSONObject qqInfo;
    /**
     * Does nothing when no app login exists. Code 0 caches the response, sets the update flag to
     * 1, opens BindingSuccessActivity with EnterType "QQ" and closes this screen; any other code
     * hides the progress UI and shows the server's message.
     */
    private void getQQMusicAccountInfo() {
        com.alibaba.fastjson.JSONObject jsonObject= com.telvotor.wm.utils.UserInfo.getLoginInfo();
        if(jsonObject!=null){
            String accountId=jsonObject.getString("accountId");
            String token=jsonObject.getString("token");
            String vin=jsonObject.getString("vin");
            String deviceId=jsonObject.getString("deviceId");
            HttpApis.getQQMusicAccountInfo(this, vin, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // A success with no body falls through, so the progress UI stays shown in that
                    // case.
                    if (bytes != null) {
                        String str = new String(bytes);
                        com.alibaba.fastjson.JSONObject response = JSON.parseObject(str);
                        LogUtils.d("getQQMusicAccountInfo-response" + response.toJSONString());
                        // fastjson's getIntValue returns 0 for a missing code, so a response
                        // without one takes the success branch.
                        int code = response.getIntValue("code");
                        switch (code) {
                            case 0:
                                LogUtils.d("getQQMusicAccountInfo-case0" + response.toJSONString());
                                // Stores the full response text; setting the update flag to 1 here
                                // pairs with the 0 that requestBindQQMusic writes right after
                                // starting this request.
                                SharedPreferencesUtil.instance().setQqMusicContent(response.toJSONString());
                                SharedPreferencesUtil.instance().setUpdateResource(1);
                                Intent intent=new Intent(QQMusicBindActivity.this, BindingSuccessActivity.class);
                                intent.putExtra("EnterType","QQ");
                                startActivity(intent);
                                textBg.setVisibility(View.GONE);
                                MySimpleDialog.cancelSimpleDialog();
                                // The success screen is started before finish, so back navigation
                                // from it skips this screen.
                                finish();
                                break;
                            default:
                                textBg.setVisibility(View.GONE);
                                MySimpleDialog.cancelSimpleDialog();
                                WMToast.showWMToast(response.getString("message"), WMToast.ALERT_ERROR);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On a transport or HTTP error, the progress UI is hidden first. The toast
                    // then depends on whether a body came back or only the exception.
                    textBg.setVisibility(View.GONE);
                    MySimpleDialog.cancelSimpleDialog();
                    if (bytes != null) {
                        String response = new String(bytes);
                        WMToast.showWMToast("获取qqmusic绑定信息！");
                        LogUtils.d("获取qqmusic绑定信息！" + response);
                    } else {
                        WMToast.showWMToast("绑获取qqmusic绑定信息：" + throwable.toString());
                    }
                }
            });
        }
    }
    /**
     * Handles the QQ login result. Error and cancel do nothing, so the screen stays as it was.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            LogUtils.d("get qq user info succ:---点击qq登录1！");
            textView.setText("绑定QQ音乐账号");
            textBg.setVisibility(View.VISIBLE);
            MySimpleDialog.showSimpleDialog(QQMusicBindActivity.this,"正在获取授\n     权信息");
            // This must come before getQQUserInfo, because ready checks the session and openid
            // that this call sets on mTencent.
            QQMusicBindActivity.initOpenidAndToken((JSONObject) response);
            LogUtils.d("qq login complete.");
            LogUtils.d("get qq user info succ:---点击qq登录3！");
            getQQUserInfo();
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }
    /**
     * Adds nothing to BaseUiListener. It is the type of the loginListener field used for both
     * login and onActivityResultData.
     */
    public class LoginListener extends BaseUiListener {
        public LoginListener() {
            super();
        }
    }
    private void getQQUserInfo() {
        // When ready fails it shows its own toast, and no request starts, so the progress UI shown
        // in onComplete stays up.
        if (QQMusicBindActivity.ready(this)) {
            LogUtils.d("get qq user info succ:---点击qq登录！");
            /** 访问openapi数据接口 */
            mInfo = new UserInfo(this, mTencent.getQQToken());
            // The profile JSON arrives in QQInfoBaseUIListener, whose Handler passes it with
            // qqInfo into requestBindQQMusic.
            mInfo.getUserInfo(new QQInfoBaseUIListener(this, "get_simple_userinfo"));
        }
    }
    /**
     * Builds the bind request from the token JSON (access_token, expires_in, openid) and the
     * profile JSON (figureurl_2, nickname). With no app login, it sends the user to the login
     * page. If either JSON is null, or org.json's getString throws for a missing key, it hides the
     * progress UI and shows a failure toast.
     */
    private void requestBindQQMusic(JSONObject qqTokenInfo,JSONObject qqUserInfo){
        com.alibaba.fastjson.JSONObject loginInfo=com.telvotor.wm.utils.UserInfo.getLoginInfo();
        if(loginInfo==null){
            WMToast.showWMToast("用户未登录！");
            gotoLoginPage();
            return;
        }else{
            if (qqTokenInfo!=null&&qqUserInfo!=null){
                String accountId=loginInfo.getString("accountId");
                String vin=loginInfo.getString("vin");
                try {
                    RequestBindQQMusicBean bean=new RequestBindQQMusicBean();
                    bean.setAccountId(accountId);
                    bean.setLoginType("qq");
                    bean.setOsType("android");
                    bean.setTencentAccessToken( qqTokenInfo.getString("access_token"));
                    bean.setTencentExpire(qqTokenInfo.getString("expires_in"));
                    bean.setTencentImage(qqUserInfo.getString("figureurl_2"));
                    bean.setTencentNick(qqUserInfo.getString("nickname"));
                    bean.setTencentOpenId(qqTokenInfo.getString("openid"));
                    bean.setTencentRefreshToken(qqTokenInfo.getString("access_token"));
                    // Gson turns the bean's fields into the JSON text sent as the request body.
                    final String body = new Gson().toJson(bean);
                    LogUtils.d("request bind QQ");
                    HttpApis.requestBindQQMusic(this, vin, body, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtils.d("requestBindQQMusic-response：" +"null");
                            if (responseBody != null) {
                                String str = new String(responseBody);
                                com.alibaba.fastjson.JSONObject response = JSON.parseObject(str);
                                LogUtils.d("requestBindQQMusic-response" + response.toJSONString());
                                int code = response.getIntValue("code");
                                // Code 0 chains into the account fetch. 100101 and 100102 lead to
                                // two different login routes and leave the progress UI as is. Any
                                // other code hides it and shows the server's message.
                                switch (code) {
                                    case 0:
                                        LogUtils.e("requestBindQQMusic-case0" + response.toJSONString());
                                        getQQMusicAccountInfo();
                                        // This runs right after the fetch is started; that fetch's
                                        // success callback sets the flag back to 1.
                                        SharedPreferencesUtil.instance().setUpdateResource(0);
                                        break;
                                    case 100101:
                                        SwitchActivityUtil.goLogin(QQMusicBindActivity.this);
                                        break;
                                    case 100102:
                                        gotoLoginPage();
                                        break;
                                    default:
                                        textBg.setVisibility(View.GONE);
                                        MySimpleDialog.cancelSimpleDialog();
                                        WMToast.showWMToast(response.getString("message"), WMToast.ALERT_ERROR);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            textBg.setVisibility(View.GONE);
                            MySimpleDialog.cancelSimpleDialog();
                            if (responseBody != null) {
                                String response = new String(responseBody);
                                WMToast.showWMToast("绑定QQ音乐失败！");
                                LogUtils.d("绑定QQ音乐！" + response);
                            } else {
                                WMToast.showWMToast("绑定QQ音乐失败：" + error.toString());
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    textBg.setVisibility(View.GONE);
                    MySimpleDialog.cancelSimpleDialog();
                    WMToast.showWMToast("获取绑定信息失败！");
                }
            }else{
                textBg.setVisibility(View.GONE);
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast("获取绑定信息失败！");
            }
        }
    }

    /**
     * Receives the QQ profile result and reposts every callback to mHandler. The follow-up work
     * therefore runs on the Looper of the thread that created this listener.
     */
    public class QQInfoBaseUIListener implements IUiListener{
        /**
         * Once cancel sets this, all three callbacks return without posting anything.
         */
        private boolean mIsCaneled;
        private Context mContext;
        private String mScope;

        /**
         * 默认形式
         *
         * @param context Context
         */
        public QQInfoBaseUIListener(Context context) {
            this.mContext = context;
        }

        public QQInfoBaseUIListener(Context context, String scope) {
            this.mContext = context;
            this.mScope = scope;
        }

        /**
         * These are message codes for mHandler. An ON_CANCEL message matches no case in
         * handleMessage, so nothing follows it.
         */
        private static final int ON_COMPLETE = 0;
        private static final int ON_ERROR = 1;
        private static final int ON_CANCEL = 2;

        public void cancel() {
            mIsCaneled = true;
        }

        public Context getmContext() {
            return mContext;
        }

        public void setmContext(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The no-argument Handler binds to the Looper of the thread running this field
         * initializer.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ON_COMPLETE:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        LogUtils.d("get qq user info succ:" + jsonObject.toString());
                        // If no login JSON was stored, qqInfo is null here and requestBindQQMusic
                        // shows the failure toast.
                        requestBindQQMusic(qqInfo,jsonObject);
                        break;
                    case ON_ERROR:
                        LogUtils.d("get qq user info error:" + ((UiError)msg.obj).toString());
                        break;
                }
            }
        };

        @Override
        public void onComplete(final Object response) {
            if (mIsCaneled) {
                return;
            }
            // obtainMessage takes a pooled Message whose target is already mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError e) {
            if (mIsCaneled) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onCancel() {
            if (mIsCaneled) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Sets the title from the stored qqMusic flag, where 1 gives the change-account title. It then
     * creates the Tencent instance that qqLogin, ready and initOpenidAndToken all rely on.
     */
    private void init() {
        if (SharedPreferencesUtil.instance().getQqMusic() == 1) {
            textView.setText("更换账号");
        } else {
            textView.setText("绑定QQ音乐账号");
        }
        ivTopBack.setVisibility(View.VISIBLE);
        // Each call replaces the static instance, so the static helpers see the instance from the
        // most recent init.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    /**
     * Stores the JSON in qqInfo before parsing, so it is kept even if parsing fails. Token and
     * openid reach mTencent only when all three strings are non-empty. A missing key throws inside
     * the try, and the catch leaves mTencent unchanged.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        qqInfo=jsonObject;
        LogUtils.d("get qq user info succ:---点击qq登录2！");
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    /**
     * With no valid session, it starts a login. With a valid session and the server-side flag set,
     * it logs out and then logs in again. Otherwise it only logs out, so a tap during an active
     * session signs the user out without starting a bind.
     */
    private void qqLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            LogUtils.d("QQMusicBindActivity-FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            isServerSideLogin = false;
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                LogUtils.d("QQMusicBindActivity-SDKQQAgentPref:-FirstLaunch_SDK" + SystemClock.elapsedRealtime());
                return;
            }
            mTencent.logout(this);
        }
    }

    /**
     * 检查token及openId有效性，即发起登录请求后才能使用openid和token
     */
    public static boolean ready(Context context) {
        // A null instance gives false with no toast. A missing session or openid gives false with
        // the toast.
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
        if (!ready) {
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        }
        return ready;
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_qqmusic_bind;
    }

    @Override
    public void innitData() {
        // Runs init, which creates mTencent; qqLogin dereferences mTencent, so it needs init to
        // have run.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @OnClick({R.id.qq_login, R.id.wechat_login,R.id.iv_topBack})
    public void onViewClicked(View view) {
        // The wechat_login row only shows a string resource as a toast, and the back icon closes
        // the screen.
        switch (view.getId()) {
            case R.id.qq_login:
                qqLogin();
                break;
            case R.id.wechat_login:
                WMToast.showWMToast(getResources().getString(R.string.wechatTos));
                break;
            case R.id.iv_topBack:
                finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("on activity result");
        // Hands the login screen's result to the SDK, which then calls loginListener. Without this
        // call, the login result never reaches BaseUiListener.onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
