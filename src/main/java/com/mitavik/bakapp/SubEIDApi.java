/*
 * Drives a card module reached through SIMHelper by sending hex command strings and reading back
 * hex replies. Each public operation builds a command whose first four characters name the
 * operation, sends it with writeCMDSmall, and unwraps the reply through getRet. It then compares
 * the reply with fixed status strings. The shared isopendev flag is set only by a successful
 * VCard_OpenDev and cleared by VCard_CloseDev, and most operations return false, null or code
 * "1001" until it is set, so VCard_OpenDev must succeed first. SM4 encryption fetches its key from
 * the card by name and then runs locally, while SM3 hashing never touches the card.
 */
package com.mitavik.bakapp;

import android.content.Context;

import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.ref.RefUtil;
import com.mitavik.bakapp.utils.SM3Digest;
import com.mitavik.bakapp.utils.SM4;
import com.mitavik.bakapp.utils.SM4_Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SubEIDApi {
    /**
     * Stays null if SIMHelper construction throws, and every card operation goes through it.
     */
    private SIMHelper simHelper = null;
    /**
     * Gate checked by most operations; only VCard_OpenDev sets it and only VCard_CloseDev clears
     * it.
     */
    private boolean isopendev = false;
    Context context = null;

    public SubEIDApi(Context context) {
        super();
        try {
            this.context = context;
            // Any exception here is printed and swallowed, so the object is still created even
            // when the helper is missing.
            simHelper = new SIMHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer to the file length and fills it with a single read call; any IOException
     * yields null instead of partial data.
     */
    private byte[] readX509FromFile(File f) {
        byte[] byteCer = null;
        try {
            RandomAccessFile accessFile = new RandomAccessFile(f, "r");
            byteCer = new byte[(int) accessFile.length()];
            accessFile.read(byteCer);
        } catch (IOException e) {
            return null;
        }
        return byteCer;
    }

    /**
     * Opens the file for read and write and writes the bytes starting at offset 0; an IOException
     * is ignored, so the caller gets no failure signal.
     */
    private void writeX509ToFile(File f, byte[] x509) {
        try {
            RandomAccessFile accessFile = new RandomAccessFile(f, "rw");
            accessFile.write(x509);
        } catch (IOException e) {
        }
    }

    /**
     * 接收并解析返回数据
     */
    private String getRet() throws Exception {
        // A null reply becomes an exception, which every caller treats as a receive failure.
        String ret = simHelper.readCMD();
        if (ret == null) {
            throw new Exception("ret null.");
        }
        // Lowercasing lets callers compare against lowercase status constants whatever case the
        // module uses.
        ret = ret.toLowerCase();

        // Replies without the marker are rejected outright rather than parsed.
        if (!ret.contains("fefef8")) {
            throw new Exception("acme card channel error." + ret);
        }

        if (ret.indexOf("fefef8") >= 0) {
            // 跳过 fefef8 及其后 4 个字符，随后一个字节为数据长度
            ret = ret.substring(ret.indexOf("fefef8") + 6 + 4);
            int dataLen = 0;
            // The byte after the skipped header gives the payload length in bytes, read as two hex
            // characters.
            dataLen = FileManager.hexToInt(ret.substring(0,2), 0);
            // Example: "fefef8abcd0510410d0101" becomes "0510410d0101" after the skip, dataLen is
            // 5, and substring(2, 12) yields "10410d0101". When the length is zero, the string is
            // kept with its length byte. A reply shorter than the stated length makes substring
            // throw.
            if (dataLen != 0) {
                ret = ret.substring(2,dataLen*2+2);
            }
        }
        return ret;
    }

    /**
     * 功能：打开设备
     */
    public boolean VCard_OpenDev() {
        String ret = "";
        boolean isSuccess = false;

        // The send result is not checked; a failed send shows up as a missing or unmatched reply.
        simHelper.writeCMDSmall("1041");

        try {
            ret = getRet();
            RefUtil.d(ret);

            // The unwrapped reply must be exactly "10410d0101"; any other reply or exception
            // leaves the device closed.
            if (ret.startsWith("10410d") && ret.equals("10410d0101")) {
                isSuccess = true;
            }
        } catch (Exception e) {
        }
        if (isSuccess) {
            isopendev = true;
        }
        return isSuccess;
    }

    /**
     * 功能：关闭设备
     */
    public void VCard_CloseDev() {
        // Only resets the local flag; no command is sent to the module.
        isopendev = false;
        return;
    }

    /**
     * 功能：读取设备SN
     */
    public String VCard_ReadSDSN() {
        // The status codes "1002" (send failed) and "1003" (receive failed or unexpected reply)
        // come back in the same String as a real serial.
        if (!isopendev) {
            return null;
        }

        String ret = "";
        String strRet = "1003";
        String SN = "";

        if (!simHelper.writeCMDSmall("1002")) {
            return "1002";
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
        } catch (Exception e) {

            return strRet;

        }

        // Layout: "100202", then a length byte at characters 6–8, then the serial data from
        // character 8.
        if (ret.startsWith("100202")) {
            String data = ret.substring(8);
            int len = FileManager.hexToInt(ret.substring(6, 8), 0);
            // Example: reply "10020203abcdff" gives len 3, data "abcdff" and SN "abcdff".
            SN = data.substring(0, len*2);
            if (SN == null&&"".equals(SN)) {
                return "1003";

            }
            else {
                // Removes every 'f' or 'F' character, including any inside the value, so "12f3ff"
                // becomes "123".
                return SN.replaceAll("f","").replaceAll("F","");
            }
        }

        return strRet;
    }

    /**
     * 功能：登录
     */
    public Result VCard_Login(String pin) {
        Result result = null;
        if (!isopendev) {
            return new Result("1001", "OpenDev 异常", "");
        }
        if (pin == null || pin.length() == 0) {
            return new Result("1001", "密码为空", "");
        }

        String ret = "";

        String sendString = "";
        try {
            // The pin goes out as given, after a count of pin.length()/2 encoded by
            // FileManager.IntToByteOneHex, so it is expected as a hex string of whole bytes. An
            // odd length drops the last half-byte from the count.
            sendString = "1043" + FileManager.IntToByteOneHex(pin.length() / 2) + pin;
            if (!simHelper.writeCMDSmall(sendString)) {
                return new Result("1002", "发送失败","");
            }
        } catch (Exception e) {
            return new Result("1002", "发送异常", "");
        }

        try {
            ret = getRet();
        } catch (Exception e) {
            return new Result("1003", "接收异常", "");
        }

        // Characters 8–10 hold the status byte. "36" down to "31" map to a third field of "0" to
        // "5", "01" means success with "6", and "00" means a wrong password.
        if (ret.startsWith("10430d01")) {

            // Guards the substring calls below against a reply of exactly eight characters.
            if (ret.length() < 10) {
                result = new Result("1001", "OpenDev 异常", "");
            } else if ("36".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "0");
            } else if ("35".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "1");
            } else if ("34".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "2");
            } else if ("33".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "3");
            } else if ("32".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "4");
            } else if ("31".equals(ret.substring(8,10))) {
                result = new Result("1000", "登录失败", "5");
            } else if ("01".equals(ret.substring(8,10))) {
                result = new Result("0", "登录成功", "6");
            } else if ("00".equals(ret.substring(8,10))) {
                result = new Result("1001", "key密码错误！", "");
            } else {
                result = new Result("1001", "10030d01 异常：" + ret, "");
            }
        } else {
            // Any reply without the "10430d01" prefix is reported as code "1004".
            return new Result("1004", "登录失败", "");

        }

        return result;
    }

    /**
     * 功能：注销
     */
    public boolean VCard_Logout() {
        // Reports only whether the send worked. It reads no reply, skips the isopendev check and
        // leaves the flag set.
        if (!simHelper.writeCMDSmall("1044")) {
            return false;
        }
        return true;
    }

    /**
     * 功能：生成密钥对
     */
    public boolean VCard_GenerateKeyPair() {
        if (!isopendev) {
            return false;
        }

        String ret = "";
        boolean isSuccess = false;

        // Concatenation yields "104d00".
        String sendString = "104d0" + 0;
        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);

            // Success requires the exact reply "104d0d0101"; anything else falls through to false.
            if (ret.toLowerCase().startsWith("104d0d") && ret.toLowerCase().equals("104d0d0101")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return isSuccess;
    }

    /**
     * 功能：修改密码
     */
    public Result VCard_ChangePin(String oldPwd, String newPwd) {
        // Default result, returned unchanged when the reply is too short or its status byte
        // matches none of the cases below.
        Result result = new Result("1001", "异常", "");

        if (!isopendev) {
            return new Result("1001", "异常，设备未打开", "");
        }
        if (newPwd == null) {
            return new Result("1001", "新密码为空", "");
        } else if (oldPwd == null) {
            return new Result("1001", "旧密码为空", "");
        } else if (newPwd.length() == 0) {
            return new Result("1001", "新密码为空", "");
        } else if (oldPwd.length() == 0) {
            return new Result("1001", "旧密码为空", "");
        }

        String ret = "";

        //1040	1C(1)	pOldLength(1)	pOldPwd(不定)	1D(1)	pNewLength(1)	pNewPwd(不定)
        String sendString = "10401C" + FileManager.IntToByteOneHex(oldPwd.length()/2) 
                + oldPwd+ "1D" + FileManager.IntToByteOneHex(newPwd.length()/2)  + newPwd;
        if (!simHelper.writeCMDSmall(sendString)) {
            return new Result("1002","发送失败","");
        }

        try {
            ret = getRet();
        } catch (Exception e) {
            return new Result("1003", "接收失败","");
        }

        String retStr = ret.toLowerCase();
        // The PIN-change acknowledgement prefix is "10401e01"; anything else is reported as code
        // "1004".
        if (!retStr.startsWith("10401e01")) {
            return new Result("1004", "登录失败","");

        } else {
            if (retStr.length() < 10) {
                // 返回数据不完整，保持默认异常结果
            } else if ("36".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "0");
            } else if ("35".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "1");
            } else if ("34".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "2");
            } else if ("33".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "3");
            } else if ("32".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "4");
            } else if ("31".equals(retStr.substring(8,10))) {
                result = new Result("1000", "登录失败", "5");
            } else if ("01".equals(retStr.substring(8,10))) {
                result = new Result("0", "登录成功", "6");
            } else if ("02".equals(retStr.substring(8,10))) {
                // Status "02" is the one case not shared with VCard_Login, and it maps to code
                // "2000".
                result = new Result("2000", "密码过于简单", "6");
            }
        }

        return result;
    }

    /**
     * 功能：SM4对称加解密
     * ecbFlag 为 1 时使用 ECB 模式，否则使用 CBC 模式；uiMode 为 0 加密，为 1 解密
     */
    public boolean VCard_SM4Symmetric(String keyName, byte[] pbPlainText, byte[] pbIv, int ecbFlag, int uiMode,
            byte[] pbCipher) 
    {
        if (!isopendev) {
            return false;
        }
        // The key is exported from the card by name on every call, so this fails if the name is
        // longer than 8 bytes or the card cannot return it.
        byte[] pbKey = VCard_SM4ExportKey(keyName);
        if(pbKey == null)
        {
            return false;
        }
        if(uiMode != 0 && uiMode != 1)
        {
            return false;
        }

        SM4_Context sm4Ctx = new SM4_Context();
        SM4 sm4 = new SM4();
        // With padding on, the output can be longer than the input, so pbCipher must hold the
        // padded length. If it is too short, arraycopy throws and the method returns false.
        sm4Ctx.isPadding = true;
        try {
            if (uiMode == 0) {
                // Encryption pairs context mode 1 with the encryption key schedule; decryption
                // pairs mode 0 with the decryption schedule.
                sm4Ctx.mode = 1;
                sm4.sm4_setkey_enc(sm4Ctx, pbKey);
            } else {
                sm4Ctx.mode = 0;
                sm4.sm4_setkey_dec(sm4Ctx, pbKey);
            }

            byte[] tmp = null;

            // Only ecbFlag 1 selects ECB; every other value uses CBC with pbIv.
            if (ecbFlag == 1) {
                tmp = sm4.sm4_crypt_ecb(sm4Ctx, pbPlainText);

                if (tmp == null) {
                    return false;
                }
                if (tmp.length > 0) {
                    // Output is copied from index 0, and the method returns only a boolean, so the
                    // caller must work out how many bytes were written.
                    System.arraycopy(tmp, 0, pbCipher, 0, tmp.length);

                } else {
                    return false;
                }
            } else {
                tmp = sm4.sm4_crypt_cbc(sm4Ctx, pbIv, pbPlainText);

                if (tmp == null) {
                    return false;
                }
                if (tmp.length > 0) {
                    System.arraycopy(tmp, 0, pbCipher, 0, tmp.length);
                    RefUtil.d("tmp" + tmp.length);
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * 功能：SM3 产生hash
     */
    public boolean VCard_SM3Symmetric(byte[] pbPlainText, byte[] uiPlainTextLength) {
        // Runs locally with no isopendev check; an empty input returns false before hashing.
        if(pbPlainText.length <= 0)
        {
            return false;
        }
        SM3Digest smDigest = null;
        smDigest = new SM3Digest();
        smDigest.update(pbPlainText, 0, pbPlainText.length);
        // The digest is written into the second array from offset 0; SM3 produces 32 bytes, so
        // that array needs at least that many.
        smDigest.doFinal(uiPlainTextLength, 0);
        return true;
    }

    /**
     * 功能：读取证书的功能
     */
    public byte[] VCard_ExportCert() {
        if (!isopendev) {
            return null;
        }

        String ret = "";

        int i = 0;
        String retstr = "";
        // Only the first request carries the extra "0100" after its packet index, because
        // sendString is cleared after each send.
        String sendString = "0100";
        while (true) {
            // Each pass sends "104c00" plus the running packet index i, asking for the next piece
            // of the certificate.
            sendString = "104c00" + FileManager.IntToByteOneHex(i) + sendString;
            simHelper.writeCMDSmall(sendString);
            sendString = "";
            try {
                ret = getRet();
                RefUtil.d(ret);
            } catch (Exception e) {
                return null;
            }
            // 0104 不单独处理，按普通数据继续
            ret.equals("104c0d0104");
            // This reply means no certificate could be read.
            if (ret.equals("104c0d0105")) {
                return null;
            } else if (ret.equals("104c0f03efefef")) {
                try {
                    RefUtil.d("容器0证书" + retstr);
                    return FileManager.hexToBytes(retstr);
                } catch (Exception e) {
                    return null;
                }
            } else if (ret.startsWith("104c")) {
                // Appends everything after the four-character command. Replies without the "104c"
                // prefix add nothing, but the index still advances. The loop ends only through one
                // of the returns above.
                retstr = retstr + ret.substring(4);
            }
            i++;
        }
    }

    /**
     * 功能：写证书
     */
    public boolean VCard_ImportCert(byte[] pbCert) {
        if (!isopendev) {
            return false;
        }

        String ret = "";
        boolean isSuccess = false;

        ArrayList<String> strs = new ArrayList<String>();
        int nLen = 0, filel = 0;
        String sendstr = "";

        if (pbCert == null) {
            return false;
        }

        if (pbCert.length <= 0) 
            return false;
        String pCertStr = FileManager.bytesToHex(pbCert);
        nLen = pCertStr.length();
        // Splits the hex into 128-character (64-byte) chunks, rounding up. Example: a 300-byte
        // certificate gives 600 hex characters, so 4 full chunks plus an 88-character tail, making
        // filel 5.
        filel = nLen / 128;

        if (nLen % 128 != 0) {
            filel++;
        }

        String strSend = "";

        for (int i = 0; i < filel; i++) {
            // The last chunk takes whatever remains, so it may be shorter than 128 characters.
            if (i == filel - 1) {
                strSend = pCertStr.substring(128 * i);
                strs.add(strSend);
            } else {
                strSend = pCertStr.substring(128 * i, 128 * (i + 1));
                strs.add(strSend);
            }
        }



        int n = 0;
        // Concatenation yields "104700", the header shared by every chunk.
        String sendString = "10470" + n;
        for (int i = 0; i < filel; i++) {
            /**
             * 获取分包序号
             */
            String second = FileManager.IntToByteHex(i).substring(6,8);

            String data = strs.get(i);
            sendstr = sendString + second + data;

            RefUtil.d("sendString " + sendstr);
            if(!simHelper.writeCMDSmall(sendstr)) {
                return false;
            }else {
                try {
                    ret = getRet();
                    // A reply that starts with "10470d" but is not "10470d0101" aborts the upload.
                    // Replies lacking "10470d" do not abort it.
                    if (ret.toLowerCase().startsWith("10470d") && !ret.toLowerCase().startsWith("10470d0101")) {
                        return false;
                    }

                } catch (Exception e) {
                    return false;
                }
            }

            // Success is decided only by the final chunk's reply; earlier acknowledgements only
            // keep the loop going.
            if (ret.toLowerCase().startsWith("10470d0101") && i == filel - 1) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 功能：导入公钥 SM2ImportPubKey
     */
    public boolean VCard_ImportPubKey(byte[] pbKey) {
        if (!isopendev) {
            return false;
        }

        // An empty key is rejected before anything is sent.
        if (pbKey.length <= 0)
        	return false;

        String ret = "";
        boolean isSuccess = false;

        // Sends "104a00" followed by the key as hex; success needs the exact reply "104a0d0101".
        String sendString = "104a0" + 0 +  FileManager.bytesToHex(pbKey);

        RefUtil.d("VCard_ImportPubKey"+sendString);

        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        } else {
            try {
                ret = getRet();
                RefUtil.d(ret);

                if (ret.toLowerCase().startsWith("104a") && ret.toLowerCase().equals("104a0d0101")) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return isSuccess;
    }

    public boolean VCard_ImportPriKey(byte[] pbKey) {
        if (!isopendev) {
            return false;
        }

        String ret = "";
        boolean isSuccess = false;
        if(pbKey.length <= 0)
            return false;
        String sendString1 = "104b0" + 0;
        // Sends "104b00" followed by the key as hex; success needs the exact reply "104b0d0101".
        String sendString2 =sendString1 + FileManager.bytesToHex(pbKey);

        RefUtil.d("VCard_ImportPriKey"+sendString2);

        if (!simHelper.writeCMDSmall(sendString2)) {
            return false;
        } else {
            try {
                ret = getRet();
                RefUtil.d(ret);

                if (ret.toLowerCase().startsWith("104b") && ret.toLowerCase().equals("104b0d0101")) {
                    isSuccess = true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return isSuccess;
    }

    /**
     * 功能：非对称私钥运算
     */
    public byte[] VCard_PriKeyOperation(int type, byte[] baData) 
    {
        if (!isopendev) {
            return null;
        }

        // Only types 0 and 1 are accepted; any other value returns null.
        if(type != 1 && type != 0)
        {
            RefUtil.d("nType is 2 or 1");
            return null;
        }
        String ret = "";

        String sendString = "10460" + 0 ;
        // Type 1 adds flag "01" with no length limit. Type 0 adds flag "00" and requires 1 to 128
        // bytes of data.
        if(type == 1)
        {
            sendString += "01";
        }else
        {
            if(baData.length >128 || baData.length <= 0)
            {
                return null;
            }
            sendString += "00";
        }
        
        
        // The data byte count comes from characters 6–8 of FileManager.IntToByteHex, followed by
        // the data as hex.
        sendString += FileManager.IntToByteHex(baData.length).substring(6,8) + FileManager.bytesToHex(baData);
        
        if (!simHelper.writeCMDSmall(sendString)) {
            return null;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            // Any "1046" reply except the failure status "10460d0100" is decoded from character 4
            // onward and returned.
            if (ret.toLowerCase().startsWith("1046")) {
                if (ret.toLowerCase().equals("10460d0100")) {
                    RefUtil.d("私钥运算失败");
                    return null;
                }
                
                return FileManager.hexToBytes(ret.substring(4));
            }else if("10430d0100".equals(ret.toLowerCase()))
            {
            	RefUtil.d("验证登录失败");
            }
        } catch (Exception e) {
        	
        }

        return null;
    }

    /**
     * 功能：导出公钥信息
     */
    public byte[] VCard_GetPubKeyInfo() {
        if (!isopendev) {
            return null;
        }
        String ret = "";

        // Concatenation yields "104900".
        String sendString = "10490" + 0;

        if (!simHelper.writeCMDSmall(sendString)) {
            return null;
        } else {
            try {
                ret = getRet();
                RefUtil.d("VCard_GetPubKeyInfo: "+ret);
                if(ret.toLowerCase().startsWith("1049"))
                {
                	// "10490d0100" is the failure status; any other "1049" reply is decoded from
                	// character 4 onward.
                	if(ret.toLowerCase().equals("10490d0100"))
                	{
                		return null;
                	}
                	return FileManager.hexToBytes(ret.substring(4));
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 功能：获取模块固件版本
     */

    public byte[] VCard_GetFirmware() {
        if (!isopendev) {
            return null;
        }

        String ret = "";

        String sendString = "1048";

        if (!simHelper.writeCMDSmall(sendString)) {
            return null;
        } else {
            try {
                ret = getRet();
                RefUtil.d(ret);

                // No prefix or status check: everything after the first four characters is
                // decoded, and a decode error or short reply gives null.
                return FileManager.hexToBytes(ret.substring(4));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 功能：创建SM4密钥
     */
    public boolean VCard_SM4CreateKey(String keyName) {
        if (!isopendev) {
            return false;
        }

        if(keyName == null)
        {
        	return false;
        }
        // The name limit is 6 bytes in the platform default charset here, but the export, import
        // and delete methods allow 8.
        if(keyName.getBytes().length > 6)
        {
        	RefUtil.d("keyname 大于六字节");
        	return false;
        }

        String ret = "";

        // Layout: "105df5", a length byte from characters 6–8 of IntToByteHex, then the name as
        // hex. Success needs the exact reply "105d0d0101".
        String sendString = "105df5" + FileManager.IntToByteHex(keyName.getBytes().length).substring(6,8) + FileManager.bytesToHex(keyName.getBytes());
        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        }
        try {
            ret = getRet();
            RefUtil.d(ret);
            if (ret.toLowerCase().startsWith("105d0d") && ret.toLowerCase().equals("105d0d0101")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 功能：枚举对称密钥
     */
    public List<String> VCard_SM4List() {
        if (!isopendev)
            return null;

        List<String> listKeyName = new ArrayList<String>();


        String ret = "";

        String sendString = "105C";
        if (!simHelper.writeCMDSmall(sendString)) {
            return null;
        }
        
        try {
            ret = getRet();
            RefUtil.d("枚举SM4密钥 " + ret);
            // "105c0d0100" means failure. Otherwise the text after the four-character command is
            // split on "f5", and each piece starts with a name length byte.
            if (ret.toLowerCase().startsWith("105c")) {
            	if(ret.toLowerCase().equals("105c0d0100"))
            	{
            		return null;
            	}
                String key = ret.substring(4);
            	// Example: "f503616263f5026465" splits into "", "03616263" and "026465", which
            	// give the names "abc" and "de".
            	String keys[] = key.split("f5");
            	for(int  i = 0;i < keys.length; i++)
            	{
            		if("".equals(keys[i]))
            		{
            			continue;
            		}
            		String tmp = keys[i];
            		int len = FileManager.hexToInt(tmp.substring(0,2),0);
            		// Pieces whose length byte exceeds 8 are skipped, matching the 8-byte name
            		// limit.
            		if(len > 8)
            		{
            			continue;
            		}
            		// Name bytes are turned back into text with the platform default charset, the
            		// same one getBytes uses when names are sent.
            		listKeyName.add(new String(FileManager.hexToBytes(tmp.substring(2,2+len*2))));
            	}
            	return listKeyName;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * 功能：导出SM4密钥
     */
    public byte[] VCard_SM4ExportKey(String keyName) {
    	
        if (!isopendev)
            return null;
        
        if(keyName == null)
        {
        	return null;
        }
        if(keyName.getBytes().length > 8)
        {
        	RefUtil.d("keyname 大于八字节");
        	return null;
        }


        String ret = "";

        // Same name layout as key creation, with the header "105ef5".
        String sendString = "105ef5" + FileManager.IntToByteHex(keyName.getBytes().length).substring(6,8) + FileManager.bytesToHex(keyName.getBytes());
        RefUtil.d("VCard_SM4ExportKey" + sendString);
        if (!simHelper.writeCMDSmall(sendString)) {
            return null;
        }
        
        try {
            ret = getRet();
            RefUtil.d(ret);
            if (ret.toLowerCase().startsWith("105e")) {

                if ("103e0d0100".equals(ret.toLowerCase())) {
                    RefUtil.d("导出SM4 密钥失败");
                    return null;
                }
                // Every "105e" reply is decoded from character 4 onward as the raw key bytes.
                // Exceptions are swallowed and give null.
                return FileManager.hexToBytes(ret.substring(4));
            }
        } catch (Exception e) {
           
        }

        return null;
    }

    /**
     * 功能：导入SM4对称密钥
     */
    public boolean VCard_SM4ImportKey(String keyName, byte[] key) {
        if (!isopendev) {
            return false;
        }
        
        if(keyName == null)
        {
        	return false;
        }
        if(keyName.getBytes().length > 8)
        {
        	RefUtil.d("keyname 大于八字节");
        	return false;
        }
        
        // SM4 keys are 128 bits, so exactly 16 bytes are required.
        if(key.length != 16)
        {
        	return false;
        }
        
        String ret = "";

        // Unlike the other key commands, the key hex comes before the "f5" name field.
        String sendString = "105f" 
        		+ FileManager.bytesToHex(key) 
        		+ "f5" 
        		+ FileManager.IntToByteHex(keyName.getBytes().length).substring(6,8) + FileManager.bytesToHex(keyName.getBytes());
        RefUtil.d("VCard_SM4ImportKey" + sendString);
        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        }
        try {
            ret = getRet();
            RefUtil.d(ret);
            // Success is a prefix match on "105f0d0101", so trailing bytes are allowed.
            if (ret.toLowerCase().startsWith("105f") && ret.toLowerCase().startsWith("105f0d0101")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 功能：删除对称密钥
     */
    public boolean VCard_DeleteKey(String keyName) {
        if (!isopendev) {
            return false;
        }
        
        if(keyName == null)
        {
        	return false;
        }
        if(keyName.getBytes().length > 8)
        {
        	RefUtil.d("keyname 大于八字节");
        	return false;
        }
        
        String ret = "";

        // Layout: "1042f5", a length byte, then the name hex. Success is a prefix match on
        // "10420d0101".
        String sendString = "1042f5" + FileManager.IntToByteHex(keyName.getBytes().length).substring(6,8) + FileManager.bytesToHex(keyName.getBytes());
        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        }
        try {
            ret = getRet();
            RefUtil.d(ret);
            if (ret.toLowerCase().startsWith("10420d") && ret.toLowerCase().startsWith("10420d0101")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 功能：删除密钥对
     */
    public boolean VCard_ClearCert() {
        if (!isopendev) {
            return false;
        }

        String ret = "";

        // Concatenation yields "104500". Success is a prefix match on "10450d0101".
        String sendString = "10450" + 0;
        if (!simHelper.writeCMDSmall(sendString)) {
            return false;
        }
        try {
            ret = getRet();
            RefUtil.d(ret);
            if (ret.toLowerCase().startsWith("10450d") && ret.toLowerCase().startsWith("10450d0101")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    public SIMHelper getSimHelper() {
        // May return null if the constructor could not create the helper.
        return simHelper;
    }

	public boolean getDevStatus() {
		// Reflects only the local flag, not a fresh query of the module.
		return isopendev;
	}
}
