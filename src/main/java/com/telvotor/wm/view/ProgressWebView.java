/*
 * A WebView that carries its own progress bar as a child view, hidden until used, and sets its web
 * settings when constructed. Its chrome client shortens each received page title and writes it to
 * a TextView given by the caller, but only when the network check passes. getProgressBar exposes
 * the bar so callers can show and drive it.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvotor.wm.utils.NetUtil;

/**
 * 带有进度条的WebView。
 */
public class ProgressWebView extends WebView {
    private WebViewProgressBar progressBar;
    private Handler handler;
    private Context context;
    private WebView mWebView;

    public ProgressWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bar stays hidden until a request is about to be made.
        this.progressBar.setVisibility(GONE); //在准备请求之前，隐藏进度条
        addView(this.progressBar);
        handler = new Handler();
        // mWebView is this view itself, and initSettings reads the settings through it.
        mWebView = this;
        initSettings();
    }

    /* 初始化webView*/
    private void initSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // While this is true, the page loads without fetching its network images.
        webSettings.setBlockNetworkImage(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Set in the constructor, so every instance handles titles without any setup by the
        // caller.
        this.setWebChromeClient(new MyWebChromeClient());
    }

    public WebViewProgressBar getProgressBar() {
        return progressBar;
    }

    public void setTextView(TextView textView) {
        this.textView=textView;
    }
    private TextView textView;
    /* 接收网页标题，网络可用时显示在textView上*/
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles longer than 10 characters are cut to 10 plus "...". For example, a
            // 14-character title becomes 13 characters; shorter titles are left unchanged.
            if (title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            // If no TextView is set or NetUtil.checkNetwork2 returns false, the TextView keeps its
            // previous text.
            if (textView != null && NetUtil.checkNetwork2(context)) {
                textView.setText(title );
            }

        }
    }
}
