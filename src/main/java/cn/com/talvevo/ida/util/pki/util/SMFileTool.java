/*
 * Writes and reads the key file. genSM2FileFromJIT encrypts under a fresh salt and IV and returns
 * the DER bytes. The path and stream overloads of parseSMFile both end in the byte-array one,
 * which derives the same AES key from the password and stored salt and then replaces the two
 * static fields. getCert and getPrvKey return null until a parse succeeds. Because the fields are
 * static, every caller in the process shares the result of the latest parse.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * The toolkit's password-protected key file: a certificate and its private key, encrypted with
 * AES-256-CBC under a PBKDF2 (HMAC-SHA1) key. DER SEQUENCE {1, salt, iv, ciphertext}, the
 * plaintext being SEQUENCE {certificate, key type, key}. parseSMFile keeps the last file read
 * for getCert and getPrvKey.
 */
public class SMFileTool {

    /**
     * Static: a parse in any thread replaces the values every other caller sees.
     */
    private static X509Cert cert;
    private static JKey prvKey;

    private static Cipher cipher(int mode, String pwd, byte[] salt, byte[] iv) throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 10000 iterations and a 256-bit length give a 32-byte AES key; the same salt and password
        // always give the same key, which is why the salt is stored in the file.
        byte[] key = f.generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static byte[] genSM2FileFromJIT(String pwd, X509Cert cert, JKey key) {
        try {
            ASN1EncodableVector plain = new ASN1EncodableVector();
            plain.add(new DEROctetString(cert.getEncoded()));
            plain.add(new DERUTF8String(key.getKeyType()));
            plain.add(new DEROctetString(key.getKey()));
            // A new random salt and IV per file means encrypting the same key twice gives
            // different files.
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(salt);
            new SecureRandom().nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, pwd, salt, iv)
                    .doFinal(Parser.writeDERObj2Bytes(new DERSequence(plain)));
            ASN1EncodableVector v = new ASN1EncodableVector();
            // The version number is written here, but parseSMFile reads only entries 1 to 3.
            v.add(new DERInteger(1));
            v.add(new DEROctetString(salt));
            v.add(new DEROctetString(iv));
            v.add(new DEROctetString(enc));
            return Parser.writeDERObj2Bytes(new DERSequence(v));
        } catch (Exception e) {
            throw new PKIException("8180", "生成密钥文件失败", e);
        }
    }

    /** Reads a key file; a wrong password throws PKIException. */
    public static void parseSMFile(byte[] data, String pwd) {
        try {
            // A non-SEQUENCE input fails this cast and ends up as 8181 through the catch below.
            ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(data);
            byte[] salt = ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets();
            byte[] iv = ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets();
            byte[] enc = ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets();
            // With a wrong password, the padding check or the parse of the decrypted bytes fails,
            // so no key is returned.
            ASN1Sequence plain = (ASN1Sequence) Parser.writeBytes2DERObj(
                    cipher(Cipher.DECRYPT_MODE, pwd, salt, iv).doFinal(enc));
            // The certificate is decoded from the DER kept in the first field; the key is rebuilt
            // from the stored type name and bytes.
            cert = new X509Cert(ASN1OctetString.getInstance(plain.getObjectAt(0)).getOctets());
            prvKey = new JKey(((DERUTF8String) plain.getObjectAt(1)).getString(),
                    ASN1OctetString.getInstance(plain.getObjectAt(2)).getOctets());
        } catch (Exception e) {
            // Any failure, whether padding, cast, index or parse, becomes 8181.
            throw new PKIException("8181", "解析密钥文件失败，可能是密码错误", e);
        }
    }

    public static void parseSMFile(InputStream in, String pwd) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to end of stream into memory; the stream is not closed here, so the caller
            // still owns it.
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // A PKIException from parsing is unchecked, so it passes through this catch unchanged.
            parseSMFile(bos.toByteArray(), pwd);
        } catch (java.io.IOException e) {
            throw new PKIException("8181", "读取密钥文件失败", e);
        }
    }

    public static void parseSMFile(String path, String pwd) {
        try {
            // The file is opened here and closed in the finally, even when parsing throws.
            FileInputStream in = new FileInputStream(path);
            try {
                parseSMFile(in, pwd);
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new PKIException("8181", "读取密钥文件失败", e);
        }
    }

    public static X509Cert getCert() {
        return cert;
    }

    public static JKey getPrvKey() {
        return prvKey;
    }
}
