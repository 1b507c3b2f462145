/*
 * Wraps a hardware cryptographic card session so callers can store certificates, keys and packed
 * dual-certificate records on the card, generate PKCS#10 requests and manage the PIN and card
 * objects. The constructor initializes the software and hardware libraries on the shared JCrypto
 * instance and keeps an open hardware session in cardLib, which every card operation goes through.
 * A separate software session is opened where a signature made on the card must be checked. Card
 * objects are addressed by a CKID byte string, often a random UUID in text form, and most methods
 * delegate to the card library and log the outcome. The dual-certificate methods turn each field
 * into hex text behind a fixed five-byte ASCII length prefix and store the result as one
 * certificate object.
 */
package cn.com.talvevo.android.ida.util.pki.keystore;

import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.log.JITLOG;
import cn.com.talvevo.android.ida.util.pki.cipher.JKey_Android;
import cn.com.talvevo.android.ida.util.pki.cipher.lib.JExtCardLib;
import cn.com.talvevo.android.ida.util.pki.cipher.param.GenKeyAttribute_Android;
import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.encoders.Hex;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class HardCardManager {

    /**
     * Configuration name given to the hardware library on initialize, openSession and finalize, so
     * Finalize releases the hardware library under the same configuration the constructor set up.
     */
    private String cfg;
    /**
     * Shared JCrypto instance; the constructor initializes both the software and hardware
     * libraries on it, and later methods open software sessions from it to verify signatures.
     */
    private JCrypto jcrypto;
    /**
     * Hardware session used by every card operation; it is set once in the constructor, and
     * construction fails rather than leaving it null.
     */
    JExtCardLib cardLib;

    public HardCardManager() throws PKIException {
        this.cfg = "PKITOOL";
        this.jcrypto = JCrypto.getInstance();
        this.cardLib = null;
        JITLOG.LOG(" HardCardManager构造函数......begin");
        JITLOG.LOG("jcrypto 初始化软库");
        // The software library must be initialized before any method opens a JSOFT_LIB session for
        // signature verification.
        this.jcrypto.initialize("JSOFT_LIB", null);
        JITLOG.LOG("jcrypto 初始化硬库");
        // The hardware library is initialized with cfg before openSession, which is called with
        // the same library name and configuration.
        this.jcrypto.initialize("JHARD_ANDROID", this.cfg);
        // The session is cast to JExtCardLib because the card calls used below (CKID listing,
        // object creation, PIN handling) are made on that type; a null session aborts construction
        // with PKIException.
        if ((this.cardLib = (JExtCardLib) this.jcrypto.openSession("JHARD_ANDROID", this.cfg)) == null) {
            JITLOG.LOG(" HardCardManager构造函数......异常.  jcrypto.openSession(JCrypto.JHARD_ANDROID, cfg) == null");
            throw new PKIException("HardCardManager create session error!");
        }
        this.cfg = "PKITOOL";
        JITLOG.LOG(" HardCardManager构造函数......end");
    }

    /**
     * Finds the card private key that pairs with pubKey: for each CKID the card lists, it signs
     * fixed sample text with SHA1withRSA on the card and verifies the signature with pubKey in a
     * software session, returning the first key that verifies. It returns null when no CKID
     * matches, the list is empty, cardLib is not a JExtCardLib (null included), or opening the
     * session or listing CKIDs throws PKIException.
     */
    private JKey getPrivateKeyByPubKey(JKey pubKey) {

        JKey_Android priKey = null;
        Session sfSess;
        byte[] data;
        Mechanism m4Sign;
        Iterator it;
        try {
            sfSess = this.jcrypto.openSession("JSOFT_LIB");
            data = "test0123456789".getBytes();
            m4Sign = new Mechanism("SHA1withRSAEncryption");
            if (!(this.cardLib instanceof JExtCardLib)) {
                return priKey;
            }
            it = this.cardLib.getCKIDList().iterator();
        } catch (PKIException e) {
            return priKey;
        }

        while (it.hasNext()) {
            byte[] ckid = (byte[]) it.next();
            String ckidstr = new String(ckid);
            try {
                // Each candidate is an RSA private key handle that names the card object by its
                // CKID rather than holding key material.
                priKey = new JKey_Android("RSA_Private_CKID", ckid);
                byte[] sign = this.cardLib.sign(m4Sign, priKey, data);
                // Only the private key paired with pubKey yields a signature that pubKey verifies,
                // so a true result identifies the matching CKID.
                boolean hairesult = sfSess.verifySign(m4Sign, pubKey,
                        data, sign);
                if (!hairesult) {
                    continue;
                }
            } catch (PKIException e) {
                // a candidate that fails to sign or verify is skipped
                continue;
            }
            return priKey;
        }
        return null;
    }

    /**
     * Both PINs are turned into bytes with the default charset, UTF-8 on Android, before the card
     * compares and replaces them.
     */
    public boolean ChangePin(String oldPin, String newPin) throws PKIException {
        JITLOG.LOG("函数开始");
        boolean bRet = this.cardLib.ChangePin(oldPin.getBytes(),
                newPin.getBytes());
        JITLOG.LOG("函数结束，{0}", bRet ? "成功" : "失败");
        return bRet;
    }

    /**
     * Removes the certificate object stored under CKID, passing null as the first argument and the
     * CKID bytes as the second.
     */
    public boolean DestroyCert(String CKID) throws PKIException {
        JITLOG.LOG("函数开始");
        boolean bRet = this.cardLib.destroyCertObject(null, CKID.getBytes());
        JITLOG.LOG("函数结束，{0}", bRet ? "成功" : "失败");
        return bRet;
    }

    /**
     * Deletes the key pair stored under CKID by building an RSA mechanism whose key-generation
     * attributes carry the caller's CKID; genP10Request4Update and the cleanup in ImportPFXCert
     * both call this.
     */
    public boolean DestroyKeyPair(String CKID) throws PKIException {
        JITLOG.LOG("函数开始");
        GenKeyAttribute_Android gka = new GenKeyAttribute_Android();
        gka.setUserCKID(true);
        gka.setCkID(CKID);
        Mechanism m = new Mechanism("RSA", gka);
        boolean bRet = this.cardLib.DestroyKeyPair(m);
        JITLOG.LOG("函数结束，{0}", bRet ? "成功" : "失败");
        return bRet;
    }

    /**
     * Finalizes the hardware library under the cfg the constructor initialized it with and returns
     * the library's result.
     */
    public boolean Finalize() throws PKIException {
        JITLOG.LOG("函数开始");
        boolean bRet = this.jcrypto.finalize("JHARD_ANDROID", this.cfg);
        JITLOG.LOG("函数结束，{0}", bRet ? "成功" : "失败");
        return bRet;
    }

    /**
     * Stores only the certificate's DER encoding under the caller's CKID with the subject text as
     * label; unlike ImportCert(X509Cert), no public key object is created.
     */
    public boolean ImportCert(String CKID, X509Cert cert) throws PKIException {
        JITLOG.LOG("函数开始");
        JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID, cert.getSubject());

        byte[] certlable = cert.getSubject().getBytes();
        boolean bRet = this.cardLib.createCertObject(certlable,
                cert.getEncoded(), CKID.getBytes());
        if (!bRet) {
            JITLOG.LOG("函数结束，失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /**
     * Creates a public key object and then a private key object under the same CKID and label; the
     * private key is attempted only after the public key object succeeds, and the first false is
     * returned at once.
     */
    public boolean ImportCertKey(String CKID, String Lable, JKey sign_pubkey,
                                 JKey enc_prikey) throws PKIException {
        JITLOG.LOG("函数开始");
        boolean bRet = this.cardLib.createPublicKeyObject(CKID.getBytes(),
                Lable.getBytes(), sign_pubkey);
        if (!bRet) {
            JITLOG.LOG("函数结束，创建证书公钥对象失败。CKID:{0} ,lable:{1}", CKID, Lable);
            return bRet;
        }
        bRet = this.cardLib.createPrivateKeyObject(CKID.getBytes(),
                Lable.getBytes(), enc_prikey);
        if (!bRet) {
            JITLOG.LOG("函数结束，创建证书私钥对象失败。CKID:{0} ,lable:{1}", CKID, Lable);
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /*
     * 将deble证书入库
     */
    public boolean ImportDoubleCert(String CKID, X509Cert sign_cert,
                                    X509Cert enc_cert, byte[] doubleCert) throws PKIException,
            IOException {
        // Stores an SM2 dual-certificate record under CKID. doubleCert is parsed as an ASN.1
        // SEQUENCE whose layout depends on its first element; the algorithm name, encrypted key,
        // encryption public key and encrypted content are extracted as hex text, then packed with
        // both certificates into one certificate object labelled sm2DoubleCert. Parse errors and
        // the SM1 refusal surface as exceptions.
        JITLOG.LOG("函数开始");
        JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID,
                sign_cert.getSubject());
        byte[] certlable = "sm2DoubleCert".getBytes();
        boolean bRet = false;
        ASN1Sequence seq = ASN1Sequence.getInstance(Parser
                .writeBytes2DERObj(doubleCert));
        String alg;

        alg = "SM1";
        byte[] encryptKey;
        byte[] doubleCertPub;// HEX for 公钥
        byte[] encryptedContent;
        // A leading INTEGER, the version field of SignedAndEnvelopedData, selects that structure;
        // otherwise the first element is read as an AlgorithmIdentifier.
        boolean isNewCa = seq.getObjectAt(0) instanceof DERInteger;
        if (isNewCa) {
            JITLOG.LOG("GO TO NEW CA");
            SignedAndEnvelopedData sd = SignedAndEnvelopedData
                    .getInstance(Parser.writeBytes2DERObj(doubleCert));
            String alg_info = sd.getEncryptedContentInfo()
                    .getContentEncryptionAlgorithm().getObjectId()
                    .getId();
            // The content-encryption OID picks the algorithm name: SM4 or SM1 when it equals those
            // OIDs, and SF33 for any other OID.
            if (alg_info.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
                alg = "SM4";
            } else if (alg_info.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
                alg = "SM1";
                // SM1 is refused with code C0000903 when the configured hard type is JITMODEL,
                // before any record is built or written.
                if ("JITMODEL".equals(PKIConstant.getJHardType())) {
                    System.out.println("... " + PKIConstant.getJHardType() + ",no support Mechanism sm1");
                    throw new PKIException("C0000903", "密码模块 不支持sm1算法!");
                }
            } else {
                alg = "SF33";
            }

            // Only the first RecipientInfo is read, and its encrypted key octets become the key
            // field; the public key field comes from enc_cert, not from doubleCert.
            encryptKey = Hex.encode(RecipientInfo.getInstance(((DERSet) sd.getRecipientInfos())
                    .getObjectAt(0)).getEncryptedKey().getOctets());
            doubleCertPub = Hex.encode(Util.hardKey2SoftPubKey(enc_cert.getPublicKey()));
            encryptedContent = Hex.encode(sd.getEncryptedContentInfo()
                    .getEncryptedContent().getOctets());
        } else {
            JITLOG.LOG("GO TO OLD CA");
            // In this form the sequence holds, by position, the algorithm, the encrypted key, the
            // public key as a BIT STRING and the encrypted content as a BIT STRING; fewer than
            // four elements or other types make getObjectAt or the casts throw.
            AlgorithmIdentifier alg_before = AlgorithmIdentifier
                    .getInstance(seq.getObjectAt(0));
            String alg_info2 = alg_before.getObjectId().getId();
            if (alg_info2.equals(PKCSObjectIdentifiers.gm_SM4.getId())) {
                alg = "SM4";
            } else if (alg_info2.equals(PKCSObjectIdentifiers.gm_SM1.getId())) {
                alg = "SM1";
                if ("JITMODEL".equals(PKIConstant.getJHardType())) {
                    System.out.println("... " + PKIConstant.getJHardType() + ",no support Mechanism sm1");
                    throw new PKIException("C0000903", "密码模块 不支持sm1算法!");
                }
            } else {
                alg = "SF33";
            }
            // Here the key field is the full DER encoding of element 1, tag and length included,
            // whereas the other branch takes only the octet contents.
            encryptKey = Hex.encode(Parser.writeDERObj2Bytes(seq
                    .getObjectAt(1)));
            doubleCertPub = Hex.encode(((DERBitString) seq.getObjectAt(2))
                    .getBytes());// 公钥
            encryptedContent = Hex.encode(((DERBitString) seq.getObjectAt(3))
                    .getBytes());
        }

        ByteArrayOutputStream dos = new ByteArrayOutputStream();

        // The record opens with a two-byte type field: the ASCII digit 6 followed by a zero byte.
        byte[] doubleType = new byte[2];
        System.arraycopy("6".getBytes(), 0, doubleType, 0, "6".getBytes().length);
        dos.write(doubleType);

        byte[] signcert = Hex.encode(sign_cert.getEncoded());
        // Each length prefix is the field's byte count as ASCII decimal, zero-padded to five
        // bytes: a 1,000-byte DER certificate gives 2,000 bytes of hex, so the prefix is
        // '2','0','0','0',0. A count with six or more digits makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] signcertLength = String.valueOf(signcert.length).getBytes();
        byte[] signcertLength2 = new byte[5];
        System.arraycopy(signcertLength, 0, signcertLength2, 0,
                signcertLength.length);
        dos.write(signcertLength2);
        dos.write(signcert);

        byte[] enccert = Hex.encode(enc_cert.getEncoded());
        byte[] enccertLength = String.valueOf(enccert.length).getBytes();
        byte[] enccertLength2 = new byte[5];
        System.arraycopy(enccertLength, 0, enccertLength2, 0,
                enccertLength.length);
        dos.write(enccertLength2);
        dos.write(enccert);

        // The algorithm name is hex-encoded like every other field, so SM4 becomes six bytes with
        // the prefix '6',0,0,0,0.
        byte[] algorithm = Hex.encode(alg.getBytes());
        byte[] algorithmLength = String.valueOf(algorithm.length).getBytes();
        byte[] algorithmLength2 = new byte[5];
        System.arraycopy(algorithmLength, 0, algorithmLength2, 0,
                algorithmLength.length);
        dos.write(algorithmLength2);
        dos.write(algorithm);

        byte[] enckey = encryptKey;
        byte[] enckeyLength = String.valueOf(enckey.length).getBytes();
        byte[] enckeyLength2 = new byte[5];
        System.arraycopy(enckeyLength, 0, enckeyLength2, 0,
                enckeyLength.length);
        dos.write(enckeyLength2);
        dos.write(enckey);

        byte[] dbcert = doubleCertPub;
        byte[] dbcertLength = String.valueOf(dbcert.length).getBytes();
        byte[] dbcertLength2 = new byte[5];
        System.arraycopy(dbcertLength, 0, dbcertLength2, 0,
                dbcertLength.length);
        dos.write(dbcertLength2);
        dos.write(dbcert);

        byte[] ext = encryptedContent;
        byte[] extLength = String.valueOf(ext.length).getBytes();
        byte[] extLength2 = new byte[5];
        System.arraycopy(extLength, 0, extLength2, 0, extLength.length);
        dos.write(extLength2);
        dos.write(ext);

        // Fields carry no tags and follow a fixed order (type, signing certificate, encryption
        // certificate, algorithm, key, public key, content), so position alone identifies each
        // one; the packed record replaces the doubleCert parameter.
        doubleCert = dos.toByteArray();
        bRet = this.cardLib.createCertObject(certlable, doubleCert,
                CKID.getBytes());
        if (!bRet) {
            JITLOG.LOG("函数结束，失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /**
     * Imports a PKCS#12 bundle. After decryption with pfxPin, the private key goes to the card
     * under a temporary random CKID and signs fixed sample text with SHA1withRSA. Each certificate
     * then gets its own random CKID with a certificate object and a public key object, and the
     * private key is also stored under every CKID whose certificate verifies that signature. The
     * result is true only when at least one certificate matched, so an empty list or no match
     * returns false although objects were created.
     */
    public boolean ImportPFXCert(byte[] pfxMsg, String pfxPin)
            throws PKIException {
        JITLOG.LOG("函数开始");
        // This software session checks the signature made on the card against each certificate's
        // public key.
        Session sfSess = this.jcrypto.openSession("JSOFT_LIB");
        JITLOG.LOG("打开软库成功");

        boolean bRet = false;
        JKey priKey = null;
        X509Cert[] certs = null;
        String signdata = "示例签名测试数据327";
        byte[] indata = signdata.getBytes();

        PKCS12 pk = new PKCS12();
        pk.load(pfxMsg);
        pk.decrypt(pfxPin.toCharArray());
        priKey = pk.getPrivateKey();
        certs = pk.getCerts();
        // A bundle yielding no private key material stops the import before anything is written to
        // the card.
        if (priKey.getKey() == null) {
            bRet = false;
            JITLOG.LOG("函数结束，在pfx中获取私钥失败");
            return bRet;
        }
        JITLOG.LOG("在pfx中获取证书和私钥成功");

        UUID tempUUID = UUID.randomUUID();
        byte[] tempCkid = tempUUID.toString().getBytes();
        // The temporary key gets an empty label and its own UUID CKID, separate from the CKIDs
        // made for the certificates below.
        bRet = this.cardLib.createPrivateKeyObject(tempCkid, "".getBytes(),
                priKey);
        // A false here returns before the try block, so cleanup is attempted only for a temporary
        // key the card reported created.
        if (!bRet) {
            JITLOG.LOG("函数结束，导入私钥失败");
            return bRet;
        }
        try {
        JKey tempPriKey = new JKey("RSA_Private_CKID", tempCkid);
        byte[] sign_data;
        Mechanism m = new Mechanism("SHA1withRSAEncryption");
        // The signature is made on the card with the imported key, and the certificate loop checks
        // it; a PKIException from here on still triggers the cleanup.
        sign_data = this.cardLib.sign(m, tempPriKey, indata);
        JITLOG.LOG("用私钥做签名成功");

        // true only once a certificate matching the private key was imported with it
        boolean bKeyImported = false;
        for (int i = 0; i < certs.length; i++) {
            // Every certificate in the bundle gets a fresh CKID, so importing the same bundle
            // twice produces separate objects.
            UUID ckidOfUUID = UUID.randomUUID();
            byte[] pfxckid = ckidOfUUID.toString().getBytes();
            byte[] lable = certs[i].getSubject().getBytes();
            JITLOG.LOG("产生CKID : {0} , lable : {1}", new String(pfxckid),
                    certs[i].getSubject());
            bRet = this.cardLib.createCertObject(lable,
                    certs[i].getEncoded(), pfxckid);
            // Returning here still runs the finally block, so the temporary key is removed;
            // objects already created for earlier certificates remain.
            if (!bRet) {
                JITLOG.LOG("函数结束，导入证书失败");
                return bRet;
            }
            bRet = this.cardLib.createPublicKeyObject(pfxckid,
                    lable, certs[i].getPublicKey());
            if (!bRet) {
                JITLOG.LOG("函数结束，导入公钥失败");
                return bRet;
            }
            // Verification uses the same mechanism and sample text as the card signature, so it
            // passes only for a certificate whose public key pairs with the imported private key;
            // each matching certificate receives its own copy of the key.
            if (sfSess.verifySign(m, certs[i].getPublicKey(), indata, sign_data)) {
                bRet = this.cardLib.createPrivateKeyObject(
                        pfxckid, lable, priKey);
                if (!bRet) {
                    JITLOG.LOG("函数结束，导入私钥失败");
                    return bRet;
                }
                bKeyImported = true;
            }
        }
        JITLOG.LOG("函数结束，成功");
        return bKeyImported;
        } finally {
            // The throwaway key pair is removed however the import ends.
            DestroyKeyPair(new String(tempCkid));
        }
    }

    /*
     * RSA
     */
    public boolean ImportRSADoubleCert(String CKID, X509Cert sign_cert,
                                       X509Cert enc_cert, byte[] enc_priKey, String enc_alg,
                                       byte[] enc_cert_content, JKeyPair signKeyPair)
            throws Exception {
        // Builds an RSA dual-certificate record in the same layout and type 6 as ImportDoubleCert,
        // but the algorithm name, encrypted private key and encrypted content come from the caller
        // instead of being parsed, and the object is labelled rsaDoubleCert. Only 3DES and SM1
        // pass the check below; any other enc_alg, null included, throws before the card is
        // touched.
        Log.i("RSADoubleCert", "encType：" + enc_alg);
        if (!"3DES".equals(enc_alg)) {
            if (!"SM1".equals(enc_alg)) {
                throw new Exception("..temporary no support Mechanism "
                );
            }
        }
        JITLOG.LOG("函数开始");
        JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID,
                sign_cert.getSubject());
        byte[] certlable = "rsaDoubleCert".getBytes();
        boolean bRet = false;
        byte[] doubleCert;

        // HEX for 公钥
        byte[] enc_pubKey = Hex.encode(Util.hardKey2SoftPubKey(enc_cert.getPublicKey()));

        ByteArrayOutputStream dos = new ByteArrayOutputStream();

        byte[] doubleType = new byte[2];
        System.arraycopy("6".getBytes(), 0, doubleType, 0, "6".getBytes().length);
        dos.write(doubleType);

        byte[] signcert = Hex.encode(sign_cert.getEncoded());
        byte[] signcertLength = String.valueOf(signcert.length).getBytes();
        byte[] signcertLength2 = new byte[5];
        System.arraycopy(signcertLength, 0, signcertLength2, 0,
                signcertLength.length);
        dos.write(signcertLength2);
        dos.write(signcert);

        byte[] enccert = Hex.encode(enc_cert.getEncoded());
        byte[] enccertLength = String.valueOf(enccert.length).getBytes();
        byte[] enccertLength2 = new byte[5];
        System.arraycopy(enccertLength, 0, enccertLength2, 0,
                enccertLength.length);
        dos.write(enccertLength2);
        dos.write(enccert);

        // enc_alg is written exactly as given, so 3DES becomes six hex bytes with the prefix
        // '6',0,0,0,0.
        byte[] algorithm = Hex.encode(enc_alg.getBytes());
        byte[] algorithmLength = String.valueOf(algorithm.length).getBytes();
        byte[] algorithmLength2 = new byte[5];
        System.arraycopy(algorithmLength, 0, algorithmLength2, 0,
                algorithmLength.length);
        dos.write(algorithmLength2);
        dos.write(algorithm);

        // enc_priKey and enc_cert_content arrive as raw bytes and are hex-encoded here, so every
        // field in the record is hex text.
        byte[] enckey = Hex.encode(enc_priKey);
        byte[] enckeyLength = String.valueOf(enckey.length).getBytes();
        byte[] enckeyLength2 = new byte[5];
        System.arraycopy(enckeyLength, 0, enckeyLength2, 0,
                enckeyLength.length);
        dos.write(enckeyLength2);
        dos.write(enckey);

        byte[] dbcert = enc_pubKey;
        byte[] dbcertLength = String.valueOf(dbcert.length).getBytes();
        byte[] dbcertLength2 = new byte[5];
        System.arraycopy(dbcertLength, 0, dbcertLength2, 0,
                dbcertLength.length);
        dos.write(dbcertLength2);
        dos.write(dbcert);

        byte[] ext = Hex.encode(enc_cert_content);
        byte[] extLength = String.valueOf(ext.length).getBytes();
        byte[] extLength2 = new byte[5];
        System.arraycopy(extLength, 0, extLength2, 0, extLength.length);
        dos.write(extLength2);
        dos.write(ext);

        doubleCert = dos.toByteArray();
        bRet = this.cardLib.createCertObject(certlable, doubleCert, CKID.getBytes());
        if (!bRet) {
            JITLOG.LOG("函数结束，失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /*
     * update SM2DOUBLE cert
     */
    public boolean UpdateDoubleCert(String CKID, X509Cert sign_cert,
                                    X509Cert enc_cert)
            throws PKIException, IOException {
        // Stores a shorter sm2DoubleCert record under CKID: a type field holding the ASCII digit 2
        // and a zero byte, then only the signing and encryption certificates as hex with the same
        // five-byte length prefixes; no algorithm, key or content fields are written.
        JITLOG.LOG("函数开始");
        JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID,
                sign_cert.getSubject());
        byte[] certlable = "sm2DoubleCert".getBytes();
        boolean bRet = false;
        byte[] doubleCert;

        ByteArrayOutputStream dos = new ByteArrayOutputStream();

        byte[] doubleType = new byte[2];
        System.arraycopy("2".getBytes(), 0, doubleType, 0, "2".getBytes().length);
        dos.write(doubleType);

        byte[] signcert = Hex.encode(sign_cert.getEncoded());
        byte[] signcertLength = String.valueOf(signcert.length).getBytes();
        byte[] signcertLength2 = new byte[5];
        System.arraycopy(signcertLength, 0, signcertLength2, 0,
                signcertLength.length);
        dos.write(signcertLength2);
        dos.write(signcert);

        byte[] enccert = Hex.encode(enc_cert.getEncoded());
        byte[] enccertLength = String.valueOf(enccert.length).getBytes();
        byte[] enccertLength2 = new byte[5];
        System.arraycopy(enccertLength, 0, enccertLength2, 0,
                enccertLength.length);
        dos.write(enccertLength2);
        dos.write(enccert);

        doubleCert = dos.toByteArray();
        bRet = this.cardLib.createCertObject(certlable, doubleCert,
                CKID.getBytes());
        if (!bRet) {
            JITLOG.LOG("函数结束，失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /*
     * update RSA cert
     */
    public boolean UpdateRSADoubleCert(String CKID, X509Cert sign_cert,
                                       X509Cert enc_cert)
            throws PKIException, IOException {
        // Builds the same two-certificate record with type 2 as UpdateDoubleCert, differing only
        // in the rsaDoubleCert object label.
        JITLOG.LOG("函数开始");
        JITLOG.LOG("CKID:{0} ,cert subject:{1}", CKID,
                sign_cert.getSubject());
        byte[] certlable = "rsaDoubleCert".getBytes();
        boolean bRet = false;
        byte[] doubleCert;

        ByteArrayOutputStream dos = new ByteArrayOutputStream();

        byte[] doubleType = new byte[2];
        System.arraycopy("2".getBytes(), 0, doubleType, 0, "2".getBytes().length);
        dos.write(doubleType);

        byte[] signcert = Hex.encode(sign_cert.getEncoded());
        byte[] signcertLength = String.valueOf(signcert.length).getBytes();
        byte[] signcertLength2 = new byte[5];
        System.arraycopy(signcertLength, 0, signcertLength2, 0,
                signcertLength.length);
        dos.write(signcertLength2);
        dos.write(signcert);

        byte[] enccert = Hex.encode(enc_cert.getEncoded());
        byte[] enccertLength = String.valueOf(enccert.length).getBytes();
        byte[] enccertLength2 = new byte[5];
        System.arraycopy(enccertLength, 0, enccertLength2, 0,
                enccertLength.length);
        dos.write(enccertLength2);
        dos.write(enccert);

        doubleCert = dos.toByteArray();
        bRet = this.cardLib.createCertObject(certlable, doubleCert,
                CKID.getBytes());
        if (!bRet) {
            JITLOG.LOG("函数结束，失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }

    /**
     * Uses a fresh random UUID as CKID, so each call creates new card objects; the CKID travels in
     * the returned data, and null comes back for an algorithm other than RSA or SM2.
     */
    public P10RequestData genP10Request(String lable, String algorithm,
                                        int keyBits) {
        JITLOG.LOG("函数开始");
        UUID ckidOfUUID = UUID.randomUUID();
        String CKID = ckidOfUUID.toString();
        JITLOG.LOG("产生CKID号：{0}", CKID);
        P10RequestData p10reqData = genP10Request(CKID, lable, algorithm, keyBits);
        JITLOG.LOG("函数结束");
        return p10reqData;
    }

    /**
     * Reuses an existing CKID: the old key pair is deleted, then its certificate, and a false from
     * either returns null before a key is generated. A certificate deletion that returns false
     * comes after the key pair is already removed.
     */
    public P10RequestData genP10Request4Update(String CKID, String lable, String algorithm,
                                               int keyBits) throws PKIException {
        JITLOG.LOG("函数开始");
        boolean bRet = DestroyKeyPair(CKID);
        if (!bRet) {
            JITLOG.LOG("根据CKID 删除密钥对失败，CKID号：{0}", CKID);
            return null;
        }
        bRet = DestroyCert(CKID);
        if (!bRet) {
            JITLOG.LOG("根据CKID 删除证书失败 ，CKID号：{0}", CKID);
            return null;
        }
        P10RequestData p10reqData = genP10Request(CKID, lable, algorithm, keyBits);
        JITLOG.LOG("函数结束");
        return p10reqData;
    }

    /**
     * Returns the card library's key entry list as it comes, without filtering.
     */
    public List<KeyEntry> getCerts() throws PKIException {
        JITLOG.LOG("函数开始");
        List<KeyEntry> keyEntryList = this.cardLib.getCerts();
        JITLOG.LOG("函数结束,成功");
        return keyEntryList;
    }

    /**
     * Fetches the key entry the card library returns for the CKID bytes.
     */
    public KeyEntry getEnvCert(String CKID)
            throws PKIException {
        JITLOG.LOG("函数开始");
        KeyEntry keyEntry = this.cardLib.getEnvCert(CKID.getBytes());
        JITLOG.LOG("函数结束,成功");
        return keyEntry;
    }

    /**
     * Renews a request for a key already on the card: the old entry's key bytes, read as text,
     * serve as the CKID, and no new key pair is generated.
     */
    public P10RequestData getOldP10Request(String lable, String algorithm,
                                           KeyEntry oldKeyEntry) throws PKIException {
        JITLOG.LOG("函数开始");
        JITLOG.LOG("获取CKID号：{0}", oldKeyEntry.getKey());
        P10RequestData p10reqData = getOldP10Request(
                new String(oldKeyEntry.getKey().getKey()), lable, algorithm,
                oldKeyEntry);
        JITLOG.LOG("函数结束");
        return p10reqData;
    }

    public boolean verifyPin(String pin) throws PKIException {
        JITLOG.LOG("verifyPin函数开始");
        boolean bRet = this.cardLib.verifyPin(pin.getBytes());
        JITLOG.LOG("verifyPin函数结束，{0}", bRet ? "成功" : "失败");
        return bRet;
    }

    /*
     * 以就证书p10请求数据
     */
    private P10RequestData getOldP10Request(String CKID, String lable,
                                            String algorithm, KeyEntry oldKeyEntry) throws PKIException {
        // Accepts only RSA, matched case-insensitively, and returns null for anything else. The
        // request carries the public key from the old certificate and is signed with
        // SHA1withRSAEncryption using the old entry's key handle.
        JITLOG.LOG("函数开始");
        String sigAlg = null;

        if (algorithm.equalsIgnoreCase("RSA")) {
            sigAlg = "SHA1withRSAEncryption";
            JITLOG.LOG("构建RSA算法 属性 成功");
        } else {
            JITLOG.LOG("函数结束，失败。不是RSA密钥");
            return null;
        }

        PKCS10 p10 = new PKCS10(this.cardLib);
        byte[] p10reqData = p10.generateCertificationRequestData_B64(
                sigAlg, lable, oldKeyEntry.getCert().getPublicKey(), null, oldKeyEntry.getKey());
        JITLOG.LOG("产生证书请求成功");
        P10RequestData p10reqData0 = new P10RequestData();
        // The request bytes become text with the default charset and are paired with the CKID so
        // the caller can later store the issued certificate under it.
        p10reqData0.setP10Request(new String(p10reqData));
        p10reqData0.setCKID(CKID);
        JITLOG.LOG("产生证书p10请求成功");
        JITLOG.LOG("函数结束，成功");
        return p10reqData0;
    }

    /*
     * 产生证书请求数据
     */
    private P10RequestData genP10Request(String CKID, String lable,
                                         String algorithm, int keyBits) {
        // Generates a key pair on the card under the given CKID and label, then builds a PKCS#10
        // request signed by the new private key. RSA pairs with SHA1withRSAEncryption and SM2 with
        // SM3withSM2Encryption, both matched case-insensitively; any other algorithm returns null
        // before the card is touched.
        JITLOG.LOG("函数开始");
        Mechanism m = null;
        String sigAlg = null;
        GenKeyAttribute_Android gka = null;

        if (algorithm.equalsIgnoreCase("RSA")) {
            gka = new GenKeyAttribute_Android();
            gka.setUserCKID(true);
            gka.setCkID(CKID);
            gka.setCkLable(lable);
            m = new Mechanism("RSA", gka);
            JITLOG.LOG("构建RSA算法 属性 成功");
            sigAlg = "SHA1withRSAEncryption";
        } else if (algorithm.equalsIgnoreCase("SM2")) {
            // The SM2 attributes match the RSA ones field for field; only the mechanism name and
            // the signature algorithm differ.
            gka = new GenKeyAttribute_Android();
            gka.setUserCKID(true);
            gka.setCkID(CKID);
            gka.setCkLable(lable);
            m = new Mechanism("SM2", gka);
            JITLOG.LOG("构建SM2算法 属性 成功");
            sigAlg = "SM3withSM2Encryption";
        } else {
            JITLOG.LOG("函数结束，失败。不是RSA密钥");
            return null;
        }

        // keyBits goes to the card library unchanged, so the card library decides which sizes it
        // accepts for each algorithm.
        JKeyPair genKeyPair = this.cardLib.generateKeyPair(m, keyBits);
        JITLOG.LOG("产生RSA密钥成功");
        JKey pubKey = genKeyPair.getPublicKey();
        JKey priKey = genKeyPair.getPrivateKey();
        PKCS10 p10 = new PKCS10(this.cardLib);
        byte[] p10reqData = p10.generateCertificationRequestData_B64(
                sigAlg, lable, pubKey, null, priKey);
        JITLOG.LOG("产生证书请求成功");
        P10RequestData p10reqData0 = new P10RequestData();
        p10reqData0.setP10Request(new String(p10reqData));
        p10reqData0.setCKID(CKID);
        JITLOG.LOG("产生证书p10请求成功");
        JITLOG.LOG("函数结束，成功");
        return p10reqData0;
    }

    /*
     * 导入证书
     */
    public boolean ImportCert(X509Cert cert) throws PKIException {
        // Imports a single certificate under a fresh random UUID CKID, creating the certificate
        // object and then a public key object with the subject text as label; a false from the
        // first step skips the second.
        JITLOG.LOG("函数开始");
        UUID ckidOfUUID = UUID.randomUUID();
        byte[] CKID = ckidOfUUID.toString().getBytes();
        byte[] certlable = cert.getSubject().getBytes();
        JITLOG.LOG("CKID:{0} ,lable:{1}", new String(CKID),
                cert.getSubject());
        boolean bRet = false;
        bRet = this.cardLib.createCertObject(certlable,
                cert.getEncoded(), CKID);
        if (!bRet) {
            JITLOG.LOG("函数结束，创建证书对象失败");
            return bRet;
        }
        bRet = this.cardLib.createPublicKeyObject(CKID,
                certlable, cert.getPublicKey());
        if (!bRet) {
            JITLOG.LOG("函数结束，创建证书公钥对象失败");
            return bRet;
        }
        JITLOG.LOG("函数结束，成功");
        return bRet;
    }
}
