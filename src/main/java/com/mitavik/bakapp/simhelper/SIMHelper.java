/*
 * Picks a working SIM access channel from an ordered list of implementations and forwards card
 * checks, command writes and response reads to it. Each forwarded call runs on a one-thread
 * executor with a ten-second limit. A timeout, an exception or a negative result moves the helper
 * to the next usable channel and tries again, until the last entry in the list has been reached.
 * Successful writes record the command and its four-character head, which readCMD uses to reject
 * stale responses and to resend after a switch. Channel switches and failures are logged to a
 * debug buffer.
 */
package com.mitavik.bakapp.simhelper;

import android.content.Context;

import com.mitavik.bakapp.simhelper.misc.SIMHelperMSim;
import com.mitavik.bakapp.simhelper.misc.SIMHelperMessagesFromIccEfByMode;
import com.mitavik.bakapp.simhelper.misc.SIMHelperOppoSMSCenter;
import com.mitavik.bakapp.simhelper.oma.SIMHelperOMA;
import com.mitavik.bakapp.simhelper.ref.RefUtil;
import com.mitavik.bakapp.simhelper.uicc.SIMHelperUICC;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SIMHelper {

	private Context mContext = null;
	
	/**
	 * Candidate channels in priority order; the last entry is the fallback when no earlier one is
	 * usable, and reaching it ends every retry loop.
	 */
	private ArrayList<SIMHelperIntefaces> mLists = null;
	private SIMHelperIntefaces mChannel = null;
	
	/**
	 * Class name of the current channel; findNextChannel uses it to find its place in mLists, and
	 * null means start from the first entry.
	 */
	private String mChannelInfo = null;
	/**
	 * Upper-cased first four characters of the last successfully written command of length four or
	 * more; readCMD matches response headers against it.
	 */
	private String mLastSendHead = null;
	/**
	 * Full text of that command, resent by readCMD before each retry on a new channel.
	 */
	private String mLastSend = null;
	
	private Object mSeService = null;
	
	private StringBuffer mChannelDebugInfo = null;
	private String mChannelType = "";
	
	/**
	 * Single worker thread that runs channel calls so they can be abandoned after TIMEOUT_TIME
	 * seconds; it is replaced after each timeout, so this field changes during the helper's life.
	 */
	private ExecutorService mTimerOutExcutor = null;
	private final int TIMEOUT_TIME = 10;
	
	public SIMHelper(Context context) {
		this.mContext = context;
		
		mTimerOutExcutor = Executors.newFixedThreadPool(1);
		
		this.mLists = new ArrayList<SIMHelperIntefaces>();
		
		// Each channel receives this helper, and the order of these additions is the order
		// channels are tried in.
		this.mLists.add(new SIMHelperUICC(this, this.mContext));
		this.mLists.add(new SIMHelperOMA(this, this.mContext));
		this.mLists.add(new SIMHelperMessagesFromIccEfByMode(this, this.mContext));
		this.mLists.add(new SIMHelperMSim(this, this.mContext));
		this.mLists.add(new SIMHelperOppoSMSCenter(this, this.mContext));
		this.mLists.add(new SIMHelperAndroid5(this, this.mContext));
		this.mLists.add(new SIMHelperDefault(this, this.mContext));
		
		// With mChannelInfo still null, this selects the first entry that is supported and
		// initialises, or else the last entry.
		findNextChannel();
	}
	
	public void appendDebug(String msg) {
		// The buffer is created on first use, and getDebugInfo does the same, so neither path sees
		// null.
		if (mChannelDebugInfo == null) {
			mChannelDebugInfo = new StringBuffer();
		}
		mChannelDebugInfo.append(msg + "\n");
	}

	/**
	 * Interrupts any running call by stopping the current worker, then closes the channel if one
	 * was chosen.
	 */
	public void close() {
		mTimerOutExcutor.shutdownNow();
		if (mChannel == null) {
			return;
		}
		mChannel.close();
	}

	/**
	 * Skips an entry whose isSupport is false, whose initSIMHelper returns null or that throws.
	 * Example: with the current channel at the second entry, the loop passes the first, clears
	 * mChannelInfo at the second and tries from the third onward. Returns false without changing
	 * anything when the current channel is already the last entry.
	 */
	public boolean findNextChannel() {
		String tempInfo = mChannelInfo;
		if (mChannelInfo != null) {
			if (mLists.get(mLists.size() - 1).getClass().getName().equals(mChannelInfo)) {
				return false;
			} else {				
				appendDebug("exit " + mChannelInfo);
			}
		}
		
		// Skip entries up to and including the current channel, then take the first usable one after it
		SIMHelperIntefaces newChannel = null;
		for (SIMHelperIntefaces item : mLists) {
			if (mChannelInfo != null && !item.getClass().getName().equals(mChannelInfo)) {
				continue;
			}
			if (item.getClass().getName().equals(mChannelInfo)) {
				mChannelInfo = null;
				continue;
			}
			try {
				if (!item.isSupport()) {
					continue;
				}
				newChannel = item.initSIMHelper();
				if (newChannel == null) {
					continue;
				}
				break;
			} catch (Exception e) {
			}
		}
		
		// The last entry is initialised here without an isSupport check.
		if (newChannel == null) {			
			newChannel = mLists.get(mLists.size() - 1).initSIMHelper();
		}
		this.mChannel = newChannel;
		// The stored name comes from the returned object, and the next call matches it against the
		// list.
		this.mChannelInfo = newChannel.getClass().getName();
		appendDebug("use " + mChannelInfo);
		if (tempInfo != mChannelInfo) {
			return true;
		}
		return false;
	}

	public String getChannelInfo() {
		if (mChannelInfo == null) {
			return "";
		}
		return mChannelInfo;
	}
	
	public String getChannelType() {
		return mChannelType;
	}

	public String getDebugInfo() {
		if (mChannelDebugInfo == null) {
			mChannelDebugInfo = new StringBuffer();
		}
		return mChannelDebugInfo.toString();
	}

	public Object getOMAService() {
		appendDebug("getOMAService " + (mSeService == null ? "null" : "has"));
		return mSeService;
	}

	public boolean hasCard() {
		if (mChannel == null) {
			return false;
		}
		
		// The callable reads mChannel each time it runs, so after a switch the same callable
		// queries the new channel.
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					if (mChannel.hasCard()) {
						return true;
					}
				} catch (Exception e) {
					appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
				}
				return false;
			}
		};
		
		// A false answer counts as a failure and also advances the channel, so false is returned
		// only once the last channel has been tried.
		while(true) {
			try { 
				boolean res = mTimerOutExcutor.submit(callable).get(TIMEOUT_TIME, TimeUnit.SECONDS);
				if (res) {
					return res;
				}
			} catch (TimeoutException e) { 				
				appendDebug(mChannelInfo + ":" + "timeout." );
				// shutdownNow interrupts the stuck task, and a fresh pool is made so later calls
				// do not queue behind a thread that may still be blocked.
				mTimerOutExcutor.shutdownNow();
				mTimerOutExcutor = Executors.newFixedThreadPool(1);
			} catch (Exception e) { 
				appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
			}
			appendDebug(mChannelInfo + ":" + "hasCard fatal." );
			
			if (!findNextChannel()) {
				break;
			}
		}
		return false;
	}

	public boolean hasPermissionProblem() {
		if (mChannel == null) {
			return false;
		}
		// This call has no timeout; a channel with a permission problem switches to the next one,
		// until the last channel has the problem too.
		while(true) {
			if (!mChannel.hasPermissionProblem()) {
				return false;
			}
			if (!findNextChannel()) {
				break;
			}
		}
		return true;
	}

	public String readCMD() {
		if (mChannel == null) {
			return null;
		}
		
		Callable<String> callable = new Callable<String>() {
			@Override
			public String call() {
				String res = null;
				try {
					res = mChannel.readCMD();
				} catch (Exception e) { 
					appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
					return null;
				}
				
				if (res == null || "".equals(res)) {
					appendDebug(mChannelInfo + ":" + "readCMD fatal.");
					return null;
				}
				
				res = res.toUpperCase(Locale.US);
				
				// A valid response carries a FEFEF8 header whose 16-char block ends with the last sent head
				if (!res.contains("FEFEF8")) {
					appendDebug(mChannelInfo + ":" + "readCMD cache all.");
					return null;
				} else {
					int startIndex = res.indexOf("FEFEF8");
					// The header block is 16 characters from the start of FEFEF8; a response that
					// ends before that is rejected.
					int endIndex = startIndex + 16;
					if (endIndex > res.length()) {
						appendDebug(mChannelInfo + ":" + "readCMD cache all.");
						return null;
					}
					
					String first = res.substring(startIndex, endIndex);
					
					// Example: after writing "a0b2..." the head is "A0B2", so the block must end
					// in A0B2; with no recorded head, any complete FEFEF8 block is accepted.
					if (mLastSendHead != null && mLastSendHead.length() != 0) {
						if (!first.endsWith(mLastSendHead)) {
							appendDebug(mChannelInfo + ":" + "readCMD cache one.");
							return null;
						} else {
							return res;
						}
					} else {
						return res;
					}
				}
			}
		};
		
		// action counts attempts; the first reads what the caller already sent, and each later
		// attempt, made after a channel switch, resends mLastSend first.
		int action = 0;
		while(true) {
			try {
				action++;
				if (action != 1 && mLastSend != null) {
					// This write runs its own timeout and retry loop, so it can advance the
					// channel further.
					writeCMDSmall(mLastSend);
				}
				
				String res = mTimerOutExcutor.submit(callable).get(TIMEOUT_TIME, TimeUnit.SECONDS);
				if (res != null) {
					return res;
				}
			} catch (TimeoutException e) { 
				appendDebug(mChannelInfo + ":" + "timeout." );
				mTimerOutExcutor.shutdownNow();
				mTimerOutExcutor = Executors.newFixedThreadPool(1);
			} catch (Exception e) {
				appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
			}
			
			if (!findNextChannel()) {
				break;
			}
		}
		return null;
	}

	public void setChannelType(String type) {
		mChannelType = type;
	}

	public void setOMAService(Object service) {
		mSeService = service;
	}

	public boolean writeCMDSmall(final String cmd) {
		if (mChannel == null) {
			return false;
		}
		
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					if (mChannel.writeCMDSmall(cmd)) {
						// Commands shorter than four characters still return true but leave the
						// previous head and command in place.
						if (cmd.length() >= 4) {
							mLastSendHead = cmd.substring(0, 4).toUpperCase(Locale.US);
							mLastSend = cmd;
						}
						return true;
					}
					return false;
				} catch (Exception e) { 
					appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
				}
				return false;
			}
		};
		
		appendDebug("writeCMDSmall :" + cmd);
		
		// This follows the same timeout and switching loop as hasCard; false means the write
		// failed on each channel tried up to the last entry.
		while(true) {
			try { 
				boolean res = mTimerOutExcutor.submit(callable).get(TIMEOUT_TIME, TimeUnit.SECONDS);
				if (res) {
					return res;
				}
			} catch (TimeoutException e) { 
				appendDebug(mChannelInfo + ":" + "timeout." );
				mTimerOutExcutor.shutdownNow();
				mTimerOutExcutor = Executors.newFixedThreadPool(1);
			} catch (Exception e) { 
				appendDebug(mChannelInfo + ":" + RefUtil.getExceptionCause(e));
			}
			appendDebug(mChannelInfo + ":" + "write fatal." );
			
			if (!findNextChannel()) {
				break;
			}
		}
		return false;
	}

}
