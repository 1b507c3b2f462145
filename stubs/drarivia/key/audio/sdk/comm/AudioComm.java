/*
 * Stand-in for the audio-jack modem link to the audio key dongle (drarivia audio key SDK). No
 * dongle is attached here: every exchange answers the SDK's "device not open" code.
 */
package drarivia.key.audio.sdk.comm;

import android.content.Context;

public class AudioComm {

	/** AudioKeyDevice's code for a device that is not open. */
	private static final int NO_DEVICE = 1610813184;

	public AudioComm(Context context) {
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public int onPreSend() {
		return NO_DEVICE;
	}

	public void onPostSend() {
	}

	public int send(byte[] sendBuffer, int sendLength, byte[] recvBuffer, int[] recvLength, int maxRecvLen, int recvTimeOut) {
		return NO_DEVICE;
	}
}
