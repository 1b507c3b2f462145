/*
 * Drives an audio-jack key device by calling native code through KeyDeviceWrapper and
 * AudioKeyDevice, and relays headset plug and unplug broadcasts to registered listeners. The
 * expected order is loadLib, then init, then device calls such as getSerialNo, and finally
 * release; moduelStart and moduelFinish open and close the device around a session. init registers
 * one static receiver on the application context. On unplug, that receiver closes the device,
 * resets it and notifies listeners. On plug, it only notifies listeners. The library-loaded flag
 * and the receiver are static, so every instance in the process shares them.
 */
package com.ft.key.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cfca.mobile.keydevice.AudioToken;

import com.ft.debug.D;

import drarivia.key.audio.sdk.AudioKeyDevice;
import drarivia.key.audio.sdk.AudioKeyExcep;

import ft.mobile.bank.utils.FTOneKeyTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioKeyApi {
	public interface HeadsetPlugListener {
		public void onPluged();
		public void onUnpluged();
	}
	
	/**
	 * Static, so once one instance loads the library, loadLib on any later instance does nothing.
	 */
	public static boolean isLibLoaded = false;
	
	public AudioKeyApi(Context context) {
		mContext = context;
		mAppContext = mContext.getApplicationContext();
		mListeners = new ArrayList<HeadsetPlugListener>();
	}

	public void addHeadsetPlugListener(HeadsetPlugListener listener) {
		// Null and already-registered listeners are ignored, so each listener gets at most one
		// callback per plug event.
		if (null != listener && !mListeners.contains(listener)) {
			log("addHeadsetPlugListener()");
			mListeners.add(listener);
		}
	}

	public void cancel() {
		AudioKeyDevice.closeDevice();
	}

	public void deleteHeadsetPlugListener(HeadsetPlugListener listener) {
		log("deleteHeadsetPlugListener()");
		mListeners.remove(listener);
	}

	//Usage: getSerialNo()
	//Pre-condition: isInitialized == true (Otherwise a RuntimeException is thrown at the beginning of the function)
	public String getSerialNo(int second, int timeout) throws AudioKeyExcep {
		// Throws unless the last init returned 0 and release has not been called since.
		checkEnv();

		// The native call fills at most this 64-byte buffer and writes the real length into the
		// one-element array, which acts as an out-parameter.
		byte[] SerialNoBin = new byte[64];
		int[] lenOfSerialNo = new int[1];

		int ret = KeyDeviceWrapper.GetDeviceSerial(second, SerialNoBin, lenOfSerialNo, timeout);
		if (0 != ret)
			throw new AudioKeyExcep(ret);

		// Only the first lenOfSerialNo[0] bytes are converted, so unused buffer bytes never reach
		// the result.
		return FTOneKeyTools.Bytes2HexString(SerialNoBin, lenOfSerialNo[0]);
	}

	//Usage: init()
	//Pre-condition: after loadLib() returned successfully
	//Notice: mContext must be set before init() invoked
	public int init()
	{
		log("init() -- enter");

		int ret = KeyDeviceWrapper.Initialize();
		// The receiver field is static, so only the first init in the process registers it. That
		// receiver keeps pointing at the instance that created it, whose listeners are the ones
		// notified.
		if (null == receiver) {
			log("init() -- registerReceiver");
			receiver = new HeadsetPlugBR(this);
			IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");

			// HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state
			// right after registering, and listeners are called once at init.
			mAppContext.registerReceiver(receiver, filter);
		}

		// The receiver stays registered even when Initialize fails; only a return of 0 lets
		// getSerialNo pass checkEnv.
		if (0 == ret)
			isInitialized = true;
		return ret;
	}

	//Usage: loadLib()
	//Pre-condition: mContext != null (Otherwise will crash at the beginning of this function)
	//After invoked, isLibLoaded tells whether the library was loaded
	public void loadLib() {
		if (!isLibLoaded) {
			// Outside the local-test setting, the library is loaded by absolute path from this
			// app-private directory, so the file must already be there.
			String apkRoot = mContext.getDir("ftlib", Context.MODE_PRIVATE).getAbsolutePath();
			try {
				if (AudioToken.TEST_AS_LOCAL_APP) {
					System.loadLibrary("audiopass_api");
				}else {
					System.load(apkRoot + File.separator + "libAudioKeyApi.so");
				}

				isLibLoaded = true;
			} catch (Exception e) {
				isLibLoaded = false;
				e.printStackTrace();
				System.out.println("libraries file could not found!");
			} catch (UnsatisfiedLinkError e) {
				isLibLoaded = false;
				e.printStackTrace();
				System.out.println("libraries file could not found!");
			}
		}
	}

	public void moduelFinish() {
		KeyDeviceWrapper.ModuelFinish();
		isSessionOpen = false;
		AudioKeyDevice.closeDevice();
	}

	//Usage: moduelStart()
	public void moduelStart() throws AudioKeyExcep {
		KeyDeviceWrapper.ModuelStart();
		AudioKeyDevice.openDevice(mAppContext);
		isSessionOpen = true;
	}

	
	//Usage: release();
	//Unregisters the headset plug receiver
	public void release() {
		log("release() - enter");
		if (null != receiver) {
			// Unregisters on the application context, matching the context used in init, and
			// clears the field so a later init can register again.
			mAppContext.unregisterReceiver(receiver);
			receiver = null;
		}
		isInitialized = false;
	}

	public void reset() {
		KeyDeviceWrapper.Reset();
	}

	private Context mContext;
	private Context mAppContext;
	private List<HeadsetPlugListener> mListeners;
	private static BroadcastReceiver receiver;
	private static boolean LOG_AUDIO_COMM;

	private boolean isInitialized = false;
	private boolean isSessionOpen = false;

	private static void log(String msg) {
		D.d(LOG_AUDIO_COMM, "AudioKeyApi", msg);
	}

	private void checkEnv() {
		if (!isInitialized)
			throw new RuntimeException("Api is not initialized.");
	}

	private static class HeadsetPlugBR extends BroadcastReceiver {
		private AudioKeyApi api;

		public HeadsetPlugBR(AudioKeyApi apo) {
			api = apo;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			log("BroadcastReceiver.onReceive() - enter");

			if(null == api) return;
			
			// In this broadcast, state 0 means unplugged and 1 means plugged; other values and
			// intents without the extra are ignored.
			if (intent.hasExtra("state")) {
				int value = intent.getIntExtra("state", 0);
				if (value == 0) {
					log("BroadcastReceiver.onReceive() - key out");
					// The device is closed and reset before listeners hear about the unplug, so
					// listeners already see a closed device.
					api.cancel();
					api.reset();
					log("mListeners.size() = " + api.mListeners.size());
					for (HeadsetPlugListener listener : api.mListeners) {
						listener.onUnpluged();
					}
				} else if (value == 1) {
					log("BroadcastReceiver.onReceive() - key in");
					log("mListeners.size() = " + api.mListeners.size());
					for (HeadsetPlugListener listener : api.mListeners) {
						listener.onPluged();
					}
				}
			}
		}
	}
}
