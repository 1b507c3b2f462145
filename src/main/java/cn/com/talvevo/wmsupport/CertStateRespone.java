package cn.com.talvevo.wmsupport;

/**
 * Answer of /certstatus/query.json: resultCode "0" and the certificate status ("1" valid, "2"
 * revoked, "3" frozen, "4" unknown, "5" not yet valid, "6" expired, "7" renewable).
 */
public class CertStateRespone {

    private String resultCode;
    private String certStatus;

    public String getResultCode() {
        return resultCode;
    }

    public String getCertStatus() {
        return certStatus;
    }
}
