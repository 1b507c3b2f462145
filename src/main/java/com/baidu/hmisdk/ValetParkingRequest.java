/*
 * Static helpers for the cloud service. Each request method copies its arguments into a
 * string-to-string parameter map and passes it, with a route path, to sendRequest, which returns
 * the parsed JSON reply. initRequest and getParkingListRequest copy reply fields into
 * caller-supplied builders and lists. getParkingListRequest also registers an identity Matrix4 per
 * lot in a static map that getParkingTransform reads, so a lot's transform is available only after
 * a list request has returned that lot.
 */
package com.baidu.hmisdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.protect.sdk.A;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * 代客泊车云端请求以及解析响应数据实现
 */
final class ValetParkingRequest {

    /**
     * Appends carFactor and carModel from the reply's result object to the given builders, so pass
     * empty builders to receive just these values. fastjson returns null for a missing result, and
     * the next call then throws NullPointerException.
     */
    public static final void initRequest(
            String token,
            String authkey,
            String vin,
            StringBuilder carfactor,
            StringBuilder carmodel) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        JSONObject response = sendRequest(m_authRoute, parameters);
        JSONObject result = response.getJSONObject("result");
        carfactor.append(result.getString("carFactor"));
        carmodel.append(result.getString("carModel"));

    }

    public static final void parkingRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            int entranceid,
            int exitid,
            StringBuilder errorMessage) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        parameters.put("parkingLotName", parkname);
        parameters.put("floor", floor);
        // Gate ids are sent as decimal text: 3 becomes "3".
        parameters.put("parkingLotEntryId", String.valueOf(entranceid));
        parameters.put("parkingLotExitId", String.valueOf(exitid));


        sendRequest(m_parkingRoute, parameters);
    }

    public static final void summonRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            int entranceid,
            int exitid,
            StringBuilder errorMessage) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);

        sendRequest(m_summonRoute, parameters);
    }

    /**
     * Throws RuntimeException for a lot id that no earlier getParkingListRequest registered. The
     * returned matrix is the stored object itself, so changes to it are seen by later callers.
     */
    public static final Matrix4 getParkingTransform(int parkingLotId) {
        if (!m_parkTransformList.containsKey(parkingLotId))
            throw new RuntimeException();
        return m_parkTransformList.get(parkingLotId);
    }

    /**
     * Coordinates, radius and paging values are sent as String.valueOf text: a radius of 1.5f
     * becomes "1.5". Each element of result.parking becomes a ParkingInfo appended to parkDatas,
     * which is not cleared first.
     */
    public static final void getParkingListRequest(
            String token,
            String authkey,
            float longitude,
            float latitude,
            float radius,
            int pagenumber,
            int pagecount,
            List<ParkingInfo> parkDatas) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("userLongitude", String.valueOf(longitude));
        parameters.put("userLatitude", String.valueOf(latitude));
        parameters.put("range", String.valueOf(radius));
        parameters.put("pn", String.valueOf(pagenumber));
        parameters.put("ps", String.valueOf(pagecount));

        JSONObject response = sendRequest(m_parkingListRoute, parameters);

        JSONObject result = response.getJSONObject("result");
        JSONArray parkDatasJson = result.getJSONArray("parking");
        for (Object park : parkDatasJson) {
            // Every element of the parking array must be a JSON object, or this cast throws
            // ClassCastException.
            JSONObject parkJson = (JSONObject) park;
            ParkingInfo parkInfo = new ParkingInfo();
            parkInfo.parkId = parkJson.getIntValue("parkingLotId");
            parkInfo.name = parkJson.getString("name");
            parkInfo.totalNum = parkJson.getIntValue("total");
            parkInfo.idleNum = parkJson.getIntValue("free");
            parkInfo.distance = parkJson.getFloatValue("distance");
            parkInfo.pos.x = parkJson.getFloatValue("longitude");
            parkInfo.pos.y = parkJson.getFloatValue("latitude");
            parkInfo.addr = parkJson.getString("addr");

            JSONArray floors = parkJson.getJSONArray("floor");
            // Each lot gets a new list holding its floor strings in reply order; a missing floor
            // array makes floors null and size() throws.
            parkInfo.floorList = new ArrayList<>();
            for (int i = 0; i < floors.size(); i++)
                parkInfo.floorList.add(floors.getString(i));

            JSONArray entrances = parkJson.getJSONArray("exit");
            parkInfo.entranceList = new ArrayList<>();
            for (Object entrance : entrances) {
                JSONObject entranceJson = (JSONObject) entrance;
                ParkingPoint entranceInfo = new ParkingPoint();
                entranceInfo.name = entranceJson.getString("name");
                // Entrance ids come from the parkingLotEntryId key of each gate object, and exit
                // ids below come from parkingLotExitId.
                entranceInfo.id = entranceJson.getIntValue("parkingLotEntryId");
                parkInfo.entranceList.add(entranceInfo);
            }

            JSONArray exits = parkJson.getJSONArray("exit");
            parkInfo.exitList = new ArrayList<>();
            for (Object exit : exits) {
                JSONObject exitJson = (JSONObject) exit;
                ParkingPoint exitInfo = new ParkingPoint();
                exitInfo.name = exitJson.getString("name");
                exitInfo.id = exitJson.getIntValue("parkingLotExitId");
                parkInfo.exitList.add(exitInfo);
            }

            // Each lot id is expected once. With assertions disabled, the Java default, a repeated
            // id replaces its stored matrix with a fresh identity.
            assert (!m_parkTransformList.containsKey(parkInfo.parkId)) : "Matrix list already contains key!";
            m_parkTransformList.put(parkInfo.parkId, new Matrix4());

            parkDatas.add(parkInfo);
        }
    }


    public static final void getParkingMapRequest(
            String token,
            String authkey,
            int parkId,
            int mapId,
            int mapVersion,
            String mapPath,
            OutputStream imgStream) {
        A.V(-15896, null, token, authkey, parkId, mapId, mapVersion, mapPath, imgStream);
    }

    public static final void getPathListRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            List<PathInfo> pathDatas) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        parameters.put("parkingLotName", parkname);
        parameters.put("floor", floor);

        sendRequest(m_pathListRoute, parameters);
    }

    public static final void savePathRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            PathInfo newPath) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        // Concatenating with "" turns a null pathName into the text "null" and the int state into
        // its decimal text.
        parameters.put("name", "" + newPath.pathName);
        parameters.put("parkingLotName", parkname);
        parameters.put("floor", floor);
        parameters.put("status", "" + newPath.state);

        sendRequest(m_savePathRoute, parameters);
    }

    public static final void getOrderInfoRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            String orderId,
            OrderInfo orderInfo) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        parameters.put("parkingLotName", parkname);
        parameters.put("floor", floor);

        sendRequest(m_orderInfoRoute, parameters);
    }

    public static final void getOrderListRequest(
            String token,
            String authkey,
            String vin,
            String parkname,
            String floor,
            int pagenumber,
            int pagecount,
            List<OrderInfo> orderDatas) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("authkey", authkey);
        parameters.put("carVinCode", vin);
        parameters.put("parkingLotName", parkname);
        parameters.put("floor", floor);
        // Page number and size use the same pn and ps keys as the parking list.
        parameters.put("pn", "" + pagenumber);
        parameters.put("ps", "" + pagecount);

        sendRequest(m_orderListRoute, parameters);
    }

    /**
     * Every request method shown here except the map request goes through this method, and callers
     * read the returned object without a null check.
     */
    private static final JSONObject sendRequest(String route, Map<String, String> params) {
        return (JSONObject) A.L(-15982, null, route, params);
    }

    // 安全socket
    private static SSLSocketFactory m_socketFactory = null;

    // 云端接口host
    private static final String m_host = "https://vpcloud.example";

    // 云端接口路由
    private static final String m_authRoute = "/api/user/auth";
    private static final String m_parkingListRoute = "/api/park/list";
    private static final String m_parkingMapRoute = "/api/park/getmapimg";
    private static final String m_pathListRoute = "/api/havpath/list";
    private static final String m_savePathRoute = "/api/havpath/save";
    private static final String m_parkingRoute = "/api/order/parking";
    private static final String m_summonRoute = "/api/order/summon";
    private static final String m_orderListRoute = "/api/order/list";
    private static final String m_orderInfoRoute = "/api/order/info";

    /**
     * Static and shared by all callers; getParkingListRequest is the only method that fills it,
     * and getParkingTransform reads it.
     */
    private static Map<Integer, Matrix4> m_parkTransformList = new HashMap<Integer, Matrix4>();

}
