/*
 * Makes and checks raw signatures. sign loads the key entry under the given alias, or under
 * certPath when the alias is null, using certPwd, then signs through the key store session.
 * verifyByPubKey takes the public key from an encoded certificate and verifies with a software
 * session. Both choose their mechanism through signMechanism from digestAlg and the key's type.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;

public class PKCS1SignerManager extends BaseManager {

    /** Certificate password. */
    protected String certPwd;
    /** Digest algorithm, SHA1 by default. */
    protected String digestAlg = "SHA1";
    /** Key path (alias) used when sign gives none. */
    protected String certPath;

    public PKCS1SignerManager() {
    }

    public PKCS1SignerManager(String certPath) {
        this.certPath = certPath;
    }

    /**
     * SM3 always gives SM3withSM2Encryption, whatever the key type. SHA1, SHA256 and MD5 get
     * withRSAEncryption when the key type starts with RSA and withECDSA otherwise. For example, "
     * sha256 " with an RSA key gives SHA256withRSAEncryption. A null or empty digestAlg throws
     * AF000014, and any other name throws AF000017.
     */
    private Mechanism signMechanism(String keyType) throws MCTKException {
        if (digestAlg == null || digestAlg.length() == 0) {
            throw new MCTKException("AF000014");
        }
        String d = digestAlg.trim().toUpperCase();
        if (d.equals("SM3")) {
            return new Mechanism("SM3withSM2Encryption");
        }
        if (!d.equals("SHA1") && !d.equals("SHA256") && !d.equals("MD5")) {
            throw new MCTKException("AF000017");
        }
        return new Mechanism(d + (keyType.startsWith("RSA") ? "withRSAEncryption" : "withECDSA"));
    }

    /** Signs data with the key under alias (certPath when alias is null). */
    public byte[] sign(byte[] plainData, String alias) throws MCTKException {
        if (plainData == null) {
            throw new MCTKException("AF000013");
        }
        KeyEntry keyEntry;
        try {
            // Any failure while loading becomes AF000019. A null result, meaning no entry under
            // that alias, is reported separately below as AF000004.
            keyEntry = loadKeyEntry(alias != null ? alias : certPath, certPwd);
        } catch (Exception e) {
            throw new MCTKException("AF000019", e);
        }
        if (keyEntry == null) {
            throw new MCTKException("AF000004");
        }
        try {
            // signMechanism can throw AF000014 or AF000017 here. Those are MCTKException and pass
            // through unchanged; only a PKIException is wrapped as AF000006.
            return keyStoreHandler.getSession().sign(signMechanism(keyEntry.getKey().getKeyType()),
                    keyEntry.getKey(), plainData);
        } catch (PKIException e) {
            throw new MCTKException("AF000006", e);
        }
    }

    /** Checks signData over plainData with the certificate's public key. */
    public boolean verifyByPubKey(byte[] plainData, byte[] signData, byte[] cert) throws MCTKException {
        try {
            X509Cert x509 = new X509Cert(cert);
            // Verification opens its own software session instead of using keyStoreHandler, so it
            // needs no stored key. A PKIException from parsing the certificate or from verifying
            // becomes AF000008.
            return JCrypto.getInstance().openSession("JSOFT_LIB").verifySign(
                    signMechanism(x509.getPublicKey().getKeyType()), x509.getPublicKey(), plainData, signData);
        } catch (PKIException e) {
            throw new MCTKException("AF000008", e);
        }
    }
}
