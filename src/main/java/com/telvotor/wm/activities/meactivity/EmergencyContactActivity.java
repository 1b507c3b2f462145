/*
 * Lets the user view, pick and save an emergency contact name and mobile number. Both fields are
 * prefilled from SharedPreferences. Text watchers on the two fields keep the isNOt flag and the
 * colour of the top-right "完成" text in step, so a submit only goes ahead when both fields hold
 * text. The contact icon checks READ_CONTACTS, requests it if needed, and then opens the system
 * phone picker, whose result fills both fields. Submitting sends the values through
 * HttpApis.updateAccountInfo with the logged-in accountId; a code 0 reply carrying data writes the
 * returned values back to preferences and closes the screen.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.logs.view.ClearEditText;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CommonUtil;
import com.telvotor.wm.utils.ContactUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmergencyContactActivity extends BaseActivity implements View.OnClickListener {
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
    @BindView(R.id.lin_emergency_contact)
    ClearEditText linEmergencyContact;
    @BindView(R.id.lin_name)
    RelativeLayout linName;
    @BindView(R.id.contact_iv)
    ImageView contact_iv;
    @BindView(R.id.name_message)
    TextView nameMessage;
    @BindView(R.id.lin_emergency_num)
    ClearEditText linEmergencyNum;
    @BindView(R.id.lin_nubber)
    LinearLayout linNubber;
    @BindView(R.id.nubber_message)
    TextView nubberMessage;
    @BindView(R.id.emergency_contact)
    LinearLayout emergencyContact;
    @BindView(R.id.t_name)
    TextView tName;
    private Paint pFont = new Paint();
    private Rect  rect  = new Rect();
    public  boolean                 isFirst = true;
    /**
     * Holds the per-permission results from the last permission request, which showPermisonTips
     * reads by permission name; a false value makes the settings dialog appear.
     */
    public HashMap<String, Boolean> map     = new HashMap<>();
    /**
     * Holds the login info from UserInfo, loaded in initData; setting reads its accountId and
     * sends nothing while it is null.
     */
    private JSONObject dataJson;
    private int abc;
    /**
     * True only when the trimmed name and the number both have text, as last computed by the
     * watchers or by initialData; while it is false the submit click does nothing.
     */
    private boolean isNOt;
    private String inType;
    private String tipsMessage = "";
    /**
     * Keeps the last permission-tips dialog so a new one can dismiss it first.
     */
    private CommonAlertDialog commonAlertDialog = null;
    /**
     * Holds the name text captured by the input filter in edConten; it is set to empty when a
     * rejected character arrives.
     */
    private String contenEd;

    //拼接限定字数字符串
    private String getLimitSubstring(String str) {
        int leng = str.length();
        int indexLetters = 0, indexChinese = 0;
        for(int i=0;i<leng;i++) {
            String ch = str.substring(i, i + 1);
            try {
                if(ch.length()==3) {
                    indexChinese = indexChinese+2;
                }else {
                    indexLetters++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(indexChinese+indexLetters>50) {
                return str.substring(0, i);
            }
        }
        return str;
    }


    /**
     * Installs a filter on the name field that checks every inserted character. Letters, digits,
     * '_', '-' and space set contenEd to the field's current text; any other character clears
     * contenEd and the field and shows a format toast. Returning null keeps the inserted text as
     * given, so the clearing happens through setText and not through the filter's return value.
     */
    private void edConten() {
        linEmergencyContact.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isLetterOrDigit(source.charAt(i)) || Character.toString(source.charAt(i)).equals("_") ||   //判断条件
                            Character.toString(source.charAt(i)).equals("-")||Character.toString(source.charAt(i)).equals(" ")) {
                           contenEd = linEmergencyContact.getText().toString();
                     } else {
                        contenEd = "";
                        LogUtils.e(":"+contenEd);
                        WMToast.showWMToast("您输入的姓名格式不正确");
                        linEmergencyContact.setText(contenEd);
                    }
                }
                return null;
            }
        }});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field through the generated EmergencyContactActivity_ViewBinding;
        // any code that touches those fields must run after this call.
        ButterKnife.bind(this);

    }

    @Override
    public void innitData() {
        init();
    }

    /**
     * Sets the title bar texts and starts the "完成" text in the inactive qqtextcolor. It routes
     * clicks from the back icon, the name field, "完成" and the contact icon to onClick, then loads
     * the data.
     */
    private void init() {
        tvTopTitle.setText("紧急联系人");
        tvTopRightText.setVisibility(View.VISIBLE);
        tvTopRightText.setText("完成");
        tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
        ivTopBack.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        linEmergencyContact.setOnClickListener(this);
        tvTopRightText.setOnClickListener(this);
        contact_iv.setOnClickListener(this);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        initData();
    }

    /**
     * Loads the login info into dataJson and adds both text watchers before initialData prefills
     * the fields, so the prefill's setText calls pass through the watchers.
     */
    private void initData() {
        dataJson = UserInfo.getLoginInfo();
        JSONObject loginInfo=UserInfo.getLoginInfo();
        if (loginInfo!=null){
            LogUtils.d("紧急联系人获取数据："+loginInfo.toJSONString());
        }
        // The name watcher makes submit active (plate_txt colour, isNOt true) only when the
        // trimmed name has at least one character and the number field is non-empty; for example,
        // the name "张三" with an empty number leaves submit inactive.
        linEmergencyContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (linEmergencyContact.getText().toString().trim().length() >= 1) {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
                    isNOt = true;
                    if (linEmergencyNum.getText().toString().length() < 1) {
                        tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                        isNOt = false;
                    }
                } else {
                    tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    isNOt = false;
                }
            }
        });

        // The number watcher mirrors the name watcher from the other side. The number length is
        // not trimmed while the name is, so a number made only of spaces still counts as present.
        linEmergencyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number  = linEmergencyNum.getText().toString();;

                LogUtils.d("Editable.length():"+number.length());

                if(number.length()>=1){
                    tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
                    isNOt = true;
                    if (linEmergencyContact.getText().toString().trim().length() < 1){
                        tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                        isNOt = false;
                    }
                }else{
                    tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    isNOt = false;
                }

            }
        });
        initialData();
    }

    /**
     * Prefills both fields from preferences, then sets isNOt and the colour from the stored values
     * themselves. This overrides whatever the watchers computed during the setText calls: if both
     * stored values are non-empty, submit is active; if either is empty, it is inactive.
     */
    private void initialData() {

        if (!TextUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactMobile())) {
            linEmergencyNum.setText("" + SharedPreferencesUtil.instance().getEmergContactMobile());
        }
        if (!TextUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactName())) {
            linEmergencyContact.setText("" + SharedPreferencesUtil.instance().getEmergContactName());
        }

        if (TextUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactName()) || TextUtils.isEmpty(SharedPreferencesUtil.instance().getEmergContactMobile())) {
            tvTopRightText.setTextColor(getResources().getColor(R.color.qqtextcolor));
            isNOt = false;
        } else {
            tvTopRightText.setTextColor(getResources().getColor(R.color.plate_txt));
            isNOt = true;
        }


    }

    /**
     * Matches the whole string against exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or
     * 8. For example, "15012345678" passes, while "16012345678" and any 10-digit string fail;
     * empty or null input returns false first.
     */
    private boolean isMobileNum(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        Pattern p = Pattern.compile("[1][34578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    private boolean isPhoneValid(String phoneNum){
        return CommonUtil.isChinaPhoneLegal(phoneNum);
    }

    /**
     * The brackets make the pattern a character class, so it deletes every '/', '^', '*', '$' and
     * whitespace character anywhere in the string: "a b/c$" becomes "abc".
     */
    public String stringFilter(String str){
        String regEx="[/^\\s*$/]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String rep=m.replaceAll("");
        return rep;
    }

    /**
     * Opens the system picker over phone-number rows; request code 1 is the code onActivityResult
     * matches.
     */
    private void goNext() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The name is read from index 0 and the number from index 1, and null means the lookup
            // failed. Setting both fields fires the watchers, so a pick that fills both enables
            // submit.
            String names[] = ContactUtil.getContactInfo(data.getData());
            if (names != null) {
                linEmergencyContact.setText(names[0]);
                linEmergencyNum.setText(names[1]);
            } else {
                WMToast.showWMToast("获取联系人信息失败");
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                backAction();
                break;
            // Tapping the name field makes it focusable and focuses it with a visible cursor.
            case R.id.lin_emergency_contact:
                linEmergencyContact.setFocusable(true);
                linEmergencyContact.setFocusableInTouchMode(true);
                linEmergencyContact.setCursorVisible(true);
                linEmergencyContact.requestFocus();
                break;
            case R.id.lin_emergency_num:
                linEmergencyContact.setFocusable(true);
                linEmergencyContact.setFocusableInTouchMode(true);
                linEmergencyContact.setCursorVisible(true);
                linEmergencyContact.requestFocus();

                break;
            case R.id.tv_topRightText:
                // This length check runs on the untrimmed text, before the isNOt gate, so a
                // one-character name is rejected with a toast even when both fields are filled.
                if(linEmergencyContact.getText().length()<2){
                    WMToast.showWMToast("紧急联系人的名称不可少于2个汉字，请修改后提交。");
                    return;
                }
                // When isNOt is false the click stops here without any toast.
                if (isNOt) {
                    String mName = linEmergencyContact.getText().toString().trim();
                    // settingPx returns true for an empty or whitespace-only name, and such a name
                    // is rejected here.
                    boolean isNews = settingPx(linEmergencyContact.getText().toString());
                    if(isNews){
                        WMToast.showWMToast("姓名格式不正确");
                        return;
                    }
                    // setting closes the loading dialog opened here on each of its paths: the
                    // early return without login info, success and failure.
                    MySimpleDialog.showSimpleDialog(getMyActivity());
                    // The nickname and photo id are sent as empty strings; the name is trimmed and
                    // the number is sent as typed.
                    setting("", "", linEmergencyContact.getText().toString().trim(), linEmergencyNum.getText().toString());
                }
                break;
            case R.id.contact_iv:
                checkPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Below API 23 (M) the picker opens directly. From M on, a missing READ_CONTACTS triggers a
     * request with code 1004, and the picker waits for onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1004);
            } else {
                if (PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    goNext();
                }
            }
        } else {
            goNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Replaces map with the helper's per-permission results for this request before
        // showPermisonTips reads them.
        map.clear();
        map = PermissonHelperUtil.shouldShowRequestPermission2(this, permissions, grantResults);

        switch (requestCode) {
            case 1004: {
                showPermisonTips(permissions);
                break;
            }
        }
    }

    private boolean isAll = true;

    /**
     * Loops over map.size() entries and looks each permission up by name. Any false entry clears
     * isAll, and a denied READ_CONTACTS puts "联系人" into the message between the start_content and
     * end_content strings. If every entry is true, the picker opens right away.
     */
    private void showPermisonTips(String[] permissions) {
        isAll = true;
        tipsMessage = "";
        for (int i = 0; i < map.size(); i++) {
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    tipsMessage = "联系人";
                }
            }
        }
        if (!isAll) {
            // Dismisses a dialog left from an earlier denial so that only one is on screen.
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            // The dialog is built with setCancelable(false). The negative handler is empty, and
            // the positive one opens this app's details page in system settings through a
            // "package" URI.
            commonAlertDialog = new CommonAlertDialog(EmergencyContactActivity.this).builder()
                    .setTitle("小威随行")
                    .setMsg(tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            goNext();
        }
    }

    /**
     * Sends the update for the logged-in account; when there is no login info nothing is sent, but
     * the loading dialog is still closed.
     */
    private void setting(String nickName, String photoId, String emergContactName, String emergContactMobile) {
        if (dataJson == null) {
            MySimpleDialog.cancelSimpleDialog();
            return;
        }
        String userId = dataJson.getString("accountId");
        LogUtils.d("updateAccountInfo-nickName:" + emergContactName);
        HttpApis.updateAccountInfo(EmergencyContactActivity.this, userId, nickName, photoId, emergContactName, emergContactMobile, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Parses the body into a local that shadows the dataJson field, so the field
                // itself is left unchanged.
                JSONObject dataJson = JSON.parseObject(new String(responseBody));
                MySimpleDialog.cancelSimpleDialog();
                LogUtils.e("输出updateAccountInfo：" + dataJson.toJSONString());
                int code = dataJson.getIntValue("code");
                // On code 0 with a data object, each non-empty returned value is stored in
                // preferences and shown in its field, setUpdateResource(0) is called and the
                // screen finishes. On code 0 without data a phone-format toast is shown, and any
                // other code shows the server's message.
                if (code == 0) {
                    if (dataJson.getJSONObject("data") != null) {
                        JSONObject data = dataJson.getJSONObject("data");
                        LogUtils.d("updateAccountInfo-nickName111:" + data.toJSONString());
                        if (!TextUtils.isEmpty(data.getString("emergContactName"))) {
                            SharedPreferencesUtil.instance().setEmergContactName(data.getString("emergContactName"));
                            LogUtils.d("updateAccountInfo-nickName222:" + data.getString("emergContactName"));
                            LogUtils.d("updateAccountInfo-nickName333:" + data.get("emergContactName"));
                            linEmergencyContact.setText("" + SharedPreferencesUtil.instance().getEmergContactName());
                        }
                        if (!TextUtils.isEmpty(data.getString("emergContactMobile"))) {
                            SharedPreferencesUtil.instance().setEmergContactMobile(data.getString("emergContactMobile"));
                            linEmergencyNum.setText("" + SharedPreferencesUtil.instance().getEmergContactMobile());
                        }
                        SharedPreferencesUtil.instance().setUpdateResource(0);
                        finish();


                    } else {
                        WMToast.showWMToast("您输入的手机号格式不正确！");
                    }
                } else {
                    WMToast.showWMToast("" + dataJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Closes the loading dialog and passes the response to
                // HttpApiHelper.onFailedHandler with an empty errorMsg.
                MySimpleDialog.cancelSimpleDialog();
                String errorMsg = "";
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, errorMsg, error);
            }
        });
    }


    /**
     * Returns true when the whole string is empty or whitespace: "" and "   " give true, while "
     * 李" gives false.
     */
    private boolean settingPx(String str){

        LogUtils.d("判断是否是全空格："+Pattern.matches("^\\s*$",str));
        return Pattern.matches("^\\s*$",str);

    }

    @Override
    public int innitLayout() {
        return R.layout.activity_contact_editor;
    }
}
