package com.renritix.securitycenterspi;

import java.util.Hashtable;

/**
 * 安全中心示例代码
 */

public class WMSPIService implements IWMSPIService {
    static public SPHelper spHelper;
    /**
     * 获取应用派生密钥(包括TEE派生和软件派生两种方法)
     *
     * @param param   可变长度输入参数,具体内容由SPI实现者确定
     * @return 对称密钥
     */
    @Override
    public byte[] getSK(Object context, byte[] param) {
        return null;
    }

    /**
     * 获取文件摘要值(包括TEE数字签名和软件数字签名两种方法)
     *
     * @param filePath  文件路径
     * @param secretKey 对称密钥，如果值等于null,使用内嵌的应用实例密钥
     * @return 文件的摘要值
     */
    @Override
    public String getOADigest(String filePath, byte[] secretKey) {
        return null;
    }

    /**
     * 获取设备的信息
     *
     * @return 设备信息
     */
    @Override
    public Hashtable<String, String> getDeviceInfo() {
        return null;
    }

    /**
     * 静态数据(规则数据)的快速校验
     *
     * @param context 安全中心环境
     * @param staticData  静态数据
     * @return 校验状态，true 如果通过校验，否则返回false
     */
    @Override
    public boolean checkData(Object context, byte[] staticData) {
        return false;
    }

    /**
     * 解析静态数据(规则数据)
     *
     * @param keys  查询的键名
     * @param staticData 静态数据
     * @return 查询的键值对
     */
    @Override
    public Hashtable<String, String> parseData(String[] keys, String staticData) {
        return null;
    }

    /**
     * 简单KV的存取
     *
     * @param key  键
     * @param mode 权限 Context.MODE_PRIVATE (0x0000), Context.MODE_WORLD_READABLE
     *             (0x0001), Context.MODE_WORLD_WRITEABLE (0x0002)
     * @param buf  值
     * @return null无错误，其它错误码
     */
    @Override
    public String storePut(String key, byte[] buf, int mode) {
        String val=new String(buf);
        spHelper.putStringValue(key,val);
        return null;
    }

    /**
     * 获取缓存的值
     *
     * @param key 键
     * @return 若不存在则返回""
     */
    @Override
    public byte[] storeGet(String key) {
        String val=spHelper.getStringValue(key);
        if(val==null)
        val="";
        return val.getBytes();
    }
}
