package cn.com.talvevo.mctk.process;

import cn.com.talvevo.pnxclient.PNXClientSupport;

/**
 * Verifies P7 signatures against given certificates (PKCS7SignerAndroidManager).
 */
public class PKCS7SignerAndroid extends PNXClientSupport<PKCS7SignerAndroidManager> {

    public PKCS7SignerAndroid() {
        super(new PKCS7SignerAndroidManager());
    }
}
