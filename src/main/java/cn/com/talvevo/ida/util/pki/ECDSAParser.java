package cn.com.talvevo.ida.util.pki;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * EC keys from their raw parts: public keys as SubjectPublicKeyInfo, private keys as SEC1
 * ECPrivateKey (version, d, [0] curve, [1] public point). No curve given means SM2.
 */
public class ECDSAParser {

    private static final DERObjectIdentifier SM2_CURVE = new DERObjectIdentifier(Parser.SM2_CURVE_OID);

    private static byte[] point(byte[] xy) {
        byte[] p = new byte[xy.length + 1];
        p[0] = 4;
        System.arraycopy(xy, 0, p, 1, xy.length);
        return p;
    }

    /** xy: the public point's X and Y. */
    public static byte[] customData2SoftPublicKey(byte[] xy, DERObjectIdentifier curve) {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                curve != null ? curve : SM2_CURVE);
        return Parser.writeDERObj2Bytes(new SubjectPublicKeyInfo(alg, point(xy)));
    }

    /** An SM2 private key d with its public point xy. */
    public static byte[] customData2SoftECPrivKey(byte[] xy, byte[] d) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(1));
        v.add(new DEROctetString(d));
        v.add(new DERTaggedObject(true, 0, SM2_CURVE));
        v.add(new DERTaggedObject(true, 1, new DERBitString(point(xy))));
        return Parser.writeDERObj2Bytes(new DERSequence(v));
    }

    /** A private key d on the named curve. */
    public static byte[] customData2SoftSECPPrivateKey(BigInteger d, DERObjectIdentifier curve) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(1));
        v.add(new DEROctetString(d.toByteArray()));
        v.add(new DERTaggedObject(true, 0, curve));
        return Parser.writeDERObj2Bytes(new DERSequence(v));
    }
}
