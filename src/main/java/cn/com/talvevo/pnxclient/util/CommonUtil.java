package cn.com.talvevo.pnxclient.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Properties;

/**
 * Small helpers of the SDK.
 */
public class CommonUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    public static String buildString(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
    }

    /** A hex id of this device: SHA-256 of its Android id and package name. */
    public static String genDeviceId(Context context) throws PNXClientException {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return new String(Hex.encode(sha256(androidId + context.getPackageName())));
        } catch (Exception e) {
            throw new PNXClientException("C0000000", e);
        }
    }

    /** The password bound to this device: Base64 of SHA-256 of the device id and the password. */
    public static String genPassWord(Context context, String password) throws PNXClientException {
        try {
            return new String(Base64.encode(sha256(genDeviceId(context) + password)));
        } catch (PNXClientException e) {
            throw e;
        } catch (Exception e) {
            throw new PNXClientException("C0000000", e);
        }
    }

    /** A random original (challenge) text for signing, Base64. */
    public static String genOriginal() {
        byte[] b = new byte[32];
        new SecureRandom().nextBytes(b);
        return new String(Base64.encode(b));
    }

    /** true for an SM2 certificate; IOException when its key cannot be read. */
    public static boolean isSM2Cert(X509Cert cert) throws IOException {
        try {
            return cert.getPublicKey().getKeyType().startsWith("SM2");
        } catch (PKIException e) {
            throw new IOException("cannot read the certificate's key", e);
        }
    }

    /** true when the SM2 certificate under alias has its encryption certificate too. */
    public static boolean isSm2DoubleCert(String alias) {
        return FileUtil.isFileExist(FileUtil.buildFilePathByChdir(alias, ".doublep12"));
    }

    private static File aliasFile() {
        return new File(PNXConfigConstant.CACHEDIR, "certalias.properties");
    }

    /** Records the key type (RSA or SM2) of a certificate alias. */
    public static synchronized void recordCertAlias(String alias, String type) {
        try {
            Properties p = new Properties();
            if (aliasFile().exists()) {
                FileInputStream in = new FileInputStream(aliasFile());
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            }
            p.setProperty(alias, type);
            FileOutputStream out = new FileOutputStream(aliasFile());
            try {
                p.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            cn.com.talvevo.pnxclient.log.Log.e("recordCertAlias", e.toString());
        }
    }

    /** The CN value of a DN, "" when it has none. */
    public static String extractCN(String dn) {
        for (String rdn : dn.split(",")) {
            String[] kv = rdn.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("CN")) {
                return kv[1].trim();
            }
        }
        return "";
    }

    /** The MAC address of the first network interface that has one, "" if none. */
    public static String getLocalMacAddress(Activity activity) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            cn.com.talvevo.pnxclient.log.Log.e("getLocalMacAddress", e.toString());
        }
        return "";
    }
}
