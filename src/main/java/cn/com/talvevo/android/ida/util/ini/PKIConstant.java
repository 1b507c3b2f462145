/*
 * Process-wide static settings for the key layer: the key interface, a hardware password and type,
 * a symmetric algorithm id, the Android context and two model paths. Each value has a plain getter
 * and setter with no locking, so whatever was set last is what every later read sees.
 * GetJitModelInfo reads and fills the model path, and DrariViaAudioKey reads the context.
 */
package cn.com.talvevo.android.ida.util.ini;

import android.content.Context;

public class PKIConstant {
	
	/**
	 * Defaults to "SKF" until setJKeyInterface overwrites it; the other string settings start
	 * empty.
	 */
	private static String JKeyInterface = "SKF";

	private static String JHardPassword = "";

	private static String JHardType = "";

	private static String JSymmetricalgId = "";
	
	/**
	 * Stays null until setAndroidContext is called. Key classes such as DrariViaAudioKey read it
	 * from here.
	 */
	private static Context Jcontext = null;
	
	private static String JitModelAppPath = "";
	
	/**
	 * An empty value makes GetJitModelInfo.get copy the model file from assets and store the
	 * resulting path here, so later calls reuse it.
	 */
	private static String JitModelPath = "";
	
	public static Context getAndroidContext() {
		return Jcontext;
	}

	public static String getJHardPassword() {
		return JHardPassword;
	}

	public static String getJHardType() {
		return JHardType;
	}

	public static String getJKeyInterface() {
		return JKeyInterface;
	}

	public static String getJSymmetricalgId() {
		return JSymmetricalgId;
	}
	
	public static String getJitModelAppPath() {
		return JitModelAppPath;
	}
	
	public static String getJitModelPath() {
		return JitModelPath;
	}

	/**
	 * Must run before any key class that calls getAndroidContext, otherwise they receive null.
	 */
	public static void setAndroidContext(Context context) {
		Jcontext = context;
	}

	public static void setJHardPassword(String hardPassword) {
		JHardPassword = hardPassword;
	}

	public static void setJHardType(String hardType) {
		JHardType = hardType;
	}

	public static void setJKeyInterface(String keyInterface) {
		JKeyInterface = keyInterface;
	}

	public static void setJSymmetricalgId(String symmetricalgId) {
		JSymmetricalgId = symmetricalgId;
	}
	
	public static void setJitModelAppPath(String jitModelAppPath) {
		JitModelAppPath = jitModelAppPath;
	}
	
	public static void setJitModelPath(String jitModelPath) {
		JitModelPath = jitModelPath;
	}
}
