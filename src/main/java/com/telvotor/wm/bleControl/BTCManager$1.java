package com.telvotor.wm.bleControl;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.NordicsemiBle.BleManager;
import com.telvotor.wm.chargepile.CPControlStatus;
import com.telvotor.wm.chargepile.ChargePileBLEManager;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.StringUtils;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * BluetoothGattService 内部包含了 BluetoothGattCharacteristic 和 UUID
 */
class BTCManager$1 extends BleManager<BTCManagerCallbacks>.BleManagerGattCallback {
    final BTCManager btcManager;

    BTCManager$1(BTCManager manager) {
        // The superclass is an inner class of BleManager, so this qualified super call supplies
        // the manager as its enclosing instance.
        manager.super();
        this.btcManager = manager;
    }

    @Override
    protected Deque<BleManager.Request> initGatt(BluetoothGatt gatt) {
        // FIRST_TO_MAIN is queued before SECOND_TO_MAIN, because the SECOND_TO_MAIN descriptor
        // write starts the MTU request and then the first check. A characteristic not found during
        // discovery is skipped.
        Deque requests = (Deque) (new LinkedList());
        if (this.btcManager.characteristic_FIRST_TO_MAIN != null) {
            ((LinkedList) requests).add(BleManager.Request.newEnableNotificationsRequest(this.btcManager.characteristic_FIRST_TO_MAIN));
        }

        if (this.btcManager.characteristic_SECOND_TO_MAIN != null) {
            ((LinkedList) requests).add(BleManager.Request.newEnableNotificationsRequest(this.btcManager.characteristic_SECOND_TO_MAIN));
        }

        BluetoothGattCharacteristic readCharacteristic = ChargePileBLEManager.chargePileCharacteristic_READ;
        if (readCharacteristic != null) {
            ((LinkedList) requests).add(BleManager.Request.newEnableNotificationsRequest(readCharacteristic));
        }

        return (Deque) requests;
    }

    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        // Starts true, so a server offering neither service still passes. It becomes false only
        // when a matched service lacks a needed characteristic.
        Boolean supported = true;
        Iterator iterator = gatt.getServices().iterator();

        while (true) {
            while (iterator.hasNext()) {
                BluetoothGattService service = (BluetoothGattService) iterator.next();
                // Services are matched by UUID string. The found characteristics go into static
                // ChargePileBLEManager fields, so code outside this manager can see them.
                if (ChargePileBLEManager.chargePileServiceUUID.toString().equals(service.getUuid().toString())) {


                    ChargePileBLEManager.chargePileCharacteristic_READ = service.getCharacteristic(ChargePileBLEManager.chargePileServiceUUID_READ);
                    ChargePileBLEManager.chargePileCharacteristic_WRITE = service.getCharacteristic(ChargePileBLEManager.chargePileServiceUUID_WRITE);

                    if (ChargePileBLEManager.chargePileCharacteristic_READ != null && ChargePileBLEManager.chargePileCharacteristic_WRITE != null) {

                    } else {
                        supported = false;
                    }
                } else if (this.btcManager.getServiceUUID() != null && service.getUuid().toString().equals(this.btcManager.getServiceUUID().toString())) {
                    this.btcManager.characteristic_FIRST_TO_TBOX = service.getCharacteristic(this.btcManager.getUUID_FIRST_TO_TBOX());
                    this.btcManager.characteristic_FIRST_TO_MAIN = service.getCharacteristic(this.btcManager.getUUID_FIRST_TO_MAIN());
                    this.btcManager.characteristic_SECOND_TO_TBOX = service.getCharacteristic(this.btcManager.getUUID_SECOND_TO_TBOX());
                    this.btcManager.characteristic_SECOND_TO_MAIN = service.getCharacteristic(this.btcManager.getUUID_SECOND_TO_MAIN());
                    BleHelper.BleLog("BLE_4.1 service OK");
                    if (this.btcManager.characteristic_FIRST_TO_TBOX != null && this.btcManager.characteristic_FIRST_TO_MAIN != null && this.btcManager.characteristic_SECOND_TO_TBOX != null && this.btcManager.characteristic_SECOND_TO_MAIN != null) {

                        BleHelper.BleLog("BLE_4.2 characteristic OK");
                    } else {
                        supported = false;
                        BleHelper.BleLog("BLE_4.2 characteristic NULL");
                    }
                }
            }

            return supported;
        }
    }

    @Override
    protected void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        BleHelper.BleLog("BLE_4.2   onDescriptorWrite " + (descriptor.getCharacteristic() == ChargePileBLEManager.chargePileCharacteristic_READ));
        if (descriptor.getCharacteristic() == this.btcManager.characteristic_SECOND_TO_MAIN) {
            // This is the last vehicle setup step. The MTU result in onMtuChanged then starts the
            // first check.
            gatt.requestMtu(50);
        } else if (descriptor.getCharacteristic() == this.btcManager.characteristic_FIRST_TO_MAIN) {
            BleHelper.BleLog("BLE_4.2_FIRST_TO_MAIN  onDescriptorWrite ");
        } else if (descriptor.getCharacteristic() == ChargePileBLEManager.chargePileCharacteristic_READ) {
            // The charge pile is reported connected only after its notifications are on, not when
            // the link comes up.
            ChargePileHelper.getInstance().sendConnStatus(BaseApplication.getContext(), CPControlStatus.CP_STATUS_CONN_CONNECTED);
        }
    }

    @Override
    public synchronized void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BleHelper.BleLog("onCharacteristicNotified");
        if (characteristic != null && characteristic.getUuid() != null) {
            if (ChargePileBLEManager.chargePileServiceUUID_READ.toString().equals(characteristic.getUuid().toString())) {
                byte[] tData = characteristic.getValue();

                if (tData == null || tData.length <= 0) {
                    return;
                }

                // 充电桩数据分三包返回，每包放在 20 字节的位置上
                LogUtils.d("收到充电桩返回的数据:num=" + BTCManager.num + " tData.length=" + tData.length);
                // Packets 0, 1 and 2 land at offsets 0, 20 and 40. If the buffer is missing, the
                // offset is negative or the packet does not fit, the counter resets and the packet
                // is dropped.
                int offset = BTCManager.num * 20;
                if (BTCManager.cpByte == null || offset < 0 || tData.length > BTCManager.cpByte.length - offset) {
                    BTCManager.num = 0;
                    return;
                }
                System.arraycopy(tData, 0, BTCManager.cpByte, offset, tData.length);

                // After every third packet, the whole buffer is decoded with the platform default
                // charset and the counter restarts.
                if ((++BTCManager.num) % 3 == 0) {
                    BTCManager.num = 0;
                    String hex = new String(BTCManager.cpByte);
                    BleHelper.BleLog("--- 收到充电桩返回的数据 ---- "+hex);

                    this.btcManager.dealCharePileReturnData(hex);
                }

            } else if (this.btcManager.getServiceUUID() != null) {
                byte[] tData = characteristic.getValue();
                if (tData == null || tData.length == 0) {
                    return;
                }
                String hexData = StringUtils.bytes2HexString(tData);

                // Channels are told apart by object identity, so these must be the same instances
                // stored during discovery.
                if (characteristic == btcManager.characteristic_FIRST_TO_MAIN) {
                    BleHelper.BleLog("BLE_6.1 收到一级鉴权回复 --- " + hexData);

                    BleHelper.BleLog("====== 通道1 To Mobile START ======");
                    BleHelper.BleLog(hexData);
                    BleHelper.BleLog("====== 通道1 To Mobile END   ======");

                    this.btcManager.firstCharacteristicData(tData);
                } else if (characteristic == btcManager.characteristic_SECOND_TO_MAIN) {
                    BleHelper.BleLog("====== 通道2 To Mobile START ======" + hexData);

                    BleHelper.BleLog(hexData);
                    BleHelper.BleLog("====== 通道2 To Mobile END   ======");
                    // An exception while parsing channel 2 data is reported as dataAuthFail
                    // instead of propagating.
                    try {
                        btcManager.secondCharacteristicData(tData);
                    } catch (Exception e) {
                        BleHelper.BleLog("--- 数据完整性校验失败 Exception:---- " + e.getMessage());
                        ((BTCManagerCallbacks) this.btcManager.mCallbacks).dataAuthFail();
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // Status 0 is GATT success. On any other status, the first check is not started from here.
        if (status == 0) {
            BleHelper.BleLog("onMtuChanged-->support mtu size:" + mtu);
            BleHelper.BleLog("BLE_4.2_SECOND_TO_MAIN  onDescriptorWrite ");
            if (this.btcManager.characteristic_FIRST_TO_TBOX != null) {
                this.btcManager.firstCheckAction();
            }
        }
    }
}
