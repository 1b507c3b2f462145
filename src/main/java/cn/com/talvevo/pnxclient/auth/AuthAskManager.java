/*
 * Signs a challenge with a certificate and submits it to a gateway through AuthService. The
 * challenge comes either from the gateway itself or from a scanned comma-separated QR string. The
 * signature can come from a software certificate, a PKCS#12 blob, the key store's default key, or
 * one computed elsewhere. Each signing helper returns a four-slot array that createAuthRequest
 * copies into an AuthRequest: Base64 certificate, Base64 signature, encryption mechanism and
 * digest mechanism. Most login methods call clearErrorCode first, then set the shared success flag
 * from the gateway's verdict; failures set an error code and rethrow as PNXClientException. The
 * success flag gates getAuthResult, getSelectedAppInfo, createAppProxy and getAppAttribute, so
 * those need an earlier successful login on the same instance.
 */
package cn.com.talvevo.pnxclient.auth;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.net.GwReponseParse;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AuthRequest;
import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.AuthorizeRequest;
import cn.com.talvevo.pnxclient.pojo.AuthorizeResult;
import cn.com.talvevo.pnxclient.service.AuthService;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.DeviceUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AuthAskManager extends BaseManager {
	/**
	 * One AuthService per manager; the gateway address and port written into it persist across
	 * calls, so a later call that does not override them reuses the previous values.
	 */
	private AuthService authService = null;
	/**
	 * True only after the most recent login call on this instance succeeded; clearErrorCode and
	 * every failure path reset it to false.
	 */
	private boolean success = false;

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	AuthAskManager() {
		authService = new AuthService();
	}

	/**
	 * 构建实时认证请求体
	 */
	private AuthRequest createAuthRequest(String[] status, String original,
			String authmode, String customAttributes) {
		// Maps the signing array onto request fields: slot 0 to CERTB64, 1 to SINGDATA, 2 (the
		// encryption mechanism name) to SIGNALGID and 3 to ALGID; every caller must pass an array
		// of at least four elements.
		AuthRequest request = new AuthRequest();
		request.setAuthmode(authmode);
		request.setCERTB64(status[0]);
		request.setSINGDATA(status[1]);
		request.setSIGNALGID(status[2]);
		request.setALGID(status[3]);
		request.setORIGINAL(original);
		try {
			// Null attributes become an empty string before URL encoding, and spaces become plus
			// signs, e.g. "a b" is sent as "a+b"; UTF-8 is a required charset, so the catch below
			// is not expected to run.
			request.setCustomAttributes(URLEncoder.encode(
					customAttributes == null ? "" : customAttributes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The client IP is a fixed string here, not read from the device.
		request.setClientip("10.0.2.2");
		return request;
	}

	/**
	 * 证书签名（软证书）
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param original
	 *            待签名原文
	 * @return
	 * @throws PNXClientException
	 */
	private String[] genCertSignData(String certAlias, String original,
			String certPassword) throws PNXClientException {
		// Elapsed time from here is logged on the success path only; exceptions leave before the
		// log line.
		long l1 = System.currentTimeMillis();
		String[] status = { "", "", "", "" };
		String tempStr1 = null;
		String tempStr2 = null;
		String tempStr3 = null;
		String signMechanism = null;
		String encrptyMechanism = null;
		String digestMechanism = null;

		// RSA mechanisms are the default; they are replaced only when the loaded certificate is
		// recognised as SM2, so the sign, encrypt and digest names always come from the same
		// family.
		signMechanism = rsaMechanism.getSignMechanism();
		encrptyMechanism = rsaMechanism.getEncrptyMechanism();
		digestMechanism = rsaMechanism.getDigestMechanism();

		try {
			// The inherited loadKeyEntry resolves the alias and password; a wrong alias or
			// password surfaces as one of the exceptions handled below.
			KeyEntry keyEntry = loadKeyEntry(certAlias, certPassword);
			X509Cert cert = keyEntry.getCert();
			if (CommonUtil.isSM2Cert(cert)) {
				signMechanism = sm2Mechanism.getSignMechanism();
				encrptyMechanism = sm2Mechanism.getEncrptyMechanism();
				digestMechanism = sm2Mechanism.getDigestMechanism();
			}
			// The original is Base64-decoded before signing, so callers must pass Base64 text such
			// as the gateway token or the second QR field; a malformed value falls into the
			// generic catch.
			byte[] originalBytes = Base64.decode(original);
			byte[] signdata = keyStoreHandler.getSession()
					.sign(new Mechanism(signMechanism), keyEntry.getKey(), originalBytes);
			tempStr1 = new String(Base64.encode(cert.getEncoded()));
			tempStr2 = new String(Base64.encode(signdata));
			tempStr3 = encrptyMechanism;
			status[0] = tempStr1; // base64 cert
			status[1] = tempStr2; // signdata
			status[2] = tempStr3; // encrypt mechanism
			status[3] = digestMechanism; // digest mechanism
		} catch (PNXClientException e) {
			// Error codes already chosen further down are kept; IOException maps to C0000001, and
			// anything else maps to C0000202, or C0000701 when the key store is on SD.
			throw e;
		} catch (IOException e) {
			throw new PNXClientException("C0000001", e);
		} catch (Exception e) {
			String index = "C0000202";
			if (isSdKeyStore())
				index = "C0000701";
			throw new PNXClientException(index, e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("getCertSingData END Time", String.valueOf(l2 - l1));
		return status;
	}

	private String[] genCertSignDataPfx(byte[] pfxfile, String original,
			String certPassword) throws PNXClientException {
		// Same output layout as the alias version, but the key and certificate are read from
		// PKCS#12 bytes rather than the key store.
		long l1 = System.currentTimeMillis();
		String[] status = { "", "", "", "" };
		String tempStr1 = null;
		String tempStr2 = null;
		String tempStr3 = null;

		String signMechanism = null;
		String encrptyMechanism = null;
		String digestMechanism = null;

		signMechanism = rsaMechanism.getSignMechanism();
		encrptyMechanism = rsaMechanism.getEncrptyMechanism();
		digestMechanism = rsaMechanism.getDigestMechanism();

		try {
			// 加载p12
			KeyEntry keyEntry = FileUtil.loadP12File(pfxfile,
					certPassword.toCharArray());
			X509Cert cert = keyEntry.getCert();
			if (CommonUtil.isSM2Cert(cert)) {
				signMechanism = sm2Mechanism.getSignMechanism();
				encrptyMechanism = sm2Mechanism.getEncrptyMechanism();
				digestMechanism = sm2Mechanism.getDigestMechanism();
			}
			byte[] originalByte = Base64.decode(original);
			// 加载密钥库
			byte[] signData = keyStoreHandler.getSession().sign(
					new Mechanism(signMechanism), keyEntry.getKey(), originalByte);
			tempStr1 = new String(Base64.encode(cert.getEncoded()));
			tempStr2 = new String(Base64.encode(signData));
			tempStr3 = encrptyMechanism;
			status[0] = tempStr1; // base64 cert
			status[1] = tempStr2; // signdata
			status[2] = tempStr3; // encrypt mechanism
			status[3] = digestMechanism;
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			String index = "C0000202";
			if (isSdKeyStore())
				index = "C0000701";
			throw new PNXClientException(index, e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("getCertSingData END Time", String.valueOf(l2 - l1));
		return status;
	}

	/**
	 * 硬KEY签名
	 * 
	 * @param signCert
	 *            签名证书
	 * @param signMsg
	 *            签名值
	 * @return
	 * @throws PNXClientException
	 */
	private String[] genSignData(byte[] signCert, byte[] signMsg)
			throws PNXClientException {
		// Signing has already happened elsewhere; this only packages the given certificate and
		// signature and picks the mechanism names by parsing the certificate.
		long l1 = System.currentTimeMillis();

		String[] status = { "", "", "", "" };
		String tempStr1 = null;
		String tempStr2 = null;
		String tempStr3 = null;
		String encrptyMechanism = null;
		String digestMechanism = null;

		encrptyMechanism = rsaMechanism.getEncrptyMechanism();
		digestMechanism = rsaMechanism.getDigestMechanism();
		try {

			// Parsing the certificate both validates the bytes and decides RSA versus SM2; any
			// failure, including an unparsable certificate, becomes C0000703.
			X509Cert x509Cert = new X509Cert(signCert);
			if (CommonUtil.isSM2Cert(x509Cert)) {
				encrptyMechanism = sm2Mechanism.getEncrptyMechanism();
				digestMechanism = sm2Mechanism.getDigestMechanism();
			}
			tempStr1 = new String(Base64.encode(signCert));
			tempStr2 = new String(Base64.encode(signMsg));

			tempStr3 = encrptyMechanism;
			status[0] = tempStr1; // base64 cert
			status[1] = tempStr2; // signdata
			status[2] = tempStr3; // encrypt mechanism
			status[3] = digestMechanism;
		} catch (Exception e) {
			throw new PNXClientException("C0000703", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("getCertSingData END Time", String.valueOf(l2 - l1));
		return status;
	}

	/**
	 * 检验身份认证是否成功
	 */
	private boolean isAuthPass(AuthResult authResult)
			throws PNXClientException {
		// Returns true or throws, never false, so callers that assign success from it only ever
		// store true.
		if (authResult == null) {
			throw new PNXClientException("C0000501");
		}
		if (!"0".equals(authResult.getErrorcode())) {
			// The gateway's own code and message are kept inside the exception text as "[code]
			// message", e.g. "[E1] denied".
			String errorMessage = CommonUtil.buildString("[",
					authResult.getErrorcode(), "] ", authResult.getErrormsg());
			throw new PNXClientException("C0000501", errorMessage);
		}
		return true;
	}

	/**
	 * 检验OAuth认证是否成功
	 */
	private boolean isOAuthPass(AuthResult authResult)
			throws PNXClientException {
		if (authResult == null) {
			throw new PNXClientException("C0000501");
		}

		// One specific gateway error code is checked before the generic non-zero check and is
		// reported as C0000503 instead of C0000501.
		if ("A00F0D09".equals(authResult.getErrorcode())) {
			String errorMessage = CommonUtil.buildString("[",
					authResult.getErrorcode(), "] ", authResult.getErrormsg());
			throw new PNXClientException("C0000503", errorMessage);
		}
		if (!"0".equals(authResult.getErrorcode())) {
			String errorMessage = CommonUtil.buildString("[",
					authResult.getErrorcode(), "] ", authResult.getErrormsg());
			throw new PNXClientException("C0000501", errorMessage);
		}
		return true;
	}

	/**
	 * 时间戳转为日期字符串，格式为空时使用 yyyy-MM-dd HH:mm:ss
	 */
	public static String timeStamp2Date(String seconds, String format) {
		// Null, empty or the literal text "null" all yield an empty string; any other value must
		// parse as a long or NumberFormatException is thrown.
		if (seconds != null && !seconds.isEmpty() && !seconds.equals("null")) {
			String pattern = format == null || format.isEmpty() ? "yyyy-MM-dd HH:mm:ss"
					: format;
			// The number is passed straight to new Date(long), so it is read as milliseconds since
			// the epoch and formatted in the device's default time zone; "0" in a UTC zone gives
			// "1970-01-01 00:00:00".
			return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(
					seconds).longValue()));
		}
		return "";
	}

	/**
	 * 获取身份认证结果
	 */
	protected AuthResult getAuthResult() {
		// Returns null unless the last login on this instance succeeded, even if the service still
		// holds an older result.
		if (!success)
			return null;
		return authService.getAuthResult();
	}

	/**
	 * 获取选择的应用信息
	 */
	protected AppInfo getSelectedAppInfo() {
		if (!success)
			return null;
		return authService.getSelectedAppInfo();
	}

	/**
	 * 证书密码直接认证 - HTTP
	 * 
	 * @param context
	 * @return
	 * @throws PNXClientException
	 */
	protected String authLoginByHttp(Context context, String cretPsd, String wsUrl)
			throws PNXClientException {
		// This path never sets success to true, so after it returns, getAuthResult,
		// getSelectedAppInfo and createAppProxy still treat the instance as not logged in.
		clearErrorCode();
		long l1 = System.currentTimeMillis();

		String cretAilas;
		String strResult;
		try {
			// Takes the first certificate in the list; an empty list throws
			// IndexOutOfBoundsException, which is reported as C0000501.
			cretAilas = PNXClientContext.getInstance(context, "")
					.createCertSupport().getCertList().get(0).getAilas();

			// The stored certificate password comes from the private "SP" preferences under
			// "certpassword", defaulting to an empty string; the cretPsd argument is passed
			// separately into the credential.
			String cretPsd1 = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(
					"certpassword", "");

			String xmlData = PNXClientContext.getInstance(context, "")
					.createAuthenticationSupport()
					.createAuthCredential(cretAilas, cretPsd1, cretPsd);

			// HTTP配置
			BasicHttpParams params = new BasicHttpParams();
			// Waits up to 10 s for a pooled connection, 30 s to connect and 30 s between reads;
			// each call builds its own client and connection manager.
			ConnManagerParams.setTimeout(params, 10000);
			int timeoutConnection = 30 * 1000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 30 * 1000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			DefaultHttpClient httpclient = new DefaultHttpClient(manager,
					params);

			// DEFAULT Base64 inserts line breaks, and the result can contain '+', '/' and '='; the
			// URL encoding below turns all of these into percent escapes so the whole credential
			// survives as one query value.
			String authData = android.util.Base64.encodeToString(xmlData.getBytes(),
					android.util.Base64.DEFAULT);
			authData = URLEncoder.encode(authData, "UTF-8");
			String Url = wsUrl + "?xml=" + authData;
			// Only the base URL is logged, not the query that carries the credential.
			android.util.Log.i("url", wsUrl);
			HttpGet httpGet = new HttpGet(Url);

			try {
				HttpResponse httpResponse = httpclient.execute(httpGet);

				// Any status other than 200 becomes an HttpException, which the outer catch
				// reports as C0000501.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					strResult = EntityUtils
							.toString(httpResponse.getEntity());
				} else {
					throw new HttpException("Error Response:"
							+ httpResponse.getStatusLine().toString());
				}
			} finally {
				// Shutting the manager down in finally releases its connections whether the
				// request succeeded or threw.
				manager.shutdown();
			}

		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return strResult;
	}

	/**
	 * OAuth认证 - 返回code
	 */
	protected String requestOAuthCode(String strGwIp, int gwPort,
			String serverToken, String client_id, String redirect_uri)
			throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// The gateway address and port are overridden only when given (non-empty address,
			// non-zero port); otherwise the values already in authService are reused.
			if (strGwIp != null && !strGwIp.isEmpty()) {
				authService.setStrGWIP(strGwIp);
			}
			if (gwPort != 0)
				authService.setGwPort(gwPort);
			AuthRequest ar = new AuthRequest();
			ar.setClient_id(client_id);
			ar.setRedirect_uri(redirect_uri);
			ar.setServer_token(serverToken);
			// The request carries only the client id, redirect URI and server token; no
			// certificate signature is sent.
			AuthResult authResult = authService.oauthForCode(ar);
			success = isOAuthPass(authResult);
			if (!success)
				return null;
			return authResult.getAuthorizationCode();
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("oauthForCode exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("oauthForCode exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("oauthForCode exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		} finally {
			// Runs on every exit, so the elapsed time is logged for both returned and thrown
			// outcomes.
			long l2 = System.currentTimeMillis();
			Log.d("oauthForCode END Time", String.valueOf(l2 - l1));
		}
	}

	/**
	 * 获取二维码应用名
	 */
	public String GetAppNameFromQRStr(String qrStr) throws PNXClientException {
		try {
			// Returns the third comma-separated field, e.g. "a,b,c,d" gives "c"; fewer than three
			// fields or a null string throws and is reported as C1000000.
			String foLine[] = qrStr.split(",");
			return foLine[2];
		} catch (Exception e) {
			setErrorCode("C1000000");
			throw new PNXClientException("C1000000", e);
		}
	}

	/**
	 * 获取二维码时间戳
	 */
	public String GetQRTimeFromQRStr(String qrStr) throws PNXClientException {
		try {
			// The fourth field is formatted with the default pattern; a non-numeric value throws
			// NumberFormatException, which also becomes C1000000.
			String foLine[] = qrStr.split(",");
			return timeStamp2Date(foLine[3], null);
		} catch (Exception e) {
			setErrorCode("C1000000");
			throw new PNXClientException("C1000000", e);
		}
	}

	/**
	 * 清除错误状态
	 */
	@Override
	protected void clearErrorCode() {
		// Besides clearing the inherited error code, this resets success, so any call that starts
		// with it invalidates the previous login for the success-gated methods.
		super.clearErrorCode();
		success = false;
	}

	/**
	 * 身份证书签名认证
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithQrSign(String qrValue, String certAlias,
			String certPassword, String customAttributes)
			throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			String strGwIp = null;
			String strOriginal = null;

			// Splits "gateway,original,..." on commas; because split drops trailing empty strings,
			// "host," yields a single element and is rejected as malformed.
			String strArray[] = qrValue.split(",");

			if (strArray.length > 1) {
				strGwIp = strArray[0];
				strOriginal = strArray[1];
			} else {
				throw new PNXClientException("C1000000", new Exception(
						"二维码格式有误"));
			}

			// Only the address is updated here; the port stays whatever authService last held.
			authService.setStrGWIP(strGwIp);

			String[] status = genCertSignData(certAlias, strOriginal,
					certPassword);
			// The QR login paths send auth mode "11", while the paths that fetch a token from the
			// gateway send "2".
			AuthRequest ar = createAuthRequest(status, strOriginal, "11",
					customAttributes);

			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 身份证书签名认证
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithQrCert(String qrValue, String strGwip,
			int gwPort, String certAlias, String certPassword,
			String customAttributes) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			String strGwIp = null;
			String strOriginal = null;

			String strArray[] = qrValue.split(",");

			if (strArray.length > 1) {
				strGwIp = strArray[0];
				strOriginal = strArray[1];
			} else {
				throw new PNXClientException("C1000000", new Exception(
						"二维码格式有误"));
			}

			// A non-empty strGwip overrides the gateway taken from the QR string, e.g. "a,b" with
			// strGwip "c" connects to "c" and signs "b".
			if (strGwip != null && !strGwip.equals("")) {
				strGwIp = strGwip;
			}

			authService.setStrGWIP(strGwIp);
			// Unlike requestOAuthCode and authorizeByQrCode, the port is set even when it is 0.
			authService.setGwPort(gwPort);

			String[] status = genCertSignData(certAlias, strOriginal,
					certPassword);

			AuthRequest ar = createAuthRequest(status, strOriginal, "11",
					customAttributes);

			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 身份P12认证
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithQrPfx(String qrValue, String strGwip,
			int gwPort, byte[] pfxfile, String certPassword,
			String customAttributes) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			String strGwIp = null;
			String strOriginal = null;

			String strArray[] = qrValue.split(",");

			// The QR string supplies the gateway address and the Base64 original; the PKCS#12
			// bytes and password supply the signing key.
			if (strArray.length > 1) {
				strGwIp = strArray[0];
				strOriginal = strArray[1];
			} else {
				throw new PNXClientException("C1000000", new Exception(
						"二维码格式有误"));
			}

			if (strGwip != null && !strGwip.equals("")) {
				strGwIp = strGwip;
			}

			authService.setStrGWIP(strGwIp);
			authService.setGwPort(gwPort);

			String[] status = genCertSignDataPfx(pfxfile, strOriginal,
					certPassword);

			AuthRequest ar = createAuthRequest(status, strOriginal, "11",
					customAttributes);

			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	public String getOriginal(String serverIP, int port) {
		// Any failure is swallowed after printing the stack trace, and the empty-string default is
		// returned, so callers cannot tell a failure apart from an empty challenge.
		String original = "";
		try {
			original = authService.askGWServer(serverIP, port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return original;
	}

	/**
	 * 扫码授权认证
	 * 
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithQrCode(String qrValue, String token)
			throws PNXClientException {
		// Passes no gateway override and port 0, so the QR string's gateway and the port already
		// held by authService are used.
		return authorizeByQrCode(qrValue, token, null, 0);
	}

	/**
	 * 二维码授权认证
	 * 
	 * @param qrValue   扫描到的二维码字符串
	 * @param token     在网关登录成功后获取的单点登录token
	 * @param strGwip   网关IP地址
	 * @param gwPort    网关端口号
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean authorizeByQrCode(String qrValue, String token,
			String strGwip, int gwPort) throws PNXClientException {
		long l1 = System.currentTimeMillis();
		try {
			String strGwIp = null;
			String strOriginal = null;
			String strSignData = null;

			// Authorization needs at least three fields: gateway, original and signature data;
			// "a,b" is rejected as malformed, while "a,b,c" is accepted.
			String strArray[] = qrValue.split(",");

			if (strArray.length > 2) {
				strGwIp = strArray[0];
				strOriginal = strArray[1];
				strSignData = strArray[2];
			} else {
				throw new PNXClientException("C1000000", new Exception(
						"二维码格式有误"));
			}
			if (strGwip != null && !strGwip.isEmpty()) {
				strGwIp = strGwip;
			}

			authService.setStrGWIP(strGwIp);
			if (gwPort != 0)
				authService.setGwPort(gwPort);


            // The QR's signature data and the single sign-on token go to the gateway as they are;
            // nothing is signed locally.
            AuthorizeRequest request = new AuthorizeRequest(strOriginal,
                    strSignData, token);
			AuthorizeResult authResult = authService.qrAuthorize(request);
			success = authResult.isSuccess();
			if (!success) {
				// A negative verdict is rethrown with the gateway's own code and message, so the
				// catch below stores that code as the error code.
				throw new PNXClientException(authResult.getCode(), authResult.getMessage());
			}
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}


	public boolean logout() throws PNXClientException{
		// Delegates directly, without touching success or the error code.
		return authService.logout();
	}

	/**
	 * 扫码认证(扫码结果上传到网关服务中识别)
	 * 
	 * @param qrValue
	 * @param gatewayId
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean scanQrCode(String qrValue, int gatewayId)
			throws PNXClientException {
		// Uses the gateway from the QR string, since no override address is given.
		return scanQrCodeWithGateway(qrValue, gatewayId, null);
	}

	/**
	 * 扫码认证(扫码结果上传到网关服务中识别)
	 * 
	 * @param qrValue
	 * @param gatewayId
	 * @param gwip
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean scanQrCodeWithGateway(String qrValue, int gatewayId,
			String gwip) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		boolean recognized;
		try {
			String strGwIp = null;
			String strOriginal = null;

			String strArray[] = qrValue.split(",");
			if (strArray.length > 1) {
				strGwIp = strArray[0];
				strOriginal = strArray[1];
			} else {
				throw new PNXClientException("C1000000", new Exception(
						"二维码格式有误"));
			}
			if (gwip != null && !gwip.isEmpty()) {
				strGwIp = gwip;
			}

			// The connection is built directly here rather than through authService, so the
			// gateway address and port held by authService are neither used nor changed.
			ConnectParam connectParam = new ConnectParam(strGwIp, gatewayId,
					"", 1);
			// The original is URL-encoded into the query, e.g. "a b" becomes "a+b".
			connectParam.setPath("jit_qrcode_scanning?jit_qrcode="
					+ URLEncoder.encode(strOriginal, "UTF-8"));
			byte[] responseData = ConnectFactory.getConnect("httpclient")
					.connServer(connectParam);
			// A null response returns false immediately, without setting an error code or logging
			// the elapsed time.
			if (responseData == null)
				return false;
			AuthResult authResult = GwReponseParse.parseAuthXml(responseData);
			// A null error code from the parsed result throws NullPointerException, which is
			// reported as C0000501.
			recognized = authResult.getErrorcode().equals("0");
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		// success is not set on any path of this method; the elapsed time is logged only when the
		// code is not recognised.
		if (recognized)
			return true;//识别成功，直接返回true
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return false;//二维码识别失败，返回false
	}

	/**
	 * OAuth认证 - 直接返回结果 , 使用证书密码
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param client_id
	 * @param redirect_uri
	 * @param strAlias
	 * @param pwd
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult authForOAuth(String strGwIp, int gwPort,
			String client_id, String redirect_uri, String strAlias, String pwd)
			throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// Step order matters: fetch a fresh token from the gateway, sign that token with the
			// chosen certificate, then send it with the OAuth client id and redirect URI.
			String serverToken = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignData(strAlias, serverToken, pwd);
			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			ar.setClient_id(client_id);
			ar.setRedirect_uri(redirect_uri);
			AuthResult authResult = authService.authGWServerForOAuth(ar);
			// The result is returned only after isAuthPass accepts it; a rejected result throws
			// instead, so callers never receive a failing result from here.
			success = isAuthPass(authResult);
			return authResult;
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		} finally {
			long l2 = System.currentTimeMillis();
			Log.d("authLogin END Time", String.valueOf(l2 - l1));
		}
	}

	/**
	 * 证书密码直接认证
	 * 
	 * @param context
	 * @param strGwIp
	 * @param gwPort
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithCertPassword(Context context, String strGwIp,
			int gwPort) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			String cretAilas = "";
			// Uses the first installed certificate and the password stored in preferences, so no
			// alias or password is passed in.
			cretAilas = PNXClientContext.getInstance(context, "")
					.createCertSupport().getCertList().get(0).getAilas();

			String cretPsd = context.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(
					"certpassword", "");

			// The gateway's challenge is both signed and sent back as ORIGINAL, so the gateway can
			// check the signature against the challenge it issued.
			String strOrignial = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignData(cretAilas, strOrignial, cretPsd);
			AuthRequest ar = createAuthRequest(status, strOrignial, "2", "");
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 证书密码 硬件指纹直接认证
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param strAlias
	 * @param strPassword
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithHardwareFingerprint(String strGwIp, int gwPort,
			String strAlias, String strPassword) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// Same token-sign-submit sequence as the other gateway logins, with the device
			// information added as the hardware fingerprint.
			String serverToken = authService.askGWServer(strGwIp, gwPort);

			String[] status = genCertSignData(strAlias, serverToken,
					strPassword);

			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			// context here is the inherited field, not a parameter of this method.
			ar.setHardwarefinger(DeviceUtil.getInstance(context)
					.getDeviceInfo());
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 本地密钥操作身份认证
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param strOrignial
	 * @param signCert
	 * @param signMsg
	 * @return
	 * @throws PNXClientException
	 */

	protected boolean loginWithSignData(String strGwIp, int gwPort,
			String strOrignial, byte[] signCert, byte[] signMsg)
			throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// The certificate and signature were produced outside this manager; strOrignial must
			// be the exact data that was signed, since it is sent as ORIGINAL next to the
			// signature.
			String[] status = genSignData(signCert, signMsg);

			AuthRequest ar = createAuthRequest(status, strOrignial, "2", "");
			// The request goes to whatever gateway address and port authService already holds.
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 网关内部使用密钥库身份认证
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param strPassword
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginDefault(String strGwIp, int gwPort,
			String strPassword) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// Uses the two-argument genCertSignData, which signs with the key store's default key
			// and takes its certificate from the signing result rather than from an alias.
			String serverToken = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignData(serverToken, strPassword);
			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLoginDefault exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLoginDefault exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLoginDefault exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLoginDefault END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * OAuth认证 - 返回AuthResult
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param strAlias
	 * @param strPassword
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult loginForOAuth(String strGwIp, int gwPort,
			String strAlias, String strPassword) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		AuthResult authResult = null;
		try {
			// Same flow as loginDefault but with a named certificate, returning the accepted
			// AuthResult instead of a boolean; it stays null only when an exception is thrown.
			String serverToken = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignData(strAlias, serverToken,
					strPassword);
			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLoginForOAuth exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLoginForOAuth exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLoginForOAuth exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLoginForOAuth END Time", String.valueOf(l2 - l1));
		return authResult;
	}

	/**
	 * 证书密码 硬件指纹直接认证
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param strAlias
	 * @param strPassword
	 * @return
	 * @throws PNXClientException
	 */
	protected AuthResult loginWithHardwareInfo(String strGwIp, int gwPort,
			String strAlias, String strPassword) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		AuthResult authResult = null;
		try {
			// Same as the four-argument loginWithHardwareFingerprint, but returns the accepted
			// AuthResult rather than the success flag.
			String serverToken = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignData(strAlias, serverToken,
					strPassword);
			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			ar.setHardwarefinger(DeviceUtil.getInstance(context)
					.getDeviceInfo());
			authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return authResult;
	}

	/**
	 * P12软证书身份认证
	 * 
	 * @param strGwIp
	 * @param gwPort
	 * @param pfxfile
	 * @param strPassword
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean loginWithPfx(String strGwIp, int gwPort, byte[] pfxfile,
			String strPassword) throws PNXClientException {
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		try {
			// The token is signed with the key from the PKCS#12 bytes, so no key store alias is
			// involved.
			String serverToken = authService.askGWServer(strGwIp, gwPort);
			String[] status = genCertSignDataPfx(pfxfile, serverToken,
					strPassword);
			AuthRequest ar = createAuthRequest(status, serverToken, "2", "");
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
		} catch (SocketTimeoutException ee) {
			success = false;
			Log.e("authLogin exception", ee.toString(), ee);
			setErrorCode("C0000502");
			throw new PNXClientException("C0000502", ee);
		} catch (PNXClientException ne) {
			success = false;
			Log.e("authLogin exception", ne.toString(), ne);
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authLogin END Time", String.valueOf(l2 - l1));
		return success;
	}

	/**
	 * 获取Token
	 */
	protected String fetchToken(String serverIP, int port)
			throws PNXClientException {
		// Calling this resets success through clearErrorCode, so fetching a token after a login
		// blocks createAppProxy and getAppAttribute until the next login succeeds.
		clearErrorCode();
		long l1 = System.currentTimeMillis();
		String serverToken;
		try {
			// Every failure, including timeouts, is reported as C0000501 here; there is no
			// separate timeout code on this path.
			serverToken = authService.askGWServer(serverIP, port);
		} catch (Exception e) {
			Log.e("authLogin exception", e.toString(), e);
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("authToken END Time", String.valueOf(l2 - l1));
		return serverToken;
	}

	/**
	 * 关闭应用代理服务
	 * 
	 * @param sessionId
	 * @return
	 * @throws PNXClientException
	 */
	protected int closeAppProxy(String sessionId) throws PNXClientException {
		// Not gated by success, so a proxy can be closed even when the instance is not logged in.
		return authService.closeAppProxyService(sessionId);
	}

	/**
	 * 创建应用代理服务
	 * 
	 * @param serverId
	 * @param remoteAppId
	 * @return
	 * @throws PNXClientException
	 */
	protected String createAppProxy(String serverId, int remoteAppId)
			throws PNXClientException {
		// Throws C0000503 unless the last login on this instance succeeded.
		if (!success)
			throw new PNXClientException("C0000503");
		return authService.createAppProxyService(serverId, remoteAppId);
	}

	/**
	 * 获取应用属性值
	 * 
	 * @param serverId
	 * @param remoteAppId
	 * @param attribute
	 * @return
	 * @throws PNXClientException
	 */
	protected byte[] getAppAttribute(String serverId, int remoteAppId,
			String attribute) throws PNXClientException {
		if (!success)
			throw new PNXClientException("C0000503");
		return authService.getAppAttribute(serverId, remoteAppId, attribute);
	}

	/**
	 * 随机数签名
	 * 
	 * @param strOriginal
	 * @param strCertPsd
	 * @return
	 */
	private String[] genCertSignData(String strOriginal, String strCertPsd)
			throws PNXClientException {
		long l1 = System.currentTimeMillis();
		String[] status = { "", "", "", "" };
		String tempStr1 = null;
		String tempStr2 = null;
		String tempStr3 = null;
		String encrptyMechanism = null;
		String digestMechanism = null;

		// This path always reports SM2 mechanism names, because no certificate is inspected before
		// signing.
		encrptyMechanism = sm2Mechanism.getEncrptyMechanism();
		digestMechanism = sm2Mechanism.getDigestMechanism();

		try {

			byte[] originalBytes = Base64.decode(strOriginal);

			// The key password must be set on the handler before defaultSign, because the
			// default-key call receives no password of its own.
			keyStoreHandler.setPrivateKeyPassWord(strCertPsd);

			// 默认密钥签名，返回签名值与证书
			List<byte[]> jsonList = ((JExtCardLib) keyStoreHandler.getSession())
					.defaultSign(null, null, originalBytes);
			// The returned list holds the signature at index 0 and the certificate at index 1; a
			// shorter list throws and is reported the same way.
			byte[] signdata = jsonList.get(0);
			byte[] certdata = jsonList.get(1);

			tempStr1 = new String(Base64.encode(certdata));
			tempStr2 = new String(Base64.encode(signdata));
			tempStr3 = encrptyMechanism;
			status[0] = tempStr1; // base64 cert
			status[1] = tempStr2; // signdata
			status[2] = tempStr3; // encrypt mechanism
			status[3] = digestMechanism; // digest mechanism
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			String index = "C0000202";
			if (isSdKeyStore())
				index = "C0000701";
			throw new PNXClientException(index, e);
		}
		long l2 = System.currentTimeMillis();
		Log.d("genCertSignData END Time", String.valueOf(l2 - l1));
		return status;
	}

	/**
	 * 二维码登录：使用账号（证书别名）对应的证书
	 */
	protected void loginWithQrAccount(String qrValue, String account,
			String strGwIp, String password) throws PNXClientException {
		// Fixes the port to 443 and passes no custom attributes, which are encoded as an empty
		// string; the boolean result is dropped, so failure shows only as an exception.
		loginWithQrCert(qrValue, strGwIp, 443, account, password, null);
	}

	/**
	 * 二维码确认授权（指定网关）
	 */
	protected void authorizeQrCode(String qrValue, String strGwIp,
			String token, int gwPort) throws PNXClientException {
		// The argument order differs from authorizeByQrCode's (address before token here), and the
		// call reorders them.
		authorizeByQrCode(qrValue, token, strGwIp, gwPort);
	}

	/**
	 * 证书密码登录
	 */
	protected boolean loginWithCertPwd(String strGwIp, int gwPort,
			String account, String certPwd) throws PNXClientException {
		// Delegates to the four-argument fingerprint login, treating account as the certificate
		// alias.
		return loginWithHardwareFingerprint(strGwIp, gwPort, account, certPwd);
	}

	/**
	 * OAuth登录并返回结果
	 */
	protected AuthResult authForResult(String strGwIp, int gwPort,
			String userAccount, String sergId) throws PNXClientException {
		// sergId is passed in the certificate-password position of loginForOAuth.
		return loginForOAuth(strGwIp, gwPort, userAccount, sergId);
	}

	/**
	 * 获取应用属性数据
	 */
	protected byte[] fetchAppAttribute(String strGwIp, int gwPort, String appId)
			throws PNXClientException {
		try {
			// Not gated by success and does not clear the error code first; it sets the gateway,
			// then passes the address and port as the first two arguments of getAppAttribute.
			authService.setStrGWIP(strGwIp);
			authService.setGwPort(gwPort);
			return authService.getAppAttribute(strGwIp, gwPort, appId);
		} catch (Exception e) {
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
	}

	/**
	 * 以硬件指纹和服务器下发的token登录
	 */
	protected AuthResult loginWithHardwareFingerprint(String strGwIp, int gwPort,
			String account, String appId, String hard, String token)
			throws PNXClientException {
		// Chosen over the four-argument overload by parameter count; the request is built from the
		// given values with no local signing: account as ORIGINAL, appId as client id, plus the
		// fingerprint and token.
		clearErrorCode();
		try {
			authService.setStrGWIP(strGwIp);
			authService.setGwPort(gwPort);
			AuthRequest ar = new AuthRequest();
			ar.setORIGINAL(account);
			ar.setClient_id(appId);
			ar.setHardwarefinger(hard);
			ar.setServer_token(token);
			AuthResult authResult = authService.authGWServer(ar);
			success = isAuthPass(authResult);
			return authResult;
		} catch (PNXClientException ne) {
			// There is no separate timeout branch or timing log here, so a socket timeout is
			// reported as C0000501 rather than C0000502.
			success = false;
			setErrorCode(ne.getErrorCode());
			throw ne;
		} catch (Exception e) {
			success = false;
			setErrorCode("C0000501");
			throw new PNXClientException("C0000501", e);
		}
	}
}
