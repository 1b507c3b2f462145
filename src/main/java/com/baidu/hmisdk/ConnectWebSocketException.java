package com.baidu.hmisdk;

/**
 * @brief thrown when the vehicle websocket cannot be connected
 */
public class ConnectWebSocketException extends Exception {
    public ConnectWebSocketException(String message) {
        super(message);
    }
}
