/*
 * Builds SignedData, EnvelopedData and SignedAndEnvelopedData as DER, and reads back a message
 * kept in contentInfo by load. GetP7Cnt, verifyP7Sign and verifyP7Env all need load to have been
 * called first, or they throw. Signing and verification run through the session; content
 * encryption, content decryption and wrapping the key for recipients always use a fresh JSoftLib.
 * Outgoing signatures cover the raw content with no authenticated attributes, while verifyP7Sign
 * also accepts signers that carry them.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.SignAlgorithms;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * PKCS#7 signed and enveloped messages. Signatures and private-key decryption go through the
 * session, so the key may live in a device; content ciphers run in software.
 */
public class PKCS7 {

    /**
     * Used for sign, verifySign, digest and the recipient-key decrypt; setSession can replace it,
     * including with null.
     */
    protected Session session;
    protected boolean isSMP7;
    /**
     * Null until load succeeds; each later load replaces it.
     */
    private ContentInfo contentInfo;

    public PKCS7() {
        this(null);
    }

    public PKCS7(Session session) {
        // With no session given, a software session is opened through JCrypto, so new PKCS7()
        // always has one.
        this.session = session != null ? session : JCrypto.getInstance().openSession("JSOFT_LIB");
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setIsSMP7(boolean isSMP7) {
        this.isSMP7 = isSMP7;
    }

    private static IssuerAndSerialNumber issuerSerial(X509Cert cert) {
        // Identifies a certificate by issuer name and serial number, as both SignerInfo and
        // KeyTransRecipientInfo require.
        X509CertificateStructure s = cert.getCertStructure();
        return new IssuerAndSerialNumber(s.getIssuer(), s.getSerialNumber());
    }

    private static AlgorithmIdentifier algId(DERObjectIdentifier oid) {
        return new AlgorithmIdentifier(oid, new DERNull());
    }

    private static AlgorithmIdentifier digestAlgId(Mechanism signMech) {
        // The digest is derived from the signature mechanism; a type SignAlgorithms cannot map
        // yields a null OID and error 8160.
        DERObjectIdentifier oid = SignAlgorithms.oid(SignAlgorithms.digestOf(signMech.getMechanismType()));
        if (oid == null) {
            throw new PKIException("8160", "不支持的签名算法 " + signMech.getMechanismType());
        }
        return algId(oid);
    }

    private static AlgorithmIdentifier encAlgId(JKey key, Mechanism signMech) {
        // RSA keys are recorded as rsaEncryption with NULL parameters; any other key type records
        // the signature mechanism's own OID with no parameters.
        if (key.getKeyType().startsWith("RSA")) {
            return algId(PKCSObjectIdentifiers.rsaEncryption);
        }
        return new AlgorithmIdentifier(SignAlgorithms.oid(signMech.getMechanismType()));
    }

    private SignerInfo signerInfo(P7Param p, byte[] data) {
        // The signature covers data itself, not a digest attribute, because this SignerInfo
        // carries no authenticated attributes.
        byte[] signature = session.sign(p.GetSignMech(), p.GetPrvKey(), data);
        // Only the first signer certificate identifies the signer, so GetSignCerts must be
        // non-empty.
        X509Cert cert = p.GetSignCerts()[0];
        return new SignerInfo(new SignerIdentifier(issuerSerial(cert)), digestAlgId(p.GetSignMech()), null,
                encAlgId(p.GetPrvKey(), p.GetSignMech()), new DEROctetString(signature), null);
    }

    private static DERSet certSet(List<X509Cert> certs) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (X509Cert c : certs) {
            v.add(c.getCertStructure());
        }
        return new DERSet(v);
    }

    public byte[] genP7_Sign(byte[] data, P7Param[] params, boolean attach) {
        // Defaults to including the signer certificates and no CRLs.
        return genP7_Sign(data, params, attach, true, false);
    }

    /**
     * DER of a SignedData over data, one SignerInfo per param (signature directly over the
     * content). attach puts the content in; isCert adds the signer certificates. No CRLs are kept
     * here, so isCrl adds nothing.
     */
    public byte[] genP7_Sign(byte[] data, P7Param[] params, boolean attach, boolean isCert, boolean isCrl) {
        ASN1EncodableVector digests = new ASN1EncodableVector();
        ASN1EncodableVector signers = new ASN1EncodableVector();
        List<X509Cert> certs = new ArrayList<X509Cert>();
        // Each param adds one digest algorithm, one SignerInfo and all of its certificates; for
        // two params with one certificate each, the SignedData lists two digests, two signers and
        // two certificates.
        for (P7Param p : params) {
            digests.add(digestAlgId(p.GetSignMech()));
            signers.add(signerInfo(p, data));
            certs.addAll(Arrays.asList(p.GetSignCerts()));
        }
        // With attach false the content is left out, so verifiers must supply it themselves.
        ContentInfo content = new ContentInfo(PKCSObjectIdentifiers.data, attach ? new DEROctetString(data) : null);
        SignedData sd = new SignedData(new DERSet(digests), content, isCert ? certSet(certs) : null, null,
                new DERSet(signers));
        return Parser.writeDERObj2Bytes(new ContentInfo(PKCSObjectIdentifiers.signedData, sd));
    }

    /** Loads a message, as DER or Base64. */
    public void load(byte[] p7) {
        byte[] der = p7;
        // A DER message begins with the SEQUENCE tag 0x30; anything else is treated as Base64 and
        // normalized by Parser before decoding. An empty array skips this step and goes straight
        // to parsing.
        if (p7.length > 0 && p7[0] != (byte) 0x30) {
            der = Base64.decode(Parser.convertBase64(p7));
        }
        try {
            contentInfo = ContentInfo.getInstance(Parser.writeBytes2DERObj(der));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8161", "解析P7失败", e);
        }
    }

    /** Content, certificates and signers of the loaded SignedData. */
    public P7Param GetP7Cnt() {
        // Only a loaded SignedData is accepted; an enveloped message, or no load at all, gives
        // 8162.
        if (contentInfo == null || !PKCSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
            throw new PKIException("8162", "不是签名数据");
        }
        SignedData sd = SignedData.getInstance(contentInfo.getContent());
        P7Param p = new P7Param();
        // A detached message has no encapsulated content, so source stays null and verifiers must
        // pass the data.
        if (sd.getEncapContentInfo().getContent() != null) {
            p.SetSource(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets());
        }
        List<X509Cert> certs = new ArrayList<X509Cert>();
        if (sd.getCertificates() != null) {
            for (int i = 0; i < sd.getCertificates().size(); i++) {
                certs.add(new X509Cert(X509CertificateStructure.getInstance(sd.getCertificates().getObjectAt(i))));
            }
        }
        // An empty array, not null, when the message holds no certificates.
        p.SetCerts(certs.toArray(new X509Cert[0]));
        ASN1Set set = sd.getSignerInfos();
        p7signInfo[] infos = new p7signInfo[set.size()];
        for (int i = 0; i < infos.length; i++) {
            SignerInfo si = SignerInfo.getInstance(set.getObjectAt(i));
            // Assumes each signer is identified by issuer and serial number; a
            // subject-key-identifier signer would not fit this cast.
            IssuerAndSerialNumber isn = IssuerAndSerialNumber.getInstance(si.getSID().getId());
            infos[i] = new p7signInfo();
            // The serial is stored as upper-case hex, so serial 255 becomes "FF"; verifyP7Sign
            // compares it case-insensitively.
            infos[i].setSn(isn.getSerialNumber().getValue().toString(16).toUpperCase());
            infos[i].setIssuer(isn.getName().toString());
            // The digest OID is turned into the name that verifyP7Sign later joins into a
            // mechanism name.
            infos[i].setDigestAlg(SignAlgorithms.name(si.getDigestAlgorithm().getObjectId().getId()));
            infos[i].setAuthAttrs(si.getAuthenticatedAttributes());
            infos[i].setSignature(si.getEncryptedDigest().getOctets());
        }
        p.SetSignInfos(infos);
        return p;
    }

    /**
     * Checks one signer over data (the detached content, or null for the loaded one). The signer
     * certificate is taken from certs when given, else from the message, matched by serial number.
     */
    public boolean verifyP7Sign(p7signInfo info, byte[] data, X509Cert[] certs) {
        P7Param cnt = GetP7Cnt();
        // Explicit data wins over the attached content; with neither, 8163 is thrown.
        byte[] content = data != null ? data : cnt.GetSource();
        if (content == null) {
            throw new PKIException("8163", "缺少签名原文");
        }
        X509Cert signer = null;
        // Caller-supplied certificates replace the message's own list. With no certificate
        // matching the serial, the result is false rather than an exception.
        for (X509Cert c : certs != null ? certs : cnt.GetCerts()) {
            if (c.getStringSerialNumber().equalsIgnoreCase(info.getSn())) {
                signer = c;
            }
        }
        if (signer == null) {
            return false;
        }
        JKey pub = signer.getPublicKey();
        // The mechanism name is built from the digest name plus a suffix chosen by key type: a
        // digest named SHA1 gives SHA1withRSAEncryption for an RSA key, and SHA1withECDSA for any
        // other key.
        String mech = info.getDigestAlg() + (pub.getKeyType().startsWith("RSA") ? "withRSAEncryption" : "withECDSA");
        byte[] signed = content;
        // With authenticated attributes, the signature covers the attributes rather than the
        // content, so the content is checked through the messageDigest attribute first.
        if (info.getAuthAttrs() != null) {
            byte[] digest = session.digest(new Mechanism(info.getDigestAlg()), content);
            boolean digestFound = false;
            for (int i = 0; i < info.getAuthAttrs().size(); i++) {
                Attribute a = Attribute.getInstance(info.getAuthAttrs().getObjectAt(i));
                // Only the first value of a messageDigest attribute is compared against the digest
                // the session computed over the content.
                if (CMSAttributes.messageDigest.equals(a.getAttrType())) {
                    byte[] md = ASN1OctetString.getInstance(a.getAttrValues().getObjectAt(0)).getOctets();
                    digestFound = Arrays.equals(md, digest);
                }
            }
            if (!digestFound) {
                return false;
            }
            // The attributes are re-encoded as a DER SET, the form the signature was computed over
            // in CMS.
            signed = Parser.writeDERObj2Bytes(info.getAuthAttrs());
        }
        // Without attributes, signed is still the raw content, matching how genP7_Sign signs.
        return session.verifySign(new Mechanism(mech), pub, signed, info.getSignature());
    }

    private static AlgorithmIdentifier contentAlgId(Mechanism symmMech, int keyLen) {
        String type = symmMech.getMechanismType().toUpperCase();
        // The IV comes from a CBCParam on the mechanism; ECB mechanisms carry none.
        byte[] iv = symmMech.getParam() instanceof CBCParam ? ((CBCParam) symmMech.getParam()).getIv() : null;
        DERObjectIdentifier oid;
        if (type.startsWith("AES/CBC")) {
            // keyLen is in bytes: 32 selects AES-256, 24 selects AES-192, and any other length
            // selects AES-128.
            oid = keyLen == 32 ? NISTObjectIdentifiers.id_aes256_CBC
                    : keyLen == 24 ? NISTObjectIdentifiers.id_aes192_CBC : NISTObjectIdentifiers.id_aes128_CBC;
            // Arrays.copyOf forces the stored IV to 16 bytes, cutting a longer one and
            // zero-padding a shorter one.
            return new AlgorithmIdentifier(oid, new DEROctetString(Arrays.copyOf(iv, 16)));
        } else if (type.startsWith("AES/ECB")) {
            return new AlgorithmIdentifier(keyLen == 32 ? NISTObjectIdentifiers.id_aes256_ECB
                    : keyLen == 24 ? NISTObjectIdentifiers.id_aes192_ECB : NISTObjectIdentifiers.id_aes128_ECB);
        } else if (type.startsWith("DESEDE/CBC")) {
            // Triple-DES uses an 8-byte IV, handled the same way.
            return new AlgorithmIdentifier(PKCSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(Arrays.copyOf(iv, 8)));
        }
        throw new PKIException("8164", "不支持的对称算法 " + symmMech.getMechanismType());
    }

    /** The cipher mechanism named by a content-encryption algorithm identifier. */
    private static Mechanism contentMech(AlgorithmIdentifier alg) {
        String oid = alg.getObjectId().getId();
        Mechanism m;
        // Decryption always uses PKCS7 padding, whatever padding the sender used.
        if (oid.equals(PKCSObjectIdentifiers.des_EDE3_CBC.getId())) {
            m = new Mechanism("DESede/CBC/PKCS7Padding");
        } else if (oid.startsWith("2.16.840.1.101.3.4.1.")) {
            // Under the NIST AES arc, identifiers ending in 1 are taken as ECB and the rest as
            // CBC: .41 (AES-256 ECB) gives ECB, .42 (AES-256 CBC) gives CBC.
            m = new Mechanism(oid.endsWith("1") ? "AES/ECB/PKCS7Padding" : "AES/CBC/PKCS7Padding");
        } else {
            throw new PKIException("8164", "不支持的对称算法 " + oid);
        }
        // An OCTET STRING parameter is the IV; when absent, no CBCParam is attached.
        if (alg.getParameters() instanceof ASN1OctetString) {
            CBCParam cbc = new CBCParam();
            cbc.setIv(((ASN1OctetString) alg.getParameters()).getOctets());
            m.setParam(cbc);
        }
        return m;
    }

    private ASN1EncodableVector recipientInfos(P7Param p) {
        ASN1EncodableVector recipients = new ASN1EncodableVector();
        // One RecipientInfo is made per certificate in certs, so with a single recipient the
        // content key is wrapped once.
        for (int i = 0; i < p.GetCerts().length; i++) {
            X509Cert cert = p.GetCerts()[i];
            // The key-encryption mechanism is taken from the same index of asymMechs; when the
            // array or that entry is null, it falls back to RSA PKCS#1 v1.5.
            Mechanism asym = p.GetAsymMechs() != null && p.GetAsymMechs()[i] != null ? p.GetAsymMechs()[i]
                    : new Mechanism("RSA/ECB/PKCS1PADDING");
            // The raw bytes of the content key are encrypted in software with the recipient's
            // public key.
            byte[] encKey = new JSoftLib().encrypt(asym, cert.getPublicKey(), p.GetSymmKey().getKey());
            // The key-encryption algorithm is always written as rsaEncryption, whichever mechanism
            // wrapped the key.
            recipients.add(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(issuerSerial(cert)),
                    algId(PKCSObjectIdentifiers.rsaEncryption), new DEROctetString(encKey))));
        }
        return recipients;
    }

    private static EncryptedContentInfo encryptContent(byte[] data, P7Param p) {
        // The content is encrypted in software with the param's symmetric mechanism, and the key
        // length picks the algorithm identifier.
        byte[] enc = new JSoftLib().encrypt(p.GetSymmMech(), p.GetSymmKey(), data);
        return new EncryptedContentInfo(PKCSObjectIdentifiers.data,
                contentAlgId(p.GetSymmMech(), p.GetSymmKey().getKey().length), new DEROctetString(enc));
    }

    /** DER of an EnvelopedData of data for the param's recipient certificates. */
    public byte[] genP7_Env(byte[] data, P7Param param) {
        // No originator info and no unprotected attributes are written.
        EnvelopedData ed = new EnvelopedData(null, new DERSet(recipientInfos(param)), encryptContent(data, param), null);
        return Parser.writeDERObj2Bytes(new ContentInfo(PKCSObjectIdentifiers.envelopedData, ed));
    }

    /**
     * DER of a PKCS#7 SignedAndEnvelopedData: the content encrypted for the recipients, signed by
     * each param's key, the signatures encrypted with the content key.
     */
    public byte[] genP7_SignEnv(byte[] data, P7Param[] params) {
        // The first param supplies the content key, the cipher and the recipients for the whole
        // message; the other params only sign.
        P7Param env = params[0];
        ASN1EncodableVector digests = new ASN1EncodableVector();
        ASN1EncodableVector signers = new ASN1EncodableVector();
        List<X509Cert> certs = new ArrayList<X509Cert>();
        JSoftLib soft = new JSoftLib();
        for (P7Param p : params) {
            SignerInfo si = signerInfo(p, data);
            // Each signature is encrypted with the same content key and mechanism as the content,
            // including the same IV.
            byte[] encDigest = soft.encrypt(env.GetSymmMech(), env.GetSymmKey(), si.getEncryptedDigest().getOctets());
            digests.add(si.getDigestAlgorithm());
            // The SignerInfo is rebuilt so that it carries the encrypted signature in place of the
            // plain one.
            signers.add(new SignerInfo(si.getSID(), si.getDigestAlgorithm(), null, si.getDigestEncryptionAlgorithm(),
                    new DEROctetString(encDigest), null));
            certs.addAll(Arrays.asList(p.GetSignCerts()));
        }
        // recipientInfos and encryptContent run on the first param, so the content and key are
        // encrypted once, however many signers there are.
        SignedAndEnvelopedData sed = new SignedAndEnvelopedData(new DERSet(recipientInfos(env)),
                new DERSet(digests), encryptContent(data, env), certSet(certs), new DERSet(signers));
        return Parser.writeDERObj2Bytes(new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, sed));
    }

    /**
     * Opens the loaded EnvelopedData with the first of the keys whose certificate is a recipient.
     */
    public byte[] verifyP7Env(p7recCertKey[] keys, Object signP7Struct) {
        // Only a loaded EnvelopedData is accepted; otherwise 8165 is thrown.
        if (contentInfo == null || !PKCSObjectIdentifiers.envelopedData.equals(contentInfo.getContentType())) {
            throw new PKIException("8165", "不是数字信封");
        }
        EnvelopedData ed = EnvelopedData.getInstance(contentInfo.getContent());
        for (int i = 0; i < ed.getRecipientInfos().size(); i++) {
            RecipientInfo ri = RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(i));
            // Recipients that are not key-transport are skipped.
            if (!(ri.getInfo() instanceof KeyTransRecipientInfo)) {
                continue;
            }
            KeyTransRecipientInfo kt = (KeyTransRecipientInfo) ri.getInfo();
            IssuerAndSerialNumber isn = IssuerAndSerialNumber.getInstance(kt.getRecipientIdentifier().getId());
            for (p7recCertKey k : keys) {
                // A key matches on serial number alone; the issuer is not compared.
                if (k.getCert().getSerialNumber().equals(isn.getSerialNumber().getValue())) {
                    // The content key is unwrapped through the session with RSA PKCS#1 v1.5, so
                    // the private key may stay in a device.
                    byte[] symm = session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), k.getKey(),
                            kt.getEncryptedKey().getOctets());
                    EncryptedContentInfo eci = ed.getEncryptedContentInfo();
                    Mechanism m = contentMech(eci.getContentEncryptionAlgorithm());
                    // The key algorithm is the first part of the mechanism name, so
                    // AES/CBC/PKCS7Padding gives AES.
                    String keyAlg = m.getMechanismType().split("/")[0];
                    return new JSoftLib().decrypt(m, new JKey(keyAlg, symm), eci.getEncryptedContent().getOctets());
                }
            }
        }
        // Reached only when no key-transport recipient matches any of the given keys.
        throw new PKIException("8166", "没有匹配的接收者");
    }

}
