package drarivia.key.audio.sdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogFile {

	/**
	 * Appends len bytes of data from offset to the file; a failure is only logged.
	 */
	public static void write(File file, byte[] data, int offset, int len) {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(data, offset, len);
		} catch (IOException e) {
			Log.e("LogFile", "write " + file + ": " + e);
		}
	}
}
