/*
 * Holds one device record (descriptive strings, online/share/work flags, a long sort key, a nested
 * IotDeviceStatusBean and three further values) and carries it across components through Parcel.
 * writeToParcel and the Parcel constructor handle the same nineteen fields in the same order, with
 * the nested status written as its own Parcelable in the middle of that sequence. err, loading and
 * workStatus sit outside the parcel, the full constructor and toString, so they exist only on the
 * instance they were set on.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IotDeviceBean implements Parcelable {
    private String bigIcon;
    private String brand;
    private String category;
    private String did;
    private String home;
    private String model;
    private String name;
    private boolean online;
    private String platform;
    private String queryCommandId;
    private String room;
    private boolean share;
    private String smallIcon;
    /**
     * A long, paired with writeLong and readLong; using an int call on either side would shift
     * every field after it by four bytes.
     */
    private long sort;
    private String status;
    /**
     * May be null: writeParcelable then writes a null marker and the reader restores null.
     */
    private IotDeviceStatusBean statuses;
    private boolean work;
    private String zone;
    private String sceneOperation;
    /**
     * err, loading and workStatus are neither written nor read by the parcel code, so an instance
     * rebuilt by CREATOR has err and workStatus null and loading false.
     */
    private String err;
    private boolean loading;
    private String workStatus;

    /**
     * Leaves every field at its Java default (null, false or 0) for callers that fill it through
     * setters.
     */
    public IotDeviceBean() {
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getDid() {
        return did;
    }

    public String getErr() {
        return err;
    }

    public String getHome() {
        return home;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getQueryCommandId() {
        return queryCommandId;
    }

    public String getRoom() {
        return room;
    }

    public String getSceneOperation() {
        return sceneOperation;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public long getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public IotDeviceStatusBean getStatuses() {
        return statuses;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public String getZone() {
        return zone;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isWork() {
        return work;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setQueryCommandId(String queryCommandId) {
        this.queryCommandId = queryCommandId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSceneOperation(String sceneOperation) {
        this.sceneOperation = sceneOperation;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatuses(IotDeviceStatusBean statuses) {
        this.statuses = statuses;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


    @Override
    public String toString() {
        // Prints the nineteen parcelled fields in declaration order, with the nested status shown
        // through its own toString, or as null when unset; err, loading and workStatus do not
        // appear.
        return "IotDeviceBean{" +
                "bigIcon='" + bigIcon + '\'' +
                ", brand='" + brand + '\'' +
                ", category='" + category + '\'' +
                ", did='" + did + '\'' +
                ", home='" + home + '\'' +
                ", model='" + model + '\'' +
                ", name='" + name + '\'' +
                ", online=" + online +
                ", platform='" + platform + '\'' +
                ", queryCommandId='" + queryCommandId + '\'' +
                ", room='" + room + '\'' +
                ", share=" + share +
                ", smallIcon='" + smallIcon + '\'' +
                ", sort=" + sort +
                ", status='" + status + '\'' +
                ", statuses=" + statuses +
                ", work=" + work +
                ", zone='" + zone + '\'' +
                ", sceneOperation='" + sceneOperation + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: strings through name, online as
        // a byte, three strings, share as a byte, smallIcon, sort as a long, status, the nested
        // statuses, work as a byte, then zone and sceneOperation.
        dest.writeString(this.bigIcon);
        dest.writeString(this.brand);
        dest.writeString(this.category);
        dest.writeString(this.did);
        dest.writeString(this.home);
        dest.writeString(this.model);
        dest.writeString(this.name);
        // Booleans travel as one byte, 1 or 0.
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.platform);
        dest.writeString(this.queryCommandId);
        dest.writeString(this.room);
        dest.writeByte((byte) (this.share ? 1 : 0));
        dest.writeString(this.smallIcon);
        dest.writeLong(this.sort);
        dest.writeString(this.status);
        // Passing flags on gives the nested bean the same write flags; writeParcelable also
        // records the class name so the reader can find the matching CREATOR.
        dest.writeParcelable(this.statuses, flags);
        dest.writeByte((byte) (this.work ? 1 : 0));
        dest.writeString(this.zone);
        dest.writeString(this.sceneOperation);
    }


    /**
     * Parameters follow the parcel order, with sceneOperation last even though the rest run
     * alphabetically; two swapped adjacent String arguments compile without error, so callers must
     * keep this order.
     */
    public IotDeviceBean(String bigIcon, String brand, String category, String did, String home, String model, String name, boolean online, String platform, String queryCommandId, String room, boolean share, String smallIcon, long sort, String status, IotDeviceStatusBean statuses, boolean work, String zone, String sceneOperation) {
        this.bigIcon = bigIcon;
        this.brand = brand;
        this.category = category;
        this.did = did;
        this.home = home;
        this.model = model;
        this.name = name;
        this.online = online;
        this.platform = platform;
        this.queryCommandId = queryCommandId;
        this.room = room;
        this.share = share;
        this.smallIcon = smallIcon;
        this.sort = sort;
        this.status = status;
        this.statuses = statuses;
        this.work = work;
        this.zone = zone;
        this.sceneOperation = sceneOperation;
    }

    /**
     * Kept in lockstep with writeToParcel: adding a field means adding one write and one read at
     * the same position, or every later value is read from the wrong offset.
     */
    protected IotDeviceBean(Parcel in) {
        this.bigIcon = in.readString();
        this.brand = in.readString();
        this.category = in.readString();
        this.did = in.readString();
        this.home = in.readString();
        this.model = in.readString();
        this.name = in.readString();
        // Any nonzero byte reads as true.
        this.online = in.readByte() != 0;
        this.platform = in.readString();
        this.queryCommandId = in.readString();
        this.room = in.readString();
        this.share = in.readByte() != 0;
        this.smallIcon = in.readString();
        this.sort = in.readLong();
        this.status = in.readString();
        // The class loader of IotDeviceStatusBean resolves the class name stored by
        // writeParcelable; a stored null comes back as null.
        this.statuses = in.readParcelable(IotDeviceStatusBean.class.getClassLoader());
        this.work = in.readByte() != 0;
        this.zone = in.readString();
        this.sceneOperation = in.readString();
    }

    /**
     * Entry point the platform uses to create single instances and arrays of this type from Parcel
     * data.
     */
    public static final Parcelable.Creator<IotDeviceBean> CREATOR = new Parcelable.Creator<IotDeviceBean>() {
        @Override
        public IotDeviceBean createFromParcel(Parcel source) {
            return new IotDeviceBean(source);
        }

        @Override
        public IotDeviceBean[] newArray(int size) {
            return new IotDeviceBean[size];
        }
    };
}
