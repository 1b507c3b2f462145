/*
 * A link span drawn in the paint's link colour, as URLSpan does, but without an underline; a null
 * paint is skipped.
 */
package com.telvotor.wm.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class NoUnderlineSpan extends URLSpan {

    public NoUnderlineSpan(String string) {
        super(string);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds != null) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

}
