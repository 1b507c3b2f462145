/*
 * Builds request XML by hand. request writes the declaration, the <request> open tag and one child
 * element per name-value pair. end then adds an optional <attributes> block and closes the root.
 * Each public builder calls request and then end, and returns either the StringBuilder or its
 * text. Values and attribute names are escaped; element names are written as given.
 */
package cn.com.talvevo.pnxclient.net;

import java.util.Map;

/**
 * XML bodies of the requests to the certificate server and the gateway. Each is a
 * &lt;request&gt; whose child elements carry the values.
 */
public class MessageAssembly {

    /**
     * & is replaced first, so the entities added afterwards for <, > and double quotes are not
     * escaped a second time. Single quotes are left unchanged, and attribute values are written in
     * double quotes.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Takes alternating names and values. A pair whose value is null is left out entirely, and a
     * trailing name with no value is ignored. For example, ("p10", "abc", "signData", null) gives
     * only <p10>abc</p10>.
     */
    private static StringBuilder request(String... namesAndValues) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                sb.append('<').append(namesAndValues[i]).append('>').append(escape(namesAndValues[i + 1]))
                        .append("</").append(namesAndValues[i]).append('>');
            }
        }
        return sb;
    }

    /**
     * A null map adds no <attributes> element at all, while an empty map adds an empty
     * <attributes></attributes>. A null attribute value becomes empty text.
     */
    private static StringBuilder end(StringBuilder sb, Map<String, String> attrs) {
        if (attrs != null) {
            sb.append("<attributes>");
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                sb.append("<attr name=\"").append(escape(a.getKey())).append("\">")
                        .append(escape(a.getValue() == null ? "" : a.getValue())).append("</attr>");
            }
            sb.append("</attributes>");
        }
        return sb.append("</request>");
    }

    /** Certificate request: applicant, P10 and the second (encryption) P10 or signature. */
    public static StringBuilder appendCABodyRequest(String certSN, String p10, String signData,
            Map<String, String> attrs) {
        // certSN is written into the userInfo element, not into an element named certSN.
        return end(request("userInfo", certSN, "p10", p10, "signData", signData), attrs);
    }

    /** Certificate request with the request information (the authorization code). */
    public static StringBuilder appendCABodyRequest(String userInfo, String requestInfo, String p10,
            String signData, Map<String, String> attrs) {
        return end(request("userInfo", userInfo, "requestInfo", requestInfo, "p10", p10, "signData", signData),
                attrs);
    }

    /** Certificate update: the random signed with the old certificate, new P10s, update kind. */
    public static StringBuilder appendUdCertCABodyRequest(String signData, String p10Request, String p10,
            String udCode) {
        // Parameter names and element names cross over here: p10Request goes into <p10>, and p10
        // goes into <encP10>.
        return end(request("signData", signData, "p10", p10Request, "encP10", p10, "updateCode", udCode), null);
    }

    public static StringBuilder appendMCSBodyRequest(String certSN) {
        return end(request("userInfo", certSN), null);
    }

    public static StringBuilder appendCertSnBodyRequest(String certSN) {
        // Unlike the other builders, this one names its element certSN.
        return end(request("certSN", certSN), null);
    }

    public static StringBuilder appendUnbindBodyRequest(String certSN) {
        return end(request("userInfo", certSN), null);
    }

    public static StringBuilder appendgetIdentifyCodeRequest(String certSN, String cellPhone, String entCode,
            String identifyCode) {
        return end(request("userInfo", certSN, "cellPhone", cellPhone, "entCode", entCode,
                "identifyCode", identifyCode), null);
    }

    /** Gateway login request of a P7 credential. */
    public static String createAttachRequest(String p7, String appId) {
        // Elements come out in the order version, appId, authCredential. A null p7 drops
        // authCredential.
        return createAttachRequest(p7, appId, "1.0");
    }

    public static String createAttachRequest(String p7, String appId, String version) {
        return end(request("version", version, "appId", appId, "authCredential", p7), null).toString();
    }
}
