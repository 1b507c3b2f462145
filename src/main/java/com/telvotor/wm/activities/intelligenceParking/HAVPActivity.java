/*
 * Drives the high-level automated valet parking (HAVP) test screen. An HTTP request fetches an
 * auth code, which is used to initialise BaiduHMI and list the learned paths as rows. HavpHelper
 * delivers HAVP broadcasts to havpCallBack, which appends readable status text to logTV. Buttons
 * send single control bytes over bleHAVPControl. A Timer repeats bleHAVPContinue every 150 ms
 * until it is stopped by a button, by a completion callback or by onDestroy. The receiver is
 * registered in onCreate and unregistered in onDestroy, and the timer and logTV are shared between
 * the UI handlers and the callbacks.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hmisdk.BaiduHMI;
import com.baidu.hmisdk.PathInfo;
import com.telvotor.wm.R;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HAVPActivity extends AppCompatActivity {

    /**
     * Receives one inflated havp_list_item row per path returned by getPathList.
     */
    private LinearLayout pathListSV;
    private TextView logTV;

    private
    BaiduHMI m_hmi = new BaiduHMI();
    /**
     * Handed to m_hmi.init as its message argument; this class does not read it anywhere else.
     */
    StringBuilder hmiMessage = new StringBuilder();

    /**
     * Runs only from the HTTP success handler once the response code is 0. It initialises the HMI
     * with the fetched credentials, fills a fresh list through getPathList, and builds rows only
     * when that call returns 0.
     */
    private void showPathListView(String aopId, String authCode, StringBuilder message) {
        int nRet = m_hmi.init(aopId, authCode, "YOUR_BAIDU_HMI_APP_KEY", message);

        LogUtils.d("HAVP/m_hmi.init/" + nRet);
        LogUtils.d("HAVP/aopId/" + aopId);
        // The auth code is masked in the log, so only whether it was null shows up.
        LogUtils.d("HAVP/authCode/" + (authCode == null ? "null" : "***"));

        List<PathInfo> pathInfoList = new ArrayList<PathInfo>();
        int pathListRet = m_hmi.getPathList(pathInfoList);

        LogUtils.d("HAVP/m_hmi.getPathList/" + nRet);
        LogUtils.d("HAVP/m_hmi.getPathList/pathInfoList/" + JSON.toJSONString(pathInfoList));

        // Any non-zero return adds no rows, so the list area stays empty with no message to the
        // user.
        if (pathListRet == 0) {
            for (final PathInfo pathInfo : pathInfoList) {
                // Inflating with a null parent ignores the item root's XML layout params; addView
                // then applies the LinearLayout's default params.
                View view = LayoutInflater.from(this).inflate(R.layout.havp_list_item, null);

                TextView pathNameTV = (TextView) view.findViewById(R.id.pathName);
                pathNameTV.setText(pathInfo.pathName);

                TextView detailTV = (TextView) view.findViewById(R.id.detail);
                String detail = "学习进度：" + pathInfo.learnRate + " 路径长度：" + pathInfo.pathDistance + " 路径类型：" + pathInfo.pathType + " vin：" + pathInfo.vin;
                detailTV.setText(detail);

                Button usePathBtn = (Button)view.findViewById(R.id.usePathBtn);
                usePathBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a learnRate of exactly 100 counts as learned; for example 99 shows
                        // the "not finished" toast. Either branch only shows a toast and sends no
                        // control byte.
                        if (pathInfo.learnRate == 100) {
                            WMToast.showWMToast("路径匹配中...");
                        } else {
                            WMToast.showWMToast("学习未完成！");
                        }
                    }
                });
                pathListSV.addView(view);
            }
        }
    }

    private HavpHelper havpHelper;

    /**
     * Registered through havpHelper in onCreate. Each received intent is passed to the helper
     * together with havpCallBack, and the helper decides which callback method runs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            havpHelper.setHAVPCallBack(intent, havpCallBack);
        }
    };

    /**
     * Incremented on every timer tick. The log shows it modulo 0xFF, so the values cycle 0..254;
     * the first tick shows 0 and the 256th tick shows 0 again.
     */
    int circleCount = 0;
    private Timer timer = null;
    /**
     * Starts the repeating continue signal with no initial delay and a 150 ms period. The non-null
     * check makes a second tap while running do nothing, so at most one Timer exists at a time.
     */
    public void click_12(View view) {
        if (timer != null)
            return;

        timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. runOnUiThread moves both the BLE call
                // and the TextView update onto the main thread, because views must be touched
                // there.
                runOnUiThread(() -> {
                    HavpHelper.getInstance().bleHAVPContinue();
                    logTV.setText(logTV.getText() + "\nHAVP 画圈泊车0x76->" + (circleCount++ % 0xFF));
                });
            }

        }, 0, 150);
    }

    /**
     * Nulling the field after cancel lets click_12 create a new Timer, since a cancelled
     * java.util.Timer cannot schedule tasks again.
     */
    public void click_13(View view) {
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPBreakParkCallBack(String json) {
            logTV.setText(logTV.getText() + "\nHAVP BreakPark信息:" + json);
        }

        @Override
        public void onResultHAVPCompleteCallBack(int status) {
            logTV.setText(logTV.getText() + "\nHAVP Complete信息:" + status);

            // Every completion status, known or not, cancels the repeating continue signal.
            if (timer != null) {
                timer.cancel();
            }

            // Codes without a case here, such as 0x09, add nothing beyond the raw status line
            // appended above.
            switch (status) {

                case 0x00://任务完成泊车系统退出
                    logTV.setText(logTV.getText() + "\n成功：任务完成泊车系统退出");
                    break;
                case 0x01://用户中断泊车系统成功
                    logTV.setText(logTV.getText() + "\n用户主动退出泊车系统成功");
                    break;
                case 0x02://用户中断泊车系统失败
                    logTV.setText(logTV.getText() + "\n用户主动退出泊车系统失败");
                    break;
                case 0x03://人工干预，系统退出
                    logTV.setText(logTV.getText() + "\n人工干预，系统退出");
                    break;
                case 0x04://车位被占，泊车系统退出
                    logTV.setText(logTV.getText() + "\n车位被占，泊车系统退出");
                    break;
                case 0x05://中断次数过多，系统退出
                    logTV.setText(logTV.getText() + "\n中断次数过多，系统退出");
                    break;
                case 0x06://车门、前机舱盖或后备箱已打开，泊车系统退出
                    logTV.setText(logTV.getText() + "\n车门、前机舱盖或后备箱已打开，泊车系统退出");
                    break;
                case 0x07://泊车空间不足泊车系统退出
                    logTV.setText(logTV.getText() + "\n泊车空间不足泊车系统退出");
                    break;
                case 0x08://揉库次数过多退出
                    logTV.setText(logTV.getText() + "\n揉库次数过多退出");
                    break;
                case 0x0A://系统故障泊车系统退出
                    logTV.setText(logTV.getText() + "\n系统故障泊车系统退出");
                    break;
                case 0x0B://车辆下电中
                    logTV.setText(logTV.getText() + "\n车辆下电中");
                    break;
                case 0x0C://车辆下电失败
                    logTV.setText(logTV.getText() + "\n车辆下电失败");
                    break;
                case 0x0D://车辆下电成功
                    logTV.setText(logTV.getText() + "\n车辆下电成功");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResultHAVPRoutsCallBack(String json) {
            logTV.setText(logTV.getText() + "\nHAVP路线信息:" + json);
        }

        @Override
        public void onResultHAVPStatusCallBack(int status) {
            String statusDesc;

            // Unknown codes, including 0x09 and 0x0D, map to an empty description, so the log line
            // ends right after the label.
            switch (status) {
                case 0x00:
                    statusDesc = "HAVP自检结果正常";
                    break;

                case 0x01:
                    statusDesc = "HAVP自检结果异常";
                    break;

                case 0x02:
                    statusDesc = "路径匹配失败：请行驶路径起始点";
                    break;

                case 0x03:
                    statusDesc = "路径匹配失败：请更新路径信息";
                    break;

                case 0x04:
                    statusDesc = "请关闭车门、前机舱盖和后备箱";
                    break;

                case 0x05:
                    statusDesc = "请将车辆结束充电";
                    break;

                case 0x06:
                    statusDesc = "请将车辆挂P挡并置手刹";
                    break;

                case 0x07:
                    statusDesc = "弹出免责声明";
                    break;

                case 0x08:
                    statusDesc = "车辆启动失败：power on failed";
                    break;

                case 0x0A:
                    statusDesc = "启动泊车功能失败";
                    break;

                case 0x0B:
                    statusDesc = "固定车位入库";
                    break;

                case 0x0C:
                    statusDesc = "任意车位入库";
                    break;

                case 0x0E:
                    statusDesc = "出库";
                    break;

                case 0x0F:
                    statusDesc = "车辆路线学习中";
                    break;

                case 0x10:
                    statusDesc = "蓝牙连接超出范围（预留）";
                    break;

                case 0x11:
                    statusDesc = "路线为空（由tbox判断）";
                    break;

                default:
                    statusDesc = "";
                    break;
            }

            logTV.setText(logTV.getText() + "\nHAVP泊车状态:" + statusDesc);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_havp);

        pathListSV = (LinearLayout) findViewById(R.id.pathListSV);
        logTV = (TextView) findViewById(R.id.logTV);


        // The request is asynchronous, so the path list is built after onCreate returns. onFailure
        // is empty, so a failed request leaves the list blank with no message.
        HttpApis.genAuthCodeForBaiduAVP(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // new String(bytes) decodes with the platform default charset.
                String jsonStr = new String(bytes);

                JSONObject jsonObject = JSON.parseObject(jsonStr);

                // the response carries the auth code, so only its size is logged
                LogUtils.d("HAVP/json/length/" + jsonStr.length());

                // A code of 0 is the only case handled. aopId comes from the stored login info and
                // the auth code from the response's data field.
                if (jsonObject.getIntValue("code") == 0) {
                    String aopId = UserInfo.getLoginInfo().getString("aopId");

                    String authCode = jsonObject.getString("data");

                    showPathListView(aopId, authCode, hmiMessage);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

        // Registered after the views are bound, so callbacks that arrive straight away can already
        // write to logTV.
        havpHelper = HavpHelper.getInstance();
        havpHelper.registerHAVP(this, broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here stops ticks that would otherwise keep calling into a destroyed
        // activity's views.
        if (timer != null)
            timer.cancel();

        timer = null;

        havpHelper.unregisteHAVP(this, broadcastReceiver);
    }

    public void click_00(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 0);
    }

    public void click_01(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 1);
    }

    public void click_02(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 2);
    }

    public void click_03(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 3);
    }

    public void click_04(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 4);
    }

    public void click_05(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 5);
    }

    public void click_06(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 6);
    }

    public void click_07(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 7);
    }

    public void click_08(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 8);
    }

    /**
     * From here on the handler number and the byte differ: click_09 sends 10 and click_10 sends
     * 11. No button in this class sends 9.
     */
    public void click_09(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 10);
    }

    public void click_10(View view) {
        HavpHelper.getInstance().bleHAVPControl((byte) 11);
    }

    public void click_11(View view) {
        logTV.setText("");
    }
}
