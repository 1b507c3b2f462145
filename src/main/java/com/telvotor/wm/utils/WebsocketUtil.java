/*
 * Fetches FTP login details from a device at the given address over a WebSocket on port 2201.
 * connectWebsocketServer stores the listener and address and opens the socket. On open, the inner
 * listener sends a 9001 request with the logged-in phone and vehicle VIN, and it answers a 9002
 * reply with code 0 by sending 9003. On 9004 it hands the user name and password, with the same
 * address and port 3301, to the FtpListener. Mismatch and error replies go to onFtpInfoReceivFail
 * and close the socket through finish.
 */
package com.telvotor.wm.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Description:收集ftp信息-websocket连接
 */
public class WebsocketUtil {
    /**
     * Set in onOpen and used to send the 9001 and 9003 messages.
     */
    private WebSocket mSocket;
    private String serverIp = null;
    private FtpListener ftpListener = null;
    // Set when the exchange ends and this side closes, so a failure while closing reports nothing.
    private boolean answered = false;
    /**
     * Called on OkHttp's WebSocket threads, not on the main thread.
     */
    public interface FtpListener {
        void onFtpInfoReceived(String ip, int port, String usr, String pwd);
        void onFtpInfoReceivFail(String msg);
    }

    public void connectWebsocketServer(final FtpListener listener, String ip){
        serverIp = ip;
        ftpListener = listener;
        // With a 3 s connect timeout, an unreachable address ends in onFailure after about that
        // long.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(3, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
                .build();
        Request request = new Request.Builder().addHeader("Connect","companionapp").url("ws://"+ip+":2201").build();
        client.newWebSocket(request, new WMWebSocketListener());
        // The connection task is already handed to the dispatcher, so shutdown lets it run while
        // no further calls can start on this client.
        client.dispatcher().executorService().shutdown();
    }
    private final class WMWebSocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            mSocket = webSocket;
            LogUtils.d("connect websocket server succ.");
            String Data = "{\"Phone\":\"" + UserInfo.getLoginInfo().getString("mobile") + "\","+
                        "\"Vin\":\"" + UserInfo.getCurrentVehicleVin() + "\"}";
            // Type 9001 with the fixed Id 1234 opens the exchange; the handler below reacts to the
            // 9002 reply.
            String json = "{\"Id\":\"1234\",\"Type\":\"9001\",\"Data\":"+Data+"}";
            mSocket.send(json);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, final String reason) {
            super.onClosing(webSocket, code, reason);
            LogUtils.d("websocket connection closing:" + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            LogUtils.d("websocket connection closed:" + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            LogUtils.d("websocket connection failure:" + t.getMessage());
            if (!answered) {
                ftpListener.onFtpInfoReceivFail("连接失败");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            // the message may carry FTP credentials, so its content is not logged
            LogUtils.d("receive websocket text");
            if(text != null){
                com.alibaba.fastjson.JSONObject data = null;
                int type = 0;
                data = JSON.parseObject(text);
                // getIntValue gives 0 for a missing Type, which matches no case, so unknown or
                // typeless messages are ignored.
                type = data.getIntValue("Type");
                switch (type){
                    case 9002: //请求车机onode U盘账号密码
                        // Data arrives as a JSON string inside the message, so it is parsed a
                        // second time.
                        com.alibaba.fastjson.JSONObject respData = JSON.parseObject(data.getString("Data"));
                        int code = respData.getIntValue("Code");
                        if(code == 0){
                            // 9003 echoes the Id from the 9002 message. Codes other than 0, 1 and
                            // 2 send nothing and leave the socket open.
                            String dataStr = "{\"Data\":\"\",\"Type\":9003,\"Id\":"+data.getIntValue("Id")+"}";
                            mSocket.send(dataStr);
                        }else if(code == 1){
                            ftpListener.onFtpInfoReceivFail("手机号不符");
                            finish(webSocket);
                        }else if(code == 2){
                            ftpListener.onFtpInfoReceivFail("vin不符");
                            finish(webSocket);
                        }
                        break;
                    case 9004: //车机发回账号密码
                        com.alibaba.fastjson.JSONObject acctData = JSON.parseObject(data.getString("Data"));
                        int errCode = acctData.getIntValue("Code");
                        String usrName = acctData.getString("UserName");
                        String usrPwd = acctData.getString("PassWord");
                        // Port 3301 is fixed, and the address is the one the socket was opened to.
                        // An errCode other than 0 or 1 reports nothing, but the socket still
                        // closes below.
                        if(errCode == 0){
                            ftpListener.onFtpInfoReceived(serverIp, 3301, usrName, usrPwd);
                        }else if(errCode == 1){
                            ftpListener.onFtpInfoReceivFail("U盘模式未挂载");
                        }
                        finish(webSocket);
                        break;
                }
            }
        }

        private void finish(WebSocket webSocket) {
            answered = true;
            // 1000 is the WebSocket protocol's normal-closure code.
            webSocket.close(1000, null);
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are only logged as hex and play no part in the exchange.
            LogUtils.d("receive websocket bytes:" + bytes.hex());
        }
    }
}
