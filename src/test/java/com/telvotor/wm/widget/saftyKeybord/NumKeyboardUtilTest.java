/*
 * Drives the number pad inside a Robolectric activity: Pad finds a key by its label and fires the
 * action listener NumKeyboardUtil installed, so each press reaches the PasswordInputView the way a
 * real tap would. The test checks that showKeyboard and hideKeyboard switch the container's
 * visibility, that input stops at six digits, and that delete removes the last digit.
 */
package com.telvotor.wm.widget.saftyKeybord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumKeyboardUtilTest {

    /** Presses the key labelled label through the listener NumKeyboardUtil set on the pad. */
    static class Pad extends PasswordKeyboardView {
        Pad(Context context) {
            super(context, null);
        }

        /**
         * The label is matched with contentEquals because key.label is a CharSequence. The key's
         * first code is passed as the primary code, and the test fails if no key has the label.
         */
        void press(String label) {
            for (Keyboard.Key key : getKeyboard().getKeys()) {
                if (label.contentEquals(key.label)) {
                    getOnKeyboardActionListener().onKey(key.codes[0], key.codes);
                    return;
                }
            }
            throw new AssertionError("no key " + label);
        }
    }

    @Test
    public void padTypesSixDigitsAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordInputView pin = new PasswordInputView(activity, null);
        Pad pad = new Pad(activity);
        LinearLayout container = new LinearLayout(activity);
        // The container starts GONE, so the VISIBLE check below shows that showKeyboard changed
        // it.
        container.setVisibility(View.GONE);
        NumKeyboardUtil util = new NumKeyboardUtil(activity, pad, pin, container);
        util.showKeyboard();
        assertEquals(View.VISIBLE, container.getVisibility());

        // Seven digits are pressed, but the field holds only six, so "7" is dropped and the text
        // stays "123456".
        for (String digit : new String[]{"1", "2", "3", "4", "5", "6", "7"}) {
            pad.press(digit);
        }
        assertEquals("123456", pin.getText().toString());
        // Delete removes the "6", leaving "12345", and "0" then makes "123450".
        pad.press("删除");
        pad.press("0");
        assertEquals("123450", pin.getText().toString());

        util.hideKeyboard();
        assertEquals(View.GONE, container.getVisibility());
    }
}
