/*
 * Holds the nickname, mobile number, photo id and avatar url as plain fields. No field is checked
 * or derived from another, so photoId and avatarUrl may disagree if callers set them apart.
 */
package com.telvotor.wm.bean;

/**
 * The account profile shown on the Me tab.
 */
public class UserInforBean {
    private String nick;
    private String mobile;
    private String photoId;
    private String avatarUrl;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
