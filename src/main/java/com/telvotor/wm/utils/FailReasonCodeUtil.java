/*
 * Maps a numeric result code from a vehicle remote-control command to a Chinese message shown to
 * the user. Code 0 gives the success text, each listed code gives its own status or failure text,
 * and any other value falls back to a generic "failed, please retry" message. The class holds no
 * state and cannot be instantiated, so callers use the static lookup directly.
 */
package com.telvotor.wm.utils;

public class FailReasonCodeUtil {

    /**
     * The private constructor keeps callers on the static method, since there is nothing to
     * construct.
     */
    private FailReasonCodeUtil() {
    }

    /**
     * Matching is by exact int equality, and some codes exceed one byte (0x3E8 is 1000, 0x4948F is
     * 300175), so the full int must be passed; a code read as a signed byte, such as 0x81 arriving
     * as -127, matches no case and gets the default text.
     */
    public static String getDescription(int value) {
        String string;
        switch (value) {
            // 0 is the only code that yields a success message; 0x0C and 0x8C report a state
            // rather than a failure.
            case 0x00:
                string = "执行成功";
                break;
            case 0x02:
                string = "车辆行驶中，车控功能无法使用";
                break;
            case 0x03:
                string = "车门开，车控功能无法使用";
                break;
            case 0x04:
                string = "车辆网络异常，请稍后重试";
                break;
            case 0x05:
                string = "车内刹车被踩下，无法操作空调";
                break;
            case 0x06:
                string = "车辆未上锁，车控功能无法使用";
                break;
            case 0x07:
                string = "车辆上电失败，无法操作空调";
                break;
            case 0x08:
                string = "电源未下电，车控功能无法使用";
                break;
            case 0x09:
                string = "挡位不在P/N挡，无法操作空调";
                break;
            case 0x0A:
                string = "车内启动键被按下，无法操作空调";
                break;
            case 0x0C:
                string = "正在寻车中…";
                break;
            case 0x0E:
                string = "车内启动开关被按下，无法执行车控命令";
                break;
            case 0x10:
                string = "防盗认证失败，请稍后重试";
                break;
            case 0x13:
                string = "远程启动被禁止，请稍后重试";
                break;
            case 0x14:
                string = "重复指令，请稍后重试";
                break;
            case 0x16:
                string = "引擎盖被打开，请稍后重试";
                break;
            case 0x17:
                string = "后备箱被打开，请稍后重试";
                break;
            case 0x1A:
                string = "远程启动次数超过3次，无法执行车控命令";
                break;
            case 0x1B:
                string = "车辆已启动，无法执行车控命令";
                break;
            case 0x47:
                string = "请插上充电枪";
                break;
            case 0x81:
                string = "系统繁忙，请稍后重试";
                break;
            case 0x82:
                string = "信号请求超时，请稍后重试";
                break;
            case 0x83:
                string = "版本不支持，请稍后重试";
                break;
            case 0x85:
                string = "车辆唤醒失败，请稍后重试";
                break;
            case 0x86:
                string = "正在执行上次指令，请稍后重试";
                break;
            case 0x87:
                string = "预约保存失败，请稍后重试";
                break;
            case 0x88:
                string = "请求超时，请稍后重试";
                break;
            case 0x89:
                string = "车辆电量低，车控功能无法使用";
                break;
            case 0x8A:
                string = "预约保存失败，请稍后重试";
                break;
            case 0x8B:
                string = "电源未下电，车控功能无法使用";
                break;
            case 0x8C:
                string = "目标状态和当前状态一致";
                break;
            case 0x8D:
                string = "打开空调失败，请稍后重试";
                break;
            case 0x8E:
                string = "关闭空调失败，请稍后重试";
                break;
            case 0x8F:
                string = "快充中，无法停止充电";
                break;
            case 0x91:
                string = "车辆处于防盗报警状态，车控功能无法使用";
                break;
            case 0xF6:
                string = "正在执行上次车控，请稍后重试";
                break;
            case 0xF7:
                string = "指令过于频繁，请稍后重试";
                break;
            case 0xF9:
                string = "电量低于15%，无法执行";
                break;
            case 0xFA:
                string = "车辆行驶中，无法执行车控命令";
                break;
            // 0x3E8 shares its text with 0x88, as 0x8A does with 0x87 and 0x8B with 0x08, so the
            // returned text alone cannot tell those codes apart.
            case 0x3E8:
                string = "请求超时，请稍后重试";
                break;
            case 0x4948F:
                string = "远程控车过于频繁，请明天再试";
                break;
            // Every unlisted value, including all negatives, lands here, so the method never
            // returns null.
            default:
                string = "执行失败，请稍后重试";
                break;
        }
        return string;
    }

}
