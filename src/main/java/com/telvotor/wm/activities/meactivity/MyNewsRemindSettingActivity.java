/*
 * Shows and edits the low-battery reminder settings. On init it fetches three integer settings
 * from the server, stores them in fields, and draws a checkbox, an overlay and two pairs of
 * radio-style images from them. Each tap on a control changes the matching field, redraws the
 * affected images and immediately sends all three fields back to the server. The fields are the
 * state shared by the fetch, the redraw and the upload. The type images are disabled while the
 * reminder is off, so their taps only reach onClick when it is on.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MyNewsRemindSettingActivity extends BaseActivity {

    @BindView(R.id.iv_type_distance)
    ImageView iv_type_distance;
    @BindView(R.id.iv_type_charge)
    ImageView iv_type_charge;
    @BindView(R.id.iv_type_all)
    ImageView iv_type_all;
    @BindView(R.id.iv_type_stop)
    ImageView iv_type_stop;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.bg_remind)
    View bgRemind;

    /**
     * Reminder on/off flag: 0 means off, and the toggle in onClick sets 1 for on. It stays off
     * until a fetch succeeds.
     */
    private int lowBatteryRemindEnable = 0;
    /**
     * Selected power choice: 1 selects the distance image, any other value (2 from onClick)
     * selects the charge image. Defaults to 1 and is forced back to 1 when the server sends 0.
     */
    private int lowBatteryRemindPowerStrategy = 1;
    /**
     * Selected reminder choice: 1 selects the "all" image, any other value (2 from onClick)
     * selects the "stop" image. The default and zero handling match the power choice.
     */
    private int lowBatteryRemindRemindStrategy = 1;

    private Intent intent;

    @Override
    public void innitData() {
        setBack();
        setTitle("消息提醒设置");

        // The request is asynchronous, so the views show their layout images until setRemindView
        // runs in a callback.
        getLowBatteryRemind();
    }

    private void getLowBatteryRemind() {
        HttpApis.getLowBatteryRemind(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject json = JSON.parseObject(result);
                LogUtils.d("getLowBatteryRemind：" + json.toJSONString());

                int code = json.getIntValue("code");
                JSONObject data = json.getJSONObject("data");
                // Only a code of 0 updates fields and views. Any other code shows the server
                // message and leaves everything as it was.
                if (code == 0) {
                    if (data != null) {
                        lowBatteryRemindEnable = data.getIntValue("lowBatteryRemindEnable");
                        lowBatteryRemindPowerStrategy = data.getIntValue("lowBatteryRemindPowerStrategy");
                        lowBatteryRemindRemindStrategy = data.getIntValue("lowBatteryRemindRemindStrategy");

                        // A zero strategy is treated as 1, which getIntValue also returns for an
                        // absent key, so setRemindView gets a value from the server's range.
                        // Example: data {"lowBatteryRemindEnable":1} gives enable 1, power 1 and
                        // remind 1.
                        if (lowBatteryRemindPowerStrategy == 0) {
                            lowBatteryRemindPowerStrategy = 1;
                        }
                        if (lowBatteryRemindRemindStrategy == 0) {
                            lowBatteryRemindRemindStrategy = 1;
                        }
                    } else {
                        // With no data object the defaults are restored: reminder off, both
                        // strategies 1.
                        lowBatteryRemindRemindStrategy = 1;
                        lowBatteryRemindPowerStrategy = 1;
                        lowBatteryRemindEnable = 0;
                    }
                    setRemindView();
                } else {
                    WMToast.showWMToast(json.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a failed request the view is still drawn from the current fields. Before any
                // successful fetch these are the defaults: off, 1, 1.
                setRemindView();
                HttpApiHelper.onFailedHandler(MyNewsRemindSettingActivity.this, responseBody, "", error);
            }
        });
    }

    /**
     * Redraws every control from the three fields. When off, the overlay is shown, the four type
     * images are disabled and the selected choice in each pair gets the disabled marker. When on,
     * the overlay is hidden, the images are enabled and the selected choice gets the available
     * marker. In each pair the unselected image gets the empty marker.
     */
    private void setRemindView() {
        if (lowBatteryRemindEnable == 0) {
            ivCheck.setImageResource(R.mipmap.check_box_unchecked);
            bgRemind.setVisibility(View.VISIBLE);
            iv_type_all.setEnabled(false);
            iv_type_stop.setEnabled(false);
            iv_type_distance.setEnabled(false);
            iv_type_charge.setEnabled(false);

            if (lowBatteryRemindPowerStrategy == 1) {
                iv_type_distance.setImageResource(R.mipmap.choice_disabled);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_charge.setImageResource(R.mipmap.choice_disabled);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
            }

            if (lowBatteryRemindRemindStrategy == 1) {
                iv_type_all.setImageResource(R.mipmap.choice_disabled);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_stop.setImageResource(R.mipmap.choice_disabled);
                iv_type_all.setImageResource(R.mipmap.choice_null);
            }
        } else {
            ivCheck.setImageResource(R.mipmap.check_box_checked);
            bgRemind.setVisibility(View.GONE);
            iv_type_all.setEnabled(true);
            iv_type_stop.setEnabled(true);
            iv_type_distance.setEnabled(true);
            iv_type_charge.setEnabled(true);

            if (lowBatteryRemindPowerStrategy == 1) {
                iv_type_distance.setImageResource(R.mipmap.choice_available);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_charge.setImageResource(R.mipmap.choice_available);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
            }

            if (lowBatteryRemindRemindStrategy == 1) {
                iv_type_all.setImageResource(R.mipmap.choice_available);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
            } else {
                iv_type_stop.setImageResource(R.mipmap.choice_available);
                iv_type_all.setImageResource(R.mipmap.choice_null);
            }
        }
    }

    /**
     * Sends all three fields, not just the changed one, as a hand-built JSON string with quoted
     * values. Example: enable 1, power 2, remind 1 gives {"lowBatteryRemindEnable":
     * "1","lowBatteryRemindPowerStrategy":"2","lowBatteryRemindRemindStrategy": "1"}. The caller
     * has already changed fields and images.
     */
    private void putLowBatteryRemind() {
        HttpApis.putLowBatteryRemind(this, "{\"lowBatteryRemindEnable\": \"" + lowBatteryRemindEnable + "\"," +
                "\"lowBatteryRemindPowerStrategy\":\"" + lowBatteryRemindPowerStrategy + "\"," +
                "\"lowBatteryRemindRemindStrategy\": \"" + lowBatteryRemindRemindStrategy + "\"}", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject json = JSON.parseObject(result);
                LogUtils.d("putLowBatteryRemind：" + json.toJSONString());

                // A nonzero code only shows the server message; the fields and images keep the
                // values the user chose.
                if (json.getIntValue("code") != 0) {
                    WMToast.showWMToast(json.getString("message"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpApiHelper.onFailedHandler(MyNewsRemindSettingActivity.this, responseBody, "", error);
            }
        });
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_mynewsremind_setting;
    }

    /**
     * Handles taps on the four type images and the checkbox. It returns before touching any field
     * or image when util.check() is true or NetUtil.checkNetwork reports false.
     */
    @OnClick({R.id.iv_type_distance, R.id.iv_type_charge, R.id.iv_type_all, R.id.iv_type_stop, R.id.iv_check})
    public void onClick(View view) {
        if (util.check()) {
            return;
        }
        if (!NetUtil.checkNetwork(this)) {
            return;
        }

        switch (view.getId()) {
            // Each type case redraws only its own pair with the available marker instead of
            // calling setRemindView. This works because these images are enabled, and therefore
            // clickable, only while the reminder is on.
            case R.id.iv_type_all:
                lowBatteryRemindRemindStrategy = 1;
                iv_type_all.setImageResource(R.mipmap.choice_available);
                iv_type_stop.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_stop:
                lowBatteryRemindRemindStrategy = 2;
                iv_type_stop.setImageResource(R.mipmap.choice_available);
                iv_type_all.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_distance:
                lowBatteryRemindPowerStrategy = 1;
                iv_type_distance.setImageResource(R.mipmap.choice_available);
                iv_type_charge.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_type_charge:
                lowBatteryRemindPowerStrategy = 2;
                iv_type_charge.setImageResource(R.mipmap.choice_available);
                iv_type_distance.setImageResource(R.mipmap.choice_null);
                putLowBatteryRemind();
                break;
            case R.id.iv_check:
                // The toggle turns 1 into 0 and any other value into 1. A full redraw follows
                // because the overlay, the enabled state and the markers of every image depend on
                // this flag.
                if (lowBatteryRemindEnable == 1) {
                    lowBatteryRemindEnable = 0;
                } else {
                    lowBatteryRemindEnable = 1;
                }
                setRemindView();
                putLowBatteryRemind();
                break;
            default:
                break;
        }
    }

}
