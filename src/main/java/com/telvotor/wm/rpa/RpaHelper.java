/*
 * Passes parking-assist status between the BLE layer and UI code through in-process
 * LocalBroadcastManager intents, and sends parking commands the other way to BleHelper. Each get*
 * method publishes one value under its own action with the extra key "data". RpaInfo values go as
 * Serializable extras and all others as ints. A UI component registers a receiver with
 * registerRpa. In onReceive it passes the intent and an RpaCallbacks implementation to
 * setRpaCallBack, which maps the action and code to a callback and message.
 */
package com.telvotor.wm.rpa;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.bleControl.BleHelper;

/**
 * Used as a process-wide singleton through getInstance; it holds no state beyond that instance.
 */
public class RpaHelper {

    //RPA 准备回复广播标识
    private static final String RPA_PRE_STATUS = "rpa_ble_status";
    //RPA 故障状态广播标识
    private static final String RPA_FAULT = "rpa_fault";
    //RPA 选择泊车方向回复广播标识
    private static final String RPA_DIRECTION_STATUS = "rpa_direction_status";
    //RPA 中断泊车原因回复广播标识
    private static final String RPA_BREAK_PARK_STATUS = "rpa_break_park_status";
    //RPA 泊车工作状态回复广播标识
    private static final String RPA_PARKING_STATUS = "rpa_parking_status";
    //RPA 泊车完成状态回复广播标识
    private static final String RPA_COMPLETE_STATUS = "rpa_complete_status";
    //Tbox端RPA相关指令回复广播标识
    private static final String RPA_TBOX_RES = "rpa_tbox_res";
    //出车方向指令回复广播标识
    private static final String RPA_OUT_DIR = "rpa_out_dir";
    private static RpaHelper instance;

    public static RpaHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the class
        // lock, stops a second thread that also saw null from building another one.
        if (instance == null) {
            synchronized (RpaHelper.class){
                if (instance == null) {
                    instance = new RpaHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Publishes rather than fetches: the RpaInfo travels as a Serializable extra, and only
     * receivers registered through registerRpa in this process see it.
     */
    public void getRpaPreStatus(Context context, RpaInfo info) {
        Intent intent = new Intent(RPA_PRE_STATUS);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getBleRpaFault(Context context, RpaInfo info) {
        Intent intent = new Intent(RPA_FAULT);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the raw int; setRpaCallBack turns 0 into success, 1 into a timeout and other
     * non-negative values into an unknown failure.
     */
    public void getRpaDirectionStatus(Context context, int info) {
        Intent intent = new Intent(RPA_DIRECTION_STATUS);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getRpaBreakParkStatus(Context context, int info) {
        Intent intent = new Intent(RPA_BREAK_PARK_STATUS);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getRpaParkingStatus(Context context, int info) {
        Intent intent = new Intent(RPA_PARKING_STATUS);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getRpaCompleteStatus(Context context, int info) {
        Intent intent = new Intent(RPA_COMPLETE_STATUS);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getRpaTboxRes(Context context, int info) {
        Intent intent = new Intent(RPA_TBOX_RES);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void getRpaOutDir(Context context, int info) {
        Intent intent = new Intent(RPA_OUT_DIR);
        intent.putExtra("data", info);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * One receiver gets all eight RPA actions plus Bluetooth adapter state changes. The system
     * sends the latter globally, so they arrive here only if re-sent through
     * LocalBroadcastManager, and setRpaCallBack ignores them.
     */
    public void registerRpa(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RPA_PRE_STATUS);
        intentFilter.addAction(RPA_FAULT);
        intentFilter.addAction(RPA_DIRECTION_STATUS);
        intentFilter.addAction(RPA_BREAK_PARK_STATUS);
        intentFilter.addAction(RPA_PARKING_STATUS);
        intentFilter.addAction(RPA_COMPLETE_STATUS);
        intentFilter.addAction(RPA_TBOX_RES);
        intentFilter.addAction(RPA_OUT_DIR);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Needs the same receiver instance given to registerRpa; it removes that receiver from every
     * action at once.
     */
    public void unregisteRpa(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * The action picks the decoder and at most one callback fires per intent; getAction() must not
     * be null, because switching on a null String throws NullPointerException.
     */
    public void setRpaCallBack(Intent intent, RpaCallbacks callBack) {
        // -1 is the no-data sentinel and the default for every getIntExtra below, so a missing
        // extra reads as negative.
        int value = -1;
        switch (intent.getAction()) {
            case RPA_PRE_STATUS:
                RpaInfo rpaInfo = (RpaInfo) intent.getSerializableExtra("data");
                // A missing extra ends dispatch without calling onRpaPreCallback.
                if (null == rpaInfo) {
                    return;
                }
                callBack.onRpaPreCallback(rpaInfo);
                break;
            case RPA_FAULT:
                // The extra is cast and passed as is, so the callback gets null when it is absent.
                callBack.onRpaFaultCallback((RpaInfo) intent.getSerializableExtra("data"));
                break;
            case RPA_DIRECTION_STATUS:
                value = intent.getIntExtra("data",-1);
                // Negative values, including the -1 default, produce no callback.
                if(value < 0){
                    break;
                }
                // For example, 0 gives onRpaDirectionCallback(true, ...), 1 reports that the
                // direction command timed out, and 2 or higher reports failure for an unknown
                // reason.
                if(value == 0){
                    callBack.onRpaDirectionCallback(true,"成功（等待指令开始泊车）");
                }else if(value == 1){
                    callBack.onRpaDirectionCallback(false,"选择泊车方向指令超时，请退出泊车应用后再进入重试。");
                }else {
                    callBack.onRpaDirectionCallback(false,"失败， 未知原因（预留）");
                }
                break;
            case RPA_BREAK_PARK_STATUS:
                value = intent.getIntExtra("data",-1);
                if(value < 0){
                    break;
                }
                // Only codes 0 to 2 have messages; 3 or above falls through every branch and no
                // callback fires.
                if(value == 0){
                    callBack.onRpaBreakParkCallback(value,"车门未关闭");
                }else if(value == 1){
                    callBack.onRpaBreakParkCallback(value,"泊车线路有障碍物");
                }else if(value == 2){
                    callBack.onRpaBreakParkCallback(value,"预留字段");
                }
                break;
            case RPA_PARKING_STATUS:
                value = intent.getIntExtra("data",-1);
                if(value < 0){
                    break;
                }
                // Code 0 is ready and 1 is ready again after an interruption; the code is passed
                // along unchanged with the message.
                if(value == 0){
                    callBack.onRpaParkingStatusCallback(value,"RpaReady");
                }else if(value == 1){
                    callBack.onRpaParkingStatusCallback(value,"中断恢复RpaReady");
                }else if(value == 2){
                    callBack.onRpaParkingStatusCallback(value,"预留字段");
                }
                break;
            case RPA_COMPLETE_STATUS:
                value = intent.getIntExtra("data",-1);
                if(value < 0){
                    break;
                }
                // Codes 0 to 7 each map to one finish or exit reason, with 0 meaning finished;
                // above 7 nothing fires.
                if(value == 0){
                    callBack.onRpaCompleteCallback(value,"完成");
                }else if(value == 1){
                    callBack.onRpaCompleteCallback(value,"驾驶员干预泊车退出");
                }else if(value == 2){
                    callBack.onRpaCompleteCallback(value,"泊车系统故障泊车退出");
                }else if(value == 3){
                    callBack.onRpaCompleteCallback(value,"其他功能激活泊车退出");
                }else if(value == 4){
                    callBack.onRpaCompleteCallback(value,"泊车系统退出");
                }else if(value == 5){
                    callBack.onRpaCompleteCallback(value,"车辆未到达安全状态");
                }else if(value == 6){
                    callBack.onRpaCompleteCallback(value,"次数超限");
                }else if(value == 7){
                    callBack.onRpaCompleteCallback(value,"超时退出");
                }
                break;
            case RPA_TBOX_RES:
                // There is no negative guard here, but -1, 2 and anything above 6 match no branch,
                // so they still produce no callback; 0 and 1 report exit results, 3 and 4 report
                // power-off locking results.
                value = intent.getIntExtra("data", -1);
                if(value == 0){
                    callBack.onRpaTboxResCallback(value,"退出泊车成功");
                }else if(value ==1){
                    callBack.onRpaTboxResCallback(value,"退出泊车失败");
                }else if(value ==3){
                    callBack.onRpaTboxResCallback(value,"下电锁车成功");
                }else if(value ==4){
                    callBack.onRpaTboxResCallback(value,"下电锁车失败");
                }else if(value ==5){
                    callBack.onRpaTboxResCallback(value,"预留");
                }else if(value ==6){
                    callBack.onRpaTboxResCallback(value,"预留");
                }
                break;
            case RPA_OUT_DIR:
                // The value goes through unfiltered, so a missing extra arrives as -1.
                value = intent.getIntExtra("data", -1);
                callBack.onRpaOutDirCallback(value);
                break;
            // Bluetooth state changes and unknown actions end here and are ignored.
            default:
                break;
        }
    }

    /**
     * RPA app 准备请求
     */
    public void rpaPreparationReq() {
        // Each command method follows this pattern: when weakInit() yields no BleHelper the
        // request is dropped, and the caller gets no signal.
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().rpaPreparationReq();
        }
    }

    /**
     * RPA 选择泊车方向
     */
    public void rpaOutSelDirReq(byte mode) {
        // mode is handed to BleHelper unchanged and is interpreted there.
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().rpaOutSelDirReq(mode);
        }
    }

    /**
     * RPA 出车请求
     */
    public void rpaContinue(){
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().rpaContinue();
        }
    }

    /**
     * RPA 退出泊车回复
     */
    public void bleRpaExit(byte type){
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().bleRpaExit(type);
        }
    }

    /**
     * RPA 退出泊车锁车
     */
    public void bleRpaLocked(){
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().bleRpaLocked();
        }
    }

    /**
     * RPA app收到上电确认回复
     */
    public void bleRpaAppRes(byte data){
        // data is passed through to BleHelper unchanged.
        if (BleHelper.weakInit() != null) {
            BleHelper.weakInit().bleRpaAppRes(data);
        }
    }
}
