package cn.com.talvevo.wmsupport;

/**
 * Answer of /certentity/user/query.json: resultCode "0" and the certificate (Base64).
 */
public class PubCertRespone {

    private String resultCode;
    private String cert;

    public String getResultCode() {
        return resultCode;
    }

    public String getCert() {
        return cert;
    }
}
