/*
 * Request info whose getSubject converts the subject into the toolkit's X509Name, which supports
 * print rules.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * BouncyCastle's CertificationRequestInfo giving its subject as the toolkit's X509Name.
 */
public class CertificationRequestInfo extends org.bouncycastle.asn1.pkcs.CertificationRequestInfo {

    public CertificationRequestInfo(X509Name subject, SubjectPublicKeyInfo pkInfo, ASN1Set attributes) {
        super(subject, pkInfo, attributes);
    }

    public CertificationRequestInfo(ASN1Sequence seq) {
        super(seq);
    }

    public X509Name getSubject() {
        // A new X509Name is built from the subject's DER sequence on each call, so rules set with
        // setRules on one result don't carry over to the next call.
        return new X509Name((ASN1Sequence) super.getSubject().getDERObject());
    }
}
