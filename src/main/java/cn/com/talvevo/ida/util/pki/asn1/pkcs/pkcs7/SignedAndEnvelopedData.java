/*
 * Holds and encodes a PKCS#7 SignedAndEnvelopedData. Values come either from the field-by-field
 * constructor or from parsing a SEQUENCE. toASN1Object writes them back in the same element order,
 * with certificates and crls as implicit [0] and [1], each left out when null. This way a parsed
 * value re-encodes to the same layout.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 SignedAndEnvelopedData: version, recipientInfos, digestAlgorithms,
 * encryptedContentInfo, certificates [0] and crls [1] (both optional), signerInfos.
 */
public class SignedAndEnvelopedData extends ASN1Encodable {

    private DERInteger version;
    private ASN1Set recipientInfos;
    private ASN1Set digestAlgorithms;
    private EncryptedContentInfo encryptedContentInfo;
    private ASN1Set certificates;
    private ASN1Set crls;
    private ASN1Set signerInfos;

    /**
     * Version is fixed at 1 and crls stays null, so an object built here never encodes a [1]
     * element. Passing null certificates leaves out [0].
     */
    public SignedAndEnvelopedData(ASN1Set recipientInfos, ASN1Set digestAlgorithms,
            EncryptedContentInfo encryptedContentInfo, ASN1Set certificates, ASN1Set signerInfos) {
        this.version = new DERInteger(1);
        this.recipientInfos = recipientInfos;
        this.digestAlgorithms = digestAlgorithms;
        this.encryptedContentInfo = encryptedContentInfo;
        this.certificates = certificates;
        this.signerInfos = signerInfos;
    }

    public SignedAndEnvelopedData(ASN1Sequence seq) {
        // The first four elements are read by position. Afterwards i points at the first element
        // after encryptedContentInfo.
        int i = 0;
        version = (DERInteger) seq.getObjectAt(i++);
        recipientInfos = ASN1Set.getInstance(seq.getObjectAt(i++));
        digestAlgorithms = ASN1Set.getInstance(seq.getObjectAt(i++));
        encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(i++));
        // Tagged elements between encryptedContentInfo and signerInfos are optional. Tag 0 goes to
        // certificates and any other tag number to crls, each read as an implicitly tagged SET
        // (explicit=false), matching the false flag used when encoding.
        while (seq.getObjectAt(i) instanceof ASN1TaggedObject) {
            ASN1TaggedObject t = (ASN1TaggedObject) seq.getObjectAt(i++);
            if (t.getTagNo() == 0) {
                certificates = ASN1Set.getInstance(t, false);
            } else {
                crls = ASN1Set.getInstance(t, false);
            }
        }
        // After the tagged elements, i indexes signerInfos. With neither optional set present that
        // is element 4; with both present it is element 6.
        signerInfos = ASN1Set.getInstance(seq.getObjectAt(i));
    }

    /**
     * An existing instance is returned as is. Anything else goes through ASN1Sequence.getInstance
     * and the parsing constructor.
     */
    public static SignedAndEnvelopedData getInstance(Object obj) {
        if (obj instanceof SignedAndEnvelopedData) {
            return (SignedAndEnvelopedData) obj;
        }
        return new SignedAndEnvelopedData(ASN1Sequence.getInstance(obj));
    }

    public DERInteger getVersion() {
        return version;
    }

    public ASN1Set getRecipientInfos() {
        return recipientInfos;
    }

    public ASN1Set getDigestAlgorithms() {
        return digestAlgorithms;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    public ASN1Set getCertificates() {
        return certificates;
    }

    public ASN1Set getSignerInfos() {
        return signerInfos;
    }

    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(recipientInfos);
        v.add(digestAlgorithms);
        v.add(encryptedContentInfo);
        if (certificates != null) {
            v.add(new DERTaggedObject(false, 0, certificates));
        }
        if (crls != null) {
            v.add(new DERTaggedObject(false, 1, crls));
        }
        v.add(signerInfos);
        return new DERSequence(v);
    }
}
