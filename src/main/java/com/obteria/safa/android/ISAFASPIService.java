package com.obteria.safa.android;

import java.util.Hashtable;

/**
 * Services the app provides to the white box.
 */
public interface ISAFASPIService {

	/**
	 * Device information; Spi turns it into "key:value;" pairs for the device ID.
	 */
	Hashtable<String, String> getDeviceInfo();
}
