package com.obteria.safa.android;

/**
 * Error codes of the native library (the same numbers as in safa.c).
 */
public enum SAFAErrorType {

	SAFA_OK(0),
	SAFA_GE_FAIL(0x1001),
	SAFA_GE_INVALID_PARAM(0x1002),
	SAFA_GE_OPTION_NOT_SET(0x1003),
	SAFA_GE_SPI_SERVICE_NOT_AVAILABLE(0x1004),
	SAFA_GE_NOT_INITIALIZED(0x1005),
	SAFA_GE_NOT_PROVISIONED(0x1006),
	SAFA_GE_ENV_CHECK_FAILED(0x1007),
	SAFA_GE_PROVISION_DATA_INVALID(0x1008),
	SAFA_GE_KEY_NOT_FOUND(0x1009),
	SAFA_GE_ITEM_NOT_FOUND(0x100A),
	SAFA_GE_CRYPTO_FAILED(0x100B),
	/** The secure store could not be read and was reset; initialize again. */
	SAFA_GE_STORE_RESET(0x100C);

	private final int mValue;

	SAFAErrorType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
