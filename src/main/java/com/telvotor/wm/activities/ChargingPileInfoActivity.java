/*
 * Shows a charging pile decoded from one info string passed in the intent, lets the user rename it
 * inline and binds it to the account over HTTP. innitData slices the string into serial, MAC, PIN
 * and key fields and fills the labels. onViewClicked swaps between the read-only name row and the
 * edit row and submits the bind request. The edit row returns to the read-only row on the
 * keyboard's Done action or when a layout listener sees the keyboard close; both paths copy a
 * non-empty trimmed name into tvPilename.
 */
package com.telvotor.wm.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ChargingPileInfoActivity extends BaseActivity {


    @BindView(R.id.tv_chargercode)
    TextView tvChargercode;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.rl_tv_chargername)
    RelativeLayout rlTvChargername;
    @BindView(R.id.rl_ed_chargername)
    RelativeLayout rlEdChargername;
    @BindView(R.id.ed_pilename)
    EditText edPilename;
    @BindView(R.id.tv_pilename)
    TextView tvPilename;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;

    private String securityKey;
    private String snStr;
    private String pinStr;
    private String macStr;
    private String snStrLast;
    private String snEnd4Str;
    private String chargePileInfoStr;

    @Override
    public int innitLayout() {
        return R.layout.activity_charging_pile_info;
    }


    @Override
    public void innitData() {
        isCloseInput = false;
        // The extra must be present and at least 59 characters long: a null extra throws
        // NullPointerException, and a shorter one throws StringIndexOutOfBoundsException at the
        // first substring that overruns.
        chargePileInfoStr = getIntent().getStringExtra("chargePileInfoStr");
        // Fixed positions, end exclusive: characters 3–26 are the 24-character serial, 27–38 the
        // 12-character MAC, 39–42 the 4-character PIN and 43–58 the 16-character key. For a
        // 24-character serial, snStrLast starts at index 11 and snEnd4Str at index 20.
        snStr = chargePileInfoStr.substring(3, 27);
        snStrLast =  snStr.substring(snStr.length() - 13, snStr.length());
        snEnd4Str =  snStr.substring(snStr.length() - 4);
        pinStr =  chargePileInfoStr.substring(39, 43);
        macStr =  chargePileInfoStr.substring(27, 39);
        securityKey =  chargePileInfoStr.substring(43, 59);
        // The serial's last four characters are appended to the default label only when a saved
        // pile list exists and is non-empty.
        List<ChargingPileListBean> dataList = SharedPreferencesUtil.instance().getChargePileList();
        if (dataList != null && dataList.size() > 0) {
            tvPilename.setText("示例充电桩" + snEnd4Str);
        } else {
            tvPilename.setText("示例充电桩");
        }
        tvChargercode.setText(snStr);
        // Runs on every layout pass of the tree, including those caused by the keyboard opening or
        // closing, and dismisses the shared simple dialog each time.
        rlEdChargername.getViewTreeObserver().addOnGlobalLayoutListener(() ->{
            MySimpleDialog.cancelSimpleDialog();
            Rect r = new Rect();
            //获取窗口可见区域
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕高度
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            Log.e("TAG", r.bottom + "#" + screenHeight);
            //计算出键盘的高度
            int keyBoardHeight = screenHeight - r.bottom;
            //当键盘高度大于三分之一的时候，认为键盘已经显示了
            boolean isKeyBoardShowing = keyBoardHeight > screenHeight / 3;
            if (isKeyBoardShowing) {//键盘正在显示
                keyboardShown = true;
                Log.e("edit_query", "键盘隐藏1");
            } else {
                Log.e("edit_query", "键盘隐藏2");
                // Acts only on the shown-to-hidden transition, so layout passes while the keyboard
                // stays closed leave the rows alone. A blank entry keeps the previous name.
                if (keyboardShown) {
                    keyboardShown = false;
                    rlTvChargername.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(edPilename.getText().toString().trim())) {
                        tvPilename.setText(edPilename.getText().toString().trim());
                    }
                    rlEdChargername.setVisibility(View.GONE);
                }

            }
        });

        // Done hides the keyboard, then applies the same name copy and row swap as the layout
        // listener. Returning true consumes the action; other actions return false.
        edPilename.setOnEditorActionListener((editText, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {//判断是否是完成键
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
                }
                if (!StringUtils.isEmpty(edPilename.getText().toString().trim())) {
                    tvPilename.setText(edPilename.getText().toString().trim());
                }
                rlTvChargername.setVisibility(View.VISIBLE);
                rlEdChargername.setVisibility(View.GONE);
                return true;
            }
            return false;
        });
    }

    /**
     * Single click entry point for the views wired by the binding class. rl_ed_chargername is
     * listed but reaches default and does nothing.
     */
    @OnClick({R.id.linear_cancel, R.id.tv_bind, R.id.rl_tv_chargername, R.id.rl_ed_chargername, R.id.iv_empty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_cancel:
                finish();
                break;
            case R.id.tv_bind:
                 // The name sent is whatever tvPilename shows, so text still in the edit box and
                 // not yet committed to the label is not sent. Either callback dismisses the
                 // dialog.
                 showMySimpleDialog();
                HttpApis.bindChargingPile(this, tvPilename.getText().toString(), macStr, pinStr, snStr, securityKey, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        cancelMySimpleDialog();
                        HttpApiHelper.onFailedHandler(ChargingPileInfoActivity.this, responseBody, "", error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        cancelMySimpleDialog();
                        String getchargercodesString = new String(responseBody);
                        LogUtils.i("getchargercodesString" + getchargercodesString);
                        // Code 0 means the bind succeeded; any other code only shows the server's
                        // message and stays on this screen.
                        JSONObject jsonObject = JSON.parseObject(getchargercodesString);
                        int code = jsonObject.getIntValue("code");
                        String message = jsonObject.getString("message");
                        if (code == 0) {//返回码为 0 ，跳转到绑定成功页
                          // Stores the key's bytes (default charset) under the MAC, then finishes
                          // the earlier activities through their static finishActivity methods
                          // before opening the success screen.
                          SAFAHelper.getInstance().storePut(macStr, securityKey.getBytes(), 1);
                          AddChargePileActivity.finishActivity();
                          ChargeManagementActivity.finishActivity();
                          ChargingPileActivity.finishActivity();
                          Intent intent = new Intent(ChargingPileInfoActivity.this, BindSuccessActivity.class);
                          startActivity(intent);
                          finish();
                        } else if (code == 300198) {
                          WMToast.showWMToast(message);
                        } else {
                          WMToast.showWMToast(message);
                        }
                    }
                });
                break;
            case R.id.rl_tv_chargername:
                rlTvChargername.setVisibility(View.GONE);
                rlEdChargername.setVisibility(View.VISIBLE);
                // Enters edit mode prefilled with the current name, with the cursor at the end,
                // then asks the input method to show the keyboard.
                edPilename.requestFocus();
                edPilename.setText(tvPilename.getText().toString());
                String content = edPilename.getText().toString();
                edPilename.setSelection(content.length());
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edPilename, 0);
                break;
            case R.id.iv_empty:
                // Clears only the edit box; an empty edit is never copied to tvPilename.
                edPilename.setText("");
                break;
            default:
                break;
        }
    }



    /**
     * Sends a rename request for chargerSn. On code 0 the label shows pileName, otherwise the
     * server message is toasted; both outcomes return to the read-only row and reset tvChargercode
     * to snStr.
     */
    private void ChangepileName(final String pileName, String chargerSn) {
        MySimpleDialog.showSimpleDialog(this);
        HttpApis.ChangeChargingPileName(this, pileName, chargerSn, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e(error.getMessage());
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast(error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String getchargerlistString = new String(responseBody);
                LogUtils.i("ChangeChargingPileName" + getchargerlistString);
                JSONObject jsonObject = JSON.parseObject(getchargerlistString);
                int code = jsonObject.getIntValue("code");
                String message = jsonObject.getString("message");
                LogUtils.i("message" + message);

                if (code == 0) {
                    String str_pileName = edPilename.getText().toString().trim();
                    rlTvChargername.setVisibility(View.VISIBLE);
                    tvPilename.setText(pileName);
                    rlEdChargername.setVisibility(View.GONE);
                    tvChargercode.setText(snStr);
                } else {
                    MySimpleDialog.cancelSimpleDialog();
                    String str_pileName = edPilename.getText().toString().trim();
                    rlTvChargername.setVisibility(View.VISIBLE);
                    rlEdChargername.setVisibility(View.GONE);
                    tvChargercode.setText(snStr);

                    WMToast.showWMToast(message);
                }

            }
        });
    }


    /**
     * Set when a layout pass sees the keyboard open and cleared when its close is handled, so the
     * close handling runs once per open/close cycle.
     */
    boolean keyboardShown = false;

}
