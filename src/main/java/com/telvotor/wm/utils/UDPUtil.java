/*
 * Discovers a peer on the local network by UDP broadcast and passes its address to a listener.
 * checkHuIpAddr first calls sendUDPMsg, which opens a fresh socket into hostSocket and starts a
 * Timer that broadcasts the request once a second. It then blocks in receiveUDPMsg, reading
 * replies on that same socket until one containing "HU" arrives or destroy() clears receiveStatus.
 * A found address travels in a Message to handler, which broadcasts a second request and then
 * calls the listener. Because the receive loop blocks, checkHuIpAddr must run off the main thread,
 * and destroy() is how a running search is stopped.
 */
package com.telvotor.wm.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

public class UDPUtil {

    private static final String TAG = UDPUtil.class.getSimpleName();
    private static UDPUtil udpUtil;
    private int number = 5;  //发送socket广播次数的上限
    private Timer timer = null;
    /**
     * Volatile because destroy() clears it from another thread while receiveUDPMsg loops on it.
     */
    private volatile boolean receiveStatus = true;
    private String sLog = "";
    /**
     * Shared between send and receive: the socket that broadcasts the request is the one replies
     * are read from, so sendUDPMsg must run before receiveUDPMsg.
     */
    private DatagramSocket hostSocket = null;
    private HuIpListener huIpListener;

    private UDPUtil() {

    }

    public static UDPUtil getInstance() {
        if (udpUtil == null) {
            udpUtil = new UDPUtil();
        }
        return udpUtil;
    }

    /*获取本机ip地址*/
    private String getLocAddress() {
        // Scans every interface and keeps the last non-loopback IPv4 address seen; returns an
        // empty string when there is none or enumeration fails.
        String hostIp = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    // 只取非回环的ipv4地址
                    if (!ia.isLoopbackAddress() && ia instanceof Inet4Address) {
                        hostIp = ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("", "获取本地ip地址失败");
            e.printStackTrace();
        }
        Log.e(TAG, "本机IP:" + hostIp);
        return hostIp;
    }

    /*接收UDP包*/
    private String receiveUDPMsg() {
        byte[] inBuff = new byte[1024];
        // Set back to true so a search started after destroy() is not stopped at once.
        receiveStatus = true;
        String huIpAddr = null;
        try {
            DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
            try {
                // Each receive gives up after the 1500 ms timeout set in sendUDPMsg and throws a
                // timeout IOException, which is swallowed, so a cleared receiveStatus is noticed
                // within about 1.5 s.
                while (receiveStatus) {
                    try {
                        hostSocket.receive(inPacket);//接收发过来的消息,超时抛出异常后继续接收
                        String result = new String(inPacket.getData(), 0, inPacket.getLength(), "UTF-8");
                        String packetLog = inPacket.getAddress() + ",port:" + inPacket.getPort() + "," + result + "\n";
                        Log.v(TAG, "res----" + packetLog);
                        // fastjson reports bad JSON with an unchecked exception that the
                        // IOException catch does not take, so such a reply reaches the outer
                        // catch, ends the loop and leaves null as the result; a reply without
                        // "Data" also yields null.
                        if (result.contains("HU")) {
                            JSONObject jsonObject = JSON.parseObject(result);
                            huIpAddr = jsonObject.getString("Data");
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs however the loop ends, so each search uses its socket for one receive session
            // only.
            if (hostSocket != null) {
                hostSocket.close();
            }
        }
        return huIpAddr;
    }

    /*发送UDP包*/
    private void sendUDPMsg(final String msg) {
        try {
            // Closes any socket left by an earlier search before replacing it.
            if (hostSocket != null) {
                hostSocket.close();
            }
            final DatagramSocket socket = new DatagramSocket();
            hostSocket = socket;
            hostSocket.setSoTimeout(1500); //接收时间
            // The system property wm.hu.broadcast replaces the hotspot's broadcast address (the stand-ins use it).
            final InetAddress inetAddress = InetAddress.getByName(System.getProperty("wm.hu.broadcast", "192.168.43.255"));
            // The length is the char count, which equals the byte count only for ASCII text such
            // as the JSON requests built in this class.
            final DatagramPacket packet = new DatagramPacket(msg.getBytes(), msg.length(), inetAddress, 1101);
            final Timer taskTimer = new Timer();
            timer = taskTimer;
            //立即开启定时器,每隔1秒发送一次
            taskTimer.schedule(new TimerTask() {
                // A counter per task, so each call to sendUDPMsg counts its own sends.
                int sendCount = 1;

                @Override
                public void run() {
                    // With sendCount starting at 1 and number 5, ticks 1 to 4 send, so four
                    // datagrams go out about a second apart; the fifth tick cancels the timer.
                    if (sendCount < number) {
                        try {
                            socket.send(packet);
                            Log.v(TAG, "res----" + sendCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //达到次数后停止定时器
                        taskTimer.cancel();
                    }
                    sendCount++;

                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkHuIpAddr(HuIpListener huIpListener) {
        this.huIpListener = huIpListener;
        // Blocks until a reply arrives or destroy() is called.
        sendUDPMsg("{\"Sender\":\"PHONE\",\"Type\":8001 }");
        final String huIpAddr = receiveUDPMsg();
        Log.v(TAG, "res----" + "huIp" + huIpAddr);
        if (huIpAddr != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("huIpAddr", huIpAddr);
            message.setData(bundle);
            // Posting to handler moves the second broadcast and the listener call onto the
            // handler's thread, off this blocked one.
            handler.sendMessage(message);
        }
    }

    /**
     * Built with the no-argument constructor while the singleton is created, so it runs on the
     * Looper of the thread that first called getInstance, and that thread must have a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String huIpAddr = msg.getData().getString("huIpAddr");
            // sendUDPMsg replaces hostSocket and timer. Nothing receives on this new socket, so it
            // stays open until destroy() or the next search.
            sendUDPMsg("{\"Sender\":\"PHONE\",\"Type\":8003 }");
            if (huIpListener != null) {
                huIpListener.onHuIpReceived(huIpAddr);
            }
        }
    };

    public interface HuIpListener {
        void onHuIpReceived(String huIpAddr);
    }

    /**
     * Clears the flag before closing, so a receive that throws on the closed socket leaves the
     * loop instead of retrying.
     */
    public void destroy() {
        receiveStatus = false;
        if (hostSocket != null) {
            hostSocket.close();
        }
    }

}
