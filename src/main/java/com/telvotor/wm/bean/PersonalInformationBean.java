/*
 * Holds nick, mobile, acatarUrl and photoId as Strings with plain accessors; no constructor is
 * declared, so all start null.
 */
package com.telvotor.wm.bean;

public class PersonalInformationBean {
    /**
     * Package-private fields: code in the same package may read or write them without the setters.
     */
    String nick;
    String mobile;
    String acatarUrl;
    String photoId;

    public String getAcatarUrl() {
        return acatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setAcatarUrl(String acatarUrl) {
        this.acatarUrl = acatarUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
