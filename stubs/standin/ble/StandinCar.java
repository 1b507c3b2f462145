/*
 * Stand-in for the car's TBOX (new module, tboxType 2) as the app's Bluetooth key sees it: the
 * service 6E400001-B5A3-F393-E0A9-<macAddress> with channel 1 (04 write / 05 notify) and channel 2
 * (02 write / 03 notify). It checks the booking id on channel 1, runs the channel-2 challenge with
 * the authKey and each command's challenge with the commandKey, carries out lock/unlock, trunk,
 * find-car and status, RPA (0x32-0x47) and HAVP (0x71-0x79), and keeps the state it reports.
 * Frames, AES and codes come from the app's own native-lib (com.telvotor.wm.NativeHelper).
 * Its key is the /vehicles/vehicle/btk plaintext of seed.json: macAddress, tboxSn, mainSecret and
 * standBySecret {refrence, authKey, commandKey}.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.NativeHelper;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandinCar extends StandinBleDevice {
    static {
        System.loadLibrary("native-lib");
    }

    private static final String UUID_BASE = "-B5A3-F393-E0A9-";
    /** Park-out directions offered (mask bit d - 1 for direction d): straight ahead and straight back. */
    private static final int RPA_DIRECTIONS = 0x24;
    /** Continue messages (one each 100 ms) a parking manoeuvre takes. */
    static final int PARKING_STEPS = 30;
    /** Time the car takes to power down and lock after HAVP parking. */
    private static final long POWER_DOWN_MILLIS = 2000;

    public final String vin;
    private final String tboxSn;
    private final Map<Integer, String[]> keys = new HashMap<>();    // booking id -> {authKey, commandKey}
    private final BluetoothGattCharacteristic firstToTbox, firstToMain, secondToTbox, secondToMain;
    private final Map<Link, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // The state the car reports.
    public boolean powered;
    public boolean doorsLocked = true;
    public boolean trunkLocked = true;
    public boolean trunkClosed = true;
    /** Left front, right front, left rear, right rear. */
    public final boolean[] doorClosed = {true, true, true, true};
    public int soc = 800;                   // per mille
    public int drivingRange = 320;          // km
    public int odometer = 123456;           // 0.1 km
    public int insideTemp = 130;            // raw, 25 °C
    public int chargingCountdown;           // minutes
    public int findCarCount;
    public boolean parkedInSpace = true;
    /** Learned HAVP routes: raw id (pathID - 1) -> {distance, name, learn rate, state, space type, path type}. */
    public final Map<Integer, int[]> routes = new HashMap<>();

    private static class Session {
        String authKey, commandKey;
        byte[] challenge;
        boolean authenticated;
        int pending = -1;                   // 0x21, 0x35 or 0x71 awaiting its answer
        byte cmd;
        byte[] rand;
        int rpaSteps = -1;                  // -1 no RPA manoeuvre; counts continue messages
        int havpSteps = -1;
        boolean havpParked;
    }

    public StandinCar(String vin, JSONObject btk) {
        super(colonAddress(btk.getString("macAddress")), UUID.fromString("6E400001" + UUID_BASE + btk.getString("macAddress")));
        String mac = btk.getString("macAddress");
        this.vin = vin;
        this.tboxSn = btk.getString("tboxSn");
        for (String name : new String[]{"mainSecret", "standBySecret"}) {
            JSONObject secret = btk.getJSONObject(name);
            if (secret != null && secret.getString("refrence") != null) {
                keys.put(secret.getIntValue("refrence"), new String[]{secret.getString("authKey"), secret.getString("commandKey")});
            }
        }
        secondToTbox = characteristic(UUID.fromString("6E400002" + UUID_BASE + mac));
        secondToMain = characteristic(UUID.fromString("6E400003" + UUID_BASE + mac));
        firstToTbox = characteristic(UUID.fromString("6E400004" + UUID_BASE + mac));
        firstToMain = characteristic(UUID.fromString("6E400005" + UUID_BASE + mac));
        routes.put(1, new int[]{120, 1, 100, 1, 1, 1});
        routes.put(2, new int[]{260, 2, 100, 1, 2, 1});
    }

    @Override
    protected void onWrite(Link link, BluetoothGattCharacteristic characteristic, byte[] value) {
        Session session = sessions.computeIfAbsent(link, l -> new Session());
        if (characteristic == firstToTbox) {
            firstAuth(link, session, value);
        } else if (characteristic == secondToTbox) {
            channel2(link, session, value);
        }
    }

    /** Channel 1: 01 01 <booking id> -> 10 00, then the channel-2 challenge. */
    private void firstAuth(Link link, Session session, byte[] value) {
        String[] key = null;
        if (value.length >= 6 && value[0] == 0x01 && value[1] == 0x01) {
            for (Map.Entry<Integer, String[]> e : keys.entrySet()) {
                if (Arrays.equals(NativeHelper.UIntTobyte(e.getKey()), Arrays.copyOfRange(value, 2, 6))) {
                    key = e.getValue();
                }
            }
        }
        if (key == null) {
            notify(link, firstToMain, new byte[]{0x10, 0x01});
            return;
        }
        powered = true;
        session.authKey = key[0];
        session.commandKey = key[1];
        session.authenticated = false;
        session.challenge = random(4);
        notify(link, firstToMain, new byte[]{0x10, 0x00});
        send(link, concat(new byte[]{0x01}, session.challenge));
    }

    private void channel2(Link link, Session session, byte[] value) {
        byte[] vinBytes = vin.getBytes();
        byte[] sn = tboxSn.getBytes();
        byte[] plain = value.length == 16 ? NativeHelper.aesDEC(vinBytes, vinBytes.length, sn, sn.length, value, 16)
                : value.length == 32 ? NativeHelper.aesDECPlus(vinBytes, vinBytes.length, sn, sn.length, value, 32) : value;
        if (plain == null || plain.length < 3 || NativeHelper.CheckBleDataSucc(plain, plain[0]) == 0) {
            return;
        }
        int id = plain[1];
        byte[] p = Arrays.copyOfRange(plain, 2, (plain[0] & 0xFF) - 1);
        if (id == 0x02) {
            boolean ok = session.challenge != null && p.length >= 10
                    && Arrays.equals(session.challenge, Arrays.copyOfRange(p, 0, 4))
                    && Arrays.equals(code(true, session.authKey, session.challenge), Arrays.copyOfRange(p, 4, 10));
            session.authenticated = ok;
            session.challenge = null;
            send(link, new byte[]{0x03, (byte) (ok ? 0x00 : 0x01)});
            if (ok) {
                sendStatus(link);
            }
            return;
        }
        if (!session.authenticated || p.length < 1) {
            return;
        }
        switch (id) {
            case 0x11:
                sendStatus(link);
                break;
            case 0x21:
            case 0x35:
            case 0x71:
                session.pending = id;
                session.cmd = p[0];
                session.rand = random(4);
                send(link, concat(new byte[]{(byte) challengeId(id), p[0]}, session.rand));
                break;
            case 0x23:
            case 0x47:
            case 0x79:
                answer(link, session, id, p);
                break;
            case 0x37:
                rpaContinue(link, session);
                break;
            case 0x41:
                session.rpaSteps = -1;
                send(link, new byte[]{0x44, 0x00});
                break;
            case 0x42:
                doorsLocked = true;
                trunkLocked = true;
                session.rpaSteps = -1;
                send(link, new byte[]{0x44, 0x03});
                break;
            case 0x43:
                send(link, new byte[]{0x45, (byte) RPA_DIRECTIONS});
                break;
            case 0x74:
                havpContinue(link, session);
                break;
            case 0x77:
                if (p[0] == 0x01 && session.havpParked) {
                    // Parked: the car powers down (11) and locks, which takes it a moment (13).
                    session.havpParked = false;
                    send(link, new byte[]{0x76, 11});
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        doorsLocked = true;
                        send(link, new byte[]{0x76, 13});
                    }, POWER_DOWN_MILLIS);
                }
                break;
            default:
                break;
        }
    }

    private static int challengeId(int request) {
        return request == 0x21 ? 0x22 : request == 0x35 ? 0x46 : 0x78;
    }

    /** [cmd][rand4][code6] for the pending request whose challenge was challengeId(request). */
    private void answer(Link link, Session session, int id, byte[] p) {
        int request = session.pending;
        boolean ok = request != -1 && challengeId(request) + 1 == id && p.length >= 11 && p[0] == session.cmd
                && Arrays.equals(session.rand, Arrays.copyOfRange(p, 1, 5))
                && Arrays.equals(code(false, session.commandKey, session.rand), Arrays.copyOfRange(p, 5, 11));
        session.pending = -1;
        if (!ok) {
            if (id == 0x23) {
                send(link, new byte[]{0x24, 0x01});
            }
            return;
        }
        if (request == 0x21) {
            send(link, new byte[]{0x24, (byte) control(session.cmd), vehicleBits(), doorBits()});
        } else if (request == 0x35) {
            rpa(link, session, session.cmd);
        } else {
            havp(link, session, session.cmd);
        }
    }

    /** Carries out a door/trunk/find-car command; returns the 0x24 status (0 done, 9 door open). */
    private int control(byte cmd) {
        switch (cmd) {
            case 0x00:
            case 0x01:
                findCarCount++;
                return 0;
            case 0x02:
                doorsLocked = false;
                return 0;
            case 0x03:
                for (boolean closed : doorClosed) {
                    if (!closed) {
                        return 0x09;
                    }
                }
                doorsLocked = true;
                return 0;
            case 0x04:
                trunkLocked = false;
                trunkClosed = false;
                return 0;
            case 0x05:
                trunkClosed = true;
                trunkLocked = true;
                return 0;
            default:
                return 0x01;
        }
    }

    private void rpa(Link link, Session session, byte type) {
        if (type == 0x00) {
            boolean open = !trunkClosed;
            for (boolean closed : doorClosed) {
                open |= !closed;
            }
            // 1 park out, 2 park in, 6 close the doors, hood and trunk.
            send(link, new byte[]{0x32, 0x00, (byte) (open ? 6 : parkedInSpace ? 1 : 2)});
            if (!open && !parkedInSpace) {
                session.rpaSteps = 0;
            }
        } else {
            boolean offered = type >= 1 && type <= 8 && ((RPA_DIRECTIONS >> (type - 1)) & 1) == 1;
            session.rpaSteps = offered ? 0 : -1;
            send(link, new byte[]{0x36, (byte) (offered ? 0 : 2)});
        }
    }

    private void rpaContinue(Link link, Session session) {
        if (session.rpaSteps < 0) {
            return;
        }
        if (session.rpaSteps++ == 0) {
            send(link, new byte[]{0x39, 0x00});
        }
        if (session.rpaSteps >= PARKING_STEPS) {
            session.rpaSteps = -1;
            parkedInSpace = !parkedInSpace;
            send(link, new byte[]{0x40, 0x00});
        }
    }

    /** HAVP commands: 00 self-check, 01 routes, 02..06 choose route, 07/08 accept/refuse, 0A cancel, 0B exit. */
    private void havp(Link link, Session session, byte cmd) {
        if (cmd == 0x00) {
            send(link, new byte[]{0x72, (byte) (trunkClosed ? 0x00 : 0x01)});
        } else if (cmd == 0x01) {
            byte[] payload = new byte[1 + 25];
            payload[0] = 0x73;
            for (int i = 0; i < 5; i++) {
                int[] r = routes.get(i);
                long v = r == null ? 0 : (long) i << 32 | (long) r[0] << 19 | (long) r[1] << 16 | (long) r[2] << 6
                        | r[3] << 4 | r[4] << 2 | r[5];
                for (int b = 0; b < 5; b++) {
                    payload[1 + 5 * i + b] = (byte) (v >> (8 * b));
                }
            }
            send(link, payload);
        } else if (cmd >= 0x02 && cmd <= 0x06) {
            int[] r = routes.get(cmd - 1);
            send(link, new byte[]{0x72, (byte) (r == null ? 0x03 : !trunkClosed ? 0x04 : 0x07)});
        } else if (cmd == 0x07) {
            session.havpSteps = 0;
            send(link, new byte[]{0x72, 0x12});
        } else if (cmd == 0x0A && session.havpSteps >= 0) {
            session.havpSteps = -1;
            send(link, new byte[]{0x76, 0x01});
        } else {
            session.havpSteps = -1;
        }
    }

    private void havpContinue(Link link, Session session) {
        if (session.havpSteps >= 0 && ++session.havpSteps >= PARKING_STEPS) {
            session.havpSteps = -1;
            session.havpParked = true;
            send(link, new byte[]{0x76, 0x00});
        }
    }

    /** 0x12 and 0x13, laid out as native-lib's BLEVehicleStateNew12Parse / 13Parse read them. */
    private void sendStatus(Link link) {
        send(link, new byte[]{0x12, vehicleBits(), doorBits(), 0x00, 0x00, 0x00});
        int w = chargingCountdown << 21 | soc << 10 | drivingRange;
        send(link, new byte[]{0x13, (byte) (odometer >> 16), (byte) (odometer >> 8), (byte) odometer, (byte) insideTemp,
                (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w});
    }

    /** BLE control allowed, TBOX powered, near 70/20/5 m allowed, SOC above 15 %. */
    private byte vehicleBits() {
        return (byte) (0x01 | (powered ? 0x04 : 0) | 0x70 | (soc > 150 ? 0x80 : 0));
    }

    /** Set bits as the app reads them: doors open (bit 0 any, 1..4 each), 5 trunk open, 6 trunk and 7 doors unlocked. */
    private byte doorBits() {
        int b = doorClosed[0] && doorClosed[1] && doorClosed[2] && doorClosed[3] ? 0 : 0x01;
        b |= (doorClosed[3] ? 0 : 0x02) | (doorClosed[2] ? 0 : 0x04) | (doorClosed[1] ? 0 : 0x08) | (doorClosed[0] ? 0 : 0x10);
        b |= (trunkClosed ? 0 : 0x20) | (trunkLocked ? 0 : 0x40) | (doorsLocked ? 0 : 0x80);
        return (byte) b;
    }

    /** Frames the payload, pads it to 16 or 32 bytes, encrypts it and notifies channel 2. */
    private void send(Link link, byte[] payload) {
        byte[] frame = NativeHelper.ByteWithServicedata(payload);
        byte[] padded = Arrays.copyOf(frame, frame.length <= 16 ? 16 : 32);
        byte[] vinBytes = vin.getBytes();
        byte[] sn = tboxSn.getBytes();
        notify(link, secondToMain, padded.length == 16
                ? NativeHelper.aesENC(vinBytes, vinBytes.length, sn, sn.length, padded, 16)
                : NativeHelper.aesENCPlus(vinBytes, vinBytes.length, sn, sn.length, padded, 32));
    }

    private static byte[] code(boolean authentication, String key, byte[] rand) {
        if (key == null || rand == null) {
            return null;
        }
        byte[] k = key.getBytes();
        return authentication ? NativeHelper.authenticationChallenge(rand, rand.length, k, k.length)
                : NativeHelper.controlChallenge(rand, rand.length, k, k.length);
    }

    private byte[] random(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
