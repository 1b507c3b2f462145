/*
 * Stand-in for SapiResult of the Baidu account (Passport / SAPI) Android SDK: a result code (0 is
 * success) and its message.
 */
package com.baidu.sapi2.result;

public class SapiResult {

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
