/*
 * Runs a permission call on the key library. setupEnv first prepares per-app directories on
 * storage volumes that carry an IO.SYS file and returns the package name. auth then finds a static
 * method of the given name on JSetPackageNameLib through reflection and calls it with that package
 * name, the passed package name and the key id.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * key模块库授权.
 */
public class KeyPermissionInvoke {   
	
	/**
	 * methodName must name a public static method taking (byte[], byte[], int) and returning an
	 * int. A null result would throw when unboxed.
	 */
	public static int auth(Context ctx, String packageName, String methodName, int keyId) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		
		String signStr = setupEnv(ctx);
		
		int ret = -1;
		Class<?> clazz = Class.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JSetPackageNameLib");
		Class<?>[] params = { byte[].class, byte[].class, Integer.TYPE };
		Method method = clazz.getMethod(methodName, params);
		
		// Both strings are encoded with the platform default charset.
		Object[] argv = { signStr.getBytes(), packageName.getBytes(), keyId};
	
		ret = (Integer) method.invoke(null, argv);
		
		return ret;
	}
	
	public static String setupEnv(Context ctx) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		
		//TODO 应该从Manifest中选择
		String defPkgName = ctx.getPackageName();
		
		// 这里判断如果有U盾的话就创建一下路径
		if (Build.VERSION.SDK_INT > 18){
		    // The return value is ignored; the call is made so the app's external files directory
		    // gets created.
		    ctx.getExternalFilesDir(null);
		    try{
		        StorageManager storagemanager = (StorageManager) ctx
		                .getSystemService(Context.STORAGE_SERVICE);// 获取系统的StorageManager服务的实例对象       
		        // getVolumePaths is not public API, so it is looked up by reflection and may be
		        // missing on some devices.
		        Method methodGetPaths = storagemanager.getClass().getMethod(
		                "getVolumePaths");// 通过反射机制得到指定的方法对象，方法名为getVolumePaths
		        String[] paths = (String[]) methodGetPaths
		                .invoke(storagemanager);
		        for (int x = 0; x < paths.length; x++) {
		            File IOsys = new File(paths[x] + "/IO.SYS");
		            if (IOsys.exists()) { // 如果路径有U盾
		                File dir = new File(paths[x] + "/Android/data/"
		                        + defPkgName + "/");
		                if (!dir.exists()) {
		                    dir.mkdirs();
		                }
		            }
		        }
		    }catch(Exception e){
		        Log.e("KeyPermissionInvoke", e.toString());
		        
			   	// Unlike GetJitModelInfo, a failure is rethrown here, so auth fails before the
			   	// library method is called.
			   	throw e;
		    }    
		}
		
		return defPkgName;
	}	
}
