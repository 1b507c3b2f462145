/*
 * Stand-in for a Bluetooth LE peripheral, under Robolectric's Bluetooth shadows: it advertises its
 * service to BluetoothLeScanner scans, takes the GATT connections the app opens with
 * BluetoothDevice.connectGatt, sees what the app writes and answers with notifications, never
 * longer than the link's MTU allows. StandinCar (the car's TBOX) and StandinChargePile build on it.
 * advertiseSeed() starts the devices of seed.json (-Dstandin.seed).
 */
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class StandinBleDevice {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_MTU = 23;

    /** Bluetooth address, "AA:BB:CC:DD:EE:FF". */
    public final String address;
    protected final BluetoothGattService service;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected StandinBleDevice(String address, UUID serviceUuid) {
        this.address = address;
        this.service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    /** Adds a characteristic the app may write to and enable notifications on. */
    protected BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    /** Makes the device connectable and lets scans (started later) find it. The adapter must be on. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::accept);
        // AD structures: flags, then the complete list of 128-bit service UUIDs (little-endian).
        ByteBuffer adv = ByteBuffer.allocate(3 + 18).order(ByteOrder.LITTLE_ENDIAN);
        adv.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        adv.putLong(service.getUuid().getLeastSignificantBits()).putLong(service.getUuid().getMostSignificantBits());
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), -50, SystemClock.elapsedRealtimeNanos());
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner())).addScanResult(result);
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            shadow.allowCharacteristicNotification(c);
        }
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** The app wrote value to the characteristic over this link. */
    protected abstract void onWrite(Link link, BluetoothGattCharacteristic characteristic, byte[] value);

    /** Notifies the app, later on the main thread, if it enabled notifications on the characteristic. */
    protected void notify(Link link, BluetoothGattCharacteristic characteristic, byte[] value) {
        handler.post(() -> {
            if (!link.connected || ((ShadowBluetoothGatt) Shadow.extract(link.gatt)).isClosed()
                    || !link.notifying.contains(characteristic)) {
                return;
            }
            byte[] v = value.length > link.mtu - 3 ? Arrays.copyOf(value, link.mtu - 3) : value;
            characteristic.setValue(v);
            link.app.onCharacteristicChanged(link.gatt, characteristic, v);
        });
    }

    /** One GATT connection: sits between the shadow and the app's callback and sees what passes. */
    protected class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
        int mtu = DEFAULT_MTU;
        boolean connected;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notifying.add(descriptor.getCharacteristic());
                } else {
                    notifying.remove(descriptor.getCharacteristic());
                }
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            onWrite(this, characteristic, value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            this.mtu = mtu;
            app.onMtuChanged(g, mtu, status);
        }
    }

    /** Advertises every car and charge pile of seed.json ("cars"[].btk, "piles"[].mac). */
    public static List<StandinBleDevice> advertiseSeed() throws Exception {
        String file = System.getProperty("standin.seed", "stubs/standin/server/seed.json");
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        List<StandinBleDevice> devices = new ArrayList<>();
        JSONArray cars = seed.getJSONArray("cars");
        for (int i = 0; cars != null && i < cars.size(); i++) {
            JSONObject car = cars.getJSONObject(i);
            if (car.getJSONObject("btk") != null) {
                devices.add(new StandinCar(car.getString("vin"), car.getJSONObject("btk")));
            }
        }
        JSONArray piles = seed.getJSONArray("piles");
        for (int i = 0; piles != null && i < piles.size(); i++) {
            devices.add(new StandinChargePile(piles.getJSONObject(i).getString("mac")));
        }
        for (StandinBleDevice device : devices) {
            device.advertise();
        }
        return devices;
    }

    /** "020000000001" or "02:00:00:00:00:01" in the form BluetoothAdapter takes. */
    static String colonAddress(String mac) {
        String hex = mac.replace(":", "").toUpperCase();
        return hex.replaceAll("(..)(?!$)", "$1:");
    }
}
