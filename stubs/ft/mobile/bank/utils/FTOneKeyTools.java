/*
 * Stand-in for the audio key vendor's byte tools (ft.mobile.bank.utils): the hex form of a serial.
 */
package ft.mobile.bank.utils;

public class FTOneKeyTools {

	/** Upper-case hex of the first len bytes. */
	public static String Bytes2HexString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", data[i]));
		}
		return sb.toString();
	}
}
