/*
 * Hosts an authorisation web page in a WebView and, after each main-frame load that ends without
 * error, asks the server whether the Gree account is now bound. errorCount is the state the
 * WebView callbacks share: onReceivedError raises it for main-frame failures, and onPageFinished
 * reads it to choose between the error view and the page and to decide whether to query the bind
 * state. The retry click and the back press reset it. A positive bind state stores the returned
 * data in preferences, closes BindGeliAccountActivity and this screen, and opens
 * BindingSuccessActivity.
 */
package com.telvotor.wm.activities.meactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.view.CommonErrorView;

import cz.msebera.android.httpclient.Header;

/**
 * 格力账号授权: the Gree H5 page from getGreeAuthorize (extras url, isChange). The server
 * completes the authorisation itself, so the bind state is read back after each page load. Bound:
 * BindGeliAccountActivity and this page close and BindingSuccessActivity ("geli") opens. Backing
 * out returns to BindGeliAccountActivity, which reports the failure.
 */
public class BindGeliWebActivity extends BaseActivity {
    private WebView webView;
    private CommonErrorView errorView;
    private TextView tvTopTitle;
    /**
     * Counts main-frame load failures since the last reset; any nonzero value hides the page and
     * skips the bind-state query.
     */
    private int errorCount = 0;
    /**
     * Not used here beyond being passed unchanged to BindingSuccessActivity.
     */
    private boolean isChange = false;

    @Override
    public int innitLayout() {
        // Reuses the manual page's layout, which supplies the WebView, error view and title bar
        // that innitData looks up.
        return R.layout.activity_enchiridion;
    }

    @Override
    public void innitData() {
        webView = findViewById(R.id.webView);
        errorView = findViewById(R.id.error_view);
        tvTopTitle = findViewById(R.id.tv_topTitle);
        tvTopTitle.setText("");
        findViewById(R.id.iv_topBack).setOnClickListener(v -> onBackPressed());
        isChange = getIntent().getBooleanExtra("isChange", false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        // Pages are fetched fresh instead of from cache, so each load shows the server's current
        // authorisation state.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A loading dialog opens at each page start and onPageFinished cancels it, so
                // redirects open and close it in turn.
                showMySimpleDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cancelMySimpleDialog();
                // Visibility follows errorCount as onReceivedError left it for this load: nonzero
                // shows the error view, zero shows the page.
                errorView.setVisibility(errorCount != 0 ? View.VISIBLE : View.GONE);
                webView.setVisibility(errorCount != 0 ? View.GONE : View.VISIBLE);
                LogUtils.d("geliUrl=====" + url);
                if (errorCount == 0) {
                    // Runs after every error-free page finish, so each redirect inside the flow
                    // triggers its own bind-state query.
                    getGreeState();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts and other subresources are ignored; only a failed
                // main document counts.
                if (request.isForMainFrame()) {
                    errorView.setErrorStatus(CommonErrorView.STATUS_LOAD_FAIL);
                    errorCount++;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that contains "http", such as a page address, is blanked instead of
                // shown.
                tvTopTitle.setText(title.contains("http") ? "" : title);
            }
        });
        errorView.setOnErrorViewOnClickListener(() -> {
            // Reset before the reload so that the reload's onPageFinished shows the page unless
            // that load fails too.
            errorCount = 0;
            webView.reload();
        });
        String url = getIntent().getStringExtra("url");
        // A missing url extra loads an empty string; surrounding whitespace is trimmed from a
        // present one.
        webView.loadUrl(url == null ? "" : url.trim());
    }

    /**
     * 查询格力绑定状态: data.binding true means the authorisation went through.
     */
    private void getGreeState() {
        HttpApis.getGreeState(this, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                LogUtils.d("格力绑定信息：" + jsonObject);
                int code = jsonObject.getIntValue("code");
                // Code 100101 sends the user to login; any other code, or data missing or binding
                // false, leaves this page open with nothing shown.
                if (code == 100101) {
                    SwitchActivityUtil.goLogin(BindGeliWebActivity.this);
                } else if (code == 0 && jsonObject.getJSONObject("data") != null
                        && jsonObject.getJSONObject("data").getBooleanValue("binding")) {
                    // The whole data object is stored as a string, the bind flag set to 1 and the
                    // update-resource flag set to 0 before any screen changes.
                    SharedPreferencesUtil.instance().setGeliContent(jsonObject.getString("data"));
                    SharedPreferencesUtil.instance().setGeli(1);
                    SharedPreferencesUtil.instance().setUpdateResource(0);
                    // The account screen is finished first, so backing out of the success screen
                    // does not return to it.
                    SwitchActivityUtil.finishActivity(BindGeliAccountActivity.class);
                    Intent intent = new Intent(BindGeliWebActivity.this, BindingSuccessActivity.class);
                    intent.putExtra("EnterType", "geli");
                    intent.putExtra("isChange", isChange);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only logs; the user stays on the page, and the next page finish queries
                // again.
                LogUtils.e("getGreeState failed:" + statusCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reset so that a page reached by going back is not judged by an earlier failure.
        errorCount = 0;
        // Back steps through the WebView history first and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // JavaScript is switched off and the view is removed from its parent before destroy();
            // the null check and the null assignment keep this from running on a view that is
            // already gone.
            webView.getSettings().setJavaScriptEnabled(false);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
