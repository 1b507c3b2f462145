/*
 * Makes decimal codes from SecureRandom and remembers only the newest in a static field shared by
 * all callers, so each new code replaces the earlier one; len 0 gives an empty code.
 */
package cn.com.talvevo.pnxclient.util;

import java.security.SecureRandom;

/**
 * Identify codes: random digits, checked against the last one made.
 */
public class CodeUtil {

    private static String lastCode;

    public static synchronized String createIdentifyCode(int len) {
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(r.nextInt(10));
        }
        lastCode = sb.toString();
        return lastCode;
    }

    public static synchronized boolean verifyIdentifyCode(String code) {
        return lastCode != null && lastCode.equals(code);
    }
}
