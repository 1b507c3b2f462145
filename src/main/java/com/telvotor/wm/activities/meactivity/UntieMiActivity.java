/*
 * Shows which account is currently bound to the selected vehicle and lets the user unbind it.
 * innitData sets the title and calls init, which calls miBingState. miBingState fetches the
 * binding state and fills the avatar and nickname views. The unbind button opens a confirmation
 * sheet through picSelect, and confirming it calls miBingUntie. On success, miBingUntie clears two
 * stored preference values, sets the static UntieMiSuccess flag, opens BindingSuccessActivity and
 * finishes this screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.logs.view.CircleImageView;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.utils.WaitingHeadImageDialog;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

 //解绑米家账号
public class UntieMiActivity extends BaseActivity {
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.tv_topRightText)
    TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;

    /**
     * Avatar view; miBingState loads the "miliaoIcon" URL into it when the account is bound.
     */
    @BindView(R.id.hand_image)
    com.telvotor.wm.logs.view.CircleImageView handImage;
     /**
      * Nickname view; filled from "miliaoNick" when the account is bound.
      */
     @BindView(R.id.nice_name)
     TextView niceName;
     @BindView(R.id.tx_prompt)
     TextView txPrompt;
     @BindView(R.id.bt_loginOut)//解绑按钮
     Button btLoginOut;

     private String miInfor;
     /**
      * Becomes true once an unbind succeeds. Because it is public and static, other classes can
      * read it, and it stays set after this activity finishes.
      */
     public static boolean UntieMiSuccess=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field through UntieMiActivity_ViewBinding. That class looks the
        // views up in the window's decor view, so this has to run after the content view is in
        // place.
        ButterKnife.bind(this);

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_untie_mi;
    }

    /**
     * Starts loading the binding state when innitData runs.
     */
    private void init(){
        miBingState();
    }

    // 获取米家绑定状态
    private void miBingState() {
        // The waiting dialog is cancelled first thing in both callbacks, so it closes whether the
        // request succeeds or fails.
        WaitingHeadImageDialog.showSimpleDialog(getMyActivity());
        // The vehicle VIN, device id and token all come from UserInfo's current login info and are
        // sent with the query.
        String vehicleId = UserInfo.getCurrentVehicleVin();
        String dId = UserInfo.getLoginInfo().getString("deviceId");
        String token = UserInfo.getLoginInfo().getString("token");
        HttpApis.miState(getMyActivity(),dId,token,vehicleId, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                // Leaves failure reporting to HttpApiHelper, passing a label and any body the
                // server returned.
                HttpApiHelper.onFailedHandler(getMyActivity(),bytes,"获取米家绑定状态",throwable);
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                WaitingHeadImageDialog.cancelSimpleDialog();
                // An empty body is only logged; the views keep whatever the layout shows.
                if(bytes == null) {
                    LogUtils.d("listAuthDevices ");
                    return;
                }
                JSONObject json = JSON.parseObject(new String(bytes));
                int code = json.getIntValue("code");
                LogUtils.d("miBingState="+json.toJSONString());
                // Only code 0 touches the views and 100101 goes to the login page; any other code
                // is ignored without a message.
                switch (code) {
                    case 0:
                        canCellProgressDialog();
                        JSONObject data = json.getJSONObject("data");
                        if (null != data) {
                            // fastjson's getString also turns a boolean true into "true", so
                            // either form counts as bound. Any other value leaves the views as
                            // they are.
                            if ("true".equals(data.getString("binding"))) {
                                if(data.get("miliaoIcon")!=null){
                                    // The placeholder image shows until Glide finishes loading,
                                    // and it stays if loading fails.
                                    Glide.with(getMyActivity()).load(data.get("miliaoIcon").toString()).apply(RequestOptions.placeholderOf(R.mipmap.groupic_2px_t)).into(handImage);
                                }
                                if(data.get("miliaoNick")!=null){
                                    // Concatenating with "" turns any JSON value type into text
                                    // before it is shown.
                                    niceName.setText(""+data.get("miliaoNick"));
                                }
                            }
                        }
                        break;
                    case 100101:
                        gotoLoginPage();
                        break;
                    default:
                        break;
                }


            }

        });
    }


    @RequiresApi(api = 26)
    private void miBingUntie() {
        String re_vin = UserInfo.getCurrentVehicleVin();
        // The unbind request sends only the current VIN. This method shows no dialog, but both
        // callbacks still call canCellProgressDialog.
        HttpApis.untie(getMyActivity(),re_vin, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                canCellProgressDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(),bytes,"米家解除绑定",throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                canCellProgressDialog();
                // An empty body is logged and ignored, so the screen stays open with no message.
                if(bytes == null) {
                    LogUtils.d("listAuthDevices ");
                    return;
                }
                JSONObject json = JSON.parseObject(new String(bytes));
                int code = json.getIntValue("code");
                LogUtils.d("miBingUntie="+json.toJSONString());
                switch (code) {
                    case 0:
                        canCellProgressDialog();
                        // Only the exact string "false" counts as failure. "true", any other value
                        // or a missing "data" field all take the success branch.
                        if("false".equals(json.getString("data"))){
                            //解绑不成功
                            WMToast.showWMToast("解绑失败");
                        }else{
                            //解绑成功,清空米家内容，跳转解绑成功页面
                            SharedPreferencesUtil.instance().setMiJiaContent(0);
                            // This and the line above reset both stored preference values to 0
                            // before leaving the screen.
                            SharedPreferencesUtil.instance().setUpdateResource(0);
                            WMToast.showWMToast("账号解绑成功", WMToast.ALERT_OK);
                            UntieMiSuccess=true;
                            Intent intent=new Intent(UntieMiActivity.this,BindingSuccessActivity.class);
                            // The extras tell BindingSuccessActivity which flow it was entered
                            // from and that this is an unbind rather than a bind.
                            intent.putExtra("EnterType","MiJia");
                            intent.putExtra("isUnBind",true);//米家解绑进入解绑成功流程
                            startActivity(intent);
                            // Finishing removes this screen, so pressing back from the success
                            // page does not return to it.
                            finish();
                        }
                        break;
                    case 100101:
                        gotoLoginPage();
                        break;
                    default:
                        // Any other code shows the server's "message" text as it stands.
                        WMToast.showWMToast(json.getString("message"));
                        break;
                }
            }

        });
    }


    //弹出解绑确认框
    private void picSelect() {
        // Builds a sheet with a single confirm item whose click runs miBingUntie. Closing the
        // sheet any other way sends no request.
        final MySelfSheetDialog sheet =new MySelfSheetDialog( this).builder().setTitle(""+getResources().getText(R.string.miRemove)).addSheetItem("确定", MySelfSheetDialog.SheetItemColor.Blue,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @TargetApi(26)
                    @Override
                    public void onClick(int which) {
                        //解绑操作
                        miBingUntie();
                    }
                });
        sheet.show();
    }


    @Override
    public void innitData() {
        // Sets the bar title and then starts the state query before wiring the buttons.
        tvTopTitle.setText("绑定米家账号");
        init();
        //解绑
        btLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unbind button only opens the confirmation sheet; the request itself waits
                // for the confirm tap.
                picSelect();
            }
        });
        ivTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands control to BaseActivity's backAction.
                backAction();
            }
        });
    }
}
