/*
 * Holds the certificate server's answer as ten plain String fields with getters and setters. It
 * parses, decodes and checks nothing, so each field stays null until a setter fills it, and
 * callers must decode any Base64 values themselves.
 */
package cn.com.talvevo.pnxclient.pojo;

/**
 * The certificate server's answer to a request: error code and message, the certificate chain (P7B, Base64) and, for double certificates, the encryption chain and its encrypted key.
 */
public class CertResponse {

    /**
     * The error code and message are kept as text exactly as set; no value is treated as success
     * here, so callers compare the code themselves.
     */
    private String errorcode;
    private String errormsg;
    private String p7b;
    private String doubleP7b;
    /**
     * Nothing here ties these values to doubleP7b, so a caller that reads them must handle null
     * when the answer left them out.
     */
    private String doubleEncryptedPrivateKey;
    private String doubleEncryptedSessionKey;
    private String sessionKeyAlg;
    /**
     * These values are stored as given; the class never uses them itself.
     */
    private String certPasswd;
    private String algo;
    private String oldCertSn;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getP7b() {
        return p7b;
    }

    public void setP7b(String p7b) {
        this.p7b = p7b;
    }

    public String getDoubleP7b() {
        return doubleP7b;
    }

    public void setDoubleP7b(String doubleP7b) {
        this.doubleP7b = doubleP7b;
    }

    public String getDoubleEncryptedPrivateKey() {
        return doubleEncryptedPrivateKey;
    }

    public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
        this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
    }

    public String getDoubleEncryptedSessionKey() {
        return doubleEncryptedSessionKey;
    }

    public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
        this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
    }

    public String getSessionKeyAlg() {
        return sessionKeyAlg;
    }

    public void setSessionKeyAlg(String sessionKeyAlg) {
        this.sessionKeyAlg = sessionKeyAlg;
    }

    public String getCertPasswd() {
        return certPasswd;
    }

    public void setCertPasswd(String certPasswd) {
        this.certPasswd = certPasswd;
    }

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getOldCertSn() {
        return oldCertSn;
    }

    public void setOldCertSn(String oldCertSn) {
        this.oldCertSn = oldCertSn;
    }
}
