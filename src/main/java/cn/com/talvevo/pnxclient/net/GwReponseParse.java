/*
 * Turns XML answers into result objects in two steps. values flattens the root element's direct
 * children into a name-to-text map, and each parser copies the names it knows into its own result
 * object. Names missing from the answer leave null fields, and extra names are ignored. The root
 * element's own name is never checked, and parse errors propagate to the caller as exceptions.
 */
package cn.com.talvevo.pnxclient.net;

import cn.com.talvevo.pnxclient.pojo.AuthResult;
import cn.com.talvevo.pnxclient.pojo.CertResponse;
import cn.com.talvevo.pnxclient.pojo.GetIdentifyCodeResponse;
import cn.com.talvevo.pnxclient.pojo.GetRandomResponse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML answers of the certificate server and the gateway: a &lt;response&gt; whose child
 * elements carry the values.
 */
public class GwReponseParse {

    /** The text of each child element of the root, by element name. */
    static Map<String, String> values(byte[] xml) throws Exception {
        // A new factory is made on every call, so no parser configuration is shared between calls.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Refusing any DOCTYPE blocks entity expansion in parsers that support this feature.
            // Where the feature is unsupported the call fails, and parsing continues without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Android's own parser has no such feature; it loads no external entities either.
        }
        Element root = dbf.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getDocumentElement();
        Map<String, String> values = new HashMap<String, String>();
        // Only direct children are read, and nested elements get no entries of their own. An
        // element's value is all the text beneath it, trimmed. If a name occurs twice, the later
        // element wins.
        NodeList nl = root.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                values.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        return values;
    }

    /**
     * Maps each child element to one CertResponse field by exact, case-sensitive name; for
     * example, <p7b> goes to p7b and <doubleEncryptedSessionKey> to its matching field.
     */
    public static CertResponse parserCertResponse(byte[] xml) throws Exception {
        Map<String, String> v = values(xml);
        CertResponse r = new CertResponse();
        r.setErrorcode(v.get("errorcode"));
        r.setErrormsg(v.get("errormsg"));
        r.setP7b(v.get("p7b"));
        r.setDoubleP7b(v.get("doubleP7b"));
        r.setDoubleEncryptedPrivateKey(v.get("doubleEncryptedPrivateKey"));
        r.setDoubleEncryptedSessionKey(v.get("doubleEncryptedSessionKey"));
        r.setSessionKeyAlg(v.get("sessionKeyAlg"));
        r.setOldCertSn(v.get("oldCertSn"));
        r.setAlgo(v.get("algo"));
        r.setCertPasswd(v.get("certPasswd"));
        return r;
    }

    /** The answer to /cert/app.xml; same elements as parserCertResponse. */
    public static CertResponse parserWMCertResponse(byte[] xml) throws Exception {
        return parserCertResponse(xml);
    }

    /**
     * Shares parserCertResponse's mapping, so this answer must use the same element names.
     */
    public static CertResponse parserMCSCertResponse(byte[] xml) throws Exception {
        return parserCertResponse(xml);
    }

    /**
     * Only the error code and message are read; any other element in the answer is dropped.
     */
    public static GetIdentifyCodeResponse parserMCSIdentifyCodeResponse(byte[] xml) throws Exception {
        Map<String, String> v = values(xml);
        GetIdentifyCodeResponse r = new GetIdentifyCodeResponse();
        r.setErrorcode(v.get("errorcode"));
        r.setErrormsg(v.get("errormsg"));
        return r;
    }

    /**
     * Reads <random> alongside the error fields, and returns a random-number response rather than
     * a certificate response.
     */
    public static GetRandomResponse parserMCSUpdatedCertResponse(byte[] xml) throws Exception {
        Map<String, String> v = values(xml);
        GetRandomResponse r = new GetRandomResponse();
        r.setErrorcode(v.get("errorcode"));
        r.setErrormsg(v.get("errormsg"));
        r.setRandom(v.get("random"));
        return r;
    }

    /**
     * Reads authorizationCode and token along with the error fields. An answer without those
     * elements leaves both fields null.
     */
    public static AuthResult parseAuthXml(byte[] xml) throws Exception {
        Map<String, String> v = values(xml);
        AuthResult r = new AuthResult();
        r.setErrorcode(v.get("errorcode"));
        r.setErrormsg(v.get("errormsg"));
        r.setAuthorizationCode(v.get("authorizationCode"));
        r.setToken(v.get("token"));
        return r;
    }
}
