/*
 * Thin front for PKCS1SignerManager. The constructors choose an optional default key path, the
 * setters write straight into the manager's digest and password fields, and sign and
 * verifyByPubKey delegate to the manager. Set the digest and password before signing, because the
 * manager reads both on every call.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.PNXClientSupport;

/**
 * Plain (PKCS#1) signatures with a stored key, and their verification with a certificate.
 */
public class PKCS1Signer extends PNXClientSupport<PKCS1SignerManager> {

    public PKCS1Signer() {
        super(new PKCS1SignerManager());
    }

    public PKCS1Signer(String certPath) {
        super(new PKCS1SignerManager(certPath));
    }

    /** SHA1, SHA256, MD5 or SM3. */
    public void setDigestAlg(String digestAlg) {
        pnxManager.digestAlg = digestAlg;
    }

    public void setCertPwd(String certPwd) {
        pnxManager.certPwd = certPwd;
    }

    public byte[] sign(byte[] plainData, String alias) throws MCTKException {
        return pnxManager.sign(plainData, alias);
    }

    public boolean verifyByPubKey(byte[] plainData, byte[] signData, byte[] cert) throws MCTKException {
        return pnxManager.verifyByPubKey(plainData, signData, cert);
    }
}
