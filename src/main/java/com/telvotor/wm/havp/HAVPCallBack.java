/*
 * Receives the four parking-assist updates that HavpHelper.setHAVPCallBack dispatches from local
 * broadcasts.
 */
package com.telvotor.wm.havp;

public interface HAVPCallBack{
	//当前状态
	void onResultHAVPStatusCallBack(int data);
	//轨迹
	void onResultHAVPRoutsCallBack(String data);
	//中断泊车
	void onResultHAVPBreakParkCallBack(String data);
	//是否完成停车
	void onResultHAVPCompleteCallBack(int data);
}
