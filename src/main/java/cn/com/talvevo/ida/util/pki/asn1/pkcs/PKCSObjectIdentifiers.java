package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * BouncyCastle's PKCS OIDs with the Chinese SM (GM/T) algorithms and the DSA/ECDSA signatures the
 * toolkit names here.
 */
public interface PKCSObjectIdentifiers extends org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {

    DERObjectIdentifier gm_SM1 = new DERObjectIdentifier("1.2.156.10197.1.102");
    DERObjectIdentifier gm_SM4 = new DERObjectIdentifier("1.2.156.10197.1.104");
    DERObjectIdentifier sm2_with_sm3 = new DERObjectIdentifier("1.2.156.10197.1.501");
    DERObjectIdentifier sha1WithDSA = new DERObjectIdentifier("1.2.840.10040.4.3");
    DERObjectIdentifier sha1WithECEncryption = new DERObjectIdentifier("1.2.840.10045.4.1");
}
