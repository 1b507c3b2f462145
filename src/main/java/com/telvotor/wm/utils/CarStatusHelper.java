/*
 * Keeps the latest status of each vehicle, keyed by VIN, in a static in-memory map that is backed
 * by SharedPreferences, and draws that status as stacked car images. setCarStatusJO turns a
 * fastjson payload into a CarStatus, merging in cached fields when a Bluetooth link is up. It then
 * updates the map and writes the object to preferences as Base64-encoded Java serialization.
 * getCarStatus reads the map first and falls back to the stored copy. The show methods build an
 * ordered list of image layer names and load each layer from external storage under the vehicle's
 * imgId, falling back to bundled drawables when no layer loads.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.view.CommonAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton; callers reach it through getInstance, and the status map is static, so every caller
 * shares the same cache.
 */
public class CarStatusHelper {

    /**
     * Created eagerly during class initialisation, so the layout-param fields below read the
     * display width once, when this class is first loaded.
     */
    private static final CarStatusHelper ourInstance = new CarStatusHelper();
    /**
     * Within this class it is only ever set to null, which happens after a car image layer has
     * been added successfully.
     */
    CommonAlertDialog alertDialog;
    /**
     * Layer height is width × 900 / 1125, in integer arithmetic; on a 1080-pixel-wide display that
     * gives 972000 / 1125 = 864. Every layer view in showCarChart shares this one instance.
     */
    FrameLayout.LayoutParams carImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,( (DisplayUtil.getDisplayWidth() * 900) / 1125));
    /**
     * Shared by every car-name label; both show methods reset its bottomMargin and gravity before
     * each use.
     */
    FrameLayout.LayoutParams carNameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(20.0));
    /**
     * Height is width × 1334 / 750, truncated; a 1080-pixel width gives 1440720 / 750 = 1920.
     */
    FrameLayout.LayoutParams windowCarImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((DisplayUtil.getDisplayWidth() * 1334) / 750));
    /**
     * Height is width × 729 / 1125; for a 1080-pixel width, 787320 / 1125 truncates to 699.
     */
    FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (DisplayUtil.getDisplayWidth() * 729) / 1125);

    /**
     * Keyed by VIN. Values can be null, because getCarStatus stores the result of a failed file
     * read.
     */
    public static HashMap<String, CarStatus> carStatusMap = new HashMap<String, CarStatus>();

    private CarStatusHelper() {
    }

    public static CarStatusHelper getInstance() {
        return ourInstance;
    }

    /**
     * Returns the cached status for the VIN, loading it from preferences on a cache miss; the
     * result may be null.
     */
    public CarStatus getCarStatus(Context context, String vin) {
        CarStatus carStatus = carStatusMap.get(vin);
        if (carStatus != null) {
            LogUtils.d("get car status=" + carStatus.toString());
        }

        // A stored null value also reaches this branch, because get returns null for it too. A VIN
        // with nothing on file is therefore re-read from preferences on every call.
        if (carStatus == null) {
            carStatus = getCarStatusFromFile(context, vin);
            // Caches whatever the file gave back, including null.
            carStatusMap.put(vin, carStatus);
        }
        return carStatus;
    }

    /**
     * 存储车辆状态到文件中
     *
     * @param c Context
     * @param carStatus CarStatus
     */
    public void saveCarStatusToFile(Context c, String vin, CarStatus carStatus) throws Exception {
        // A compile-time CarStatus that does not implement Serializable fails here, before
        // anything is written.
        if (!(carStatus instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }
        // Writes use the same "CAR_INFO" preferences file and VIN key that getCarStatusFromFile
        // and the clear branch of setCarStatusJO use.
        SharedPreferences.Editor sharedPreferences = c.getSharedPreferences("CAR_INFO", Activity.MODE_PRIVATE).edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(carStatus);
            // Base64.DEFAULT inserts line breaks into the output. The reader also decodes with
            // DEFAULT, so both sides must keep using the same flags.
            String carStatusBase64 = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
            sharedPreferences.putString(vin, carStatusBase64);
            // commit writes synchronously on the calling thread. The stored value is replaced only
            // when serialization succeeded, because an IOException skips both the put and the
            // commit.
            sharedPreferences.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取车辆状态
     *
     * @param c Context
     * @return CarStatus
     */
    private CarStatus getCarStatusFromFile(Context c, String vin) {
        // The result is null in three cases: there is no context, no entry for the VIN, or the
        // stored bytes fail to deserialize.
        if (c == null) {
            return null;
        }
        SharedPreferences saveCarInfo = c.getSharedPreferences("CAR_INFO", Activity.MODE_PRIVATE);
        String carInfoBase64 = saveCarInfo.getString(vin, "");
        if (StringUtils.isEmpty(carInfoBase64)) {
            return null;
        }
        CarStatus carStatus = null;
        // Turns the stored Base64 text back into the serialized bytes written by
        // saveCarStatusToFile.
        byte[] based = android.util.Base64.decode(carInfoBase64.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(based);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // A stream or class-loading failure is swallowed here and carStatus stays null. An
            // entry written by an incompatible CarStatus class therefore reads back as "no
            // status".
            carStatus = (CarStatus) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        LogUtils.d("car status from file vin=" + vin);
        if (carStatus != null) {
            LogUtils.d("car status from file=" + carStatus.toString());
        } else {
            LogUtils.d("car status from file= null");
        }
        return carStatus;
    }

    /**
     * Replaces the VIN's cached and stored status with one built from the payload; a null payload
     * instead wipes every VIN's status. A missing "position" or "status" object leaves that part
     * of the new CarStatus unset, and any earlier value for it is discarded rather than kept.
     * fastjson's getIntValue, getBooleanValue, getLongValue and getDoubleValue yield 0 or false
     * for absent keys, so missing fields read as zero or invalid.
     */
    public void setCarStatusJO(Context c, String vin, JSONObject carStatusJO) {
        if (carStatusJO != null) {
            LogUtils.d("save car status carStatusJO=" + carStatusJO.toJSONString());
            CarStatus carStatus = new CarStatus();
            // Both may be null when the payload lacks these keys; each section below is filled in
            // only when its object exists.
            JSONObject positionJO = carStatusJO.getJSONObject("position");
            JSONObject statusJO = carStatusJO.getJSONObject("status");
            if (positionJO != null) {
                CarStatus.Position position = carStatus.new Position();
                position.setAddress(positionJO.getString("address"));
                position.setCity(positionJO.getString("city"));
                position.setDistrict(positionJO.getString("district"));
                position.setGpsStatus(positionJO.getIntValue("gpsStatus"));
                position.setLatitude(positionJO.getDoubleValue("latitude"));
                position.setLongitude(positionJO.getDoubleValue("longitude"));
                position.setProvince(positionJO.getString("province"));
                position.setUpdateTime(positionJO.getLongValue("updateTime"));
                carStatus.setPosition(position);
            }
            // Three paths build the Status. With Bluetooth connected and the flag from
            // getIsNewTBOX set, a cached Status is updated with a few fields. With Bluetooth
            // connected otherwise, a fresh Status is built and its door, trunk and power fields
            // come from the cache. With no connection, every field is read from the payload.
            if (statusJO != null) {
                if (BleHelper.isConnectSucc()) {
                    if (SharedPreferencesUtil.instance().getIsNewTBOX(UserInfo.getCurrentVehicleVin())) {
                        // Uses the currently selected vehicle's VIN rather than the vin argument.
                        // This read happens before carStatusMap.put below replaces the entry, so
                        // it still sees the previous status.
                        CarStatus carStatus1 = CarStatusHelper.getInstance().getCarStatus(BaseApplication.getContext(), UserInfo.getCurrentVehicleVin());
                        // Starts from the cached Status when there is one. Only speed, update
                        // time, driving status, the inside-temperature hiding flag and seat
                        // heating are overwritten, so every other field keeps its earlier value.
                        CarStatus.Status status1 = carStatus1 == null || carStatus1.getStatus() == null ? carStatus.new Status() : carStatus1.getStatus();
                        // An exception part-way through is logged, and the fields already set stay
                        // set.
                        try {
                            status1.setSpeed(statusJO.getIntValue("speed"));
                            status1.setSpeedValid(statusJO.getBooleanValue("speedValid"));
                            status1.setUpdateTime(statusJO.getLongValue("updateTime"));
                            status1.setDrivingStatus(statusJO.getString("drivingStatus"));
                            status1.setDrivingStatusName(statusJO.getString("drivingStatusName"));
                            status1.setHiddenInsideTemp(statusJO.getBooleanValue("hiddenInsideTemp"));
                            status1.setDriverSeatHeating(statusJO.getIntValue("driverSeatHeating"));
                            status1.setDriverSeatHeatingValid(statusJO.getBooleanValue("driverSeatHeatingValid"));
                            status1.setPassengerSeatHeating(statusJO.getIntValue("passengerSeatHeating"));
                            status1.setPassengerSeatHeatingValid(statusJO.getBooleanValue("passengerSeatHeatingValid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("蓝牙连接-3车型车辆状态" + status1.toString());
                        carStatus.setStatus(status1);
                    } else {
                        // Door, door-lock, trunk and power fields are not read from the payload on
                        // this path; they are copied from the cache further down.
                        CarStatus.Status status = carStatus.new Status();
                        status.setAc(statusJO.getIntValue("ac"));
                        status.setAcValid(statusJO.getBooleanValue("acValid"));
                        status.setBeamLight(statusJO.getIntValue("beamLight"));
                        status.setBeamLightValid(statusJO.getBooleanValue("beamLightValid"));
                        status.setBonnet(statusJO.getIntValue("bonnet"));
                        status.setBonnetValid(statusJO.getBooleanValue("bonnetValid"));
                        status.setCharger(statusJO.getIntValue("charger"));
                        status.setChargerValid(statusJO.getBooleanValue("chargerValid"));
                        status.setDriverWindow(statusJO.getIntValue("driverWindow"));
                        status.setDriverWindowValid(statusJO.getBooleanValue("driverWindowValid"));
                        status.setDrivingRange(statusJO.getIntValue("drivingRange"));
                        status.setDrivingRangeValid(statusJO.getBooleanValue("drivingRangeValid"));
                        status.setLeftRearWindow(statusJO.getIntValue("leftRearWindow"));
                        status.setLeftRearWindowValid(statusJO.getBooleanValue("leftRearWindowValid"));
                        status.setOdometer(statusJO.getIntValue("odometer"));
                        status.setOdometerValid(statusJO.getBooleanValue("odometerValid"));
                        status.setPassengerWindow(statusJO.getIntValue("passengerWindow"));
                        status.setPassengerWindowValid(statusJO.getBooleanValue("passengerWindowValid"));
                        status.setRightRearWindow(statusJO.getIntValue("rightRearWindow"));
                        status.setRightRearWindowValid(statusJO.getBooleanValue("rightRearWindowValid"));
                        status.setSoc(statusJO.getIntValue("soc"));
                        status.setSocValid(statusJO.getBooleanValue("socValid"));
                        status.setSpeed(statusJO.getIntValue("speed"));
                        status.setSpeedValid(statusJO.getBooleanValue("speedValid"));
                        status.setSunroof(statusJO.getIntValue("sunroof"));
                        status.setSunroofValid(statusJO.getBooleanValue("sunroofValid"));
                        status.setUpdateTime(statusJO.getLongValue("updateTime"));
                        status.setDrivingStatus(statusJO.getString("drivingStatus"));
                        status.setDrivingStatusName(statusJO.getString("drivingStatusName"));
                        status.setChargingGun(statusJO.getIntValue("chargingGun"));
                        status.setChargingGunValid(statusJO.getBooleanValue("chargingGunValid"));
                        status.setChargingCountdown(statusJO.getIntValue("chargingCountdown"));
                        status.setChargingCountdownValid(statusJO.getBooleanValue("chargingCountdownValid"));

                        // These optional groups sit in their own try blocks, so an exception in
                        // one group leaves the other groups and everything read earlier intact.
                        try {
                            status.setInsideTempValid(statusJO.getBooleanValue("insideTempValid"));
                            status.setInsideTemp(statusJO.getFloatValue("insideTemp"));

                            status.setFragranceValid(statusJO.getBooleanValue("fragranceValid"));
                            status.setFragrance(statusJO.getIntValue("fragrance"));

                            status.setAnionValid(statusJO.getBooleanValue("anionValid"));
                            status.setAnion(statusJO.getIntValue("anion"));

                            status.setHiddenInsideTemp(statusJO.getBooleanValue("hiddenInsideTemp"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            status.setUvLight(statusJO.getIntValue("uvLight"));
                            status.setUvLightValid(statusJO.getBooleanValue("uvLightValid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            status.setDriverSeatHeating(statusJO.getIntValue("driverSeatHeating"));
                            status.setDriverSeatHeatingValid(statusJO.getBooleanValue("driverSeatHeatingValid"));
                            status.setPassengerSeatHeating(statusJO.getIntValue("passengerSeatHeating"));
                            status.setPassengerSeatHeatingValid(statusJO.getBooleanValue("passengerSeatHeatingValid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reads the previous status of the current vehicle before this method
                        // overwrites the map entry. If there is no cached status, the copy below
                        // is skipped and those fields stay at the defaults of a new Status.
                        CarStatus carStatus1 = CarStatusHelper.getInstance().getCarStatus(c, UserInfo.getCurrentVehicleVin());
                        CarStatus.Status status1 = carStatus1 == null ? null : carStatus1.getStatus();
                        // Carries the last known door, lock, trunk and power states forward.
                        if (status1 != null) {
                            status.setDoorLock(status1.getDoorLock());
                            status.setDoorLockValid(status1.isDoorLockValid());
                            status.setDriverDoor(status1.getDriverDoor());
                            status.setDriverDoorValid(status1.isDriverDoorValid());
                            status.setLeftRearDoor(status1.getLeftRearDoor());
                            status.setLeftRearDoorValid(status1.isLeftRearDoorValid());
                            status.setPassengerDoor(status1.getPassengerDoor());
                            status.setPassengerDoorValid(status1.isPassengerDoorValid());
                            status.setRightRearDoor(status1.getRightRearDoor());
                            status.setRightRearDoorValid(status1.isRightRearDoorValid());
                            status.setTrunk(status1.getTrunk());
                            status.setTrunkValid(status1.isTrunkValid());
                            status.setTrunkLock(status1.getTrunkLock());
                            status.setTrunkLockValid(status1.isTrunkLockValid());
                            status.setTrunkRange(status1.getTrunkRange());
                            status.setTrunkRangeValid(status1.isTrunkRangeValid());
                            status.setTrunkDetail(status1.getTrunkDetail());
                            status.setTrunkDetailValid(status1.isTrunkDetailValid());
                            status.setRpaPower(status1.getRpaPower());
                            status.setRpaPowerValid(status1.isRpaPowerValid());
                            status.setLocalPower(status1.getLocalPower());
                            status.setLocalPowerValid(status1.isLocalPowerValid());
                        }
                        carStatus.setStatus(status);
                    }
                } else {
                    // With no Bluetooth link, the payload is treated as complete, including the
                    // door, trunk and power fields.
                    CarStatus.Status status = carStatus.new Status();
                    status.setAc(statusJO.getIntValue("ac"));
                    status.setAcValid(statusJO.getBooleanValue("acValid"));
                    status.setBeamLight(statusJO.getIntValue("beamLight"));
                    status.setBeamLightValid(statusJO.getBooleanValue("beamLightValid"));
                    status.setBonnet(statusJO.getIntValue("bonnet"));
                    status.setBonnetValid(statusJO.getBooleanValue("bonnetValid"));
                    status.setCharger(statusJO.getIntValue("charger"));
                    status.setChargerValid(statusJO.getBooleanValue("chargerValid"));
                    status.setDoorLock(statusJO.getIntValue("doorLock"));
                    status.setDoorLockValid(statusJO.getBooleanValue("doorLockValid"));
                    status.setDriverDoor(statusJO.getIntValue("driverDoor"));
                    status.setDriverDoorValid(statusJO.getBooleanValue("driverDoorValid"));
                    status.setDriverWindow(statusJO.getIntValue("driverWindow"));
                    status.setDriverWindowValid(statusJO.getBooleanValue("driverWindowValid"));
                    status.setDrivingRange(statusJO.getIntValue("drivingRange"));
                    status.setDrivingRangeValid(statusJO.getBooleanValue("drivingRangeValid"));
                    status.setLeftRearDoor(statusJO.getIntValue("leftRearDoor"));
                    status.setLeftRearDoorValid(statusJO.getBooleanValue("leftRearDoorValid"));
                    status.setLeftRearWindow(statusJO.getIntValue("leftRearWindow"));
                    status.setLeftRearWindowValid(statusJO.getBooleanValue("leftRearWindowValid"));
                    status.setOdometer(statusJO.getIntValue("odometer"));
                    status.setOdometerValid(statusJO.getBooleanValue("odometerValid"));
                    status.setPassengerDoor(statusJO.getIntValue("passengerDoor"));
                    status.setPassengerDoorValid(statusJO.getBooleanValue("passengerDoorValid"));
                    status.setPassengerWindow(statusJO.getIntValue("passengerWindow"));
                    status.setPassengerWindowValid(statusJO.getBooleanValue("passengerWindowValid"));
                    status.setRightRearDoor(statusJO.getIntValue("rightRearDoor"));
                    status.setRightRearDoorValid(statusJO.getBooleanValue("rightRearDoorValid"));
                    status.setRightRearWindow(statusJO.getIntValue("rightRearWindow"));
                    status.setRightRearWindowValid(statusJO.getBooleanValue("rightRearWindowValid"));
                    status.setSoc(statusJO.getIntValue("soc"));
                    status.setSocValid(statusJO.getBooleanValue("socValid"));
                    status.setSpeed(statusJO.getIntValue("speed"));
                    status.setSpeedValid(statusJO.getBooleanValue("speedValid"));
                    status.setSunroof(statusJO.getIntValue("sunroof"));
                    status.setSunroofValid(statusJO.getBooleanValue("sunroofValid"));
                    status.setTrunk(statusJO.getIntValue("trunk"));
                    status.setTrunkValid(statusJO.getBooleanValue("trunkValid"));
                    status.setTrunkRange(statusJO.getIntValue("trunkRange"));
                    status.setTrunkRangeValid(statusJO.getBooleanValue("trunkRangeValid"));
                    status.setTrunkDetail(statusJO.getIntValue("trunkDetail"));
                    status.setTrunkDetailValid(statusJO.getBooleanValue("trunkDetailValid"));
                    status.setRpaPower(statusJO.getIntValue("rpaPower"));
                    status.setRpaPowerValid(statusJO.getBooleanValue("rpaPowerValid"));
                    status.setLocalPower(statusJO.getIntValue("localPower"));
                    status.setLocalPowerValid(statusJO.getBooleanValue("localPowerValid"));
                    status.setTrunkLock(statusJO.getIntValue("trunkLock"));
                    status.setTrunkLockValid(statusJO.getBooleanValue("trunkLockValid"));
                    status.setUpdateTime(statusJO.getLongValue("updateTime"));
                    status.setDrivingStatus(statusJO.getString("drivingStatus"));
                    status.setDrivingStatusName(statusJO.getString("drivingStatusName"));
                    status.setChargingGun(statusJO.getIntValue("chargingGun"));
                    status.setChargingCountdown(statusJO.getIntValue("chargingCountdown"));
                    status.setChargingCountdownValid(statusJO.getBooleanValue("chargingCountdownValid"));
                    try {
                        status.setInsideTempValid(statusJO.getBooleanValue("insideTempValid"));
                        status.setInsideTemp(statusJO.getFloatValue("insideTemp"));

                        status.setFragranceValid(statusJO.getBooleanValue("fragranceValid"));
                        status.setFragrance(statusJO.getIntValue("fragrance"));

                        status.setAnionValid(statusJO.getBooleanValue("anionValid"));
                        status.setAnion(statusJO.getIntValue("anion"));

                        status.setHiddenInsideTemp(statusJO.getBooleanValue("hiddenInsideTemp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        status.setUvLight(statusJO.getIntValue("uvLight"));
                        status.setUvLightValid(statusJO.getBooleanValue("uvLightValid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        status.setDriverSeatHeating(statusJO.getIntValue("driverSeatHeating"));
                        status.setDriverSeatHeatingValid(statusJO.getBooleanValue("driverSeatHeatingValid"));
                        status.setPassengerSeatHeating(statusJO.getIntValue("passengerSeatHeating"));
                        status.setPassengerSeatHeatingValid(statusJO.getBooleanValue("passengerSeatHeatingValid"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The check is a substring test on the whole serialized payload, so
                    // chargingGunValid is only updated when that text occurs somewhere in it.
                    // Otherwise the default of a new Status is kept.
                    if (statusJO.toJSONString().contains("chargingGunValid")) {
                        status.setChargingGunValid(statusJO.getBooleanValue("chargingGunValid"));
                    }
                    carStatus.setStatus(status);
                }
            }

            // The map is updated before the file is written, so the in-memory status is current
            // even if serialization then throws.
            carStatusMap.put(vin, carStatus);
            try {
                CarStatusHelper.getInstance().saveCarStatusToFile(c, vin, carStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null payload drops every cached VIN and clears the whole "CAR_INFO" preferences
            // file, not just the given vin.
            carStatusMap.clear();
            SharedPreferences saveCarInfo = c.getSharedPreferences("CAR_INFO", Activity.MODE_PRIVATE);
            saveCarInfo.edit().clear().commit();
        }
    }

    /**
     * Rebuilds carLayout as stacked image layers that mirror the status. Layers are added bottom
     * to top because a FrameLayout draws later children over earlier ones. The stack runs: shadow,
     * right side, trunk, body, bonnet, charging gun, left side, sunroof and light. A Lottie view
     * and a hidden name label go on top.
     */
    public void showCarChart(Activity activity, CarStatus carStatus, FrameLayout carLayout) {

        LogUtils.d("showCarChart:"+carStatus);

        // With no status object, the bundled default car image is shown, sized with its own params
        // (full display width by width × 900 / 1125), and the method returns early; no Lottie or
        // label views are added.
        if (carStatus.getStatus() == null) {
            carLayout.removeAllViews();
            FrameLayout.LayoutParams carImageParams = new FrameLayout.LayoutParams(DisplayUtil.getDisplayWidth(), ((DisplayUtil.getDisplayWidth() * 900) / 1125));
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_START);
            carImageView.setLayoutParams(carImageParams);
            carImageView.setImageResource(R.drawable.icon_car_default);
            carLayout.addView(carImageView);
            return;
        }

        // Each entry is a file name looked up under the vehicle's imgId. The list's order is the
        // drawing order.
        ArrayList<String> assets = new ArrayList<String>();
        assets.add("shadow.pngwm");
        int passengerDoor = carStatus.getStatus().getPassengerDoor();
        int passengerWindow = carStatus.getStatus().getPassengerWindow();
        boolean passengerDoorValid = carStatus.getStatus().isPassengerDoorValid();
        boolean passengerWindowValid = carStatus.getStatus().isPassengerWindowValid();
        // A door value of 1 selects an open door image; any other value selects a closed one.
        // Window values 0, 50 and 100 select the close, winds and open images. Any other window
        // value adds no layer for this corner, for example door 1 with window 30. An invalid door
        // or window is drawn closed; for instance, a valid window 50 with an invalid door gives
        // right_front_close_winds.
        if (passengerDoorValid && passengerWindowValid) {
            if (passengerDoor == 1) {
                if (passengerWindow == 0) {
                    assets.add("right_front_open_close.pngwm");
                } else if (passengerWindow == 50) {
                    assets.add("right_front_open_winds.pngwm");
                } else if (passengerWindow == 100) {
                    assets.add("right_front_open_open.pngwm");
                }
            } else {
                if (passengerWindow == 0) {
                    assets.add("right_front_close_close.pngwm");
                } else if (passengerWindow == 50) {
                    assets.add("right_front_close_winds.pngwm");
                } else if (passengerWindow == 100) {
                    assets.add("right_front_close_open.pngwm");
                }
            }
        } else if (!passengerDoorValid && passengerWindowValid) {
            if (passengerWindow == 0) {
                assets.add("right_front_close_close.pngwm");
            } else if (passengerWindow == 50) {
                assets.add("right_front_close_winds.pngwm");
            } else if (passengerWindow == 100) {
                assets.add("right_front_close_open.pngwm");
            }
        } else if (passengerDoorValid && !passengerWindowValid) {
            if (passengerDoor == 1) {
                assets.add("right_front_open_close.pngwm");
            } else {
                assets.add("right_front_close_close.pngwm");
            }
        } else if (!passengerDoorValid && !passengerWindowValid) {
            assets.add("right_front_close_close.pngwm");
        }

        // Same door and window rules as the front-right corner, using the right_back images.
        int rightRearDoor = carStatus.getStatus().getRightRearDoor();
        int rightRearWindow = carStatus.getStatus().getRightRearWindow();
        boolean rightRearDoorValid = carStatus.getStatus().isRightRearDoorValid();
        boolean rightRearWindowValid = carStatus.getStatus().isRightRearWindowValid();
        if (rightRearDoorValid && rightRearWindowValid) {
            if (rightRearDoor == 1) {
                if (rightRearWindow == 0) {
                    assets.add("right_back_open_close.pngwm");
                } else if (rightRearWindow == 50) {
                    assets.add("right_back_open_winds.pngwm");
                } else if (rightRearWindow == 100) {
                    assets.add("right_back_open_open.pngwm");
                }
            } else {
                if (rightRearWindow == 0) {
                    assets.add("right_back_close_close.pngwm");
                } else if (rightRearWindow == 50) {
                    assets.add("right_back_close_winds.pngwm");
                } else if (rightRearWindow == 100) {
                    assets.add("right_back_close_open.pngwm");
                }
            }
        } else if (!rightRearDoorValid && rightRearWindowValid) {
            if (rightRearWindow == 0) {
                assets.add("right_back_close_close.pngwm");
            } else if (rightRearWindow == 50) {
                assets.add("right_back_close_winds.pngwm");
            } else if (rightRearWindow == 100) {
                assets.add("right_back_close_open.pngwm");
            }
        } else if (rightRearDoorValid && !rightRearWindowValid) {
            if (rightRearDoor == 1) {
                assets.add("right_back_open_close.pngwm");
            } else {
                assets.add("right_back_close_close.pngwm");
            }
        } else if (!rightRearDoorValid && !rightRearWindowValid) {
            assets.add("right_back_close_close.pngwm");
        }

        // Only the trunk value is tested, not its validity flag. A trunk value of 1 gives
        // trunk_unlocking when the trunk range is valid and 0, and trunk_open otherwise. Any other
        // trunk value gives trunk_close.
        int trunk = carStatus.getStatus().getTrunk();
        int trunkRange = carStatus.getStatus().getTrunkRange();
        boolean trunkRangeValid = carStatus.getStatus().isTrunkRangeValid();
        carStatus.getStatus().isTrunkValid();
        if (trunk == 1) {
            if (trunkRangeValid) {
                if (trunkRange == 0) {
                    assets.add("trunk_unlocking.pngwm");
                } else {
                    assets.add("trunk_open.pngwm");
                }
            } else {
                assets.add("trunk_open.pngwm");
            }
        } else {
            assets.add("trunk_close.pngwm");
        }
        // The body layer sits above the right side and trunk layers but below the bonnet, charging
        // gun and left side layers.
        assets.add("main.pngwm");

        // 引擎盖
        int bonnet = carStatus.getStatus().getBonnet();
        // An invalid bonnet is drawn closed. Bonnet layers are the only ones allowed to be missing
        // on disk in the loading loop below.
        boolean bonnetValid = carStatus.getStatus().isBonnetValid();
        if (bonnetValid) {
            if (bonnet == 1) {
                assets.add("cover_open.pngwm");
            } else {
                assets.add("cover_close.pngwm");
            }
        } else {
            assets.add("cover_close.pngwm");
        }

        // 充电接口配置
        String drivingStatus = carStatus.getStatus().getDrivingStatus();
        // A gun value of 1 picks the fast images and 2 picks the normal ones. Driving status "7"
        // shows a prepare image whatever the validity flag says. Status "3" shows it only when the
        // gun state is valid. Statuses "4" and "5" show the fast and normal plugged images without
        // checking the gun. Status "6" shows them only for a valid gun value of 1 or 2. Any other
        // status adds no gun layer.
        int chargingGun = carStatus.getStatus().getChargingGun();
        boolean chargingGunValid = carStatus.getStatus().isChargingGunValid();
        if ("7".equals(drivingStatus)) {
            if (chargingGun == 1) {
                if (chargingGunValid) {
                    assets.add("charge_gun_fast_prepare.pngwm");
                } else {
                    assets.add("charge_gun_fast_prepare.pngwm");
                }
            } else if (chargingGun == 2) {
                if (chargingGunValid) {
                    assets.add("charge_gun_normal_prepare.pngwm");
                } else {
                    assets.add("charge_gun_normal_prepare.pngwm");
                }
            }
        } else {
            if ("3".equals(drivingStatus)) {
                if (chargingGun == 1) {
                    if (chargingGunValid) {
                        assets.add("charge_gun_fast_prepare.pngwm");
                    }
                } else if (chargingGun == 2) {
                    if (chargingGunValid) {
                        assets.add("charge_gun_normal_prepare.pngwm");
                    }
                }
            } else {
                if ("4".equals(drivingStatus)) {
                    assets.add("charge_gun_fast.pngwm");
                } else if ("5".equals(drivingStatus)) {
                    assets.add("charge_gun_normal.pngwm");
                } else if ("6".equals(drivingStatus)) {
                    if (chargingGun == 1) {
                        if (chargingGunValid) {
                            assets.add("charge_gun_fast.pngwm");
                        }
                    } else if (chargingGun == 2) {
                        if (chargingGunValid) {
                            assets.add("charge_gun_normal.pngwm");
                        }
                    }
                }
            }
        }

        // Left-rear follows the same door and window rules; only the order of the else-if tests
        // differs.
        int leftRearDoor = carStatus.getStatus().getLeftRearDoor();
        int leftRearWindow = carStatus.getStatus().getLeftRearWindow();
        boolean leftRearDoorValid = carStatus.getStatus().isLeftRearDoorValid();
        boolean leftRearWindowValid = carStatus.getStatus().isLeftRearWindowValid();
        if (leftRearDoorValid && leftRearWindowValid) {
            if (leftRearDoor == 1) {
                if (leftRearWindow == 0) {
                    assets.add("left_back_open_close.pngwm");
                } else if (leftRearWindow == 50) {
                    assets.add("left_back_open_winds.pngwm");
                } else if (leftRearWindow == 100) {
                    assets.add("left_back_open_open.pngwm");
                }
            } else {
                if (leftRearWindow == 0) {
                    assets.add("left_back_close_close.pngwm");
                } else if (leftRearWindow == 50) {
                    assets.add("left_back_close_winds.pngwm");
                } else if (leftRearWindow == 100) {
                    assets.add("left_back_close_open.pngwm");
                }
            }
        } else if (leftRearDoorValid && !leftRearWindowValid) {
            if (leftRearDoor == 1) {
                assets.add("left_back_open_close.pngwm");
            } else {
                assets.add("left_back_close_close.pngwm");
            }
        } else if (!leftRearDoorValid && leftRearWindowValid) {
            if (leftRearWindow == 0) {
                assets.add("left_back_close_close.pngwm");
            } else if (leftRearWindow == 50) {
                assets.add("left_back_close_winds.pngwm");
            } else if (leftRearWindow == 100) {
                assets.add("left_back_close_open.pngwm");
            }
        } else if (!leftRearDoorValid && !leftRearWindowValid) {
            assets.add("left_back_close_close.pngwm");
        }

        // Driver-side front corner, using the same rules and the left_front images.
        int driverDoor = carStatus.getStatus().getDriverDoor();
        int driverWindow = carStatus.getStatus().getDriverWindow();
        boolean driverWindowValid = carStatus.getStatus().isDriverWindowValid();
        boolean driverDoorValid = carStatus.getStatus().isDriverDoorValid();
        if (driverDoorValid && driverWindowValid) {
            if (driverDoor == 1) {
                if (driverWindow == 0) {
                    assets.add("left_front_open_close.pngwm");
                } else if (driverWindow == 50) {
                    assets.add("left_front_open_winds.pngwm");
                } else if (driverWindow == 100) {
                    assets.add("left_front_open_open.pngwm");
                }
            } else {
                if (driverWindow == 0) {
                    assets.add("left_front_close_close.pngwm");
                } else if (driverWindow == 50) {
                    assets.add("left_front_close_winds.pngwm");
                } else if (driverWindow == 100) {
                    assets.add("left_front_close_open.pngwm");
                }
            }
        } else if (driverDoorValid && !driverWindowValid) {
            if (driverDoor == 1) {
                assets.add("left_front_open_close.pngwm");
            } else {
                assets.add("left_front_close_close.pngwm");
            }
        } else if (!driverDoorValid && driverWindowValid) {
            if (driverWindow == 0) {
                assets.add("left_front_close_close.pngwm");
            } else if (driverWindow == 50) {
                assets.add("left_front_close_winds.pngwm");
            } else if (driverWindow == 100) {
                assets.add("left_front_close_open.pngwm");
            }
        } else if (!driverDoorValid && !driverWindowValid) {
            assets.add("left_front_close_close.pngwm");
        }

        // Sunroof values 5 and 50 both map to the winds image. Any other valid value outside 0, 5,
        // 50 and 100 adds no sunroof layer, while an invalid sunroof is drawn closed.
        int sunroof = carStatus.getStatus().getSunroof();
        boolean sunroofValid = carStatus.getStatus().isSunroofValid();
        if (sunroofValid) {
            if (sunroof == 0) {
                //天窗关
                assets.add("sunroof_close.pngwm");
            } else if (sunroof == 5) {
                assets.add("sunroof_winds.pngwm");
            } else if (sunroof == 50) {
                assets.add("sunroof_winds.pngwm");
            } else if (sunroof == 100) {
                //天窗开
                assets.add("sunroof_open.pngwm");
            }
        } else {
            //天窗无效
            assets.add("sunroof_close.pngwm");
        }

        //beamLight
        int beamLight = carStatus.getStatus().getBeamLight();
        // The light layer is added only for a valid beam light value of 1; otherwise there is no
        // light layer at all.
        boolean beamLightValid = carStatus.getStatus().isBeamLightValid();
        if (beamLightValid) {
            if (beamLight == 1) {
                assets.add("light.pngwm");
            }
        }

        // Without vehicle info there is no imgId to load images from, so the method returns with
        // carLayout untouched; the views from an earlier call stay in place.
        JSONObject carInfo = UserInfo.getCurrentVehicleInfo();
        if (carInfo == null) {
            return;
        }
        String imgId = carInfo.getString("imgId");
        // The list always holds at least the shadow and body entries, so the old views are always
        // cleared here.
        if (assets.size() > 0) {
            carLayout.removeAllViews();
        }
        // Without read/write permission no layer is loaded, the layout stays empty, and the
        // default image is used below.
        if (PermissonHelperUtil.checkReadWritePermission(activity)) {
            for (int a = 0; a < assets.size(); a++) {
                ImageView carImageView = new ImageView(activity);
                carImageView.setScaleType(ImageView.ScaleType.FIT_START);
                carImageView.setLayoutParams(carImageParams);
                // All layers share carImageParams, so they overlap exactly at the same size and
                // origin.
                Bitmap bitmap = DisplayUtil.getImageFromExternalStorage(imgId, assets.get(a));
                if (bitmap != null) {
                    carImageView.setImageBitmap(bitmap);
                    carLayout.addView(carImageView);
                } else {
                    // Missing bonnet images are skipped. Any other missing layer clears everything
                    // already added and stops the loop, so the car is drawn either from a complete
                    // image set or as the default picture.
                    if (!"cover_open.pngwm".equals(assets.get(a)) && !"cover_close.pngwm".equals(assets.get(a))) {
                        LogUtils.d("车体图异常==" + assets.get(a) + "=id==" + imgId);
                        carLayout.removeAllViews();
                        break;
                    }
                }
            }
        }


        // Reached when the permission was denied or a required layer was missing.
        if (carLayout.getChildCount() == 0) {
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_START);
            carImageView.setLayoutParams(carImageParams);
            carImageView.setImageResource(R.drawable.icon_car_default);
            carLayout.addView(carImageView);
        } else {
            alertDialog = null;
        }

        // Added after the car layers so it draws above them. The tag lets the view be found later
        // with findViewWithTag; its repeat count of 0 means one play per start.
        LottieAnimationView lottieAnimation = new LottieAnimationView(activity);
        lottieAnimation.setLayoutParams(lottieParams);
        lottieAnimation.setTag("lottieAnimationView");
        lottieAnimation.setRepeatCount(0);
        carLayout.addView(lottieAnimation);

        // The label is added only when vehicle info exists. It starts INVISIBLE and carries the
        // "carName" tag so it can be located and shown later.
        JSONObject vc = UserInfo.getCurrentVehicleInfo();
        if (vc != null) {
            TextView textView = new TextView(activity);
            textView.setTag("carName");
            textView.setVisibility(View.INVISIBLE);
            // Pins the label to the bottom of the FrameLayout, across its full width.
            carNameParams.bottomMargin = 0;
            carNameParams.gravity = Gravity.BOTTOM;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setLayoutParams(carNameParams);
            String nickname = vc.getString("nickName");
            // A missing, empty or literal "null" nickname falls back to a fixed sample label.
            if (nickname == null || nickname.length() == 0||nickname.equals("null")) {
                textView.setText("示例座驾");
            } else {
                textView.setText(nickname);
            }
            carLayout.addView(textView);
        }
    }


    /**
     * Draws the car with every door, window, trunk, sunroof and bonnet closed, ignoring any
     * status. It uses the imgId and nickname from the given carInfo rather than the current
     * vehicle.
     */
    public void showCarChartWithAuthInvalid(Activity activity, JSONObject carInfo, FrameLayout carLayout) {
        // The order is the drawing order, but here the bonnet layer comes last, above the left
        // side and sunroof, unlike in showCarChart.
        ArrayList<String> overlooks = new ArrayList<String>();
        overlooks.add("shadow.pngwm");
        overlooks.add("right_front_close_close.pngwm");
        overlooks.add("right_back_close_close.pngwm");
        overlooks.add("trunk_close.pngwm");
        overlooks.add("main.pngwm");
        overlooks.add("left_back_close_close.pngwm");
        overlooks.add("left_front_close_close.pngwm");
        overlooks.add("sunroof_close.pngwm");
        overlooks.add("cover_close.pngwm");
        // With no vehicle info the default image is added without first clearing carLayout.
        if (carInfo == null) {
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_START);
            carImageView.setLayoutParams(carImageParams);
            carImageView.setImageResource(R.drawable.icon_car_default);
            carLayout.addView(carImageView);
            return;
        }
        Log.d("showInvalid carInfo=", carInfo.toString());
        String imgId = carInfo.getString("imgId");
        // The list is never empty, so existing views are always removed.
        if (overlooks.size() > 0) {
            carLayout.removeAllViews();
        }
        // Unlike showCarChart there is no permission check, and a missing layer is simply skipped,
        // so a partial image set still renders whatever layers it has.
        for (int a = 0; a < overlooks.size(); a++) {
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_START);
            carImageView.setLayoutParams(carImageParams);
            Bitmap bitmap = DisplayUtil.getImageFromExternalStorage(imgId, overlooks.get(a));
            if (bitmap != null) {
                carImageView.setImageBitmap(bitmap);
                carLayout.addView(carImageView);
            }
        }
        // The default image appears only when no layer at all could be loaded.
        if (carLayout.getChildCount() == 0) {
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_START);
            carImageView.setLayoutParams(carImageParams);
            carImageView.setImageResource(R.drawable.icon_car_default);
            carLayout.addView(carImageView);
        } else {
            alertDialog = null;
        }

        // No Lottie view is added on this path; the label is added whatever the outcome of the
        // image loading.
        TextView textView = new TextView(activity);
        textView.setTag("carName");
        textView.setVisibility(View.INVISIBLE);
        carNameParams.bottomMargin = 0;
        carNameParams.gravity = Gravity.BOTTOM;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setLayoutParams(carNameParams);
        String nickname = carInfo.getString("nickName");
        // Unlike showCarChart, a literal "null" nickname is shown as text; only null or empty
        // falls back to the sample label.
        if (nickname == null || nickname.length() == 0) {
            textView.setText("示例座驾");
        } else {
            textView.setText(nickname);
        }
        carLayout.addView(textView);
    }

    /**
     * Shows a single top-down body image for the current vehicle in carLayout, hiding defaulImag
     * once an image or the bundled fallback is placed. carLayout is not cleared first.
     */
    public void showCarWindowCarChar(Activity activity, ImageView defaulImag, FrameLayout carLayout) {


        try {
            LogUtils.d("车窗管理界面显示车体图");
            ArrayList<String> assets = new ArrayList<String>();
            // The list holds exactly one layer name, so the loop below runs once.
            assets.add("overlook_main.pngwm");
            JSONObject carInfo = UserInfo.getCurrentVehicleInfo();
            // Returning here leaves defaulImag visible and adds nothing to carLayout.
            if (carInfo == null) {
                return;
            }
            String imgId = carInfo.getString("imgId");
            for (int a = 0; a < assets.size(); a++) {
                ImageView carImageView = new ImageView(activity);
                carImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Mutates the shared params, so every later view using windowCarImageParams is
                // also centred vertically.
                windowCarImageParams.gravity = Gravity.CENTER_VERTICAL;
                carImageView.setLayoutParams(windowCarImageParams);
                Bitmap bitmap = DisplayUtil.getImageFromExternalStorage(imgId, assets.get(a));
                if (bitmap != null) {
                    LogUtils.d("车窗管理界面设置车体图");
                    defaulImag.setVisibility(View.GONE);
                    // The bitmap is set as the background, so FIT_CENTER does not apply to it and
                    // it is stretched to the view's bounds.
                    carImageView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                    carLayout.addView(carImageView);
                }
            }

            // Checks the child count rather than whether the load worked. If carLayout already had
            // children, a failed load adds no fallback.
            if (carLayout.getChildCount() == 0) {
                LogUtils.d("carChart->show default car chart");
                defaulImag.setVisibility(View.GONE);

                ImageView carImageView = new ImageView(activity);
                carImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                carImageView.setLayoutParams(windowCarImageParams);
                carImageView.setImageResource(R.drawable.wc_sc);
                carLayout.addView(carImageView);
            }
        } catch (Exception e) {
            // Any exception while building the view falls back to the same bundled image. This can
            // add a second child if the failure happened after the first image was already added.
            e.printStackTrace();
            defaulImag.setVisibility(View.GONE);
            ImageView carImageView = new ImageView(activity);
            carImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            carImageView.setLayoutParams(windowCarImageParams);
            carImageView.setImageResource(R.drawable.wc_sc);
            carLayout.addView(carImageView);
        }
    }
}
