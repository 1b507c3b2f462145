/*
 * Stand-in for the car's head unit ("HU") that the dash-cam screens reach over the car's Wi-Fi:
 * it answers the phone's UDP discovery broadcast (port 1101) with its address, hands out the
 * dash-cam's FTP account over a WebSocket (port 2201) once the phone number and VIN match, and
 * then serves the dash-cam files over FTP (port 3301, Apache FtpServer). The files, the account
 * and the expected phone and VIN come from the "hu" part of seed.json.
 */
package standin.hu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.Standins;

public final class HeadUnit {

    private static JSONObject hu;
    private static String address;
    private static FtpServer ftp;

    public static void start(String address, JSONObject hu) throws Exception {
        HeadUnit.address = address;
        HeadUnit.hu = hu;
        try {
            DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, 1101));
            daemon("standin-hu-udp", () -> discovery(udp));
        } catch (BindException e) {
            Standins.log("cannot listen on UDP port 1101: " + e.getMessage());
        }
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress(address, 2201)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                answer(conn, JSON.parseObject(message));
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
                Standins.log("head unit websocket: " + e);
            }

            @Override
            public void onStart() {
            }
        };
        ws.setReuseAddr(true);
        ws.setConnectionLostTimeout(0);
        daemon("standin-hu-ws", ws);
    }

    /** Answers each {"Sender":"PHONE","Type":8001} with {"Sender":"HU","Type":8002,"Data":"<address>"}. */
    private static void discovery(DatagramSocket udp) {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                JSONObject m = JSON.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
                if ("PHONE".equals(m.getString("Sender")) && m.getIntValue("Type") == 8001) {
                    byte[] out = ("{\"Sender\":\"HU\",\"Type\":8002,\"Data\":\"" + address + "\"}").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                }
            } catch (Exception e) {
                Standins.log("head unit discovery: " + e);
            }
        }
    }

    /**
     * 9001 {Phone, Vin} is answered 9002 with Code 0 (match), 1 (other phone) or 2 (other VIN);
     * 9003 is answered 9004 with the FTP account (Code 0), or Code 1 while no USB storage is mounted.
     */
    private static void answer(WebSocket conn, JSONObject m) {
        try {
            JSONObject data = new JSONObject(true);
            int type = m.getIntValue("Type");
            if (type == 9001) {
                JSONObject who = m.getJSONObject("Data");
                data.put("Code", !hu.getString("phone").equals(who.getString("Phone")) ? 1 : !hu.getString("vin").equals(who.getString("Vin")) ? 2 : 0);
            } else if (type == 9003) {
                boolean mounted = hu.getBooleanValue("mounted");
                data.put("Code", mounted ? 0 : 1);
                if (mounted) {
                    startFtp();
                    data.put("UserName", hu.getString("user"));
                    data.put("PassWord", hu.getString("password"));
                }
            } else {
                return;
            }
            JSONObject out = new JSONObject(true);
            out.put("Id", m.getIntValue("Id"));
            out.put("Type", type + 1);
            out.put("Data", data.toJSONString());
            conn.send(out.toJSONString());
        } catch (Exception e) {
            Standins.log("head unit: " + e);
        }
    }

    /** The dash-cam's FTP server, started when its account is first handed out. */
    private static synchronized void startFtp() throws Exception {
        if (ftp != null) {
            return;
        }
        File root = new File("target/standin/hu").getAbsoluteFile();
        long now = System.currentTimeMillis();
        for (Object o : hu.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            File file = new File(root, f.getString("path"));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), f.getString("path").endsWith(".jpg") ? Standins.PNG : new byte[f.getIntValue("size")]);
            file.setLastModified(now - f.getLongValue("minutesAgo") * 60000L);
        }
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(3301);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(address);
        data.setPassivePorts("3302-3320");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        server.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(hu.getString("user"));
        user.setPassword(hu.getString("password"));
        user.setHomeDirectory(root.getPath());
        users.save(user);
        server.setUserManager(users);
        ftp = server.createServer();
        ftp.start();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private HeadUnit() {
    }
}
