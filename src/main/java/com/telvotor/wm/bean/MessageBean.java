/*
 * Holds one message-centre entry: ids, type and subtype, read status, text, date, icon, a check
 * flag and a location number, all as plain fields with getters and setters. The bean does no
 * validation, so callers keep readStatus and the other codes consistent.
 */
package com.telvotor.wm.bean;

/**
 * A message of the message centre; readStatus 0 unread.
 */
public class MessageBean {
    private int pushMsgId;
    private String fileId;
    private String vtype;
    private String subtype;
    /**
     * The int defaults to 0, so a bean whose status was never set reads as unread.
     */
    private int readStatus;
    private String title;
    private String content;
    private long createDate;
    private String icon;
    /**
     * Defaults to false and, like location, is stored and returned unchanged.
     */
    private boolean check;
    private int location;

    public int getPushMsgId() {
        return pushMsgId;
    }

    public void setPushMsgId(int pushMsgId) {
        this.pushMsgId = pushMsgId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
