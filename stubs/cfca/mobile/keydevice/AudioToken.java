/*
 * Stand-in for the CFCA audio token SDK (cfca.mobile.keydevice), a driver for an audio-jack key
 * dongle. No dongle is attached here, so initialisation fails as it does without one.
 */
package cfca.mobile.keydevice;

import android.content.Context;

import drarivia.key.audio.sdk.AudioKeyExcep;

public class AudioToken {

	/** Load the key library by name from the app's libraries rather than from its private folder. */
	public static boolean TEST_AS_LOCAL_APP = false;

	/** The audio key SDK's code for a device that is not open. */
	private static final int NO_DEVICE = 1610813184;

	public static void initAudioToken(Context context) throws AudioKeyExcep {
		throw new AudioKeyExcep(NO_DEVICE);
	}
}
