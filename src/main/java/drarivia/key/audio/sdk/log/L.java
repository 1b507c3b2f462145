/*
 * Passes debug messages straight to android.util.Log.d.
 */
package drarivia.key.audio.sdk.log;

import android.util.Log;

public class L {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
