/*
 * Sends hex commands to a SIM card and reads its answers through the card's stored-message file,
 * with the card's contact list (the icc/adn provider) as a second channel. initSIMHelper looks up
 * SmsManager's updateMessageOnIcc and getAllMessagesFromIccEfByMode by reflection and binds the
 * manager to the subscription in slot 0. writeCMDSmall then frames a command and writes it into
 * message record 1, and readCMD reads the first stored message back as hex. Once isMsm is cleared,
 * writes go through writeCMDSmallraw as contact entries. hasCard looks for the card either by
 * matching stored messages or by a write-then-read round trip.
 */
package com.mitavik.bakapp.simhelper.misc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class SIMHelperMessagesFromIccEfByMode implements SIMHelperIntefaces {
	private String DEBUGTAG = "simdev";

	//短信类变量
	private SmsManager mSmsManager = null;					//短信从收发用


	//MainActivity上下文
	private Context mMainActivity = null;

	private SIMHelper mSimHelper = null;

	//方法
	private Method _updateMessageOnIcc = null;                 //写短信
	/**
	 * Both reflective handles stay null until initSIMHelper runs; isSupport also fills in the read
	 * handle.
	 */
	private Method _getAllMessagesFromIccEfByMode = null;                 //读短信

	//类
	private Class<?> mClass = null;
	/**
	 * Replaced in initSIMHelper by the slot-0 subscription id; used to build the contact provider
	 * URI in writeCMDSmallraw.
	 */
	private int mSubID = 1;

	//错误类型
	private boolean isMsm = true;
	/**
	 * Set when a read returns an empty list and cleared when it returns a non-null list;
	 * hasPermissionProblem reports it.
	 */
	private boolean hasPermissionProblem = false;

	public SIMHelperMessagesFromIccEfByMode(SIMHelper simHelper, Context mainActivity) {
		mMainActivity = mainActivity;
		mSimHelper = simHelper;
	}

	/**
	 * 写短信
	 */
	private boolean _updateMessageOnIcc(int messageIndex, int newStatus, byte[] pdu) {
		// Returns false when initSIMHelper has not resolved the method.
		if (_updateMessageOnIcc == null) {
			return false;
		}

		boolean ret;
		try {
			appendSMS("_updateMessageOnIcc messageIndex:" + messageIndex + " newStatus:" + newStatus + " pdu:" + FileManager.bytesToHex(pdu));
			ret = (boolean) _updateMessageOnIcc.invoke(mSmsManager, messageIndex, newStatus, pdu);

		} catch (Exception ex) {
			// Any failure of the reflective call clears isMsm, so writeCMDSmall uses the contact
			// path on later calls.
			isMsm = false;
			if (ex instanceof InvocationTargetException) {
				Log.e(DEBUGTAG, ((InvocationTargetException) ex).getTargetException().toString());
			} else {
				Log.e(DEBUGTAG, ex.toString());
			}
			appendSMS("_updateMessageOnIcc catch");
			ret = false;
		}

		return ret;
	}

	/**
	 * 读短信
	 */
	private ArrayList<SmsMessage> getAllMessagesFromIccEfByMode(int mode) {
		ArrayList<SmsMessage> objects = new ArrayList<>();

		try {
			appendSMS("_getAllMessagesFromIcc");

			// Callers in this class always pass mode 1.
			objects = (ArrayList<SmsMessage>) _getAllMessagesFromIccEfByMode.invoke(mSmsManager, mode);
			if (objects != null) {
				hasPermissionProblem = false;
				appendSMS("_getAllMessagesFromIccEfByMode objects.size:" + objects.size());
			}
			// An empty result is read as a permission problem, not as an empty card.
			if (objects.size() == 0) {
				hasPermissionProblem = true;
			}

		} catch (Exception ex) {
			if (ex instanceof InvocationTargetException) {
				Log.e(DEBUGTAG, ((InvocationTargetException) ex).getTargetException().toString());
			} else {
				Log.e(DEBUGTAG, ex.toString());
			}
			appendSMS("_getAllMessagesFromIcc catch");
			// Any exception yields an empty list, so callers get a list instead of an exception.
			objects = new ArrayList<>();
		}

		return objects;
	}


	private String intToString(int length) {
		// Keeps only the last two decimal digits, zero-padded: 7 gives "07", 14 gives "14", 123
		// gives "23".
		return "" + (length / 10) % 10 + (length) % 10;
	}

	/**
	 * 读不出PDU时用UserData代替
	 */
	private byte[] myGetPDU(SmsMessage smsMessage) {
		byte[] ret;
		if (smsMessage == null) {
			ret = null;
		} else {
			ret = smsMessage.getPdu();
			if (ret == null) {
				byte[] byUserData = smsMessage.getUserData();
				// Without a PDU, the user data is read as a big-endian signed integer and shifted
				// left 3 bits (multiplied by 8). For example, {0x10} becomes 0x80, which
				// toByteArray returns as {0x00, 0x80} because it adds a sign byte.
				BigInteger s = new BigInteger(byUserData);
				ret = s.shiftLeft(3).toByteArray();
			}
		}

		return ret;
	}


	/**
	 * Writes one contact entry to the subscription's ADN table. On an empty table it inserts.
	 * Otherwise it replaces the first row, and if the update throws, it deletes that row and
	 * inserts the new values. The caller's ContentValues gains newTag/newNumber keys and has
	 * tag/number overwritten.
	 */
	private boolean writeCMDSmallraw(ContentValues values) {
		Uri uri = Uri.parse("content://icc/adn/subId/" + mSubID);
		if (uri != null) {
			appendADN(uri.toString());
		}
		if (uri == null) {
			uri = Uri.parse("content://icc/adn");
			appendADN("//icc/adn");
		}
		if (uri == null) {
			uri = Uri.parse("content://icc0/adn");
			appendADN("//icc0/adn");
		}
		if (uri == null) {
			uri = Uri.parse("content://icc1/adn");
			appendADN("//icc1/adn");
		}

		appendADN("writeCMDSmallraw");

		Cursor nowCursor = mMainActivity.getContentResolver().query(uri, null, null, null, null);
		if (nowCursor == null) {
			appendADN("writeCMDSmallraw 1");
			return false;
		}

		if (nowCursor.getCount() == 0) {
			appendADN("writeCMDSmallraw nowCursor.getCount() == 0");
			nowCursor.close();
			Uri newUri = mMainActivity.getContentResolver().insert(uri, values);
			if (newUri == null) {
				appendADN("writeCMDSmallraw insert false");
				return false;
			} else {
				appendADN("writeCMDSmallraw insert true");
				return true;
			}
		} else {
			appendADN("writeCMDSmallraw nowCursor.getCount() ！= 0");

			// The cursor starts before the first row and the count is at least 1 here, so this
			// moves to the first row.
			if (!nowCursor.isLast()) {
				nowCursor.moveToNext();
			}
			String tag = nowCursor.getString(nowCursor.getColumnIndex("name"));
			String number = nowCursor.getString(nowCursor.getColumnIndex("number"));
			// The update call needs the old entry in tag/number and the replacement in
			// newTag/newNumber, so the new values are moved aside before the old ones take their
			// keys.
			values.put("newTag", values.getAsString("tag"));
			values.put("newNumber", values.getAsString("number"));

			values.put("tag", tag);
			values.put("number", number);

			int ret;
			try {
				appendADN("writeCMDSmallraw update");
				ret = mMainActivity.getContentResolver().update(uri, values, null, null);
			} catch (Exception ex) {
				// The old tag and number, now in values, select the row to delete; the new values
				// are then restored for the insert.
				String where = "tag='" + values.getAsString("tag") + "'";
				where += " AND number='" + values.getAsString("number") + "'";
				mMainActivity.getContentResolver().delete(uri, where, null);
				values.put("tag", values.getAsString("newTag"));
				values.put("number", values.getAsString("newNumber"));

				Uri newUri = mMainActivity.getContentResolver().insert(uri, values);
				if (newUri == null) {
					ret = -1;
				} else {
					ret = 1;
				}

				appendADN("writeCMDSmallraw update catch:" + ex.getMessage() + " ret:" + ret);
			} finally {
				nowCursor.close();
			}

			// An update that matches zero rows still counts as success; only a failed insert in
			// the catch path gives -1.
			return (ret >= 0);
		}
	}

	@Override
	public boolean hasCard() {
		// The decision depends on how many messages the card holds: two or more, exactly one, or
		// none.
		ArrayList<SmsMessage> objects = getAllMessagesFromIccEfByMode(1);
		if (objects == null) {
			return false;
		}

		// With two or more messages, only the second is checked: its PDU hex must contain one of
		// the fixed fragment pairs. If it has no PDU, its body and sender must contain one of two
		// fixed text/sender pairs.
		if (objects.size() >= 2) {
			SmsMessage sms = objects.get(1);
			if (sms != null) {
				byte[] pdu = sms.getPdu();
				if (pdu != null) {
					String hex = FileManager.bytesToHex(pdu);
					if (hex != null && ((hex.contains("0180f6") && hex.contains("0400300039"))
							|| (hex.contains("0146aa84") && hex.contains("018f219271"))
							|| (hex.contains("0162aaa8") && hex.contains("147e727bfba94002b3b7f7f808"))
							|| (hex.contains("0800f0") && hex.contains("0e6b228fce4f7f7528005676feff01")))) {
						return true;
					} else {
						return false;
					}
				} else {
					String body = sms.getMessageBody();
					String address = sms.getOriginatingAddress();

					if (body == null || address == null ||
							(!(body.contains("中国电信欢迎您光临广东惠州") && address.contains("10001")) &&
									!(body.contains("欢迎使用V盾") && address.contains("80000")))) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return false;
			}
		} else if (objects.size() == 1) {
			SmsMessage sms = objects.get(0);
			if (sms != null) {
				byte[] pdu = sms.getPdu();
				if (pdu != null) {
					String hex = FileManager.bytesToHex(pdu);
					if (hex != null && ((hex.contains("0146aa84") && hex.contains("018f219271"))
							|| (hex.contains("fefef8"))
							|| (hex.contains("0162aaa8") && hex.contains("147e727bfba94002b3b7f7f808"))
							|| (hex.contains("0800f0") && hex.contains("0e6b228fce4f7f7528005676feff01")))) {
						return true;
					} else {
						return false;
					}
				} else {
					String body = sms.getMessageBody();
					String address = sms.getOriginatingAddress();

					if (body == null || address == null ||
							(!(body.contains("中国电信欢迎您光临广东惠州") && address.contains("10001")) &&
									!(body.contains("欢迎使用V盾") && address.contains("80000")))) {
						return false;
					} else {
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			// With no messages, the card is probed by a round trip: command "1002" is written and
			// the answer must begin with "100202".
			if (!writeCMDSmall("1002")) {
				return false;
			}

			String ret = readCMD();
			if (ret == null) {
				return false;
			} else {
				ret = ret.toLowerCase();
				if (!ret.contains("fefef8")) {
					return false;
				}
				if (ret.indexOf("fefef8") < 0) {
					return false;
				}
				// Skipping the marker plus 4 more hex characters lands on the length byte. For
				// example, "fefef8010103100202" leaves "03100202", length 3, and the payload
				// "100202" taken next returns true.
				ret = ret.substring(ret.indexOf("fefef8")+10);
				int len = FileManager.hexToInt(ret.substring(0, 2), 0);
				if (len == 0) {
					return false;
				}
				ret = ret.substring(2, len * 2+2);
				if (ret.startsWith("100202")) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	@Override
	public boolean hasPermissionProblem() {
		return hasPermissionProblem;
	}

	@Override
	public void close() {

	}


	@Override
	public SIMHelperIntefaces initSIMHelper() {
		// The default manager stays in place if the subscription lookups below fail.
		mSmsManager = SmsManager.getDefault();
		// Stays 1 when no active subscription reports slot index 0.
		int subID = 1;

		try {
			appendSMS("Class.forName SmsManager");
			mClass = Class.forName("android.telephony.SmsManager");

			_updateMessageOnIcc = mClass.getMethod("updateMessageOnIcc", new Class[]{int.class, int.class, byte[].class});
			_getAllMessagesFromIccEfByMode = mClass.getMethod("getAllMessagesFromIccEfByMode", new Class[]{int.class});

			try {
				Class _clsSubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
				Class _clsSubscriptionInfo = Class.forName("android.telephony.SubscriptionInfo");

				Method from;
				Method getActiveSubscriptionInfoList;
				Method getSimSlotIndex;
				Method getSubscriptionId;
				from = _clsSubscriptionManager.getDeclaredMethod("from", Context.class);

				getActiveSubscriptionInfoList = _clsSubscriptionManager.getMethod("getActiveSubscriptionInfoList");
				getSimSlotIndex = _clsSubscriptionInfo.getMethod("getSimSlotIndex");
				getSubscriptionId = _clsSubscriptionInfo.getMethod("getSubscriptionId");

				// 取卡槽0的订阅ID
				List<Object> subscriptionInfoList = (List<Object>) getActiveSubscriptionInfoList.invoke(from.invoke(null, mMainActivity));
				for (Object oSubscriptionInfo : subscriptionInfoList) {
					int iSimIndex = (int) getSimSlotIndex.invoke(oSubscriptionInfo);
					if (iSimIndex == 0) {
						subID = (Integer) getSubscriptionId.invoke(oSubscriptionInfo);
						break;
					}
				}
			}catch (Exception ex) {
				// Lookup failures are swallowed so that the manager setup below still runs with
				// subID 1.
				ex.printStackTrace();
			}

			Method getSmsManagerForSubscriptionId;
			try {
				// Tries getSmsManagerForSubscriptionId first and then getSmsManagerForSubscriber;
				// if both fail, the default manager from above is kept.
				getSmsManagerForSubscriptionId = mClass.getMethod("getSmsManagerForSubscriptionId", int.class);
				Object oSmsManager = getSmsManagerForSubscriptionId.invoke(null, subID);
				mSmsManager = (SmsManager) oSmsManager;
			}catch (Exception ex) {
				appendSMS("getSmsManagerForSubscriptionId catch:" + ex.getMessage());

				try {
					getSmsManagerForSubscriptionId = mClass.getMethod("getSmsManagerForSubscriber", int.class);
					Object oSmsManager = getSmsManagerForSubscriptionId.invoke(null, subID);
					mSmsManager = (SmsManager) oSmsManager;
				}catch (Exception ex1) {
					appendSMS("getSmsManagerForSubscriber catch:" + ex1.getMessage());
				}
			}

			mSubID = subID;

		} catch (Exception ex) {
			// Failing to resolve the two core methods, or the class, disables the message channel
			// for writes.
			isMsm = false;
			if (ex instanceof InvocationTargetException) {
				Log.e(DEBUGTAG, ((InvocationTargetException) ex).getTargetException().toString());
			} else {
				Log.e(DEBUGTAG, ex.toString());
			}
			appendSMS("catch:"+ex.getMessage());
		}

		// The channel label is set to messages whatever the outcome; writeCMDSmall switches it to
		// contacts when it falls back.
		mSimHelper.setChannelType("短信");

		return this;
	}

	@Override
	public boolean isSupport() {
		// Checks only that the read method exists, and keeps the resolved handle in the shared
		// fields.
		try {
			mClass = Class.forName("android.telephony.SmsManager");
			_getAllMessagesFromIccEfByMode = mClass.getMethod("getAllMessagesFromIccEfByMode", new Class[]{int.class});

			return true;
		} catch (Exception ex) {
			appendSMS("catch:" + ex.getMessage());
			return false;
		}
	}



	/**
	 * Pads an odd hex string with 'f' to a whole byte, then prefixes FE FE FE F8 and a one-byte
	 * length. For example, "123" becomes FE FE FE F8 02 12 3F. The byte cast keeps only the low 8
	 * bits of the length.
	 */
	public byte[] packageCMD(String command) {
		byte[] ret;

		if (command.length() % 2 == 1) {
			command = command + "f";
		}
		ret = FileManager.hexToBytes(command);

		byte[] totalRet = new byte[5 + ret.length];
		totalRet[0] = (byte)0xFE;
		totalRet[1] = (byte)0xFE;
		totalRet[2] = (byte)0xFE;
		totalRet[3] = (byte)0xF8;
		totalRet[4] = (byte)ret.length;

		for (int i = 0; i < ret.length; i ++) {
			totalRet[i + 5] = ret[i];
		}

		return totalRet;
	}

	/**
	 * readCMD 读取卡应答
	 */
	@Override
	public String readCMD() {
		appendSMS("readCMD");
		// Only the first stored message is read. An empty string is returned when there is nothing
		// to read.
		ArrayList<SmsMessage> objects = getAllMessagesFromIccEfByMode(1);
		String ret = "";

		if (objects == null) {
			appendSMS("readCMD messages == null");
			return ret;
		}

		if (objects.size() == 0) {
			appendSMS("readCMD messages.size() == 0");
			return ret;
		}

		SmsMessage sms = objects.get(0);
		if (sms == null) {
			appendSMS("readCMD message == null");
			return ret;
		}

		byte[] byData = myGetPDU(sms);
		if (byData != null) {
			ret = FileManager.bytesToHex(byData);
		}

		appendSMS("readCMD message.getPdu" + ret);

		return ret;
	}

	/**
	 * writeCMDSmall 写入卡指令
	 */
	@Override
	public boolean writeCMDSmall(String command) {
		// Rejects null or empty input, pads odd lengths with 'f', and refuses payloads over 200
		// bytes before choosing a channel.
		if (command == null) {
			return false;
		}
		if (command.length() == 0) {
			return false;
		}

		if (command.length()%2 == 1) {
			command = command + "f";
		}

		if (command.length()/2 > 200){
			return false;
		}

		if (isMsm) {
			appendSMS("writeCMDSmall isMsm");

			// Frame is marker, two 01 bytes, a one-byte hex length and the payload; this layout is
			// what hasCard's parse expects when it skips 10 characters after the marker.
			String sendCmd = "FEFEF8" + "01" + "01" + FileManager.IntToByteOneHex(command.length() / 2) + command;

			boolean ret = writeCMDraw(sendCmd);
			if (ret) {
				return ret;
			}

			// After the first failed write, up to 3 more attempts are made. If all fail, isMsm is
			// cleared permanently and the contact path below is used.
			int nTryCount = 3;
			while (!ret) {
				if (nTryCount == 0) {
					isMsm = false;
					break;
				}
				ret = writeCMDraw(sendCmd);
				nTryCount--;
			}

			if (ret) {
				return ret;
			}
		}

		mSimHelper.setChannelType("通信录");

		appendADN("writeCMDSmall isADN");

		// Splits the hex into 14-character groups, rounding up: a 30-character command gives
		// (29/14)+1 = 3 groups of 14, 14 and 2 characters.
		int groupTotalCount = ((command.length() - 1) / 14) + 1;	//分为多少组

		if (groupTotalCount == 1) {
			// A single group goes in one entry, whose number field is "0101080101" followed by the
			// two-digit length.
			String deleteCmd = "01" + "01" + "08" + "01" + "01" + intToString(command.length());
			ContentValues values = new ContentValues();
			values.put("tag", command);
			values.put("number", deleteCmd);

			return writeCMDSmallraw(values);
		}
		String deleteCmd = "01" + "01" + "08" + intToString(groupTotalCount);
		for (int j = 1; j < groupTotalCount; j++) {
			// Each full group's number field is the prefix, total count, group index and "14".
			// Every call goes through writeCMDSmallraw, which replaces the table's first row when
			// rows exist.
			String sendCmd = deleteCmd + intToString(j) + "14";
			String Command = command.substring((j-1) * 14, j*14);
			ContentValues values = new ContentValues();
			values.put("tag", Command);
			values.put("number", sendCmd);

			if (!writeCMDSmallraw(values)) {
				return false;
			}
		}

		String Command = command.substring((groupTotalCount-1) * 14);

		// For 3 groups with a 2-character tail this gives "010108" + "03" + "03" + "02".
		String sendCmd = deleteCmd + intToString(groupTotalCount) + intToString(Command.length());
		ContentValues values = new ContentValues();
		values.put("tag", Command);
		values.put("number", sendCmd);

		return writeCMDSmallraw(values);
	}

	/**
	 * writeCMDRaw 写入卡原数据
	 */
	public boolean writeCMDraw(String command) {
		byte[] byData = FileManager.hexToBytes(command);

		// Always writes message record index 1 with status 2.
		return _updateMessageOnIcc(1, 2, byData);
	}

	/**
	 * writeCMDRaw 写入卡原数据
	 */
	public boolean writeCMDraw(byte[] byData) {
		return _updateMessageOnIcc(1, 2, byData);
	}


	/**
	 * Empty body, so the trace strings passed in have no effect.
	 */
	private void appendADN(String logX) {
	}


	/**
	 * Empty body, like appendADN.
	 */
	private void appendSMS(String logX) {
	}
}
