/*
 * Converts keys and certificates between DER bytes, BouncyCastle ASN.1 objects, the toolkit's JKey
 * and JCA objects. Public keys travel as SubjectPublicKeyInfo and private keys as PKCS#8. The
 * algorithm OID inside the key picks both the JKey type label and the JCA KeyFactory. Parse and
 * encode errors are wrapped in PKIException, each conversion with its own code.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Conversions between DER, ASN.1 objects, JKey and JCA objects.
 */
public class Parser {

    /** The SM2 curve (named in an EC key's parameters). */
    public static final String SM2_CURVE_OID = "1.2.156.10197.1.301";

    public static DERObject writeBytes2DERObj(byte[] data) {
        try {
            // Reads only the first ASN.1 object; any bytes after it are ignored.
            return new ASN1InputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            throw new PKIException("8137", "使用byte构造DER对象失败", e);
        }
    }

    public static byte[] writeDERObj2Bytes(DEREncodable obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            new DEROutputStream(bos).writeObject(obj);
            return bos.toByteArray();
        } catch (Exception e) {
            throw new PKIException("8138", "DER编码失败", e);
        }
    }

    public static SubjectPublicKeyInfo key2SPKI(JKey key) {
        return new SubjectPublicKeyInfo((ASN1Sequence) writeBytes2DERObj(key.getKey()));
    }

    /** RSA_Public, SM2_Public or ECDSA_Public by the key's algorithm and curve. */
    public static JKey SPKI2Key(SubjectPublicKeyInfo spki) {
        String alg = spki.getAlgorithmId().getObjectId().getId();
        String type;
        if (PKCSObjectIdentifiers.rsaEncryption.getId().equals(alg)) {
            type = "RSA_Public";
        } else if (X9ObjectIdentifiers.id_ecPublicKey.getId().equals(alg)) {
            DEREncodable params = spki.getAlgorithmId().getParameters();
            // For example, an EC key whose parameters name the SM2 curve is labelled SM2_Public,
            // other curves ECDSA_Public. An unknown algorithm keeps its OID string as the type.
            type = params != null && params.toString().equals(SM2_CURVE_OID) ? "SM2_Public" : "ECDSA_Public";
        } else {
            type = alg;
        }
        return new JKey(type, writeDERObj2Bytes(spki));
    }

    /** Modulus length in bits of an RSA public key. */
    public static int getKeyLength(JKey key) {
        SubjectPublicKeyInfo spki = key2SPKI(key);
        try {
            // An RSA public key is a SEQUENCE of modulus then exponent, and the modulus bit length
            // is the result, e.g. 2048. A non-RSA key makes this step throw.
            ASN1Sequence seq = (ASN1Sequence) spki.getPublicKey();
            return ((DERInteger) seq.getObjectAt(0)).getValue().bitLength();
        } catch (Exception e) {
            throw new PKIException("8139", "获取密钥长度失败", e);
        }
    }

    private static String keyAlgorithm(String oid) {
        // Any OID other than rsaEncryption maps to EC, so SM2 and other EC keys both use the
        // provider's EC KeyFactory.
        return PKCSObjectIdentifiers.rsaEncryption.getId().equals(oid) ? "RSA" : "EC";
    }

    public static PrivateKey convertPrivateKey(JKey key) {
        try {
            // The PKCS#8 structure is parsed only to learn the algorithm; the KeyFactory then
            // decodes the original bytes.
            PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) writeBytes2DERObj(key.getKey()));
            String alg = keyAlgorithm(info.getAlgorithmId().getObjectId().getId());
            return KeyFactory.getInstance(alg, JSoftLib.BC).generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8140", "私钥转换失败", e);
        }
    }

    public static PublicKey convertPublicKey(JKey key) {
        try {
            String alg = keyAlgorithm(key2SPKI(key).getAlgorithmId().getObjectId().getId());
            return KeyFactory.getInstance(alg, JSoftLib.BC).generatePublic(new X509EncodedKeySpec(key.getKey()));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8141", "公钥转换失败", e);
        }
    }

    public static X509Certificate convertX509Cert2JavaCert(X509Cert cert) {
        try {
            // Uses the default provider's X.509 factory rather than JSoftLib.BC.
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
        } catch (Exception e) {
            throw new PKIException("8142", "证书转换失败", e);
        }
    }

    /** Base64 text without PEM armour lines and whitespace. */
    public static byte[] convertBase64(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Splits on any line ending, drops lines starting with "-----", and removes all
        // whitespace, so a PEM block becomes one Base64 string.
        for (String line : new String(data).split("\r?\n|\r")) {
            if (!line.startsWith("-----")) {
                sb.append(line.replaceAll("\\s", ""));
            }
        }
        return sb.toString().getBytes();
    }

    /** true when the bytes are Base64 text (PEM armour lines allowed). */
    public static boolean isBase64Encode(byte[] data) {
        byte[] text = convertBase64(data);
        // Empty or armour-only input counts as not Base64.
        if (text.length == 0) {
            return false;
        }
        for (byte b : text) {
            // Only the character set is checked; length and the placement of '=' are not, so "abc"
            // passes.
            boolean ok = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/' || b == '=';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
