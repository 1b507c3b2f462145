/*
 * Keeps RSA soft keys in a JCA key store file and writes SM2 keys as split key files. A request
 * starts with genPending or genP10RequestWithSubject. These generate a key pair, return its Base64
 * P10, and park the encrypted private key in a .softpri file beside a .softpub file. A later
 * set…KeyCert call takes the issued certificate and recovers the parked key with pendingKey. It
 * stores the key with putKey under an alias derived from the public key, then deletes both files
 * with dropPending. Every store access reopens the file with open and rewrites it whole with save,
 * so each call sees the last saved state.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The soft key store: RSA keys and certificates in a BKS file, each key entry protected by the
 * private-key password. A new key waits for its certificate in CACHEDIR as alias.softpri (the
 * PKCS#8 key, encrypted with the password) beside alias.softpub (its P10 and the password's
 * PBKDF2 under a salt of its own, as "salt:hash" in Base64); the alias is Base64 of the SHA1 of the
 * public key, '/' as '-'. SM2 keys are kept in the toolkit's key files (.jit in three parts, with a
 * .cer); SM2 itself (keys, signatures) is not in this BouncyCastle, so SM2 requests and
 * SM2-encrypted keys fail with PKIException.
 */
public class KeyStoreManager {

    /**
     * Key store type passed to KeyStore.getInstance with the provider JSoftLib.BC; open reads it
     * on every call.
     */
    private String storeType = "BKS";
    /**
     * Protects key entries when usePrivateKeyPassWord is set. It is also the password that
     * encrypts and hashes the pending files in the flows that take no password argument.
     */
    private String privateKeyPassWord = "jitbks";
    /**
     * Off by default, so entries are protected with the store password until
     * UserPrivateKeyPassWord is called.
     */
    private boolean usePrivateKeyPassWord;
    private final JSoftLib soft = new JSoftLib();

    /**
     * Must match the existing file's format, since open loads the file with this type.
     */
    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /** Key entries get the private-key password instead of the store's. */
    public void UserPrivateKeyPassWord() {
        // Applies to every later putKey and getJKey on this instance. Entries written before the
        // switch keep the store password and cannot be opened with the private-key password.
        usePrivateKeyPassWord = true;
    }

    public void setPrivateKeyPassWord(String password) {
        this.privateKeyPassWord = password;
    }

    /**
     * For example, with the flag off and storePwd "abc", each entry is protected and opened with
     * "abc".
     */
    private char[] entryPassword(String storePwd) {
        return (usePrivateKeyPassWord ? privateKeyPassWord : storePwd).toCharArray();
    }

    /**
     * Returns an empty store when no file exists at path, so the first save creates the file.
     */
    private KeyStore open(String path, String storePwd) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = KeyStore.getInstance(storeType, JSoftLib.BC);
        if (new File(path).exists()) {
            FileInputStream in = new FileInputStream(path);
            try {
                ks.load(in, storePwd.toCharArray());
            } finally {
                in.close();
            }
        } else {
            // load(null, null) initializes an empty store; KeyStore methods throw until load has
            // been called.
            ks.load(null, null);
        }
        return ks;
    }

    /**
     * Overwrites the whole file with the store's current content; callers open, change and save
     * within one call.
     */
    private void save(KeyStore ks, String path, String storePwd) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            ks.store(out, storePwd.toCharArray());
        } finally {
            out.close();
        }
    }

    /**
     * SHA-1 of the encoded public key is 20 bytes, which is 28 Base64 characters. The alias also
     * names the pending files, which is why '/' cannot stay in it.
     */
    private static String alias(JKey pubKey) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(pubKey.getKey());
            return new String(Base64.encode(d)).replaceAll("/", "-");
        } catch (Exception e) {
            throw new PKIException("8200", "计算别名失败", e);
        }
    }

    /** The password's PBKDF2 (HmacSHA1, 10000 rounds, 256 bits) under salt. */
    public static byte[] passwordKey(String pwd, byte[] salt) throws Exception {
        // Returns 32 bytes. The same pwd and salt always give the same bytes, so the stored hash
        // and the file key can be recomputed.
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
    }

    /**
     * The 16-byte salt doubles as the CBC IV, which is why every salt here is exactly 16 bytes,
     * the AES block size.
     */
    private static Cipher fileCipher(int mode, String pwd, byte[] salt) throws Exception {
        byte[] key = passwordKey(pwd, salt);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(salt));
        return c;
    }

    /**
     * Replaces any existing file at path.
     */
    private static void write(String path, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Keeps a new key until its certificate comes; returns its P10. */
    private String pending(JKeyPair pair, String pubFile, String priFile, String password, String dn) throws Exception {
        // The P10 is signed with the new private key under SHA256withRSAEncryption; newKeyPair
        // lets only RSA pairs reach here.
        String p10 = new String(new PKCS10(soft).generateCertificationRequestData_B64(
                "SHA256withRSAEncryption", dn, pair.getPublicKey(), null, pair.getPrivateKey()));
        // The .softpri layout is 16 bytes of salt followed by the AES ciphertext; pendingKey
        // splits the file at the same offset.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // For example, a 1218-byte PKCS#8 key pads to 1232 bytes of ciphertext, giving a 1248-byte
        // file.
        byte[] enc = fileCipher(Cipher.ENCRYPT_MODE, password, salt).doFinal(pair.getPrivateKey().getKey());
        byte[] file = new byte[16 + enc.length];
        System.arraycopy(salt, 0, file, 0, 16);
        System.arraycopy(enc, 0, file, 16, enc.length);
        write(priFile, file);
        // Refills the same array with a second, independent salt. The hash written to .softpub is
        // therefore not the key that encrypts .softpri, whose salt is already copied into the
        // file.
        new SecureRandom().nextBytes(salt);
        byte[] h = passwordKey(password, salt);
        // The .softpub file has two lines: the Base64 P10, then salt:hash. In this class it is
        // only ever deleted, by dropPending.
        write(pubFile, (p10 + "\n" + new String(Base64.encode(salt)) + ":" + new String(Base64.encode(h)) + "\n")
                .getBytes());
        return p10;
    }

    /** The waiting key of cert (or in priFile), opened with password. */
    private JKey pendingKey(String priFile, X509Cert cert, String password) throws Exception {
        // With no priFile, the file is found by the alias of the certificate's public key. This
        // matches the name genPending used only when the certificate carries the same encoded
        // public key bytes.
        String file = priFile != null ? priFile
                : FileUtil.buildFilePathByChdir(alias(cert.getPublicKey()), ".softpri");
        byte[] data = FileUtil.readfile(file);
        byte[] salt = new byte[16];
        // A file shorter than 16 bytes makes this copy throw.
        System.arraycopy(data, 0, salt, 0, 16);
        // A wrong password derives a different AES key. That normally fails the padding check and
        // reaches the caller as an exception.
        byte[] key = fileCipher(Cipher.DECRYPT_MODE, password, salt).doFinal(data, 16, data.length - 16);
        return new JKey("RSA_Private", key);
    }

    /** Removes the waiting key files of cert (or priFile) once the key is stored. */
    private void dropPending(String priFile, X509Cert cert) {
        String file = priFile != null ? priFile
                : FileUtil.buildFilePathByChdir(alias(cert.getPublicKey()), ".softpri");
        new File(file).delete();
        // The .softpub name comes from replacing .softpri in the path. Both delete results are
        // ignored.
        new File(file.replace(".softpri", ".softpub")).delete();
    }

    private JKeyPair newKeyPair(String keyType, int len) {
        // Other types, SM2 included, stop here with PKIException before any file is written.
        if (!"RSA".equalsIgnoreCase(keyType)) {
            throw new PKIException("8201", "软库不支持的密钥类型 " + keyType);
        }
        return soft.generateKeyPair(new Mechanism("RSA"), len);
    }

    /**
     * PKIException passes through unchanged; other failures such as I/O or cipher errors are
     * wrapped with their cause.
     */
    private String genPending(String dn, String keyType, int len, String password) {
        try {
            JKeyPair pair = newKeyPair(keyType, len);
            String a = alias(pair.getPublicKey());
            return pending(pair, FileUtil.buildFilePathByChdir(a, ".softpub"),
                    FileUtil.buildFilePathByChdir(a, ".softpri"), password, dn);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8202", "产生证书请求失败", e);
        }
    }

    /** New key and P10 for dn; the key waits for its certificate. */
    public String genP10RequestWithSoftLib(String storePath, String storePwd, String dn, String keyType, int len) {
        // The key is encrypted with the instance's private-key password, so the same password must
        // be set when setKeyCertWithSoftLib runs.
        return genPending(dn, keyType, len, privateKeyPassWord);
    }

    public String genP10Request4UpdateWithSoftLib(String storePath, String storePwd, String dn, String keyType,
            int len) {
        // Same pending flow as a new request; the existing entry stays in the store until a new
        // certificate is set.
        return genPending(dn, keyType, len, privateKeyPassWord);
    }

    /** As genP10RequestWithSoftLib, the key kept in the given files under password. */
    public String genP10RequestWithSubject(String pubKeyFile, String priKeyFile, String password, String dn,
            String keyType, int len) {
        try {
            // The caller must pass the same priFile and password to setKeyCertWithP7b or
            // setDoubleKeyCertWithP7b.
            return pending(newKeyPair(keyType, len), pubKeyFile, priKeyFile, password, dn);
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8202", "产生证书请求失败", e);
        }
    }

    public String genSM2P10RequestWithSoftLib(String storePath, String dn, String keyType, int len) {
        // Fails before anything is generated or written.
        throw new PKIException("8201", "软库不支持的密钥类型 SM2");
    }

    /** P10 for dn with the key of an existing entry. */
    public String genUpdatedP10Request(String dn, String keyType, KeyEntry oldKeyEntry, String storePath,
            String storePwd) {
        // Reuses the entry's key, so no new pair or pending files are made. oldKeyEntry must carry
        // its key, which getKeyEntryList does not fill.
        return new String(new PKCS10(soft).generateCertificationRequestData_B64("SHA256withRSAEncryption", dn,
                oldKeyEntry.getCert().getPublicKey(), null, oldKeyEntry.getKey()));
    }

    public X509Cert getCertEntry(String path, String storePwd, String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Returns null for an unknown alias.
        Certificate c = open(path, storePwd).getCertificate(alias);
        return c == null ? null : new X509Cert(c.getEncoded());
    }

    /** The private key of alias, opened with the private-key password. */
    public JKey getJKey(String path, String storePwd, String alias) throws Exception {
        // KeyStore.getKey returns null when the alias is absent or holds only a certificate, which
        // becomes the no-such-key error.
        Key k = open(path, storePwd).getKey(alias, entryPassword(storePwd));
        if (k == null) {
            throw new PKIException("C0000202", "没有该密钥 " + alias);
        }
        // Always labelled RSA_Private; the bytes are the key's encoded form, which
        // Parser.convertPrivateKey reads back.
        return new JKey("RSA_Private", k.getEncoded());
    }

    /** Every entry with its certificate; keys are read with getJKey. */
    public List<KeyEntry> getKeyEntryList(String path, String storePwd) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = open(path, storePwd);
        List<KeyEntry> list = new ArrayList<KeyEntry>();
        // Key and certificate entries alike become one KeyEntry each. For key entries,
        // getCertificate gives the first certificate of the chain.
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
            String a = e.nextElement();
            KeyEntry entry = new KeyEntry();
            entry.setAilas(a);
            entry.setCert(new X509Cert(ks.getCertificate(a).getEncoded()));
            list.add(entry);
        }
        return list;
    }

    /**
     * setKeyEntry replaces any entry already under alias, and KeyStore requires a non-empty chain
     * for a private key.
     */
    private void putKey(String path, String storePwd, JKey key, X509Cert[] chain, String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = open(path, storePwd);
        Certificate[] certs = new Certificate[chain.length];
        for (int i = 0; i < chain.length; i++) {
            certs[i] = Parser.convertX509Cert2JavaCert(chain[i]);
        }
        ks.setKeyEntry(alias, Parser.convertPrivateKey(key), entryPassword(storePwd), certs);
        save(ks, path, storePwd);
    }

    /**
     * Certificate-only entry; replaces any entry with that alias.
     */
    private void putCert(String path, String storePwd, X509Cert cert, String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = open(path, storePwd);
        ks.setCertificateEntry(alias, Parser.convertX509Cert2JavaCert(cert));
        save(ks, path, storePwd);
    }

    public void addKeyCertWithPfx(String path, String storePwd, JKey key, X509Cert[] chain) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The alias comes from the first chain certificate, the same naming setKeyCertWithSoftLib
        // uses; an empty chain throws here.
        putKey(path, storePwd, key, chain, alias(chain[0].getPublicKey()));
    }

    public void addKeyCertWithPfxWithalias(String path, String storePwd, JKey key, X509Cert[] chain, String alias)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        putKey(path, storePwd, key, chain, alias);
    }

    public void saveEnvCertToKeyStore(String path, String storePwd, KeyEntry encEntry, String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        putKey(path, storePwd, encEntry.getKey(), new X509Cert[]{encEntry.getCert()}, alias);
    }

    /** Deletes alias and alias+suffix; false when alias was not there. */
    public boolean delAlias(String path, String storePwd, String alias, String suffix) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore ks = open(path, storePwd);
        // Presence is taken before deleting, since the return value reports it.
        boolean found = ks.containsAlias(alias);
        ks.deleteEntry(alias);
        ks.deleteEntry(alias + suffix);
        save(ks, path, storePwd);
        return found;
    }

    /** Stores the issued certificate with its waiting key. */
    public void setKeyCertWithSoftLib(String path, String storePwd, X509Cert cert) throws Exception {
        // The pending files are deleted only after putKey succeeds, so a failed store leaves them
        // in place for another attempt.
        putKey(path, storePwd, pendingKey(null, cert, privateKeyPassWord), new X509Cert[]{cert},
                alias(cert.getPublicKey()));
        dropPending(null, cert);
    }

    /** As setKeyCertWithSoftLib, the waiting key read from priFile with password. */
    public void setKeyCertWithP7b(String path, String storePwd, String priFile, X509Cert cert, String password)
            throws Exception {
        // The key is read with the caller's password, not the instance's private-key password.
        putKey(path, storePwd, pendingKey(priFile, cert, password), new X509Cert[]{cert},
                alias(cert.getPublicKey()));
        dropPending(priFile, cert);
    }

    /**
     * The encryption key the CA made: its session key RSA-encrypted to the signing key (Base64),
     * the key itself (PKCS#8) encrypted with the session key in 3DES (Base64).
     */
    private JKey caEncKey(JKey signKey, String encSessionKey, String sessionKeyAlg, String encPrivateKey) {
        // Only 3DES session keys are handled; the check comes before any decryption.
        if (!"3DES".equals(sessionKeyAlg)) {
            throw new PKIException("8203", "不支持的会话密钥算法 " + sessionKeyAlg);
        }
        // The session key is RSA-encrypted to the signing certificate, so the recovered signing
        // private key opens it.
        byte[] sessionKey = soft.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), signKey,
                Base64.decode(encSessionKey));
        // The recovered session key, used as a DESede key in ECB mode, unwraps the PKCS#8
        // encryption key.
        byte[] key = soft.decrypt(new Mechanism("DESede/ECB/PKCS7Padding"), new JKey("DESede", sessionKey),
                Base64.decode(encPrivateKey));
        return new JKey("RSA_Private", key);
    }

    public void setDoubleKeyCertWithSoftLib(String path, String suffix, String storePwd, X509Cert signCert,
            X509Cert encCert, String encSessionKey, String sessionKeyAlg, String encPrivateKey, JKeyPair encPair)
            throws Exception {
        // Recovered first because it is needed both for its own entry and to unwrap the CA-made
        // encryption key.
        JKey signKey = pendingKey(null, signCert, privateKeyPassWord);
        String a = alias(signCert.getPublicKey());
        putKey(path, storePwd, signKey, new X509Cert[]{signCert}, a);
        // A supplied encryption pair is used in preference to the CA envelope. The two entries are
        // named alias and alias+suffix, which delAlias removes together.
        JKey encKey = encPair != null ? encPair.getPrivateKey()
                : caEncKey(signKey, encSessionKey, sessionKeyAlg, encPrivateKey);
        putKey(path, storePwd, encKey, new X509Cert[]{encCert}, a + suffix);
        // Runs only after both entries are saved. If the second putKey fails, the signing entry is
        // already stored while the pending files remain.
        dropPending(null, signCert);
    }

    /** The encryption key comes later: only its certificate is kept now. */
    public void setDoubleKeyCertWithSoftLibByDelay(String path, String suffix, String storePwd, X509Cert signCert,
            X509Cert encCert) throws Exception {
        String a = alias(signCert.getPublicKey());
        putKey(path, storePwd, pendingKey(null, signCert, privateKeyPassWord), new X509Cert[]{signCert}, a);
        // Only the encryption certificate is kept now, as a certificate entry under alias+suffix.
        putCert(path, storePwd, encCert, a + suffix);
        dropPending(null, signCert);
    }

    public void setDoubleKeyCertWithP7b(String path, String suffix, String storePwd, X509Cert signCert,
            X509Cert encCert, String encSessionKey, String sessionKeyAlg, String encPrivateKey, String priFile,
            String password) throws Exception {
        // The signing key comes from priFile with password; the encryption key always comes from
        // the CA envelope.
        JKey signKey = pendingKey(priFile, signCert, password);
        String a = alias(signCert.getPublicKey());
        putKey(path, storePwd, signKey, new X509Cert[]{signCert}, a);
        putKey(path, storePwd, caEncKey(signKey, encSessionKey, sessionKeyAlg, encPrivateKey),
                new X509Cert[]{encCert}, a + suffix);
        dropPending(priFile, signCert);
    }

    /** Writes key and certificate as the toolkit's key file (three parts) and a .cer file. */
    private void keyFiles(String keyFile, String cerFile, String pwd, X509Cert cert, JKey key) throws IOException {
        // The toolkit encodes certificate and key under pwd, then SmSplitFile writes that blob in
        // three parts named after keyFile.
        SmSplitFile.genAllSm2File(SMFileTool.genSM2FileFromJIT(pwd, cert, key), keyFile);
        write(cerFile, cert.getEncoded());
    }

    private JKey keyOfFile(String p12File, String pwd) {
        // getPrvKey reads what parseSMFile has just parsed, so the two calls must stay in this
        // order.
        SMFileTool.parseSMFile(p12File, pwd);
        return SMFileTool.getPrvKey();
    }

    /**
     * Declared to return JKey only so it can sit in an argument position; it always throws.
     */
    private static JKey sm2Pending() {
        throw new PKIException("8201", "软库不支持的密钥类型 SM2");
    }

    public void setSM2KeyCertWithSoftLib(String jitPath, String cerPath, String jitPwd, X509Cert cert,
            JKey key, String keyAlg) throws IOException {
        // A given key is written; with none, the call fails before any file is written.
        keyFiles(jitPath, cerPath, jitPwd, cert, key != null ? key : sm2Pending());
    }

    public void setSM2KeyCertWithSoftLibByDelay(String p12Path, String cerPath, String jitPwd, X509Cert cert)
            throws IOException {
        // For example, a.p12 is re-encoded under the same password as a_1.jit, a_2.jit and
        // a_3.jit.
        keyFiles(p12Path.replace(".p12", ".jit"), cerPath, jitPwd, cert, keyOfFile(p12Path, jitPwd));
    }

    public void setSplitSM2KeyCertByDelay(String jitPath, JKey key, String cerPath, String jitPwd, X509Cert cert)
            throws IOException {
        keyFiles(jitPath, cerPath, jitPwd, cert, key);
    }

    public void setDoubleSM2KeyCertWithSoftLib(String signKeyFile, String signCertFile, String encKeyFile,
            String encCertFile, String jitPwd, X509Cert signCert, X509Cert encCert, byte[] encKeyCipher)
            throws Exception {
        // Always throws from sm2Pending before anything is written.
        keyFiles(signKeyFile, signCertFile, jitPwd, signCert, sm2Pending());
    }

    public void setDoubleSM2KeyCertWithSoftLibByDelay(String signP12File, String signCertFile, String encP12File,
            String encCertFile, String jitPwd, X509Cert signCert, X509Cert encCert) throws Exception {
        keyFiles(signP12File.replace(".p12", ".jit"), signCertFile, jitPwd, signCert, keyOfFile(signP12File, jitPwd));
        // The .doublep12 and .doublejit names keep the encryption files apart from the signing
        // ones.
        keyFiles(encP12File.replace(".doublep12", ".doublejit"), encCertFile, jitPwd, encCert,
                keyOfFile(encP12File, jitPwd));
    }

    public void setSplitDoubleSM2KeyCertWithDelay(JKey signKey, JKey encKey, String signKeyFile, String signCertFile,
            String encKeyFile, String encCertFile, String jitPwd, X509Cert signCert, X509Cert encCert)
            throws Exception {
        keyFiles(signKeyFile, signCertFile, jitPwd, signCert, signKey);
        keyFiles(encKeyFile, encCertFile, jitPwd, encCert, encKey);
    }

    public void setDoubleSM2KeyCertWithP7b(String jitPath, String cerPath, String encKeyFile, String encCertFile,
            String priFile, X509Cert signCert, X509Cert encCert, byte[] encKeyCipher, String pwd) throws Exception {
        // Always fails, since no pending SM2 key can exist in this library.
        sm2Pending();
    }

    public void setSM2KeyCertWithP7b(String jitPath, String cerPath, String pwd, X509Cert cert, String priFile)
            throws Exception {
        // Always fails, like setDoubleSM2KeyCertWithP7b.
        sm2Pending();
    }

}
