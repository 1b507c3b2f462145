/*
 * Holds one optional SPI service for initialization; it stays null until setSPIService is called.
 */
package com.obteria.safa.android;

/**
 * Options passed to SecureSDKManager.initialize.
 */
public class SAFAOption {

	private ISAFASPIService mSPIService = null;

	public void setSPIService(ISAFASPIService spiService) {
		mSPIService = spiService;
	}

	public ISAFASPIService getSPIService() {
		return mSPIService;
	}
}
