package cn.com.talvevo.pnxclient.cert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.pojo.CertExportEntry;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.CodeUtil;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 证书业务模块实现类
 * 
 */
public class CertSupport extends PNXClientSupport<CertManager> {
	/**
	 * Facade over its own CertManager. Several overloads only fill in defaults: port 443 or 50625,
	 * lifetime 1024 for RSA requests, and null extra attributes.
	 */
	public CertSupport() {
		super(new CertManager());
	}

	/**
	 * 描述: 获取证书本地存储路径。
	 * 方法名:   getCertFilePath
	 * @param keystoreFile  pfx证书存储的路径
	 * @param keystorePwd   证书保存的密码
	 * @return
	 * @throws PNXClientException
	 */
	public String getCertFilePath(String keystoreFile, String keystorePwd)
			throws PNXClientException {
		return pnxManager.getPfxCertFile(keystoreFile, keystorePwd);
	}

	/**
	 * 描述: 根据包名获取证书本地存储路径。
	 * 方法名:   getCertFilePathByPkg
	 * @param pkgName  包名
	 * @return
	 * @throws PNXClientException
	 */
	public String getCertFilePathByPkg(String pkgName) throws PNXClientException {
		return pnxManager.getCertFilePathByPkg(pkgName);
	}

	/**
	 * 描述: 获取证书的摘要数据。
	 * 方法名:   getCertHashData
	 * @param certData  证书数据
	 * @param algorithm 摘要算法
	 * @return
	 * @throws PNXClientException
	 */
	public byte[] getCertHashData(byte[] certData, String algorithm) throws PNXClientException {
		return pnxManager.getCertHashData(certData, algorithm);
	}

	/**
	 * 描述: 设置证书存取路径。
	 * 方法名:   setCertFilePath
	 * @param certFilePath  证书存储路径
	 * @throws PNXClientException
	 */
	public void setCertFilePath(String certFilePath) throws PNXClientException {
		pnxManager.setCertFilePath(certFilePath);
	}

	/**
	 * 描述: 请求RSA证书。
	 * 方法名:   requestCert
	 * @param gatewayUrl  网关地址
	 * @param account    用户账号
	 * @param passWord   用户口令码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCert(String gatewayUrl, String account, String passWord)
			throws PNXClientException {
		// Default port 443 and lifetime 1024, with no extra attributes.
		return requestCert(gatewayUrl, account, passWord,
				443, 1024);
	}

	/**
	 * 描述: 获取CMS上的RSA证书。
	 * 方法名:   requestCertFromCMS
	 * @param gatewayUrl  网关地址
	 * @param account     用户账号
	 * @param passWord    用户口令码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCertFromCMS(String gatewayUrl, String account, String passWord)
			throws PNXClientException {
		// The CMS variants differ from the plain ones only by using port 50625 instead of 443.
		return requestCert(gatewayUrl, account, passWord,
				50625, 1024);
	}
	
	/**
	 * 描述: 请求RSA证书。
	 * 方法名:   requestCert
	 * @param gatewayUrl
	 * @param account
	 * @param passWord
	 * @param serverport
	 * @param lifetime
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCert(String gatewayUrl, String account, String passWord,
			int serverport, int lifetime) throws PNXClientException {
		// A null addition sends the request with no extra attributes, as the javadoc allows.
		return requestCert(gatewayUrl, account, passWord, serverport,lifetime,null);
	}

	/**
	 * 描述: 请求RSA证书。
	 * 方法名:   requestCert
	 * @param gatewayUrl  网关地址
	 * @param account     用户账号
	 * @param passWord    用户口令码
	 * @param serverport  服务端口号
	 * @param lifetime    证书有效期
	 * @param addition    申请证书上传的申请文件中的附加信息，可以为空
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCert(String gatewayUrl, String account, String passWord,
			int serverport, int lifetime, EnumMap<CertAndroidAttrEnum, String> addition) throws PNXClientException {
		// Every requestCert and requestCertFromCMS overload ends here, except the ten-argument
		// requestCert.
		return pnxManager.enrollRsaCertAttrs(gatewayUrl, account, passWord, serverport, lifetime, addition);
	}


	/**
	 * 描述: 获取CMS上的RSA证书。
	 * 方法名:   requestCertFromCMS
	 * @param gatewayUrl
	 * @param account
	 * @param passWord
	 * @param lifetime
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCertFromCMS(String gatewayUrl, String account, String passWord,
			int lifetime) throws PNXClientException {
		return requestCert(gatewayUrl, account, passWord,
				50625, lifetime, null);
	}
	
	
	/**
	 * 描述: 获取指定的RSA证书响应信息。
	 * 方法名:   getCertResponse
	 * @param gatewayUrl  网关服务器地址
	 * @param account     用户账号
	 * @param passWord    用户口令码
	 * @param serverPort  服务端口号
	 * @param lifeTime    证书有效期
	 * @return
	 * @throws Exception
	 */
	public CertResponse getCertResponse(String gatewayUrl, String account, String passWord,
			int serverPort, int lifeTime) throws Exception {
		// Declares plain Exception rather than PNXClientException, so callers must catch the
		// broader type.
		return pnxManager.requestRsaCertResponse(gatewayUrl, account, passWord,
				serverPort, lifeTime);
	}

	/**
	 * 描述: 请求SM2证书。
	 * 方法名:   requestSM2Cert
	 * @param gatewayUrl  网关地址
	 * @param account	用户账号
	 * @param passWord	用户口令码
	 * @param serverPort 服务端口号
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestSM2Cert(String gatewayUrl, String account, String passWord,
			int serverPort) throws PNXClientException {
		// Goes through the attribute-taking overload with a null addition. There, account fills
		// the phoneNum slot and passWord the mail slot.
		return requestSM2Cert(gatewayUrl, account, passWord, serverPort, null);
	}

	/**
	 * 描述: 获取CMS上的SM2证书。
	 * 方法名:   requestSM2CertFromMCS
	 * @param gatewayUrl
	 * @param account
	 * @param passWord
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestSM2CertFromMCS(String gatewayUrl, String account, String passWord)
			throws PNXClientException {
		// Unlike requestSM2Cert, this calls enrollSm2Cert directly at port 50625 and takes no
		// extra attributes.
		return pnxManager.enrollSm2Cert(gatewayUrl, account, passWord,
				50625);
	}
	

	/**
	 * 描述: 下载RSA证书到本地。
	 * 方法名:   DownloadCert
	 * @param context  上下文
	 * @param UserAcc  用户账号
	 * @param serverPort  服务端口号
	 * @param UserPIN  用户口令码
	 * @param certValidPeriod  证书有效期
	 * @return
	 * @throws PNXClientException
	 */
	public boolean DownloadCert(Context context, String UserAcc, int serverPort, String UserPIN, int certValidPeriod)
			throws PNXClientException {
		// All certificates for the account are removed first through DeleteAllCert, which always
		// uses port 50625 whatever serverPort is. Its boolean result is ignored, so a false return
		// still leads to the download; only an exception stops it.
		DeleteAllCert(context, UserAcc, UserPIN);

		// The manager takes the PIN before the account, the reverse of this method's parameters.
		return pnxManager.downloadRsaCert(context, UserPIN, UserAcc, serverPort,
				certValidPeriod);
	}

	/**
	 * 描述: 下载SM2证书到本地。
	 * 方法名:   DownloadSM2Cert
	 * @param context  上下文
	 * @param UserAcc  用户账号
	 * @param serverPort  服务端口号
	 * @param UserPIN   用户口令码
	 * @param certValidPeriod  证书有效期
	 * @return
	 * @throws PNXClientException
	 */
	public boolean DownloadSM2Cert(Context context, String UserAcc, int serverPort, String UserPIN, int certValidPeriod)
			throws PNXClientException {
		// Same delete-then-download sequence as DownloadCert, for SM2.
		DeleteAllCert(context, UserAcc, UserPIN);

		return pnxManager.downloadSm2Cert(context, UserPIN, UserAcc, serverPort,
				certValidPeriod);
	}
	
	/**
	 * 描述: 获取指定长度的随机口令码
	 * 方法名:   getIdentifyCode
	 * @param ncodeLen 口令码长度
	 * @return
	 */
	public String getIdentifyCode(int ncodeLen) {
		return CodeUtil.createIdentifyCode(ncodeLen);
	}

	/**
	 * 描述: 获取当前设备的硬件指纹
	 * 方法名:   getDeviceID
	 * @param activity 
	 * @return
	 */
	public String getDeviceID(Activity activity) {
		// The fingerprint is whatever CommonUtil.getLocalMacAddress returns for this activity.
		return CommonUtil.getLocalMacAddress(activity);
	}

	/**
	 * 描述: 获取指定证书的密码。
	 * 方法名:   GetCertPassword
	 * @param context
	 * @param KsFile
	 * @return
	 */
	public String GetCertPassword(Context context, String KsFile) {
		// Reads "certpassword" from the private preferences file "SP". getString yields an empty
		// string when nothing was stored.
		SharedPreferences shareMsg = context.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		return shareMsg.getString("certpassword", "");
	}


	/**
	 * 描述: 删除证书。
	 * 方法名:   deleteCert
	 * @param keystoreFile  证书keystore
	 * @param password      证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean deleteCert(String keystoreFile, String password) throws PNXClientException {
		return pnxManager.deleteCertWithPassword(keystoreFile, password);
	}

	/**
	 * 描述: 删除指定口令码下的证书。
	 * 方法名:   deleteCertWithIdentifyCode
	 * @param keystoreFile   证书keystore
	 * @param IdentifyCode   用户口令码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean deleteCertWithIdentifyCode(String keystoreFile, String IdentifyCode) throws PNXClientException {
		// The identify code is checked before anything is deleted. A failed check returns false
		// and leaves the keystore untouched.
		if (CodeUtil.verifyIdentifyCode(IdentifyCode)) {
			return deleteCertNoVerify(keystoreFile);
		} else {
			return false;
		}
	}

	/**
	 * 描述: 删除证书。
	 * 方法名:   deleteCertNoVerify
	 * @param keystoreFile  证书keystore
	 * @return
	 * @throws PNXClientException
	 */
	protected boolean deleteCertNoVerify(String keystoreFile)throws PNXClientException {
		// Skips the code check. In this class it is called only after verifyIdentifyCode passes.
		return pnxManager.deleteCertByAlias(keystoreFile);
	}

	/**
	 * 描述: 获取证书列表。
	 * 方法名:   getCertList
	 * @return
	 * @throws PNXClientException
	 */
	public List<CertEntry> getCertList() throws PNXClientException {
		return pnxManager.listCertEntries();
	}
	
	/**
	 * 描述: 导出指定证书别名的RSA证书的p12数据信息。
	 * 方法名:   exportRsaCertData
	 * @param certAlias   	证书别名
	 * @param keystorePwd   证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public CertExportEntry exportRsaCertData(String certAlias, String keystorePwd) throws PNXClientException {
		return pnxManager.exportRsaCertData(certAlias, keystorePwd);
	}
	
	/**
	 * 描述: 导出指定证书别名的SM2证书的pfx数据信息。
	 * 方法名:   exportsm2CertData
	 * @param certAlias   	证书别名
	 * @param keystorePwd   证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public CertExportEntry exportsm2CertData(String certAlias,String keystorePwd) throws PNXClientException{
		return pnxManager.exportSm2CertData(certAlias, keystorePwd);
	}

	/**
	 * 描述: 导出证书。
	 * 方法名:   exportCert
	 * @param keystore   keystore
	 * @param ksPwd      证书密码
	 * @param pfxFile    导出pfx文件路径
	 * @return
	 * @throws PNXClientException
	 */
	public boolean exportCert(String keystore, String ksPwd, String pfxFile) throws PNXClientException {
		return pnxManager.createPfxFile(keystore, ksPwd ,pfxFile);
	}

	/**
	 * 描述: 导出SM2证书。
	 * 方法名:   exportSm2Cert
	 * @param keystore    keystore
	 * @param ksPwd       证书密码
	 * @param pfxFile     导出pfx文件路径
	 * @return
	 * @throws PNXClientException
	 */
	public boolean exportSm2Cert(String keystore, String ksPwd, String pfxFile) throws PNXClientException {
		return pnxManager.exportSm2File(keystore, ksPwd, pfxFile);
	}

	/**
	 * 描述: 申请RSA证书并返回证书别名。
	 * 方法名:   genRSACertWithAlias
	 * @param gatewayUrl  网关地址
	 * @param account     用户账号
	 * @param passWord    用户口令码
	 * @param serverPort  服务端口号
	 * @param lifetime    证书有效期
	 * @param addition    申请证书上传的申请文件中的附加信息，可以为空
	 * @return
	 * @throws PNXClientException
	 */
	public String genRSACertWithAlias(String gatewayUrl, String account, String passWord, int serverPort,
			int lifetime, EnumMap<CertAndroidAttrEnum, String> addition) throws PNXClientException {
		return pnxManager.enrollRsaCertAlias(gatewayUrl, account, passWord, serverPort, lifetime, addition);
	}
	

	/**
	 * 描述: 导入证书到keystore中
	 * 方法名:   importCert
	 * @param keystoreFile 证书keystore
	 * @param passWord     证书密码
	 * @throws PNXClientException 
	 */
	public void importCert(String keystoreFile, String passWord) throws PNXClientException {
		// The one password is passed for both of the manager's password arguments.
		pnxManager.importRsaP12File(keystoreFile , passWord,passWord);
	}

	/**
	 * 描述: 删除所有证书。
	 * 方法名:   DeleteAllCert
	 * @param context  上下文
	 * @param AccountObj  taken对象
	 * @param passWord  证书密码
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean DeleteAllCert(Context context, String AccountObj, String passWord) throws PNXClientException {
		// The port is fixed at 50625, and the manager takes the password before the account.
		return pnxManager.unbindAllCerts(context, passWord, AccountObj,
				50625);
	}
	
	/**
	 * 描述: 导入证书。
	 * 方法名:   importCertWithSuffix
	 * @param fileName 文件名称
	 * @param ksPwd    密码
	 * @throws PNXClientException
	 */
    public void importCertWithSuffix(String fileName, String ksPwd)
		    throws PNXClientException {
    	// Same single-password pattern as importCert, but through importP12File.
    	pnxManager.importP12File(fileName, ksPwd,ksPwd);
    }

    /**
	 * 描述: 更改证书密码
	 * 方法名:   changeCertPassword
	 * @param certAlias	证书别名
	 * @param strOld	原始密码
	 * @param strNew	新密码
	 * @return			密码更改是否成功
	 */
	public boolean changeCertPassword(String certAlias, String strOld, String strNew)
	{
		// Reports failure only through the boolean; no checked exception is declared.
		return pnxManager.changeCertPassword(certAlias, strOld, strNew);
	}
	
	
	/**
	 * 描述: 更改jhard的用户pin
	 * 方法名:   changeJHardPin
	 * @param strOld	原始pin
	 * @param strNew	新密码
	 * @return			PIN码更改是否成功
	 */
	public boolean changeJHardPin(String strOld, String strNew)
	{
		return pnxManager.changeCertPassword("", strOld, strNew);
	}
	
	/**
	 * 描述: 校验证书密码是否正确
	 * 方法名:   verifyPwd
	 * @param alias  		key别名
	 * @param certPwd 		证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean verifyPwd(String alias, String certPwd) throws PNXClientException{
		return pnxManager.verifyPwd(alias, certPwd);
	}

	/**
	 * 描述: 校验证书
	 * 方法名:   verifyCert
	 * @param certData  		证书数据
	 * @param signData 		签名数据
	 * @return
	 * @throws PNXClientException
	 */
	public boolean verifyCert(byte[] certData, byte[] signData) throws PNXClientException{
		return pnxManager.verifyCert(certData, signData);
	}

	/**
	 * 发送短信，获取口令码
	 * 
	 * @param gatewayUrl
	 *            网关服务IP
	 * @param account
	 *            用户账号
	 * @param password
	 *            用户口令码
	 * @param phoneNumber
	 *            手机号码
	 * @param nPort
	 *            证书申请服务端口
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String gatewayUrl, String account,
			String password, String phoneNumber, int nPort) throws PNXClientException {
		pnxManager.sendSmsWithIdentifyCode(gatewayUrl, account, password, phoneNumber, nPort);
	}
	
	/**
	 * sm2 enroll | 根据固定格式的请求串中解析信息，申请国密证书
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param phoneNum
	 *            证书申请手机号
	 * @param mail
	 *            证书申请口令码
	 * @return
	 * @throws PNXClientException
	 *             抛出Android端错误码及错误信息
	 */
	public String requestSM2CertWitchAlias(String ghIP, String phoneNum,String mail,
			int nPort, EnumMap<CertAndroidAttrEnum, String> addition) throws PNXClientException{
		return pnxManager.enrollSm2CertAlias(ghIP, phoneNum, mail, nPort, addition);
	}
	
	/**
	 * sm2 enroll | 根据固定格式的请求串中解析信息，申请国密证书
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param phoneNum
	 *            证书申请手机号
	 * @param mail
	 *            证书申请口令码
	 * @return
	 * @throws PNXClientException
	 *             抛出Android端错误码及错误信息
	 */
	public boolean requestSM2Cert(String ghIP, String phoneNum,String mail,
			int nPort, EnumMap<CertAndroidAttrEnum, String> addition) throws PNXClientException{
		return pnxManager.enrollSm2CertWithAttrs(ghIP, phoneNum, mail, nPort, addition);
	}
	
	/**
	 * 将证书保存在标准密码设备中
	 * 
	 * @param ghIP			证书申请服务所在的机器
	 * @param sPhoneNum		证书申请手机号
	 * @param sMail			证书申请邮箱
	 * @param nPort			证书申请服务端口
	 * @param certAlias		别名
	 * @param adminPinLen	用户PIN码的最大长度
	 * @param sPNXUserPassword	密码
	 * @param validTime		证书有效期
	 * @param adminPin		安全口令
	 * @param addition		申请证书上传的申请文件中的附加信息，可以为空
	 * @return
	 * @throws PNXClientException
	 */
	
	public boolean requestCert(String ghIP, String sPhoneNum,
			String sMail, int nPort, String certAlias,int adminPinLen,
			String sPNXUserPassword, int validTime, String adminPin ,EnumMap<CertAndroidAttrEnum, String> addition) throws PNXClientException {
		return pnxManager.enrollRsaCertExtended(ghIP, sPhoneNum, sMail, nPort, certAlias, adminPinLen, sPNXUserPassword, validTime, adminPin, addition);
	}
	
	/**
	 * 描述: 导入P7b文件到证书中
	 * 方法名:   importCertWithP7b
	 * @param p7bBytePath  p7b文件路径
	 * @param alias    	证书别名
	 * @param pwd   	证书密码
	 * @param importOutBytePath
	 * @param objPwd
	 * @param importOutBytePath2
	 * @param objPwd2
	 * @return
	 * @throws PNXClientException
	 */
	public boolean importCertWithP7b(String p7bBytePath, String alias, String pwd, String importOutBytePath,
			String objPwd, String importOutBytePath2, String objPwd2) throws PNXClientException {
		// The manager takes the alias first and the p7b path second, swapped from this method's
		// order.
		return pnxManager.importCertWithP7b(alias, p7bBytePath, pwd, importOutBytePath, objPwd, importOutBytePath2, objPwd2);
	}
	
	/**
	 * 二次申请证书(附加信息v1版本)
	 * 方法名:   upgradeWMRSACert
	 * @param gatewayIP  网关ip
	 * @param fetchName	界面上输入姓名经过base64的字符串
	 * @param fetchPhone    界面上输入手机号码
	 * @param serverPort  证书申请服务端口
	 * @param keystoreFile  证书别名
	 * @param certPwd  证书密码
	 * @param ceritValidTime  证书有效期
	 * @param adminPIN 安全口令 
	 * @param addition  附加信息
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeWMRSACert(String gatewayIP, String fetchName, String fetchPhone, int serverPort,
			String keystoreFile, String certPwd, int ceritValidTime,
			String adminPIN ,Map<CertAndroidAttrEnum, String> addition) throws PNXClientException{
		// According to the javadoc, fetchName is already Base64, and it is passed on as given with
		// no encoding here.
		return pnxManager.upgradeRsaCertWithAttrs(gatewayIP, fetchName, "", fetchPhone, serverPort, keystoreFile, certPwd, ceritValidTime, adminPIN, addition);
	}
	
	/**
	 * 直接申请证书到密码设备
	 * 
	 * @param phoneNum  手机号码
	 * @param credential  凭证
	 * @param nPort  服务端口号
	 * @param appID  应用唯一标识
	 */
	public String requestP10WitchCredential(String phoneNum, String credential, int nPort,String appID) throws PNXClientException{
		return pnxManager.requestP10WitchCredential(phoneNum, credential,nPort,appID);
	}

	/**
	 * 导入PFX证书到硬件盒
	 * 
	 * @param pfxByte	pfx证书数据
	 * @param password	证书密码
	 * @throws PNXClientException
	 */
	public void importSmCert(byte[] pfxByte, String password) throws PNXClientException {
		pnxManager.importSm2P12(pfxByte, password);

	}


	/**
	 * 申请证书到keystore（CMS）
	 * 方法名:   requestCertFromCMS
	 * @param gatewayIP  网关ip
	 * @param phoneNumber  手机号码
	 * @param mail 邮箱
	 * @param validTime 
	 * @param addition  user中询问要添加的字段
	 * @return
	 * @throws PNXClientException
	 */
	public boolean requestCertFromCMS(String gatewayIP, String phoneNumber, String mail,int validTime,EnumMap<CertAndroidAttrEnum,String> addition)
			throws PNXClientException {
		// Reuses the account-style requestCert, so phoneNumber goes in the account slot and mail
		// in the password slot, at port 50625.
		return requestCert(gatewayIP, phoneNumber, mail, 50625, validTime,addition);
	}
	
	
	/**
	 * 发送短信，获取口令码得自定义短信开头方法
	 * 
	 * @param gatewayUrl  网关服务IP
	 * @param account     用户账号
	 * @param password    用户口令码
	 * @param phoneNumber 手机号码
	 * @param ghPort 网关端口
	 * @param format 自定义短信格式，不可为空
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String gatewayUrl, String account,
			String password, String phoneNumber, int ghPort, String format) throws PNXClientException {
		// A null or empty format is rejected with C0000128 before any request is made. The
		// overloads without a format skip this check.
		if (TextUtils.isEmpty(format)) {
			throw new PNXClientException("C0000128");
		}
		pnxManager.sendSmsWithIdentifyCode(gatewayUrl, account, password, phoneNumber, ghPort, format);
	}
	
	/**
	 * 发送短信，获取口令码
	 *  方法名:   sendSmsWithIdentifyCode
	 * @param gatewayUrl  网关服务IP
	 * @param account     用户账号
	 * @param password    用户口令码
	 * @param phoneNumber 手机号码
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String gatewayUrl,String account, String password, String phoneNumber) throws PNXClientException {
		// Defaults the port to 50625 and goes through the overload that has no format check.
		this.sendSmsWithIdentifyCode(gatewayUrl, account, password, phoneNumber, 50625);
	}

	/**
	 * 发送短信，获取口令码得自定义短信开头方法
	 *  方法名:   sendSmsWithIdentifyCode
	 * @param gatewayUrl  网关服务IP
	 * @param account     用户账号
	 * @param password    用户口令码
	 * @param phoneNumber 手机号码
	 * @param format 自定义短信格式，不可为空
	 * @throws PNXClientException
	 */
	public void sendSmsWithIdentifyCode(String gatewayUrl,String account, String password, String phoneNumber, String format) throws PNXClientException {
		// Defaults the port to 50625. The format check still runs in the overload it calls.
		this.sendSmsWithIdentifyCode(gatewayUrl, account, password, phoneNumber, 50625, format);
	}
	
	/**
	 * 通过二次申请的方式，更新用户keystore中的所有证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sPhoneNum
	 *            证书申请手机号
	 * @param sMail
	 *            证书申请邮箱
	 * @param sPNXUserPassword
	 *            证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeAllCert(String ghIP, String sPhoneNum,
			String sMail, String sPNXUserPassword)
					throws PNXClientException {
		// The port defaults to 50625 and moves after the password in the manager call.
		return pnxManager.upgradeCert(ghIP, sPhoneNum, sMail, sPNXUserPassword, 50625);
	}

	/**
	 * 通过二次申请的方式，更新用户keystore中的所有证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sPhoneNum
	 *            证书申请手机号
	 * @param sMail
	 *            证书申请邮箱
	 * @param nPort
	 *            证书申请服务端口
	 * @param sPNXUserPassword
	 *            证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeAllCert(String ghIP, String sPhoneNum,
			String sMail, int nPort,String sPNXUserPassword)
					throws PNXClientException {
		// nPort is passed last to the manager, after the password, unlike this method's parameter
		// order.
		return pnxManager.upgradeCert(ghIP, sPhoneNum, sMail, sPNXUserPassword, nPort);
	}

	/**
	 * 通过二次申请的方式，更新用户keystore中的RSA证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sMail
	 *            证书申请邮箱
	 * @param sKeystoreFile
	 *            keystore文件路径
	 * @param sPNXUserPassword
	 *            证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeRSACert(String ghIP,
			String sMail, String sKeystoreFile, String sPNXUserPassword)
					throws PNXClientException {
		// Defaults the port to 50625.
		return upgradeRSACert(ghIP, sMail, sKeystoreFile, sPNXUserPassword, 50625);
	}

	/**
	 * 通过二次申请的方式，更新用户keystore中的RSA证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sMail
	 *            证书申请邮箱
	 * @param sKeystoreFile
	 *            keystore文件路径
	 * @param sPNXUserPassword
	 *            证书密码
	 * @param nPort
	 *            证书申请服务端口
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeRSACert(String ghIP,
			String sMail, String sKeystoreFile, String sPNXUserPassword, int nPort)
			throws PNXClientException {
		return pnxManager.upgradeRsaCert(ghIP, "", sMail, sKeystoreFile, sPNXUserPassword, nPort);
	}

	/**
	 * 通过二次申请的方式，更新用户keystore中的SM2证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sMail
	 *            证书申请邮箱
	 * @param sKeystoreFile
	 *            keystore文件路径
	 * @param sPNXUserPassword
	 *            证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeSM2Cert(String ghIP,
			String sMail, String sKeystoreFile, String sPNXUserPassword)
					throws PNXClientException {
		// Defaults the port to 50625.
		return upgradeSM2Cert(ghIP, sMail, sKeystoreFile, sPNXUserPassword, 50625);
	}

	/**
	 * 通过二次申请的方式，更新用户keystore中的SM2证书信息
	 * 
	 * @param ghIP
	 *            证书申请服务所在的机器
	 * @param sMail
	 *            证书申请邮箱
	 * @param sKeystoreFile
	 *            keystore文件路径
	 * @param sPNXUserPassword
	 *            证书密码
	 * @param nPort
	 *            证书申请服务端口
	 * @return
	 * @throws PNXClientException
	 */
	public boolean upgradeSM2Cert(String ghIP,
			String sMail, String sKeystoreFile, String sPNXUserPassword, int nPort)
			throws PNXClientException {
		return pnxManager.upgradeSm2Cert(ghIP, "", sMail, sKeystoreFile, sPNXUserPassword, nPort);
	}
}
