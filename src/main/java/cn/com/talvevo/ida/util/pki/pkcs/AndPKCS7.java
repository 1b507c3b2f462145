package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;

/**
 * A loaded PKCS#7 signed message whose signers are checked together.
 */
public class AndPKCS7 extends PKCS7 {

    public AndPKCS7(byte[] p7, Session session) {
        super(session);
        load(p7);
    }

    /** true when every signer verifies over src (null: the message's content). */
    public boolean verifyP7Sign(byte[] src, X509Cert[] certs) {
        for (p7signInfo info : GetP7Cnt().GetSignInfos()) {
            if (!verifyP7Sign(info, src, certs)) {
                return false;
            }
        }
        return true;
    }
}
