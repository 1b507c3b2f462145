/*
 * Reads every file in the log directory and shows them one after another in a scrolling TextView
 * built in code, with no layout resource; each file's name goes on a line before its contents.
 */
package com.telvotor.wm.logs.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvotor.wm.logs.TYLogFileWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the local TYLog files, each after its name (TYLog.show).
 */
public class TYlogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView logText = new TextView(this);
        StringBuilder sb = new StringBuilder();
        // listFiles gives null if the directory is missing or unreadable; the loop test then
        // leaves the screen empty, and the file order is whatever the file system returns.
        File[] files = new File(TYLogFileWriter.getFilePath(false)).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            sb.append(files[i].getName()).append('\n');
            // Each reader is closed by try-with-resources; a read error adds its message in place
            // of the rest of that file and the loop goes on to the next.
            try (BufferedReader reader = new BufferedReader(new FileReader(files[i]))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                sb.append(e.getMessage()).append('\n');
            }
        }
        logText.setText(sb);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logText);
        setContentView(scrollView);
    }
}
