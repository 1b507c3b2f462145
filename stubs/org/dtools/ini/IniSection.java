/*
 * Stand-in for IniSection of dTools' Java INI package (org.dtools.ini): a "[name]" section and its
 * items, found by name ignoring case.
 */
package org.dtools.ini;

import java.util.Map;
import java.util.TreeMap;

public class IniSection {

    private final Map<String, IniItem> items = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** The item of that name, or null. */
    public IniItem getItem(String itemName) {
        return items.get(itemName);
    }

    /** The item of that name, added if missing. */
    public IniItem addItem(String itemName) {
        IniItem item = items.get(itemName);
        if (item == null) {
            item = new IniItem();
            items.put(itemName, item);
        }
        return item;
    }
}
