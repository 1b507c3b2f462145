/*
 * Signs a text with a key from the key store and returns a PKCS#7 package, picking the SM2
 * mechanism for SM2 certificates and the RSA one otherwise. signWithOriginal supplies a generated
 * original when none is given, then calls signP7, which clears the stored error code and records a
 * code on every failure before throwing.
 */
package cn.com.talvevo.pnxclient.auth;

import android.text.TextUtils;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.util.CommonUtil;

import java.io.IOException;

public class AuthenticationManager extends BaseManager {
	AuthenticationManager() {
	}


	protected byte[] signWithOriginal(String certAlias, String certPwd, String original)
			throws PNXClientException {
		if(TextUtils.isEmpty(original)){
			original = CommonUtil.genOriginal();
		}
		// signP7 takes the original before the password, the reverse of this method's order.
		return signP7(certAlias, original, certPwd);
	}
	


	protected byte[] signP7(String certAlias, String original, String certPwd)
			throws PNXClientException {
		clearErrorCode();
		// RSA is the default and is replaced only when the loaded certificate is SM2.
		String mechanism = rsaMechanism.getSignMechanism();
		try {
			boolean isSM2 = false;
			KeyEntry entry = loadKeyEntry(certAlias, certPwd);
			//获取证书类型
			if(CommonUtil.isSM2Cert(entry.getCert())){
				isSM2 = true;
				mechanism = sm2Mechanism.getSignMechanism();		
			}
			Session session = keyStoreHandler.getSession();
			Mechanism mech = new Mechanism(mechanism);
			PKCS7 pkcs7 = new PKCS7(session);
			// Set from the same isSM2 flag as the mechanism, so the two stay in step.
			pkcs7.setIsSMP7(isSM2);
			P7Param p7p = new P7Param();
			X509Cert signCertX509 = entry.getCert();
			p7p.SetSignParam(entry.getKey(), mech, new X509Cert[] { signCertX509 },
					null, null, null);
			
			
			byte[] p7SignData = pkcs7.genP7_Sign(original.getBytes(),	new P7Param[] { p7p }, true);
			return p7SignData;
			
		} catch (PNXClientException e) {
			// An exception that already carries a code is recorded and rethrown unchanged.
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (IOException e) {
			Log.e("CertSign exception", e.toString(), e);
			setErrorCode("C0000001");
			throw new PNXClientException("C0000001", e);
		} catch (Exception e) {
			Log.e("CertSign exception", e.toString(), e);
			// Any other failure gets one of two codes, chosen by isSdKeyStore().
			String code = this.isSdKeyStore() ?  "C0000701": "C0000202";
			setErrorCode(code);
			throw new PNXClientException(code, e);
		}
	}
}
