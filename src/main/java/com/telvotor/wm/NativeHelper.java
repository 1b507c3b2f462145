/*
 * Declares static native entry points with no Java bodies. The native library that implements them
 * must be loaded before the first call, or the call throws UnsatisfiedLinkError. Byte-array
 * methods return new arrays, and the Parse methods return Java objects (RpaInfo and
 * BTCManagerCallbacks state classes) built on the native side.
 */
package com.telvotor.wm;

import com.telvotor.wm.bleControl.BTCManagerCallbacks;
import com.telvotor.wm.rpa.RpaInfo;

public class NativeHelper {

    /**
     * Each array is passed with a separate length argument, and the Java side does nothing to
     * check that the two agree. The Plus variants have the same signature as the plain ones.
     */
    public static native byte[] aesDECPlus(byte []data, int lendata, byte[] sk, int lensk, byte[] h, int lenh);
    public static native byte[] aesENCPlus(byte []data, int lendata, byte[] sk, int lensk, byte[] h, int lenh);

    public static native byte[] aesDEC(byte []data, int lendata, byte[] sk, int lensk, byte[] h, int lenh);
    public static native byte[] aesENC(byte []data, int lendata, byte[] sk, int lensk, byte[] h, int lenh);
    public static native byte[] authenticationChallenge(byte[] din, int ldin, byte[] sk, int lsk);
    public static native byte[] controlChallenge(byte[] rcsk, int ldin, byte[] sk, int lsk);

    public static native byte[] getReceiveData(byte[] maxnum, byte[] datain);
    public static native byte[] getSendData(byte[] maxnum, byte[] datain);

    public static native RpaInfo BleRpaPreparationResParse(byte[] bleData);

    public static native int CheckBleDataSucc(byte[] bleData, int keysame);

    public static native byte[] UIntTobyte(int uint1);

    public static native byte[] UInt8ToBool8(byte uint8);

    public static native byte[] ByteWithServicedata(byte[] bleData);

    public static native byte[] aesCMAC(byte [] data,int lendata,  byte [] ks,int lensk, byte [] h, int lenh);

    public static native BTCManagerCallbacks.BLEVehicleStateNew_12 BLEVehicleStateNew12Parse(byte[] bleVehicleState);

    public static native BTCManagerCallbacks.BLEVehicleStateNew_13 BLEVehicleStateNew13Parse(byte[] bleVehicleState);
}
