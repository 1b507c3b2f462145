package com.baidu.hmisdk;

/**
 * 消息回调
 */
public interface NoticeCallback {
    /**
     * 消息回调接口
     *
     * @param code    消息码
     * @param message 包含消息内容详细，包含具体的错误信息
     */
    void onNotice(int code, String message);
}
