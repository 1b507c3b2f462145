/*
 * Immutable result of one QR-code authorization. All three values are set in the constructor and
 * only read afterwards; success is kept apart from the server's code and message.
 */
package cn.com.talvevo.pnxclient.pojo;

/**
 * The gateway's answer to a QR-code authorization.
 */
public class AuthorizeResult {

    private boolean success;
    private String code;
    private String message;

    public AuthorizeResult(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
