/*
 * Describes one key record for a vehicle and its holder, as text and int fields with plain
 * accessors, plus an isCheck flag that lives only in this object for selection. The setters store
 * what they are given without checks. getScope returns the same ArrayList that setScope received,
 * so a change made through either reference shows in both.
 */
package com.telvotor.wm.bean;

import java.util.ArrayList;

public class BtkBean {
    private String id;//获取蓝牙key 的id
    private String accountOpenId;//用于唯一标识一个用户的 ID
    /**
     * againIssued and location are ints, so an unset instance reports 0 for them while every
     * String field reports null.
     */
    private int againIssued;
    /**
     * Validity is text rather than a boolean, so callers compare its content and must allow for
     * null.
     */
    private String isValid;// 是否有效
    private String lastUpdateDateStr;//最后一次更新
    private int location;
    private String mobile;//手机号
    private String nickName;//昵称
    private ArrayList < String > scope;//蓝牙钥匙的权限
    private String status;
    private String type;
    /**
     * Both ends of the window are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String validEndTimeStr;//授权结束 时间
    private String validStartTimeStr;//授权开始 时间
    private String vin;//车

    public String getAccountOpenId() {
        return accountOpenId;

    }

    public int getAgainIssued() {
        return againIssued;
    }

    public String getId() {
        return id;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getLastUpdateDateStr() {
        return lastUpdateDateStr;
    }

    public int getLocation() {
        return location;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public ArrayList < String > getScope() {
        return scope;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getValidEndTimeStr() {
        return validEndTimeStr;
    }

    public String getValidStartTimeStr() {
        return validStartTimeStr;
    }

    public String getVin() {
        return vin;
    }

    public void setAccountOpenId(String accountOpenId) {
        this.accountOpenId = accountOpenId;
    }

    public void setAgainIssued(int againIssued) {
        this.againIssued = againIssued;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setLastUpdateDateStr(String lastUpdateDateStr) {
        this.lastUpdateDateStr = lastUpdateDateStr;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setScope(ArrayList < String > scope) {
        this.scope = scope;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidEndTimeStr(String validEndTimeStr) {
        this.validEndTimeStr = validEndTimeStr;
    }

    public void setValidStartTimeStr(String validStartTimeStr) {
        this.validStartTimeStr = validStartTimeStr;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Declared after the accessors but is an ordinary instance field; it starts false and changes
     * only through setCheck.
     */
    private boolean isCheck;//是否被选中

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
