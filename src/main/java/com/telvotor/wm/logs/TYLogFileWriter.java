/*
 * Appends log lines to a file under the app's files directory in one of two modes chosen by the
 * sign of limit. With a positive limit the file is a bounded buffer: init reloads the URL-encoded
 * lines already there, drops entries that do not sort after limitDate and the oldest entries
 * beyond limit, and rewrites the file when it filtered or trimmed. After that, writeLog appends
 * encoded lines. With limit zero or less the file is truncated on open and lines are written raw.
 * The single writer opened in init is shared by every writeLog call, which locks on the instance.
 */
package com.telvotor.wm.logs;

import android.util.Log;

import com.telvotor.wm.application.BaseApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TYLogFileWriter {
    private BufferedWriter bufferedWriter;
    public ArrayList<String> logs;
    private String rootPath;
    private int limit;

    /**
     * Returns the files directory plus "/TYLog/buffer/" or "/TYLog/log/", ending in a slash so a
     * file name can be appended directly.
     */
    public static String getFilePath(boolean isBuffer) {
        String pathStr = BaseApplication.getContext().getFilesDir().getPath();
        pathStr += "/TYLog/";
        pathStr += isBuffer ? "buffer/" : "log/";
        return pathStr;
    }

    TYLogFileWriter(String fileName, int limit) {
        init(fileName, limit, null);
    }

    TYLogFileWriter(String fileName, int limit, String limitDate) {
        init(fileName, limit, limitDate);
    }


    private void init(String fileName, int limit, String limitDate) {
        this.limit = limit;
        // A positive limit selects the bounded, encoded buffer directory; zero or a negative value
        // selects the plain log directory.
        boolean isBuffer = limit > 0;
        rootPath = getFilePath(isBuffer);
        File file = new File(rootPath);
        // mkdirs creates the TYLog parent and the mode subdirectory together.
        if (!file.exists()) {
            file.mkdirs();
        }
        logs = new ArrayList<>();
        String path = rootPath + fileName;
        Log.i("tylog", "filePath:" + rootPath);

        try {
            if (isBuffer) {
                File existFile = new File(path);
                Boolean shouldRewriteFile = false;
                if (existFile.exists()) {
                    BufferedReader br = new BufferedReader(new FileReader(existFile));
                    String line = br.readLine();
                    while (line != null) {
                        if (line.length() > 0) {
                            try {
                                // Each line was stored URL-encoded, so one entry that contains
                                // newlines still occupies one file line; a line that cannot be
                                // decoded throws IllegalArgumentException and is skipped.
                                String dcStr = URLDecoder.decode(line);
                                // The test is a lexical string comparison, so an entry is kept
                                // only when it sorts strictly after limitDate, and an entry equal
                                // to it is dropped.
                                if (limitDate == null || dcStr.compareTo(limitDate) > 0) {
                                    logs.add(dcStr);
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        line = br.readLine();
                    }
                    br.close();
                    if (limitDate != null) {
                        shouldRewriteFile = true;
                    }
                }
                // Drops from the front, so the newest entries survive; for example, limit 3 with 5
                // reloaded lines removes the first two.
                while (logs.size() > limit) {
                    shouldRewriteFile = true;
                    logs.remove(0);
                }

                // Appends when nothing was dropped and truncates otherwise, so a rewrite starts
                // from an empty file.
                FileOutputStream fileOutputStream = new FileOutputStream(path, !shouldRewriteFile);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                if (shouldRewriteFile) {
                    bufferedWriter.write("");
                    for (String log : logs) {
                        String eco = URLEncoder.encode(log);
                        bufferedWriter.write(eco);
                        bufferedWriter.newLine();
                    }
                    bufferedWriter.flush();
                }
            } else {
                // Plain mode never keeps earlier content, because the file is opened without
                // append.
                FileOutputStream fileOutputStream = new FileOutputStream(path, false);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeLog(String log) {
        synchronized (this) {
            try {
                if (limit > 0) {
                    // Only the in-memory list is trimmed below; the file keeps every appended line
                    // until the next init trims it.
                    logs.add(log);
                    String eco = URLEncoder.encode(log);
                    bufferedWriter.write(eco);
                    //超长删除
                    while (logs.size() > limit) {
                        logs.remove(0);
                    }
                } else {
                    bufferedWriter.write(log);
                }
                bufferedWriter.newLine();
                // Flushing after each entry pushes the line to the file immediately instead of
                // waiting for the buffer to fill.
                bufferedWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
