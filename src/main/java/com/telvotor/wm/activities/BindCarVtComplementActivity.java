/*
 * Lets a user confirm ownership of a vehicle by completing a partly masked name and ID number.
 * innitData reads a CarInformationBean and a which code from the launching Intent, shows the
 * visible prefixes of the name and ID, and wires text and focus listeners that enable the submit
 * button and show clear icons. On submit, onClick joins each prefix with the typed remainder, and
 * judgeInforIsCorrect posts them as JSON with the vin to HttpApis.BindVehicle. The response code
 * then leads to the success page, a retry toast, a hand-over to BindCarActivity after the server's
 * final refusal, or SwitchActivityUtil's token handling.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.CarInformationBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.EditextUtils;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ReadyUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 绑定车辆界面
 */
public class BindCarVtComplementActivity extends BaseActivity {

    /**
     * Indexed directly by bean.getIdType(), so idType must lie in 0..4; for example idType 2 gives
     * the header "港澳居民来往通行证信息", while a value outside the range throws inside the try in
     * innitData.
     */
    String[] idTypeLabels = new String[]{"身份证", "护照", "港澳居民来往通行证", "台湾居民来往大陆通行证", "军官证"};
    @BindView(R.id.tv_familyName)
    TextView tv_familyName;
    @BindView(R.id.tv_startId)
    TextView tv_startId;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_endId)
    EditText et_endId;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    @BindView(R.id.iv_clear1)
    ImageView iv_clear1;
    @BindView(R.id.iv_clear2)
    ImageView iv_clear2;
    @BindView(R.id.tv_sort)
    TextView tv_sort;

    /**
     * Visible prefixes cut from the bean's masked name and ID before their first "*". They stay
     * empty when there is no bean or the field is empty, and maskedName's length shortens the name
     * input limit.
     */
    String maskedName = "";
    String maskedIdNo = "";
    TextPaint paint;
    /**
     * Counts mismatch responses within this activity instance only; its value picks the
     * remaining-chances word in the retry toast.
     */
    int failedAttempts = 0;
    private CarInformationBean bean;
    private String name;
    private String idNo;
    /**
     * Used for the bind request and for BindCarActivity when no bean arrives; otherwise it is
     * replaced by bean.getVin().
     */
    String vin = "LSJA0000000000201";

    private String replaceString = "";
    /**
     * Defaults to 111 when the Intent has no "which" extra, and is handed on unchanged to
     * BindCarActivity.
     */
    private int which = 111;

    /**
     * Starts this screen with the bean under "bean" and the code under "which"; innitData reads
     * both back, the bean through getSerializableExtra.
     */
    public static void lanuchActivity(Activity ctx, CarInformationBean bean, int which) {
        Intent dialogIntent = new Intent(ctx, BindCarVtComplementActivity.class);
        dialogIntent.putExtra("bean", bean);
        dialogIntent.putExtra("which", which);
        ctx.startActivity(dialogIntent);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_bind_car_vt_complement;
    }

    /**
     * 输入小于50个汉字
     */
    private String getLimitSubstring(String oldStr) {
        char[] strChar = oldStr.toCharArray();
        int num = 0;
        for (int i = 0; i < strChar.length; i++) {
            String mStrChar = oldStr.substring(i, i + 1);
            try {
                if (mStrChar.length() == 3) {
                    num += 2;
                } else {
                    num += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (num > 50) {
                return oldStr.substring(0, i);
            }
        }
        return oldStr;
    }

    @Override
    public void innitData() {
        paint = et_name.getPaint();
        setBack();
        setTitle("绑定车辆");
        try {
            // Everything up to the idType header sits in one try, so a failure stops the rest of
            // it silently. A name or ID without "*" makes indexOf return -1 and substring throw,
            // and an idType outside 0..4 also throws. For example, name "张**" yields prefix "张",
            // while "张三" leaves tv_familyName and the later lines unset.
            which = getIntent().getIntExtra("which", 111);
            bean = (CarInformationBean) getIntent().getSerializableExtra("bean");
            if (bean != null) {
                vin = bean.getVin();
                if (bean.getName() != null && bean.getName().length() > 0)
                    maskedName = bean.getName().substring(0, bean.getName().indexOf("*"));
                if (bean.getIdNo() != null && bean.getIdNo().length() > 0)
                    maskedIdNo = bean.getIdNo().substring(0, bean.getIdNo().indexOf("*"));
                tv_familyName.setText(maskedName);
                tv_startId.setText(maskedIdNo);

                tv_sort.setText(idTypeLabels[bean.getIdType()] + "信息");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        et_endId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the trimmed ID tail has at least 6 characters and
                // the trimmed name at least 1. The name watcher below checks the same pair, so
                // whichever field changes last decides the button state.
                String sting = s.toString().trim();
                if (sting.length() >= 6) {
                    iv_clear2.setVisibility(View.VISIBLE);
                    String name = et_name.getText().toString().trim();
                    if (name.length() >= 1) {
                        setEnable();
                    } else {
                        setUnable();
                    }
                } else {
                    setUnable();
                    iv_clear2.setVisibility(View.GONE);
                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the ID watcher; here the clear icon follows whether the name is empty
                // rather than a 6-character threshold.
                String sting = s.toString().trim();
                if (sting.length() > 0) {
                    iv_clear1.setVisibility(View.VISIBLE);
                    String endID = et_endId.getText().toString().trim();
                    if (endID.length() >= 6) {
                        setEnable();
                    } else {
                        setUnable();
                    }
                } else {
                    setUnable();
                    iv_clear1.setVisibility(View.GONE);
                }
            }
        });

        // A field's clear icon is shown only while that field is focused and non-empty; when the
        // ID field gains focus, the name's icon is also hidden.
        et_name.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                replaceString = et_name.getText().toString().trim();
                iv_clear1.setVisibility(View.GONE);
                if (paint.measureText(et_name.getText().toString()) >= et_name
                        .getWidth()) {
                    et_name.getText().toString().trim();
                }
            } else {
                if (!et_name.getText().toString().equals("")) {
                    iv_clear1.setVisibility(View.VISIBLE);
                }
            }
        });
        et_endId.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                iv_clear2.setVisibility(View.GONE);
            } else {
                if (!et_endId.getText().toString().equals("")) {
                    iv_clear2.setVisibility(View.VISIBLE);
                } else {
                    iv_clear2.setVisibility(View.GONE);
                }
                iv_clear1.setVisibility(View.GONE);
            }
        });


        //限制用户名输入
        et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50 - maskedName.length())});
        // This runs outside the try; without a bean the 6-character limit applies. The name filter above caps the
        // typed part at 50 minus the prefix; a 1-character prefix leaves 49. Every idType except 4
        // is limited to a 6-character tail.
        if (bean == null || bean.getIdType() != 4) {
            et_endId.setFilters(new InputFilter[]{EditextUtils.setCrediteInputFilter(),
                    new InputFilter.LengthFilter(6)});
        }
    }

    /**
     * Shared handler for submit, both clear icons and tv_bj. A click is dropped whenever
     * ClickUtil.isFastDoubleClick(1500) reports a repeat, and this applies to the clear icons as
     * well.
     */
    @OnClick({R.id.bt_submit, R.id.iv_clear1, R.id.iv_clear2, R.id.tv_bj})
    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--CheJiLogin your hand fast--");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_clear1:
                et_name.getText().clear();
                break;
            case R.id.iv_clear2:
                et_endId.getText().clear();
                break;
            case R.id.bt_submit:
                // Each full value is the shown prefix plus the typed part; for example, prefix
                // "3101" and tail "123456" send idNo "3101123456". Both are stored in fields for
                // judgeInforIsCorrect to read.
                idNo = tv_startId.getText().toString().trim() + et_endId.getText().toString().trim();
                name = tv_familyName.getText().toString().trim() + et_name.getText().toString().trim();
                judgeInforIsCorrect();
                break;
            case R.id.tv_bj:
                BindCarActivity.lanuchActivity(getMyActivity(), vin, which);
                break;
        }

    }

    private void judgeInforIsCorrect() {
        // Shows a progress dialog that each callback cancels first. The body is {"idNo": …,
        // "name": …}, and the vin travels as a separate argument.
        MySimpleDialog.showSimpleDialog(getMyActivity());
        JSONObject bindJson = new JSONObject();
        bindJson.put("idNo", idNo);
        bindJson.put("name", name);
        String data = bindJson.toJSONString();
        HttpApis.BindVehicle(getMyActivity(), vin, data, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MySimpleDialog.cancelSimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "邦车实名认证", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(bytes);
                LogUtils.i("result:" + result);
                JSONObject json = JSON.parseObject(result);
                // The response code decides the outcome. A code of 0 opens the success page and
                // closes this one; 300126 or a message containing "不匹配" counts a failed attempt;
                // 300164 ends the flow here; anything else goes to the token handler.
                if (json.getIntValue("code") == 0) {
                    startActivity(new Intent(getMyActivity(), BindCarSuccessfullActivity.class));
                    finish();
                } else if (json.getIntValue("code") == 300126 || (json.getString("message").contains("不匹配"))) {
                    failedAttempts = failedAttempts + 1;
                    // The first failure shows "两", the second "一", and any later one an empty
                    // word, so from then on the toast carries no count.
                    String d = failedAttempts == 1 ? "两" : failedAttempts == 2 ? "一" : "";
                    WMToast.showWMToast("身份信息有误，只剩" + d + "次机会哦");
                } else if (json.getIntValue("code") == 300164) {
                    // After this refusal, BindCarActivity receives only the vin. Every open
                    // instance of this screen and of CarInforActivity in SwitchActivityUtil's list
                    // is then finished.
                    WMToast.showWMToast("错误三次，请输入完整信息");
                    Intent intent = new Intent(getMyActivity(), BindCarActivity.class);
                    intent.putExtra("vin", vin);
                    startActivity(intent);
                    // 结束本页面及车辆信息页面
                    for (int i1 = 0; i1 < SwitchActivityUtil.getActivites().size(); i1++) {
                        if (SwitchActivityUtil.getActivites().get(i1).getClass() == BindCarVtComplementActivity.class
                                || SwitchActivityUtil.getActivites().get(i1).getClass() == CarInforActivity.class) {
                            SwitchActivityUtil.getActivites().get(i1).finish();
                        }
                    }
                } else {
                    //处理token失效问题
                    SwitchActivityUtil.tokenErrorHandler(getMyActivity(), json);
                }
            }
        });
    }

    /**
     * Gives the submit button its disabled look and state. setEnable below is its counterpart, and
     * both refresh the text color through ReadyUtil.
     */
    private void setUnable() {
        bt_submit.setBackgroundResource(R.drawable.shape_oval_bt);
        bt_submit.setEnabled(false);
        ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_submit);
    }

    private void setEnable() {
        bt_submit.setBackgroundResource(R.drawable.shape_oval_bt2);
        bt_submit.setEnabled(true);
        ReadyUtil.setCommonButtonTextColor(getMyActivity(), bt_submit);
    }
}
