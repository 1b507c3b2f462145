/*
 * Holds one setting a session was opened with: whether PKCS#10 request signatures are to be
 * verified. It is fixed at construction.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * Settings a session was opened with.
 */
public class CfgTag {

    private boolean verifyP10Signature;

    public CfgTag(boolean verifyP10Signature) {
        this.verifyP10Signature = verifyP10Signature;
    }

    public boolean isVerifyP10Signature() {
        return verifyP10Signature;
    }
}
