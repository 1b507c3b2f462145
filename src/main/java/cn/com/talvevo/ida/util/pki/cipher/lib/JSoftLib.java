/*
 * Implements Session in software on the JCA, with one shared BouncyCastle provider instance. Each
 * operation maps the toolkit's algorithm name to a JCA name (digestName, signatureName, or cipher
 * for ciphers) and turns JKey bytes into JCA keys through Parser. It then runs the JCA call. Name
 * mapping throws PKIException with its own code, which the catch blocks rethrow unchanged; any
 * other exception is wrapped with the operation's code. No state is kept between calls.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.CfgTag;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Software crypto session on the JCA with BouncyCastle: digests, RSA and ECDSA signatures, RSA
 * and symmetric ciphers, key generation. The SM algorithms (SM2/SM3/SM4, SCB2) are not in this
 * BouncyCastle and fail with PKIException.
 */
public class JSoftLib implements Session {

    /**
     * This instance is passed to every getInstance call, so the lookups use BouncyCastle directly
     * and don't depend on a registered provider.
     */
    public static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /** "SHA1" is "SHA-1" and so on for the JCA. */
    public static String digestName(String name) {
        // The name is upper-cased first, so "sha256" gives "SHA-256". "SHA-256" stays as it is,
        // MD5 and MD2 pass, and anything else, such as "SM3", throws 8101.
        String n = name.toUpperCase();
        if (n.startsWith("SHA") && !n.startsWith("SHA-")) {
            return "SHA-" + n.substring(3);
        }
        if (n.equals("MD5") || n.equals("MD2") || n.startsWith("SHA-")) {
            return n;
        }
        throw new PKIException("8101", "不支持的摘要算法 " + name);
    }

    /** "SHA256withRSAEncryption" is "SHA256withRSA"; ECDSA and DSA names are kept. */
    public static String signatureName(String name) {
        if (name.endsWith("withRSAEncryption")) {
            // Strips the ten letters of "Encryption", so "SHA256withRSAEncryption" becomes
            // "SHA256withRSA". A name such as "SM3withSM2Encryption" matches none of the suffixes
            // and throws 8102.
            return name.substring(0, name.length() - "Encryption".length());
        }
        if (name.endsWith("withECDSA") || name.endsWith("withDSA") || name.endsWith("withRSA")) {
            return name;
        }
        throw new PKIException("8102", "不支持的签名算法 " + name);
    }

    private static Cipher cipher(Mechanism mechanism, JKey key, int mode) throws Exception {
        String type = mechanism.getMechanismType();
        // The RSA key form is chosen by key type. A type ending in "Public", such as "RSA_Public"
        // from generateKeyPair, is converted as a public key; any other type is converted as a
        // private key.
        if (type.equalsIgnoreCase("RSA") || type.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
            Key k = key.getKeyType().endsWith("Public") ? Parser.convertPublicKey(key)
                    : Parser.convertPrivateKey(key);
            c.init(mode, k);
            return c;
        }
        // The algorithm is the part before the first slash, e.g. "AES/CBC/PKCS7Padding" gives AES.
        // Only AES and DESede pass, while the full name with mode and padding goes to
        // Cipher.getInstance.
        String keyAlg = type.split("/")[0];
        if (!keyAlg.equalsIgnoreCase("AES") && !keyAlg.equalsIgnoreCase("DESede")) {
            throw new PKIException("8103", "不支持的加密算法 " + type);
        }
        Cipher c = Cipher.getInstance(type, BC);
        SecretKeySpec k = new SecretKeySpec(key.getKey(), keyAlg);
        // The CBCParam IV must hold at least one block, and only its first block-size bytes are
        // used: 16 for AES, 8 for DESede. Without a CBCParam the cipher is initialised with the
        // key alone.
        if (mechanism.getParam() instanceof CBCParam) {
            byte[] iv = ((CBCParam) mechanism.getParam()).getIv();
            byte[] blockIv = new byte[c.getBlockSize()];
            System.arraycopy(iv, 0, blockIv, 0, blockIv.length);
            c.init(mode, k, new IvParameterSpec(blockIv));
        } else {
            c.init(mode, k);
        }
        return c;
    }

    public byte[] digest(Mechanism mechanism, byte[] data) {
        try {
            return MessageDigest.getInstance(digestName(mechanism.getMechanismType()), BC).digest(data);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8101", "摘要失败", e);
        }
    }

    public byte[] sign(Mechanism mechanism, JKey key, byte[] data) {
        try {
            Signature s = Signature.getInstance(signatureName(mechanism.getMechanismType()), BC);
            s.initSign(Parser.convertPrivateKey(key));
            s.update(data);
            return s.sign();
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8102", "签名失败", e);
        }
    }

    public boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) {
        try {
            Signature s = Signature.getInstance(signatureName(mechanism.getMechanismType()), BC);
            s.initVerify(Parser.convertPublicKey(key));
            s.update(data);
            return s.verify(signature);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8104", "验证签名失败", e);
        }
    }

    public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) {
        try {
            // Each call builds a fresh Cipher and runs doFinal once, so data is always processed
            // as one complete message.
            return cipher(mechanism, key, Cipher.ENCRYPT_MODE).doFinal(data);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8103", "加密失败", e);
        }
    }

    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) {
        try {
            return cipher(mechanism, key, Cipher.DECRYPT_MODE).doFinal(data);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8105", "解密失败", e);
        }
    }

    public JKey generateKey(Mechanism mechanism, int len) {
        String type = mechanism.getMechanismType();
        // Only the name is checked, and len is used as given. The caller must pick a length the
        // algorithm accepts, e.g. 16, 24 or 32 bytes for AES.
        if (!type.equalsIgnoreCase("AES") && !type.equalsIgnoreCase("DESede")) {
            throw new PKIException("8106", "不支持的密钥类型 " + type);
        }
        byte[] key = new byte[len];
        new SecureRandom().nextBytes(key);
        return new JKey(type, key);
    }

    public JKeyPair generateKeyPair(Mechanism mechanism, int bits) {
        // Only RSA is accepted, and the mechanism's parameter plays no part here.
        if (!"RSA".equalsIgnoreCase(mechanism.getMechanismType())) {
            throw new PKIException("8106", "不支持的密钥类型 " + mechanism.getMechanismType());
        }
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", BC);
            g.initialize(bits);
            KeyPair kp = g.generateKeyPair();
            // For RSA keys the JCA getEncoded gives X.509 SubjectPublicKeyInfo and PKCS#8 bytes,
            // the forms JKey describes for public and private keys.
            return new JKeyPair(new JKey("RSA_Public", kp.getPublic().getEncoded()),
                    new JKey("RSA_Private", kp.getPrivate().getEncoded()));
        } catch (Exception e) {
            throw new PKIException("8106", "产生密钥对失败", e);
        }
    }

    public CfgTag getCfgTag() {
        // The software library has no settings, which Session allows it to report as null.
        return null;
    }
}
