/*
 * Verifies a PKCS#7 signature against caller-supplied signer certificates, then checks whether any
 * signer certificate was issued by a given root. Callers set the Base64 certificate list, the
 * PKCS#7 bytes and the source data, then call verify(), which opens a session and keeps the parsed
 * content. verifyRoot must run after verify(), because it reads the signer certificates and the
 * session that verify() stored.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.AndPKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;

public class PKCS7SignerAndroidManager extends BaseManager {

    private String[] certs;
    private byte[] pkcs7;
    private byte[] src;
    /**
     * Parsed form of certs, rebuilt by setCerts and passed to verifyP7Sign as the certificates to
     * check against.
     */
    private X509Cert x509certs[];
    /**
     * Left behind by verify() and reused by verifyRoot; param still being null means verify() has
     * not run.
     */
    private Session session;
    private P7Param param = null;

    public String[] getCerts() {
        return certs;
    }

    public byte[] getPkcs7() {
        return pkcs7;
    }

    public byte[] getSrc() {
        return src;
    }

    /**
     * 传入证书列表
     * 
     * @param certs 证书数组
     * @throws MCTKException
     */
    public void setCerts(String[] certs) throws MCTKException {
        // A null array stores null in certs but leaves x509certs as it was after any earlier call.
        // The first entry that fails to decode or parse aborts with AF000024 and leaves the array
        // only partly filled.
        this.certs = certs;
        if (certs != null) {
            x509certs = new X509Cert[certs.length];
            try {
                for (int i = 0; i < certs.length; i++) {
                    x509certs[i] = new X509Cert(Base64.decode(certs[i]));
                }
            } catch (PKIException e) {
                throw new MCTKException("AF000024", e);
            }

        }

    }

    /**
     * 
     * @param pkcs7 pkcs7数据
     */
    public void setPkcs7(byte[] pkcs7) {
        this.pkcs7 = pkcs7;
    }

    public void setSrc(byte[] src) {
        this.src = src;
    }

    /**
     * 验签并返回结果
     * 
     * @return 返回验签结果
     * @throws MCTKException
     */
    public boolean verify() throws MCTKException {

        try {
            // Initializes the provider and opens a new session on every call, replacing any
            // session kept from an earlier verify().
            JCrypto.getInstance().initialize("JSOFT_LIB", null);
            session = JCrypto.getInstance().openSession("JSOFT_LIB");
            AndPKCS7 p7 = new AndPKCS7(pkcs7, session);
            param = p7.GetP7Cnt();
            return p7.verifyP7Sign(this.src, this.x509certs);
        } catch (PKIException e1) {
            throw new MCTKException("AF000022", e1);
        }

    }
    
    /**
     * 验证是否有签名者证书由该本地根证书签发
     * @param    rootCert  本地根证书
     * @return               返回验签结果
     * @throws MCTKException
     */
    public boolean verifyRoot(String rootCert) throws MCTKException {
        boolean isSuccess = false;
        try {
            if (param == null) {
                throw new MCTKException("AF000025");
            }
            X509Cert[] certs =  param.GetSignCerts();
            X509Cert cert = new X509Cert(Base64.decode(rootCert));
            // Despite its name, privateKey holds the root certificate's public key, which is used
            // to check each signer certificate's signature.
            JKey privateKey = cert.getPublicKey();
            for (X509Cert v : certs) {
                JKey pubKey = v.getPublicKey();
                // A signer certificate whose key type differs from the root's is skipped, so a
                // root of another algorithm gives false rather than an error.
                if (!pubKey.getKeyType().equals(privateKey.getKeyType())) {
                    continue;
                }
                isSuccess = v.verify(privateKey, session);
                if (isSuccess)
                    break;
            }
        } catch (PKIException e1) {
            throw new MCTKException("AF000023", e1);
        }
        return isSuccess;

    }
    
    /**
     * 验证是否有签名者证书由其中某一本地根证书签发
     * @param    rootCerts  本地根证书集合
     * @return               返回验签结果
     * @throws MCTKException
     */
    public boolean verifyRoot(String[] rootCerts) throws MCTKException {
        boolean isSuccess = false;
        // Roots are tried in order and the loop stops at the first match. An empty array returns
        // false, and a root that fails to parse throws AF000023 without the rest being tried.
        for (int i = 0; i < rootCerts.length; i++) {
            isSuccess = verifyRoot(rootCerts[i]);
            if (isSuccess)
                break;
        }
        return isSuccess;

 
    }

}
