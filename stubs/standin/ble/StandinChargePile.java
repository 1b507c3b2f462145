/*
 * Stand-in for the home charge pile's Bluetooth module: the Transparent-UART service
 * 49535343-FE7D-... with a write characteristic (8841) and a notify one (1E4D). Commands arrive as
 * 44 Base64 characters in several writes: 16 bytes [10][func][rand4][params][xor] under
 * AES-128/ECB/PKCS5Padding with the pile's key. It starts and stops charging, reads its status,
 * sets appointments and its clock, keeps that state, and answers [10][func|80]... the same way,
 * in notifications of 20, 20 and 4 characters.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandinChargePile extends StandinBleDevice {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final int COMMAND_CHARS = 44;
    /** Charging power in kW. */
    private static final int POWER_KW = 7;

    private final BluetoothGattCharacteristic read, write;
    private final Map<Link, ByteArrayOutputStream> received = new HashMap<>();

    // The state the pile reports.
    /** 0 idle, 1 gun plugged, 2 waiting for the appointment, 3 charging, 4 finished, 5 fault. */
    public int state = 1;
    public int errorFlag;
    public long historyEnergy = 12345;      // 0.1 kWh
    public int appointmentMode;             // 0 none, 1 once, 2 daily
    public int appointmentHour = 0xFF, appointmentMinute = 0xFF;
    private long chargeStart;
    private long sessionEnergy;             // 0.1 kWh, of the last or current session
    private long sessionMinutes;
    private long clockOffset;               // pile clock minus the phone's, in s

    public StandinChargePile(String mac) {
        super(colonAddress(mac), UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"));
        read = characteristic(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"));
        write = characteristic(UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"));
    }

    @Override
    protected void onWrite(Link link, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (characteristic != write) {
            return;
        }
        ByteArrayOutputStream buffer = received.computeIfAbsent(link, l -> new ByteArrayOutputStream());
        buffer.write(value, 0, value.length);
        if (buffer.size() < COMMAND_CHARS) {
            return;
        }
        byte[] text = buffer.toByteArray();
        buffer.reset();
        byte[] cmd = aes(Cipher.DECRYPT_MODE, Base64.decode(Arrays.copyOf(text, COMMAND_CHARS), Base64.DEFAULT));
        if (cmd == null || cmd.length != 16 || cmd[0] != 0x10 || cmd[15] != xor(cmd)) {
            return;
        }
        byte[] reply = new byte[16];
        reply[0] = 0x10;
        reply[1] = (byte) (cmd[1] | 0x80);
        switch (cmd[1]) {
            case 0x01:
                // 0 started, 1 busy (already charging, or no gun), 2 fault with its flag.
                reply[2] = (byte) (errorFlag != 0 ? 2 : state == 1 || state == 2 || state == 4 ? 0 : 1);
                reply[3] = (byte) errorFlag;
                if (reply[2] == 0) {
                    state = 3;
                    chargeStart = SystemClock.elapsedRealtime();
                }
                break;
            case 0x02:
                reply[2] = (byte) (state == 3 ? 0 : 1);
                if (state == 3) {
                    updateSession();
                    historyEnergy += sessionEnergy;
                    state = 4;
                }
                break;
            case 0x03:
                if (state == 3) {
                    updateSession();
                }
                long history = historyEnergy + (state == 3 ? sessionEnergy : 0);
                reply[2] = (byte) state;
                put(reply, 3, history, 4);
                put(reply, 7, sessionEnergy, 2);
                put(reply, 9, sessionMinutes, 2);
                reply[11] = (byte) errorFlag;
                reply[12] = (byte) appointmentMode;
                reply[13] = (byte) appointmentHour;
                reply[14] = (byte) appointmentMinute;
                break;
            case 0x04: {
                int mode = cmd[6], hour = cmd[7], minute = cmd[8];
                boolean ok = mode == 0 || (mode == 1 || mode == 2) && hour >= 0 && hour < 24 && minute >= 0 && minute < 60;
                if (ok) {
                    appointmentMode = mode;
                    appointmentHour = mode == 0 ? 0xFF : hour;
                    appointmentMinute = mode == 0 ? 0xFF : minute;
                }
                reply[2] = (byte) mode;
                reply[3] = (byte) (ok ? 0 : 1);
                break;
            }
            case 0x07:
                put(reply, 2, System.currentTimeMillis() / 1000 + clockOffset, 4);
                break;
            case 0x08: {
                long seconds = (cmd[6] & 0xFFL) << 24 | (cmd[7] & 0xFF) << 16 | (cmd[8] & 0xFF) << 8 | (cmd[9] & 0xFF);
                clockOffset = seconds - System.currentTimeMillis() / 1000;
                reply[2] = 0;
                break;
            }
            default:
                return;
        }
        reply[15] = xor(reply);
        byte[] answer = Base64.encode(aes(Cipher.ENCRYPT_MODE, reply), Base64.NO_WRAP);
        for (int i = 0; i < answer.length; i += 20) {
            notify(link, read, Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 20)));
        }
    }

    private void updateSession() {
        long ms = SystemClock.elapsedRealtime() - chargeStart;
        sessionMinutes = ms / 60000;
        sessionEnergy = ms * POWER_KW * 10 / 3600000;
    }

    private static void put(byte[] b, int offset, long value, int n) {
        for (int i = 0; i < n; i++) {
            b[offset + i] = (byte) (value >> (8 * (n - 1 - i)));
        }
    }

    private static byte xor(byte[] b) {
        byte x = 0;
        for (int i = 0; i < 15; i++) {
            x ^= b[i];
        }
        return x;
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
