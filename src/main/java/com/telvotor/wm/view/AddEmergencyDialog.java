/*
 * Dialog that collects an emergency contact's name and mobile number and saves them to the
 * logged-in account. After any edit, one of two text watchers recomputes the isNOt flag and the
 * submit button's look from both fields. Submit sends the fields through
 * HttpApis.updateAccountInfo with the account id from UserInfo's login info. On success the
 * server's values go into SharedPreferencesUtil and the host's ClickListenerInterface moves on,
 * while the skip link dismisses and calls EmergencyNoDialogNext.
 */
package com.telvotor.wm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.logs.view.ClearEditText;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;

public class AddEmergencyDialog extends Dialog {

    private AddEmergencyNoDialog addEmergencyNoDialog;
    private Context context;
    /**
     * Must be set through setClicklistener before submit or skip can be used, since both paths
     * call it directly.
     */
    private ClickListenerInterface dinweiclickListenerInterface;
    private ClearEditText lin_emergency_contact, lin_emergency_num;
    private Button but_delegated;
    private TextView text_not;
    /**
     * Login info captured once in init; setting reads accountId from it and stops when it is null.
     */
    private JSONObject dataJson;
    /**
     * Whether submit may send; whichever watcher ran last decides it from the current contents of
     * both fields.
     */
    private boolean isNOt;

    public AddEmergencyDialog(Context context) {
        super(context, R.style.PopupDialog);
        this.context = context;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.dinweiclickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature and window attributes are set before setContentView, since Android requires
        // feature requests before content is added. MATCH_PARENT width with zero decor padding
        // makes the dialog span the screen width.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.setContentView(R.layout.dialog_add_emergency);
        // init looks views up by id, so it must run after setContentView.
        init();
    }

    private void init() {
        lin_emergency_contact = (ClearEditText) findViewById(R.id.lin_emergency_contact);
        lin_emergency_num = (ClearEditText) findViewById(R.id.lin_emergency_num);
        but_delegated = (Button) findViewById(R.id.but_delegated);
        text_not = (TextView) findViewById(R.id.text_not);
        but_delegated.setOnClickListener(new clickListener());
        text_not.setOnClickListener(new clickListener());
        dataJson = UserInfo.getLoginInfo();
        initData();
    }

    private void initData() {
        lin_emergency_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = lin_emergency_contact.getText().toString();
                // Name watcher enables the button only for a name of at least 2 characters and a
                // number of at least 11; e.g. a 2-character name with 10 digits stays disabled.
                if(name.length() >= 2){
                    isNOt=true;
                    String num = lin_emergency_num.getText().toString();
                    if(num.length() < 11){
                        but_delegated.setTextColor(context.getResources().getColor(R.color.qqtextcolor));
                        but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval_next));
                        isNOt=false;
                        }else {
                        but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval));
                        but_delegated.setTextColor(context.getResources().getColor(R.color.black));
                        isNOt=true;
                    }
                }else {
                    but_delegated.setTextColor(context.getResources().getColor(R.color.qqtextcolor));
                    but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval_next));
                    isNOt=false;
                }

                // A name over the limit is cut and written back. The setText re-enters this
                // watcher, but the second pass finds the text equal to its limit and stops, so it
                // does not loop.
                if (!TextUtils.isEmpty(name)) {
                    String limitSubstring = getLimitSubstring(name);
                    if (!TextUtils.isEmpty(limitSubstring)) {
                        if (!limitSubstring.equals(name)) {
                            lin_emergency_contact.setText(limitSubstring);
                            lin_emergency_contact.setSelection(limitSubstring.length());
                        }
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
                String num = lin_emergency_num.getText().toString();
                LogUtils.d("Editable.length():"+num.length());
                // Number watcher enables only at exactly 11 characters. With 12 digits it disables
                // the button, while the name watcher would enable it, so the result depends on
                // which field was edited last.
                if(num.length() == 11){
                    isNOt=true;
                    String name = lin_emergency_contact.getText().toString();
                    if(name.length() < 2){
                        isNOt=false;
                        but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval_next));
                        but_delegated.setTextColor(context.getResources().getColor(R.color.qqtextcolor));
                        }else {
                        but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval));
                        but_delegated.setTextColor(context.getResources().getColor(R.color.black));
                        isNOt=true;
                    }

                }else {
                    but_delegated.setBackground(context.getResources().getDrawable(R.drawable.shape_button_oval_next));
                    but_delegated.setTextColor(context.getResources().getColor(R.color.qqtextcolor));
                    isNOt=false;
                }

            }
        });

    }

    /**
     * Cuts the string to its first 50 UTF-16 units. Each one-character substring has length 1, so
     * count grows by 1 per position and passes 50 at i = 50, giving s.substring(0, 50). A
     * 60-character name keeps its first 50; a name of 50 or fewer is returned as is.
     */
    private String getLimitSubstring(String s) {
        int count = 0;
        String new_s = s;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            String temp = s.substring(i, i + 1);
            try {
                if (temp.length() == 3) {
                    count = count + 2;
                } else {
                    count = count + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count > 50) {
                new_s = s.substring(0, i);
                break;
            }
        }
        return new_s;
    }

    /**
     * Returns true for empty or whitespace-only text, e.g. "   ", which the submit handler
     * rejects. The watchers' length check alone would let two spaces through.
     */
    private boolean settingPx(String pwd) {
        String regex = "^\\s*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pwd);
        return m.matches();
    }


    private void setting(String name, String gender, String emergContactName, String emergPhoneNo) {
        // Without login info there is no account id, so the progress dialog opened by the click
        // handler is closed and nothing is sent.
        if (dataJson == null) {
            MySimpleDialog.cancelSimpleDialog();
            return;
        }

        String accountId = dataJson.getString("accountId");

        HttpApis.updateAccountInfo(context, accountId, name, gender, emergContactName, emergPhoneNo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonString = new String(bytes);
                JSONObject json = JSON.parseObject(jsonString);
                // Both the progress dialog and this dialog close before the code is examined, so
                // every reply, even an error, ends the form.
                MySimpleDialog.cancelSimpleDialog();
                LogUtils.e("AddEmergencyDialog>updateAccountInfo：" + json.toJSONString());
                int ret = json.getIntValue("code");
                dismiss();
                switch (ret) {
                    case 0:
                        JSONObject jsonObject = json.getJSONObject("data");
                        // Stored values come from the server's reply, not from the fields, and
                        // each is stored only when non-empty; writing them back into the fields
                        // re-triggers the watchers.
                        if (!TextUtils.isEmpty(jsonObject.getString("emergContactName"))) {
                            SharedPreferencesUtil.instance().setEmergContactName(jsonObject.getString("emergContactName"));
                            lin_emergency_contact.setText("" + SharedPreferencesUtil.instance().getEmergContactName());
                        }
                        if (!TextUtils.isEmpty(jsonObject.getString("emergContactMobile"))) {
                            SharedPreferencesUtil.instance().setEmergContactMobile(jsonObject.getString("emergContactMobile"));
                            lin_emergency_num.setText("" + SharedPreferencesUtil.instance().getEmergContactMobile());
                        }
                        // A successful save also resets the update-resource flag to 0, sets the
                        // emergency-dialog flag to 1 and hands control to AddEmergencyDialogNext.
                        SharedPreferencesUtil.instance().setUpdateResource(0);
                        WMToast.showWMToast("添加成功！");
                        SharedPreferencesUtil.instance().setEmergencyDialog(1);
                        dinweiclickListenerInterface.AddEmergencyDialogNext();

                        break;
                    // Codes 500 and 101605 show the server's message; any other non-zero code
                    // closes without a toast.
                    case 500:
                        WMToast.showWMToast("" + json.getString("message"));
                        break;
                    case 101605:
                        WMToast.showWMToast("" + json.getString("message"));

                        break;
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure also closes both dialogs and leaves error reporting to
                // HttpApiHelper.onFailedHandler.
                dismiss();
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(context, bytes, "", throwable);
            }
        });
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.but_delegated:
                  // Taps while isNOt is false do nothing, so a disabled-looking button is also
                  // inert.
                  if(isNOt){
                      if(settingPx(lin_emergency_contact.getText().toString())){
                          WMToast.showWMToast("姓名格式不正确");
                          return;
                      }
                      // Every path of setting closes this progress dialog: missing login info,
                      // success or failure. Name and gender go out as empty strings.
                      MySimpleDialog.showSimpleDialog(context);
                      setting("", "", lin_emergency_contact.getText().toString(), lin_emergency_num.getText().toString());
                  }
                    break;
                case R.id.text_not:
                    dismiss();
                    dinweiclickListenerInterface.EmergencyNoDialogNext();
                    break;
            }

        }
    }

    public interface ClickListenerInterface {

        void AddEmergencyDialogNext();

        void EmergencyNoDialogNext();
    }

}
