/*
 * Starts and stops KernelManageService in this app with explicit intents, starting it only when it
 * is not already in the running-service list. isRunSrv matches serviceName against running class
 * names, startSrv uses it as a guard, and stopSrv stops without checking. The constructor also
 * calls LogUtil.setDebug(true).
 */
package com.talbevel.mtoken;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

import com.talbevel.mtoken.interfaces.kernel.service.KernelManageService;
import com.talbevel.security.plugin.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public class MTokenServiceMange {
	
	/**
	 * Must equal KernelManageService's fully qualified name; renaming that class without updating
	 * this makes isRunSrv always return false.
	 */
	private String serviceName="com.talbevel.mtoken.interfaces.kernel.service.KernelManageService";
	public Context mcontext;

	
	public MTokenServiceMange(Context mcontext) {
		super();
		this.mcontext = mcontext;
		
		System.out.println("MTokenServiceMange--->mcontext:" + mcontext);
		// 调试开启
        LogUtil.setDebug(true);
		
		
	}


	
	
	
    
    /**
     * Stops at the first running service whose class name equals serviceName; an empty list
     * returns false.
     */
    public boolean isRunSrv(){
    	boolean ret =false;
    	
    	ActivityManager am = (ActivityManager)mcontext.getSystemService(android.content.Context.ACTIVITY_SERVICE); 
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE); 
        Iterator<ActivityManager.RunningServiceInfo> iterator=list.iterator(); 
        while(iterator.hasNext()) 
        { 
          RunningServiceInfo si = iterator.next();
          if(serviceName.equals(si.service.getClassName()))
          {
              ret=true;
              System.out.println("serviceName:"+serviceName+" is running.....");
              break;
          }
        } 
        
        if(!ret){
        	System.out.println("serviceName:"+serviceName+" is'not runing.....");
        }
        
    	return ret;
    }
    
 
    
    public void  startSrv(){
   		boolean serRunning = isRunSrv();
   		// Skipping a running service avoids another startService, which would deliver
   		// onStartCommand again.
   		if(!serRunning){ 
   			// Start Service  Explicit Intent by specifying its class name
   			Intent intentS = new Intent(mcontext, KernelManageService.class);
   			mcontext.startService(intentS);
   		
   			System.out.println("serviceName:"+serviceName+" is started finish.....");
   		}
   		
     }
    
    

	/// Stop Service
    public void stopSrv(){
    	 // Runs whether or not the service is running; stopService returns false when nothing is
    	 // stopped.
    	 Intent intentSts = new Intent(mcontext,KernelManageService.class);
    	 mcontext.stopService(intentSts);
    }

}
