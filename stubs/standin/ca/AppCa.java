// Stand-in for the vehicle PKI's certificate authority (pki.vehicle-service.example): issues a
// certificate for the key of each P10 it gets with a valid auth code, chained APPCA -> ROOTCA (the
// certificates in assets), answers certificate status queries, and checks the app's P7 signatures
// for the backend. State is in memory.
package standin.ca;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppCa {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    static {
        if (java.security.Security.getProvider("BC") == null) {
            java.security.Security.addProvider(BC);
        }
    }
    private static final Map<String, X509Certificate> ISSUED = new HashMap<String, X509Certificate>();
    private static final Set<String> REVOKED = new HashSet<String>();

    /**
     * Looks up and uses up an auth code: the account ("aopId") and "deviceId" it was issued to, or
     * null. By default the backend stand-in's codes from /security/getAuthCode; tests may set
     * their own.
     */
    public static Function<String, JSONObject> authCodes = AppCa::backendAuthCode;

    private static JSONObject backendAuthCode(String code) {
        try {
            Object backend = Class.forName("standin.server.Standins").getMethod("backend").invoke(null);
            return backend == null ? null
                    : (JSONObject) backend.getClass().getMethod("takeAuthCode", String.class).invoke(backend, code);
        } catch (Exception e) {
            return null;
        }
    }

    static X509Certificate cert(String b64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
    }

    /** Content type of the answer to path. */
    public static String contentType(String path) {
        return path.endsWith(".xml") ? "text/xml;charset=UTF-8" : "application/json;charset=UTF-8";
    }

    /**
     * Answers one request: POST /certstatus/query.json ({"certSN": hex}) and POST /cert/app.xml
     * (the P10 request). null for any other path.
     */
    public static synchronized byte[] handle(String method, String path, Map<String, String> headers, byte[] body)
            throws Exception {
        if ("POST".equals(method) && path.endsWith("/certstatus/query.json")) {
            String sn = JSON.parseObject(new String(body, StandardCharsets.UTF_8)).getString("certSN");
            JSONObject r = new JSONObject(true);
            r.put("resultCode", "0");
            r.put("certStatus", status(sn));
            return r.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if ("POST".equals(method) && path.endsWith("/cert/app.xml")) {
            return certApp(body).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** "1" valid, "2" revoked, "4" unknown, "5" not yet valid, "6" expired, "7" within 30 days of expiry. */
    static String status(String sn) {
        X509Certificate c = sn == null ? null : ISSUED.get(sn.toUpperCase());
        if (c == null) {
            return "4";
        }
        long now = System.currentTimeMillis();
        if (REVOKED.contains(sn.toUpperCase())) {
            return "2";
        } else if (now < c.getNotBefore().getTime()) {
            return "5";
        } else if (now > c.getNotAfter().getTime()) {
            return "6";
        } else if (c.getNotAfter().getTime() - now < 30L * 24 * 3600 * 1000) {
            return "7";
        }
        return "1";
    }

    /** Revokes an issued certificate (serial number in hex). */
    public static synchronized void revoke(String sn) {
        REVOKED.add(sn.toUpperCase());
    }

    private static String xml(String errorcode, String errormsg, String p7b) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errorcode>" + errorcode + "</errorcode><errormsg>"
                + errormsg + "</errormsg>" + (p7b != null ? "<p7b>" + p7b + "</p7b>" : "") + "</response>";
    }

    private static String certApp(byte[] body) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        Map<String, String> v = new HashMap<String, String>();
        NodeList nl = root.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            v.put(e.getTagName().equals("attr") ? "attr." + e.getAttribute("name") : e.getTagName(), e.getTextContent());
        }
        JSONObject code = v.get("requestInfo") == null ? null : authCodes.apply(v.get("requestInfo"));
        if (code == null) {
            return xml("1001", "授权码无效", null);
        }
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(v.get("p10")));
        if (!p10.verify("BC")) {
            return xml("1002", "证书请求签名无效", null);
        }
        X509Name subject = p10.getCertificationRequestInfo().getSubject();
        String cn = String.valueOf(subject.getValues(X509Name.CN).get(0));
        if (v.get("attr.deviceType") == null || !cn.equals(v.get("attr.userId") + "_" + v.get("attr.deviceId"))
                || !cn.equals(code.getString("aopId") + "_" + code.getString("deviceId"))) {
            return xml("1003", "证书主题与申请人不符", null);
        }
        X509Certificate appCa = cert(CaKeys.APPCA_CERT);
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        BigInteger serial = new BigInteger(63, new SecureRandom()).add(BigInteger.TEN);
        g.setSerialNumber(serial);
        g.setIssuerDN(appCa.getSubjectX500Principal());
        g.setSubjectDN(subject);
        long now = System.currentTimeMillis();
        g.setNotBefore(new Date(now - 60000));
        g.setNotAfter(new Date(now + 2L * 365 * 24 * 3600 * 1000));
        g.setPublicKey(p10.getPublicKey("BC"));
        g.setSignatureAlgorithm("SHA256WithRSAEncryption");
        g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(false));
        g.addExtension(X509Extensions.KeyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
        PrivateKey caKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(CaKeys.APPCA_KEY)));
        X509Certificate issued = g.generate(caKey, "BC");
        ISSUED.put(serial.toString(16).toUpperCase(), issued);
        ASN1EncodableVector certs = new ASN1EncodableVector();
        for (X509Certificate c : new X509Certificate[]{issued, appCa, cert(CaKeys.ROOTCA_CERT)}) {
            certs.add(X509CertificateStructure.getInstance(new ASN1InputStream(c.getEncoded()).readObject()));
        }
        SignedData sd = new SignedData(new DERSet(), new ContentInfo(PKCSObjectIdentifiers.data, null),
                new DERSet(certs), null, new DERSet());
        byte[] p7b = new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getDEREncoded();
        return xml("0", "", Base64.getEncoder().encodeToString(p7b));
    }

    /** The issued, unrevoked certificate the detached P7 p7 (Base64) was made with, if it verifies over plain. */
    static synchronized X509Certificate signer(String plain, String p7) {
        try {
            ContentInfo ci = ContentInfo.getInstance(new ASN1InputStream(Base64.getMimeDecoder().decode(p7)).readObject());
            SignedData sd = SignedData.getInstance(ci.getContent());
            SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
            String sn = IssuerAndSerialNumber.getInstance(si.getSID().getId()).getSerialNumber().getValue()
                    .toString(16).toUpperCase();
            X509Certificate c = ISSUED.get(sn);
            if (c == null || !"1".equals(status(sn)) && !"7".equals(status(sn))) {
                return null;
            }
            c.verify(cert(CaKeys.APPCA_CERT).getPublicKey());
            byte[] content = plain.getBytes(StandardCharsets.UTF_8);
            String digest = si.getDigestAlgorithm().getObjectId().getId();
            String alg = digest.equals("2.16.840.1.101.3.4.2.1") ? "SHA256withRSA" : "SHA1withRSA";
            Signature s = Signature.getInstance(alg);
            s.initVerify(c.getPublicKey());
            if (si.getAuthenticatedAttributes() != null) {
                Attribute md = null;
                for (int i = 0; i < si.getAuthenticatedAttributes().size(); i++) {
                    Attribute a = Attribute.getInstance(si.getAuthenticatedAttributes().getObjectAt(i));
                    md = CMSAttributes.messageDigest.equals(a.getAttrType()) ? a : md;
                }
                byte[] want = java.security.MessageDigest.getInstance(alg.startsWith("SHA256") ? "SHA-256" : "SHA-1")
                        .digest(content);
                if (md == null || !java.util.Arrays.equals(want,
                        ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets())) {
                    return null;
                }
                s.update(si.getAuthenticatedAttributes().getDEREncoded());
            } else {
                s.update(content);
            }
            return s.verify(si.getEncryptedDigest().getOctets()) ? c : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For the backend's /security/getMpSecretKey: checks the app's detached P7 signature p7 (Base64)
     * over plain against the certificates this CA issued, and encrypts data to the signer's
     * certificate key (RSA/ECB/PKCS1, Base64) as PKIHelper.decryptWithPrivKey reads it. null when
     * the signature does not verify or its certificate is not valid.
     */
    public static String encryptToSigner(String plain, String p7, byte[] data) {
        X509Certificate c = signer(plain, p7);
        if (c == null) {
            return null;
        }
        try {
            PublicKey key = c.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(data));
        } catch (Exception e) {
            return null;
        }
    }
}
