/*
 * Stand-in for IniFileReader of dTools' Java INI package (org.dtools.ini): reads an INI file
 * (UTF-8) into an IniFile. "[name]" starts a section, "name = value" adds an item to the current
 * section, lines starting with ';' or '#' and blank lines are skipped, as are items before the
 * first section.
 */
package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IniFileReader {

    private final IniFile iniFile;
    private final File file;

    public IniFileReader(IniFile iniFile, File file) {
        this.iniFile = iniFile;
        this.file = file;
    }

    public void read() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            IniSection section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = iniFile.addSection(line.substring(1, line.length() - 1).trim());
                } else if (section != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    section.addItem(line.substring(0, eq).trim()).setValue(line.substring(eq + 1).trim());
                }
            }
        } finally {
            reader.close();
        }
    }
}
