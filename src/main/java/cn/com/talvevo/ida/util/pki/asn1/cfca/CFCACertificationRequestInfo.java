/*
 * Builds PKCS#10 request info in a CFCA-style layout. The constructor merges the caller's
 * attributes with a challengePassword attribute and passes that set to the parent. It also keeps
 * the temporary public key. toASN1Object then takes the parent's encoded SEQUENCE and appends that
 * key as one more element.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * A CFCA-style request info: the PKCS#10 fields with the challenge password among the attributes,
 * followed by the temporary public key.
 */
public class CFCACertificationRequestInfo extends CertificationRequestInfo {

    private CFCATempPublicKeyInfo tempPublicKeyInfo;

    public CFCACertificationRequestInfo(X509Name subject, SubjectPublicKeyInfo pkInfo, String challengePassword,
            CFCATempPublicKeyInfo tempPublicKeyInfo, ASN1Set attributes) {
        super(subject, pkInfo, withPassword(attributes, challengePassword));
        this.tempPublicKeyInfo = tempPublicKeyInfo;
    }

    /**
     * This is static because it runs inside the super(...) call, before any instance field exists.
     * Null attributes give a set holding only the password attribute. Otherwise each given
     * attribute is copied and the password attribute follows them.
     */
    private static ASN1Set withPassword(ASN1Set attributes, String password) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                v.add(attributes.getObjectAt(i));
            }
        }
        // The attribute is encoded as SEQUENCE { challengePassword OID, SET { PrintableString
        // password } }.
        v.add(new DERSequence(new ASN1EncodableVector() {{
            add(PKCSObjectIdentifiers.pkcs_9_at_challengePassword);
            add(new DERSet(new DERPrintableString(password)));
        }}));
        return new DERSet(v);
    }

    public DERObject toASN1Object() {
        // The parent's SEQUENCE supplies the standard request-info fields in their order, and the
        // temporary key goes after them as the last element.
        ASN1Sequence base = (ASN1Sequence) super.toASN1Object();
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < base.size(); i++) {
            v.add(base.getObjectAt(i));
        }
        v.add(tempPublicKeyInfo);
        return new DERSequence(v);
    }
}
