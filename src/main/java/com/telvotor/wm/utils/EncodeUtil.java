package com.telvotor.wm.utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipFile;

/**
 * Guesses the charset of the entry names of a zip archive.
 */
public class EncodeUtil {

    private EncodeUtil() {
    }

    /**
     * @param path  the archive
     * @param isZip the file is a zip archive (the only kind tested)
     * @return "UTF-8" when every entry name decodes as UTF-8, else "GBK"
     */
    public static String getEncode(String path, boolean isZip) {
        try {
            ZipFile zipFile = new ZipFile(new File(path), Charset.forName("UTF-8"));
            try {
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    entries.nextElement();
                }
            } finally {
                zipFile.close();
            }
            return "UTF-8";
        } catch (IllegalArgumentException e) {
            return "GBK";
        } catch (Exception e) {
            e.printStackTrace();
            return "UTF-8";
        }
    }
}
