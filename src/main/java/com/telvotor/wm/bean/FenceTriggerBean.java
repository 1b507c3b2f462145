/*
 * Holds one fence trigger setting (an enable flag, an address, a latitude/longitude pair, an int
 * radius and a rule string) and moves it between Android components through Parcel. writeToParcel
 * and the Parcel constructor must keep the same order (boolean, String, float, float, int,
 * String), because a Parcel is read back by position, not by name. CREATOR is the entry point the
 * platform calls to rebuild an instance from a Parcel.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FenceTriggerBean  implements Parcelable {
    private boolean enable;
    private String fenceAddress;
    /**
     * Stored as a 32-bit float: near 31 degrees, adjacent float values are 2^-19 (about 0.0000019)
     * apart, so finer coordinates are rounded when set and carried that way through the parcel.
     */
    private float fenceLatitude;
    private float fenceLongitude;
    private int fenceRadius;
    private String fenceRule;

    public FenceTriggerBean() {
    }

    public String getFenceAddress() {
        return fenceAddress;
    }

    public float getFenceLatitude() {
        return fenceLatitude;
    }

    public float getFenceLongitude() {
        return fenceLongitude;
    }

    public int getFenceRadius() {
        return fenceRadius;
    }

    public String getFenceRule() {
        return fenceRule;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFenceAddress(String fenceAddress) {
        this.fenceAddress = fenceAddress;
    }

    public void setFenceLatitude(float fenceLatitude) {
        this.fenceLatitude = fenceLatitude;
    }

    public void setFenceLongitude(float fenceLongitude) {
        this.fenceLongitude = fenceLongitude;
    }

    public void setFenceRadius(int fenceRadius) {
        this.fenceRadius = fenceRadius;
    }

    public void setFenceRule(String fenceRule) {
        this.fenceRule = fenceRule;
    }

    @Override
    public String toString() {
        return "FenceTriggerBean{" +
                "enable=" + enable +
                ", fenceAddress='" + fenceAddress + '\'' +
                ", fenceLatitude=" + fenceLatitude +
                ", fenceLongitude=" + fenceLongitude +
                ", fenceRadius=" + fenceRadius +
                ", fenceRule='" + fenceRule + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        // writeString accepts null and readString gives null back for it, so an unset address or
        // rule survives the round trip as null.
        dest.writeString(this.fenceAddress);
        dest.writeFloat(this.fenceLatitude);
        dest.writeFloat(this.fenceLongitude);
        dest.writeInt(this.fenceRadius);
        dest.writeString(this.fenceRule);
    }


    public FenceTriggerBean(boolean enable, String fenceAddress, float fenceLatitude, float fenceLongitude, int fenceRadius, String fenceRule) {
        this.enable = enable;
        this.fenceAddress = fenceAddress;
        this.fenceLatitude = fenceLatitude;
        this.fenceLongitude = fenceLongitude;
        this.fenceRadius = fenceRadius;
        this.fenceRule = fenceRule;
    }

    protected FenceTriggerBean(Parcel in) {
        // Reads must mirror writeToParcel step for step: swapping two reads of the same type
        // silently swaps their values, and a type mismatch shifts every later read to the wrong
        // offset.
        this.enable = in.readByte() != 0;
        this.fenceAddress = in.readString();
        this.fenceLatitude = in.readFloat();
        this.fenceLongitude = in.readFloat();
        this.fenceRadius = in.readInt();
        this.fenceRule = in.readString();
    }

    public static final Creator<FenceTriggerBean> CREATOR = new Creator<FenceTriggerBean>() {
        @Override
        public FenceTriggerBean createFromParcel(Parcel source) {
            return new FenceTriggerBean(source);
        }

        @Override
        public FenceTriggerBean[] newArray(int size) {
            return new FenceTriggerBean[size];
        }
    };
}
