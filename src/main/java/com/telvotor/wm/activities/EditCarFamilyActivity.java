/*
 * Lets the user create or edit a scene that links a geofence trigger to devices, each with an
 * on/off operation, all held in the single sceneData object. innitData loads sceneData from a JSON
 * "data" extra, or shows only a name extra. setView then renders the name, the fence rule, the
 * address with its radius, and the device list. Devices come back from AddDeviceActivity through
 * onActivityResult and are appended. Fence settings arrive as extras of a new intent in
 * onNewIntent. saveData posts sceneData and finishes with result 200 when the server answers code
 * 0.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.adapters.EditCarFamilyAdapter;
import com.telvotor.wm.bean.EditCarFamilyData;
import com.telvotor.wm.bean.FenceTriggerBean;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.RecyclerViewEmptySupport;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EditCarFamilyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topView)
    LinearLayout topView;

    @BindView(R.id.choice_condition_rel)
    RelativeLayout choice_condition_rel;
    @BindView(R.id.name_edit)
    EditText name_edit;
    @BindView(R.id.button2)
    TextView button2;
    @BindView(R.id.edit_iv)
    ImageView edit_iv;
    @BindView(R.id.tv_topTitle)
    TextView textView;
    @BindView(R.id.noDeviceRel)
    RelativeLayout noDeviceRel;
    @BindView(R.id.condition_tv)
    TextView condition_tv;
    @BindView(R.id.address_tv)
    TextView address_tv;
    @BindView(R.id.recylerview)
    RecyclerViewEmptySupport recylerview;
    @BindView(R.id.add_iv)
    ImageView add_iv;
    @BindView(R.id.edit_ClearBtn)
    ImageView edit_ClearBtn;

    EditCarFamilyAdapter sceneDeviceAdapter;
    /**
     * The one model read and written by setView, onActivityResult, onNewIntent and saveData.
     * innitData replaces it when a "data" extra is present.
     */
    EditCarFamilyData sceneData = new EditCarFamilyData();
    /**
     * Holds only the latest batch returned by the device picker, because onActivityResult replaces
     * it on each result.
     */
    ArrayList<IotDeviceBean> selectedDevices = new ArrayList<>();

    @Override
    public int innitLayout() {
        return R.layout.activity_editcarfamily;
    }

    @Override
    public void innitData() {
        // Pads the header by the status bar height so its content sits below the bar.
        int top = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, top, 0, 0);
        setStatusBarHighLight();
        textView.setText("");
        add_iv.setOnClickListener(this);
        choice_condition_rel.setOnClickListener(this);
        edit_iv.setOnClickListener(this);
        button2.setOnClickListener(this);
        noDeviceRel.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recylerview.setLayoutManager(linearLayoutManager);
        sceneDeviceAdapter = new EditCarFamilyAdapter(this);
        recylerview.setAdapter(sceneDeviceAdapter);
        // The name starts read-only. edit_iv unlocks it, and the clear button below only empties
        // the field while it is enabled.
        name_edit.setEnabled(false);
        // The watcher is attached before the setText calls further down, so loading a name also
        // sets the save-button and icon states.
        name_edit.addTextChangedListener(nameWatcher);
        edit_ClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name_edit.isEnabled()) {
                    name_edit.setText("");
                }
            }
        });

        // With a "data" extra the parsed scene replaces the default sceneData and is rendered in
        // full; otherwise only the passed name is shown.
        if (getIntent().getStringExtra("data") != null) {
            sceneData = JSON.parseObject(getIntent().getStringExtra("data"), EditCarFamilyData.class);
            setView();
        } else {
            name_edit.setText(getIntent().getStringExtra("name"));
        }
    }


    /**
     * Caps the name length and keeps the save button and the pencil/clear icons in step with the
     * text.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String string = name_edit.getText().toString();
                // Text over 20 characters is cut to its first 20, the cursor moves to the end and
                // a toast is shown; a 25-character paste keeps characters 1–20. The setText call
                // runs the watcher again, but at length 20 it does nothing.
                if (string.length() > 20) {
                    String str = string.substring(0, 20);
                    name_edit.setText(str);
                    name_edit.setSelection(str.length());
                    WMToast.showWMToast("场景名字最多不超过20个字符");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rule for the save button, repeated in setView and the adapter callback: the address
            // text must be non-empty and the trimmed name non-empty. Half alpha marks it disabled.
            if (address_tv.getText().length() > 0 && name_edit.getText().toString().trim().length() > 0) {
                button2.setEnabled(true);
                button2.setAlpha(1f);
            } else {
                button2.setEnabled(false);
                button2.setAlpha(0.5f);
            }

            // The clear button replaces the pencil only while the field is both enabled and
            // non-empty.
            if (name_edit.getText().length() > 0 && name_edit.isEnabled()) {
                edit_iv.setVisibility(View.GONE);
                edit_ClearBtn.setVisibility(View.VISIBLE);
            } else {
                edit_iv.setVisibility(View.VISIBLE);
                edit_ClearBtn.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored; beyond that only resultCode 100 is handled, and the
        // request code is not checked.
        if (data == null) {
            return;
        }

        LogUtils.d("添加设备：" + data.getStringExtra("list"));
        if (resultCode == 100) {
            selectedDevices.clear();
            // Each newly picked device defaults to "turn-off". It is appended after any devices
            // already in sceneData, and the list is created first when it is null.
            selectedDevices = (ArrayList<IotDeviceBean>) JSON.parseArray(data.getStringExtra("list"), IotDeviceBean.class);
            for (int i = 0; i < selectedDevices.size(); i++) {
                selectedDevices.get(i).setSceneOperation("turn-off");
            }
            if (sceneData.getSceneDevices() != null) {
                sceneData.getSceneDevices().addAll(selectedDevices);
            } else {
                sceneData.setSceneDevices(new ArrayList<IotDeviceBean>());
                sceneData.getSceneDevices().addAll(selectedDevices);
            }

            setView();
        }
    }

    /**
     * Does not call super, so system back never leaves directly. Only the confirm button finishes,
     * and unsaved edits are dropped.
     */
    @Override
    public void onBackPressed() {
        final CommonAlertDialog dialog;
        dialog = new CommonAlertDialog(EditCarFamilyActivity.this).builder();
        dialog.setMsg("取消后,所有修改将不会生效");
        dialog.setNegativeButton("再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确认取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Same discard-confirmation dialog, for the toolbar back arrow.
     */
    @OnClick(R.id.iv_topBack)
    public void onbackClicked() {
        final CommonAlertDialog dialog;
        dialog = new CommonAlertDialog(EditCarFamilyActivity.this).builder();
        dialog.setMsg("取消后,所有修改将不会生效");
        dialog.setNegativeButton("再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确认取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_iv:
                // Repeated taps are filtered through ClickUtil.isFastDoubleClick(1000), and a
                // filtered tap returns without acting.
                if (ClickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                Intent addDeviceIntent = new Intent(EditCarFamilyActivity.this, AddDeviceActivity.class);
                try {
                    // The current device list goes to the picker as JSON under "list". Its answer
                    // is handled by onActivityResult.
                    addDeviceIntent.putExtra("list", JSON.toJSONString(sceneData.getSceneDevices()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivityForResult(addDeviceIntent, 1);

                break;
            case R.id.button2:
                if (ClickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                saveData();

                break;
            case R.id.choice_condition_rel:
                if (ClickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                Intent intent = new Intent(EditCarFamilyActivity.this, ChoiceConditionActivity.class);
                try {
                    // Any exception while reading the trigger is swallowed, so the condition
                    // screen still opens with whatever extras were set before it failed. It is
                    // started without a result; its settings come back through onNewIntent.
                    intent.putExtra("lat", sceneData.getFenceTrigger().getFenceLatitude() + "");
                    intent.putExtra("lon", sceneData.getFenceTrigger().getFenceLongitude() + "");
                    intent.putExtra("address", sceneData.getFenceTrigger().getFenceAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivity(intent);
                break;
            case R.id.edit_iv:
                // Unlocks the name, puts the cursor at the end, swaps the pencil for the clear
                // button when text exists, and raises the keyboard.
                name_edit.setEnabled(true);
                if (name_edit.length() > 0) {
                    name_edit.setSelection(name_edit.length());
                    edit_ClearBtn.setVisibility(View.VISIBLE);
                    edit_iv.setVisibility(View.GONE);
                }
                showInput(name_edit);
                break;

            case R.id.noDeviceRel:
                if (ClickUtil.isFastDoubleClick(1000)) {
                    return;
                }
                // Empty-state panel: opens the picker with no "list" extra.
                startActivityForResult(new Intent(EditCarFamilyActivity.this, AddDeviceActivity.class), 1);
                break;


            default:
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see these extras instead of the launch ones.
        setIntent(intent);
        // The existing trigger is updated in place, or a new one is built when there is none.
        FenceTriggerBean fenceTriggerBean = sceneData.getFenceTrigger();
        if (fenceTriggerBean == null) {
            fenceTriggerBean = new FenceTriggerBean();
        }

        fenceTriggerBean.setFenceRule(intent.getStringExtra("fenceRule"));
        // The "latitude" and "longitude" extras must hold parseable floats, or this throws.
        fenceTriggerBean.setFenceLatitude(Float.parseFloat(intent.getStringExtra("latitude")));
        fenceTriggerBean.setFenceLongitude(Float.parseFloat(intent.getStringExtra("longitude")));
        // The radius goes through BigDecimal so a decimal string still becomes an int. For example
        // "1200.00" strips to 1.2E+3, and toPlainString gives "1200". A fraction such as "150.5"
        // stays fractional, and parseInt throws.
        fenceTriggerBean.setFenceRadius(Integer.parseInt(new BigDecimal(intent.getStringExtra("radius")).stripTrailingZeros().toPlainString()));
        fenceTriggerBean.setFenceAddress(intent.getStringExtra("address"));
        fenceTriggerBean.setEnable(true);

        LogUtils.d("保存地址：" + intent.getStringExtra("address"));
        // Without an address a toast is shown and a newly built trigger is discarded. An existing
        // trigger keeps the values set above anyway.
        if (intent.getStringExtra("address") == null) {
            WMToast.showWMToast("地址保存失败，请稍后再试");
        } else {
            sceneData.setFenceTrigger(fenceTriggerBean);
        }
        setView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the scene to the server. The loading dialog is dismissed in both callbacks.
     */
    private void saveData() {
        sceneData.setName(name_edit.getText().toString().trim());
        // A scene already disabled stays disabled, and one with an empty device list is disabled.
        // Only an enabled scene with devices is saved as enabled.
        if (!sceneData.isEnable() || sceneData.getSceneDevices().size() == 0) {
            sceneData.setEnable(false);
        } else {
            sceneData.setEnable(true);
        }
        showMySimpleDialog();
        HttpApis.getSceneSave(EditCarFamilyActivity.this, sceneData, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                cancelMySimpleDialog();
                if (responseBody == null) {
                    return;
                }
                LogUtils.d("getSceneSave-----" + new String(responseBody));
                // Code 0 sets result 200 and closes the screen; any other code goes to
                // tokenErrorHandler. Only Resources.NotFoundException is caught here.
                JSONObject res = JSON.parseObject(new String(responseBody));
                try {
                    int code = JSON.parseObject(new String(responseBody)).getIntValue("code");
                    if (code == 0) {
                        if (res != null) {
                            setResult(200);
                            finish();
                        }
                    } else {
                        SwitchActivityUtil.tokenErrorHandler(EditCarFamilyActivity.this, JSON.parseObject(new String(responseBody)));
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On transport failure the dialog is closed and the error is handled by
                // HttpApiHelper.
                cancelMySimpleDialog();
                HttpApiHelper.onFailedHandler(EditCarFamilyActivity.this, responseBody, "", error);
            }
        });
    }

    /**
     * Redraws the whole form from sceneData. It runs after loading, after picking devices and
     * after a fence update.
     */
    private void setView() {

        if (sceneData.getName() != null) {
            name_edit.setText(sceneData.getName());
        }
        try {
            // Rule "out" shows the leave text, and any other rule shows the arrive text. An
            // exception here, such as from a missing trigger or rule, skips both the rule and the
            // address.
            if (sceneData.getFenceTrigger().getFenceRule().equals("out")) {
                condition_tv.setText("车辆离开");

            } else {
                condition_tv.setText("车辆到达");
            }


            // The address is shown only when it is non-null and not the literal text "null". Two
            // spaces and the formatted radius follow it.
            if (sceneData.getFenceTrigger().getFenceAddress() != null && !"null".equals(sceneData.getFenceTrigger().getFenceAddress() )) {
                address_tv.setText(sceneData.getFenceTrigger().getFenceAddress() + "  " + setDistance("" + sceneData.getFenceTrigger().getFenceRadius()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A non-empty list hides the empty panel. The adapter gets the list plus callbacks:
        // ChangeState writes the operation at pos and refreshes; callBak replaces the list and
        // rechecks the save button. With no devices the panel shows and the adapter keeps its
        // previous data.
        if (sceneData.getSceneDevices() != null && sceneData.getSceneDevices().size() > 0) {
            noDeviceRel.setVisibility(View.GONE);
            sceneDeviceAdapter.setData(sceneData.getSceneDevices(), new EditCarFamilyAdapter.callBackData() {
                @Override
                public void ChangeState(int pos, String type) {
                    sceneData.getSceneDevices().get(pos).setSceneOperation(type);
                    sceneDeviceAdapter.setData(sceneData.getSceneDevices());
                }

                @Override
                public void callBak(List<IotDeviceBean> datas) {
                    sceneData.setSceneDevices(datas);
                    if (address_tv.getText().length() > 0 && name_edit.getText().toString().trim().length() > 0) {
                        button2.setEnabled(true);
                        button2.setAlpha(1f);
                    } else {
                        button2.setEnabled(false);
                        button2.setAlpha(0.5f);
                    }
                }
            });
        } else {
            noDeviceRel.setVisibility(View.VISIBLE);
        }

        // Rechecked here because the address text may have changed while the name did not.
        if (address_tv.getText().length() > 0 && name_edit.getText().toString().trim().length() > 0) {
            button2.setEnabled(true);
            button2.setAlpha(1f);
        } else {
            button2.setEnabled(false);
            button2.setAlpha(0.5f);
        }
    }

    //    1、围栏半径小于1000米，显示: ****m范围
    //    2、围栏半径大于等于1000米，显示: 半径转为km, 精确到小数点后一位, 比如: 1.2km范围
    private String setDistance(String s) {
        String dis = "";
        // The int is held in a float so the division below keeps its fraction. For example 999
        // gives "999m…", 1000 gives "1.0km…" and 1500 gives "1.5km…".
        float radius = Integer.parseInt(s);
        if (radius < 1000) {
            dis = (int) radius + "m范围";
        } else if (radius >= 1000) {
            dis = new DecimalFormat("#.0").format(radius / 1000) + "km范围";
        }
        return dis;
    }


    // 过滤特殊字符
    private String stringFilter(String str) {
        //只允许空格、字母、数字、下划线和汉字
        String regEx = "[^ a-zA-Z0-9_\u4E00-\u9FA5]";
        // Every character outside the allowed set is removed; for example "a-b!" becomes "ab".
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");
    }

    public void showInput(EditText et) {
        // Focus is requested first so the keyboard opens on this field.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
}
