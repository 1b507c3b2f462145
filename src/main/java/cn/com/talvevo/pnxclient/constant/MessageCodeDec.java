/*
 * Static lookup from the SDK's "Cxxxxxxx" error codes to fixed descriptions. PNXClientException
 * uses it when it is built from a code alone. The table is filled once at class load and is only
 * read afterwards, through getDec.
 */
package cn.com.talvevo.pnxclient.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Descriptions of the SDK's error codes.
 */
public class MessageCodeDec {

    /**
     * Keys are eight-character codes. Gaps in the numbering are codes with no entry here, and they
     * fall through to getDec's fallback.
     */
    private static final Map<String, String> DEC = new HashMap<String, String>();

    static {
        DEC.put("C0000000", "初始化密钥容器失败");
        DEC.put("C0000001", "读取证书存储失败");
        DEC.put("C0000002", "读取证书列表失败");
        DEC.put("C0000003", "初始化key类型不匹配");
        DEC.put("C0000102", "申请信息为空");
        DEC.put("C0000103", "申请证书失败");
        DEC.put("C0000105", "证书响应数据不完整");
        DEC.put("C0000106", "导出证书失败");
        DEC.put("C0000107", "产生SM2证书请求失败");
        DEC.put("C0000108", "产生RSA证书请求失败");
        DEC.put("C0000109", "计算摘要失败");
        DEC.put("C0000111", "导入证书失败");
        DEC.put("C0000112", "连接服务器超时");
        DEC.put("C0000113", "证书与证书请求不匹配");
        DEC.put("C0000114", "非RSA或SM2证书");
        DEC.put("C0000115", "服务器拒绝连接");
        DEC.put("C0000116", "无外部存储");
        DEC.put("C0000117", "硬key无法设置自定义路径");
        DEC.put("C0000118", "获取口令码失败");
        DEC.put("C0000120", "导入文件格式不正确");
        DEC.put("C0000121", "不支持的文件类型");
        DEC.put("C0000122", "分证书文件不完整");
        DEC.put("C0000123", "读取分证书文件失败");
        DEC.put("C0000124", "证书数据校验失败");
        DEC.put("C0000125", "缺少设备类型属性");
        DEC.put("C0000126", "手机号码为空");
        DEC.put("C0000127", "校验口令码失败");
        DEC.put("C0000128", "短信格式为空");
        DEC.put("C0000202", "读取密钥失败，可能是密码错误");
        DEC.put("C0000301", "删除证书失败");
        DEC.put("C0000401", "修改证书密码失败");
        DEC.put("C0000402", "修改证书密码异常");
        DEC.put("C0000701", "密码错误");
        DEC.put("C0000702", "新密码长度不足");
        DEC.put("C0000704", "打开密码模块失败");
        DEC.put("C0000903", "密码模块不支持该算法");
    }

    /**
     * Never returns null. An unknown code gives a fixed prefix followed by the code, so for
     * "C0000999" the result ends in "C0000999" and the code stays visible in messages. A null code
     * gives the prefix followed by "null".
     */
    public static String getDec(String code) {
        String dec = DEC.get(code);
        return dec != null ? dec : "未知错误" + code;
    }
}
