package com.telvotor.wm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvotor.wm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "P";
  public static final int VERSION_CODE = 306291630;
  public static final String VERSION_NAME = "3.0.0";
  public static final int LOG_LEVEL_NONE = 0;
  public static final int LOG_LEVEL_VERBOSE = 1;
  public static final int LOG_LEVEL_DEBUG = 2;
  public static final int LOG_LEVEL_INFO = 3;
  public static final int LOG_LEVEL_WARN = 4;
  public static final int LOG_LEVEL_ERROR = 5;
  public static final boolean BLE_DEV = false;
  // Field from build type: release
  public static final String BASE_URL = "https://mp.vehicle-service.example/api";
  // Field from build type: release
  public static final String BURYPOINT_URL = "http://dc.vehicle-service.example";
  // Field from build type: release
  public static final int LOG_LEVEL_CURRENT = 5;
  // Field from build type: release
  public static final String PGY_CHANNEL = "DEFAULT_CHANNEL";
  // Field from build type: release
  public static final String PKI_URL = "https://pki.vehicle-service.example:443";
  // Field from build type: release
  public static final String QRCODE_URL = "https://h5.vehicle-service.example";
  // Field from build type: release
  public static final String SAFA_URL = "https://wb.vehicle-service.example/indiv/v1/indivservice";
  // Field from build type: release
  public static final String WX_APPID = "WX_APPID_PLACEHOLDER";
  // Field from build type: release
  public static final boolean WM_DEV = false;
}
