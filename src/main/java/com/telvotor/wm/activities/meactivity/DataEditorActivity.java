/*
 * Nickname editing screen. The name field is prefilled from the cached personal information,
 * cleaned as the user types, and sent to the account update API when the top-right done text is
 * tapped. innitData runs init, which reads the intent and login info and sets up the header, and
 * then edConten, which attaches the text watchers and prefills the field. The watchers keep isNOt
 * in step with whether the trimmed text is empty, and onClick sends nothing while it is false.
 * Response code 0 caches the returned profile and closes the screen; 100101 and 100102 open login;
 * other codes show the server message.
 */
package com.telvotor.wm.activities.meactivity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.bean.PersonalInformationBean;
import com.telvotor.wm.logs.view.ClearEditText;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户昵称界面
 */

public class DataEditorActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_topTitle)
    TextView textView;//头部布局中间的文字
    @BindView(R.id.user_name)
    ClearEditText userName;

    @BindView(R.id.lin_userName)
    LinearLayout linUserName;

    @BindView(R.id.topPadding) //头部填充
            TextView topPadding;

    @BindView(R.id.tv_topRightText) //头部右边的完成
            TextView tvTopRightText;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;

    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;

    private String inType;


    private String tiele;


    /**
     * True only while the trimmed nickname is non-empty; it gates the request in onClick.
     */
    private boolean isNOt;
    private String contenEd;

    /**
     * Login info from UserInfo, loaded in init and used by setting for the accountId.
     */
    private JSONObject dataJson;

    /**
     * 昵称输入监听
     */
    private void edConten() {
        //设置昵称字数为8个以内
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All onTextChanged calls come before any afterTextChanged, so this length cap
                // sees text that the second watcher's character filter has already cleaned.
                String conetS = userName.getText().toString().trim();
                if (!TextUtils.isEmpty(conetS)) {
                    String limitSubstring = getLimitSubstring(conetS);
                    // The check is against the trimmed text. A short name with surrounding spaces
                    // is left as typed, while an over-long one is replaced by its trimmed, cut
                    // form.
                    if (!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(conetS)) {
                        userName.setText(limitSubstring);
                        // Keeps the cursor at the end after the text is replaced.
                        userName.setSelection(limitSubstring.length());
                    }
                }

            }
        });
        //设置监听，是否为可编辑状态
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String str = userName.getText().toString();
                    // Example: typing a!b gives str2 ab, which differs from str, so the text is
                    // replaced.
                    String str2 = stringFilter(str.toString());
                    // setText inside a watcher fires the watchers again. Both watchers compare
                    // before replacing, so the nested pass finds nothing to change and the
                    // recursion stops.
                    if (!str.equals(str2)) {
                        userName.setText(str2);
                        // Selection光标
                        userName.setSelection(str2.length());
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, and the text is left unchanged.
                    e.printStackTrace();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone counts as empty, so the done text keeps the qqtextcolor color
                // and isNOt stays false.
                if (userName.getText().toString().trim().length() >= 1) {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
                    isNOt = true;
                } else {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    isNOt = false;
                }
            }
        });

        // Setting the cached nick runs both watchers, so a stored name is filtered and capped, and
        // when non-empty it turns on isNOt before the user types.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.instance().getPersonalInformation())) {
            String personalInformation = SharedPreferencesUtil.instance().getPersonalInformation();
            Gson gson = new Gson();
            PersonalInformationBean personalInformationBean = gson.fromJson(personalInformation, PersonalInformationBean.class);
            if (personalInformationBean.getNick() != null){
                userName.setText("" + personalInformationBean.getNick());
            }
        }


    }

    /**
     * 设置昵称字数为8个以内，超出部分截掉
     */
    private String getLimitSubstring(String str) {
        // Each step adds to countLen; with plain characters the count reaches 9 at index 8, so a
        // 10-character input returns its first 8 characters.
        int len = str.length();
        int countLen = 0;
        for (int i = 0; i < len; i++) {
            String subStr = str.substring(i, i + 1);
            try {
                if (subStr.length() == 3) {
                    countLen++;
                    countLen++;
                } else {
                    countLen++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (countLen > 8) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * 字母、数字、汉字 设置
     */
    public String stringFilter(String str) {
        // Deleting characters rather than rejecting the input means pasted text keeps its allowed
        // characters, while emoji and punctuation are removed.
        String regEx = "[^ a-zA-Z0-9_\u4E00-\u9FA5]";  //匹配字母、数字、下划线、空格、汉字以外的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 初始化布局
     */
    private void init() {
        // The light status bar flag exists only from API 23, hence the check; layout fullscreen
        // lets the content draw behind the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        inType = getIntent().getStringExtra("settingType");
        tiele = getIntent().getStringExtra("tiele");


        textView.setText("昵称设置");
        tvTopRightText.setVisibility(View.VISIBLE);
        tvTopRightText.setText("完成");
        // Starts in the disabled color until the field holds text.
        tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));

        ivTopBack.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);

        tvTopRightText.setOnClickListener(this);

        dataJson = UserInfo.getLoginInfo();
        // Only the settingType value userName makes the name block visible.
        if (inType != null) {
            if (inType.equals("userName")) {
                linUserName.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isMobileNum(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches("[1][34578]\\d{9}");
        }
    }

    //特殊字符过滤
    private void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_data_editor;
    }

    @Override
    public void innitData() {
        // init must run first: edConten's prefill makes the watcher set the enabled color, which
        // init's initial color would otherwise overwrite.
        init();
        edConten();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                finish();
                break;
            case R.id.tv_topRightText:
                // Nothing is sent while the trimmed name is empty.
                if (isNOt == true) {
                    // Only the nickname is sent. The other three fields go out as empty strings.
                    setting(userName.getText().toString().trim(), "", "", "");
                }
                break;

        }

    }

    /**
     * 设置地址，名字
     */

    private void setting(String mickName, final String photoId, String emergContactName, String emergContactMobile) {
        // Reads the accountId from the login info loaded in init.
        String accountId = dataJson.getString("accountId");
        LogUtils.e("输出updateAccountInfo>nickName：" + mickName);
        HttpApis.updateAccountInfo(this, accountId, mickName, photoId, emergContactName, emergContactMobile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);
                try {
                    JSONObject jsonWhole = JSON.parseObject(result);
                    LogUtils.e("输出updateAccountInfo：" + jsonWhole.toJSONString());
                    int code = jsonWhole.getIntValue("code");
                    if (code == 0) {
                        SharedPreferencesUtil.instance().setUpdateResource(0);
                        JSONObject data = jsonWhole.getJSONObject("data");
                        // A new bean holds only the four fields copied below and replaces the
                        // whole cached personal information, so any field absent from data stays
                        // unset.
                        PersonalInformationBean personalInformationBean = new PersonalInformationBean();
                        if (data != null) {
                            if (data.getString("avatarUrl") != null) {
                                personalInformationBean.setAcatarUrl(data.getString("avatarUrl"));
                            }
                            if (data.getString("nick") != null) {
                                personalInformationBean.setNick(data.getString("nick"));
                            }
                            if (data.getString("mobile") != null) {
                                personalInformationBean.setMobile(data.getString("mobile"));
                            }
                            if (data.getString("photoId") != null) {
                                personalInformationBean.setPhotoId(data.getString("photoId"));
                            }
                            Gson gson = new Gson();
                            String personalInformationBeanJson = gson.toJson(personalInformationBean);
                            SharedPreferencesUtil.instance().setPersonalInformation(personalInformationBeanJson);
                        }
                        // Closes the screen on code 0 even when data is missing and nothing was
                        // cached.
                        DataEditorActivity.this.finish();
                    } else if (code == 100101) {
                        SwitchActivityUtil.goLogin(getMyActivity());
                    } else if (code == 100102) {
                        SwitchActivityUtil.goLogin(getMyActivity());
                    } else {
                        WMToast.showWMToast("" + jsonWhole.getString("message"));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; no toast appears and the screen stays open.
                    LogUtils.d("DataEditorActivity>setting():" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    String result = new String(responseBody);
                    LogUtils.e("ERROR:输出updateAccountInfo：" + result);
                    // The raw response body is shown as the toast text.
                    WMToast.showWMToast("" + result);
                } else {
                    if (error != null) {
                        // Without a body, only errors whose text contains time get the timeout
                        // toast; other failures show nothing.
                        if (error.toString().contains("time")) {
                            WMToast.showWMToast("请求超时，请稍后重试");
                        }
                    }
                }
            }
        });
    }
}
