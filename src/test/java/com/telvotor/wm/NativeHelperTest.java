/*
 * Calls the native library's functions directly and checks them by what they return. It covers
 * frame building and its check, three encryption paths and their round trips, the challenge codes,
 * and the bit parsers for two vehicle-state messages. Each test stands alone, and the library is
 * loaded before each one.
 */
package com.telvotor.wm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telvotor.wm.bleControl.BTCManagerCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * native-lib: channel-2 frames, the TBOX AES, the challenge codes and the status parsers.
 * Robolectric runs it, and the library is loaded in the test, so that it is bound in the sandbox
 * class loader like the app's (a library binds to one class loader only).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeHelperTest {
    private static final byte[] VIN = "LTEST000000000001".getBytes();
    private static final byte[] SN = "TBOXSN0001".getBytes();

    @Before
    public void loadLibrary() {
        System.loadLibrary("native-lib");
    }

    @Test
    public void framesCarryTheirLengthAndXorAndTheCheckIgnoresPadding() {
        // A frame is its total length, then the payload, then the XOR of the bytes before it: 0x03
        // ^ 0x11 = 0x12.
        byte[] frame = NativeHelper.ByteWithServicedata(new byte[]{0x11});
        assertArrayEquals(new byte[]{0x03, 0x11, 0x12}, frame);
        byte[] padded = Arrays.copyOf(frame, 16);
        // The check reads only the first padded[0] bytes, so the zeros that pad the block to 16 do
        // not count.
        assertEquals(1, NativeHelper.CheckBleDataSucc(padded, padded[0]));
        // Changing the payload byte makes the stored XOR wrong, so the check gives 0.
        padded[1] = 0x12;
        assertEquals(0, NativeHelper.CheckBleDataSucc(padded, padded[0]));
        // A length of 17 on a 3-byte frame also gives 0.
        assertEquals(0, NativeHelper.CheckBleDataSucc(frame, 17));
    }

    @Test
    public void tboxAesRoundTripsUnderTheVinAndSnKey() {
        // The block is a real frame padded to the 16 bytes the cipher is called with.
        byte[] block = Arrays.copyOf(NativeHelper.ByteWithServicedata(new byte[]{0x21, 0x03}), 16);
        byte[] enc = NativeHelper.aesENC(VIN, VIN.length, SN, SN.length, block, 16);
        assertFalse(Arrays.equals(block, enc));
        assertArrayEquals(block, NativeHelper.aesDEC(VIN, VIN.length, SN, SN.length, enc, 16));
        byte[] otherSn = "TBOXSN0002".getBytes();
        // Decrypting with another SN gives a different block, so the key depends on the SN as well
        // as on the VIN.
        assertFalse(Arrays.equals(block, NativeHelper.aesDEC(VIN, VIN.length, otherSn, otherSn.length, enc, 16)));

        byte[] two = new byte[32];
        two[31] = 7;
        byte[] enc32 = NativeHelper.aesENCPlus(VIN, VIN.length, SN, SN.length, two, 32);
        assertArrayEquals(two, NativeHelper.aesDECPlus(VIN, VIN.length, SN, SN.length, enc32, 32));
        // The Plus variants round-trip 32 bytes; given a 16-byte block they return null.
        assertNull(NativeHelper.aesENCPlus(VIN, VIN.length, SN, SN.length, block, 16));

        byte[] key = NativeHelper.UIntTobyte(10086);
        byte[] k16 = new byte[16];
        for (int i = 0; i < 16; i++) {
            // k16 repeats the four bytes 00 00 27 66 of 10086 four times.
            k16[i] = key[i % 4];
        }
        // getSendData keeps the length, 3 bytes in and 3 out, and getReceiveData with the same key
        // restores the frame.
        byte[] old = NativeHelper.getSendData(k16, new byte[]{0x03, 0x11, 0x12});
        assertEquals(3, old.length);
        assertArrayEquals(new byte[]{0x03, 0x11, 0x12}, NativeHelper.getReceiveData(k16, old));
    }

    @Test
    public void challengeCodesDependOnKeyRandomAndKind() {
        byte[] rand = {1, 2, 3, 4};
        byte[] key = "authKey-0001".getBytes();
        byte[] auth = NativeHelper.authenticationChallenge(rand, 4, key, key.length);
        // Codes are 6 bytes and repeat for the same inputs. Changing the kind, one byte of the
        // random or the key changes them.
        assertEquals(6, auth.length);
        assertArrayEquals(auth, NativeHelper.authenticationChallenge(rand, 4, key, key.length));
        assertFalse(Arrays.equals(auth, NativeHelper.controlChallenge(rand, 4, key, key.length)));
        assertFalse(Arrays.equals(auth, NativeHelper.authenticationChallenge(new byte[]{1, 2, 3, 5}, 4, key, key.length)));
        byte[] other = "authKey-0002".getBytes();
        assertFalse(Arrays.equals(auth, NativeHelper.authenticationChallenge(rand, 4, other, other.length)));
    }

    @Test
    public void statusParsersReadTheDocumentedBits() {
        // 0x84 is 1000 0100, so bits 2 and 7 are set. The result lists bits from the lowest, so
        // entries 2 and 7 are 1.
        assertArrayEquals(new byte[]{0, 0, 1, 0, 0, 0, 0, 1}, NativeHelper.UInt8ToBool8((byte) 0x84));
        // 10086 = 0x2766, written as four bytes with the highest first.
        assertArrayEquals(new byte[]{0, 0, 0x27, 0x66}, NativeHelper.UIntTobyte(10086));

        BTCManagerCallbacks.BLEVehicleStateNew_12 s12 = NativeHelper.BLEVehicleStateNew12Parse(
                new byte[]{0x04, (byte) 0x80, (byte) 0x90, 0x0C, (byte) 0x80});
        assertEquals(1, s12.StatusMask0_TboxPowerStatus);
        assertEquals(0, s12.StatusMask0_BleCtrlAllowedStatus);
        assertEquals(1, s12.StatusMask1_DoorLockStatus);
        assertEquals(0, s12.StatusMask1_TrunkClosed);
        assertEquals(2, s12.StatusMask2_BCM_Drv_wdw_Opend);
        assertEquals(1, s12.StatusMask2_BCM_Pas_wdw_Opend);
        assertEquals(3, s12.StatusMask3_GunStatus);
        assertEquals(1, s12.StatusMask4_BCM_LowBeamSta);

        // The word packs the countdown from bit 21, the SoC in bits 10 to 20 and the range in bits
        // 0 to 9. Its bytes follow with the highest first.
        int w = 90 << 21 | 800 << 10 | 320;
        BTCManagerCallbacks.BLEVehicleStateNew_13 s13 = NativeHelper.BLEVehicleStateNew13Parse(new byte[]{
                0x01, (byte) 0xE2, 0x40, (byte) 130, (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w});
        assertEquals(123456, s13.StatusMask0_Odometer);
        assertEquals(130, s13.StatusMask0_InsideTemp);
        assertEquals(90, s13.StatusMask1_ChargingCountdown);
        assertEquals(800, s13.StatusMask1_Soc);
        assertEquals(320, s13.StatusMask1_DrivingRange);
        // Seven bytes, one short of the eight this message has, give null.
        assertNull(NativeHelper.BLEVehicleStateNew13Parse(new byte[7]));
    }
}
