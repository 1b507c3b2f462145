/*
 * Lets the user prove identity with a name and an ID number before a new safety PIN can be set.
 * innitData wires the text and focus listeners, then getIdType fetches the user's ID type, and
 * setData applies its input hint and length limit. Every edit or focus change runs checkIsCorrect,
 * which enables the next button and shows the clear icons. A click on next validates the number
 * for the current idType and only then calls forgotPinCode. The server's reply decides between the
 * PIN-setting screen, a result screen, a toast or the shared token-error handling.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.SetSaftyNumberActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.EditextUtils;
import com.telvotor.wm.utils.IdCardUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;

public class ForgotSafetyPwdNext extends BaseActivity {

    String userName;
    String idCardNumber;
    private Intent intent;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_idCard)
    EditText et_idCard;
    @BindView(R.id.bt_next)
    Button bt_next;
    @BindView(R.id.iv_clear1)
    ImageView iv_clear1;
    @BindView(R.id.iv_clear2)
    ImageView iv_clear2;

    @Override
    public int innitLayout() {
        return R.layout.activity_fogot_safety_pwd_next;
    }

    /**
     * The name counts untrimmed, so "A " already passes the two-character rule, while the ID field
     * must hold a non-blank character after trimming. Each clear icon shows only while its own
     * field has text and focus. That is why the focus listeners call this too: moving focus hides
     * the other field's icon.
     */
    private void checkIsCorrect() {
        if (et_name.getText().toString().length() >= 2 && et_idCard.getText().toString().trim().length() > 0) {
            bt_next.setBackgroundResource(R.drawable.shape_oval_bt2);
            bt_next.setEnabled(true);
        } else {
            bt_next.setBackgroundResource(R.drawable.shape_oval_bt);
            bt_next.setEnabled(false);
        }
        if (et_name.getText().toString().trim().length() > 0 && et_name.hasFocus()) {
            iv_clear1.setVisibility(View.VISIBLE);
        } else {
            iv_clear1.setVisibility(View.GONE);
        }
        if (et_idCard.getText().toString().trim().length() > 0 && et_idCard.hasFocus()) {
            iv_clear2.setVisibility(View.VISIBLE);
        } else {
            iv_clear2.setVisibility(View.GONE);
        }
        // Runs after setEnabled on every call, so the text colour can follow the enabled state
        // just set.
        ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_next);
    }

    /**
     * The dialog opened here is cancelled in both callbacks, so it closes whatever the outcome.
     */
    private void forgotPinCode() {
        MySimpleDialog.showSimpleDialog(getMyActivity());
        HttpApis.forgotPinCode(this, idCardNumber, userName, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                JSONObject jResult = JSON.parseObject(new String(responseBody));
                LogUtils.i("jresult=" + jResult.toJSONString());
                // Code 0 with data true opens the PIN-setting screen flagged with isForgotPinFrom
                // and closes this screen.
                if (jResult.getIntValue("code") == 0 && jResult.getBoolean("data")) {
                    intent = new Intent(getMyActivity(), SetSaftyNumberActivity.class);
                    intent.putExtra("isForgotPinFrom", true);
                    startActivity(intent);
                    finish();
                } else if (jResult.getIntValue("code") == 0 && !jResult.getBoolean("data")) {
                    // 信息校验不通过
                    intent = new Intent(getMyActivity(), ForgotSafetyPwdComplet.class);
                    intent.putExtra("result", "failed");
                    startActivity(intent);
                }else if (jResult.getIntValue("code") == 300179) {
                    WMToast.showWMToast(jResult.getString("message"));
                }else  {
                    // Any other code, including a nonzero code not matched above, goes to the
                    // shared handler with the whole response.
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // On transport or HTTP failure no navigation happens and the form stays as it was.
                HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "forgotPin", error);
            }
        });
    }

    @Override
    public void innitData() {
        setBack();
        setTitle("忘记安全码");
        // Only the name field gets these filters; the ID field's length is set later by setData
        // once the ID type is known.
        et_name.setFilters(new InputFilter[]{EditextUtils.setNameInputFilter(), new InputFilter.LengthFilter(50)});
        et_idCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIsCorrect();
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.i("s:" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIsCorrect();
            }
        });
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkIsCorrect();
            }
        });
        et_idCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkIsCorrect();
            }
        });
        // Called last, so the listeners are in place before setData changes the ID field's hint
        // and length.
        getIdType();
    }

    // 身份证类型导致数据刷新,1.Type,2.相应的输入提示,3.最大长度
    private void setData(int idTye) {
        // -1 means no ID type is known; idType then stays "0" and the hint from the layout stays.
        if (idTye == -1) {
            return;
        }
        // idTye also indexes idTypeNames, so valid values run from 0 to 4. For example, 2 stores
        // "2" and builds the hint from the third name.
        idType = String.valueOf(idTye);
        et_idCard.setHint("请输入" + idTypeNames[idTye]);
        EditextUtils.setInputLength(et_idCard, String.valueOf(idTye));
    }

    String[] idTypeNames = {"身份证号", "护照信息", "港澳居民来往内地通行证", "台湾居民来往大陆通行证", "军官证信息"};
    /**
     * The default "0" is the one type that gets the extra IdCardUtil check in onClick.
     */
    String idType = "0";

    KeyListener idCardKeyListener = new NumberKeyListener() {

        @Override
        protected char[] getAcceptedChars() {
            char[] numberOrLetter = new char[]{
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'X',
            };
            return numberOrLetter;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }
    };


    @OnClick({R.id.bt_next, R.id.iv_clear1, R.id.iv_clear2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear1:
                et_name.getText().clear();
                break;
            case R.id.iv_clear2:
                et_idCard.getText().clear();
                break;
            case R.id.bt_next:
                // Both values are read untrimmed and kept in fields, because forgotPinCode sends
                // these fields rather than rereading the views.
                userName = et_name.getText().toString();
                idCardNumber = et_idCard.getText().toString();
                try {
                    // Only for type "0" is the number first checked with IdCardUtil; a failure
                    // shows a toast, and the break leaves the switch before any request.
                    if (idType.equals("0") && !IdCardUtil.IDCardValidate(idCardNumber)) {
                        WMToast.showWMToast(getString(R.string.id_formate_error));
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Every type, "0" included, must also pass judgeIdType before the request is sent.
                if (!EditextUtils.judgeIdType(idType, idCardNumber)) {
                    WMToast.showWMToast(getString(R.string.id_formate_error));
                    break;
                }
                forgotPinCode();
                break;
        }
    }

    private void getIdType() {
        MySimpleDialog.showSimpleDialog2(getMyActivity());
        HttpApis.getIdTypeByOwnerId(getMyActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                JSONObject jResult = JSON.parseObject(new String(responseBody));
                LogUtils.i("getIdTypeByOwnerId:" + jResult.toJSONString());
                if (jResult.getIntValue("code") == 0) {
                    // The type from the server is saved first and then read back through UserInfo,
                    // so the screen uses the same value later reads will get.
                    UserInfo.saveUserIdType(getMyActivity(), jResult.getIntValue("data"));
                    setData(UserInfo.getUserIdTye(getMyActivity()));
                } else {
                    // A nonzero code sets no type, so the hint and length from the layout stay.
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), jResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MySimpleDialog.cancelSimpleDialog();
                // If the request fails, the type saved earlier is used, which may be -1 when none
                // was ever saved.
                setData(UserInfo.getUserIdTye(getMyActivity()));
            }
        });

    }

}
