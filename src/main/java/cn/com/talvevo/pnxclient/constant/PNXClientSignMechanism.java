/*
 * Fixed pairings of a digest name, a key algorithm name and the combined signature mechanism name.
 * Each constant's third value joins the first two as "<digest>with<key>Encryption"; for example,
 * SM3_SM2 gives SM3withSM2Encryption.
 */
package cn.com.talvevo.pnxclient.constant;

/**
 * Signature mechanisms: digest and key algorithm.
 */
public enum PNXClientSignMechanism {
    SHA1_RSA("SHA1", "RSA", "SHA1withRSAEncryption"),
    SHA256_RSA("SHA256", "RSA", "SHA256withRSAEncryption"),
    SM3_SM2("SM3", "SM2", "SM3withSM2Encryption");

    private final String digestMechanism;
    private final String encrptyMechanism;
    private final String signMechanism;

    PNXClientSignMechanism(String digestMechanism, String encrptyMechanism, String signMechanism) {
        this.digestMechanism = digestMechanism;
        this.encrptyMechanism = encrptyMechanism;
        this.signMechanism = signMechanism;
    }

    public String getDigestMechanism() {
        return digestMechanism;
    }

    public String getEncrptyMechanism() {
        return encrptyMechanism;
    }

    public String getSignMechanism() {
        return signMechanism;
    }
}
