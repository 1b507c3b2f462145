/*
 * Manages certificates through the keyStoreHandler, context, bind flag and error-code slot
 * inherited from BaseManager, branching on whether the handler is a hard card or a soft key store.
 * Enrolment and upgrade share one path: the handler builds a P10 request, the Base64 SHA-1 digest
 * of its public key becomes the alias, the CA reply is checked by verfiyCertResponseFail, and
 * returned certificates are matched to that alias and stored. SM2 certificates can also live as
 * alias-named files in PNXConfigConstant.CACHEDIR, which deletion, listing and password changes
 * check first. Most entry points clear the error code first and set it before throwing
 * PNXClientException.
 */
package cn.com.talvevo.pnxclient.cert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.PNXClientContext;
import cn.com.talvevo.pnxclient.constant.CertAndroidAttrEnum;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HaiDunHardCardStoreHandler;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.net.GwReponseParse;
import cn.com.talvevo.pnxclient.net.MessageAssembly;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.pojo.CertExportEntry;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.pojo.GetIdentifyCodeResponse;
import cn.com.talvevo.pnxclient.pojo.GetRandomResponse;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Behaviour depends on the runtime type of the inherited keyStoreHandler. A HardCardHandler keeps
 * keys on a device and names them by CKID. A SoftKeyStoreHandler names entries by public-key
 * digest and pairs an encryption entry under the same alias plus "_dle". Many methods test these
 * types, so a new handler type takes neither branch unless it extends one of them.
 */
public class CertManager extends BaseManager {

	/**
	 * Package-private, so instances can only be created from inside this package.
	 */
	CertManager() {
		super();
	}

	/**
	 * Linear search by exact alias, returning the first entry's key type. Both a null or empty
	 * list and a missing alias give "", which upgradeCert rejects as an unsupported type. A listed
	 * entry whose key type was never set yields null, which upgradeCert also rejects.
	 */
	private String certType(List<CertEntry> certList, String certAlias) {
		if (certList == null || certList.size() == 0) {
			return "";
		}
		for (CertEntry certEntry : certList) {
			if (certAlias.equals(certEntry.getAilas())) {
				return certEntry.getKeyType();
			}
		}

		return "";

	}

	/**
	 * Wraps the value in a fixed DN with CN first and country CN last; for example "abc" becomes
	 * "CN=abc,C=CN". An empty value is rejected with C0000102 before any key is generated, which
	 * is how a missing server random stops the upgrade paths that pass it here.
	 */
	private String createSubject(String userInfo) throws PNXClientException {
		if (CommonUtil.isEmpty(userInfo)) {
			throw new PNXClientException("C0000102");
		}
		Log.d("cert Credential", userInfo);
		return CommonUtil.buildString("CN=", userInfo, ",C=CN");
	}

	/**
	 * 删除除指定别名以外的所有临时公钥文件
	 */
	private void delAllTmpFile(String alias) {
		// Temporary public-key files carry a suffix that depends on the handler type, so only
		// files made by the current kind of store are scanned.
		String fileSuffix = (keyStoreHandler instanceof HardCardHandler) ? ".hardpub"
				: ".softpub";
		// Each returned name is compared with alias and passed on as an alias, so it must be in
		// the same form that delTmpFile turns back into a path.
		String[] fileNames = FileUtil.findFileName(
				PNXConfigConstant.CACHEDIR, fileSuffix);
		// Every leftover except the one for the request just made is removed. After a successful
		// P10 request only that request's temporary files remain.
		for (String fileName : fileNames) {
			if (!alias.equals(fileName)) {
				delTmpFile(fileName);
				// 硬卡目录清除
				if (keyStoreHandler instanceof HardCardHandler) {
					try {
						// On a hard card, a key whose name matches no listed certificate is
						// removed from the device, so keys from requests that never got a
						// certificate do not pile up. Errors are only logged, so one bad entry
						// does not stop the scan.
						if (!hasKeyCertByAlias(fileName)) {
							deleteExistCert(fileName);
						}
					} catch (Exception e) {
						Log.e("delAllTmpFile", e.toString());
					}
				}
			}
		}
	}

	/**
	 * Removes at most one certificate: the first listed entry whose string serial matches certSn,
	 * ignoring case. Enrolment calls this when the CA reports a replaced certificate's serial. A
	 * failure to list entries is logged and swallowed, so enrolment still succeeds.
	 */
	private void delOldCert(String certSn) {
		try {
			List<CertEntry> certList = listCertEntries();
			if (certList != null) {
				for (CertEntry certEntry : certList) {
					Log.d("delOldCert", "serialNumber1："
							+ certEntry.getStringSerialNumber()
							+ ",serialNumber2:" + certSn);
					if (certEntry.getStringSerialNumber()
							.equalsIgnoreCase(certSn)) {
						Log.e("delOldCert", "alias:" + certEntry.getAilas()
								+ ",success...");

						deleteExistCert(certEntry.getAilas());

						// Stops after the first match, so a second entry with the same serial
						// stays in place.
						return;
					}
				}

			}

		} catch (PNXClientException e) {
			Log.e("delOldCert", e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * 清除临时文件
	 */
	private void delTmpFile(String alias) {
		// 硬件设备只删除.hardpub文件，软证书另外删除中间.softpri文件
		if (keyStoreHandler instanceof HardCardHandler) {
			// Path is built from the alias and the suffix, so it points at the same file that
			// delAllTmpFile found by suffix.
			String pubFileName = FileUtil.buildFilePathByChdir(alias,
					".hardpub");
			FileUtil.deleteFile(pubFileName);
		} else {

			String pubFileName = FileUtil.buildFilePathByChdir(alias,
					".softpub");
			String priFileName = FileUtil.buildFilePathByChdir(alias,
					".softpri");
			FileUtil.deleteFile(pubFileName);
			FileUtil.deleteFile(priFileName);
		}
	}

	/**
	 * Returns false without touching anything when neither a single .p12 file nor split files
	 * exist for the alias. Callers use that result to fall back to keyStoreHandler.delKeyEntry, so
	 * a wrong true here would leave an RSA or hard-card entry undeleted.
	 */
	private boolean deleteSM2Cert(String alias) throws PNXClientException {
		String signleFilePathbyAlias = FileUtil.buildFilePathByChdir(alias,
				".p12");
		if (!FileUtil.isFileExist(signleFilePathbyAlias)
				&& !FileUtil.isSm2SplitFileExists(alias)) {
			return false;
		}
		// The signing .cer goes first, then either the .p12 or the split files, whichever form is
		// present.
		FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, ".cer"));
		if (FileUtil.isFileExist(signleFilePathbyAlias)) {
			FileUtil.deleteFile(signleFilePathbyAlias);
			Log.i("SM2Cert", "rm p alias:" + alias);
		} else {
			Log.i("Split singleSM2Cert", "rm p alias:" + alias);
			FileUtil.deleteSignleSplitFile(alias);
		}

		// The encryption half is cleaned up without checking that it exists, so single-certificate
		// aliases pass through these deletes harmlessly.
		String doubleFilePathbyAlias = FileUtil.buildFilePathByChdir(alias,
				".doublep12");
		FileUtil.deleteFile(FileUtil
				.buildFilePathByChdir(alias, ".doublecer"));
		if (FileUtil.isFileExist(doubleFilePathbyAlias)) {
			FileUtil.deleteFile(doubleFilePathbyAlias);
			Log.i("SM2Cert", "rm dp alias:" + alias);
		} else {
			Log.i("Split doubleSM2Cert", "rm p alias:" + alias);
			FileUtil.deleteDoubleSplitFile(alias);
		}

		return true;

	}

	/**
	 * Acts only on the single-file .p12 form. The encryption .doublep12 and .doublecer are
	 * considered only after the signing pair was deleted. Returns true exactly when the signing
	 * .p12 existed and was removed.
	 */
	private boolean deleteSplitSM2Cert(String alias) {
		boolean isUnbind = false;
		String p12FilePathByAlias = FileUtil.buildFilePathByChdir(alias, ".p12");
		if (FileUtil.isFileExist(p12FilePathByAlias)) {
			FileUtil.deleteFile(p12FilePathByAlias);
			FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias, ".cer"));
			Log.i("SM2Cert", "rm p alias:" + alias);
			isUnbind = true;
		}

		if (isUnbind) {
			String p12DoubleFilePathByAlias = FileUtil
					.buildFilePathByChdir(alias, ".doublep12");
			if (FileUtil.isFileExist(p12DoubleFilePathByAlias)) {
				FileUtil.deleteFile(p12DoubleFilePathByAlias);
				FileUtil.deleteFile(FileUtil.buildFilePathByChdir(alias,
						".doublecer"));
				Log.i("SM2Cert", "rm dp alias:" + alias);
				isUnbind = true;
			}
		}

		return isUnbind;

	}

	/**
	 * Builds a renewal request that reuses the key of oldKeyEntry instead of generating a new
	 * pair. The subject is built from certSN, which upgradeRsaCert fills with the server random.
	 * PNXClientException passes through unchanged, and any other failure becomes C0000108.
	 */
	private P10RequestData genOldRSAP10(String certSN, int keySize,
			KeyEntry oldKeyEntry) {
		P10RequestData p10RequestData;
		String Subject = createSubject(certSN);
		try {

			p10RequestData = keyStoreHandler.genUpdatedP10Request(Subject,
					"RSA", oldKeyEntry);
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			Log.e("Exception", "generate RSA P10 requestData error", e);
			throw new PNXClientException("C0000108", e);
		}

		return p10RequestData;
	}

	/**
	 * 以P10中公钥的SHA1摘要(Base64)作为别名
	 */
	private String genP10Alias(String p10) throws PNXClientException {
		try {
			// The P10 is loaded, and the raw bytes of its public key are SHA-1 hashed and Base64
			// encoded. A 20-byte digest gives a 28-character string ending in "=". getAlias and
			// getSoftAlias compute the same value from a certificate's public key, which is how
			// saveRSACert and saveSM2Cert find the returned certificate that belongs to this
			// request.
			Session session = JCrypto.getInstance().openSession("JSOFT_LIB",
					null);
			PKCS10 pkcs10 = new PKCS10(session);
			pkcs10.load(p10.getBytes());
			JKey pubKey = pkcs10.getPubKey();
			byte[] sha1Digest = session.digest(new Mechanism("SHA1"),
					pubKey.getKey());
			return new String(Base64.encode(sha1Digest));
		} catch (PKIException e) {
			Log.e("PKIException", "generate P10 pubkey digest error", e);
			throw new PNXClientException("C0000109", e);
		}
	}

	/**
	 * Unlike genOldRSAP10, asks the handler for a fresh key pair of keySize bits, so a successful
	 * call leaves a new key in the store that callers must delete if enrolment later fails.
	 */
	private P10RequestData genRSAP10(String certSN, int keySize) {
		P10RequestData p10RequestData;
		String Subject = createSubject(certSN);
		try {

			p10RequestData = keyStoreHandler.genP10Request(Subject,
					"RSA", keySize);
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			Log.e("Exception", "generate RSA P10 requestData error", e);
			throw new PNXClientException("C0000108", e);
		}

		return p10RequestData;
	}

	/**
	 * Same as genRSAP10 but for SM2. A generation failure maps to C0000107 instead of C0000108, so
	 * callers can tell the two algorithms apart.
	 */
	private P10RequestData genSM2P10(String certSN, int keySize) {
		P10RequestData p10RequestData;
		String Subject = createSubject(certSN);
		try {

			p10RequestData = keyStoreHandler.genP10Request(Subject,
					"SM2", keySize);
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			Log.e("PKIException", "generate SM2 P10 requestData error", e);
			throw new PNXClientException("C0000107", e);
		}

		return p10RequestData;
	}

	/**
	 * Overwrites any existing file with the raw certificate bytes. The finally block closes the
	 * stream even when the write fails, and the exception still reaches the caller.
	 */
	private void generateCertFile(String fileName, byte[] certbyte)
			throws IOException {
		FileOutputStream certOut = new FileOutputStream(fileName);
		try {
			certOut.write(certbyte);
		} finally {
			certOut.close();
		}
		Log.e("CertManage", "filePath:" + fileName + ",sm2 cert证书写入成功");

	}

	private void generatePfxFile(JKey key, X509Cert cert, char[] pwd,
			String fileName) throws PKIException {

		// Writes the key and certificate as a PKCS#12 file protected by pwd at fileName.
		PKCS12 p12 = new PKCS12();
		p12.generatePfxFile(key, cert, pwd, fileName);

	}

	private void generateSmFile(JKey key, X509Cert cert, String pwd,
			String fileName) throws PKIException {
		// 生成sm2文件数据，再拆分写入公私钥文件
		byte[] sm2Byte = SMFileTool.genSM2FileFromJIT(pwd, cert, key);
		SmSplitFile.genAllSm2File(sm2Byte, fileName);

	}

	/**
	 * Initializes the JSOFT_LIB provider before opening a session, which genP10Alias and
	 * getSoftAlias do not do. Their digest and encoding are the same, so all three give the same
	 * alias for the same key bytes. Use this variant when the provider may not be set up yet.
	 */
	private String getAlias(JKey pubKey) throws PNXClientException {

		String alias;
		try {

			JCrypto.getInstance().initialize("JSOFT_LIB", null);
			Session ses = JCrypto.getInstance().openSession("JSOFT_LIB");
			byte[] sha1Digest = ses.digest(new Mechanism("SHA1"),
					pubKey.getKey());
			alias = new String(Base64.encode(sha1Digest));

		} catch (PKIException e) {
			Log.e("PKIException", "generate Cert pubkey digest error", e);
			throw new PNXClientException("C0000109", e);
		}

		return alias;
	}

	/**
	 * A null map passes through as null, and the request is then sent without extra attributes.
	 * Otherwise every enum key is replaced by its attribute name. A "deviceType" attribute must be
	 * present or C0000125 is thrown. "deviceID" is added from CommonUtil.genDeviceId, falling back
	 * to "" if that fails, so a device-id failure does not abort enrolment.
	 */
	private Map<String, String> getAndroidAttrMap(
			Map<CertAndroidAttrEnum, String> attrEnumMap)
			throws PNXClientException {
		Map<String, String> attrMap = null;
		if (attrEnumMap != null) {
			attrMap = new HashMap<String, String>();

			for (Map.Entry<CertAndroidAttrEnum, String> entry : attrEnumMap
					.entrySet()) {
				attrMap.put(entry.getKey().getAttr(), entry.getValue());
			}

			if (!attrMap.containsKey("deviceType"))
				throw new PNXClientException("C0000125");

			String deviceid;
			try {
				deviceid = CommonUtil.genDeviceId(context);
				attrMap.put("deviceID", deviceid);
			} catch (PNXClientException e) {
				Log.e("getAndroidAttrMap exception", e.toString());
				attrMap.put("deviceID", "");
			}

		}
		return attrMap;
	}

	/**
	 * The file name is the subject CN, an underscore and the serial string in the certificate
	 * directory. A certificate with CN "user1" and serial "1A2B" gives "user1_1A2B" plus fileExt,
	 * so every certificate maps to one fixed path.
	 */
	private String getCertFilePath(X509Cert cert, String fileExt) {
		StringBuffer fileName = new StringBuffer();
		fileName.append(CommonUtil.extractCN(cert.getSubject())).append("_")
				.append(cert.getStringSerialNumber());

		String filePath = FileUtil.buildFilePathByChdir(fileName.toString(),
				fileExt);

		return filePath;
	}

	/**
	 * Clears the error code first, then maps failures: IOException becomes C0000001 and anything
	 * else C0000002, each stored and thrown, so callers read the same code either way.
	 */
	private List<KeyEntry> getKeyEntryList() throws PNXClientException {

		clearErrorCode();
		List<KeyEntry> keyEntryList = null;
		try {
			keyEntryList = keyStoreHandler.getKeyEntryList();
		} catch (IOException e) {
			setErrorCode("C0000001");
			throw new PNXClientException("C0000001", e);
		} catch (Exception ie) {
			setErrorCode("C0000002");
			throw new PNXClientException("C0000002", ie);
		}

		Log.d("KeyEntryList OUTPARAM", keyEntryList + " ");
		return keyEntryList;
	}

	/**
	 * Builds an SM3withSM2 request in-process from the old certificate's public key and the old
	 * private key, instead of asking the handler for new keys. The string form of the private key
	 * bytes is stored as the CKID, and upgradeSm2Cert later passes it to saveSM2Cert as the
	 * certificate alias.
	 */
	private P10RequestData getOldSM2P10(String certSN, Session session,
			KeyEntry oldKeyEntry) throws PNXClientException {
		P10RequestData oldp10RequestData = new P10RequestData(); // 回装证书请求数据
		String Subject = createSubject(certSN);
		try {

			JKey pubKey = oldKeyEntry.getCert().getPublicKey();

			JKey privKey = oldKeyEntry.getKey();
			PKCS10 p10 = new PKCS10(session);
			byte[] b = p10.generateCertificationRequestData_B64(
					"SM3withSM2Encryption", Subject, pubKey, null, privKey);

			oldp10RequestData.setCKID(new String(privKey.getKey()));
			oldp10RequestData.setP10Request(new String(b));
		} catch (PKIException e) {
			Log.e("PKIException", "generate SM2 P10 requestData error", e);
			throw new PNXClientException("C0000107", e);
		}

		return oldp10RequestData;
	}

	/**
	 * isDouble selects the encryption bundle (doubleP7b) over the signing bundle (p7b). Callers
	 * confirm the chosen field is non-empty first, through verfiyCertResponseFail or a
	 * TextUtils.isEmpty check.
	 */
	private X509Cert[] getP7bCert(CertResponse response, boolean isDouble)
			throws PKIException {
		X509Cert[] certs;
		String p7bStr = isDouble ? response.getDoubleP7b() : response.getP7b();
		P7B p7b = new P7B();

		certs = p7b.parseP7b(p7bStr.getBytes());

		return certs;
	}

	private String getPfxCertFilePath(X509Cert cert) {
		return getCertFilePath(cert, ".pfx");
	}

	/**
	 * Same digest as getAlias but with no provider initialization, so it relies on JSOFT_LIB
	 * having been set up earlier in the process.
	 */
	private String getSoftAlias(JKey pubKey) throws PNXClientException {

		String alias;
		try {
			Session ses = JCrypto.getInstance().openSession("JSOFT_LIB", null);

			byte[] sha1Digest = ses.digest(new Mechanism("SHA1"),
					pubKey.getKey());
			alias = new String(Base64.encode(sha1Digest));

		} catch (PKIException e) {
			Log.e("PKIException", "generate Cert pubkey digest error", e);
			throw new PNXClientException("C0000109", e);
		}

		return alias;
	}

	/**
	 * Compares each listed alias, trimmed, with the given name. A listing failure is logged and
	 * reported as false, which the callers treat as no certificate present.
	 */
	private boolean hasKeyCertByAlias(String pubFileName) {
		int certNum = 0;
		List<CertEntry> certList;
		try {
			certList = listCertEntries();
			for (int i = 0; i < certList.size(); i++) {
				if (pubFileName.equals(certList.get(i).getAilas().trim())) {
					certNum = 1;
					System.out.println("alias:" + pubFileName
							+ " ismatch success in key exists ");
					break;
				}

			}
		} catch (PNXClientException e) {
			Log.e("hasKeyCertByAlias", e.toString());
		}
		return (certNum == 0) ? false : true;
	}

	/**
	 * Installs certificates from a P7B for a key made by an earlier P10 request. With an
	 * encryption bundle, the encryption certificate is the one whose subject equals the signing
	 * certificate's subject; if none matches, C0000111 is thrown. A hard card is addressed by the
	 * PubFileVo alias, and a soft store by the temporary private-key path.
	 */
	private boolean importRsaCertWithP7b(String newPriPcTempFileName,
			PubFileVo vo, CertResponse response, String password)
			throws PNXClientException {

		try {
			try {
				if (!TextUtils.isEmpty(response.getDoubleP7b())) {
					X509Cert[] certs = getP7bCert(response, true);
					boolean hasDouble = false;
					for (X509Cert x509Cert : certs) {
						if (vo.getCert().getSubject()
								.equals(x509Cert.getSubject())) {

							keyStoreHandler.saveRsaDoubleWithP7b(vo.getCert(),
									x509Cert, response, password,
									(keyStoreHandler instanceof HardCardHandler) ? vo
											.getAlias() : newPriPcTempFileName);

							hasDouble = true;
							break;
						}
					}

					if (!hasDouble) {
						throw new PNXClientException("C0000111", "导入双证失败");
					}

				} else {
					keyStoreHandler.saveRsaSignleWithP7b(
							(keyStoreHandler instanceof HardCardHandler) ? vo
									.getAlias() : newPriPcTempFileName, vo
									.getCert(), password);
				}

			} catch (Exception e) {
				Log.e("importRsaCertWithP7b", e.toString());
				throw new PNXClientException("C0000111", "导入rsa证书失败", e);
			}
		} catch (Throwable e) {
			// 导入失败时删除已写入的证书
			if (keyStoreHandler instanceof HardCardHandler) {
				if (hasKeyCertByAlias(vo.getRepacleAlias())) {
					deleteExistCert(vo.getRepacleAlias());
				}
			} else {
				deleteExistCert(vo.getRepacleAlias());
			}
			throw e;
		}

		// Temporary files are removed only after a successful save, so a failed import keeps them
		// for a retry.
		delTmpFile(vo.getRepacleAlias());

		return true;

	}

	/**
	 * The streams are closed only after importRsaDoubleP12Streams returns normally.
	 */
	private void importRsaDoubleCertByZip(ZipEntry pfxZip,
			ZipEntry doublePfxZip, ZipFile zip, String password,
			String certPassword) throws PNXClientException, IOException {

		InputStream pfsIs = zip.getInputStream(pfxZip);
		InputStream dpfxIs = zip.getInputStream(doublePfxZip);

		importRsaDoubleP12Streams(pfsIs, dpfxIs, password, certPassword);

		pfsIs.close();
		dpfxIs.close();
	}

	/**
	 * A first pass with ZipInputStream only finds entry names, and the contents are read later
	 * through ZipFile. A name ending ".doublepfx" does not end with ".pfx", because the character
	 * before "pfx" is "e", so the two tests cannot both match. Entries with other names are
	 * ignored, and if several match, the last one wins. Any failure, including a missing entry,
	 * becomes C0000120.
	 */
	private void importRsaDoublePfx(String path, String password,
			String certPassword) throws PNXClientException {
		try {
			File file = new File(path);
			ZipFile zipFile = new ZipFile(file);
			ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
			List<ZipEntry> zips = new ArrayList<ZipEntry>();

			ZipEntry pfxZip = null, doublePfxZip = null;

			ZipEntry nextEntry = null;

			while ((nextEntry = zis.getNextEntry()) != null) {

				zips.add(nextEntry);
				InputStream pfsIs = zipFile.getInputStream(nextEntry);

				String zipName = nextEntry.getName();

				if (zipName.endsWith(".pfx")) {
					pfxZip = nextEntry;

				} else if (zipName.endsWith(".doublepfx")) {
					doublePfxZip = nextEntry;
				}

				pfsIs.close();

			}

			zis.close();

			importRsaDoubleCertByZip(pfxZip, doublePfxZip, zipFile, password,
					certPassword);
		} catch (Exception e) {
			Log.e("importRsaDoublePfx exception", e.toString());
			throw new PNXClientException("C0000120", e);
		}

	}

	/**
	 * Same steps as importRsaCertWithP7b for SM2, but the handler gets both the replaced alias and
	 * the temporary private-key path regardless of store type. The same rule of matching the
	 * encryption certificate by subject applies.
	 */
	private boolean importSm2CertWithP7b(String newPriPcTempFileName,
			PubFileVo vo, CertResponse response, String password)
			throws PNXClientException {

		try {
			try {
				if (!TextUtils.isEmpty(response.getDoubleP7b())) {
					X509Cert[] certs = getP7bCert(response, true);
					boolean hasDouble = false;
					for (X509Cert x509Cert : certs) {
						if (vo.getCert().getSubject()
								.equals(x509Cert.getSubject())) {

							keyStoreHandler.saveSm2DoubleWithP7b(
									vo.getRepacleAlias(), password, vo.getCert(),
									x509Cert, response, newPriPcTempFileName);

							hasDouble = true;
							break;
						}
					}

					if (!hasDouble) {
						throw new PNXClientException("C0000111", "导入双证失败");
					}

				} else {
					keyStoreHandler.saveSm2SignleWithP7b(vo.getRepacleAlias(),
							newPriPcTempFileName, vo.getCert(), password);
				}

			} catch (Exception e) {
				Log.e("importSm2CertWithP7b", e.toString());
				throw new PNXClientException("C0000111", "导入sm2证书失败", e);
			}
		} catch (Throwable e) {
			// 导入失败时删除已写入的证书
			if (keyStoreHandler instanceof HardCardHandler) {
				if (hasKeyCertByAlias(vo.getRepacleAlias())) {
					deleteExistCert(vo.getRepacleAlias());
				}
			} else {
				deleteExistCert(vo.getRepacleAlias());
			}
			throw e;
		}

		delTmpFile(vo.getRepacleAlias());

		return true;

	}

	/**
	 * The signing entry must be imported first. setSm2P12 parses it into SMFileTool's shared
	 * state, and getCert then returns that signing certificate, whose digest names the encryption
	 * entry. This keeps both halves under one alias. Reversing the two blocks would name the pair
	 * after the wrong key.
	 */
	private void importSm2DoubleCertByZip(ZipEntry pfsZip,
			ZipEntry doublePfsZip, ZipFile zip, String password,
			String certPassword) throws PKIException, PNXClientException,
			IOException {
		InputStream pfsIs = null;
		if (pfsZip != null) {
			pfsIs = zip.getInputStream(pfsZip);
			setSm2P12(pfsIs, password, certPassword, 1, null);
			pfsIs.close();
		}
		if (doublePfsZip != null) {
			String alias;

			X509Cert x509Cert = SMFileTool.getCert();
			alias = getAlias(x509Cert.getPublicKey());
			pfsIs = zip.getInputStream(doublePfsZip);
			setSm2P12(pfsIs, password, certPassword, 2, alias);

		}

	}

	/**
	 * Checks the archive strictly before importing. Every entry must end in ".sm2", and an entry
	 * whose name contains "_dle" is the encryption half. Exactly two entries are allowed, and
	 * their base names must pair. Any breach throws C0000120, which the outer catch wraps once
	 * more with the same code.
	 */
	private void importSm2DoublePfx(String path, String password,
			String certPassword) throws PNXClientException {
		try {
			File file = new File(path);
			ZipFile zipFile = new ZipFile(file);
			ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
			List<ZipEntry> zips = new ArrayList<ZipEntry>();

			ZipEntry pfsZip = null, doublePfsZip = null;

			ZipEntry nextEntry = null;

			while ((nextEntry = zis.getNextEntry()) != null) {

				zips.add(nextEntry);
				InputStream pfsIs = zipFile.getInputStream(nextEntry);

				String zipName = nextEntry.getName();

				if (zipName.endsWith(".sm2")
						&& zipName.indexOf("_dle") != -1) {
					doublePfsZip = nextEntry;

				} else if (zipName.endsWith(".sm2")) {
					pfsZip = nextEntry;
				} else {
					Log.e("importSm2DoublePfx", "导入文件格式不正确");
					throw new PNXClientException("C0000120");
				}

				pfsIs.close();

			}

			// Counts every entry seen, so an archive with two signing files and no "_dle" entry
			// also reaches this check with size 2 and fails at the pairing test that follows.
			if (zips.size() != 2) {
				Log.e("importSm2DoublePfx", "导入文件个数不符合");
				throw new PNXClientException("C0000120");
			}

			// 校验
			String doubleName = doublePfsZip.getName().substring(0,
					doublePfsZip.getName().lastIndexOf(".sm2"));
			String pfxName = pfsZip.getName().substring(0,
					pfsZip.getName().lastIndexOf(".sm2"));
			// Example: "x.sm2" and "x_dle.sm2" give base names "x" and "x_dle", and "x" + "_dle"
			// matches. "x.sm2" with "y_dle.sm2" is rejected.
			if (!doubleName.equals(pfxName + "_dle")) {
				Log.e("importSm2DoublePfx", "导入文件非一对文件");
				throw new PNXClientException("C0000120");
			}

			zis.close();

			importSm2DoubleCertByZip(pfsZip, doublePfsZip, zipFile, password,
					certPassword);
		} catch (Exception e) {
			Log.e("importSm2DoublePfx exception", e.toString());
			throw new PNXClientException("C0000120", e);
		}

	}

	/**
	 * Takes key and certificate from the SMFileTool state set by the last parse, so a parse must
	 * come right before this call, as setSm2P12 does. When bind is "1" the password is first
	 * transformed with CommonUtil.genPassWord.
	 */
	private void importSm2P12(int P12_TYPE, String certAlias, String password)
			throws PNXClientException {
		if ("1".equals(bind)) {
			password = CommonUtil.genPassWord(context, password);
		}
		try {
			JKey key = SMFileTool.getPrvKey();
			X509Cert x509Cert = SMFileTool.getCert();
			CommonUtil.recordCertAlias(certAlias, "SM2");

			// The alias is recorded as SM2 in its raw form and converted before it becomes a file
			// name.
			certAlias = FileUtil.convertBase64Biagonal(certAlias);
			String newPriPcTempFileName = "";
			String newCerFileName = "";
			// Type 1 writes the signing pair (.jit, .cer), and type 2 the encryption pair
			// (.doublejit, .doublecer). Any other value leaves both extensions empty.
			switch (P12_TYPE) {
			case 1:
				newPriPcTempFileName = ".jit";
				newCerFileName = ".cer";
				break;
			case 2:
				newPriPcTempFileName = ".doublejit";
				newCerFileName = ".doublecer";
				break;

			default:
				break;
			}

			newPriPcTempFileName = FileUtil.buildFilePathByChdir(certAlias,
					newPriPcTempFileName);
			newCerFileName = FileUtil.buildFilePathByChdir(certAlias,
					newCerFileName);

			generateSmFile(key, x509Cert, password, newPriPcTempFileName);
			generateCertFile(newCerFileName, x509Cert.getEncoded());
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);

		}

	}

	/**
	 * Rebuilds SM2 entries from every .cer file in the certificate directory; files holding
	 * non-SM2 certificates are skipped. The alias is recomputed from the public-key digest and
	 * converted the same way the file names were, so listing and deleting agree. One unreadable
	 * file fails the whole listing with C0000001.
	 */
	private List<CertEntry> loadSM2Certs() throws PNXClientException {
		List<CertEntry> certs = new ArrayList<CertEntry>();
		File[] files = FileUtil.loadFilesByEXT(PNXConfigConstant.CACHEDIR,
				".cer");
		try {
			for (File file : files) {
				X509Cert cert = new X509Cert(new FileInputStream(file));
				if (CommonUtil.isSM2Cert(cert)) {
					CertEntry certEntry = new CertEntry();
					certEntry.setAilas(FileUtil.convertBase64Biagonal(getAlias(cert.getPublicKey())));
					setCertEntry(certEntry, cert);
					certEntry.setKeyType("SM2");
					// The encryption certificate is found by its file name, and its Base64 DER
					// goes into base64EncCert when present.
					String encur = file.getAbsolutePath().replaceAll(".cer",
							".doublecer");
					File encf = new File(encur);
					if (encf.exists()) {
						FileInputStream fis2 = new FileInputStream(encf);
						X509Cert encCert = new X509Cert(fis2);
						byte[] base64Data = Base64.encode(encCert.getEncoded());
						certEntry.setBase64EncCert(new String(base64Data));
					}

					certs.add(certEntry);
				}
			}

		} catch (Exception e) {
			setErrorCode("C0000001");
			throw new PNXClientException("C0000001", e);
		}
		Log.d("SM2 Certs num", certs.size() + " ");
		return certs;
	}

	/**
	 * Sends an issue request with Service-Type CERTMAKEBYIDENTIFIER. An empty reply stores
	 * C0000103 and returns null. Any server error code other than "0" is thrown as C0000103 with
	 * message "code[msg]"; for example code "12" with message "bad" gives "12[bad]".
	 */
	private CertResponse requestCertsFromCA(String certSN, String p10,
			String signData, String certServerUrl, int timeout, Map<String, String> attrs)
			throws Exception {
		String bodyRequest = MessageAssembly.appendCABodyRequest(certSN, p10,
				signData, attrs).toString();
		System.out.println("RequestCertsFromCA INPARAM:" + bodyRequest);

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "CERTMAKEBYIDENTIFIER");

		ConnectParam cp = new ConnectParam(certServerUrl, timeout,
				"CERTMAKEBYIDENTIFIER", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000103");
			return null;
		}

		String xmlStr = new String(retXml, "UTF-8");
		System.out.println("RequestCertsFromCA OUTPARAM:" + xmlStr);
		CertResponse certResponse = GwReponseParse
				.parserCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000103", errorMsg);
		}
		return certResponse;

	}

	/**
	 * Downloads an existing certificate with its key and stores it according to the reply's algo
	 * field. For RSA, the p7b field holds PKCS#12 data opened with certPasswd and saved through
	 * the handler. For SM2, the data goes into a temporary cache file, is loaded, and is saved as
	 * alias-named .p12/.cer files. Both branches keep certPasswd in the "SP" preferences under
	 * "certpassword". The method returns null in every shown path, so success means only that no
	 * exception was thrown.
	 */
	private X509Cert[] requestCertsFromMCS(Context context, String certSN,
			String certServerUrl, int downSize, int readTimeout) throws Exception {
		String bodyRequest = MessageAssembly.appendMCSBodyRequest(certSN)
				.toString();

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "CERTDOWNLOADBYIDENTIFIER");

		ConnectParam cp = new ConnectParam(certServerUrl, downSize,
				"CERTDOWNLOADBYIDENTIFIER", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient").connServer(cp,
				readTimeout);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000103");
			return null;
		}

		// 响应中含证书密码，不记录内容
		Log.d("RequestCertsFromCA OUTPARAM:", "length:" + retXml.length);
		CertResponse certResponse = GwReponseParse
				.parserMCSCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000103", errorMsg);
		}

		String algo = certResponse.getAlgo();

		if (certResponse.getAlgo() != null && algo.equals("RSA")) {
			String p12Str = certResponse.getP7b();

			if (CommonUtil.isEmpty(p12Str)) {
				setErrorCode("C0000105");
				return null;
			}

			// The handler's private-key password is set to the downloaded password before saving,
			// so the stored entry opens with that same password.
			PKCS12 p12 = new PKCS12();

			p12.load(p12Str.getBytes());

			p12.decrypt(certResponse.getCertPasswd().toCharArray());

			KeyEntry keyEntry = new KeyEntry();
			keyEntry.setCert(p12.getCertificate());

			keyEntry.setKey(p12.getPrivateKey());

			keyStoreHandler.setPrivateKeyPassWord(certResponse.getCertPasswd());

			keyStoreHandler.saveKeyCert(keyEntry);

			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("SP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("certpassword", certResponse.getCertPasswd());
			editor.commit();
		} else if (algo != null && algo.equals("SM2")) {

			String sm2cert64Str = certResponse.getP7b();

			if (CommonUtil.isEmpty(sm2cert64Str)) {
				setErrorCode("C0000105");
				return null;
			}

			// The SM2 data is loaded through a file path, so it is written to a temporary file
			// first and deleted only after savePfxCert returns.
			File dle = File.createTempFile("temp", ".p12",
					context.getCacheDir());
			FileOutputStream fos = new FileOutputStream(dle);
			try {
				fos.write(sm2cert64Str.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}

			KeyEntry keyEntry = FileUtil.loadSM2KeyEntry(
					certResponse.getCertPasswd(), dle.getPath());
			String alias;

			alias = getAlias(keyEntry.getCert().getPublicKey());
			savePfxCert(keyEntry.getKey(), certResponse.getCertPasswd(),
					keyEntry.getCert(), alias);

			dle.delete();

			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("SP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("certpassword", certResponse.getCertPasswd());
			editor.commit();

		}

		return null;

	}

	/**
	 * Chooses the error code before any network call: an empty phone number fails at once with
	 * C0000126, a request without identifyCode reports C0000118, and one with a code reports
	 * C0000127. An empty reply and a server error both use the chosen code.
	 */
	private void requestIdentifyCodeFromCA(String certSN, String cellPhone,
			String entCode, String identifyCodeUrl, int timeout,
			String identifyCode) throws Exception {

		// 生成调用门户send短信服务的数据包
		String errorCode = null;

		if (TextUtils.isEmpty(cellPhone)) {
			throw new PNXClientException("C0000126");
		} else {
			if (TextUtils.isEmpty(identifyCode)) {
				errorCode = "C0000118";
			} else {
				errorCode = "C0000127";
			}
		}

		String bodyRequest = MessageAssembly.appendgetIdentifyCodeRequest(
				certSN, cellPhone, entCode, identifyCode).toString();
		System.out.println("getIdentifyCodeRequest INPARAM : " + bodyRequest);

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "ACHIEVEIDENTIFIER");

		ConnectParam cp = new ConnectParam(identifyCodeUrl, timeout,
				"CERTMAKEBYIDENTIFIER", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			System.out
					.println("=== requestIdentifyCodeFromCA retxml is empty===");
			throw new PNXClientException(errorCode);
		}
		String xmlStr = new String(retXml, "UTF-8");
		System.out.println("getIdentifyCodeRequest OUTPARAM : " + xmlStr);
		GetIdentifyCodeResponse codeResponse = GwReponseParse
				.parserMCSIdentifyCodeResponse(retXml);
		if (!codeResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					codeResponse.getErrorcode(), "[",
					codeResponse.getErrormsg(), "]");
			throw new PNXClientException(errorCode, errorMsg);
		}

	}

	/**
	 * Asks the server for a random (Service-Type GETRANDOM) bound to a certificate serial. The
	 * upgrade paths sign it as proof of key possession. An empty reply stores C0000102 and returns
	 * null. A server error code other than "0" throws C0000102 with "code[msg]".
	 */
	private String requestSignData(String certSN, String signCertServerUrl,
			int timeout) throws Exception {
		String bodyRequest = MessageAssembly.appendCertSnBodyRequest(certSN)
				.toString();
		Log.d("requestSignData", "INPARAM:" + bodyRequest);

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "GETRANDOM");

		ConnectParam cp = new ConnectParam(signCertServerUrl, timeout,
				"GETRANDOM", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000102");
			return null;
		}
		Log.d("requestSignData", "OUTPARAM:" + new String(retXml, "UTF-8"));
		GetRandomResponse randomResponse = GwReponseParse
				.parserMCSUpdatedCertResponse(retXml);
		if (!randomResponse.getErrorcode().equals("0")) {

			String errorMsg = CommonUtil.buildString(
					randomResponse.getErrorcode(), "[",
					randomResponse.getErrormsg(), "]");

			throw new PNXClientException("C0000102", errorMsg);
		}

		return randomResponse.getRandom();

	}

	/**
	 * SM2-only version of requestCertsFromMCS: a reply whose algo is missing or not "SM2" is
	 * rejected with C0000114, after the server error code was found to be "0". The temporary file,
	 * alias naming and password storage work as in the mixed-algorithm version.
	 */
	private X509Cert[] requestsm2CertsFromMCS(Context context, String certSN,
			String certServerUrl, int downSize, int readTimeout) throws Exception {
		String bodyRequest = MessageAssembly.appendMCSBodyRequest(certSN)
				.toString();

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "CERTDOWNLOADBYIDENTIFIER");

		ConnectParam cp = new ConnectParam(certServerUrl, downSize,
				"CERTDOWNLOADBYIDENTIFIER", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient").connServer(cp,
				readTimeout);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000103");
			return null;
		}

		// 响应中含证书密码，不记录内容
		Log.d("RequestCertsFromCA OUTPARAM:", "length:" + retXml.length);
		CertResponse certResponse = GwReponseParse
				.parserMCSCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000103", errorMsg);
		}

		if (certResponse.getAlgo() != null
				&& certResponse.getAlgo().equals("SM2")) {

			String sm2cert64Str = certResponse.getP7b();

			if (CommonUtil.isEmpty(sm2cert64Str)) {
				setErrorCode("C0000105");
				return null;
			}

			File dle = File.createTempFile("temp", ".p12",
					context.getCacheDir());
			FileOutputStream fos = new FileOutputStream(dle);
			try {
				fos.write(sm2cert64Str.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}

			KeyEntry keyEntry = FileUtil.loadSM2KeyEntry(
					certResponse.getCertPasswd(), dle.getPath());

			String alias;

			alias = getAlias(keyEntry.getCert().getPublicKey());

			savePfxCert(keyEntry.getKey(), certResponse.getCertPasswd(),
					keyEntry.getCert(), alias);

			dle.delete();

			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("SP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("certpassword", certResponse.getCertPasswd());
			editor.commit();

		} else {

			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000114", errorMsg);
		}
		return null;

	}

	/**
	 * Saves as type 1, which writes the signing .p12 file and its .cer.
	 */
	private void savePfxCert(JKey key, String password, X509Cert cert,
			String newDleAlias) throws PKIException, IOException {
		savePfxCert(key, password, cert, newDleAlias, 1);

	}

	/**
	 * Scans the signing certificates for the one whose public-key digest equals alias, the P10
	 * alias. With an encryption bundle, the handler stores that certificate and the encryption
	 * certificate with the same subject, together with the wrapped key material. Without one, it
	 * stores the signing certificate alone. An empty bundle returns silently.
	 */
	private void saveRSACert(CertResponse response, String alias,
			String certAlias, boolean isDouble, JKeyPair protectketPair)
			throws Exception {
		X509Cert[] certs = getP7bCert(response, false);
		if (certs == null || certs.length <= 0) {
			return;
		}

		for (int i = 0; i < certs.length; i++) {
			String tempAlias = getSoftAlias(certs[i].getPublicKey());
			if (alias.equals(tempAlias)) {

				if (response.getDoubleP7b() != null
						&& !response.getDoubleP7b().isEmpty()) {
					X509Cert[] dounleCerts = getP7bCert(response, true);

					for (X509Cert dounlescert : dounleCerts) {
						if (certs[i].getSubject().equals(
								dounlescert.getSubject())) {
							keyStoreHandler.saveDoubleCert(certAlias,
									certs[i], dounlescert,
									response.getDoubleEncryptedSessionKey(),
									response.getSessionKeyAlg(),
									response.getDoubleEncryptedPrivateKey(),
									isDouble, protectketPair);
							return;
						}

					}
				} else {
					keyStoreHandler.saveCert(certAlias, certs[i]);
					return;
				}

			}

			// Fires only after the last certificate was examined without a save. Example: with
			// three certificates and no digest match, i reaches 2 and C0000113 is thrown. A match
			// at index 1 that saves returns before this point.
			if (i == certs.length - 1) {
				throw new PNXClientException("C0000113", new Exception());
			}
		}

	}

	/**
	 * Same matching by digest as saveRSACert, but with no error when nothing matches: the method
	 * simply returns. In the encryption case it also returns without saving if no encryption
	 * certificate shares the subject. The wrapped encryption private key is Base64-decoded only
	 * when isDouble is true; otherwise the handler gets null.
	 */
	private void saveSM2Cert(CertResponse response, String alias,
			String password, String certAlias, boolean isDouble)
			throws Exception {
		X509Cert[] certs = getP7bCert(response, false);

		X509Cert cert = null;

		for (X509Cert c : certs) {
			cert = c;
			String tempAlias = getSoftAlias(c.getPublicKey());
			if (alias.equals(tempAlias)) {
				if (response.getDoubleP7b() != null
						&& !response.getDoubleP7b().isEmpty()) {
					X509Cert[] dunbleCerts = getP7bCert(response, true);
					for (X509Cert dc : dunbleCerts) {
						if (cert.getSubject().equals(dc.getSubject())) {
							Log.i("DoubleCert", "create subject=>"
									+ cert.getSubject() + ",cert ing");

							byte[] dnccipherKey = isDouble ? Base64
									.decode(response
											.getDoubleEncryptedPrivateKey())
									: null;
							keyStoreHandler.saveSM2DoubleCert(certAlias, cert,
									dc, dnccipherKey, password, alias, isDouble);
							return;
						}
					}
					return;

				} else {

					Log.i("signleCert",
							"create subject=>" + cert.getSubject() + ",cert ing");
					keyStoreHandler.saveSM2Cert(certAlias, cert, password,
							alias, isDouble);
					break;
				}

			}

		}
	}

	/**
	 * Copies the display fields and derives the expiry flag from notAfter. A Base64 encoding
	 * failure is swallowed, leaving base64Cert unset while the rest of the entry is still usable.
	 */
	private void setCertEntry(CertEntry certEntry, X509Cert cert) {
		certEntry.setIssuer(cert.getIssuer());
		certEntry.setNotAfter(cert.getNotAfter());
		certEntry.setNotBefore(cert.getNotBefore());
		certEntry.setSerialNumber(cert.getSerialNumber());
		certEntry.setSubject(cert.getSubject());
		certEntry.setVersion(cert.getVersion());
		certEntry.setSignalGid(cert.getSignatureAlgName());
		certEntry.setStringSerialNumber(cert.getStringSerialNumber());
		certEntry.setExpireFlag(this.differentDaysByMillisecond(certEntry
				.getNotAfter()));

		try {

			byte[] retBytes = Base64.encode(cert.getEncoded());
			certEntry.setBase64Cert(new String(retBytes));
		} catch (PKIException e) {

		}

	}

	/**
	 * Parses the SM2 file into SMFileTool's shared state, then writes it out through importSm2P12.
	 * With no alias given, one is derived from the parsed certificate's public key.
	 */
	private void setSm2P12(InputStream is, String password,
			String certPassword, int proType, String alias)
			throws PKIException, PNXClientException {

		SMFileTool.parseSMFile(is, password);
		X509Cert x509Cert = SMFileTool.getCert();

		if (alias == null || alias.isEmpty()) {
			alias = getAlias(x509Cert.getPublicKey());
		}

		importSm2P12(proType, alias, certPassword);
	}

	/**
	 * Converts a handler entry into the CertEntry returned to callers. For a hard card the
	 * encryption certificate comes from getPublicEncKeyEntry. For a soft store it comes from the
	 * same alias plus "_dle". Failures there are only logged, so the entry is still returned
	 * without base64EncCert.
	 */
	private CertEntry tranceKeyEntry(KeyEntry keyEntry) {

		CertEntry certEntry = new CertEntry();

		certEntry.setAilas(keyEntry.getAilas());
		setCertEntry(certEntry, keyEntry.getCert());

		if (keyStoreHandler instanceof HardCardHandler) {

			try {

				KeyEntry encEntry;
				encEntry = keyStoreHandler.getPublicEncKeyEntry(certEntry
						.getAilas());
				byte[] retBytes = Base64.encode(encEntry.getCert()
						.getEncoded());
				certEntry.setBase64EncCert(new String(retBytes));

			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("tranceKeyEntry", e.toString());
			}

		} else if (keyStoreHandler instanceof SoftKeyStoreHandler) {
			try {

				KeyEntry encEntry;

				encEntry = keyStoreHandler.getPublicKeyEntry(certEntry
						.getAilas() + "_dle");

				if (encEntry != null && encEntry.getCert() != null) {

					byte[] retBytes = Base64.encode(encEntry.getCert()
							.getEncoded());
					certEntry.setBase64EncCert(new String(retBytes));

				}
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("tranceKeyEntry", e.toString());
			}

		}

		// 获取证书密钥类型
		try {
			// A key type starting with "SM" is reported as SM2 and any other as RSA. If reading it
			// fails the key type stays unset, and certType then returns null for this alias.
			String type = keyEntry.getCert().getPublicKey().getKeyType();
			if (type.startsWith("SM")) {
				certEntry.setKeyType("SM2");
			} else {
				certEntry.setKeyType("RSA");
			}
		} catch (Exception e) {
			Log.e("tranceKeyEntry", "exception:" + e.toString());
		}

		return certEntry;
	}

	/**
	 * Sends an unbind request (Service-Type UNBINDINGBYIDENTIFIER) and throws C0000112 with
	 * "code[msg]" when the server error code is not "0".
	 */
	private void unbindCertsFromMCS(Context context, String certSN,
			String certServerUrl, int downSize) throws Exception {
		String bodyRequest = MessageAssembly.appendUnbindBodyRequest(certSN)
				.toString();

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "UNBINDINGBYIDENTIFIER");

		ConnectParam cp = new ConnectParam(certServerUrl, downSize,
				"UNBINDINGBYIDENTIFIER", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000112");
		}

		Log.d("RequestCertsFromCA OUTPARAM:", new String(retXml, "UTF-8"));
		CertResponse certResponse = GwReponseParse
				.parserMCSCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000112", errorMsg);
		}
	}

	/**
	 * Split SM2 files are stored as three parts named alias_1, alias_2 and alias_3 with the given
	 * extension. For alias "abc" and ".jit" these are "abc_1.jit", "abc_2.jit" and "abc_3.jit".
	 * All three updates run before the results are combined, so a failed first part does not skip
	 * the others, and true means all three succeeded.
	 */
	private boolean updateSM2Pwd(String alias, String type, String newPwd,
			KeyEntry oldKeyEntry) throws PKIException, IOException {
		String signSplitFilePathbyAlias = FileUtil.buildFilePathByChdir(alias
				+ "_" + 1, type);
		boolean u1 = keyStoreHandler.updateSM2Pwd(oldKeyEntry,
				signSplitFilePathbyAlias, newPwd);

		String signEncPubSplitFilePathbyAlias = FileUtil.buildFilePathByChdir(
				alias + "_" + 2, type);
		boolean u2 = keyStoreHandler.updateSM2Pwd(oldKeyEntry,
				signEncPubSplitFilePathbyAlias, newPwd);

		String signEncPrvSplitFilePathbyAlias = FileUtil.buildFilePathByChdir(
				alias + "_" + 3, type);
		boolean u3 = keyStoreHandler.updateSM2Pwd(oldKeyEntry,
				signEncPrvSplitFilePathbyAlias, newPwd);
		return u1 && u2 && u3;
	}

	private CertResponse upgradeCertsFromCA(String signData, String p10,
			String certServerUrl, int timeout, String udCode)
			throws Exception {
		// The same P10 fills both the request and p10 fields of the update message.
		return upgradeCertsFromCA(signData, p10, p10, certServerUrl, timeout,
				udCode);
	}

	/**
	 * eccRsaType 0 sends no signData; any other value sends the P10 itself in the signData field.
	 * PNXClientException has its code stored before being rethrown, and other exceptions pass
	 * through unchanged.
	 */
	protected CertResponse requestRsaCertResponse(String cert_sn, String p10,
			String certServerUrl, int timeout, int eccRsaType)
			throws Exception {
		clearErrorCode();

		try {
			CertResponse certResponse;
			if (eccRsaType == 0) {
				certResponse = requestCertsFromCA(cert_sn, p10, null,
						certServerUrl, timeout, null);
			} else {
				certResponse = requestCertsFromCA(cert_sn, p10, p10,
						certServerUrl, timeout, null);
			}

			return certResponse;
		} catch (PNXClientException e) {
			Log.e("PNXClientException", "request RSA cert error", e);
			setErrorCode(e.getErrorCode());
			throw e;
		}
	}

	/**
	 * Produces a PKCS#7 signature over data. If keyEntry is null it is loaded with password, which
	 * is where a wrong password fails. The mechanism follows the certificate: SM3withSM2 for SM2,
	 * and SHA1withRSA otherwise. Errors map to C0000001 for IO. Others map to C0000701 for an SD
	 * key store and C0000202 otherwise.
	 */
	protected byte[] signP7Data(String alias, String data, String password,
			KeyEntry keyEntry) throws PNXClientException {
		byte[] p7; // PKCS7 数据包
		boolean isSM2 = false;
		String algid;
		clearErrorCode();

		try {
			if (keyEntry == null)
				keyEntry = keyStoreHandler.getKeyEntry(alias, password);
			if (CommonUtil.isSM2Cert(keyEntry.getCert())) {
				algid = "SM3withSM2Encryption";
				isSM2 = true;
			} else
				algid = "SHA1withRSAEncryption";

			Session session = keyStoreHandler.getSession();

			Mechanism signmech = new Mechanism(algid);

			PKCS7 pkcs7 = new PKCS7(session);

			pkcs7.setIsSMP7(isSM2);
			P7Param sp = new P7Param();
			sp.SetSignParam(keyEntry.getKey(), signmech,
					new X509Cert[] { keyEntry.getCert() }, null, null, null);

			p7 = pkcs7.genP7_Sign(data.getBytes(), new P7Param[] { sp }, true);

			return p7;
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (IOException e) {
			Log.e("CertSign exception", e.toString(), e);
			setErrorCode("C0000001");
			throw new PNXClientException("C0000001", e);
		} catch (Exception e) {
			Log.e("CertSign exception", e.toString(), e);
			String c = isSdKeyStore() ? "C0000701" : "C0000202";
			setErrorCode(c);
			throw new PNXClientException(c, e);
		}
	}

	/**
	 * 
	 * 功能：申请新证书凭据并生成P10请求数据包
	 * 
	 * @param userInfo
	 *            证书主题
	 * @param certPwd
	 *            证书密码
	 * @param keySize
	 *            密钥长度
	 * @return P10 请求数据信息
	 */
	protected String requestRsaP10Credential(String userInfo, String certPwd,
			int keySize) throws PNXClientException {
		clearErrorCode();
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		String p10;
		try {
			try {
				Log.i("getRsaP10WitchCredential CertSize", "keySize:" + keySize);
				// 生成p10
				p10RequestData = genRSAP10(userInfo, keySize, certPwd);
				p10 = p10RequestData.getP10Request();
				p10Alias = genP10Alias(p10);
				Log.e("getRsaP10WitchCredential p10alias before", p10Alias);
				if ((keyStoreHandler) instanceof HardCardHandler) {
					p10Alias = p10RequestData.getCKID();
					Log.i("getRsaP10WitchCredential p10alias after", p10Alias);

				} else {
					p10Alias = p10Alias.replaceAll("/", "-");
					Log.i("getRsaP10WitchCredential p10alias after", p10Alias);

				}
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "getRsaP10WitchCredential RSA p10 error",
						e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (Exception e) {
				Log.e("Exception", "getRsaP10WitchCredential RSA cert p10", e);
				setErrorCode("C0000108");
				throw new PNXClientException("C0000108", e);
			}
		} catch (Throwable e) {
			// 失败时清除已生成的密钥和临时文件
			if ((keyStoreHandler) instanceof HardCardHandler
					&& p10RequestData != null && !TextUtils.isEmpty(p10Alias)) {
				deleteExistCert(p10Alias);
			}
			if (!TextUtils.isEmpty(p10Alias)) {
				delTmpFile(p10Alias);
			}
			throw e;
		}

		// Success removes every other request's temporary files, so only this request's files
		// remain for the later import.
		if (!TextUtils.isEmpty(p10Alias)) {
			delAllTmpFile(p10Alias);
		}
		return p10;

	}

	/**
	 * SM2 version of requestRsaP10Credential, passing key size 0 to the handler; naming, cleanup
	 * and temporary-file handling work the same way.
	 */
	protected String requestSm2P10Credential(String userInfo, String certPwd)
			throws PNXClientException {
		clearErrorCode();
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		String p10;
		try {
			try {
				// 生成p10
				p10RequestData = genSM2P10(userInfo, (0), certPwd);

				p10 = p10RequestData.getP10Request();
				p10Alias = genP10Alias(p10);
				Log.i("getSM2P10WitchCredential p10alias before", p10Alias);
				if ((keyStoreHandler) instanceof HardCardHandler) {
					p10Alias = p10RequestData.getCKID();
					Log.i("getSM2P10WitchCredential p10alias after", p10Alias);

				} else {
					p10Alias = p10Alias.replaceAll("/", "-");
					Log.i("getSM2P10WitchCredential p10alias after", p10Alias);

				}
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "getSM2P10WitchCredential SM2 p10 error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (Exception e) {
				Log.e("Exception", "getSM2P10WitchCredential SM2 p10 error", e);
				setErrorCode("C0000108");
				throw new PNXClientException("C0000108", e);
			}
		} catch (Throwable e) {
			// 失败时清除已生成的密钥和临时文件
			if ((keyStoreHandler) instanceof HardCardHandler
					&& p10RequestData != null && !TextUtils.isEmpty(p10Alias)) {
				deleteExistCert(p10Alias);
			}
			if (!TextUtils.isEmpty(p10Alias)) {
				delTmpFile(p10Alias);
			}
			throw e;
		}

		if (!TextUtils.isEmpty(p10Alias)) {
			delAllTmpFile(p10Alias);
		}
		return p10;

	}

	/**
	 * The signing PKCS#12 fixes the alias: the public-key digest is recorded as RSA, and the
	 * signing entry is saved under the password newPassword. The encryption PKCS#12 is saved under
	 * alias plus "_dle", the suffix that listCertEntries hides and tranceKeyEntry uses for
	 * pairing. Both files must open with password. The streams are left open for the caller.
	 */
	protected void importRsaDoubleP12Streams(InputStream signIs,
			InputStream encIs, String password, String newPassword)
			throws PNXClientException {
		try {
			String alias;
			KeyEntry keyEntry = FileUtil.loadP12File(signIs,
					password.toCharArray());

			alias = getAlias(keyEntry.getCert().getPublicKey());

			CommonUtil.recordCertAlias(alias, "RSA");

			keyStoreHandler.setPrivateKeyPassWord(newPassword);
			keyStoreHandler.saveKeyCert(keyEntry);

			keyEntry = FileUtil.loadP12File(encIs, password.toCharArray());
			keyStoreHandler.saveKeyCertWithAlias(keyEntry, alias + "_dle");

		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);

		}

	}

	/**
	 * A PKCS#12 holding an SM2 certificate is written to alias-named .p12/.cer files with
	 * newPassword. Any other certificate is recorded as RSA and saved through the handler under
	 * newPassword.
	 */
	protected void importRsaP12Stream(InputStream is, String password,
			String newPassword) throws PNXClientException {

		try {
			KeyEntry keyEntry = FileUtil.loadP12File(is, password.toCharArray());

			X509Cert x509 = keyEntry.getCert();
			String alias;
			if (CommonUtil.isSM2Cert(x509)) {
				alias = getAlias(x509.getPublicKey());
				savePfxCert(keyEntry.getKey(), newPassword, x509, alias);

			} else {
				CommonUtil.recordCertAlias(getAlias(x509.getPublicKey()),
						"RSA");

				keyStoreHandler.setPrivateKeyPassWord(newPassword);
				keyStoreHandler.saveKeyCert(keyEntry);
			}

		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);

		}

	}

	/**
	 * Only a missing file is mapped here to C0000111; parse errors are mapped inside
	 * importRsaP12Stream.
	 */
	protected void importRsaP12File(String p12FilePath, String password,
			String newPassword) throws PNXClientException {
		try {
			FileInputStream fis = new FileInputStream(p12FilePath);
			this.importRsaP12Stream(fis, password, newPassword);
		} catch (FileNotFoundException e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);

		}
	}

	/**
	 * Dispatches on the file name suffix. ".doublesm2" does not end with ".sm2" and ".doublepfx"
	 * does not end with ".pfx", because the character before the extension differs, so the order
	 * of the tests does not matter. Any other suffix throws C0000121.
	 */
	protected void importP12File(String p12FilePath, String password,
			String newPassword) throws PNXClientException {
		File file = new File(p12FilePath);
		if (file.getName().endsWith(".pfx")) {
			importRsaP12File(p12FilePath, password, newPassword);
		} else if (file.getName().endsWith(".sm2")) {
			importSm2P12File(p12FilePath, password, newPassword);
		} else if (file.getName().endsWith(".doublesm2")) {
			importSm2DoublePfx(p12FilePath, password, newPassword);
		} else if (file.getName().endsWith(".doublepfx")) {
			importRsaDoublePfx(p12FilePath, password, newPassword);
		} else {
			throw new PNXClientException("C0000121");
		}
	}

	/**
	 * Imports as type 1 with no alias, so the alias comes from the file's certificate.
	 */
	protected void importSm2P12File(String p12FilePath, String password,
			String newPassword) throws PNXClientException {
		importSm2P12(p12FilePath, password, newPassword, 1, null);
	}

	/**
	 * 
	 * 功能：升级证书，按证书类型分别调用RSA或SM2升级
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param password
	 *            证书密码
	 * @param certServerUrl
	 *            证书服务器地址
	 * @param reqCode
	 *            升级类型
	 * @param timeout
	 *            超时时间
	 * @return 是否升级成功
	 */
	protected boolean upgradeCert(String certAlias, String password,
			String certServerUrl, String reqCode, int timeout)
			throws PNXClientException {
		// The type comes from the listed certificates. An alias that is not listed, or whose key
		// type could not be read, is rejected with C0000114 before any network call.
		List<CertEntry> certEntries = listCertEntries();
		String type = certType(certEntries, certAlias);

		if (type == null || type.equals("")) {
			throw new PNXClientException("C0000114", "非RSA或SM2证书");
		}

		boolean flag = false;
		if (type.equals("SM2")) {
			Log.i("CertManager", "====>Adpter CALL upgradeSM2Cert ");
			flag = upgradeSm2Cert(certAlias, "", password, certServerUrl,
					reqCode, timeout);
		} else if (type.equals("RSA")) {
			Log.i("CertManager", "====>Adpter CALL upgradeRSACert ");
			flag = upgradeRsaCert(certAlias, "'", password, certServerUrl,
					reqCode, timeout);
		} else {
			throw new PNXClientException("C0000114", "非RSA或SM2证书");
		}

		return flag;

	}

	/**
	 * Steps for the RSA upgrade: load the key with the password; read the key size; fetch a server
	 * random for the serial and sign it as PKCS#7; build a P10; send both to CERTUPDATE; then
	 * store the result. reqCode "delay" reuses the old key and stores with isDouble false. Any
	 * other value makes a new key pair and stores with isDouble true.
	 */
	protected boolean upgradeRsaCert(String certAlias,
			@SuppressWarnings("unused") String userInfo, String certPassword,
			String certServerUrl, String reqCode, int timeout)
			throws PNXClientException {

		clearErrorCode();
		KeyEntry keyEntry;
		String certSN; // 证书随机数
		byte[] signData; // 随机数签名值
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		try {
			try {

				// 判断是否是指定证书
				keyEntry = keyStoreHandler
						.getKeyEntry(certAlias, certPassword);
				Log.e("CertManager", "serialNumber:"
						+ keyEntry.getCert().getStringSerialNumber());
				Log.e("CertManager", "certAlias:" + certAlias);
				Log.e("CertManager", "ckid:" + keyEntry.getAilas());
				// 从公钥数据中读取密钥长度
				ASN1Sequence as = ASN1Sequence
						.getInstance(Parser.writeBytes2DERObj(keyEntry.getCert()
								.getCertStructure().getSubjectPublicKeyInfo()
								.getPublicKeyData().getBytes()));
				DEREncodable derEncodable = as.getObjectAt(0);
				int keysize;
				if (derEncodable instanceof DERInteger) {
					DERInteger entry = (DERInteger) derEncodable;
					keysize = entry.getValue().bitLength();
					Log.i("upgradeRSACert", "RSACert keysize =>" + keysize);
				} else {
					Log.e("CertManager", "upgradeRSACert error: 获取证书密钥长度错误");
					throw new Exception("获取证书密钥长度错误");
				}
				// 获取签名随机数数据
				certSN = requestSignData(keyEntry.getCert().getStringSerialNumber(),
						certServerUrl, timeout);

				// 生成p7,p7调用的签名
				signData = signP7Data(certAlias, certSN, certPassword, keyEntry);
				String p7 = new String(Base64.encode(signData));

				// Sets the handler's key password before the P10 so the new or reused key is
				// protected by the same certPassword.
				keyStoreHandler.setPrivateKeyPassWord(certPassword);

				// 生成p10
				boolean isDouble;
				String p10;
				if ("delay".equals(reqCode)) {

					p10RequestData = genOldRSAP10(certSN, keysize, keyEntry);
					p10 = p10RequestData.getP10Request();
					p10Alias = genP10Alias(p10);
					isDouble = false;

				} else {
					p10RequestData = genRSAP10(certSN, keysize);
					p10 = p10RequestData.getP10Request();
					p10Alias = genP10Alias(p10);
					CommonUtil.recordCertAlias(p10Alias, "RSA");
					Log.i("upgradeRSACert", "gen p10alias =>" + p10Alias);
					isDouble = true;
				}

				CertResponse pkcs7 = upgradeCertsFromCA(p7, p10, p10,
						certServerUrl, timeout, reqCode);
				if (!verfiyCertResponseFail(pkcs7, "RSA", isDouble)) {
					saveRSACert(pkcs7, p10Alias, p10RequestData.getCKID(),
							isDouble, null);
					// For "update", the old certificate is deleted only after the new one was
					// stored, so a failed save leaves the old one usable.
					if ("update".equals(reqCode) && p10Alias != null) {
						deleteExistCert(certAlias);
					}

					return true;
				}

				// A rejected reply in "update" mode removes the key made for this request. A hard
				// card addresses it by CKID and a soft store by the digest alias.
				if ("update".equals(reqCode) && p10Alias != null) {
					if ((keyStoreHandler) instanceof HardCardHandler) {
						deleteExistCert(p10RequestData.getCKID());
					} else {
						deleteExistCert(p10Alias);
					}

				}
				return false;

			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request RSA cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request RSA cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if ("update".equals(reqCode) && p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}
	}

	/**
	 * SM2 version of upgradeRsaCert. The password is set on the handler before the entry is read,
	 * and a null entry aborts with C0000103. An empty random returns false with no exception;
	 * requestSignData has already stored C0000102 when the reply was empty. "delay" builds the P10
	 * from the old key, and other values request a new SM2 key.
	 */
	protected boolean upgradeSm2Cert(String certAlias,
			@SuppressWarnings("unused") String userInfo, String certPassword,
			String certServerUrl, String reqCode, int timeout)
			throws PNXClientException {

		clearErrorCode();
		String certSN; // 证书随机数
		byte[] signData; // 随机数签名值
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null; // P10的别名，用于从下载文件中获取证书
		try {
			try {

				keyStoreHandler.setPrivateKeyPassWord(certPassword);
				KeyEntry keyEntry = keyStoreHandler.getSm2KeyEntry(certAlias,
						certPassword);
				if (keyEntry == null) {

					Log.e("CertManager", "keyentry is empty");
					throw new Exception("获取证书密钥信息错误");
				}

				// 获取签名随机数数据
				certSN = requestSignData(keyEntry.getCert().getStringSerialNumber(),
						certServerUrl, timeout);
				if (CommonUtil.isEmpty(certSN)) {
					Log.e("CertManager", "signData is empty");
					return false;
				}

				// 生成p7,p7调用的签名
				signData = signP7Data(certAlias, certSN, certPassword, keyEntry);
				String p7 = new String(Base64.encode(signData));

				// 生成p10
				boolean isDouble;
				String p10;
				if ("delay".equals(reqCode)) {

					// The handler's session is passed so the renewal request is signed with the
					// same provider that holds the old key.
					Session session = keyStoreHandler.getSession();
					p10RequestData = getOldSM2P10(certSN, session, keyEntry);
					p10 = p10RequestData.getP10Request();
					p10Alias = genP10Alias(p10);
					Log.d("delay_upgradeSM2Cert_10alias", "p10alias = >" + p10Alias
							+ ",certAlias = >" + certAlias);
					isDouble = false;

				} else {
					p10RequestData = genSM2P10(certSN, 1024);
					p10 = p10RequestData.getP10Request();
					p10Alias = genP10Alias(p10);

					CommonUtil.recordCertAlias(p10Alias, "SM2");
					Log.d("update_upgradeSM2Cert_10alias", "p10alias = >" + p10Alias
							+ ",certAlias = >" + certAlias);
					isDouble = true;
				}

				CertResponse pkcs7 = upgradeCertsFromCA(p7, p10,
						certServerUrl, timeout, reqCode);
				if (!verfiyCertResponseFail(pkcs7, "SM2", isDouble)) {

					// The CKID from the request data becomes the certificate alias. In "delay"
					// mode that is the string form of the old private key bytes set by
					// getOldSM2P10.
					saveSM2Cert(pkcs7, p10Alias, certPassword,
							p10RequestData.getCKID(), isDouble);
					if ("update".equals(reqCode) && p10Alias != null) {
						deleteExistCert(certAlias);
					}
					return true;
				}

				if ("update".equals(reqCode) && p10Alias != null) {
					if ((keyStoreHandler) instanceof HardCardHandler) {
						deleteExistCert(p10RequestData.getCKID());
					} else {
						deleteExistCert(p10Alias);
					}
				}
				return false;
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request SM2 cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request SM2 cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if ("update".equals(reqCode) && p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}

	}

	/**
	 * Variant of the RSA upgrade that sends the request through the attribute-capable
	 * requestCertsFromCA overload, with serviceId and returnCodeType. No random is fetched or
	 * signed. Outside "delay" mode a new key is made with the existing certificate's subject.
	 * androidAttrMap is iterated directly, so it must not be null.
	 */
	protected boolean upgradeRsaCertWithAttrs(String userInfo,
			String certAlias, String requestInfo, String password,
			int returnCodeType, String certServerUrl, String reqCode,
			int timeout, String serviceId,
			Map<CertAndroidAttrEnum, String> androidAttrMap)
			throws PNXClientException {

		clearErrorCode();
		KeyEntry keyEntry;
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		try {
			try {

				keyEntry = keyStoreHandler.getKeyEntry(certAlias, password);
				Log.e("CertManager", "serialNumber:"
						+ keyEntry.getCert().getStringSerialNumber());
				Log.e("CertManager", "certAlias:" + certAlias);
				Log.e("CertManager", "ckid:" + keyEntry.getAilas());
				// 从公钥数据中读取密钥长度
				ASN1Sequence as = ASN1Sequence
						.getInstance(Parser.writeBytes2DERObj(keyEntry.getCert()
								.getCertStructure().getSubjectPublicKeyInfo()
								.getPublicKeyData().getBytes()));
				DEREncodable derEncodable = as.getObjectAt(0);
				int keysize;
				if (derEncodable instanceof DERInteger) {
					DERInteger entry = (DERInteger) derEncodable;
					keysize = entry.getValue().bitLength();
					Log.i("upgradeRSACert", "RSACert keysize =>" + keysize);
				} else {
					Log.e("CertManager", "upgradeRSACert error: 获取证书密钥长度错误");
					throw new Exception("获取证书密钥长度错误");
				}

				keyStoreHandler.setPrivateKeyPassWord(password);

				// In "delay" mode no P10 is made: an empty string is sent, and p10RequestData and
				// p10Alias stay null.
				String p10 = "";
				// 非延迟模式时生成p10
				if (!"delay".equals(reqCode)) {

					p10RequestData = genRSAP10(keyEntry.getCert().getSubject(),
							keysize, password);

					p10 = p10RequestData.getP10Request();
					p10Alias = genP10Alias(p10);
					CommonUtil.recordCertAlias(p10Alias, "RSA");
					Log.i("upgradeRSACert", "gen p10alias =>" + p10Alias);
				}

				Map<String, String> attrMap = new HashMap<String, String>();

				for (Map.Entry<CertAndroidAttrEnum, String> entry : androidAttrMap
						.entrySet()) {
					attrMap.put(entry.getKey().getAttr(), entry.getValue());
				}

				CertResponse pkcs7 = requestCertsFromCA(userInfo, requestInfo,
						p10, p10, returnCodeType, certServerUrl, timeout,
						serviceId, attrMap);
				if (verfiyCertResponseFail(pkcs7, "RSA", true)) {
					if ("update".equals(reqCode) && p10Alias != null) {
						if ((keyStoreHandler) instanceof HardCardHandler) {
							if (p10RequestData != null) {
								deleteExistCert(p10RequestData.getCKID());
							}
						} else {
							deleteExistCert(p10Alias);
						}
					}
					return false;
				}

				saveRSACert(pkcs7, p10Alias, p10RequestData.getCKID(), true,
						null);

				return true;

			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request RSA cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request RSA cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if ("update".equals(reqCode) && p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}
	}

	/**
	 * 功能：删除软证书和硬证书文件
	 * 
	 * @param certAlias
	 *            证书别名
	 */

	public void deleteExistCert(String certAlias) {
		try {
			if (deleteSM2Cert(certAlias)) {

				Log.i("deleteCert", "alias:" + certAlias + ",del sm2 soft cert success");

			} else {
				keyStoreHandler.delKeyEntry(certAlias);
				Log.i("deleteCert", "alias:" + certAlias + ",del hard cert success");

			}
		} catch (Exception e) {
			Log.e("deleteCert", "alias:" + certAlias + ",del rsa cert error");
			Log.e("deleteCert exception", e.toString(), e);
		}

	}

	/**
	 * Returns "2" for expired, "3" when expiry is within 30 days inclusive, "1" otherwise, and ""
	 * for a null date. The trailing l makes the last multiplication long: 1000*60*60*24 =
	 * 86,400,000 still fits in int, and times 30 gives 2,592,000,000, which would not. Example: 10
	 * days left is 864,000,000 ms, giving "3".
	 */
	public String differentDaysByMillisecond(Date validTime) {
		if (null == validTime) {
			return "";
		}

		Date curTime = new Date();
		long diff = validTime.getTime() - curTime.getTime();
		// 证书过期
		if (diff < 0) {
			return "2";
			// 证书30天内到期
		} else if (diff <= 1000 * 60 * 60 * 24 * 30l) {
			return "3";
			// 证书正常
		} else {
			return "1";
		}
	}

	public String getCertFilePathByPkg(String packageName)
			throws PNXClientException {
		// A custom path is refused for an SD key store (C0000117) and when external storage is not
		// mounted (C0000116).
		if (isSdKeyStore()) {
			throw new PNXClientException("C0000117", "硬key无法设置自定义路径");
		}

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.i("certificate store",
					"external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116", "无 sd存储，无法设置路径");
		} else {
			Log.i("certificate store",
					"external storage available,certificate store will use the SD card");
		}

		String filesPath = "";
		boolean flag = false;
		try {
			File dir = context.getExternalFilesDir(null);
			filesPath = dir.getPath();
			// The host app's package name in its external files path is replaced with packageName.
			// For "/storage/emulated/0/Android/data/a.b.host/files" and "a.b.other" this gives
			// ".../a.b.other/files". When that fails or the name is not found past position 0, the
			// path is built from the external storage root. CACHEDIR itself is not changed.
			if (filesPath
					.indexOf(PKIConstant.getAndroidContext().getPackageName()) > 0) {
				filesPath = filesPath.replace(PKIConstant.getAndroidContext()
						.getPackageName(), packageName);
				flag = true;
			}
		} catch (Exception e) {
			Log.e("getCertFilePathByPkg", e.toString());
			flag = false;
		}

		if (!flag) {
			filesPath = String.format("%s/Android/data/%s/files", Environment
					.getExternalStorageDirectory().getAbsolutePath().trim(),
					packageName);
		}

		return filesPath;
	}

	/**
	 * Any hashAlgId other than "sha1", in any case, selects SHA256, so an unknown name does not
	 * fail.
	 */
	public byte[] getCertHashData(byte[] data, String hashAlgId)
			throws PNXClientException {
		JCrypto jc = JCrypto.getInstance();
		try {
			jc.initialize("JSOFT_LIB", null);
			Session jsession = jc.openSession("JSOFT_LIB");
			Mechanism m = hashAlgId.equalsIgnoreCase("sha1") ? new Mechanism(
					"SHA1") : new Mechanism("SHA256");

			return jsession.digest(m, data);
		} catch (PKIException e) {
			throw new PNXClientException("C0000109", e);
		}
	}

	/**
	 * Reads only the single-file .p12 form; an alias stored as split files or in the handler
	 * yields null.
	 */
	public KeyEntry getSm2KeyEntity(String certAlias, String certPwd) {
		String p12FilePathByAlias = FileUtil.buildFilePathByChdir(certAlias,
				".p12");
		KeyEntry keyEntry = null;
		if (FileUtil.isFileExist(p12FilePathByAlias)) {
			keyEntry = FileUtil.loadSM2KeyEntry(certPwd, p12FilePathByAlias);
		}

		return keyEntry;
	}

	/**
	 * Local state is cleared before the server is told: every listed handler entry is deleted,
	 * then .p12 and .cer files in the certificate directory. If the unbind request then fails, the
	 * local certificates are already gone.
	 */
	protected boolean unbindAllCerts(Context ctx, String certSN,
			String certServerUrl, int downSize) throws PNXClientException {
		clearErrorCode();
		try {
			List<CertEntry> certList = PNXClientContext.getInstance(ctx, "")
					.createCertSupport().getCertList();
			if (certList != null && certList.size() > 0) {
				for (int i = 0; i < certList.size(); i++) {
					keyStoreHandler.delKeyEntry(certList.get(i).getAilas());
				}
			}
			File dir = new File(PNXConfigConstant.CACHEDIR);
			if (dir.isDirectory()) {
				File[] listus = dir.listFiles();
				for (int i = 0; i < listus.length; i++) {
					if (listus[i].isFile()) {
						if (listus[i].getName().endsWith(".p12")
								|| listus[i].getName().endsWith(".cer"))
							listus[i].delete();
					}
				}
			}

			unbindCertsFromMCS(ctx, certSN, certServerUrl, downSize);

			return true;
		} catch (PNXClientException e) {
			Log.e("PNXClientException", "request RSA cert error", e);
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException", "connect server timeout", e);
			setErrorCode("C0000112");
			throw new PNXClientException("C0000112", e);
		} catch (Exception e) {
			Log.e("Exception", "request RSA cert error", e);
			setErrorCode("C0000103");
			throw new PNXClientException("C0000103", e);
		}
	}

	/**
	 * Handles three storage forms in turn: a .p12 file (then .doublep12 if the first change
	 * succeeded), split .jit files (then .doublejit), and otherwise the handler's own
	 * changePassword. With bind set, the load helpers receive context and bind. PKIException maps
	 * to C0000401 and other failures to C0000402.
	 */
	protected boolean changeCertPassword(String certAlias, String oldPWd,
			String newPWd) {
		clearErrorCode();
		String certPath;
		KeyEntry oldKeyEntry = null;
		try {
			certPath = FileUtil.buildFilePathByChdir(certAlias, ".p12");
			boolean isChangePwd;
			if (FileUtil.isFileExist(certPath)) {
				oldKeyEntry = FileUtil.loadSM2KeyEntry(oldPWd, certPath,
						context, bind);
				isChangePwd = keyStoreHandler.updateSM2Pwd(oldKeyEntry,
						certPath, newPWd);

				if (isChangePwd) {
					String doubleCertPath = FileUtil.buildFilePathByChdir(
							certAlias, ".doublep12");
					if (FileUtil.isFileExist(doubleCertPath)) {
						KeyEntry keyEntry = FileUtil.loadSM2KeyEntry(oldPWd,
								doubleCertPath, context, bind);
						if (keyEntry != null) {
							isChangePwd = keyStoreHandler.updateSM2Pwd(
									keyEntry, doubleCertPath, newPWd);
							Log.i("sm2doublepwdcert", "...dle success");
						}
					}

				}

			} else if (FileUtil.isSm2SplitFileExists(certAlias)) {
				KeyEntry keyEntry = FileUtil.loadSM2SplitFile(certAlias, oldPWd,
						context, bind);
				isChangePwd = updateSM2Pwd(certAlias, ".jit", newPWd, keyEntry);

				if (isChangePwd
						&& FileUtil.isSm2SplitFileExists(certAlias, ".doublejit")
						&& FileUtil.loadSM2SplitFile(certAlias, oldPWd,
								context, bind, ".doublejit") != null) {
					isChangePwd = updateSM2Pwd(certAlias, ".doublejit",
							newPWd, keyEntry);
					Log.i("sm2doubleSplitpwdcert", "...dle success");
				}

			} else {
				isChangePwd = keyStoreHandler.changePassword(certAlias, oldPWd,
						newPWd);
			}

			return isChangePwd;
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (PKIException e) {
			setErrorCode("C0000401");
			Log.e(CommonUtil.buildString("changeCertPwd exception[",
					"C0000401", "]"), e.toString(), e);
			throw new PNXClientException("C0000401", e);
		} catch (Exception e) {
			setErrorCode("C0000402");
			Log.e(CommonUtil.buildString("changeCertPwd exception[",
					"C0000402", "]"), e.toString(), e);
			throw new PNXClientException("C0000402", e);
		}

	}

	/**
	 * Rebuilds a CertResponse from the separate fields and checks it as an encryption-pair reply,
	 * which fails with C0000124. The handler's PubFileVo identifies the temporary public-key file
	 * from the earlier P10 request, and the private-key path is derived by swapping ".softpub" for
	 * ".softpri". Any certType other than "RSA" takes the SM2 path.
	 */
	public boolean importCertWithP7b(String certType, String password,
			String p7b, String doubleP7b, String doubleEncryptedPrivateKey,
			String sessionKeyAlg, String doubleEncryptedSessionKey)
			throws PNXClientException {

		CertResponse response = new CertResponse();
		response.setP7b(p7b);
		response.setDoubleP7b(doubleP7b);
		response.setDoubleEncryptedPrivateKey(doubleEncryptedPrivateKey);
		response.setDoubleEncryptedSessionKey(doubleEncryptedSessionKey);
		response.setSessionKeyAlg(sessionKeyAlg);

		boolean isDouble = true;

		if (verfiyCertResponseFail(response, certType, isDouble)) {
			throw new PNXClientException("C0000124");
		}

		X509Cert[] certs = null;
		try {
			certs = getP7bCert(response, false);
		} catch (PKIException e) {
			throw new PNXClientException("C0000111", "P7b解析失败");
		}

		PubFileVo vo = keyStoreHandler.getPubCertFileWithP7b(certs, password);

		String newPriPcTempFileName = vo.getPath().replaceAll(".softpub",
				".softpri");

		if ("RSA".equals(certType)) {
			return importRsaCertWithP7b(newPriPcTempFileName, vo, response,
					password);
		} else {
			return importSm2CertWithP7b(newPriPcTempFileName, vo, response,
					password);
		}

	}

	/**
	 * SM2 files first, then the handler entry. PNXClientException keeps its code, and any other
	 * failure becomes C0000301.
	 */
	protected boolean deleteCertByAlias(String alias) throws PNXClientException {
		clearErrorCode();
		try {

			if (deleteSM2Cert(alias)) {
				return true;
			} else {
				return keyStoreHandler.delKeyEntry(alias);
			}

		} catch (PNXClientException e) {
			Log.e("deleteCert exception", e.toString(), e);
			setErrorCode(e.getErrorCode());
			throw e;

		} catch (Exception ie) {
			Log.e("deleteCert exception", ie.toString(), ie);
			setErrorCode("C0000301");
			throw new PNXClientException("C0000301", ie);
		}

	}

	/**
	 * Password-checked delete: SM2 files are removed only after they open with password, and
	 * otherwise C0000202 is thrown; other aliases go to the handler's password-checked delete.
	 */
	protected boolean deleteCertWithPassword(String alias, String password)
			throws PNXClientException {
		clearErrorCode();

		try {
			if (deleteSM2Cert(alias, password)) {
				return true;
			} else {
				return keyStoreHandler.delKeyEntry(alias, password);
			}

		} catch (PNXClientException e) {
			Log.e("deleteCert exception", e.toString(), e);
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception ie) {
			Log.e("deleteCert exception", ie.toString(), ie);
			setErrorCode("C0000301");
			throw new PNXClientException("C0000301", ie);
		}

	}

	/**
	 * 从服务器上下载证书
	 * 
	 * @param entCode
	 *            单位识别号
	 * @param certServerUrl
	 *            证书服务器地址
	 * @param downSize
	 *            连接参数
	 * @param timeout
	 *            超时时间
	 * @return 是否下载成功
	 * 
	 */
	protected boolean downloadRsaCert(Context ctx, String entCode,
			String certServerUrl, int downSize, int timeout)
			throws PNXClientException {
		clearErrorCode();
		try {

			// requestCertsFromMCS stores RSA or SM2 according to the reply, so this returns true
			// whenever that call returns without throwing.
			requestCertsFromMCS(ctx, entCode, certServerUrl, downSize, timeout);

			return true;
		} catch (PNXClientException e) {
			Log.e("PNXClientException", "request RSA cert error", e);
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException", "connect server timeout", e);
			setErrorCode("C0000112");
			throw new PNXClientException("C0000112", e);
		} catch (Exception e) {
			Log.e("Exception", "request RSA cert error", e);
			setErrorCode("C0000103");
			throw new PNXClientException("C0000103", e);
		}

	}

	protected boolean downloadSm2Cert(Context ctx, String entCode,
			String certServerUrl, int downSize, int timeout)
			throws PNXClientException {
		clearErrorCode();
		try {

			requestsm2CertsFromMCS(ctx, entCode, certServerUrl, downSize,
					timeout);
		} catch (PNXClientException e) {
			Log.e("PNXClientException", "request SM2 cert error", e);
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException", "connect server timeout", e);
			setErrorCode("C0000112");
			throw new PNXClientException("C0000112", e);
		} catch (Exception e) {
			Log.e("Exception", "request sm2 cert error", e);
			setErrorCode("C0000103");
			throw new PNXClientException("C0000103", e);
		}
		return true;

	}

	/**
	 * 功能：生成PFX证书文件。
	 * 
	 * @param certAlias
	 *            : 证书别名
	 * @param filePathName
	 *            : 路径。 包含文件名称
	 * @param newPassword
	 *            : 证书新密码
	 */
	protected boolean createPfxFile(String certAlias, String filePathName,
			String newPassword) throws PNXClientException {
		clearErrorCode();
		KeyEntry keyEntry;

		try {

			// The same password opens the stored entry and protects the written file.
			keyEntry = loadKeyEntry(certAlias, newPassword);

			generatePfxFile(keyEntry.getKey(), keyEntry.getCert(),
					newPassword.toCharArray(), filePathName);

			return true;
		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}

	}

	/**
	 * 生成pfx 文件数据
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param newPassword
	 *            密码，用于导出的时候密码
	 * @return pfx导出数据，双证时为zip数据
	 */
	protected CertExportEntry exportRsaCertData(String certAlias,
			String newPassword) throws PNXClientException {
		clearErrorCode();
		CertExportEntry exportEntry = new CertExportEntry();
		KeyEntry keyEntry;
		byte[] bytes = null;
		try {

			// The encryption entry is tried first, and its failure is ignored, so a missing "_dle"
			// entry just produces a single export.
			KeyEntry dleKeyEntry = null;
			String dleAlias = certAlias + "_dle";
			try {
				dleKeyEntry = loadKeyEntry(dleAlias, newPassword);
			} catch (Exception e) {
				Log.e("exportRsaCertData queryKeyEntry", e.toString());
			}
			keyEntry = loadKeyEntry(certAlias, newPassword);
			if (keyEntry == null) {
				throw new PNXClientException("C0000106", "单证解析失败");
			}
			PKCS12 p12 = new PKCS12();
			if (dleKeyEntry != null) {
				String filePath = String.format("%s%s", certAlias, ".pfx");
				String doubleFilePath = String.format("%s%s", certAlias,
						".doublepfx");
				byte[] singlePfxData = p12.generatePfxData(keyEntry.getKey(),
						keyEntry.getCert(), newPassword.toCharArray());

				byte[] doublePfxData = p12.generatePfxData(dleKeyEntry.getKey(),
						dleKeyEntry.getCert(), newPassword.toCharArray());
				ByteArrayOutputStream boss = new ByteArrayOutputStream();

				// The zip holds "<alias>.pfx" and "<alias>.doublepfx", the suffixes
				// importRsaDoublePfx looks for, so an exported pair can be imported again. Entries
				// are written in memory and the zip is closed before the bytes are read.
				ZipOutputStream zos = new ZipOutputStream(boss);

				ZipEntry entry = new ZipEntry(filePath);
				zos.putNextEntry(entry);

				zos.write(singlePfxData);

				ZipEntry entry2 = new ZipEntry(doubleFilePath);
				zos.putNextEntry(entry2);

				zos.write(doublePfxData);

				zos.close();

				bytes = boss.toByteArray();
				exportEntry.setData(bytes);
				boss.close();
				exportEntry.setSuffix("doublepfx");
			} else {

				bytes = p12.generatePfxData(keyEntry.getKey(),
						keyEntry.getCert(), newPassword.toCharArray());
				exportEntry.setData(bytes);
				exportEntry.setSuffix("pfx");
			}

		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}
		return exportEntry;

	}

	/**
	 * 生成sm2证书数据
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param newPassword
	 *            密码，用于导出的时候密码
	 * @return byte[] sm2证书byte数据
	 */
	protected byte[] exportSm2Data(String certAlias, String newPassword)
			throws PNXClientException {
		clearErrorCode();

		KeyEntry keyEntry;
		byte[] bytes = null;
		try {

			// The password that opens the entry also protects the exported SM2 file.
			keyEntry = loadKeyEntry(certAlias, newPassword);

			bytes = SMFileTool.genSM2FileFromJIT(newPassword,
					keyEntry.getCert(), keyEntry.getKey());

		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}

		return bytes;

	}

	/**
	 * 生成sm2证书，并写入到路径
	 * 
	 * @param certAlias
	 * @param path
	 * @param newPassword
	 *            密码，用于导出的时候密码
	 * @return boolean true: 写入成功
	 */
	protected boolean exportSm2File(String certAlias, String path,
			String newPassword) throws PNXClientException {
		clearErrorCode();

		KeyEntry keyEntry;
		byte[] bytes = null;
		try {

			keyEntry = loadKeyEntry(certAlias, newPassword);

			bytes = SMFileTool.genSM2FileFromJIT(newPassword,
					keyEntry.getCert(), keyEntry.getKey());

			// Overwrites any file at path, and the finally block closes it even when the write
			// fails.
			FileOutputStream fos = new FileOutputStream(path);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}

		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}

		return true;

	}

	/**
	 * 生成sm2文件数据。如果是双证，返回zip数据。单证直接返回sm2文件
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param newPassword
	 *            密码，用于导出的时候密码
	 * @return sm2导出数据
	 */
	protected CertExportEntry exportSm2CertData(String certAlias,
			String newPassword) throws PNXClientException {
		clearErrorCode();
		CertExportEntry exportEntity = new CertExportEntry();
		try {

			// Three layouts are exported. A stored encryption pair becomes a zip of "<alias>.sm2"
			// and "<alias>_dle.sm2", the pairing importSm2DoublePfx accepts. A full set of split
			// files including the encryption half also becomes that zip. Otherwise one signing
			// file is returned, suffix "sm2".
			if (CommonUtil.isSm2DoubleCert(certAlias)) {

				String filePath = String.format("%s%s", certAlias, ".sm2");
				String doubleFilePath = String.format("%s%s%s", certAlias,
						"_dle", ".sm2");

				KeyEntry keyEntry = loadKeyEntry(certAlias, newPassword);

				byte[] singleFileData = SMFileTool.genSM2FileFromJIT(
						newPassword, keyEntry.getCert(), keyEntry.getKey());

				String doublePath = FileUtil.buildFilePathByChdir(certAlias,
						".doublep12");

				KeyEntry doubleKeyEntry = FileUtil.loadSM2KeyEntry(newPassword,
						doublePath, context, bind);
				byte[] doubleFileData = SMFileTool.genSM2FileFromJIT(
						newPassword, doubleKeyEntry.getCert(),
						doubleKeyEntry.getKey());

				ByteArrayOutputStream boss = new ByteArrayOutputStream();

				ZipOutputStream zos = new ZipOutputStream(boss);

				ZipEntry entry = new ZipEntry(filePath);
				zos.putNextEntry(entry);

				zos.write(singleFileData);

				ZipEntry entry2 = new ZipEntry(doubleFilePath);
				zos.putNextEntry(entry2);

				zos.write(doubleFileData);

				zos.close();

				byte[] bytes = boss.toByteArray();
				exportEntity.setData(bytes);
				boss.close();
				exportEntity.setSuffix("doublesm2");

			} else {
				if (FileUtil.isSm2AllSplitFileExists(certAlias)) {

					String filePath = String.format("%s%s", certAlias, ".sm2");
					String doubleFilePath = String.format("%s%s%s", certAlias,
							"_dle", ".sm2");

					KeyEntry keyEntry = FileUtil.loadSM2SplitFile(certAlias,
							newPassword, context, bind);

					byte[] singleFileData = SMFileTool.genSM2FileFromJIT(
							newPassword, keyEntry.getCert(), keyEntry.getKey());

					KeyEntry doubleKeyEntry = FileUtil.loadSM2SplitFile(
							certAlias, newPassword, context, bind,
							".doublejit");
					byte[] doubleFileData = SMFileTool.genSM2FileFromJIT(
							newPassword, doubleKeyEntry.getCert(),
							doubleKeyEntry.getKey());

					ByteArrayOutputStream boss = new ByteArrayOutputStream();

					ZipOutputStream zos = new ZipOutputStream(boss);

					ZipEntry entry = new ZipEntry(filePath);
					zos.putNextEntry(entry);

					zos.write(singleFileData);

					ZipEntry entry2 = new ZipEntry(doubleFilePath);
					zos.putNextEntry(entry2);

					zos.write(doubleFileData);

					zos.close();

					byte[] bytes = boss.toByteArray();
					exportEntity.setData(bytes);
					boss.close();
					exportEntity.setSuffix("doublesm2");
					return exportEntity;
				}

				// With no split files the entry comes through loadKeyEntry via exportSm2Data;
				// otherwise the split signing files are read directly.
				if (!FileUtil.isSm2SplitFileExists(certAlias)) {
					exportEntity.setData(exportSm2Data(certAlias, newPassword));
					exportEntity.setSuffix("sm2");
				} else {
					KeyEntry keyEntry = FileUtil.loadSM2SplitFile(certAlias,
							newPassword, context, bind);
					byte[] singleFileData = SMFileTool.genSM2FileFromJIT(
							newPassword, keyEntry.getCert(), keyEntry.getKey());

					exportEntity.setData(singleFileData);
					exportEntity.setSuffix("sm2");

				}

			}

		} catch (PNXClientException e) {
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}
		return exportEntity;

	}

	/**
	 * Only "RSA" and "SM2" are accepted, and anything else throws C0000114. keySize is ignored for
	 * SM2.
	 */
	public String requestP10WitchCredential(String userInfo, String certPwd,
			int keySize, String certType) throws PNXClientException {
		if ("RSA".equals(certType)) {
			return requestRsaP10Credential(userInfo, certPwd, keySize);
		} else if ("SM2".equals(certType)) {
			return requestSm2P10Credential(userInfo, certPwd);
		}

		throw new PNXClientException("C0000114");
	}

	/**
	 * 功能：用于身份识别码方式下申请rsa证书服务
	 * 
	 * @param certSN
	 *            申请人信息
	 * @param certPassword
	 *            证书密码
	 * @param certServerUrl
	 *            证书服务器地址
	 * @param timeout
	 *            超时时间
	 * @param keySize
	 *            密钥长度
	 * @param androidAttrMap
	 *            扩展属性
	 * @return boolean true:申请成功,false:申请失败
	 */

	protected boolean enrollRsaCertAttrs(String certSN, String certPassword,
			String certServerUrl, int timeout, int keySize,
			Map<CertAndroidAttrEnum, String> androidAttrMap)
			throws PNXClientException {
		clearErrorCode();

		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		CertResponse pkcs7 = null;
		try {
			try {

				Log.i("CertSize", "keySize:" + keySize);
				keyStoreHandler.setPrivateKeyPassWord(certPassword);
				p10RequestData = genRSAP10(certSN, keySize);
				String p10Data = p10RequestData.getP10Request();

				p10Alias = genP10Alias(p10Data);
				Log.e("p10alias", p10Alias);

				pkcs7 = requestCertsFromCA(certSN, p10Data, p10Data,
						certServerUrl, timeout, getAndroidAttrMap(androidAttrMap));
				if (verfiyCertResponseFail(pkcs7, "RSA", true)) {
					if (p10Alias != null) {
						if ((keyStoreHandler) instanceof HardCardHandler) {
							deleteExistCert(p10RequestData.getCKID());
						} else {
							deleteExistCert(p10Alias);
						}
					} else if (pkcs7 != null
							&& !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
						delOldCert(pkcs7.getOldCertSn());
					}
					return false;
				}

				// 生成双证
				saveRSACert(pkcs7, p10Alias, p10RequestData.getCKID(), true, null);

			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request RSA cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request RSA cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if (p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			} else if (pkcs7 != null
					&& !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
				delOldCert(pkcs7.getOldCertSn());
			}
			throw e;
		}

		// 删除重复证书
		if (pkcs7 != null && !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
			delOldCert(pkcs7.getOldCertSn());
		}
		return true;

	}

	public void sendSmsWithIdentifyCode(String orgCode, String phoneNum,
			String telNum, String codeServerUrl, int timeout, String code)
			throws PNXClientException {
		try {

			requestIdentifyCodeFromCA(orgCode, phoneNum, telNum, codeServerUrl,
					timeout, code);
		} catch (PNXClientException e) {
			Log.e("PNXClientException", "request get IdentifyCode error", e);
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException", "connect server timeout", e);
			setErrorCode("C0000112");
			throw new PNXClientException("C0000112", e);
		} catch (HttpHostConnectException e) {
			Log.e("HttpHostConnectException", "Connection refused", e);
			setErrorCode("C0000115");
			throw new PNXClientException("C0000115", e);
		} catch (ConnectTimeoutException e) {
			Log.e("ConnectTimeoutException", "connect timeout", e);
			setErrorCode("C0000112");
			throw new PNXClientException("C0000112", e);
		} catch (Exception e) {
			Log.e("Exception", "request get IdentifyCode error", e);

			String errorCode;
			if (TextUtils.isEmpty(code)) {
				errorCode = "C0000118";
			} else {
				errorCode = "C0000127";
			}
			setErrorCode(errorCode);
			throw new PNXClientException(errorCode, e);
		}

	}

	/**
	 * Changes the static CACHEDIR, the directory that loadSM2Certs, delAllTmpFile and
	 * unbindAllCerts scan, for every instance. Only the SD key store and mounted-storage checks
	 * run; the directory itself is not checked.
	 */
	public void setCertFilePath(String filesDirPath) throws PNXClientException {

		if (isSdKeyStore()) {
			throw new PNXClientException("C0000117", "硬key无法设置自定义路径");
		}

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.i("certificate store",
					"external storage is not available, certificate store will use internal storage");
			throw new PNXClientException("C0000116", "无 sd存储，无法设置路径");
		} else {
			Log.i("certificate store",
					"external storage available,certificate store will use the SD card");
		}

		PNXConfigConstant.CACHEDIR = filesDirPath;
	}

	/**
	 * Like enrollRsaCertAttrs but returns the new alias. A rejected reply is thrown as C0000105
	 * instead of returning false, and the outer catch deletes the new key.
	 */
	protected String enrollRsaCertAlias(String userInfo, String certPassword,
			String url, int timeout, int keySize,
			EnumMap<CertAndroidAttrEnum, String> attrEnumMap)
			throws PNXClientException {
		clearErrorCode();

		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;
		try {
			try {

				Log.i("CertSize", "keySize:" + keySize);
				keyStoreHandler.setPrivateKeyPassWord(certPassword);
				p10RequestData = genRSAP10(userInfo, keySize);
				String p10Data = p10RequestData.getP10Request();

				p10Alias = genP10Alias(p10Data);
				Log.e("p10alias", p10Alias);

				CertResponse pkcs7 = requestCertsFromCA(userInfo, p10Data,
						p10Data, url, timeout, getAndroidAttrMap(attrEnumMap));

				if (verfiyCertResponseFail(pkcs7, "RSA", true)) {
					throw new PNXClientException("C0000105");
				}

				// 生成双证
				saveRSACert(pkcs7, p10Alias, p10RequestData.getCKID(), true, null);

				return p10Alias;
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request RSA cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request RSA cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if (p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}

	}

	/**
	 * 功能：申请rsa证书请求，支持可扩展属性
	 * 
	 * @param userInfo
	 *            用户信息
	 * @param requestInfo
	 *            请求报文中的信息
	 * @param certPwd
	 *            证书密码
	 * @param returnCodeType
	 *            回执类型
	 * @param certServerUrl
	 *            证书请求url
	 * @param timeout
	 *            请求超时
	 * @param serviceId
	 *            请求服务id
	 * @param keySize
	 *            证书长度
	 * @param subject
	 *            证书主题
	 * @param androidAttrMap
	 *            扩展属性
	 * @return 是否申请成功
	 * @throws PNXClientException
	 */
	protected boolean enrollRsaCertExtended(String userInfo, String requestInfo,
			String certPwd, int returnCodeType, String certServerUrl,
			int timeout, String serviceId, int keySize, String subject,
			Map<CertAndroidAttrEnum, String> androidAttrMap)
			throws PNXClientException {
		clearErrorCode();

		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null;

		try {
			try {

				Log.i("CertSize", "keySize:" + keySize);
				keyStoreHandler.setPrivateKeyPassWord(certPwd);
				p10RequestData = genRSAP10(subject, keySize, certPwd);
				String p10Data = p10RequestData.getP10Request();
				p10Alias = genP10Alias(p10Data);
				Log.e("p10alias", p10Alias);

				Map<String, String> attrMap = new HashMap<String, String>();

				for (Map.Entry<CertAndroidAttrEnum, String> entry : androidAttrMap
						.entrySet()) {
					attrMap.put(entry.getKey().getAttr(), entry.getValue());
				}

				CertResponse pkcs7 = requestCertsFromCA(userInfo, requestInfo,
						p10Data, p10Data, returnCodeType, certServerUrl,
						timeout, serviceId, attrMap);
				if (!verfiyCertResponseFail(pkcs7, "RSA", true)) {
					saveRSACert(pkcs7, p10Alias, p10RequestData.getCKID(), true,
							null);
					return true;
				}

				if (p10Alias == null) {
					return false;
				}
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request RSA cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request RSA cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if (p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}

		if ((keyStoreHandler) instanceof HardCardHandler) {
			deleteExistCert(p10RequestData.getCKID());
		} else {
			deleteExistCert(p10Alias);
		}
		return false;
	}

	/**
	 * 功能：用于身份识别码方式下申请国密证书服务
	 * 
	 * @param userInfo
	 *            申请人信息
	 * @param certPwd
	 *            证书密码
	 * @param url
	 *            证书服务器地址
	 * @param timeout
	 *            超时时间
	 * @return boolean true:申请成功,false:申请失败
	 */
	protected boolean enrollSm2Cert(String userInfo, String certPwd,
			String url, int timeout) throws PNXClientException {

		return enrollSm2CertWithAttrs(userInfo, certPwd, url, timeout, null);

	}

	/**
	 * Returns true for a failed reply and stores C0000105. An empty signing bundle fails. When an
	 * encryption bundle is present and isDouble is true, RSA also needs the encrypted session key,
	 * the session key algorithm and the encrypted private key, and other types need only the
	 * encrypted private key. A reply without an encryption bundle passes on the signing bundle
	 * alone.
	 */
	public boolean verfiyCertResponseFail(CertResponse response, String type,
			boolean isDouble) {
		String p7bStr = response.getP7b();
		String doubleStr = response.getDoubleP7b();
		if (CommonUtil.isEmpty(p7bStr)) {
			setErrorCode("C0000105");
			return true;
		} else {

			if (!CommonUtil.isEmpty(doubleStr)) {
				if ("RSA".equals(type)) {
					if (isDouble
							&& (CommonUtil.isEmpty(response
									.getDoubleEncryptedSessionKey())
									|| CommonUtil.isEmpty(response
											.getSessionKeyAlg()) || CommonUtil
									.isEmpty(response
											.getDoubleEncryptedPrivateKey()))) {
						setErrorCode("C0000105");
						return true;
					}

				} else {
					if (isDouble
							&& CommonUtil.isEmpty(response
									.getDoubleEncryptedPrivateKey())) {
						setErrorCode("C0000105");
						return true;
					}
				}

			}
		}
		return false;

	}

	/**
	 * The public key of the certificate in cipherCert is passed to verify() on the certificate
	 * parsed from cipherIssCert. Parse or provider errors become C0000109.
	 */
	public boolean verifyCert(byte[] cipherCert, byte[] cipherIssCert)
			throws PNXClientException {

		JCrypto jc = JCrypto.getInstance();
		try {
			jc.initialize("JSOFT_LIB", null);
			Session jsession = jc.openSession("JSOFT_LIB");

			X509Cert caCert = new X509Cert(cipherIssCert);
			JKey jkey = (new X509Cert(cipherCert)).getPublicKey();
			return caCert.verify(jkey, jsession);
		} catch (PKIException e) {
			throw new PNXClientException("C0000109", e);
		}
	}

	public boolean verifyPwd(String alias, String pwd)
			throws PNXClientException {

		// For a hard card the check is delegated to setPrivateKeyPassWord: true unless it throws,
		// and its exception is rethrown.
		if (keyStoreHandler instanceof HardCardHandler) {
			try {
				keyStoreHandler.setPrivateKeyPassWord(pwd);
			} catch (PNXClientException e) {
				e.printStackTrace();
				throw e;
			}
			return true;

		}

		KeyEntry keyEntry;
		String p12FilePathByAlias = FileUtil
				.buildFilePathByChdir(alias, ".p12");
		// Tries the .p12 file, then split files, then the handler. Any exception and a null result
		// both count as a wrong password, so this returns false instead of throwing.
		try {
			if (FileUtil.isFileExist(p12FilePathByAlias)) {
				keyEntry = FileUtil.loadSM2KeyEntry(pwd, p12FilePathByAlias,
						context, bind);
			} else if (FileUtil.isSm2SplitFileExists(alias)) {

				keyEntry = FileUtil.loadSM2SplitFile(alias, pwd, context, bind);

			} else {
				keyEntry = keyStoreHandler.getKeyEntry(alias, pwd);
			}
		} catch (PNXClientException e) {
			Log.e("certManger verifyPwd", e.toString());
			return false;
		} catch (Exception e) {
			Log.e("certManger verifyPwd", e.toString());
			return false;
		}

		if (keyEntry == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * SM2 enrolment with attributes, following enrollRsaCertAttrs: a new key, a request carrying
	 * the P10 as signData too, and the store. A rejected reply deletes the new key, and a reported
	 * old serial is removed after success.
	 */
	protected boolean enrollSm2CertWithAttrs(String userInfo, String certPwd,
			String url, int timeout,
			Map<CertAndroidAttrEnum, String> androidAttrMap)
			throws PNXClientException {
		clearErrorCode();
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null; // P10的别名，用于从下载文件中获取证书
		CertResponse pkcs7 = null;
		try {
			try {

				keyStoreHandler.setPrivateKeyPassWord(certPwd);
				// 生成p10
				p10RequestData = genSM2P10(userInfo, (1024));

				String p10 = p10RequestData.getP10Request();
				p10Alias = genP10Alias(p10);

				Log.i("p10alias", "sm2 p10alias:" + p10Alias);

				pkcs7 = requestCertsFromCA(userInfo, p10, p10, url, timeout,
						getAndroidAttrMap(androidAttrMap));

				if (verfiyCertResponseFail(pkcs7, "SM2", true)) {
					if (p10Alias != null) {
						if ((keyStoreHandler) instanceof HardCardHandler) {
							deleteExistCert(p10RequestData.getCKID());
						} else {
							deleteExistCert(p10Alias);
						}
					} else if (pkcs7 != null
							&& !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
						delOldCert(pkcs7.getOldCertSn());
					}
					return false;
				}
				boolean isDouble = true;
				saveSM2Cert(pkcs7, p10Alias, certPwd, p10RequestData.getCKID(),
						isDouble);

			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request SM2 cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request SM2 cert error", e);
				// A PKIException keeps its own code and description, with "C1111111" and
				// e.toString() when they are empty. Other exceptions become C0000103.
				if (!(e instanceof PKIException)) {
					setErrorCode("C0000103");
					throw new PNXClientException("C0000103", e);
				}
				// 使用底层PKI异常的错误码和描述
				String errorCode = ((PKIException) e).getErrCode();
				if (TextUtils.isEmpty(errorCode)) {
					errorCode = "C1111111";
				}
				String errorMessage = ((PKIException) e).getErrDesc();
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = e.toString();
				}
				throw new PNXClientException(errorCode, errorMessage, e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if (p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			} else if (pkcs7 != null
					&& !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
				delOldCert(pkcs7.getOldCertSn());
			}
			throw e;
		}

		// 删除重复证书
		if (pkcs7 != null && !TextUtils.isEmpty(pkcs7.getOldCertSn())) {
			delOldCert(pkcs7.getOldCertSn());
		}
		return true;

	}

	/**
	 * Like enrollSm2CertWithAttrs but returns the alias. A rejected reply is thrown as C0000105,
	 * so callers get either an alias or an exception.
	 */
	protected String enrollSm2CertAlias(String userInfo, String certPwd,
			String url, int timeout,
			EnumMap<CertAndroidAttrEnum, String> attrEnumMap)
			throws PNXClientException {
		clearErrorCode();
		P10RequestData p10RequestData = null; // 回装证书请求数据
		String p10Alias = null; // P10的别名，用于从下载文件中获取证书
		try {
			try {

				keyStoreHandler.setPrivateKeyPassWord(certPwd);
				// 生成p10
				p10RequestData = genSM2P10(userInfo, (1024));

				String p10 = p10RequestData.getP10Request();
				p10Alias = genP10Alias(p10);

				Log.i("p10alias", "sm2 p10alias:" + p10Alias);

				CertResponse pkcs7 = requestCertsFromCA(userInfo, p10, p10, url,
						timeout, getAndroidAttrMap(attrEnumMap));

				if (verfiyCertResponseFail(pkcs7, "SM2", true)) {
					throw new PNXClientException("C0000105");
				}

				boolean isDouble = true;

				saveSM2Cert(pkcs7, p10Alias, certPwd, p10RequestData.getCKID(),
						isDouble);
				return p10Alias;
			} catch (PNXClientException e) {
				Log.e("PNXClientException", "request SM2 cert error", e);
				setErrorCode(e.getErrorCode());
				throw e;
			} catch (SocketTimeoutException e) {
				Log.e("SocketTimeoutException", "connect server timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (HttpHostConnectException e) {
				Log.e("HttpHostConnectException", "Connection refused", e);
				setErrorCode("C0000115");
				throw new PNXClientException("C0000115", e);
			} catch (ConnectTimeoutException e) {
				Log.e("ConnectTimeoutException", "connect timeout", e);
				setErrorCode("C0000112");
				throw new PNXClientException("C0000112", e);
			} catch (Exception e) {
				Log.e("Exception", "request SM2 cert error", e);
				setErrorCode("C0000103");
				throw new PNXClientException("C0000103", e);
			}
		} catch (Throwable e) {
			// 失败时删除新生成的证书
			if (p10Alias != null) {
				if ((keyStoreHandler) instanceof HardCardHandler) {
					if (p10RequestData != null) {
						deleteExistCert(p10RequestData.getCKID());
					}
				} else {
					deleteExistCert(p10Alias);
				}
			}
			throw e;
		}

	}

	/**
	 * 功能：获取证书列表，包括软证书、硬证书
	 * 
	 * @return List<CertEntry> 证书列表
	 */

	protected List<CertEntry> listCertEntries() throws PNXClientException {
		// For a soft store, entries whose alias contains "_dle" are skipped because they are
		// encryption halves shown through their signing entry, and SM2 file certificates are
		// appended. For a hard card every entry is listed.
		List<KeyEntry> keyEntryList = getKeyEntryList();
		List<CertEntry> certList = new ArrayList<CertEntry>();
		if (keyEntryList != null) {
			for (KeyEntry keyEntry : keyEntryList) {

				if (keyStoreHandler instanceof SoftKeyStoreHandler) {
					// 软证书管理
					if (keyEntry.getAilas().lastIndexOf("_dle") == -1) {

						certList.add(tranceKeyEntry(keyEntry));
					}
				} else if (keyStoreHandler instanceof HardCardHandler) {
					// 硬证书管理
					certList.add(tranceKeyEntry(keyEntry));
				}

			}
		}

		if (keyStoreHandler instanceof SoftKeyStoreHandler) {
			// 软证书管理
			certList.addAll(this.loadSM2Certs());

		}

		// 硬卡证书管理
		if (keyStoreHandler instanceof HaiDunHardCardStoreHandler) {
			CertEntry certEntry = new CertEntry();
			try {
				X509Certificate cert = keyStoreHandler.getCert();
				certEntry.setStringSerialNumber(cert.getSerialNumber()
						.toString(15));
				certEntry.setSerialNumber(cert.getSerialNumber());
				certList.add(certEntry);

			} catch (Exception e) {
				Log.e("Exception", "getStringSerialNumber error", e);
				setErrorCode("C0000002");
				throw new PNXClientException("C0000002", e);
			}

		}

		return certList;
	}

	/**
	 * 功能：生成 pfx 证书文件。并将生成的文件路径返回
	 * 
	 * @param certAlias
	 *            证书别名
	 * @param certPassword
	 *            证书密码
	 * @return 生成成功后的pfx全路径文件名称
	 */
	protected String getPfxCertFile(String certAlias, String certPassword)
			throws PNXClientException {
		clearErrorCode();
		KeyEntry keyEntry;
		try {
			keyEntry = keyStoreHandler.getKeyEntry(certAlias, certPassword);
			X509Cert cert = keyEntry.getCert();
			String filePath = getPfxCertFilePath(cert);

			if (!FileUtil.isFileExist(filePath)) {
				generatePfxFile(keyEntry.getKey(), cert,
						certPassword.toCharArray(), filePath);
			}

			return filePath;
		} catch (PNXClientException e) {
			Log.e("Read keyStorage fail", "May be a wrong password");
			setErrorCode(e.getErrorCode());
			throw e;
		} catch (Exception e) {
			setErrorCode("C0000106");
			Log.e(CommonUtil.buildString("create pfx cert file exception[",
					"C0000106", "]"), e.toString(), e);
			throw new PNXClientException("C0000106", e);
		}

	}

	/**
	 * Converts the alias to its file form. Type 1 writes .p12 and any other value writes
	 * .doublep12, with the certificate written to the .cer path in both cases.
	 */
	private void savePfxCert(JKey key, String password, X509Cert cert,
			String newDleAlias, int P12_TYPE) throws PKIException, IOException {
		newDleAlias = FileUtil.convertBase64Biagonal(newDleAlias);
		String fileType = (P12_TYPE == 1) ? ".p12" : ".doublep12";

		String p12FilePathByAlias = FileUtil.buildFilePathByChdir(newDleAlias,
				fileType);
		generateSmFile(key, cert, password, p12FilePathByAlias);

		String certFilePathByAlias = FileUtil.buildFilePathByChdir(newDleAlias,
				".cer");
		generateCertFile(certFilePathByAlias, cert.getEncoded());

	}

	/**
	 * Sends an update request with Service-Type CERTUPDATE. An empty reply stores C0000105 and
	 * returns null, and a server error code other than "0" throws C0000105 with "code[msg]".
	 */
	private CertResponse upgradeCertsFromCA(String signData, String p10Request,
			String p10, String certServerUrl, int timeout, String udCode)
			throws Exception {
		String bodyRequest = MessageAssembly.appendUdCertCABodyRequest(
				signData, p10Request, p10, udCode).toString();
		Log.d("upgradeCertsFromCA", "INPARAM:" + bodyRequest);

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "CERTUPDATE");

		ConnectParam cp = new ConnectParam(certServerUrl, timeout,
				"CERTUPDATE", 1);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000105");

			return null;
		}
		Log.d("upgradeCertsFromCA", "OUTPARAM:" + new String(retXml, "UTF-8"));
		CertResponse certResponse = GwReponseParse
				.parserCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000105", errorMsg);
		}
		return certResponse;
	}

	/**
	 * Uses subject as given and passes pwd to the handler, unlike the two-argument genRSAP10,
	 * which builds a CN subject.
	 */
	private P10RequestData genRSAP10(String subject, int keySize, String pwd) {
		P10RequestData p10RequestData;
		try {

			p10RequestData = keyStoreHandler.genP10RequestWithSubject(subject,
					"RSA", keySize, pwd);
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			Log.e("Exception", "genRSAP10 RSA P10 requestData error", e);
			throw new PNXClientException("C0000108", e);
		}

		return p10RequestData;
	}

	/**
	 * SM2 version of the subject-based request; failures other than PNXClientException become
	 * C0000107.
	 */
	private P10RequestData genSM2P10(String subject, int keySize, String pwd)
			throws PNXClientException {
		P10RequestData p10RequestData;
		try {
			p10RequestData = keyStoreHandler.genP10RequestWithSubject(subject,
					"SM2", keySize, pwd);
		} catch (PNXClientException e) {
			throw e;
		} catch (Exception e) {
			Log.e("PKIException", "genSM2P10 SM2 P10 requestData error", e);
			throw new PNXClientException("C0000107", e);
		}

		return p10RequestData;
	}

	/**
	 * Stream-based SM2 import. When bind is "1" the certificate password is transformed with
	 * genPassWord. The file is parsed with password and rewritten with the certificate password.
	 * Type 1 writes .p12/.cer and type 2 writes .doublep12/.doublecer.
	 */
	private void importSm2P12(InputStream is, String password,
			String certPassword, int P12_TYPE, String alias)
			throws PNXClientException {
		try {
			if ("1".equals(bind)) {
				certPassword = CommonUtil.genPassWord(context, certPassword);
			}
			SMFileTool.parseSMFile(is, password);
			JKey key = SMFileTool.getPrvKey();
			X509Cert x509Cert = SMFileTool.getCert();
			String newPriPcTempFileName = "";
			String certAlias = FileUtil.convertBase64Biagonal(alias != null
					&& !alias.isEmpty() ? "" : getAlias(x509Cert.getPublicKey()));
			String newCerFileName;
			switch (P12_TYPE) {
			case 1:
				newPriPcTempFileName = ".p12";
				newCerFileName = ".cer";
				break;
			case 2:
				newPriPcTempFileName = ".doublep12";
				newCerFileName = ".doublecer";
				break;

			default:
				newCerFileName = "";
				break;
			}

			newPriPcTempFileName = FileUtil.buildFilePathByChdir(certAlias,
					newPriPcTempFileName);
			newCerFileName = FileUtil.buildFilePathByChdir(certAlias,
					newCerFileName);

			generateSmFile(key, x509Cert, certPassword, newPriPcTempFileName);
			generateCertFile(newCerFileName, x509Cert.getEncoded());
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);
		}
	}

	/**
	 * Deletes the SM2 files only after they open with pwd; a null load result throws C0000202.
	 * Returns false when the alias has no SM2 files at all, which sends deleteCertWithPassword to
	 * the handler.
	 */
	private boolean deleteSM2Cert(String alias, String pwd)
			throws PNXClientException {
		String p12FilePathByAlias = FileUtil.buildFilePathByChdir(alias, ".p12");
		if (FileUtil.isFileExist(p12FilePathByAlias)) {
			KeyEntry keyEntry = FileUtil.loadSM2KeyEntry(pwd,
					p12FilePathByAlias, context, bind);
			if (keyEntry != null) {
				return deleteSM2Cert(alias);
			} else {
				throw new PNXClientException("C0000202");
			}
		} else if (FileUtil.isSm2SplitFileExists(alias)) {
			KeyEntry keyEntry = FileUtil.loadSM2SplitFile(alias, pwd, context,
					bind);
			if (keyEntry != null) {
				return deleteSM2Cert(alias);
			} else {
				throw new PNXClientException("C0000202");
			}
		}
		return false;
	}

	/**
	 * Attribute-capable issue request: an empty certSN is sent, and the caller's serviceId and
	 * returnCodeType go into the connection parameters. The reply is read with
	 * parserWMCertResponse. An empty reply returns null with C0000103 stored, and a server error
	 * throws C0000103.
	 */
	private CertResponse requestCertsFromCA(String userInfo,
			String requestInfo, String p10, String signData,
			int returnCodeType, String certServerUrl, int timeout,
			String serviceId, Map<String, String> attrs) throws Exception {
		String bodyRequest = MessageAssembly.appendCABodyRequest("",
				requestInfo, p10, signData, attrs).toString();

		Map<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("Service-Type", "CERTMAKEBYIDENTIFIER");

		ConnectParam cp = new ConnectParam(certServerUrl, timeout, serviceId,
				returnCodeType);
		cp.setHeaderParams(headerParams);
		cp.setBodyParams(bodyRequest);
		byte[] retXml = ConnectFactory.getConnect("httpclient")
				.connServer(cp);
		if (CommonUtil.isEmpty(retXml)) {
			setErrorCode("C0000103");
			return null;
		}

		CertResponse certResponse = GwReponseParse
				.parserWMCertResponse(retXml);
		if (!certResponse.getErrorcode().equals("0")) {
			String errorMsg = CommonUtil.buildString(
					certResponse.getErrorcode(), "[",
					certResponse.getErrormsg(), "]");
			throw new PNXClientException("C0000103", errorMsg);
		}
		return certResponse;
	}

	public void sendSmsWithIdentifyCode(String orgCode, String phoneNum,
			String telNum, String codeServerUrl, int timeout)
			throws PNXClientException {
		// No code is passed, so failures use C0000118.
		sendSmsWithIdentifyCode(orgCode, phoneNum, telNum, codeServerUrl,
				timeout, null);
	}

	/**
	 * Path-based SM2 import. Unlike the stream variant, type 1 writes .jit/.cer and type 2 writes
	 * .doublejit/.doublecer. The alias is recorded as SM2 before it is converted to its file form.
	 */
	private void importSm2P12(String p12FilePath, String password,
			String certPassword, int P12_TYPE, String alias)
			throws PNXClientException {
		try {
			if ("1".equals(bind)) {
				certPassword = CommonUtil.genPassWord(context, certPassword);
			}
			SMFileTool.parseSMFile(p12FilePath, password);
			JKey key = SMFileTool.getPrvKey();
			X509Cert x509Cert = SMFileTool.getCert();
			String newPriPcTempFileName = "";
			String certAlias;
			if (alias != null && !alias.isEmpty()) {
				certAlias = "";
			} else {
				certAlias = getAlias(x509Cert.getPublicKey());
			}
			CommonUtil.recordCertAlias(certAlias, "SM2");
			certAlias = FileUtil.convertBase64Biagonal(certAlias);
			String newCerFileName;
			switch (P12_TYPE) {
			case 1:
				newPriPcTempFileName = ".jit";
				newCerFileName = ".cer";
				break;
			case 2:
				newPriPcTempFileName = ".doublejit";
				newCerFileName = ".doublecer";
				break;

			default:
				newCerFileName = "";
				break;
			}

			newPriPcTempFileName = FileUtil.buildFilePathByChdir(certAlias,
					newPriPcTempFileName);
			newCerFileName = FileUtil.buildFilePathByChdir(certAlias,
					newCerFileName);

			generateSmFile(key, x509Cert, certPassword, newPriPcTempFileName);
			generateCertFile(newCerFileName, x509Cert.getEncoded());
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);
		}
	}

	/**
	 * Parses SM2 bytes and stores them as signing .jit and .cer files named by the public-key
	 * digest. The same password parses the data and protects the written file, and bind is not
	 * applied. Failures become C0000111.
	 */
	public void importSm2P12(byte[] data, String password)
			throws PNXClientException {
		try {
			SMFileTool.parseSMFile(data, password);
			JKey key = SMFileTool.getPrvKey();
			X509Cert x509Cert = SMFileTool.getCert();
			String certAlias = FileUtil.convertBase64Biagonal(getAlias(x509Cert
					.getPublicKey()));
			String newPriPcTempFileName = FileUtil.buildFilePathByChdir(
					certAlias, ".jit");
			String newCerFileName = FileUtil.buildFilePathByChdir(certAlias,
					".cer");
			generateSmFile(key, x509Cert, password, newPriPcTempFileName);
			generateCertFile(newCerFileName, x509Cert.getEncoded());
		} catch (Exception e) {
			setErrorCode("C0000111");
			Log.e(CommonUtil.buildString("import P12 exception[", "C0000111",
					"]"), e.toString(), e);
			throw new PNXClientException("C0000111", e);
		}
	}

}
