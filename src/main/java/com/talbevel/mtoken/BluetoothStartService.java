/*
 * Binds to a service in another package through an implicit intent whose action is serviceName,
 * restricted to packageName, and later unbinds through the same serviceConnection field.
 * startSevice checks the running-service list before and after binding, but only to print
 * diagnostics; both results are ignored. unbindService must pass the same connection object that
 * was bound, so it belongs after startSevice on the same instance.
 */
package com.talbevel.mtoken;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class BluetoothStartService {
	
	/**
	 * Used both as the intent action when binding and as the class name matched in
	 * isServiceRunning.
	 */
	private String serviceName="com.talbevel.permission.Kernel";
	private String packageName = "com.talbevel.mtoken";
	public Context mcontext;
	
	
	public BluetoothStartService(Context mcontext) {
		super();
		this.mcontext = mcontext;
	}
	


	/**
	 * Both callbacks only print, and no binder reference is kept, so nothing here calls the bound
	 * service.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			System.out.println("************************onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("**************************onServiceDisconnected");
		}
	};

	
	
	/**
	 * Walks every running service reported by ActivityManager and returns true at the first class
	 * name equal to serviceName, false otherwise.
	 */
	private boolean isServiceRunning(){
		ActivityManager am = (ActivityManager)mcontext.getSystemService(android.content.Context.ACTIVITY_SERVICE); 
	    List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE); 
	    Iterator<ActivityManager.RunningServiceInfo> iterator=list.iterator(); 
	    while(iterator.hasNext()) 
	    { 
	      RunningServiceInfo si = iterator.next();
		  System.out.println("running service :" + si.service.getClassName());
	      if(serviceName.equals(si.service.getClassName()))
	      {
	    	  System.out.println("............................serviceName:"+serviceName+", running ..................................");
	    	  Log.e("isServiceRunning", "............................serviceName:"+serviceName+", running ..................................");
	    	  return true;
	      }
	    } 
		return false;
	}
	

	
	
	
	public void  startSevice(){
		// Result discarded; only logs whether the service shows up before binding.
		isServiceRunning();
		System.out.println("====BluetoothStartService  startService go....");
	    // Intent with the service name as its action
		 Intent i = new Intent(serviceName);
		 // Restrict the intent to the token package
		 i.setPackage(packageName);  
		 // BIND_AUTO_CREATE has the system create the service if it is not already running.
		 mcontext.bindService(i, serviceConnection ,mcontext.BIND_AUTO_CREATE);
	    System.out.println("====BluetoothStartService  startService end....");
	    isServiceRunning();
	}
	

	
	public void unbindService(){
		System.out.println("====BluetoothStartService  unbindService start....");
		// Android rejects a connection that was never bound, so this needs a prior startSevice.
		mcontext.unbindService(serviceConnection);
		System.out.println("====BluetoothStartService  unbindService end....");
	}

}
