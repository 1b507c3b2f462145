/*
 * Stand-in for the audio key SDK's audio profile of one phone model (HTCOneX): its settings are
 * the phone's, not known here, so set and restore change nothing.
 */
package drarivia.key.audio.sdk.effect;

import android.media.AudioManager;

public class HTCOneX {

	public static void set(AudioManager am) {
	}

	public static void restore() {
	}
}
