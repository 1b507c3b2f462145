/*
 * Collects the four values the model layer needs and returns them in a fixed order: model file
 * path, package name, app file path and device id. Callers rely on that order, not on names. Along
 * the way it creates per-app directories on volumes holding an IO.SYS file. Failures in that step
 * are only logged. The model path is cached in PKIConstant after the first copy from assets, so
 * later calls skip the copy.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.InIReader;
import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.util.DeviceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取JIT MODEL相关信息.
 *
 */
public class GetJitModelInfo {   
	
	public static List<String> get(Context ctx){
		List<String> infoList = new ArrayList<String>();
		
		String appFilePath = "";
		//TODO 应该从Manifest中选择
		String defPkgName = ctx.getPackageName();
		
		// 这里判断如果有U盾的话就创建一下路径
		if (Build.VERSION.SDK_INT > 18){
		    // Called only so the app's external files directory exists; the result is unused.
		    ctx.getExternalFilesDir(null);
		    try{
		        StorageManager storagemanager = (StorageManager) ctx
		                .getSystemService(Context.STORAGE_SERVICE);// 获取系统的StorageManager服务的实例对象       
		        // Hidden StorageManager method, reached by reflection.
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
		        Log.e("JitSkfPkgNameLib", e.toString());
		    }    
		}
		
		//signStr
		String signStr = DeviceUtil.genDeviceId(ctx);		
		
		//modelPath
		String modelPath = PKIConstant.getJitModelPath();
		// First use: the SoFile entry of the JITMODEL section names the asset to copy. Its copied
		// path is then stored in PKIConstant for reuse.
		if(TextUtils.isEmpty(modelPath)){					
			System.out.println(".....JitModelPath is empty use new path");
			InIReader ir = new InIReader(ctx.getResources());					
			String soFile = ir.get("JITMODEL","SoFile");
		
			// 1、将assets目录下的文件复制到私有数据目录	
			modelPath = DeviceUtil.copyFileFromAssets(ctx, soFile);
			// 2、赋值给全局modelPath
			PKIConstant.setJitModelPath(modelPath);
		}	
		
		//appFilePath
		if(!TextUtils.isEmpty(PKIConstant.getJitModelAppPath())){
			// A path set through PKIConstant takes priority over the default from DeviceUtil.
			appFilePath = PKIConstant.getJitModelAppPath();
		}else{
			appFilePath = DeviceUtil.getFilePath(ctx);
		}
		
		System.out.println("modelPath:"+modelPath);
		System.out.println("packageName:"+defPkgName);
		System.out.println("appFilePath:"+appFilePath);
		
		// Order matters: index 0 model path, 1 package name, 2 app file path, 3 device id.
		infoList.add(modelPath);
		infoList.add(defPkgName);
		infoList.add(appFilePath);
		infoList.add(signStr);
		
		return infoList;
	}

}
