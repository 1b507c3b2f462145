package com.telvotor.wm.view;

import android.content.Context;

/**
 * Screen size for the date picker dialogs.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
