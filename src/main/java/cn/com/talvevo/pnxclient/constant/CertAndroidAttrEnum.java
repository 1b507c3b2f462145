package cn.com.talvevo.pnxclient.constant;

/**
 * Attributes a certificate request carries, by their names in the request.
 */
public enum CertAndroidAttrEnum {
    DEVICE_TYPE("deviceType"),
    USERID("userId"),
    DEVICEID("deviceId");

    private final String attr;

    CertAndroidAttrEnum(String attr) {
        this.attr = attr;
    }

    public String getAttr() {
        return attr;
    }
}
