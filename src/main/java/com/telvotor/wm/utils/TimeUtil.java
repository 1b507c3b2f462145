/*
 * Formats epoch-millisecond timestamps with the device's default time zone and locale, and
 * measures the gap between two formatted times in hours.
 */
package com.telvotor.wm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳--->显示时间
 */

public class TimeUtil {

    /**
     * 时间戳转换成字符窜
     */
    public static String formatHour(long time) {
        @SuppressWarnings("unused")
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public static String formatMinute(long time) {
        @SuppressWarnings("unused")
        Date date = new Date(time);
        // Shows only the wall-clock minute and second; in a zone offset by whole hours, a duration
        // under an hour reads as itself, e.g. 125000 ms gives 02:05.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        return sdf.format(date);
    }

    public static String formatTimaALL(long time) {
        @SuppressWarnings("unused")
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatTime(long time) {
        @SuppressWarnings("unused")
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        return sdf.format(date);
    }

    /**
     *  时间差
     */
    public static double timeDiff(String t1, String t2) {
        // Returns t2 minus t1 in fractional hours, negative when t2 is earlier and NaN if either
        // string fails to parse; 08:00:00 to 09:30:00 on one day is 5,400,000 ms, or 1.5.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(t1);
            d2 = sdf.parse(t2);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return Double.NaN;
        }

        //毫秒ms
        long diff =d2.getTime() - d1.getTime();

        return diff / (60 * 60 * 1000.00);
    }
}
