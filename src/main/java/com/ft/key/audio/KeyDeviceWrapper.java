package com.ft.key.audio;

/**
 * The native calls of the audio key library that AudioKeyApi.loadLib loads.
 */
public class KeyDeviceWrapper {

	public static native int Initialize();

	public static native int ModuelStart();

	public static native int ModuelFinish();

	public static native int Reset();

	/** Writes the serial number into serial and its length into serialLen[0]; 0 on success. */
	public static native int GetDeviceSerial(int second, byte[] serial, int[] serialLen, int timeout);
}
