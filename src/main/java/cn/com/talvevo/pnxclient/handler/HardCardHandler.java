/*
 * Implements IKeyStoreHandler over a hardware card through HardCardManager. It covers certificate
 * and key import, key generation for P10 requests, PIN checks and changes, and lookup and deletion
 * of entries by alias. initialize must run first because it creates the manager that nearly every
 * method uses. PIN-guarded methods call setPrivateKeyPassWord, which records the PIN in
 * PKIConstant and verifies it on the card, before reading entries. Entry lists from
 * getKeyEntryList go into a static cache that lookups reuse under the "SKF" key interface.
 * genP10RequestWithSubject writes each request to a ".hardpub" file, and getPubCertFileWithP7b
 * pairs returned certificates with such files by public-key digest.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.HardCardManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.UUID;

import lombok.SneakyThrows;

public class HardCardHandler implements IKeyStoreHandler {
	/**
	 * Created by initialize. The null check in finalizes lets that method run before the manager
	 * exists.
	 */
	private HardCardManager hardCardManager;
	/**
	 * Static, so it is shared by every instance, and only getKeyEntryList writes it. Under the
	 * "SKF" interface the lookups reuse it once it is filled, so changes on the card show up only
	 * after getKeyEntryList runs again.
	 */
	private static List<KeyEntry> keyEntryList;

	private Context context;

	private String cfg = null;

	/** Base64 of the SHA1 digest of the given public key bytes. */
	private String getAlias(byte[] key) throws PNXClientException {
		try {
			JCrypto cr = JCrypto.getInstance();
			// The software library provider is initialised on every call before a session is
			// opened for the digest. Any PKIException is wrapped as C0000109.
			cr.initialize("JSOFT_LIB",null);
			Session session = cr.openSession("JSOFT_LIB");
			byte[] digest = session.digest(new Mechanism("SHA1"),key);

			// Base64 output is ASCII, so turning the bytes into a String gives the same text under
			// any default charset.
			return new String(Base64.encode(digest));
		} catch (PKIException e) {
			Log.e("PKIException", "generate Cert pubkey digest error", e);
			throw new PNXClientException("C0000109", e);
		}
	}

	@Override
	public boolean changePassword(String ailas, String oldKeyPass, String newKeyPass) throws PNXClientException {
		// The new PIN must be non-null and at least 4 characters long. For example, "123" fails
		// with C0000702 before the card is touched, and the old PIN is left for the card to check.
		if(newKeyPass ==null || newKeyPass.length()<4){
			throw new PNXClientException("C0000702");
		}
		try {
			boolean result = hardCardManager.ChangePin(oldKeyPass, newKeyPass);
			return result;
		} catch (Exception e) {
			Log.e("changePassword exception", e.toString());
			// Card errors are rethrown as PNXClientException carrying the PKIException's own code
			// and description.
			throw new PNXClientException(((PKIException) e).getErrCode(), ((PKIException) e).getErrDesc());
		}
	}

	@Override
	public boolean delKeyEntry(String ailas) throws PKIException {
		// The certificate is destroyed first. Key pair destruction is still attempted whatever
		// that result is.
		boolean result = hardCardManager.DestroyCert(ailas);
		if(result){
			Log.d("delKeyEntry","del cert ok");
		}else{
			Log.d("delKeyEntry","del cert error");
		}

		boolean keyResult = hardCardManager.DestroyKeyPair(ailas);
		if(keyResult){
			Log.d("delKeyEntry","del key ok");
		}else{
			Log.d("delKeyEntry","del key error");
		}

		// True only when both steps succeed. If the certificate is removed but the key pair is
		// not, the call returns false even though the certificate is gone.
		return result && keyResult;
	}

	@Override
	public void finalizes() {
		try {
			if (hardCardManager != null) {
				Log.i("hard finalizes", "finalize...");
				hardCardManager.Finalize();
			}
		} catch (Exception e) {
			Log.e("finalizes", "Finalize hard card exception.", e);
		}
	}

	@Override
	public boolean delKeyEntry(String ailas, String keyPass) throws PKIException {
		// getKeyEntry verifies the PIN first, so a wrong PIN throws. An alias with no entry
		// returns false without deleting anything.
		KeyEntry entry = getKeyEntry(ailas, keyPass);
		if(entry == null){
			return false;
		}
		else{
			return delKeyEntry(ailas);
		}
	}

	@Override
	public PubFileVo getPubCertFileWithP7b(X509Cert[] p7bCerts, String keyPass) throws PNXClientException {
		// The PIN is verified on the card before any file is read.
		setPrivateKeyPassWord(keyPass);
		List<PubFileVo> allPubFile2 = FileUtil.getPubFileContent(PNXConfigConstant.CACHEDIR, ".hardpub");
		PubFileVo pubFileVo = null;
		boolean isMatch = false;
		// The outer loop runs over the certificates and the inner loop over the ".hardpub" files.
		// The first certificate that matches any file wins, and isMatch then stops the outer loop.
		for (X509Cert cert : p7bCerts) {
			for (PubFileVo pubFile : allPubFile2) {

				try {
					// The alias is the Base64 SHA1 digest of the certificate's public key. It must
					// equal the P10 alias stored in the file.
					String keyAlias = getAlias(cert.getPublicKey().getKey());
					if (pubFile.getP10Alias().equals(keyAlias)){
						System.out.println("pubFileAlias:" + pubFile.getP10Alias()+ "isMatch");
						pubFileVo = pubFile;
						pubFileVo.setCert(cert);
						// The file name minus the ".hardpub" suffix becomes both the alias and the
						// replacement alias. For example, "abc.hardpub" gives "abc".
						String alias = pubFile.getFileName().replaceAll(".hardpub", "");
						pubFileVo
								.setRepacleAlias(alias);
						pubFileVo.setAlias(alias);
						isMatch = true;
						break;
					}
				} catch (Exception e) {
					Log.e("getPubCertFileWithP7b", e.toString());
				}
			}
			if(isMatch){
				break;
			}
		}
		// No certificate matched any stored request, which is reported as C0000111.
		if (pubFileVo == null) {
			throw new PNXClientException("C0000111","导入证书失败,导入证书与p10不匹配");
		}

		return pubFileVo;
	}

	@Override
	public void saveKeyCertWithAlias(KeyEntry keyEntry, String ailas) {

	}

	@Override
	public void saveKeyCert(KeyEntry keyEntry) throws PKIException {
		// Each call passes a fresh random UUID as the name, so repeated calls never reuse a name.
		String uuid = UUID.randomUUID().toString();
		X509Cert cert = keyEntry.getCert();
		hardCardManager.ImportCertKey(uuid, cert.getSubject(), cert.getPublicKey(), keyEntry.getKey());
	}

	@Override
	public void initialize() throws PNXClientException {
		try {
			// Finalizing first releases any manager left by an earlier initialize before a new one
			// is built. This makes repeated initialize calls possible.
			finalizes();
			hardCardManager = new HardCardManager();
		} catch (PKIException e) {
			// If construction fails, the handler is finalized again and the error is wrapped as
			// C0000704.
			finalizes();
			throw new PNXClientException("C0000704", e);
		}
	}

	@Override
	public void saveDoubleCert(String ailas, X509Cert signCert, X509Cert encryptCert, String encryptedSessionKey,
			String sessionKeyAlg, String encryptedPrivateKey, boolean isImport, JKeyPair keyPair) throws Exception {
		// When isImport is true, the Base64 session key and private key are decoded and imported
		// with the certificates, so both strings must be non-null. When it is false, only the
		// certificates are updated and those arguments are ignored.
		if (isImport) {
			hardCardManager.ImportRSADoubleCert(ailas, signCert, encryptCert,
					Base64.decode(encryptedSessionKey.getBytes()), sessionKeyAlg,
					Base64.decode(encryptedPrivateKey.getBytes()), keyPair);
		} else {
			hardCardManager.UpdateRSADoubleCert(ailas, signCert, encryptCert);
		}
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void saveCert(String ailas, X509Cert x509Cert) throws PKIException {
		hardCardManager.ImportCert(ailas, x509Cert);
	}

	@Override
	public void saveSM2Cert(String ailas, X509Cert signCert, String keyPass, String alg, boolean needCreateP10) throws
			PKIException {
		hardCardManager.ImportCert(ailas, signCert);

	}

	@Override
	public void saveSM2DoubleCert(String ailas, X509Cert signCert, X509Cert encryptCert,
			byte[] doubleEncPrivateKey, String keyPass,String alg, boolean needCreateP10) throws PKIException, IOException {
		// When needCreateP10 is true, the doubly enveloped private key is imported with both
		// certificates. When it is false, only the certificates of the existing alias are updated.
		if(needCreateP10){
			hardCardManager.ImportDoubleCert(ailas, signCert,encryptCert,doubleEncPrivateKey);
		}else{
			hardCardManager.UpdateDoubleCert(ailas, signCert, encryptCert);
		}
	}

	@SneakyThrows
	@Override
	public void setPrivateKeyPassWord(String keyPass) {
		// The PIN is recorded in PKIConstant before verification, so it stays set even when
		// verifyPin then fails.
		PKIConstant.setJHardPassword(keyPass);
		try {
			hardCardManager.verifyPin(keyPass);
		} catch (Exception e) {
			Log.e("verifyPin exception", e.toString());
			throw new PNXClientException(((PKIException) e).getErrCode(), ((PKIException) e).getErrDesc());
		}
	}

	@Override
	public void saveRsaSignleWithP7b(String ailas, X509Cert x509Cert, String keyPass) throws PKIException {
		hardCardManager.ImportCert(ailas, x509Cert);
	}

	@Override
	public P10RequestData genSM2P10Request(String ailas, String dn, int keyBitLen) {
		return null;
	}

	@SneakyThrows
	@Override
	public P10RequestData genP10Request(String ailas, String dn, int keyBitLen) {
		return hardCardManager.genP10Request(ailas, dn, keyBitLen);
	}

	@SneakyThrows
	@Override
	public P10RequestData genP10RequestWithSubject(String ailas, String dn, int keyBitLen,String keyPass) {
		// The fourth argument is used as the card PIN and is verified before key generation.
		setPrivateKeyPassWord(keyPass);
		P10RequestData p10RequestData = hardCardManager.genP10Request(ailas, dn, keyBitLen);
		// The file path is derived from the CKID of the generated key. That file is what
		// getPubCertFileWithP7b later matches certificates against.
		String path = FileUtil.buildFilePathByChdir(p10RequestData.getCKID(),".hardpub");

		SmSplitFile.createsm2File(p10RequestData.getP10Request().getBytes(),path);
		return p10RequestData;
	}

	@Override
	public P10RequestData genUpdatedP10Request(String ailas, String dn, KeyEntry updatekeyEntry) throws PKIException {
		// The request is built from the existing entry through the manager, so no new key pair is
		// generated here.
		return hardCardManager.getOldP10Request(ailas, dn, updatekeyEntry);
	}


	@Override
	public KeyEntry getKeyEntry(String ailas, String keyPass) throws PKIException {
		setPrivateKeyPassWord(keyPass);
		List<KeyEntry> keyEntryList;
		// Under "SKF" the static cache is reused once it is filled. Other interfaces reload from
		// the card on every call, which also refreshes the cache.
		if ("SKF".equals(PKIConstant.getJKeyInterface())) {
    		if (HardCardHandler.keyEntryList == null) {
    			keyEntryList = getKeyEntryList();
    		} else {
    			keyEntryList = HardCardHandler.keyEntryList;
    		}
    	} else {
    		keyEntryList = getKeyEntryList();
    	}
		for (KeyEntry entry : keyEntryList) {
			// Returns the first entry whose alias matches exactly, or null after the loop if none
			// does.
			if (entry.getAilas().equals(ailas)) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public KeyEntry getPublicEncKeyEntry(String ailas) throws PKIException {
		// The encryption certificate entry is read straight from the card, with no PIN check and
		// no cache.
		return hardCardManager.getEnvCert(ailas);
	}

	@Override
	public KeyEntry getPublicKeyEntry(String ailas) throws PKIException {
		List<KeyEntry> keyEntryList;
		// This uses the same cached lookup as getKeyEntry but without verifying a PIN.
		if ("SKF".equals(PKIConstant.getJKeyInterface())) {
			if (HardCardHandler.keyEntryList == null) {
				keyEntryList = getKeyEntryList();
			} else {
				keyEntryList = HardCardHandler.keyEntryList;
			}
		} else {
			keyEntryList = getKeyEntryList();
		}
		for (KeyEntry entry : keyEntryList) {
			if (entry.getAilas().equals(ailas)) {
				return entry;
			}
		}

		return null;
	}

	@Override
	public Session getSession() throws PKIException {
		Session session = null;
		JCrypto crypto = JCrypto.getInstance();
		// Each call opens a new session on the hardware provider.
		session = crypto.openSession("JHARD_ANDROID");
		return session;
	}

	@Override
	public String getStoreMode() {
		return "SDKEY";
	}

	@Override
	public void setBind(String packageName) {

	}

	@Override
	public List<KeyEntry> getKeyEntryList() throws PKIException{
		// Every call replaces the shared static cache with the card's current entries.
		keyEntryList = hardCardManager.getCerts();

		return keyEntryList;
	}

	@Override
	public  X509Certificate getCert(){
		return null;
	}

	@Override
	public boolean updateSM2Pwd(KeyEntry entry, String oldPwd, String newPwd) {
		return false;
	}

	@Override
	public KeyEntry getSm2KeyEntry(String alias, String password) throws PKIException {
		setPrivateKeyPassWord(password);
		List<KeyEntry> keyEntryList;
		// This is the same lookup as getKeyEntry, with the PIN checked first.
		if ("SKF".equals(PKIConstant.getJKeyInterface())) {
			if (HardCardHandler.keyEntryList == null) {
				keyEntryList = getKeyEntryList();
			} else {
				keyEntryList = HardCardHandler.keyEntryList;
			}
		} else {
			keyEntryList = getKeyEntryList();
		}
		for (KeyEntry entry : keyEntryList) {
			if (entry.getAilas().equals(alias)) {
				return entry;
			}
		}
		return null;
	}


	@Override
	public void saveSm2DoubleWithP7b(String alias, String password, X509Cert signCert, X509Cert encCert,
									 CertResponse responseData, String keyAlg) throws PKIException, IOException {
		// The enveloped private key arrives Base64-encoded in the response and is decoded before
		// import, so the response must carry it.
		hardCardManager.ImportDoubleCert(alias,signCert,encCert,Base64.decode(responseData.getDoubleEncryptedPrivateKey
				()));

	}

	@Override
	public void saveSm2SignleWithP7b(String alias, String password, X509Cert cert, String keyAlg) throws PKIException {
		hardCardManager.ImportCert(alias,cert);
	}

	@Override
	public void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert encCert, CertResponse p7bData, String keyPass,
									 String alias) throws Exception {
		// The session key and private key come Base64-encoded from the response. The key pair
		// argument is null here, whereas saveDoubleCert passes the caller's key pair.
		hardCardManager.ImportRSADoubleCert(alias,signCert,encCert,Base64.decode(p7bData
				.getDoubleEncryptedSessionKey().getBytes()),
				p7bData.getSessionKeyAlg(),Base64.decode(p7bData.getDoubleEncryptedPrivateKey().getBytes()), null);
	}


}
