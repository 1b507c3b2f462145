/*
 * Keeps BouncyCastle's PKCS#10 request structure but hands out the toolkit's
 * CertificationRequestInfo, so callers get the subject as the toolkit X509Name.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * BouncyCastle's CertificationRequest giving the toolkit's CertificationRequestInfo.
 */
public class CertificationRequest extends org.bouncycastle.asn1.pkcs.CertificationRequest {

    public CertificationRequest(CertificationRequestInfo info, AlgorithmIdentifier algorithm, DERBitString signature) {
        super(info, algorithm, signature);
    }

    public CertificationRequest(ASN1Sequence seq) {
        super(seq);
    }

    public CertificationRequestInfo getCertificationRequestInfo() {
        // A request built with the first constructor already holds the toolkit type and returns it
        // as is. One parsed from a sequence holds BouncyCastle's type, which is re-parsed from its
        // DER form on every call.
        org.bouncycastle.asn1.pkcs.CertificationRequestInfo info = super.getCertificationRequestInfo();
        return info instanceof CertificationRequestInfo ? (CertificationRequestInfo) info
                : new CertificationRequestInfo((ASN1Sequence) info.getDERObject());
    }
}
