package cn.com.talvevo.ida.util.pki.asn1.cfca;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * The temporary public key of a CFCA-style certificate request: a SEQUENCE holding its
 * SubjectPublicKeyInfo.
 */
public class CFCATempPublicKeyInfo extends ASN1Encodable {

    private SubjectPublicKeyInfo publicKeyInfo;

    public CFCATempPublicKeyInfo(SubjectPublicKeyInfo publicKeyInfo) {
        this.publicKeyInfo = publicKeyInfo;
    }

    public SubjectPublicKeyInfo getPublicKeyInfo() {
        return publicKeyInfo;
    }

    public DERObject toASN1Object() {
        return new DERSequence(publicKeyInfo);
    }
}
