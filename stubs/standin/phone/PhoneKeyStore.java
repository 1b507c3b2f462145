/*
 * Registers an in-memory provider named AndroidKeyStore; its AES generator stores each new key in
 * a static map that the store reads by alias.
 */
package standin.phone;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the phone's hardware key store ("AndroidKeyStore"), which the Robolectric host
 * lacks: an AES key made from a KeyGenParameterSpec is kept in memory under the spec's alias and
 * read back by that alias. Whether the user has authenticated is the fingerprint shadow's part.
 */
public final class PhoneKeyStore extends Provider {

    /**
     * Static, so every store and generator share these keys, and they last only as long as the
     * process, unlike the device store.
     */
    private static final Map<String, SecretKey> KEYS = new HashMap<>();

    private PhoneKeyStore() {
        super("AndroidKeyStore", 1.0, "stand-in for the phone's key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Puts the stand-in in place once; Standins.start does it for the app's runs. */
    public static void install() {
        if (!(Security.getProvider("AndroidKeyStore") instanceof PhoneKeyStore)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new PhoneKeyStore());
        }
    }

    /** The store: keys by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }

    /** Makes an AES key and keeps it under the spec's alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is read, so the spec's purposes and block modes go unchecked, unlike
            // Android.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Always 128 bits whatever the spec's key size, whereas Android honours setKeySize.
            byte[] key = new byte[16];
            random.nextBytes(key);
            // The raw bytes stay readable through getEncoded, whereas Android Keystore keys return
            // null there.
            SecretKey secret = new SecretKeySpec(key, "AES");
            KEYS.put(alias, secret);
            return secret;
        }
    }
}
