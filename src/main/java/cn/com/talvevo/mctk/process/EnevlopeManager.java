/*
 * Builds and opens PKCS#7 digital envelopes, plus a signed-and-enveloped variant, using the key
 * store handler, context and bind inherited from BaseManager. The encrypt methods share one
 * pattern. They collect recipient certificates, either from aliases (preferring an envelope entry)
 * or from encoded certificate bytes. They pick a symmetric key and mechanism from the algorithm ID
 * and one asymmetric mechanism per certificate from its key type. All of it goes through a P7Param
 * into genP7_Env. Opening an envelope first resolves a private key entry by probing key files and
 * then the key store; the loaded P7 and that key then go to verifyP7Env. Several helpers catch
 * PKIException and return null or 0 instead of throwing.
 */
package cn.com.talvevo.mctk.process;

import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS7Android;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.mctk.exception.MCTKException;
import cn.com.talvevo.pnxclient.BaseManager;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.HardCardHandler;
import cn.com.talvevo.pnxclient.handler.SoftKeyStoreHandler;
import cn.com.talvevo.pnxclient.log.Log;
import cn.com.talvevo.pnxclient.util.FileUtil;

import java.security.SecureRandom;
import java.util.List;

/**
 * @ClassName: EnevlopeManager
 * @Description: 数字信封管理
 */
public class EnevlopeManager extends BaseManager {

    /**
     * Compares the digest name case-insensitively and maps it to a signature mechanism name; for
     * example "sm3" gives "SM3withSM2Encryption", which signAndEncP7 uses to switch the P7 into SM
     * mode. Any other name throws MCTKException, and a null name throws NullPointerException at
     * the first comparison.
     */
    private String convertAlg(String name) throws MCTKException {
        String alg = "";
        if (name.equalsIgnoreCase("SHA1")) {
            alg = "SHA1withRSAEncryption";
        } else if (name.equalsIgnoreCase("SHA256")) {
            alg = "SHA256withRSAEncryption";
        } else if (name.equalsIgnoreCase("MD5")) {
            alg = "MD5withRSAEncryption";
        } else if (name.equalsIgnoreCase("SM3")) {
            alg = "SM3withSM2Encryption";
        } else {
            throw new MCTKException("AF000017");
        }
        return alg;
    }

    /**
     * 生成随机密钥字节。
     */
    private byte[] generateKey(int i) {
        // Returns i fresh random bytes from a new SecureRandom; handleSymmetricsKey requests 24
        // for triple DES and 16 for everything else.
        byte[] buf = new byte[i];
        SecureRandom r = new SecureRandom();
        r.nextBytes(buf);
        return buf;
    }

    /**
     * 获取数字信封证书，取不到时退回到别名本身对应的证书。
     * 
     * @param aliases
     * @return
     * @throws PKIException
     */
    private KeyEntry[] getDoubleKeyEntrys(String[] aliases) throws PKIException, PNXClientException {
        // Resolves each alias, keeping index order, to the recipient's envelope public entry. Soft
        // key stores look up alias + "_dle"; any other handler is asked through
        // getPublicEncKeyEntry. Any exception from that lookup is logged, and the plain public
        // entry for the alias is used instead. An exception from that fallback propagates to the
        // caller.
        KeyEntry[] keyEntrys = new KeyEntry[aliases.length];
        for (int i = 0; i < aliases.length; i++) {
            boolean noDleCert = false;
            try {
                if (keyStoreHandler instanceof SoftKeyStoreHandler) {
                    String dlealias = aliases[i] + "_dle";
                    keyEntrys[i] = keyStoreHandler.getPublicKeyEntry(dlealias);
                } else {
                    keyEntrys[i] = keyStoreHandler.getPublicEncKeyEntry(aliases[i]);
                }
            } catch (Exception e) {
                Log.e("getDoubleKeyEntrys", "dle," + e.toString()); // 软证书如果没有设置过数字信封公钥证书，在标签中是找不到的
                noDleCert = true;
            }
            if (noDleCert) {
                keyEntrys[i] = keyStoreHandler.getPublicKeyEntry(aliases[i]);
            }
        }

        return keyEntrys;
    }

    /**
     * Plain public entry per alias, in the same order, with no envelope lookup and no fallback.
     */
    private KeyEntry[] getKeyEntrys(String[] aliases) throws PKIException, PNXClientException {
        KeyEntry[] keyEntrys = new KeyEntry[aliases.length];
        for (int i = 0; i < aliases.length; i++) {
            keyEntrys[i] = keyStoreHandler.getPublicKeyEntry(aliases[i]);
        }
        return keyEntrys;
    }

    /**
     * Takes each entry's certificate in order; a null entry throws NullPointerException.
     */
    private X509Cert[] getX509Cers(KeyEntry[] keyEntrys) {
        X509Cert[] x509Certs = new X509Cert[keyEntrys.length];
        for (int i = 0; i < keyEntrys.length; i++) {
            x509Certs[i] = keyEntrys[i].getCert();
        }
        return x509Certs;
    }

    /**
     * Each element is parsed as a complete X.509 certificate encoding, in list order. A parse
     * failure propagates as PKIException, and an empty list yields an empty array.
     */
    private X509Cert[] getX509CersByPubkey(List<byte[]> pubKeys) throws PKIException {
        X509Cert[] x509Certs = new X509Cert[pubKeys.size()];
        for (int i = 0; i < pubKeys.size(); i++) {
            x509Certs[i] = new X509Cert(pubKeys.get(i));
        }
        return x509Certs;
    }

    private X509Cert[] getX509Certs(String[] cers) {
        X509Cert[] x509Certs = null;
        for (int i = 0; i < cers.length; i++) {
            try {
                // getBytes uses the platform default charset; a PKIException for one string is
                // printed and the loop moves on to the next string.
                x509Certs[i] = new X509Cert(cers[i].getBytes());
            } catch (PKIException e) {
                e.printStackTrace();
            }
        }
        return x509Certs;
    }

    /**
     * Produces one mechanism per certificate, index for index with x509Certs, chosen from the
     * public key type. Any key type other than the two checked leaves that slot null.
     */
    private Mechanism[] handleAsymmetricAlgorithm(X509Cert[] x509Certs) throws PKIException {
        Mechanism[] asymMechanism = new Mechanism[x509Certs.length];
        for (int i = 0; i < x509Certs.length; i++) {
            JKey pubkey = x509Certs[i].getPublicKey();
            // RSA recipients get PKCS#1 v1.5 padding and SM2 recipients get SM2_RAW; the two
            // checks are independent ifs, but a key type can only match one of them.
            if (pubkey.getKeyType().equals("RSA_Public")) {
                asymMechanism[i] = new Mechanism("RSA/ECB/PKCS1PADDING");
            }
            if (pubkey.getKeyType().equals("SM2_Public")) {
                asymMechanism[i] = new Mechanism("SM2_RAW");
            }
        }
        return asymMechanism;
    }

    /**
     * Always returns a mechanism named puperalg. Parameters are added only when alg names a CBC
     * mode, and the IV size follows the cipher block: 16 bytes for AES-128-CBC, 8 for DES3-CBC.
     * Any other alg, such as the ECB fallbacks, returns the mechanism with no parameters.
     */
    private Mechanism handleSymmetricsAlgorithm(String alg, String puperalg) {
        Mechanism mech = null;
        mech = new Mechanism(puperalg);
        // Each call draws a new random IV, so two envelopes built with the same algorithm never
        // share a CBCParam.
        if (alg.equalsIgnoreCase("AES-128-CBC")) {
            SecureRandom sr = new SecureRandom();
            byte[] buf = new byte[16];
            sr.nextBytes(buf);
            CBCParam cbcParam = new CBCParam();
            cbcParam.setIv(buf);
            mech.setParam(cbcParam);
        } else if (alg.equalsIgnoreCase("DES3-CBC")) {
            SecureRandom sr = new SecureRandom();
            byte[] buf = new byte[8];
            sr.nextBytes(buf);
            CBCParam cbcParam = new CBCParam();
            cbcParam.setIv(buf);
            mech.setParam(cbcParam);
        }
        return mech;
    }

    /**
     * Builds the key used by the fallback branch of the encrypt methods, which always passes
     * "DESede" as the key type. "des3" or "DES3-CBC", in any case, gets 24 random bytes; any other
     * ID, for example "foo", gets 16.
     */
    private JKey handleSymmetricsKey(String alg, String puperalg) {
        JKey key = null;
        if (alg.equalsIgnoreCase("des3") || alg.equalsIgnoreCase("DES3-CBC")) {
            key = new JKey(puperalg, generateKey(24));
        } else {
            key = new JKey(puperalg, generateKey(16));
        }
        return key;
    }

    /**
     * RSA keys map to a label only at exactly 1024 or 2048 bits; any other RSA length, and any key
     * type other than SM2, returns null. getKeyLength returns 0 when the key can't be read, which
     * matches neither length.
     */
    private String parserState(X509Cert x509Cert) {
        JKey key = getPublicKey(x509Cert);
        String keytype = key.getKeyType();
        if (keytype.equals("RSA_Public")) {
            int keylen = getKeyLength(x509Cert);
            if (keylen == 1024) {
                return "RSA_1024";
            } else if (keylen == 2048) {
                return "RSA_2048";
            }
        }
        if (keytype.equals("SM2_Public")) {
            return "SM2";
        }
        return null;
    }

    /**
     * @param struct
     * @return
     */
    public PKCS7 decEnvelopP7(byte[] struct) throws PKIException {
        // Loads struct with the handler's current session; through loadP7 any loading failure
        // comes back as null, not as an exception.
        return loadP7(struct, keyStoreHandler.getSession());
    }

    /**
     * 使用keyName代表的证书或者密钥对中的私钥对data进行非对称解密。
     * 
     * @Title: decryptWithPrivKey
     * @param data
     *            待解密数据
     * @param keyName
     *            keyName代表证书或密钥对在容器中的别名
     * @param pwd
     *            密钥对/数字证书口令
     * @return 解密后的数据
     * @throws PNXClientException
     *             解密时出现其它错误
     * @throws PKIException
     *             解密时基础密码服务出错
     * 
     */
    public byte[] decryptWithPrivKey(byte[] data, String keyName, String pwd) throws PKIException, PNXClientException {
        // 首先判断签名使用的公钥证书是否是双证书

        KeyEntry ke = null;
        // Sources are probed in a fixed order, and the first one that exists wins: a ".doublep12"
        // file, then a ".doublejit" split file, then a ".p12" file, then a default split file, and
        // finally the key store. When a p12 file exists but loading it fails, the exception is
        // rethrown instead of moving on to the next source.
        String dbFilePath = FileUtil.buildFilePathByChdir(keyName, ".doublep12");
        if (FileUtil.isFileExist(dbFilePath)) {
            try {
                ke = FileUtil.loadSM2KeyEntry(pwd, dbFilePath, context, bind);
            } catch (PNXClientException e) {
                // 说明密钥证书文件存在，但是口令错误
                Log.e("EnevloperException", "first  Envcert get error is pwd exception");
                throw e;
            }
        } else if (FileUtil.isSm2SplitFileExists(keyName, ".doublejit")) {
            ke = FileUtil.loadSM2SplitFile(keyName, pwd, context, bind, ".doublejit");
        } else {
            dbFilePath = FileUtil.buildFilePathByChdir(keyName, ".p12");
            if (FileUtil.isFileExist(dbFilePath)) {
                try {
                    ke = FileUtil.loadSM2KeyEntry(pwd, dbFilePath, context, bind);
                } catch (PNXClientException e) {
                    // 说明密钥证书文件存在，但是口令错误
                    Log.e("EnevloperException", "first cet get error is pwd exception");
                    throw e;
                }
            } else if (FileUtil.isSm2SplitFileExists(keyName)) {
                ke = FileUtil.loadSM2SplitFile(keyName, pwd, context, bind);
            } else {
                // Only this branch reads the private key through the handler, so the handler is
                // given this manager's bind and context first.
                keyStoreHandler.setBind(bind);
                keyStoreHandler.setContext(context);

                boolean noDleCert = false;
                try {
                    // Soft stores keep the envelope key under keyName + "_dle". Other handlers
                    // take the password first and then return their encryption entry. Any failure
                    // here falls back to the plain entry for keyName, whose own exception
                    // propagates.
                    if (keyStoreHandler instanceof SoftKeyStoreHandler) {
                        String dleName = keyName + "_dle";
                        ke = keyStoreHandler.getKeyEntry(dleName, pwd);
                    } else {
                        keyStoreHandler.setPrivateKeyPassWord(pwd);
                        ke = keyStoreHandler.getPublicEncKeyEntry(keyName);
                    }

                } catch (Exception e) {
                    Log.e("enevlopeGetEntry", "dle :" + e.toString());
                    noDleCert = true;
                }

                if (noDleCert) {
                    ke = keyStoreHandler.getKeyEntry(keyName, pwd);
                }
            }
        }

        // The handler's session is cast to JExtCardLib, so a session of any other type throws
        // ClassCastException here.
        Session session = keyStoreHandler.getSession();

        JExtCardLib extCard = (JExtCardLib) session;
        // Decryption always requests RSA with PKCS#1 padding, whatever the key type of the
        // resolved entry.
        Mechanism mech = new Mechanism("RSA/ECB/PKCS1PADDING");
        Mechanism mechb = new Mechanism("RSA");
        return extCard.decrypt(mech, ke.getKey(), data, mechb);

    }

    /**
     * 使用指定证书对数据进行对称加密和非对称加密，生成数字信封。
     * 
     * @param data
     *            Base64编码的原文内容
     * @param keyNames
     *            证书别名列表
     * @param algID
     *            对称加密算法，如AES-128-ECB、AES-128-CBC、DES3-CBC、sm1、sm4等
     * @return
     * @throws PKIException
     */
    public byte[] encrypt(String data, String[] keyNames, String algID) throws PKIException, MCTKException {

        // Null data or an empty algID is rejected before any key lookup or session use; data is
        // Base64 text that is decoded only when the envelope is built.
        if (data == null) {
            throw new MCTKException("AF000013");
        }
        if ((algID == null) || (algID.equals(""))) {
            throw new MCTKException("AF000014");
        }
        // The soft-store check is case-insensitive here, so both "sm1" and "SM1" are refused.
        if (keyStoreHandler instanceof SoftKeyStoreHandler && algID.equalsIgnoreCase("sm1")) {
            throw new MCTKException("AF000017");
        }
        boolean noDleCert = false;
        KeyEntry[] keyEntrys = new KeyEntry[keyNames.length];
        Session session = keyStoreHandler.getSession();

        try {
            // For sm4 or sm1, hard-card handlers go through getDoubleKeyEntrys, while every other
            // handler loads SM2 certificate entries from files through FileUtil. All other
            // algorithms go through getDoubleKeyEntrys.
            if ((algID.equalsIgnoreCase("sm4")) || (algID.equalsIgnoreCase("sm1"))) {
                if (keyStoreHandler instanceof HardCardHandler) {
                    keyEntrys = getDoubleKeyEntrys(keyNames);
                } else { // 软证书
                    keyEntrys = FileUtil.getDoubleSm2CertEntrys(keyNames);
                }
            } else {
                keyEntrys = getDoubleKeyEntrys(keyNames);
            }
        } catch (Exception e) {
            // Any exception from the lookup above is collapsed into a single MCTKException, so its
            // original cause is not passed on.
            noDleCert = true;
        }

        if (noDleCert) {
            throw new MCTKException("AF000019"); // 使用数字信封证书异常
        } else if ((keyEntrys == null) || (keyEntrys.length == 0)) {
            throw new MCTKException("AF000004");
        }

        X509Cert[] x509Certs = getX509Cers(keyEntrys);
        PKCS7 p7 = new PKCS7(session);

        JKey symmKey = null;
        Mechanism symmMechanism = null;
        // sm4 keys come from a separate software session, not from the handler's session. sm1
        // generates an SCB2 key in the handler's session. AES uses 16-byte keys and DES3-CBC uses
        // 24 bytes, with CBC modes given a random IV by handleSymmetricsAlgorithm. Matching
        // ignores case, so "aes-128-cbc" gives AES/CBC/PKCS7Padding with a 16-byte IV.
        if (algID.equalsIgnoreCase("sm4")) {
            Session jlib = JCrypto.getInstance().openSession("JSOFT_LIB", null);
            symmKey = jlib.generateKey(new Mechanism("SM4"), 16);
            symmMechanism = new Mechanism("SM4_ECB");
        } else if (algID.equalsIgnoreCase("sm1")) {
            symmKey = session.generateKey(new Mechanism("SCB2"), 16);
            symmMechanism = new Mechanism("SCB2_ECB");
        } else if ((algID.equalsIgnoreCase("AES-128-ECB"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = new Mechanism("AES/ECB/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("AES-128-CBC"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = handleSymmetricsAlgorithm(algID, "AES/CBC/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("DES3-CBC"))) {
            symmKey = session.generateKey(new Mechanism("DESede"), 24);
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/CBC/PKCS7Padding");
        } else {
            // Any unrecognised ID ends up as DESede in ECB mode with a locally generated key;
            // "des3" gets 24 bytes and any other ID gets 16.
            symmKey = handleSymmetricsKey(algID, "DESede");
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/ECB/PKCS7Padding");
        }

        Mechanism[] asymMechanism = handleAsymmetricAlgorithm(x509Certs);
        P7Param p7param = new P7Param();
        // Only the first recipient's subject and serial number are logged.
        Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + "," + x509Certs[0].getStringSerialNumber());

        p7param.SetEnvParam(symmKey, symmMechanism, x509Certs, asymMechanism);
        // The Base64 text is decoded here; malformed input fails inside the decoder, not in the
        // checks above.
        byte[] p7struct = p7.genP7_Env(Base64.decode(data), p7param);

        return p7struct;
    }

    /**
     * 根据别名，使用对应的证书对数据进行加密。
     * 
     * @param data
     *            Base64编码的原文数据
     * @param aliases
     *            证书别名
     * @param algID
     *            对称加密算法
     * @return 返回P7格式的数据
     * @throws PKIException
     */
    public byte[] encryptByCert(String data, String[] aliases, String algID) throws PKIException, MCTKException, PNXClientException {

        // Follows the same flow as encrypt, but the recipient lookup is not wrapped, and the
        // result is not checked for emptiness.
        if (data == null) {
            throw new MCTKException("AF000013");
        }
        if ((algID == null) || (algID.equals(""))) {
            throw new MCTKException("AF000014");
        }
        if (keyStoreHandler instanceof SoftKeyStoreHandler && algID.equals("sm1")) {
            throw new MCTKException("AF000017");
        }

        Session session = keyStoreHandler.getSession();
        // The lookup always goes through getDoubleKeyEntrys whatever the algorithm, and its
        // exceptions propagate unchanged.
        KeyEntry[] keyEntrys = getDoubleKeyEntrys(aliases);
        X509Cert[] x509Certs = getX509Cers(keyEntrys);
        PKCS7 p7 = new PKCS7(session);
        JKey symmKey = null;
        Mechanism symmMechanism = null;
        // Same symmetric table as encrypt; for example, DES3-CBC gives a 24-byte DESede key with
        // an 8-byte random IV.
        if (algID.equalsIgnoreCase("sm4")) {
            Session jlib = JCrypto.getInstance().openSession("JSOFT_LIB", null);
            symmKey = jlib.generateKey(new Mechanism("SM4"), 16);
            symmMechanism = new Mechanism("SM4_ECB");
        } else if (algID.equalsIgnoreCase("sm1")) {
            symmKey = session.generateKey(new Mechanism("SCB2"), 16);
            symmMechanism = new Mechanism("SCB2_ECB");
        } else if ((algID.equalsIgnoreCase("AES-128-ECB"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = new Mechanism("AES/ECB/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("AES-128-CBC"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = handleSymmetricsAlgorithm(algID, "AES/CBC/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("DES3-CBC"))) {
            symmKey = session.generateKey(new Mechanism("DESede"), 24);
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/CBC/PKCS7Padding");
        } else {
            symmKey = handleSymmetricsKey(algID, "DESede");
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/ECB/PKCS7Padding");
        }

        Mechanism[] asymMechanism = handleAsymmetricAlgorithm(x509Certs);

        P7Param p7param = new P7Param();

        p7param.SetEnvParam(symmKey, symmMechanism, x509Certs, asymMechanism);
        // data is Base64 decoded before the envelope is built, as in encrypt.
        byte[] p7struct = p7.genP7_Env(Base64.decode(data), p7param);

        return p7struct;
    }

    /**
     * Recipients are given as encoded certificates and data is raw bytes, not Base64. An empty
     * pubKeys list reaches the log line below and throws ArrayIndexOutOfBoundsException there.
     */
    public byte[] encryptByPubkey(byte[] data, List<byte[]> pubKeys, String algID) throws PKIException, MCTKException {

        if (data == null) {
            throw new MCTKException("AF000013");
        }
        if ((algID == null) || (algID.equals(""))) {
            throw new MCTKException("AF000014");
        }
        if (keyStoreHandler instanceof SoftKeyStoreHandler && algID.equals("sm1")) {
            throw new MCTKException("AF000017");
        }

        Session session = keyStoreHandler.getSession();
        X509Cert[] x509Certs = getX509CersByPubkey(pubKeys);
        PKCS7 p7 = new PKCS7(session);
        JKey symmKey = null;
        Mechanism symmMechanism = null;
        // The sm4 and sm1 tests here are case-sensitive. "SM4" therefore matches neither and falls
        // to the last branch: handleSymmetricsKey("SM4", "DESede") returns a 16-byte key, with
        // DESede/ECB/PKCS7Padding and no IV.
        if (algID.equals("sm4")) {
            Session jlib = JCrypto.getInstance().openSession("JSOFT_LIB", null);
            symmKey = jlib.generateKey(new Mechanism("SM4"), 16);
            symmMechanism = new Mechanism("SM4_ECB");
        } else if (algID.equals("sm1")) {
            symmKey = session.generateKey(new Mechanism("SCB2"), 16);
            symmMechanism = new Mechanism("SCB2_ECB");
        } else if ((algID.equalsIgnoreCase("AES-128-ECB"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = new Mechanism("AES/ECB/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("AES-128-CBC"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = handleSymmetricsAlgorithm(algID, "AES/CBC/PKCS7Padding");
        } else if ((algID.equalsIgnoreCase("DES3-CBC"))) {
            symmKey = session.generateKey(new Mechanism("DESede"), 24);
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/CBC/PKCS7Padding");
        } else {
            // Any other ID that matches nothing, for example "des3", gets a DESede key here, 24
            // bytes for that example, in ECB mode.
            symmKey = handleSymmetricsKey(algID, "DESede");
            symmMechanism = handleSymmetricsAlgorithm(algID, "DESede/ECB/PKCS7Padding");
        }

        // AsymmetricKey
        Mechanism[] asymMechanism = handleAsymmetricAlgorithm(x509Certs);
        P7Param p7param = new P7Param();
        // Reading index 0 assumes at least one certificate was supplied.
        Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + "," + x509Certs[0].getStringSerialNumber());
        p7param.SetEnvParam(symmKey, symmMechanism, x509Certs, asymMechanism);

        // PKCS7
        byte[] p7struct = p7.genP7_Env(data, p7param);
        return p7struct;
    }

    /**
     * 使用证书公钥进行RSA加密。
     * 
     * @param data
     * @param cert
     * @return
     * @throws PKIException
     * @throws MCTKException
     */
    public byte[] encryptByTSP(byte[] data, byte[] cert) throws PKIException, MCTKException {
        // Performs a single RSA PKCS#1 v1.5 encryption with the certificate's public key; it
        // builds no envelope and does not use keyStoreHandler. data must fit in one RSA block,
        // which is the modulus length in bytes minus 11; for example, 245 bytes for a 2048-bit
        // key.
        if (data == null) {
            throw new MCTKException("AF000013");
        }
        JCrypto jc = JCrypto.getInstance();
        // The shared JCrypto instance is initialized for the software library and a new session is
        // opened on every call.
        jc.initialize("JSOFT_LIB", null);
        Session session = jc.openSession("JSOFT_LIB");
        X509Cert x509Cert = new X509Cert(cert);
        JKey jkey = x509Cert.getPublicKey();
        Mechanism mech = new Mechanism("RSA/ECB/PKCS1PADDING");
        // A certificate whose key is not RSA fails inside this call with PKIException.
        byte[] encryptByte = session.encrypt(mech, jkey, data);
        return encryptByte;
    }

    /**
     * 使用指定的key和cert对P7数据进行解密。
     * 
     * @param p7
     * @param key
     * @param cert
     * @return
     */
    public byte[] envelopDec(PKCS7 p7, JKey key, X509Cert cert) {
        // Passes the given key and certificate as the only recipient candidate, with null as the
        // extra argument.
        p7recCertKey pk = null;
        pk = new p7recCertKey(key, cert);
        p7recCertKey[] pks = { pk };
        // Returns null for every failure, since verifyP7Env catches all exceptions. This includes
        // a null p7 from a failed loadP7: the resulting NullPointerException is caught there.
        return verifyP7Env(p7, pks, null);
    }

    /**
     * @param p7
     * @param datas
     * @param params
     * @return 生成P7
     */
    public byte[] genP7_Env(PKCS7 p7, byte[] datas, P7Param params) {
        // Only PKIException is caught, logged and turned into null; any other exception reaches
        // the caller.
        byte[] ret = null;
        try {
            ret = p7.genP7_Env(datas, params);
        } catch (PKIException e) {
            Log.e("genP7_Env", e.toString());
        }
        return ret;
    }

    /**
     * 得到公钥证书Byte[]
     * 
     * @throws PNXClientException
     * @throws PKIException
     */
    public byte[] getEncCertByte(String[] aliases) throws PKIException, PNXClientException {
        // Uses the same per-alias lookup and fallback as getDoubleKeyEntrys, so a failing fallback
        // throws.
        KeyEntry[] keyEntrys = new KeyEntry[aliases.length];
        for (int i = 0; i < aliases.length; i++) {
            boolean noDleCert = false;
            try {
                if (keyStoreHandler instanceof SoftKeyStoreHandler) {
                    String dlealias = aliases[i] + "_dle";
                    keyEntrys[i] = keyStoreHandler.getPublicKeyEntry(dlealias);
                } else {
                    keyEntrys[i] = keyStoreHandler.getPublicEncKeyEntry(aliases[i]);
                }
            } catch (Exception e) {
                Log.e("getDoubleKeyEntrys", "dle," + e.toString()); // 软证书如果没有设置过数字信封公钥证书，在标签中是找不到的
                noDleCert = true;
            }
            if (noDleCert) {
                keyEntrys[i] = keyStoreHandler.getPublicKeyEntry(aliases[i]);
            }
        }

        // Only the first alias's certificate is encoded and returned, and an empty aliases array
        // throws ArrayIndexOutOfBoundsException here.
        return keyEntrys[0].getCert().getEncoded();

    }

    /**
     * Key size comes from Parser and is 0 when the public key cannot be read.
     */
    public int getKeyLength(X509Cert cert) {
        int keylength = 0;
        try {
            keylength = Parser.getKeyLength(cert.getPublicKey());
        } catch (PKIException e) {
        }
        return keylength;
    }

    /**
     * Returns null when the certificate's public key cannot be read.
     */
    public JKey getPublicKey(X509Cert cert) {
        JKey key = null;
        try {
            key = cert.getPublicKey();
        } catch (PKIException e) {
        }
        return key;
    }

    /**
     * @param p7info
     * @param session
     * @return
     */
    public PKCS7 loadP7(byte[] p7info, Session session) {
        // The PKCS7 implementation depends on the session: a JSoftLib session gets the base PKCS7,
        // and any other session gets PKCS7Android.
        PKCS7 pkcs7 = null;
        if (session instanceof JSoftLib) {
            pkcs7 = new PKCS7(session);
        } else {
            pkcs7 = new PKCS7Android(session);
        }
        try {
            // A failed load is printed and logged through Android's log, and null is returned
            // instead of the half-loaded object.
            pkcs7.load(p7info);
        } catch (PKIException e) {
            e.printStackTrace();
            android.util.Log.e("loadP7", e.toString());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("loadP7", e.toString());
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            android.util.Log.e("loadP7", e.toString());
            return null;
        }
        return pkcs7;
    }

    /**
     * 使用keyName代表的一个证书或者密钥对中的私钥对encbytes进行解密
     * 
     * @Title: open_enevlope(byte[] encbytes,String keyName，String pwd)
     * @param encbytes
     *            待解密的P7字节流
     * @param keyName
     *            密钥或者证书在容器中的别名
     * @param pwd
     *            密钥口令
     * @return
     * @throws PNXClientException
     * @throws PKIException
     */
    public byte[] open_enevlope(byte[] encbytes, String keyName, String pwd) throws PKIException, PNXClientException {
        // Resolves the key in the same order as decryptWithPrivKey, but opens a full P7 envelope.
        // The data is loaded with the handler's session and then opened by verifyP7Env with the
        // resolved key and certificate. Key lookup failures throw, while load or open failures
        // return null.
        KeyEntry ke = null;
        // 首先判断签名使用的公钥证书是否是双证书
        String dbFilePath = FileUtil.buildFilePathByChdir(keyName, ".doublep12");
        if (FileUtil.isFileExist(dbFilePath)) {
            try {
                ke = FileUtil.loadSM2KeyEntry(pwd, dbFilePath, context, bind);
            } catch (PNXClientException e) {
                // 说明密钥证书文件存在，但是口令错误
                Log.e("EnevloperException", "first  Envcert get error is pwd exception");
                throw e;
            }
        } else if (FileUtil.isSm2SplitFileExists(keyName, ".doublejit")) {
            ke = FileUtil.loadSM2SplitFile(keyName, pwd, context, bind, ".doublejit");
        } else {
            dbFilePath = FileUtil.buildFilePathByChdir(keyName, ".p12");
            if (FileUtil.isFileExist(dbFilePath)) {
                try {
                    ke = FileUtil.loadSM2KeyEntry(pwd, dbFilePath, context, bind);
                } catch (PNXClientException e) {
                    // 说明密钥证书文件存在，但是口令错误
                    Log.e("EnevloperException", "first cet get error is pwd exception");
                    throw e;
                }
            } else if (FileUtil.isSm2SplitFileExists(keyName)) {
                ke = FileUtil.loadSM2SplitFile(keyName, pwd, context, bind);
            } else {
                // As in decryptWithPrivKey, the handler gets bind and context only when no key
                // file exists for keyName.
                keyStoreHandler.setBind(bind);
                keyStoreHandler.setContext(context);

                boolean noDleCert = false;
                try {
                    if (keyStoreHandler instanceof SoftKeyStoreHandler) {
                        String dleName = keyName + "_dle";
                        ke = keyStoreHandler.getKeyEntry(dleName, pwd);
                    } else {
                        keyStoreHandler.setPrivateKeyPassWord(pwd);
                        ke = keyStoreHandler.getPublicEncKeyEntry(keyName);
                    }

                } catch (Exception e) {
                    Log.e("enevlopeGetEntry", "dle :" + e.toString());
                    ke = null;
                    noDleCert = true;
                }

                // Only the plain entry under keyName is left to try, and its exception reaches the
                // caller.
                if (noDleCert) {
                    ke = keyStoreHandler.getKeyEntry(keyName, pwd);
                }
            }
        }
        // ke must be non-null by now; if a lookup returned null, this log line throws
        // NullPointerException.
        Log.i("EnevlopeManager", "serialNum :" + ke.getCert().getStringSerialNumber() + ",cert using......");
        return envelopDec(decEnvelopP7(encbytes), ke.getKey(), ke.getCert());
    }

    /**
     * @param pkcs7
     * @return
     */
    public P7Param p7Params(PKCS7 pkcs7) {
        // Reads the parameters from an already loaded P7; a PKIException is logged and returns
        // null, and a null pkcs7 throws NullPointerException.
        P7Param poarams = null;
        try {
            poarams = pkcs7.GetP7Cnt();
        } catch (PKIException e) {
            Log.e("p7Params", e.toString());
        }
        return poarams;
    }

    /**
     * @param keyName
     * @param keyPwd
     * @param pubKey
     * @param signAlgID
     * @param content
     * @param alg
     * @param data
     * @return 带签名的数字信封P7格式数据
     * @throws MCTKException
     * @throws PKIException
     */
    public byte[] signAndEncP7(String keyName, String keyPwd, List<byte[]> pubKey, String signAlgID, String content, String alg, byte[] data)
            throws PKIException, MCTKException {
        // Signs data with the keyName key and envelopes it for the certificates given as bytes in
        // pubKey, all in one P7. data is used raw, not Base64.
        if (data == null) {
            throw new MCTKException("AF000013");
        }

        if ((alg == null) || (alg.equals(""))) {
            throw new MCTKException("AF000014");
        }

        if (keyStoreHandler instanceof SoftKeyStoreHandler && alg.equals("sm1")) {
            throw new MCTKException("AF000017");
        }

        // The validation order matters: data, then alg, then the soft-store sm1 guard, all before
        // any session or certificate work.
        Session session = keyStoreHandler.getSession();
        X509Cert[] x509Certs = getX509CersByPubkey(pubKey);
        PKCS7 p7 = new PKCS7(session);

        JKey symmKey = null;
        Mechanism symmMechanism = null;
        // Same case-sensitive sm4 and sm1 tests as encryptByPubkey, so "SM4" gets a 16-byte DESede
        // key in ECB mode.
        if (alg.equals("sm4")) {
            Session jlib = JCrypto.getInstance().openSession("JSOFT_LIB", null);
            symmKey = jlib.generateKey(new Mechanism("SM4"), 16);
            symmMechanism = new Mechanism("SM4_ECB");
        } else if (alg.equals("sm1")) {
            symmKey = session.generateKey(new Mechanism("SCB2"), 16);
            symmMechanism = new Mechanism("SCB2_ECB");
        } else if ((alg.equalsIgnoreCase("AES-128-ECB"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = new Mechanism("AES/ECB/PKCS7Padding");
        } else if ((alg.equalsIgnoreCase("AES-128-CBC"))) {
            symmKey = session.generateKey(new Mechanism("AES"), 16);
            symmMechanism = handleSymmetricsAlgorithm(alg, "AES/CBC/PKCS7Padding");
        } else if ((alg.equalsIgnoreCase("DES3-CBC"))) {
            symmKey = session.generateKey(new Mechanism("DESede"), 24);
            symmMechanism = handleSymmetricsAlgorithm(alg, "DESede/CBC/PKCS7Padding");
        } else {
            symmKey = handleSymmetricsKey(alg, "DESede");
            symmMechanism = handleSymmetricsAlgorithm(alg, "DESede/ECB/PKCS7Padding");
        }

        // AsymmetricKey
        Mechanism[] asymMechanism = handleAsymmetricAlgorithm(x509Certs);
        Log.i("EnevloperManager", "x509Cert：" + x509Certs[0].getSubject() + "," + x509Certs[0].getStringSerialNumber());

        // 带签名数字信封
        KeyEntry[] perKeyEntrys = null;
        // A null or empty password is replaced with a fixed default before the signer's key is
        // loaded.
        if (keyPwd == null || keyPwd.equals("")) {
            keyPwd = "jitbks";
        }
        try {
            // The signer is found in a ".p12" file first, then in a default split file, and
            // finally in the key store.
            String bfp = FileUtil.buildFilePathByChdir(keyName, ".p12");
            if (FileUtil.isFileExist(bfp)) {
                perKeyEntrys = new KeyEntry[] { FileUtil.loadSM2KeyEntry(keyPwd, bfp, context, bind) };
            } else if (FileUtil.isSm2SplitFileExists(keyName)) {
                perKeyEntrys = new KeyEntry[] { FileUtil.loadSM2SplitFile(keyName, keyPwd, context, bind) };
            } else {
                perKeyEntrys = new KeyEntry[] { keyStoreHandler.getKeyEntry(keyName, keyPwd) };
            }
        } catch (Exception e) {
            // Any exception, including a wrong password, becomes the same MCTKException, and the
            // cause is dropped.
            throw new MCTKException("AF000019");
        }
        if ((keyName == null) || (keyName.equals(""))) {
            throw new MCTKException("AF000004");
        }
        // Only the one resolved signer entry is used, and its certificate also serves as the
        // signer certificate list.
        X509Cert[] perx509Certs = new X509Cert[] { perKeyEntrys[0].getCert() };
        P7Param[] perP7Param = new P7Param[] { new P7Param() };
        if ((signAlgID == null) || (signAlgID.equals(""))) {
            throw new MCTKException("AF000014");
        } else {
            // The ID is trimmed before conversion. For example, " sm3 " becomes "sm3", which maps
            // to SM3withSM2Encryption and turns on SM mode. "SHA256" maps to
            // SHA256withRSAEncryption and leaves SM mode off.
            signAlgID = convertAlg(signAlgID.trim());
            if (signAlgID.equals("SM3withSM2Encryption")) {
                p7.setIsSMP7(true);
            }
            Mechanism[] permechs = new Mechanism[] { new Mechanism(signAlgID) };
            // Both parameter sets use the signer's key and signature mechanism. The
            // signed-envelope set adds the recipient certificates, the symmetric key and
            // mechanism, and the signer certificates. It passes only asymMechanism[0], the
            // mechanism chosen for the first recipient.
            perP7Param[0].SetSignParam(perKeyEntrys[0].getKey(), permechs[0], perx509Certs, null, null, null);
            perP7Param[0].SetSignEnvParam(perKeyEntrys[0].getKey(), permechs[0], x509Certs, null, null, null, symmKey, symmMechanism,
                    asymMechanism[0], perx509Certs);
        }

        // Returns the signed envelope over the raw data bytes; failures propagate as PKIException.
        byte[] p7struct = p7.genP7_SignEnv(data, perP7Param);
        return p7struct;
    }

    /**
     * 拆解数字信封。
     * 
     * @param p7
     *            已加载的P7数据
     * @param pk
     *            收件人证书与私钥
     * @param signP7Struct
     *            附加参数
     * @return 解密后的原文，出错时返回null
     */
    public byte[] verifyP7Env(PKCS7 p7, p7recCertKey[] pk, Object signP7Struct) {
        // Returns null for any failure: no matching recipient, a wrong key, a malformed P7, or a
        // null p7.
        byte[] sourcedata = null;
        try {
            // pk lists candidate recipient key and certificate pairs, and signP7Struct is passed
            // through unchanged; envelopDec supplies null.
            sourcedata = p7.verifyP7Env(pk, signP7Struct);
        } catch (Exception e) {
        }
        return sourcedata;
    }

}
