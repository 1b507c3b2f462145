/*
 * Lets a vehicle owner type or pick a phone number, looks that account up on the server and, after
 * a confirm dialog, moves on to ThisAuthorizationUserActivity. A text watcher turns the "下一步" text
 * active and sets isNOt once the field holds 11 or more characters, and only then does tapping it
 * call getaccountData. The contact icon first checks READ_CONTACTS, requesting it with code 1004
 * if needed. With the permission granted, a system phone picker opens with request code 1, and its
 * result fills the field. The account found on the server is saved through
 * SharedPreferencesUtil.setAuthorizationUser before the confirm dialog opens.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.ContactUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class AuthorizeOthersActivity extends BaseActivity implements View.OnClickListener {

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

    @BindView(R.id.contact_iv)
    ImageView contact_iv;

    @BindView(R.id.wm_number)
    EditText wmNumber;

    /**
     * True while the number field holds at least 11 characters. It gates the server lookup behind
     * the top-right text.
     */
    private boolean isNOt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*注册*/
        ButterKnife.bind(this);
    }

    private CommonAlertDialog commonAlertDialog = null;
    public boolean isFirst = true;
    /**
     * Maps each permission name to whether it was granted. It is rebuilt on each permission result
     * and read by showPermisonTips.
     */
    public HashMap<String, Boolean> map = new HashMap<>();
    private boolean isAll = true;

    @Override
    public int innitLayout() {
        return R.layout.fragment_authorize_others;
    }

    @Override
    public void innitData() {
        init();
    }


    private void init() {
        tvTopTitle.setText("车辆授权管理");
        tvTopRightText.setVisibility(View.VISIBLE);
        tvTopRightText.setText("下一步");
        // The text starts in the inactive color, and afterTextChanged switches it.
        tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
        wmNumber.setLongClickable(false);//长按不能复制粘贴
        wmNumber.setTextIsSelectable(false);
        ivTopBack.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        tvTopRightText.setOnClickListener(this);
        contact_iv.setOnClickListener(this);
        wmNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, so any 11 characters enable the step. The
                // format is checked later in the confirm dialog. For example, typing the eleventh
                // digit sets isNOt to true, and deleting one sets it back to false.
                if (wmNumber.getText().toString().length() >= 11) {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
                    isNOt = true;
                } else {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    isNOt = false;
                }

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        map.clear();
        /*记录各权限的授予结果*/
        map = PermissonHelperUtil.shouldShowRequestPermission2(this, permissions, grantResults);
        // The result map is rebuilt for every request code, but tips are shown only for 1004, the
        // code checkPermission uses.
        if (requestCode == 1004) {
//            提示未授予的权限
            showPermisonTips(permissions);


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*系统返回的requestcode, 返回的参数为-1，说明RESULT_OK*/
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
//          从所选联系人中获取号码
            String[] info = ContactUtil.getContactInfo(data.getData());
            if (info != null) {
                // info[1] is taken as the number. A null from ContactUtil shows a toast instead.
                wmNumber.setText(info[1]);
            } else {
                WMToast.showWMToast("获取联系人信息失败");
            }

        }

    }

    /*提示未授予的权限*/
    private void showPermisonTips(String[] permissons) {
        isAll = true;
        tipsMessage = "";
        // The loop runs map.size() times and indexes permissons by position. So the map must have
        // one entry for each requested permission, and each entry is unboxed from Boolean. The
        // single READ_CONTACTS request gives one pass.
        for (int i = 0; i < map.size(); i++) {
            if (map.get(permissons[i]) == false) {
                isAll = false;
                if (permissons[i].equals(Manifest.permission.READ_CONTACTS)) {
                    tipsMessage = "联系人";
                }
            }
        }
        if (isAll == false) {
            // Any dialog still open from an earlier denial is dismissed before a new one replaces
            // it.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            // The label of the missing permission is placed between two string resources. It stays
            // empty when the denied permission is not READ_CONTACTS.
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            commonAlertDialog = new CommonAlertDialog(this).builder().setTitle("小威随行").setMsg(tipsMessage).setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("去打开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's system details page through the
                    // APPLICATION_DETAILS_SETTINGS action with a package URI, where the user can
                    // grant the permission by hand.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
            });
            commonAlertDialog.show();
        } else {
            // When everything is granted, the picker opens straight from the permission result,
            // without a second tap.
            goNext();
        }
    }

    private String tipsMessage = "";

    /*检测权限*/
    private void checkPermission() {
        // 缺少权限时请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1004);
            } else if (PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                goNext();
            }
        } else {
            goNext();
        }
    }

    private void goNext() {
        // ACTION_PICK on Phone.CONTENT_URI returns a phone-row URI in the result Intent.
        // onActivityResult passes that URI to ContactUtil.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            case R.id.contact_iv:
                checkPermission();
                break;
            case R.id.tv_topRightText:
//                快速重复点击时不执行
                if (ClickUtil.isFastDoubleClick(1500)) {
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                // Below 11 characters the tap does nothing and shows no message.
                if (isNOt) {
                    getaccountData(wmNumber.getText().toString());
                }
                break;
        }


    }

    //    弹出授权确认对话框
    private void isOnt(String number) {
        // This local dialog is separate from the commonAlertDialog field used for permission tips.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getMyActivity());
        commonAlertDialog.builder();
        commonAlertDialog.setTitle("确定授权给" + number + "吗？");
        commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: the field is not empty, the number is legal per
                // CommonUtil.isChinaPhoneLegal, and it is not the logged-in user's own mobile. The
                // first check that fails shows its toast and stops.
                if (wmNumber.getText().toString() != null && !wmNumber.getText().toString().equals("")) {
                    if (isPhoneValid(wmNumber.getText().toString())) {
                        if (wmNumber.getText().toString().equals(UserInfo.getLoginInfo().get("mobile"))) {
                            WMToast.showWMToast("车主只能授权给其他用户");
                            return;
                        }
                        // getaccountData has already saved the chosen account, so the next
                        // activity is started with no extras.
                        startActivity(new Intent(getMyActivity(), ThisAuthorizationUserActivity.class));
                        finish();


                    } else {
                        WMToast.showWMToast("手机号码格式不正确！");
                    }

                } else {
                    WMToast.showWMToast("请输入您的号码！");
                }

            }
        });
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commonAlertDialog.show();
    }


    private boolean isPhoneValid(String wmNumber) {
        return CommonUtil.isChinaPhoneLegal(wmNumber);
    }


    public void getaccountData(String mobile) {
        // Without login info, the loading dialog is shown and closed at once and no request is
        // sent.
        JSON dataJson = UserInfo.getLoginInfo();
        showMySimpleDialog();
        if (dataJson == null) {
            cancelMySimpleDialog();
            return;
        }

        LogUtils.d("MeFragment-dataJson：" + dataJson.toJSONString());
        HttpApis.findAccountByMobile(getMyActivity(), mobile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    // The body is decoded with the platform default charset and parsed as a JSON
                    // object. The loading dialog closes before the code is examined.
                    JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                    LogUtils.d("AuthorizeOthersFragmentt-findAccountByMobile():" + jsonObject.toJSONString());
                    cancelMySimpleDialog();
                    JSON jsonData = jsonObject.getJSONObject("data");
                    // Code 0 with a data object means the number has an account, and code 0
                    // without data means it is unregistered. The three listed error codes show the
                    // server's message, and any other code just leaves the dialog closed.
                    switch (jsonObject.getIntValue("code")) {
                        case 0:
                            if (jsonData != null) {
                                SharedPreferencesUtil.instance().setAuthorizationUser(jsonData.toJSONString());
                                isOnt(wmNumber.getText().toString());
                            } else {
                                WMToast.showWMToast("该手机号未注册威马账号");
                            }
                            break;
                        case 101609:
                        case 101201:
                        case 500:
                            WMToast.showWMToast(jsonObject.getString("message"));
                            break;

                        default:
                            break;
                    }

                } else {
                    cancelMySimpleDialog();
                    WMToast.showWMToast("获取信息失败！");
                    // UpdateResource is reset to 0 both on an empty body and on a failed request.
                    SharedPreferencesUtil.instance().setUpdateResource(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                SharedPreferencesUtil.instance().setUpdateResource(0);
                cancelMySimpleDialog();// 取消加载动画
                // 网络连接不成功时的提示（网络不稳定、网络错误等）
                HttpApiHelper.onFailedHandler(AuthorizeOthersActivity.this, errorResponse, "", e);
            }

        });

    }

}
