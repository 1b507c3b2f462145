package cn.com.talvevo.pnxclient.pojo;

/**
 * The application a gateway login was made for.
 */
public class AppInfo {

    private String appId;
    private String appName;

    public AppInfo(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }
}
