/*
 * Appends timestamped lines to a log file on external storage, tagging each with the calling
 * class, method and line number. The static block picks the path once, when the class loads. If
 * external storage is not mounted then, isLog is turned off and every LOG call returns at once.
 * LOG is synchronized on this class, so calls through it from several threads append whole lines
 * one after another.
 */
package cn.com.talvevo.android.ida.util.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HaiDunLOG {
    private static String FileName = "";
    private static String FilePath = "";
    /**
     * Public, so callers can switch logging on or off at run time.
     */
    public static boolean isLog = true;
    static {
        // Checked only at class load; mounting storage later does not turn logging back on.
        boolean isSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
        if (isSD) {
            FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sessiondll";
            FileName = FilePath + File.separator + "idacrypt.log";
            System.out.println("FilePath====>"+FilePath);
            System.out.println("FileName====>"+FileName);
        } else {
            System.out.println("HaiDunLOG:isLog close");
            isLog = false;
        }
    }
    public synchronized static void LOG(String LOGMESSAGE ,Object... arguments)
    {
        if (!isLog) {
            return;
        }
        // Index 0 of this stack trace is LOG itself, so index 1 is its caller, whose class, method
        // and line go into the line.
        Throwable localThrowable = new Throwable();
        StackTraceElement[] arrayOfStackTraceElement = localThrowable.getStackTrace();
        int i = arrayOfStackTraceElement[1].getLineNumber();
        String CLASS_NAME = arrayOfStackTraceElement[1].getClassName();
        String METHOD_NAME = arrayOfStackTraceElement[1].getMethodName();
        Date date=new Date();

        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String strDate = sdf1.format(date);

        // Null arguments are replaced with the text "null" in the caller's varargs array itself.
        if (arguments != null)
        {
            for(int indexOfMessage=0;indexOfMessage<arguments.length;indexOfMessage++)
            {
                if(arguments[indexOfMessage]==null)
                    arguments[indexOfMessage]="null";
            }
        }
        String MESSAGE = MessageFormat.format("{0}  {1}--{2} ({3}):{4}\n",strDate,CLASS_NAME,METHOD_NAME,i,new MessageFormat(LOGMESSAGE).format(arguments));
        FileOutputStream OUTFILEPUT_STREAM = null;
        try
        {
            // mkdir creates only the last directory level, not missing parents.
            File logDir = new File(FilePath);
            if(!logDir.exists())
                logDir.mkdir();
            File logFile = new File(FileName);
            if(!logFile.exists())
                logDir.mkdir();
            // Opened in append mode, so each call adds a line instead of truncating the file.
            OUTFILEPUT_STREAM = new FileOutputStream(FileName, true);
            OUTFILEPUT_STREAM.write(MESSAGE.getBytes());
            OUTFILEPUT_STREAM.flush();
            OUTFILEPUT_STREAM.close();
        }
        catch (Exception e)
        {
            if (OUTFILEPUT_STREAM != null)
                try
                {
                    OUTFILEPUT_STREAM.close();
                }
                catch (IOException closeException)
                {
                    closeException.printStackTrace();
                }
        }
    }
}
