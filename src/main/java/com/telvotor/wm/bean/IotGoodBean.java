/*
 * Holds a purchasable item: a link, two device-type strings, an icon, a name, a price and a shop,
 * and carries them through Parcel. All seven fields are Strings, written and read in declaration
 * order; because every slot has the same type, a reordered read would not throw but would silently
 * move values into neighbouring fields.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IotGoodBean implements Parcelable {
    private String buyLink;
    private String deviceType;
    private String deviceTypeCh;
    private String icon;
    private String name;
    /**
     * Kept as a String, so no numeric parsing or rounding happens here; its format is whatever the
     * setter received.
     */
    private String price;
    private String shop;

    /**
     * Leaves all seven fields null for setter-based filling.
     */
    public IotGoodBean() {
    }

    public String getBuyLink() {
        return buyLink;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeCh() {
        return deviceTypeCh;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getShop() {
        return shop;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeCh(String deviceTypeCh) {
        this.deviceTypeCh = deviceTypeCh;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here fixes the parcel layout; the Parcel constructor must read the same sequence.
        dest.writeString(this.buyLink);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceTypeCh);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.shop);
    }


    /**
     * Seven String parameters in a row: the compiler cannot catch two swapped arguments, so
     * callers must follow the declared order.
     */
    public IotGoodBean(String buyLink, String deviceType, String deviceTypeCh, String icon, String name, String price, String shop) {
        this.buyLink = buyLink;
        this.deviceType = deviceType;
        this.deviceTypeCh = deviceTypeCh;
        this.icon = icon;
        this.name = name;
        this.price = price;
        this.shop = shop;
    }

    /**
     * Mirrors writeToParcel read for write, so any added field needs a matching entry at the same
     * position in both.
     */
    protected IotGoodBean(Parcel in) {
        this.buyLink = in.readString();
        this.deviceType = in.readString();
        this.deviceTypeCh = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.shop = in.readString();
    }

    /**
     * The platform finds this field by name to rebuild instances; newArray returns a null-filled
     * array.
     */
    public static final Parcelable.Creator<IotGoodBean> CREATOR = new Parcelable.Creator<IotGoodBean>() {
        @Override
        public IotGoodBean createFromParcel(Parcel source) {
            return new IotGoodBean(source);
        }

        @Override
        public IotGoodBean[] newArray(int size) {
            return new IotGoodBean[size];
        }
    };
}
