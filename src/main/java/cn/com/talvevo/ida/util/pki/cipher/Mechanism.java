package cn.com.talvevo.ida.util.pki.cipher;

/**
 * An algorithm by name ("SHA256", "SHA256withRSAEncryption", "RSA/ECB/PKCS1PADDING",
 * "AES/CBC/PKCS7Padding" ...) with an optional parameter: a CBCParam for CBC modes, a key
 * generation attribute for device key pairs.
 */
public class Mechanism {

    private String mechanismType;
    private Object param;

    public Mechanism(String mechanismType) {
        this.mechanismType = mechanismType;
    }

    public Mechanism(String mechanismType, Object param) {
        this.mechanismType = mechanismType;
        this.param = param;
    }

    public String getMechanismType() {
        return mechanismType;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
