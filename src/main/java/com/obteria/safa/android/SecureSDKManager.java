/*
 * Wraps the native "safa" library as a Java API for provisioning, secure storage, crypto, device
 * ID and challenge operations. Each public operation calls a native method under the instance lock
 * and gets back a SAFAResult. createException turns a non-OK code into a SAFAException, which is
 * thrown, and a get*Value helper unwraps the typed payload. The constructor copies the bundled
 * assets into the app's files directory and builds the shared static error-code map. initialize
 * must supply an SPI service before the native layer is set up, and cleanup tears it down.
 */
package com.obteria.safa.android;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unused"})
public class SecureSDKManager {

	private static final String TAG = "SecureSDKManager";
	// Asset folder name, and also the name of the subdirectory under the files directory where
	// those assets are copied.
	private static final String safadata = "safadata";
	private static final boolean sEnableMonitor = false;
	// Separate lock for mMonitorThread. stopMonitor joins the thread, and that thread calls the
	// synchronized verifyEnv, so joining while holding this would deadlock.
	private Object mMonitorLock = new Object();
	private MonitorThread mMonitorThread = null;

	// Static, so the asset copy is shared by all instances. It stays false if copying throws, so
	// the next constructor tries again.
	private static boolean deployed = false;
	private long safaCtx = 0;
	private Context context = null;
	private String workPath = null;
	private String bundlePath = null;
	// Cleared at the start of initialize and by cleanup, and set only when initialize receives an
	// SPI service. getDeviceID reads it.
	private Spi mSpi = null;

	static {
		try {
			// A load failure is only logged here. The failure then surfaces on the first native
			// call.
			System.loadLibrary("safa");
		} catch (Throwable th) {
			Log.e(TAG, Log.getStackTraceString(th));
		}
	}
	
	public SecureSDKManager(Context ctx) {
		try {
			// Getting the version already calls into native code. An Exception here is logged, and
			// construction continues.
			Log.d(TAG, getSDKVersion());
		}
		catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		// The class lock serialises asset deployment and errorMap setup across instances created
		// on different threads.
		synchronized (SecureSDKManager.class) {

			// Keeping the application context rather than ctx avoids holding a shorter-lived
			// context.
			context = ctx.getApplicationContext();
			workPath = context.getFilesDir().getPath();
			bundlePath = String.format("%s/%s", workPath, safadata);

			if (!deployed) {
				try {
					deployBundleResource(context);
					deployed = true;
				}
				catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
			
			// errorMap is static and filled once. createException looks codes up in it, so it must
			// exist before any native result is translated.
			if (errorMap == null) {
				errorMap = new SparseArray<SAFAErrorType>();
				for (SAFAErrorType error : SAFAErrorType.values()) {
					errorMap.put(error.getValue(), error);
				}
			}
		}
	}

	// Uses type as the id when it is given, otherwise a random UUID. Passes that id to native code
	// and returns it. Throws if the native result is not SAFA_OK.
	private synchronized String skDecrypt(Object ciphertext, String type, byte[] padding) {
		String uuid = null;
		if (type != null) {
			uuid = type;
		} else {
			uuid = UUID.randomUUID().toString();
		}
	    SAFAException exp = createException(nSkDecrypt(ciphertext, uuid, padding));
	    if (exp != null) throw exp;
	    return uuid;
	}

	// Returns null when the result value is not a byte array.
	private synchronized byte[] bleDecrypt(String type, byte[] padding) {
		SAFAResult res = nBleDecrypt(type, padding);
		SAFAException exp = createException(res);
	    if (exp != null) throw exp;
        return getByteArrayValue(res);
	}

	private native SAFAResult nSkDecrypt(Object ciphertext, String type, byte[] padding);
	private native SAFAResult nBleDecrypt(String type, byte[] padding);

	private Spi getSpi() {
		return mSpi;
	}
	
	/**
	 * verify if the target environment and the runtime component are consistent
	 */
	private synchronized int verifyEnv() {

		// Falls back to the generic failure code if native returns no result.
		int retVal = SAFAErrorType.SAFA_GE_FAIL.getValue();
		SAFAResult result = nVerifyEnv();
		if (result != null) {
			retVal = result.errorCode;
		}
		return retVal;
	}

	private void startMonitor() {
	}

	// Callers hold mMonitorLock. ensureExit signals the thread and joins it, so this blocks until
	// run returns.
	private void stopMonitor() {
		if (mMonitorThread != null) {
			Log.d(TAG, "==> Stop monitor thread");
			mMonitorThread.ensureExit();
			mMonitorThread = null;
			Log.d(TAG, "<== Stop monitor thread");
		}
	}

	private native SAFAResult nVerifyEnv();
	private native String     nGetSDKVersion();
	private native SAFAResult nInitialize(String workPath, String bundlePath, Context context);
	private native SAFAResult nCleanup();
	private native SAFAResult nStoreGet(String saId);
	private native SAFAResult nStorePut(String saId, byte[] bytes, int dataType);
	private native SAFAResult nStoreDelete(String saId);
	private native SAFAResult nCryptoOperate(String saId, String encMode, byte[] iv, byte[] bytes);
	private native SAFAResult nCryptoOperateA0(String saId, String encMode, byte[] iv, byte[] bytes);
	private native SAFAResult nGetProvisionRequest();
	private native SAFAResult nProvisionResponse(String rspData);
	private native SAFAResult nIsProvisioned();
	private native SAFAResult nGetRandomNumber(int size);
	private native SAFAResult nLocalInputVerify(String type, byte[] deviceInfo);
	private native SAFAResult nGetSecureInputSequence(byte[] saId);
	private native SAFAResult nCheckData(String dataType, byte[] data);
	private native SAFAResult nGetDeviceID(String deviceInfo);
	private native SAFAResult nGetEncodedInput(int type, byte[] data, Object map);
	private native SAFAResult nGetOADigest(String rootCa, byte[] digest);
	private native SAFAResult nGenerateChallengeCode(String rootCa, byte[] deviceIdCipher, byte[] serverRANCipher, byte[] challengeCodeSign, int flags);
	private native SAFAResult nGetABNData(int Type);
	private native SAFAResult nNotifyABNDataPostStatus(SAFAABNData Data);


	public synchronized String getProvisionRequest() {
		SAFAResult res = nGetProvisionRequest();
		SAFAException exp = createException(res);
		if (exp != null) throw exp;
		return getStringValue(res);
	}

	// Returns the native error code, but throws a SAFAException for any non-OK code. A null option
	// yields SAFA_GE_OPTION_NOT_SET, and an option without an SPI service yields
	// SAFA_GE_SPI_SERVICE_NOT_AVAILABLE. Neither case reaches nInitialize.
	public int initialize(SAFAOption option) {

		synchronized (mMonitorLock) {
			stopMonitor();
		}

		int result = SAFAErrorType.SAFA_GE_FAIL.getValue();
		SAFAException exp = null;
		synchronized (this) {
			// Cleared first so that a failed or unconfigured initialize leaves no SPI from an
			// earlier call.
			mSpi = null;
			SAFAResult res;
			if (option != null) {

				ISAFASPIService spiService = option.getSPIService();
				if (spiService != null) {
					mSpi = new Spi(spiService);
					res = nInitialize(workPath, bundlePath, context);
				} else {
					res = new SAFAResult(SAFAErrorType.SAFA_GE_SPI_SERVICE_NOT_AVAILABLE.getValue());
				}
			}
			else {
				res = new SAFAResult(SAFAErrorType.SAFA_GE_OPTION_NOT_SET.getValue());

			}
			exp = createException(res);
			if (res != null) {
				result = res.errorCode;
			}
		}

		// The monitor branch is taken for SAFA_OK and also for an environment-check failure. In
		// the second case the exception is still thrown below, after both locks are released.
		if (result == SAFAErrorType.SAFA_OK.getValue() || result == SAFAErrorType.SAFA_GE_ENV_CHECK_FAILED.getValue()) {
			synchronized (mMonitorLock) {
				startMonitor();
			}
		}

		if (exp != null) {
			throw exp;
		}
		return result;
	}
	
	// Unlike the other operations, this returns the error code instead of throwing. A null native
	// result gives SAFA_GE_FAIL, and mSpi is cleared either way.
	public int cleanup() {

		synchronized (mMonitorLock) {
			stopMonitor();
		}

		int result = SAFAErrorType.SAFA_GE_FAIL.getValue();
		
		synchronized (this) {
			SAFAResult res = nCleanup();
			if (res != null) {
				result = res.errorCode;
			}
			mSpi = null;
		}
		return result;
	}

	public synchronized boolean isProvisioned() {

	    SAFAResult res = nIsProvisioned();
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getBooleanValue(res);
	}
	
	public synchronized void provisionResponse(String rspData) {

	    SAFAException exp = createException(nProvisionResponse(rspData));
        if (exp != null) throw exp;
	}
	
	public synchronized byte[] getRandomNumber(int size) {

	    SAFAResult res = nGetRandomNumber(size);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}

	public synchronized String getSDKVersion() {
	    return nGetSDKVersion();
	}
	
	public synchronized boolean localInputVerify(String encodedInput, byte[] deviceInfo) {

	    SAFAResult res = nLocalInputVerify(encodedInput, deviceInfo);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getBooleanValue(res);
	}

	public synchronized byte[] cryptoOperate(String sa_id, String enc_mode, String iv, byte[] data) {
	    // A non-null iv is encoded with the platform default charset. A null iv becomes 16 zero
	    // bytes.
	    SAFAResult res = nCryptoOperate(sa_id, enc_mode, (iv != null) ? iv.getBytes() : new byte[16], data);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}
	
	public synchronized byte[] cryptoOperateA0(String sa_id, String enc_mode, String iv, byte[] data) {
	    // Same iv handling as cryptoOperate, but calls the A0 native variant.
	    SAFAResult res = nCryptoOperateA0(sa_id, enc_mode, (iv != null) ? iv.getBytes() : new byte[16], data);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}
	
	public synchronized byte[] getSecureInputSequence(byte[] osInput) {
	    SAFAResult res = nGetSecureInputSequence(osInput);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}
	
	public synchronized void storeDelete(String id) {
	    SAFAException exp = createException(nStoreDelete(id));
        if (exp != null) throw exp;
	}
	
	// With a null id a random UUID becomes the storage id. It is returned so the caller can later
	// pass it to storeGet or storeDelete.
	public synchronized String storePut(String id, byte[] data, int usage) {
		String uuid = null;
		if (id != null) {
			uuid = id;
		} else{
			uuid = UUID.randomUUID().toString();
		}
		SAFAException exp = createException(nStorePut(uuid, data, usage));
		if (exp != null) throw exp;
	    return uuid;
	}
	
	public synchronized byte[] storeGet(String id) {
		SAFAResult res = nStoreGet(id);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}
	
	public synchronized boolean checkData(String type, byte[] data) {
	    SAFAResult res = nCheckData(type, data);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getBooleanValue(res);
	}
	// If no SPI is set or the service throws, the exception is logged and null device info is
	// passed to native code.
	public synchronized String getDeviceID() {
		String deviceInfo = null;
		try {
			deviceInfo = mSpi.getDeviceInfo();
		} catch(Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));

		}
		SAFAResult res = nGetDeviceID(deviceInfo);
		SAFAException exp = createException(res);

		if (exp != null) throw exp;
		return getStringValue(res);
	}

	public synchronized byte[] getEncodedInput(int type, byte[] data, Object map) {
	    SAFAResult res = nGetEncodedInput(type, data, map);
    	SAFAException exp = createException(res);
        if (exp != null) throw exp;
	    return getByteArrayValue(res);
	}
	public synchronized byte[] getOADigest(String rootCa, byte[] digest) {
		SAFAResult res = nGetOADigest(rootCa, digest);
		SAFAException exp = createException(res);
		if (exp != null) throw exp;
		return getByteArrayValue(res);
	}

	public synchronized byte[] generateChallengeCode(String rootCa, byte[] deviceIdCipher, byte[] serverRANCipher, byte[] challengeCodeSign, int flags) {

		SAFAResult res = nGenerateChallengeCode(rootCa, deviceIdCipher, serverRANCipher, challengeCodeSign, flags);
		SAFAException exp = createException(res);
		if (exp != null) throw exp;
		return getByteArrayValue(res);
	}

	// Returns null when the result carries no value or a value that is not a SAFAABNData.
	public synchronized SAFAABNData getABNData(int requestType) {
		SAFAResult res = nGetABNData(requestType);
		SAFAException exp = createException(res);
		if (exp != null) throw exp;
		Object value = getObjectValue(res);
		return (value instanceof SAFAABNData) ? (SAFAABNData) value : null;
	}

	public synchronized void notifyABNDataPostStatus(SAFAABNData abnData) {
		SAFAException exp = createException(nNotifyABNDataPostStatus(abnData));
		if (exp != null) throw exp;
	}

	// Returns null for SAFA_OK. A null result, or a code with no entry in errorMap, becomes
	// SAFA_GE_FAIL. For example, any code not produced by SAFAErrorType.values() maps to the
	// generic failure.
	private SAFAException createException(SAFAResult result) {

		SAFAException exp = null;
		if (result == null) {
			exp = new SAFAException(SAFAErrorType.SAFA_GE_FAIL);
		}
		else if (result.errorCode != SAFAErrorType.SAFA_OK.getValue()) {
			SAFAErrorType error = errorMap.get(result.errorCode);
			if (error != null) {
				exp = new SAFAException(error);
			}
			else {
				exp = new SAFAException(SAFAErrorType.SAFA_GE_FAIL);
			}
		}
		return exp;
	}
	
	// The getters return false or null when the value is absent or of another type, so callers
	// cannot tell that apart from a real false or null payload.
	private boolean getBooleanValue(SAFAResult result) {
		boolean retVal = false;
		if (result != null && result.value != null && result.value instanceof Boolean) {
			retVal = (Boolean)(result.value);
		}
		return retVal;
	}
	
	private byte[] getByteArrayValue(SAFAResult result) {
		byte [] retVal = null;
		if (result != null && result.value != null && result.value instanceof byte[])
		{
			retVal = (byte[])result.value;
		}
		return retVal;
	}
	
	private String getStringValue(SAFAResult result) {
		String retVal = null;
		if (result != null && result.value != null && result.value instanceof String) {
			retVal = (String)result.value;
		}
		return retVal;
	}
	
	private Object getObjectValue(SAFAResult result) {
		Object retVal;
		retVal = null;
		if (result != null && result.value != null) {
			retVal = result.value;
		}
		return retVal;
	}


	// Deletes the bundle directory, then copies each entry listed under the safadata asset folder
	// into bundlePath with the same name. copyFromAsset opens each entry as a file, so the folder
	// is treated as flat.
	private void deployBundleResource(Context actx) {

		// Clearing first means files from an earlier deployment do not linger beside the new ones.
		deleteFile(new File(bundlePath));
		String[] files = null;
		try {

			files = actx.getResources().getAssets().list(safadata);
		}
		catch (IOException e) {
		}
		for (String file : files) {
			copyFromAsset(String.format("%s/%s", safadata, file), String.format("%s/%s", bundlePath, file), actx);
		}
	}

	// Any exception ends the copy and is rethrown to the caller. The finally block closes whichever
	// stream is still open.
	private void copyFromAsset(String source, String dest, Context actx) {
		// Creates the parent directory when it is missing, so the first copy can create bundlePath
		// itself.
		File destFile = new File(dest);
		File parent = destFile.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}

		InputStream in = null;
		FileOutputStream out = null;
		try {

	        in = actx.getResources().getAssets().open(source);
	        out = new FileOutputStream(new File(dest));

	        // Copies in 1 KB chunks. read returns -1 at end of stream, and write uses only the
	        // bytes actually read.
	        byte[] buffer = new byte[1024];
	        int read;
	        while((read = in.read(buffer)) != -1){
	          out.write(buffer, 0, read);
	        }
	        // Closing and nulling each stream here leaves the finally block to close only streams
	        // left open by an exception.
	        in.close();
	        in = null;

	        out.close();
	        out = null;

		}
		catch(Exception e) {
			// Wraps the checked exception. The constructor catches it as an Exception, and
			// deployed then stays false.
			throw new RuntimeException(e);
        }
		finally {
			if (in != null) {
				try { in.close();  } catch (IOException e) {}
				in = null;
			}
			if (out != null) {
				try { out.close(); } catch (IOException e) {}
				out = null;
			}
		}
	}

	// Deletes depth-first, emptying a directory before deleting it, because File.delete does not
	// remove non-empty directories.
	private void deleteFile(File file) {

		if (file != null && file.exists()) {
			if (!file.isFile()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			}

			file.delete();
		}
	}

	// Shared by all instances, keyed by each SAFAErrorType's integer value.
	private static SparseArray<SAFAErrorType> errorMap = null;


	// Background loop that calls verifyEnv about once a second until ensureExit is called.
	private class MonitorThread extends Thread {

		/**
		 * Atomic, so run can read it outside mSignal as well as inside.
		 */
		private AtomicBoolean mExit = new AtomicBoolean();
		private Object mSignal = new Object();

		/**
		 * Sets the flag and notifies under mSignal. Because run rechecks the flag under the same
		 * lock before waiting, a stop request cannot slip in between that check and the wait. join
		 * then blocks until run returns.
		 */
		public void ensureExit() {

			synchronized (mSignal) {
				mExit.set(true);
				try {
					mSignal.notifyAll();
				}
				catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}

			try {
				join();
			}
			catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}

		@Override
		public void run() {
			Log.d(TAG, "==> monitor thread");
			while (true) {
				// This unlocked check skips the next verifyEnv once exit has been requested.
				if (mExit.get()) {
					break;
				}

				verifyEnv();

				synchronized (mSignal) {
					if (mExit.get()) {
						break;
					}
					
					try {
						// The 1000 ms timeout sets the interval, and notifyAll from ensureExit
						// ends the wait early. An interrupt is logged, and the loop goes on.
						mSignal.wait(1000);
					}
					catch (Exception e) {
						Log.e(TAG, Log.getStackTraceString(e));
					}
				}
			}
			Log.d(TAG, "<== monitor thread");
		}
	}
}
