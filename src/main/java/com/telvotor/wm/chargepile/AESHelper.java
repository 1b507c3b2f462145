package com.telvotor.wm.chargepile;

import com.telvotor.wm.utils.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 充电桩指令加解密：AES-128/ECB/PKCS5Padding, so a 16-byte command becomes 32 bytes. Replies are
 * decrypted with the pile's fixed key, the same one InstructionHelper encrypts with.
 */
public class AESHelper {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] PILE_KEY = "0123456789abcdef".getBytes();
    private static final AESHelper ourInstance = new AESHelper();

    private AESHelper() {
    }

    public static AESHelper getInstance() {
        return ourInstance;
    }

    /**
     * 校验和：XOR of every byte except the last, which is where the check byte goes.
     */
    public static byte getXor(byte[] data) {
        byte xor = 0;
        for (int i = 0; i < data.length - 1; i++) {
            xor ^= data[i];
        }
        return xor;
    }

    public byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data, PILE_KEY);
    }

    /**
     * Returns null when the data cannot be processed (wrong length or padding).
     */
    private byte[] doFinal(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("AESHelper: " + e.getMessage());
            return null;
        }
    }
}
