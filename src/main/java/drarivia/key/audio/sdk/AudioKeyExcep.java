package drarivia.key.audio.sdk;

/**
 * An audio-key error, with the device's error code.
 */
public class AudioKeyExcep extends Exception {

	private final int mErrorCode;

	public AudioKeyExcep(int errorCode) {
		super("audio key error " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
