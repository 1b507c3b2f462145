// Stand-in for the HaiDun hardware key (a USB/Bluetooth device reached through its vendor's
// service). No such device is attached here: init reports that none was found.
package cn.com.talvevo.android.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.PKIException;

import java.security.cert.X509Certificate;

public class HaiDunKeyStore {

    private X509Certificate cert;

    /** Opens the attached key; there is none. */
    public void init() {
        throw new PKIException("C0000704", "未找到海盾设备");
    }

    /** The certificate of the opened key. */
    public X509Certificate getCert() {
        if (cert == null) {
            throw new PKIException("C0000704", "海盾设备未打开");
        }
        return cert;
    }
}
