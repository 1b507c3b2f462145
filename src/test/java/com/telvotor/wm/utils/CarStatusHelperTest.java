/*
 * Stores one status JSON for VIN_A, clears the static in-memory carStatusMap and reads the status
 * back, so getCarStatus must rebuild a CarStatus from stored data. A VIN that was never stored
 * gives null, and storing null for VIN_A, then clearing the map again, makes that read null too.
 */
package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telvotor.wm.bean.CarStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A car's last status is kept per VIN and outlives the memory cache; a null status clears all.
 */
@RunWith(RobolectricTestRunner.class)
public class CarStatusHelperTest {

    @Test
    public void statusIsKeptPerVinAndClearedByNull() {
        Context context = RuntimeEnvironment.getApplication();
        CarStatusHelper helper = CarStatusHelper.getInstance();
        helper.setCarStatusJO(context, "VIN_A", JSON.parseObject(
                "{\"position\":{\"address\":\"A street\"},\"status\":{\"soc\":80,\"doorLock\":1}}"));

        // Without this clear, the read could be served from memory and would never touch the
        // stored copy.
        CarStatusHelper.carStatusMap.clear();
        CarStatus status = helper.getCarStatus(context, "VIN_A");
        assertEquals(80, status.getStatus().getSoc());
        assertEquals("A street", status.getPosition().getAddress());
        assertNull(helper.getCarStatus(context, "VIN_B"));

        helper.setCarStatusJO(context, "VIN_A", null);
        CarStatusHelper.carStatusMap.clear();
        assertNull(helper.getCarStatus(context, "VIN_A"));
    }
}
