/*
 * BakApi drives a SIM-based security module through a SIMHelper: most operations write a command
 * string with writeCMDSmall, read and unwrap the reply with getRet, then turn the status into a
 * Result, a value or a BakException. The constructor must run first because every command goes
 * through the SIMHelper it creates, and close releases it. getX509 fetches the card certificate in
 * numbered chunks and caches it both in mX509Cer and in a file, sending a digest of the saved file
 * so the card can report that the stored copy still matches. sign chooses signNew (sends a digest)
 * or signOld (sends the raw data in 128-byte chunks) from the version found in getCardInfo, and
 * both poll getRet until a final status arrives. makep7bPack nests MakePackage TLV blocks around a
 * signature, a certificate and data, and returns the result encoded by FileManager.encode.
 */
package com.mitavik.bakapp;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.SIMHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

public class BakApi {

	/** 加载SIM模块 */
	private SIMHelper simHelper;
	/** 上下文环境 */
	Context context = null;

	/**
	 * Certificate cache filled by getX509; once set, later getX509 calls return it without talking
	 * to the card.
	 */
	private X509Certificate mX509Cer = null;

	/**
	 * Any exception from creating the SIMHelper is printed and swallowed, so a BakApi can exist
	 * without a working channel.
	 */
	public BakApi(Context context) {
		super();
		try {
			this.context = context;
			simHelper = new SIMHelper(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析返回
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getRet() throws Exception {
		// Every reply reader goes through here; a null reply from the card is turned into an
		// exception so callers can treat it like any other read failure.
		String retStr = simHelper.readCMD();
		String ret;
		String cmdFlag = "";
		int cmdPos = 0;
		if (retStr == null) {
			throw new Exception("");
		} else {
			// Lower-casing here lets callers compare hex replies against lower-case constants
			// whatever case the card used.
			ret = retStr.toLowerCase();
			if (ret.contains(cmdFlag)) {
				cmdPos = ret.indexOf(cmdFlag);
				// The payload starts 10 characters past where the marker begins; its first two
				// characters are a byte count, read by FileManager.hexToInt.
				ret = ret.substring(cmdPos + 10);
				int len = FileManager.hexToInt(ret.substring(0, 2), 0);
				// If the count reads as 3, the next 6 characters are kept and anything after them
				// is dropped; a zero count returns the whole remainder, count byte included.
				if (len != 0) {
					ret = ret.substring(2, 2 + len * 2);
				}
			} else {
				// A reply without the marker becomes an exception whose message carries the reply,
				// which getVCardSignState passes on in its Result.
				throw new Exception("" + ret);
			}
		}
		return ret;
	}

	/**
	 * Builds the structure inside out: each child MakePackage is finished with getPkcs7 before
	 * being handed to its parent, so a child must be complete before it is added.
	 */
	public static String makep7bPack(byte[] chbSignData, X509Certificate mX509Cert, byte[] originData) {

		MakePackage WriteFileID_TLV = null;
		MakePackage SignedData_TLV = null;
		MakePackage ContextOfContent_TLV = null;
		MakePackage DigestAlgorithms_TLV = null;
		MakePackage Integer_TLV = null;
		MakePackage signedInfo_TLV = null;
		MakePackage IntegerOfTwo_TLV = null;
		MakePackage EncryptedHash_TLV = null;

		Integer_TLV = new MakePackage();
		Integer_TLV.setInteger_TLV(1);

		DigestAlgorithms_TLV = new MakePackage();
		DigestAlgorithms_TLV.setObjectIdentifier_TLV(new byte[]{});
		DigestAlgorithms_TLV.setNull_TLV();
		DigestAlgorithms_TLV.packSEQUENCE_TLV();
		// Integer_TLV collects the top-level fields in call order: the integer 1, a SET holding an
		// OID plus NULL sequence, the content SEQUENCE, the optional certificate and the signer
		// SET.
		Integer_TLV.setSET_SET_OF_TLV(DigestAlgorithms_TLV.getPkcs7());

		SignedData_TLV = new MakePackage();
		SignedData_TLV.setObjectIdentifier_TLV(new byte[]{});
		ContextOfContent_TLV = new MakePackage();
		ContextOfContent_TLV.setOctetString_TLV(chbSignData);
		// chbSignData is carried as an octet string wrapped in a context tag, after an OID, inside
		// the content SEQUENCE.
		SignedData_TLV.setContext_TLV(ContextOfContent_TLV.getPkcs7());
		Integer_TLV.setSEQUENCE_TLV(SignedData_TLV.getPkcs7());

		// The certificate field is optional here; if encoding it throws, the field is left out
		// without any error.
		if (mX509Cert != null) {
			try {
				Integer_TLV.setContext_TLV(mX509Cert.getEncoded());
			} catch (CertificateEncodingException e) {
			}
		}

		signedInfo_TLV = new MakePackage();
		signedInfo_TLV.setInteger_TLV(1);

		IntegerOfTwo_TLV = new MakePackage();

		// The signer is identified by the issuer DN and the serial number, the latter written with
		// tag 2, the ASN.1 INTEGER tag.
		IntegerOfTwo_TLV.packSEQUENCEByDN_Oid(mX509Cert.getIssuerDN().getName());
		IntegerOfTwo_TLV.setTlvByTv((byte) 2, mX509Cert.getSerialNumber().toByteArray());
		signedInfo_TLV.setSEQUENCE_TLV(IntegerOfTwo_TLV.getPkcs7());

		// Two separate OID plus NULL sequences follow the signer identifier; each uses a fresh
		// MakePackage so the second does not include the first.
		EncryptedHash_TLV = new MakePackage();
		EncryptedHash_TLV.setObjectIdentifier_TLV(new byte[]{});
		EncryptedHash_TLV.setNull_TLV();
		signedInfo_TLV.setSEQUENCE_TLV(EncryptedHash_TLV.getPkcs7());

		EncryptedHash_TLV = new MakePackage();
		EncryptedHash_TLV.setObjectIdentifier_TLV(new byte[]{});
		EncryptedHash_TLV.setNull_TLV();
		signedInfo_TLV.setSEQUENCE_TLV(EncryptedHash_TLV.getPkcs7());

		// originData goes into the signer block as an octet string, after the two algorithm
		// sequences.
		signedInfo_TLV.setOctetString_TLV(originData);

		signedInfo_TLV.packSEQUENCE_TLV();

		Integer_TLV.setSET_SET_OF_TLV(signedInfo_TLV.getPkcs7());

		Integer_TLV.packSEQUENCE_TLV();

		WriteFileID_TLV = new MakePackage();

		WriteFileID_TLV.setObjectIdentifier_TLV(new byte[]{});
		// The outermost SEQUENCE holds an OID followed by the whole inner structure wrapped in a
		// context tag.
		WriteFileID_TLV.setContext_TLV(Integer_TLV.getPkcs7());
		WriteFileID_TLV.packSEQUENCE_TLV();

		byte[] tmp = WriteFileID_TLV.getPkcs7();
		return FileManager.encode(tmp);
	}

	/**
	 * 读取文件
	 * 
	 * @param file
	 * @return
	 */
	private byte[] readX509FromFile(File file) {
		byte[] x509Bytes = null;
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "");
			// The buffer is sized to the whole file; any IOException, including a missing file,
			// yields null, which getX509 treats as having no saved copy.
			x509Bytes = new byte[(int) raf.length()];
			raf.read(x509Bytes);
		} catch (IOException e) {
			x509Bytes = null;
		}
		return x509Bytes;
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 * @param buffer
	 */
	private void writeX509ToFile(File file, byte[] buffer) {
		try {
			// Write failures are ignored, so getX509 still returns the certificate from memory
			// even if it could not be saved.
			RandomAccessFile raf = new RandomAccessFile(file, "");
			raf.write(buffer);
		} catch (IOException e) {
		}
	}

	// 设置处理STK命令模式（开STK加密模式）
	public void callStkFunctionSetting() {
		String cmd = "";
		try {
			// A write failure is printed and ends the call; callers get no signal either way.
			simHelper.writeCMDSmall(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// The reply is read only to consume it; its content and any failure are discarded.
			getRet();
		} catch (Exception e) {
			return;
		}
	}

	// 设置始终保持在线模式（开STK加密模式）
	public void callStkOnlineAlwaysSetting() {
		String cmd = "";
		try {
			simHelper.writeCMDSmall(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// As in callStkFunctionSetting, the reply is consumed and ignored.
			getRet();
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 关闭SIM模块
	 */
	public void close() {
		if (simHelper != null) {
			simHelper.close();
		}
	}

	public boolean closeVSignFunction() {
		String cmd = "";
		boolean ret = false;
		// Returns false on write failure, on a read exception, or when the reply lacks the
		// expected prefix or differs from the expected value after lower-casing.
		if (!simHelper.writeCMDSmall(cmd)) {
			return ret;
		}
		String r = null;
		try {
			r = getRet();
			if (r != null && r.startsWith("")) {
				if (!"".equals(r.toLowerCase())) {
					ret = false;
				} else {
					ret = true;
				}
			}
		} catch (Exception e) {
			return ret;
		}
		return ret;
	}

	public String getCardInfo() {
		String cmd = "";
		String info = null;
		if (!simHelper.writeCMDSmall(cmd)) {
			return info;
		}
		String ret = null;
		try {
			ret = getRet();
		} catch (Exception e) {
			return info;
		}
		// The first 6 characters are dropped, then the rest is split; with at least three fields,
		// the first is hex-decoded to text and the second and third are appended as they are,
		// joined by a separator. isAddSignByHand reads its version from that third field.
		if (ret != null && ret.startsWith("")) {
			ret = ret.substring(6);
			String[] tmp = ret.split("");
			StringBuffer data = new StringBuffer();
			if (tmp == null || tmp.length < 3) {
				// With fewer than three fields, the whole remainder is hex-decoded instead.
				data.append(Toolkit.hexStr2Str(ret));
			} else {
				data.append(Toolkit.hexStr2Str(tmp[0])).append("").append(tmp[1]).append("").append(tmp[2]);
			}
			info = data.toString();
		}
		return info;
	}

	public String getCardInfoNew() {
		String cmd = "";
		String info = null;
		if (!simHelper.writeCMDSmall(cmd)) {
			return info;
		}
		String ret = null;
		try {
			ret = getRet();
		} catch (Exception e) {
			return info;
		}
		// Parses the reply the same way as getCardInfo.
		if (ret != null && ret.startsWith("")) {
			ret = ret.substring(6);
			String[] tmp = ret.split("");
			StringBuffer data = new StringBuffer();
			if (tmp == null || tmp.length < 3) {
				data.append(Toolkit.hexStr2Str(ret));
			} else {
				data.append(Toolkit.hexStr2Str(tmp[0])).append("").append(tmp[1]).append("").append(tmp[2]);
			}
			info = data.toString();
		}
		return info;

	}

	// 读取SIM卡设备ID
	public String getCardNumber() {
		String cardNumber = "";
		String cmd = "";
		if (!simHelper.writeCMDSmall(cmd)) {
			return cardNumber;
		}
		String ret;
		try {
			ret = getRet();
		} catch (Exception e) {
			return cardNumber;
		}
		if (ret != null && ret.startsWith("")) {
			// The card number is the 16 characters from 8 to 24; a reply shorter than 24
			// characters makes substring throw, and that exception is not caught here.
			cardNumber = ret.substring(8, 24);
			if (cardNumber == null && "".equals(cardNumber)) {
				return "";
			}
			cardNumber = cardNumber.replaceAll("", "");
			cardNumber = cardNumber.replaceAll("", "");
		}

		return cardNumber;
	}

	public String getCardNumberNew() {
		String cardNumber = "";
		String cmd = "";
		if (!simHelper.writeCMDSmall(cmd)) {
			return cardNumber;
		}
		String ret;
		try {
			ret = getRet();
		} catch (Exception e) {
			return cardNumber;
		}
		if (ret != null && ret.startsWith("")) {
			// Extracts the number the same way as getCardNumber.
			cardNumber = ret.substring(8, 24);
			if (cardNumber == null && "".equals(cardNumber)) {
				return "";
			}
			cardNumber = cardNumber.replaceAll("", "");
			cardNumber = cardNumber.replaceAll("", "");
		}

		return cardNumber;
	}

	// 获取随机值与设备SN号
	public String getRandomAndCardNum() {
		String cmd = "";
		String randomAndBH = "";

		if (!simHelper.writeCMDSmall(cmd)) {
			return randomAndBH;
		}
		String ret;
		try {
			ret = getRet();
		} catch (Exception e) {
			return randomAndBH;
		}
		if (ret != null && ret.startsWith("")) {
			// Characters 8 to 24 are the device number and everything from 24 onward is the random
			// value.
			String bh = ret.substring(8, 24);
			if (bh != null && !"".equals(bh)) {
				bh = bh.replaceAll("", "");
				bh = bh.replaceAll("", "");
			}
			String unitBC = ret.substring(24);
			// An empty device number gives an empty result; otherwise the number and the random
			// value are joined by a separator.
			if (unitBC == null || bh == null || "".equals(bh)) {
				randomAndBH = "";
			} else {
				randomAndBH = new StringBuilder(bh).append("").append(unitBC).toString();
			}
		}

		return randomAndBH;
	}

	/**
	 * 获取最后一次加签名&校验签名的时候是否有弹出对话框
	 * 
	 * @throws BakException
	 */
	public void getSTK() throws BakException {
		// 发送命令：
		String cmd = "";
		// Only sends the command and reads nothing back; the reply is left for a later reader such
		// as isCanPopSTK.
		if (!simHelper.writeCMDSmall(cmd)) {
			throw new BakException("", 1002);
		}
	}

	public SIMHelper getSimHelper() {
		return simHelper;
	}

	/**
	 * 获取模块维护、验签进入的状态
	 * 
	 * @return
	 */
	public Result getVCardSignState() {
		// This default is returned on write failure, and also when the reply matches none of the
		// known states.
		Result result = new Result("", "", "");
		String cmd = "";
		if (!simHelper.writeCMDSmall(cmd)) {
			return result;
		}
		String ret = null;
		try {
			ret = getRet();
			if (ret != null && ret.startsWith("")) {
				ret = ret.toLowerCase();
				if ("".equals(ret)) {
					result = new Result("", "", "");
				} else if ("".equals(ret)) {
					result = new Result("", "", "");
				} else if ("".equals(ret)) {
					result = new Result("", "", "");
				}
			}
		} catch (Exception e) {
			// An exception from getRet carries the unwrapped reply as its message, so an
			// unexpected reply appears in the Result instead of being lost.
			if (e.getMessage() != null) {
				result = new Result("", "" + e.getMessage(), "");
			}
			return result;
		}
		return result;
	}

	/**
	 * 获取SIM卡数字证书
	 * 
	 * @return
	 * @throws BakException
	 */
	public X509Certificate getX509() throws BakException {
		X509Certificate ret = null;
		if (mX509Cer != null) {
			ret = mX509Cer;
			return ret;
		}
		// 数字证书存放路径
		String filePath = context.getFilesDir().getAbsolutePath() + "";
		// 读取文件
		File file = new File(filePath);
		// 读取的证书内容
		byte[] x509Bytes = readX509FromFile(file);
		// 如果读到的证书内容不为空，存在hash值
		String hashStr = "";
		// A digest of the saved file is sent with the first request, so the card can tell whether
		// the saved copy still matches.
		if (file.exists() && x509Bytes != null) {
			try {
				MessageDigest md = MessageDigest.getInstance("");
				md.update(x509Bytes);
				byte[] b = md.digest();
				if (b != null) {
					// The hash field is a one-byte digest length followed by the digest in hex.
					hashStr = new StringBuilder(FileManager.IntToByteOneHex(b.length))
							.append(FileManager.bytesToHex(b)).toString();
				}
			} catch (Exception e) {
				// If hashing fails, no hash is sent and the card has to supply the full
				// certificate.
				hashStr = "";
			}
		}

		String x509Str = "";
		int index = 0;
		while (true) {// 循坏读取
			// Each request carries a running index starting at 0, so the card returns the next
			// chunk each time.
			String cmd = "" + FileManager.IntToByteOneHex(index++) + hashStr;
			if (!simHelper.writeCMDSmall(cmd)) {
				throw new BakException("", 1003);
			}
			// 只有第一条命令带hash值
			hashStr = "";
			String strRet = null;
			try {
				strRet = getRet();
			} catch (Exception e1) {
				throw new BakException("", 1003);
			}
			// Three reply values end the loop: one raises error 1005, one reuses the saved file
			// bytes, and one parses the accumulated chunks. Any other reply is treated as another
			// chunk.
			if (strRet.equals("")) {// 循坏读取完毕
				throw new BakException("", 1005);
			} else if (strRet.equals("")) {// 数字证书内容一致，从之前读取的文件中得到数字证书
				try {
					// The card confirmed the saved copy, so the file bytes read earlier are
					// parsed; this relies on x509Bytes having been read successfully.
					mX509Cer = X509Certificate.getInstance(x509Bytes);
					ret = mX509Cer;
					break;
				} catch (CertificateException e) {
					throw new BakException("", 1003);
				}
			} else if (strRet.equals("")) {// 存储数字证书
				try {
					mX509Cer = X509Certificate.getInstance(FileManager.hexToBytes(x509Str));
					ret = mX509Cer;
					// 根据文件路径写入文件
					writeX509ToFile(file, mX509Cer.getEncoded());
					break;
				} catch (CertificateException e) {
					throw new BakException(e.toString(), 1003);
				}
			} else {
				// 这里要去掉4位返回才是正确的证书
				x509Str += strRet.substring(4);
			}
		}
		return ret;
	}

	/**
	 * 判断是否有SIM卡
	 * 
	 * @return
	 */
	public boolean hasCard() {
		boolean ret = false;
		try {
			// When simHelper reports no card, a readable card number still counts as a card being
			// present.
			ret = simHelper.hasCard();
			if (!ret) {
				String ns = getCardNumber();
				// The number must differ from both no-card values; any exception along the way
				// leaves the result false.
				if (!"".equals(ns) && !"".equals(ns)) {
					ret = true;
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public boolean hasPermissionProblem() {
		return simHelper.hasPermissionProblem();
	}

	/**
	 * 判断是否需要手动加签
	 * 
	 * @return
	 */
	public boolean isAddSignByHand() {
		String cardInfo = null;
		try {
			// This costs a full command round trip to the card on every call.
			cardInfo = getCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean ret = false;
		if (cardInfo != null) {
			String[] tmp = cardInfo.split("");
			if (tmp.length >= 3) {
				// If the third field splits into three or more parts, only its first part is kept
				// before the version text is cleaned and parsed.
				String tmp1[] = tmp[2].split("");
				if (tmp1 != null && tmp1.length >= 3) {
					tmp[2] = tmp1[0];
				}
				String temp = tmp[2].split("")[0].replaceAll("", "");
				float version = 0;
				try {
					version = Float.parseFloat(temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Example: a cleaned version of "3.2" gives true and "3.0" gives false; text that
				// cannot be parsed leaves version at 0, which also gives false.
				if (version >= 3.1F) {
					ret = true;
				}
			}

		}
		return ret;
	}

	// 查询当前是否可以弹出STK
	public boolean isCanPopSTK() {
		String ret = null;
		boolean res = false;
		try {
			// No command is written here; the method reads whatever reply is pending, so a command
			// such as getSTK or sendPopSTK needs to have been sent first.
			ret = getRet();
			if (ret != null && ret.startsWith("")) {
				String bResult = ret.toLowerCase();
				if ("".equals(bResult)) {
					res = false;
				} else if ("".equals(bResult)) {
					res = true;
				}
			}
		} catch (Exception e) {
			return res;
		}
		return res;
	}

	// 获取模块是否达到修改密码上限
	public boolean isModPasswordOver() {
		boolean ret = false;
		String cmd = "";
		try {
			if (!simHelper.writeCMDSmall(cmd)) {
				return ret;
			}
			String r = getRet();
			if (r == null) {
				return ret;
			}
			// Either of two reply prefixes means the limit was reached; any other reply, a null
			// reply, a write failure or an exception gives false.
			if (r.startsWith("") || r.startsWith("")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 登录用户
	 * 
	 * @param userPIN
	 * @return
	 */
	public Result loginUser(String userPIN) {
		Result result = new Result("", "", "");
		if (userPIN == null || userPIN.length() == 0) {
			return new Result("", "", "");
		}
		int passLen = userPIN.length();
		String cmd;
		try {
			// The PIN is expected as hex text, so the length byte counts bytes: a 6-character
			// "313233" gives 3. For odd-length input the count is rounded down.
			cmd = "" + FileManager.IntToByteOneHex(passLen / 2) + userPIN;
			if (!simHelper.writeCMDSmall(cmd)) {
				return new Result("", "", "");
			}
		} catch (Exception e) {
			return new Result("", "", "");
		}
		String ret = null;

		try {
			ret = getRet();
		} catch (Exception e) {
			return new Result("", "", "");
		}

		// Unlike setPin, the reply is not lower-cased before these comparisons.
		if (ret.startsWith("")) {
			if (ret.length() >= 10) {
				// The two-character status at positions 8 to 10 picks the Result; an unknown
				// status returns a Result that includes the whole reply.
				String tmp = ret.substring(8, 10);
				if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else {
					return new Result("", "" + ret, "");
				}
			} else {
				// A reply with the expected prefix but shorter than 10 characters returns the
				// default result.
				return result;
			}

		} else {
			return new Result("", "", "");
		}
	}

	public Result loginUserOld(String userPIN) {
		Result result = new Result("", "", "");
		if (userPIN == null || userPIN.length() == 0) {
			return new Result("", "", "");
		}
		int passLen = userPIN.length();
		String cmd;
		try {
			// Unlike loginUser, the PIN is plain text: its bytes from getBytes are hex-encoded,
			// and the length byte is the character count, so "1234" is sent with a count of 4 and
			// 8 hex characters.
			cmd = "" + FileManager.IntToByteOneHex(passLen) + FileManager.bytesToHex(userPIN.getBytes());
			if (!simHelper.writeCMDSmall(cmd)) {
				return new Result("", "", "");
			}
		} catch (Exception e) {
			return new Result("", "", "");
		}
		String ret = null;

		try {
			ret = getRet();
		} catch (Exception e) {
			return new Result("", "", "");
		}

		if (ret.startsWith("")) {
			if (ret.length() >= 10) {
				String tmp = ret.substring(8, 10);
				// Status handling is the same as in loginUser.
				if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else {
					return new Result("", "" + ret, "");
				}
			} else {
				return result;
			}

		} else {
			return new Result("", "", "");
		}
	}

	/**
	 * 登出
	 * 
	 * @throws BakException
	 */
	public void logoutUser() throws BakException {
		String cmd = "";
		// Send-only; no reply is read, so a write failure is the only error reported.
		if (!simHelper.writeCMDSmall(cmd)) {
			throw new BakException("", 1002);
		}
	}

	/**
	 * 解锁用户
	 * 
	 * @param k
	 * @param userPIN 新密码
	 * @return
	 */
	public Result passRestSignVerification(String k, String userPIN) {
		Result result = new Result("", "", "");
		// 参数为空
		if (k == null || k.length() == 0) {
			return new Result("", "", "");
		}

		if (userPIN == null || userPIN.length() == 0) {
			return new Result("", "", "");
		}

		// 发送命令
		String cmd = "" + k;
		// Two commands are sent in order, first with k and then with the new PIN; only one reply
		// is read, after the second.
		if (!simHelper.writeCMDSmall(cmd)) {
			return new Result("", "", "");
		}

		// 发送新密码
		cmd = "" + userPIN;
		if (!simHelper.writeCMDSmall(cmd)) {
			return new Result("", "", "");
		}
		String resStr = "";
		try {
			resStr = getRet();
		} catch (Exception e1) {
			return new Result("", "", "");
		}
		if (resStr != null && resStr.startsWith("")) {
			// The status is everything from position 8, lower-cased and compared as a whole; a
			// status that matches nothing falls through to the default result.
			String rest = resStr.toLowerCase().substring(8);
			if (rest != null && !"".equals(rest)) {
				if ("".equals(rest)) {
					return new Result("", "",
							"");
				} else if ("".equals(rest)) {
					return new Result("", "",
							"");
				} else if ("".equals(rest)) {
					return new Result("", "", "");
				}
			} else {
				return result;
			}
		} else {
			return new Result("", "", "");
		}
		return result;
	}

	/**
	 * 修改当前用户密码
	 * 
	 * @param passWord 明文新密码
	 * @return
	 */
	public Result restPassword(String passWord) {
		Result result = new Result("", "", "");
		// 参数为空
		if (passWord == null || passWord.length() == 0) {
			return new Result("", "", "");
		}

		String cmd = "";
		// Odd-length input gets a padding constant appended before it is sent.
		if (passWord.length() % 2 != 0) {
			passWord += "";
		}
		cmd += passWord;
		if (!simHelper.writeCMDSmall(cmd)) {
			return new Result("", "", "");
		}
		String resStr = "";
		try {
			resStr = getRet();
		} catch (Exception e1) {
			return new Result("", "", "");
		}
		if (resStr != null && resStr.startsWith("")) {
			// The status is read as in passRestSignVerification; an unmatched status falls through
			// to the default result.
			String rest = resStr.toLowerCase().substring(8);
			if (rest != null && !"".equals(rest)) {
				if ("".equals(rest)) {
					return new Result("", "",
							"");
				} else if ("".equals(rest)) {
					return new Result("", "", "");
				} else if ("".equals(rest)) {
					return new Result("", "",
							"");
				}
			} else {
				return result;
			}
		} else {
			return new Result("", "", "");
		}

		return result;
	}

	public void sendPopSTK() {
		// Sends the command without reading the reply; isCanPopSTK is the method that reads it.
		Log.d("", "" + "");
		String cmd = "";
		try {
			simHelper.writeCMDSmall(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/*
	 * 修改用户PIN userPin: 用户密码
	 * userPassworkNew：用户新密码
	 */
	public Result setPin(String userPin, String userPassworkNew) {
		Result result = new Result("", "", "");
		// 参数为空
		if (userPassworkNew == null) {
			return new Result("", "", "");
		}
		if (userPin == null) {
			return new Result("", "", "");
		}
		if (userPassworkNew.length() == 0) {
			return new Result("", "", "");
		}

		if (userPin.length() == 0) {
			return new Result("", "", "");
		}

		// 发送命令
		String cmd = "" + FileManager.IntToByteOneHex(userPin.length() / 2) + userPin + ""
				+ FileManager.IntToByteOneHex(userPassworkNew.length() / 2) + userPassworkNew;
		if (!simHelper.writeCMDSmall(cmd)) {
			return new Result("", "", "");
		}
		String resStr = "";
		try {
			resStr = getRet();
		} catch (Exception e) {
			return new Result("", "", "");
		}
		// The reply is lower-cased before the status check; an unknown status falls through to the
		// default result rather than reporting the reply.
		resStr = resStr.toLowerCase();
		if (resStr.startsWith("")) {
			if (resStr.length() >= 10) {
				String tmp = resStr.substring(8, 10);
				if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				}
			} else {
				return result;
			}
		} else {
			return new Result("", "", "");
		}
		return result;
	}

	/*
	 * 修改用户PIN userPin: 用户密码
	 * userPassworkNew：用户新密码
	 */
	public Result setPinOld(String userPin, String userPassworkNew) {
		Result result = new Result("", "", "");
		// 参数为空
		if (userPassworkNew == null) {
			return new Result("", "", "");
		}
		if (userPin == null) {
			return new Result("", "", "");
		}
		if (userPassworkNew.length() == 0) {
			return new Result("", "", "");
		}

		if (userPin.length() == 0) {
			return new Result("", "", "");
		}

		// 发送命令
		String cmd = "" + FileManager.IntToByteOneHex(userPin.length()) + FileManager.bytesToHex(userPin.getBytes())
				+ "" + FileManager.IntToByteOneHex(userPassworkNew.length())
				+ FileManager.bytesToHex(userPassworkNew.getBytes());
		if (!simHelper.writeCMDSmall(cmd)) {
			return new Result("", "", "");
		}
		String resStr = "";
		try {
			resStr = getRet();
		} catch (Exception e) {
			return new Result("", "", "");
		}
		resStr = resStr.toLowerCase();
		if (resStr.startsWith("")) {
			if (resStr.length() >= 10) {
				String tmp = resStr.substring(8, 10);
				if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				} else if ("".equals(tmp)) {
					return new Result("", "", "");
				}
			} else {
				return result;
			}
		} else {
			return new Result("", "", "");
		}
		return result;
	}

	/**
	 * 检查是否需要手动加签
	 * 
	 * @param str
	 * @return
	 * @throws BakException
	 */
	public byte[] sign(String str) throws BakException {
		// The check sends a card-info command first, so every sign call costs an extra round trip
		// to the card.
		if (isAddSignByHand()) {
			return signNew(str);
		} else {
			return signOld(str);
		}
	}

	/**
	 * 签名
	 * 
	 * @param str
	 * @return
	 * @throws BakException
	 */
	public byte[] signNew(String str) throws BakException {
		if (str == null) {
			throw new BakException("", BakException.ERROR_CODE_INPUT_INCORRECT);
		}
		if (str.length() == 0) {
			throw new BakException("", BakException.ERROR_CODE_INPUT_INCORRECT);
		}
		// Only the value DecriptTest.SHA1 returns for the string is sent, so input of any length
		// takes a single command.
		if (!simHelper.writeCMDSmall("" + DecriptTest.SHA1(str))) {
			throw new BakException("", 1003);
		}
		String ret = "";
		// Polls with no retry limit: a waiting status sleeps 100 ms and reads again, success ends
		// the loop, a refusal raises ERROR_CODE_CANCLE, a timeout raises 1005 and any other reply
		// raises 1003.
		while (true) {
			try {
				ret = getRet();
			} catch (Exception e1) {
				throw new BakException("", 1003);
			}
			if (ret.startsWith("")) {
				// 成功
				break;
			} else if (ret.startsWith("")) {
				// 等待STK确认
				try {
					Thread.currentThread();
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			} else if (ret.startsWith("")) {
				// 拒绝STK确认
				throw new BakException("", BakException.ERROR_CODE_CANCLE);
			} else if (ret.startsWith("")) {
				// STK 超时
				// 超时提示
				throw new BakException("", 1005);
			} else {
				// 系统错误
				throw new BakException("", 1003);
			}
		}
		// The signature is the hex after the first 10 characters of the unwrapped reply, decoded
		// to bytes.
		ret = ret.substring(10);
		return FileManager.hexToBytes(ret);
	}

	// 对数据进行加签
	public byte[] signOld(String str) throws BakException {
		if (str == null) {
			throw new BakException("", BakException.ERROR_CODE_INPUT_INCORRECT);
		}
		if (str.length() == 0) {
			throw new BakException("", BakException.ERROR_CODE_INPUT_INCORRECT);
		}
		byte[] strBytes = str.getBytes();
		int batchSize = 128;
		int dataLen = strBytes.length;
		// Example: 300 bytes gives 2 full chunks and a tail flag of 1, so 3 commands go out; the
		// first two carry 128 bytes and the third carries 44. With exactly 256 bytes, only the 2
		// full commands are sent.
		int batchNum = dataLen / batchSize;// 128个字节分包
		int batchLast = dataLen % batchSize;
		if (batchLast != 0) {
			batchLast = 1;
		}
		int batchIndex = 0;
		String cmd;
		byte[] data;
		while (batchIndex < batchNum) {
			// 总指令数量
			cmd = "" + FileManager.IntToByteOneHex(batchNum + batchLast);
			// 当前指令位置
			cmd += FileManager.IntToByteOneHex(batchIndex + 1);
			// 正常128字节
			cmd += FileManager.IntToByteOneHex(batchSize);
			// 内容
			data = new byte[batchSize];
			for (int i = 0; i < data.length; i++) {
				data[i] = strBytes[batchIndex * batchSize + i];
			}
			cmd += FileManager.bytesToHex(data);
			if (!simHelper.writeCMDSmall(cmd)) {
				throw new BakException("", 1003);
			}
			batchIndex++;
		}
		if (batchLast == 1) {
			// 余量非0
			batchLast = dataLen % batchSize;
			data = new byte[batchLast];
			for (int i = 0; i < data.length; i++) {
				data[i] = strBytes[batchNum * batchSize + i];
			}
			// 总指令数量
			cmd = "" + FileManager.IntToByteOneHex(batchNum + 1);
			// 当前指令位置
			cmd += FileManager.IntToByteOneHex(batchNum + 1);
			// 使用实际长度
			cmd += FileManager.IntToByteOneHex(batchLast);
			// 内容
			cmd += FileManager.bytesToHex(data);
			if (!simHelper.writeCMDSmall(cmd)) {
				throw new BakException("", 1003);
			}
		}
		String ret = "";
		// The reply is polled and mapped to results and errors in the same way as in signNew.
		while (true) {
			try {
				ret = getRet();
			} catch (Exception e1) {
				throw new BakException("", 1003);
			}
			if (ret.startsWith("")) {
				// 成功
				break;
			} else if (ret.startsWith("")) {
				// 等待STK确认
				try {
					Thread.currentThread();
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			} else if (ret.startsWith("")) {
				// 拒绝STK确认
				throw new BakException("", BakException.ERROR_CODE_CANCLE);
			} else if (ret.startsWith("")) {
				// STK 超时
				// 超时提示
				throw new BakException("", 1005);
			} else {
				// 系统错误
				throw new BakException("", 1003);
			}
		}
		ret = ret.substring(10);
		return FileManager.hexToBytes(ret);
	}

}
