/*
 * Bridges parking-assist traffic between the Bluetooth layer and the UI through one shared
 * instance. Outgoing commands go to the BleHelper object when weakInit returns one, and are
 * silently dropped otherwise. The getBleHAVP methods publish incoming results as in-process
 * broadcasts, and a receiver added with registerHAVP picks them up. setHAVPCallBack then turns
 * each one into an HAVPCallBack call and answers it with a response byte. Receivers must be
 * registered before results arrive and unregistered with the same object.
 */
package com.telvotor.wm.havp;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.bleControl.BleHelper;

/**
 * 泊车助手 单例方式获取
 * */
public class HavpHelper {

	private static HavpHelper instance;
	/**
	 * These strings are both the actions sent and the filter registerHAVP uses, so sender and
	 * filter must stay identical.
	 */
	private static final String HAVP_STATUS = "HAVPStatus";
	private static final String HAVP_ROUTE = "HAVPRoute";
	private static final String HAVP_BREAK_PARK = "HAVPBreakPark";
	private static final String HAVP_COMPLETE = "HAVPComplete";

	/**
	 * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	public static HavpHelper getInstance() {
		if (instance == null) {
			synchronized (HavpHelper.class) {
				if (instance == null) {
					instance = new HavpHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * HAVP控制
	 * */
	public void bleHAVPControl(byte action) {
	  // When weakInit yields null the command is not sent and nothing reports it.
	  if(BleHelper.weakInit()!=null){
          BleHelper.weakInit().bleHAVPControl(action);
      }
	}
	
	/**
	 * HAVP继续
	 * */
	public void bleHAVPContinue() {
        if(BleHelper.weakInit()!=null){
            BleHelper.weakInit().bleHAVPContinue();
        }
	}
	
	/**
	 * 停止HAVP
	 * */
	public void stopHAVPPress() {
        if(BleHelper.weakInit()!=null){
            BleHelper.weakInit().stopHAVPPress();
        }
	}
	
	/**
	 * 发送APP响应
	 * */
	public void bleHAVPAppRes(byte action) {
        if(BleHelper.weakInit()!=null){
            BleHelper.weakInit().bleHAVPAppRes(action);
        }
	}
	
	
	
	
	/**
	 * 	发送HAVPStatus广播
	 * */
	public void getBleHAVPStatus(Context context, int data) {
		// Each result travels as the intent action plus one "data" extra, read back under the same
		// key in setHAVPCallBack.
		Intent mintent = new Intent(HAVP_STATUS);
		mintent.putExtra("data", data);
		// 发送广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(mintent);
	}
	
	
	/**
	 * 	发送HAVPRoute广播
	 * */
	public void getBleHAVPRoute(Context context, String data) {
		Intent mintent = new Intent(HAVP_ROUTE);
		mintent.putExtra("data", data);
		// 发送广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(mintent);
	}
	
	
	/**
	 * 	发送HAVPBreakPark广播
	 * */
	public void getBleHAVPBreakPark(Context context, int data) {
		Intent mintent = new Intent(HAVP_BREAK_PARK);
		mintent.putExtra("data", data);
		// 发送广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(mintent);
	}
	
	
	/**
	 * 	发送HAVPComplete广播
	 * */
	public void getBleHAVPComplete(Context context, int data) {
		Intent mintent = new Intent(HAVP_COMPLETE);
		mintent.putExtra("data", data);
		// 发送广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(context);
		localBroadcastManager.sendBroadcast(mintent);
	}
	
	/**
	 * 注册HAVP广播
	 * */
	public void registerHAVP(Context context, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HAVP_STATUS);
		intentFilter.addAction(HAVP_ROUTE);
		intentFilter.addAction(HAVP_BREAK_PARK);
		intentFilter.addAction(HAVP_COMPLETE);
		// Bluetooth state changes reach this receiver only if sent through the local manager;
		// setHAVPCallBack ignores that action.
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				intentFilter);
	}
	
	/**
	 * HAVP广播接收
	 * **/
	public void setHAVPCallBack(Intent intent, HAVPCallBack havpCallBack) {
		// Before each result goes to the callback, the matching response byte is sent: status 2,
		// route 3, break park 0, complete 1.
		switch (intent.getAction()) {
		case HAVP_STATUS:
			bleHAVPAppRes((byte)2);
			havpCallBack.onResultHAVPStatusCallBack(intent.getIntExtra("data", -1));
			break;
		case HAVP_ROUTE:
			bleHAVPAppRes((byte)3);
			havpCallBack.onResultHAVPRoutsCallBack(intent.getStringExtra("data"));
			break;
		case HAVP_BREAK_PARK:
			bleHAVPAppRes((byte)0);
			// Break-park data is sent as an int but the callback takes a string, so it is
			// concatenated; a missing extra becomes "-1".
			havpCallBack.onResultHAVPBreakParkCallBack(""+intent.getIntExtra("data",-1));
			break;
		case HAVP_COMPLETE:
			bleHAVPAppRes((byte)1);
			// A missing completion value defaults to 0, while status and break park default to -1.
			havpCallBack.onResultHAVPCompleteCallBack(intent.getIntExtra("data", 0));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 注销HAVP广播
	 * */
	public void unregisteHAVP(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
	


}
