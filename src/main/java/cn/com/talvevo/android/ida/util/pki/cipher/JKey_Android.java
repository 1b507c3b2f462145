package cn.com.talvevo.android.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * A key of the card module; "RSA_Private_CKID" keys hold the CKID of a key inside the module.
 */
public class JKey_Android extends JKey {

    public JKey_Android(String keyType, byte[] key) {
        super(keyType, key);
    }
}
