/*
 * An EditText that moves the caret to the end of the text whenever the selection collapses to a
 * single point, so placing the cursor mid-text puts it after the last character. The three
 * constructors only forward to EditText, so the view works both when inflated from XML and when
 * built in code.
 */
package com.telvotor.wm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

//扩张edittext，使其光标始终处于最后
@SuppressLint("AppCompatCustomView")
public class LastInputEditText extends EditText{
    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    //让光标始终保持在最后一位
    if (selStart == selEnd) {
        setSelection(getText().length());
    }
}
}
