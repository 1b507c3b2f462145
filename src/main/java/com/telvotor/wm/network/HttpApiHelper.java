/*
 * Sends API requests through an AsyncHttpClient, and in one case through OkHttp, after checking
 * connectivity and checking that the target host falls under the domain named in a bundled X.509
 * certificate. Most request methods follow the same path: report early failures through the
 * handler's onFailure with a numeric code, build the absolute URL, check the host, and optionally
 * build a lowercased pre-sign string from the relative path, selected client headers and the query
 * or body. They then sign that string through SAFAHelper, add the result as a "sign" header, set
 * timeouts and dispatch. The certificate domain is cached in one static field shared by every
 * call. The request methods are static synchronized, so calls on the class run one at a time while
 * headers are added to the client.
 */
package com.telvotor.wm.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.okhttp.OKHttpUtils;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PinUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.telvotor.wm.whitebox.utils.DataUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 相关URL应该以 / 开头 比如 : /login /users
 */
public class HttpApiHelper {


	/**
	 * Certificate domain with any "*." removed, filled lazily by getCertificateDomainInfo; it
	 * stays null after a failed load, so the next check tries to read the certificate again.
	 */
	private static String urlFormatInCert ;

	/**
	 * Private so that nothing can instantiate it; every member is static.
	 */
	private HttpApiHelper() {
	}

	/**
	 * Connection timeout in milliseconds (5 seconds); the response timeout below reuses the same
	 * value.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int RESPONSE_TIMEOUT = CONNECT_TIMEOUT;
	/**
	 * signType selector. With needSign true, any value other than these two leaves the signature
	 * empty, so the method reports code 35 and sends nothing.
	 */
	public final static int SIGN_TYPE_DEFAULT = 0;
	public final static int SIGN_TYPE_MPKEY = 1;

	/**
	 * Parses the URL, takes its host and matches it against the certificate domain. A malformed
	 * URL, a certificate that cannot be read or any other exception leaves the result false.
	 * Example: host "api.example.com" with certificate domain "example.com" gives true.
	 */
	public static boolean checkUrl(Context context, String url) {
		boolean isUrlValid = false;
		try {
			LogUtils.d("checkUrl urlStr="+url);
			URL urlStr = new URL(url);
			String host = urlStr.getHost();
			String domain = getCertificateDomainInfo(context);
			isUrlValid = isHostInDomain(host, domain);
			LogUtils.d("checkUrl isUrlValid="+isUrlValid);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUrlValid;
	}

	/**
	 * Case-insensitive match that accepts the domain itself or any subdomain ending at a dot
	 * boundary. For domain "example.com", "api.example.com" matches but "badexample.com" does not,
	 * because the suffix must be ".example.com". A null or empty domain rejects every host, so a
	 * failed certificate read blocks all requests.
	 */
	private static boolean isHostInDomain(String host, String domain) {
		if (host == null || domain == null || domain.isEmpty()) {
			return false;
		}
		String h = host.toLowerCase(Locale.ROOT);
		String d = domain.toLowerCase(Locale.ROOT);
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * DELETE to the base URL plus the relative url. When signed, the pre-sign string is only the
	 * lowercased path followed by the selected headers, with no query or body.
	 */
	public static synchronized void delete(Context mContext, AsyncHttpClient httpclient, String url,
											AsyncHttpResponseHandler responseHandler, int signType, boolean needSign) 
	{

		// The connectivity check runs first. The handler gets status 0 with a message body, and no
		// client is created.
		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			return;
		}

		// A fresh ApiAsyncHttpClient carries no headers, so the header part of the signature is
		// empty unless the caller passes a client that already holds them.
		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}
		// Plain concatenation, so the relative url is expected to start with "/".
		String url_build = getAbsoluteApiUrl(url);
		// The check runs on the absolute URL built from the base. A host outside the certificate
		// domain yields status 501 and no request.
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {

			// The signature covers the relative path as passed in, not the absolute URL that is
			// actually requested.
			String trim_lowerUrl = url.toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerPreSign = trim_lowerUrl + trim_lowerSortHeaders;

			String trim_lowerSign = "";

			if (signType == SIGN_TYPE_DEFAULT) {
				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign);
				// The OA digest bytes become a hex string, which is the signature value for
				// SIGN_TYPE_DEFAULT.
				String hexSignStr = DataUtil.toHexString(digest);
				trim_lowerSign = hexSignStr;
			} else if (signType == SIGN_TYPE_MPKEY) {
				
				// Without an MP key, the handler gets -1 with a message body. That same body text
				// is what onFailedHandler looks for before it calls HttpApis.getMP.
				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);
				byte[] digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign.getBytes());
				
				// An HMAC-SHA256 result is 32 bytes, which Base64 with NO_WRAP turns into a single
				// 44-character line. A null result leaves the signature empty.
				if(digestData != null){
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}
				

			}

			// An empty signature starts re-provisioning through SAFAHelper, then reports code 35
			// and returns without sending.
			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			// addHeader stores the value on the client, so it stays for later requests made with
			// the same client and is replaced by the next signed call. getSortTrimHeadStr never
			// picks up "sign", so a stale value does not enter the next pre-sign string.
			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("url trim lower(get):"+trim_lowerUrl );

			LogUtils.d("header trim lower(get):"+trim_lowerSortHeaders );

			LogUtils.d("pre sign data trim lower(get):"+trim_lowerPreSign);

			LogUtils.d("sign data trim lower(get):"+trim_lowerSign);

		}


		// Timeouts are set on the client object, so they also apply to any later request made with
		// it.
		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			// Dispatch is asynchronous; only an exception thrown synchronously here reaches the
			// handler as code 999.
			httpclient.delete(url_build, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Unlike the API methods, url must already be absolute. It is not prefixed with the base and
	 * is never signed, but it must still pass the certificate-domain check.
	 */
	public static synchronized void downloadFile(Context mContext, AsyncHttpClient httpclient, String url,
			AsyncHttpResponseHandler responseHandler) 
	{
		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			return;
		}
		
		if(!checkUrl(mContext,url)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}
		
		String absoluteApiUrl = url;

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			httpclient.get(absoluteApiUrl, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * get请求
	 * @param mContext
	 * @param httpclient
	 * @param url 网络请求路径
	 * @param params 请求参数
	 * @param responseHandler
	 * @param needSign
	 */
	public static synchronized void get(Context mContext, AsyncHttpClient httpclient, String url,
			HashMap<String, String> params, int signType, AsyncHttpResponseHandler responseHandler,
			boolean needSign) {

		// The query string sent is built from params by the client, with URL-encoded values (a
		// space as %20, as before, not the form encoding's "+").
		// The signature instead uses getSortHashMap's sorted, lowercased form, so the two orders
		// can differ.
		if (!NetUtil.checkNetwork(mContext)) {

			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);

			LogUtils.d("网络异常，请检查网络连接-》" + url);

			return;
		}

		// A client created here is local to this call, so headers it receives, such as "sign", do
		// not outlive the call.
		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}
		// Builds "?k1=v1&k2=v2" in HashMap iteration order with raw values. An empty map leaves
		// param as "" with no "?". In this method it is used only for the host check, because the
		// request itself goes out with the RequestParams built below.
		String param = "";
		if (null != params) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				param += key + "=" + params.get(key) + "&";
			}
			if (param.length() > 0) {
				param = "?" + param.substring(0, param.length() - 1);
			}

		}

		String url_build = getAbsoluteApiUrl(url + param);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		// Sorted key and value text for the signature, computed even when needSign is false.
		String sortarry = getSortHashMap(mContext, params);

		if (needSign) {
			// Example: url "/users" with params {b:"Y", a:"x"} gives "/usersaxby", and the
			// selected header string is appended after it.
			String trim_lowerUrl_origin = (url + sortarry).toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin + trim_lowerSortHeaders;

			String trim_lowerSign = null;

			if (signType == SIGN_TYPE_DEFAULT) {

				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);

				// A null digest leaves the signature null, which leads to code 35 below.
				if (digest != null) {
					String hexSignStr = DataUtil.toHexString(digest);
					trim_lowerSign = hexSignStr;
				}

			} else if (signType == SIGN_TYPE_MPKEY) {

				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				byte[] digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("httpclient(get) url trim lower(get):"+ trim_lowerUrl_origin);

			LogUtils.d("httpclient(get) header trim lower(get):" + trim_lowerSortHeaders);

			LogUtils.d("httpclient(get) pre sign data trim lower(get):"+ trim_lowerPreSign_origin);

			LogUtils.d("httpclient(get) sign data trim lower(get):" + trim_lowerSign);

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			LogUtils.d("------------>start:" + System.currentTimeMillis());

			RequestParams query = params == null ? null : new RequestParams(params) {
				@Override
				protected String getParamString() {
					return super.getParamString().replace("+", "%20");
				}
			};
			// The request goes to the base URL plus the bare path; the client appends the encoded
			// query from query, which is null when params is null.
			httpclient.get(getAbsoluteApiUrl(url), query, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Like get, but param is a ready-made string appended verbatim. The same text, lowercased,
	 * goes into the pre-sign string instead of a sorted form; for example, "?vin=ABC" becomes
	 * "/path?vin=abc" before the headers are appended.
	 */
	public static synchronized void getDeviceStatus(Context mContext, AsyncHttpClient httpclient, String url, String param,
												  int signType, AsyncHttpResponseHandler responseHandler,
												  boolean needSign) {

		if (!NetUtil.checkNetwork(mContext)) {

			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);

			LogUtils.d("网络异常，请检查网络连接-》" + url);

			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		String url_build = getAbsoluteApiUrl(url + param);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {
			String trim_lowerUrl_origin = (url + param).toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin + trim_lowerSortHeaders;

			String trim_lowerSign = null;

			if (signType == SIGN_TYPE_DEFAULT) {

				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);

				if (digest != null) {
					String hexSignStr = DataUtil.toHexString(digest);
					trim_lowerSign = hexSignStr;
				}

			} else if (signType == SIGN_TYPE_MPKEY) {

				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				byte[] digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("httpclient(get) url trim lower(get):"+ trim_lowerUrl_origin);

			LogUtils.d("httpclient(get) header trim lower(get):" + trim_lowerSortHeaders);

			LogUtils.d("httpclient(get) pre sign data trim lower(get):"+ trim_lowerPreSign_origin);

			LogUtils.d("httpclient(get) sign data trim lower(get):" + trim_lowerSign);

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			LogUtils.d("------------>start:" + System.currentTimeMillis());

			// The URL sent includes param exactly as the caller built it.
			httpclient.get(url_build, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Like get, except that the request URL carries the hand-built query string, with raw values
	 * in HashMap order. The signature still uses the sorted, lowercased form from getSortHashMap.
	 */
	public static synchronized void getVehicleList(Context mContext, AsyncHttpClient httpclient, String url,
													HashMap<String, String> params, int signType, AsyncHttpResponseHandler responseHandler,
													boolean needSign) {

		if (!NetUtil.checkNetwork(mContext)) {

			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);

			LogUtils.d("网络异常，请检查网络连接-》" + url);

			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}
		String param = "";
		if (null != params) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				param += key + "=" + params.get(key) + "&";
			}
			if (param.length() > 0) {
				param = "?" + param.substring(0, param.length() - 1);
			}

		}

		String url_build = getAbsoluteApiUrl(url + param);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		String sortarry = getSortHashMap(mContext, params);

		if (needSign) {
			String trim_lowerUrl_origin = (url + sortarry).toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin + trim_lowerSortHeaders;

			String trim_lowerSign = null;

			if (signType == SIGN_TYPE_DEFAULT) {

				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);

				if (digest != null) {
					String hexSignStr = DataUtil.toHexString(digest);
					trim_lowerSign = hexSignStr;
				}

			} else if (signType == SIGN_TYPE_MPKEY) {

				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				byte[] digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("httpclient(get) url trim lower(get):"+ trim_lowerUrl_origin);

			LogUtils.d("httpclient(get) header trim lower(get):" + trim_lowerSortHeaders);

			LogUtils.d("httpclient(get) pre sign data trim lower(get):"+ trim_lowerPreSign_origin);

			LogUtils.d("httpclient(get) sign data trim lower(get):" + trim_lowerSign);

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			LogUtils.d("------------>start:" + System.currentTimeMillis());

			// url_build is sent directly, so any characters in the values reach the client
			// unencoded.
			httpclient.get(url_build, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Prepends the fixed base to the relative path without adding a separator. For example,
	 * "/login" becomes the base followed by "/login", while "login" would run straight into the
	 * base path.
	 */
	public static String getAbsoluteApiUrl(String relativeUrl) {

		String BASE_URL = "https://api.gateway.example/api";

		String absoluteApiUrl = BASE_URL + relativeUrl;

		LogUtils.d("absolute URL = " + absoluteApiUrl);

		return absoluteApiUrl;
	}

	/**
	 * Reads the raw certificate resource, parses it as X.509, takes the CN from the subject DN and
	 * strips "*."; for example, CN "*.example.com" becomes "example.com". The value is cached only
	 * once it is non-null.
	 */
	private static String getCertificateDomainInfo(Context mContext) {
		if (urlFormatInCert == null) {
		try {
			InputStream caInput = mContext.getResources().openRawResource(R.raw.wm_icenter);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);
			caInput.close();

				urlFormatInCert = getDomainNameFromDN(ca.getSubjectDN().getName());
				LogUtils.d("dn name"+ca.getSubjectDN().getName());
				if(urlFormatInCert != null){
					urlFormatInCert = urlFormatInCert.replace("*.", "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		return urlFormatInCert;
	}

	/**
	 * Returns the text after the first "CN=" up to the next comma; for example, "CN=*.example.com,
	 * O=Org" gives "*.example.com". A DN without "CN=" gives a one-element split, so index 1
	 * throws, the exception is caught and the method returns null.
	 */
	public static String getDomainNameFromDN(String dn) {
		if (null == dn)
			return null;
		try {
			return dn.split("CN=")[1].split(",")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the query map into the canonical signed form. Keys are sorted with an English
	 * Collator, and each trimmed, lowercased key is followed directly by its trimmed, lowercased
	 * value, with no separators. A null or empty map gives "". A null value throws inside the try,
	 * so the whole result becomes "".
	 */
	private static String getSortHashMap(Context context,
			HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		
		
		if (params != null) {
			try {

				ArrayList<String> keys = new ArrayList<>();

				for (String key : params.keySet()) {
					keys.add(key);
					LogUtils.d("key= " + key + " and value= " + params.get(key));
				}
				
				LogUtils.d("key size="+keys.size()+" data:"+keys.toString());
				

				if(keys.size()>0){
					
					String[] keyarr = new String[keys.size()];
						
					for(int i=0;i<keys.size();i++){
						
						keyarr[i]=keys.get(i);
					}
					
					// Collator order is alphabetic before case, so "a" sorts before "B".
					// String.compareTo, used in getSortQueryTrimLower, would put "B" (66) before
					// "a" (97).
					Arrays.sort(keyarr, Collator.getInstance(Locale.ENGLISH));

					for(int j=0;j<keyarr.length;j++){
						sb.append(keyarr[j].trim().toLowerCase());
						sb.append(params.get(keyarr[j]).trim().toLowerCase());
						
					}
					
					return sb.toString();
				}else{
					return "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e(e.toString());
			}
		}
		
		return "";
	}

	/**
	 * Canonical form of RequestParams for signing. It calls the getParamsList method reflectively
	 * and uses getDeclaredMethod on the runtime class, so the method is found only when that exact
	 * class declares it. Otherwise NoSuchMethodException is caught and "" is returned, as it is
	 * for null params.
	 */
	@SuppressWarnings("unchecked")
	private static String getSortQueryTrimLower(RequestParams originParams) {

		if (originParams == null) {
			return "";
		}

		Class<? extends RequestParams> aClass = originParams.getClass();

		try {
			Method getParamsListMethod = aClass
					.getDeclaredMethod("getParamsList");

			getParamsListMethod.setAccessible(true);

			List<BasicNameValuePair> mParamsList = (List<BasicNameValuePair>) getParamsListMethod
					.invoke(originParams);

			LogUtils.d("get sort query :" + mParamsList.toString() + mParamsList.size());

			// Sorts the list returned by getParamsList in place, by name, with case-sensitive
			// code-point order.
			Collections.sort(mParamsList, new Comparator<BasicNameValuePair>() {

				@Override
				public int compare(BasicNameValuePair lhs, BasicNameValuePair rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			LogUtils.d("after sort querys:" + mParamsList.toString());

			StringBuilder sb = new StringBuilder();

			for (BasicNameValuePair element : mParamsList) {
				// Names are only trimmed and lowercased, while values are form-encoded first and
				// then lowercased. For example, "a b/c" encodes to "a+b%2Fc" and becomes
				// "a+b%2fc", so percent escapes end up with lowercase hex.
				sb.append(element.getName().trim().toLowerCase()
						+ URLEncoder.encode(element.getValue()).trim()
								.toLowerCase());
			}

			return sb.toString();

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Reads the entity content fully through readStreamToString and lowercases it, without sorting
	 * or trimming. A null entity or an IOException gives "".
	 */
	private static String getSortTrimBodyStr(HttpEntity entity) {

		if (entity == null) {
			return "";
		}

		try {
			InputStream instream = entity.getContent();
			String bodyDataStr = readStreamToString(instream);

			LogUtils.d("read body data from input stream:" + bodyDataStr);

			return bodyDataStr.toLowerCase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Reflectively reads AsyncHttpClient's private clientHeaderMap and keeps only the four header
	 * names listed below, matched exactly and case-sensitively. It sorts them with the English
	 * Collator and concatenates each trimmed, lowercased name and value. Example:
	 * {timestamp:"123", device-id:"D1", Accept:"x"} gives "device-idd1timestamp123". Any exception
	 * gives "".
	 */
	@SuppressWarnings("unchecked")
	private static String getSortTrimHeadStr(Context mContext,
			AsyncHttpClient httpclient) {
		
		StringBuilder sb = new StringBuilder();
		
		try {
			
			Field declaredField = AsyncHttpClient.class.getDeclaredField("clientHeaderMap");
			
			declaredField.setAccessible(true);
			
			HashMap<String, String> clientHeaderMap = (HashMap<String, String>) declaredField.get(httpclient);
			
			LogUtils.d("reflect httplient headers:"+ clientHeaderMap.toString());
			
			ArrayList<String> keys = new ArrayList<>();

			for (String key : clientHeaderMap.keySet()) {
				
				 if("wm-token".equals(key)||"device-id".equals(key)||
						 "vin".equals(key)||
						 "timestamp".equals(key)){
					 
					 keys.add(key);

						LogUtils.d("key= " + key + " and value= " + clientHeaderMap.get(key));
				 }
				    
				}
			 
			 LogUtils.d("key size="+keys.size()+" data:"+keys.toString());
			 
			 if(keys.size()>0){
				
				String[] keyarr = new String[keys.size()];
					
				for(int i=0;i<keys.size();i++){
					
					keyarr[i]=keys.get(i);
				}
				Arrays.sort(keyarr, Collator.getInstance(Locale.ENGLISH));
				
				for(int j=0;j<keyarr.length;j++){
					
					// A header stored with a null value is skipped entirely, name included.
					if(clientHeaderMap.get(keyarr[j])!=null){

						sb.append(keyarr[j].trim().toLowerCase());
						sb.append(clientHeaderMap.get(keyarr[j]).trim().toLowerCase());
					}
				}
				
				return sb.toString();
			 }else{
					return "";
				}
							    
			

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			LogUtils.e(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtils.e(e.toString());
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		 return "";

	}

	/**
	 * Dismisses the PIN input dialog, then starts LoginActivity in a new task with the existing
	 * task cleared. FLAG_ACTIVITY_NEW_TASK also lets a non-Activity context start it. The
	 * transition animation is applied only when the context is an Activity, and any exception is
	 * printed and swallowed.
	 */
	public static void gotoLoginPage(Context mContext) {
		try {
			BleHelper.BleLog("4------->"+" LoginActivity.class-->");


			PinUtil.cancellPinInputDialog();
			
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
			if (mContext instanceof Activity) {
				SwitchActivityUtil.setActivitySwitchAnimal((Activity) mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds a signature for caller-supplied query and data without sending anything. It always
	 * uses the MP key path. The pre-sign string is path, then sorted data, then sorted query,
	 * which is the reverse of post's header-then-query order. It returns null when no MP key
	 * exists and "" when the crypto call returns null.
	 */
	@SuppressWarnings("unchecked")
	public static String h5SignData(Context mContext, RequestParams params,
			RequestParams data, String url) {

		String sign = "";

		String trim_lowerUrl_origin = url.toLowerCase().trim();

		String trim_lowerSortQuerys = getSortQueryTrimLower(params);

		String trim_lowerSortData = getSortQueryTrimLower(data);

		String trim_lowerPreSign_origin = trim_lowerUrl_origin
				+ trim_lowerSortData + trim_lowerSortQuerys;
		
		// 签名字符串需以 / 开头
		if (!url.startsWith("/")) {
			// The check uses the untrimmed url, while the string it prefixes is already trimmed. "
			// /x" therefore fails the check and becomes "//x".
			trim_lowerPreSign_origin = "/"+trim_lowerPreSign_origin;
		}

		LogUtils.d("(支付) 字符串拼接: " + trim_lowerPreSign_origin);

			if (!HttpApis.checkMpKey(mContext)) {
				LogUtils.d("（支付）没有通信秘钥");

				return null;
			}
			
			LogUtils.d("signType == SIGN_TYPE_MPKEY");
			
			byte[] signData = null;

			String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

			signData = SAFAHelper.getInstance().cryptoOperateMp(
					"HMAC_SHA256", snedData,
					trim_lowerPreSign_origin.getBytes());

			if (signData != null) {
				sign = Base64.encodeToString(signData, Base64.NO_WRAP);
			}

		LogUtils.d("H5 生成（支付）加密数据：" + sign);
		
		return sign;
	}

	/**
	 * Order matters here. With no network it only shows a toast. With an error, it shows the
	 * timeout toast if the error text contains "Time", "time" or "exception", and otherwise only
	 * logs; either way it returns, so responseBody is read only when error is null. The dialog
	 * cancel in the finally block runs only on the responseBody path.
	 */
	public static void onFailedHandler(Context mContext, byte[] responseBody, String result, Throwable error) {

		LogUtils.d("onFailedHandler");

		if (!NetUtil.isNetworkAvalible(mContext)) {
			WMToast.showWMToast("当前没有可以使用的网络，请设置网络！");
			return;
		}
		
		try {
		if (error != null) {
			String errorLog = error.toString();

			if (!StringUtils.isEmpty(errorLog)
					&& (errorLog.contains("Time")
							|| errorLog.contains("time") || errorLog.contains("exception")
							)) {

				WMToast.showWMToast("请求超时，请稍后重试");

				return;
			} else {
				LogUtils.i("error:" + errorLog);
				return;
			}				
			}						

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {

			if (responseBody != null) {

				String resultContent;

				resultContent = new String(responseBody);

				LogUtils.d("服务器异常 result=" + resultContent);

				// This return still passes through the finally block, so the simple dialog is
				// dismissed.
				if (resultContent.contains("token已过期")) {
					return;
				}
				
				// Matches the message body that the request methods send with status -1 when the
				// MP key check fails, and requests the key through HttpApis.getMP. Both callbacks
				// are empty, so the outcome of that request is not acted on here.
				if (resultContent.contains("没有通信秘钥")) {

					HttpApis.getMP(mContext, new MyHttpRequestCallback() {

						@Override
						public <T> void onReqSuccess(T[] res) {
						}

						@Override
						public <T> void onReqFailed(T[] s) {

						}
					});
				}
				

			}
		} catch (Exception e) {

			e.printStackTrace();

		}finally {
			MySimpleDialog.cancelSimpleDialog();
		}
	}

	/**
	 * POST whose RequestParams are sent by the client as the request body. When signed, the
	 * pre-sign string is path, then headers, then the sorted, form-encoded params from
	 * getSortQueryTrimLower.
	 */
	public synchronized static void post(final Context mContext, AsyncHttpClient httpclient, String url,
										 RequestParams params, AsyncHttpResponseHandler responseHandler,
										 int signType, boolean needSign) {

		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			LogUtils.d("网络异常，请检查网络连接-》" + url);
			return;
		}

		if (httpclient == null) {
			LogUtils.d("httplient == null");
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		String url_build = getAbsoluteApiUrl(url);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {
			String trim_lowerUrl_origin = url.toLowerCase().trim();

			String trim_lowerSortQuerys = getSortQueryTrimLower(params);

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin
					+ trim_lowerSortHeaders + trim_lowerSortQuerys;

			String trim_lowerSign = "";

			if (signType == SIGN_TYPE_DEFAULT) {
			
				LogUtils.d("signType == SIGN_TYPE_DEFAULT");
				
				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);
				// The OA digest is hex-encoded directly into the signature, with no null check,
				// unlike the GET variants.
				String hexSignStr = DataUtil.toHexString(digest);
				trim_lowerSign = hexSignStr;
			} else if (signType == SIGN_TYPE_MPKEY) {
				
				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}
				
				LogUtils.d("signType == SIGN_TYPE_MPKEY");
				
				byte[] digestData = null;

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("(post) url trim lower(post):"+url_build );

			LogUtils.d("(post) query trim lower(post):" + trim_lowerSortQuerys);

			LogUtils.d("(post) header trim lower(post):"+ trim_lowerSortHeaders );

			LogUtils.d("(post) pre sign data trim lower(post):"+ trim_lowerPreSign_origin);

			LogUtils.d("(post) digestData data trim lower(post):"+trim_lowerSign);

			LogUtils.d("(post) sign data trim lower(post):"+ trim_lowerSign);

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			// Unlike the other dispatch calls, a synchronous exception here also puts "请求异常" and
			// the exception text into the response body.
			httpclient.post(url_build, params, responseHandler);
		} catch (Exception e) {
			LogUtils.d("post exception:"+e.toString());
			responseHandler.onFailure(999, null, ("请求异常" + e.toString()).getBytes(), e);
		}

	}

	/**
	 * Same flow as the HttpEntity overload of post. The pre-sign string is path, then headers,
	 * then the lowercased body, and the body is posted with the given content type.
	 */
	public static synchronized void postWithRefreshToken(Context mContext, AsyncHttpClient httpclient, String url,
													 HttpEntity data, String contentType,
													 AsyncHttpResponseHandler responseHandler, int signType,
													 boolean needSign) {


		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			LogUtils.d("网络异常，请检查网络连接-》" + url);
			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		String url_build = getAbsoluteApiUrl(url);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {
			String trim_lowerUrl_origin = url.toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			// The entity content is read here, before it is handed to the client for sending.
			String trim_lowerSortData = getSortTrimBodyStr(data);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin
					+ trim_lowerSortHeaders + trim_lowerSortData;

			String trim_lowerSign = "";

			if (signType == SIGN_TYPE_DEFAULT) {
				// 从OA 得到签名
				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);
				String hexSignStr = DataUtil.toHexString(digest);
				trim_lowerSign = hexSignStr;
			} else if (signType == SIGN_TYPE_MPKEY) {
				
				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				byte[] digestData = null;

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("(post) url trim lower(post):"+trim_lowerUrl_origin );

			LogUtils.d("(post) header trim lower(post):"+ trim_lowerSortHeaders );

			LogUtils.d("(post) pre sign data trim lower(post):"+ trim_lowerPreSign_origin);

			LogUtils.d("(post) sign data trim lower(post):"+trim_lowerSign );

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {
			httpclient.post(mContext, url_build, data, contentType, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			responseHandler.onFailure(999, null, null, e);
		}


	}

	/**
	 * Posts to an absolute url with no base prefix and no signing. The domain check still runs,
	 * and it runs before any client is created.
	 */
	public static synchronized void postWithUrl(Context mContext, AsyncHttpClient httpclient, String url, HttpEntity data, String contentType, AsyncHttpResponseHandler responseHandler){
		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			LogUtils.d("网络异常，请检查网络连接-》" + url);
			return;
		}

		if(!checkUrl(mContext,url)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			httpclient.post(mContext, url, data, contentType, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}
	}

	/**
	 * PUT with an entity. Signing is the same as for the entity POST: path, then headers, then the
	 * lowercased body text.
	 */
	public static synchronized void put(Context mContext, AsyncHttpClient httpclient, String url,
										HttpEntity data, String contentType,
										AsyncHttpResponseHandler responseHandler, int signType,
										boolean needSign) 
	{

		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		String url_build = getAbsoluteApiUrl(url);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {
			String trim_lowerUrl_origin = url.toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerSortData = getSortTrimBodyStr(data);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin
					+ trim_lowerSortHeaders + trim_lowerSortData;

			String trim_lowerSign = "";

			if (signType == SIGN_TYPE_DEFAULT) {
				// 从OA 得到签名
				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);
				String hexSignStr = DataUtil.toHexString(digest);
				trim_lowerSign = hexSignStr;
			} else if (signType == SIGN_TYPE_MPKEY) {
				
				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				byte[] digestData = null;

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("url trim lower(post):"+ trim_lowerUrl_origin);

			LogUtils.d("header trim lower(post):"+ trim_lowerSortHeaders);

			LogUtils.d("pre sign data trim lower(post):"+ trim_lowerPreSign_origin);

			LogUtils.d("sign data trim lower(post):" + trim_lowerSign );

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {
			httpclient.put(mContext, url_build, data, contentType, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Copies the stream in 1 KB chunks and decodes the bytes with the platform default charset. It
	 * closes the input stream when done; an IOException thrown while reading skips both closes.
	 */
	private static String readStreamToString(InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) != -1) {
			result.write(buffer, 0, length);
		}

		String bodyDataStr = result.toString();

		inputStream.close();

		result.close();

		return bodyDataStr;
	}

	/**
	 * okhttp 发送验证码
	 * 
	 * @param context
	 * @param httpclient
	 * @param url
	 * @param params
	 * @param signType
	 * @param responseHandler
	 * @param needSign
	 */
	public static synchronized void sendMobileWithOKHttp(Context context,
			AsyncHttpClient httpclient, String url,
			HashMap<String, String> params, int signType,
			AsyncHttpResponseHandler responseHandler, boolean needSign) {
		
		// Unlike the other request methods, this one never creates a client, so httpclient must be
		// non-null for the addHeader call below.
		if (!NetUtil.checkNetwork(context)) {

			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);

			LogUtils.d("网络异常，请检查网络连接-》" + url);

			return;
		}

		// A millisecond timestamp is put on the AsyncHttpClient so that getSortTrimHeadStr
		// includes it in the pre-sign string. The same value is sent on the OkHttp request, so the
		// signed and the sent timestamps match.
		String timestamp = "" + System.currentTimeMillis();

		httpclient.addHeader("timestamp", timestamp);

		
		
		String param = "";
		if (null != params) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				param += key + "=" + params.get(key) + "&";
			}
			if (param.length() > 0) {
				param = "?" + param.substring(0, param.length() - 1);
			}

		}

		String url_build = getAbsoluteApiUrl(url + param);
		if(!checkUrl(context,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}


		// Sorted parameter text used only for the signature; the URL actually requested carries
		// the hand-built param string.
		String sortarry = getSortHashMap(context, params);

		String sign = null;

		if (needSign) {
			String trim_lowerUrl_origin = (url + sortarry).toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(context,
					httpclient);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin
					+ trim_lowerSortHeaders;

			if (signType == SIGN_TYPE_DEFAULT) {
				// 从OA 得到签名

				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);

				if (digest != null) {
					String hexSignStr = DataUtil.toHexString(digest);
					sign = hexSignStr;
				}

			} else if (signType == SIGN_TYPE_MPKEY) {
				
				if(!HttpApis.checkMpKey(context)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				String snedData = Constants.ASYMM_SECURETKEY_3(context);

				byte[] digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					sign = Base64.encodeToString(digestData, Base64.NO_WRAP);
				}

			}

			if (sign == null || "".equals(sign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(context);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", sign);

			LogUtils.d("httpclient(get) url trim lower(get):"+ trim_lowerUrl_origin);

			LogUtils.d("httpclient(get) header trim lower(get):"+ trim_lowerSortHeaders);

			LogUtils.d("httpclient(get) pre sign data trim lower(get):"+ trim_lowerPreSign_origin);

			LogUtils.d("httpclient(get) sign data trim lower(get):" + sign);
		}

		// The AsyncHttpClient only supplies header values for the signature. The OkHttp request
		// carries just device-id from MacUtils, timestamp and, when signing succeeded, sign.
		Request.Builder requestBuilder = new Request.Builder()
				// device-id 设备号
				.addHeader("device-id", MacUtils.getDeviceID())
				.addHeader("timestamp", timestamp)
				.url(url_build).get();
		// sign stays null when needSign is false, so the header is added only for signed calls.
		if (sign != null) {
			requestBuilder.addHeader("sign", sign); // 签名
		}
		Request request = requestBuilder.build();

		// A new OkHttpClient is built on every call, with the socket factory and trust manager
		// supplied by OKHttpUtils.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.sslSocketFactory(OKHttpUtils.createSSLSocketFactory(), OKHttpUtils.createTrustManager())
				.build();
		Call mcall = okHttpClient.newCall(request);
		// OkHttp runs these callbacks on its own background thread and calls the handler methods
		// directly from there.
		mcall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (e != null) {

					BleHelper.BleLog("--------------sendMobileVcodeActionWithOKHttp onFailure--------------" + e.toString());
					LogUtils.d("--------------sendMobileVcodeActionWithOKHttp onFailure--------------" + e.toString());
					// Failures use status 1. The throwable passed on is e.getCause(), which can be
					// null even when e is not.
					responseHandler.onFailure(1, null, e.toString().getBytes(),e.getCause());
				} else {

					BleHelper.BleLog("--------------sendMobileVcodeActionWithOKHttp onFailure--------------" + "e=null");
					responseHandler.onFailure(1, null, null,null);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response == null) {

					BleHelper.BleLog("--------------sendMobileVcodeActionWithOKHttp onResponse--------------" + "response=null");
					responseHandler.onFailure(1, null, null,null);
					return;
				}
				// The HTTP status code is not examined, so every response whose body can be read
				// is passed to onSuccess with status 0.
				String responsebodyStr = response.body().string();
				
				BleHelper.BleLog("--------------sendMobileVcodeActionWithOKHttp onResponse--------------" + "responsebodyStr=" + responsebodyStr+"");
				LogUtils.d("--------------sendMobileVcodeActionWithOKHttp onResponse--------------" + responsebodyStr);

				if (responsebodyStr != null) {

					responseHandler.onSuccess(0, null,
							responsebodyStr.getBytes());

				} else {
					responseHandler.onFailure(1, null, null,null);
				}

			}
		});

	}
	
	/**
	 * PUT with RequestParams. It skips the connectivity check and signing, and runs only the
	 * domain check on the absolute URL before creating a client.
	 */
	public static synchronized void put(Context mContext, AsyncHttpClient httpclient, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		
		if(!checkUrl(mContext,getAbsoluteApiUrl(url))){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}


		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {

			httpclient.put(getAbsoluteApiUrl(url), params, responseHandler);
		} catch (Exception e) {
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * POST with an HttpEntity body. When signed, the pre-sign string is path, then headers, then
	 * the lowercased body text read by getSortTrimBodyStr.
	 */
	public static synchronized void post(Context mContext, AsyncHttpClient httpclient, String url,
										 HttpEntity data, String contentType,
										 AsyncHttpResponseHandler responseHandler,
										 int signType,
										 boolean needSign) {

		if (!NetUtil.checkNetwork(mContext)) {
			responseHandler.onFailure(0, null, ("无网络，请检查网络状态").getBytes(), null);
			LogUtils.d("网络异常，请检查网络连接-》" + url);
			return;
		}

		if (httpclient == null) {
			httpclient = new ApiAsyncHttpClient(mContext);
		}

		String url_build = getAbsoluteApiUrl(url);
		if(!checkUrl(mContext,url_build)){
			responseHandler.onFailure(501, null, ("url is not illegal").getBytes(), null);
			return;
		}

		if (needSign) {
			String trim_lowerUrl_origin = url.toLowerCase().trim();

			String trim_lowerSortHeaders = getSortTrimHeadStr(mContext, httpclient);

			String trim_lowerSortData = getSortTrimBodyStr (data);

			String trim_lowerPreSign_origin = trim_lowerUrl_origin
					+ trim_lowerSortHeaders+ trim_lowerSortData;

			String trim_lowerSign = "";

			if (signType == SIGN_TYPE_DEFAULT) {
				// 从OA 得到签名
				byte[] digest = SAFAHelper.getInstance().getOADigest(
						"oakey_id1_hmac", trim_lowerPreSign_origin);
				String hexSignStr = DataUtil.toHexString(digest);
				trim_lowerSign = hexSignStr;
			} else if (signType == SIGN_TYPE_MPKEY) {
				
				if(!HttpApis.checkMpKey(mContext)){
					responseHandler.onFailure(-1, null, ("没有通信秘钥").getBytes(), null);
					return;
				}

				byte[] digestData = null;

				String snedData = Constants.ASYMM_SECURETKEY_3(mContext);

				digestData = SAFAHelper.getInstance().cryptoOperateMp(
						"HMAC_SHA256", snedData,
						trim_lowerPreSign_origin.getBytes());

				if (digestData != null) {
					trim_lowerSign = Base64.encodeToString(digestData,
							Base64.NO_WRAP);
				}

			}

			if (trim_lowerSign == null || "".equals(trim_lowerSign)) {

				SAFAHelper.getInstance().initSPIAndDoProvision(mContext);

				responseHandler.onFailure(35, null, null, null);

				return;
			}

			httpclient.addHeader("sign", trim_lowerSign);

			LogUtils.d("(post) url trim lower(post):"+ trim_lowerUrl_origin );

			LogUtils.d("(post) header trim lower(post):"+ trim_lowerSortHeaders );

			LogUtils.d("(post) pre sign data trim lower(post):"+ trim_lowerPreSign_origin );

			LogUtils.d("(post) sign data trim lower(post):" + trim_lowerSign );

		}

		httpclient.setConnectTimeout(CONNECT_TIMEOUT);
		httpclient.setResponseTimeout(RESPONSE_TIMEOUT);

		try {
	        
			httpclient.post(mContext, url_build, data, contentType, responseHandler);
						
		} catch (Exception e) {
			e.printStackTrace();
			responseHandler.onFailure(999, null, null, e);
		}

	}

	/**
	 * Client used whenever a method receives a null client. The constructor ignores its context,
	 * and every request it creates is a CheckNetAsyncHttpRequest.
	 */
	public static class ApiAsyncHttpClient extends AsyncHttpClient {

		public ApiAsyncHttpClient(Context mcontext) {
			super();
		}

		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(
				final DefaultHttpClient client,
				final HttpContext httpContext,
				final HttpUriRequest uriRequest,
				final String contentType,
				final ResponseHandlerInterface responseHandler,
				final Context context) {
			// Only client, HTTP context, request and handler are passed on; contentType and
			// context are not used.
			return new CheckNetAsyncHttpRequest(client, httpContext, uriRequest,
					responseHandler);
		}
	}

	/**
	 * Adds no behavior of its own beyond AsyncHttpRequest; it only forwards the constructor
	 * arguments.
	 */
	static class CheckNetAsyncHttpRequest extends AsyncHttpRequest {

		public CheckNetAsyncHttpRequest(AbstractHttpClient client,
										HttpContext context, HttpUriRequest request,
										ResponseHandlerInterface responseHandler) {
			super(client, context, request, responseHandler);
		}
	}

}
