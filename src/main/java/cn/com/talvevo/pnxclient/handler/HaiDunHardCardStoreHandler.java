/*
 * Adapts a HaiDunKeyStore to the IKeyStoreHandler contract, and only initialize, getCert and
 * finalizes do real work. initialize creates and initialises the store held in the field, getCert
 * reads the card certificate from it, and finalizes shuts down the JCrypto provider for
 * "JHARD_ANDROID"/"PKITOOL". The other operations return null or false, or do nothing. Callers
 * must run initialize before getCert.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.HaiDunKeyStore;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.security.cert.X509Certificate;
import java.util.List;

public class HaiDunHardCardStoreHandler implements IKeyStoreHandler {

    /**
     * Null until initialize runs. getCert dereferences it, so calling getCert first ends in a
     * NullPointerException.
     */
    private HaiDunKeyStore haiDunKeyStore = null;

    @Override
    public void finalizes() {
        try {
            // The boolean result of the provider shutdown is only logged. Any exception is caught
            // and logged so that teardown by the caller carries on.
            boolean isTF = JCrypto.getInstance().finalize(
                    "JHARD_ANDROID",
                    "PKITOOL");
            Log.d("HaiDunOldfinalizes", "isTF:" + isTF);
        } catch (Exception e) {
            Log.e("finalizes", "in HaiDunOldHandler .Finalize hard card exception.",
                    e);
        }

    }

    @Override
    public P10RequestData genP10Request(String ailas, String dn, int keyBitLen) {
        return null;
    }

    @Override
    public P10RequestData genSM2P10Request(String ailas, String dn, int keyBitLen) {
        return null;
    }

    @Override
    public P10RequestData genP10RequestWithSubject(String ailas, String dn, int keyBitLen, String encryptAlg) {
        return null;
    }

    @Override
    public P10RequestData genUpdatedP10Request(String ailas, String dn, KeyEntry updatekeyEntry) {
        return null;
    }

    @Override
    public void initialize() throws Exception {
        // The field is assigned before init runs. If init throws, the exception propagates and the
        // field still holds the new, uninitialised store.
        haiDunKeyStore = new HaiDunKeyStore();
        haiDunKeyStore.init();
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public X509Certificate getCert() throws Exception {
        // The certificate comes straight from the card store, so every call reflects what the card
        // holds at that moment.
        return haiDunKeyStore.getCert();
    }

    @Override
    public void setPrivateKeyPassWord(String keyPass) {

    }

    @Override
    public void saveCert(String ailas, X509Cert signCert) {

    }

    @Override
    public void saveRsaSignleWithP7b(String ailas, X509Cert signCert, String keyPass) {

    }

    @Override
    public void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert encryptCert, CertResponse certResponse, String keyPass, String ailas) {

    }

    @Override
    public void saveSM2Cert(String ailas, X509Cert x509Cert, String keyPass, String keyAlg, boolean create) {

    }

    @Override
    public void saveDoubleCert(String ailas, X509Cert signCert, X509Cert encryptCert, String encryptedSessionKey, String sessionKeyAlg,
                               String encryptedPrivateKey, boolean needCreateP10, JKeyPair keyPair) {

    }

    /**
     * Callers get null here rather than an empty list, so they must null-check before iterating.
     */
    @Override
    public List<KeyEntry> getKeyEntryList() {
        return null;
    }

    @Override
    public KeyEntry getKeyEntry(String ailas, String keyPass) {
        return null;
    }

    @Override
    public KeyEntry getPublicEncKeyEntry(String ailas) {
        return null;
    }

    @Override
    public KeyEntry getPublicKeyEntry(String ailas) {
        return null;
    }

    /**
     * Reports that nothing was deleted, whatever alias is given.
     */
    @Override
    public boolean delKeyEntry(String ailas) {
        return false;
    }

    @Override
    public boolean delKeyEntry(String ailas, String keyPass) {
        return false;
    }

    @Override
    public Session getSession() {
        return null;
    }

    @Override
    public String getStoreMode() {
        // Unlike HardCardHandler's "SDKEY", no mode string is reported, so callers comparing modes
        // must allow for null.
        return null;
    }

    @Override
    public void saveKeyCertWithAlias(KeyEntry keyEntry, String ailas) {

    }

    @Override
    public void saveKeyCert(KeyEntry keyEntry) {

    }

    @Override
    public boolean changePassword(String ailas, String oldKeyPass, String newKeyPass) {
        return false;
    }

    @Override
    public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String keyPass) {
        return null;
    }

    @Override
    public void saveSm2SignleWithP7b(String ailas, String keyPass, X509Cert signCert, String keyAlg) {

    }

    @Override
    public void saveSm2DoubleWithP7b(String alias, String password, X509Cert signCert, X509Cert encCert, CertResponse certResponse, String keyAlg) {

    }

    @Override
    public void saveSM2DoubleCert(String ailas, X509Cert signCert, X509Cert encryptCert, byte[] doubleEncPrivateKey, String keyAlg, String keyPass, boolean needCreateP10) {

    }

    @Override
    public void setBind(String packageName) {

    }

    @Override
    public boolean updateSM2Pwd(KeyEntry keyEntry, String oldPassword, String newPassword) {
        return false;
    }

    @Override
    public KeyEntry getSm2KeyEntry(String alias, String password) {
        return null;
    }

}
