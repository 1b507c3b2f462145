/*
 * Does the same file logging as HaiDunLOG and computes the same idacrypt.log path under the
 * external storage directory. The class lock differs from HaiDunLOG's, so a JITLOG call and a
 * HaiDunLOG call can append to that file at the same time. When storage is not mounted it disables
 * logging without printing a message.
 */
package cn.com.talvevo.android.ida.util.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JITLOG
{
	  /**
	   * Placeholder paths, replaced by the static block whenever external storage is mounted.
	   */
	  private static String FileName = "/sdcard/sessiondll/idacrypt.log";
	  private static String FilePath = "/sdcard/sessiondll";
	  public static boolean isLog = true;
	
	  
	  static
	  {
		    boolean isSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? true : false;
		    if (isSD) {
		      FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sessiondll";
		      FileName = FilePath + File.separator + "idacrypt.log";
		      System.out.println("FilePath====>"+FilePath);
	          System.out.println("FileName====>"+FileName);
		    } else {
		      isLog = false;
		    }
	}
	  
	  public static synchronized void LOG(String LOGMESSAGE ,Object... arguments)
	  {
		    if (!isLog) {
		      return;
		    }
	  
	  
	  // Frame 1 of this trace is the method that called LOG.
	  Throwable localThrowable = new Throwable();
	  StackTraceElement[] arrayOfStackTraceElement = localThrowable.getStackTrace();
	  int i = arrayOfStackTraceElement[1].getLineNumber();
	  String CLASS_NAME = arrayOfStackTraceElement[1].getClassName();
	  String METHOD_NAME = arrayOfStackTraceElement[1].getMethodName();
	  Date date=new Date();

	  SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	  String strDate = sdf1.format(date);

	  // Nulls become the text "null" in the passed array before formatting.
	  if (arguments != null)
	  {
	      for(int indexOfMessage=0;indexOfMessage<arguments.length;indexOfMessage++)
	      {
	          if(arguments[indexOfMessage]==null)
	              arguments[indexOfMessage]="null";
	      }
	  }
	  // The message is formatted as a MessageFormat pattern too, so quotes and braces in it are
	  // not copied literally.
	  String MESSAGE = MessageFormat.format("{0}  {1}--{2} ({3}):{4}\n",strDate,CLASS_NAME,METHOD_NAME,i,new MessageFormat(LOGMESSAGE).format(arguments));
	  FileOutputStream OUTFILEPUT_STREAM = null;
	  try
	  {
	      File logDir = new File(FilePath);
	      if(!logDir.exists())
	          logDir.mkdir();
	      File logFile = new File(FileName);
	      if(!logFile.exists())
	          logDir.mkdir();
	      // true means append; the file grows with every call.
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
