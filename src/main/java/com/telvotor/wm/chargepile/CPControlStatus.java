package com.telvotor.wm.chargepile;

/**
 * 充电桩状态码。Each code is the value the pile reports for its group (connection, charge
 * result, pile state, appointment, clock), so codes repeat across groups; receivers compare code
 * and description together.
 */
public enum CPControlStatus {
    CP_STATUS_CONN_SCANNING(0, "正在搜索充电桩"),
    CP_STATUS_CONN_CONNCTING(1, "正在连接充电桩"),
    CP_STATUS_CONN_CONNECTED(2, "充电桩已连接"),
    CP_STATUS_CONN_DISCONNECT(3, "充电桩未连接"),
    CP_STATUS_CONN_DISCONNECTING(4, "正在断开充电桩"),
    CP_STATUS_CONN_BT_OPEN(5, "蓝牙已打开"),
    CP_STATUS_CONN_BT_CLOSE(6, "蓝牙未打开"),
    CP_STATUS_CONN_BT_UNSUPPORT(7, "当前手机不支持蓝牙"),
    CP_STATUS_CONN_NO_LOCATION_PERMISSION(8, "未开启定位权限或定位服务"),

    /** 启停充电结果 (0x81/0x82 byte 2), faults by their flag bit (byte 3). */
    CP_STATUS_CHARGE_SUCC(0, "操作成功"),
    CP_STATUS_CHARGE_BUSY(1, "充电桩忙，请稍后重试"),
    CP_STATUS_CHARGE_ERROR_1(0x01, "充电桩过压"),
    CP_STATUS_CHARGE_ERROR_2(0x02, "充电桩欠压"),
    CP_STATUS_CHARGE_ERROR_3(0x04, "充电桩过流"),
    CP_STATUS_CHARGE_ERROR_4(0x08, "充电桩漏电"),
    CP_STATUS_CHARGE_ERROR_5(0x10, "充电桩急停"),
    CP_STATUS_CHARGE_ERROR_6(0x20, "充电桩接地故障"),
    CP_STATUS_CHARGE_ERROR_7(0x40, "充电桩过温"),
    CP_STATUS_CHARGE_ERROR_8(0x80, "充电桩通信故障"),

    /** 电桩状态 (0x83 byte 2). */
    CP_STATUS_GETINFO_CHARGERINFO_1(0, "空闲"),
    CP_STATUS_GETINFO_CHARGERINFO_2(1, "已插枪"),
    CP_STATUS_GETINFO_CHARGERINFO_3(2, "预约等待中"),
    CP_STATUS_GETINFO_CHARGERINFO_4(3, "充电中"),
    CP_STATUS_GETINFO_CHARGERINFO_5(4, "充电完成"),
    CP_STATUS_GETINFO_CHARGERINFO_6(5, "充电桩故障"),
    CP_STATUS_GETINFO_CHARGERINFO_7(6, "暂停充电"),
    CP_STATUS_GETINFO_CHARGERINFO_8(7, "充电桩升级中"),

    /** 预约设置结果 (0x84 byte 3) and 预约状态 (0x83 byte 12: 0 none, 1 once, 2 daily, ...). */
    CP_STATUS_APPOINTMENT_SET_SUCC(0, "预约设置成功"),
    CP_STATUS_APPOINTMENT_SET_FAIL(1, "预约设置失败"),
    CP_STATUS_APPOINTMENT_STATUS_1(0, "无预约"),
    CP_STATUS_APPOINTMENT_STATUS_2(1, "单次预约"),
    CP_STATUS_APPOINTMENT_STATUS_3(2, "每天预约"),
    CP_STATUS_APPOINTMENT_STATUS_4(3, "预约充电中"),
    CP_STATUS_APPOINTMENT_STATUS_5(4, "预约已完成"),

    /** 电桩时间设置结果 (0x88 byte 2). */
    CP_STATUS_CPTIME_SET_SUCC(0, "电桩时间设置成功"),
    CP_STATUS_CPTIME_SET_FAIL(1, "电桩时间设置失败");

    private final int statusCode;
    private final String statusDesc;

    CPControlStatus(int statusCode, String statusDesc) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
