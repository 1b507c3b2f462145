/*
 * Shows a web detail page in an X5 WebView and links its JavaScript to native features: hiding the
 * title bar, saving images, Alipay and WeChat payment, WeChat sharing, analytics events and
 * picking one image to upload. JavaScript callbacks and page events mostly post a Message to the
 * static MainHandler, which reaches the activity through a weak reference and updates views, the
 * loading dialog and the error view. innitData builds that handler, registers with WeChat,
 * configures the web view and loads a URL chosen by the jumpType of the HomeDetailInfoBean extra.
 * Payment results reach the page through its getPaymentStatus function. The Alipay result comes
 * via MainHandler and the WeChat result via an EventBus MessageEvent. Image uploads run one thread
 * per picture, report through mHandler, and finish in submitToServer, which hands the file key and
 * resource URL to the page's getImgInfo.
 */
package com.telvotor.wm.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.AliPayResult;
import com.telvotor.wm.bean.FeedsBackBean;
import com.telvotor.wm.bean.HomeDetailInfoBean;
import com.telvotor.wm.bean.MessageEvent;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.js.CommonWebViewClient;
import com.telvotor.wm.js.SimpleAndroidToJs;
import com.telvotor.wm.network.HttpApiHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.Base64;
import com.telvotor.wm.utils.BitmapUtils;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.FileUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.MySimpleDialog2;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.PhoneInfoUtil;
import com.telvotor.wm.utils.ShareInfo;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.CommonErrorView;
import com.telvotor.wm.view.MySelfSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 精选详情页，根据 jumpType 不同进行对应处理
 */
public class HomeSelectedDetailActivity extends BaseActivity implements CommonErrorView.OnErrorViewOnClickListener {
	@BindView(R.id.web_view_detail)
	WebView webViewDetail;
	@BindView(R.id.error_view)
	CommonErrorView errorView;
	@BindView(R.id.linear_title)
	LinearLayout linearTitle;
	/**
	 * Message codes for MainHandler's switch. The handler also matches the raw codes 100101,
	 * 100102 and 100203, which tokenError passes through unchanged, so any new code must not
	 * collide with those values.
	 */
	private final static int SAVE_IMAGE = 1;
	private final static int IS_HIDDEN_TITLE_BAR = 2;
	@BindView(R.id.iv_topBack)
	ImageView ivTopBack;
	@BindView(R.id.tv_topTitle)
	TextView txtTopTitle;
	private static final int PAGE_STARTED = 3;
	private static final int PAGE_FINISHED = 4;
	private static final int ASSESS_BURY_PONIT = 5;//发送测评埋点
	private static final int ASSESS_IS_FIISH_READ = 6;
	private static final int WEB_ERROR = 16;
	private static final int ALIPAY_FLAG = 32;
	/**
	 * Created in innitData and set to null in onDestroy. Every poster checks for null first, so
	 * callbacks that arrive after destruction are dropped instead of touching a destroyed
	 * activity.
	 */
	private MainHandler handler;
	/**
	 * Counts web errors since the last reload or back step. PAGE_FINISHED shows the error view
	 * instead of the web view whenever this is non-zero, so each path that retries the page resets
	 * it to 0.
	 */
	private int errorCount = 0;//页面出错次数
	/**
	 * Set from the SAVE_IMAGE message and read by saveH5Img, possibly later, once the storage
	 * permission result arrives. It holds either an http(s) URL or a Base64 image string.
	 */
	private String imageUrl;
	@BindView(R.id.tv_topRightText)
	TextView tvTopRightText;

	private IWXAPI api;
	/**
	 * Filled in onRequestPermissionsResult with one entry per permission name, and read by
	 * showPermisonTips to see which permissions were refused.
	 */
	public HashMap<String, Boolean> map = new HashMap<>();//是否禁止某权限的提示
	private boolean isAll = true;//是否是全允许
	private String tipsMessage = "";//提示语
	private CommonAlertDialog commonAlertDialog = null;//提示对话框
	/**
	 * Created by the camera sheet item before any permission request, so takePhoto can still build
	 * its output URI after the permission dialog returns.
	 */
	private File takePhotoFile;//拍照生成文件
	/**
	 * onActivityResult rebuilds the photo path from this name, so it must stay unchanged between
	 * launching the camera and the result.
	 */
	private String photoSaveName;
	private Uri imageUri;
	private AudioManager audioManager;
	private AudioManager.OnAudioFocusChangeListener listener;
	private BroadcastReceiver wxShareReceiver;
	private HomeDetailInfoBean homeDetailInfoBean;

	/**
	 * Built in the camera sheet item and reused by takePhoto, so takePhoto is only valid after
	 * picSelect's camera branch has run.
	 */
	private Intent openCameraIntent;//拍照
	/**
	 * The share fields are filled by the JavaScript shareContent call. shareWXType selects "page"
	 * (link share) or "img" (downloaded image share) when the share dialog is opened with place 0.
	 */
	private String shareWXType;//微信分享类型
	private Object shareWXDes;//微信分享描述
	private String shareWXTitle;//微信分享标题
	private String shareWXUrl;//微信分享的URl
	/**
	 * Set by the page through isAleadyReadAll and read only in onDestroy, where it decides which
	 * reading analytics event is sent for jumpType 4.
	 */
	private boolean isActivityReadFinish = false;//判断阅读是否完全
	/**
	 * Scratch list reused by onActivityResult. It is cleared on every result before compressImage
	 * copies it into listUrls.
	 */
	private ArrayList<String> temp = new ArrayList<>();
	private ArrayList<String> compressList = new ArrayList<>();
	private ArrayList<String> listUrls = new ArrayList<>();//原始图片集合
	// 总共的路径
	private List<String> totalUrls = new ArrayList<>();
	/**
	 * Per-slot upload state ("0", "1" or "-1") and returned file key, both sized to MaxCount in
	 * innitData. An upload position must therefore stay below MaxCount, or set() on these lists
	 * goes out of range.
	 */
	private List<String> upLoadPicsStateList = new ArrayList<>();
	private List<String> keys = new ArrayList<>();
	private final static int MaxCount = 1;//最大图片选图数量

	/**
	 * Encodes the bitmap as PNG into a byte array. PNG is lossless, so the quality argument of 100
	 * has no effect. shareWX_IMG uses this for the WeChat thumbnail.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		final byte[] result = output.toByteArray();
		return result;
	}

	@Override
	public int innitLayout() {
		return R.layout.activity_home_selected_detail;
	}

	private void cancellUpLoad() {
		MySimpleDialog.cancelSimpleDialog();
	}

	/**
	 * Copies the chosen paths into listUrls and starts the upload batch. No image is compressed
	 * here, and requestCode is not used.
	 */
	private void compressImage(ArrayList<String> list, int requestCode) {
		listUrls.clear();
		listUrls.addAll(list);
		LogUtils.d("图片选择数量：" + listUrls.size());
		innitThread();
	}

	/**
	 * Created during construction on the main thread, so results posted by upload threads are
	 * handled on the UI thread. The callback returns false, so the Handler's own empty
	 * handleMessage also runs.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message != null) {
				handlerImageUploadResult(message);
			}
			return false;
		}
	});

	/**
	 * Builds the upload job for one image in two network steps: request a presigned upload URL,
	 * then upload the file to it. The outcome goes to mHandler in arg1: 1 with the file key, -1 on
	 * failure, -2 on timeout, -3 if the file is missing, or the server's code with the whole JSON.
	 * uploadState is only logged.
	 */
	private Runnable getRunable(final int position, final String uploadState) {
		return new Runnable() {
			public void run() {
				LogUtils.d("uploadState:" + uploadState);
				File file = new File(totalUrls.get(position));
				if (!file.exists()) {
					Message message = new Message();
					message.what = position;
					message.arg1 = -3;
					message.obj = "图片不存在";
					mHandler.sendMessage(message);
				} else {
					String state = HttpApis.generatePresignedUploadUrl2(file.getName(), getMyActivity(), "4");
					// A timeout is detected by this marker text in the response, and it is checked
					// before parsing because that text is not JSON.
					if (state.contains("超时")) {
						Message message = new Message();
						message.what = position;
						message.arg1 = -2;
						message.obj = "请求超时";
						mHandler.sendMessage(message);
					} else {
						JSONObject jsonObject = JSON.parseObject(state);
						LogUtils.d("state:" + state + "==postion=" + position);
						// The empty-response check runs before jsonObject is used, so an empty
						// reply reports failure rather than reading fields from a missing object.
						if (TextUtils.isEmpty(state)) {
							Message message = new Message();
							message.what = position;
							message.arg1 = -1;
							message.obj = "图片上传失败";
							mHandler.sendMessage(message);
						} else if (jsonObject.getJSONObject("data") == null) {
							Message message = new Message();
							message.what = position;
							message.arg1 = jsonObject.getIntValue("code");
							message.obj = jsonObject;
							mHandler.sendMessage(message);
						} else {
							LogUtils.d("第一步成功了：postion:" + position);
							// uploadPicFile returns 200 on success and -2 on timeout. Any other
							// value is reported as a generic failure.
							int result = HttpApis.uploadPicFile(totalUrls.get(position),
									jsonObject.getJSONObject("data").getString("uploadUrl"));
							if (result == 200) {
								Message message = new Message();
								message.what = position;
								message.arg1 = 1;
								message.obj = jsonObject.getJSONObject("data").getString("fileKey");
								mHandler.sendMessage(message);
							} else {
								if (result == -2) {
									Message message = new Message();
									message.what = position;
									message.arg1 = -2;
									message.obj = "请求超时";
									mHandler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = position;
									message.arg1 = -1;
									message.obj = "其它错误";
									mHandler.sendMessage(message);
								}
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Runs on the UI thread and dispatches on the arg1 code set by getRunable. Success counts
	 * toward the batch, and every failure closes the progress dialog.
	 */
	private void handlerImageUploadResult(Message message) {
		int result = message.arg1;
		switch (result) {
			case 1:
				canGoNext(message);
				break;
			case -2:
				cancellUpLoad();
				upLoadFaile();
				break;
			case -3:
				cancellUpLoad();
				// A missing file marks every slot as failed and clears its key, so a later submit
				// cannot include stale keys.
				for (int i = 0; i < totalUrls.size(); i++) {
					upLoadPicsStateList.set(i, "-1");
					keys.set(i, "");
				}
				WMToast.showWMToast(getString(R.string.image_not_exists));
				break;
			// Token errors from the presign call hand the JSON to tokenErrorHandler and close this
			// page.
			case 100101:
			case 100102:
				cancellUpLoad();
				SwitchActivityUtil.tokenErrorHandler(getMyActivity(), ((JSONObject) message.obj));
				finish();
				break;
			default:
				cancellUpLoad();
				upLoadFaile();
				break;
		}
	}

	/**
	 * Configures the web view and installs the JavaScript bridge, the page clients and the
	 * long-press handler. It must run after handler exists, because these callbacks post to it.
	 */
	private void initWebView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webViewDetail.setFocusable(true);
		webViewDetail.setFocusableInTouchMode(true);
		webViewDetail.setBackgroundColor(0); // 设置背景色
		WebSettings settings = webViewDetail.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);
		// Appends an app marker and the version name to the user agent, for example "...
		// pt_wmapp/2.3.0", so pages can tell they are inside the app.
		settings.setUserAgent(settings.getUserAgentString() + " pt_wmapp/" + PhoneInfoUtil.getVersionName(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 不允许混合内容
			webViewDetail.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setMediaPlaybackRequiresUserGesture(false);
		// The X5 extension is non-null only when the X5 kernel is loaded. In that case it sets
		// inline, standard full-screen video with the small-window mode turned off.
		if (webViewDetail.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();
			data.putBoolean("standardFullScreen", true);// true表示标准全屏，false表示X5全屏
			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗
			data.putInt("DefaultVideoScreen", 1);//1：以页面内开始播放，2：以全屏开始播放
			webViewDetail.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
		}
		// Exposed to the page as window.nativeObj. Bridge methods are not called on the UI thread,
		// so those that change views post a Message to MainHandler instead of touching views
		// directly.
		webViewDetail.addJavascriptInterface(new SimpleAndroidToJs(this) {
			@Override
			@JavascriptInterface
			public void isHiddenTitleBar(boolean isHidden) {
				if (handler != null) {
					Message message = new Message();
					message.obj = isHidden;
					message.what = IS_HIDDEN_TITLE_BAR;
					handler.sendMessage(message);
				}
			}

			@Override
			@JavascriptInterface
			public void saveImage(String path) {
				if (handler != null) {
					Message message = new Message();
					message.obj = path;
					message.what = SAVE_IMAGE;
					handler.sendMessage(message);
				}
			}

			@Override
			@JavascriptInterface
			public String getSignData(String signData) {
				LogUtils.d("JS调起支付要签名数据：" + signData);
				if (signData == null) return "";
				String ret = HttpApis.getH5SignData(HomeSelectedDetailActivity.this, signData);
				LogUtils.d("支付签名后数据：" + ret);
				return ret;
			}

			@Override
			@JavascriptInterface
			public void orderPayment(String orderData) {
				LogUtils.d("JS调起支付：" + orderData);
				if (orderData == null) return;
				try {
					JSONObject orderJsonObj = JSON.parseObject(orderData);
					String payType = orderJsonObj.getString("type");
					String payMsg = orderJsonObj.getString("data");
					if ("alipay".equals(payType)) {
						aliPay(payMsg);
					} else if ("wxpay".equals(payType)) {
						wxPay(payMsg);
					}
				} catch (Exception e) {
					// empty
				}
			}

			@Override
			@JavascriptInterface
			public void shareContent(String shareData) {
				LogUtils.d("JS分享内容：" + shareData);
				if (shareData == null) return;
				try {
					JSONObject order_share = JSON.parseObject(shareData);
					shareWXTitle = order_share.getString("title");
					shareWXUrl = order_share.getString("url");
					shareWXType = order_share.getString("type");
					shareWXDes = order_share.getJSONObject("des");
					if (shareWXUrl == null || "".equals(shareWXUrl)) return;
					shareWXType(0);
				} catch (Exception e) {
					// empty
				}
			}

			@Override
			@JavascriptInterface
			public void tokenError(int type) {
				if (handler != null)
					handler.sendEmptyMessage(type);
			}

			@Override
			@JavascriptInterface
			public void clickRecieve(boolean isClickRecieveBtn) {
				LogUtils.d("xie" + isClickRecieveBtn);
				if (isClickRecieveBtn) {
					BuryPointHelper.getInstance().BuryPoint_Receive_Detail_true(HomeSelectedDetailActivity.this, homeDetailInfoBean.getVisitAddress());
				} else {
					BuryPointHelper.getInstance().BuryPoint_Receive_Detail_false(HomeSelectedDetailActivity.this, homeDetailInfoBean.getVisitAddress());
				}
			}

			@Override
			@JavascriptInterface
			public void finishLoading() {
				if (handler != null) {
					handler.sendEmptyMessage(PAGE_FINISHED);
				}
			}

			@Override
			@JavascriptInterface
			public void buryPointAssess(int assessEvent) {
				if (handler != null) {
					Message message = new Message();
					message.arg1 = assessEvent;
					message.what = ASSESS_BURY_PONIT;
					handler.sendMessage(message);
				}
			}

			@Override
			@JavascriptInterface
			public void isAssessFinishRead(boolean isAssessFinishRead) {
				LogUtils.d("显示右上角分享：" + isAssessFinishRead);
				if (handler != null) {
					Message message = new Message();
					message.obj = isAssessFinishRead;
					message.what = ASSESS_IS_FIISH_READ;
					handler.sendMessage(message);
				}
			}

			@Override
			@JavascriptInterface
			public void isAleadyReadAll() {
				isActivityReadFinish = true;
			}

			@Override
			@JavascriptInterface
			public void getImgInfo() {
				picSelect();
			}
		}, "nativeObj");

		// Single-column layout plus overview mode and wide viewport make pages fit the screen
		// width. Caching is off, so each load fetches fresh content.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// 设置是否开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);
		// 设置WebView是否允许访问文件
		settings.setAllowFileAccess(true);
		// 设置可用的应用缓存模式
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewDetail.setWebViewClient(new MyWebViewClient());
		webViewDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!StringUtils.isEmpty(title)) {
					if (view.getUrl().contains(title) || title.contains("404")) {
						if (!StringUtils.isEmpty(homeDetailInfoBean.getTitle())) {
							txtTopTitle.setText(homeDetailInfoBean.getTitle());
						}
					} else {
						txtTopTitle.setText(title);
					}
				} else {
					if (!StringUtils.isEmpty(homeDetailInfoBean.getTitle())) {
						txtTopTitle.setText(homeDetailInfoBean.getTitle());
					}
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("500") || title.contains("Error"))) {
					if (handler != null)
						handler.sendEmptyMessage(IS_HIDDEN_TITLE_BAR);
				}
			}

			//视频全屏播放
			View customView;

			// For full-screen video, swaps the web view out of its parent for the player view,
			// hides the title bar and sets the window full screen. customView remembers the player
			// view so onHideCustomView can undo the swap.
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
				ViewGroup parent = (ViewGroup) webViewDetail.getParent();
				parent.removeView(webViewDetail);
				view.setBackgroundColor(getResources().getColor(R.color.black));
				parent.addView(view);
				customView = view;
				linearTitle.setVisibility(View.GONE);
				setFullScreen();
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				if (customView != null) {
					ViewGroup parent = (ViewGroup) customView.getParent();
					parent.removeView(customView);
					parent.addView(webViewDetail);
					customView = null;
					linearTitle.setVisibility(View.VISIBLE);
					quitFullScreen();
				}
			}
		});
		errorView.setOnErrorViewOnClickListener(this);
		// Long pressing an image (plain or inside a link) posts its source, a URL or data string,
		// as SAVE_IMAGE. Returning true consumes the press. Other hit types return false so
		// default handling continues.
		webViewDetail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = webViewDetail.getHitTestResult();
				int type = result.getType();
				// 只处理图片类型
				if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
					return false;
				final String pic = result.getExtra();
				LogUtils.d("pic:" + pic);
				if (handler != null) {
					Message message = new Message();
					message.obj = pic;
					message.what = SAVE_IMAGE;
					handler.sendMessage(message);
				}
				return true;
			}
		});
	}


	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
	 * posted as ALIPAY_FLAG for MainHandler to relay to the page.
	 */
	private void aliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(HomeSelectedDetailActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				LogUtils.d("aliPay 支付 调用结果:" + result.toString());
				Message msg = new Message();
				msg.what = ALIPAY_FLAG;
				msg.obj = result;
				// Copying the field first means the null check and the send use the same
				// reference, even if onDestroy clears the field on the UI thread in between.
				MainHandler payHandler = handler;//页面已关闭时 handler 为 null
				if (payHandler != null)
					payHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Steps back in web history when possible. Otherwise it asks the page's getJudgeBool whether
	 * an image preview is open. The result arrives JSON-encoded, so only the exact text "true"
	 * closes the preview and restores the title bar. Anything else, including "null" when the
	 * function is missing, closes the activity.
	 */
	private void backHandle() {
		//如果有上一个页面，跳到上一个页面
		if (webViewDetail.canGoBack()) {
			webViewDetail.goBack();
			errorCount = 0;
		} else {
			webViewDetail.evaluateJavascript("javascript:getJudgeBool()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					if (!StringUtils.isEmpty(value)) {
						if (value.equals("true")) {
							webViewDetail.evaluateJavascript("javascript:closePreViewImg()", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {

								}
							});
							txtTopTitle.setVisibility(View.VISIBLE);
							ivTopBack.setVisibility(View.VISIBLE);
						} else {
							finish();
							errorCount = 0;
						}
					} else {
						finish();
						errorCount = 0;
					}
				}
			});

		}
	}

	@Override
	public void onReload() {
		if (!NetUtil.checkNetwork(this)) {
			return;
		}
		errorCount = 0;
		webViewDetail.reload();
	}

	private FeedsBackBean getBackBean(JSONObject jsonObject) {
		String contentMsg = jsonObject.getJSONObject("data").toJSONString();
		FeedsBackBean bean = JSON.parseObject(contentMsg, FeedsBackBean.class);
		return bean;
	}

	/**
	 * Only the first failure in a batch shows the toast and resets the slots, because innitThread
	 * zeroes failedUploadCount. Later failures from other threads only increase the count.
	 */
	public void upLoadFaile() {
		cancellUpLoad();
		if (failedUploadCount == 0) {
			WMToast.showWMToast("请求超时，请稍后重试");
			for (int i = 0; i < totalUrls.size(); i++) {
				upLoadPicsStateList.set(i, "-1");
				keys.set(i, "");
			}
		}
		failedUploadCount++;
	}

	/**
	 * Stores the file key at the message's position and submits once every image in the batch has
	 * succeeded. For example, with one image, the first success makes the count 1, which equals
	 * the size 1, so submitToServer runs.
	 */
	public void canGoNext(Message message) {
		keys.set(message.what, (String) message.obj);
		finishedUploadCount++;
		if (finishedUploadCount == totalUrls.size()) {
			for (int i = 0; i < totalUrls.size(); i++) {
				upLoadPicsStateList.set(i, "1");
			}
			submitToServer();
		}
	}

	@Override
	public void innitData() {
		if (handler == null) {
			handler = new MainHandler(this);
		}
		regToWx();
		txtTopTitle.setText("");
		initWebView();
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		homeDetailInfoBean = intent.getParcelableExtra("homeDetail");
		String loadUrl = homeDetailInfoBean.getUrl();
		LogUtils.d("url:" + loadUrl + " jumpType:" + homeDetailInfoBean.getJumpType());
		if (!StringUtils.isEmpty(loadUrl)) {
			switch (homeDetailInfoBean.getJumpType()) {
				case 1://精选
				case 4://精选
					String loadUrlBefore = loadUrl + "&contentId=" + homeDetailInfoBean.getContentId() + "&activityId=" + homeDetailInfoBean.getId();
					webViewDetail.loadUrl(loadUrlBefore);
					break;
				case 2://专题等外部链接
					webViewDetail.loadUrl(loadUrl);
					break;
				// Type 3 adds the same parameters and shows the bean's title. Its right-hand
				// "share" text stays hidden until the page calls isAssessFinishRead(true).
				case 3://任务等
					loadUrlBefore = loadUrl + "&contentId=" + homeDetailInfoBean.getContentId() + "&activityId=" + homeDetailInfoBean.getId();
					txtTopTitle.setText(homeDetailInfoBean.getTitle());
					tvTopRightText.setVisibility(View.GONE);
					tvTopRightText.setText("分享");
					tvTopRightText.setTextColor(getResources().getColor(R.color.right_text_color));
					webViewDetail.loadUrl(loadUrlBefore);
					break;
			}
		}
		LogUtils.d("详情页 url:" + loadUrl);
		// Gives the upload state and key lists one slot per allowed image, so the upload code can
		// use set() by position.
		for (int i = 0; i < MaxCount; i++) {
			upLoadPicsStateList.add("0");
			keys.add("");
		}
		// Registers for the WeChat payment MessageEvent handled by onEvent. onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);//订阅EventBus
	}

	/**
	 * Asks the media scanner to index the saved JPEG so it appears in the gallery. The completion
	 * callback only logs.
	 */
	private void notifyAlbumUpdate(String path) {
		MediaScannerConnection.scanFile(this,
				new String[]{path}, new String[]{"image/jpeg"},
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						LogUtils.d("onScanCompleted" + path);
					}
				});
	}

	/**
	 * Static with a weak reference, so queued messages do not keep a closed activity alive. Each
	 * case re-reads the reference and skips the work if it has been cleared.
	 */
	private static class MainHandler extends Handler {
		WeakReference<HomeSelectedDetailActivity> activityRef;

		public MainHandler(HomeSelectedDetailActivity mainFragmentActivity) {
			activityRef = new WeakReference<>(mainFragmentActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case ASSESS_BURY_PONIT: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						int type = msg.arg1;
						if (type == 1) {
							BuryPointHelper.getInstance().BuryPoint_RedTime_NotAll(homeSelectedDetailActivity, homeSelectedDetailActivity.homeDetailInfoBean.getVisitAddress());
						} else if (type == 2) {
							BuryPointHelper.getInstance().BuryPoint_RedTime_All(homeSelectedDetailActivity, homeSelectedDetailActivity.homeDetailInfoBean.getVisitAddress());
						}
					}
				}
				break;
				case IS_HIDDEN_TITLE_BAR: {
					if (msg.obj == null) {
						return;
					}
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						boolean isHidden = (Boolean) msg.obj;
						if (isHidden) {
							homeSelectedDetailActivity.txtTopTitle.setVisibility(View.GONE);
							homeSelectedDetailActivity.ivTopBack.setVisibility(View.GONE);
						} else {
							homeSelectedDetailActivity.txtTopTitle.setVisibility(View.VISIBLE);
							homeSelectedDetailActivity.ivTopBack.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
				case ASSESS_IS_FIISH_READ: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					boolean isVisiable = homeSelectedDetailActivity == null ? false : true;
					LogUtils.d("是否为空:" + isVisiable + "  JumpType():" + homeSelectedDetailActivity.homeDetailInfoBean.getJumpType());
					if (homeSelectedDetailActivity != null) {
						if (msg.obj == null)
							return;
						boolean isShowRight = (Boolean) msg.obj;
						if (homeSelectedDetailActivity.homeDetailInfoBean.getJumpType() == 3) {
							if (isShowRight) {
								homeSelectedDetailActivity.tvTopRightText.setVisibility(View.VISIBLE);
							} else {
								homeSelectedDetailActivity.tvTopRightText.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
				case PAGE_STARTED: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						// Shows the loading dialog. If the dialog's timeout fires first, the page
						// is treated as a WEB_ERROR with STATUS_TIMEOUT.
						MySimpleDialog2.showSimpleDialog(homeSelectedDetailActivity, () -> {
							LogUtils.d("超时处理");
							Message message = obtainMessage();
							message.what = WEB_ERROR;
							message.arg1 = CommonErrorView.STATUS_TIMEOUT;
							sendMessage(message);
						});
					}
					LogUtils.d("onPageStarted:");
				}
				break;
				// Records the error status on the error view, increases errorCount, and then runs
				// PAGE_FINISHED so the dialog closes and the error view is shown.
				case WEB_ERROR: {
					int code = msg.arg1;
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						homeSelectedDetailActivity.errorView.setErrorStatus(code);
						homeSelectedDetailActivity.errorCount++;
						this.sendEmptyMessage(PAGE_FINISHED);
					}
				}
				break;
				// Reached from onPageFinished, from the page's finishLoading, and after WEB_ERROR.
				// It closes the loading dialog and shows either the web view or the error view
				// depending on errorCount.
				case PAGE_FINISHED: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						MySimpleDialog2.cancelSimpleDialog();
						LogUtils.d("onPageFinish:" + homeSelectedDetailActivity.errorCount);
						if (homeSelectedDetailActivity.errorCount != 0) {
							homeSelectedDetailActivity.errorView.setVisibility(View.VISIBLE);
							homeSelectedDetailActivity.webViewDetail.setVisibility(View.GONE);
						} else {
							homeSelectedDetailActivity.webViewDetail.setVisibility(View.VISIBLE);
							homeSelectedDetailActivity.errorView.setVisibility(View.GONE);
						}
					}
				}
				break;
				case 100101: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						homeSelectedDetailActivity.webViewDetail.reload();
					}
				}
				break;
				case 100102:
				case 100203: {
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						homeSelectedDetailActivity.gotoLoginPage();
					}
				}
				break;
				// With an image source present, requests the storage permission under code 1003 on
				// Android M and later. A false return means the permission is already granted, so
				// the image is saved right away. Otherwise saving waits for
				// onRequestPermissionsResult.
				case SAVE_IMAGE: {//保存图片
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					if (homeSelectedDetailActivity != null) {
						if (msg.obj == null) {
							WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
							return;
						}
						homeSelectedDetailActivity.imageUrl = msg.obj.toString();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (!PermissonHelperUtil.requestPermissions(homeSelectedDetailActivity.getMyActivity(),
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1003)) {
								//有权限，直接处理
								homeSelectedDetailActivity.saveH5Img();
							}
						} else {
							//不用动态申请权限
							homeSelectedDetailActivity.saveH5Img();
						}
					}
				}
				break;
				// An Alipay resultStatus of "9000" becomes code 0 with a success message, and any
				// other status becomes code -1. The JSON is placed inside a single-quoted argument
				// to the page's getPaymentStatus.
				case ALIPAY_FLAG: {
					// 支付宝支付结果信息
					HomeSelectedDetailActivity homeSelectedDetailActivity = activityRef.get();
					@SuppressWarnings("unchecked")
					AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 拼接返回数据
					HashMap<String, Object> ret = new HashMap<String, Object>();
					if (TextUtils.equals(resultStatus, "9000")) {
						ret.put("code", Integer.valueOf(0));
						ret.put("message", "支付成功");
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						ret.put("code", Integer.valueOf(-1));
						ret.put("message", "支付失败");
					}
					JSONObject msgRet = new JSONObject(ret);
					LogUtils.d("alipay 支付宝返回JS支付结果：" + msgRet.toJSONString());
					homeSelectedDetailActivity.webViewDetail.loadUrl("javascript:getPaymentStatus('" + msgRet.toJSONString() + "')");
					break;
				}
			}
		}
	}

	/**
	 * Forwards page start, finish and error to MainHandler as PAGE_STARTED, PAGE_FINISHED and
	 * WEB_ERROR, with the error code in arg1.
	 */
	private class MyWebViewClient extends CommonWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (handler != null) {
				handler.sendEmptyMessage(PAGE_FINISHED);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (handler != null) {
				handler.sendEmptyMessage(PAGE_STARTED);
			}
		}

		@Override
		public void onReceivedError(int errorCode) {
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.what = WEB_ERROR;
				message.arg1 = errorCode;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onResume() {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(listener);
			audioManager = null;
		}
		super.onResume();
		webViewDetail.onResume();
	}

	@Override
	protected void onDestroy() {
		if (homeDetailInfoBean.getJumpType() == 4) {// 如果是阅读类
			if (isActivityReadFinish) {
				BuryPointHelper.getInstance().BuryPoint_RedAll_all(getApplicationContext(), homeDetailInfoBean.getVisitAddress());
			} else {
				BuryPointHelper.getInstance().BuryPoint_RedAll_NotAll(getApplicationContext(), homeDetailInfoBean.getVisitAddress());
			}
		}
		if (wxShareReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(wxShareReceiver);
			wxShareReceiver = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (webViewDetail != null) {
			NetUtil.clearCookie(this);
			webViewDetail.getSettings().setJavaScriptEnabled(false);
			webViewDetail.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webViewDetail.clearHistory();
			webViewDetail.clearCache(true);
			webViewDetail.destroy();
		}
		errorCount = 0;
		if (commonAlertDialog != null) {
			commonAlertDialog = null;
		}
		EventBus.getDefault().unregister(this);//取消订阅
		MySimpleDialog2.cancelSimpleDialog();
		super.onDestroy();
	}

	@OnClick(R.id.iv_topBack)
	public void onViewClicked() {
		//点击后退按钮
		backHandle();
	}


	@Override
	protected void onStop() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		listener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
			}
		};
		audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		super.onStop();
		webViewDetail.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	public void onBackPressed() {
		backHandle();
	}


	/**
	 * 全屏
	 */
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * 微信支付结果回调
	 * @param messageEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent messageEvent) {
		if (messageEvent == null) return;
		LogUtils.d("微信回调MessageEvent ： " + messageEvent.toString());
		int msgEventResult = messageEvent.getType();
		int errCode = messageEvent.getCode();     //微信返回码
		HashMap<String, Object> ret = new HashMap<>();
		if (msgEventResult == 5 && errCode == 0) {
			ret.put("code", 0);
			ret.put("message", "支付成功");
		} else {
			ret.put("code", -1);
			ret.put("message", "支付失败");
		}
		JSONObject msgRet = new JSONObject(ret);
		LogUtils.d("weixin 微信返回JS支付结果：" + msgRet.toJSONString());
		webViewDetail.loadUrl("javascript:getPaymentStatus('" + msgRet.toJSONString() + "')");
	}

	/**
	 * Creates and registers the WeChat API object that every share and payment request in this
	 * class is sent through.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);

		// 将应用的appId注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@OnClick(R.id.linear_title)
	public void onTitleBarClick() {
		if (!txtTopTitle.isShown() && !ivTopBack.isShown()) {
			webViewDetail.evaluateJavascript("javascript:getJudgeBool()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					if (!StringUtils.isEmpty(value)) {
						if (value.equals("true")) {
							webViewDetail.evaluateJavascript("javascript:closePreViewImg()", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {

								}
							});
							txtTopTitle.setVisibility(View.VISIBLE);
							ivTopBack.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	@OnClick(R.id.tv_topRightText)
	public void onShareClicked() {
		shareWXType(1);
	}

	/**
	 * 获取所有子view
	 *
	 * @param view
	 * @return
	 */
	public List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allchildren.add(viewchild);
				allchildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allchildren;
	}

	/**
	 * Bottom sheet with WeChat friend, moments and cancel. Friend maps to type 1 (chat session)
	 * and moments to type 2 (timeline). place 1 shares a screenshot, while place 0 shares the page
	 * link or image according to shareWXType. Any other type sends nothing.
	 */
	private void shareWXType(final int place) {
		LogUtils.d("微信分享 分享类型:" + shareWXType + "分享URL ：" + shareWXUrl + "分享标题：" + shareWXTitle);
		final Dialog dlg = new Dialog(this, R.style.dialog_style);
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dlg.setContentView(R.layout.dialog_share);
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
		window.setAttributes(p); // 设置生效
		dlg.findViewById(R.id.txt_wx_friend).setOnClickListener(view -> {
			BuryPointHelper.getInstance().BuryPoint_ShareTo_WX(HomeSelectedDetailActivity.this, homeDetailInfoBean.getVisitAddress());
			dlg.dismiss();
			if (!ShareInfo.isWeixinAvilible(this)) {
				WMToast.showWMToast("未安装微信");
				return;
			}
			if (place == 1) {//分享截图
				shareWX(1);
			} else {//分享网页或者 分享本地图片
				if (shareWXType != null && shareWXType.equals("page")) {//分享网页
					shareWX_H5(1);
				} else if (shareWXType != null && shareWXType.equals("img")) {//分享本地图片
					shareWX_IMG(1);
				}
			}
		});
		dlg.findViewById(R.id.txt_wx_moments).setOnClickListener(view -> {
			BuryPointHelper.getInstance().BuryPoint_ShareTo_WXC(HomeSelectedDetailActivity.this, homeDetailInfoBean.getVisitAddress());
			dlg.dismiss();
			if (!ShareInfo.isWeixinAvilible(this)) {
				WMToast.showWMToast("未安装微信");
				return;
			}
			if (place == 1) {//分享截图
				shareWX(2);
			} else {//分享JS
				if (shareWXType != null && shareWXType.equals("page")) {//分享网页
					shareWX_H5(2);
				} else if (shareWXType != null && shareWXType.equals("img")) {//分享本地图片
					shareWX_IMG(2);
				}
			}
		});
		dlg.findViewById(R.id.txt_share_cancel).setOnClickListener(view -> dlg.dismiss());
		dlg.show();
	}

	/**
	 * Captures the web view as a bitmap and sends it as an image message. Errors are only printed.
	 */
	private void shareWX(final int type) {
		try {
			Bitmap bitmap = BitmapUtils.captureView(webViewDetail);
			WXImageObject imageObject = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObject;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if (type == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends shareWXUrl as a link card titled shareWXTitle. The timestamp transaction lets WeChat
	 * responses be matched to requests.
	 */
	private void shareWX_H5(final int type) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareWXUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareWXTitle;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (type == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads shareWXUrl synchronously and sends it as an image with a 150×150 PNG thumbnail.
	 * The full bitmap is recycled only after the thumbnail has been scaled from it.
	 */
	private void shareWX_IMG(final int type) {
		try {
			URL url = new URL(shareWXUrl);
			Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
			WXImageObject imageObject = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage(imageObject);
			msg.title = shareWXTitle;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
			bitmap.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (type == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (type == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * wx pay
	 *
	 * @param orderMsg
	 */
	private void wxPay(String orderMsg) {
		if (!ShareInfo.isWeixinAvilible(this)) {
			WMToast.showWMToast("请先安装并登录微信");
			return;
		}
		PayReq req = new PayReq();
		JSONObject orderJsonObj = JSON.parseObject(orderMsg);
		try {
			req.appId = orderJsonObj.getString("appId");
			req.partnerId = orderJsonObj.getString("partnerId");
			req.prepayId = orderJsonObj.getString("prepayId");
			req.nonceStr = orderJsonObj.getString("nonceStr");
			req.timeStamp = orderJsonObj.getString("timestamp");
			req.packageValue = orderJsonObj.getString("packageTag");
			req.sign = orderJsonObj.getString("sign");
		} catch (Exception e) {
			// empty
		}
		LogUtils.d("wxPay 发起微信支付 appId：" + req.appId + "  partnerId:" + req.partnerId + "  prepayId:" + req.prepayId
				+ "  nonceStr:" + req.nonceStr + "  timeStamp:" + req.timeStamp + "  packageValue:" + req.packageValue
				+ "  sign:" + req.sign);
		// 调用微信支付接口
		api.sendReq(req);
	}

	private void picSelect() {
		MySelfSheetDialog dialog = new MySelfSheetDialog(getMyActivity()).builder();
		dialog.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File outDir = new File(Constant.FILE_SAVE_DIRECTROY_TEMP);
				if (!outDir.exists()) {
					outDir.mkdirs();
				}
				takePhotoFile = new File(outDir, photoSaveName);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!PermissonHelperUtil.requestPermissions(HomeSelectedDetailActivity.this.getMyActivity(),
							new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1005)) {
						takePhoto();
					}
				} else {
					imageUri = Uri.fromFile(takePhotoFile);
					openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
				}
			}
		}).addSheetItem("手机相册选择", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				//相册选择
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!PermissonHelperUtil.requestPermissions(HomeSelectedDetailActivity.this.getMyActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1004)) {
						//有权限，直接处理
						selectAubum();
					}
				} else {
					//不用动态申请权限
					selectAubum();
				}
			}
		}).show();
	}

	private void takePhoto() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//将file转化为Uri
			imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.telvotor.wm.provider", takePhotoFile);
		} else {
			imageUri = Uri.fromFile(takePhotoFile);
		}
		openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, Constant.PHOTOTAKE);
	}

	/**
	 * The picker's result returns to onActivityResult with request code 10 and the "select_result"
	 * list, limited to MaxCount images.
	 */
	private void selectAubum() {
		ImageFolderActivity.lanuchActivity(getMyActivity(), MaxCount);
	}

	int uploadCount = 0;
	int finishedUploadCount = 0;//上传成功次数
	int failedUploadCount = 0;//上传失败次数

	/**
	 * Resets both counters before starting any thread, so canGoNext and upLoadFaile count only
	 * this batch. It then starts one upload thread per path. Position i indexes totalUrls,
	 * upLoadPicsStateList and keys.
	 */
	public void innitThread() {
		failedUploadCount = 0;
		MySimpleDialog.showSimpleDialog2(getMyActivity(), "正在提交...");
		finishedUploadCount = 0;
		totalUrls.clear();
		totalUrls.addAll(listUrls);
		for (int i = 0; i < totalUrls.size(); i++) {
			Thread thread = new Thread(getRunable(i, upLoadPicsStateList.get(i)));
			thread.start();
		}
	}

	/**
	 * Builds the feedback body from the fixed content string and every non-empty key. On code 0,
	 * it passes the first key and the first returned resource URL to the page's getImgInfo. On
	 * HTTP failure, the page gets an empty object.
	 */
	private void submitToServer() {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		jsonObject.put("content", "0000000000000000000000000000000000");
		for (int i = 0; i < keys.size(); i++) {
			if (!TextUtils.isEmpty(keys.get(i))) {
				jsonArray.add(keys.get(i));
			}
		}
		LogUtils.d("jsonArray:" + jsonArray.toJSONString());
		jsonObject.put("rescUrls", jsonArray);
		LogUtils.d("上传的json：" + jsonObject.toJSONString());
		HttpApis.createFeedBack(getMyActivity(), jsonObject.toJSONString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				MySimpleDialog.cancelSimpleDialog();
				String str = new String(responseBody);
				LogUtils.d("result:" + str);
				JSONObject jsonObject = JSON.parseObject(str);
				int code = jsonObject.getIntValue("code");
				if (code == 0) {
					Map<String, Object> jsonBack = new HashMap<>();
					jsonBack.put("filedId", keys.get(0));
					jsonBack.put("url", jsonObject.getJSONObject("data").getJSONArray("rescs").getString(0));
					JSONObject jsonObjectBack = new JSONObject(jsonBack);
					webViewDetail.loadUrl("javascript:getImgInfo('" + jsonObjectBack + "')");
					LogUtils.d("传给H5的JSON：" + "javascript:getImgInfo('" + jsonObjectBack + "')");
					WMToast.showWMToast("上传成功");
				} else {
					SwitchActivityUtil.tokenErrorHandler(HomeSelectedDetailActivity.this.getMyActivity(), jsonObject);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				MySimpleDialog.cancelSimpleDialog();
				webViewDetail.loadUrl("javascript:getImgInfo('{}')");
				HttpApiHelper.onFailedHandler(HomeSelectedDetailActivity.this.getMyActivity(), responseBody, "createFeedBack", error);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		temp.clear();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constant.PHOTOTAKE) {
				//拍照返回
				temp.add(Constant.FILE_SAVE_DIRECTROY_TEMP + "/" + photoSaveName);
				compressImage(temp, Constant.PHOTOTAKE);
			} else if (requestCode == 10) {
				if (data == null) {
					return;
				}
				ArrayList<String> listSelect = data.getStringArrayListExtra("select_result");
				if (listSelect != null && listSelect.size() > 0) {
					//先存放选中的图片集合
					temp.addAll(listSelect);
					compressImage(temp, 10);
				}
			}
		}
	}

	/**
	 * An empty source fails immediately. A URL is downloaded, and anything else is decoded as
	 * Base64 image data.
	 */
	private void saveH5Img() {
		if (TextUtils.isEmpty(imageUrl)) {
			WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
			return;
		}
		if (StringUtils.isUrl(imageUrl)) {
			saveImageFile();
		} else {
			saveImageBase64();
		}
	}

	/**
	 * Decodes the Base64 string and saves it into the camera folder under a timestamped "home"
	 * name. A failed decode or an empty save path shows the failure toast.
	 */
	private void saveImageBase64() {
		Bitmap bitmap = Base64.stringToBitmap(imageUrl);
		if (bitmap != null) {
			String imgPath = FileUtil.getInstance().saveMyBitmap(bitmap,
					"home" + System.currentTimeMillis(), FileUtil.CAMERA_PATH);
			LogUtils.d("imgPath==" + imgPath);
			if (!StringUtils.isEmpty(imgPath)) {
				WMToast.showWMToast("保存成功", WMToast.ALERT_OK);
				notifyAlbumUpdate(imgPath);
			} else {
				WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
			}
		} else {
			WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
		}
	}

	/**
	 * Only image/png and image/jpeg responses reach onSuccess. Any other content type goes to
	 * onFailure and shows the failure toast.
	 */
	private void saveImageFile() {
		AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(this);
		String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
		client.get(imageUrl, new BinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
				String imgFilePath = FileUtil.getInstance().saveMyBitmap(bitmap,
						"home" + System.currentTimeMillis(), FileUtil.CAMERA_PATH);
				LogUtils.d("imgFilePath==" + imgFilePath);
				if (!TextUtils.isEmpty(imgFilePath)) {
					WMToast.showWMToast("保存成功", WMToast.ALERT_OK);
					notifyAlbumUpdate(imgFilePath);
				} else {
					WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				WMToast.showWMToast("保存失败，请稍后重试", WMToast.ALERT_ERROR);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		map = PermissonHelperUtil.shouldShowRequestPermission2(getMyActivity(), permissions, grantResults);
		if (grantResults.length > 0 && (requestCode == 1003 || requestCode == 1004 || requestCode == 1005)) {
			//权限有多个，检测每个权限是否被允许
			showPermisonTips(permissions, requestCode);
		}
	}

	/**
	 * 检测所有权限是否允许，不允许处理，是否设置禁止不再提示
	 *
	 * @param permissions
	 * @param requestCode 1003 保存图片，1004 相册选择，1005 拍照；全允许时继续对应操作
	 */
	private void showPermisonTips(String[] permissions, int requestCode) {
		isAll = true;
		tipsMessage = "";
		for (int i = 0; i < map.size(); i++) {
			if (!map.get(permissions[i])) {
				isAll = false;
				if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					tipsMessage = "读写";
				}
			}
		}
		if (!isAll) {
			if (commonAlertDialog != null) {
				commonAlertDialog.dismiss();
			}
			tipsMessage = getString(R.string.start_content) + tipsMessage + getString(R.string.end_content);
			commonAlertDialog = new CommonAlertDialog(getMyActivity()).builder().setTitle("小威随行")
					.setMsg(tipsMessage)
					.setCancelable(false)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton("去打开", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getMyActivity().getPackageName(), null);
							intent.setData(uri);
							getMyActivity().startActivity(intent);
						}
					});
			commonAlertDialog.show();
		} else if (requestCode == 1005) {
			takePhoto();
		} else if (requestCode == 1004) {
			selectAubum();
		} else {
			//有权限，直接处理
			saveH5Img();
		}
	}
}
