/*
 * Adapts a hardware key driver, chosen at run time, to the key-store handler interface. Call
 * setContext before initialize. initialize reads the hardware type, looks up the driver class in
 * the asset properties, creates that class and calls its init with the context. Login and
 * finalizes then go to that driver. getSession does not use the driver: it opens a session from
 * the shared JCrypto instance under a fixed library name, and getStoreMode returns a fixed mode
 * string.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.session.IJavaDriver;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

public class JavaKeyStoreHandler implements IKeyStoreHandler {

	/**
	 * Assigned only in initialize and null before then, so finalizes and setPrivateKeyPassWord
	 * both require initialize to have run first.
	 */
	private IJavaDriver driver;
	/**
	 * Must be supplied through setContext before initialize, which uses it to open the asset file
	 * and to initialise the driver.
	 */
	private Context context;

	@Override
	public void finalizes() {
		// Releases resources through the loaded driver; if initialize never ran, driver is null
		// and this throws NullPointerException.
		driver.finalizes();
	}

	@Override
	public X509Certificate getCert() {
		return null;
	}

	@Override
	public Session getSession() throws PKIException {
		JCrypto jCrypto = JCrypto.getInstance();
		// The library must be initialised under the same name that openSession uses on the next
		// line, because the session is opened from that library.
		jCrypto.initialize("JSOFT_LIB", null);
		return jCrypto.openSession("JSOFT_LIB");
	}

	@Override
	public void initialize() throws IOException, ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		// The key into driver.properties; the value stored under it is the fully qualified class
		// name that gets loaded.
		String jHardType = PKIConstant.getJHardType();
		// driver.properties maps the hardware type to the driver class name
		InputStream inputStream = context.getAssets().open("driver.properties");
		Properties properties = new Properties();
		properties.load(inputStream);
		inputStream.close();
		// If the type has no entry, getProperty returns null and Class.forName throws
		// NullPointerException; a name with no matching class throws ClassNotFoundException. The
		// class needs an accessible no-argument constructor.
		Object o = Class.forName(properties.getProperty(jHardType)).newInstance();
		// If the created object is not an IJavaDriver, driver keeps its earlier value, which is
		// null on a first call, so init on the next line would fail.
		if (o instanceof IJavaDriver){
			this.driver = (IJavaDriver) o;
		}
		driver.init(context);
	}

	@Override
	public void setBind(String bindPin) {

	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setPrivateKeyPassWord(String password) {
		// Login errors are rethrown unchecked, so a wrong password is reported to the caller.
		try {
			// Uses the driver created by initialize, so initialize must be called before a
			// password is set.
			driver.login(password);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean changePassword(String srcPin, String destPin,
								  String describe) {
		// Reports failure without going to the driver, so callers see every PIN change as refused.
		return false;
	}


	@Override
	public boolean updateSM2Pwd(KeyEntry keyEntry, String srcPin, String destPin) {
		return false;
	}

	@Override
	public P10RequestData genUpdatedP10Request(String commonName,
											   String storeMode, KeyEntry keyEntry) {
		return null;
	}


	@Override
	public P10RequestData genP10Request(String commonName, String storeMode,
										int keyLength) {
		return null;
	}


	@Override
	public P10RequestData genP10RequestWithSubject(String commonName,
												   String storeMode, int keyLength, String subjectDN) {
		return null;
	}


	@Override
	public P10RequestData genSM2P10Request(String commonName, String storeMode,
										   int keyLength) {
		return null;
	}


	@Override
	public PubFileVo getPubCertFileWithP7b(final X509Cert[] certChain,
										   final String pin){
		return null;
	}



	@Override
	public void saveSM2Cert(String containerName, X509Cert cert, String signCert,
							String storeType, boolean captureKeyPair) {

	}

	@Override
	public void saveSM2DoubleCert(String containerName, X509Cert signCert,
								  X509Cert encCert, byte[] encSymKey, String signPinCode,
								  String encPinCode, boolean captureKeyPair){

	}


	@Override
	public void saveCert(String signPinCode, X509Cert cert){


	}

	@Override
	public void saveKeyCert(KeyEntry keyEntry){

	}

	@Override
	public void saveKeyCertWithAlias(KeyEntry keyEntry, String pin){



	}

	@Override
	public void saveDoubleCert(String storeMode, X509Cert rsaSignCert,
							   X509Cert rsaKexCert, String signPinCode, String encPinCode,
							   String rsaSignCertDn, boolean captureKeyPair, JKeyPair jKeyPair){

	}


	@Override
	public void saveRsaSignleWithP7b(String commonName, X509Cert x509Cert,
									 String oldPin) {

	}



	@Override
	public void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert encCert,
									 CertResponse certResponse, String newPin, String oldPin) {

	}



	@Override
	public void saveSm2SignleWithP7b(String commonName, String storeMode,
									 X509Cert x509Cert, String oldPin) {

	}

	@Override
	public void saveSm2DoubleWithP7b(String commonName, String storeMode,
									 X509Cert signCert, X509Cert encCert,
									 CertResponse certResponse, String oldPin) {

	}

	@Override
	public List<KeyEntry> getKeyEntryList() {
		// Returns null rather than an empty list, so callers must check for null before iterating.
		return null;
	}

	@Override
	public KeyEntry getKeyEntry(String storeType, String commonName) {
		return null;
	}

	@Override
	public KeyEntry getPublicKeyEntry(String storeType) {
		return null;
	}

	@Override
	public KeyEntry getPublicEncKeyEntry(String storeType) {
		return null;
	}

	@Override
	public KeyEntry getSm2KeyEntry(String storeType, String commonName) {
		return null;
	}

	@Override
	public boolean delKeyEntry(String commonName) {
		return false;
	}

	@Override
	public boolean delKeyEntry(String storeType, String commonName) {


		return false;
	}

	@Override
	public String getStoreMode() {
		// The same constant whatever driver class initialize loaded, so callers can tell this
		// handler apart by mode alone.
		return "SDKEY_JAVA_INTERFACE";
	}

}
