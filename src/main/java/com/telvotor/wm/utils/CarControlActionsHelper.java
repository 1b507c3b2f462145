/*
 * Turns a car-control button press into a command, either over Bluetooth through the activity's
 * trunk, door and find-car methods, or remotely through the CarControlStatusMachine singleton for
 * the current vehicle's VIN. Most actions check the same things in order: whether a control
 * command is already executing, whether a button is loading, and network availability, with
 * virtual mode often standing in for a network. Then PinUtil.checkPin runs with scene "001" for
 * remote commands or "002" for Bluetooth ones, and the stored CarStatus decides which command to
 * send. Trunk, door and find-car first register a Bluetooth callback with RemoteCarControlUtil
 * before choosing a path. The static isCanControl flag and the static commonAlertDialog are shared
 * by every method here.
 */
package com.telvotor.wm.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvotor.wm.activities.AirContionerActivity;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.callbacks.BtcCallback;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.view.LoadingButton;
import com.telvotor.wm.view.OpenTrunkDialog;

/**
 * Holds only static members, so every caller shares the same flag and dialog reference; the
 * methods need an activity for dialogs, PIN prompts and, in some cases, the Bluetooth commands it
 * exposes.
 */
public class CarControlActionsHelper {

    /**
     * Every assignment in this class sets it to true, mostly on paths that end without handing a
     * command to CarControlStatusMachine (PIN refused, offline, missing status, busy). Nothing in
     * this class reads it.
     */
    public static boolean isCanControl = true;
    /**
     * Replaced each time a trunk dialog is built, so it refers only to the newest dialog and keeps
     * a reference to the activity that built it until the next replacement.
     */
    private static CommonAlertDialog commonAlertDialog;

    //后备箱操作
    public static void trunkControlAction(final MainActivity activity, final LoadingButton button, final TextView desc) {
        // In virtual mode the trunk state is simulated locally: no Bluetooth registration, PIN
        // check or network check runs, and the method returns after handing the change to
        // VirtualHelper.
        if (BaseApplication.isVirtual) {
            // A button that is still loading blocks a new simulated request; the toast shows the
            // application's remote-control text.
            if (BaseApplication.getInstance().isButtonLoading()) {
                if (BaseApplication.isVirtual) {
                    WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
                } else {
                    WMToast.showWMToast("正在请求中...");
                }
                return;
            }

            // The status is read through the application context rather than the activity, for the
            // VIN of the currently selected vehicle.
            CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(BaseApplication.getContext(), UserInfo.getCurrentVehicleVin());
            // Toggles the simulated state in place: a trunkLock of 0 becomes trunkLock 1 with
            // trunk 0, and any other trunkLock, for example 1, becomes trunkLock 0 with trunk 1.
            if (carStatus.getStatus().getTrunkLock() == 0) {
                carStatus.getStatus().setTrunkLock(1);
                carStatus.getStatus().setTrunk(0);
            } else {
                carStatus.getStatus().setTrunkLock(0);
                carStatus.getStatus().setTrunk(1);
            }

            VirtualHelper vh = VirtualHelper.INSTANCE;
            // The edited status is passed to VirtualHelper before startCarControl runs, with the
            // key "trunkLock" plus the button and label from the caller.
            vh.changeCarStatus(carStatus);
            vh.startCarControl(activity, "", "trunkLock", button, desc);
            return;
        }
        LogUtils.d("trunkControlAction--");
        // Registers the Bluetooth handler first; the method then carries on to the checks below in
        // the same call. doBTC resets the flag, asks for a PIN under scene "002" and, on success,
        // sends the trunk command through the activity.
        RemoteCarControlUtil.blueToothCarControl(activity, new BtcCallback() {
            @Override
            public void doBTC() {
                // Cleared before the PIN prompt, so a refused or failed PIN leaves the flag
                // already reset.
                isCanControl = true;
                PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {
                    @Override
                    public void callBack(int state) {
                        // Only state 0 goes on; any other PIN result ends the callback without a
                        // command or a message.
                        if (state == 0) {
                            try {
                                // When bleTrunkUnlock reports 2 and the stored trunkLock is 0, no
                                // command is sent; the user is only told to close the trunk by
                                // hand. With bleTrunkUnlock 2 and trunkLock 1, the code falls
                                // through to the normal lock or unlock logic.
                                if (AllViewShowStateUtil.bleTrunkUnlock(activity, UserInfo.getCurrentVehicleVin()) == 2 && CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                                    commonAlertDialog = new CommonAlertDialog(activity);
                                    commonAlertDialog.builder();
                                    commonAlertDialog.setCancelable(false);
                                    commonAlertDialog.setMsg("请手动关闭后备箱");
                                    commonAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    commonAlertDialog.show();
                                    return;
                                }
                                // && binds tighter than ||, so this reads (ifNeedInputPin and
                                // caclutCount 0) or (ifNeedInputPinDissNet and caclutCount 0).
                                // When it holds, the command goes out at once; otherwise each
                                // command first needs the user to confirm in a dialog.
                                if (PinUtil.ifNeedInputPin() && PinUtil.caclutCount == 0 || PinUtil.ifNeedInputPinDissNet() && PinUtil.caclutCount == 0) {
                                    // If the stored trunkLock value is not marked valid, the trunk
                                    // is unlocked whatever that value is; only a valid trunkLock
                                    // of 0 leads to lockTheTrunk.
                                    if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().isTrunkLockValid()) {
                                        if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                                            // Each Bluetooth command is followed by its tracking
                                            // call, lock with lock and unlock with unlock.
                                            activity.lockTheTrunk();
                                            BuryPointHelper.getInstance().BuryPoint_BTTrunkLock(activity);
                                        } else {
                                            activity.unlockTheTrunk();
                                            BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                                        }
                                    } else {
                                        activity.unlockTheTrunk();
                                        BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                                    }
                                } else {
                                    // Same choice as the direct branch above, but each command
                                    // runs only from the dialog's confirm button; cancelling sends
                                    // nothing.
                                    if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().isTrunkLockValid()) {
                                        if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                                            // Built fresh for each request and stored in the
                                            // shared static field before it is shown.
                                            commonAlertDialog = new CommonAlertDialog(activity);
                                            commonAlertDialog.builder();
                                            commonAlertDialog.setCancelable(false);
                                            commonAlertDialog.setTitle("您确定吗?");
                                            commonAlertDialog.setMsg("此操作将蓝牙关闭后备箱");
                                            commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    activity.lockTheTrunk();
                                                    BuryPointHelper.getInstance().BuryPoint_BTTrunkLock(activity);
                                                }
                                            });
                                            commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                            commonAlertDialog.show();
                                        } else {
                                            // Valid trunkLock other than 0: the confirm button
                                            // unlocks the trunk.
                                            commonAlertDialog = new CommonAlertDialog(activity);
                                            commonAlertDialog.builder();
                                            commonAlertDialog.setTitle("您确定吗?");
                                            commonAlertDialog.setCancelable(false);
                                            commonAlertDialog.setMsg("此操作将蓝牙打开后备箱");
                                            commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    activity.unlockTheTrunk();
                                                    BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                                                }
                                            });
                                            commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                            commonAlertDialog.show();
                                        }
                                    } else {

                                        // trunkLock not valid: the dialog offers unlocking only,
                                        // as in the direct branch.
                                        commonAlertDialog = new CommonAlertDialog(activity);
                                        commonAlertDialog.builder();
                                        commonAlertDialog.setTitle("您确定吗?");
                                        commonAlertDialog.setCancelable(false);
                                        commonAlertDialog.setMsg("此操作将蓝牙打开后备箱");
                                        commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                activity.unlockTheTrunk();
                                                BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                                            }
                                        });
                                        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        commonAlertDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception in this callback, such as a null status from
                                // CarStatusHelper, is only printed; no command is sent and no
                                // message appears.
                                e.printStackTrace();
                            }
                        }
                    }
                }, true);
            }
        });
        // The checks below run in order and each one that matches returns. With no vehicle info,
        // nothing more happens here. A relation of 2 with a key also returns. When
        // trunknetworkOpen is not 2, Bluetooth must be on and connected to get past this chain;
        // when it is 2, the Bluetooth checks are skipped.
        if (UserInfo.getCurrentVehicleInfo() == null) {
            CarControlActionsHelper.isCanControl = true;
            LogUtils.d("UserInfo.getCurrentVehicleInfo(mainActivity)==null");
            return;
        } else if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2 && BleHelper.hasKey()) {
            CarControlActionsHelper.isCanControl = true;
            return;
        } else if (AllViewShowStateUtil.trunknetworkOpen(activity, UserInfo.getCurrentVehicleVin()) != 2) {
            // getDefaultAdapter() returns null on hardware without Bluetooth; that counts as off.
            if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // Bluetooth is off or absent: a dialog offers the system Bluetooth settings screen
                // and the method stops without sending anything.
                final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                dialog.builder();
                dialog.setTitle("打开蓝牙允许\"小威随行\"连接到车辆");
                dialog.setMsg("近程车控功能以及蓝牙钥匙启动车辆需连接蓝牙");
                dialog.setCancelable(false);
                dialog.setPositiveButton("去设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // This action string is the one behind Settings.ACTION_BLUETOOTH_SETTINGS.
                        // NEW_TASK puts the settings screen in its own task.
                        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // action; the exception is caught and printed, so the click then does
                        // nothing.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
                return;
            } else if (!BleHelper.isConnectSucc()) {
                // Bluetooth is on but not connected: the dialog has a title and an empty message,
                // and the method stops.
                final CommonAlertDialog dialog = new CommonAlertDialog(activity);
                dialog.builder();
                dialog.setTitle("蓝牙未连接");
                dialog.setCancelable(false);
                dialog.setMsg("");
                dialog.setPositiveButton("我知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.show();
                return;
            }
        }

        {
            // Reached only when no check above returned. The branches below go through Bluetooth,
            // busy, loading, remote and offline cases in that order.
            LogUtils.d("trunkControlAction---");
            // This Bluetooth branch needs both a key and a live connection; the door and find-car
            // actions test only the connection.
            if (BleHelper.hasKey() && BleHelper.isConnectSucc()) {
                LogUtils.d("BleHelper.hasKey");
                CarControlActionsHelper.isCanControl = true;
                // The car-user Bluetooth entry point is used here instead of the one registered at
                // the top. Its callback repeats the PIN "002" check and the manual-close guard,
                // then hands the decision to doTrunkLockbyBtc.
                RemoteCarControlUtil.blueToothCarControlforCarUser(activity, new BtcCallback() {

                    @Override
                    public void doBTC() {
                        PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {

                            @Override
                            public void callBack(int state) {
                                if (state == 0) {
                                    try {
                                        if (AllViewShowStateUtil.bleTrunkUnlock(activity, UserInfo.getCurrentVehicleVin()) == 2
                                                && CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                                            commonAlertDialog = new CommonAlertDialog(activity);
                                            commonAlertDialog.builder();
                                            commonAlertDialog.setCancelable(false);
                                            commonAlertDialog.setMsg("请手动关闭后备箱");

                                            commonAlertDialog.setPositiveButton("我知道了", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                            commonAlertDialog.show();
                                            return;
                                        }
                                        // Shares the direct or confirm decision with the first
                                        // Bluetooth callback, so a change to that rule needs to be
                                        // made in both places.
                                        doTrunkLockbyBtc(activity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, true);
                    }

                });
            } else if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
                // Another control command is still executing: the user sees the application's
                // remote-control text. When that text is empty, a fixed "executing, please wait"
                // message is shown instead.
                CarControlActionsHelper.isCanControl = true;
                String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
                if (StringUtils.isEmpty(carControlStr)) {
                    WMToast.showWMToast("车控正在执行,请稍候");
                } else {
                    WMToast.showWMToast(carControlStr);
                }
            } else if (BaseApplication.getInstance().isButtonLoading()) {
                // A loading button blocks the request. Virtual mode shows the application's
                // remote-control text, and other modes show a fixed "requesting" message.
                CarControlActionsHelper.isCanControl = true;
                if (BaseApplication.isVirtual) {
                    WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
                } else {
                    WMToast.showWMToast("正在请求中...");
                }
            } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
                // Remote path, allowed online or in virtual mode, behind PIN scene "001". The
                // stored status is read only after the PIN succeeds, so it reflects the state at
                // that moment.
                PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                    @Override
                    public void callBack(int state) {
                        if (state == 0) {
                            CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin());
                            // A missing CarStatus ends the request with a toast. A missing inner
                            // Status, at the next check, ends it silently; both reset the flag.
                            if (carStatus != null) {
                                CarStatus.Status status = carStatus.getStatus();
                                if (status != null) {
                                    // A trunkLock of 0 sends BACK_TRUNK_LOCK right away. Any
                                    // other value first shows OpenTrunkDialog and sends
                                    // BACK_TRUNK_UNLOCK only after the user confirms.
                                    if (status.getTrunkLock() == 0) {
                                        LogUtils.d("car control : car locking");
                                        CarControlStatusMachine.getInstance().backTrunkControl(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.BACK_TRUNK_LOCK, button, desc);
                                    } else {
                                        LogUtils.d("car control : car unlocking");
                                        final OpenTrunkDialog dialog = new OpenTrunkDialog(activity);
                                        dialog.builder();
                                        dialog.setCancelable(false);
                                        dialog.setPositiveButton(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // trunknetworkOpen is checked again when the user
                                                // clicks, so if it is no longer 2 the confirm button
                                                // sends nothing.
                                                if (AllViewShowStateUtil.trunknetworkOpen(activity, UserInfo.getCurrentVehicleVin()) == 2) {
                                                    CarControlStatusMachine.getInstance().backTrunkControl(activity, UserInfo.getCurrentVehicleVin(),
                                                            CarControlStatusMachine.BACK_TRUNK_UNLOCK, button, desc);
                                                }

                                            }
                                        });
                                        // Cancelling the trunk dialog sends nothing.
                                        dialog.setNegativeButton(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    CarControlActionsHelper.isCanControl = true;
                                }
                            } else {
                                CarControlActionsHelper.isCanControl = true;
                                WMToast.showWMToast("没有通信秘钥");
                                LogUtils.d("status = null");
                            }
                        } else {
                            CarControlActionsHelper.isCanControl = true;
                        }
                    }
                }, true);
            } else {
                // No network and not virtual: the request ends with the offline toast.
                isCanControl = true;
                WMToast.showWMToast("无网络，请检查网络连接");
            }
        }

    }

    /**
     * Chooses the Bluetooth trunk command from PinUtil's state and the stored trunk lock. With
     * ifNeedInputPin true and caclutCount 0, a valid trunkLock of 0 calls lockTheTrunk at once.
     * With caclutCount 1 and the same status, a "close the trunk over Bluetooth" dialog appears
     * and locks only on confirm.
     */
    private static void doTrunkLockbyBtc(final MainActivity activity) {
        if (PinUtil.ifNeedInputPin() && PinUtil.caclutCount == 0 || PinUtil.ifNeedInputPinDissNet() && PinUtil.caclutCount == 0) {
            // The status is read anew at each step; a null CarStatus or Status throws here, and
            // the caller's catch prints it.
            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().isTrunkLockValid()) {
                if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                    activity.lockTheTrunk();
                    BuryPointHelper.getInstance().BuryPoint_BTTrunkLock(activity);
                } else {
                    activity.unlockTheTrunk();
                    BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                }
            } else {
                activity.unlockTheTrunk();
                BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
            }
        } else {
            // Confirmation branch: each case builds a dialog whose confirm button runs the
            // Bluetooth command and its tracking call.
            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().isTrunkLockValid()) {
                if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getTrunkLock() == 0) {
                    // Stored in the shared static field, replacing any earlier dialog reference.
                    commonAlertDialog = new CommonAlertDialog(activity);
                    commonAlertDialog.builder();
                    commonAlertDialog.setTitle("您确定吗?");
                    commonAlertDialog.setMsg("此操作将蓝牙关闭后备箱");
                    commonAlertDialog.setCancelable(false);
                    commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.lockTheTrunk();
                            BuryPointHelper.getInstance().BuryPoint_BTTrunkLock(activity);
                        }
                    });
                    commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    commonAlertDialog.show();
                } else {
                    // Valid trunkLock other than 0: the confirm button unlocks.
                    commonAlertDialog = new CommonAlertDialog(activity);
                    commonAlertDialog.builder();
                    commonAlertDialog.setTitle("您确定吗?");
                    commonAlertDialog.setMsg("此操作将蓝牙打开后备箱");
                    commonAlertDialog.setCancelable(false);
                    commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.unlockTheTrunk();
                            BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                        }
                    });
                    commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    commonAlertDialog.show();
                }
            } else {
                // Lock state not valid: the only choice offered is to unlock, as in the direct
                // branch.
                commonAlertDialog = new CommonAlertDialog(activity);
                commonAlertDialog.builder();
                commonAlertDialog.setTitle("您确定吗?");
                commonAlertDialog.setMsg("此操作将蓝牙打开后备箱");
                commonAlertDialog.setCancelable(false);
                commonAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.unlockTheTrunk();
                        BuryPointHelper.getInstance().BuryPoint_BTTrunkUnlock(activity);
                    }
                });
                commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                commonAlertDialog.show();
            }
        }
    }

    //车门操作
    public static void doorControlAction(final MainActivity activity, final LoadingButton button, final TextView desc) {
        // Registers the Bluetooth door handler first, then continues to the checks below in the
        // same call. On PIN "002" success, doBTC reads doorLock and sends the opposite command
        // through the activity.
        RemoteCarControlUtil.blueToothCarControl(activity, new BtcCallback() {

            @Override
            public void doBTC() {
                // Reset before the PIN prompt, so a refused PIN leaves it already true.
                CarControlActionsHelper.isCanControl = true;
                PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {

                    @Override
                    public void callBack(int state) {
                        if (state == 0) {
                            try {
                                // doorLock 0 is taken as unlocked, so it sends lock and marks
                                // ControlFragment locked. Any other value, for example 1, unlocks
                                // and marks it unlocked.
                                if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getDoorLock() == 0) {

                                    activity.lockTheDoor();
                                    // The fragment's lock flag is set right after the activity
                                    // call, before any reply from the car.
                                    ControlFragment.setIsLock(true);
                                    BuryPointHelper.getInstance().BuryPoint_BTDoorLock(activity);
                                } else {
                                    activity.unlockTheDoor();
                                    ControlFragment.setIsLock(false);
                                    BuryPointHelper.getInstance().BuryPoint_BTDoorUnlock(activity);
                                }
                            } catch (Exception e) {
                                // An exception, such as a null status, is only printed and no door
                                // command goes out.
                                e.printStackTrace();
                            }
                        }
                    }
                }, true);
            }
        });
        // getCurrentVehicleInfo is called without a null check here; a relation of 2 with a key
        // returns and leaves the request to the registered callback.
        if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2 && BleHelper.hasKey()) {
            CarControlActionsHelper.isCanControl = true;
            return;
        }
        // A live Bluetooth connection alone picks the Bluetooth path, ahead of the executing and
        // loading checks, so those checks do not block a Bluetooth door command.
        if (BleHelper.isConnectSucc()) {
            CarControlActionsHelper.isCanControl = true;
            PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        try {
                            // Same toggle as in doBTC: doorLock 0 sends lock, any other value
                            // sends unlock.
                            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getDoorLock() == 0) {

                                activity.lockTheDoor();
                                ControlFragment.setIsLock(true);
                                BuryPointHelper.getInstance().BuryPoint_BTDoorLock(activity);
                            } else {
                                activity.unlockTheDoor();
                                ControlFragment.setIsLock(false);
                                BuryPointHelper.getInstance().BuryPoint_BTDoorUnlock(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, true);
        } else if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // A running control command blocks the remote path; the message follows the same
            // empty-text fallback as the trunk action.
            CarControlActionsHelper.isCanControl = true;
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }
        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // A loading button blocks the request; only the toast text depends on virtual mode.
            CarControlActionsHelper.isCanControl = true;
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // Remote door path behind PIN scene "001"; the PIN result is logged before it is
            // checked.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    LogUtils.d("doorLock checkpin:" + state);
                    if (state == 0) {
                        // A null CarStatus gets a toast, and a null Status ends the request
                        // silently.
                        CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin());
                        if (carStatus != null) {
                            CarStatus.Status status = carStatus.getStatus();
                            if (status != null) {
                                if (status.getDoorLock() == 0) {
                                    LogUtils.d("car control : car locking");
                                    // The fragment is marked locked before the command is handed
                                    // to the status machine.
                                    ControlFragment.setIsLock(true);
                                    // DOOR_LOCK is sent when doorLock reads 0 and DOOR_OPEN
                                    // otherwise. The value comes from the stored state, not from
                                    // the button.
                                    CarControlStatusMachine.getInstance().doorControl(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.DOOR_LOCK, button, desc);
                                } else {
                                    // Marked unlocked before the DOOR_OPEN command is handed over.
                                    ControlFragment.setIsLock(false);
                                    LogUtils.d("car control : car unlocking");
                                    CarControlStatusMachine.getInstance().doorControl(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.DOOR_OPEN, button, desc);
                                }
                            } else {
                                CarControlActionsHelper.isCanControl = true;
                            }
                        } else {
                            CarControlActionsHelper.isCanControl = true;
                            WMToast.showWMToast("没有通信秘钥");
                            LogUtils.d("status = null");
                        }
                    } else {
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            }, true);
        } else {
            // Offline outside virtual mode: offline toast and flag reset.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }
    }


    //车窗操作
    public static void carWindowControlAction(final BaseActivity activity, final LoadingButton button) {
        // Sends CAR_WINDOW_AERATION through carWindowControl after a successful PIN check. A running command or a
        // loading button shows a toast and leaves isCanControl as it is. Being offline outside
        // virtual mode resets it.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: show the application's control text or the fixed wait message; the window
            // command is not sent.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: the toast depends on virtual mode and no command is sent.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // This uses the two-argument checkPin, without the extra true flag passed by the
            // trunk, door and find-car actions.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        // No label is passed, only the button.
                        CarControlStatusMachine.getInstance().carWindowControl(activity, UserInfo.getCurrentVehicleVin(),
                                CarControlStatusMachine.CAR_WINDOW_AERATION, button, null);
                    } else {
                        // A refused PIN resets the flag; nothing is sent.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        } else {
            // Offline and not virtual: the flag is reset and the offline toast is shown.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    //车窗开关 状态
    public static void carWindowOnOFFAction(final BaseActivity activity, final LoadingButton button) {
        // Works like carWindowControlAction but sends CAR_WINDOW_ONOFF through carWindowOnOff. The offline test
        // comes before the loading test, so the offline toast wins when both apply.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // A running command takes priority over every other check, as in the other actions.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (!NetUtil.isNetworkAvalible(activity) && !BaseApplication.isVirtual) {
            // Offline outside virtual mode; this runs before the loading check, unlike
            // carWindowControlAction.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only; the flag is left unchanged.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else {
            // Reached online or in virtual mode with no running command and no loading button.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        // Sends the window on/off command with no label.
                        CarControlStatusMachine.getInstance().carWindowOnOff(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.CAR_WINDOW_ONOFF,
                                button, null);
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        }

    }

    //天窗操作
    public static void scuttleAerationControlAction(final BaseActivity activity, final LoadingButton button) {
        // Sends CAR_SCUTTLE_AERATION through scuttleControl. The order of checks is the same as in
        // carWindowControlAction.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast only, with the empty-text fallback.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // Two-argument PIN check under scene "001".
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        // Sends the sunroof ventilation command with no label.
                        CarControlStatusMachine.getInstance().scuttleControl(activity, UserInfo.getCurrentVehicleVin(),
                                CarControlStatusMachine.CAR_SCUTTLE_AERATION, button, null);
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        } else {
            // Offline outside virtual mode ends the request.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    //天窗开关 状态
    public static void scuttleAerationONOFFAction(final BaseActivity activity, final LoadingButton button) {
        // Sends CAR_SCUTTLE_ONOFF through carScuttleOnOff. As in carWindowOnOFFAction, being offline is checked
        // before the loading button.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast only.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }
        } else if (!NetUtil.isNetworkAvalible(activity) && !BaseApplication.isVirtual) {
            // Offline is checked before the loading button.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else {
            // Reached only online or in virtual mode.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        // Sends the sunroof on/off command with no label.
                        CarControlStatusMachine.getInstance().carScuttleOnOff(activity, UserInfo.getCurrentVehicleVin(),
                                CarControlStatusMachine.CAR_SCUTTLE_ONOFF, button, null);
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        }

    }

    //寻车
    public static void searchCarControlAction(final MainActivity activity, final LoadingButton button, final TextView desc) {
        // Find-car action. The Bluetooth callback is registered first, and a relation of 2 with a
        // key returns early. A connected link calls findTheCar over Bluetooth behind PIN scene
        // "002". Otherwise SEARCH_CAR is sent through searchCarControl.
        RemoteCarControlUtil.blueToothCarControl(activity, new BtcCallback() {

            @Override
            public void doBTC() {
                // The Bluetooth callback needs PIN scene "002" and then calls the activity
                // directly; it does not touch isCanControl.
                PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {

                    @Override
                    public void callBack(int state) {
                        if (state == 0) {
                            // The activity command is followed by its tracking call.
                            activity.findTheCar();
                            BuryPointHelper.getInstance().BuryPoint_BTLoadingCar(activity);
                        }
                    }
                }, true);
            }
        });
        // No null check on the vehicle info here. A relation of 2 with a key returns, so only the
        // callback above can act.
        if (UserInfo.getCurrentVehicleInfo().getIntValue("relation") == 2 && BleHelper.hasKey()) {
            return;
        }
        // A live connection takes the Bluetooth path ahead of the busy and loading checks, and the
        // flag is left unchanged there.
        if (BleHelper.isConnectSucc()) {
            PinUtil.checkPin(activity, "002", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        activity.findTheCar();
                        BuryPointHelper.getInstance().BuryPoint_BTLoadingCar(activity);
                    }
                }
            }, true);
        } else if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast with the empty-text fallback.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // Remote find-car behind PIN scene "001", with the extra true flag.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        // Both the button and the label are passed along with SEARCH_CAR.
                        CarControlStatusMachine.getInstance().searchCarControl(activity, UserInfo.getCurrentVehicleVin(),
                                CarControlStatusMachine.SEARCH_CAR, button, desc);
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            }, true);
        } else {
            // Offline outside virtual mode ends the request.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    //紫外线操作
    public static void uvLightControlAction(final MainActivity activity, final LoadingButton button, final TextView desc) {
        // Sends UVLIGHT_ON through setUvlight when getUvLight reads 0 and UVLIGHT_OFF otherwise.
        // Only the UVLIGHT_ON path outside virtual mode asks for confirmation first.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast only.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // Two-argument PIN check; the UV state is read only after it succeeds.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        try {
                            // A null CarStatus or Status throws here and goes to the catch below,
                            // which shows the same toast used elsewhere for a missing status.
                            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getUvLight() == 0) {
                                // Virtual mode sends UVLIGHT_ON without showing the safety notice.
                                if (BaseApplication.isVirtual) {
                                    CarControlStatusMachine.getInstance().setUvlight(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.UVLIGHT_ON, button, desc);
                                } else {
                                    // A new local dialog is used here; the shared static field is
                                    // left unchanged.
                                    CommonAlertDialog dialog = new CommonAlertDialog(activity);
                                    dialog.builder();
                                    dialog.setTitle("确定开启UVC感应式净舱系统？");

                                    // The notice is a title line plus five numbered items, each
                                    // ending in a newline.
                                    String msg = "您即将启动“UVC感应式净舱系统”，将使用紫外线进行车内杀菌，请注意以下事项：" + "\n" +
                                            "1.使用前请详细阅读产品说明书，并按照注意事项正确使用" + "\n" +
                                            "2.请确认乘员或宠物已从车内离开" + "\n" +
                                            "3.杀菌过程中请勿直视光源" + "\n" +
                                            "4.请确认车门已上锁、车窗处于关闭状态" + "\n" +
                                            "5.杀菌过程将持续约60分钟，在此期间若车辆被解锁或车门被打开，系统将自动退出" + "\n";

                                    // The notice text goes through setMsgScroll rather than
                                    // setMsg.
                                    dialog.setMsgScroll(msg);

                                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // UVLIGHT_ON is sent only from the confirm button;
                                            // cancelling sends nothing and leaves the flag as it
                                            // was.
                                            CarControlStatusMachine.getInstance().setUvlight(activity, UserInfo.getCurrentVehicleVin(),
                                                    CarControlStatusMachine.UVLIGHT_ON, button, desc);
                                        }
                                    });
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                // Any UV value other than 0 turns the light off at once, with no
                                // dialog.
                                CarControlStatusMachine.getInstance().setUvlight(activity, UserInfo.getCurrentVehicleVin(),
                                        CarControlStatusMachine.UVLIGHT_OFF, button, desc);
                            }
                        } catch (Exception e) {
                            // The flag is reset, a toast is shown and the exception is logged and
                            // printed, so a missing status does not pass silently.
                            CarControlActionsHelper.isCanControl = true;
                            WMToast.showWMToast("没有通信秘钥");
                            LogUtils.d("exception");
                            LogUtils.d("e:" + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        } else {
            // Offline outside virtual mode ends the request.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    /**
     * 空调
     */
    public static void acControlAction(final MainActivity activity, final LoadingButton button, final TextView desc) {
        // Sends AC_OPEN through acControl when getAc reads 0 and AC_CLOSE otherwise.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast only.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (BaseApplication.getInstance().isButtonLoading()) {
            // Loading button: toast only.
            if (BaseApplication.isVirtual) {
                WMToast.showWMToast(BaseApplication.getInstance().getRemoteVehicelControlStr());
            } else {
                WMToast.showWMToast("正在请求中...");
            }
        } else if (NetUtil.isNetworkAvalible(activity) || BaseApplication.isVirtual) {
            // Two-argument PIN check; the AC state is read only after it succeeds.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        try {
                            // getAc 0 is taken as off. A null status throws and reaches the catch
                            // below.
                            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getAc() == 0) {
                                CarControlStatusMachine.getInstance().acControl(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.AC_OPEN,
                                        button, desc);
                            } else {
                                CarControlStatusMachine.getInstance().acControl(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.AC_CLOSE,
                                        button, desc);
                            }
                        } catch (Exception e) {
                            // Same handling as the UV action: reset, toast, log, print.
                            CarControlActionsHelper.isCanControl = true;
                            WMToast.showWMToast("没有通信秘钥");
                            LogUtils.d("exception");
                            LogUtils.d("e:" + e.toString());
                            e.printStackTrace();
                        }
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        } else {
            // Offline outside virtual mode ends the request.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    /**
     * 空调
     */
    public static void acControlActionInAirContionerActivity(final AirContionerActivity activity, final LoadingButton button) {
        // Variant for the air-conditioner screen. There is no loading-button check, the offline
        // test comes before the PIN prompt, and no label is passed.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (!NetUtil.isNetworkAvalible(activity) && !BaseApplication.isVirtual) {
            // Offline outside virtual mode: flag reset and offline toast.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        } else {
            // Reached online or in virtual mode when no command is executing.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    // The PIN result is logged before it is checked.
                    LogUtils.d("aircontioner checkpin callback:" + state);
                    if (state == 0) {
                        try {
                            // getAc 0 opens the AC and any other value closes it, for example 2,
                            // which closes it.
                            if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getAc() == 0) {
                                CarControlStatusMachine.getInstance().acControl(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.AC_OPEN,
                                        button, null);
                            } else {
                                CarControlStatusMachine.getInstance().acControl(activity, UserInfo.getCurrentVehicleVin(), CarControlStatusMachine.AC_CLOSE,
                                        button, null);
                            }
                        } catch (Exception e) {
                            // Unlike acControlAction, an exception only resets the flag and
                            // prints, with no toast.
                            CarControlActionsHelper.isCanControl = true;
                            e.printStackTrace();
                        }
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        }

    }

    /**
     * 香氛 ， 高压负离子 ， 座椅加热
     */
    public static void setFragranceOrAnionOrHotSeat(final Activity activity, final LoadingButton button, final String type,
            final Boolean isOpen, final TextView desc) {
        // Unlike most actions, this one requires a real network even in virtual mode.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            // Busy: toast only. There is no loading-button check in this action.
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else if (NetUtil.isNetworkAvalible(activity)) {
            // Offline ends the request even in virtual mode, because only NetUtil is consulted
            // here.
            PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                @Override
                public void callBack(int state) {
                    if (state == 0) {
                        try {
                            // Each type string picks one status-machine method, and isOpen picks
                            // the on or off command. A null type or a null isOpen throws inside
                            // the try and is caught below. A type matching none of the four names
                            // sends nothing.
                            if (type.equals("fragrance")) {
                                if (isOpen) {
                                    // isOpen is a Boolean, so it is unboxed here; true sends
                                    // FRAGRANCE_ON.
                                    CarControlStatusMachine.getInstance().setFragrance(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.FRAGRANCE_ON, button, desc);
                                } else {
                                    CarControlStatusMachine.getInstance().setFragrance(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.FRAGRANCE_OFF, button, desc);
                                }
                            } else if (type.equals("anion")) {
                                if (isOpen) {
                                    // The anion branch sends ANION_ON or ANION_OFF.
                                    CarControlStatusMachine.getInstance().setAnion(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.ANION_ON, button, desc);
                                } else {
                                    CarControlStatusMachine.getInstance().setAnion(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.ANION_OFF, button, desc);
                                }
                            } else if (type.equals("passengerSeatHeating")) {
                                if (isOpen) {
                                    // Passenger seat heating sends PASSENGER_SEAT_ON or
                                    // PASSENGER_SEAT_OFF.
                                    CarControlStatusMachine.getInstance().setPassengerSeatHot(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.PASSENGER_SEAT_ON, button, desc);
                                } else {
                                    CarControlStatusMachine.getInstance().setPassengerSeatHot(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.PASSENGER_SEAT_OFF, button, desc);
                                }
                            } else if (type.equals("driverSeatHeating")) {
                                if (isOpen) {
                                    // Driver seat heating sends DRIVER_SEAT_ON or DRIVER_SEAT_OFF.
                                    CarControlStatusMachine.getInstance().setDriverSeatHot(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.DRIVER_SEAT_ON, button, desc);
                                } else {
                                    CarControlStatusMachine.getInstance().setDriverSeatHot(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.DRIVER_SEAT_OFF, button, desc);
                                }
                            }
                        } catch (Exception e) {
                            // The exception is printed after the flag is reset; no toast is shown.
                            CarControlActionsHelper.isCanControl = true;
                            e.printStackTrace();
                        }
                    } else {
                        // A refused PIN resets the flag.
                        CarControlActionsHelper.isCanControl = true;
                    }
                }
            });
        } else {
            // Offline: flag reset and offline toast.
            isCanControl = true;
            WMToast.showWMToast("无网络，请检查网络连接");
        }

    }

    /**
     * 充电控制
     */
    public static void chargerControlAction(final BaseActivity activity, final LoadingButton button) {
        // Returns silently in this method when checkNetwork reports no network, before any status
        // read. The flag is not changed here.
        if (!NetUtil.checkNetwork(activity)) {
            return;
        }
        //这里做了一步保护，防止空指针
        if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()) == null) {
            // Each later check reads the status again from CarStatusHelper instead of keeping one
            // reference.
            return;
        }
        if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus() == null) {
            return;
        }
        // A charger value of 1 stops here with a toast, before the busy check, and the flag is
        // left as it was.
        if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getCharger() == 1) {
            WMToast.showWMToast("快充中,无法停止充电!");
            return;
        }

        // Busy: toast with the empty-text fallback and no charging command.
        if (CarControlStatusMachine.getInstance().checkCarControlExecuting()) {
            String carControlStr = BaseApplication.getInstance().getRemoteVehicelControlStr();
            if (StringUtils.isEmpty(carControlStr)) {
                WMToast.showWMToast("车控正在执行,请稍候");
            } else {
                WMToast.showWMToast(carControlStr);
            }

        } else {
            // A null status met during the checks below throws and is caught at the end, where it
            // is only printed.
            try {
                // A charger value of 0 needs the charging gun unless in virtual mode, then sends
                // CHARGER_OPEN. Any value other than 0 or 1 sends CHARGER_CLOSE. Both branches
                // require a real network, even in virtual mode.
                if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getCharger() == 0) {
                    // Charger value 0: outside virtual mode, charging needs the gun reported by
                    // the application. Without it, only a toast is shown and the flag is left as
                    // it was.
                    if (!BaseApplication.getInstance().getChargingGun() && !BaseApplication.isVirtual) {
                        WMToast.showWMToast("请插上充电枪!");
                    } else if (NetUtil.isNetworkAvalible(activity)) {
                        // Two-argument PIN check; on success CHARGER_OPEN is sent with no label.
                        PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                            @Override
                            public void callBack(int state) {
                                if (state == 0) {
                                    CarControlStatusMachine.getInstance().chargerControl(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.CHARGER_OPEN, button, null);
                                } else {
                                    // A refused PIN resets the flag.
                                    CarControlActionsHelper.isCanControl = true;
                                }
                            }
                        });
                    } else {
                        // No network: flag reset and offline toast.
                        isCanControl = true;
                        WMToast.showWMToast("无网络，请检查网络连接");
                    }
                } else if (CarStatusHelper.getInstance().getCarStatus(activity, UserInfo.getCurrentVehicleVin()).getStatus().getCharger() == 1) {
                    // Same message as the early check above, but here the flag is also reset.
                    isCanControl = true;
                    WMToast.showWMToast("快充中,无法停止充电!");
                } else {
                    // Other charger values, for example 2, need a network and a PIN before
                    // CHARGER_CLOSE is sent.
                    if (NetUtil.isNetworkAvalible(activity)) {
                        PinUtil.checkPin(activity, "001", new PinUtil.CallBackListenr() {

                            @Override
                            public void callBack(int state) {
                                if (state == 0) {
                                    CarControlStatusMachine.getInstance().chargerControl(activity, UserInfo.getCurrentVehicleVin(),
                                            CarControlStatusMachine.CHARGER_CLOSE, button, null);
                                } else {
                                    // A refused PIN resets the flag.
                                    CarControlActionsHelper.isCanControl = true;
                                }
                            }
                        });
                    } else {
                        // No network: flag reset and offline toast.
                        isCanControl = true;
                        WMToast.showWMToast("无网络，请检查网络连接");
                    }
                }
            } catch (Exception e) {
                // The exception is only printed; the flag and the UI are left unchanged.
                e.printStackTrace();
            }

        }
    }
}
