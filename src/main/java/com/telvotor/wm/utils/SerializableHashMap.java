package com.telvotor.wm.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a HashMap in an Intent extra.
 */
public class SerializableHashMap implements Serializable {
    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }
}
