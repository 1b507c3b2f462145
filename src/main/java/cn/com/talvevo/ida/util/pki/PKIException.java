package cn.com.talvevo.ida.util.pki;

/**
 * Error of the PKI toolkit: an error code and its description. Unchecked, as the callers throw it
 * from methods that declare nothing.
 */
public class PKIException extends RuntimeException {

    private String errCode;
    private String errDesc;

    public PKIException(String errDesc) {
        super(errDesc);
        this.errDesc = errDesc;
    }

    public PKIException(String errCode, String errDesc) {
        super(errCode + ":" + errDesc);
        this.errCode = errCode;
        this.errDesc = errDesc;
    }

    public PKIException(String errDesc, Throwable cause) {
        super(errDesc, cause);
        this.errDesc = errDesc;
    }

    public PKIException(String errCode, String errDesc, Throwable cause) {
        super(errCode + ":" + errDesc, cause);
        this.errCode = errCode;
        this.errDesc = errDesc;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }
}
