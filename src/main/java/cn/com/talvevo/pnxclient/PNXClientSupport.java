/*
 * Wraps a BaseManager subclass and forwards error lookups, the key store handler, and the context
 * and bind to it. PNXClientContext sets the handler before the bind, which the manager needs
 * because bindContext passes both values to the handler. The error description is empty whenever
 * the manager holds a null or empty error code.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;

import cn.com.talvevo.pnxclient.constant.MessageCodeDec;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;

public class PNXClientSupport<T extends BaseManager> {
	/**
     * 当前调用设备
     */
    protected Context context;
    
	/**
     * 业务标识
     */
    protected String bind;
    
	/**
	 *  业务接口
	 */
	protected T pnxManager;
	
	public PNXClientSupport(T pnxManager) {
		this.pnxManager = pnxManager;
	}
	
	 /**
     * 获取错误代码
     * 
     * @return String 错误代码
     */
    public String getErrorCode() {
        return pnxManager.getErrorCode();
    }
    
    /**
     * 根据错误代码，获取错误简述
     * 
     * @return String 错误描述
     */
    public String getErrorDesc() {
        String error = getErrorCode();
        if (error != null && error.length() > 0) {
            return MessageCodeDec.getDec(error);
        }
        return "";
    }
    
    /**
     * 设置业务接口使用的密钥容器控制器
     * 
     * @param keyStoreHandler 密钥容器控制器
     */
	public void setKeyStoreHandler(IKeyStoreHandler keyStoreHandler) {
		pnxManager.setKeyStoreHandler(keyStoreHandler);
	}

	/**
     * 为业务接口绑定应用上下文和业务标识
     * @param context 应用上下文
     * @param bind 业务标识
     */
	public void setbind(Context context,String bind) {
		pnxManager.bindContext(context, bind);
	}
	
	
}
