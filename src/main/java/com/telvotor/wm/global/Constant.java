/*
 * Collects app-wide values in static fields: fixed request codes and a broadcast action name as
 * constants, plus mutable fields that any class can read and overwrite. Those mutable fields act
 * as process-wide shared state for PIN timing, counters, storage paths and image compression
 * settings.
 */
package com.telvotor.wm.global;

import android.os.Environment;

public class Constant {
	public static final String BIND_CAR_SUCCESSFULL_ACTION = "bindCarSuccessfullAction";
	/**
	 * Request codes 1000 to 1006 are all distinct, so a result or permission callback can tell
	 * which request answered; a new code must not reuse one of them.
	 */
	public static final int PHOTOTAKE = 1002;
	public static final int PHOTOZOOM = 1001;
	/** 图片选择请求码 */
	public static final int MULTI_SELECT_REQUEST_CODE = 1000;
	public static final int PERMISION_REQUEST_CODE_ONE = 1003;
	public static final int PERMISION_REQUEST_CODE_TWO = 1004;
	public static final int PERMISION_REQUEST_CODE_THREE = 1005;
	public static final int PERMISION_REQUEST_CODE_BLE_LOC = 1006;
	/** 时间间隔 */
	public static final int TIME_INTERVAL = 30;
	
	public static String FILE_SAVE_DIRECTROY = Environment.getExternalStorageDirectory().getAbsolutePath()+"/示例品牌";
	/** 临时文件存放位置 */
	public static String FILE_SAVE_DIRECTROY_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath()+"/示例品牌临时存储";
	
	/** 重置PIN码的开始时间戳 **/
	public static long RESET_PIN_START_TIME = 0L;
	
	public static int PKI_CHCK_ACCOUNT = 0;

	// 远程设置车机PIN码的时间
	public static long REMOTE_PIN_SET_TIME = 0L;

	public static long NATIVE_PIN_THIRTY_MINUTE = 0L;

	// 图片压缩最小值M
	public static double MIN_SIZ = 0.5;
	 /** 图片保存质量值 */
	public static int IMAGE_QUALITY = 95;

	public static int IMAGE_COMPRESS_WIDTH = 1000;
	public static int IMAGE_COMPRESS_HEIGTH = 1000;

	public static final String VIN = "LSJA000000000096";

	//进入次数
	public static int STEP_INTO_COUNT = 0;
	//未读消息数
	public static int NOT_READ_FEED_COUNT = 0;

	public static final int PIN_ERROR_EXCEPTION_CODE = 100301;
	
}
