/*
 * Talks to a card applet over a logical channel through reflective wrappers around
 * TelephonyManager and UiccController. isSupport checks the platform, and initSIMHelper builds the
 * TelephonyManager wrapper, proves a channel to AID opens, then closes it. writeCMDSmall opens a
 * channel on demand, sends the framed command, reads the reply into mRet and leaves the channel
 * open for reuse; readCMD returns that stored reply. hasCard is a probe built on writeCMDSmall,
 * and close releases whatever channel mChannelID holds.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

import java.util.Locale;

public class SIMHelperSuperUICC implements SIMHelperIntefaces
{	
	private Context mContext		=null;
	private SIMHelper mSimHelper	=null;
	
	private TelephonyManagerImp mTelephonyManagerImp = null;
	
	/**
	 * -1 means no channel is open; writeCMDSmall opens one when it sees -1, and close resets it to
	 * -1.
	 */
	private int mChannelID  =-1;//SIM卡通道号码
	/**
	 * Set only when the read step returns a non-null reply, so a failed call leaves the previous
	 * reply in place.
	 */
	private String mRet	=null;//SIM卡返回值
	
	private final String AID="A000000151FEFE";//SIM卡UICC的协议 AID
	
	private String DEBUGTAG = "pagekpang";

	public SIMHelperSuperUICC(SIMHelper simHelpe,Context context)
	{
		mContext		=context;
		mSimHelper		=simHelpe;
	}
	
	@Override
	public boolean hasCard()
	{	
		try 
		{   
		    Object mTelephonyManagerProxy = mTelephonyManagerImp;		       
			// When the wrapper is null this check is skipped, but writeCMDSmall below then returns
			// false, so hasCard still fails.
			if (mTelephonyManagerProxy != null&&!mTelephonyManagerImp.hasIccCard()) 
			{
				   mSimHelper.appendDebug("telemanager hasIccCard false");
			   return false; 
			   }
		}
		catch(Exception ex)
		{
			mSimHelper.appendDebug("hasCard "+ex.getMessage());
			return false;
		}
		
		// The reply is accepted when it contains both the marker FEFEF and the echoed 1002
		// anywhere in the string; their positions are not checked.
		if(!writeCMDSmall("1002"))
			return false;
		//FEFEF80C00000014000303090B0D7113C00202 1002						
		if(mRet!=null&&mRet.contains("FEFEF")&&mRet.contains("1002"))
			return true;
		mSimHelper.appendDebug("hasCard "+mRet);
		return false;
	}
	
	/**
	 * hasCard 前调用这个 获得TelephonyManagerImp ，不然整不好啥都不成啊。
	 */
	@Override
	public SIMHelperIntefaces initSIMHelper()
	{
		// The list of UICC cards is fetched and its result is discarded.
		UiccControllerImp.Imp mUiccMgr = new UiccControllerImp(mContext).getImp();
        mUiccMgr.getUiccCards();//获取UICC卡列表
		
		mTelephonyManagerImp = new TelephonyManagerImp(mContext,RefUtil.tryClass("android.telephony.TelephonyManager"));
		try 
		{		 
			// The channel is opened here only to prove the applet answers; it is closed again
			// before returning.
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
			
			
			// Closing resets mChannelID to -1, so the first writeCMDSmall opens a fresh channel.
			this.close();
			
		} catch (Exception e) {
			RefUtil.printfException(e);	
			return null;
		}		
		// Returning this signals success; callers get null on every failure above.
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
			
			// A channel left open by an earlier successful call is reused instead of being opened
			// again.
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


			// A null reply to the write ends the call with false before any read is tried.
			if(iccTransmitApduLogicalChannel ==  null)
				return false;
			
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
				// Stored in upper case with Locale.US so the marker checks in hasCard do not
				// depend on the case the platform returns.
				mRet	=iccTransmitApduLogicalChannel.toUpperCase(Locale.US);
				return true;
			}
			// Reached only when the read returns null; the channel is released before returning
			// false.
			this.close();
		} catch (Exception e) {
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
				// Reset only after a close that did not throw; if closing throws, the old ID stays
				// and the error is swallowed.
				mChannelID = -1;
			}
		} catch (Exception e) 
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
