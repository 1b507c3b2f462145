/*
 * Builds, parses and verifies time-stamp responses whose tokens are CMS signed data wrapping a
 * TSTInfo. The genResp* methods parse a request, build the TSTInfo with getTstInfo, derive each
 * signer's algorithms from its key type and the request's digest mechanism, sign through
 * JITCMSSignedDataGenerator and wrap the token with the caller's status. parserResp and verifyResp
 * go the other way, handing the embedded token to CmsTspResp or to CMSSignedData and AndPKCS7.
 * Every path shares the instance's Session and optional date formatter, so one of them must be set
 * before signing, digesting or parsing.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.AndPKCS7;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cms.CMSProcessableByteArray;

/**
 * Each generate, parse or verify call overwrites several of the fields declared at the bottom
 * (stampResp, status, sn and others), so an instance reflects the last call made on it.
 */
public class TspResp {

    /**
     * Leaves session null; digesting, signing and parsing all pass that field on, so setSession
     * must be called before any of them.
     */
    public TspResp() {
    }

    /**
     * Wraps each element of a certificate set as an X509Cert, in set order; null in gives null
     * out, and the set must be a DERSet for the cast to succeed.
     */
    private X509Cert[] GetCerts(ASN1Set certSet) {
        if (certSet == null) {
            return null;
        }

        DERSet certs = (DERSet) certSet;
        X509Cert[] x509Certs = new X509Cert[certs.size()];
        for (int i = 0; i < certs.size(); i++) {
            x509Certs[i] = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(i)));
        }
        return x509Certs;
    }

    /**
     * Same conversion as GetCerts, but for CRL entries read as CertificateList structures; null in
     * gives null out.
     */
    private X509CRL[] GetCrls(ASN1Set crlSet) {
        if (crlSet == null) {
            return null;
        }

        DERSet crl = (DERSet) crlSet;
        X509CRL[] crls = new X509CRL[crl.size()];
        for (int i = 0; i < crl.size(); i++) {
            crls[i] = new X509CRL(CertificateList.getInstance(crl.getObjectAt(i)));
        }
        return crls;
    }

    /**
     * Maps a signer's digest and signature algorithm OIDs to this library's mechanism name, for
     * example rsaEncryption with sha256 gives "SHA256withRSAEncryption". RSA accepts the SHA-1,
     * SHA-2, MD2 and MD5 digests, SM2 accepts only SM3, and any other pair throws error 8212.
     */
    private String GetSignMech(AlgorithmIdentifier digAlg, AlgorithmIdentifier encAlg) throws PKIException {

        if ((digAlg != null) && (encAlg != null)) {
            String digOid = digAlg.getObjectId().getId();
            String encOid = encAlg.getObjectId().getId();

            if (encOid.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
                if (digOid.equals(PKCSObjectIdentifiers.sha1.getId())) {
                    return "SHA1withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.sha224.getId())) {
                    return "SHA224withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.sha256.getId())) {
                    return "SHA256withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.sha384.getId())) {
                    return "SHA384withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.sha512.getId())) {
                    return "SHA512withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.md2.getId())) {
                    return "MD2withRSAEncryption";
                }

                if (digOid.equals(PKCSObjectIdentifiers.md5.getId())) {
                    return "MD5withRSAEncryption";
                } else {
                    // Reached for any RSA digest not matched above, so an unknown digest is an
                    // error rather than a null.
                    throw new PKIException("8212", "本操作不支持此种机制类型");
                }
            } else {

                // Every non-RSA signature OID other than SM2 falls through to the throw below.
                if (encOid.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
                    if (digOid.equals(PKCSObjectIdentifiers.SM3.getId())) {
                        return "SM3withSM2Encryption";
                    } else {
                        throw new PKIException("8212", "本操作不支持此种机制类型");
                    }

                }
                throw new PKIException("8212", "本操作不支持此种机制类型");
            }
        }
        // Only when one of the identifiers is missing; parserSignInfos treats this null as a
        // malformed signer.
        return null;
    }

    /**
     * Hashes the given bytes (callers pass the signer certificate's encoding) with the requested
     * mechanism through the shared session, so session must be set.
     */
    private DERSequence getCertIDAttr(Mechanism mech, byte[] p7) throws PKIException {

        Mechanism digmech = mech;

        byte[] dig = session.digest(digmech, p7);

        DEROctetString hashString = new DEROctetString(dig);

        DERSequence hashSequence = new DERSequence(hashString);

        DEREncodableVector attrV = new DEREncodableVector();

        attrV.add(hashSequence);

        DERSequence hashValue = new DERSequence(attrV);

        // The result is three nested sequences around one octet string: SEQUENCE { SEQUENCE {
        // SEQUENCE { OCTET STRING hash } } }. This value becomes the single value of the attribute
        // built in the _pdf and _src generators.
        DERSequence signingCertificate = new DERSequence(hashValue);

        return signingCertificate;
    }

    /**
     * Builds one p7CertInfo per signer info, taking issuer and serial from the signer info but the
     * public key and certificate from the signed data.
     */
    private p7CertInfo[] getCertInfos(p7signInfo[] infos, SignedData signData) throws PKIException {
        p7CertInfo[] certInfos = new p7CertInfo[infos.length];

        ASN1Set certs = (DERSet) signData.getCertificates();
        X509Cert cert = null;

        ASN1Set derCerts = signData.getCertificates();
        if (derCerts != null) {
            // Only the first embedded certificate is read, so every signer is paired with that one
            // certificate; with no certificates the key and certificate stay null.
            cert = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(0)));
        }

        for (int i = 0; i < infos.length; i++) {
            if (cert == null) {
                certInfos[i] = new p7CertInfo(infos[i].getIssuer(), infos[i].getSn(), null, cert);
            } else {
                certInfos[i] = new p7CertInfo(infos[i].getIssuer(), infos[i].getSn(), cert.getPublicKey(), cert);
            }
        }
        return certInfos;
    }

    /**
     * Returns the argument itself when it is already a TspResp or null; any other type throws
     * IllegalArgumentException naming its class.
     */
    public static TspResp getInstance(Object obj) {
        if ((obj == null) || (obj instanceof TspResp)) {
            return (TspResp) obj;
        }
        throw new IllegalArgumentException("unknown object in 'tspResp' factory : " + obj.getClass().getName() + ".");
    }

    /**
     * Inverse of getSignmech for the digest half: gives the digest OID for a combined mechanism
     * name, e.g. "SHA384withRSAEncryption" gives the sha384 OID. MD2 and MD5 names are not
     * accepted here and throw 8212.
     */
    private String getSign2DigOid(Mechanism mech) throws PKIException {
        String signmech = mech.getMechanismType();
        if (signmech.equals("SHA1withRSAEncryption")) {
            return PKCSObjectIdentifiers.sha1.getId();
        }

        if (signmech.equals("SHA224withRSAEncryption")) {
            return PKCSObjectIdentifiers.sha224.getId();
        }

        if (signmech.equals("SHA256withRSAEncryption")) {
            return PKCSObjectIdentifiers.sha256.getId();
        }

        if (signmech.equals("SHA384withRSAEncryption")) {
            return PKCSObjectIdentifiers.sha384.getId();
        }

        if (signmech.equals("SHA512withRSAEncryption")) {
            return PKCSObjectIdentifiers.sha512.getId();
        }
        if (signmech.equals("SM3withSM2Encryption")) {
            return PKCSObjectIdentifiers.SM3.getId();
        }

        else {
            throw new PKIException("8212", "本操作不支持此种机制类型");
        }
    }

    /**
     * Any mechanism other than "SM3withSM2Encryption" yields the RSA encryption OID; no check is
     * made beyond that one name.
     */
    private String getSign2EncOid(Mechanism mech) {
        String signmech = mech.getMechanismType();
        if (signmech.equals("SM3withSM2Encryption")) {
            return PKCSObjectIdentifiers.SM2_SIGN.getId();
        } else {
            return PKCSObjectIdentifiers.rsaEncryption.getId();
        }

    }

    /**
     * Combines the key type and the request's digest mechanism into a signing mechanism, e.g. an
     * "RSA_Private" key with "SHA256" gives "SHA256withRSAEncryption". Null key or digest returns
     * null.
     */
    private Mechanism getSignmech(JKey key, Mechanism dig) throws PKIException {
        if ((key == null) || (dig == null)) {
            return null;
        }

        if (key.getKeyType().equals("RSA_Private")) {
            if ("SHA1".equals(dig.getMechanismType())) {
                return new Mechanism("SHA1withRSAEncryption");
            }
            if ("SHA224".equals(dig.getMechanismType())) {
                return new Mechanism("SHA224withRSAEncryption");
            }
            if ("SHA256".equals(dig.getMechanismType())) {
                return new Mechanism("SHA256withRSAEncryption");
            }
            if ("SHA384".equals(dig.getMechanismType())) {
                return new Mechanism("SHA384withRSAEncryption");
            }
            if ("SHA512".equals(dig.getMechanismType())) {
                return new Mechanism("SHA512withRSAEncryption");
            }
        }

        // An RSA key whose digest is not one of the five SHA names falls through to here and
        // throws, because its key type is not SM2.
        if (!key.getKeyType().equals("SM2_Private")) {
            throw new PKIException("8212", "本操作不支持此种机制类型" + " key type:" + key.getKeyType() + ",dig mech:" + dig.getMechanismType());
        }

        if ("SM3".equals(dig.getMechanismType())) {
            return new Mechanism("SM3withSM2Encryption");
        } else {
            throw new PKIException("8212", "本操作不支持此种机制类型" + " key type:" + key.getKeyType() + ",dig mech:" + dig.getMechanismType());
        }

    }

    /**
     * Builds the TSTInfo from the DER request plus the caller's values. The request's digest
     * mechanism names the imprint algorithm, so the imprint value must have been made with that
     * same algorithm.
     */
    private TSTInfo getTstInfo(byte[] req, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, GeneralName tsa, X509Extensions extensions, byte[] dig, boolean isdig) throws PKIException {
        TspRequest request = new TspRequest(req);

        DERObjectIdentifier oid = TspRequest.GetDigOid(request.getDigMech());
        AlgorithmIdentifier messageId = new AlgorithmIdentifier(oid);

        // A policy is required from one of the two sources; the request's policy takes priority
        // over the policy argument.
        if ((request.getPolicy() == null) && (policy == null)) {
            throw new PKIException("8223", "解析时间戳失败 no policyId");
        }
        DERObjectIdentifier policyId;

        if (request.getPolicy() != null) {
            policyId = new DERObjectIdentifier(request.getPolicy());
        } else {
            policyId = new DERObjectIdentifier(policy);
        }

        byte[] hash = request.getData();

        Mechanism digmech = request.getDigMech();
        byte[] digvalue = null;
        // Three sources for the imprint: the request's own hash when dig is null, dig hashed with
        // the request's digest mechanism when isdig is true, or dig used as an already-computed
        // hash otherwise.
        if (dig != null) {
            if (isdig) {
                digvalue = session.digest(digmech, dig);
            } else {
                digvalue = dig;
            }
        } else {
            digvalue = hash;
        }

        MessageImprint messageImprint = new MessageImprint(messageId, digvalue);

        DERInteger serial = new DERInteger(sn);

        // The shared formatter is reused when present, and the time zone set just below is applied
        // to it too, so a formatter passed to setDateF is switched to UTC by this call.
        SimpleDateFormat dateFormat = this.dateF;
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
        }
        SimpleTimeZone dateTimeZone = new SimpleTimeZone(0, "Z");
        dateFormat.setTimeZone(dateTimeZone);
        // With the default pattern the generalized time carries milliseconds and a literal Z
        // suffix.
        DERGeneralizedTime dertime = new DERGeneralizedTime(dateFormat.format(tspTime));

        DERBoolean order = null;
        // Ordering is encoded only when true; false leaves the field absent. The Boolean is
        // unboxed here, so it must not be null.
        if (ordering.booleanValue()) {
            order = new DERBoolean(ordering.booleanValue());
        }

        DERInteger nonce = null;
        // The nonce is copied from the request only when the request carries one, so a client can
        // match the response to its request.
        if (request.getNonce() != null) {
            nonce = new DERInteger(request.getNonce());
        }

        TSTInfo tspInfo = new TSTInfo(policyId, messageImprint, serial, dertime, timeacc, order, nonce, tsa, extensions);

        return tspInfo;
    }

    /**
     * Casts each element of the set to DERObject in order; null in gives null out.
     */
    private DERObject[] get_Set2DERObject(ASN1Set set) {
        if (set == null) {
            return null;
        }

        int len = set.size();

        DERObject[] ders = new DERObject[len];
        for (int i = 0; i < len; i++) {
            ders[i] = (DERObject) set.getObjectAt(i);
        }
        return ders;
    }

    /**
     * Copies the generation time, serial number, TSA name and extensions into this instance's
     * fields. Accuracy is copied only when present, so an earlier value is kept when the TSTInfo
     * has none.
     */
    private void parseTstInfo(TSTInfo tstinfo) throws PKIException {
        try {
            tspTime = tstinfo.getGenTime().getDate();
            tstinfo.getMessageImprint();
            // getPositiveValue reads the serial as unsigned, so a leading 0x00 sign byte in the
            // encoding does not change the value.
            sn = tstinfo.getSerialNumber().getPositiveValue();
            if (tstinfo.getAccuracy() != null) {
                timeacc = tstinfo.getAccuracy();
            }
            tsa = tstinfo.getTsa();
            extensions = tstinfo.getExtensions();
        } catch (ParseException e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }
    }

    /**
     * Turns each CMS SignerInfo into a p7signInfo carrying the signature bytes, mechanism name,
     * issuer, serial and raw signed and unsigned attributes.
     */
    private p7signInfo[] parserSignInfos(ASN1Set signinfos) throws PKIException {
        DERSet sis = (DERSet) signinfos;

        p7signInfo[] cms = new p7signInfo[sis.size()];
        for (int i = 0; i < sis.size(); i++) {
            SignerInfo si = SignerInfo.getInstance(sis.getObjectAt(i));
            if (si == null) {
                throw new PKIException("8212", "解析P7失败");
            }
            cms[i] = new p7signInfo();
            cms[i].setSignature(si.getEncryptedDigest().getOctets());
            AlgorithmIdentifier digAlgID = si.getDigestAlgorithm();
            AlgorithmIdentifier encAlgID = si.getDigestEncryptionAlgorithm();
            // The signer identifier is read as issuer and serial number, so signers identified
            // another way do not fit this parse.
            IssuerAndSerialNumber sid = IssuerAndSerialNumber.getInstance(si.getSID().getId());

            // GetSignMech throws for unsupported pairs and returns null only when an algorithm is
            // missing; either way the signer is rejected with 8212.
            if ((this.GetSignMech(digAlgID, encAlgID) == null) || (sid.getName() == null) || (sid.getSerialNumber() == null)) {
                throw new PKIException("8212", "解析P7失败");
            }

            cms[i].setSignMech(this.GetSignMech(digAlgID, encAlgID));

            cms[i].setIssuer(sid.getName().toString());
            // The serial is stored as lowercase hexadecimal without leading zeros, e.g. serial 255
            // becomes "ff".
            cms[i].setSn(sid.getSerialNumber().getValue().toString(16));
            cms[i].setAuths(get_Set2DERObject(si.getAuthenticatedAttributes()));
            cms[i].setUnauths(get_Set2DERObject(si.getUnauthenticatedAttributes()));
        }
        return cms;
    }

    /**
     * DER-encodes the response object built by genRespObj.
     */
    public byte[] genResp(byte[] req, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table) throws PKIException {
        return Parser.writeDERObj2Bytes(genRespObj(req, policy, sn, tspTime, timeacc, ordering, status, tsa, extensions, array, table));
    }

    /**
     * Stores the caller's values in the fields, builds the TSTInfo from the request, then signs it
     * with every P7Param and wraps it with the given status. getTstInfo runs outside the try
     * below, so its PKIException reaches the caller unwrapped.
     */
    public DERObject genRespObj(byte[] req, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table) throws PKIException {
        this.sn = sn;
        this.tspTime = tspTime;
        this.timeacc = timeacc;
        this.order = ordering;
        this.status = status;
        this.tsa = tsa;
        this.extensions = extensions;
        this.param = array;
        TSTInfo tstinfo = getTstInfo(req, policy, sn, tspTime, timeacc, ordering, tsa, extensions, null, false);
        try {
            JITCMSSignedDataGenerator signGen = new JITCMSSignedDataGenerator(session);
            List certList = new ArrayList();

            TspRequest request = new TspRequest(req);

            Mechanism digmech = request.getDigMech();
            // Each P7Param adds one signer; each must have a private key and at least one
            // certificate, the first being the signing certificate.
            for (int i = 0; i < array.length; i++) {
                if (array[i].GetPrvKey() == null) {
                    throw new PKIException("8223", "解析时间戳失败prv key is null");
                }
                if (digmech == null) {
                    throw new PKIException("8223", "解析时间戳失败dig mech is null");
                }

                // The signing mechanism is written back into the caller's P7Param, so the array is
                // changed by this call. The request's digest algorithm also decides the signer's
                // digest algorithm.
                array[i].SetSignMech(getSignmech(array[i].GetPrvKey(), digmech));

                String encAlg = getSign2EncOid(array[i].GetSignMech());
                String digAlg = getSign2DigOid(array[i].GetSignMech());
                // All certificates of every signer are collected, not just the signing ones, for
                // the optional certificate store below.
                for (int j = 0; j < array[i].GetCerts().length; j++) {
                    certList.add(Parser.convertX509Cert2JavaCert(array[i].GetCerts()[j]));
                }

                // The caller's attribute table, when given, is copied into a Bouncy Castle table
                // and added as signed attributes to every signer alike.
                org.bouncycastle.asn1.cms.AttributeTable tables = null;
                if (table != null) {
                    tables = new org.bouncycastle.asn1.cms.AttributeTable(table.toHashtable());
                }

                signGen.addSigner(array[i].GetPrvKey(), Parser.convertX509Cert2JavaCert(array[i].GetCerts()[0]), encAlg, digAlg, tables, null);
            }
            this.param = array;

            // The collection holds only certificates, read from a CertStore of the SUN provider's
            // Collection type.
            CollectionCertStoreParameters param = new CollectionCertStoreParameters(certList);
            CertStore cstore = CertStore.getInstance("Collection", param, "SUN");

            if (cstore != null) {
                // Certificates are embedded only when the request both carries the certReq field
                // and sets it true.
                if ((request.isHaveCertReq()) && (request.isCertReq())) {
                    signGen.addCertificatesAndCRLs(cstore);
                } else {
                    // Otherwise a store of only the CRLs found in that collection is added; since
                    // the collection holds certificates, no certificates are embedded.
                    CollectionCertStoreParameters params = new CollectionCertStoreParameters(cstore.getCRLs(null));
                    CertStore cstores = CertStore.getInstance("Collection", params);
                    signGen.addCertificatesAndCRLs(cstores);
                }
            }
            // The TSTInfo DER bytes are signed as the content of type id-ct-TSTInfo; the result is
            // re-encoded and parsed as the pkcs ContentInfo type that TimeStampResp takes.
            org.bouncycastle.asn1.cms.ContentInfo contentInfo = org.bouncycastle.asn1.cms.ContentInfo.getInstance(signGen.generate(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), new CMSProcessableByteArray(Parser.writeDERObj2Bytes(tstinfo)), true, session).getContentInfo());

            ContentInfo stampToken = ContentInfo.getInstance(Parser.writeBytes2DERObj(contentInfo.getEncoded()));

            stampResp = new TimeStampResp(status, stampToken);
        } catch (Exception e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }

        return stampResp.getDERObject();
    }

    /**
     * Same flow as genRespObj, but each signer gets exactly one signed attribute built here, a
     * hash of its signing certificate; the attribute table argument is not added.
     */
    public DERObject genRespObj_pdf(byte[] req, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table, Mechanism mechanism) throws PKIException {
        this.sn = sn;
        this.tspTime = tspTime;
        this.timeacc = timeacc;
        this.order = ordering;
        this.status = status;
        this.tsa = tsa;
        this.extensions = extensions;
        this.param = array;
        TSTInfo tstinfo = getTstInfo(req, policy, sn, tspTime, timeacc, ordering, tsa, extensions, null, false);
        try {
            JITCMSSignedDataGenerator signGen = new JITCMSSignedDataGenerator(session);
            List certList = new ArrayList();

            TspRequest request = new TspRequest(req);

            Mechanism digmech = request.getDigMech();
            DEREncodableVector attrV = new DEREncodableVector();
            for (int i = 0; i < array.length; i++) {
                if (array[i].GetPrvKey() == null) {
                    throw new PKIException("8223", "解析时间戳失败prv key is null");
                }
                if (digmech == null) {
                    throw new PKIException("8223", "解析时间戳失败dig mech is null");
                }

                array[i].SetSignMech(getSignmech(array[i].GetPrvKey(), digmech));

                String encAlg = getSign2EncOid(array[i].GetSignMech());
                String digAlg = getSign2DigOid(array[i].GetSignMech());
                for (int j = 0; j < array[i].GetCerts().length; j++) {
                    certList.add(Parser.convertX509Cert2JavaCert(array[i].GetCerts()[j]));
                }

                // The certificate is hashed with SHA1 unless the caller passes another mechanism;
                // that mechanism is independent of the request's digest algorithm.
                Mechanism certDigMech = new Mechanism("SHA1");
                if (mechanism != null) {
                    certDigMech = mechanism;
                }
                // The first certificate's DER encoding is hashed, so it must be the certificate
                // whose key signs for this P7Param.
                DERSequence signingCertificate = getCertIDAttr(certDigMech, array[i].GetCerts()[0].getEncoded());
                attrV = new DEREncodableVector();
                attrV.add(signingCertificate);
                org.bouncycastle.asn1.DERSet attrValues = new org.bouncycastle.asn1.DERSet(attrV);
                // The attribute type is this fixed OID; its single value is the nested hash
                // sequence from getCertIDAttr.
                org.bouncycastle.asn1.DERObjectIdentifier signcert = new org.bouncycastle.asn1.DERObjectIdentifier("1.2.840.113549.1.9.16.2.12");
                Attribute attr = new Attribute(signcert, attrValues);

                DEREncodableVector attrs = new DEREncodableVector();
                attrs.add(attr);

                // A fresh table per signer, so each signer's attribute holds the hash of its own
                // certificate.
                org.bouncycastle.asn1.cms.AttributeTable tables = new org.bouncycastle.asn1.cms.AttributeTable(attrs);

                signGen.addSigner(array[i].GetPrvKey(), Parser.convertX509Cert2JavaCert(array[i].GetCerts()[0]), encAlg, digAlg, tables, null);
            }
            this.param = array;

            CollectionCertStoreParameters param = new CollectionCertStoreParameters(certList);
            CertStore cstore = CertStore.getInstance("Collection", param, "SUN");

            if (cstore != null) {
                if ((request.isHaveCertReq()) && (request.isCertReq())) {
                    signGen.addCertificatesAndCRLs(cstore);
                } else {
                    CollectionCertStoreParameters params = new CollectionCertStoreParameters(cstore.getCRLs(null));
                    CertStore cstores = CertStore.getInstance("Collection", params);
                    signGen.addCertificatesAndCRLs(cstores);
                }
            }
            org.bouncycastle.asn1.cms.ContentInfo contentInfo = org.bouncycastle.asn1.cms.ContentInfo.getInstance(signGen.generate(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), new CMSProcessableByteArray(Parser.writeDERObj2Bytes(tstinfo)), true, session).getContentInfo());

            ContentInfo stampToken = ContentInfo.getInstance(Parser.writeBytes2DERObj(contentInfo.getEncoded()));

            stampResp = new TimeStampResp(status, stampToken);
        } catch (Exception e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }

        return stampResp.getDERObject();
    }

    /**
     * Like genRespObj_pdf, but the imprint can come from stampData instead of the request's hash
     * (see getTstInfo), and the shared date formatter is also given to the signing generator.
     */
    public DERObject genRespObj_src(byte[] req, byte[] stampData, boolean isdig, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table, Mechanism mechanism) throws PKIException {
        this.sn = sn;
        this.tspTime = tspTime;
        this.timeacc = timeacc;
        this.order = ordering;
        this.status = status;
        this.tsa = tsa;
        this.extensions = extensions;
        this.param = array;
        try {
            // Unlike the other two builders, the TSTInfo is built inside the try, so its failures
            // also surface as error 8223.
            TSTInfo tstinfo = getTstInfo(req, policy, sn, tspTime, timeacc, ordering, tsa, extensions, stampData, isdig);
            JITCMSSignedDataGenerator signGen = new JITCMSSignedDataGenerator(session);

            // The generator receives the same formatter that getTstInfo switched to UTC, so any
            // times it writes use that formatter; a null dateF is passed on as is.
            signGen.setDateF(dateF);
            List certList = new ArrayList();

            TspRequest request = new TspRequest(req);

            Mechanism digmech = request.getDigMech();
            DEREncodableVector attrV = new DEREncodableVector();
            for (int i = 0; i < array.length; i++) {
                if (array[i].GetPrvKey() == null) {
                    throw new PKIException("8223", "解析时间戳失败prv key is null");
                }
                if (digmech == null) {
                    throw new PKIException("8223", "解析时间戳失败dig mech is null");
                }

                array[i].SetSignMech(getSignmech(array[i].GetPrvKey(), digmech));

                String encAlg = getSign2EncOid(array[i].GetSignMech());
                String digAlg = getSign2DigOid(array[i].GetSignMech());
                for (int j = 0; j < array[i].GetCerts().length; j++) {
                    certList.add(Parser.convertX509Cert2JavaCert(array[i].GetCerts()[j]));
                }

                Mechanism certDigMech = new Mechanism("SHA1");
                if (mechanism != null) {
                    certDigMech = mechanism;
                }
                DERSequence signingCertificate = getCertIDAttr(certDigMech, array[i].GetCerts()[0].getEncoded());
                attrV = new DEREncodableVector();
                attrV.add(signingCertificate);
                org.bouncycastle.asn1.DERSet attrValues = new org.bouncycastle.asn1.DERSet(attrV);
                org.bouncycastle.asn1.DERObjectIdentifier signcert = new org.bouncycastle.asn1.DERObjectIdentifier("1.2.840.113549.1.9.16.2.12");
                Attribute attr = new Attribute(signcert, attrValues);

                DEREncodableVector attrs = new DEREncodableVector();
                attrs.add(attr);

                org.bouncycastle.asn1.cms.AttributeTable tables = new org.bouncycastle.asn1.cms.AttributeTable(attrs);

                signGen.addSigner(array[i].GetPrvKey(), Parser.convertX509Cert2JavaCert(array[i].GetCerts()[0]), encAlg, digAlg, tables, null);
            }
            this.param = array;

            CollectionCertStoreParameters param = new CollectionCertStoreParameters(certList);
            CertStore cstore = CertStore.getInstance("Collection", param, "SUN");

            if (cstore != null) {
                if ((request.isHaveCertReq()) && (request.isCertReq())) {
                    signGen.addCertificatesAndCRLs(cstore);
                } else {
                    CollectionCertStoreParameters params = new CollectionCertStoreParameters(cstore.getCRLs(null));
                    CertStore cstores = CertStore.getInstance("Collection", params);
                    signGen.addCertificatesAndCRLs(cstores);
                }
            }
            org.bouncycastle.asn1.cms.ContentInfo contentInfo = org.bouncycastle.asn1.cms.ContentInfo.getInstance(signGen.generate(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), new CMSProcessableByteArray(Parser.writeDERObj2Bytes(tstinfo)), true, session).getContentInfo());

            ContentInfo stampToken = ContentInfo.getInstance(Parser.writeBytes2DERObj(contentInfo.getEncoded()));

            stampResp = new TimeStampResp(status, stampToken);
        } catch (Exception e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }

        return stampResp.getDERObject();
    }

    /**
     * DER-encodes the response object built by genRespObj_pdf.
     */
    public byte[] genResp_pdf(byte[] req, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table, Mechanism mechanism) throws PKIException {
        return Parser.writeDERObj2Bytes(genRespObj_pdf(req, policy, sn, tspTime, timeacc, ordering, status, tsa, extensions, array, table, mechanism));
    }

    /**
     * DER-encodes the response object built by genRespObj_src.
     */
    public byte[] genResp_src(byte[] req, byte[] stampData, boolean isdig, String policy, BigInteger sn, Date tspTime, Accuracy timeacc, Boolean ordering, PKIStatusInfo status, GeneralName tsa, X509Extensions extensions, P7Param[] array, AttributeTable table, Mechanism mechanism) throws PKIException {
        return Parser.writeDERObj2Bytes(genRespObj_src(req, stampData, isdig, policy, sn, tspTime, timeacc, ordering, status, tsa, extensions, array, table, mechanism));
    }

    public SimpleDateFormat getDateF() {
        return dateF;
    }

    public X509Extensions getExtensions() {
        return extensions;
    }

    public P7Param[] getParam() {
        return param;
    }

    /**
     * Holds only what setReq stored; the generate methods parse their own request bytes and never
     * read or write this field.
     */
    public TspRequest getReq() {
        return req;
    }

    public Session getSession() {
        return session;
    }

    public BigInteger getSn() {
        return sn;
    }

    public TimeStampResp getStampResp() {
        return stampResp;
    }

    public PKIStatusInfo getStatus() {
        return status;
    }

    public Accuracy getTimeacc() {
        return timeacc;
    }

    public GeneralName getTsa() {
        return tsa;
    }

    public Date getTspTime() {
        return tspTime;
    }

    /**
     * Reflects the last ordering passed to a generate method or to setOrder; false by default.
     */
    public boolean isOrder() {
        return order;
    }

    /**
     * Accepts the response as raw DER or Base64 text, stores its status, and hands the DER-encoded
     * time-stamp token to CmsTspResp for parsing.
     */
    public tspCMSRespInfo parserResp(byte[] resp) throws PKIException {
        // Base64 input is detected and decoded first, so the ASN.1 reader below always receives
        // DER bytes.
        if (Parser.isBase64Encode(resp)) {
            resp = Base64.decode(Parser.convertBase64(resp));
        }
        try {
            ByteArrayInputStream bif = new ByteArrayInputStream(resp);
            ASN1InputStream ain = new ASN1InputStream(bif);
            // Only the first ASN.1 object in the bytes is read, and it must be a sequence for the
            // cast to succeed.
            stampResp = TimeStampResp.getInstance((ASN1Sequence) ain.readObject());
            if (stampResp == null) {
                throw new PKIException("8223", "解析时间戳失败");
            }
            ain.close();
            bif.close();

            status = stampResp.getStatus();
            stampResp.getTimeStampToken();

            // The parser shares this instance's session, and the formatter only when one was set,
            // so otherwise CmsTspResp keeps its own.
            CmsTspResp cms = new CmsTspResp(session);

            if (dateF != null) {
                cms.setDateF(dateF);
            }

            // Any failure, including a missing token, is wrapped as error 8223.
            return cms.parserResp(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));

        } catch (Exception e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }
    }

    public void setDateF(SimpleDateFormat dateF) {
        this.dateF = dateF;
    }

    public void setExtensions(X509Extensions extensions) {
        this.extensions = extensions;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public void setParam(P7Param[] param) {
        this.param = param;
    }

    public void setReq(TspRequest req) {
        this.req = req;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setSn(BigInteger sn) {
        this.sn = sn;
    }

    public void setStampResp(TimeStampResp stampResp) {
        this.stampResp = stampResp;
    }

    public void setStatus(PKIStatusInfo status) {
        this.status = status;
    }

    public void setTimeacc(Accuracy timeacc) {
        this.timeacc = timeacc;
    }

    public void setTsa(GeneralName tsa) {
        this.tsa = tsa;
    }

    public void setTspTime(Date tspTime) {
        this.tspTime = tspTime;
    }

    /**
     * Accepts raw DER or Base64 text, parses the TimeStampResp and delegates to verifyRespObj; any
     * failure becomes error 8223.
     */
    public boolean verifyResp(byte[] stamp, X509Cert[] cert) throws PKIException {
        if (Parser.isBase64Encode(stamp)) {
            stamp = Base64.decode(Parser.convertBase64(stamp));
        }
        try {
            ByteArrayInputStream bif = new ByteArrayInputStream(stamp);
            ASN1InputStream ain = new ASN1InputStream(bif);
            stampResp = TimeStampResp.getInstance((ASN1Sequence) ain.readObject());
            ain.close();
            bif.close();
            return verifyRespObj(stampResp.getDERObject(), cert);
        } catch (Exception e) {
            throw new PKIException("8223", "解析时间戳失败", e);
        }
    }

    /**
     * Replaces stampResp and status with the given response, then verifies its token twice; the
     * result is true only when both checks pass.
     */
    public boolean verifyRespObj(DERObject stamp, X509Cert[] cert) throws PKIException {
        stampResp = TimeStampResp.getInstance(stamp);
        status = stampResp.getStatus();
        stampResp.getTimeStampToken();

        // The formatter is handed on only when set, so CMSSignedData otherwise keeps its own.
        CMSSignedData p7 = new CMSSignedData(session);
        if (dateF != null) {
            p7.setDateF(dateF);
        }

        p7.load(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
        // The CMS signature check runs first and short-circuits; only if it passes is the token
        // checked again by AndPKCS7 against the caller's certificates.
        boolean result = p7.verify() && new AndPKCS7(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()), session).verifyP7Sign(null, cert);

        return result;
    }

    /**
     * Used for every digest, signing and parsing step; set only through the constructor or
     * setSession.
     */
    private Session session;
    TspRequest req;
    Date tspTime;
    BigInteger sn;
    Accuracy timeacc;
    TimeStampResp stampResp;
    PKIStatusInfo status;
    GeneralName tsa;
    X509Extensions extensions;
    P7Param[] param;
    /**
     * Optional shared time formatter; when null, getTstInfo falls back to its own pattern and the
     * parsers keep their own.
     */
    SimpleDateFormat dateF;
    /**
     * Plain boolean; the generate methods unbox the Boolean ordering argument into it.
     */
    boolean order = false;

    /**
     * Use this constructor, or call setSession, before any method that digests, signs or parses.
     */
    public TspResp(Session session) {
        this.session = session;
    }
}
