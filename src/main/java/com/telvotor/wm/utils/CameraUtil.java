/*
 * Collects unrelated static helpers: a camera-permission dialog for devices below API 23, file and
 * directory creation, cache-root choice, recursive delete, file copy and JPEG save, date and
 * timestamp formatting, reading an APP_ID meta-data value and a random six-digit number. It also
 * holds a few process-wide static flags with accessors. Apart from those flags, no method keeps
 * state between calls, and the flags are plain static fields with no synchronization. Each date
 * helper builds a new SimpleDateFormat per call, using the device's default time zone and locale.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.telvotor.wm.view.CommonAlertDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CameraUtil {
    /**
     * The tag is FileUtils' simple name, so this class's log lines appear under that tag.
     */
    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Process-wide static state; any code can change these fields directly or through the setters
     * below, with no coordination between threads.
     */
    public static int selectionState = 0;

    public static boolean exit = false;
    public static boolean onClickToView;
    /**
     * A final constant, so getSwitchCharVin returns this same value on every call.
     */
    public static final String switchCharVin = "";

    public static boolean IsCanUse(final Context context) {
        // The check runs only below API 23; from API 23 on, or when
        // PermissonHelperUtil.cameraIsCanUse reports true, it returns false and shows nothing.
        // When the check reports false, it shows a non-cancelable dialog whose button opens the
        // system settings screen, and then returns true. Any exception, including one while
        // building the dialog, makes it return false.
        boolean canUse = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (!PermissonHelperUtil.cameraIsCanUse()) {
                    CommonAlertDialog alertDialog = new CommonAlertDialog(context).builder()
                            .setTitle("")
                            .setMsg("未取得您的相机使用权限,请前往应用权限设置打开权限。")
                            .setCancelable(false)
                            .setPositiveButton("去打开", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /**
                                     * 进入系统设置页面
                                     */
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    context.startActivity(intent);
                                }
                            });
                    alertDialog.show();
                    canUse = true;
                }
            }
        } catch (Exception e) {
            canUse = false;
        }

        return canUse;

    }

    public static String createFile(File file) {
        // Creates the file, first creating any missing parent directories through createDir. It
        // returns the absolute path only when the parent already existed. When parents had to be
        // created, or on any exception, it returns an empty string, although the file may have
        // been created. createNewFile leaves an existing file as it is.
        try {
            if (file.getParentFile().exists()) {
                Log.i(TAG, "----- 创建文件" + file.getAbsolutePath());
                file.createNewFile();
                return file.getAbsolutePath();
            } else {
                createDir(file.getParentFile().getAbsolutePath());
                file.createNewFile();
                Log.i(TAG, "----- 创建文件" + file.getAbsolutePath());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public static String createDir(String father) {
        // Recurses up the path until it reaches a level whose parent exists, then makes each
        // missing directory on the way back down. Example: for /a/b/c with only /a present, the
        // call for /a/b/c recurses to /a/b, which makes /a/b, and the first call then makes
        // /a/b/c. Returns the absolute path when the parent already existed, otherwise father as
        // passed in.
        try {
            File file = new File(father);
            if (file.getParentFile().exists()) {
                Log.i(TAG, "----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
                return file.getAbsolutePath();
            } else {
                createDir(file.getParentFile().getAbsolutePath());
                Log.i(TAG, "----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return father;
    }

    public static String createRootPath(Context context) {
        // Uses the app's external cache directory when external storage is mounted, otherwise the
        // internal cache directory.
        String dir;
        if (isSdCardAvailable()) {
            dir = context.getExternalCacheDir().getPath();
        } else {
            dir = context.getCacheDir().getPath();
        }
        return dir;
    }

    public static boolean isSdCardAvailable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件夹中的文件
     *
     * @param context
     * @param filePath
     */
    public static void deleteFile(Context context, File filePath) {
        // Depth-first: a directory's children are deleted before the directory itself, because
        // File.delete removes only empty directories. A missing path is logged and skipped. The
        // context is passed down the recursion but never used.
        if (!filePath.exists()) {
            LogUtils.e("文件不存在");
            return;
        }
        if (filePath.isFile()) {
            filePath.delete();
        } else if (filePath.isDirectory()) {
            File files[] = filePath.listFiles();
            for (int i = 0; i < files.length; i = i + 1) {
                deleteFile(context, files[i]);
            }
        }
        filePath.delete();
    }

    public static BitmapFactory.Options getBitmapOption(int scale) {
        // scale becomes inSampleSize, so 4 decodes at a quarter of the width and height, one
        // sixteenth of the pixels. System.gc only requests a collection before the caller decodes.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = scale;
        return options;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return int 成功为1，否则为0
     */
    public static int copyFile(String oldPath, String newPath) {
        // Copies with a fixed buffer and returns 1 on success, or 0 when the source is missing or
        // a read or write throws. The nested finally blocks close the output and then the input
        // even when a write fails, and an existing target is overwritten. The running byte total
        // is printed to standard out after each chunk.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
                return 1;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    public static void saveBitmapFile(Bitmap bitmap, String picFile) {
        // Writes the bitmap as JPEG at quality 100, replacing any existing file. An IOException is
        // logged and swallowed, so the caller gets no sign of failure.
        File file = new File(picFile);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("saveBitmapFile:" + e.toString());
        }
    }

    public static String getPointsString(long time) {
        // HH is the 24-hour clock, so results run from 00:00 to 23:59.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(d);
    }

    public static String getDateTimeToString(long time) {
        // yyy prints the full year, because SimpleDateFormat shortens a year only for a pattern of
        // exactly two letters.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyy.MM.dd HH:mm");
        return sf.format(d);
    }

    public static String getDateTimeToString2(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyy-MM-dd HH:mm");
        return sf.format(d);
    }


    public static String getCarOnlineStateToString(long time) {
        // Year, month and day run together with no separator, followed by the time.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyMMdd HH:mm");
        return sf.format(d);
    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyy.MM.dd");
        return sf.format(d);
    }

    public static String getDateToString2(long time) {
        // The same year, month and day fields, with literal characters written between them.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyy\u5E74MM\u6708dd\u65E5");
        return sf.format(d);
    }

    public static String getTimeToString(long time) {
        // Month and day only, with no year.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
        return sf.format(d);
    }

    public static String toDayTime() {
        String daytime = "";
        // Builds year.MM.dd from the current calendar. Calendar.MONTH counts from zero, hence the
        // +1, and formatTimeUnit pads month and day to two digits. The week, hour and minute
        // fields are read only to print them to standard out.
        Calendar cal = Calendar.getInstance();
        long year = cal.get(Calendar.YEAR);
        long month = cal.get(Calendar.MONTH) + 1;
        long day = cal.get(Calendar.DAY_OF_MONTH);
        long week = cal.get(Calendar.DAY_OF_WEEK);
        long hour = cal.get(Calendar.HOUR_OF_DAY);
        long minute = cal.get(Calendar.MINUTE);
        daytime = year + "." + formatTimeUnit(new Long(month).intValue()) + "." + formatTimeUnit(new Long(day).intValue());
        System.out.println(year);
        System.out.println(month);
        System.out.println(day);
        System.out.println(week);
        System.out.println(hour);
        System.out.println(minute);
        return daytime;
    }

    /**
     * 在一般日期时间的数据中小于10的数据前加0
     *
     * @param timeunit int 小于10的数据
     * @return String 加0后的结果
     */
    public static String formatTimeUnit(int timeunit) {
        // Any value below 10, negatives included, gets a leading zero: 7 gives "07", while 12
        // stays "12".
        if (timeunit < 10) {
            return "0" + String.valueOf(timeunit);
        } else {
            return String.valueOf(timeunit);
        }
    }

    public static int getSelectionState() {
        return selectionState;
    }

    public static void setSelectionState(int selectionState) {
        CameraUtil.selectionState = selectionState;
    }

    public static String getStrTime(String timeStamp) {
        String strTimeResult = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyy.MM.dd");
        // timeStamp is in seconds, so it is multiplied by 1000 before formatting. A non-numeric or
        // null string makes Long.valueOf throw NumberFormatException.
        long time = Long.valueOf(timeStamp);
        strTimeResult = simpleDateFormat.format(new Date(time * 1000));

        return strTimeResult;
    }

    /**
     * @param timeStamp : 长整数值的时间戳
     * @return 时间
     */
    public static String getStrTime2(String timeStamp) {
        String strTimeResult = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyy.MM.dd HH:mm");
        // The same seconds-to-milliseconds step as getStrTime, with hours and minutes added to the
        // output.
        long time = Long.valueOf(timeStamp);
        strTimeResult = simpleDateFormat.format(new Date(time * 1000));

        return strTimeResult;
    }


    public static String getSwitchCharVin() {
        return switchCharVin;
    }


    /**
     * 获取十天后精确到秒的时间戳
     *
     * @return
     */
    public static String getEmergencyData() {
        // Adds ten calendar days to now, formats to whole seconds and parses back through getTime,
        // so the result is a seconds timestamp as text. The logging lines format the same calendar
        // again, so they show the value that is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        LogUtils.d("当前时间搓：" + format.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 10);
        LogUtils.d("当前时间搓加十：" + format.format(calendar.getTime()));
        LogUtils.d("当前时间搓加十转时间搓：" + getTime(format.format(calendar.getTime())));
        return getTime(format.format(calendar.getTime()));
    }

    public static String getEmergencyLongTime() {
        // The current time as a seconds timestamp in text, through the same format-and-parse path
        // as getEmergencyData.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return getTime(format.format(calendar.getTime()));
    }

    public static String getTime(String time) {
        // Parses in the default time zone, then keeps the first ten characters of the millisecond
        // value; for a 13-digit value that is the whole-second count, so 1700000000000 becomes
        // "1700000000". A parse failure is logged and returns null.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
        } catch (ParseException e) {
            LogUtils.e("CameraUtil-getTime：" + e.toString());
        }
        return times;
    }

    public static boolean isExit() {
        return exit;
    }

    public static void setExit(boolean exit) {
        CameraUtil.exit = exit;
    }

    public static boolean isOnClickToView() {
        return onClickToView;
    }

    public static void setOnClickToView(boolean onClickToView) {
        CameraUtil.onClickToView = onClickToView;
    }


    public static String getApplicationId(Context context) {
        // Reads the APP_ID string from this package's application meta-data. A
        // NameNotFoundException for the package is rethrown as IllegalArgumentException wrapping
        // it.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (appInfo == null) {
                throw new IllegalArgumentException(" get application info = null" +
                        ", has no meta data! ");
            } else {
                Log.d(TAG, context.getPackageName() + " "
                        + appInfo.metaData.getString("APP_ID"));
                return appInfo.metaData.getString("APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(" get application info error! ", e);
        }
    }

    /**
     * 获取六位随机数
     */
    public static int intNum() {
        try {
            // Math.random lies in [0, 1), so ×9+1 gives [1, 10) and ×100000 gives [100000,
            // 1000000). The int cast truncates, giving 100000 to 999999, which is always six
            // digits.
            int num = (int) ((Math.random() * 9 + 1) * 100000);
            return num;
        } catch (Exception e) {
            int num = 0;
            return num;
        }
    }
}
