/*
 * Carries an error code as both the exception message and a field, and looks up a Chinese
 * description for it in a static table that is filled once when the class loads.
 */
package cn.com.talvevo.wmsupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Error of WMCertManager: an "Exxxx" code and its description. Unchecked, as the app catches it
 * around calls that do not declare it.
 */
public class WMException extends RuntimeException {

    private static final Map<String, String> DESC = new HashMap<String, String>();

    static {
        // Entries come in code-then-description pairs, so the array must keep an even length;
        // codes absent from it, such as E0033, get no description.
        String[] d = {
            "E0000", "初始化证书管理工具失败", "E0001", "证书有效，无需申请", "E0002", "读取证书列表失败",
            "E0003", "证书与请求不匹配", "E0004", "申请证书失败", "E0005", "更新证书失败",
            "E0006", "查询证书状态失败", "E0007", "没有证书", "E0008", "P1签名失败",
            "E0009", "P1验签失败", "E0010", "P7签名失败", "E0011", "P7验签失败",
            "E0012", "P7加密失败", "E0013", "P7解密失败", "E0014", "签名加密失败",
            "E0015", "解密失败", "E0016", "验签失败", "E0017", "证书已注销",
            "E0018", "证书已冻结", "E0019", "证书未生效", "E0020", "证书已过期",
            "E0021", "下载证书失败", "E0022", "初始化参数错误", "E0023", "TSP证书加密失败",
            "E0024", "私钥解密失败", "E0025", "写入安全存储失败", "E0026", "安全存储数据丢失",
            "E0027", "安全服务为空", "E0028", "计算证书摘要失败", "E0029", "证书验证失败",
            "E0030", "签名证书与TSP证书不符", "E0031", "解析P7失败", "E0032", "证书已冻结",
            "E0034", "证书状态异常", "E1000", "找不到证书", "E1002", "待签名数据为空",
            "E1003", "原文为空", "E1004", "待加密数据为空", "E1005", "待解密数据为空",
            "E1009", "证书不可更新", "E1011", "只支持TSP证书", "E2000", "无网络",
            "E2001", "网络异常", "E3000", "读取CA证书失败", "E3002", "计算HMAC失败"};
        // Stepping by two reads each pair; a duplicate code would keep the later description.
        for (int i = 0; i < d.length; i += 2) {
            DESC.put(d[i], d[i + 1]);
        }
    }

    private String errorCode;

    /**
     * The code is not checked; null is allowed and gives an empty description.
     */
    public WMException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        // Unknown codes yield "" rather than null, so toString prints, for example,
        // "WMException[E9999:]".
        String desc = DESC.get(errorCode);
        return desc != null ? desc : "";
    }

    public String toString() {
        return "WMException[" + errorCode + ":" + getErrorDesc() + "]";
    }
}
