/*
 * Stand-in for IniFile of dTools' Java INI package (org.dtools.ini): the sections of an INI file,
 * found by name ignoring case.
 */
package org.dtools.ini;

import java.util.Map;
import java.util.TreeMap;

public abstract class IniFile {

    private final Map<String, IniSection> sections = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** The section of that name, or null. */
    public IniSection getSection(String name) {
        return sections.get(name);
    }

    /** The section of that name, added if missing. */
    public IniSection addSection(String name) {
        IniSection section = sections.get(name);
        if (section == null) {
            section = new IniSection();
            sections.put(name, section);
        }
        return section;
    }
}
