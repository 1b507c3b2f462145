package com.telvotor.wm.widget.saftyKeybord;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The digit pad of the security-code screens; NumKeyboardUtil gives it its keys and wires them
 * to the PasswordInputView.
 */
public class PasswordKeyboardView extends KeyboardView {

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
