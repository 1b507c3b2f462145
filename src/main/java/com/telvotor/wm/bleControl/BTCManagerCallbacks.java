/*
 * Declares the callbacks through which Bluetooth vehicle-control code reports back: connection
 * progress and loss, the results of two authorization steps, control response codes, and vehicle
 * status. An implementer must also supply every method inherited from BleManagerCallbacks. The
 * four nested classes are data holders for the status callbacks. A producer fills one and passes
 * it to BLEVehicleStatus, BLEVehicleDoorStatus, BLEVehicleStateNew_12 or BLEVehicleStateNew_13. No
 * state is kept here, and each holder carries only what its producer wrote into it.
 */
package com.telvotor.wm.bleControl;

import com.telvotor.wm.bleControl.NordicsemiBle.BleManagerCallbacks;

/**
 * Methods declared in an interface are implicitly public and abstract, so an implementing class
 * must define all of them, even the ones it ignores.
 */
public interface BTCManagerCallbacks extends BleManagerCallbacks {
    /**
     * 授权后返回
     * @param authResultBLE
     * @param bleErrorCode
     */
    void firstAuthorized(boolean authResultBLE, int bleErrorCode);

    /**
     * 状态发生改变
     * @param authorized
     * @param errorCode
     */
    void secondAuthChallenge(boolean authorized, int errorCode);

    /**
     * 回复控车状态码
     * @param code
     * @param bleControl
     */
    void bleControlResponseCode(int code,int bleControl);

    /**
     * 断开建立的蓝牙
     * @param i
     */
    void bleDisConnectReason(int i,int bookingId);

    /**
     * 连接成功
     */
    void bleConnectedDevice();

    /**
     * 正在连接中
     */
    void bluetoothConnecting();

    /**
     * 连接失败
     */
    void bleFailToConnectDevice();

    /**
     * 数据校验失败
     */
    void dataAuthFail();

    /**
     * 回复控车状态
     */
    void bleControlStatus(boolean opening);

    /**
     * 未连接到BLE
     */
    void bluetoothNotConnect();

    /**
     * 断开连接
     */
    void bleDidDisconnectDevice();

    /**
     * 返回车门状态
     * @param bleVehicleDoorState
     */
    void BLEVehicleDoorStatus(BLEVehicleDoorState bleVehicleDoorState);

    /*ble 提供车辆新状态 13*/
    void BLEVehicleStateNew_13(BLEVehicleStateNew_13 bleVehicleState);

    /*ble 提供车辆新状态 12*/
    void BLEVehicleStateNew_12(BLEVehicleStateNew_12 bleVehicleState);

    /*ble 车辆状态回调*/
    void BLEVehicleStatus(BLEVehicleState bleVehicleState);

    /**
     * Classes nested in an interface are implicitly static, so this holder and the other three can
     * be created with new BTCManagerCallbacks.BLEVehicleState() without any callbacks instance.
     */
    public class BLEVehicleState{
        /**
         * These fields are package-private and have no setters, so only code in
         * com.telvotor.wm.bleControl can fill them. An unset flag reads false, the same as a
         * reported false.
         */
        boolean statusTemp7 ;
        boolean near5CtrlAllowed6;
        boolean near20CtrlAllowed5;
        boolean near70CtrlAllowed4;

        boolean statusTemp3;
        boolean tboxPowerStatus2;
        boolean sysPwrMode1;
        boolean bleCtrlAllowedStatus0;

        /**
         * Prints the flags in declaration order, from the field ending in 7 down to the one ending
         * in 0. The labels start with a capital letter, unlike the field names, so log searches
         * need forms such as StatusTemp7= rather than statusTemp7.
         */
        @Override
        public String toString() {
            return "BLEVehicleState{" +
                    "StatusTemp7=" + statusTemp7 +
                    ", Near5CtrlAllowed6=" + near5CtrlAllowed6 +
                    ", Near20CtrlAllowed5=" + near20CtrlAllowed5 +
                    ", Near70CtrlAllowed4=" + near70CtrlAllowed4 +
                    ", StatusTemp3=" + statusTemp3 +
                    ", TboxPowerStatus2=" + tboxPowerStatus2 +
                    ", SysPwrMode1=" + sysPwrMode1 +
                    ", BleCtrlAllowedStatus0=" + bleCtrlAllowedStatus0 +
                    '}';
        }
    }


    /**
     * Like BLEVehicleState, its eight flags are package-private with no setters, so only classes
     * in com.telvotor.wm.bleControl can fill them, and an unset flag reads false.
     */
    public class BLEVehicleDoorState{
        boolean doorLockStatus7;
        boolean trunkLockStatus6;
        boolean trunkClosed5;
        boolean leftFrontDoorClosed4;
        boolean rightFrontDoorClosed3;
        boolean leftRearDoorClosed2;
        boolean rightRearDoorClosed1;
        boolean doorClosed0;

        /**
         * Prints all eight flags in declaration order with capitalized labels, for example
         * DoorLockStatus7=true.
         */
        @Override
        public String toString() {
            return "BLEVehicleDoorState{" +
                    "DoorLockStatus7=" + doorLockStatus7 +
                    ", TrunkLockStatus6=" + trunkLockStatus6 +
                    ", TrunkClosed5=" + trunkClosed5 +
                    ", LeftFrontDoorClosed4=" + leftFrontDoorClosed4 +
                    ", RightFrontDoorClosed3=" + rightFrontDoorClosed3 +
                    ", LeftRearDoorClosed2=" + leftRearDoorClosed2 +
                    ", RightRearDoorClosed1=" + rightRearDoorClosed1 +
                    ", DoorClosed0=" + doorClosed0 +
                    '}';
        }
    }

    /**
     * Unlike the two boolean holders, its fields are public ints, so any code can write them and
     * each reads 0 until set. Nothing here limits a value to 0 or 1.
     */
    public class BLEVehicleStateNew_12{
        /**
         * The fields are grouped by their StatusMask prefix, four per blank-line group, except the
         * last group, which has three.
         */
        public int  StatusMask0_Bit3Reserved;
        public int  StatusMask0_TboxPowerStatus;
        public int  StatusMask0_SysPwrMode;
        public int  StatusMask0_BleCtrlAllowedStatus;

        public int  StatusMask0_Near70CtrlAllowed;
        public int  StatusMask0_Near20CtrlAllowed;
        public int  StatusMask0_Near5CtrlAllowed;
        public int  StatusMask0_Soc15CtrlAllowed;

        public int  StatusMask1_DoorClosed;
        public int  StatusMask1_RightRearDoorClosed;
        public int  StatusMask1_LeftRearDoorClosed ;
        public int  StatusMask1_RightFrontDoorClosed ;

        public int  StatusMask1_LeftFrontDoorClosed;
        public int  StatusMask1_TrunkClosed;
        public int  StatusMask1_TrunkLockStatus ;
        public int  StatusMask1_DoorLockStatus;

        public int  StatusMask2_BCM_RR_wdw_Opend ;
        public int  StatusMask2_BCM_RL_wdw_Opend;
        public int  StatusMask2_BCM_Pas_wdw_Opend;
        public int  StatusMask2_BCM_Drv_wdw_Opend;

        public int  StatusMask3_AirConditionStatus;
        public int  StatusMask3_GunStatus;
        public int  StatusMask3_ChargingStatus;
        public int  StatusMask3_SrPosition;

        public int  StatusMask4_Bit012Reserved ;
        public int  StatusMask4_RPA_PowStat ;
        public int  StatusMask4_Local_PowStat;
        public int  StatusMask4_AC_IONWorkSta;

        public int  StatusMask4_AC_FragranceWorkSta;
        public int  StatusMask4_BCM_AjarSta_Hood ;
        public int  StatusMask4_BCM_LowBeamSta;

        /**
         * Prints all 31 fields, but the first four appear in reverse declaration order:
         * BleCtrlAllowedStatus, then SysPwrMode, TboxPowerStatus and Bit3Reserved. Every later
         * field follows declaration order.
         */
        @Override
        public String toString() {
            return "BLEVehicleStateNew_12{" +
                    "StatusMask0_BleCtrlAllowedStatus=" + StatusMask0_BleCtrlAllowedStatus +
                    ", StatusMask0_SysPwrMode=" + StatusMask0_SysPwrMode +
                    ", StatusMask0_TboxPowerStatus=" + StatusMask0_TboxPowerStatus +
                    ", StatusMask0_Bit3Reserved=" + StatusMask0_Bit3Reserved +
                    ", StatusMask0_Near70CtrlAllowed=" + StatusMask0_Near70CtrlAllowed +
                    ", StatusMask0_Near20CtrlAllowed=" + StatusMask0_Near20CtrlAllowed +
                    ", StatusMask0_Near5CtrlAllowed=" + StatusMask0_Near5CtrlAllowed +
                    ", StatusMask0_Soc15CtrlAllowed=" + StatusMask0_Soc15CtrlAllowed +
                    ", StatusMask1_DoorClosed=" + StatusMask1_DoorClosed +
                    ", StatusMask1_RightRearDoorClosed=" + StatusMask1_RightRearDoorClosed +
                    ", StatusMask1_LeftRearDoorClosed=" + StatusMask1_LeftRearDoorClosed +
                    ", StatusMask1_RightFrontDoorClosed=" + StatusMask1_RightFrontDoorClosed +
                    ", StatusMask1_LeftFrontDoorClosed=" + StatusMask1_LeftFrontDoorClosed +
                    ", StatusMask1_TrunkClosed=" + StatusMask1_TrunkClosed +
                    ", StatusMask1_TrunkLockStatus=" + StatusMask1_TrunkLockStatus +
                    ", StatusMask1_DoorLockStatus=" + StatusMask1_DoorLockStatus +
                    ", StatusMask2_BCM_RR_wdw_Opend=" + StatusMask2_BCM_RR_wdw_Opend +
                    ", StatusMask2_BCM_RL_wdw_Opend=" + StatusMask2_BCM_RL_wdw_Opend +
                    ", StatusMask2_BCM_Pas_wdw_Opend=" + StatusMask2_BCM_Pas_wdw_Opend +
                    ", StatusMask2_BCM_Drv_wdw_Opend=" + StatusMask2_BCM_Drv_wdw_Opend +
                    ", StatusMask3_AirConditionStatus=" + StatusMask3_AirConditionStatus +
                    ", StatusMask3_GunStatus=" + StatusMask3_GunStatus +
                    ", StatusMask3_ChargingStatus=" + StatusMask3_ChargingStatus +
                    ", StatusMask3_SrPosition=" + StatusMask3_SrPosition +
                    ", StatusMask4_Bit012Reserved=" + StatusMask4_Bit012Reserved +
                    ", StatusMask4_RPA_PowStat=" + StatusMask4_RPA_PowStat +
                    ", StatusMask4_Local_PowStat=" + StatusMask4_Local_PowStat +
                    ", StatusMask4_AC_IONWorkSta=" + StatusMask4_AC_IONWorkSta +
                    ", StatusMask4_AC_FragranceWorkSta=" + StatusMask4_AC_FragranceWorkSta +
                    ", StatusMask4_BCM_AjarSta_Hood=" + StatusMask4_BCM_AjarSta_Hood +
                    ", StatusMask4_BCM_LowBeamSta=" + StatusMask4_BCM_LowBeamSta +
                    '}';
        }
    }


    /**
     * Holds five public int fields that any code can write. Each reads 0 until set, so a stored 0
     * cannot be told apart from a field that was never filled in.
     */
    public class BLEVehicleStateNew_13{
        public int  StatusMask0_Odometer;
        public int  StatusMask0_InsideTemp;
        public int  StatusMask1_ChargingCountdown;
        public int  StatusMask1_Soc;
        public int  StatusMask1_DrivingRange;


        /**
         * Prints the five fields in declaration order, for example StatusMask1_Soc=0 for an unset
         * field.
         */
        @Override
        public String toString() {
            return "BLEVehicleStateNew_13{" +
                    "StatusMask0_Odometer=" + StatusMask0_Odometer +
                    ", StatusMask0_InsideTemp=" + StatusMask0_InsideTemp +
                    ", StatusMask1_ChargingCountdown=" + StatusMask1_ChargingCountdown +
                    ", StatusMask1_Soc=" + StatusMask1_Soc +
                    ", StatusMask1_DrivingRange=" + StatusMask1_DrivingRange +
                    '}';
        }
    }
}
