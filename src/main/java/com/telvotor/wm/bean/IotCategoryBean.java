/*
 * Holds a device type under two String names (deviceType and deviceTypeCh) plus a selection flag,
 * and carries it through Parcel. The write order deviceTypeCh, deviceType, isSelected is repeated
 * exactly by the Parcel constructor; changing one side without the other corrupts the rebuilt
 * object.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IotCategoryBean implements Parcelable {
    private String deviceTypeCh;
    private String deviceType;
    /**
     * Part of the parcel, so a selection made on one side is kept in the rebuilt copy.
     */
    private boolean isSelected;

    public IotCategoryBean() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceTypeCh() {
        return deviceTypeCh;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceTypeCh(String deviceTypeCh) {
        this.deviceTypeCh = deviceTypeCh;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceTypeCh);
        dest.writeString(this.deviceType);
        // Written as byte 1 or 0 and read back with nonzero meaning true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    public IotCategoryBean(String deviceTypeCh, String deviceType, boolean isSelected) {
        this.deviceTypeCh = deviceTypeCh;
        this.deviceType = deviceType;
        this.isSelected = isSelected;
    }

    protected IotCategoryBean(Parcel in) {
        this.deviceTypeCh = in.readString();
        this.deviceType = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * The platform finds this static field by name to rebuild instances; newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<IotCategoryBean> CREATOR = new Parcelable.Creator<IotCategoryBean>() {
        @Override
        public IotCategoryBean createFromParcel(Parcel source) {
            return new IotCategoryBean(source);
        }

        @Override
        public IotCategoryBean[] newArray(int size) {
            return new IotCategoryBean[size];
        }
    };
}
