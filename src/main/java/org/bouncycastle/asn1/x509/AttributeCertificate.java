/*
 * Decodes an attribute certificate from DER bytes into three parts: the signed info body, the
 * signature algorithm and the signature bit string. getDERObject writes the same three parts back
 * as a sequence. verify maps the algorithm OID to a Mechanism name and re-encodes the info body to
 * DER. It then hands both, with the signature bytes and public key, to the caller's Session for
 * checking.
 */
package org.bouncycastle.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;

public class AttributeCertificate implements DEREncodable {
    AttributeCertificateInfo attributeCertificateInfo;

    AlgorithmIdentifier signatureAlgorithm;

    DERBitString signatureValue;

    public AttributeCertificate(byte[] der) throws PKIException {
        // The elements are read by position: 0 is the info sequence, 1 the algorithm sequence, 2
        // the bit string. If the top-level object or an element is of another type, the casts
        // throw ClassCastException.
        ASN1Sequence seq = (DERSequence) Parser.writeBytes2DERObj(der);
        attributeCertificateInfo = new AttributeCertificateInfo((DERSequence) seq
                .getObjectAt(0));
        signatureAlgorithm = new AlgorithmIdentifier((DERSequence) seq
                .getObjectAt(1));
        signatureValue = (DERBitString) seq.getObjectAt(2);
    }

    public AttributeCertificateInfo getAcinfo() {
        return attributeCertificateInfo;
    }

    @Override
    public DERObject getDERObject() {
        // The elements are added in the same order the constructor reads them, so decoding and
        // re-encoding keep the three-element layout.
        DEREncodableVector dev = new ASN1EncodableVector();
        dev.add(attributeCertificateInfo);
        dev.add(signatureAlgorithm);
        dev.add(signatureValue);

        return new DERSequence(dev);
    }

    public BigInteger getSerialNumber() {
        return attributeCertificateInfo.getSerialNumber().getValue();
    }

    public byte[] getSignature() {
        return signatureValue.getBytes();
    }

    public AlgorithmIdentifier getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public DERBitString getSignatureValue() {
        return signatureValue;
    }

    /**
     * BigInteger.intValue keeps only the low 32 bits, so a version beyond the int range comes back
     * altered.
     */
    public int getVersion() {
        return (attributeCertificateInfo.getAttCertVersion().getValue())
                .intValue();
    }

    public boolean verify(JKey pubKey, Session session) throws PKIException {
        /* 获得签名算法和签名值 */
        DERObjectIdentifier oid = signatureAlgorithm.getObjectId();
        Mechanism mech;
        // Each supported OID selects a fixed mechanism name, and both SHA-1 RSA OID constants
        // share one name. Any other OID throws PKIException code "8150" before any data is
        // encoded.
        if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
            mech = new Mechanism("MD2withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
            mech = new Mechanism("MD5withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
                || oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)) {
            mech = new Mechanism("SHA1withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
            mech = new Mechanism("SHA1withECDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
            mech = new Mechanism("SHA1withDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
            mech = new Mechanism("SM3withSM2Encryption");
        } else {
            throw new PKIException("8150", "不支持的签名算法:" + oid.getId());
        }

        // The signed data is the DER re-encoding of the info object, not the bytes it was parsed
        // from, so the check depends on the re-encoding reproducing the signed bytes.
        byte[] inData = Parser.writeDERObj2Bytes(attributeCertificateInfo
                .getDERObject());

        try {
            // Any exception from the session, runtime ones included, is wrapped as PKIException
            // code "6". A false result is returned unchanged.
            return session.verifySign(mech, pubKey, inData, signatureValue
                    .getBytes());
        } catch (Exception e) {
            throw new PKIException("6", "验证签名操作失败", e);
        }
    }
}
