/*
 * Manages Bluetooth auto-unlock: the toggle state lives in SharedPreferencesUtil and is mirrored
 * in MySettingActivity's checkbox icon, a chain of dialogs calibrates three signal strengths, and
 * a GATT connection to the vehicle device is polled for RSSI on a scheduled thread. All state is
 * static and shared: the GATT callback writes rssi, and each calibration step copies its current
 * value when tapped, so startScanTBoxRSSI must be running for calibration to read real values.
 * Each step passes earlier readings forward as final parameters rather than storing them.
 * stopScanTBoxRSSI releases the connection, the task and the pool.
 */
package com.telvotor.wm.activities.meactivity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvotor.wm.R;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NumberUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AutoUnlockSetting {

    /**
     * Distances in meters; unlockDistance and lockDistance are quoted in the help dialog text.
     */
    private static long lockDistance = 6;
    private static long unlockDistance = 4;
    private static long insideDistance = 1;
    private static long debounceTime = 15 * 1000; //延迟防抖时间

    /**
     * Latest averaged RSSI, written by the GATT callback and read by the dialog click handlers; it
     * stays 0 until the first reading arrives.
     */
    private static int rssi;

    private static ScheduledExecutorService threadPool;

    /**
     * Handle of the repeating RSSI poll; non-null means polling is scheduled, which
     * changeTBoxScanPeriod and stopScanTBoxRSSI check.
     */
    private static ScheduledFuture scannerTask = null;
    private static BluetoothGatt tboxGatt;

    public static long getLockDistance() {
        return lockDistance;
    }

    public static long getUnlockDistance() {
        return unlockDistance;
    }

    public static long getInsideDistance() {
        return insideDistance;
    }

    public static long getDebounceTime() {
        return debounceTime;
    }

    /**
     * Only reflects the stored preference in the checkbox icon; nothing is written back.
     */
    public static void init(MySettingActivity mySettingAty) {
        boolean isAutoUnlock = SharedPreferencesUtil.instance().getAutoUnlockBlooth();
        if (isAutoUnlock) {
            mySettingAty.iv_toogle_autounlock.setImageResource(R.mipmap.check_box_checked);
        } else {
            mySettingAty.iv_toogle_autounlock.setImageResource(R.mipmap.check_box_unchecked);
        }
    }

    /**
     * Flips the stored flag and icon together; only turning the feature on opens the help dialog,
     * which leads into calibration.
     */
    public static void autoUnlockSwitchHandler(MySettingActivity mySettingAty) {
        boolean isAutoUnlock = SharedPreferencesUtil.instance().getAutoUnlockBlooth();
        if (isAutoUnlock) {
            mySettingAty.iv_toogle_autounlock.setImageResource(R.mipmap.check_box_unchecked);
            SharedPreferencesUtil.instance().setAutoUnlockBlooth(false);
        } else {
            mySettingAty.iv_toogle_autounlock.setImageResource(R.mipmap.check_box_checked);
            SharedPreferencesUtil.instance().setAutoUnlockBlooth(true);
            showAutoUnlockHelp(mySettingAty);
        }
    }


    public static void showAutoUnlockHelp(final MySettingActivity mySettingAty) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("蓝牙靠近解锁介绍");
        dialog.setMsgScroll("开启本功能后，App会在连上车辆蓝牙后，根据信号强弱来计算手机与车辆的距离，" +
                "以此自动判断是否解锁/上锁车辆。\n" +
                "\n目前控制距离：\n自动解锁距离为" + unlockDistance + "米，自动上锁距离为" + lockDistance + "米。" +
                "\n\n由于手机型号的蓝牙存在差异，如果发现App计算出来的距离偏差较大，" +
                "可点击『校准参数』。");

        dialog.setPositiveButton("校准参数", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAutoUnlockConfigure(mySettingAty);
            }
        });

        dialog.setNegativeButton("取消", null);

        dialog.show();
    }

    public static void showAutoUnlockConfigure(final MySettingActivity mySettingAty) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("校准参数说明");
        dialog.setMsgScroll("校准方式非常简单，只需要三步：\n" +
                "1.将手机放到驾驶位后视镜上，点击『车门校准』。\n" +
                "2.站到合适解锁距离，点击『解锁校准』。\n" +
                "3.站到合适上锁距离，点击『上锁校准』。\n" +
                "以上即可完成校准了，点击『开始校准』开始吧");

        dialog.setPositiveButton("开始校准", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calibration needs a live connection because every step samples rssi; without it
                // the user gets the failure prompt instead.
                if (!BleHelper.isConnectSucc()) {
                    showAutoUnlockConfigureFail(mySettingAty);
                } else {
                    showAutoUnlockConfigureStep1(mySettingAty);
                }
            }
        });

        dialog.setNegativeButton("退出", null);

        dialog.show();
    }

    public static void showAutoUnlockConfigureFail(final MySettingActivity mySettingAty) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("提示");
        dialog.setMsg("请靠近车辆，并连接车辆蓝牙后再校准。");

        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.show();
    }

    public static void showAutoUnlockConfigureStep1(final MySettingActivity mySettingAty) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("校准参数-1/3");
        dialog.setMsg("将手机放到驾驶位后视镜上，静候3秒，点击『车门校准』。");

        dialog.setPositiveButton("车门校准", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BleHelper.isConnectSucc()) {
                    showAutoUnlockConfigureFail(mySettingAty);
                } else {
                    // Snapshot taken at tap time, so the reading reflects where the phone is when
                    // the button is pressed.
                    int doorRSSI = rssi;
                    showAutoUnlockConfigureStep2(mySettingAty, doorRSSI);
                }
            }
        });

        dialog.setNegativeButton("退出", null);

        dialog.show();
    }

    public static void showAutoUnlockConfigureStep2(final MySettingActivity mySettingAty, final int doorRSSI) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("校准参数-2/3");
        dialog.setMsg("站到合适解锁距离（推荐车旁2米），等待3秒后，点击『解锁校准』。");

        dialog.setPositiveButton("解锁校准", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BleHelper.isConnectSucc()) {
                    showAutoUnlockConfigureFail(mySettingAty);
                } else {
                    int unlockRSSI = rssi;
                    // RSSI values are negative and grow toward zero as the phone gets closer.
                    // Example: door -50, unlock -60 goes on to step 3; unlock -45 fails and step 2
                    // reopens with the same doorRSSI.
                    if (doorRSSI < unlockRSSI) {
                        // 车内rssi 应不小于解锁位置rssi
                        WMToast.showWMToast("解锁距离太近，请重新标定！doorRSSI=" + Math.abs(doorRSSI) + ",rssi=" + Math.abs(unlockRSSI));
                        showAutoUnlockConfigureStep2(mySettingAty, doorRSSI);
                    } else {
                        showAutoUnlockConfigureStep3(mySettingAty, doorRSSI, unlockRSSI);
                    }
                }
            }
        });

        dialog.setNegativeButton("退出", null);

        dialog.show();
    }

    public static void showAutoUnlockConfigureStep3(final MySettingActivity mySettingAty, final int doorRSSI, final int unlockRSSI) {
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("校准参数-3/3");
        dialog.setMsg("站到合适上锁距离（推荐车旁6米），等待3秒后，点击『上锁校准』。");

        dialog.setPositiveButton("上锁校准", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BleHelper.isConnectSucc()) {
                    showAutoUnlockConfigureFail(mySettingAty);
                } else {
                    int lockRSSI = rssi;
                    // Example: unlock -60 and lock -72 proceed; lock -55 is stronger than the
                    // unlock reading, so step 3 reopens keeping both earlier values.
                    if (unlockRSSI < lockRSSI) {
                        // 上锁位置应该比解锁位置更远, rssi小点
                        WMToast.showWMToast("上锁距离应该比解锁距离更远，请重新标定!unlockRSSI=" + Math.abs(unlockRSSI) + ",rssi=" + Math.abs(lockRSSI));
                        showAutoUnlockConfigureStep3(mySettingAty, doorRSSI, unlockRSSI);
                    } else {
                        showAutoUnlockConfigureFinish(mySettingAty, doorRSSI, unlockRSSI, lockRSSI);
                    }
                }
            }
        });

        dialog.setNegativeButton("退出", null);

        dialog.show();
    }

    public static void showAutoUnlockConfigureFinish(final MySettingActivity mySettingAty, final int doorRSSI, final int unlockRSSI, final int lockRSSI) {
        // Requires strictly decreasing readings, so equal neighbours are rejected here. Example:
        // -50, -60, -70 shows the preview; -50, -50, -70 shows a toast and returns, ending the
        // flow without saving.
        if (doorRSSI <= unlockRSSI || unlockRSSI <= lockRSSI) {
            // 需满足 车内rssi > 解锁位置rssi > 上锁位置rssi
            WMToast.showWMToast("标定程序不正确, doorRSSI=" + doorRSSI + ", unlockRSSI=" + unlockRSSI + ",lockRSSI=" + lockRSSI);
            return;
        }
        CommonAlertDialog dialog = new CommonAlertDialog(mySettingAty);
        dialog.builder();
        dialog.setTitle("校准参数预览");
        // Magnitudes are displayed, so -60 appears as 60.
        dialog.setMsg("校准参数：\n" +
                "车内信号=" + Math.abs(doorRSSI) + "\n" +
                "解锁信号=" + Math.abs(unlockRSSI) + "\n" +
                "上锁信号=" + Math.abs(lockRSSI));

        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three readings are persisted only when Save is tapped; closing the preview
                // leaves the stored values unchanged.
                SharedPreferencesUtil.instance().setAutoUnlockBloothRangeInside(doorRSSI);
                SharedPreferencesUtil.instance().setAutoUnlockBloothRangeLock(lockRSSI);
                SharedPreferencesUtil.instance().setAutoUnlockBloothRangeUnlock(unlockRSSI);
                WMToast.showWMToast("已保存");
            }
        });

        dialog.setNegativeButton("退出", null);

        dialog.show();
    }

    public static void startScanTBoxRSSI(BluetoothDevice tDevice, final Context context) {
        // autoConnect false makes a direct connection attempt; the anonymous callback owns its own
        // queue, so each call to this method starts averaging afresh.
        BluetoothGatt gatt = tDevice.connectGatt(context, false, new BluetoothGattCallback() {
            NumberUtil.CircleQueueOfInt queue = new NumberUtil.CircleQueueOfInt(3);
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi_, int status) {
                super.onReadRemoteRssi(gatt, rssi_, status);
                // Readings are ignored unless BleHelper reports a successful connection, so rssi
                // keeps its last value meanwhile.
                if (BleHelper.isConnectSucc()) {
                    queue.add(rssi_);
                    // rssi takes the queue's getAvg over the latest readings rather than the raw
                    // value.
                    final int avg = queue.getAvg();
                    // The broadcast fires only when the average changes, so a steady signal
                    // produces no repeated notifications.
                    if(rssi != avg) {
                        rssi = avg;
                        postNotifyWithKeyValue(context, "WM_BLE_RSSI_CHANGE", String.valueOf(avg));
                    }
                }
            }
        });
        tboxGatt = gatt;
        // The single-thread scheduler is created lazily and reused while it exists.
        if(threadPool == null)
            threadPool = Executors.newScheduledThreadPool(1);

        // First poll after 1 second, then every second; each run asks the GATT for a remote RSSI
        // read whose result arrives in onReadRemoteRssi.
        scannerTask = threadPool.scheduleAtFixedRate(scanTask, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private static void postNotifyWithKeyValue(Context context, String key, String value) {
        BleHelper.BleLog("postNotifyWithKey: " + key);
        // Receivers registered for this action read the event key and its value from the two
        // extras; delivery stays within this app via LocalBroadcastManager.
        Intent intent = new Intent("WM_BLE_NOTIFY_INTENT");
        intent.putExtra("WM_BLE_CONNECT_NOTIGY", key);
        intent.putExtra("WM_BLE_CONNECT_NOTIGY_VALUE", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            // The null check covers runs that happen after stopScanTBoxRSSI has cleared the
            // connection.
            if (tboxGatt != null)
                tboxGatt.readRemoteRssi();
        }
    };


    // 动态调整扫描周期
    public static void changeTBoxScanPeriod() {
        // Does nothing unless polling is active; otherwise replaces the 1-second schedule with one
        // that polls every 5 seconds after a 1-second delay.
        if (scannerTask != null) {
            scannerTask.cancel(true);
            scannerTask = threadPool.scheduleAtFixedRate(scanTask, 1000, 5000, TimeUnit.MILLISECONDS);
        }
    }

    public static void stopScanTBoxRSSI() {
        if (tboxGatt != null) {
            try {
                // Disconnect precedes close; an exception is only logged, and the scheduler
                // teardown below still runs.
                tboxGatt.disconnect();
                tboxGatt.close();
                tboxGatt = null;
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        // The pool is shut down only when a task was scheduled, and nulled so the next start
        // creates a new one.
        if (scannerTask != null) {
            scannerTask.cancel(true);
            scannerTask = null;
            if (threadPool != null) {
                threadPool.shutdown();
                threadPool = null;
            }
        }
    }
}
