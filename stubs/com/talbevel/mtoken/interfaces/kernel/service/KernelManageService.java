/*
 * Stand-in for the mToken kernel service, which drives the Bluetooth/TF token hardware. No token
 * is attached here: the service starts and offers nothing to bind.
 */
package com.talbevel.mtoken.interfaces.kernel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class KernelManageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
