package cn.com.talvevo.ida.util.pki.encoders;

/**
 * Base64 as the toolkit names it; the work is done by BouncyCastle's encoder.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    /** Whitespace in the input is skipped. */
    public static byte[] decode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
