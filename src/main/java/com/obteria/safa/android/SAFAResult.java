package com.obteria.safa.android;

/**
 * What a native call returns: an error code and, on success, a value (Boolean, byte[], String or
 * SAFAABNData).
 */
public class SAFAResult {

	public int errorCode;
	public Object value = null;

	public SAFAResult(int errorCode) {
		this.errorCode = errorCode;
	}
}
