/*
 * Stand-in for the audio key SDK's audio profile of one phone model (HM1): its settings are
 * the phone's, not known here, so set and restore change nothing.
 */
package drarivia.key.audio.sdk.effect;

import android.media.AudioManager;

public class HM1 {

	public static void set(AudioManager am) {
	}

	public static void restore() {
	}
}
