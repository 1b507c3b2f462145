package com.telvotor.wm.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Feature flags of a car come from its function list: server permisson 1 shows a feature (2),
 * 2 dims it (1), a code missing from the list hides it (0), and a car without a list gets 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AllViewShowStateUtilTest {
    private static final String VIN = "LTESTVIN000000001";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        JSONObject car = new JSONObject();
        car.put("vin", VIN);
        car.put("activeStatus", 1);
        car.put("relation", 1);
        UserInfo.saveCurrentVehiclesInfo(car);
        UserFunctionList.vehiclesFunListMap.clear();
    }

    @Test
    public void flagsFollowTheStoredFunctionList() {
        // Saved as after /vehicles/vehicle/funcs, then read back from the file, not from memory.
        UserFunctionList.getInstance().saveVehicleFuncListToFile(VIN, 1, 1, JSON.parseArray(
                "[{\"funcCode\":\"1_2\",\"permisson\":1},{\"funcCode\":\"1_4\",\"permisson\":2}]"));

        assertEquals(UserFunctionList.FUNC_SHOW, AllViewShowStateUtil.checkFourDoorLockWithNetwork(context, VIN));
        assertEquals(UserFunctionList.FUNC_DISABLE, AllViewShowStateUtil.acButtonShow(context, VIN));
        assertEquals(UserFunctionList.FUNC_HIDDEN, AllViewShowStateUtil.showMiFamily(context, VIN));
        assertEquals(UserFunctionList.FUNC_DISABLE, AllViewShowStateUtil.acButtonShow(context, "LOTHERVIN00000000"));
    }
}
