package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * A certificate chain in PKCS#7 (P7B) form.
 */
public class P7B {

    /** The certificates of a P7B, given as DER or Base64. */
    public X509Cert[] parseP7b(byte[] p7b) {
        PKCS7 p7 = new PKCS7();
        p7.load(p7b);
        X509Cert[] certs = p7.GetP7Cnt().GetCerts();
        if (certs == null || certs.length == 0) {
            throw new PKIException("8167", "P7B中没有证书");
        }
        return certs;
    }
}
