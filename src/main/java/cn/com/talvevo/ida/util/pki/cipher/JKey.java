package cn.com.talvevo.ida.util.pki.cipher;

/**
 * A key by type and encoding. Public keys hold a DER SubjectPublicKeyInfo, private keys a DER
 * PKCS#8 PrivateKeyInfo, "..._CKID" keys the id of a key kept inside a device, symmetric keys
 * (AES, DESede, SM4 ...) the raw key bytes.
 */
public class JKey {

    private String keyType;
    private byte[] key;

    public JKey(String keyType, byte[] key) {
        this.keyType = keyType;
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }

    public String getKeyType() {
        return keyType;
    }
}
