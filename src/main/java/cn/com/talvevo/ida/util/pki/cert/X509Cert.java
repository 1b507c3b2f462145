/*
 * Wraps BouncyCastle's X509CertificateStructure and reads certificate fields from it. Bytes
 * starting with 0x30, the DER SEQUENCE tag, are parsed as DER. Anything else is passed through
 * Parser.convertBase64 and Base64-decoded first; the stream constructor reads everything and then
 * takes the same path. verify re-encodes the TBS part and hands it to a Session with the signature
 * bits and the algorithm name from SignAlgorithms.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * An X.509 certificate. It is built from DER or from Base64 text (PEM armour allowed).
 */
public class X509Cert {

    private X509CertificateStructure certStructure;

    public X509Cert(byte[] data) {
        try {
            byte[] der = data;
            // Only the first byte is checked: 0x30 means DER, and any other value means Base64
            // text.
            if (data.length > 0 && data[0] != (byte) 0x30) {
                der = Base64.decode(Parser.convertBase64(data));
            }
            certStructure = X509CertificateStructure.getInstance((ASN1Sequence) Parser.writeBytes2DERObj(der));
        } catch (PKIException e) {
            throw e;
        } catch (Exception e) {
            throw new PKIException("8150", "解析证书失败", e);
        }
    }

    public X509Cert(InputStream in) {
        this(readAll(in));
    }

    public X509Cert(X509CertificateStructure certStructure) {
        this.certStructure = certStructure;
    }

    /**
     * Reads in 4096-byte chunks until end of stream. The stream is closed in finally, so it is
     * closed even when a read fails, and read errors become PKIException 8150.
     */
    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return bos.toByteArray();
        } catch (Exception e) {
            throw new PKIException("8150", "读取证书失败", e);
        }
    }

    public X509CertificateStructure getCertStructure() {
        return certStructure;
    }

    public byte[] getEncoded() {
        return Parser.writeDERObj2Bytes(certStructure);
    }

    public JKey getPublicKey() {
        return Parser.SPKI2Key(certStructure.getSubjectPublicKeyInfo());
    }

    public String getSubject() {
        return certStructure.getSubject().toString();
    }

    public String getIssuer() {
        return certStructure.getIssuer().toString();
    }

    public Date getNotBefore() {
        return certStructure.getStartDate().getDate();
    }

    public Date getNotAfter() {
        return certStructure.getEndDate().getDate();
    }

    public BigInteger getSerialNumber() {
        return certStructure.getSerialNumber().getValue();
    }

    /** The serial number in upper-case hex. */
    public String getStringSerialNumber() {
        // For example, 255 gives "FF"; no leading zeros are added.
        return getSerialNumber().toString(16).toUpperCase();
    }

    public String getSignatureAlgName() {
        // An OID not registered in SignAlgorithms comes back as its dotted string.
        return SignAlgorithms.name(certStructure.getSignatureAlgorithm().getObjectId().getId());
    }

    public int getVersion() {
        return certStructure.getVersion();
    }

    /** Checks this certificate's signature with the issuer's public key. */
    public boolean verify(JKey issuerKey, Session session) {
        // The signature covers the DER of the TBSCertificate, so it is re-encoded here. The
        // mechanism is the toolkit name of the certificate's algorithm, which JSoftLib maps to a
        // JCA name, e.g. SHA256withRSAEncryption to SHA256withRSA. An unregistered dotted OID
        // there gives PKIException 8102.
        byte[] tbs = Parser.writeDERObj2Bytes(certStructure.getTBSCertificate());
        return session.verifySign(new Mechanism(getSignatureAlgName()), issuerKey, tbs,
                certStructure.getSignature().getBytes());
    }
}
