/*
 * Shows the user's authorised smart-home devices for the current vehicle and runs the
 * account-authorisation-then-bind flow from the confirm button. Tapping "look" opens the
 * supported-device list and marks it viewed, which the checkbox and confirm button both require.
 * Confirm posts message 100 to the handler, which starts the Xiaomi OAuth request. An AsyncTask
 * waits for the code and posts 200 to call the bind endpoint, and 300/400 show or hide the loading
 * overlay. The shared `data` list feeds the adapter, and `nextButton` blocks repeat authorisation
 * until onResume.
 */
package com.telvotor.wm.activities.meactivity;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.adapters.SmartDeviceAdapter;
import com.telvotor.wm.bean.IotDeviceBean;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.MiListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MiFamliyActivity extends BaseActivity {
  @BindView(R.id.has_lay)
  View has_lay;
  @BindView(R.id.ll_sugest)
  LinearLayout ll_sugest;
  @BindView(R.id.bt_iKonow)
  Button bt_iKonow;
  @BindView(R.id.iv_topRighImage)
  ImageView ivTopRightImage;
  @BindView(R.id.pullRefreshListView)
  MiListView listView;
  @BindView(R.id.scroll_me)
  PullToRefreshScrollView scrollMe;
  @BindView(R.id.no_data)
  LinearLayout noData;
  @BindView(R.id.authorization_r)
  TextView authorizationR;
  @BindView(R.id.log_image)
  ImageView logImage;
  private SmartDeviceAdapter adapter;
  private List<IotDeviceBean> data;
  @BindView(R.id.iv_topBack)
  ImageView ivTopBack;
  @BindView(R.id.tv_topTitle)
  TextView tvTopTitle;
  @BindView(R.id.rl_tabBar)
  RelativeLayout rlTabBar;
  /**
   * Gate for the confirm button: cleared when an authorisation starts, and set again in innitData
   * and onResume, so only one OAuth request runs per visit to this screen.
   */
  private boolean nextButton;
  private int msgType;
  @BindView(R.id.loding_bg)
  TextView lodingBg;
  @BindView(R.id.checkbox)
  CheckBox checkbox;

  @BindView(R.id.lookTv)
  TextView lookTv;

  /**
   * Set only by the lookTv click; the checkbox listener and the confirm button both refuse to
   * proceed while it is false.
   */
  boolean deviceListViewed = false;
  @BindView(R.id.noDeviceLookTv)
  TextView noDeviceLookTv;
  @BindView(R.id.topPadding)
  TextView topPadding;

  @BindView(R.id.go_bind)
  Button go_bind;


  private String TAG = "MiFamliyActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
   // Fills the @BindView fields through MiFamliyActivity_ViewBinding and wires the @OnClick ids to
   // onClick.
   ButterKnife.bind(this);
  }

  /**
   * Created during activity construction, which happens on the main thread, so messages sent from
   * worker threads are handled on the UI thread where views may be touched.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // Sent by the confirm button's worker thread; starts the OAuth request on the UI thread.
        case 100:
          getMiAuthToken();
          break;
        // Sent from doInBackground once code_e holds the authorisation code.
        case 200:
          bindMijia();
          break;
        // Sent first by every onPostExecute, so the overlay shows even when the result is absent;
        // codes 400 or the bind callbacks hide it again.
        case 300:
          lodingBg.setVisibility(View.VISIBLE);
          MySimpleDialog.showSimpleDialog(MiFamliyActivity.this, "正在获取授权信息......");
          break;
        // Sent when OAuth gave no result or failed, undoing the overlay from 300.
        case 400:
          MySimpleDialog.cancelSimpleDialog();
          lodingBg.setVisibility(View.GONE);
          break;
      }
    }
  };

  /**
   * Holds the last non-null OAuth result, assigned in onPostExecute.
   */
  XiaomiOAuthResults oauthResults;

  /**
   * Written in doInBackground on the worker thread and read by bindMijia after message 200
   * arrives, so the write always precedes the read.
   */
  private String code_e;

  // Xiaomi open platform app id (numeric)
  private String appId = "0000000000000000000";
  private String redirectUri = "https://auth.example/api/mi/oauth2/callback";

  @Override
  public void innitData() {
    setTitle("米家智能设备");
    setBack();
    nextButton = true;
    ivTopRightImage.setImageResource(R.mipmap.bian_ji);
    ivTopRightImage.setVisibility(View.INVISIBLE);
      headloadingLayout = scrollMe.getHeaderLayout();
      headloadingLayout.setHorzitalTextLoading(0);
    // The adapter keeps this same list, so later updates clear and refill it in place and then
    // call notifyDataSetChanged rather than replacing the reference.
    data = new ArrayList<IotDeviceBean>();
    adapter = new SmartDeviceAdapter(getMyActivity(), data);
    listView.setAdapter(adapter);
    innitListener();

    /*
     Checking is only allowed after the supported device list was viewed
     */
    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reverts any check made before the list was viewed; lookTv sets deviceListViewed before
        // calling setChecked(true), so its own check passes this test.
        if (!deviceListViewed) {
          checkbox.setChecked(false);
          WMToast.showWMToast("请确认已查看可支持设备列表");
          return;
        }
      }
    });

    go_bind.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Drops a second tap that comes within 1000 ms of the previous one.
        if (ClickUtil.isFastDoubleClick(1000L)) {
          return;
        }
        String packageName = "com.xiaomi.smarthome";
        PackageManager packageManager = getPackageManager();
        // PackageManager returns null when the package is not installed or has no launcher
        // activity, which selects the "not downloaded" dialog below.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
          new CommonAlertDialog(MiFamliyActivity.this).builder().setMsg("“车联助手”想要打开“米家”")
              .setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
          }).setPositiveButton("打开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Launches the other app only after the user confirms in the dialog.
              startActivity(intent);
            }
          }).show();
        } else {
          new CommonAlertDialog(MiFamliyActivity.this).builder().setTitle("提示")
              .setMsg("您还没有下载米家,请先去下载")
              .setCancelable(false).setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
          }).show();
        }
      }
    });

    /*
     Opens the list of supported devices
     */
    noDeviceLookTv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick(1000L)) {
          return;
        } else {
          // The supported-device page needs the network, so it is not opened when offline.
          if (!NetUtil.isNetworkAvalible(MiFamliyActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络状态");
            return;
          }
          Intent intent = new Intent(MiFamliyActivity.this, IotDeviceSupportActivity.class);
          intent.putExtra("platform", "mi");
          startActivity(intent);
        }
    }
    });

  }

  /**
   * Replaces the list with ten identical placeholder beans and switches the view to list mode.
   */
  private void falseData() {
    tvTopTitle.setText("米家智能设备");
    ll_sugest.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    logImage.setVisibility(View.VISIBLE);
    data.clear();
    for (int i = 0; i < 10; i++) {
      IotDeviceBean bean = new IotDeviceBean();
      bean.setName("1111");
      bean.setBigIcon("");
      bean.setRoom("22222222222");
      data.add(bean);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * An empty VIN means no vehicle is bound: it shows the empty state without a request. Otherwise
   * it loads the authorised devices for that VIN.
   */
  private void addData() {

    JSONObject userInfo = UserInfo.getLoginInfo();
    String vin = UserInfo.getCurrentVehicleVin();
    if (vin.equals("")) {
      WMToast.showWMToast("未绑定车辆！");
      listView.setVisibility(View.GONE);
      authorizationR.setVisibility(View.GONE);
      noData.setVisibility(View.VISIBLE);
    } else {
      miData(userInfo, vin);
    }
  }

  private void miData(JSONObject userInfo, String vin) {

    // Without login info no request is made and the views stay as they are.
    if (userInfo == null) {
      return;
    }
    LogUtils.d(TAG + "-VIN;" + vin);
    // The response JSON carries "code" (0 for success) and a "data" array parsed into
    // IotDeviceBean.
    HttpApis.listAuthDevices(getMyActivity(), vin, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody == null) {
          return;
        }
        JSONObject jsonObject = JSON.parseObject(new String(responseBody));
        int code = jsonObject.getIntValue("code");
        LogUtils.d("miData=" + jsonObject.toJSONString());
        // Ends the pull-to-refresh animation before the views are switched.
        scrollMe.onRefreshComplete();
        if (TextUtils.isEmpty(jsonObject.toJSONString())) {
          listView.setVisibility(View.GONE);
          authorizationR.setVisibility(View.GONE);
          noData.setVisibility(View.VISIBLE);
        }
        if (code != 0) {
          listView.setVisibility(View.GONE);
          authorizationR.setVisibility(View.GONE);
          noData.setVisibility(View.VISIBLE);

        }
        // The list is cleared before addAll, so a refresh never appends duplicates of the previous
        // load.
        if (code == 0) {
          try {
            data.clear();
            data.addAll(
                JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), IotDeviceBean.class));
            adapter.notifyDataSetChanged();

            LogUtils.d("-size=" + data.size());

            // Zero devices shows the no-data panel; for example, three devices show the list and
            // the authorisation text and hide the panel.
            if (data.size() == 0) {
              listView.setVisibility(View.GONE);
              authorizationR.setVisibility(View.GONE);
              noData.setVisibility(View.VISIBLE);
            } else {
              listView.setVisibility(View.VISIBLE);
              noData.setVisibility(View.GONE);
              authorizationR.setVisibility(View.VISIBLE);
            }
          } catch (Exception e) {
            LogUtils.e("MiFamliyActivity-listAuthDevices:" + e.toString());
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            authorizationR.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        // A network or HTTP failure also shows the empty state, then the shared failure handler
        // reports the error.
        scrollMe.onRefreshComplete();
        listView.setVisibility(View.GONE);
        authorizationR.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
      }
    });
  }

  private void innitListener() {
    LogUtils.i("name0=" + android.os.Process.myPid());
    bt_iKonow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both the tick and the viewed flag are required, because the tick alone could have been
        // set some other way.
        if (checkbox.isChecked() && deviceListViewed) {
          // Allow Click Action/

          if (ClickUtil.isFastDoubleClick(1500)) {
            LogUtils.d("--MeFragment your hand fast--");
            return;
          }

          if (!NetUtil.isNetworkAvalible(MiFamliyActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络连接");
            return;
          }
          LogUtils.d("MiF当前状态：" + nextButton);
          // Returns silently while an authorisation from this visit is already running.
          if (!nextButton) {
            return;
          }
          nextButton = false;
          // The worker thread only posts message 100, so getMiAuthToken itself runs on the UI
          // thread via the handler.
          new Thread() {
            @Override
            public void run() {
              handler.sendEmptyMessage(100);
            }
          }.start();
        } else {
          // Show hint message if user didn't view the supported device list
          WMToast.showWMToast("请确认已查看可支持设备列表");
          return;
        }
      }
    });
  }

  AsyncTask authTask;

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void bindMijia() {
    HttpApis.bind(getMyActivity(), UserInfo.getCurrentVehicleVin(), code_e,
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            canCellProgressDialog();
            // An empty body counts as a failed bind: it hides the overlay and shows the failure
            // toast.
            if (responseBody == null || responseBody.length == 0) {
              LogUtils.d("listAuthDevices ");
              MySimpleDialog.cancelSimpleDialog();
              lodingBg.setVisibility(View.GONE);
              WMToast.showWMToast("绑定失败");
              return;
            }
            JSONObject jsonObject = JSON.parseObject(new String(responseBody));
            int code = jsonObject.getIntValue("code");

            scrollMe.onRefreshComplete();
            LogUtils.d("MiFamliyActivity-bindMijia=" + jsonObject.toJSONString());

            if (code == 0) {
              JSONObject dataJson = jsonObject.getJSONObject("data");
              if (null != dataJson) {
                // Only the exact string "false" means failure; "true", any other value or an
                // absent key all take the success branch.
                if ("false".equals(dataJson.getString("binding"))) {
                  MySimpleDialog.cancelSimpleDialog();
                  lodingBg.setVisibility(View.GONE);
                  WMToast.showWMToast("绑定失败");
                } else {
                  // Saves the bound state (flag 1) and the full response JSON in preferences, and
                  // passes the same JSON to the success page as "miCode".
                  UntieMiActivity.UntieMiSuccess = false;

                  SharedPreferencesUtil.instance().setMiJiaContent(1);
                  SharedPreferencesUtil.instance().setMiInforData(jsonObject.toJSONString());
                  Intent tonewPage = new Intent(getMyActivity(), BindingSuccessActivity.class);
                  tonewPage.putExtra("EnterType", "MiJia");
                  tonewPage.putExtra("miCode", jsonObject.toJSONString());
                  startActivity(tonewPage);
                  lodingBg.setVisibility(View.GONE);
                  MySimpleDialog.cancelSimpleDialog();
                  MiFamliyActivity.this.finish();
                }
              }

            } else {
              // Code 100203 hides the overlay and shows the server message; other non-zero codes
              // hide it and show a generic message.
              if (code == 100203) {
                MySimpleDialog.cancelSimpleDialog();
                lodingBg.setVisibility(View.GONE);
                WMToast.showWMToast(jsonObject.getString("message"));
              } else {
                MySimpleDialog.cancelSimpleDialog();
                lodingBg.setVisibility(View.GONE);
                WMToast.showWMToast("绑定失败");
              }
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
              Throwable error) {
            canCellProgressDialog();
            HttpApiHelper.onFailedHandler(getMyActivity(), responseBody, "", error);
          }
        });
  }

  /*启动小米授权页面*/
  private void getMiAuthToken() {
    // The builder starts the authorisation page and returns a future; the scope numbers are passed
    // through as given.
    waitAndShowFutureResult(new XiaomiOAuthorize()
        .setAppId(Long.valueOf(appId))
        .setScope(new int[]{1, 6000, 20000})
        .setRedirectUrl(redirectUri)
        .setPhoneNumAutoFill(getApplicationContext(), true)
        .startGetOAuthCode(MiFamliyActivity.this));
  }

  @SuppressLint("StaticFieldLeak")
  private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
    authTask = new AsyncTask<Void, Void, V>() {
      Exception error;

      @Override
      protected V doInBackground(Void... params) {
        LogUtils.d("doInBackground.....");
        Object result = null;
        try {
          // Blocks until the user finishes or cancels the authorisation page.
          result = future.getResult();//从异步任务future中获取result
          LogUtils.d("doInBackground....." + result);
          if (result != null) {
            XiaomiOAuthResults results = (XiaomiOAuthResults) result;
            // The code is stored before message 200 is sent, so bindMijia sees it when the handler
            // runs.
            code_e = results.getCode();
            LogUtils.d("doInBackground.....3=" + results.getCode());
            handler.sendEmptyMessage(200);
          }

        } catch (OperationCanceledException e) {
          error = e;

        } catch (IOException e) {
          error = e;

        } catch (XMAuthericationException e) {
          error = e;
        }

        // Stays null when any of the three caught exceptions occurs, and onPostExecute uses that
        // to send 400.
        return (V) result;
      }

      @Override
      protected void onPreExecute() {
        LogUtils.d("waiting for Future result...");
      }

      @Override
      protected void onPostExecute(V result) {
        LogUtils.d("onPostExecute.....");
        handler.sendEmptyMessage(300);
        // On success the overlay stays up, and bindMijia's response handling hides it.
        if (result != null) {
          if (result instanceof XiaomiOAuthResults) {
            oauthResults = (XiaomiOAuthResults) result;
            LogUtils.d("onPostExecute:" + oauthResults);
          }
          LogUtils.d(result.toString());
        } else if (error != null) {
          LogUtils.d(error.toString());
          handler.sendEmptyMessage(400);
          LogUtils.d("onPostExecute..:" + error.toString());
        } else {
          handler.sendEmptyMessage(400);
          LogUtils.d("done and ... get no result :(");
        }
      }
    }.execute();
  }

  /**
   * ButterKnife routes clicks on both ids here through the binding class.
   */
  @OnClick({R.id.iv_topRighImage, R.id.lookTv})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_topRighImage:
        if (ClickUtil.isFastDoubleClick(1500)) {
          return;
        }
        // Debounced at 1500 ms, then opens the add-device page.
        SwitchActivityUtil.gotoPage(getMyActivity(),AddMiDevicesActivity.class);
        break;
      case R.id.lookTv:
        if (ClickUtil.isFastDoubleClick(1000L)) {
          return;
        } else {
          if (!NetUtil.isNetworkAvalible(MiFamliyActivity.this)) {
            WMToast.showWMToast("无网络，请检查网络状态");
            return;
          }
          Intent intent = new Intent(MiFamliyActivity.this, IotDeviceSupportActivity.class);
          intent.putExtra("platform", "mi");
          startActivity(intent);
          // The flag must be set before setChecked, otherwise the checkbox listener would undo the
          // tick.
          deviceListViewed = true;
          checkbox.setChecked(true);
        }
        break;
    }
  }

  private LoadingLayout headloadingLayout;

  @Override
  public int innitLayout() {
    return R.layout.activity_family;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-enables the confirm button when the user comes back, for example after leaving the
    // authorisation page without binding.
    nextButton = true;
  }

}
