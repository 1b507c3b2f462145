// Stand-in for the card crypto module ("JHARD_ANDROID", the JIT model named in pkitool.ini), a
// native library on a phone. This Java version keeps its objects (key pairs, public keys,
// certificates by CKID and label) and its PIN in files/jitmodel/token.properties, needs the PIN
// before private-key use, and signs and decrypts with RSA through the software library.
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.cipher.param.GenKeyAttribute_Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.CfgTag;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

public class JExtCardLib implements Session {

    /** The PIN of a new module; the app keeps it in its white box as "certPinStr". */
    public static final String FACTORY_PIN = "CERT_PIN_PLACEHOLDER";

    private final JSoftLib soft = new JSoftLib();
    private Properties store;
    private boolean loggedIn;

    private static File storeFile() {
        Context context = PKIConstant.getAndroidContext();
        return new File(new File(context.getFilesDir(), "jitmodel"), "token.properties");
    }

    /** The store is read again on every call, so deleted module files mean a new module. */
    private synchronized Properties load() {
        store = new Properties();
        File f = storeFile();
        if (f.exists()) {
            try {
                FileInputStream in = new FileInputStream(f);
                store.load(in);
                in.close();
            } catch (Exception e) {
                throw new PKIException("C0000704", "读取密码模块失败", e);
            }
        } else {
            store.setProperty("pin", FACTORY_PIN);
        }
        return store;
    }

    private synchronized void save() {
        try {
            File f = storeFile();
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            store.store(out, null);
            out.close();
        } catch (Exception e) {
            throw new PKIException("C0000704", "写入密码模块失败", e);
        }
    }

    private static String id(byte[] b) {
        return new String(Hex.encode(b));
    }

    private void requireLogin() {
        if (!loggedIn) {
            throw new PKIException("C0000701", "请先校验PIN码");
        }
    }

    /** Closes the module; the PIN is needed again. */
    public void finalizeLib() {
        loggedIn = false;
    }

    public boolean verifyPin(byte[] pin) {
        loggedIn = load().getProperty("pin").equals(new String(pin));
        if (!loggedIn) {
            throw new PKIException("C0000701", "PIN码错误");
        }
        return true;
    }

    public boolean ChangePin(byte[] oldPin, byte[] newPin) {
        verifyPin(oldPin);
        store.setProperty("pin", new String(newPin));
        save();
        return true;
    }

    public JKeyPair generateKeyPair(Mechanism mechanism, int bits) {
        requireLogin();
        GenKeyAttribute_Android gka = (GenKeyAttribute_Android) mechanism.getParam();
        String ckid = gka != null && gka.isUserCKID() ? gka.getCkID() : UUID.randomUUID().toString();
        JKeyPair pair = soft.generateKeyPair(new Mechanism(mechanism.getMechanismType()), bits);
        createPublicKeyObject(ckid.getBytes(), gka != null && gka.getCkLable() != null
                ? gka.getCkLable().getBytes() : new byte[0], pair.getPublicKey());
        createPrivateKeyObject(ckid.getBytes(), new byte[0], pair.getPrivateKey());
        return new JKeyPair(pair.getPublicKey(), new JKey("RSA_Private_CKID", ckid.getBytes()));
    }

    /** The software private key a key stands for: the module's key of a CKID, else itself. */
    private JKey privateKey(JKey key) {
        requireLogin();
        if (!key.getKeyType().endsWith("_CKID")) {
            return key;
        }
        String pri = load().getProperty("pri." + id(key.getKey()));
        if (pri == null) {
            throw new PKIException("C0000202", "密码模块中没有该密钥");
        }
        return new JKey("RSA_Private", Base64.decode(pri));
    }

    public byte[] sign(Mechanism mechanism, JKey key, byte[] data) {
        return soft.sign(mechanism, privateKey(key), data);
    }

    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) {
        return soft.decrypt(mechanism, privateKey(key), data);
    }

    /** Decrypts with mechanism; keyMechanism names the key's algorithm. */
    public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data, Mechanism keyMechanism) {
        return decrypt(mechanism, key, data);
    }

    public boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) {
        return soft.verifySign(mechanism, key, data, signature);
    }

    public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) {
        return soft.encrypt(mechanism, key, data);
    }

    public byte[] digest(Mechanism mechanism, byte[] data) {
        return soft.digest(mechanism, data);
    }

    public JKey generateKey(Mechanism mechanism, int len) {
        return soft.generateKey(mechanism, len);
    }

    public CfgTag getCfgTag() {
        return null;
    }

    public boolean createCertObject(byte[] label, byte[] value, byte[] ckid) {
        load().setProperty("cert." + id(ckid) + "." + id(label), new String(Base64.encode(value)));
        save();
        return true;
    }

    public boolean createPublicKeyObject(byte[] ckid, byte[] label, JKey key) {
        load().setProperty("pub." + id(ckid), new String(Base64.encode(key.getKey())));
        save();
        return true;
    }

    public boolean createPrivateKeyObject(byte[] ckid, byte[] label, JKey key) {
        requireLogin();
        load().setProperty("pri." + id(ckid), new String(Base64.encode(key.getKey())));
        save();
        return true;
    }

    /** Removes the certificate objects of ckid (only the one with label when label is given). */
    public boolean destroyCertObject(byte[] label, byte[] ckid) {
        String prefix = "cert." + id(ckid) + "." + (label != null ? id(label) : "");
        boolean found = false;
        for (String name : load().stringPropertyNames()) {
            if (label != null ? name.equals(prefix) : name.startsWith(prefix)) {
                store.remove(name);
                found = true;
            }
        }
        save();
        return found;
    }

    /** Removes the key pair of the CKID in the mechanism's key attribute. */
    public boolean DestroyKeyPair(Mechanism mechanism) {
        String ckid = id(((GenKeyAttribute_Android) mechanism.getParam()).getCkID().getBytes());
        boolean found = load().remove("pub." + ckid) != null | store.remove("pri." + ckid) != null;
        save();
        return found;
    }

    public List<byte[]> getCKIDList() {
        List<byte[]> list = new ArrayList<byte[]>();
        for (String name : new TreeSet<String>(load().stringPropertyNames())) {
            if (name.startsWith("pri.")) {
                list.add(Hex.decode(name.substring(4)));
            }
        }
        return list;
    }

    private static boolean isDoubleCertLabel(String labelHex) {
        String label = new String(Hex.decode(labelHex));
        return label.equals("rsaDoubleCert") || label.equals("sm2DoubleCert");
    }

    /** The X.509 certificates, each with the module key of its CKID; the alias is the CKID. */
    public List<KeyEntry> getCerts() {
        List<KeyEntry> list = new ArrayList<KeyEntry>();
        for (String name : new TreeSet<String>(load().stringPropertyNames())) {
            String[] parts = name.split("\\.");
            if (parts[0].equals("cert") && !isDoubleCertLabel(parts.length > 2 ? parts[2] : "")) {
                byte[] ckid = Hex.decode(parts[1]);
                KeyEntry entry = new KeyEntry();
                entry.setAilas(new String(ckid));
                entry.setCert(new X509Cert(Base64.decode(store.getProperty(name))));
                entry.setKey(new JKey("RSA_Private_CKID", ckid));
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * The encryption certificate under ckid: of a double certificate the second record of its
     * packed object, else the certificate itself.
     */
    public KeyEntry getEnvCert(byte[] ckid) {
        for (String name : load().stringPropertyNames()) {
            String[] parts = name.split("\\.");
            if (parts[0].equals("cert") && parts[1].equals(id(ckid)) && parts.length > 2
                    && isDoubleCertLabel(parts[2])) {
                byte[] blob = Base64.decode(store.getProperty(name));
                int pos = 2;
                int signLen = Integer.parseInt(new String(blob, pos, 5).trim().replace("\0", ""));
                pos += 5 + signLen;
                int encLen = Integer.parseInt(new String(blob, pos, 5).trim().replace("\0", ""));
                byte[] encCert = Hex.decode(new String(blob, pos + 5, encLen));
                KeyEntry entry = new KeyEntry();
                entry.setAilas(new String(ckid));
                entry.setCert(new X509Cert(encCert));
                entry.setKey(new JKey("RSA_Private_CKID", ckid));
                return entry;
            }
        }
        // A single certificate's key pair both signs and decrypts.
        for (KeyEntry entry : getCerts()) {
            if (entry.getAilas().equals(new String(ckid))) {
                return entry;
            }
        }
        throw new PKIException("C0000202", "密码模块中没有加密证书");
    }

    /** Signs with the module's first certificate key; returns the signature and that certificate. */
    public List<byte[]> defaultSign(Mechanism mechanism, JKey key, byte[] data) {
        List<KeyEntry> certs = getCerts();
        if (certs.isEmpty()) {
            throw new PKIException("C0000202", "密码模块中没有证书");
        }
        KeyEntry entry = certs.get(0);
        Mechanism m = mechanism != null ? mechanism : new Mechanism("SHA256withRSAEncryption");
        List<byte[]> result = new ArrayList<byte[]>();
        result.add(sign(m, key != null ? key : entry.getKey(), data));
        result.add(entry.getCert().getEncoded());
        return result;
    }
}
