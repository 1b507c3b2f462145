/*
 * WebSocket client that speaks the RFC 6455 protocol. Open, close and error events do nothing.
 * Incoming text, stop() and the nested daemon thread's run() each pass this object and their
 * argument to A.V.
 */
package com.baidu.hmisdk;

import com.baidu.protect.sdk.A;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    /**
     * ValetParkingData overrides this method in an anonymous subclass, so the messages it receives
     * go to its own handler instead.
     */
    @Override
    public void onMessage(String message) {
        A.V(-15927, this, message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception ex) {

    }

    public void stop() {
        A.V(-15921, this, null);
    }

    class WebSocketDaemon extends Thread {
        /**
         * Volatile, so a value written by another thread is seen at once by the thread running
         * this daemon.
         */
        public volatile boolean m_stop = false;

        @Override
        public void run() {
            A.V(-15926, this, null);
        }
    }
}
