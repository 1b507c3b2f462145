package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;

/**
 * PKCS#7 RecipientInfo: version, issuer and serial number, key encryption algorithm, encrypted
 * key; the same layout as the CMS KeyTransRecipientInfo.
 */
public class RecipientInfo extends KeyTransRecipientInfo {

    public RecipientInfo(ASN1Sequence seq) {
        super(seq);
    }

    public static RecipientInfo getInstance(Object obj) {
        if (obj instanceof RecipientInfo) {
            return (RecipientInfo) obj;
        }
        return new RecipientInfo(ASN1Sequence.getInstance(obj));
    }
}
