package com.mitavik.bakapp;

/**
 * @brief 异常类
 */
public class BakException extends Exception {
    /**
     * @brief 输入参数错误
     */
    public static final int ERROR_CODE_INPUT_INCORRECT = 1002;
    /**
     * @brief 备份文件校验错误
     */
    public static final int ERROR_CODE_BAK_INCORRECT = 1003;
    /**
     * @brief 操作已取消
     */
    public static final int ERROR_CODE_CANCLE = 1004;
    /**
     * @brief 文件访问错误
     */
    public static final int ERROR_CODE_ACCESS_ERROR = 1005;

    /**
     * Stays 0 only if a caller passes 0. The defined codes run from 1002 to 1005.
     */
    private int  mErrorCode = 0;

    /**
     * @brief 返回异常的代码，当处理此异常的获得此代码，然后可以显示不同的提示语句。
     */
    public int getExceptionCode(){
        return mErrorCode;
    }

    /**
     * @brief 构造函数
     * @param msg
     * @param code
     */
    public BakException(String msg,int code){
        super(msg);
        mErrorCode = code;
    }
}
