package cn.com.talvevo.pnxclient.util;

import cn.com.talvevo.android.ida.util.pki.keystore.KeyStoreManager;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.security.MessageDigest;

/**
 * A pending certificate request file (.hardpub/.softpub): its P10 on the first line and, for soft
 * keys, the key password's PBKDF2 (HmacSHA1, 10000 rounds) on the second as "salt:hash" in Base64.
 */
public class PubFileVo {

    private String alias;
    private X509Cert cert;
    private String fileName;
    private String path;
    private String repacleAlias;
    private String p10;
    private String encP10;

    /** Base64 of the SHA1 of the P10's public key, the alias the issued certificate matches. */
    public String getP10Alias() {
        Session session = JCrypto.getInstance().openSession("JSOFT_LIB");
        PKCS10 pkcs10 = new PKCS10(session);
        pkcs10.load(p10.getBytes());
        return new String(Base64.encode(session.digest(new Mechanism("SHA1"), pkcs10.getPubKey().getKey())));
    }

    /** true when password is the one the request's key was saved with. */
    public boolean isEquals(String password) {
        try {
            String[] line = encP10.split(":");
            byte[] h = KeyStoreManager.passwordKey(password, Base64.decode(line[0]));
            return MessageDigest.isEqual(h, Base64.decode(line[1]));
        } catch (Exception e) {
            return false;
        }
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public X509Cert getCert() {
        return cert;
    }

    public void setCert(X509Cert cert) {
        this.cert = cert;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRepacleAlias() {
        return repacleAlias;
    }

    public void setRepacleAlias(String repacleAlias) {
        this.repacleAlias = repacleAlias;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getEncP10() {
        return encP10;
    }

    public void setEncP10(String encP10) {
        this.encP10 = encP10;
    }
}
