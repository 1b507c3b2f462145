/*
 * Plain holder of one listed certificate's details, filled through setters and read through
 * getters. No checks or derived values happen here, so the two serial number forms and the two
 * Base64 certificates stay consistent only if whoever fills the entry keeps them so.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.math.BigInteger;
import java.util.Date;

/**
 * A certificate as the SDK lists it.
 */
public class CertEntry {

    private String ailas;
    private String subject;
    private String issuer;
    /**
     * Dates are stored and returned by reference, so changing a returned Date also changes this
     * entry.
     */
    private Date notBefore;
    private Date notAfter;
    /**
     * The serial number is kept both as a BigInteger and as text in stringSerialNumber. Nothing
     * derives one from the other, so setting one leaves the other unchanged.
     */
    private BigInteger serialNumber;
    private String stringSerialNumber;
    /**
     * An int field, so it reads 0 until it is set.
     */
    private int version;
    private String signalGid;
    /**
     * Held as free text, not a boolean; this class gives its values no meaning.
     */
    private String expireFlag;
    private String keyType;
    /**
     * base64Cert and base64EncCert are two independent Base64 strings, and either stays null until
     * it is set.
     */
    private String base64Cert;
    private String base64EncCert;

    public String getAilas() {
        return ailas;
    }

    public void setAilas(String ailas) {
        this.ailas = ailas;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(BigInteger serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getStringSerialNumber() {
        return stringSerialNumber;
    }

    public void setStringSerialNumber(String stringSerialNumber) {
        this.stringSerialNumber = stringSerialNumber;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getSignalGid() {
        return signalGid;
    }

    public void setSignalGid(String signalGid) {
        this.signalGid = signalGid;
    }

    public String getExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(String expireFlag) {
        this.expireFlag = expireFlag;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getBase64Cert() {
        return base64Cert;
    }

    public void setBase64Cert(String base64Cert) {
        this.base64Cert = base64Cert;
    }

    public String getBase64EncCert() {
        return base64EncCert;
    }

    public void setBase64EncCert(String base64EncCert) {
        this.base64EncCert = base64EncCert;
    }
}
