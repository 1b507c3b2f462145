/*
 * Builds the SM2 curve over Fp from the hex constants and its base point G, created once per
 * process. Instance is synchronized, so concurrent first calls still share one object.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * The SM2 elliptic curve (GM/T 0003 recommended parameters).
 */
public class SM2 {

    public final BigInteger ecc_p = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    public final BigInteger ecc_a = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    public final BigInteger ecc_b = new BigInteger(
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    public final BigInteger ecc_n = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    public final BigInteger ecc_gx = new BigInteger(
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public final BigInteger ecc_gy = new BigInteger(
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

    /**
     * Field initializers run in textual order, so p, a and b must be declared above this line;
     * placed earlier, they would still be null here.
     */
    public final ECCurve ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b);
    /**
     * The false flag asks for uncompressed encoding when the point is serialized.
     */
    public final ECPoint ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy, false);

    private static SM2 instance;

    public static synchronized SM2 Instance() {
        if (instance == null) {
            instance = new SM2();
        }
        return instance;
    }
}
