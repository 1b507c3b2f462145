/*
 * Owns one BleManager for the whole service life: it creates the manager in onCreate, makes itself
 * the manager's callbacks, and closes it in onDestroy. A receiver turns Bluetooth adapter
 * broadcasts into onPowerOn and onPowerOff, and the first start also calls onPowerOn when the
 * adapter is already enabled. Subclasses supply the manager and override the empty hooks. Clients
 * bind to get a LocalBinder that disconnects or closes both links.
 */
package com.telvotor.wm.bleControl;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.telvotor.wm.bleControl.NordicsemiBle.BleManager;
import com.telvotor.wm.bleControl.NordicsemiBle.BleManagerCallbacks;
import com.telvotor.wm.utils.LogUtils;

/**
 * Service owning the BleManager that links the phone to the TBOX and the charge pile. It follows
 * the phone's Bluetooth switch (onPowerOn / onPowerOff) and hands out a LocalBinder.
 */
public abstract class BleProfileService extends Service implements BleManagerCallbacks {

    private BleManager<? extends BleManagerCallbacks> mBleManager;
    private Handler mHandler;
    private boolean mStarted;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the power hooks fire only while the
     * service exists.
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            // A missing extra defaults to STATE_OFF. An OFF broadcast without a previous state is
            // then ignored, so onPowerOff is not called for an adapter that was already off.
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            // Intermediate states do nothing. For example, ON, TURNING_OFF, OFF calls onPowerOff
            // once, on the OFF broadcast whose previous state is TURNING_OFF.
            if (state == BluetoothAdapter.STATE_ON) {
                onPowerOn();
            } else if (state == BluetoothAdapter.STATE_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                onPowerOff();
            }
        }
    };

    public class LocalBinder extends Binder {

        /**
         * Disconnects every link; the callbacks report it.
         */
        public void disconnect() {
            // The manager reports each link through this service's callbacks, with
            // onDeviceDisconnected once the drop completes.
            mBleManager.disconnect();
        }

        /**
         * Closes every link without callbacks.
         */
        public void disconnectNoCallBack() {
            // No callback follows, so callers must update their own state.
            mBleManager.close();
        }
    }

    protected abstract BleManager<? extends BleManagerCallbacks> createBleManager();

    protected LocalBinder getBinder() {
        // Each bind returns a fresh binder; all of them act on the same manager.
        return new LocalBinder();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread running onCreate, so posted work runs on that thread.
        mHandler = new Handler();
        mBleManager = createBleManager();
        ((BleManager<BleManagerCallbacks>) mBleManager).setGattCallbacks(this);
        // Listens only for adapter on/off changes.
        registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // mStarted tells a repeated start command from the first one, so onServiceStarted runs
        // once per service instance.
        if (mStarted) {
            onServiceRestart();
        } else {
            mStarted = true;
            onServiceStarted();
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return getBinder();
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no power broadcast reaches hooks during teardown. onServiceStop
        // then runs while the manager is still open, and close ends the links without callbacks.
        unregisterReceiver(mBluetoothStateBroadcastReceiver);
        onServiceStop();
        mBleManager.close();
        super.onDestroy();
    }

    /**
     * First start. With Bluetooth already on, it counts as switched on.
     */
    protected void onServiceStarted() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with it disabled, nothing happens here; the receiver calls onPowerOn
        // later when it turns on.
        if (adapter != null && adapter.isEnabled()) {
            onPowerOn();
        }
    }

    /**
     * A start while already started.
     */
    protected void onServiceRestart() {
    }

    protected void onServiceStop() {
    }

    protected void onPowerOn() {
    }

    protected void onPowerOff() {
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void connectTboxDevice(final BluetoothDevice device) {
        // Replaces any earlier TBOX link; the old one is closed without callbacks.
        mBleManager.connect(device);
    }

    protected void connectChargePileDevice(final BluetoothDevice device) {
        // Same as the TBOX case, but on the separate charge-pile link, so both can be open
        // together.
        mBleManager.connectCP(device);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        LogUtils.d("BleProfileService onDeviceConnected " + device.getAddress());
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        LogUtils.d("BleProfileService onDeviceDisconnected " + device.getAddress());
    }

    @Override
    public void onLinklossOccur(final BluetoothDevice device) {
        LogUtils.d("BleProfileService onLinklossOccur " + device.getAddress());
    }

    @Override
    public void bleStateConnected() {
        LogUtils.d("BleProfileService bleStateConnected");
    }

    @Override
    public void bleStateDisConnected() {
        LogUtils.d("BleProfileService bleStateDisConnected");
    }
}
