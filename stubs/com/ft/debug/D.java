/*
 * Stand-in for the audio key vendor's debug log (com.ft.debug): logs when the flag is set.
 */
package com.ft.debug;

import android.util.Log;

public class D {

	public static void d(boolean enabled, String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
