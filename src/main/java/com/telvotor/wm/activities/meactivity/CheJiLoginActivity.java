/*
 * Shows a confirmation screen for a QR-code sign-in. The launcher passes a mode, a QR key and a
 * link as intent extras. innitData reads them into fields and decides whether the checkbox is
 * shown, and the confirm button sends the key to the app's server through HttpApis. When the mode
 * is 1 and the box is ticked, the same click also starts a Baidu account QR login with the link,
 * which opens MainActivity on success. Cancel and the top-back text just close the screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.utils.enums.QrLoginAction;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class CheJiLoginActivity extends BaseActivity{


    /**
     * Mode from the intent extra: 0 hides the checkbox and any other value shows it, but only the
     * value 1 lets onClick start the second login.
     */
    private int type=0;
    /**
     * qrcode and url are filled only in innitData, so they stay null before it runs; qrcode goes
     * to the server confirmation and url to the account QR login.
     */
    private String qrcode;
    private String url;

    /**
     * @param type
     *            类型（type=0 时隐藏勾选框；type=1 时显示）
     * @param qrcode
     *            二维码密钥
     * @param url
     *            百度二维码链接
     */

    public static void lanuchActivity(Activity mActivity, int type, String qrcode, String url) {
        // These extra keys must match the ones innitData reads.
        Intent intent=new Intent(mActivity,CheJiLoginActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("qrcode",qrcode);
        intent.putExtra("url",url);
        mActivity.startActivity(intent);
        // The calling activity is finished, so backing out of this screen does not return to it.
        mActivity.finish();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_che_ji_login;
    }


    @BindView(R.id.select_all)
    CheckBox checkBox;
    @BindView(R.id.tv_topBack)
    TextView tv_topBack;

    @Override
    public void innitData() {
        tv_topBack.setText("关闭");
        setTitle("");
        // A missing extra falls back to 0, which hides the checkbox.
        type=getIntent().getIntExtra("type",0);
        qrcode=getIntent().getStringExtra("qrcode");
        url=getIntent().getStringExtra("url");
        if(type==0){
            checkBox.setVisibility(View.GONE);
        }else{
            checkBox.setVisibility(View.VISIBLE);
        }

    }



    @OnClick({R.id.bt_sure,R.id.bt_cancell,R.id.tv_topBack})
    public void onClick(View view){
        // A click inside the 1500 window reported by ClickUtil is ignored, so a quick double tap
        // cannot send the confirmation twice.
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--CheJiLogin your hand fast--");
            return;
        }
        switch (view.getId()) {
            case R.id.bt_sure:
                // The server call and the QR login are started one after the other without
                // waiting; the server response closes this activity on its own, apart from the
                // login's callbacks.
                loginCheJi();
                if(type==1&&checkBox.isChecked()){
                    qrAppLogin();
                }
                break;
            case R.id.bt_cancell:
            case R.id.tv_topBack:
                finish();
                break;

        }
    }

    private void loginCheJi(){
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.confirmAuthQrCode(getMyActivity(), qrcode, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                // new String(bytes) decodes the body with the platform's default charset.
                String result=new String(bytes);
                LogUtils.i("confirmAuthQrCode:"+result);
                JSONObject jsonObject= JSON.parseObject(result);
                int code=jsonObject.getIntValue("code");
                // Only code 0 counts as success; any other code goes to tokenErrorHandler first,
                // and both branches close the screen.
                if(code==0){
                    finish();
                }else{
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(),jsonObject);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
               // On a transport failure the dialog is dismissed but the activity stays open, so
               // the user can press confirm again.
               MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(),bytes,"confirmAuthQrCode",throwable);
            }
        });
    }

    private void qrAppLogin(){
      LogUtils.i("url:"+url);
        // onStart and onFinish show and dismiss the loading dialog around the request; the link
        // and the LOGIN action name are passed after the callback.
        SapiAccountManager.getInstance().getAccountService().qrAppLogin(new SapiCallback<QrAppLoginResult>() {
            @Override
            public void onSuccess(QrAppLoginResult qrAppLoginResult) {
                LogUtils.i("QrAppLoginResult:登录成功");
                String strLoginInfo = String.format("您的账号%s%s登录成功！", SapiAccountManager.getInstance().getSession().displayname, "");
                // Success opens MainActivity; failure only logs, leaving the user here if the
                // server response has not already closed the screen.
                SwitchActivityUtil.gotoPage(getMyActivity(),MainActivity.class);
            }

            @Override
            public void onFailure(QrAppLoginResult qrAppLoginResult) {
                LogUtils.i("QrAppLoginResult:登录失败");
            }

            @Override
            public void onStart() {
                MySimpleDialog.showSimpleDialog(getMyActivity());
            }

            @Override
            public void onFinish() {
                MySimpleDialog.cancelSimpleDialog();
            }
        },url,QrLoginAction.LOGIN.getName());
    }


}
