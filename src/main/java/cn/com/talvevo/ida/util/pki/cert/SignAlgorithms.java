/*
 * Maps the toolkit's signature and digest algorithm names to their OIDs and back. The static block
 * fills two maps through put: one from dotted OID string to name, one from upper-cased name to
 * OID. Name lookups therefore ignore case, while OID lookups need the exact dotted form. X509Cert
 * uses name to label a certificate's signature algorithm.
 */
package cn.com.talvevo.ida.util.pki.cert;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * Signature and digest algorithm names of the toolkit and their OIDs.
 */
public class SignAlgorithms {

    private static final Map<String, String> NAMES = new HashMap<String, String>();
    private static final Map<String, DERObjectIdentifier> OIDS = new HashMap<String, DERObjectIdentifier>();

    /**
     * Each call registers one pair in both maps. A later name for the same OID would replace the
     * earlier one in NAMES.
     */
    private static void put(String name, DERObjectIdentifier oid) {
        NAMES.put(oid.getId(), name);
        OIDS.put(name.toUpperCase(), oid);
    }

    static {
        put("MD5withRSAEncryption", PKCSObjectIdentifiers.md5WithRSAEncryption);
        put("SHA1withRSAEncryption", PKCSObjectIdentifiers.sha1WithRSAEncryption);
        put("SHA224withRSAEncryption", PKCSObjectIdentifiers.sha224WithRSAEncryption);
        put("SHA256withRSAEncryption", PKCSObjectIdentifiers.sha256WithRSAEncryption);
        put("SHA384withRSAEncryption", PKCSObjectIdentifiers.sha384WithRSAEncryption);
        put("SHA512withRSAEncryption", PKCSObjectIdentifiers.sha512WithRSAEncryption);
        put("SHA1withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA1);
        put("SHA256withECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256);
        // This is the same OID as sm2_with_sm3 in the toolkit's PKCSObjectIdentifiers.
        put("SM3withSM2Encryption", new DERObjectIdentifier("1.2.156.10197.1.501"));
        put("MD5", PKCSObjectIdentifiers.md5);
        put("SHA1", OIWObjectIdentifiers.idSHA1);
        put("SHA224", NISTObjectIdentifiers.id_sha224);
        put("SHA256", NISTObjectIdentifiers.id_sha256);
        put("SHA384", NISTObjectIdentifiers.id_sha384);
        put("SHA512", NISTObjectIdentifiers.id_sha512);
        put("SM3", new DERObjectIdentifier("1.2.156.10197.1.401"));
    }

    /** The toolkit name of an OID; the OID itself when unknown. */
    public static String name(String oid) {
        // For example, an unregistered "1.2.3" comes back as "1.2.3", so callers always get a
        // string and never null.
        String name = NAMES.get(oid);
        return name != null ? name : oid;
    }

    /** The OID of a toolkit name, or null. */
    public static DERObjectIdentifier oid(String name) {
        // Upper-casing matches the keys that put stores, so "sha1withecdsa" finds the
        // SHA1withECDSA OID.
        return OIDS.get(name.toUpperCase());
    }

    /** "SHA256withRSAEncryption" gives "SHA256". */
    public static String digestOf(String signName) {
        // The search for "with" is case-sensitive, and i > 0 returns a name with no "with", or one
        // starting with it, whole. For example, "SHA1" gives "SHA1" and "SM3withSM2Encryption"
        // gives "SM3".
        int i = signName.indexOf("with");
        return i > 0 ? signName.substring(0, i) : signName;
    }
}
