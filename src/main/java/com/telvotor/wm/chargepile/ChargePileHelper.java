/*
 * The single entry point between the UI and the Bluetooth layer. Command methods forward to
 * BleHelper.weakInit() and drop the request when it returns null. Results travel back as local
 * broadcasts sent by the send methods, each carrying one payload under the extra key "data". A
 * caller registers a receiver with registerChargePileBR and passes each received intent to
 * setCPCallback, which dispatches it to the matching ChargePileCallback method. The caller removes
 * the receiver with unregisterChargePileBR.
 */
package com.telvotor.wm.chargepile;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.bleControl.BleHelper;

public class ChargePileHelper {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static final ChargePileHelper ourInstance = new ChargePileHelper();

    private ChargePileHelper() {
    }

    public static ChargePileHelper getInstance() {
        return ourInstance;
    }

    /**
     * 设备连接状态广播
     */
    private static final String CP_BC_CONN_STATUS = "cp_conn_status";
    /**
     * 设备信息查询广播
     */
    private static final String CP_BC_GET_INFO = "cp_get_info";
    /**
     * 充电状态广播
     */
    private static final String CP_BC_CHARGE_STATUS = "cp_charge_status";
    /**
     * 设置预约广播
     */
    private static final String CP_BC_SET_APPOINTMENT = "cp_set_appointment";

    /**
     * 设置时间广播
     */
    private static final String CP_BC_SET_TIME = "cp_set_time";

    /**
     * 获取时间广播
     */
    private static final String CP_BC_GET_TIME = "cp_get_time";

    /**
     * Like the other command methods, this calls weakInit() twice: once to test for null and once
     * to send the command.
     */
    public void cancelAppointment() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().cancelAppointment();
        }
    }

    /**
     * 检查充电桩是否连接
     *
     * @param macAddr 充电桩mac地址
     */
    public boolean checkCPConnected(String macAddr) {
        // Returns false when weakInit() gives null, so callers cannot tell "not connected" apart
        // from "Bluetooth layer unavailable".
        if (BleHelper.weakInit() != null) {
            return BleHelper.weakInit().checkCPConnected(macAddr);
        } else {
            return false;
        }
    }

    /**
     * 断开充电桩
     */
    public void disconnectChargePile() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().disconnectChargePile();
        }
    }

    /**
     * setCPCallback reads this payload back with getSerializableExtra and reports it through
     * onSetChargePileTime.
     */
    public void sendSetTimeBC(Context context, CPControlStatus data) {
        Intent intent1 = new Intent(CP_BC_SET_TIME);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    /**
     * Sends the time as a plain String extra. setCPCallback reads it with getStringExtra and
     * reports it with status code 1.
     */
    public void sendGetTimeBC(Context context, String data) {
        Intent intent1 = new Intent(CP_BC_GET_TIME);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    /**
     * Builds the same intent as sendConnStatusBC; either method reaches the connection-status
     * branch of setCPCallback.
     */
    public void sendConnStatus(Context context, CPControlStatus data) {
        Intent intent1 = new Intent(CP_BC_CONN_STATUS);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    public void sendConnStatusBC(Context context, CPControlStatus data) {
        Intent intent1 = new Intent(CP_BC_CONN_STATUS);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    /**
     * Depends on CPStatusInfo being Serializable so it can travel in the intent.
     */
    public void sendGetInfoBC(Context context, CPStatusInfo data) {
        Intent intent1 = new Intent(CP_BC_GET_INFO);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    public void sendChargeStatusBC(Context context, CPControlStatus data) {
        Intent intent1 = new Intent(CP_BC_CHARGE_STATUS);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }

    /**
     * Received by setCPCallback as onAppointmentStatusChanged.
     */
    public void sendSetAppointmentBC(Context context, CPControlStatus data) {
        Intent intent1 = new Intent(CP_BC_SET_APPOINTMENT);
        intent1.putExtra("data", data);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent1);
    }


    /**
     * 获取充电桩状态
     */
    public void getChargePileStatus() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().getChargePileStatus();
        }
    }

    /**
     * 获取充电桩时间
     */
    public void getChargePileTime() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().getChargePileTime();
        }
    }

    /**
     * 注册广播
     */
    public void registerChargePileBR(Context context, BroadcastReceiver broadcastReceiver) {
        // These six actions must match the cases in setCPCallback. A broadcast whose action is not
        // added here never reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CP_BC_CONN_STATUS);
        filter.addAction(CP_BC_GET_INFO);
        filter.addAction(CP_BC_CHARGE_STATUS);
        filter.addAction(CP_BC_SET_APPOINTMENT);
        filter.addAction(CP_BC_GET_TIME);
        filter.addAction(CP_BC_SET_TIME);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
        // The same receiver is also registered with the Context for the system Bluetooth adapter
        // state broadcast, which a LocalBroadcastManager registration does not receive.
        // unregisterChargePileBR removes both registrations.
        context.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * 搜索并连接指定mac地址的充电桩
     *
     * @param macAddr 充电桩mac地址
     */
    public void searchChargePile(String macAddr) {
        // searchAndConnectChargePile takes no address, so the target is passed through this static
        // field. The field is written before the null check, so the address is stored even when no
        // connection attempt follows.
        ChargePileBLEManager.chargePileMacAddr = macAddr;
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().searchAndConnectChargePile();
        }
    }

    /**
     * 预约模式：0无预约，1只预约1次，2重复生效（一直预约）
     */
    public static int APPOINTMENT_NONE = 0;
    public static int APPOINTMENT_ONE_TIME = 1;
    public static int APPOINTMENT_FOREVER = 2;

    /**
     * hour, minute and appointModel are forwarded without any range check.
     */
    public void setAppointment(int hour, int minute, int appointModel) {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().setAppointment(hour, minute, appointModel);
        }
    }

    /**
     * 设置充电桩时间
     */
    public void setChargePileTime() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().setChargePileTime();
        }
    }

    /**
     * 开始充电
     */
    public void startCharge() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().startCharge();
        }
    }

    /**
     * 结束充电
     */
    public void stopCharge() {
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().stopCharge();
        }
    }

    /**
     * 注销广播
     */
    public void unregisterChargePileBR(Context context, BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored. Android throws IllegalArgumentException when unregistering a
        // receiver that the Context does not hold, for example on a second call, so that exception
        // is swallowed.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * 充电桩回调
     */
    public void setCPCallback(final Intent intent, final ChargePileCallback cpCallback) {
        // Sends the intent to one callback method chosen by its action. Intents with any other
        // action fall to default and are ignored.
        String action = intent.getAction();
        switch (action) {
            case CP_BC_CHARGE_STATUS:
                CPControlStatus data = (CPControlStatus) intent.getSerializableExtra("data");
                // A missing payload returns early, so no callback fires. The other branches that
                // read a Serializable extra have the same guard.
                if (data == null) {
                    return;
                }

                cpCallback.onChargeStatusChanged(data.getStatusCode(), data.getStatusDesc());

                break;
            case CP_BC_GET_INFO:
                CPStatusInfo data2 = (CPStatusInfo) intent.getSerializableExtra("data");
                if (data2 == null) {
                    return;
                }
                cpCallback.onGetChargePileInfo(data2);
                break;
            case CP_BC_GET_TIME:
                // There is no null check here: a missing extra is passed on as null, and the
                // status code is always 1.
                String data5 = intent.getStringExtra("data");
                cpCallback.onGetChargePileTime(1, data5);
                break;
            case CP_BC_SET_APPOINTMENT:
                CPControlStatus data4 = (CPControlStatus) intent.getSerializableExtra("data");
                if (data4 == null) {
                    return;
                }
                cpCallback.onAppointmentStatusChanged(data4.getStatusCode(), data4.getStatusDesc());
                break;
            case CP_BC_CONN_STATUS:
                CPControlStatus data3 = (CPControlStatus) intent.getSerializableExtra("data");
                if (data3 == null) {
                    return;
                }
                cpCallback.onConnStatusChanged(data3.getStatusCode(), data3.getStatusDesc());
                break;
            case CP_BC_SET_TIME:
                CPControlStatus data5_1 = (CPControlStatus) intent.getSerializableExtra("data");
                if (data5_1 == null) {
                    return;
                }
                cpCallback.onSetChargePileTime(data5_1.getStatusCode(), data5_1.getStatusDesc());
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // The default of 0 matches neither state that is checked, so an intent without the
                // extra produces no callback. Only STATE_TURNING_ON, reported as Bluetooth opened,
                // and STATE_OFF, reported as closed, produce a callback. STATE_ON and
                // STATE_TURNING_OFF are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    CPControlStatus kaiqilanya = CPControlStatus.CP_STATUS_CONN_BT_OPEN;
                    cpCallback.onConnStatusChanged(kaiqilanya.getStatusCode(), kaiqilanya.getStatusDesc());
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    CPControlStatus guanbilanya = CPControlStatus.CP_STATUS_CONN_BT_CLOSE;
                    cpCallback.onConnStatusChanged(guanbilanya.getStatusCode(), guanbilanya.getStatusDesc());
                }

                break;
            }
            default:
                break;
        }
    }


}
