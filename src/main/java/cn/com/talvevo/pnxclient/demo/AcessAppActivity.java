/*
 * Opens a local proxy to an application server through AuthAskSupport, loads the selected
 * application's page through that proxy in a WebView, and closes the proxy once a page finishes
 * loading. A click on the access button drives the whole path: createProxyServer stores the proxy
 * address in proxyUrl, joinHttpUrl builds httpUrl from it, loadurl hands httpUrl to the WebView,
 * and message 2 makes handlerShowMsg copy httpUrl into etProxyUrl. The WebChromeClient later calls
 * closeProxyServer at full progress, which empties proxyUrl on success. The msg field inherited
 * from BaseActivity carries error text between these steps.
 */
package cn.com.talvevo.pnxclient.demo;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.auth.AuthAskSupport;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class AcessAppActivity extends BaseActivity {

	private EditText	  etAppAddress;			//应用地址
	private EditText	  etAppPort;			//应用端口
	
	private EditText 	  etProxyUrl;			//代理地址
	private Button		  btCreateProxySer;		//开启代理按钮
	private Button		  btCloseProxySer;		//关闭代理按钮
	private Button		  btAccessApp;			//访问应用
	
	private WebView 	  wvWebApp;				//WebView
	/**
	 * Assigned in onCreate after super.onCreate has already run initView, so it is read only from
	 * click and WebView callbacks, not during layout setup.
	 */
	private AuthAskSupport authAskSupport = null;
	private String 		  httpUrl;				//访问应用地址
	private String		  proxyUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		authAskSupport = PNXClientContext
				.getInstance(this,"").createAuthAskSupport();
		
	}
	
	@Override
	public void initView(){
		setContentView(R.layout.accessapp);
		
		etAppAddress = (EditText)findViewById(R.id.appServerAddress);
		etAppPort = (EditText)findViewById(R.id.appServerPort);
		etProxyUrl = (EditText)findViewById(R.id.proxyurl_edit);
		
		initWebView();
			
		btAccessApp = (Button)findViewById(R.id.accessApp_BTN);
		btAccessApp.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// A failed start has already shown a dialog, so the click just stops here; an
				// empty proxyUrl without an error also stops before any URL is built.
				if(!createProxyServer()){
					return;
				}
				if(CommonUtil.isEmpty(proxyUrl)){
					return;
				}
				httpUrl = joinHttpUrl();
				if(!CommonUtil.isEmpty(httpUrl)){
					loadurl(httpUrl);
				}
				// Sent even when httpUrl is empty, in which case the field is set to an empty
				// string.
				handler.sendEmptyMessage(2);
			}
			
		});
	}
	
	/**
	 * 开启代理服务
	 */
	private boolean createProxyServer(){
		msg = "";
		proxyUrl = ""; 
		
		String appAddress = etAppAddress.getText().toString().trim();
		String port = etAppPort.getText().toString().trim();
		
		// An empty port field is passed on as 0; otherwise the text is parsed as a decimal int.
		int appPort = 0;
		if (!CommonUtil.isEmpty(port)) {
			appPort = Integer.parseInt(port);
		}
		
		try {
			proxyUrl = authAskSupport.createProxyServer(appAddress, appPort);
		} catch (PNXClientException e) {
			e.printStackTrace();
			msg = e.getErrorDesc();
			
		}
		// msg was reset to "" at the start and only the catch block sets it, so a non-empty msg
		// means the proxy call threw.
		if (msg.length() > 0) {
			MessageBox mbox = new MessageBox();
			mbox.ShowDialog(this, "提示",msg);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 关闭代理服务
	 */
	private void closeProxyServer(){
		
		try {
			int retVal = authAskSupport.closeProxyServer(proxyUrl);
			// A return of 0 counts as success and clears proxyUrl; any other value keeps it. The
			// resulting message is only logged, not shown to the user.
			if (retVal == 0) {
				msg = "关闭服务["+ proxyUrl +"]成功！";
				proxyUrl = "";
			}else {
				msg = "关闭服务[" + proxyUrl + "]失败！";
			}
		}catch (PNXClientException e) {
			e.printStackTrace();
			msg = e.getErrorDesc();
		}
		if (msg.length() > 0) {
			Log.d("closeProxyServer msg:",msg);
		}
	}
	
	private String joinHttpUrl() {
		String httpUrlString = "";
		AppInfo appInfo = authAskSupport.getSelectedAppInfo();
		if (appInfo != null) {
			try {
				URL url = new URL(appInfo.getUrl());
				httpUrlString = "http://" + proxyUrl + url.getPath();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return httpUrlString;
	}
	
	private void initWebView(){
		wvWebApp = (WebView)findViewById(R.id.appWebview);
		wvWebApp.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条有重叠样式
		WebSettings webSettings = wvWebApp.getSettings();
		// 缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 启动JAVASCRIPT支持
		webSettings.setJavaScriptEnabled(true);
		// 设置是否可以访问本地文件
		webSettings.setAllowFileAccess(true);
		// 布局方式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAppCacheEnabled(true);
		wvWebApp.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.d("fdwwebview", url);
				// Every navigation is consumed here: about:blank is ignored and any other URL is
				// loaded again through loadurl, so it is logged before loading.
				if (url.equalsIgnoreCase("about:blank"))
				{
					return true;
				}
				loadurl(url);
				return true;
			}
			
			@Override
		    //证书校验失败时取消加载
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Cancelling stops loading any page whose certificate check fails instead of
				// continuing.
				handler.cancel();
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
			    super.onLoadResource(view, url);
			}
		});
		
		wvWebApp.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Fires when a load reaches 100%, so the proxy is shut down once the page has
				// finished.
				if(progress == 100){//加载完成，关闭代理服务
					closeProxyServer();
				}
				super.onProgressChanged(view, progress);
			}
			
		});
	}
	
	public void loadurl(String url){
		Log.d("fdwwebview", "loadur:" + url);
		wvWebApp.loadUrl(url);
	}
	
	/**
	 * Message 1 has nothing to render on this screen.
	 */
	@Override
	public void handlerRenderView(){
		
	}
	@Override
	public void handlerShowMsg(){
		etProxyUrl.setText(httpUrl);
	}
}
