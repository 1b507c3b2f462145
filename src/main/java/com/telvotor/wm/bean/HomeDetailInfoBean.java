/*
 * Carries what the detail screen needs to open a target: ids, a jump type, a title, a url and a
 * visit address. The object crosses screens as a Parcel. writeToParcel and the Parcel constructor
 * must handle the six fields in the same order and with the same types, or every later field is
 * read from the wrong bytes.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the activity detail screen opens; jumpType 1 activity, 2 manual, 3 牛战保宫, 4 保费试算. Parcelable so it travels as an Intent extra.
 */
public class HomeDetailInfoBean implements Parcelable {
    /** visitAddress of the 保费试算 page */
    public static final String PFSC = "PFSC";
    private long id;
    private int contentId;
    private int jumpType;
    private String title;
    private String url;
    /**
     * Only the Parcel constructor assigns this field, so a bean built with the no-argument
     * constructor returns null from getVisitAddress.
     */
    private String visitAddress;

    public HomeDetailInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, two ints, then three strings.
     */
    protected HomeDetailInfoBean(Parcel in) {
        id = in.readLong();
        contentId = in.readInt();
        jumpType = in.readInt();
        title = in.readString();
        url = in.readString();
        visitAddress = in.readString();
    }

    /**
     * Android finds this factory by the field name CREATOR when it turns a Parcel back into the
     * bean, so the name and public static final must stay.
     */
    public static final Creator<HomeDetailInfoBean> CREATOR = new Creator<HomeDetailInfoBean>() {
        @Override
        public HomeDetailInfoBean createFromParcel(Parcel in) {
            return new HomeDetailInfoBean(in);
        }

        @Override
        public HomeDetailInfoBean[] newArray(int size) {
            return new HomeDetailInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(contentId);
        dest.writeInt(jumpType);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(visitAddress);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVisitAddress() {
        return visitAddress;
    }
}
