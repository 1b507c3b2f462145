/*
 * Holds the target of one request and builds its URL on demand. A later setPath therefore changes
 * the URL returned by the next getUrl call.
 */
package cn.com.talvevo.pnxclient.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Where and what to send: host, port, path, http or https (httpsFlag 1), headers and body.
 */
public class ConnectParam {

    private String host;
    private int port;
    private String path;
    private int httpsFlag;
    /**
     * Starts as an empty map, but setHeaderParams can replace it with null. ConnectFactory checks
     * for null before adding headers.
     */
    private Map<String, String> headerParams = new HashMap<String, String>();
    private String bodyParams;

    public ConnectParam(String host, int port, String path, int httpsFlag) {
        this.host = host;
        this.port = port;
        this.path = path;
        this.httpsFlag = httpsFlag;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    public void setBodyParams(String bodyParams) {
        this.bodyParams = bodyParams;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public String getBodyParams() {
        return bodyParams;
    }

    /** e.g. https://host:443/cert/app.xml; no port part when port is not positive. */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(httpsFlag == 1 ? "https://" : "http://").append(host);
        if (port > 0) {
            sb.append(':').append(port);
        }
        if (path != null && path.length() > 0) {
            sb.append(path.startsWith("/") ? "" : "/").append(path);
        }
        return sb.toString();
    }
}
