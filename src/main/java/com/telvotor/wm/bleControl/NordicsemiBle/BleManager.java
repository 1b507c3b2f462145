/*
 * Keeps two GATT links, TBOX and charge pile, each with its own device, gatt, state and
 * user-disconnect flag. Both share one callback object, and linkOf tells them apart by gatt
 * identity. GATT operations from either link wait in one FIFO queue. nextRequest runs one request
 * on the link that holds its characteristic, and the matching GATT answer, checked by completed
 * against mCurrentRequest and mCurrentGatt, starts the next. Closing a link drops its notification
 * routes and frees the queue if its request was the current one. Queue state is guarded by this
 * object's monitor.
 */
package com.telvotor.wm.bleControl.NordicsemiBle;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.telvotor.wm.bleControl.NordicsemiBle.callback.DataReceivedCallback;
import com.telvotor.wm.bleControl.NordicsemiBle.data.Data;
import com.telvotor.wm.utils.LogUtils;

import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * GATT client holding two links at once, one to the TBOX and one to the charge pile. GATT
 * operations of both go through one queue, one at a time. Connection events go to mCallbacks,
 * GATT events to the subclass's BleManagerGattCallback.
 */
public abstract class BleManager<E extends BleManagerCallbacks> {
    private final static UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    /**
     * Must be set through setGattCallbacks before any connect or GATT event, since the code calls
     * it without a null check.
     */
    protected E mCallbacks;

    private final Link mLinkTBOX = new Link();
    private final Link mLinkCP = new Link();
    /**
     * FIFO of requests not yet started; the synchronized methods hold it.
     */
    private final LinkedList<Request> mRequests = new LinkedList<>();
    /**
     * The request whose GATT callback is awaited, or null when the queue is idle.
     */
    private Request mCurrentRequest;
    /**
     * The link the current request runs on. completed compares it so an answer from the other link
     * does not advance the queue.
     */
    private BluetoothGatt mCurrentGatt;
    /**
     * Keyed by characteristic object. close removes the entries whose service belongs to the
     * closed gatt.
     */
    private final Map<BluetoothGattCharacteristic, DataReceivedCallback> mNotificationCallbacks = new HashMap<>();

    /**
     * One GATT link and its state.
     */
    private static class Link {
        BluetoothDevice device;
        BluetoothGatt gatt;
        int state = BluetoothProfile.STATE_DISCONNECTED;
        /**
         * Set by disconnect and cleared by connect. When the link drops, it decides a plain
         * disconnected report instead of link loss or an error.
         */
        boolean userDisconnected;
    }

    public BleManager(final Context context) {
        // The application context is kept, so the manager holds no reference to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The one callback object given to both links.
     */
    protected abstract BleManagerGattCallback getGattCallback();

    public void setGattCallbacks(final E callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Connects to the TBOX, replacing any earlier TBOX link.
     */
    public void connect(final BluetoothDevice device) {
        connect(mLinkTBOX, device);
    }

    /**
     * Connects to the charge pile, replacing any earlier pile link.
     */
    public void connectCP(final BluetoothDevice device) {
        connect(mLinkCP, device);
    }

    private void connect(final Link link, final BluetoothDevice device) {
        // Closing first ends the previous link on this slot without callbacks and frees the queue
        // if its request was current.
        close(link);
        link.device = device;
        link.userDisconnected = false;
        link.state = BluetoothProfile.STATE_CONNECTING;
        mCallbacks.onDeviceConnecting(device);
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces Bluetooth LE for
        // dual-mode devices.
        link.gatt = device.connectGatt(mContext, false, getGattCallback(), BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Disconnects both links. The callbacks report each one disconnected.
     */
    public void disconnect() {
        disconnect(mLinkTBOX);
        disconnect(mLinkCP);
    }

    private void disconnect(final Link link) {
        // A link never connected, or already closed, is left alone and reports nothing.
        if (link.gatt == null) {
            return;
        }
        // Set before gatt.disconnect so that onConnectionStateChange reports a plain disconnect
        // even if the drop comes with an error status.
        link.userDisconnected = true;
        if (link.state == BluetoothProfile.STATE_CONNECTED) {
            link.state = BluetoothProfile.STATE_DISCONNECTING;
            mCallbacks.onDeviceDisconnecting(link.device);
            link.gatt.disconnect();
        } else {
            // Not connected yet: no disconnection event will come, so the link is closed here.
            final BluetoothDevice device = link.device;
            close(link);
            mCallbacks.onDeviceDisconnected(device);
        }
    }

    /**
     * Closes both links without any callback.
     */
    public void close() {
        close(mLinkTBOX);
        close(mLinkCP);
    }

    /**
     * Synchronized because it can call nextRequest, which changes queue state.
     */
    private synchronized void close(final Link link) {
        final BluetoothGatt gatt = link.gatt;
        // Cleared first, so linkOf no longer matches this gatt and any late event from it is
        // ignored.
        link.gatt = null;
        link.state = BluetoothProfile.STATE_DISCONNECTED;
        if (gatt == null) {
            return;
        }
        final Iterator<BluetoothGattCharacteristic> it = mNotificationCallbacks.keySet().iterator();
        while (it.hasNext()) {
            if (gatt.getServices().contains(it.next().getService())) {
                it.remove();
            }
        }
        gatt.close();
        // A request waiting for this link's answer would wait forever.
        if (mCurrentGatt == gatt) {
            nextRequest();
        }
    }

    public int getConnectionStateTBOX() {
        return mLinkTBOX.state;
    }

    public int getConnectionStateCP() {
        return mLinkCP.state;
    }

    /**
     * A link still connecting counts as not connected.
     */
    public boolean isConnectedTBOX() {
        return mLinkTBOX.state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Routes the notifications of the characteristic to the callback given to with().
     */
    protected ValueChangedCallback setNotificationCallback(final BluetoothGattCharacteristic characteristic) {
        return new ValueChangedCallback(characteristic);
    }

    public class ValueChangedCallback {
        private final BluetoothGattCharacteristic mCharacteristic;

        private ValueChangedCallback(final BluetoothGattCharacteristic characteristic) {
            mCharacteristic = characteristic;
        }

        public void with(final DataReceivedCallback callback) {
            // A null characteristic is ignored. A second with() on the same characteristic
            // replaces the first callback.
            if (mCharacteristic != null) {
                mNotificationCallbacks.put(mCharacteristic, callback);
            }
        }
    }

    /**
     * Asks the TBOX for a larger MTU.
     */
    public void requestMtu(final int mtu) {
        // The MTU request always runs on the TBOX link; nextRequest drops it if that link is not
        // connected.
        enqueue(Request.newMtuRequest(mtu));
    }

    /**
     * Drops the requests not yet started.
     */
    public synchronized void clearTastQueue() {
        // Only waiting requests go. A running request still completes, and its answer then finds
        // an empty queue.
        mRequests.clear();
    }

    protected synchronized void enqueue(final Request request) {
        // A busy queue only stores the request; the current request's answer starts it later
        // through completed.
        mRequests.add(request);
        if (mCurrentRequest == null) {
            nextRequest();
        }
    }

    private synchronized void nextRequest() {
        // Reset first, so if every remaining request is dropped the queue ends idle and the next
        // enqueue starts it.
        mCurrentRequest = null;
        mCurrentGatt = null;
        Request request;
        while ((request = mRequests.poll()) != null) {
            // A request whose link is not connected, or whose characteristic has no service on
            // either link, is dropped and not retried.
            final BluetoothGatt gatt = request.type == Request.Type.REQUEST_MTU ? connectedGatt(mLinkTBOX) : gattOf(request.characteristic);
            if (gatt == null) {
                LogUtils.d("BleManager: no link for " + request.type);
                continue;
            }
            mCurrentRequest = request;
            mCurrentGatt = gatt;
            // true means the stack accepted the operation, so the queue waits for its GATT
            // callback.
            if (execute(gatt, request)) {
                return;
            }
            // It may have completed synchronously and moved the queue on already.
            if (mCurrentRequest != request) {
                return;
            }
            LogUtils.d("BleManager: " + request.type + " failed to start");
            // The failed request is dropped and the loop tries the next one.
            mCurrentRequest = null;
            mCurrentGatt = null;
        }
    }

    private boolean execute(final BluetoothGatt gatt, final Request request) {
        final BluetoothGattCharacteristic characteristic = request.characteristic;
        switch (request.type) {
            case ENABLE_NOTIFICATIONS: {
                final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID);
                // setCharacteristicNotification only enables local delivery; the descriptor write
                // below asks the device itself to notify.
                if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }
            case WRITE:
                // Uses whatever write type the characteristic already has.
                characteristic.setValue(request.value);
                return gatt.writeCharacteristic(characteristic);
            case REQUEST_MTU:
                // Rebuilds the MTU from the two bytes made by newMtuRequest: for 517, bytes 5 and
                // 2 give 5 | 2<<8 = 517.
                return gatt.requestMtu((request.value[0] & 0xFF) | ((request.value[1] & 0xFF) << 8));
            default:
                return false;
        }
    }

    private static BluetoothGatt connectedGatt(final Link link) {
        return link.state == BluetoothProfile.STATE_CONNECTED ? link.gatt : null;
    }

    /**
     * The connected link whose services hold the characteristic.
     */
    private BluetoothGatt gattOf(final BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            return null;
        }
        // The TBOX link is checked first, then the charge pile.
        for (Link link : new Link[]{mLinkTBOX, mLinkCP}) {
            final BluetoothGatt gatt = connectedGatt(link);
            // The match is by membership of the characteristic's service in that link's discovered
            // services.
            if (gatt != null && gatt.getServices().contains(characteristic.getService())) {
                return gatt;
            }
        }
        return null;
    }

    private Link linkOf(final BluetoothGatt gatt) {
        // Identity comparison. A gatt that close has removed matches neither link and returns
        // null.
        if (gatt != null && gatt == mLinkTBOX.gatt) {
            return mLinkTBOX;
        }
        if (gatt != null && gatt == mLinkCP.gatt) {
            return mLinkCP;
        }
        return null;
    }

    /**
     * Completes the current request if the answer is for it.
     */
    private synchronized void completed(final BluetoothGatt gatt, final Request.Type type) {
        // All three must match. A late answer for a closed link, an answer from the other link, or
        // one of another type is ignored and does not move the queue.
        if (mCurrentRequest != null && mCurrentGatt == gatt && mCurrentRequest.type == type) {
            nextRequest();
        }
    }

    /**
     * A GATT operation, made with the static factories and passed to enqueue.
     */
    public static final class Request {
        enum Type {
            ENABLE_NOTIFICATIONS,
            WRITE,
            REQUEST_MTU
        }

        private final Type type;
        private final BluetoothGattCharacteristic characteristic;
        private final byte[] value;

        private Request(final Type type, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            this.type = type;
            this.characteristic = characteristic;
            this.value = value;
        }

        public static Request newEnableNotificationsRequest(final BluetoothGattCharacteristic characteristic) {
            return new Request(Type.ENABLE_NOTIFICATIONS, characteristic, null);
        }

        /**
         * Writes length bytes of value from offset.
         */
        public static Request newWriteRequest(final BluetoothGattCharacteristic characteristic, final byte[] value, final int offset, final int length) {
            // The copy lets the caller reuse its buffer after enqueuing. For value of length 20,
            // offset 5 and length 10, bytes 5 to 14 are sent. A range past the array end makes
            // System.arraycopy throw.
            final byte[] copy = new byte[length];
            System.arraycopy(value, offset, copy, 0, length);
            return new Request(Type.WRITE, characteristic, copy);
        }

        private static Request newMtuRequest(final int mtu) {
            // Only the low 16 bits of mtu are kept, low byte first.
            return new Request(Type.REQUEST_MTU, null, new byte[]{(byte) mtu, (byte) (mtu >> 8)});
        }
    }

    /**
     * GATT events of both links. The subclass says which services it needs and sets a link up;
     * initialize() runs for the TBOX link only, initGatt for every link.
     */
    protected abstract class BleManagerGattCallback extends BluetoothGattCallback {

        /**
         * Looks up the services and characteristics of a newly connected link. A link that lacks
         * them is disconnected.
         */
        protected abstract boolean isRequiredServiceSupported(final BluetoothGatt gatt);

        /**
         * Requests queued once the link's services are found.
         */
        protected Deque<Request> initGatt(final BluetoothGatt gatt) {
            // null means nothing is queued for the link.
            return null;
        }

        /**
         * Sets up the TBOX link once its services are found.
         */
        protected void initialize() {
        }

        /**
         * The TBOX link is closed.
         */
        protected abstract void onDeviceDisconnected();

        protected void onDeviceNotSupported() {
        }

        /**
         * A descriptor write of the queue succeeded.
         */
        protected void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor) {
        }

        /**
         * A notification arrived, after any callback set with setNotificationCallback was called.
         */
        protected void onCharacteristicNotified(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Events from a gatt this manager no longer holds are ignored.
            final Link link = linkOf(gatt);
            if (link == null) {
                return;
            }
            final BluetoothDevice device = link.device;
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                link.state = BluetoothProfile.STATE_CONNECTED;
                mCallbacks.onDeviceConnected(device);
                // Discovery starts right away, and onServicesDiscovered carries on with setup.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close, because close resets state to DISCONNECTED.
                final boolean wasConnected = link.state == BluetoothProfile.STATE_CONNECTED;
                final boolean userDisconnected = link.userDisconnected;
                close(link);
                // The subclass hook covers the TBOX link only; a charge-pile drop reaches only
                // mCallbacks.
                if (link == mLinkTBOX) {
                    onDeviceDisconnected();
                }
                // A drop with success status, or one the user asked for, is a plain disconnect. A
                // failed status on a link that was connected is reported as link loss then
                // disconnect. A failed attempt that never connected is reported only as onError.
                if (status == BluetoothGatt.GATT_SUCCESS || userDisconnected) {
                    mCallbacks.onDeviceDisconnected(device);
                } else if (wasConnected) {
                    mCallbacks.onLinklossOccur(device);
                    mCallbacks.onDeviceDisconnected(device);
                } else {
                    mCallbacks.onError(device, "Error on connection state change", status);
                }
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(device, "Error on connection state change", status);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            final Link link = linkOf(gatt);
            if (link == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // The link stays connected with nothing queued and no initialize call.
                mCallbacks.onError(link.device, "Error on discovering services", status);
                return;
            }
            if (!isRequiredServiceSupported(gatt)) {
                onDeviceNotSupported();
                // disconnect sets userDisconnected, so the drop that follows is reported as a
                // plain disconnect.
                disconnect(link);
                return;
            }
            final Deque<Request> requests = initGatt(gatt);
            if (requests != null) {
                // Queued in deque order before initialize runs, so requests initialize enqueues
                // run after these.
                for (Request request : requests) {
                    enqueue(request);
                }
            }
            if (link == mLinkTBOX) {
                initialize();
            }
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                onDescriptorWrite(gatt, descriptor);
            } else {
                mCallbacks.onError(gatt.getDevice(), "Error on writing descriptor", status);
            }
            // The queue moves on whether the write succeeded or failed; a failed write is not
            // retried.
            completed(gatt, Request.Type.ENABLE_NOTIFICATIONS);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                mCallbacks.onError(gatt.getDevice(), "Error on writing characteristic", status);
            }
            // As with descriptors, the queue moves on regardless of status.
            completed(gatt, Request.Type.WRITE);
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            // The status and the granted mtu are not checked; any answer ends the MTU request.
            completed(gatt, Request.Type.REQUEST_MTU);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The routed callback, if any, runs before the subclass hook.
            final DataReceivedCallback callback = mNotificationCallbacks.get(characteristic);
            if (callback != null) {
                callback.onDataReceived(gatt.getDevice(), new Data(characteristic.getValue()));
            }
            onCharacteristicNotified(gatt, characteristic);
        }
    }
}
