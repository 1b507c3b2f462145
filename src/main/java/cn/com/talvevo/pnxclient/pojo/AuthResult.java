/*
 * Filled by GwReponseParse.parseAuthXml from the gateway's XML answer. Each field holds the
 * trimmed text of the matching element, or null when that element was absent. Nothing is checked
 * here, so callers must inspect errorcode themselves before using the authorization code or token.
 */
package cn.com.talvevo.pnxclient.pojo;

/**
 * The gateway's answer to a login: error code and message, the OAuth authorization code and the
 * token.
 */
public class AuthResult {

    private String errorcode;
    private String errormsg;
    private String authorizationCode;
    private String token;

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

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
