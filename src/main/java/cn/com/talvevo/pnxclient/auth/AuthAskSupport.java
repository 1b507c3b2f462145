package cn.com.talvevo.pnxclient.auth;

import android.content.Context;

import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AuthResult;

/**
 * 认证询问模块实现类
 *
 */
public class AuthAskSupport extends PNXClientSupport<AuthAskManager> {
	/**
	 * Each instance builds its own AuthAskManager, so results read back later through
	 * getAuthResult and getSelectedAppInfo come from this instance's manager only.
	 */
	public AuthAskSupport(){
		super(new AuthAskManager());
	}
	
	/**
	 * 登录（使用默认端口443）
	 * 
	 * @param serverIP  服务的ip地址
	 * @param account  用户账号
	 * @param certPwd  证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean authLogin(String serverIP, 
						  String account, 
						  String certPwd) throws PNXClientException{
		// Defaults the port to 443, the standard HTTPS port, and delegates to the
		// certificate-password overload, so both end in loginWithCertPwd.
		return authLogin(serverIP, 443, account, certPwd);
	}
	
	/**
	 * 登录
	 * 
	 * @param serverIP  服务的ip地址
	 * @param serverPort  服务端口
	 * @param account  用户账号
	 * @param appId  程序唯一标识
	 * @param hard  硬件指纹信息
	 * @param token  请求token时服务器返回的
	 * @return
	 * @throws PNXClientException
	 */
	public AuthResult authLogin(String serverIP, 
						  int serverPort, 
						  String account, 
						  String appId, 
						  String hard, 
						  String token) throws PNXClientException{
		// Unlike the boolean overloads, this returns the manager's AuthResult directly. The token
		// must be the one the server issued when it was requested.
		return pnxManager.loginWithHardwareFingerprint(serverIP, serverPort, account, appId, hard, token);
	}	
	/**
	 * 根据二维码进行登录
	 * @param qrStr  二维码信息
	 * @param account 用户账号
	 * @param ghIp  pna服务地址
	 * @param userPassWord  用户密码
	 * @throws PNXClientException
	 */
	public void QRAuth(String qrStr, 
			           String account,
			           int port,
			           String ghIp,
			           String userPassWord,
			           String agreeUserProtocol) throws PNXClientException{
		 // The three QRAuth overloads differ only in their parameter lists. Several positions are
		 // Strings, so swapping account, ghIp and userPassWord still compiles.
		 pnxManager.loginWithQrCert(qrStr, account, port, ghIp, userPassWord, agreeUserProtocol);
	}
	
	/**
	 * 根据二维码进行登录
	 * @param qrStr  二维码信息
	 * @param account 用户账号
	 * @param ghip  pna服务地址
	 * @param pfxCertByte  pfx文件内容
	 * @param userPassWord  用户密码
	 * @throws PNXClientException
	 */
	public void QRAuth(String qrStr, 
			           String account,
			           int port,
			           byte[] pfxCertByte,
			           String ghip,
			           String userPassWord) throws PNXClientException{
		 // The pfx bytes sit between the port and the gateway address, and the manager receives
		 // them in this same order.
		 pnxManager.loginWithQrPfx(qrStr, account, port, pfxCertByte, ghip, userPassWord);

	}
	
	/**
	 * 根据二维码进行登录
	 * @param qrStr  二维码信息
	 * @param account 用户账号
	 * @param ghIp  pna服务地址
	 * @param userPassWord  用户密码
	 * @throws PNXClientException
	 */
	public void QRAuth(String qrStr, 
			           String account,
			           String ghIp,
			           String userPassWord) throws PNXClientException{
		 // This overload takes no port, so the port is left to loginWithQrAccount.
		 pnxManager.loginWithQrAccount(qrStr, account, ghIp, userPassWord);
	}
	
	/**
	 * 直接登录
	 * 
	 * @param gatewayIP
	 * @param gatewayPort
	 * @param account
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean authLogin(String gatewayIP, int gatewayPort, String account) throws PNXClientException {
		return pnxManager.loginDefault(gatewayIP, gatewayPort, account);
	}

	
	/**
	 * 注销当前用户的登录凭证标识
	 * 
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean logout() throws PNXClientException {
		return pnxManager.logout();
	}
	

	/**
	 * 描述: 根据二维码确认登录。
	 * 方法名:   qrAuthorize
	 * @param qrStr 二维码串
	 * @param userPassWord 口令码
	 * @throws PNXClientException
	 */
	public void qrAuthorize(String qrStr, String userPassWord) throws PNXClientException {
		pnxManager.loginWithQrCode(qrStr, userPassWord);
	}
	
	/**
	 * 描述: 根据二维码确认登录（指定网关端口）。
	 * 方法名:   qrAuthorize
	 * @param qrStr 二维码串
	 * @param ghIP 网关地址
	 * @param userPassWord 口令码
	 * @param ghPort 网关端口号
	 * @throws PNXClientException
	 */
	public void qrAuthorize(String qrStr, String ghIP, String userPassWord, int ghPort) throws PNXClientException {
		// The port is the last argument here, after the password, and is passed on in that
		// position.
		pnxManager.authorizeQrCode(qrStr, ghIP, userPassWord, ghPort);
	}
	

	/**
	 * 描述: 获取用户授权数据。
	 * 方法名:   messageLogin
	 * @param ctx  上下文
	 * @param userAccount  用户账号
	 * @return
	 */
	public String messageLogin(Context ctx, String userAccount)  {
		return pnxManager.authLoginByHttp(ctx, "", userAccount);
	}
	
	/**
	 * 描述: 新版短信获取授权方法。
	 * 方法名:   messageLogin
	 * @param ctx  上下文
	 * @param gatewayCode  服务识别码
	 * @param userAccount  用户账号
	 * @return
	 */
	public String messageLogin(Context ctx, String gatewayCode, String userAccount)  {
		// Shares authLoginByHttp with the two-argument overload. Only this overload lets the
		// caller choose the gateway code.
		return pnxManager.authLoginByHttp(ctx, gatewayCode, userAccount);
	}
	
	/**
	 * 描述: 静默登录
	 * 方法名:   authLogin
	 * @param ctx			上下文
	 * @param account 		要登录的用户账号
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean authLogin(Context ctx, String account) throws PNXClientException {
		// Silent login fixes the port at 443, which is passed last to loginWithCertPassword, after
		// the account.
		return pnxManager.loginWithCertPassword(ctx, account, 443);
	}
	
	/**
	 * 描述: 登录
	 * 方法名:   authLogin
	 * @param sIP			网关IP地址
	 * @param nPort			网关端口号
	 * @param account 		要登录的用户账号
	 * @param p7Data		签名包
	 * @param appId 		程序唯一标识
	 * @return
	 * @throws PNXClientException 
	 */
	public boolean authLogin(String sIP, int nPort, String account, byte[] p7Data, byte[] appId) throws PNXClientException {
		return pnxManager.loginWithSignData(sIP, nPort, account, p7Data, appId);
	}

	/**
	 * 描述: 登录
	 * 方法名:   authLogin
	 * @param ghIP			网关IP地址
	 * @param ghPort		网关端口号
	 * @param account		用户账号
	 * @param certPwd		证书密码
	 * @return
	 * @throws PNXClientException
	 */
	public boolean  authLogin(String ghIP, int ghPort, String account, String certPwd) throws PNXClientException {
		return pnxManager.loginWithCertPwd(ghIP, ghPort,account, certPwd);
	}

	
	/**
	 * 描述: OAuth登录
	 * 方法名:   authLoginForOAuth
	 * @param gateWayIP			网关IP地址
	 * @param gateWayPort  		网关端口号
	 * @param userAccount  		用户邮箱地址
	 * @param sergId     		程序唯一标识
	 * @return
	 * @throws PNXClientException
	 */
	public AuthResult authLoginForOAuth(String gateWayIP, int gateWayPort, String userAccount,
			String sergId) throws PNXClientException {
		// Reaches authForResult. authLoginForResult below has the same parameter shape but reaches
		// loginWithHardwareInfo instead.
		return pnxManager.authForResult(gateWayIP, gateWayPort, userAccount, sergId);
	}

	/**
	 * 描述: 应用访问时的登录接口。
	 * 方法名:   authLogin
	 * @param gateWayIP 		网关IP地址
	 * @param gateWayPort  		网关服务端口号
	 * @param account  			用户账号
	 * @param appId 			应用唯一标识
	 * @return
	 * @throws PNXClientException  异常信息
	 */
	public AuthResult authLoginForResult(String gateWayIP, int gateWayPort, String account,
			String appId) throws PNXClientException {
		return pnxManager.loginWithHardwareInfo(gateWayIP, gateWayPort, account, appId);
	}
	
	/**
	 * Logs in with raw pfx bytes and their password instead of an account, and returns a plain
	 * boolean like the other certificate logins.
	 */
	public boolean authLoginpfx(String ghIP,int ghPort,byte[] pfxByte,String userpwd) throws PNXClientException {
		return pnxManager.loginWithPfx(ghIP, ghPort, pfxByte, userpwd);
	}

	/**
	 * 描述: 请求OAuth协议的code。
	 * 方法名:   oauthForCode
	 * @param gateWayIP  		网关ip地址
	 * @param gateWayPort  		网关服务端口号
	 * @param clientId  		唯一标识
	 * @param email  			用户邮箱地址
	 * @param uri  				回调地址
	 * @return
	 * @throws PNXClientException  code
	 */
	public String oauthForCode(String gateWayIP, int gateWayPort, String clientId, String email,
			String uri) throws PNXClientException {
		return pnxManager.requestOAuthCode(gateWayIP, gateWayPort, clientId, email, uri);
	}

	/**
	 * 描述: 创建pna服务代理。
	 * 方法名:   createProxyServer
	 * @param gateWayAddress  pna服务器的ip地址
	 * @param gateWayPort  pna服务的端口号
	 * @return
	 * @throws PNXClientException guid编码
	 */
	public String createProxyServer(String gateWayAddress, int gateWayPort)
			throws PNXClientException {
		return pnxManager.createAppProxy(gateWayAddress, gateWayPort);
	}
	
	/**
	 * 描述: 关闭pna服务代理。
	 * 方法名:   closeProxyServer
	 * @param guidIP  创建代理时返回的guid编码
	 * @return
	 * @throws PNXClientException
	 */
	public int closeProxyServer(String guidIP) throws PNXClientException {
		// guidIP must be the guid string returned by createProxyServer. The int result is the
		// manager's value, passed back unchanged.
		return pnxManager.closeAppProxy(guidIP);
	}

	/**
	 * 描述: 获取pna服务器的token。
	 * 方法名:   authToken
	 * @param gateWayAddress  网关ip地址
	 * @param gateWayPort   网关服务端口号
	 * @return
	 * @throws PNXClientException   token
	 */
	public String authToken(String gateWayAddress, int gateWayPort)
			throws PNXClientException {
		return pnxManager.fetchToken(gateWayAddress, gateWayPort);
	}

	/**
	 * 描述: 获取应用属性数据。
	 * 方法名:   fetchAppAttribute
	 * @param gateWayAddress  网关ip地址
	 * @param gateWayPort   网关服务端口号
	 * @param appId   应用唯一标识
	 * @return
	 * @throws PNXClientException
	 */
	public byte[] fetchAppAttribute(String gateWayAddress, int gateWayPort, String appId)
			throws PNXClientException {
		return pnxManager.fetchAppAttribute(gateWayAddress, gateWayPort, appId);
	}

	/**
	 * 描述: 获取当前选择或使用的应用程序。
	 * 方法名:   getSelectedAppInfo
	 * @return
	 */
	public AppInfo getSelectedAppInfo() {
		return pnxManager.getSelectedAppInfo();
	}

	
	/**
	 * 描述: 获取本次登录成功提供的数据。
	 * 方法名:   getAuthResult
	 * @return  AuthResult 对象返回登录成功应用属性值
	 */
	public AuthResult getAuthResult() {
		return pnxManager.getAuthResult();
	}

	/**
	 * 描述: 获取原文。
	 * 方法名:   getOriginal
	 * @param gateWayAddress  网关ip地址
	 * @param gateWayPort   网关服务端口号
	 * @return
	 */
	public String getOriginal(String gateWayAddress, int gateWayPort) {
		return pnxManager.getOriginal(gateWayAddress, gateWayPort);
	}

	
	/**
	 * 从二维码串中获取服务器名称
	 * 
	 * @param sQrValue
	 * @return
	 * @throws PNXClientException
	 */
	public String GetAppNameFromQRStr(String sQrValue) throws PNXClientException {
		return pnxManager.GetAppNameFromQRStr(sQrValue);
	}

	/**
	 * 从二维码串中获取服务器毫秒数
	 * 
	 * @param sQrValue
	 * @return
	 * @throws PNXClientException
	 */
	public String GetQRTimeFromQRStr(String sQrValue) throws PNXClientException {
		return pnxManager.GetQRTimeFromQRStr(sQrValue);
	}
	
	/**
	 * 根据二维码进行登录		解析二维码串，连接网关。
	 * 
	 * @param sQrValue
	 */
	public void ScanedQRcode(String sQrValue ) throws PNXClientException {
		// Uses port 443 when the caller gives none.
		pnxManager.scanQrCode(sQrValue, 443);
	}
	
	/**
	 * 根据二维码进行登录	解析二维码串，获取网关的ip和网关的port，连接网关
	 * @param sQrValue
	 */
	public void ScanedQRcode(String sQrValue,String proxyCode,int ghPort) throws PNXClientException {
		// The manager takes the port before proxyCode, the reverse of this method's order, so keep
		// the swap when editing either side.
		pnxManager.scanQrCodeWithGateway(sQrValue,ghPort,proxyCode );
	}
	
	/**
	 * 设置输入原文签名类型以及签名包签名类型
	 * 
	 * @param original		原文签名类型
	 * @param signData		签名包签名类型
	 */
	public void setSignMechanism(PNXClientSignMechanism original,PNXClientSignMechanism signData){
		// Applies to this instance's manager. AuthenticationSupport has a separate setter for its
		// own manager.
		pnxManager.setSignMechanism(original,signData);
	}

}
