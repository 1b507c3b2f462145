/*
 * Stand-in for the YiSuo stick-card token manager (com.fri.sonicom), which binds the vendor's token
 * service app. That app is not installed here, so start reports failure.
 */
package com.fri.sonicom;

import android.content.Context;

public class ZDTokenMan {

	public ZDTokenMan(Context context) {
	}

	/** Binds the token service; false when it can't be reached. */
	public boolean start() {
		return false;
	}

	public void stop() {
	}
}
