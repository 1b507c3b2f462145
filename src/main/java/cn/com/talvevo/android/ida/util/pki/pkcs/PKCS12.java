/*
 * Reads a PKCS#12 file into a private key and certificate chain, or builds one from a key and a
 * certificate, through a PKCS12 key store of the provider JSoftLib.BC. A reader calls load, then
 * decrypt with the password, then the getters. The fields data, privateKey and certs carry the
 * state between those calls. Failures surface as PKIException with the cause kept.
 */
package cn.com.talvevo.android.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * A PKCS#12 (PFX) file: load and decrypt it, or make one of a key and certificate.
 */
public class PKCS12 {

    private byte[] data;
    private JKey privateKey;
    private X509Cert[] certs;

    /** The file's bytes, DER or Base64. */
    public void load(byte[] pfx) {
        // DER files start with the SEQUENCE tag 0x30. Anything else, such as PEM text starting
        // with '-', is stripped of armour and whitespace and then Base64-decoded. An empty array
        // is kept as is.
        data = pfx.length > 0 && pfx[0] != (byte) 0x30 ? Base64.decode(Parser.convertBase64(pfx)) : pfx;
    }

    public void load(InputStream in) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to the end of the stream without closing it.
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            load(bos.toByteArray());
        } catch (java.io.IOException e) {
            throw new PKIException("8190", "读取PFX失败", e);
        }
    }

    /** Opens the loaded file with its password: the first key entry and its chain. */
    public void decrypt(char[] pwd) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12", JSoftLib.BC);
            ks.load(new ByteArrayInputStream(data), pwd);
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                // Only the first key entry in alias order is taken. Certificate-only entries are
                // skipped, and a file with no key entry throws the no-key error.
                if (ks.isKeyEntry(alias)) {
                    PrivateKey key = (PrivateKey) ks.getKey(alias, pwd);
                    // Any non-RSA key is labelled ECDSA_Private, whatever its curve.
                    privateKey = new JKey(key.getAlgorithm().equals("RSA") ? "RSA_Private" : "ECDSA_Private",
                            key.getEncoded());
                    Certificate[] chain = ks.getCertificateChain(alias);
                    certs = new X509Cert[chain.length];
                    for (int i = 0; i < chain.length; i++) {
                        certs[i] = new X509Cert(chain[i].getEncoded());
                    }
                    return;
                }
            }
            throw new PKIException("8191", "PFX中没有私钥");
        } catch (PKIException e) {
            // Rethrown as is, so the no-key error is not rewrapped as the password error below.
            throw e;
        } catch (Exception e) {
            throw new PKIException("8191", "解析PFX失败，可能是密码错误", e);
        }
    }

    public JKey getPrivateKey() {
        return privateKey;
    }

    public X509Cert getCertificate() {
        // Valid only after a successful decrypt; before that, certs is null.
        return certs[0];
    }

    public X509Cert[] getCerts() {
        return certs;
    }

    public byte[] generatePfxData(JKey key, X509Cert cert, char[] pwd) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12", JSoftLib.BC);
            ks.load(null, null);
            // The single entry is named "1" and protected with the same password as the file.
            ks.setKeyEntry("1", Parser.convertPrivateKey(key), pwd,
                    new Certificate[]{Parser.convertX509Cert2JavaCert(cert)});
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ks.store(bos, pwd);
            return bos.toByteArray();
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8192", "生成PFX失败", e);
        }
    }

    public void generatePfxFile(JKey key, X509Cert cert, char[] pwd, String path) {
        try {
            byte[] pfx = generatePfxData(key, cert, pwd);
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(pfx);
            } finally {
                out.close();
            }
        } catch (java.io.IOException e) {
            throw new PKIException("8192", "写PFX文件失败", e);
        }
    }
}
