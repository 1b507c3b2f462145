/*
 * Drives a card through a SIMHelper channel by building hex command strings, sending each with
 * simHelper.writeCMDSmall and reading the answer through getRet, which strips the channel header
 * and returns the payload as lowercase hex. Every reply is matched by its leading hex: the echoed
 * command code, then a status such as "0d0101" for success or "0d0100" for failure, and
 * data-bearing replies are turned into bytes after their first four hex characters. The isopendev
 * flag is set only by VCard_OpenDev and cleared only by VCard_CloseDev, and most public methods
 * return false or null until it is set. SM4 encryption itself runs locally: VCard_SM4Symmetric
 * fetches the named key from the card and then uses the SM4 utility classes.
 */
package com.mitavik.bakapp;

import android.content.Context;
import android.util.Log;

import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.ref.RefUtil;
import com.mitavik.bakapp.utils.SM4;
import com.mitavik.bakapp.utils.SM4_Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CSPApi {
    /**
     * Only VCard_ExportCert reads this, to find the app files directory holding the cached
     * certificate file.
     */
    Context context = null;

    /**
     * The single channel used for every command and every reply read; each method writes one
     * command and then reads one reply, so calls must not overlap.
     */
    private SIMHelper simHelper;

    /**
     * Gate for most commands: becomes true only after the card answers "10210d0101" to the open
     * command, and false again only through VCard_CloseDev.
     */
    private boolean isopendev = false;

    public CSPApi(Context context) {

        try {
            this.context = context;
            simHelper = new SIMHelper(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取卡片响应，去掉通道头后返回数据部分
    private String getRet() throws Exception {
        // readCMD yields the raw reply as a hex string, or null when nothing was read, which is
        // turned into an exception so every caller's catch block handles it.
        String temp_str_format = simHelper.readCMD();
        if (temp_str_format == null) {
            throw new Exception("ret null.");

        } else {
            // Lowercasing here makes every later literal comparison in this class
            // case-insensitive, since all replies pass through this method.
            temp_str_format = temp_str_format.toLowerCase();
            if (!temp_str_format.contains("fefef8")) {
                throw new Exception("examplecorp card channel error." + temp_str_format);

            } else {
                if (temp_str_format.indexOf("fefef8") >= 0) {
                    // Skips the six-character marker plus four more hex characters; the next two
                    // hex digits are a length byte. Example: "fefef8abcd03112233ff" becomes
                    // "03112233ff", the length is 3, and "112233" is returned.
                    temp_str_format = temp_str_format
                            .substring(temp_str_format.indexOf("fefef8") + 10);
                    int temp_int_length = FileManager.hexToInt(
                            temp_str_format.substring(0, 2), 0);
                    // A length byte of zero returns the rest of the string unchanged, length byte
                    // included.
                    if (temp_int_length != 0) {
                        temp_str_format = temp_str_format.substring(2,
                                2 + (temp_int_length * 2));
                    }
                }
                return temp_str_format;
            }
        }
    }

    /**
     * 名称:VCard_ChangePin 功能:更改个人密码 入参:oldpin 密码原文 入参：newpin 密码原文 出参: Result
     */
    public Result VCard_ChangePin(String oldpin, String newpin) {
        String sdata = "";

        Result result = new Result("1001","异常","");

        if (!isopendev) {
            return new Result("1001", "异常，设备未打开", "");
        }
        if (newpin == null) {
            return new Result("1001", "新密码为空", "");
        }
        if (oldpin == null) {
            return new Result("1001", "旧密码为空", "");
        }
        if (newpin.length() == 0) {
            return new Result("1001", "新密码为空", "");
        }
        if (oldpin.length() == 0) {
            return new Result("1001", "旧密码为空", "");
        }

        // Both PINs are expected as hex text, so half the string length is the byte count.
        // Example: oldpin "313233" gives "10101C03313233", then "1D" with the new PIN's count and
        // bytes is appended.
        sdata = "10101C" + FileManager.IntToByteOneHex(oldpin.length() / 2)
                + oldpin;
        sdata = sdata + "1D" + FileManager.IntToByteOneHex(newpin.length() / 2);
        sdata = sdata + newpin;

        if (!simHelper.writeCMDSmall(sdata)) {
            return new Result("1002", "发送失败", "");
        }

        String ret = "";
        try {
            ret = getRet();
        } catch (Exception e) {
            return new Result("1003", "接收失败", "");
        }

        ret = ret.toLowerCase();
        // The fifth byte of the reply (hex characters 8 to 10) picks the outcome; "36" down to
        // "31" give third fields "0" to "5", and "01" or "02" give "6". A reply with the right
        // prefix but shorter than ten characters, or with any other status byte, falls through to
        // the initial "1001" result.
        if (ret.startsWith("10101e01")) {
            if (ret.length() >= 10) {
                sdata = ret.substring(8, 10);
                if ("36".equals(sdata)) {
                    return new Result("1000", "登录失败", "0");
                } else if ("35".equals(sdata)) {
                    return new Result("1000", "登录失败", "1");
                } else if ("34".equals(sdata)) {
                    return new Result("1000", "登录失败", "2");
                } else if ("33".equals(sdata)) {
                    return new Result("1000", "登录失败", "3");
                } else if ("32".equals(sdata)) {
                    return new Result("1000", "登录失败", "4");
                } else if ("31".equals(sdata)) {
                    return new Result("1000", "登录失败", "5");
                } else if ("01".equals(sdata)) {
                    return new Result("0", "登录成功", "6");
                } else if ("02".equals(sdata)) {
                    return new Result("2000", "密码过于简单", "6");
                }
            }
        } else {
            return new Result("1004", "登录失败", "");
        }

        return result;
    }

    /**
     * 名称:VCard_ClearCert 功能: 入参:index = {1,2,3,4} 容器索引值 出参: bool
     */
    public boolean VCard_ClearCert(int index) {
        String ret = "";
        String cmd = "";
        if (!isopendev) {
            return false;
        }
        // Containers are numbered 1 to 4; because the index is a single digit, "0" plus the index
        // forms one hex byte.
        if (!(index > 0 && index <= 4)) {
            return false;
        }

        // Example: index 3 builds "103603".
        cmd = "10360" + index;

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10360d")) {
                // Only the status prefix is checked, so extra characters after "10360d0101" still
                // count as success.
                if (ret.startsWith("10360d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 名称:VCard_CloseDev 功能:关闭设备 入参:无 出参:无
     */
    public void VCard_CloseDev() {
        isopendev = false;
    }

    /**
     * 名称：VCard_CreateContainer 功能: 入参:index = {1,2,3,4} 容器索引值 入参:algType = {1,2}
     * 1==>RSA，2==》SM2 出参: bool
     */
    public boolean VCard_CreateContainer(int index, int algType) {
        // Each check returns false before anything is sent, so an invalid call never touches the
        // channel.
        if (!isopendev) {
            return false;
        }

        if (!(index > 0 && index <= 4)) {
            return false;
        }

        if (!(algType == 1 || algType == 2)) {
            return false;
        }

        // Example: index 2 with algType 2 builds "10320202".
        String cmd = "10320" + index + "0" + algType;

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            String ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10320d")) {
                // Unlike VCard_ClearCert this requires the exact reply, so any trailing data means
                // failure.
                if (ret.equals("10320d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 名称:VCard_DeleteContainer 功能: 入参:index = {1,2,3,4} 容器索引值 出参: bool
     */
    public boolean VCard_DeleteContainer(int index) {
        // This method sends its command whether or not the device was opened.
        if (!(index > 0 && index <= 4)) {
            return false;
        }

        // Example: index 4 builds "103304".
        String cmd = "10330" + index;

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            String ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10330d")) {
                if (ret.equals("10330d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 名称:VCard_DeleteKey 功能:清空密钥内容 入参:keyname 密钥索引，ASCII码，不能为空，最多八个字节,key0 出参:bool
     */
    public boolean VCard_DeleteKey(String keyname) {
        if (!isopendev) {
            return false;
        }
        if (keyname == null) {
            return false;
        }
        // The byte count uses the platform default charset, so non-ASCII names reach the
        // eight-byte limit sooner than their character count.
        if (keyname.getBytes().length > 8) {
            RefUtil.d("keyname 大于八字节");
            return false;
        }

        String cmd;
        String ret = "";

        // IntToByteHex gives eight hex digits for an int, and characters 6 to 8 keep the low byte.
        // Example: "key0" is 4 bytes, giving "1022f5" + "04" + "6b657930".
        cmd = "1022f5"
                + FileManager.IntToByteHex(keyname.getBytes().length).substring(
                6, 8) + FileManager.bytesToHex(keyname.getBytes());

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10220d")) {
                if (ret.startsWith("10220d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 名称:VCard_ExportCert 功能: 入参:index = {1,2,3,4} 容器索引值 出参:ppCert 导出的证书
     */

    public byte[] VCard_ExportCert(int index) {
        String sdata = "";
        if (!isopendev) {
            return null;
        }

        // The cached certificate lives in a file inside the app's private files directory;
        // readX509FromFile returns null when it cannot be read, including when it does not exist.
        File file = new File(context.getFilesDir().getAbsolutePath()
                + "/pgpTmpData");
        byte[] x509Cert = readX509FromFile(file);

        // Without a cached certificate the fixed suffix "0100" is sent in place of a digest.
        if (!file.exists() || x509Cert == null) {
            sdata = "0100";

        } else {
            try {
                // A SHA-1 digest is 20 bytes, so the suffix becomes "14" followed by 40 hex
                // digits.
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509Cert);
                byte[] md2 = md.digest();

                if (md2 != null) {
                    sdata = FileManager.IntToByteOneHex(md2.length);
                    sdata += FileManager.bytesToHex(md2);

                } else {
                    sdata = "0100";
                }
            } catch (Exception e) {
                return null;
            }
        }

        int counter = 0;
        String ret = "";
        String tmpCert = "";
        // Each round sends the command with the container index and a one-byte round counter; the
        // suffix is only part of the first round because it is cleared at the end of each pass.
        // The loop ends only on a matched end reply or a read failure.
        while (true) {
            // Example: index 1, round 0, no cached file gives "100c01000100"; round 1 gives
            // "100c0101".
            sdata = "100c" + "0" + index + FileManager.IntToByteOneHex(counter)
                    + sdata;

            simHelper.writeCMDSmall(sdata);

            try {
                ret = getRet();
                RefUtil.d(ret);
            } catch (Exception e) {
                return null;
            }

            ret.equals("100c0d0104");
            // This reply makes the method return the locally cached certificate bytes rather than
            // anything read from the card.
            if (ret.equals("100c0d0105")) {
                return x509Cert;
            } else if (ret.equals("100c0f03efefef")) {
                try {
                    RefUtil.d("容器" + index + "证书" + tmpCert);
                    return FileManager.hexToBytes(tmpCert);
                } catch (Exception e) {
                    return null;
                }
            } else if (ret.startsWith("100c")) {
                // Any other reply with the command prefix contributes its hex after the first four
                // characters; replies with another prefix are ignored and the next round is
                // requested.
                tmpCert = tmpCert + ret.substring(4);
            }

            counter++;
            sdata = "";
        }

    }

    /**
     * 名称:VCard_GenerateKeyPair 功能: 入参：index = {1,2,3,4} 容器索引值 出参:bool
     */

    public boolean VCard_GenerateKeyPair(int index) {

        if (!isopendev) {
            return false;
        }

        if (!(index > 0 && index <= 4)) {
            return false;
        }

        // Example: index 1 builds "103801".
        String cmd = "10380" + index;

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            String ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10380d")) {
                if (ret.equals("10380d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 名称:VCard_GetFirmware 功能: 入参:无 出参:版本信息
     */

    public byte[] VCard_GetFirmware() {
        if (!isopendev) {
            return null;
        }

        String cmd = "1008";

        if (!simHelper.writeCMDSmall(cmd)) {
            return null;
        }
        try {
            String ret = getRet();
            RefUtil.d(ret);

            // No status is checked: whatever follows the first four hex characters of the reply is
            // returned as the firmware bytes.
            return FileManager.hexToBytes(ret.substring(4));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 名称:VCard_GetPubKeyInfo 功能: 入参: index = {1,2,3,4} 容器索引值 出参:ppPubKey 公钥结构
     */
    public byte[] VCard_GetPubKeyInfo(int index) {
        if (!isopendev) {
            return null;
        }

        if (!(index > 0 && index <= 4)) {
            return null;
        }

        String cmd = "10390" + index;

        if (!simHelper.writeCMDSmall(cmd)) {
            return null;
        }

        try {
            String ret = getRet();
            RefUtil.d("VCard_GetPubKeyInfo: " + ret);

            if (ret.toLowerCase().startsWith("1039")) {
                // The failure status returns null; any other reply with the prefix returns
                // everything after the first four hex characters.
                if (ret.toLowerCase().equals("10390d0100")) {
                    return null;
                } else {
                    return FileManager.hexToBytes(ret.substring(4));
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

    }

    /**
	* 名称:VCard_ImportCert
	* 功能:
	* 入参: index = {1,2,3,4} 容器索引值
	* 入参: pCert 证书结构数据
	* 出参: bool
	*/
    public boolean VCard_ImportCert(int index, byte[] pCert) {
        if (!isopendev) {
            return false;
        }

        List<String> list = new ArrayList<String>();

        if (pCert == null) {
            return false;
        }

        if (pCert.length <= 0) {
            return false;
        }
        if (!(index > 0 && index <= 4)) {
            return false;
        }

        String Cert = FileManager.bytesToHex(pCert);
        // The certificate is sent in pieces of 128 hex characters, 64 bytes each, and a partial
        // last piece adds one more round. Example: 150 bytes is 300 hex characters, so count is 3
        // with a last piece of 44 characters.
        int count = Cert.length() / 128;

        if ((Cert.length() % 128) != 0) {
            count += 1;
        }

        for (int x = 0; x < count; x++) {
            // The final piece takes the remainder, which is a full 128 characters when the length
            // divides evenly.
            if (x == (count - 1)) {
                list.add(Cert.substring(x * 128));
                break;
            } else {
                list.add(Cert.substring(x * 128, (x + 1) * 128));
            }
        }

        String ret = "";

        String SendString = "1037" + "0" + index;

        for (int i = 0; i < count; i++) {

            // Each piece carries the low byte of its sequence number, so the card can order the
            // pieces.
            String counter = FileManager.IntToByteHex(i).substring(6, 8);
            SendString = SendString + counter;
            SendString = SendString + list.get(i);

            Log.d("CertTrace", "sendString " + SendString);

            if (!simHelper.writeCMDSmall(SendString)) {
                return false;
            }

            // The prefix is rebuilt so the next piece does not carry the previous counter and
            // data.
            SendString = "1037" + "0" + index;

            try {
                ret = getRet();
                RefUtil.d(ret);
                ret = ret.toLowerCase();

                // Only an explicit non-success status aborts; a reply with another prefix lets the
                // next piece be sent.
                if (ret.startsWith("10370d") && !ret.startsWith("10370d0101")) {
                    return false;
                }

            } catch (Exception e) {
                return false;
            }

            // True requires the success status on the last piece; otherwise the loop ends and
            // false is returned.
            if (ret.startsWith("10370d0101") && i == (count - 1)) {
                return true;
            }
        }

        return false;
    }

    /**
	* 名称:VCard_ImportPriKey
	* 功能:
	* 入参: index = {1,2,3,4} 容器索引值
	* 入参: pPriKey 私钥数据
	* 出参: bool
	*/
    public boolean VCard_ImportPriKey(int index, byte[] pPriKey) {
        if (!isopendev) {
            return false;
        }

        if (!(index > 0 && index <= 4)) {
            return false;
        }

        if (pPriKey.length <= 0) {
            return false;
        }

        // The whole key goes in one command with no length byte, e.g. index 2 and key bytes 0a0b
        // give "103b020a0b".
        String cmd = "103b0" + index;
        cmd = cmd + FileManager.bytesToHex(pPriKey);

        RefUtil.d("VCard_ImportPriKey" + cmd);

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            String ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            // Only the exact success reply counts; any other reply starting with the command code
            // is a failure.
            if (ret.startsWith("103b")) {
                if (ret.equals("103b0d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
	* 名称:VCard_ImportPubKey
	* 功能:
	* 入参: index = {1,2,3,4} 容器索引值
	* 入参: pPubKey 公钥数据
	* 出参: bool
	*/
    public boolean VCard_ImportPubKey(int index, byte[] pPubKey) {
        String ret = "";

        if (!isopendev) {
            return false;
        }

        if (!(index > 0 && index <= 4)) {
            return false;
        }

        if (pPubKey.length <= 0) {
            return false;
        }

        // Same layout as the private key import: command code, index byte, then the raw key hex
        // with no length byte.
        String cmd = "103a0" + index;
        cmd = cmd + FileManager.bytesToHex(pPubKey);
        RefUtil.d("VCard_ImportPubKey" + cmd);
        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("103a")) {
                if (ret.equals("103a0d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 名称:VCard_Login 功能:登录 入参：pin 密码原文 出参: Result
     */
    public Result VCard_Login(String pin) {
        String Data = "";
        String retstring = "";

        Result result = new Result("1001", "OpenDev 异常", "");

        if (!isopendev) {
            return result;
        }
        if (pin == null) {
            return new Result("1001", "密码为空", "");
        }
        if (pin.length() == 0) {
            return new Result("1001", "密码为空", "");
        }

        try {
            // The PIN is expected as hex text, so half its length is sent as the byte count before
            // it. Example: "313233343536" gives "100306313233343536".
            Data = "1003" + FileManager.IntToByteOneHex(pin.length() / 2);
            Data = Data + pin;

            if (!simHelper.writeCMDSmall(Data)) {
                return new Result("1002", "发送失败", "");
            }
        } catch (Exception e) {
            return new Result("1002", "发送异常", "");
        }

        try {
            retstring = getRet();
        } catch (Exception e) {
            return new Result("1003", "接收异常", "");
        }

        // The status byte at hex characters 8 to 10 maps like VCard_ChangePin, with "00" giving a
        // separate error and any other byte returning the whole reply in the message. A matching
        // reply shorter than ten characters returns the initial result.
        if (retstring.startsWith("10030d01")) {
            if (retstring.length() >= 10) {
                Data = retstring.substring(8, 10);
                if ("36".equals(Data)) {
                    return new Result("1000", "登录失败", "0");
                } else if ("35".equals(Data)) {
                    return new Result("1000", "登录失败", "1");
                } else if ("34".equals(Data)) {
                    return new Result("1000", "登录失败", "2");
                } else if ("33".equals(Data)) {
                    return new Result("1000", "登录失败", "3");
                } else if ("32".equals(Data)) {
                    return new Result("1000", "登录失败", "4");
                } else if ("31".equals(Data)) {
                    return new Result("1000", "登录失败", "5");
                } else if ("01".equals(Data)) {
                    return new Result("0", "登录成功", "6");
                } else if ("00".equals(Data)) {
                    return new Result("1001", "key密码错误！", "");
                } else {
                    return new Result("1001", "10030d01 异常：" + retstring, "");
                }
            }
        } else {
            return new Result("1004", "登录失败", "");
        }
        return result;
    }



    /**
     * 名称:VCard_Logout 功能: 入参：无 出参:bool
     */
    public boolean VCard_Logout() {
        // Only whether the command was sent decides the result; no reply is read here.
        String temSmartCardCommand = "1004";
        if (!simHelper.writeCMDSmall(temSmartCardCommand)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 名称：VCard_OpenDev 功能:设备初始化，在调用其它任何接口之前，要首先调用此接口以完成初始化功能 入参:无 出参: bool
     */
    public boolean VCard_OpenDev() {
        String ret = "";
        // The send result is not checked; a failed read leaves ret empty, which then fails the
        // prefix test.
        simHelper.writeCMDSmall("1021");

        try {
            ret = getRet();
            RefUtil.d(ret);

        } catch (Exception e) {
        }

        if (ret.startsWith("10210d")) {
            if (ret.equals("10210d0101")) {
                // A failed open leaves isopendev as it was, so an earlier successful open stays in
                // effect.
                isopendev = true;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 名称:VCard_PriKeyOperation 功能:内置秘钥对使用私钥运算 入参: index = {1,2,3,4} 容器索引值 入参: nType =
     * {1:解密;2:加密} 运算类型 入参: pInData 数据 出参: pOutData
     */
    public byte[] VCard_PriKeyOperation(int index, int nType, byte[] pInData) {
        String cmd = "";
        String ret = "";

        if (!isopendev) {
            return null;
        }

        if (!(index > 0 && index <= 4)) {
            return null;
        }

        if (!(nType == 1 || nType == 2)) {
            RefUtil.d("nType is 2 or 1");
            return null;
        }
        cmd = "10260" + index;

        // Type 1 requires exactly 128 bytes of input and type 2 accepts 1 to 128 bytes; the type
        // is added as byte "01" or "02" after the index.
        if (nType == 1) {
            if (pInData.length != 128) {
                RefUtil.d("解密数据长度不等于128");
                return null;
            }
            cmd = cmd + "01";
        } else {
            if (pInData.length > 128 || pInData.length <= 0) {
                return null;
            }
            cmd = cmd + "02";
        }

        // Example: index 1, type 2, 32 bytes of input gives "10260102" + "20" + 64 hex digits; 128
        // bytes gives the length byte "80".
        String InData = FileManager.IntToByteHex(pInData.length).substring(6, 8);
        InData = InData + FileManager.bytesToHex(pInData);
        cmd = cmd + InData;

        if (!simHelper.writeCMDSmall(cmd)) {
            return null;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("1026")) {
                if (ret.equals("10260d0100")) {
                    RefUtil.d("私钥运算失败");
                    return null;
                }
                // Everything after the first four hex characters of the reply is returned as the
                // result bytes.
                return FileManager.hexToBytes(ret.substring(4));
            }
            if ("100B0d0100".equals(ret.toLowerCase())) {
                RefUtil.d("验证登录失败");
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 名称:VCard_PubKeyOperation 功能:内置秘钥对使用公钥运算 入参: index = {1,2,3,4} 容器索引值 入参: nType =
     * {1,2} 运算类型 入参: pInData 数据 出参: pOutData
     */
    public byte[] VCard_PubKeyOperation(int index, int nType, byte[] pInData) {
        String cmd = "";
        String ret = "";

        if (!isopendev) {
            return null;
        }

        if (!(index > 0 && index <= 4)) {
            return null;
        }

        if (!(nType == 1 || nType == 2)) {
            RefUtil.d("nType is 2 or 1");
            return null;
        }

        cmd = "10250" + index;

        // Type 1 accepts 1 to 117 bytes and type 2 requires exactly 128 bytes.
        if (nType == 1) {
            if (pInData.length > 117 || pInData.length <= 0) {
                return null;
            }
            cmd = cmd + "01";
        } else {
            if (pInData.length != 128) {
                return null;
            }
            cmd = cmd + "02";
        }

        String InData = FileManager.IntToByteHex(pInData.length).substring(6, 8);
        cmd = cmd + InData;
        // Same layout as VCard_PriKeyOperation: command code, index byte, type byte, length byte,
        // then the data hex.
        String st = cmd + FileManager.bytesToHex(pInData);
        RefUtil.d("PubKeyOperation " + st);

        if (!simHelper.writeCMDSmall(st)) {
            return null;
        }

        // Up to ten reads are made for this one command: a failed read is printed and retried, and
        // a reply without the "1025" prefix is read past, so ten unmatched reads end with null.
        int count = 10;
        String sCard = "1025";
        for (int i = 0; i < count; i++) {
            try {
                ret = getRet();

                if (ret == null) {
                    Thread.sleep(100);
                    continue;
                }
                RefUtil.d("ret" + ret);
                ret = ret.toLowerCase();

                if (ret.startsWith(sCard)) {
                    if (ret.equals("10250d0100")) {
                        RefUtil.d("公钥运算,密钥为空");
                        return null;
                    }
                    return FileManager.hexToBytes(ret.substring(4));
                }
                if ("100B0d0100".equals(ret.toLowerCase())) {
                    RefUtil.d("验证登录失败");
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 名称:VCard_ReadContainerInfo 功能:读取容器内的自定义内容 入参: index = {1,2,3,4} 容器索引值 出参:
     * pContainerInfo 信息内容
     */
    public byte[] VCard_ReadContainerInfo(int index) {
        String ret = "";

        // This method sends its command whether or not the device was opened.
        if (!(index > 0 && index <= 4)) {
            return null;
        }

        String sdata = "1035" + "0" + index;

        if (!simHelper.writeCMDSmall(sdata)) {
            return null;
        }
        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();
            // The failure status gives null; otherwise the bytes after the first four hex
            // characters are returned.
            if (ret.startsWith("1035")) {
                if (ret.equals("10350d0100")) {
                    return null;
                }
                return FileManager.hexToBytes(ret.substring(4));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 名称:VCard_ReadSDSN 功能:读取唯一ID 入参:无 出参:
     */
    public String VCard_ReadSDSN() {
        String ret = "";
        String sdata = "";

        // Failures here return a status string instead of null: "1002" when sending fails, "1003"
        // for read or format errors, and null only when the device is not open.
        String errData = "1003";
        if (!isopendev) {
            return null;
        }

        sdata = "1002";

        if (!simHelper.writeCMDSmall(sdata)) {
            return "1002";
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
        } catch (Exception e) {
            return errData;
        }

        // The length byte is at hex characters 6 to 8 and the data starts at 8. Example:
        // "100202041234ffff" gives length 4, data "1234ffff", returned as "1234".
        if (ret.startsWith("100202")) {
            sdata = ret.substring(8,
                    8 + (FileManager.hexToInt(ret.substring(6, 8), 0) * 2));

            // A zero length byte yields an empty string, which is reported as the read error.
            if (sdata != null && !"".equals(sdata)) {
                // Every "f" digit is removed, not only trailing padding, so an ID containing that
                // digit loses it too.
                sdata = sdata.replaceAll("f", "").replaceAll("F", "");
            } else {
                return errData;
            }

        } else {
            return errData;
        }

        return sdata;
    }

    /**
     * 名称:VCard_SM4CreateKey 功能:创建SM4密钥 入参:keyname 密钥索引，ASCII码，不能为空，最多六个字节,key0
     * 出参:bool
     */
    public boolean VCard_SM4CreateKey(String keyname) {

        String cmd;
        String ret = "";

        if (!isopendev) {
            return false;
        }
        if (keyname == null) {
            return false;
        }
        // Names here are limited to six bytes, while the other key commands allow eight.
        if (keyname.getBytes().length > 6) {
            RefUtil.d("keyname 大于六字节");
            return false;
        }

        // Example: "k1" builds "103df5" + "02" + "6b31".
        cmd = "103df5"
                + FileManager.IntToByteHex(keyname.getBytes().length).substring(6,
                8) + FileManager.bytesToHex(keyname.getBytes());

        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("103d0d")) {
                if (ret.equals("103d0d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 名称:VCard_SM4ExportKey 功能:导出SM4 密钥 入参: keyname 密钥索引，ASCII码，不能为空，最多八个字节,key0
     * 出参 pKey
     */
    public byte[] VCard_SM4ExportKey(String keyname) {
        String cmd = "";
        String ret = "";

        if (!isopendev) {
            return null;
        }
        if (keyname == null) {
            return null;
        }
        if (keyname.getBytes().length > 8) {
            RefUtil.d("keyname 大于八字节");
            return null;
        }

        // Built the same way as VCard_DeleteKey, only with command code "103e".
        cmd = "103ef5"
                + FileManager.IntToByteHex(keyname.getBytes().length).substring(6,
                8) + FileManager.bytesToHex(keyname.getBytes());
        RefUtil.d("VCard_SM4ExportKey" + cmd);
        if (!simHelper.writeCMDSmall(cmd)) {
            return null;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("103e")) {
                if ("103e0d0100".equals(ret.toLowerCase())) {
                    RefUtil.d("导出SM4 密钥失败");
                    return null;
                }
                // The key is everything after the first four hex characters of the reply;
                // VCard_SM4Symmetric passes this result straight to the SM4 key setup.
                return FileManager.hexToBytes(ret.substring(4));

            }
            return null;

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 名称: VCard_SM4ImportKey 功能: 导入SM4 密钥 入参: keyname 密钥索引，ASCII码，不能为空，最多八个字节,key0
     * 入参: pKey SM4密钥 出参: bool
     */
    public boolean VCard_SM4ImportKey(String keyname, byte[] pKey) {
        String cmd = "";
        String ret = "";

        if (!isopendev) {
            return false;
        }
        if (keyname == null) {
            return false;
        }
        if (keyname.getBytes().length > 8) {
            RefUtil.d("keyname 大于八字节");
            return false;
        }
        // Only 16-byte keys are accepted; a null pKey is not tested before its length is read.
        if (pKey.length == 16) {
        } else {
            return false;
        }

        String keyLength = FileManager.IntToByteHex(keyname.getBytes().length)
                .substring(6, 8);

        // Here the key comes before the name block. Example: a 16-byte key and name "k" give
        // "103f" + 32 hex digits + "f5" + "01" + "6b".
        cmd = "103f" + FileManager.bytesToHex(pKey) + "f5" + keyLength
                + FileManager.bytesToHex(keyname.getBytes());
        RefUtil.d("VCard_SM4ImportKey" + cmd);
        if (!simHelper.writeCMDSmall(cmd)) {
            return false;
        }

        try {
            ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("103f")) {
                if (ret.startsWith("103f0d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 名称:VCard_SM4List 功能:得到所有SM4 密钥名称 入参:无 出参:ppNameArray 返回的密钥名称
     */

    public List<String> VCard_SM4List() {
        String cmd = "";
        String ret = "";

        if (!isopendev) {
            return null;
        }

        List<String> list = new ArrayList<String>();

        cmd = "103C";

        if (!simHelper.writeCMDSmall(cmd)) {
            return null;
        }

        try {
            ret = getRet();
            RefUtil.d("枚举SM4密钥 " + ret);

            if (ret.toLowerCase().startsWith("103c")) {
                if (ret.toLowerCase().equals("103c0d0100")) {
                    return null;
                }

                // The listing after the four-character command code is split on "f5", and each
                // piece starts with a name length byte. Example: "103cf5046b657930f503616263"
                // gives "key0" and "abc".
                String data[] = ret.substring(4).split("f5");

                for (int i = 0; i < data.length; i++) {
                    // The split leaves an empty first piece when the listing begins with "f5";
                    // empty pieces are skipped.
                    if (!"".equals(data[i])) {

                        String ss = data[i];
                        int l = FileManager.hexToInt(ss.substring(0, 2), 0);

                        // A piece whose length byte is above 8 is dropped; a piece shorter than
                        // its length byte throws and makes the whole call return null.
                        if (l <= 8) {
                            list.add(new String(FileManager.hexToBytes(ss
                                    .substring(2, l * 2 + 2))));
                        }
                    }
                }
                // A successful reply with no names yields an empty list, while the failure status
                // yields null.
                return list;
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 名称:VCard_SM4Symmetric 功能:
     *
     * @param keyName 密钥名称
     * @param pInData  源数据
     * @param pIV      如果bMode为ECB模式的话，这个值可以为空
     * @param bMode    运算模式，1 ECB模式; 2 CBC模式
     * @param bFlag    加密解密标志：0代表加密，1代表解密
     * @param pOutData 出参:密文或明文数据
     */
    public boolean VCard_SM4Symmetric(String keyName, byte[] pInData, byte[] pIV,
                                      int bMode, int bFlag, byte[] pOutData) {
        byte[] localKey = null;

        if (!isopendev) {
            return false;
        }

        // The key is fetched from the card on every call before bFlag is checked, so one card
        // round trip happens even when bFlag is invalid.
        localKey = VCard_SM4ExportKey(keyName);
        if (localKey == null) {
            return false;
        }

        if (bFlag != 0 && bFlag != 1) {
            return false;
        }
        SM4_Context ctx = new SM4_Context();
        SM4 sm4 = new SM4();

        // Padding is switched on for both directions, so encrypting and decrypting with the same
        // key and mode should agree on the padding.
        ctx.isPadding = true;
        byte[] tmp;

        try {
            // bFlag 0 sets ctx.mode 1 with the encryption key schedule, and bFlag 1 sets mode 0
            // with the decryption schedule.
            if (bFlag == 0) {
                ctx.mode = 1;
                sm4.sm4_setkey_enc(ctx, localKey);
            } else {
                ctx.mode = 0;
                sm4.sm4_setkey_dec(ctx, localKey);
            }

            // bMode 1 selects ECB; any other value takes the CBC branch and uses pIV.
            if (bMode == 1) {
                tmp = sm4.sm4_crypt_ecb(ctx, pInData);

                if (tmp == null) {
                    return false;

                } else if (tmp.length > 0) {
                    // pOutData must be at least as long as the result; otherwise System.arraycopy
                    // throws and the catch returns false. The caller is not told the result
                    // length.
                    System.arraycopy(tmp, 0, pOutData, 0, tmp.length);
                    return true;

                } else {
                    return false;
                }
            } else {

                tmp = sm4.sm4_crypt_cbc(ctx, pIV, pInData);

                if (tmp == null) {
                    return false;

                } else if (tmp.length > 0) {
                    System.arraycopy(tmp, 0, pOutData, 0, tmp.length);
                    RefUtil.d("tmp" + tmp.length);
                    return true;

                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 名称:VCard_WriteContainerInfo 功能:自定义信息写入 入参: pContainerInfo 自定义信息内容 出参: bool
     */
    public boolean VCard_WriteContainerInfo(int index, byte[] pContainerInfo) {
        // This method sends its command whether or not the device was opened.
        if (!(index > 0 && index <= 4)) {
            return false;
        }

        if (pContainerInfo == null) {
            return false;
        }

        if (pContainerInfo.length <= 0) {
            return false;
        }

        // Example: index 1 and info bytes 0102 build "1034010102", with no length byte.
        String sdata = "10340" + index;
        sdata = sdata + FileManager.bytesToHex(pContainerInfo);
        if (!simHelper.writeCMDSmall(sdata)) {
            return false;
        }

        try {
            String ret = getRet();
            RefUtil.d(ret);
            ret = ret.toLowerCase();

            if (ret.startsWith("10340d")) {
                if (ret.equals("10340d0101")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Reads the whole file into an array sized from its length in one read call; any IOException,
     * including a missing file, gives null.
     */
    private byte[] readX509FromFile(File file) {
        try {
            RandomAccessFile f = new RandomAccessFile(file, "r");
            byte[] data = new byte[(int) f.length()];
            f.read(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private void writeX509ToFile(File file, byte[] data) {
        try {
            RandomAccessFile f = new RandomAccessFile(file, "rw");
            f.write(data);
        } catch (IOException e) {
        }
    }


    /**
     * Reports the flag set by VCard_OpenDev and cleared by VCard_CloseDev.
     */
    public boolean getDevStatus() {

        return isopendev;
    }

    /**
     * Hands out the same channel this class writes to and reads from in getRet.
     */
    public SIMHelper getSimHelper() {
        return simHelper;
    }


}
