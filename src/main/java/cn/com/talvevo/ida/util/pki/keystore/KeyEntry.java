/*
 * Holds an alias, a certificate and a key as plain mutable fields with no checks. Nothing here
 * ties the key to the certificate, so callers must keep them consistent.
 */
package cn.com.talvevo.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * A certificate and its key under an alias.
 */
public class KeyEntry {

    private String ailas;
    private X509Cert cert;
    private JKey key;

    public String getAilas() {
        return ailas;
    }

    public void setAilas(String ailas) {
        this.ailas = ailas;
    }

    public X509Cert getCert() {
        return cert;
    }

    public void setCert(X509Cert cert) {
        this.cert = cert;
    }

    public JKey getKey() {
        return key;
    }

    public void setKey(JKey key) {
        this.key = key;
    }
}
