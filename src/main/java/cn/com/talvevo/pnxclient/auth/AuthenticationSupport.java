package cn.com.talvevo.pnxclient.auth;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pnxclient.PNXClientSupport;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.MessageAssembly;

public class AuthenticationSupport extends PNXClientSupport<AuthenticationManager> {
	public AuthenticationSupport(){
		super(new AuthenticationManager());
	}
	
	/**
	 * 使用指定的证书对凭证原文进行签名形成凭证
	 * 
	 * @param certAlias		使用的证书别名
	 * @param certPwd		证书密码
	 * @param appId			应用唯一标识
	 * @param original		原文、可为空
	 * @return				生成的凭证
	 * @throws				PNXClientException 
	 */
	public String createAuthCredential(String certAlias, String certPwd,
			String appId ,String original) throws PNXClientException {
		byte[] credential = pnxManager.signWithOriginal(certAlias, certPwd, original);
		// A null signature becomes C0000201, logged with the manager's last error description.
		if (credential == null) {
			Log.w("C0000201",getErrorDesc());
			throw new PNXClientException("C0000201");
		}
		String CerP7 = new String(Base64.encode(credential));
		String result = null;
		// The version follows the caller's original, not the generated one. A null or empty
		// original gives the request without a version; any supplied text gives the 1.1 form.
		if(TextUtils.isEmpty(original)){
			result = MessageAssembly.createAttachRequest(CerP7, appId);
		}else{
			result = MessageAssembly.createAttachRequest(CerP7, appId,"1.1");
		}
		Log.d("AuthCredential OUTPARAM ", result);
		return result;
	}
		
	/**
	 * 使用指定的证书对凭证原文进行签名形成凭证
	 * 
	 * @param certAlias		使用的证书别名
	 * @param certPwd		证书密码
	 * @param appId			应用唯一标识
	 * @return				生成的凭证
	 * @throws				PNXClientException 
	 */
	public String createAuthCredential(String certAlias, String certPwd,
			String appId) throws PNXClientException {
		// Passes a null original, so a generated original is signed and the unversioned request is
		// built.
		return createAuthCredential(certAlias,certPwd,appId,null);
	}
	
	
	/**
	 * 使用指定的证书对凭证原文进行签名形成凭证
	 * 
	 * @param certAlias		使用的证书别名
	 * @param certPwd		证书密码
	 * @param appId 		应用唯一标识
	 * @param encode true:签名包Base64编码；false:不编码
	 * @return				生成的凭证
	 * @throws				PNXClientException 
	 */
	public String createAuthCredential(String certAlias, String certPwd,
			String appId, boolean encode) throws PNXClientException {
		String credential = createAuthCredential(certAlias, certPwd,appId);
		if(encode){
			// With encode set, the whole assembled request is Base64-encoded again, using the
			// platform default charset, not just the signature.
			String base64Credential = new String(Base64.encode(credential.getBytes()));
			return base64Credential;
		}else{
			return credential;
		}
	}
	
	/**
	 * 设置输入原文签名类型以及签名包签名类型
	 * 
	 * @param original		原文签名类型
	 * @param signData		签名包签名类型
	 */
	public void setSignMechanism(PNXClientSignMechanism original,PNXClientSignMechanism signData){
		pnxManager.setSignMechanism(original,signData);
	}

}
