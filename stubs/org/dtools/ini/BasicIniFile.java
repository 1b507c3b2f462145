/*
 * Stand-in for BasicIniFile of dTools' Java INI package (org.dtools.ini): an IniFile kept in
 * memory.
 */
package org.dtools.ini;

public class BasicIniFile extends IniFile {
}
