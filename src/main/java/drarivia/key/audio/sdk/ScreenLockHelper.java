/*
 * Holds one process-wide partial wake lock, which keeps the CPU running while the screen may turn
 * off.
 */
package drarivia.key.audio.sdk;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while the audio key is open.
 */
public class ScreenLockHelper {

	private static ScreenLockHelper sInstance;
	private final PowerManager.WakeLock mWakeLock;

	private ScreenLockHelper(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioKey:comm");
		// Not reference-counted, so one stopAwake undoes any number of keepAwake calls.
		mWakeLock.setReferenceCounted(false);
	}

	public static synchronized ScreenLockHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ScreenLockHelper(context);
		}
		return sInstance;
	}

	public void keepAwake() {
		mWakeLock.acquire();
	}

	public void stopAwake() {
		mWakeLock.release();
	}
}
