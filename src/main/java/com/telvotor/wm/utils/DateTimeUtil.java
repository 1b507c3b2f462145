package com.telvotor.wm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time text. Date and time of a status update come from CameraUtil.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * yyyy.MM.dd, as CameraUtil.getDateToString.
     */
    public static String getDateFromMillisecond(long time) {
        return CameraUtil.getDateToString(time);
    }

    /**
     * HH:mm, as CameraUtil.getPointsString.
     */
    public static String getTimeFromMillisecond(long time) {
        return CameraUtil.getPointsString(time);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getDateTimeFromMillisecond(long time) {
        return getDateTimeFromMillisecond(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTimeFromMillisecond(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String getDateTimeFromMilliseconds(long time) {
        return getDateTimeFromMillisecond(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A duration in seconds as 1小时5分钟, or 5分钟 under an hour.
     */
    public static String formatDuring(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    /**
     * Parses "yyyy-MM-dd H:m:s" into epoch milliseconds; 0 when it does not parse.
     */
    public static long timeStrToSecond(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
