package cn.com.talvevo.ida.util.pki.cipher;

/**
 * A session of a crypto library (software or device). Errors are PKIException.
 */
public interface Session {

    byte[] digest(Mechanism mechanism, byte[] data);

    byte[] sign(Mechanism mechanism, JKey key, byte[] data);

    boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature);

    byte[] encrypt(Mechanism mechanism, JKey key, byte[] data);

    byte[] decrypt(Mechanism mechanism, JKey key, byte[] data);

    /** A random symmetric key of len bytes. */
    JKey generateKey(Mechanism mechanism, int len);

    JKeyPair generateKeyPair(Mechanism mechanism, int bits);

    /** null when the session has no settings. */
    CfgTag getCfgTag();
}
