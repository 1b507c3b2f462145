/*
 * Shows a web authorization page in a WebView, and when the page navigates to a URL with a code
 * parameter it posts that code to the server to bind the account to the current vehicle. innitData
 * runs init, which configures the WebView, loads the URL from the intent and installs the page,
 * title and error-view callbacks. The title callback, onPageFinished, retry, back and destroy all
 * share errorCount: a nonzero value selects the error view, and each of the last three resets it.
 * A successful bind saves the result to preferences and opens BindingSuccessActivity in place of
 * this page.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonErrorView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class BindXimalayaWebActivity extends BaseActivity implements View.OnClickListener  {
    @BindView(R.id.topPadding)
    TextView topPadding;
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_topRighImage)
    ImageView ivTopRighImage;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.error_view)
    CommonErrorView errorView;

    /**
     * Counts error titles seen since the last reset. Any nonzero value makes onPageFinished show
     * the error view instead of the page.
     */
    private int errorCount = 0;
    /**
     * Read from the intent's isChange extra and passed unchanged to BindingSuccessActivity after a
     * successful bind.
     */
    private boolean isChange = false;

    private void init(){
        ivTopRighImage.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        tvTopTitle.setText("");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21, so it is set only there. With this mode,
            // an https page never loads http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Stays empty when the url extra is empty. A missing extra gives null, the length call
        // throws, and the catch only logs it, which also skips reading isChange, so isChange stays
        // false.
        String url_top="";
        try {
            if (getIntent().getStringExtra("url").length()>0){
                url_top=getIntent().getStringExtra("url").trim();
            }
            isChange = getIntent().getBooleanExtra("isChange",false);
        }catch(Exception e){
            e.printStackTrace();
        }
        webView.loadUrl(url_top);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d("title:===="+title);
                //重写设置标题
                if (title.contains("无法打开")||title.contains("http")){
                    tvTopTitle.setText("");
                }else{
                    tvTopTitle.setText(title);
                }
                //低于6.0时根据标题判断错误页
                if(Build.VERSION.SDK_INT < 23){
                    if(title.contains("404")||title.contains("500")||title.contains("Error")){
                        errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                        errorCount ++;
                        showErrorPage();
                    }
                }
            }
        });
        // Retry zeroes the count before reloading, so a reload without error titles lets
        // onPageFinished show the page again.
        errorView.setOnErrorViewOnClickListener(() -> {
            errorCount = 0;
            webView.reload();
        });
    }

    /**
     * 绑定喜马拉雅结果
     * @param code
     */
    private void requestXimalayaBind(String code){
        // Shows the loading dialog, then posts the code together with the current vehicle VIN.
        // Both callbacks close the dialog before handling the result.
        showMySimpleDialog();
        HttpApis.requestXimalayaBind(this, UserInfo.getCurrentVehicleVin(), code, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                cancelMySimpleDialog();
                HttpApiHelper.onFailedHandler(getMyActivity(), bytes, "", throwable);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                cancelMySimpleDialog();
                JSONObject json_obj = JSON.parseObject(new String(bytes));
                LogUtils.d("喜马拉雅绑定信息："+json_obj.toJSONString());
                // The outcome is decided by the code field in the response body, not by the HTTP
                // status.
                int code = json_obj.getIntValue("code");

                switch (code) {
                    // On code 0 the flag and the data string are saved, the resource-update flag
                    // is set to 0, and the success page replaces this one.
                    case 0:
                        SharedPreferencesUtil.instance().setXimalaya(1);
                        SharedPreferencesUtil.instance().setUpdateResource(0);
                        SharedPreferencesUtil.instance().setXimalayaContent(json_obj.getString("data"));
                        Intent intent = new Intent(BindXimalayaWebActivity.this,BindingSuccessActivity.class);
                        intent.putExtra("EnterType","ximalaya");
                        intent.putExtra("isChange",isChange);
                        startActivity(intent);
                        finish();
                        break;
                    // This code sends the user to the login screen, and this page stays open.
                    case 100101:
                        LogUtils.d("home tab other login");
                        SwitchActivityUtil.goLogin(BindXimalayaWebActivity.this);
                        break;
                    // Any other code shows the server's message as a toast.
                    default:
                        WMToast.showWMToast(json_obj.getString("message"));
                        break;
                }
            }
        });
    }

    @Override
    public void innitData() {
        init();
    }

    /**
     * Shows the loading dialog while each page loads and intercepts the navigation that carries
     * the authorization code.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelMySimpleDialog();
            // A nonzero count from an error title keeps the error view up even though the load
            // itself finished.
            if (errorCount!=0){
                showErrorPage();
            }else{
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showMySimpleDialog();
        }
        /**
         * Splits the URL on & and looks for a piece containing code= while the title contains 授权.
         * For …/cb?state=s&code=ab12 the pieces are …/cb?state=s and code=ab12; removing code=
         * leaves ab12, which is sent to requestXimalayaBind, and returning true stops the WebView
         * from loading the URL. Otherwise the default handling applies.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String ximalayaUrl) {
            LogUtils.d("ximalayaUrl====="+ximalayaUrl);
            String[] temp;
            temp = ximalayaUrl.split("&");
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].contains("code=") && tvTopTitle.getText().toString().contains("授权")) {
                    String code = temp[i].replace("code=", "");
                    if (!StringUtils.isEmpty(code)) {
                        requestXimalayaBind(code);
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, ximalayaUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history before closing the activity. It also zeroes the
        // count, so the page it returns to is not forced into the error view.
        if (webView.canGoBack()) {
            webView.goBack();
        }else{
            finish();
        }
        errorCount = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                // Behaves the same as the system back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    finish();
                }
                errorCount = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disables scripts, loads a blank page, clears history and detaches the WebView from its
        // parent before destroying it. The null check and the nulled field stop this from running
        // twice.
        if (webView != null) {
            // webview 停止js
            webView.getSettings().setJavaScriptEnabled(false);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        errorCount = 0;
        super.onDestroy();
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_enchiridion;
    }

    /**
     * Makes only the error view visible; onPageFinished does the reverse when no error was
     * counted.
     */
    private void showErrorPage(){
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
}
