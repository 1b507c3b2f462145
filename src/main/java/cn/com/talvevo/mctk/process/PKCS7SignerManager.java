/*
 * Builds and checks PKCS#7 signed data through the library's PKCS7 class, using the key store
 * handler and session supplied through BaseManager. Signing first looks up a key entry: the first
 * entry in the store, or, by keyPath, a .p12 file, SM2 split files or a store alias. signResult
 * then maps digestAlg to a signature mechanism and produces attached or detached output according
 * to signType. Verification parses the signed bytes, reconciles embedded and supplied plain data
 * in handlePlainData, and checks each signer info. On success it records certificate details in
 * certEntry and the verified text in vplaindata, which getCertEntry and getPlainDta return later.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.pojo.CertEntry;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.util.List;

public class PKCS7SignerManager extends BaseManager {

    private static final long serialVersionUID = 7164750916287275326L;
    
    /**
     * Set only by a successful verify, and kept from the last success until another one replaces
     * it.
     */
    private byte[] vplaindata = null;
    
    private CertEntry certEntry = null;
    
    /** 证书口令 */
    protected String certPwd;
    /** 摘要算法 */
    protected String digestAlg;
    /** 签名类型:ATTACH（原文与签名值在同一个证书签名内，默认）、DETACH（原文与签名值在不同证书签名内） */
    protected String signType;
    
    /**
     * Handler used for verification. It is reassigned on every verify or getDataFromVerifyP7 call.
     */
    private IKeyStoreHandler softkeyStoreHandler = null;

    /**
     * Default settings: an attached signature with a SHA1 digest.
     */
    public PKCS7SignerManager() {
          this.signType = "ATTACH";
          this.digestAlg = "SHA1";
     }
    
    /**
     * 根据摘要算法名转化为签名算法名
     * @param algName 摘要算法名，SHA1/SHA256/MD5/SM3
     * @return 内部算法名
     * @throws MCTKException 
     */
    private String convertAlg(String algName) throws MCTKException {
        // The match ignores case, so "sm3" gives SM3withSM2Encryption, which signResult also uses
        // to switch PKCS7 into SM mode. Any name outside the four listed throws AF000017.
        String alg = "";
        if (algName.equalsIgnoreCase("SHA1")) {
            alg = "SHA1withRSAEncryption";
        } else if (algName.equalsIgnoreCase("SHA256")) {
            alg = "SHA256withRSAEncryption";
        } else if (algName.equalsIgnoreCase("MD5")) {
            alg = "MD5withRSAEncryption";
        } else if (algName.equalsIgnoreCase("SM3")) {
            alg = "SM3withSM2Encryption";
        } else {
            throw new MCTKException("AF000017");
        }
        
        return alg;
    }
    
    /**
     * Exactly one source of plain data is accepted. With attached content and no caller data, null
     * is returned and the embedded source is verified. With detached content and caller data, that
     * data is Base64-decoded. If both sources are present the method throws AF000010, and if
     * neither is present it throws AF000011.
     */
    private byte[] handlePlainData(byte[] plainData, P7Param p7Cnt) throws MCTKException {
        byte[] srcData = p7Cnt.GetSource();
        byte[] decodedData = plainData;
        if (srcData != null && decodedData == null) {
            decodedData = null;
        } else if (srcData == null && decodedData != null) {
            decodedData = Base64.decode(decodedData);
        } else if (srcData != null && decodedData != null) {
            throw new MCTKException("AF000010");
        } else {
            throw new MCTKException("AF000011");
        }
        return decodedData;
    }

    /**
     * Every signer info must verify. The first failure, or a library error, throws AF000009, so
     * the method only returns true or throws, except that an empty array returns false.
     */
    private boolean verifyP7Signatures(byte[] decodedData, p7signInfo data[], PKCS7 p7, P7Param p7Cnt)
            throws MCTKException {
        boolean success = false;
        for (int i = 0; i < data.length; i++) {
            try {

                success = p7.verifyP7Sign(p7Cnt.GetSignInfos()[i], decodedData, null);
                if (success) {
                    // The recorded certificate is always the first one in the container, whichever
                    // signer info index just passed.
                    X509Cert x509Cert = p7Cnt.GetCerts()[0];
                    certEntry = new CertEntry();
                    certEntry.setIssuer(x509Cert.getIssuer());
                    // Also writes the serial number to a static field, so it is shared by every
                    // instance and the last successful verification wins.
                    PNXConfigConstant.CERT_SERIALNUM_P7 = x509Cert.getStringSerialNumber();
                    certEntry.setStringSerialNumber(x509Cert.getStringSerialNumber());
                    certEntry.setSubject(x509Cert.getSubject());
                    certEntry.setNotBefore(x509Cert.getNotBefore());
                    certEntry.setNotAfter(x509Cert.getNotAfter());
                    // With attached data decodedData is null, so the embedded source becomes the
                    // recorded plain text.
                    if (decodedData == null)
                    vplaindata = p7Cnt.GetSource();
                    else
                       vplaindata = decodedData;
                }
            } catch (PKIException e) {
                throw new MCTKException("AF000009");
            }
            if (!success) {
                throw new MCTKException("AF000009");
            }
        }
        return success;
    }
    
    
    /**
     * Same flow as the overload above, but each signer info is checked against a certificate
     * parsed from rootCert, and that certificate, not one from the container, fills certEntry.
     */
    private boolean verifyP7Signatures(byte[] decodedData, p7signInfo data[], PKCS7 p7, P7Param p7Cnt, byte[] rootCert)
            throws MCTKException {
        boolean success = false;
        for (int i = 0; i < data.length; i++) {
            try {
                  // The certificate is parsed again on every iteration. A parse error surfaces as
                  // AF000009, not as a distinct code.
                  X509Cert rootTrust = new X509Cert(rootCert);
                  X509Cert certs[] = new X509Cert[1];
                  certs[0] = rootTrust;
                  success = p7.verifyP7Sign(p7Cnt.GetSignInfos()[i], decodedData,
                            certs);
                if (success) {
                    X509Cert x509Cert = rootTrust;
                    certEntry = new CertEntry();
                    certEntry.setIssuer(x509Cert.getIssuer());
                    PNXConfigConstant.CERT_SERIALNUM_P7 = x509Cert.getStringSerialNumber();
                    certEntry.setStringSerialNumber(x509Cert.getStringSerialNumber());
                    certEntry.setSubject(x509Cert.getSubject());
                    certEntry.setNotBefore(x509Cert.getNotBefore());
                    certEntry.setNotAfter(x509Cert.getNotAfter());
                    if (decodedData == null)
                    vplaindata = p7Cnt.GetSource();
                    else
                       vplaindata = decodedData;
                }
            } catch (PKIException e) {
                throw new MCTKException("AF000009");
            }
            if (!success) {
                throw new MCTKException("AF000009");
            }
        }
        return success;
    }

    /**
     * 获取证书信息entry
     */
    public CertEntry getCertEntry() {
        return certEntry;
    }
    
    /**
     * 从P7SignedData信息中获取原文信息
     */
    public byte[] getDataFromVerifyP7(byte[] p7SignedData) throws MCTKException {
        // Verification with a hardware card handler is done in software: a fresh
        // SoftKeyStoreHandler is initialized instead, and a failure gives AF000020.
        if (keyStoreHandler instanceof HardCardHandler) {
            try {
                softkeyStoreHandler = new SoftKeyStoreHandler();
                softkeyStoreHandler.initialize();
            } catch (Exception e) {
                throw new MCTKException("AF000020");
            }
        } else {
            softkeyStoreHandler = keyStoreHandler;
        }
        Session session;
        try {
            session = softkeyStoreHandler.getSession();
        } catch (PKIException e) {
            throw new MCTKException("AF000005");
        }
        // The session is obtained before the null check, so a session failure (AF000005) is
        // reported ahead of a null input (AF000015).
        if (p7SignedData == null)
            throw new MCTKException("AF000015");
        
        PKCS7 p7 = new PKCS7(session);
        try {
            p7.load(Base64.encode(p7SignedData));
        } catch (Exception e) {
            throw new MCTKException("AF000007", e);
        }
        P7Param p7Cnt;
        try {
            p7Cnt = p7.GetP7Cnt();
        } catch (PKIException e) {
            throw new MCTKException("AF000007", e);
        }
        // Only parses the container; no signature is checked. The result is whatever source the
        // container embeds.
        return p7Cnt.GetSource();
    }
    
    /**
     *   返回当前PKCS7签名器验签成功的明文
     */
    public byte[] getPlainDta() {
        return vplaindata;
    }
    
    /**
     * P7签名
     * @param plainData 明文数据
     * @return 签名数据
     * @throws MCTKException 
     */
    public byte[] sign(byte[] plainData) throws MCTKException {
        if (plainData == null)
            throw new MCTKException("AF000013");
        
        // An empty or null password is replaced by a built-in default and written back to certPwd,
        // so later calls reuse it.
        if (certPwd == null || certPwd.equals("")) {
            certPwd = "jitbks";
        }
        
        KeyEntry keyEntry;
        try {
            List<KeyEntry> keyEntryList = keyStoreHandler.getKeyEntryList();
            if (keyEntryList.isEmpty())
                throw new MCTKException("AF000004");
            // Signs with the first key entry in the store. An empty list, or any lookup error, is
            // reported as AF000004.
            String alias = keyEntryList.get(0).getAilas();
            keyEntry = keyStoreHandler.getKeyEntry(alias, certPwd);
        } catch (Exception e) {
            throw new MCTKException("AF000004");
        }
        
        return signResult(keyEntry, plainData, keyStoreHandler);

    }
    
    /**
     * 生成签名后的结果
     * @param keyEntry keyEntry
     * @param plainData 原文
     * @return 签名结果
     * @throws MCTKException 
     */
    private byte[] signResult(KeyEntry keyEntry, byte[] plainData, IKeyStoreHandler pKeyStore) throws MCTKException  {
        // Rejects a missing key entry before any session is opened.
        if (keyEntry == null || keyEntry.equals(""))
            throw new MCTKException("AF000004");
        
        Session session;
        try {
            session = pKeyStore.getSession();
        } catch (PKIException e) {
            throw new MCTKException("AF000005");
        }
        
        X509Cert x509Cert = keyEntry.getCert();
        PKCS7 p7 = new PKCS7(session);
        X509Cert certs[] = new X509Cert[1];
        certs[0] = x509Cert;
        P7Param p7param[] = new P7Param[1];
        p7param[0] = new P7Param();
        // The digest name is checked and trimmed, then converted, so " SHA256 " is accepted while
        // an empty string gives AF000014.
        if (null == digestAlg || digestAlg.equals(""))
            throw new MCTKException("AF000014");
        
        String alg = convertAlg(digestAlg.trim());
        if (alg.equals("SM3withSM2Encryption")) {
            p7.setIsSMP7(true);
        }
        Mechanism mechanism = new Mechanism(alg);
        p7param[0].SetSignParam(keyEntry.getKey(), mechanism, certs, null, null, null);
        plainData = Base64.encode(plainData);
        try {
            // Only "ATTACH", in any case, embeds the data in the output; any other value,
            // including "DETACH", produces a detached signature.
            return signType.equalsIgnoreCase("ATTACH") ? p7.genP7_Sign(
                        Base64.decode(plainData), p7param, true) : p7.genP7_Sign(
                        Base64.decode(plainData), p7param, false);
        } catch (PKIException e) {
            throw new MCTKException("AF000006", e);
        }
    }

    /**
     * P7验签
     * @param p7SignedData 验签数据
     * @param plainData 原文
     * @return 验签结果
     * @throws MCTKException 
     */
    public boolean verify(byte[] p7SignedData, byte[] plainData) throws MCTKException {
        if (keyStoreHandler instanceof HardCardHandler) {
            try {
                softkeyStoreHandler = new SoftKeyStoreHandler();
                softkeyStoreHandler.initialize();
            } catch (Exception e) {
                throw new MCTKException("AF000020");
            }
        } else {
            softkeyStoreHandler = keyStoreHandler;
        }
        Session session;
        try {
            session = softkeyStoreHandler.getSession();
        } catch (PKIException e) {
            throw new MCTKException("AF000005");
        }
        if (p7SignedData == null)
            throw new MCTKException("AF000015");
        
        PKCS7 p7 = new PKCS7(session);
        try {
            p7.load(Base64.encode(p7SignedData));
        } catch (Exception e) {
            throw new MCTKException("AF000007", e);
        }
        P7Param p7Cnt;
        try {
            p7Cnt = p7.GetP7Cnt();
        } catch (PKIException e) {
            throw new MCTKException("AF000007", e);
        }
        // The session is set again on the parsed object before the signer infos are checked.
        p7.setSession(session);

        p7signInfo signInfos[] = p7Cnt.GetSignInfos();
        
        byte[] decodedDta = plainData;
        // Caller data is Base64-encoded here and decoded back inside handlePlainData, so the bytes
        // checked are the caller's original bytes.
        if (decodedDta != null) {
            decodedDta = Base64.encode(decodedDta);
        }
        decodedDta = handlePlainData( decodedDta,  p7Cnt);
        
        // 验证p7签名
        return verifyP7Signatures(decodedDta, signInfos, p7, p7Cnt);
    }

    /**
     * 设置签名类型和摘要算法
     * @param signType 签名类型
     * @param digestAlg 摘要算法
     */
    public PKCS7SignerManager(String signType, String digestAlg) {
        // Takes the values as given, without the defaults set by the no-argument constructor.
        this.signType = signType;
        this.digestAlg = digestAlg;
    }

    /**
     * P7签名
     * @param plainData 明文数据
     * @return 签名数据
     * @throws MCTKException 
     */
    public byte[] sign(byte[] plainData, String keyPath) throws MCTKException {
        if (plainData == null)
            throw new MCTKException("AF000013");
        
        if (certPwd == null || certPwd.equals("")) {
            certPwd = "jitbks";
        }
        
        KeyEntry keyEntry;
        try {
            // Key lookup order: a .p12 file built from keyPath, then SM2 split files found from
            // keyPath, then keyPath as an alias in the key store. Any failure in these steps is
            // reported as AF000019.
            String realPath = FileUtil.buildFilePathByChdir(keyPath, ".p12");
            if(FileUtil.isFileExist(realPath)){
                keyEntry = FileUtil.loadSM2KeyEntry(certPwd, realPath, context, bind);
            }else if(FileUtil.isSm2SplitFileExists(keyPath)){
                keyEntry = FileUtil.loadSM2SplitFile(keyPath, certPwd, context, bind);
            }else{
                keyEntry = keyStoreHandler.getKeyEntry(keyPath, certPwd);
            }
        } catch (Exception e) {
            throw new MCTKException("AF000019");
        }
        
        return signResult(keyEntry, plainData, keyStoreHandler);

    }
    
    /**
     * P7验签
     * @param p7SignedData 验签数据
     * @param plainData 原文
     * @return 验签结果
     * @throws MCTKException 
     */
    public boolean verify(byte[] p7SignedData, byte[] plainData, byte[] rootCert) throws MCTKException {
        // Same parsing path as the two-argument verify. It differs only in handing rootCert to the
        // overload that checks signatures against that certificate.
        if (keyStoreHandler instanceof HardCardHandler) {
            try {
                softkeyStoreHandler = new SoftKeyStoreHandler();
                softkeyStoreHandler.initialize();
            } catch (Exception e) {
                throw new MCTKException("AF000020");
            }
        } else {
            softkeyStoreHandler = keyStoreHandler;
        }
        Session session;
        try {
            session = softkeyStoreHandler.getSession();
        } catch (PKIException e) {
            throw new MCTKException("AF000005");
        }
        if (p7SignedData == null)
            throw new MCTKException("AF000015");
        
        PKCS7 p7 = new PKCS7(session);
        try {
            p7.load(Base64.encode(p7SignedData));
        } catch (Exception e) {
            throw new MCTKException("AF000007", e);
        }
        P7Param p7Cnt;
        try {
            p7Cnt = p7.GetP7Cnt();
        } catch (PKIException e) {
            throw new MCTKException("AF000007", e);
        }
        p7.setSession(session);

        p7signInfo signInfos[] = p7Cnt.GetSignInfos();
        
        byte[] decodedDta = plainData;
        if (decodedDta != null) {
            decodedDta = Base64.encode(decodedDta);
        }
        decodedDta = handlePlainData( decodedDta,  p7Cnt);
         
        // 验证p7签名
        return verifyP7Signatures(decodedDta, signInfos, p7, p7Cnt, rootCert);
    }
    
    /**
     * 生成签名后的结果，带证书和crl选项
     * @param keyEntry keyEntry
     * @param plainData 原文
     * @param isCert  是否携带证书
     * @param isCrl 是否携带吊销列表
     * @return 签名结果
     * @throws MCTKException 
     */
    private byte[] signResult(KeyEntry keyEntry, byte[] plainData, IKeyStoreHandler pKeyStore, boolean isCert, boolean isCrl) throws MCTKException  {
        // Mirrors the four-argument signResult, adding the isCert and isCrl flags so genP7_Sign
        // can include or leave out the certificate and revocation list.
        if (keyEntry == null || keyEntry.equals(""))
            throw new MCTKException("AF000004");
        
        Session session;
        try {
            session = pKeyStore.getSession();
        } catch (PKIException e) {
            throw new MCTKException("AF000005");
        }
        
        X509Cert x509Cert = keyEntry.getCert();
        PKCS7 p7 = new PKCS7(session);
        X509Cert certs[] = new X509Cert[1];
        certs[0] = x509Cert;
        P7Param p7param[] = new P7Param[1];
        p7param[0] = new P7Param();
        if (null == digestAlg || digestAlg.equals(""))
            throw new MCTKException("AF000014");
        
        String alg = convertAlg(digestAlg.trim());
        if (alg.equals("SM3withSM2Encryption")) {
            p7.setIsSMP7(true);
        }
        Mechanism mechanism = new Mechanism(alg);
        p7param[0].SetSignParam(keyEntry.getKey(), mechanism, certs, null, null, null);
        plainData = Base64.encode(plainData);
        try {
            // Attached or detached output is chosen by signType just as in the shorter overload;
            // the two extra flags are passed through unchanged.
            return signType.equalsIgnoreCase("ATTACH") ? p7.genP7_Sign(
                        Base64.decode(plainData), p7param, true, isCert, isCrl) : p7.genP7_Sign(
                        Base64.decode(plainData), p7param, false, isCert, isCrl);
        } catch (PKIException e) {
            throw new MCTKException("AF000006", e);
        }
    }

    
    /**
     * P7签名
     * @param plainData 明文数据
     * @param keyPath 密钥路径
     * @param isCert  是否携带证书
     * @param isCrl  是否携带吊销列表
     * @return 签名数据
     * @throws MCTKException 
     */
    public byte[] sign(byte[] plainData, String keyPath, boolean isCert, boolean isCrl) throws MCTKException {
        if (plainData == null)
            throw new MCTKException("AF000013");
        
        if (certPwd == null || certPwd.equals("")) {
            certPwd = "jitbks";
        }
        
        KeyEntry keyEntry;
        try {
            // Resolves the key by the same three-step lookup as sign(plainData, keyPath) and fails
            // with AF000019 in the same way.
            String realPath = FileUtil.buildFilePathByChdir(keyPath, ".p12");
            if(FileUtil.isFileExist(realPath)){
                keyEntry = FileUtil.loadSM2KeyEntry(certPwd, realPath, context, bind);
            }else if(FileUtil.isSm2SplitFileExists(keyPath)){
                keyEntry = FileUtil.loadSM2SplitFile(keyPath, certPwd, context, bind);
            }else{
                keyEntry = keyStoreHandler.getKeyEntry(keyPath, certPwd);
            }
        } catch (Exception e) {
            throw new MCTKException("AF000019");
        }
        
        return signResult(keyEntry, plainData, keyStoreHandler, isCert, isCrl);

    } 

}
