/*
 * Carries the error code, message and random value of a challenge answer as Strings, all null
 * until set; nothing here links random to the error code or checks either one.
 */
package cn.com.talvevo.pnxclient.pojo;

/**
 * The server's answer to a random (challenge) request.
 */
public class GetRandomResponse {

    private String errorcode;
    private String errormsg;
    private String random;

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

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
