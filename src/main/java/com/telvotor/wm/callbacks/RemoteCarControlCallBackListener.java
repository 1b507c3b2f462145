package com.telvotor.wm.callbacks;

import com.alibaba.fastjson.JSONObject;

/**
 * Outcome of a remote car command.
 */
public interface RemoteCarControlCallBackListener {
    /**
     * code 0; data is the response's data object, possibly null
     */
    void success(JSONObject data);

    /**
     * code 101 or -1
     */
    void error(int code);

    /**
     * the request failed; the error body as received
     */
    void failure(byte[] errorResponse);
}
