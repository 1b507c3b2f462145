/*
 * Static helper around a PKI client and a secure storage service (isa) that issues, renews, checks
 * and uses one device certificate per user and device. initInstance must run first: it sets isa,
 * the context and the config directory, and creates pnxclient with its key store. doInitalizeEx
 * then fills settings that are missing from the store and applies caller overrides. Settings are
 * read back through getDataFromBox: the key PIN, the TSP certificate text, the expiry window in
 * days and the service base URL. User operations find the local cert whose subject contains
 * userId_deviceId, then sign, decrypt or build envelopes through pnxclient. Status and public-cert
 * queries POST JSON to the stored URL, and new certs and the TSP cert are checked against a CA
 * chain read from assets.
 */
package cn.com.talvevo.wmsupport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;

import com.google.gson.Gson;
import com.renritix.securitycenterspi.IWMSPIService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.dtools.ini.BasicIniFile;
import org.dtools.ini.IniFile;
import org.dtools.ini.IniFileReader;
import org.dtools.ini.IniItem;

/**
 * Has only static members, and the private constructor blocks instances, so all callers share one
 * pnxclient, isa and context.
 */
public class WMCertManager {
	/**
	 * Store key for the service base URL; the *_METHOD paths are appended to it to form request
	 * URLs.
	 */
	public static final String CERT_SERVICE = "certService";
	/**
	 * Store key for the warning window in days; checkCertStatus parses it as an int.
	 */
	public static final String CERT_INDATE = "certInDate";
	/**
	 * Store key for the Base64 text of the TSP certificate, used as the envelope recipient and as
	 * the signer cert when verifying.
	 */
	public static final String CERT_PUB = "pubCert";
	/**
	 * Store key for the PIN that unlocks the local private key; reqCert replaces it with a random
	 * value after each issuance.
	 */
	private static final String CERT_PINSTR  = "certPinStr";
	/**
	 * Issuance path for reqCert and updateCert, which pass it to the PKI client without its first
	 * slash.
	 */
	private static final String CERT_METHOD = "/cert/app.xml";
	private static final String PUBCERT_METHOD = "/certentity/user/query.json";
	private static final String CERTSTATE_METHOD = "/certstatus/query.json";
	/**
	 * Item names in the WMCA section of wmca.ini, each naming an asset file that holds a CA
	 * certificate.
	 */
	private static final String CA_ROOT = "ROOTCA";
	private static final String CA_TSP = "TSPCA";
	private static final String CA_APP = "APPCA";

	private WMCertManager() {
	
	}
	
	/**
	 * Created once in initInstance; every signing, decryption and cert-list call goes through it.
	 */
	public static PNXClientContext pnxclient;
	/**
	 * Backing store for all settings and for the root-hash check; it is set by initInstance or
	 * doInitalizeEx, and every store helper fails until then.
	 */
	private static IWMSPIService isa;
	private static Context context;
	/**
	 * External files directory with a trailing slash; initInstance copies wmca.ini here and
	 * getCACert reads it from here.
	 */
	private static String confFilePath;
	
	/**
	 * 检测证书是否过期
	 * @param userId
	 * @param deviceId
	 * @return 0：未过期 1：certInDate天内到期 2：已过期 -1：未生成证书
	 * @throws WMException 
	 */
	public static int checkCertStatus(String userId, String deviceId) throws WMException{
		// Returns -1 if the key store is empty or has no cert for this pair, and turns key store
		// read errors into E0002.
		boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("checkCertStatus:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if(!isc){
			return -1;
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId+"_"+deviceId);
		} catch (PNXClientException e) {
			LogUtils.log("checkCertStatus:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if(cert==null){
			return -1;
		}
		// Example with a stored window of 30: a diff of 45 returns 0, a diff of 10 returns 1, and
		// a diff of 0 or less returns 2. A non-numeric stored value makes parseInt throw
		// NumberFormatException, which is not wrapped.
		int temp = Integer.parseInt(getDataFromBox(CERT_INDATE));
		Date now = new Date();
		int diff=WMUtils.differentDaysByMillisecond(now, cert.getNotAfter());
		if(diff>temp)
			return 0;
		if(diff>0)
			return 1;
		return 2;
	}

	/**
	 * 通过安全服务校验数据的完整性
	 * 
	 * @param key
	 * @param data
	 * @return
	 * @throws WMException
	 */
	private static boolean checkHashData(String key, byte[] data) throws WMException {
		// A false result from the service is passed back as is; only an exception becomes E3000.
		try {
			return isa.checkData(key, data);
		} catch (Exception e) {
			LogUtils.log("checkHashData:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E3000");
		}
	}
	
	/**
	 * 将输入流的内容写入目标文件
	 * 
	 * @param in
	 * @param dst
	 * @throws IOException
	 */
	public static void copyFile(InputStream in, File dst) throws IOException {  
	    FileOutputStream out = new FileOutputStream(dst);
	    byte[]buffer=new byte[in.available()];
	    in.read(buffer);
	    // The output stream is closed in finally even if the write fails; the input stream is
	    // closed only after a successful write.
	    try {
	        out .write(buffer);
	    } finally {
	        out.close();
	    }
	    in.close();
	}  

	/**
	 *通过个人标识和设备号组装证书主题
	 * 
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	private static String createCertSubject(String userId, String deviceId) {  
		// For example, userId u1 and deviceId d9 give CN=u1_d9. getCertByIds later finds the cert
		// by that u1_d9 fragment.
		String subject = "C=cn,CN="+userId+"_"+deviceId+",O=WM,OU=APP";
		DNTool dnTool = new DNTool();
		try {
			subject = dnTool.convertSun(subject);
			return subject;
		} catch (Exception e) {
			LogUtils.log(
					"createCertSubject:" + LogUtils.getExceptionInfo(e));
		}
		return subject;
	}

	/**
	 * 读取响应内容，并返回处理结果
	 * 
	 * @param inputStream
	 * @return
	 */
	private static String dealResponseResult(InputStream inputStream) {  
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
		byte[] data = new byte[1024]; 
		int len=0;
		// Reads 1 KB chunks until end of stream. On IOException it keeps the bytes read so far and
		// decodes them with the platform default charset.
		try { 
			while((len=inputStream.read(data))!=-1){ 
				byteArrayOutputStream.write(data, 0, len); 
			} 
		} catch (IOException e) {

			e.printStackTrace();

		} 
	    resultData = new String(byteArrayOutputStream.toByteArray());

	    return resultData;
	}
	
	/**
	 * decryptP7 解密算法
	 * @param userId
	 * @param deviceId
	 * @param pData
	 * @return
	 * @throws WMException 
	 */
	public static byte[] decryptP7(String userId, String deviceId, byte[] pData)
			throws WMException {
		// Same checks as in the other key operations, in this order: key store read error E0002,
		// empty store E0007, no cert for the pair E1000, then empty input E1005.
		boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("decryptP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isc) {
			throw new WMException("E0007");
		}
		CertEntry cert = null;
		try {
			// The E1000 thrown here is not a PNXClientException, so it passes the catch below and
			// reaches the caller.
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}
		} catch (PNXClientException e) {
			LogUtils.log("decryptP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1005");
		}
		
		String certPin = getDataFromBox(CERT_PINSTR);
		byte[] ret = null;
		try {
			// Opens the envelope with the private key of the matched alias, unlocked by the stored
			// PIN.
			ret = pnxclient.createEnevlope().decrypt(pData, cert.getAilas(),
					certPin);
			if (ret != null) {
				return ret;
			} else {
				throw new WMException("E0013");
			}

		} catch (Exception e) {
			LogUtils.log("decryptP7:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E0013");
	}

	/**
	 * 私钥解密接口
	 * @param userId
	 * 账户ID
	 * @param deviceId
	 * 设备ID
	 * @param pData
	 * 包含随机数的包文
	 * 
	 * @return 包含随机数明文
	 * @throws WMException 
	 */
	public static byte[] decryptWithPrivKey(String userId, String deviceId,
			byte[] pData) throws WMException {
		boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("decryptWithPrivKey:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isc) {
			throw new WMException("E0007");
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}
		} catch (PNXClientException e) {
			LogUtils.log("decryptWithPrivKey:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1005");
		}

		String certPin = getDataFromBox(CERT_PINSTR);
		byte[] ret = null;
		try {

			ret = pnxclient.createEnevlope().decryptWithPrivKey(pData,
					cert.getAilas(), certPin);
			// Unlike decryptP7, a null result is returned to the caller rather than turned into an
			// error.
			return ret;
		} catch (Exception e) {
			LogUtils.log("decryptWithPrivKey:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E0024");
	}

	/**
	 * 
	 * @param baseCfList为空时全用默认。有值时：certInDate，pubCert，certService
	 * @param isa
	 */
	public static boolean doInitalizeEx(Map<String, String> baseCfList,IWMSPIService isa,
			Context context) {
		// Replaces isa and the context. initProfile first writes defaults for missing entries,
		// then non-empty map values overwrite them, so caller values win.
		try {
			if (isa == null) {
				throw new WMException("E0027");
			}
			WMCertManager.isa = isa;
			WMCertManager.context = context;
			initProfile();
			if(baseCfList!=null){
				
				try {
					if ((baseCfList.containsKey(CERT_PUB))
							&& (baseCfList.get(CERT_PUB)!=null)
							&& (!"".equals(baseCfList.get(CERT_PUB)))) {
						setDataToBox(CERT_PUB, baseCfList.get(CERT_PUB));
					}
		
					if ((baseCfList.containsKey(CERT_INDATE))
							&& (baseCfList.get(CERT_INDATE)!=null)
							&& (!"".equals(baseCfList.get(CERT_INDATE)))) {
						setDataToBox(CERT_INDATE, baseCfList.get(CERT_INDATE));
					}
					if ((baseCfList.containsKey(CERT_SERVICE))
							&& (baseCfList.get(CERT_SERVICE)!=null)
							&& (!"".equals(baseCfList.get(CERT_SERVICE)))) {
						setDataToBox(CERT_SERVICE, baseCfList.get(CERT_SERVICE));
					}
				} catch (WMException e) {
					// WMException from the store helpers keeps its own code; any other exception,
					// such as from a map that rejects lookups, becomes E0022.
					throw e;
				}catch (Exception e) {
					throw new WMException("E0022");
				}

			}

			return true;
		} catch (WMException e) {
			// Rethrows the checked WMException even though this method does not declare it, so
			// true is returned only on success.
			throw sneakyThrow(e);
		}
	}

	/**
	 * 下载证书公钥
	 * @param bindingDeviceID
	 * @param id
	 * @param deviceTpye
	 * @return
	 * @throws WMException 
	 */
	public static String downloadPubCert(String bindingDeviceID,
			String id, String deviceTpye) throws WMException {
    	// Fails fast with E2000 when Android reports no available network, before any request is
    	// built.
    	if(!isConnectService(context)){//无网络
    		throw new WMException("E2000");
    	}
		Gson gson = new Gson();
		Map<String, String> PostData = new HashMap<String, String>();
		PostData.put("deviceSN", bindingDeviceID);
		PostData.put("vin", id);
		PostData.put("certType", deviceTpye);

		byte[] msgData = gson.toJson(PostData).getBytes();
		// The base URL is read from the store on each call, so later doInitalizeEx overrides take
		// effect at once.
		String urlString = getDataFromBox(CERT_SERVICE)+PUBCERT_METHOD;

		try {
			URL httpUrl=new URL(urlString);  
			HttpURLConnection urlConn=(HttpURLConnection)httpUrl.openConnection();  
			urlConn.setConnectTimeout(15000);//设置连接超时为15秒  
			urlConn.setReadTimeout(30000);
			urlConn.setDoInput(true);  
			urlConn.setDoOutput(true);  
			urlConn.setRequestMethod("POST");  
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type","application/json");//设定 请求格式 json，也可以设定xml格式的  
			urlConn.setRequestProperty("accept","application/json");//设定响应的信息的格式为 json，也可以设定xml格式的 
			urlConn.setRequestProperty("Content-Length", String.valueOf(msgData.length));
			urlConn.getOutputStream().write(msgData);
			int responseCode = urlConn.getResponseCode();
			// A non-200 status falls through to E0021. A 200 response with a resultCode other than
			// "0" gives E2001, and an I/O error also gives E2001. The certificate returned is not
			// saved to the store.
			if(responseCode==HttpURLConnection.HTTP_OK)
			{
				String respString =dealResponseResult(urlConn.getInputStream());
				PubCertRespone rs = gson.fromJson(respString, PubCertRespone.class);
				if (rs.getResultCode().equals("0")) {
					String cert = rs.getCert();
					return cert;
				} else {
					throw new WMException("E2001");
				}
			}
		} catch (IOException e) {
			LogUtils.log(
					"downloadPubCert:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}
		throw new WMException("E0021");
	}

	/**
	 * 
	 * @param userId
	 * @param cerType
	 *             仅支持tsp
	 * @param pData
	 * @return
	 * @throws WMException 
	 */
	public static byte[] encryptP7(String userId,
			String cerType, byte[] pData) throws WMException {
		// Only "tsp" is accepted, in any case; a null cerType throws NullPointerException here.
		if (!cerType.equalsIgnoreCase("tsp")) {
			throw new WMException("E1011");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1004");
		}
		List<byte[]> certList = new ArrayList<byte[]>();
		// The stored TSP certificate text, as bytes, is the only recipient, and the data is
		// encrypted with AES-128-CBC.
		certList.add(getDataFromBox(CERT_PUB).getBytes());
		try {
			byte[] enData = pnxclient.createEnevlope().encryptByPubkey(pData, certList,
					"AES-128-CBC");
			return enData;

		} catch (Exception e) {
			LogUtils.log("encryptP7:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E0012");
	}

	/**
	 * 通过TSP证书进行数据加密
	 * @param pData
	 * 明文数据
	 * @return 密文数据
	 * @throws WMException 
	 */
	public static byte[] encryptWithTSPCert(byte[] pData) throws WMException {
		if (pData == null || pData.length == 0) {
			throw new WMException("E1004");
		}
		try {
			// Uses the stored TSP certificate as the recipient, and turns any exception into
			// E0023.
			byte[] enData = pnxclient.createEnevlope().encryptByTSP(pData,
					getDataFromBox(CERT_PUB).getBytes());
			return enData;

		} catch (Exception e) {
			LogUtils.log("encryptWithTSPCert:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E0023");
	}



	private static byte[] getCACert(String cfName) throws WMException{
		IniFile iniFile = new BasicIniFile();
		// The ini file is read fresh on each call from the copy that initInstance placed in
		// confFilePath.
		File file=new File(confFilePath + "wmca.ini");
	 
	 IniFileReader iniReader = new IniFileReader(iniFile,file);
	 
	 try
	 {
	      iniReader.read(); 
	     
	 } 
	 catch (IOException e) {
		 throw new WMException("E3000");
	 }
	 // The item value is an asset file name, and the whole asset is returned as the certificate
	 // bytes.
	 IniItem item = iniFile.getSection("WMCA").getItem(cfName);
	 InputStream in = null;
	try {
		in = context.getAssets()
				.open(item.getValue());
		
		byte[]buffer=new byte[in.available()];
		in.read(buffer);
		in.close();
		return buffer;
	} catch (IOException e) {
		throw new WMException("E3000");
	}
	}
	
	
	
	/**
	 * 通过证书的唯一标识获取证书对象
	 *  
	 * @param ids
	 * @return
	 * @throws PNXClientException
	 */
	private static CertEntry getCertByIds(String ids) throws PNXClientException {
		List<CertEntry> certArray = null;
		certArray = pnxclient.createCertSupport()
				.getCertList();
		// Walks the list in order and returns the first cert whose subject contains ids as a
		// substring, ignoring case. It returns null for an empty list or no match.
		if (certArray != null && certArray.size() > 0) {
			for (int i = 0; i < certArray.size(); i++) {
				if (certArray.get(i).getSubject().toUpperCase().contains(ids.toUpperCase())) {
					return certArray.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * 通过证书的唯一标识获取别名不同于ailas的证书对象
	 *  
	 * @param ids
	 * @param ailas
	 * @return
	 * @throws PNXClientException 
	 */
	private static CertEntry getCertByIdsOutAilas(String ids, String ailas) throws PNXClientException {
		List<CertEntry> certArray = null;
		certArray = pnxclient.createCertSupport()
				.getCertList();
		if (certArray != null && certArray.size() > 0) {
			for (int i = 0; i < certArray.size(); i++) {
				// Also skips the entry whose alias equals ailas. After issuance this tells the new
				// cert from the old one; with ailas "" any alias qualifies.
				if ((certArray.get(i).getSubject().toUpperCase().contains(ids.toUpperCase()))&&(!certArray.get(i).getAilas().equals(ailas))) {
					return certArray.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 检测证书状态
	 * @param userId
	 * @param deviceId
	 * @return 服务端返回的证书状态；8：读取证书列表失败  9：无证书
	 * @throws WMException 
	 */
	public static String getCertExpStatusById(String userId, String deviceId) throws WMException{
    	// Checks the network first, so E2000 can be thrown even when no local cert exists.
    	if(!isConnectService(context)){//无网络
    		throw new WMException("E2000");
    	}
    	boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("getCertExpStatusById:" + e.getErrorCode() + e.getErrorDesc());
			// Local problems are reported as return codes, not errors: "8" when the key store
			// cannot be read and "9" when there is no cert.
			return "8";
		}
		if(!isc){
			return "9";
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId+"_"+deviceId);
		} catch (PNXClientException e) {
			LogUtils.log("getCertExpStatusById:" + e.getErrorCode() + e.getErrorDesc());
			return "8";
		}
		if(cert==null){
			return "9";
		}
		Map<String, String> PostData = new HashMap<String, String>();
		// The server is queried by the serial number of the matched local cert, and its status
		// string is returned as is.
		PostData.put("certSN", cert.getStringSerialNumber());
		Gson gson = new Gson();

		byte[] msgData = gson.toJson(PostData).getBytes();
		String urlString = getDataFromBox(CERT_SERVICE)+CERTSTATE_METHOD;
		try {
			URL httpUrl=new URL(urlString);  
			HttpURLConnection urlConn=(HttpURLConnection)httpUrl.openConnection();  
			urlConn.setConnectTimeout(15000);//设置连接超时为15秒  
			urlConn.setReadTimeout(30000);
			urlConn.setDoInput(true);  
			urlConn.setDoOutput(true);  
			urlConn.setRequestMethod("POST");  
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type","application/json");//设定 请求格式 json，也可以设定xml格式的  
			urlConn.setRequestProperty("accept","application/json");//设定响应的信息的格式为 json，也可以设定xml格式的 
			urlConn.setRequestProperty("Content-Length", String.valueOf(msgData.length));
			urlConn.getOutputStream().write(msgData);
			int responseCode = urlConn.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK)
			{
				String respString =dealResponseResult(urlConn.getInputStream());
				CertStateRespone rs = gson.fromJson(respString, CertStateRespone.class);
				if (rs.getResultCode().equals("0")) {
					String cert_state = rs.getCertStatus();
					return cert_state;
				} else {
					throw new WMException("E2001");
				}
			}
		} catch (IOException e) {
			LogUtils.log(
					"getCertExpStatusById:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}
		// Reached when the response status is not 200.
		throw new WMException("E0006");
	}
	
	/**
	 * 检测证书状态（根据证书序列号）
	 * @param sn
	 * @return 服务端返回的证书状态
	 * @throws WMException 
	 */
	public static String getCertExpStatusBySn(String sn) throws WMException{
    	// Same request as getCertExpStatusById, but for any serial number, without touching the
    	// local key store.
    	if(!isConnectService(context)){//无网络
    		throw new WMException("E2000");
    	}

		Map<String, String> PostData = new HashMap<String, String>();
		PostData.put("certSN", sn);
		Gson gson = new Gson();

		byte[] msgData = gson.toJson(PostData).getBytes();
		String urlString = getDataFromBox(CERT_SERVICE)+CERTSTATE_METHOD;
		try {
			URL httpUrl=new URL(urlString);  
			HttpURLConnection urlConn=(HttpURLConnection)httpUrl.openConnection();  
			urlConn.setConnectTimeout(15000);//设置连接超时为15秒  
			urlConn.setReadTimeout(30000);  
			urlConn.setDoInput(true);  
			urlConn.setDoOutput(true);  
			urlConn.setRequestMethod("POST");  
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type","application/json");//设定 请求格式 json，也可以设定xml格式的  
			urlConn.setRequestProperty("accept","application/json");//设定响应的信息的格式为 json，也可以设定xml格式的 
			urlConn.setRequestProperty("Content-Length", String.valueOf(msgData.length));
			urlConn.getOutputStream().write(msgData);
			int responseCode = urlConn.getResponseCode();
			if(responseCode==HttpURLConnection.HTTP_OK)
			{
				String respString =dealResponseResult(urlConn.getInputStream());
				CertStateRespone rs = gson.fromJson(respString, CertStateRespone.class);
				if (rs.getResultCode().equals("0")) {
					String cert_state = rs.getCertStatus();
					return cert_state;
				} else {
					throw new WMException("E2001");
				}
			}
		} catch (IOException e) {
			LogUtils.log(
					"getCertExpStatusBySn:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E2001");
		}
		throw new WMException("E0006");
	}
	
	/**
	 * 从白盒中读取需要的信息
	 * 
	 * @param key
	 * @return
	 * @throws WMException 
	 */
	private static String getDataFromBox(String key) throws WMException {
		// Never returns null. An empty entry gives "" while WMUtils.isInited(context) is false,
		// and E0026 once it is true. The E0026 thrown inside the try is caught below and thrown
		// again as E0026 after logging.
		String return_str = "";
		try {
			byte[] temp = isa.storeGet(key);
			if ((temp == null) || temp.length == 0) {
				if(WMUtils.isInited(context)){
	    			throw new WMException("E0026");
	    		}
			} else {
				return_str = new String(temp);
			}
		} catch (Exception e) {
			LogUtils.log(
					"getDataFromBox:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E0026");
		}
		return return_str;
	}

	/**
	 * 取证书中的Hash值
	 * 
	 * @param cert_in
	 * @return
	 * @throws WMException
	 */
	private static byte[] getHashByCert(byte[] cert_in) throws WMException{
		byte[] hash_value = null;
		try {
			// The SHA-256 digest of the certificate, as computed by the PKI client; verifyCert
			// passes it to the store for the root check.
			hash_value = pnxclient.createCertSupport().getCertHashData(cert_in,
					"sha256");
		} catch (PNXClientException e) {
			LogUtils.log("getHashByCert:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E0028");
		}
		return hash_value;
	}
	
	
	/**
	 * HmacSHA256算法计算HASH
	 * @param key
	 * @param data
	 * @return
	 * @throws WMException 
	 */
	public static byte[] hmacSha256(byte[] key, byte[] data) throws WMException {
		Mac sha256_HMAC;
		try {
			// Plain JCE HMAC; a null or empty key makes SecretKeySpec throw, and that becomes
			// E3002.
			sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(key, "HmacSHA256");
			sha256_HMAC.init(secret_key);
			return sha256_HMAC.doFinal(data);
		} catch (Exception e) {
			LogUtils.log("hmacSha256:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E3002");
	}

	/**
	 * 第一步初始化，调用任何接口前首先调用该接口
	 * Synchronized: callers on other threads must not get pnxclient before its key store is SDKEY.
	 * 
	 * @param classContext
	 * @param isase
	 * @throws WMException
	 */
	public static synchronized boolean initInstance(Context classContext,IWMSPIService isase) throws WMException {
		if(isase==null){
			throw new WMException("E0027");
		}
		WMCertManager.isa = isase;
		try {
			context = classContext;
			// Settings files live in the app's external files directory.
			confFilePath = context.getExternalFilesDir(null)
					.getPath() + "/";
			File dt = new File(confFilePath + "wmca.ini");
			// Copies the default wmca.ini from assets only when no copy exists, so an edited
			// external copy is kept. A failed copy is ignored here.
			if (!dt.exists()) {
				InputStream in = null;
				try {
					
					in = context.getAssets().open(
							"wmca.ini");
					copyFile(in, dt);
				} catch (IOException e) {
				}

			}
			// The client and its key store are set up only on the first call; later calls reuse
			// them even when passed a new context.
			if (pnxclient == null) {
				pnxclient = PNXClientContext.getInstance(context,"");
				pnxclient.initKeyStore("SDKEY", "JITMODEL");
			}
		} catch (PNXClientException e) {
			LogUtils.log("initInstance:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0000");
		}
		return true;
	}
	
	/**
	 * 初始化资料，白盒中缺失的项写入默认值
	 * @throws WMException
	 */
	private static void initProfile() throws WMException {
		// Because getDataFromBox throws E0026 for an empty entry once WMUtils.isInited reports
		// true, defaults are written only while that flag is false.
		if ((getDataFromBox(CERT_PINSTR) == null)
				|| ("".equals(getDataFromBox(CERT_PINSTR)))) {
			LogUtils.log("从白盒获取pin码为空,重置默认PIN码。");
			setDataToBox(CERT_PINSTR, "Aa111111");
		}
		if ((getDataFromBox(CERT_PUB) == null)
				|| ("".equals(getDataFromBox(CERT_PUB)))) {
			setDataToBox(CERT_PUB, "MIICgTCCAeqgAwIBAgIJALHhJLF1dzFNMA0GCSqGSIb3DQEBCwUAMB8xCzAJBgNVBAYTAkNOMRAwDgYDVQQDEwdST09UIENBMB4XDTE4MDMwMTA2MDIxMVoXDTI4MDIyOTA2MDIxMVowJDELMAkGA1UEBhMCY24xFTATBgNVBAMTDHRlc3Q3NjQwNzA0NTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAM4QrVsCuv2O2LJVBEggEdnh709O8eMVgWpi6It3YDf3FaDNHuGCQfmOiC4QtwKIS8TTzirAgiCrNBlJkl4CGyrQvOKyCEscQqHkNQPpmrQT1VjXIO4KVE3JK7IKbMRzQDLi9ToB9tmmX7DqbAgpUVakQmGgbLu19TgP9kTqMRcfU24+azDi71vIkEz+c7FCoLYxTUdJAeSdM+soTTKWPxCKiccxPOILicE/DwamA5rZCSIcTutDJAAZwg96n/NMBYTFUiJEKUEpibIE/mUrQ3TeBfG4Q+7ujchHX2jG4aIQfMidKRr6Pq5XiVsCexyR0VdbCIg9InDjQ/fqxR6Q4LcCAwEAAaM8MDowDAYDVR0TBAUwAwEBADALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFACwKT6cmLzAqOSloQYeNZet00dkMA0GCSqGSIb3DQEBCwUAA4GBAGKNQZsfrw8JAOdlQzt9bsPGJqZX6/iHJJmJ5gT5PVhPUUnzegbgNq+PodEYuJXItYrs2t4Dhbsar+Pp7OQp1hUMv2AQzz2yAqaI4r6hGjBNlHsqKwWSKnpd538hJ5/BqmLGnRSd6VUPyK4FQcFZPSzdsz6PeFTwqL/AR8/S44Qv");
		}
		if ((getDataFromBox(CERT_INDATE) == null)
				|| ("".equals(getDataFromBox(CERT_INDATE)))) {
			setDataToBox(CERT_INDATE, "30");
		}
		// The default service URL comes from the system property named here, and falls back to the
		// built-in value when it is unset.
		if ((getDataFromBox(CERT_SERVICE) == null)
				|| ("".equals(getDataFromBox(CERT_SERVICE)))) {
			// 默认地址可由系统属性 wm.pki.defaultCertService 指定
			setDataToBox(CERT_SERVICE, System.getProperty("wm.pki.defaultCertService", "http://172.16.13.6:8080"));
		}
	}

	private static boolean isConnectService(Context context) {
		/**
		 * @return true 代表当前存在可用网络
		 */
		if (context != null) {
			// A null context counts as offline. Only the active network's availability is checked,
			// not whether the service can be reached.
			ConnectivityManager mConnMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnMgr.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 测试是否有证书
	 * @return
	 * @throws PNXClientException
	 */
	private static boolean isHaveCert() throws PNXClientException {
		List<CertEntry> certArray = null;
			certArray = pnxclient.createCertSupport()
					.getCertList();

			// True if the key store holds any certificate at all, whoever it belongs to; callers
			// then look for the user's own cert.
			if (certArray == null || certArray.size() == 0) {
				return false;
			}
		return true;
	}
	
	/**
	 * 申请证书
	 */
	public static boolean reqCert(String userId, String deviceId, int days, String passward){
		boolean isOkcert = false;
		try {
			//检测手机是否联网
			if(!isConnectService(context)){//无网络
	    		throw new WMException("E2000");
	    	}
			//证书状态检测
			boolean isChange = false;
			String oldailas = "";
			try {
			// Server status decides the path. "1", "4", "5" and "7" refuse with E0001. "2" and "6"
			// mean replacement, and the old alias is kept. "3" gives E0032 and "8" gives E0003.
			// "9" and other values issue a new cert. Each test calls getCertExpStatusById again,
			// so status "3" is queried seven times.
			if ((getCertExpStatusById(userId, deviceId).equals("1"))
					||(getCertExpStatusById(userId, deviceId).equals("4"))
					||(getCertExpStatusById(userId, deviceId).equals("5"))
					||(getCertExpStatusById(userId, deviceId).equals("7"))){
				throw new WMException("E0001");
			}else if((getCertExpStatusById(userId, deviceId).equals("2"))||(getCertExpStatusById(userId, deviceId).equals("6"))){
				isChange = true;
				oldailas = getCertByIds(userId+"_"+deviceId).getAilas();
			}else if(getCertExpStatusById(userId, deviceId).equals("3")){
				throw new WMException("E0032");
			}else if(getCertExpStatusById(userId, deviceId).equals("8")){
				throw new WMException("E0003");
			}
			}catch (PNXClientException e) {
				LogUtils.log("reqCert:" + e.getErrorCode() + e.getErrorDesc());
				throw new WMException("E0002");
			}
			try {
				String subject;

				subject = createCertSubject(userId, deviceId);
				// 生成属性信息
				EnumMap<CertAndroidAttrEnum, String> att = new EnumMap<CertAndroidAttrEnum, String>(
						CertAndroidAttrEnum.class);
				att.put(CertAndroidAttrEnum.DEVICE_TYPE, "AndroidPhone");
				att.put(CertAndroidAttrEnum.USERID, userId);
				att.put(CertAndroidAttrEnum.DEVICEID, deviceId);
					
				// The stored URL is split for the client: isHttps is 1 only for https, getPort
				// gives -1 when the URL has no port, and the path loses its first slash.
				String urlString = getDataFromBox(CERT_SERVICE)+CERT_METHOD;
				URL httpUrl = new URL(urlString);
				int isHttps = 0;
				if (httpUrl.getProtocol().equals("https")) {
					isHttps = 1;
				}
				String regAuth = getDataFromBox(CERT_PINSTR);
					
				// passward is passed as the caller's password, and the stored PIN as regAuth.
				isOkcert = pnxclient.createCertSupport().requestCert("",
						passward,
						regAuth, isHttps, httpUrl.getHost(), httpUrl.getPort(),
						httpUrl.getPath().replaceFirst("/", ""), days, subject, att);
				if (isOkcert == false) {
					LogUtils.log("reqCert:" + "证书申请失败！");
					throw new WMException("E0004");
				}
				// Picks the newly issued cert by excluding the old alias; on a first issuance
				// oldailas is "".
				CertEntry ce = WMCertManager.getCertByIdsOutAilas(userId+"_"+deviceId,oldailas);
				//验证证书
				boolean sfl = verifyCert(CA_APP, ce.getBase64Cert().getBytes());
				if (!sfl) {
					pnxclient.createCertSupport().deleteCert(ce.getAilas(), regAuth);
					throw new WMException("E0029");
				}
				
				//修改证书密码
				String newPin = WMUtils.generateShortUuid();
				isOkcert = pnxclient.createCertSupport().changeCertPassword(ce.getAilas(), regAuth, newPin);
				if(!isOkcert){
					pnxclient.createCertSupport().deleteCert(ce.getAilas(), regAuth);
					LogUtils.log("reqCert:" + "修改证书密码失败！");
					throw new WMException("E0004");
				}
				setDataToBox(CERT_PINSTR, newPin);
					
				//删除旧证书
				if (isChange) {
					pnxclient.createCertSupport().deleteCert(oldailas, newPin);
				}
			} catch (WMException e) {
				throw e;
			} catch (PNXClientException e) {
				LogUtils.log("reqCert:" + e.getErrorCode() + e.getErrorDesc());
				// Maps client error codes to module codes: C0000112 or C0000115 give E2001,
				// C0000113 gives E0003, and any other gives E0004.
				if ("C0000112".equals(e.getErrorCode()) || "C0000115".equals(e.getErrorCode())) {
				throw new WMException("E2001");
				}else if("C0000113".equals(e.getErrorCode())){
					throw new WMException("E0003");
				}else{
					throw new WMException("E0004");
				}
			} catch (MalformedURLException e) {
				LogUtils.log("reqCert:" + LogUtils.getExceptionInfo(e));
				throw new WMException("E2001");
			}
		} catch (WMException e) {
			// Rethrows WMException without declaring it, so this method returns true or throws.
			throw sneakyThrow(e);
		}
		return true;
		
	}

	private static void setDataToBox(String key, String value) throws WMException {
		try {
			// Values are stored as bytes in the platform default charset; getDataFromBox decodes
			// them the same way.
			isa.storePut(key, value.getBytes(), 0);
		} catch (Exception e) {
			LogUtils.log("setDataToBox:" + LogUtils.getExceptionInfo(e));
			throw new WMException("E0025");
		}
	}

	/**
	 * signAndEncP7 签名加密
	 * @param userId
	 * @param deviceId
	 * @param cerType
	 *             仅支持tsp
	 * @param signAlg
	 * @param keyAlg
	 * @param pData
	 *             需要签名的数据
	 * @return  
	 * @throws WMException 
	 */
	public static byte[] signAndEncP7(String userId, String deviceId,
			String cerType, String signAlg, String keyAlg, byte[] pData) throws WMException {
		// Uses the same checks as decryptP7, but with E1002 for empty data.
		if (!cerType.equalsIgnoreCase("tsp")) {
			throw new WMException("E1011");
		}
		boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("signAndEncP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isc) {
			throw new WMException("E0007");
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}
		} catch (PNXClientException e) {
			LogUtils.log("signAndEncP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1002");
		}
		List<byte[]> certList = new ArrayList<byte[]>();
		certList.add(getDataFromBox(CERT_PUB).getBytes());

		String certPin = getDataFromBox(CERT_PINSTR);
		byte[] ret = null;
		try {
			// Signs with the local cert and PIN, then encrypts to the stored TSP cert, passing
			// fixed SHA256, RSA and AES-128-CBC values.
			ret = pnxclient.createEnevlope().signAndEncP7(cert.getAilas(),
					certPin, certList, "SHA256", "RSA", "AES-128-CBC", pData);
			return ret;
		} catch (Exception e) {
			LogUtils.log("signAndEncP7:" + LogUtils.getExceptionInfo(e));
		}
		throw new WMException("E0014");
	}
	
	/**
	 * sign1 签名算法
	 * @param userId
	 * @param deviceId
	 * @param cerType
	 * @param pData
	 *             需要签名的数据
	 * @return
	 * @throws WMException 
	 */
	public static byte[] signP1(String userId, String deviceId, String cerType,
			byte[] pData) throws WMException {
		boolean isc = false;
		try {
			isc = isHaveCert();

		} catch (PNXClientException e) {
			LogUtils.log("signP1:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isc) {
			throw new WMException("E0007");
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}
		} catch (PNXClientException e) {
			LogUtils.log("signP1:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1002");
		}

		// The signer is given SHA256 and the stored PIN before signing with the matched alias.
		pnxclient.createPKCS1Signer()
				.setDigestAlg("SHA256");
		
		String certPin = getDataFromBox(CERT_PINSTR);
		
		pnxclient.createPKCS1Signer().setCertPwd(certPin);
		byte[] ret = null;
		try {
			ret = pnxclient.createPKCS1Signer().sign(pData, cert.getAilas());
			// A null signature and an MCTKException both end as E0008; other runtime exceptions
			// pass through.
			if (ret != null) {
				return ret;
			} else {
				throw new WMException("E0008");
			}

		} catch (MCTKException e) {
			LogUtils.log("signP1:" + e.getErrorCode() + e.getErrorDesc());
		}
		throw new WMException("E0008");

	}

	/**
	 * sign7 签名算法
	 * @param userId
	 * @param deviceId
	 * @param pData
	 *             需要签名的数据
	 * @param cerType
	 * @param isDeta
	 *             是否分离签名
	 * @return
	 * @throws WMException 
	 */
	public static byte[] signP7(String userId, String deviceId, byte[] pData,
			String cerType, boolean isDeta) throws WMException {
		boolean isc = false;
		try {
			isc = isHaveCert();
		} catch (PNXClientException e) {
			LogUtils.log("signP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isc) {
			throw new WMException("E0007");
		}
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}
		} catch (PNXClientException e) {
			LogUtils.log("signP7:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");

		}

		if (pData == null || pData.length == 0) {
			throw new WMException("E1002");
		}

		// isDeta picks a detached signature, without the content, or an attached one, with the
		// content inside.
		if (isDeta) {
			pnxclient.createPKCS7Signer().setSignType("DETACH");
		} else {
			pnxclient.createPKCS7Signer().setSignType("ATTACH");
		}

		pnxclient.createPKCS7Signer()
				.setDigestAlg("SHA256");

		String certPin = getDataFromBox(CERT_PINSTR);
		
		pnxclient.createPKCS7Signer().setCertPwd(certPin);
		byte[] ret = null;
		try {
			ret = pnxclient.createPKCS7Signer().sign(pData, cert.getAilas(),
					false, false);
			if (ret != null) {
				return ret;
			} else {
				throw new WMException("E0010");
			}

		} catch (MCTKException e) {
			LogUtils.log("signP7:" + e.getErrorCode() + e.getErrorDesc());
		}
		// 签名失败！
		throw new WMException("E0010");

	}


	
	/**
	 * 证书续期接口
	 * @param userId
	 * @param deviceId
	 * @return
	 * @throws WMException 
	 */
	public static boolean updateCert(String userId,String deviceId) throws WMException{
		//检测手机是否连接网络
			if(!isConnectService(context)){//无网络
	    		throw new WMException("E2000");
	    	}
		//检测手机是否存在证书
			boolean isHasCert = false;
		try {
			isHasCert = isHaveCert();

		} catch (PNXClientException e) {
			LogUtils.log("updateCert:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0002");
		}
		if (!isHasCert) {
			throw new WMException("E0007");
		}
		//检测证书状态
		CertEntry cert = null;
		try {
			cert = getCertByIds(userId + "_" + deviceId);
			if (cert == null) {
				throw new WMException("E1000");
			}

			if (!(getCertExpStatusById(userId, deviceId).equals("7"))) {
				throw new WMException("E1009");
			}

		} catch (PNXClientException e) {
			LogUtils.log("updateCert:" + e.getErrorCode()+e.getErrorDesc());
			throw new WMException("E0002");
		}
		//执行证书更新
		try {
			String urlString = getDataFromBox(CERT_SERVICE)+CERT_METHOD;
			URL httpUrl = new URL(urlString);
			int isHttps = 0;
			if (httpUrl.getProtocol().equals("https")) {
				isHttps = 1;
			}
				
			// 生成属性信息
			EnumMap<CertAndroidAttrEnum, String> att = new EnumMap<CertAndroidAttrEnum, String>(
					CertAndroidAttrEnum.class);
			att.put(CertAndroidAttrEnum.DEVICE_TYPE, "AndroidPhone");
			att.put(CertAndroidAttrEnum.USERID, userId);
			att.put(CertAndroidAttrEnum.DEVICEID, deviceId);
			
			String certPin = getDataFromBox(CERT_PINSTR);

			// Renews in "update" mode using the current cert alias and the stored PIN; the PIN is
			// not changed, unlike in reqCert.
			boolean isOkCert = pnxclient.createCertSupport().upgradeWMRSACert("",
					cert.getAilas(),
					certPin, isHttps, httpUrl.getHost(),"update" ,
					httpUrl.getPort(),
					httpUrl.getPath().replaceFirst("/", ""), att);
			// The renewed cert is found by excluding the old alias. If it fails the chain check,
			// it is deleted with E0029; otherwise the old cert is deleted.
			if (isOkCert) {
				CertEntry ce = WMCertManager.getCertByIdsOutAilas(userId+"_"+deviceId,cert.getAilas());
				boolean ivf = verifyCert(CA_APP, ce.getBase64Cert().getBytes());
				if (!ivf) {
					pnxclient.createCertSupport().deleteCert(ce.getAilas(), certPin);
					throw new WMException("E0029");
				}
				pnxclient.createCertSupport().deleteCert(cert.getAilas(), certPin);
				return true;
			}
		} catch (PNXClientException e) {
			LogUtils.log("updateCert:" + e.getErrorCode() + e.getErrorDesc());
			if ("C0000112".equals(e.getErrorCode())
					|| "C0000115".equals(e.getErrorCode())) {
				throw new WMException("E2001");
			}
		} catch (MalformedURLException e) {
			LogUtils.log("updateCert:" + LogUtils.getExceptionInfo(e));
			// 网络异常
			throw new WMException("E2001");

		}
		throw new WMException("E0005");
	}
	
	private static boolean verifyCert(String CAAilas,byte[] cert) throws WMException{
		
		// A three-step check: the store checks the root's SHA-256 hash under "cert1", the root
		// verifies the named CA, then that CA verifies cert. A failure in the first two steps
		// throws E0029, so false can come only from the last step.
		byte[] ROOTCA = getCACert(CA_ROOT);
		byte[] caCert = getCACert(CAAilas);
		boolean ivd = checkHashData("cert1", getHashByCert(ROOTCA));
		if(ivd){
			try {
				if(pnxclient.createCertSupport().verifyCert(ROOTCA, caCert)){
					return pnxclient.createCertSupport().verifyCert(caCert, cert);
				}
			} catch (PNXClientException e) {
				LogUtils.log("verifyCert:" + LogUtils.getExceptionInfo(e));
				throw new WMException("E0029");
			}
		}
		throw new WMException("E0029");
	}


	/**
	 * 验证签名和加密参数
	 * @param userId
	 * @param deviceId
	 * @param cerType
	 *             仅支持tsp
	 * @param pData
	 * @param checkYaoXiaoXing
	 * @return  返回结果中包含原文及签名验证结果
	 * @throws WMException 
	 */
	public static Map<String, Object> verifySignAndEnvP7(String userId,
			String deviceId, String cerType, byte[] pData,
			boolean checkYaoXiaoXing) throws WMException {
		if (!cerType.equalsIgnoreCase("tsp")) {
			throw new WMException("E1011");
		}
		// The decrypted content is Base64 text of a PKCS7 signed message. It is decoded, then
		// verified as attached against the stored TSP cert.
		byte[] envdata = decryptP7(userId, deviceId, pData);
		if (envdata == null) {
			throw new WMException("E0015");
		}
		Map<String, Object> ret = verifySignP7(Base64.decode(envdata), null,
				false, checkYaoXiaoXing);
		if (ret == null) {
			throw new WMException("E0016");
		}
		try {

			// Adds the signed content under "srcData", next to the "result" and "certSN" entries
			// from verifySignP7.
			byte[] ret_data = pnxclient.createPKCS7Signer().getDataFromVerifyP7(
					Base64.decode(envdata));
			ret.put("srcData", ret_data);
		} catch (MCTKException e) {
			throw new WMException("E0015");
		}
		return ret;
	}

	/**
	 * verifySignP1 验签算法
	 * @param pData
	 *             原文
	 * @param signData
	 *             签名
	 * @param cerType
	 *             仅支持tsp
	 * @param CaPath
	 * @param checkYaoXiaoXing
	 * @return
	 * @throws WMException 
	 */
	public static Map<String, Object> verifySignP1(byte[] pData,
			byte[] signData, String cerType, String CaPath,
			boolean checkYaoXiaoXing) throws WMException {
		// The stored TSP cert is checked against its CA chain before any argument is checked.
		byte[] caCert = getDataFromBox(CERT_PUB).getBytes();
		if(!verifyCert(CA_TSP,caCert)){
			throw new WMException("E0029");
		}
		
		if (!cerType.equalsIgnoreCase("tsp")) {
			throw new WMException("E1011");
		}
		if (signData == null || signData.length == 0) {
			throw new WMException("E1002");
		}
		if (pData == null || pData.length == 0) {
			throw new WMException("E1003");
		}
		pnxclient.createPKCS1Signer()
				.setDigestAlg("SHA256");
		Map<String, Object> ret = new HashMap<String, Object>();
		String certSn = "";
		try {
			// The serial number is taken from the stored TSP cert, and the signature is checked
			// with that cert's public key.
			certSn = new X509Cert(caCert).getStringSerialNumber();
			ret.put("result",
					pnxclient.createPKCS1Signer().verifyByPubKey(signData, pData, caCert));
		} catch (PKIException e) {
			LogUtils.log("verifySignP1:" + e.getErrCode() + e.getErrDesc());
			throw new WMException("E0009");
		} catch (MCTKException e) {
			LogUtils.log("verifySignP1:" + e.getErrorCode() + e.getErrorDesc());
			throw new WMException("E0009");
		}
		ret.put("certSN", certSn);
		// Status "1" or "7" is accepted. "2", "3", "5" and "6" map to E0017 to E0020, and any
		// other value, for example "4", gives E0034.
		if (checkYaoXiaoXing) {
			String cert_state = getCertExpStatusBySn(certSn);
			if(cert_state.equals("1")||(cert_state.equals("7"))){
			}else if(cert_state.equals("2")){
				throw new WMException("E0017");
			}else if(cert_state.equals("3")){
				throw new WMException("E0018");
			}else if(cert_state.equals("5")){
				throw new WMException("E0019");
			}else if(cert_state.equals("6")){
				throw new WMException("E0020");
			}else{
				throw new WMException("E0034");
			}
		}
		return ret;
	}

	/**
	 * 验证签名算法
	 * @param signData
	 * @param pData
	 * @param detached 是否分离
	 * @param checkYaoXiaoXing
	 * @return
	 * @throws WMException 
	 */
	public static Map<String, Object> verifySignP7(byte[] signData,
			byte[] pData, boolean detached, boolean checkYaoXiaoXing) throws WMException {
		byte[] caCert = getDataFromBox(CERT_PUB).getBytes();
		if(!verifyCert(CA_TSP,caCert)){
			throw new WMException("E0029");
		}
		
		if (signData == null || signData.length == 0) {
			throw new WMException("E1002");
		}
		Map<String, Object> ret = new HashMap<String, Object>();
		String certSn = "";
		String certSn_P7 = "";
		// This shared static is cleared before verification and read afterwards for certSN and the
		// status query, so calls on other threads can overwrite it.
		PNXConfigConstant.CERT_SERIALNUM_P7 = "";
		try {
			certSn = new X509Cert(caCert).getStringSerialNumber();
			PKCS7 p7 = new PKCS7();
			// signData is Base64-encoded for loading. The first signer's serial must match the
			// stored TSP cert's serial, ignoring case: a parse failure gives E0031 and a mismatch
			// gives E0030.
			p7.load(Base64.encode(signData));
			certSn_P7 = p7.GetP7Cnt().GetSignInfos()[0].getSn();
		} catch (Exception e) {
			throw new WMException("E0031");
		}
		if(!certSn.equalsIgnoreCase(certSn_P7)){
			throw new WMException("E0030");
		}
		try {
			if (detached) {
				
				// Detached signatures need the original data (E1003 when missing); attached ones
				// pass null and use the content embedded in the message.
				if (pData == null || pData.length == 0) {
					throw new WMException("E1003");
				}
				ret.put("result",pnxclient.createPKCS7Signer().verify(signData, pData, caCert));
				ret.put("certSN", PNXConfigConstant.CERT_SERIALNUM_P7);
			} else {
				ret.put("result",pnxclient.createPKCS7Signer().verify(signData, null, caCert));
				ret.put("certSN", PNXConfigConstant.CERT_SERIALNUM_P7);
			}
			
			if (checkYaoXiaoXing) {
				String cert_state = getCertExpStatusBySn(PNXConfigConstant.CERT_SERIALNUM_P7);
				if(cert_state.equals("1")||(cert_state.equals("7"))){
				}else if(cert_state.equals("2")){
					throw new WMException("E0017");
				}else if(cert_state.equals("3")){
					throw new WMException("E0018");
				}else if(cert_state.equals("5")){
					throw new WMException("E0019");
				}else if(cert_state.equals("6")){
					throw new WMException("E0020");
				}else{
					throw new WMException("E0034");
				}
			}
			return ret;
		} catch (MCTKException e) {
			LogUtils.log("verifySignP7:" + e.getErrorCode() + e.getErrorDesc());

		}
		// 验证签名失败
		throw new WMException("E0011");
	}

	/**
	 * 不声明受检异常而将其原样抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased at runtime, so a checked exception is thrown without
		// being declared. The return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
