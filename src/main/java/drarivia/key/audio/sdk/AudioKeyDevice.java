/*
 * Static entry point to a device reached through an AudioComm link. openDevice applies audio
 * effects, keeps the screen awake, loads the config and creates the AudioComm. send passes frames
 * through it, and closeDevice undoes these steps. All state is static, so only one device session
 * is held per process. openDevice must come first, because send needs mComm, and getP, setP and
 * toasts need mContext. The static initializer writes a device-info text file to external storage.
 */
package drarivia.key.audio.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import drarivia.key.audio.sdk.comm.AudioComm;
import drarivia.key.audio.sdk.config.AudioKeyConfig;
import drarivia.key.audio.sdk.log.L;
import drarivia.key.audio.sdk.log.LogFile;

import java.io.File;
import java.util.Properties;

public class AudioKeyDevice {

	public static final String SDK_VERSION = "2015.02.05";
	static {   		
		// Each line ends in CR LF. The text holds brand, manufacturer, model, API level and
		// release, build ID, incremental and SDK_VERSION.
		StringBuffer sb = new StringBuffer();
		sb.append("BRAND:"+Build.BRAND+'\r'+'\n');
		sb.append("MANUF:"+Build.MANUFACTURER+'\r'+'\n');
		sb.append("MODEL:"+Build.MODEL+'\r'+'\n');
		sb.append("Android:"+Build.VERSION.SDK_INT+","+Build.VERSION.RELEASE+'\r'+'\n');
		sb.append("ID:"+Build.ID+'\r'+'\n');
		sb.append("Incremental:"+Build.VERSION.INCREMENTAL+'\r'+'\n');
		sb.append("------------------------------------------"+'\r'+'\n');
		sb.append("SDK_VERSION:"+SDK_VERSION+'\r'+'\n');
		
		// 设备信息只写入一次
		File file = new File(Environment.getExternalStorageDirectory(), "FT_AkeySDK_"+SDK_VERSION+".txt");
		// The file is written only when absent. Its name includes SDK_VERSION, so each version
		// writes its own file once.
		if (!file.exists()) {
			byte[] str = sb.toString().getBytes();
			LogFile.write(file, str, 0, str.length);
		}
	}
	
	native public static void native_method_3();
	native public static int  native_method_2(Properties pInfo, byte[] pMergeVersion);
	native public static int  native_method_1(byte[] pbSendBuffer, int iSendLength, int iRecvTimeOut, byte[] pbRecvBuffer, int[] piRecvLength);
	native public static int  native_method_4();
	
	public static Context mContext;
	private static boolean mIsDeviceOpen;
	private static Toast mToast;
	private static AudioComm mComm; 
   
	public static void closeDevice() {
		log("closeDevice()");
		
		// The flag is cleared first, so a send that fails during the close returns 1610813184
		// instead of its own code.
		mIsDeviceOpen = false;
		AudioEffectSetting.restore();
		ScreenLockHelper.getInstance(mContext).stopAwake();
		if (mComm != null) {
			mComm.onDestroy();
		}
	}
 
	/**
	 * 获取应用自定义数据
	 * @param fileName
	 * @param p 读取到的数据
	 */
	public static void getP(String fileName, int[] p) {
		if (p == null) {
			return;
		}
		// Reads what setP stored: a comma-joined string under "p". For example, "3,7" fills p[0]=3
		// and p[1]=7 in a length-4 array and leaves the rest untouched. An unparsable entry stops
		// parsing but keeps the earlier values. An empty stored string leaves p unchanged.
		SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	    String data = sp.getString("p", "");
		String[] values = data.split(",");
		if (values != null && values.length > 0) {
			try {
				for (int i=0; i<p.length && i<values.length; i++) {
					p[i] = Integer.parseInt(values[i]);
				}
			} catch (Exception e) {
			}
		}
	}
	
	public static boolean isDeviceMicLowEnergy() {
		int mic = native_method_4();
		// A result of 0 from native_method_4 means true; any other value means false.
		if (mic == 0) {
			return true;
		}
		return false;
	}
	
	private static void log(String msg) {
		L.d("AudioKeyDevice.java", msg);
	}

	public static void openDevice(Context context) throws AudioKeyExcep { 
		// A second open without a close returns early and keeps the first context.
		if (mIsDeviceOpen) {
			return;
		}
		
		log("openDevice()");
		
		mContext = context;
		AudioEffectSetting.set(context);
		ScreenLockHelper.getInstance(mContext).keepAwake();
		AudioKeyConfig.loadProperties(mContext);
        mComm = new AudioComm(mContext);
        mComm.onCreate();
		
        // The flag is set only after every earlier step has run, so send cannot use mComm before
        // it is created. If a step throws, the flag stays false.
        mIsDeviceOpen = true;
	}
	
	/**
	 * Synchronized on the class, so one exchange runs at a time. It returns 0 on success,
	 * 1610813184 when the device is not open, or the code from AudioComm.
	 */
	public synchronized static int send(byte[] pbSendBuffer, int iSendLength, byte[] pbRecvBuffer, int[] piRecvLength, int maxRecvLen, int iRecvTimeOut) {
		if (!mIsDeviceOpen) {
			return 1610813184;
		}
		
		int r = 0;
		// onPreSend and onPostSend bracket only exchanges with data to send. A null or empty send
		// buffer goes straight to mComm.send.
		boolean lockM = pbSendBuffer != null && iSendLength > 0;
		if (lockM) {
			r = mComm.onPreSend();
		}
		if (r == 0) {
			r = mComm.send(pbSendBuffer, iSendLength, pbRecvBuffer, piRecvLength, maxRecvLen, iRecvTimeOut);
			// onPostSend runs only when onPreSend returned 0.
			if (lockM) {
				mComm.onPostSend();
			}
		}           
		
		if (r != 0) {
			if (!mIsDeviceOpen) { // 发送期间设备已关闭
				return 1610813184;
			} 
			return r;
		}
		// Reached only on success. It logs the received length, or NULL when no length array was
		// given.
		log("recvLen="+(piRecvLength==null?"NULL":piRecvLength[0]));
		return 0;
	} 

	/**
	 * 保存应用自定义数据
	 * @param fileName
	 * @param p 要保存的数据
	 */
	public static void setP(String fileName, int[] p) {
		if (p == null) {
			return;
		}

		// For example, {3,7} is stored as "3,7", and an empty array is stored as "". getP parses
		// the same format.
		StringBuffer sb = new StringBuffer(p.length > 0 ? ""+p[0] : "");
		for (int i=1; i<p.length; i++) {
			sb.append(',');
			sb.append(p[i]);
		}
	    SharedPreferences sharePreference = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharePreference.edit();
	    editor.putString("p", sb.toString());
	    editor.commit();
	}
	
	/**
	 * Posts to the main looper, so callers on any thread can use it. One Toast is reused, so new
	 * text replaces the shown message. On an error it is reset, so the next call makes a new one.
	 */
	synchronized public static void toastOnUIThread(final String msg) {
		if (mContext == null) {
			return;
		}
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (mToast == null) {
						mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
					}
					mToast.setText(msg);
					mToast.show();
				} catch (Exception e) {
					e.printStackTrace();
					mToast = null;
				} 
			}
		});
	}
}
