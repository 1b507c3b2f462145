/*
 * Manages software certificates on an Android device, kept either in a BKS keystore file or in
 * per-alias SM2 key and certificate files. Keystore entries live at
 * PNXConfigConstant.KEYSTOREFILEPATH(), and an encryption pair is stored under the same alias plus
 * "_dle". SM2 material lives in files such as .p12, .jit, .doublejit, .cer and .doublecer, whose
 * paths FileUtil builds from an alias. Private-key passwords are used either as given or as
 * derived by CommonUtil.genPassWord, depending on the bind flag. initialize, setContext and
 * setBind must run before most methods, because those methods dereference ksm, context and bind.
 */
package cn.com.talvevo.pnxclient.handler;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.keystore.KeyStoreManager;
import cn.com.talvevo.android.ida.util.pki.keystore.P10RequestData;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.util.CommonUtil;
import cn.com.talvevo.pnxclient.util.FileUtil;
import cn.com.talvevo.pnxclient.util.PubFileVo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * 介质类型:软证书
 * 存储类型:bks存储
 * 证书管理类
 */
public class SoftKeyStoreHandler implements IKeyStoreHandler {

    /**
     * Used only to derive passwords through CommonUtil.genPassWord and to load SM2 split or p12
     * files.
     */
    private Context context;
    /**
     * Stays null until initialize runs, so every keystore operation depends on initialize being
     * called first.
     */
    private KeyStoreManager ksm;
    /**
     * Store password for the BKS file; several calls pass the same literal directly instead of
     * this constant, so a change must update both.
     */
    private static final String KEYSTOREPASSWORD = "jitbks";

    /**
     * The value "1" selects the derived password as the primary one; because it is compared with
     * equals, it must be set through setBind before any password handling.
     */
    private  String bind;

    /**
     * Initializes the JSOFT_LIB provider on each call, takes the SHA-1 digest of the given bytes
     * and returns it Base64-encoded; a PKI failure is logged and rethrown as C0000109.
     */
    private String getAlias(byte[] cert) throws PNXClientException {
        try {
            JCrypto.getInstance().initialize( "JSOFT_LIB", null );
            Session session = JCrypto.getInstance().openSession( "JSOFT_LIB" );
            byte[] dig = session.digest( new Mechanism( "SHA1" ), cert );
            return new String( Base64.encode( dig));
        } catch ( PKIException e ) {
            Log.e("PKIException","generate Cert pubkey digest error",e);
           throw new PNXClientException("C0000109",e);
        }
    }

    /**
     * Initializes the same JSOFT_LIB provider as getAlias and hands the opened session to the
     * caller.
     */
    public Session getSession() throws PKIException {
    	JCrypto crypto = JCrypto.getInstance();
    	crypto.initialize("JSOFT_LIB", null);
    	
        return crypto.openSession( "JSOFT_LIB" );
    }
    /**
     * Rejects an empty alias with NullPointerException, then rewrites the entry under newPwd and
     * returns true; any read or save failure propagates instead.
     */
    @Override
    public boolean changePassword(String alias, String oldPwd, String newPwd) throws Exception {
		if (CommonUtil.isEmpty(alias)) {
			throw new NullPointerException("cert alias con't be null.");
		}
		KeyEntry encKeyEntry = null;
        // Both entries are read with the old password before anything is deleted, because
        // delKeyEntry removes the alias together with its _dle companion, and
        // setPrivateKeyPassWord switches ksm to the new password for the saves that follow.
        KeyEntry keyEntry = getKeyEntry(alias, oldPwd);
        String dleEncAlias = alias + "_dle";
		if (ksm.getCertEntry(
				PNXConfigConstant.KEYSTOREFILEPATH(), "jitbks",
				dleEncAlias) != null) {
			encKeyEntry = getKeyEntry(dleEncAlias, oldPwd);
			Log.i("changepwdenckeyEntry", "alias==>"+ encKeyEntry.getAilas()+ ",dle is exist");

		}
		
		//删除别名永久保存别名
		delKeyEntry(alias);
		//修改令牌密码
        setPrivateKeyPassWord(newPwd);
        //将签名KeyEntry存成永久保存证书
        saveKeyCert(keyEntry);
        // The encryption entry is written back under the _dle alias only when one existed, so a
        // keystore holding only a signing pair stays single.
        if(encKeyEntry !=null){
        	
			//将加密KeyEntry存成永久保存证书
			this.ksm.saveEnvCertToKeyStore(PNXConfigConstant.KEYSTOREFILEPATH(), "jitbks", encKeyEntry, dleEncAlias);
			Log.e("changepwdenckeyEntry", "alias==>"+encKeyEntry.getAilas()+"   save success");

        }
        return true;
    }

    /**
     * Every exception is logged and swallowed, so callers never see a failure; the library's
     * boolean result is only logged.
     */
    @Override
    public void finalizes() {
        try {
            boolean isTF = JCrypto.getInstance().finalize("JHARD_ANDROID", "PKITOOL");
            Log.d("Softfinalizes","isTF:"+isTF);
        } catch (Exception e) {
            Log.e("finalizes","in softHandler .Finalize hard card exception.",e);
        }
    }

    /**
     * SM2 requests pass an empty path and password. Other key types branch on whether the keystore
     * file exists: a new store when it is missing, the update variant when it is present.
     */
    @Override
    public P10RequestData genP10Request(String cn, String keyType, int len) throws Exception {
        String p10Request = null;
        P10RequestData p10RequestData = new P10RequestData();

        if("SM2".equals(keyType)){
            p10Request=ksm.genP10RequestWithSoftLib("", "", cn, keyType,len);
        }else {
            /**如果bks存在走更新流程*/
            if(this.getKeyEntryList()==null){
                p10Request = ksm.genP10RequestWithSoftLib(PNXConfigConstant.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, cn, keyType,len);
            }else {
                p10Request=ksm.genP10Request4UpdateWithSoftLib(PNXConfigConstant.KEYSTOREFILEPATH(),KEYSTOREPASSWORD,cn,keyType,len);
            }
        }

        p10RequestData.setP10Request(p10Request);

        return p10RequestData;
    }

    /**
     * The key pair is written to fixed "tmp" files with .softpri and .softpub suffixes, protected
     * by keyPass, instead of going into the keystore.
     */
    @Override
    public P10RequestData genP10RequestWithSubject(String cn, String keyType, int len, String keyPass) throws PKIException, IOException {
        String p10Request = null;
        String priKeyFile = FileUtil.buildFilePathByChdir("tmp", ".softpri");
        String pubKeyFile = FileUtil.buildFilePathByChdir("tmp", ".softpub");
        P10RequestData p10RequestData = new P10RequestData();
        p10Request=ksm.genP10RequestWithSubject(pubKeyFile, priKeyFile, keyPass, cn, keyType, len);
        p10RequestData.setP10Request(p10Request);
        return p10RequestData;
    }

    /**
     * Passes an empty first argument to the library, as the SM2 branch of genP10Request does.
     */
    @Override
    public P10RequestData genSM2P10Request(String cn, String keyType, int len) throws PKIException, IOException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
    	
        P10RequestData p10RequestData = new P10RequestData();
        String p10Request =ksm.genSM2P10RequestWithSoftLib("", cn, keyType,len);
        p10RequestData.setP10Request(p10Request);
        return p10RequestData;
  }

  /*
   * 旧签名证书更新请求P10,要求bks文件已存在
   */
    @Override
    public P10RequestData genUpdatedP10Request(String cn, String keyType,
                                               KeyEntry oldSignKeyEntry) throws Exception {
        String p10Request = "";
        P10RequestData p10RequestData = new P10RequestData();

        // getKeyEntryList returns null only when the keystore file is missing, so this refuses to
        // build an update request without an existing store.
        if (this.getKeyEntryList() == null) {
            throw new Exception("不存在bks文件");
        } else {
            p10Request = ksm.genUpdatedP10Request(cn, keyType, oldSignKeyEntry,
                    PNXConfigConstant.KEYSTOREFILEPATH(),
                    KEYSTOREPASSWORD);
            p10RequestData.setP10Request(p10Request);
        }

        return p10RequestData;
    }

    /**
     * Tries two passwords in turn. For example, with bind "1" and password p, the key is read
     * first with genPassWord(p) and then with p; otherwise it is read first with p and then with
     * genPassWord(p). Any failure, including both attempts failing, is wrapped as C0000202.
     */
    @Override
    public KeyEntry getKeyEntry(String alias, String password) throws PNXClientException {

        try {

            String key_password = password;
            String cert_a_password = password;
            String cert_b_password = password;
            
            X509Cert certEntry = null;
            JKey key = null;
			KeyEntry pkEntry = null;
            // 绑定时先用派生密码,否则先用原密码,失败后换另一种
            if (bind.equals("1")) {
				cert_a_password = CommonUtil.genPassWord(context, key_password);

			} else {
				cert_b_password = CommonUtil.genPassWord(context, key_password);
			}

			// 设置令牌密码
			ksm.setPrivateKeyPassWord(cert_a_password);
			// 获取证书
			certEntry = ksm.getCertEntry(
					PNXConfigConstant.KEYSTOREFILEPATH(), "jitbks",
					alias);
			// 获取密钥

			Boolean FIRST_IS_EXP = false;
			
			// The certificate above is read only under the first password. A failure here is
			// recorded instead of thrown, so the second password can still be tried.
			try {
				key = ksm.getJKey(
									PNXConfigConstant.KEYSTOREFILEPATH(),
									"jitbks", alias);
			} catch (Exception e) {
				Log.e("GetKeyEntryException", "alias:[" + alias
						+ "],get first pwd error exception:" + e.toString());
				FIRST_IS_EXP = true;
			}
			
			// If the fallback password also fails, the exception reaches the outer catch and
			// becomes C0000202.
			if (FIRST_IS_EXP) {
				try {
					ksm.setPrivateKeyPassWord(cert_b_password);
					key = ksm.getJKey(
							PNXConfigConstant.KEYSTOREFILEPATH(),
							"jitbks", alias);	
					
					
				} catch (Exception e) {
					Log.e("GetKeyEntryException", "alias:[" + alias
							+ "],get second pwd error exception:" + e.toString());
					throw e;
				}
				
			}
			
            pkEntry = new KeyEntry();
            pkEntry.setAilas(alias);
            pkEntry.setCert(certEntry);
            pkEntry.setKey(key);
            return pkEntry;
        } catch ( Exception e ) {
			Log.e("Read keyStorage fail", "May be a wrong password");
			throw new PNXClientException("C0000202",e);
		}
    }

    /**
     * Returns null when the keystore file does not exist; callers use that null to tell a new
     * store from an existing one.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<KeyEntry> getKeyEntryList() throws PKIException, IOException,
            KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {

        if(!FileUtil.isFileExist(PNXConfigConstant.KEYSTOREFILEPATH())){return null;}

        return ksm.getKeyEntryList(PNXConfigConstant.KEYSTOREFILEPATH(),
                KEYSTOREPASSWORD);
    }

    /**
     * Scans certificates in order and, for each one, scans the cached .softpub files, stopping at
     * the first pair that matches. A wrong password aborts at once, and other per-file errors only
     * skip that file.
     */
    @Override
	public PubFileVo getPubCertFileWithP7b(X509Cert[] certs, String password)  {
		try {

		PubFileVo match = null;

		boolean hasMatch = false;
		List<PubFileVo> pubFiles = FileUtil
				.getPubFileContent(PNXConfigConstant.CACHEDIR, ".softpub");
		for (X509Cert certEntry : certs) {

			for (PubFileVo pubFile : pubFiles) {

				try {
					// A file matches when its stored P10 alias equals the Base64 SHA-1 digest of
					// the certificate's public key bytes, which is how getAlias builds it.
					if (pubFile.getP10Alias().equals(
							this.getAlias(certEntry.getPublicKey().getKey()))) {
							System.out.println("pubFileAlias:"+pubFile.getP10Alias()+"isMatch");
					} else {
						// 不匹配,跳过
						continue;
					}
					if (!pubFile.isEquals(password)) {
						Log.e("getPubCertFileWithP7b", "pubFile:" + pubFile
								+ ",pwd error");
						throw new PNXClientException("C0000701", "密码错误");
					}
					match = pubFile;
					pubFile.setCert(certEntry);
					// 软证书的keyId等于别名
					pubFile.setAlias(pubFile.getP10Alias());
					// Slashes in the alias are turned into dashes; for example "ab/cd" becomes
					// "ab-cd".
					pubFile.setRepacleAlias(pubFile.getAlias().replaceAll("/",
							"-"));
					hasMatch = true;
					break;
				} catch (Exception e) {

					Log.e("getPubCertFileWithP7b", e.toString());

					// Only the wrong-password code C0000701 escapes the loop. Any other exception
					// for this file falls through to continue, and the next file is tried.
					if (e instanceof PNXClientException) {
						PNXClientException p = (PNXClientException) e;
						if ("C0000701".equals(p.getErrorCode())) {
							// 密码错误
							throw p;
						}
					}
					continue;
				}
			}

			// Breaks the outer loop too, so later certificates are not examined once one has
			// matched.
			if (hasMatch) {
				break;
			}
		}

		// Also reached when certs or the cached file list is empty, giving C0000111.
		if (match == null) {

			throw new PNXClientException("C0000111", "导入证书失败,导入证书与p10不匹配");
		}

		return match;
		} catch (Throwable t) {
			// Rethrows the original throwable unchanged, including checked PNXClientException
			// codes, even though the method declares none.
			throw sneakyThrow(t);
		}
	}

	// 方法未声明受检异常,原样向上抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure means the cast is never checked at runtime, so any throwable leaves
		// unwrapped. The RuntimeException return type lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}

    /**
     * Reads only the certificate and uses its public key as the entry key, so no private-key
     * password is needed; any failure becomes C0000202.
     */
    @Override
    public KeyEntry getPublicKeyEntry(String alias) throws PNXClientException {
        try {
            X509Cert certEntry = ksm.getCertEntry(PNXConfigConstant.KEYSTOREFILEPATH(),
                    KEYSTOREPASSWORD, alias);
            JKey publicKey=certEntry.getPublicKey();
            KeyEntry keyEntry=new KeyEntry();
            keyEntry.setAilas(alias);
            keyEntry.setCert(certEntry);
            keyEntry.setKey(publicKey);
            return  keyEntry;
        } catch ( Exception e ) {
            Log.e("Read keyStorage fail", "May be a wrong password");
            throw new PNXClientException("C0000202",e);
        }

    }

    /**
     * Creates a fresh manager set to the BKS store type; calling it again discards the previous
     * manager and its password state.
     */
    @Override
    public void initialize() {
        this.ksm = new KeyStoreManager();
        this.ksm.setStoreType("BKS");
        this.ksm.UserPrivateKeyPassWord();
    }

    @Override
    public void saveCert(String cert_a_Password, X509Cert cert)
            throws Exception {

        this.ksm.setKeyCertWithSoftLib(PNXConfigConstant.KEYSTOREFILEPATH(),
                KEYSTOREPASSWORD, cert);
    }

    /**
     * When isTempPair is true, the supplied encryption key pair is stored directly. Otherwise only
     * the encryption certificate's public key is stored for later completion. Both paths use the
     * _dle suffix.
     */
    @SuppressWarnings("static-access")
    @Override
    public void saveDoubleCert(String cert_a_Password, X509Cert signCert,
                               X509Cert encCert, String signKeyAlg, String encKeyAlg,
                               String sessionKeyAlg, boolean isTempPair, JKeyPair enckeypair)
            throws Exception {
        if (isTempPair) {
            this.ksm.setDoubleKeyCertWithSoftLib(PNXConfigConstant.KEYSTOREFILEPATH(),
                    "_dle", KEYSTOREPASSWORD, signCert, encCert, signKeyAlg,
                    encKeyAlg, sessionKeyAlg, enckeypair);
        } else { // 后台下发加密证书公钥临时存储
            this.ksm.setDoubleKeyCertWithSoftLibByDelay(PNXConfigConstant.KEYSTOREFILEPATH(),
                    "_dle", KEYSTOREPASSWORD, signCert, encCert);
        }

    }

	@Override
	public void setContext(Context context) {
		this.context = context;

	}

    /**
     * If derivation fails, the exception is only printed and the raw password is still set, so the
     * store can end up keyed by the undecorated password.
     */
    @Override
    public void setPrivateKeyPassWord(String password) {
        String cert_a_password = password;
        if (bind.equals("1")) {
			try {
				cert_a_password = CommonUtil.genPassWord(context,
						password);
			} catch (PNXClientException e) {
				e.printStackTrace();
			}
        }
        this.ksm.setPrivateKeyPassWord(cert_a_password);
    }

    /*
     * 软证书 p7b存在双证
     */
    @Override
    public void saveRsaDoubleWithP7b(X509Cert signCert, X509Cert encCert,
                                     CertResponse certResponse, String cert_a_Password,
                                     String cert_b_Password) throws PNXClientException {

        // Any library failure is logged and reported as C0000103, without the original exception
        // attached.
        try {
            ksm.setDoubleKeyCertWithP7b(PNXConfigConstant.KEYSTOREFILEPATH(), "_dle", KEYSTOREPASSWORD, signCert, encCert, certResponse.getDoubleEncryptedSessionKey(),certResponse.getSessionKeyAlg(),certResponse.getDoubleEncryptedPrivateKey(), cert_a_Password, cert_b_Password);

        } catch (Exception e) {
            Log.e("saveRsaDoubleWithP7b", e.toString());
            throw new PNXClientException("C0000103");
        }

    }

	@Override
	public void saveRsaSignleWithP7b(String pubFilePwd, X509Cert cert,
			String cert_a_Password) throws PNXClientException {
		try {
			ksm.setKeyCertWithP7b(PNXConfigConstant.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, pubFilePwd, cert, cert_a_Password);
		} catch (Exception e) {
			Log.e("saveRsaSignleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	/**
	 * Builds the SM2 file bytes from the entry's certificate and key under the chosen password and
	 * overwrites fromFile. As in setPrivateKeyPassWord, a failed derivation falls back to the raw
	 * password. The stream is closed in finally even when the write fails.
	 */
	@Override
	public boolean updateSM2Pwd(KeyEntry keyEntry, String fromFile,
			String password) throws PKIException, IOException {
		
		 String originPwd = password;
		 String jitPwd = password;
		if (bind.equals("1")) {

			try {
				jitPwd = CommonUtil.genPassWord(context, originPwd);
			} catch (PNXClientException e) {
				e.printStackTrace();
			}

		} else {
			// 容错不绑定的场景
			jitPwd = originPwd;
		}
		byte[] fileBs = SMFileTool.genSM2FileFromJIT(jitPwd,
				keyEntry.getCert(), keyEntry.getKey());
		FileOutputStream fos = new FileOutputStream(fromFile);
		try {
			fos.write(fileBs);
		} finally {
			fos.close();
		}
		Log.i("updatePwd", "sm2 update pwd success");
		return true;
	}

	/**
	 * Prefers the alias's .p12 file and otherwise loads the split files if they verify; it returns
	 * null when neither exists.
	 */
	@Override
	public KeyEntry getSm2KeyEntry(String alias, String password)
			throws PNXClientException {
		KeyEntry keyEntry = null;
		// 判断是否有p12文件
		String p12path = FileUtil.buildFilePathByChdir(alias, ".p12");
		if (FileUtil.isFileExist(p12path)) {
			try {
				keyEntry = FileUtil.loadSM2KeyEntry(password, p12path, context,bind);
			} catch (PNXClientException e) {
				Log.i("getSm2KeyEntry", " sm2 key entry exception");
				throw e;
			}

		} else if (FileUtil.isSm2SplitFileVerify(alias)) {

			keyEntry = FileUtil.loadSM2SplitFile(alias, password, context,bind);
		}
		return keyEntry;
	}

	/**
	 * The alias is converted before any path is built, so every file name below uses the converted
	 * form. In the non-raw case, nothing is written when neither a .p12 nor a verified .jit file
	 * exists.
	 */
	@Override
	public void saveSM2Cert(String xinid, X509Cert certEntry, String jitPwd,
			String p10Alias, boolean sm2RawHandlerType) throws PKIException, PNXClientException, IOException {
		
		  p10Alias = FileUtil.convertBase64Biagonal(p10Alias);
		  String cerPath=FileUtil.buildFilePathByChdir(p10Alias, ".cer");
		  if (sm2RawHandlerType) {
			String jitPath = FileUtil.buildFilePathByChdir(p10Alias,
						".jit");
			ksm.setSM2KeyCertWithSoftLib(jitPath, cerPath,
						jitPwd, certEntry, null,null);
			
			}else{
				
				String p12path= FileUtil.buildFilePathByChdir(p10Alias,".p12");
				// The p12 content is re-encrypted into .jit form and the .p12 file is then
				// deleted, so this branch runs only once per alias.
				if(FileUtil.isFileExist(p12path)){
					//JIT加密
					ksm.setSM2KeyCertWithSoftLibByDelay(p12path,cerPath, jitPwd, certEntry);
					//删除文件
					FileUtil.deleteFile(p12path);
				}else if(FileUtil.isSm2SplitFileVerify(p10Alias, ".jit")){
					
					KeyEntry keyEntry = FileUtil.loadSM2SplitFile(p10Alias, jitPwd, context,bind);
					
					String jitPath = FileUtil.buildFilePathByChdir(p10Alias,".jit");
					ksm.setSplitSM2KeyCertByDelay(jitPath,keyEntry.getKey() ,cerPath,jitPwd, certEntry);
					
				}
					
					
					
				}
	}

	/**
	 * Sign and encryption certificates go to .cer and .doublecer files named after the converted
	 * alias. The raw mode writes .jit and .doublejit keys from the session-key ciphertext.
	 */
	@Override
	public void saveSM2DoubleCert(String xinid, X509Cert signCert, X509Cert encCert,
			byte[] sessionKeyCiper, String jitPwd, String p10Alias,
			boolean  sm2RawHandlerType) throws Exception {
		  
		p10Alias = FileUtil.convertBase64Biagonal(p10Alias);
		 String signCertFile = FileUtil.buildFilePathByChdir(p10Alias,
					".cer");
		 String encCertFile = FileUtil.buildFilePathByChdir(p10Alias,
					".doublecer");

		int P12NUM = 0;	
		if (sm2RawHandlerType) {
			  String signKeyFile=FileUtil.buildFilePathByChdir(p10Alias, ".jit");
			  String encKeyFile=FileUtil.buildFilePathByChdir(p10Alias, ".doublejit");
			// 1 做jit字符串保存
			this.ksm.setDoubleSM2KeyCertWithSoftLib(signKeyFile, signCertFile, encKeyFile, encCertFile,jitPwd, signCert, encCert, sessionKeyCiper);
		} else {
			//判断p12证书是否存在
			String signP12File = FileUtil.buildFilePathByChdir(p10Alias,
					".p12");
			String encP12File = FileUtil.buildFilePathByChdir(p10Alias,
					".doublep12");
			if(FileUtil.isFileExist(signP12File)){
				P12NUM++;
			}
			if(FileUtil.isFileExist(encP12File)){
				P12NUM++;
			}
			
			// The p12 route is taken only when both .p12 and .doublep12 exist. If only one exists,
			// the code goes to the split-file branch, which loads both .jit and .doublejit.
			if(P12NUM==2){
			// JIT加密
				 this.ksm.setDoubleSM2KeyCertWithSoftLibByDelay(signP12File,signCertFile,encP12File, encCertFile,jitPwd, signCert, encCert);
				 //删除
				 FileUtil.deleteFile(signP12File);
				 FileUtil.deleteFile(encP12File);
			}else{
				
				String signKeyFile=FileUtil.buildFilePathByChdir(p10Alias, ".jit");
				String encKeyFile=FileUtil.buildFilePathByChdir(p10Alias, ".doublejit");	
				   
				KeyEntry pair =FileUtil.loadSM2SplitFile(p10Alias, jitPwd, context,bind);
				KeyEntry encpair =FileUtil.loadSM2SplitFile(p10Alias, jitPwd, context,bind,".doublejit");	
				this.ksm.setSplitDoubleSM2KeyCertWithDelay(pair.getKey(),encpair.getKey(),signKeyFile, signCertFile,encKeyFile, encCertFile,jitPwd, signCert, encCert); 
			}
			
		}

	}

	/**
	 * Adds the entry's key with a one-element certificate chain to the default keystore path,
	 * under the password most recently set on ksm.
	 */
	@Override
	public void saveKeyCert(KeyEntry keyEntry) throws PKIException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		
		  ksm.addKeyCertWithPfx(PNXConfigConstant.KEYSTOREFILEPATH(), "jitbks", keyEntry.getKey(),new X509Cert[]{keyEntry.getCert()});
	}
	 /**
	  * The password argument is used as the base name for the four file paths. The doubly
	  * encrypted private key arrives Base64-encoded and is decoded before storing; any failure
	  * becomes C0000103.
	  */
	 @Override
	public void saveSm2DoubleWithP7b(String password, String pubFilePwd,
			X509Cert signCert, X509Cert encCert, CertResponse certResponse,
			String sm2FilePwd) throws PNXClientException {
		
		
		String jitPath = FileUtil
				.buildFilePathByChdir(password, ".jit");
		String cerPath = FileUtil
				.buildFilePathByChdir(password, ".cer");
		String encKeyFile = FileUtil
				.buildFilePathByChdir(password, ".doublejit");
		String encCertFile = FileUtil.buildFilePathByChdir(
				password, ".doublecer");

		try {
			ksm.setDoubleSM2KeyCertWithP7b(jitPath, cerPath, encKeyFile, encCertFile, pubFilePwd, signCert, encCert, Base64.decode(certResponse.getDoubleEncryptedPrivateKey()), sm2FilePwd);
		} catch (Exception e) {
			Log.e("saveSm2DoubleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}
	}

	/**
	 * As in saveSm2DoubleWithP7b, the password argument names the .jit and .cer files.
	 */
	@Override
	public void saveSm2SignleWithP7b(String password, String pubFilePwd,
			X509Cert cert, String filePassword) throws PNXClientException {
		
		String jitPath = FileUtil
				.buildFilePathByChdir(password, ".jit");
		String cerPath = FileUtil
				.buildFilePathByChdir(password, ".cer");
		
		try {
			
			ksm.setSM2KeyCertWithP7b(jitPath, cerPath, filePassword, cert, pubFilePwd);
		} catch (Exception e) {
			Log.e("saveSm2SignleWithP7b", e.toString());
			throw new PNXClientException("C0000103");
		}

		
	}

	@Override
	public X509Certificate getCert() {
		return null;
	}

	@Override
	public void setBind(String bind) {
    	this.bind = bind;
		
	}
	
	@Override
	public String getStoreMode() {
		return "STORAGEAREA";
	}

	@Override
	public KeyEntry getPublicEncKeyEntry(String cert_alias) {
		return null;
	}

	/**
	 * getKeyEntry serves as a password check: a wrong password throws C0000202 before anything is
	 * deleted.
	 */
	@Override
	public boolean delKeyEntry(String alias, String password)
			throws Exception {
		getKeyEntry(alias, password);
		return delKeyEntry(alias);
		
	}
	/**
	 * Passes the _dle suffix, so the library call covers the companion encryption alias as well as
	 * alias itself.
	 */
	@Override
	public boolean delKeyEntry(String alias) throws Exception {
		boolean result = this.ksm.delAlias(
				PNXConfigConstant.KEYSTOREFILEPATH(), KEYSTOREPASSWORD, alias, "_dle");
		return result;
	}

	/**
	 * Same as saveKeyCert but writes to the given keystore path.
	 */
	public void saveKeyCert(KeyEntry keyEntry, String keyStorePath) throws PKIException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		
		  ksm.addKeyCertWithPfx(keyStorePath, "jitbks", keyEntry.getKey(),new X509Cert[]{keyEntry.getCert()});
	}

    /**
     * Stores the entry under the caller's alias instead of one chosen by the library.
     */
    @Override
    public void saveKeyCertWithAlias(KeyEntry keyEntry, String cert_alias) throws PKIException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        ksm.addKeyCertWithPfxWithalias(PNXConfigConstant.KEYSTOREFILEPATH(), "jitbks", keyEntry.getKey(),new X509Cert[]{keyEntry.getCert()} ,cert_alias);
    }
}
