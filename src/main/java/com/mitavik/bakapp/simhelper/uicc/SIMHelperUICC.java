/*
 * Talks to a card applet over a logical channel through a reflective TelephonyManager wrapper,
 * running every exchange on a short-lived channel. isSupport checks the platform. initSIMHelper
 * builds the wrapper, proves a channel to AID opens, closes it and records the channel type as
 * UICC. writeCMDSmall opens a channel, writes the framed command, reads the reply into mRet and
 * closes the channel on each path that returns normally, so readCMD afterwards returns that reply.
 * hasCard is a probe built on writeCMDSmall.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.Locale;

public class SIMHelperUICC implements SIMHelperIntefaces
{	
	private Context mContext		=null;
	private SIMHelper mSimHelper	=null;
	
	private TelephonyManagerImp mTelephonyManagerImp = null;
	
	private int mChannelID  =-1;//SIM卡通道号码
	private String mRet	=null;//SIM卡返回值
	
	private final String AID="A000000151FEFE";//SIM卡UICC的协议 AID
	
	private String DEBUGTAG = "pagekpang";

	public SIMHelperUICC(SIMHelper simHelpe,Context context)
	{
		mContext		=context;
		mSimHelper		=simHelpe;
	}
	
	@Override
	public boolean hasCard()
	{	
		// writeCMDSmall sets mRet before it returns true, so mRet is non-null below.
		if(writeCMDSmall("1002")==false)
			return false;
		//FEFEF80C00000014000303090B0D7113C00202 1002						
		String  lStr	=mRet.toUpperCase(Locale.US);
		if(lStr.contains("FEFEF8")==false)
			return false;
		// Only the first marker occurrence is used; 16 characters from it must exist, so a reply
		// whose marker starts within its last 15 characters fails.
		int index	=lStr.indexOf("FEFEF8");
		if((index+16)> lStr.length())
			return false;
		// The 16-character window must end with the echoed 1002: a reply of FEFEF8, any six
		// characters, then 1002 at index 0 passes, because substring(0,16) ends in 1002.
		String sub	=lStr.substring(index, index+16);
		if(sub.endsWith("1002")==false)
			return false;
		return true;
	}
	
	/**
	 * hasCard 前调用这个 获得TelephonyManagerImp ，不然整不好啥都不成啊。
	 */
	@Override
	public SIMHelperIntefaces initSIMHelper()
	{
		// This must run before hasCard or writeCMDSmall, which return false while the wrapper is
		// null.
		mTelephonyManagerImp = new TelephonyManagerImp(mContext,RefUtil.tryClass("android.telephony.TelephonyManager"));
		
		try 
		{		 
			// The channel is opened only as a probe and is closed again before returning.
			Object openAck = mTelephonyManagerImp.iccOpenLogicalChannel(AID);
			if(openAck == null)
			{
				RefUtil.d("channel open error.");
				return null;
			}		
			IccOpenLogicalChannelResponseImp msAck = new IccOpenLogicalChannelResponseImp(mContext,openAck);
	
			// Any status other than 1 is treated as failure, which the log text calls not
			// STATUS_NO_ERROR.
			if (msAck.getImp().getStatus() != 1) {
				RefUtil.d("channel statu != STATUS_NO_ERROR");
				return null;
			}
			mChannelID = msAck.getImp().getChannel();
			
			mSimHelper.appendDebug("cid:"+mChannelID+
							       ",simid:"+mTelephonyManagerImp.getmSim1ID());
			
			
			// Resets mChannelID to -1 so the first command opens its own channel.
			this.close();
			
		} 
		catch (Exception e) 
		{
			mSimHelper.appendDebug("UICC " +RefUtil.getExceptionCause(e));
			RefUtil.printfException(e);	
			return null;
		}		
		// Recorded only after a successful probe, so a failing init leaves the channel type
		// unchanged.
		mSimHelper.setChannelType("UICC");
		return this;
	}
	
	@Override
	public boolean isSupport()
	{
		if (Build.VERSION.SDK_INT <21)
		{
			mSimHelper.appendDebug("UICC Build.VERSION.SDK_INT  < 21");
			return false;// 安卓版本小于5.0 不支持
		}
        Class TelephonyManagerCLS = RefUtil.tryClass("android.telephony.TelephonyManager");
        if (TelephonyManagerCLS == null)
        {
			mSimHelper.appendDebug("UICC TelephonyManager not fount.");
		
        	return false;
        }
        // The presence of the close method is taken as the sign that the logical channel API
        // exists.
        if (RefUtil.classHassMethod(TelephonyManagerCLS, "iccCloseLogicalChannel")==false)
        {
			mSimHelper.appendDebug("UICC iccCloseLogicalChannel not found.");         
        	return false;
        }
		return true;
	}

	/**
	 * 读SIM卡
	 */
	@Override
	public String readCMD()
	{
		return	mRet;
	}
	
	/**
	 * 写SIM卡
	 */
	@Override
	public boolean writeCMDSmall(String cmd)
	{
		if(mTelephonyManagerImp==null)
		{
			RefUtil.d("mTelephonyManagerImp == null");	
			return false;
		}
		// The command goes behind a fixed header and a length field holding the byte count of cmd;
		// for 1002, four hex characters give a count of 2.
		String wCMD = "FEFEF801" + "01" + FileManager.IntToByteOneHex(cmd.length() / 2) + cmd;
		try {
			
			// mChannelID is normally -1 here, because each call that returns normally closes the
			// channel.
			if(mChannelID==-1)
			{
				Object openAck = mTelephonyManagerImp.iccOpenLogicalChannel(AID);
				if(openAck == null)
				{
					RefUtil.d("channel open error.");	
					return false;
				}		
				IccOpenLogicalChannelResponseImp msAck = new IccOpenLogicalChannelResponseImp(mContext,openAck);

				if (msAck.getImp().getStatus() != 1) {
					RefUtil.d("channel statu != STATUS_NO_ERROR");		
					return false;
				}
				mChannelID = msAck.getImp().getChannel();
			}

			// The length argument is the byte count of the hex string, half its character count.
			String iccTransmitApduLogicalChannel =  mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 
									//Cla 代表发送消息的类别
									0, 
									//DC 代表写数据    
									220,
									//P1
									0,
									//P2
									66,
									//长度
									wCMD.length() / 2,
									//发送的指令
									 wCMD);


			if(iccTransmitApduLogicalChannel ==  null)
			{
				// A null write reply releases the channel and fails without trying the read.
				this.close();
				return false;
			}
			
			// The reply is fetched by a second APDU asking for up to 255 bytes, with no data sent.
			iccTransmitApduLogicalChannel  =  mTelephonyManagerImp.iccTransmitApduLogicalChannel(mChannelID, 
									//Cla 代表发送消息的类别
									0, 
									//B2 代表读数据    
									178,
									//P1
									0,
									//P2
									0,
									//长度
									255,
									//无发送数据
									null);
			
			if(iccTransmitApduLogicalChannel != null)
			{
				mRet	=iccTransmitApduLogicalChannel.toUpperCase(Locale.US);
				// Closed even on success, so the next call opens a new channel.
				this.close();
				return true;
			}
			this.close();
		} catch (Exception e) {
			// On an exception the channel is not closed here and mChannelID keeps its value, so
			// the next call reuses it.
			RefUtil.printfException(e);	
			mSimHelper.appendDebug("writeCMDSmall "+e.getMessage());
		}

		return false;
	}
	
	/**
	 * 主动关闭不用的通道
	 */
	@Override
	public void close()
	{
		try 
		{
			if((mTelephonyManagerImp != null)&&(mChannelID != -1))
			{
				mTelephonyManagerImp.iccCloseLogicalChannel(mChannelID);
				// Reset only after a close that did not throw; a throwing close is swallowed and
				// the ID stays.
				mChannelID = -1;
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	@Override
	public boolean hasPermissionProblem()
	{
		// Always false for this channel type.
		return	false;
	}
	
}
