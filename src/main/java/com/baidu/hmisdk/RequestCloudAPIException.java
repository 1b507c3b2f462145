package com.baidu.hmisdk;

/**
 * Checked exception that carries a response code alongside its message, read back through
 * getResponseCode.
 */
class RequestCloudAPIException extends Exception {
    public RequestCloudAPIException(int code, String message) {
        super(message);
        responseCode = code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    private int responseCode;
}
