/*
 * Collects login fields in an insertion-ordered map, keyed by the exact names the gateway expects.
 * getFields returns them in the order the setters first ran.
 */
package cn.com.talvevo.pnxclient.pojo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A login request to the gateway; each value goes in the request under its name.
 */
public class AuthRequest {

    /**
     * Calling a setter again for the same name replaces its value but keeps its first position. A
     * null value is stored as an entry with a null value, not removed.
     */
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * Returns the map itself, not a copy, so edits made by the caller change this request.
     */
    public Map<String, String> getFields() {
        return fields;
    }

    public void setAuthmode(String v) {
        fields.put("authmode", v);
    }

    public void setCERTB64(String v) {
        fields.put("CERTB64", v);
    }

    /**
     * Stored under the key SINGDATA, spelled exactly as here.
     */
    public void setSINGDATA(String v) {
        fields.put("SINGDATA", v);
    }

    public void setSIGNALGID(String v) {
        fields.put("SIGNALGID", v);
    }

    public void setALGID(String v) {
        fields.put("ALGID", v);
    }

    public void setORIGINAL(String v) {
        fields.put("ORIGINAL", v);
    }

    public void setCustomAttributes(String v) {
        fields.put("customAttributes", v);
    }

    public void setClientip(String v) {
        fields.put("clientip", v);
    }

    public void setClient_id(String v) {
        fields.put("client_id", v);
    }

    public void setRedirect_uri(String v) {
        fields.put("redirect_uri", v);
    }

    public void setServer_token(String v) {
        fields.put("server_token", v);
    }

    public void setHardwarefinger(String v) {
        fields.put("hardwarefinger", v);
    }
}
