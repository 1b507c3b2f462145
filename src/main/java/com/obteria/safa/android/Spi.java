/*
 * Adapts an ISAFASPIService for the manager. It flattens the service's device-info map into a
 * sorted "key:value;" string and offers an HMAC helper. The service is held in a static field, so
 * each new Spi replaces it for every instance.
 */
package com.obteria.safa.android;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Spi {
	private static final String TAG = "Spi";
	private static ISAFASPIService mSpi = null;

	public Spi(ISAFASPIService spi) {
		mSpi = spi;
	}

	/**
	 * Exceptions from the service are logged and rethrown unchanged.
	 */
	public String getDeviceInfo() {
		try{
			return mapToString(mSpi.getDeviceInfo());
		}catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			throw e;
		}

	}

	public byte[] getSK(Object ciphertext, byte[] padding) {
		return null;
	}

	public byte[] getEncryptData(Object ciphertext, byte[] padding) {
		return null;
	}

	/**
	 * hmactype is a JCA Mac algorithm name such as "HmacSHA256". It names both the key spec and
	 * the Mac instance.
	 */
	public static byte[] hmac_compute(String hmactype, byte[] key, byte[] msg) throws InvalidKeyException, NoSuchAlgorithmException {

		try{
			SecretKeySpec signingKey = new SecretKeySpec(key, hmactype);
			Mac mac = Mac.getInstance(hmactype);
			mac.init(signingKey);

			return mac.doFinal(msg);
		}catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			throw e;
		}
	}

	/**
	 * Keys are sorted with Arrays.sort, so they must be mutually Comparable. A null key or value
	 * leaves that item's field null.
	 */
	private static MapItem[] mapToItems(Map map) {
		if (map == null) {
			return null;
		}

		Object[] keys = null;
		keys = map.keySet().toArray();
		Arrays.sort(keys);
		MapItem[] items = new MapItem[keys.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new MapItem();

			Object key = keys[i];
			Object value = map.get(key);
			if (key != null) {
				items[i].key = key.toString();
			}
			if (value != null) {
				items[i].value = value.toString();
			}
		}

		return items;
	}

	/**
	 * Example: {b=2, a=1} becomes "a:1;b:2;". Entries with a null key or value are skipped, and an
	 * empty map gives "".
	 */
	private static String mapToString(Map map) {
		if (map == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		Object[] keys = map.keySet().toArray();
		Arrays.sort(keys);
		for (Object key : keys) {
			Object value = map.get(key);
			if(key!=null && value!=null){
				sb.append(key.toString());
				sb.append(":");
				sb.append(value.toString());
				sb.append(";");
			}
		}

		return sb.toString();
	}

	public MapItem[] parseData(String[] dataTypes, String dataCipher) {
		return null;
	}

	public static class MapItem {
		public String key;
		public String value;
	}
}
