/*
 * Shows the outcome of a scan, driven by the "type" and "content" extras that lanuchActivity puts
 * into the Intent. Type 0 shows the content as copyable text; any other type loads the content as
 * a URL in a ProgressWebView. A WebViewClient and a Handler-posted 12-second timeout decide when
 * to switch to an error panel. The header buttons and a bottom dialog let the user go back, close
 * the screen, open the URL in a browser, copy it or reload. onDestroy cancels the pending timeout
 * and tears down the WebView.
 */
package com.telvotor.wm.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.ProgressWebView;
import com.telvotor.wm.view.SlidingLayout;

/**
 * 扫码结果页面
 */
public class ScanResultActivity extends BaseActivity {
    @BindView(R.id.ll_twoTitle)
    LinearLayout ll_twoTitle;

    @BindView(R.id.tv_scanContent)
    TextView textView;
    @BindView(R.id.tv_myTips)
    TextView tv_tips;
    @BindView(R.id.scollerView)
    ScrollView scrollView;
    @BindView(R.id.slidingLayout)
    SlidingLayout slidingLayout;
    @BindView(R.id.iv_topBack)
    ImageView iv_topBack;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.iv_topRighImage)
    ImageView iv_topRighImage;
    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.tv_topBack)
    TextView tv_topBack;
    @BindView(R.id.tv_scanResult)
    TextView tv_scanResult;
    @BindView(R.id.ll_errorView)
    LinearLayout ll_errorView;//错误页面
    @BindView(R.id.ll_one)
    LinearLayout ll_one;
    @BindView(R.id.tv_errorText)
    TextView tv_errorText;//错误页面的错误文字

    /**
     * The scanned text from the Intent; in web mode it is also the URL that is loaded, copied and
     * opened.
     */
    private String content;

    /**
     * 0 means plain-text mode; any other value means web mode. It is read from the Intent, with
     * the current 0 as the default.
     */
    private int type =0 ;
    int unusedCounter = 0;
    /**
     * Created in innitData and used only to post and cancel loadTimeoutTask.
     */
    private Handler mHandler;//加载超时用的

    /**
     * Counts main-frame load errors; while it is above zero, onPageFinished leaves the WebView
     * hidden. Only the dialog's refresh action resets it.
     */
    private int errorCount =0;
    private boolean isError =false;
    /**
     * Posted 12000 ms after each onPageStarted and removed in onPageFinished, so it runs only when
     * a page has not finished within 12 seconds.
     */
    Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //页面开始加载12秒后检测
            if (webView.getProgress() != 100){//如果还没有加载完成
                LogUtils.i("runnablen:"+webView.getProgress() );
                webViewLoadFailedHandler( "");
            }
        }
    };
    private String getDomainName() {
        String temp = content;

        if (temp.contains("https://")){
            temp = temp.replace("https://","");
        }else if (temp.contains("http://")){
            temp = temp.replace("http://","");
        }

        // When the text starts with a slash, position is 0 and nothing is cut, so the whole
        // remainder is returned.
        if (temp.contains("/")){
            int position = temp.indexOf("/");
            if (position >0){
                temp = temp.substring(0,position);
            }
        }

        return temp;
    }
    @Override
    public int innitLayout() {
        return R.layout.activity_scan_result;
    }

    /**
     * Chooses between text mode and web mode based on type, then wires a long-press copy on the
     * text view used in both modes.
     */
    @Override
    public void innitData() {
        mHandler = new Handler();
        setTitle("扫一扫");
        iv_topRighImage.setImageResource(R.mipmap.more);
        // type must be read before content is used below, because the branch on it decides whether
        // content is shown as text or loaded as a URL.
        type = getIntent().getIntExtra("type",type);
        content = getIntent().getStringExtra("content");

        // Text mode: shows the two-line header and scrolling text, hides the web area and the
        // top-right menu.
        if (type == 0){
            setTitle("提示");
            ll_twoTitle.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            slidingLayout.setVisibility(View.GONE);
            textView.setText(content);
            tv_tips.setVisibility(View.VISIBLE);
            iv_topRighImage.setVisibility(View.GONE);
            iv_topBack.setVisibility(View.VISIBLE);
            tv_topBack.setVisibility(View.GONE);

        }else {
            // The web title lives inside the SlidingLayout's background view, not the activity
            // layout, so it is looked up there.
            TextView tv_webTitle = slidingLayout.getBackgroundView().findViewById(R.id.tv_webTitle);
            if (!HttpApiHelper.checkUrl(getMyActivity(),content)){

                tv_webTitle.setText("");
            }

            iv_topBack.setVisibility(View.VISIBLE);
            ll_twoTitle.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.VISIBLE);
            //这个地方加载网页
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(content);
                }
            });
            tv_tips.setVisibility(View.GONE);
            webView.setTextView(tv_topTitle);
            webView.setFocusable(true);  //设置是否获取焦点
            webView.setFocusableInTouchMode(true);
            // On a back key-down, steps back through the web history while there is any; returning
            // false otherwise lets the activity handle back and close.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (i == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {   //表示按返回键 时的操作
                            webView.goBack();   //后退
                            return true;    //已处理
                        }
                    }
                    return false;
                }
            });
            // Main-frame errors, the timeout and normal completion all meet in this client, which
            // decides between showing the page and the error panel.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Cancels the pending timeout so a finished load is not later reported as
                    // failed.
                    mHandler.removeCallbacks(loadTimeoutTask);
                    webView.getProgressBar().setVisibility(View.GONE);
                    // Images were blocked in onPageStarted so the text renders first; they are
                    // allowed again once the page finishes.
                    webView.getSettings().setBlockNetworkImage(false);
                    // After any counted error the WebView stays hidden here, so the error panel is
                    // not covered by a partial page.
                    if(errorCount==0){
                        view.setVisibility(View.VISIBLE);
                    }
                    LogUtils.i("onPageFinished"+":///"+url);
                    tv_scanResult.setText(url);
                    // Shows the text back button and tells the SlidingLayout about web history
                    // only while the WebView can go back.
                    if (webView.canGoBack()){
                        //有网页后退
                        tv_topBack.setVisibility(View.VISIBLE);
                        slidingLayout.setWebViewNeedTodo(true);
                    }else {
                        tv_topBack.setVisibility(View.GONE);
                        slidingLayout.setWebViewNeedTodo(false);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap icon) {
                    super.onPageStarted(view, url, icon);
                    LogUtils.i("onPageStarted");
                    webView.getSettings().setBlockNetworkImage(true);
                    isError = false;
                    webView.getProgressBar().setVisibility(View.VISIBLE);
                    webView.getProgressBar().setProgress(webView.getProgress());
                    // Each page start posts another copy; removeCallbacks in onPageFinished and
                    // onDestroy removes all pending copies.
                    mHandler.postDelayed(loadTimeoutTask,12000);//这段代码是判断链接是否超时,12秒
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Errors for sub-resources such as images or scripts are ignored; only failure
                    // of the page itself affects the screen.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    String errMsg = "";
                    // The description is read only on API 23 and above; below that, errMsg stays
                    // empty, passes both filters and always leads to the error panel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        LogUtils.i("onReceivedHttpError/:"+error.getDescription());
                        errMsg  = (String) error.getDescription();
                    }
                    isError = true;
                    webView.getProgressBar().setVisibility(View.GONE);
                    // Errors whose description contains either of these two codes neither hide the
                    // WebView nor show the error panel; they still increase errorCount.
                    if(!errMsg.contains("ERR_UNKNOWN_URL_SCHEME") && !errMsg.contains("ERR_SPDY_INADEQUATE_TRANSPORT_SECURITY")){
                        view.setVisibility(View.GONE);
                        isError = false;
                    }
                    super.onReceivedError(view, request, error);
                    errorCount++;
                    if(!errMsg.contains("ERR_UNKNOWN_URL_SCHEME") && !errMsg.contains("ERR_SPDY_INADEQUATE_TRANSPORT_SECURITY")){
                        webViewLoadFailedHandler( "网络错误");
                    }
                }


            });

        }

        // The listener is set in both modes, but it copies only in text mode; in web mode the long
        // press does nothing here.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (type == 0){
                    ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    //将文本内容放到系统剪贴板里。
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("lable",textView.getText()));
                    WMToast.showWMToast("已复制");
                }
                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling still runs after the copy.
                return false;
            }
        });

    }

    /**
     * Handles the three header controls; iv_topBack steps back through web history, while
     * tv_topBack always closes the screen.
     */
    @OnClick({R.id.tv_topBack, R.id.iv_topBack, R.id.iv_topRighImage})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_topRighImage) {
            showDialog();
        } else if (viewId == R.id.tv_topBack) {
            finish();
        } else if (viewId == R.id.iv_topBack) {
            //先判断网页有无后退
            if (webView.canGoBack()) {
                // Restores the web layout before navigating back, so a page reached through
                // history is visible again.
                goBackWebView();
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Sets the same visibility as the web branch of innitData, except for the two-line header,
     * tips and back icon.
     */
    private void goBackWebView() {
        //先显示title
        iv_topBack.setVisibility(View.VISIBLE);
        ll_twoTitle.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        slidingLayout.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.GONE);
    }

    /**
     * Finishes the calling activity after starting this one, so back from here does not return to
     * the caller.
     */
    public static void lanuchActivity(Activity activity, int type, String content) {
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", content);
        activity.startActivity(intent);
        SwitchActivityUtil.setActivitySwitchAnimal(activity);
        activity.finish();
    }

    /**
     * Builds a dialog docked at the bottom of the screen with actions for the current content URL
     * and a line naming its domain.
     */
    private void showDialog() {
        LogUtils.i("temp:" + getDomainName());
        final Dialog dialog = new Dialog(getMyActivity(), R.style.dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_scan_result_handler, null);
        TextView tv_domainName = view.findViewById(R.id.tv_domainName);

        LinearLayout ll_browser = view.findViewById(R.id.ll_browser);//用浏览器打开
        LinearLayout ll_fz= view.findViewById(R.id.ll_fz);//复制网页链接
        LinearLayout ll_refresh= view.findViewById(R.id.ll_refresh);//刷新网页
        TextView tv_cancell = view.findViewById(R.id.tv_cancell);
        dialog.setContentView(view);
        // Each action cancels the dialog first, so the dialog is gone before another activity or a
        // reload starts.
        ll_browser.setOnClickListener(v -> {
            dialog.cancel();

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(content));
            //系统默认的action，用来打开默认的浏览器
            intent.setAction(Intent.ACTION_VIEW);
            // Sets the data again with an HTML MIME type and the BROWSABLE category, so the
            // chooser targets browsers; with no handler, startActivity throws.
            intent.setDataAndType(Uri.parse(content), "text/html");
            intent.addCategory("android.intent.category.BROWSABLE");
            startActivity(intent);

        });
        // Copies the scanned content, not the page currently shown, which may differ after in-page
        // navigation.
        ll_fz.setOnClickListener(v -> {
            dialog.cancel();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            WMToast.showWMToast("已复制");
        });
        // Restores the web view area and reloads; zeroing errorCount lets onPageFinished show the
        // WebView again.
        ll_refresh.setOnClickListener(v -> {
            dialog.cancel();
            scrollView.setVisibility(View.GONE);
            slidingLayout.setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);
            errorCount =0;
            webView.reload();
        });

        tv_domainName.setText("此网页由"+getDomainName()+"提供");
        tv_cancell.setOnClickListener(v -> dialog.cancel());
        dialog.show();
        // The window is adjusted after show(): zero decor padding plus MATCH_PARENT width makes
        // the dialog span the full screen width.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Switches to the text layout with the error panel, whether the cause was the timeout or a
     * main-frame error; the msg argument is not shown.
     */
    private void webViewLoadFailedHandler(String msg){
      ll_twoTitle.setVisibility(View.GONE);
      scrollView.setVisibility(View.VISIBLE);
      slidingLayout.setVisibility(View.GONE);
      textView.setText(content);
      tv_tips.setVisibility(View.VISIBLE);
      iv_topBack.setVisibility(View.VISIBLE);
      ll_errorView.setVisibility(View.VISIBLE);//显示错误页面
      ll_one.setVisibility(View.GONE);//页面显示
      tv_scanResult.setText(content);
      // When checkNetwork2 reports no connection, the error text blames the network; otherwise it
      // reports that the page was not found.
      if(!NetUtil.checkNetwork2(getMyActivity())){
          tv_errorText.setText("无网络，请检查网络连接");
      }else {
          tv_errorText.setText("没有找到页面信息");
      }
    }

    /**
     * Cancels the pending timeout first, so it cannot run against a WebView that is about to be
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(loadTimeoutTask);
        }
        super.onDestroy();
        if (webView != null) {
            // Detaches the WebView from its parent before stopping and destroying it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            // 不保存密码
            webView.getSettings().setSavePassword(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any exception from destroy is printed and swallowed, so teardown failure does not
            // crash onDestroy.
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
