/*
 * Decides, per caller key, when a voice verification code option should appear, and sends the
 * voice code request after the user confirms a dialog. showGetVoice records each click's time and
 * count in the static maps under key-derived entries. Once enough quick clicks pile up, it marks
 * the key in showVoice, which judgeHiddenOrShow later reads to restore visibility. showDialog
 * opens the confirmation, whose accept button calls sendYuYinSmdCode, and the request's outcome is
 * reported only through toasts.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

public class VoiceSmsCodeUtil {

    /**
     * Last click time in milliseconds, stored under key + "timeKey".
     */
    public static HashMap<String, Long> values = new HashMap<>();
    /**
     * Holds key + "boolean_key" once the voice option has been revealed for that key; only true is
     * ever written.
     */
    public static HashMap<String, Boolean> showVoice = new HashMap<>();
    /**
     * Clicks counted in the current streak, stored under key + "countKey".
     */
    public static HashMap<String, Integer> ClickCount = new HashMap<>();
    /**
     * Each showGetVoice call overwrites these three with the current key's entry names, so they
     * always name the last key used.
     */
    public static String TIME_KEY = "timeKey";
    public static String COUNT_KEY = "countKey";
    public static String Boolen_KEY = "boolean_key";

    //是否出现语音验证码布局
    public static void judgeHiddenOrShow(final View ll_getvoice, String key) {
        //获取当前所用按钮的标识
        String Boolen_Key = key + "boolean_key";
        // Only the presence of an entry is tested, not its value; showGetVoice only stores true,
        // so presence means shown. After resetData the entry is gone and the view becomes
        // INVISIBLE, which still keeps its layout space.
        boolean listenTimes = showVoice.get(Boolen_Key) == null ? false : true;
        if (listenTimes) {
            ll_getvoice.setVisibility(View.VISIBLE);
        } else {
            ll_getvoice.setVisibility(View.INVISIBLE);
        }
    }

    //清空所有数据
    public static void resetData() {
        // Clearing all three maps makes every key behave as on its first click in showGetVoice.
        values.clear();
        showVoice.clear();
        ClickCount.clear();
    }

    /**
     * Keeps the last dialog built by showDialog so a repeated call can dismiss it first.
     */
    private static CommonAlertDialog commonAlertDialog;
    private static void sendYuYinSmdCode(final Context context, String mobile, String type) {
        // The progress dialog opened here is closed at the start of both callbacks.
        MySimpleDialog.showSimpleDialog2(context);
        HttpApis.sendMobileVcodeAction2(context, mobile, "LOGIN", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (throwable != null)
                    LogUtils.d("error:" + throwable.toString());
                // SAFAHelper's initSPIAndDoProvision runs on every failure, and on success only
                // when a reply with a code other than 0 and 304 carries a message.
                SAFAHelper.getInstance().initSPIAndDoProvision(context);
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody == null) {
                    LogUtils.d("responseBody==null");
                    // With no body, the throwable's text picks the toast: text containing "ime",
                    // such as a "Timeout" exception name, gets the timeout message, and anything
                    // else gets the generic failure message.
                    if (throwable != null && throwable.toString().contains("ime")) {
                        WMToast.showWMToast("获取验证码超时，请稍后再试！");
                    } else {
                        WMToast.showWMToast("获取验证码失败，请稍后再试！");
                    }
                } else {
                    LogUtils.d("responseBody=" + new String(responseBody));
                    WMToast.showWMToast("获取验证码失败，请稍后再试！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                if (responseBody == null) {
                    return;
                }
                String responseStr = new String(responseBody);
                LogUtils.d("验证码 responseBody=" + responseStr);
                JSONObject obj = null;
                try {
                    // A parse error leaves obj null, so after the E001 toast the method returns at
                    // the null check below.
                    obj = JSON.parseObject(responseStr);
                } catch (Exception e) {
                    LogUtils.d("验证码 e=" + e.toString());
                    WMToast.showWMToast("获取验证码失败，请稍后再试！[E001]");
                }
                if (obj == null) {
                    return;
                }
                LogUtils.e("验证码:" + obj.toJSONString());
                // fastjson's getIntValue gives 0 when "code" is missing, so such a reply is shown
                // as sent. Example: {"code":304} shows the limit toast, and
                // {"code":5,"message":"x"} shows "x".
                int code = obj.getIntValue("code");
                switch (code) {
                    case 0:
                        WMToast.showWMToast("验证码已发送，请查收", WMToast.ALERT_OK);
                        break;
                    case 304:
                        WMToast.showWMToast("验证码发送次数超限！");
                        break;
                    default:
                        if (!StringUtils.isEmpty(obj.getString("message"))) {
                            WMToast.showWMToast(obj.getString("message"));
                            SAFAHelper.getInstance().initSPIAndDoProvision(context);
                        } else {
                            WMToast.showWMToast("获取验证码失败，请稍后重试！");
                        }
                        break;
                }
            }
        });
    }
    /**
     * Dismisses any earlier dialog before building a new one, so commonAlertDialog holds only one;
     * the cancel button's listener does nothing itself.
     */
    public static void showDialog(Context context,String mobile,String type){
        //添加提示弹出框
        if (commonAlertDialog != null) {
            commonAlertDialog.dismiss();
        }

        commonAlertDialog = new CommonAlertDialog(context).builder();
        commonAlertDialog.setTitle("接收语音验证码")
                .setMsg("验证码将以电话的形式通知您，请留意您的电话")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("接收", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送语音验证码
                        sendYuYinSmdCode(context,mobile,type);
                    }
                });
        commonAlertDialog.show();
    }
 /**
   * Description: 显示语音验证码按钮
    *  如果180S内，点击该按钮的次数>=2，则将该按钮显示
    * @param ll_getVoice 语音验证码的按钮
    * @param key 区别不通按钮的唯一标识
    */
    public static void showGetVoice(final Context context, final View ll_getVoice, String key) {
        //设置当前按钮及其操作标识
        TIME_KEY = key+"timeKey";
        COUNT_KEY = key+"countKey";
        Boolen_KEY = key+"boolean_key";
        //获取上一次获取验证码的时间
        Long timeBetween = values.get(TIME_KEY);
        // A key with no stored time uses 0, so timeSub equals the full current epoch time and the
        // first click always takes the reset branch below with count 1.
        timeBetween = (timeBetween == null) ? 0L : timeBetween;
        //判断本次获取验证码与上次获取验证码时间时间间隔
        Long time =  System.currentTimeMillis();
        long timeSub = (time - timeBetween);

        //保存本次获取验证码的时间
        values.put(TIME_KEY, (new Long(time)));

        //true 表明语音验证码的按钮已弹出
        if (showVoice.get(Boolen_KEY) != null && showVoice.get(Boolen_KEY)) {
            // Once revealed, the view stays shown and counting stops; only resetData undoes this.
            ll_getVoice.setVisibility(View.VISIBLE);
        } else if (timeSub >= 180000L) {
            //重置点击量
            ClickCount.put(COUNT_KEY, 1);
        } else {
            //当前点击量
            int clickCount = (ClickCount.get(COUNT_KEY) == null ? 0 : ClickCount.get(COUNT_KEY));
            //>=2 次
            if (clickCount >= 2) {
                // Trace with clicks 10 s apart: the first click sets count 1 and the second finds
                // 1 and stores 2. The third finds 2, shows the view, stores 3 and marks the key,
                // so every later click takes the first branch regardless of timing.
                ll_getVoice.setVisibility(View.VISIBLE);
                ClickCount.put(COUNT_KEY, (clickCount + 1));
                showVoice.put(Boolen_KEY, (new Boolean(true)));
            } else {
                ClickCount.put(COUNT_KEY, (clickCount + 1));
            }
        }
    }

}
