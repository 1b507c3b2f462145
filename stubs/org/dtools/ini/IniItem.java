/*
 * Stand-in for IniItem of dTools' Java INI package (org.dtools.ini): one "name = value" line.
 */
package org.dtools.ini;

public class IniItem {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
