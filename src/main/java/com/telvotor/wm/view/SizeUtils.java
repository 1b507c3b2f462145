package com.telvotor.wm.view;

import android.content.Context;

/**
 * Unit conversion for the seek bar views.
 */
public class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
