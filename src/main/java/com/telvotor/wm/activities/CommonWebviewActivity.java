/*
 * Shows one URL, passed as the "url" extra, in a WebView and swaps in an error view when loading
 * fails. init configures and loads the WebView. The chrome client sets the header title and, below
 * Android M, detects failures from the title text; on M and above, MyWebViewClient counts
 * main-frame errors instead. Every failure raises errorCount, and onPageFinished uses it to choose
 * which view to show. Retrying, going back and destroying reset the count, and onDestroy also
 * tears the WebView down.
 */
package com.telvotor.wm.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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

import com.telvotor.wm.R;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.view.CommonErrorView;

public class CommonWebviewActivity extends BaseActivity implements View.OnClickListener {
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
     * Error titles or load errors seen since the last retry, back action or destroy; onPageFinished shows the
     * error page whenever this is non-zero.
     */
    private int errorCount = 0;


    private void init() {
        ivTopRighImage.setVisibility(View.VISIBLE);
        ivTopBack.setOnClickListener(this);
        tvTopTitle.setText("");
        WebSettings setting = webView.getSettings();//获得设置
        setting.setSavePassword(false);// 密码是否需要保存
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(false);
        setting.setBlockNetworkImage(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load, including retries through reload, fetch from the network
        // rather than reuse a stored copy.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = "";

        // A missing url extra makes getStringExtra return null, so the length call throws; the
        // exception is caught and an empty url is loaded. An extra of only spaces passes the
        // length check and trims to empty.
        try {
            if (getIntent().getStringExtra("url").length()>0){
                url = getIntent().getStringExtra("url").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d("title:====" + title);
                // A title containing this error text leaves the header blank instead of showing
                // the failure title.
                if(title.contains("无法打开")){
                    tvTopTitle.setText("");
                }else {
                    tvTopTitle.setText(title);
                }
                // Before API 23 the request-based error callbacks are unavailable, so a title
                // containing 404, 500 or Error counts as a failed load. In that case the error
                // page is shown at once, not only when onPageFinished runs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                        errorCount++;
                        showErrorPage();
                    }
                }
            }
        });
        // Retry clears the count before reloading, so a successful reload reaches onPageFinished
        // with zero and shows the WebView again.
        errorView.setOnErrorViewOnClickListener(() -> {
            errorCount = 0;
            webView.reload();
        });
    }


    private void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_enchiridion;
    }

    @Override
    public void innitData() {
        init();
    }

    @Override
    public void onBackPressed() {
        // Going back or leaving abandons the failed page, so the count is reset and the next page
        // shown starts without earlier errors.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        errorCount = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_topBack:
                // Mirrors the system back key: step back through WebView history when possible,
                // otherwise close the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                errorCount = 0;
                break;
        }

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog opened here is closed in onPageFinished, whether or not the load
            // succeeded.
            showMySimpleDialog();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(CommonWebviewActivity.this,CommonWebviewActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures are counted, so a failing image or script inside an
            // otherwise loaded page leaves the page visible.
            if (request.isForMainFrame()) {
                errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                errorCount++;
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses on the main document, such as 404, count the same way as network
            // errors.
            if (request.isForMainFrame()) {
                errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                errorCount++;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelMySimpleDialog();
            // Example: a main-frame 404 raises errorCount to 1, so this branch shows the error
            // view. After a retry resets it to 0 and the reload succeeds, the else branch shows
            // the WebView and hides the error view.
            if (errorCount != 0) {
                showErrorPage();
            } else {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Teardown order: stop scripts, replace the content with an empty page, drop history,
            // detach from the parent, and only then destroy. A WebView should be removed from the
            // view hierarchy before destroy is called.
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
