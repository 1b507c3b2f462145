/*
 * Decides whether the device shows an on-screen navigation bar. On API 17 and later it compares
 * the full display height with the height available to the app. On older devices it infers a bar
 * when there is no hardware menu key and no back key.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationBarShowUtil {

    private NavigationBarShowUtil() {
        /* Forbidden being instantiated. */
    }

    public static boolean isNavigationBarShow(Activity activity) {

        boolean existence = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();

            display.getSize(size);
            display.getRealSize(realSize);

            // Any gap between the real and usable heights is taken to be the bar. For example, a
            // real height of 1920 and a usable height of 1794 gives true.
            existence = realSize.y != size.y;//是true这多了个虚拟按钮，是false是没有
        } else {

            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();// 是true这没有，是false是有
            boolean back = KeyCharacterMap
                    .deviceHasKey(KeyEvent.KEYCODE_BACK);// 是true这没有，是false是有

            // A bar is only inferred when both hardware keys are absent.
            if (!menu && !back) {
                existence = true;
            }
        }

        return existence;

    }

}
