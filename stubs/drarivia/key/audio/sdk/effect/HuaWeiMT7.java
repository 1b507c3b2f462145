/*
 * Stand-in for the audio key SDK's audio profile of one phone model (HuaWeiMT7): its settings are
 * the phone's, not known here, so set and restore change nothing.
 */
package drarivia.key.audio.sdk.effect;

import android.content.Context;

public class HuaWeiMT7 {

	public static void set(Context context) {
	}

	public static void restore() {
	}
}
