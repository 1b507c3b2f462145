package com.telvotor.wm.fragments;

import com.telvotor.wm.activities.CarJobs;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.activities.StandinBluetooth;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ble.StandinCar;

import static com.telvotor.wm.activities.CarJobs.await;
import static com.telvotor.wm.activities.CarJobs.pass;
import static org.junit.Assert.assertEquals;

/**
 * The car key over Bluetooth, from the control tab: with the phone's Bluetooth on and the stand-in
 * car in range, the app downloads the car's key (/vehicles/vehicle/btk), finds, connects to and
 * authenticates with the car; an unlock and a lock behind the security code then reach the car
 * over Bluetooth and the button shows its new lock state; the locked car reads closed, and with
 * the network cut a trunk tap opens its trunk over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class BleKeyJobTest {

    @Test
    public void theDownloadedKeyUnlocksAndLocksTheCar() throws Exception {
        StandinCar car = (StandinCar) StandinBluetooth.start(RuntimeEnvironment.getApplication(), true).get(0);
        MainActivity main = CarJobs.controlTab();
        ControlFragment f = CarJobs.controlFragment(main);
        await(() -> "车辆蓝牙已连接".equals(f.btStatusTV.getText().toString()));
        CarJobs.setPin(main);

        pass(1100);
        f.unlockBtn.button.performClick();
        CarJobs.enterPin(CarJobs.PIN);
        await(() -> !car.doorsLocked);
        await(() -> "上锁".equals(f.unlock_Tv.getText().toString()));

        pass(1100);
        f.unlockBtn.button.performClick();
        await(() -> car.doorsLocked);
        await(() -> "解锁".equals(f.unlock_Tv.getText().toString()));

        // The locked car's reply reads doors and trunk closed; without network a trunk tap opens its trunk.
        CarJobs.cutNetwork(main);
        CarStatus.Status status = CarStatusHelper.getInstance().getCarStatus(main, UserInfo.getCurrentVehicleVin()).getStatus();
        assertEquals("0 0 0 0 0 1", status.getTrunk() + " " + status.getDriverDoor() + " " + status.getPassengerDoor() + " "
                + status.getLeftRearDoor() + " " + status.getRightRearDoor() + " " + status.getTrunkLock());
        pass(1100);
        f.trunkBtn.button.performClick();
        CarJobs.confirm();
        await(() -> !car.trunkClosed);
    }
}
