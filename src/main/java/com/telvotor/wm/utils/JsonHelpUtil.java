package com.telvotor.wm.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text helpers.
 */
public class JsonHelpUtil {

    private JsonHelpUtil() {
    }

    /**
     * Unwraps JSON that arrives quoted and escaped as a JSON string ("{\"a\":1}" gives {"a":1});
     * other text is returned trimmed.
     */
    public static String getStringJson(String json) {
        if (json == null) {
            return null;
        }
        String s = json.trim();
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            Object value = JSON.parse(s);
            return value == null ? null : value.toString();
        }
        return s;
    }
}
