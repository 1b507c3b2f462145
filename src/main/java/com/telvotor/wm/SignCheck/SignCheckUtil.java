package com.telvotor.wm.SignCheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.telvotor.wm.utils.LogUtils;

import java.security.MessageDigest;

/**
 * Genuine-copy check: the SHA1 fingerprint of the certificate the installed app is signed with
 * must be the publisher's. The publisher's fingerprint is not part of this source tree; the
 * placeholder below matches no certificate, so a build from this tree fails the check.
 */
public class SignCheckUtil {
    /**
     * SHA1 of the publisher's signing certificate, as AA:BB:... (placeholder, not in this tree).
     */
    private static final String SHA1 = "YOUR_RELEASE_CERT_SHA1";

    /**
     * True only when the app's signing certificate has the publisher's SHA1 fingerprint.
     */
    public boolean checkSHA1(Context context) {
        String sha1 = getCertificateSHA1(context);
        LogUtils.d("checkSHA1:" + sha1);
        return sha1 != null && SHA1.equals(sha1);
    }

    /**
     * SHA1 of the first signing certificate as upper-case hex pairs joined by ':', or null.
     */
    private String getCertificateSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
