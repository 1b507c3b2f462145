package cn.com.talvevo.pnxclient.constant;

import java.io.File;

/**
 * Settings of the SDK shared by all its parts.
 */
public class PNXConfigConstant {

    /** Folder of the certificate files; set once by PNXClientContext. */
    public static String CACHEDIR = null;

    /** Serial number of the certificate of the last verified P7 signature. */
    public static String CERT_SERIALNUM_P7 = "";

    /** The soft store's BKS file in CACHEDIR. */
    public static String KEYSTOREFILEPATH() {
        return CACHEDIR + File.separator + "jitkeystore.bks";
    }
}
