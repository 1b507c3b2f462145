/*
 * Stand-in for the audio key modem's settings (drarivia audio key SDK): the modem stand-in
 * (comm.AudioComm) has none to load.
 */
package drarivia.key.audio.sdk.config;

import android.content.Context;

public class AudioKeyConfig {

	public static void loadProperties(Context context) {
	}
}
