package com.obteria.safa.android;

/**
 * Abnormal-event data to upload, and the session that names the upload.
 */
public class SAFAABNData {

	public byte[] ABNData = null;
	public String sessionID = null;

	public SAFAABNData() {
	}
}
