/*
 * Shows a bottom-sheet style screen that asks for an emergency contact name and phone number, then
 * saves them to the account on the server. Two panels share the window: dialog_lay holds the form,
 * and dialog_lay2 is a second step reached through text_not, from which the user can go back or
 * dismiss for good. Two text watchers keep isNOt and the submit button's look in step with whether
 * both fields hold text. The contact picker fills both fields through onActivityResult, which
 * fires the same watchers. A submit that passes the name checks goes through setting() to
 * updateAccountInfo, and on code 0 the screen stores the returned values and closes.
 */
package com.telvotor.wm.activities.meactivity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.logs.view.ClearEditText;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.ContactUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

/**
 * @Description 添加紧急联系人弹窗
 */

public class EmergencyDialogActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.dialog_lay)
    LinearLayout dialog_lay;
    @BindView(R.id.dialog_lay2)
    LinearLayout dialog_lay2;
    @BindView(R.id.text_not)
    TextView text_not;
    @BindView(R.id.text_not2)
    TextView text_not2;
    @BindView(R.id.but_delegated)
    Button but_delegated;
    @BindView(R.id.but_delegated2)
    Button but_delegated2;
    @BindView(R.id.lin_emergency_contact)
    ClearEditText lin_emergency_contact;
    @BindView(R.id.lin_emergency_num)
    ClearEditText lin_emergency_num;
    @BindView(R.id.contact_iv)
    ImageView contact_iv;

    AnimationSet bottomInAnim;
    AnimationSet bottomOutAnim;
    /**
     * Static, so every instance shares it: it is set true in onCreate and false in onDestroy, and
     * other code can read it to tell whether an instance is between those two calls.
     */
    public static boolean isExist = false;
    /**
     * Login info read in innitData; setting() needs its accountId and does nothing while this is
     * null.
     */
    private JSONObject dataJson;
    /**
     * True only when the last edit left both the name and the number fields non-empty; it gates
     * the submit in onClick.
     */
    private boolean isNOt;
    public boolean isFirst = true;
    /**
     * Maps each permission name to a result; it is rebuilt on each permission callback and read by
     * showPermisonTips.
     */
    public HashMap<String, Boolean> map = new HashMap<>();
    /**
     * Working state of showPermisonTips, reset at the start of each call together with
     * tipsMessage.
     */
    private boolean isAll = true;
    private String tipsMessage = "";
    /**
     * Kept so that an older tips dialog is dismissed before a new one is shown.
     */
    private CommonAlertDialog commonAlertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.with(this).init();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Lets the content lay out under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        isExist = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_emergency_dialog;
    }

    @Override
    public void innitData() {
        // Both casts rely on the animation XML having a set root, because loadAnimation returns an
        // AnimationSet only in that case.
        bottomInAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_in);
        bottomOutAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_out);
        dialog_lay.startAnimation(bottomInAnim);
        but_delegated.setOnClickListener(this);
        but_delegated2.setOnClickListener(this);
        contact_iv.setOnClickListener(this);
        text_not.setOnClickListener(this);
        text_not2.setOnClickListener(this);
        dataJson = UserInfo.getLoginInfo();

        lin_emergency_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button takes its enabled look only when this field and the number field are
                // both non-empty; the number watcher applies the same rule, so an edit to either
                // field gives the same state.
                String editable = lin_emergency_contact.getText().toString();
                if (editable.length() >= 1) {
                    isNOt = true;
                    if (lin_emergency_num.getText().toString().length() < 1) {
                        but_delegated.setTextColor(getResources().getColor(R.color.qqtextcolor));
                        but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval_next));
                        isNOt = false;
                    } else {
                        but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                        but_delegated.setTextColor(getResources().getColor(R.color.black));
                        isNOt = true;
                    }
                } else {
                    but_delegated.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval_next));
                    isNOt = false;
                }
                // Caps the name length. The setText below fires this watcher again, but on that
                // pass the text already equals its limited form, so nothing more is done.
                if (!TextUtils.isEmpty(editable)) {
                    String tem = getLimitSubstring(editable);
                    if (!TextUtils.isEmpty(tem) && !tem.equals(editable)) {
                        lin_emergency_contact.setText(tem);
                        lin_emergency_contact.setSelection(tem.length());
                    }
                }

            }
        });

        lin_emergency_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same enable rule as the name watcher, but with no length limit: a number of any
                // length stays as typed.
                String editable = lin_emergency_num.getText().toString();
                LogUtils.d("Editable.length():" + editable.length());
                if (editable.length() >= 1) {
                    isNOt = true;
                    if (lin_emergency_contact.getText().toString().length() < 1) {
                        isNOt = false;
                        but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval_next));
                        but_delegated.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    } else {
                        but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval));
                        but_delegated.setTextColor(getResources().getColor(R.color.black));
                        isNOt = true;
                    }

                } else {
                    but_delegated.setBackground(getResources().getDrawable(R.drawable.shape_button_oval_next));
                    but_delegated.setTextColor(getResources().getColor(R.color.qqtextcolor));
                    isNOt = false;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started in goNext; a cancelled pick returns another
        // result code and changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Index 0 goes to the name field and index 1 to the number; setting them runs both
            // watchers, which refresh isNOt and the button and shorten a long name.
            String[] contactInfo = ContactUtil.getContactInfo(data.getData());
            if (contactInfo != null) {
                lin_emergency_contact.setText(contactInfo[0]);
                lin_emergency_num.setText(contactInfo[1]);
            } else {
                WMToast.showWMToast("获取联系人信息失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_delegated:
                // A tap while either field is empty does nothing and shows no message.
                if (isNOt) {
                    // The text is trimmed, so leading or trailing spaces do not count toward the
                    // two-character minimum; for example " 张" trims to length 1 and is rejected.
                    if (lin_emergency_contact.getText().toString().trim().length() < 2) {
                        WMToast.showWMToast("紧急联系人的名称不可少于2个汉字，请修改后提交。");
                        return;
                    }
                    if (settingPx(lin_emergency_contact.getText().toString())) {
                        WMToast.showWMToast("姓名格式不正确");
                        return;
                    }
                    // The empty paramsName and info mean only the emergency contact values are
                    // passed on, and the untrimmed text of both fields is sent.
                    setting("", "",
                            lin_emergency_contact.getText().toString(),
                            lin_emergency_num.getText().toString());
                }

                break;
            case R.id.but_delegated2:
                dialog_lay.setVisibility(View.VISIBLE);
                dialog_lay2.setVisibility(View.GONE);
                break;

            case R.id.contact_iv:
                checkPermission();
                break;
            case R.id.text_not:
                // Swaps the form for the second panel instead of closing.
                dialog_lay.setVisibility(View.GONE);
                dialog_lay2.setVisibility(View.VISIBLE);
                break;
            case R.id.text_not2:
                dialog_lay2.startAnimation(bottomOutAnim);
                // Records the dismissal, with a timestamp from CameraUtil, before closing; a
                // successful save sets the same flag but stores no timestamp.
                SharedPreferencesUtil.instance().setEmergencyDialog(1);
                SharedPreferencesUtil.instance().setEmergencyTimeStamp(CameraUtil.getEmergencyData() + "");
                finish();
                break;
        }
    }
    private void checkPermission() {
        // Below API 23, permissions are granted at install, so the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {//需要请求读取联系人权限
                // onRequestPermissionsResult checks for request code 1004 before it either shows
                // the tips or opens the picker.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1004);
            } else {
                //有许可后直接打开联系人
                if (PermissonHelperUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                    goNext();
                }
            }
        } else {
            goNext();
        }
    }

    public void goNext() {
        // Picking from the phone-number table returns a URI for a single number row, which
        // onActivityResult hands to ContactUtil.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    private void setting(String paramsName, String info, String emergencyPersonName, String emergencyPersonNum) {
        // Without login info nothing is sent and no progress dialog appears.
        if (this.dataJson == null) {
            return;
        }
        String accountId = this.dataJson.getString("accountId");
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.updateAccountInfo(this, accountId, paramsName, info, emergencyPersonName, emergencyPersonNum, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseStr = new String(response);
                JSONObject result = JSON.parseObject(responseStr);
                // The progress dialog is closed before the code is checked, so it goes away on
                // both server success and server error.
                MySimpleDialog.cancelSimpleDialog();
                LogUtils.e("AddEmergencyDialog>updateAccountInfo：" + result.toJSONString());
                if (result.getIntValue("code") == 0) {
                    JSONObject object = result.getJSONObject("data");
                    // Each value is saved and shown only when the server returned it non-empty;
                    // otherwise the stored value and the field keep what they had.
                    if (!TextUtils.isEmpty(object.getString("emergContactName"))) {
                        SharedPreferencesUtil.instance().setEmergContactName(object.getString("emergContactName"));
                        lin_emergency_contact.setText(SharedPreferencesUtil.instance().getEmergContactName() + "");
                    }

                    if (!TextUtils.isEmpty(object.getString("emergContactMobile"))) {
                        SharedPreferencesUtil.instance().setEmergContactMobile(object.getString("emergContactMobile"));
                        lin_emergency_num.setText(SharedPreferencesUtil.instance().getEmergContactMobile() + "");

                    }

                    SharedPreferencesUtil.instance().setUpdateResource(0);//更新紧急联系人标记
                    Toast.makeText(getApplicationContext(), "添加成功！", Toast.LENGTH_SHORT).show();
                    // Sets the same flag that the skip path in onClick sets.
                    SharedPreferencesUtil.instance().setEmergencyDialog(1);
                    finish();
                } else {
                    WMToast.showWMToast(result.getString("message") + "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                MySimpleDialog.cancelSimpleDialog();
                // Transport and HTTP failures go to the shared handler, and the activity stays
                // open so the user can submit again.
                HttpApiHelper.onFailedHandler(EmergencyDialogActivity.this, errorResponse, "", e);
            }
        });
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Replaces the map with this callback's results before showPermisonTips reads it.
        map.clear();
        map = PermissonHelperUtil.shouldShowRequestPermission2(this, permissions, grantResults);
        if (requestCode == 1004) {
            showPermisonTips(permissions);
        }
    }

    private void showPermisonTips(String[] permissions) {
        isAll = true;
        tipsMessage = "";
        //必须获得所有权限
        for (int i = 0; i < map.size(); i++) {
            // Walks the first map.size() entries of permissions by index; a false value marks a
            // permission as refused, and for READ_CONTACTS it also sets the word placed in the
            // message.
            if (!map.get(permissions[i])) {
                isAll = false;
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    tipsMessage = "联系人";
                }
            }
        }
        if (!isAll) {
            if (commonAlertDialog != null) {
                commonAlertDialog.dismiss();
            }
            // For a refused contacts permission, the message becomes start_content + 联系人 +
            // end_content.
            tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
            // The dialog is not cancellable, so the user must press a button; 去打开 opens this app's
            // system details page, where the permission can be granted.
            commonAlertDialog = new CommonAlertDialog(this).builder()
                    .setTitle("小威随行").setMsg(tipsMessage)
                    .setCancelable(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("去打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            commonAlertDialog.show();
        } else {
            // Every requested permission was granted, so the picker opens now.
            goNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExist = false;
    }


    // true when the name is empty or only whitespace
    private boolean settingPx(String name) {
        return name.matches("^\\s*$");
    }

    /**
     * Each one-character substring adds one to the counter, so after character i the counter is i
     * + 1, and once it passes 50 the text is cut before that character. For example, in a
     * 60-character name the counter reaches 51 at i = 50, and substring(0, 50) keeps 50
     * characters; a name of 50 characters or fewer comes back unchanged. Length here counts UTF-16
     * units.
     */
    private String getLimitSubstring(String str) {
        int counterOfDoubleByte = 0;
        for (int i = 0; i < str.length(); i++) {
            String sourceStr = str.substring(i, i + 1);
            try {
                if (sourceStr.length() == 3) {
                    counterOfDoubleByte = counterOfDoubleByte + 2;
                } else {
                    counterOfDoubleByte++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (counterOfDoubleByte > 50) {
                return str.substring(0, i);
            }
        }
        return str;
    }

}
