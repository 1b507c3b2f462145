/*
 * Holds one vehicle snapshot as two serializable inner objects: a Position with address text,
 * coordinates, a GPS status code and a timestamp, and a Status with many int readings, each paired
 * with a boolean ...Valid flag that is stored and read separately from it. Both inner classes are
 * non-static, so each instance is tied to the CarStatus that created it and is serialized along
 * with it. getStatus creates an empty Status on first use, while getPosition returns whatever was
 * set, which may be null. No method checks or converts a value: setters store what they get,
 * getters return it raw, and the toString methods render the raw fields.
 */
package com.telvotor.wm.bean;

import java.io.Serializable;

/**
 * Serializable as a whole. Status and Position are inner classes, so serializing either one alone
 * also writes out the CarStatus that owns it, including that object's other member.
 */
public class CarStatus implements Serializable {
    /**
     * Stays null until setPosition is called, because getPosition, unlike getStatus, never creates
     * a default.
     */
    private Position position;
    /**
     * Created lazily by getStatus. toString reads this field directly rather than through the
     * getter, so it prints null until getStatus or setStatus has run.
     */
    private Status status;

    public Position getPosition() {
        return position;
    }

    /**
     * Lets callers chain reads safely, for example new CarStatus().getStatus().getSoc() returns 0
     * and isSocValid() returns false instead of throwing.
     */
    public Status getStatus() {
        // Also covers a null stored by setStatus, which is replaced by a fresh empty Status on the
        // next read. Because Status is an inner class, the new object created here is bound to
        // this CarStatus.
        if(status == null) {
            status = new Status();
        }
        return status;
    }

    /**
     * Accepts null, after which getPosition returns null again. Code outside this class needs an
     * enclosing instance to build a Position, as in carStatus.new Position().
     */
    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Stores the object as given, even one created under another CarStatus. That Status keeps the
     * enclosing reference it was created with, not this one.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Each reading is a value field plus a matching ...Valid boolean, and they have separate
     * setters, so updating one leaves the other as it was. A fresh Status has every int at 0,
     * every boolean false, both strings null, insideTemp at 0.0 and updateTime at 0.
     */
    public class Status implements Serializable {

        /**
         * A fresh Status has ac == 0 and acValid == false, so a stored reading of 0 can be told
         * apart from the default only by acValid being true. The same holds for every value/flag
         * pair below.
         */
        private int ac;
        private boolean acValid;

        private int anion;

        private boolean anionValid;

        private int beamLight;

        private boolean beamLightValid;

        private int bonnet;

        private boolean bonnetValid;

        private int charger;

        private boolean chargerValid;

        private int chargingCountdown;

        private boolean chargingCountdownValid;

        private int doorLock;

        private boolean doorLockValid;

        private int driverDoor;

        private boolean driverDoorValid;

        private int driverSeatHeating;

        private boolean driverSeatHeatingValid;

        private int driverWindow;

        private boolean driverWindowValid;

        private int drivingRange;

        private boolean drivingRangeValid;

        /**
         * Free text with no Valid flag. It is null until set, and toString prints it as 'null'
         * inside quotes.
         */
        private String drivingStatus;

        /**
         * Set independently of drivingStatus; nothing here derives one string from the other.
         */
        private String drivingStatusName;

        private int fragrance;

        private boolean fragranceValid;

        /**
         * A standalone boolean, not the flag for insideTemp, which has its own insideTempValid. No
         * getter or setter here links the three.
         */
        private boolean hiddenInsideTemp;

        /**
         * The only float reading, defaulting to 0.0. It is returned as stored, whatever
         * insideTempValid or hiddenInsideTemp hold.
         */
        private float insideTemp;

        private boolean insideTempValid;

        private int leftRearDoor;

        private boolean leftRearDoorValid;

        private int leftRearWindow;

        private boolean leftRearWindowValid;

        private int localPower;

        private boolean localPowerValid;

        private int odometer;

        private boolean odometerValid;

        private int passengerDoor;

        private boolean passengerDoorValid;

        private int passengerSeatHeating;

        private boolean passengerSeatHeatingValid;

        private int passengerWindow;

        private boolean passengerWindowValid;
        /**
         * The explicit false matches Java's default, so a fresh Status reads false either way. It
         * has no companion value or Valid field.
         */
        private boolean powerLessThan15 = false;

        private int rightRearDoor;

        private boolean rightRearDoorValid;

        private int rightRearWindow;

        private boolean rightRearWindowValid;

        private int rpaPower;

        private boolean rpaPowerValid;

        private int soc;

        private boolean socValid;

        private int speed;

        private boolean speedValid;

        private int sunroof;

        private boolean sunroofValid;

        /**
         * Its flag trunkValid is declared further down, after trunkRangeValid, and not next to it
         * as the other pairs are.
         */
        private int trunk;

        private int trunkDetail;

        private boolean trunkDetailValid;

        private int trunkLock;

        private boolean trunkLockValid;

        private int trunkRange;

        private boolean trunkRangeValid;

        /**
         * Flag for trunk, not for trunkDetail, trunkLock or trunkRange, which each have their own.
         */
        private boolean trunkValid;

        /**
         * Milliseconds or seconds are not fixed anywhere here; it is a raw long, 0 until set, with
         * no Valid flag. Position keeps a separate updateTime of its own.
         */
        private long updateTime;

        private int uvLight;

        private boolean uvLightValid;

        /**
         * Returns the raw value without consulting acValid, as every value getter in this class
         * does.
         */
        public int getAc() {
            return ac;
        }

        /**
         * Returns the same field as isAcValid. ac is the only reading with both a get-style and an
         * is-style accessor for its flag.
         */
        public boolean getAcValid() {
            return acValid;
        }

        public int getAnion() {
            return anion;
        }

        public int getBeamLight() {
            return beamLight;
        }

        public int getBonnet() {
            return bonnet;
        }

        public int getCharger() {
            return charger;
        }

        public int getChargingCountdown() {
            return chargingCountdown;
        }

        public int getDoorLock() {
            return doorLock;
        }

        public int getDriverDoor() {
            return driverDoor;
        }

        public int getDriverSeatHeating() {
            return driverSeatHeating;
        }

        public int getDriverWindow() {
            return driverWindow;
        }

        public int getDrivingRange() {
            return drivingRange;
        }

        /**
         * May return null; there is no flag to check first.
         */
        public String getDrivingStatus() {
            return drivingStatus;
        }

        public String getDrivingStatusName() {
            return drivingStatusName;
        }

        public int getFragrance() {
            return fragrance;
        }

        /**
         * Returns the stored float unchanged; callers wanting to respect insideTempValid or
         * hiddenInsideTemp must read those themselves.
         */
        public float getInsideTemp() {
            return insideTemp;
        }

        public int getLeftRearDoor() {
            return leftRearDoor;
        }

        public int getLeftRearWindow() {
            return leftRearWindow;
        }

        public int getLocalPower() {
            return localPower;
        }

        public int getOdometer() {
            return odometer;
        }

        public int getPassengerDoor() {
            return passengerDoor;
        }

        public int getPassengerSeatHeating() {
            return passengerSeatHeating;
        }

        public int getPassengerWindow() {
            return passengerWindow;
        }

        public int getRightRearDoor() {
            return rightRearDoor;
        }

        public int getRightRearWindow() {
            return rightRearWindow;
        }

        public int getRpaPower() {
            return rpaPower;
        }

        /**
         * Returns soc whatever socValid says; nothing clamps or scales it.
         */
        public int getSoc() {
            return soc;
        }

        public int getSpeed() {
            return speed;
        }

        public int getSunroof() {
            return sunroof;
        }

        public int getTrunk() {
            return trunk;
        }

        public int getTrunkDetail() {
            return trunkDetail;
        }

        public int getTrunkLock() {
            return trunkLock;
        }

        public int getTrunkRange() {
            return trunkRange;
        }

        /**
         * Returns 0 until setUpdateTime is called.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        public int getUvLight() {
            return uvLight;
        }

        /**
         * Same result as getAcValid; both read acValid.
         */
        public boolean isAcValid() {
            return acValid;
        }

        public boolean isAnionValid() {
            return anionValid;
        }

        public boolean isBeamLightValid() {
            return beamLightValid;
        }

        public boolean isBonnetValid() {
            return bonnetValid;
        }

        public boolean isChargerValid() {
            return chargerValid;
        }

        public boolean isChargingCountdownValid() {
            return chargingCountdownValid;
        }

        public boolean isDoorLockValid() {
            return doorLockValid;
        }

        public boolean isDriverDoorValid() {
            return driverDoorValid;
        }

        public boolean isDriverSeatHeatingValid() {
            return driverSeatHeatingValid;
        }

        public boolean isDriverWindowValid() {
            return driverWindowValid;
        }

        public boolean isDrivingRangeValid() {
            return drivingRangeValid;
        }

        public boolean isFragranceValid() {
            return fragranceValid;
        }

        /**
         * Only reports the stored flag; it does not hide or change what getInsideTemp returns.
         */
        public boolean isHiddenInsideTemp() {
            return hiddenInsideTemp;
        }

        public boolean isInsideTempValid() {
            return insideTempValid;
        }

        public boolean isLeftRearDoorValid() {
            return leftRearDoorValid;
        }

        public boolean isLeftRearWindowValid() {
            return leftRearWindowValid;
        }

        public boolean isLocalPowerValid() {
            return localPowerValid;
        }

        public boolean isOdometerValid() {
            return odometerValid;
        }

        public boolean isPassengerDoorValid() {
            return passengerDoorValid;
        }

        public boolean isPassengerSeatHeatingValid() {
            return passengerSeatHeatingValid;
        }

        public boolean isPassengerWindowValid() {
            return passengerWindowValid;
        }

        /**
         * Returns the stored flag only. Nothing here computes it from soc or any other reading, so
         * it can disagree with them.
         */
        public boolean isPowerLessThan15() {
            return powerLessThan15;
        }

        public boolean isRightRearDoorValid() {
            return rightRearDoorValid;
        }

        public boolean isRightRearWindowValid() {
            return rightRearWindowValid;
        }

        public boolean isRpaPowerValid() {
            return rpaPowerValid;
        }

        public boolean isSocValid() {
            return socValid;
        }

        public boolean isSpeedValid() {
            return speedValid;
        }

        public boolean isSunroofValid() {
            return sunroofValid;
        }

        public boolean isTrunkDetailValid() {
            return trunkDetailValid;
        }

        public boolean isTrunkLockValid() {
            return trunkLockValid;
        }

        public boolean isTrunkRangeValid() {
            return trunkRangeValid;
        }

        public boolean isTrunkValid() {
            return trunkValid;
        }

        public boolean isUvLightValid() {
            return uvLightValid;
        }

        /**
         * Takes any int without a range check and leaves acValid untouched. On a fresh Status,
         * setAc(5) gives getAc() == 5 but isAcValid() == false until setAcValid(true) is also
         * called.
         */
        public void setAc(int ac) {
            this.ac = ac;
        }

        public void setAcValid(boolean acValid) {
            this.acValid = acValid;
        }

        public void setAnion(int anion) {
            this.anion = anion;
        }

        public void setAnionValid(boolean anionValid) {
            this.anionValid = anionValid;
        }

        public void setBeamLight(int beamLight) {
            this.beamLight = beamLight;
        }

        public void setBeamLightValid(boolean beamLightValid) {
            this.beamLightValid = beamLightValid;
        }

        public void setBonnet(int bonnet) {
            this.bonnet = bonnet;
        }

        public void setBonnetValid(boolean bonnetValid) {
            this.bonnetValid = bonnetValid;
        }

        public void setCharger(int charger) {
            this.charger = charger;
        }

        public void setChargerValid(boolean chargerValid) {
            this.chargerValid = chargerValid;
        }

        public void setChargingCountdown(int chargingCountdown) {
            this.chargingCountdown = chargingCountdown;
        }

        public void setChargingCountdownValid(boolean chargingCountdownValid) {
            this.chargingCountdownValid = chargingCountdownValid;
        }

        public void setDoorLock(int doorLock) {
            this.doorLock = doorLock;
        }

        public void setDoorLockValid(boolean doorLockValid) {
            this.doorLockValid = doorLockValid;
        }

        public void setDriverDoor(int driverDoor) {
            this.driverDoor = driverDoor;
        }

        public void setDriverDoorValid(boolean driverDoorValid) {
            this.driverDoorValid = driverDoorValid;
        }

        public void setDriverSeatHeating(int driverSeatHeating) {
            this.driverSeatHeating = driverSeatHeating;
        }

        public void setDriverSeatHeatingValid(boolean driverSeatHeatingValid) {
            this.driverSeatHeatingValid = driverSeatHeatingValid;
        }

        public void setDriverWindow(int driverWindow) {
            this.driverWindow = driverWindow;
        }

        public void setDriverWindowValid(boolean driverWindowValid) {
            this.driverWindowValid = driverWindowValid;
        }

        public void setDrivingRange(int drivingRange) {
            this.drivingRange = drivingRange;
        }

        public void setDrivingRangeValid(boolean drivingRangeValid) {
            this.drivingRangeValid = drivingRangeValid;
        }

        /**
         * Accepts null, which toString then renders as 'null'.
         */
        public void setDrivingStatus(String drivingStatus) {
            this.drivingStatus = drivingStatus;
        }

        public void setDrivingStatusName(String drivingStatusName) {
            this.drivingStatusName = drivingStatusName;
        }

        public void setFragrance(int fragrance) {
            this.fragrance = fragrance;
        }

        public void setFragranceValid(boolean fragranceValid) {
            this.fragranceValid = fragranceValid;
        }

        public void setHiddenInsideTemp(boolean hiddenInsideTemp) {
            this.hiddenInsideTemp = hiddenInsideTemp;
        }

        /**
         * Any float is stored as is, including NaN or infinities; no flag is set as a side effect.
         */
        public void setInsideTemp(float insideTemp) {
            this.insideTemp = insideTemp;
        }

        public void setInsideTempValid(boolean insideTempValid) {
            this.insideTempValid = insideTempValid;
        }

        public void setLeftRearDoor(int leftRearDoor) {
            this.leftRearDoor = leftRearDoor;
        }

        public void setLeftRearDoorValid(boolean leftRearDoorValid) {
            this.leftRearDoorValid = leftRearDoorValid;
        }

        public void setLeftRearWindow(int leftRearWindow) {
            this.leftRearWindow = leftRearWindow;
        }

        public void setLeftRearWindowValid(boolean leftRearWindowValid) {
            this.leftRearWindowValid = leftRearWindowValid;
        }

        public void setLocalPower(int localPower) {
            this.localPower = localPower;
        }

        public void setLocalPowerValid(boolean localPowerValid) {
            this.localPowerValid = localPowerValid;
        }

        public void setOdometer(int odometer) {
            this.odometer = odometer;
        }

        public void setOdometerValid(boolean odometerValid) {
            this.odometerValid = odometerValid;
        }

        public void setPassengerDoor(int passengerDoor) {
            this.passengerDoor = passengerDoor;
        }

        public void setPassengerDoorValid(boolean passengerDoorValid) {
            this.passengerDoorValid = passengerDoorValid;
        }

        public void setPassengerSeatHeating(int passengerSeatHeating) {
            this.passengerSeatHeating = passengerSeatHeating;
        }

        public void setPassengerSeatHeatingValid(boolean passengerSeatHeatingValid) {
            this.passengerSeatHeatingValid = passengerSeatHeatingValid;
        }

        public void setPassengerWindow(int passengerWindow) {
            this.passengerWindow = passengerWindow;
        }

        public void setPassengerWindowValid(boolean passengerWindowValid) {
            this.passengerWindowValid = passengerWindowValid;
        }

        /**
         * Independent of setSoc and every other setter; it must be set explicitly to become true.
         */
        public void setPowerLessThan15(boolean powerLessThan15) {
            this.powerLessThan15 = powerLessThan15;
        }

        public void setRightRearDoor(int rightRearDoor) {
            this.rightRearDoor = rightRearDoor;
        }

        public void setRightRearDoorValid(boolean rightRearDoorValid) {
            this.rightRearDoorValid = rightRearDoorValid;
        }

        public void setRightRearWindow(int rightRearWindow) {
            this.rightRearWindow = rightRearWindow;
        }

        public void setRightRearWindowValid(boolean rightRearWindowValid) {
            this.rightRearWindowValid = rightRearWindowValid;
        }

        public void setRpaPower(int rpaPower) {
            this.rpaPower = rpaPower;
        }

        public void setRpaPowerValid(boolean rpaPowerValid) {
            this.rpaPowerValid = rpaPowerValid;
        }

        public void setSoc(int soc) {
            this.soc = soc;
        }

        public void setSocValid(boolean socValid) {
            this.socValid = socValid;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setSpeedValid(boolean speedValid) {
            this.speedValid = speedValid;
        }

        public void setSunroof(int sunroof) {
            this.sunroof = sunroof;
        }

        public void setSunroofValid(boolean sunroofValid) {
            this.sunroofValid = sunroofValid;
        }

        /**
         * Sets only trunk; trunkValid, trunkDetail, trunkLock and trunkRange each need their own
         * setter calls.
         */
        public void setTrunk(int trunk) {
            this.trunk = trunk;
        }

        public void setTrunkDetail(int trunkDetail) {
            this.trunkDetail = trunkDetail;
        }

        public void setTrunkDetailValid(boolean trunkDetailValid) {
            this.trunkDetailValid = trunkDetailValid;
        }

        public void setTrunkLock(int trunkLock) {
            this.trunkLock = trunkLock;
        }

        public void setTrunkLockValid(boolean trunkLockValid) {
            this.trunkLockValid = trunkLockValid;
        }

        public void setTrunkRange(int trunkRange) {
            this.trunkRange = trunkRange;
        }

        public void setTrunkRangeValid(boolean trunkRangeValid) {
            this.trunkRangeValid = trunkRangeValid;
        }

        public void setTrunkValid(boolean trunkValid) {
            this.trunkValid = trunkValid;
        }

        /**
         * Stored raw; nothing compares it with Position's updateTime or with the current time.
         */
        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUvLight(int uvLight) {
            this.uvLight = uvLight;
        }

        public void setUvLightValid(boolean uvLightValid) {
            this.uvLightValid = uvLightValid;
        }

        /**
         * Lists the fields in its own order, not declaration order, and includes the charging-gun
         * pair declared below. String fields are wrapped in single quotes, so a null one shows as
         * 'null'.
         */
        @Override
        public String toString() {
            return "Status{" +
                    "driverSeatHeating=" + driverSeatHeating +
                    ", driverSeatHeatingValid=" + driverSeatHeatingValid +
                    ", passengerSeatHeating=" + passengerSeatHeating +
                    ", passengerSeatHeatingValid=" + passengerSeatHeatingValid +
                    ", ac=" + ac +
                    ", acValid=" + acValid +
                    ", beamLight=" + beamLight +
                    ", beamLightValid=" + beamLightValid +
                    ", bonnet=" + bonnet +
                    ", bonnetValid=" + bonnetValid +
                    ", charger=" + charger +
                    ", chargerValid=" + chargerValid +
                    ", doorLock=" + doorLock +
                    ", doorLockValid=" + doorLockValid +
                    ", driverDoor=" + driverDoor +
                    ", driverDoorValid=" + driverDoorValid +
                    ", driverWindow=" + driverWindow +
                    ", driverWindowValid=" + driverWindowValid +
                    ", drivingRange=" + drivingRange +
                    ", drivingRangeValid=" + drivingRangeValid +
                    ", leftRearDoor=" + leftRearDoor +
                    ", leftRearDoorValid=" + leftRearDoorValid +
                    ", leftRearWindow=" + leftRearWindow +
                    ", leftRearWindowValid=" + leftRearWindowValid +
                    ", odometer=" + odometer +
                    ", odometerValid=" + odometerValid +
                    ", passengerDoor=" + passengerDoor +
                    ", passengerDoorValid=" + passengerDoorValid +
                    ", passengerWindow=" + passengerWindow +
                    ", passengerWindowValid=" + passengerWindowValid +
                    ", rightRearDoor=" + rightRearDoor +
                    ", rightRearDoorValid=" + rightRearDoorValid +
                    ", rightRearWindow=" + rightRearWindow +
                    ", rightRearWindowValid=" + rightRearWindowValid +
                    ", soc=" + soc +
                    ", socValid=" + socValid +
                    ", speed=" + speed +
                    ", speedValid=" + speedValid +
                    ", sunroof=" + sunroof +
                    ", sunroofValid=" + sunroofValid +
                    ", trunk=" + trunk +
                    ", trunkValid=" + trunkValid +
                    ", trunkLock=" + trunkLock +
                    ", uvLightValid=" + uvLightValid +
                    ", uvLight=" + uvLight +
                    ", trunkLockValid=" + trunkLockValid +
                    ", updateTime=" + updateTime +
                    ", chargingCountdown=" + chargingCountdown +
                    ", chargingCountdownValid=" + chargingCountdownValid +
                    ", fragranceValid=" + fragranceValid +
                    ", anionValid=" + anionValid +
                    ", fragrance=" + fragrance +
                    ", anion=" + anion +
                    ", insideTemp=" + insideTemp +
                    ", insideTempValid=" + insideTempValid +
                    ", hiddenInsideTemp=" + hiddenInsideTemp +
                    ", powerLessThan15=" + powerLessThan15 +
                    ", trunkRange=" + trunkRange +
                    ", trunkRangeValid=" + trunkRangeValid +
                    ", trunkDetail=" + trunkDetail +
                    ", trunkDetailValid=" + trunkDetailValid +
                    ", rpaPowerValid=" + rpaPowerValid +
                    ", rpaPower=" + rpaPower +
                    ", localPowerValid=" + localPowerValid +
                    ", localPower=" + localPower +
                    ", drivingStatusName='" + drivingStatusName + '\'' +
                    ", drivingStatus='" + drivingStatus + '\'' +
                    ", chargingGun=" + chargingGun +
                    ", chargingGunValid=" + chargingGunValid +
                    '}';
        }
        /**
         * Declared after toString, which still reads it, since methods may use fields declared
         * later in the class body. It defaults to 0 and its flag to false, like the other pairs.
         */
        private int chargingGun;

        private boolean chargingGunValid;

        /**
         * Returns the raw value without checking chargingGunValid.
         */
        public int getChargingGun() {
            return chargingGun;
        }

        public boolean isChargingGunValid() {
            return chargingGunValid;
        }

        /**
         * Leaves chargingGunValid as it was; set it separately.
         */
        public void setChargingGun(int chargingGun) {
            this.chargingGun = chargingGun;
        }

        public void setChargingGunValid(boolean chargingGunValid) {
            this.chargingGunValid = chargingGunValid;
        }

    }

    /**
     * Inner class with no Valid flags. Its only status indicator is the raw gpsStatus code, which
     * no code here interprets.
     */
    public class Position implements Serializable {

        /**
         * The four text fields are independent and null until set; nothing here builds the address
         * from province, city or district.
         */
        private String address;
        private String city;
        private String district;
        /**
         * Stored as an int code with no constants or checks here, so any int is accepted.
         */
        private int gpsStatus;
        /**
         * Defaults to 0.0, so a Position whose coordinates were never set reports 0.0, 0.0 instead
         * of signalling absence.
         */
        private double latitude;
        private double longitude;
        private String province;
        /**
         * Separate from Status.updateTime; the two can hold different values.
         */
        private long updateTime;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public int getGpsStatus() {
            return gpsStatus;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setGpsStatus(int gpsStatus) {
            this.gpsStatus = gpsStatus;
        }

        /**
         * No range check: any double, including values beyond ±90 or NaN, is stored.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        /**
         * No range check or wrapping is applied.
         */
        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Prints updateTime inside single quotes like the string fields, so an unset value shows
         * as updateTime='0'.
         */
        @Override
        public String toString() {
            return "Position{" +
                    "address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", gpsStatus=" + gpsStatus +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", province='" + province + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }

    /**
     * Concatenation calls each inner toString, or prints null for an unset member, so new
     * CarStatus() renders as CarStatus{position=null, status=null}.
     */
    @Override
    public String toString() {
        return "CarStatus{" +
                "position=" + position +
                ", status=" + status +
                '}';
    }
}
