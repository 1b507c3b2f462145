/*
 * Wraps a SAFAErrorType. The message shows its name and decimal value, for example
 * SAFA_GE_FAIL(4097) for 0x1001, and getErrorCode returns that number.
 */
package com.obteria.safa.android;

/**
 * Thrown when a white-box call fails.
 */
public class SAFAException extends RuntimeException {

	private final SAFAErrorType mError;

	public SAFAException(SAFAErrorType error) {
		super(error.name() + "(" + error.getValue() + ")");
		mError = error;
	}

	public int getErrorCode() {
		return mError.getValue();
	}
}
