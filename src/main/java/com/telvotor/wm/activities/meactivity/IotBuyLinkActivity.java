/*
 * Shows a web page whose address comes from the starting intent's "url" extra. A loading dialog
 * shows while each page loads, and an error view replaces the WebView when the main page fails.
 * innitData configures the WebView, starts the load and installs a client. The client's error
 * callbacks raise errorCount, and its onPageFinished reads that count to choose between the
 * WebView and the error view. A retry click on the error view resets the count and reloads.
 */
package com.telvotor.wm.activities.meactivity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonErrorView;

public class IotBuyLinkActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_topBack)
    ImageView ivTopBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.error_view)
    CommonErrorView errorView;
    /**
     * Counts errors since the last retry; any nonzero value makes onPageFinished keep the error
     * view up.
     */
    int errorCount = 0;

    @Override
    public void innitData() {
        ivTopBack.setOnClickListener(this);
        tvTopTitle.setText("格力支持购买设备");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the check; on those versions HTTP
        // content inside an HTTPS page is blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String s1 = "";
        try {
            // getStringExtra returns null when the extra is missing, so length() throws and the
            // catch swallows it, leaving s1 empty. A present value is trimmed, e.g. "  abc "
            // becomes "abc".
            if (getIntent().getStringExtra("url").length() > 0) {
                s1 = getIntent().getStringExtra("url").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(s1);
        webView.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The version check keeps this older overload from acting on API 23 and up, where
                // the request-based overload below handles errors.
                if (Build.VERSION.SDK_INT < 23) {
                    errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                    errorCount++;
                    WMToast.showWMToast("无网络，请检查网络连接");
                    showErrorPage();
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failed image or script inside the page
                // leaves the page shown.
                if (request.isForMainFrame()) {
                    errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                    errorCount++;
                    WMToast.showWMToast("无网络，请检查网络连接");
                    showErrorPage();
                }
            }
        });
        errorView.setOnErrorViewOnClickListener(() -> {
            // Resetting before reload lets the next onPageFinished show the WebView unless the
            // reload fails again.
            errorCount = 0;
            webView.reload();
        });
    }

    /**
     * Base client extended by the anonymous subclass in innitData: it shows the loading dialog
     * when a page starts and cancels it when the page finishes.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showMySimpleDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelMySimpleDialog();
            // Example: a main-frame error sets errorCount to 1, so this branch shows the error
            // view. After a retry resets it to 0 and the reload succeeds, the else branch shows
            // the WebView and hides the error view.
            if (errorCount != 0) {
                errorView.setErrorStatus(CommonErrorView.STATUS_NO_NETWORK);
                WMToast.showWMToast("无网络，请检查网络连接");
                showErrorPage();
            } else {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_iot_buy_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
        errorCount = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBack:
                this.finish();
                errorCount = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is emptied and detached from its parent before destroy(), and the field is
        // nulled so that later code can test it.
        if (webView != null) {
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

    void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
}
