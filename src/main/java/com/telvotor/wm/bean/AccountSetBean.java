/*
 * Holds thirteen settings as text values, with one getter and one setter for each field. No method
 * checks or converts its input: every setter stores the given reference as is, null included, and
 * every getter hands it back unchanged. A newly built instance returns null from each getter until
 * the matching setter is called. The class keeps no link between fields, so callers own any rule
 * that ties one setting to another.
 */
package com.telvotor.wm.bean;

public class AccountSetBean {
    /**
     * None of the fields has an initializer, so each stays null until its setter runs; switch-like
     * settings and numeric-looking ones alike are kept as String.
     */
    private String autoLinkBlueTooth;
    private String chargeArriveRemind;
    /**
     * Kept as text rather than a number, so a caller comparing it with a level has to parse it
     * first and handle null or non-numeric content itself.
     */
    private String chargeArriveRemindThreshold;
    private String commuteRemind;
    private String lockCarCloseWindowRemind;
    private String lockCarRemind;
    private String lowBatteryRemindEnable;
    /**
     * Stored without parsing, and nothing here ties it to lowBatteryRemindEnable, so this value
     * can be set while that one is still null.
     */
    private String lowBatteryRemindPowerStrategy;
    private String lowBatteryRemindRemindStrategy;
    private String rainCloseWindow;
    private String remoteCloseWindowRemind;
    /**
     * Text like the other fields; no range is enforced, so any value a setter receives is kept.
     */
    private String remoteCloseWindowRemindHour;
    private String whistleWhenSearch;

    public String getAutoLinkBlueTooth() {
        return autoLinkBlueTooth;
    }

    public String getChargeArriveRemind() {
        return chargeArriveRemind;
    }

    public String getChargeArriveRemindThreshold() {
        return chargeArriveRemindThreshold;
    }

    public String getCommuteRemind() {
        return commuteRemind;
    }

    public String getLockCarCloseWindowRemind() {
        return lockCarCloseWindowRemind;
    }

    public String getLockCarRemind() {
        return lockCarRemind;
    }

    public String getLowBatteryRemindEnable() {
        return lowBatteryRemindEnable;
    }

    public String getLowBatteryRemindPowerStrategy() {
        return lowBatteryRemindPowerStrategy;
    }

    public String getLowBatteryRemindRemindStrategy() {
        return lowBatteryRemindRemindStrategy;
    }

    public String getRainCloseWindow() {
        return rainCloseWindow;
    }

    public String getRemoteCloseWindowRemind() {
        return remoteCloseWindowRemind;
    }

    public String getRemoteCloseWindowRemindHour() {
        return remoteCloseWindowRemindHour;
    }

    public String getWhistleWhenSearch() {
        return whistleWhenSearch;
    }

    public void setAutoLinkBlueTooth(String autoLinkBlueTooth) {
        this.autoLinkBlueTooth = autoLinkBlueTooth;
    }

    public void setChargeArriveRemind(String chargeArriveRemind) {
        this.chargeArriveRemind = chargeArriveRemind;
    }

    public void setChargeArriveRemindThreshold(String chargeArriveRemindThreshold) {
        this.chargeArriveRemindThreshold = chargeArriveRemindThreshold;
    }

    public void setCommuteRemind(String commuteRemind) {
        this.commuteRemind = commuteRemind;
    }

    public void setLockCarCloseWindowRemind(String lockCarCloseWindowRemind) {
        this.lockCarCloseWindowRemind = lockCarCloseWindowRemind;
    }

    public void setLockCarRemind(String lockCarRemind) {
        this.lockCarRemind = lockCarRemind;
    }

    public void setLowBatteryRemindEnable(String lowBatteryRemindEnable) {
        this.lowBatteryRemindEnable = lowBatteryRemindEnable;
    }

    public void setLowBatteryRemindPowerStrategy(String lowBatteryRemindPowerStrategy) {
        this.lowBatteryRemindPowerStrategy = lowBatteryRemindPowerStrategy;
    }

    public void setLowBatteryRemindRemindStrategy(String lowBatteryRemindRemindStrategy) {
        this.lowBatteryRemindRemindStrategy = lowBatteryRemindRemindStrategy;
    }

    public void setRainCloseWindow(String rainCloseWindow) {
        this.rainCloseWindow = rainCloseWindow;
    }

    public void setRemoteCloseWindowRemind(String remoteCloseWindowRemind) {
        this.remoteCloseWindowRemind = remoteCloseWindowRemind;
    }

    public void setRemoteCloseWindowRemindHour(String remoteCloseWindowRemindHour) {
        this.remoteCloseWindowRemindHour = remoteCloseWindowRemindHour;
    }

    public void setWhistleWhenSearch(String whistleWhenSearch) {
        this.whistleWhenSearch = whistleWhenSearch;
    }
}
