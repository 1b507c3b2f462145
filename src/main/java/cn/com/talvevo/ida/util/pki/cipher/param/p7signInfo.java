package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;

/**
 * One signer of a PKCS#7 signed message: the signer certificate's serial number (hex) and
 * issuer, the digest algorithm, the authenticated attributes and the signature.
 */
public class p7signInfo {

    private String sn;
    private String issuer;
    private String digestAlg;
    private ASN1Set authAttrs;
    private byte[] signature;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getDigestAlg() {
        return digestAlg;
    }

    public void setDigestAlg(String digestAlg) {
        this.digestAlg = digestAlg;
    }

    /** The authenticated attributes, or null. */
    public DERObject[] getAuths() {
        if (authAttrs == null) {
            return null;
        }
        DERObject[] auths = new DERObject[authAttrs.size()];
        for (int i = 0; i < auths.length; i++) {
            auths[i] = authAttrs.getObjectAt(i).getDERObject();
        }
        return auths;
    }

    public ASN1Set getAuthAttrs() {
        return authAttrs;
    }

    public void setAuthAttrs(ASN1Set authAttrs) {
        this.authAttrs = authAttrs;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
