package com.telvotor.wm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Current time in the forms the PIN and timer screens compare.
 */
public class PinSettingUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private PinSettingUtil() {
    }

    public static long getMillisecond() {
        return System.currentTimeMillis();
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Today as 周一 ... 周日.
     */
    public static String getWeek() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Two-digit hour of the day, 00 to 23.
     */
    public static String getHour() {
        return new SimpleDateFormat("HH").format(new Date());
    }

    /**
     * Two-digit minute, 00 to 59.
     */
    public static String getMinute() {
        return new SimpleDateFormat("mm").format(new Date());
    }
}
