/*
 * On API levels above 18, loads the named native library, then creates this app's Android/data
 * folder on each storage volume that holds an IO.SYS file. On every API level it finally passes
 * the package name to native setParameter under PackageName.
 */
package com.talbevel.mtoken;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

public class mTokenTFSettings {
	
	/**
	 * @brief 设置参数
	 * @param name 名称
	 * @param value 参数
	 */
	private static native int setParameter(String name, String value);
	/**
	 * @brief 程序包的字符串标识
	 */
	private static final String KEY_PACKAGE = "PackageName";
	/**
	 * @brief 配置环境
	 * @param context 内容句柄
	 * @param libName 本地库名称
	 */
	public static void SetupEnv(Context context,String libName)
	{
		String strPackageName = context.getPackageName();
		if (Build.VERSION.SDK_INT > 18) {
			System.loadLibrary(libName);
			// Called only so the system creates this app's external files directory.
			context.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager)
					context.getSystemService(Context.STORAGE_SERVICE);
				// Hidden method reached by reflection; any failure is swallowed and only skips
				// folder creation.
				Method method = sm.getClass().getMethod("getVolumePaths");
				String[] paths = (String[])method.invoke(sm);
				for (int i = 0; i < paths.length; i++) {
					String path = paths[i] + "/IO.SYS";
					File file = new File(path);
					if (file.exists()) {
						File appPath = new File (paths[i] +
								"/Android/data/" +
								strPackageName +"/");
						if (!appPath.exists()) {
							appPath.mkdirs();
						}						
					}
				}
			} catch (Exception x) {				
			}
		}
		setParameter(KEY_PACKAGE, strPackageName);
	}

}
