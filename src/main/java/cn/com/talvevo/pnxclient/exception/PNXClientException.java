package cn.com.talvevo.pnxclient.exception;

import cn.com.talvevo.pnxclient.constant.MessageCodeDec;

/**
 * Error of the client SDK: a "Cxxxxxxx" code and its description. Unchecked, as the SDK throws it
 * from methods that declare nothing.
 */
public class PNXClientException extends RuntimeException {

    private String errorCode;
    private String errorDesc;

    public PNXClientException(String errorCode) {
        this(errorCode, MessageCodeDec.getDec(errorCode));
    }

    public PNXClientException(String errorCode, String errorDesc) {
        super(errorCode + ":" + errorDesc);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public PNXClientException(String errorCode, Throwable cause) {
        this(errorCode, MessageCodeDec.getDec(errorCode), cause);
    }

    public PNXClientException(String errorCode, String errorDesc, Throwable cause) {
        super(errorCode + ":" + errorDesc, cause);
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
