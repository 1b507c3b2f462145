package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Input of personal data (name, ID number, phone number): a NullMenuEditText, so the text can
 * be neither copied out nor pasted in.
 */
public class MyEditText extends NullMenuEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
