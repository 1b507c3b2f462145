package com.baidu.hmisdk;

import java.util.List;

/**
 * @brief entry of the valet-parking cloud: authenticate once with init, then query it
 */
public class BaiduHMI {
    private String m_token;
    private String m_authkey;
    private String m_vin;

    /**
     * @param aopId   the user's id on the parking cloud, sent as the car id
     * @param authCode one-time code from the app's server, used as the token
     * @param appKey  the app's key
     * @param message receives the reason when init fails
     * @return 0 on success, -1 on failure
     */
    public int init(String aopId, String authCode, String appKey, StringBuilder message) {
        StringBuilder carFactor = new StringBuilder();
        StringBuilder carModel = new StringBuilder();
        try {
            ValetParkingRequest.initRequest(authCode, appKey, aopId, carFactor, carModel);
        } catch (Exception e) {
            message.append(e.toString());
            return -1;
        }
        m_token = authCode;
        m_authkey = appKey;
        m_vin = aopId;
        return 0;
    }

    /**
     * @param pathList receives the learned paths
     * @return 0 on success, -1 before a successful init or on failure
     */
    public int getPathList(List<PathInfo> pathList) {
        if (m_token == null) {
            return -1;
        }
        try {
            ValetParkingRequest.getPathListRequest(m_token, m_authkey, m_vin, "", "", pathList);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }
}
