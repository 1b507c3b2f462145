/*
 * Carries only the error code and message of an identify-code answer as Strings, both null until
 * set; callers decide success from the code themselves.
 */
package cn.com.talvevo.pnxclient.pojo;

/**
 * The server's answer to an identify-code (SMS) request.
 */
public class GetIdentifyCodeResponse {

    private String errorcode;
    private String errormsg;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
