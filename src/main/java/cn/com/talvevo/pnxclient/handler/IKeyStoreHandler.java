/*
 * Defines the operations a key store backend offers the client. These cover lifecycle through
 * initialize and finalizes, PIN handling, P10 request generation, saving single and double
 * signing/encryption certificates for RSA and SM2, and lookup or deletion of key entries by alias.
 * Callers run initialize before the other operations, and finalizes when they are done. Many
 * methods declare broad checked exceptions, so callers must handle card, keystore and IO failures
 * alike.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

public interface IKeyStoreHandler {


	void setPrivateKeyPassWord(String keyPass);




	void saveCert(String alias, X509Cert cert) throws Exception;

	void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert encCert, CertResponse response, String keyPass,
							  String alias) throws Exception;

	void saveRsaSignleWithP7b(String alias, X509Cert cert, String keyPass) throws PKIException, PNXClientException;

	void saveSM2Cert(String alias, X509Cert cert, String keyPass, String keyAlg, boolean needCreateP10) throws PKIException,
			PNXClientException, IOException;

	/**
	 * In HardCardHandler, isImport chooses between importing keys along with the certificates and
	 * only updating the certificates.
	 */
	void saveDoubleCert(String alias, X509Cert signCert, X509Cert encCert, String encryptedSessionKey, String sessionKeyAlg, String encryptedPrivateKey,
                        boolean isImport, JKeyPair keyPair) throws Exception;

	/**
	 * HaiDunHardCardStoreHandler returns null instead of a list, so callers must null-check.
	 */
	List<KeyEntry> getKeyEntryList() throws PKIException,IOException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;

	/**
	 * Returns null when no entry carries the alias. HardCardHandler checks the PIN before
	 * searching.
	 */
	KeyEntry getKeyEntry(String alias, String keyPass) throws PKIException,PNXClientException;

	KeyEntry getPublicEncKeyEntry(String alias) throws PKIException;

	KeyEntry getPublicKeyEntry(String alias) throws PKIException,PNXClientException;

	/**
	 * In HardCardHandler, true means both the certificate and the key pair were removed.
	 */
	boolean delKeyEntry(String alias) throws Exception;

	boolean delKeyEntry(String alias, String keyPass) throws Exception;

	Session getSession() throws PKIException;

	/**
	 * Must precede every other call. HardCardHandler finalizes any previous state first, so
	 * repeated calls are allowed.
	 */
	void initialize() throws Exception;

	/**
	 * Both implementations catch and log failures, so this can be called during teardown without
	 * guarding.
	 */
	void finalizes();

	/**
	 * HardCardHandler reports "SDKEY", while HaiDunHardCardStoreHandler reports null.
	 */
	String getStoreMode();

	void setContext(Context context);

	void saveKeyCertWithAlias(KeyEntry keyEntry, String alias) throws PKIException,IOException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException;

	void saveKeyCert(KeyEntry keyEntry) throws PKIException,IOException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException;

	/**
	 * HardCardHandler rejects a new PIN that is null or shorter than 4 characters.
	 */
	boolean changePassword(String alias, String oldKeyPass, String newKeyPass) throws Exception;

	/**
	 * HardCardHandler pairs the certificates with stored ".hardpub" request files and throws when
	 * none of them match.
	 */
	PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String keyPass) throws PNXClientException;

	P10RequestData genP10Request(String alias, String dn, int keyBitLen) throws Exception;

	P10RequestData genSM2P10Request(String alias, String dn, int keyBitLen) throws PKIException, IOException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException;

	/**
	 * HardCardHandler uses the fourth argument as the card PIN and writes the request to a
	 * ".hardpub" file.
	 */
	P10RequestData genP10RequestWithSubject(String alias, String dn, int keyBitLen, String keyPass) throws PKIException,
			IOException;

	P10RequestData genUpdatedP10Request(String alias, String dn, KeyEntry oldKeyEntry) throws Exception;

	void saveSm2SignleWithP7b(String alias, String keyPass, X509Cert cert, String keyAlg) throws PKIException,
			PNXClientException;

	void saveSm2DoubleWithP7b(String alias, String keyPass, X509Cert signCert, X509Cert encCert, CertResponse response,
			String keyAlg) throws PKIException,PNXClientException, IOException;

	/**
	 * The order here is keyPass, then keyAlg, after the enveloped private key. Implementations
	 * must keep that order.
	 */
	void saveSM2DoubleCert(String alias, X509Cert signCert, X509Cert encCert, byte[] doubleEncPrivateKey, String keyPass, String keyAlg, boolean
			needCreateP10) throws Exception;

	void setBind(String packageName);

	boolean updateSM2Pwd(KeyEntry keyEntry, String oldPassword, String newPassword) throws PKIException, IOException;

	/**
	 * In HardCardHandler this behaves like getKeyEntry: the PIN is checked, then the matching
	 * entry is returned, or null if none matches.
	 */
	KeyEntry getSm2KeyEntry(String alias, String keyPass) throws PKIException,PNXClientException;


	/**
	 * HardCardHandler returns null, while HaiDunHardCardStoreHandler reads the certificate from
	 * its card store.
	 */
	X509Certificate getCert() throws Exception;

}
