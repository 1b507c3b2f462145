/*
 * Holds four String readings of a device (pow, speed, mode, temperature) and travels inside
 * IotDeviceBean's parcel as a nested Parcelable. The four writes and the four reads must keep the
 * same order; since all four are Strings, a swapped order would not fail but would put each value
 * in the wrong field.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IotDeviceStatusBean implements Parcelable {
    private String pow;
    private String speed;
    private String mode;
    private String temperature;

    /**
     * Leaves all four values null.
     */
    public IotDeviceStatusBean() {
    }

    public String getMode() {
        return mode;
    }

    public String getPow() {
        return pow;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPow(String pow) {
        this.pow = pow;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * Called when IotDeviceBean prints itself, so this format shows up inside that output; a null
     * value prints as the text null.
     */
    @Override
    public String toString() {
        return "IotDeviceStatusBean{" +
                "pow='" + pow + '\'' +
                ", speed='" + speed + '\'' +
                ", mode='" + mode + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pow);
        dest.writeString(this.speed);
        dest.writeString(this.mode);
        dest.writeString(this.temperature);
    }


    public IotDeviceStatusBean(String pow, String speed, String mode, String temperature) {
        this.pow = pow;
        this.speed = speed;
        this.mode = mode;
        this.temperature = temperature;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected IotDeviceStatusBean(Parcel in) {
        this.pow = in.readString();
        this.speed = in.readString();
        this.mode = in.readString();
        this.temperature = in.readString();
    }

    /**
     * Used when IotDeviceBean's reader meets this class's name in the parcel.
     */
    public static final Parcelable.Creator<IotDeviceStatusBean> CREATOR = new Parcelable.Creator<IotDeviceStatusBean>() {
        @Override
        public IotDeviceStatusBean createFromParcel(Parcel source) {
            return new IotDeviceStatusBean(source);
        }

        @Override
        public IotDeviceStatusBean[] newArray(int size) {
            return new IotDeviceStatusBean[size];
        }
    };
}
