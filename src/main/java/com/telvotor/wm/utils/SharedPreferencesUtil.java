/*
 * Stores the app's settings and per-user records in one private SharedPreferences file, reached
 * through a lazily built, process-wide singleton. Most methods are get/set pairs on one key, and a
 * getter returns a fixed default when its key is absent. Nearly all writes use commit, so they
 * block until the file is written. Fingerprint maps, change sets, drive-recorder first use and the
 * FTP download table are keyed by the phone number that UserInfo reports, and each change rewrites
 * its whole Gson JSON value. Function lists live in a separate multi-process file, and route data
 * is kept as an org.json array.
 */
package com.telvotor.wm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.bean.FtpDownloadTask;
import com.telvotor.wm.bleControl.BleHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtil {
	
	/**
	 * The string values below name entries in the saved file. Renaming one leaves data already
	 * stored under the old name unreachable.
	 */
	private static final String KEY_FIRST = "first";
	private static final String KEY_UPDATE_RESOURCE = "UpdateResource";
	private static final String KEY_QQ_MUSIC = "qqMusic";
	private static final String KEY_QQ_MUSIC_CONTENT = "qqMusicContent";
	private static final String KEY_CAR_POSITION = "updatecarposition";
	/**
	 * The main file used by every method that goes through sp. The function-list methods open a
	 * different file, "FuncList".
	 */
	private static final String FILENAME = "_wm_";
	/**
	 * Declared volatile so that the double-checked locking in instance() never hands another
	 * thread a half-built object.
	 */
	private static volatile SharedPreferencesUtil instance;
	/**
	 * Some setters assign these mirror fields, but the matching getters read the file. The fields
	 * therefore have no effect on what is returned.
	 */
	private String first = "false";
	private int UpdateResource = 0;
	private int qqMusic = 0;
	private int carposition = 0;
	private String qqMusicContent;
	/**
	 * Stays null until init() runs. Every accessor except getAutoLinkBlooth dereferences it
	 * without a check.
	 */
	private SharedPreferences sp = null;
	private static final String KEY_GELI = "geli";
	private static final String KEY_GELI_CONTENT = "geliContent";
	private static final String KEY_AUTO_LINK_BLOOTH = "blooth";
	private static final String KEY_WHISTLE = "whistle";
	private static final String KEY_BURY_POINT = "buryPoint";
	private static final String KEY_BLE_LOG = "bleLog";
	private static final String KEY_Baidu_Bind_State = "baiduBindState";
	private static final String KEY_Baidu_Bind_Content = "baiduBindContent";
	private static final String KEY_MI_INFOR_DATA = "miInforData";
	private static final String KEY_USER_INFOR_DATA = "userInforData";
	private static final String KEY_XIMALAYA = "ximalaya";
	private static final String KEY_XIMALAYA_CONTENT = "ximalayaContent";
	private static final String KEY_CAR_MASTER = "carMaster";
	private static final String KEY_PHOTOID = "photoId";
	private static final String KEY_EMERG_NAME = "emergContactName";
	private static final String KEY_EMERG_MOBILE = "emergContactMobile";
	private static final String KEY_PERSONAL_INFORMATION = "personalInformation";
	private static final String KEY_MIJIA_CONTENT = "miJiaContent";
	private static final String KEY_MI_BING = "miBind";
	private static final String KEY_MI_CLOSEPAGE = "miClosePage";
	private static final String KEY_UPDATE_VERSION = "updateVersion";
	private static final String KEY_VERSION_CODE = "versionCode";
	private static final String KEY_UPDATE_IMAGE = "updateImage";
	private static final String KEY_FUNCS_LIST = "funcsList";
	private static final String KEY_GETVIN = "getVIN";
	private static final String KEY_DELETE_ALIAS = "deleteAlias";
	private static final String KEY_AUTHORIZE_ENTRANCE = "authorizeEntrance";
	private static final String KEY_AUTHORIZE_REFRESH = "authorizeRefresh";
	private static final String KEY_AUTHORIZATION_USER = "authorizationUser";
	private static final String KEY_CODE_JSONA_RRAY = "codeJsonArray";
	private static final String KEY_EMERGENCY_DIALOG = "emergencyDialog";
	private static final String KEY_EMERGENCY_TIME_STAMP = "emergencyTimeStamp";
	private static final String KEY_SCAN_BLE_FLAG = "KEY_SCAN_BLE_FLAG";
	private static final String KEY_THRET_PERCEPTION = "threatPerception";
	/**
	 * The fingerprint methods use their own string literals, not these constants. Changing a
	 * constant here does not move where that data is stored.
	 */
	private static final String FINGER_PRINT = "fingerprint";
	private static final String NOT_FINGER_PRINT = "notfingerprint";
	
	private static final String KEY_HAVP_GUIDE = "havpGuide";
	private static final String KEY_RPA_GUIDE = "rpaGuide";
	

	/**
	 * Unlike the other mirror fields, this one is read back. After setUserInforData runs in this
	 * process, getUserInforData returns it without touching the file.
	 */
	private String userInforData;
	private String photoId;
	private String emergContactName;
	private String emergContactMobile;
	private String miInforData;
	private int miJiaContent;
	private int miBind;
	private int miClosePage;
	private String updateVersion;
	private String versionCode;
	private int updateImage;
	private int carMaster;
	private int authorizeEntrance;
	private int authorizeRefresh;
	private String authorizationUser;
	private String deleteAlias;
    private String getVIN;
    private String codeJsonArray;
    private int emergencyDialog;
    private String emergencyTimeStamp;

	private void init() {
    	// The file is opened from the application object, so the singleton holds no short-lived
    	// Context.
    	sp = BaseApplication.getInstance().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

	/**
	 * init() runs before the object is assigned to the volatile field. Any thread that sees a
	 * non-null instance therefore also sees sp set.
	 */
	public static SharedPreferencesUtil instance() {
		if (instance == null) {
			synchronized (SharedPreferencesUtil.class) {
				if (instance == null) {
					SharedPreferencesUtil util = new SharedPreferencesUtil();
					util.init();
					instance = util;
				}
			}
		}
		return instance;
	}

	/**
	 * Records that the current phone number has used the drive recorder. Adding a number already
	 * in the set leaves the set unchanged.
	 */
	public void addFirstUseDriveRecorder(Context context){
		Set<String> set = sp.getStringSet("useDriveRecorder", null);
		// Android does not allow the set returned by getStringSet to be changed in place, so a
		// fresh HashSet is built before adding to it.
		set = (set == null) ? new HashSet<String>() : new HashSet<>(set);
		set.add(UserInfo.getHistoryPhoneNum(context));
		sp.edit().putStringSet("useDriveRecorder", set).commit();
	}

	/**
	 * Returns true when no set has been stored yet, or when the current phone number is not in it.
	 * For example, with {"u1"} stored, user "u2" gets true.
	 */
	public boolean isFirstUseDriveRecorder(Context context){
		Set<String> set = sp.getStringSet("useDriveRecorder", null);
		if (set == null) return true;
		return !(set.contains(UserInfo.getHistoryPhoneNum(context)));
	}

	/**
	 * Decodes the JSON map that setFingerprint wrote, whose keys are phone numbers. Each call
	 * returns a new map, and it returns null when nothing has been stored. getFingerKey and
	 * getFingerIV below work the same way on their own keys.
	 */
	public HashMap<String, String> getFingerprint(){
		String str = sp.getString("fingerprint", null);
		if (str != null){
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, String>>(){}.getType();
			return gson.fromJson(str, type);
		}
		return null;
	}

	public HashMap<String, String> getFingerKey(){
		String str = sp.getString("fingerKey", null);
		if (str != null){
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, String>>(){}.getType();
			return gson.fromJson(str, type);
		}
		return null;
	}

	public HashMap<String, String> getFingerIV() {
		String str = sp.getString("fingerIV", null);
		if (str != null){
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, String>>(){}.getType();
			return gson.fromJson(str, type);
		}
		return null;
	}

	/**
	 * Serializes the whole map and overwrites the previous value. To drop one user, callers read
	 * the map, edit it and write it back, as clearFPInfo does.
	 */
	public void setFingerIV(HashMap<String, String> fingerprint){
		Gson gson = new Gson();
		String str = gson.toJson(fingerprint);
		sp.edit().putString("fingerIV", str).commit();
	}

	public void setFingerKey(HashMap<String, String> fingerprint){
		Gson gson = new Gson();
		String str = gson.toJson(fingerprint);
		sp.edit().putString("fingerKey", str).commit();
	}

	public void setFingerprint(HashMap<String, String> fingerprint){
		Gson gson = new Gson();
		String str = gson.toJson(fingerprint);
		sp.edit().putString("fingerprint", str).commit();
	}

	/**
	 * The given set is stored as passed. clearFPInfo always passes a fresh copy instead of the set
	 * it read.
	 */
	public void setPinChange(Set<String> notfingerprint){
		sp.edit().putStringSet("pinChange", notfingerprint).commit();
	}

	public Set<String> getPinChange(){
		return sp.getStringSet("pinChange", null);
	}

	public void setNotFingerprint(Set<String> notfingerprint){
		sp.edit().putStringSet("notfingerprint", notfingerprint).commit();
	}

	public Set<String> getNotFingerprint(){
		return sp.getStringSet("notfingerprint", null);
	}

	public void setFingerChange(Set<String> notfingerprint){
		sp.edit().putStringSet("fingerChange", notfingerprint).commit();
	}

	public Set<String> getFingerChange(){
		return sp.getStringSet("fingerChange", null);
	}

	/**
	 * Removes the current phone number from the three fingerprint maps and the three string sets.
	 * Each store is written only when it actually held that number. Each group sits in its own try
	 * block, so a failure in one still lets the others be cleaned.
	 */
	public void clearFPInfo(Context context){
		try {
			HashMap<String, String> fpmap = getFingerprint();
			// The empty branch means there is nothing to remove for this user. The stored map is
			// then left untouched.
			if (fpmap == null || !fpmap.containsKey(UserInfo.getHistoryPhoneNum(context))){
			}else {
				fpmap.remove(UserInfo.getHistoryPhoneNum(context));
				setFingerprint(fpmap);
			}
			HashMap<String, String> keymap = getFingerKey();
			if (keymap == null || !keymap.containsKey(UserInfo.getHistoryPhoneNum(context))){
			}else {
				keymap.remove(UserInfo.getHistoryPhoneNum(context));
				setFingerKey(keymap);
			}
			HashMap<String, String> ivmap = getFingerIV();
			if (ivmap == null || !ivmap.containsKey(UserInfo.getHistoryPhoneNum(context))){
			}else {
				ivmap.remove(UserInfo.getHistoryPhoneNum(context));
				setFingerIV(ivmap);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			// The same copy, remove and write sequence is applied to the fingerprint-change set,
			// the PIN-change set and the not-fingerprint set in turn.
			Set<String> pinchange = getFingerChange();
			if (pinchange != null && pinchange.contains(UserInfo.getHistoryPhoneNum(context))){
				Set<String> change = new HashSet<>(pinchange);
				change.remove(UserInfo.getHistoryPhoneNum(context));
				setFingerChange(change);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			Set<String> pinchange = getPinChange();
			if (pinchange != null && pinchange.contains(UserInfo.getHistoryPhoneNum(context))){
				Set<String> change = new HashSet<>(pinchange);
				change.remove(UserInfo.getHistoryPhoneNum(context));
				setPinChange(change);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try {
			Set<String> notfpset = getNotFingerprint();
			if (notfpset!= null && notfpset.contains(UserInfo.getHistoryPhoneNum(context))){
				HashSet<String> notfp = new HashSet<>(notfpset);
				if (notfpset.contains(UserInfo.getHistoryPhoneNum(context))){
					notfp.remove(UserInfo.getHistoryPhoneNum(context));
					setNotFingerprint(notfp);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole table, inserts the task under the current phone number and rewrites
	 * everything. The same taskName replaces the older task. Example: {u1:{a:T1}} plus (b, T2)
	 * becomes {u1:{a:T1,b:T2}}.
	 */
	public void addFtpDownloadList(Context context, String taskName, FtpDownloadTask task){
		HashMap<String, HashMap<String, FtpDownloadTask>> map = getFtpDownloadList();
		if (map == null) map = new HashMap<>();
		HashMap<String, FtpDownloadTask> taskInfo;
		if (map.containsKey(UserInfo.getHistoryPhoneNum(context))){
			taskInfo = map.get(UserInfo.getHistoryPhoneNum(context));
		}else {
			taskInfo = new HashMap<>();
		}
		taskInfo.put(taskName, task);
		map.put(UserInfo.getHistoryPhoneNum(context), taskInfo);
		Gson gson = new Gson();
		String str = gson.toJson(map);
		sp.edit().putString("ftpDownloadList", str).commit();
	}

	/**
	 * Returns false without writing when the user or the task is absent. When the last task goes,
	 * the user's entry is removed, so later lookups take the empty path.
	 */
	public boolean removeCurFtpDownLoad(Context context, String taskName){
		HashMap<String, HashMap<String, FtpDownloadTask>> map = getFtpDownloadList();
		if (map == null || !map.containsKey(UserInfo.getHistoryPhoneNum(context))) return false;
		HashMap<String, FtpDownloadTask> taskInfo = map.get(UserInfo.getHistoryPhoneNum(context));
		if (!taskInfo.containsKey(taskName)) return false;
		taskInfo.remove(taskName);
		if (taskInfo.size() > 0){
			map.put(UserInfo.getHistoryPhoneNum(context), taskInfo);
		}else {
			map.remove(UserInfo.getHistoryPhoneNum(context));
		}
		Gson gson = new Gson();
		String str = gson.toJson(map);
		sp.edit().putString("ftpDownloadList", str).commit();
		return true;
	}

	/**
	 * Returns a new list, which is empty when the user has no tasks. Its order follows HashMap
	 * iteration, not the order the tasks were added.
	 */
	public List<FtpDownloadTask> getAllFtpDownLoad(Context context){
		List<FtpDownloadTask> list = new ArrayList<>();
		HashMap<String, HashMap<String, FtpDownloadTask>> map = getFtpDownloadList();
		if (map == null || !map.containsKey(UserInfo.getHistoryPhoneNum(context))) return list;
		HashMap<String, FtpDownloadTask> taskInfo = map.get(UserInfo.getHistoryPhoneNum(context));
		for (FtpDownloadTask task : taskInfo.values()) {
			list.add(task);
		}
		return list;
	}

	/**
	 * Returns the decoded inner map for the current user, or a new empty map. Edits to the
	 * returned map are not saved unless they pass through addFtpDownloadList.
	 */
	public HashMap<String, FtpDownloadTask> getAllKeyFtpDownLoad(Context context){
		HashMap<String, FtpDownloadTask> result = new HashMap<>();
		HashMap<String, HashMap<String, FtpDownloadTask>> map = getFtpDownloadList();
		if (map == null || !map.containsKey(UserInfo.getHistoryPhoneNum(context))) return result;
		return map.get(UserInfo.getHistoryPhoneNum(context));
	}

	/**
	 * Returns null both when the user has no table and when the task name is unknown.
	 */
	public FtpDownloadTask getCurrFtpDownLoad(Context context, String taskName){
		HashMap<String, HashMap<String, FtpDownloadTask>> map = getFtpDownloadList();
		if (map == null || !map.containsKey(UserInfo.getHistoryPhoneNum(context))) return null;
		HashMap<String, FtpDownloadTask> taskInfo = map.get(UserInfo.getHistoryPhoneNum(context));
		if (taskInfo.containsKey(taskName)) { return taskInfo.get(taskName); }
		return null;
	}

	/**
	 * Decodes the full table afresh on every call. The nested TypeToken makes Gson build
	 * FtpDownloadTask values rather than generic maps. Returns null when nothing has been stored.
	 */
	public HashMap<String, HashMap<String, FtpDownloadTask>> getFtpDownloadList(){
		String str = sp.getString("ftpDownloadList", null);
		if (str != null){
			Gson gson = new Gson();
			Type type = new TypeToken<HashMap<String, HashMap<String, FtpDownloadTask>>>(){}.getType();
			return gson.fromJson(str, type);
		}
		return null;
	}
	
	public int getUpdateResource() {
        return sp.getInt(KEY_UPDATE_RESOURCE, 0);
    }

    public void setUpdateResource(int UpdateResource) {
    	this.UpdateResource = UpdateResource;
    	sp.edit().putInt(KEY_UPDATE_RESOURCE, this.UpdateResource).commit();
    }

    /**
     * Defaults to 1 when unset, unlike the other int flags in this file, which default to 0.
     */
    public int getisWhistle() {
        return sp.getInt(KEY_WHISTLE, 1);
    }

    public void setWhistle(int value) {
    	sp.edit().putInt(KEY_WHISTLE, value).commit();
    }

	/**
	 * 设置探索发现取消小红点
     */
	public void setXdRedDotIsShow(boolean  show) {
		sp.edit().putBoolean("XdRedDotIsShow", show).commit();
	}

	/**
	 * 探索发现小红点状态，未设置时为 true
     */
	public boolean getXdRedDotIsShow() {
		return sp.getBoolean("XdRedDotIsShow", true);
	}

	/**
	 * 设置探索发现功能导览已读
     */
	public void setXdGuideIsShow(boolean  show) {
		sp.edit().putBoolean("XdGuideIsShow", show).commit();
	}

	/**
	 * 探索发现功能导览状态，未设置时为 true
     */
	public boolean getXdGuideIsShow() {
		return sp.getBoolean("XdGuideIsShow", true);
	}

	
	//保存当前的车的位置
	public int getUpdatecarPosition() {
        return sp.getInt(KEY_CAR_POSITION, 0);
    }

    /**
     * The field is updated, but getUpdatecarPosition reads the stored value, not the field.
     */
    public void setUpdatecarPosition(int carposition) {
    	this.carposition = carposition;
    	sp.edit().putInt(KEY_CAR_POSITION, this.carposition).commit();
    }

	public String getPhotoId(){
		return sp.getString(KEY_PHOTOID, "");
	}

	public void setPhotoId(String photoId) {
		sp.edit().putString(KEY_PHOTOID, photoId).commit();
	}

	public String getEmergContactName(){
		return sp.getString(KEY_EMERG_NAME, "");
	}

	public void setEmergContactName(String emergContactName) {
		sp.edit().putString(KEY_EMERG_NAME, emergContactName).commit();
	}

	public String getEmergContactMobile(){
		return sp.getString(KEY_EMERG_MOBILE, "");
	}

	public void setEmergContactMobile(String emergContactMobile) {
		sp.edit().putString(KEY_EMERG_MOBILE, emergContactMobile).commit();
	}

	public String getPersonalInformation(){
		return sp.getString(KEY_PERSONAL_INFORMATION, "");
	}

	public void setPersonalInformation(String personalInformation) {
		sp.edit().putString(KEY_PERSONAL_INFORMATION, personalInformation).commit();
	}

	//保存当前的qqmusic播放状态
	public int getQqMusic() {
        return sp.getInt(KEY_QQ_MUSIC, 0);
    }

    public void setQqMusic(int qqMusic) {
    	this.qqMusic = qqMusic;
    	sp.edit().putInt(KEY_QQ_MUSIC, this.qqMusic).commit();
    }

    public String getQqMusicContent() {
        return sp.getString(KEY_QQ_MUSIC_CONTENT, "");
    }

    public void setQqMusicContent(String qqMusicContent) {
    	this.qqMusicContent = qqMusicContent;
    	sp.edit().putString(KEY_QQ_MUSIC_CONTENT, this.qqMusicContent).commit();
    }

	public boolean getAutoLinkBlooth() {
		// Opens the file on demand when sp is null, so this getter works even on an object that
		// init() has not prepared.
		if (sp==null){
			sp = BaseApplication.getInstance().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(KEY_AUTO_LINK_BLOOTH, false);
	}

	public void setAutoLinkBlooth(boolean isAuto) {
		sp.edit().putBoolean(KEY_AUTO_LINK_BLOOTH, isAuto).commit();
	}

	/**
	 * 蓝牙无感解锁开关，默认关闭
	 */
	public boolean getAutoUnlockBlooth() {
		return sp.getBoolean("autoUnlockBlooth", false);
	}

	public void setAutoUnlockBlooth(boolean isAuto) {
		sp.edit().putBoolean("autoUnlockBlooth", isAuto).commit();
	}

	/**
	 * 无感解锁标定的车内信号强度（RSSI）
	 */
	public void setAutoUnlockBloothRangeInside(int rssi) {
		sp.edit().putInt("autoUnlockBloothRangeInside", rssi).commit();
	}

	/**
	 * 无感解锁标定的上锁位置信号强度（RSSI）
	 */
	public void setAutoUnlockBloothRangeLock(int rssi) {
		sp.edit().putInt("autoUnlockBloothRangeLock", rssi).commit();
	}

	/**
	 * 无感解锁标定的解锁位置信号强度（RSSI）
	 */
	public void setAutoUnlockBloothRangeUnlock(int rssi) {
		sp.edit().putInt("autoUnlockBloothRangeUnlock", rssi).commit();
	}

	public int getXimalaya() {
		return sp.getInt(KEY_XIMALAYA, 0);
	}

	public void setXimalaya(int ximalaya) {
		sp.edit().putInt(KEY_XIMALAYA, ximalaya).commit();
	}

	public String getXimalayaContent() {
		return sp.getString(KEY_XIMALAYA_CONTENT, "");
	}

	public void setXimalayaContent(String ximalaya) {
		sp.edit().putString(KEY_XIMALAYA_CONTENT, ximalaya).commit();
	}

	public int getGeli() {
		return sp.getInt(KEY_GELI, 0);
	}

	public void setGeli(int geli) {
		sp.edit().putInt(KEY_GELI, geli).commit();
	}

	public String getGeliContent() {
		return sp.getString(KEY_GELI_CONTENT, "");
	}

	public void setGeliContent(String geli) {
		sp.edit().putString(KEY_GELI_CONTENT, geli).commit();
	}

	/**
	 * Both this getter and its setter log the full value on every call.
	 */
	public String getBuryPoint() {
		String buryPoint = sp.getString(KEY_BURY_POINT, "");
		LogUtils.d("getBuryPoint:" + buryPoint);
		return buryPoint;
	}

	public void setBuryPoint(String buryPoint) {
		LogUtils.d("setBuryPoint:" + buryPoint);
		sp.edit().putString(KEY_BURY_POINT, buryPoint).commit();
	}

	public String getBLELog() {
		return sp.getString(KEY_BLE_LOG, "");
	}

	public void setBLELog(String bleLog) {
		sp.edit().putString(KEY_BLE_LOG, bleLog).commit();
	}

	public int getBaidu() {
		return sp.getInt(KEY_Baidu_Bind_State, 0);
	}

	public void setBaidu(int baidu) {
		sp.edit().putInt(KEY_Baidu_Bind_State, baidu).commit();
	}

	public String getBadiduContent() {
		return sp.getString(KEY_Baidu_Bind_Content, "");
	}

	public void setBaiduContent(String baidu) {
		sp.edit().putString(KEY_Baidu_Bind_Content, baidu).commit();
	}

	public String getUserInforData() {
		// A non-null cached value wins over the file, even when the file has since changed some
		// other way.
		if (userInforData!= null)return userInforData;
		return sp.getString(KEY_USER_INFOR_DATA, "");
	}

	public void setUserInforData(String userInforData) {
		this.userInforData = userInforData;
		sp.edit().putString(KEY_USER_INFOR_DATA, this.userInforData).commit();
	}

	public String getMiInforData() {
		return sp.getString(KEY_MI_INFOR_DATA, "");
	}

	public void setMiInforData(String miInforData) {
		sp.edit().putString(KEY_MI_INFOR_DATA, miInforData).commit();
	}

	public int getMiJiaContent() {
		return sp.getInt(KEY_MIJIA_CONTENT, 0);
	}

	public void setMiJiaContent(int miJiaContent) {
		sp.edit().putInt(KEY_MIJIA_CONTENT, miJiaContent).commit();
	}

	public int getMiBind() {
		return sp.getInt(KEY_MI_BING, 0);
	}

	public void setMiBind(int miBind) {
		sp.edit().putInt(KEY_MI_BING, miBind).commit();
	}

	public int getCarMaster() {
		return sp.getInt(KEY_CAR_MASTER, 0);
	}

	public void setCarMaster(int carMaster) {
		sp.edit().putInt(KEY_CAR_MASTER, carMaster).commit();
	}

	public int getMiClosePage() {
		return sp.getInt(KEY_MI_CLOSEPAGE, 0);
	}

	public void setMiClosePage(int closePage) {
		 sp.edit().putInt(KEY_MI_CLOSEPAGE, closePage).commit();
	}

	public String getUpdateVersion() {
		return sp.getString(KEY_UPDATE_VERSION, "");
	}

	public void setUpdateVersion(String updateVersion) {
		sp.edit().putString(KEY_UPDATE_VERSION, updateVersion).commit();
	}

	public String getVersionCode() {
		return sp.getString(KEY_VERSION_CODE, "");
	}

	public void setVersionCode(String versionCode) {
		sp.edit().putString(KEY_VERSION_CODE, versionCode).commit();
	}

	public int getUpdateImage() {
		return sp.getInt(KEY_UPDATE_IMAGE, 0);
	}

	public void setUpdateImage(int updateImage) {
		sp.edit().putInt(KEY_UPDATE_IMAGE, updateImage).commit();
	}

	public String getWelcomeType() {
		// Stored as a string, not a boolean. The default is the text "false".
		return sp.getString(KEY_FIRST, "false");
	}

	public void setWelcomeType(String first) {
		this.first = first;
		sp.edit().putString(KEY_FIRST, this.first).commit();
	}

	public String getCurrentBindingCharger() {
		return sp.getString("CurrentBindingCharger", "");
	}

	public void setCurrentBindingCharger(String chargerPile) {
		sp.edit().putString("CurrentBindingCharger", chargerPile).commit();
	}

	/**
	 * Returns null for an unset or empty value. Otherwise the stored text is parsed as a JSON
	 * array of ChargingPileListBean, and malformed text makes Gson throw.
	 */
	public List<ChargingPileListBean> getChargePileList() {
		String json = sp.getString("ChargePileList", "");
		if (!StringUtils.isEmpty(json)) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<ChargingPileListBean>>() {
			}.getType();
			List<ChargingPileListBean> bindingChargePileList = gson.fromJson(json, type);
			return bindingChargePileList;
		}
		return null;
	}

	/**
	 * Takes raw JSON text. It must be the list format that getChargePileList parses.
	 */
	public void setChargePileList(String chargePileList) {
		sp.edit().putString("ChargePileList", chargePileList).commit();
	}

	/**
	 * @return 获取整个app的车场景列表
	 */
	public String getSceneList() {
		return sp.getString("SceneList", "");
	}

	/**
	 * 保存整个app的车场景列表
	 */
	public void setSceneList(String scenelist) {
		sp.edit().putString("SceneList", scenelist).commit();
	}

	/**
	 * Opens the separate "FuncList" file with MODE_MULTI_PROCESS on every call, so values written
	 * by another process are reloaded. Clearing removes every key in that file only.
	 */
	public void clearFuncsList() {
		BaseApplication.getInstance().getSharedPreferences("FuncList", Context.MODE_MULTI_PROCESS).edit().clear().commit();
	}

	public String getFuncsList(String key) {
		return BaseApplication.getInstance().getSharedPreferences("FuncList", Context.MODE_MULTI_PROCESS).getString(key, "");
	}

	public void setFuncsList(String key, String value) {
		SharedPreferences pf = BaseApplication.getInstance().getSharedPreferences("FuncList", Context.MODE_MULTI_PROCESS);
		// Logs each key and value before saving them.
		LogUtils.d("funcsList to save = " + key + "  " + value);
		pf.edit().putString(key, value).commit();
	}

	public boolean getBleScanFlag(){
		return sp.getBoolean(KEY_SCAN_BLE_FLAG, false);
	}
	
	public void setBleScanFlag(boolean keysflag){
		sp.edit().putBoolean(KEY_SCAN_BLE_FLAG, keysflag).commit();
	}

	public String getGetVIN() {
		return sp.getString(KEY_GETVIN, "");
	}

	public void setGetVIN(String getVIN) {
		sp.edit().putString(KEY_GETVIN, getVIN).commit();
	}

	public String getDeleteAlias() {
		return sp.getString(KEY_DELETE_ALIAS, "");
	}

	public void setDeleteAlias(String alias) {
		sp.edit().putString(KEY_DELETE_ALIAS, alias).commit();
	}

	/**
	 * The VIN itself is the key, in the same file as every named setting. apply writes
	 * asynchronously, unlike the commit calls used elsewhere. The method synchronizes on this
	 * instance.
	 */
	public synchronized void saveBTMac(String vin, String mac){
		sp.edit().putString(vin, mac).apply();
	}

	/**
	 * Returns null when no MAC has been saved for this VIN.
	 */
	public synchronized String getBTMac(String vin){
		return sp.getString(vin, null);
	}

	public int getAuthorizeEntrance() {
		return sp.getInt(KEY_AUTHORIZE_ENTRANCE, 0);
	}

	public void setAuthorizeEntrance(int authorizeEntrance) {
		sp.edit().putInt(KEY_AUTHORIZE_ENTRANCE, authorizeEntrance).commit();
	}

	public int getAuthorizeRefresh() {
		return sp.getInt(KEY_AUTHORIZE_REFRESH, 0);
	}

	public void setAuthorizeRefresh(int authorizeRefresh) {
		sp.edit().putInt(KEY_AUTHORIZE_REFRESH, authorizeRefresh).commit();
	}

	public String getAuthorizationUser() {
		return sp.getString(KEY_AUTHORIZATION_USER, "");
	}

	public void setAuthorizationUser(String authorizationUser) {
		sp.edit().putString(KEY_AUTHORIZATION_USER, authorizationUser).commit();
	}

	public String getCodeJsonArray() {
		return sp.getString(KEY_CODE_JSONA_RRAY, "");
	}

	public void setCodeJsonArray(String codeJsonArray) {
		sp.edit().putString(KEY_CODE_JSONA_RRAY, codeJsonArray).commit();
	}

	public int getEmergencyDialog() {
		return sp.getInt(KEY_EMERGENCY_DIALOG, 0);
	}

	public void setEmergencyDialog(int emergencyDialog) {
		sp.edit().putInt(KEY_EMERGENCY_DIALOG, emergencyDialog).commit();
	}

	public String getEmergencyTimeStamp() {
		return sp.getString(KEY_EMERGENCY_TIME_STAMP, "");
	}

	public void setEmergencyTimeStamp(String emergencyTimeStamp) {
		sp.edit().putString(KEY_EMERGENCY_TIME_STAMP, emergencyTimeStamp).commit();
	}

	public synchronized boolean getIsNewTBOX(String tboxid){
		// The key is "is_new_tbox" with the id appended, so each TBOX id has its own flag, which
		// defaults to false. Both this method and its setter log through BleHelper.
		boolean b = sp.getBoolean("is_new_tbox" + tboxid, false);
		BleHelper.BleLog("onCharacteristicNotified--getIsNewTBOX:"+b);
		return b;
	}

	public synchronized void saveIsNewTbox(String tboxid, boolean isNewTBOX){
		BleHelper.BleLog("onCharacteristicNotified--saveIsNewTbox:"+isNewTBOX);
		sp.edit().putBoolean("is_new_tbox"+tboxid, isNewTBOX).commit();
	}

	public void setAllScenceHome(boolean flag){
		sp.edit().putBoolean("AllScenceHome", flag).commit();
	}

	/**
	 * Like the other guide and scene flags here, this defaults to true until it is explicitly set
	 * false.
	 */
	public boolean getAllScenceHome(){
		return sp.getBoolean("AllScenceHome",true);
	}

	public void setSceneGohome(boolean flag){
		sp.edit().putBoolean("SceneGOhome", flag).commit();
	}
	
	public boolean getSceneGohome(){
		return sp.getBoolean("SceneGOhome",true);
	}
	
	public void setSceneLeaveHome(boolean flag){
		sp.edit().putBoolean("LeaveHome", flag).commit();
	}
	
	public boolean getSceneLeaveHome(){
		return sp.getBoolean("LeaveHome",true);
	}
	public void setRpaGuide(boolean flag){
		sp.edit().putBoolean(KEY_RPA_GUIDE, flag).commit();
	}
	public boolean  getRpaGuide(){
		return  sp.getBoolean(KEY_RPA_GUIDE, true);
	}
	
	public void setHavpGuide(boolean flag){
		sp.edit().putBoolean(KEY_HAVP_GUIDE, flag).commit();
	}
	
	public boolean  getHavpGuide(){
		return  sp.getBoolean(KEY_HAVP_GUIDE, true);
	}
	
	public void setMyNewsRemindGuideSet(boolean  flag){
		sp.edit().putBoolean("MyNewsRemindGuideSet", flag).commit();
	}

	public boolean getMyNewsRemindGuideSet(){
		return sp.getBoolean("MyNewsRemindGuideSet", true);
	}

	public void setRedDotGuideSet(boolean  flag){
		sp.edit().putBoolean("redGuideSet", flag).commit();
	}

	public boolean getRedDotGuideSet(){
		// Returns false without reading the file when there is no current VIN or the vehicle's
		// activeStatus is 0. Only otherwise is the stored flag used, defaulting to true.
		if (StringUtils.isEmpty(UserInfo.getCurrentVehicleVin()) || UserInfo.getCurrentVehicleInfo().getIntValue("activeStatus") == 0){
			return false;
		}else
		return sp.getBoolean("redGuideSet",true);
	}
	public void setChargeRecordGuide(boolean flag){
		sp.edit().putBoolean("chargeRecordGuide", flag).commit();
	}

	public boolean getChargeRecordGuide(){
		return sp.getBoolean("chargeRecordGuide",true);
	}
	public void setFunGuideQuite(){
		// Only ever writes false for this key.
		sp.edit().putBoolean("funGuideMySets",false).commit();
	}

	public void setThreatPerception(String hostPort){
		sp.edit().putString(KEY_THRET_PERCEPTION, hostPort).commit();
	}
	
	public String getThreatPerception(){
		return sp.getString(KEY_THRET_PERCEPTION, "");
	}

	public void setFastCheckTimeList(String hostPort){
		sp.edit().putString("fastCheckTime", hostPort).commit();
	}
	
	public String getFastCheckTimeList(){
		return sp.getString("fastCheckTime", "");
	}

	public void setSingture(String path){
		sp.edit().putString("singture_photo", path).commit();
	}
	
	public String getSingture(){
		// The default is the key text itself rather than an empty string. Callers checking for an
		// unset value must compare against that text.
		return sp.getString("singture_photo", "singture_photo");
	}

	/**
	 * Merges every key of every object in the stored JSON array into one map, and a later object
	 * overrides an earlier key. Example: [{"a":"1"},{"b":"2"}] gives {a:1,b:2}.
	 */
	public Map<String, String> getHavpRouteMap(){
		Map<String, String> map = new HashMap<>();
		String str = sp.getString("havpRouteMap", "");
		try {
			// When nothing is stored, the empty default is not valid JSON. The exception is caught
			// and the method returns an empty map.
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray names = jsonObject.names();
				if (names != null){
					for (int j = 0; j < names.length(); j++){
						String key = names.getString(j);
						map.put(key, jsonObject.getString(key));
					}
				}
			}
		} catch (JSONException e) {
		}
		return map;
	}

	/**
	 * Replaces the stored route data entirely rather than merging with it. An entry whose put
	 * throws JSONException is skipped, and the rest are still saved.
	 */
	public void putHavpRouteMapData(Map<String, String> map){
		JSONArray jsonArray = new JSONArray();
		Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
		JSONObject jsonObject = new JSONObject();
		while(iterator.hasNext()){
			Map.Entry<String, String> mapEntry = iterator.next();
			try {
				jsonObject.put(mapEntry.getKey(), mapEntry.getValue());
			} catch (JSONException e) {
			}
		}
		// All entries go into a single object, so the saved array always holds exactly one
		// element.
		jsonArray.put(jsonObject);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("havpRouteMap",jsonArray.toString());
		editor.commit();
	}

	/**
	 * The VIN passed in is used directly as the key. Returns null when nothing is stored under it.
	 */
	public Set<String> getNotCommonAlert(String carVin){
		return sp.getStringSet(carVin, null);
	}

	/**
	 * The set is stored as given, under the VIN itself as the key.
	 */
	public void setNotCommonAlert(String vin, Set<String> vins){
		sp.edit().putStringSet(vin, vins).commit();
	}

}
