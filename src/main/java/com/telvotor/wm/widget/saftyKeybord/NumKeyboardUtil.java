package com.telvotor.wm.widget.saftyKeybord;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvotor.wm.R;

/**
 * Digit pad (res/xml/keyboard_num) typing into a security-code field: a digit key appends its
 * digit, the delete key removes the last one. The system keyboard stays closed when the field's
 * input type is TYPE_NULL, as the callers set it.
 */
public class NumKeyboardUtil {
    private KeyboardView keyboardView;
    private EditText ed;
    private LinearLayout layout;

    /**
     * The pad is the activity's view with id keyboard_view; layout holds it.
     */
    public NumKeyboardUtil(Context context, Activity activity, EditText edit, LinearLayout layout) {
        this(context, (KeyboardView) activity.findViewById(R.id.keyboard_view), edit, layout);
    }

    public NumKeyboardUtil(Context context, KeyboardView keyboardView, EditText edit, LinearLayout layout) {
        this.keyboardView = keyboardView;
        this.ed = edit;
        this.layout = layout;
        keyboardView.setKeyboard(new Keyboard(context, R.xml.keyboard_num));
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = ed.getText();
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable.length() > 0) {
                    editable.delete(editable.length() - 1, editable.length());
                }
            } else if (primaryCode >= '0' && primaryCode <= '9') {
                editable.append((char) primaryCode);
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public void showKeyboard() {
        layout.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        layout.setVisibility(View.GONE);
    }
}
