/*
 * Shows a web manual page in a WebView and lets that page call back into the app through a
 * JavaScript object named "nativeObj". init() sets up the WebView, registers the bridge, picks the
 * URL (a default manual address or a "url" extra) and starts loading. The WebViewClient and
 * WebChromeClient callbacks share errorCount and pageUrl: each reported failure increments the
 * counter, and onPageFinished then shows either the error view or the page. The bridge methods
 * only act while pageUrl is an https address on the default manual's host.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.HomeSelectedDetailActivity;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.js.AndroidtoJs;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.PhoneInfoUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonErrorView;

import java.io.BufferedInputStream;

/**
 * 用户手册网页
 */

public class EnchiridionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.rl_tabBar)
    RelativeLayout rlTabBar;
    @BindView(R.id.topPadding)
    TextView topPadding;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.error_view)
    CommonErrorView errorView;
    /**
     * Number of errors reported for the current load; onPageFinished shows the error view whenever
     * it is non-zero, so it must be reset before a reload, a back step or teardown.
     */
    private int errorCount = 0;
    /**
     * Fallback title, replaced by a non-empty "title" extra and shown again whenever the page
     * title contains "无法打开".
     */
    private String titleTop = "用户手册";
    /**
     * Volatile because the bridge methods read it on WebView's JavaScript bridge thread while
     * onPageStarted writes it on the UI thread.
     */
    private volatile String pageUrl;
    /**
     * Host of the default manual URL, set once in init before any load; isTrustedPage compares the
     * current page's host against it.
     */
    private volatile String manualHost;
    @BindView(R.id.iv_topRighImage)
    ImageView ivTopRighImage;

    @Override
    public int innitLayout() {
        return R.layout.activity_enchiridion;
    }

    @Override
    public void innitData() {

        init();
    }

    private void init() {
        ivTopRighImage.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        tvTopTitle.setText(titleTop);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        String uaString = settings.getUserAgentString();
        // Appends " pt_wmapp/" and the app version to the stock user agent so the page can tell it
        // runs inside this app.
        settings.setUserAgentString(uaString + " pt_wmapp/" + PhoneInfoUtil.getVersionName(this));
        // Registered before loadUrl so the first page already sees "nativeObj".
        webView.addJavascriptInterface(new AndroidtoJs() {
            @Override
            @JavascriptInterface
            public String getCurrentVin() {
                // The VIN is only given out when the current page passes the host check; otherwise
                // the JSON is {"vin":""}, and a null VIN also becomes an empty string.
                String currentVin = isTrustedPage() ? UserInfo.getCurrentVehicleVin() : null;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("vin", currentVin==null?"":currentVin);
                return jsonObject.toJSONString();
            }

            /**
             * 打开指定页面
             * @param jsonData  HomeDetailInfoBean的JSON数据
             */
            @JavascriptInterface
            @Override
            public void openUrl(String jsonData) {
                try{
                    Gson gson = new Gson();
                    // Malformed JSON throws and lands in the catch below; if Gson returns null,
                    // nothing is opened.
                    HomeDetailInfoBean homeDetail = gson.fromJson(jsonData, HomeDetailInfoBean.class);
                    if (homeDetail != null && isTrustedPage()) {
                        homeDetail.setJumpType(2);
                        Intent intent = new Intent();
                        intent.putExtra("homeDetail", homeDetail);
                        intent.setClass(EnchiridionActivity.this, HomeSelectedDetailActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, "nativeObj");
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = "https://h5.vendor-portal.example/mp/manual/index.html";
        // The host always comes from the default URL, not from a "url" extra, so an override page
        // on another host gets no VIN and cannot open pages.
        manualHost = Uri.parse(url).getHost();
        try {
            // With no "url" extra, length() on null throws and the catch keeps the default URL and
            // title.
            if (getIntent().getStringExtra("url").length() > 0) {
                url = getIntent().getStringExtra("url");
                String title = getIntent().getStringExtra("title");
                if (!StringUtils.isEmpty(title)) {
                    titleTop = title;
                    tvTopTitle.setText(titleTop);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Seeded before loading so isTrustedPage has a value even before the first onPageStarted.
        pageUrl = url;
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d("title:====" + title);
                if (title.contains("无法打开")) {
                    tvTopTitle.setText(titleTop);
                } else {
                    tvTopTitle.setText(title);
                }
                //低版本判断
                if (Build.VERSION.SDK_INT < 23) {
                    //判断网页加载标题是否包含404、500或Error
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        // Below API 23 there is no onReceivedHttpError, so an error page is
                        // detected from its title, e.g. a title "404 Not Found" shows the error
                        // view at once.
                        errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                        errorCount++;
                        showErrorPage();
                    }
                }
            }
        });

        //刷新按钮添加点击事件
        errorView.setOnErrorViewOnClickListener(() -> {
            // Without this reset the reload's onPageFinished would still see the old count and
            // keep the error view up.
            errorCount = 0;//重置
            webView.reload();
        });
    }

    /**
     * 显示错误页面
     */
    private void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Returns true only for an https URL whose host equals manualHost; for example, the same host
     * over http gives false, and so does a null pageUrl or manualHost.
     */
    private boolean isTrustedPage() {
        String current = pageUrl;
        if (current == null || manualHost == null) {
            return false;
        }
        Uri uri = Uri.parse(current);
        return "https".equals(uri.getScheme()) && manualHost.equals(uri.getHost());
    }

    /**
     * Tracks the current URL, toggles the loading dialog, counts load errors and replaces favicon
     * requests with an empty bundled icon.
     */
    private class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelMySimpleDialog();
            // A page that loaded but had errors counted during the load still ends on the error
            // view.
            if (errorCount != 0) {
                showErrorPage();
            } else {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at the start of every navigation, so the bridge's host check follows the
            // page now loading.
            pageUrl = url;
            showMySimpleDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //6.0以上不在此处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
                //断网或者网络连接失败
                errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);

            } else if (errorCode == ERROR_TIMEOUT) {
                //网络连接超时
                errorView.setErrorStatus(CommonErrorView.STATUS_TIMEOUT);
            }
            errorCount++;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Favicon failures are only logged; a main-frame 404 or 500 shows the error view
            // immediately and also counts toward onPageFinished.
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                LogUtils.i("favicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());

            } else if (request.isForMainFrame() && (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 500)) {
                errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                errorCount++;
                showErrorPage();

            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Subresource favicon requests get the bundled empty icon; returning null lets WebView
            // fetch as usual, which also happens if the asset cannot be opened.
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(
                            view.getContext().getAssets().open("empty_favicon.ico")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link opens a new EnchiridionActivity with the URL and no title extra, so that
            // screen keeps the default title; returning true stops this WebView from navigating.
            Intent intent = new Intent(EnchiridionActivity.this, EnchiridionActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(
                            view.getContext().getAssets().open("empty_favicon.ico")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback also fires for subresource failures, so any non-empty description
            // increments the counter, while only a disconnect or a timeout changes the error
            // status.
            super.onReceivedError(view, request, error);
            //低版本未走此api，故在此区分高低版本处理错误
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String description = error.getDescription().toString();
                if (StringUtils.isEmpty(description)) {
                    return;
                }
                if (description.contains("ERR_INTERNET_DISCONNECTED")) {
                    //断网
                    errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);

                } else if (description.contains("ERR_CONNECTION_TIMED_OUT")) {
                    //网络连接超时
                    errorView.setErrorStatus(CommonErrorView.STATUS_TIMEOUT);
                }
                errorCount++;
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        // Reset so the page left after going back is not shown as failed.
        errorCount = 0;//重置
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_topBack) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            errorCount = 0;//重置
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // JavaScript is disabled and a blank page loaded before the view is detached and
            // destroyed; the cast requires the WebView's parent to be a ViewGroup.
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
}
