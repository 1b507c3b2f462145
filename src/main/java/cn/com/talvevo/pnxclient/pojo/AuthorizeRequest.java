package cn.com.talvevo.pnxclient.pojo;

/**
 * A QR-code authorization: the original from the code, its signature and the login token.
 */
public class AuthorizeRequest {

    private String original;
    private String signData;
    private String token;

    public AuthorizeRequest(String original, String signData, String token) {
        this.original = original;
        this.signData = signData;
        this.token = token;
    }

    public String getOriginal() {
        return original;
    }

    public String getSignData() {
        return signData;
    }

    public String getToken() {
        return token;
    }
}
