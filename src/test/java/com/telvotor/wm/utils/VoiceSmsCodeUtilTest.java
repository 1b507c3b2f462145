/*
 * Drives the login screen from LoginJobTest.loginScreen: it enters a phone number and taps the
 * get-code button three times, waiting out each request and countdown. It then expects the
 * voice-code entry to be visible and, once its dialog is accepted, a toast confirming the send.
 * Progress is seen through the latest dialog closing, through idling the paused main looper and
 * through the button being enabled again.
 */
package com.telvotor.wm.utils;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.activities.LoginJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.telvotor.wm.activities.StandinSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice code: offered on the login screen after the third SMS request within three minutes,
 * and sent by the stand-in as a call once the user accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSmsCodeUtilTest {

    @Test
    public void voiceCodeIsOfferedAfterThreeRequestsAndSent() throws Exception {
        LoginActivity login = LoginJobTest.loginScreen();
        ((EditText) login.findViewById(R.id.phone)).setText("13012341234");
        View getCode = login.findViewById(R.id.getCodeBtn), voice = login.findViewById(R.id.ll_yuYin);
        for (int i = 0; i < 3; i++) {
            // Checked before each click, so the entry must stay hidden after the first and second
            // requests and appear only after the third.
            assertEquals(View.INVISIBLE, voice.getVisibility());
            getCode.performClick();
            // The server's answer, then the button's one-minute countdown.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Advances main-looper time by 61 s, past the one-minute countdown, without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // The button must be enabled again before the next click can count as a new request.
            await(getCode::isEnabled);
        }
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms that the dialog is the voice-code offer before it is accepted.
        assertEquals("接收语音验证码", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码已发送，请查收",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
    }
}
