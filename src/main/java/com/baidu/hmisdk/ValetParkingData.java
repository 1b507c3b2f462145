/*
 * Keeps the latest vehicle messages from a WebSocket for one VIN and turns them into SDK data
 * objects. The constructor connects and blocks for up to five seconds. Each text message is then
 * parsed as JSON and stored by topic, replacing the previous one. Getters read those fields on the
 * caller's thread, so the matching message must have arrived first.
 */
package com.baidu.hmisdk;

import android.graphics.PointF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.protect.sdk.A;

import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ValetParkingData {
    public ValetParkingData(String vin) {
        m_vin = vin;
        // If the system property hmisdk.websocket.uri is set, it replaces the default server
        // address; the VIN is appended as the carId query parameter.
        URI uri = URI.create(System.getProperty("hmisdk.websocket.uri", m_webSocketURI) + "?carId=" + m_vin);
        m_webSocket = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                onVehicleMessage(message);
            }
        };

        try {
            // connectBlocking returns false when no connection opens within five seconds, and that
            // case becomes a ConnectWebSocketException.
            if (!m_webSocket.connectBlocking(5, TimeUnit.SECONDS)) {
                throw new ConnectWebSocketException("connect websocket server fail...");
            }
        } catch (Exception ex) {
            // Any failure, including the timeout, closes the socket before the exception leaves
            // the constructor unchanged through sneakyThrow.
            m_webSocket.close();
            throw sneakyThrow(ex);
        }
    }

    /**
     * Until a status message arrives, m_status is null and the first read throws
     * NullPointerException. Element 1 of pos becomes x and element 0 becomes y: [30.5, 120.1]
     * gives x = 120.1, y = 30.5.
     */
    public void getCarInfo(CarInfo carInfo) {
        carInfo.speed = m_status.getFloat("speed");
        carInfo.pose.yaw = m_status.getFloat("angle");
        JSONArray pos = m_status.getJSONArray("pos");
        carInfo.pos = new PointF();
        carInfo.pos.x = pos.getFloat(1);
        carInfo.pos.y = pos.getFloat(0);
    }

    public void getNavigationInfo(NavigationInfo navigationInfo) {
        A.V(-15898, this, navigationInfo);
    }

    /**
     * Appends to the caller's list without clearing it. Each obstacle takes its speed from the
     * whole navigation message.
     */
    public void getObstacleInfoList(List<ObstacleInfo> obstacleInfos) {
        if (m_navigation == null)
            throw new RuntimeException();

        JSONArray m_obs_data = m_navigation.getJSONArray("obs_data");

        int start = 0;
        while (start < m_obs_data.size()) {
            ObstacleInfo info = new ObstacleInfo();
            info.pos = getObstaclePos(m_obs_data.getJSONObject(start));
            info.ori = getVehicleDir(m_obs_data.getJSONObject(start));
            float speed = m_navigation.getFloat("speed");
            info.speed = speed;
            obstacleInfos.add(info);

            // The index steps by two, so with five entries only indices 0, 2 and 4 become
            // obstacles.
            start = start + 2;
        }
    }

    /**
     * @param callback 消息回调接口
     * @return 订阅结果, -1表示失败, 0表示成功
     */
    public int setNoticeCallback(NoticeCallback callback) {
        // A null callback is rejected with -1 and leaves any earlier callback in place.
        if (callback == null)
            return -1;

        m_callBack = callback;

        return 0;
    }

    // 在新线程中回调消息
    private void asyncNotice(final int code, final String msg) {
        // Each notice gets its own thread, so the callback does not run on the caller's thread and
        // two notices may arrive in either order. The callback is read when the thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_callBack == null)
                    return;
                m_callBack.onNotice(code, msg);
            }
        }).start();
    }

    private PointF getObstaclePos(JSONObject obj) {
        // For these five obj_type values the position comes from the sensor record matched by
        // timestamp; any other type uses its own x3d and y3d.
        if (obj.getString("obj_type").compareTo("unknown") == 0 ||
                obj.getString("obj_type").compareTo("vehicle") == 0 ||
                obj.getString("obj_type").compareTo("car") == 0 ||
                obj.getString("obj_type").compareTo("long_car") == 0 ||
                obj.getString("obj_type").compareTo("pedestrian") == 0) {
            Matrix4 vehicle_transform = getVehicleTransform(externDataWithTs(obj, "Velodyne_CENTER"));

            float center_x = -0.47f;
            float center_y = 0.f;
            float center_z = 0.6f;

            Vector3Df transformed = vehicle_transform.transformPoint(center_x, center_y, center_z);

            return new PointF(transformed.x, transformed.y);
        } else {
            return new PointF(obj.getFloat("x3d"), obj.getFloat("y3d"));
        }
    }

    private PointF getVehicleDir(JSONObject obj) {
        Matrix4 vehicle_transform = getVehicleTransform(externDataWithTs(obj, "Velodyne_CENTER"));

        Vector3Df transformed = vehicle_transform.transformPoint(1, 0, 0);

        return new PointF(transformed.x, transformed.y);
    }

    /**
     * Starts a single step from the origin with heading 0, so dx is the navigation speed and dy is
     * 0. freeze_angle is converted from radians to degrees using 3.1416, and with R = L /
     * tan(delta) the heading changes by dx / R. Example: freeze_angle 0 gives tan 0 = 0, an
     * infinite R and dtheta 0. The heading becomes a rotation about x, and the translation is
     * divided by 1000.
     */
    private Matrix4 getVehicleTransform(JSONObject data) {
        double x = 0.0;
        double y = 0.0;
        double theta = 0.0;
        double dx = 0.0;
        double dy = 0.0;
        double L = 2.85;
        double delta = data.getFloat("freeze_angle") / 3.1416 * 180;

        dy = m_navigation.getFloat("speed") * Math.sin(theta);
        dx = m_navigation.getFloat("speed") * Math.cos(theta);

        double dtheta = 0.0;
        if (delta != 360) {
            double R = L / Math.tan(Math.toRadians(delta));
            dtheta = dx / R;
        }
        x = x + dx;
        y = y + dy;
        theta = theta + dtheta;

        double roll = theta;
        double pitch = 0;
        double yaw = 0;
        Matrix4 transform = new Matrix4();
        transform.setInverseRotationRadians(roll, pitch, yaw);
        transform.setTranslation((float) x / 1000.0f, (float) y / 1000.0f, (float) 0);

        return transform;
    }

    /**
     * Runs on the WebSocket thread. A message without a topic throws NullPointerException at
     * compareTo. Any topic not listed is stored as both navigation and status data.
     */
    private void onVehicleMessage(String message) {
        JSONObject json = JSONObject.parseObject(message);
        String msgType = json.getString("topic");

        if (msgType.compareTo("cu.sys.hav_learn_bagws.record") == 0 || msgType.compareTo("hmi/inform_message") == 0) {
            m_message = json;
        } else if (msgType.compareTo("cu.v2x.apa_csp_service") == 0 || msgType.compareTo("cu/v2x/csp_apa") == 0) {
            m_planing = json;
        } else if (msgType.compareTo("cu.sys.hwa.record") == 0 || msgType.compareTo("cu.sys.car_info.record") == 0) {
            m_status = json;
        } else if (msgType.compareTo("cu.sys.pncview.drawinfo") == 0) {
            m_drawinfo = json;
        } else if (msgType.compareTo("cu.sys.hwa.p_record_all") == 0) { // 忽略该类消息
        } else {
            m_navigation = json;
            m_status = json;
        }

    }

    /**
     * Reads timestamps at positions 1, 3, 5 and so on, stepping start by two while the value is
     * not after the obstacle's timestamp, then returns the first obstacle of datas[max(start - 2,
     * 0)]. Example: 100, 200, 300 with timestamp 250 stops at start 4, so datas[2] is used.
     */
    private JSONObject externDataWithTs(JSONObject obj, String sensor) {
        JSONObject obj_out;
        long timestamp = obj.getLong("timestamp");

        JSONObject freeze_data_data = m_navigation.getJSONObject("freeze_data").getJSONObject("data");
        if (freeze_data_data.getJSONArray("timestamps") == null)
            return freeze_data_data;

        int start = 0;
        while (start + 1 < freeze_data_data.getJSONArray("timestamps").size()) {
            long ts = freeze_data_data.getJSONArray("timestamps").getLong(start + 1);
            if (ts > timestamp)
                break;
            start = start + 2;
        }

        obj_out = freeze_data_data.getJSONObject(sensor).getJSONArray("datas").getJSONObject(Math.max(start - 2, 0)).getJSONArray("obstacles").getJSONObject(0);


        return obj_out;
    }

    // 原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked at runtime, and T is inferred as
        // RuntimeException at the call site. Checked exceptions therefore pass without a throws
        // clause. The method never returns.
        throw (T) thrown;
    }

    private String m_vin;
    private String m_webSocketURI = "ws://203.0.113.76:18188/car";
    private JWebSocketClient m_webSocket;

    private JSONObject m_message;
    //路径规划消息
    private JSONObject m_planing;
    //车实时信息
    private volatile JSONObject m_status;
    private JSONObject m_drawinfo;
    /**
     * Volatile like m_status, so a message stored on the WebSocket thread is seen by getter
     * threads; it stays null until the first message with an unlisted topic.
     */
    private volatile JSONObject m_navigation;

    private NoticeCallback m_callBack;
}
