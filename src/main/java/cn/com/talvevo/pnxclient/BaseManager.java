/*
 * Holds the state shared by the signing and encryption managers: the Android context, the bind
 * value, the last error code, the key store handler, and the RSA and SM2 digest mechanisms, which
 * default to SHA256_RSA and SM3_SM2. A handler must be set through setKeyStoreHandler before
 * bindContext, isSdKeyStore or the handler branch of loadKeyEntry run, since each of them calls it
 * without a null check. loadKeyEntry picks the key source in a fixed order: first a .p12 file,
 * then SM2 split files, then the handler.
 */
package cn.com.talvevo.pnxclient;

import android.content.Context;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.pnxclient.constant.PNXClientSignMechanism;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.handler.IKeyStoreHandler;
import cn.com.talvevo.pnxclient.util.FileUtil;

/**
 * 
 * 此类用于签名 加密等各种操作的基类
 *
 */
public class BaseManager {

    /** android应用的上下文 **/
    protected Context       context;
    
    
    /** 绑定业务编号  **/
	protected String bind;

    /**最近一次调用方法产生的错误代码  **/
    private String        errorCode      = "";

    /**签名摘要算法:RSA  **/
    protected PNXClientSignMechanism rsaMechanism = PNXClientSignMechanism.SHA256_RSA;

    /**签名摘要算法:SM2  **/
    protected PNXClientSignMechanism sm2Mechanism = PNXClientSignMechanism.SM3_SM2;

    /** 密钥容器类型  **/
	protected IKeyStoreHandler keyStoreHandler;

    protected BaseManager() {
    }

    /**
     * 获取错误代码
     * @return String 错误代码
     */
    protected String getErrorCode() {
        return errorCode;
    }

    /**
     *判断keyStoreHandler是不是硬件设备
     * @return 是:true 不是:false
     */
    protected boolean isSdKeyStore() {
        // The handler's mode is the receiver of equals, so a null mode throws here instead of
        // returning false.
        return keyStoreHandler.getStoreMode().equals("SDKEY");
    }

    /**
     * 加载密钥
     * @param file p12文件路径
     * @param password 私钥文件口令
     * @return 返回密钥相关信息
     * @throws PKIException
     * @throws PNXClientException
     */
    protected KeyEntry loadKeyEntry(String file, String password) throws PKIException,
                                                                 PNXClientException {
        String p12File = file;
        String p12FileEndfix = ".p12";
        // The split-file check below receives the original argument, not this rebuilt .p12 path.
        p12File = FileUtil.buildFilePathByChdir(p12File, p12FileEndfix);
        KeyEntry entry;
        if (FileUtil.isFileExist(p12File)) {
        	//load P12 file
            entry = FileUtil.loadSM2File(p12File, password,context,bind);
        } else if (FileUtil.isSm2SplitFileExists(file)) {
        	//load SM2 split files
            entry = FileUtil.loadSM2SplitFile(file, password,context,bind);
        } else {
        	// Bind and context are pushed again because PNXClientContext hands the same handler
        	// object to every support it creates, so another manager may have set its own values
        	// since this one was bound.
        	keyStoreHandler.setBind(bind);
        	keyStoreHandler.setContext(context);
        	entry = keyStoreHandler.getKeyEntry(file, password);
        }

        return entry;
    }

    /**
     * 清除错误代码 ,用于每次调用方法时清除之前存在的错误
     */
    protected void clearErrorCode() {
        this.errorCode = "";
        return;
    }

    /**
     * 绑定Android上下文和业务编号
     * @param context Android 上下文
     * @param bind 业务编号
     */
    protected void bindContext(Context context, String bind) {
    	this.context = context;
    	this.bind = bind;
		keyStoreHandler.setBind(bind);
		keyStoreHandler.setContext(context);
    }
    
    /**
     * 设置错误代码
     * @param errorCode 设置的代码
     */
    protected void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置密钥容器的控制器
     * @param handler 密钥容器控制器
     */
    protected void setKeyStoreHandler(IKeyStoreHandler handler) {
        this.keyStoreHandler = handler;
    }

    /**
     * 设置签名算法
     * @param rsaMechanism RSA算法
     * @param sm2Mechanism SM2算法
     */
    public void setSignMechanism(PNXClientSignMechanism rsaMechanism,
                                              PNXClientSignMechanism sm2Mechanism) {
        // A mechanism is accepted only if its encryption family matches the slot; null or a
        // mismatch, such as an SM2 mechanism passed as rsaMechanism, leaves the current value
        // unchanged.
        if (rsaMechanism != null && "RSA".equals(rsaMechanism.getEncrptyMechanism())) {
            this.rsaMechanism = rsaMechanism;
        }
        
        if (sm2Mechanism != null && "SM2".equals(sm2Mechanism.getEncrptyMechanism())) {
            this.sm2Mechanism = sm2Mechanism;
        }
    }
}
