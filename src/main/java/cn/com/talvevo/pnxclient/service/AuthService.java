/*
 * Sends requests to the authentication gateway and reads its answers. call writes the given fields
 * as child elements of an XML request, posts it to strGWIP and gwPort, and flattens the root's
 * child elements into a name-to-text map. The login methods go through auth, which rebuilds
 * authResult from that map and may replace selectedAppInfo; logout clears both. The host must be
 * set, by setStrGWIP or askGWServer, before any call. Proxy methods use proxyCall, which turns a
 * connection failure into PNXClientException C0000502.
 */
package cn.com.talvevo.pnxclient.service;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.net.ConnectFactory;
import cn.com.talvevo.pnxclient.net.ConnectParam;
import cn.com.talvevo.pnxclient.pojo.AppInfo;
import cn.com.talvevo.pnxclient.pojo.AuthRequest;
import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.AuthorizeRequest;
import cn.com.talvevo.pnxclient.pojo.AuthorizeResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Calls to the authentication gateway (https, XML &lt;request&gt;/&lt;response&gt;): the login
 * original, logins, OAuth, QR-code authorization, logout and application proxies. The last login
 * answer is kept.
 */
public class AuthService {

    private String strGWIP;
    /**
     * Defaults to 443 until setGwPort or askGWServer changes it.
     */
    private int gwPort = 443;
    private AuthResult authResult;
    private AppInfo selectedAppInfo;

    public void setStrGWIP(String strGWIP) {
        this.strGWIP = strGWIP;
    }

    public void setGwPort(int gwPort) {
        this.gwPort = gwPort;
    }

    public AuthResult getAuthResult() {
        return authResult;
    }

    public AppInfo getSelectedAppInfo() {
        return selectedAppInfo;
    }

    /**
     * Field order in the request follows HashMap iteration, so it is unspecified. Null values are
     * left out, and only & and < in values are escaped, while keys are written as given.
     */
    private Map<String, String> call(String path, Map<String, String> values) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (v.getValue() != null) {
                sb.append('<').append(v.getKey()).append('>').append(v.getValue().replace("&", "&amp;")
                        .replace("<", "&lt;")).append("</").append(v.getKey()).append('>');
            }
        }
        ConnectParam cp = new ConnectParam(strGWIP, gwPort, path, 1);
        cp.setBodyParams(sb.append("</request>").toString());
        byte[] xml = ConnectFactory.getConnect("httpclient").connServer(cp);
        try {
            Map<String, String> result = new HashMap<String, String>();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Refusing DOCTYPE declarations keeps the parser from reading entity definitions
                // in the gateway's answer; the catch lets parsers without this feature continue,
                // with entity expansion still turned off.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Android's own parser has no such feature; it loads no external entities either.
            }
            dbf.setExpandEntityReferences(false);
            NodeList nl = dbf.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml)).getDocumentElement().getChildNodes();
            // Only direct element children of the root are read, with their text trimmed, and a
            // repeated name keeps its last value; for example, a <response> holding <errorcode> 0
            // </errorcode> yields {errorcode=0}.
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    result.put(n.getNodeName(), n.getTextContent().trim());
                }
            }
            return result;
        } catch (Exception e) {
            throw new IOException("bad gateway answer", e);
        }
    }

    /** A proxy call; a failed connection is PNXClientException C0000502. */
    private Map<String, String> proxyCall(String path, Map<String, String> values) {
        try {
            return call(path, values);
        } catch (IOException e) {
            throw new PNXClientException("C0000502", e);
        }
    }

    private AuthResult auth(String path, AuthRequest request) throws IOException {
        Map<String, String> r = call(path, request.getFields());
        // authResult is replaced on every answer, failed ones included, while selectedAppInfo
        // changes only when the answer has an appId and otherwise keeps the earlier app.
        authResult = new AuthResult();
        authResult.setErrorcode(r.get("errorcode"));
        authResult.setErrormsg(r.get("errormsg"));
        authResult.setAuthorizationCode(r.get("authorizationCode"));
        authResult.setToken(r.get("token"));
        if (r.get("appId") != null) {
            selectedAppInfo = new AppInfo(r.get("appId"), r.get("appName"));
        }
        return authResult;
    }

    /** The original (challenge) to sign for a login. */
    public String askGWServer(String ip, int port) throws IOException {
        // Stores the host and port for all later calls; the result is null when the answer has no
        // original element.
        this.strGWIP = ip;
        this.gwPort = port;
        return call("auth/original", new HashMap<String, String>()).get("original");
    }

    public AuthResult authGWServer(AuthRequest request) throws IOException {
        return auth("auth/login", request);
    }

    public AuthResult authGWServerForOAuth(AuthRequest request) throws IOException {
        return auth("oauth/login", request);
    }

    public AuthResult oauthForCode(AuthRequest request) throws IOException {
        return auth("oauth/code", request);
    }

    public AuthorizeResult qrAuthorize(AuthorizeRequest request) throws IOException {
        Map<String, String> v = new HashMap<String, String>();
        v.put("original", request.getOriginal());
        v.put("signData", request.getSignData());
        v.put("token", request.getToken());
        Map<String, String> r = call("qr/authorize", v);
        // Success means errorcode is exactly "0"; a missing code counts as failure.
        return new AuthorizeResult("0".equals(r.get("errorcode")), r.get("errorcode"), r.get("errormsg"));
    }

    public boolean logout() {
        try {
            return "0".equals(call("auth/logout", new HashMap<String, String>()).get("errorcode"));
        } catch (IOException e) {
            return false;
        } finally {
            // Cleared in finally so the session state is dropped even when the gateway call fails
            // or answers with an error.
            authResult = null;
            selectedAppInfo = null;
        }
    }

    /** Opens a proxy to a remote application; its session id. */
    public String createAppProxyService(String serverId, int remoteAppId) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("serverId", serverId);
        v.put("remoteAppId", String.valueOf(remoteAppId));
        return proxyCall("proxy/create", v).get("sessionId");
    }

    /** Closes a proxy; the gateway's result code. */
    public int closeAppProxyService(String sessionId) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("sessionId", sessionId);
        // A missing or non-numeric errorcode makes parseInt throw NumberFormatException.
        return Integer.parseInt(proxyCall("proxy/close", v).get("errorcode"));
    }

    /** An attribute of a remote application (Base64 in the answer). */
    public byte[] getAppAttribute(String serverId, int remoteAppId, String attribute) {
        Map<String, String> v = new HashMap<String, String>();
        v.put("serverId", serverId);
        v.put("remoteAppId", String.valueOf(remoteAppId));
        v.put("attribute", attribute);
        String value = proxyCall("proxy/attribute", v).get("value");
        // Returns null when the answer has no value element; otherwise the Base64 text is decoded.
        return value == null ? null : Base64.decode(value);
    }
}
