/*
 * Applies or undoes per-manufacturer audio adjustments, choosing delegate classes from
 * Build.MANUFACTURER, or Build.BRAND for Coolpad. set and restore test the same conditions in the
 * same order, so restore reaches the classes that set used. Setting INVALID to true makes both
 * calls do nothing. Exceptions inside the branch are swallowed.
 */
package drarivia.key.audio.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import drarivia.key.audio.sdk.effect.HM1;
import drarivia.key.audio.sdk.effect.HTCOneX;
import drarivia.key.audio.sdk.effect.HuaWeiMT7;
import drarivia.key.audio.sdk.effect.HuaWeiP6;
import drarivia.key.audio.sdk.effect.Mi2;
import drarivia.key.audio.sdk.effect.Mi2A;
import drarivia.key.audio.sdk.effect.Mi3;
import drarivia.key.audio.sdk.log.L;

public class AudioEffectSetting {
	public static boolean INVALID = false;

	private static void log(String msg) {
		L.d(AudioEffectSetting.class.getSimpleName(), msg);
	}

	public static void restore() {
		if (INVALID) {
			return;
		}

		try {
			String MANU = Build.MANUFACTURER;
			// Every class in the matching branch is called in turn.
			if (MANU.equalsIgnoreCase("Xiaomi")) {
				Mi2.restore();
				Mi2A.restore();
				Mi3.restore();
				HM1.restore();
			} else if (MANU.contains("HTC")) {
				HTCOneX.restore();
			} else if (MANU.equalsIgnoreCase("Huawei")) {
				HuaWeiP6.restore();
				HuaWeiMT7.restore();
			} else if (Build.BRAND.equalsIgnoreCase("Coolpad")) {
				Mi2.restore();
			}
		} catch (Exception e) {
		}
	}

	public static void set(Context context) {
		if (INVALID) {
			return;
		}

		// The AudioManager is fetched outside the try, so a null context throws out of set instead
		// of being swallowed.
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		try {
			String MANU = Build.MANUFACTURER;
			if (MANU.equalsIgnoreCase("Xiaomi")) {
				Mi2.set(context);
				Mi2A.set(am);
				Mi3.set();
				HM1.set(am);
			} else if (MANU.contains("HTC")) {
				HTCOneX.set(am);
			} else if (MANU.equalsIgnoreCase("Huawei")) {
				HuaWeiP6.set(context);
				HuaWeiMT7.set(context);
			} else if (Build.BRAND.equalsIgnoreCase("Coolpad")) {
				Mi2.set(context);
			}
		} catch (Exception e) {
		}
	}
}
