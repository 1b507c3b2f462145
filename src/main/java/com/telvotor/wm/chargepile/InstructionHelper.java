/*
 * Builds the commands sent to the charge pile. Each command method fills a 16-byte frame: a header
 * byte, a function number, a random field in bytes 2 to 5, command parameters from byte 6, and a
 * check byte from AESHelper.getXor in byte 15. It then encrypts the frame with AESHelper under a
 * fixed key, prints the Base64.encode text to standard output and returns that text as bytes.
 * Commands differ only in their function number and parameters; randomInt and int2Byte fill the
 * shared random field.
 */
package com.telvotor.wm.chargepile;

import com.telvotor.wm.utils.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 充电桩指令制作
 */
public class InstructionHelper {
    /**
     * One generator shared by every call to randomInt.
     */
    private static Random random = new SecureRandom();

    /**
     * Bounds that keep randomInt results between 1 and 127.
     */
    private static int max = 127;
    private static int min = 1;

    public InstructionHelper() {

    }

    /**
     * Encodes the chars as UTF-8. After put, the buffer's position sits at its limit; flip resets
     * it so encode reads from index 0 to the written length. Without the flip, encode would see no
     * remaining chars and produce an empty result. For example, {'a','é'} gives 3 bytes.
     */
    public static byte[] getBytes(char[] chars) {
        Charset cs = Charset.forName("UTF-8");
        CharBuffer cb = CharBuffer.allocate(chars.length);
        cb.put(chars);
        ((Buffer) cb).flip();
        ByteBuffer bb = cs.encode(cb);

        // 只取编码后的有效字节，底层数组可能比内容更长
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        return bytes;

    }

    /**
     * 获取充电桩时间
     */
    public static byte[] getChargePileTime() {
        // Function number 0x07 with no parameters, so bytes 6 to 14 stay zero.
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        data[1] = 0x07;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x00;           //默认值
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        // randomInt returns 1 to 127, so this big-endian write leaves bytes 2 to 4 at zero and
        // puts the value in byte 5. For example, 42 gives 00 00 00 2A.
        int2Byte((long) randomInt(), data, 2);

        // Runs after every other byte is set, and data[15] is still zero when the whole array,
        // check slot included, is passed to getXor.
        data[15] = AESHelper.getXor(data);   //校验和

        // The caller receives the bytes of the text from Base64.encode in the platform default
        // charset, not the raw encrypt output.
        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64（查询充电桩时间）：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }

    /**
     * 获取充电桩状态
     */
    public static byte[] getStatus() {
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        // Function number 0x03 with no parameters.
        data[1] = 0x03;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x00;           //默认值
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        int2Byte((long) randomInt(), data, 2);
        data[15] = AESHelper.getXor(data);   //校验和

        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64(状态查询)：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }


    /**
     * 将n的低4字节按大端顺序写入b的offset处
     */
    public static void int2Byte(long n, byte[] b, int offset) {
        // Keeps only the low 32 bits of n. For example, n = 0x12345678 at offset 2 gives b[2..5] =
        // 12 34 56 78. offset + 3 must be a valid index, or an ArrayIndexOutOfBoundsException is
        // thrown.
        b[offset] = (byte) (n >> 24);
        b[offset + 1] = (byte) (n >> 16);
        b[offset + 2] = (byte) (n >> 8);
        b[offset + 3] = (byte) (n >> 0);
    }

    public static int randomInt() {
        // nextInt(127) gives 0 to 126. The modulo by 127 leaves that unchanged, and adding 1
        // shifts the range to 1 to 127, so zero never occurs. For example, 0 becomes 1 and 126
        // becomes 127.
        int num = random.nextInt(max);
        num = num % (max - min + 1) + min;
        return num;

    }

    /**
     * 设置充电桩预约
     *
     * @param hour        时
     * @param minute      分
     * @param appointType 0取消预约，1只预约1次，2重复生效（一直预约）
     */
    public static byte[] setAppointment(int hour, int minute, int appointType) {
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        // Function number 0x04.
        data[1] = 0x04;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        // Mode, hour and minute are each cut to one byte with no range check. For example, mode 1,
        // hour 12 and minute 23 make bytes 6, 7 and 8 equal 01, 0C and 17.
        data[6] = (byte) appointType;           //预约模式
        data[7] = (byte) hour;           //时
        data[8] = (byte) minute;           //分
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        int2Byte((long) randomInt(), data, 2);
        data[15] = AESHelper.getXor(data);   //校验和

        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64（预约设定）：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }

    /**
     * 设置充电桩时间
     *
     * @param second 充电桩时间
     */
    public static byte[] setChargePileTime(long second) {
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        // Function number 0x08, with the time value in bytes 6 to 9.
        data[1] = 0x08;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x00;           //设置桩时间（4byte）
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        // Writes the low 32 bits of second into bytes 6 to 9 before the random field goes into
        // bytes 2 to 5. The ranges do not overlap, so their order does not matter, but both must
        // come before the check byte. For example, second = 0x01020304 sets bytes 6 to 9 to 01 02
        // 03 04, and any bits above 32 are dropped.
        int2Byte(second, data, 6);
        int2Byte((long) randomInt(), data, 2);
        data[15] = AESHelper.getXor(data);   //校验和

        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64（设置充电桩时间）：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }

    /**
     * 开始充电
     */
    public static byte[] startCharge() {
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        // Function number 0x01 with no parameters.
        data[1] = 0x01;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x00;           //默认值
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        int2Byte((long) randomInt(), data, 2);
        data[15] = AESHelper.getXor(data);   //校验和

        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64（开始充电）：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }

    /**
     * 结束充电
     */
    public static byte[] stopCharge() {
        String keyStr = "0123456789abcdef";
        byte[] data = new byte[16];
        data[0] = 0x10;           //包头
        // Function number 0x02 with no parameters.
        data[1] = 0x02;           //功能号
        data[2] = 0x00;           //随机数
        data[3] = 0x00;
        data[4] = 0x00;
        data[5] = 0x00;
        data[6] = 0x00;           //默认值
        data[7] = 0x00;
        data[8] = 0x00;
        data[9] = 0x00;
        data[10] = 0x00;
        data[11] = 0x00;
        data[12] = 0x00;
        data[13] = 0x00;
        data[14] = 0x00;
        int2Byte((long) randomInt(), data, 2);
        data[15] = AESHelper.getXor(data);   //校验和

        byte[] result = AESHelper.getInstance().encrypt(data, keyStr.getBytes());  //加密
        System.out.println("加密后的内容base64(结束充电)：" + new String(Base64.encode(result)));
        return new String(Base64.encode(result)).getBytes();
    }
}
