/*
 * Lays the string out with the given paint at the given pixel width and returns the character
 * offset where its first line ends; null or empty input returns 0.
 */
package com.telvotor.wm.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextViewLinesUtil {
    public static int getLineMaxNumber(String s, TextPaint tp, int with) {
        int lineMaxNumber = 0;
        int maxLineWith = with;
        if (s != null && !"".equals(s)) {
            StaticLayout layout = new StaticLayout(s, tp, maxLineWith, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineMaxNumber = layout.getLineEnd(0);
        }
        return lineMaxNumber;
    }
}
