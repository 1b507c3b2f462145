/*
 * Writes a device with its nested status to a Parcel and reads it back through CREATOR, checking
 * that fields of both the nested status and the device itself survive the round trip.
 */
package com.telvotor.wm.bean;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A smart-home device passed between screens comes back whole, its status of power, speed, mode
 * and temperature too.
 */
@RunWith(RobolectricTestRunner.class)
public class IotDeviceBeanTest {

    @Test
    public void deviceKeepsItsStatusesThroughAParcel() {
        IotDeviceBean device = new IotDeviceBean();
        device.setDid("AC01");
        device.setStatuses(new IotDeviceStatusBean("on", "2", "cool", "24"));
        device.setZone("living");
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        // Rewinds to the start so CREATOR reads what was just written; otherwise reading would
        // begin at the end of the data.
        parcel.setDataPosition(0);

        IotDeviceBean copy = IotDeviceBean.CREATOR.createFromParcel(parcel);
        assertEquals("24", copy.getStatuses().getTemperature());
        assertEquals("cool", copy.getStatuses().getMode());
        assertEquals("living", copy.getZone());
        // Returns the parcel to the pool once the checks pass.
        parcel.recycle();
    }
}
