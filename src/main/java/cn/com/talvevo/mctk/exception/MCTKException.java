/*
 * Checked exception that carries an "AFxxxxxx" error code. A static table, built once when the
 * class loads, maps each known code to a fixed description, and getErrorDesc looks it up on
 * demand. The code itself is also the exception message, so getMessage returns the bare code and
 * not its description.
 */
package cn.com.talvevo.mctk.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * Error of the signing and envelope tools: an "AFxxxxxx" code and its description.
 */
public class MCTKException extends Exception {

    /**
     * Filled only in the static block below. Several codes share the same description, so a
     * description does not identify a single code.
     */
    private static final Map<String, String> DEC = new HashMap<String, String>();

    static {
        DEC.put("AF000004", "找不到证书或密钥");
        DEC.put("AF000005", "打开密码会话失败");
        DEC.put("AF000006", "签名失败");
        DEC.put("AF000007", "解析签名数据失败");
        DEC.put("AF000008", "验证签名失败");
        DEC.put("AF000009", "验证签名失败");
        DEC.put("AF000010", "签名数据已含原文");
        DEC.put("AF000011", "缺少签名原文");
        DEC.put("AF000013", "数据为空");
        DEC.put("AF000014", "算法为空");
        DEC.put("AF000015", "签名数据为空");
        DEC.put("AF000017", "不支持的算法");
        DEC.put("AF000019", "读取证书密钥失败");
        DEC.put("AF000020", "初始化软证书容器失败");
        DEC.put("AF000022", "验证签名失败");
        DEC.put("AF000023", "验证根证书失败");
        DEC.put("AF000024", "解析证书失败");
        DEC.put("AF000025", "尚未验证签名");
    }

    private String errorCode;

    public MCTKException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public MCTKException(String errorCode, Throwable cause) {
        super(errorCode, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * An unknown or null code gives an empty string rather than null, so callers can append the
     * result without a null check.
     */
    public String getErrorDesc() {
        String dec = DEC.get(errorCode);
        return dec != null ? dec : "";
    }
}
