/*
 * Wraps the app's backend endpoints as static calls. Most public methods build a fresh
 * AsyncHttpClient through one of the resetHttpClientHeader variants, add call-specific headers
 * such as vin or sn, and shape a query map, form or JSON body. They then hand the request to
 * HttpApiHelper with a signing type and the caller's handler. The header builders share static
 * token state: when the stored token is near expiry they start a single refresh through
 * refreshTokenAction and return null, and the caller then reports TOKEN_EXPIRE to its handler.
 * PIN, phone-number, charging-pile and upload paths first pass data through SAFAHelper's named-key
 * encryption, and the communication key stored by getMP is tracked per key name in isHasMpKeyMap
 * for checkMpKey and uploadBuryPoint.
 */
package com.telvotor.wm.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bean.AcTimer;
import com.telvotor.wm.bean.BindRequestBean;
import com.telvotor.wm.bean.EditCarFamilyData;
import com.telvotor.wm.bean.MycommuteRemindBean;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.global.Constant;
import com.telvotor.wm.network.okhttp.OKHttpUtils;
import com.telvotor.wm.utils.BuryPointHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.Constants;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.PhoneInfoUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.whitebox.SAFAHelper;
import com.obteria.safa.android.SAFAABNData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.entity.ContentType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Hex;

/**
 * Holds no instances; every member is static. The two refresh flags and the clock offset below are
 * shared by all callers on any thread. Two of the header builders, the refresh methods and
 * checkMpKey hold the class lock while they run.
 */
public class HttpApis {
    /**
     * Set by a header builder when it sees an expired token and starts a refresh. While it is
     * true, any further builder call with an expired token returns null at once instead of
     * starting a second refresh. It is cleared by the refresh callbacks, by the logout branch, and
     * by the in-progress branch of both refresh methods.
     */
    private static boolean isRefreshingToken = false;//是否正在刷新token
    /**
     * Guards the refresh request itself. It is set before the refresh POST is sent and cleared in
     * that request's failure handler or at the end of its success handler. A second refresh call
     * during that window does not send a second request.
     */
    private static boolean isDoingRefreshTokenAction = false;
    /**
     * Local clock minus server clock in milliseconds, measured from the refresh response headers.
     * The builders subtract it before comparing token expiry. Example: a device 4000 ms ahead
     * stores 4000, so a local reading of 100000 is treated as server time 96000.
     */
    public static long differenceTime;
    /**
     * Server time in milliseconds, parsed from the refresh response at the same moment
     * differenceTime is computed.
     */
    public static long currentServerTime;
    /**
     * Epoch second at which the latest getBtk call started. The success handler subtracts it from
     * the finish time to report download duration.
     */
    private static long downloadBTKey;

    /**
     * Status code passed to onFailure when no client could be built. It lets handlers tell a
     * request dropped for an expired or refreshing token from a network or server failure.
     */
    public static final int TOKEN_EXPIRE = 16;

    /**
     * Endpoint paths relative to the API base that HttpApiHelper resolves. Several are extended at
     * the call site with path segments, format arguments or query strings.
     */
    private static final String mobileLogout = "/account/logout";
    private static final String sendMobileVcode = "/account/sendMobileVcode";
    private static final String sendMobileVcodeV2 = "/account/v2/sendMobileVcode";
    private static final String mobileVcodeLogin = "/account/mobileVcodeLogin";
    private static final String listVehicle = "/vehicles";
    private static final String getVehicleFuncs = "/vehicles/vehicle/funcs";
    private static final String authorizes = "/vehicles/vehicle/authorizes";
    private static final String authorize = "/vehicles/vehicle/authorizes/authorize";
    private static final String his = "/vehicles/vehicle/authorizes/his";
    private static final String applyForBind = "/vehicles/vehicle/bind/apply";
    private static final String reBindVehicle = "/vehicles/vehicle/bind/replace";
    private static final String realNameCert = "/vehicles/vehicle/bind/realNameCert";
    /**
     * Ends in a slash because cancelAuthorizes appends the authorization id. Example: id 42 gives
     * /vehicles/vehicle/authorizes/42.
     */
    private static final String cancelAuthorizes = "/vehicles/vehicle/authorizes/";
    private static final String delAuthHis = "/vehicles/vehicle/authorizes/delAuthHis";
    private static final String changeVehicle = "/vehicles/vehicle";
    /**
     * A bare root path; getCarAllStatus sends its GET here, and only the vin header identifies the
     * vehicle.
     */
    private static final String getCarAllStatus = "/";
    private static final String carStatus = "/vehicle/status/";
    /**
     * Base for control, controlOn and controlOff, which append a label segment and then an on or
     * off segment.
     */
    private static final String control = "/vehicle/control";
    /**
     * results appends the control label. Example: label door gives /vehicle/control/results/door.
     */
    private static final String results = "/vehicle/control/results";
    private static final String status = "/vehicle/control/statuses";
    private static final String BindVehicle = "/vehicles/vehicle/bind";
    private static final String tirePressure = "/rvm/realtime/tirePressure";
    private static final String queryLast = "/pushMgmt/queryLast";
    private static final String fileDownloadUrl = "/onDemand/fileDownloadUrl";
    private static final String btk = "/vehicles/vehicle/btk";
    private static final String sync = "/vehicles/vehicle/btk/sync";
    private static final String error = "/vehicles/vehicle/btk/sync/error";
    private static final String userConfirm = "/vehicle/thermalRunaway/userConfirm";

    private static final String bleLog = "/rmtLog/uploadLog";
    private static final String chargerOn = "/vehicle/timers/charger/on";
    private static final String chargerOff = "/vehicle/timers/charger/off";
    private static final String controlOn = "/vehicle/timers/charger/off";
    private static final String controlOff = "/vehicle/control";
    private static final String charging = "/vehicle/control/statuses/charging";

    //OSS上传相关接口
    private static final String generatePresignedUploadUrl = "/file/generatePresignedUploadUrl";
    private static final String genAuthCodeForBaiduAVP = "/account/genAuthCode";
    private static final String setPinCode = "/security/setPinCode";
    private static final String verifyPinCode = "/security/verifyPinCode";
    private static final String getPinCodeByAccountId = "/security/getPinCodeByAccountId";
    private static final String updatePinCode = "/security/updatePinCode";
    private static final String deletePinCode = "/security/delPinCode";
    private static final String verifyPinFinger = "/security/verifyPinFinger";
    private static final String applyPinFinger = "/security/applyPinFinger";
    private static final String identityAuthenByMobile = "/security/identityAuthenByMobile";
    private static final String getMpSecretKey = "/security/getMpSecretKey";

    //获取城市电价
    private static final String electricityPrice = "/electricityPrice/%1$s";

    //获取充电记录列表
    private static final String chargingHistoryList = "/chargingHistory/list";

    //统计充电记录列表
    private static final String chargingHistoryStatistics = "/chargingHistory/statistics";

    //检查APP是否需要更新
    private static final String isNeedUpdate = "/version/isNeedUpdate";

    //虚拟体验
    private static final String vehicleModels = "/virtualExperience/vehicleModels";
    /**
     * getVirtualCarImg puts the model id between this base and /vehicleBodyImgs.
     */
    private static final String vehicleBodyImgs = "/virtualExperience";

    private static final String findAccountByMobile = "/account/findAccountByMobile";
    private static final String findAccountByMobileV2 = "/account/v2/findAccountByMobile";
    private static final String isOnline = "/vehicle/status/online";
    private static final String getAuthCode = "/security/getAuthCode";
    private static final String refreshToken = "/account/refreshToken";
    private static final String getRebindVin = "/rebind/getRebindVin";
    //埋点
    private static final String uploadBuryPoint = "/file/upload/mobile/buriedpoint";

    private static final String queryAllActivityV2 = "/cms/queryAllActivityV2";
    private static final String queryPageActivityV2 = "/cms/queryPageActivityV2";
    private static final String checkActivity = "/cms/checkActivityV2";

    private static final String dataCollect = "/dataCollect/create";

    private static final String getOpenAccountId = "/openinfo/getOpenAccountId";

    private static final String iotGoodsCategories = "/iot/goods/categories";
    private static final String iotGoodsList = "/iot/goods/list";

    private static final String quickChargeSaveFee = "/fee/electricity/save";

    private static final String intro = "/version/intro";

    private static final String updateMobile = "/account/updateMobile";

    //用车年报
    private static final String getYearData = "/yearData/getData";

    private static final String getBaiduAccountInfo = "/baidu/getBaiduAccountInfo";
    private static final String syncBaiduAccountInfo = "/baidu/syncBaiduAccountInfo";
    private static final String getQQMusicAccountInfo = "/qqmusic/getQQMusicAccountInfo";

    /**
     * Same path as getSceneSave: getSceneList reads it with GET and getSceneSave writes it with
     * POST.
     */
    private static final String getSceneList = "/iot/scenes/";
    private static final String getSceneSave = "/iot/scenes/";
    private static final String getSceneLogList = "/iot/scenes/logs/";
    private static final String getSceneDetail = "/scene/detail";
    private static final String scanAuthQrCode = "/account/scanAuthQrCode";
    private static final String scanQrCode = "/account/scanQrCode";
    private static final String confirmAuthQrCode = "/account/confirmAuthQrCode";

    private static final String iotDevices = "/iot/devices/";

    //订阅消息相关
    private static final String deviceRegister = "/pushMgmt/deviceRegister";
    private static final String pushRegister = "/pushMgmt/pushRegister";
    private static final String receive = "/pushMgmt/receive";
    private static final String msgRead = "/pushMgmt/msgRead";
    private static final String msgDelete = "/pushMgmt/msgDelete";
    private static final String queryPushCount = "/pushMgmt/queryPushCount";
    private static final String queryPushHistory = "/pushMgmt/queryPushHistory";

    private static final String getCommuteRemind = "/commuteRemind/get";
    private static final String saveCommuteRemind = "/commuteRemind/save";

    //远程命令结果查询
    private static final String getControlResult = "/iot/devices/command/";

    //反馈相关接口
    private static final String getIdTypeByOwnerId = "/security/getIdTypeByOwnerId";
    private static final String getFeedBackList = "/fdbk/mp/event/get";
    private static final String getNotRead = "/fdbk/mp/event/getNotRead";
    private static final String getReplyFeedBackList = "/fdbk/mp/reply/get";
    private static final String createFeedBack = "/fdbk/mp/event/create";
    private static final String addQuestion = "/fdbk/mp/question/add";

    private static final String getGreeAuthorize = "/gree/authorize";
    private static final String getGreeState = "/gree/account/state";
    private static final String postGreeUntie = "/gree/account/untie";

    //绑定小米账户相关接口
    private static final String listMIAuthDevices = "/mi/";
    private static final String miBind = "/mi/account/bind";
    private static final String miState = "/mi/account/state";
    private static final String untieMiBind = "/mi/account/untie";

    //绑定喜马拉雅账户相关接口
    private static final String getXimalayaAccountInfo = "/xmly/getXimalayaAccountInfo";
    private static final String requestXimalayaBind = "/xmly/requestXimalayaBind";
    private static final String refreshXimalayaAuth = "/xmly/refreshXimalayaAuth";

    /**
     * GET and POST share this path; only the HTTP method tells a read from an update.
     */
    private static final String getlowVoltageBatteryCharging = "/account/settings/lowVoltageBatteryCharging";
    private static final String postlowVoltageBatteryCharging = "/account/settings/lowVoltageBatteryCharging";

    private static final String updateAccountSet = "/account/updateAccountSet";
    private static final String updateAccountInfo = "/account/updateAccountInfo";
    private static final String getAccountSet = "/account/getAccountSet";

    private static final String requestBindQQMusic = "/qqmusic/requestBindQQMusic";

    //车辆定时开空调相关的接口
    private static final String acWithSyncFlag = "/vehicle/timers/acWithSyncFlag";
    private static final String ac = "/vehicle/timers/ac";

    //查询车辆位置接口
    private static final String vehiclePosition = "/vehicle/position/";

    private static final String collectionSelectedPersonInfo = "/submit/create";

    //低电量提醒相关接口
    private static final String getLowBatteryRemind = "/account/settings/message/lowBatteryRemind";
    /**
     * Same path as getLowBatteryRemind: read with GET, replaced with PUT.
     */
    private static final String putLowBatteryRemind = "/account/settings/message/lowBatteryRemind";

    //充电桩
    private static final String BindChargingPile = "/charger/bind";
    private static final String ChargingPileList = "/chargers";
    private static final String chargingPileStatus = "/charger/status";
    private static final String UnBindChargingPile = "/charger/unbind";
    /**
     * Filled with a command type by chargingPileControl. Example: type start gives
     * /charger/control/start.
     */
    private static final String chargingPileControl = "/charger/control/%1$s";//开始/结束充电的控制发送命令
    /**
     * Filled with a command id by queryCommandStatus. Example: id c1 gives
     * /charger/command/c1/result.
     */
    private static final String queryCommandStatus = "/charger/command/%1$s/result";//开始/结束充电的结果查询命令
    /**
     * Same path as ChangeChargingPileName. The info read sends GET and the rename sends a POST
     * form, and both name the pile with the sn header.
     */
    private static final String chargingPileInfo = "/chargers/charger";
    private static final String ChangeChargingPileName = "/chargers/charger";//充电桩名称修改命令
    private static final String charger = "/vehicle/timers/charger";//查询充电预约项
    private static final String chargingPileReservationInfo = "/chargers/charger/reservation";

    //保养
    private static final String CarMaintainHistory = "/maintain/history";
    private static final String CarMaintainRemind = "/maintain/remind";
    private static final String fastCheckReport = "/maintain/diagnostic/report";

    /**
     * Caches whether a communication key is stored, keyed by the store name from
     * Constants.ASYMM_SECURETKEY_REMAIN_TIME. checkMpKey fills it lazily and getMP sets it to true
     * after storing a key, so the SAFA store is read at most once per key name.
     */
    private static HashMap<String, Boolean> isHasMpKeyMap = new HashMap<>();

    /**
     * Blocks instantiation; the class is used only through its static members.
     */
    private HttpApis() {}

    /**
     * 查询城市电价
     */
    public static void electricityPriceGet(Context context, String vin, String city, AsyncHttpResponseHandler handler) {
        // Every request starts from a newly built client. A null result means the token had
        // expired and either a refresh was started or the user was logged out. The request is then
        // abandoned and the handler receives TOKEN_EXPIRE with a short message body instead.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Sets vin to the vehicle the caller asked about, which may differ from the current
        // vehicle the builder used.
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("city", city);
        // Fills the format placeholder, so this read goes to /electricityPrice/get;
        // electricityPriceSave fills the same pattern with save.
        String newUrl = String.format(electricityPrice, "get");
        HttpApiHelper.get(context, client, newUrl, buildParams, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 获取充电记录列表
     */
    public static void getChargingHistoryList(Context context, String vin, int pageNumber, int pageSize, String date, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // Paging values are sent as decimal strings. Example: pageNumber 2 and pageSize 20 become
        // the parameters pageNum "2" and pageSize "20".
        buildParams.put("pageNum", String.valueOf(pageNumber));
        buildParams.put("pageSize", String.valueOf(pageSize));
        // The date filter is optional. A null or empty date leaves it out, and the request then
        // carries only the paging parameters.
        if (!StringUtils.isEmpty(date)) {
            buildParams.put("date", date);
        }
        HttpApiHelper.get(context, client, chargingHistoryList, buildParams, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 充电记录统计
     */
    public static void chargingHistoryStatistics(Context context, String vin, String startDate, String endDate, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("startDate", startDate);
        buildParams.put("endDate", endDate);
        HttpApiHelper.get(context, client, chargingHistoryStatistics, buildParams, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }


    /**
     * 保存城市电价
     */
    public static void electricityPriceSave(Context context, String vin, String body, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // The caller's JSON text is sent as given, in the platform default encoding. The JSON
        // media type comes from the content-type argument passed to post.
        ByteArrayEntity entity = new ByteArrayEntity(body.getBytes(),
                ContentType.parse("UTF-8"));
        String newUrl = String.format(electricityPrice, "save");
        HttpApiHelper.post(context, client, newUrl, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }


    /**
     * 获取车辆用车年报
     */
    public static void getYearData(Context context, AsyncHttpResponseHandler handler) {
        // The whole call runs inside a try. Any exception while building the client or reading the
        // current vin is printed and dropped, and the handler gets no callback in that case.
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            // Uses whichever vehicle is current in UserInfo, not a caller-supplied vin.
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            // Posts with no body; the vin header alone selects the data.
            HttpApiHelper.post(context, client, getYearData, null, handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取车辆信息
     */
    public static void getchangeVehicle(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // GET with no query parameters; the vin header names the vehicle whose details are read.
        HttpApiHelper.get(context, client, changeVehicle, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 保存电费信息
     */
    public static void quickChargeSaveFee(Context context, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Same JSON body handling as electricityPriceSave, posted to the fee endpoint for the
        // given vehicle.
        HttpApiHelper.post(context, client, quickChargeSaveFee, new ByteArrayEntity(json.getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 检查APP是否需要更新
     */
    public static void isNeedUpdate(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Drops the login token so the version check goes out without a session. Any exception
        // from removeHeader is printed and the check still proceeds.
        try {
            client.removeHeader("wm-token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // Sends device model, OS and app version. The OS value gets an Android prefix with no
        // space, so system OS 13 is sent as Android13.
        buildParams.put("mobileType", PhoneInfoUtil.getSystemModel());
        buildParams.put("osVersion", "Android" + PhoneInfoUtil.getSystemOs());
        buildParams.put("appVersion", PhoneInfoUtil.getVersionName(context));
        HttpApiHelper.get(context, client, isNeedUpdate, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 获取虚拟体验车型列表
     */

    public static void getVirtualCar(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // No parameters; only the headers set by the builder go with this request.
        HttpApiHelper.get(context, client, vehicleModels, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, false);
    }


    /**
     * 获取虚拟体验车身图片
     */

    public static void getVirtualCarImg(Context context, String vir_id, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Places the id in the middle of the path. Example: vir_id 7 gives
        // /virtualExperience/7/vehicleBodyImgs.
        String newUrl = vehicleBodyImgs + "/" + vir_id + "/vehicleBodyImgs";
        HttpApiHelper.get(context, client, newUrl, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, false);
    }

    /**
     * 获取版本介绍
     */
    public static void intro(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Sends the same device, OS and app-version trio as isNeedUpdate but keeps the login token
        // header.
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("mobileType", PhoneInfoUtil.getSystemModel());
        buildParams.put("osVersion", "Android" + PhoneInfoUtil.getSystemOs());
        buildParams.put("appVersion", PhoneInfoUtil.getVersionName(context));
        HttpApiHelper.get(context, client, intro, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 获取账户设置
     */
    public static void getAccountSet(Context context, AsyncHttpResponseHandler handler) {
        // Wrapped like getYearData: an exception is printed and the handler is not called.
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            HttpApiHelper.get(context, client, getAccountSet, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查活动
     */
    public static void checkActivity(Context context, String json, AsyncHttpResponseHandler handler) {
        // Relies on the vin header the builder may have set. queryAllActivityV2 and
        // queryPageActivityV2 set it explicitly from the current vehicle.
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes(),
                    ContentType.parse("UTF-8"));
            HttpApiHelper.post(context, client, checkActivity, entity,
                    "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有活动
     */
    public static void queryAllActivityV2(Context context, String json, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            // Sets the current vehicle's vin explicitly; the activity query itself comes in the
            // caller's JSON.
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes(),
                    ContentType.parse("UTF-8"));
            HttpApiHelper.post(context, client, queryAllActivityV2, entity,
                    "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分页查询活动
     */
    public static void queryPageActivityV2(Context context, String json, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes(),
                    ContentType.parse("UTF-8"));
            HttpApiHelper.post(context, client, queryPageActivityV2, entity,
                    "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取授权码
     */
    public static void getAuthCode(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Removes the vin header the builder may have added, so this request carries no vehicle
        // identity. An exception from removeHeader is printed and the request still goes out.
        try {
            client.removeHeader("vin");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpApiHelper.get(context, client, getAuthCode, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }

    /**
     * 获取可重新绑定的车辆
     */
    public static void getRebindVin(Context context, String isContainCertFailVin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Returns without calling the handler when no login info is stored, so callers get no
        // result in that case.
        JSONObject userInfo = UserInfo.getLoginInfo();
        if (userInfo == null) {
            return;
        }
        String accountId = userInfo.getString("accountId");
        // Sends the stored accountId as a header. isContainCertFailVin goes as a query value
        // exactly as the caller passed it.
        client.addHeader("accountId", accountId);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("isContainCertFailVin", isContainCertFailVin);
        HttpApiHelper.get(context, client, getRebindVin, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 根据车主查询证件类型
     */
    public static void getIdTypeByOwnerId(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Plain GET with no parameters; the result goes to the caller's handler unchanged.
        HttpApiHelper.get(context, client, getIdTypeByOwnerId, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 实名认证
     */
    public static void realNameCert(Context context, String name, String idType, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        ByteArrayEntity entity = null;
        try {
            // Encodes the caller's JSON body as UTF-8 bytes; the vin header names the vehicle
            // being certified.
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, realNameCert, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 忘记PIN码，校验身份信息
     */
    public static void forgotPinCode(Context context, String idCard, String name, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Identity check for a forgotten PIN. The ID number and name are sent as the plain JSON
        // fields idCard and name, with no SAFA encryption.
        JSONObject json = new JSONObject();
        json.put("idCard", idCard);
        json.put("name", name);
        HttpApiHelper.post(context, client, identityAuthenByMobile, new ByteArrayEntity(json.toJSONString().getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 根据手机号查询账户
     */
    public static void findAccountByMobile(Context context, String mobile, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Encrypts the phone number's bytes with the SAFA key named oakey_id1_aes, passing null as
        // the third argument. The result is Base64-encoded without line wraps so the value fits in
        // one JSON string.
        byte[] bytes = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, mobile.getBytes());
        JSONObject mobileJson = new JSONObject();
        mobileJson.put("mobile", Base64.encodeToString(bytes, Base64.NO_WRAP));

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(mobileJson.toJSONString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Posts the encrypted mobile field to the v2 lookup path as UTF-8 JSON.
        HttpApiHelper.post(context, client, findAccountByMobileV2, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 获取短信验证码
     */
    public static void sendMobileVcodeAction(Context context, String mobile, String busiType, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Removes the token header so the code request goes out without a session, even if one is
        // stored.
        try {
            client.removeHeader("wm-token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same phone-number encryption as findAccountByMobile; busiType is passed through
        // unencrypted.
        byte[] bytes = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, mobile.getBytes());
        JSONObject mobileJson = new JSONObject();
        mobileJson.put("mobile", Base64.encodeToString(bytes, Base64.NO_WRAP));
        mobileJson.put("busiType", busiType);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(mobileJson.toJSONString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, sendMobileVcodeV2, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 发送语音验证码
     */
    public static void sendMobileVcodeAction2(Context context, String mobile, String busiType, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            // This method reports status 100203, not TOKEN_EXPIRE, when no client could be built.
            // Handlers for it must check for that value.
            handler.onFailure(100203, null, "token已过期".getBytes(), null);
            return;
        }
        try {
            client.removeHeader("wm-token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, mobile.getBytes());
        JSONObject mobileJson = new JSONObject();
        mobileJson.put("mobile", Base64.encodeToString(bytes, Base64.NO_WRAP));
        mobileJson.put("busiType", busiType);
        // The only difference from sendMobileVcodeAction is this extra isAudio field, sent as the
        // string "true".
        mobileJson.put("isAudio", "true");
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(mobileJson.toJSONString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, sendMobileVcodeV2, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 生成百度AVP授权码
     */
    public static void genAuthCodeForBaiduAVP(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", UserInfo.getCurrentVehicleVin());
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // The type is fixed to BAIDUAVP; the vin header comes from the current vehicle.
        buildParams.put("type", "BAIDUAVP");
        HttpApiHelper.get(context, client, genAuthCodeForBaiduAVP, buildParams, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 设置PIN码
     *
     * @param context
     * @param pin
     * @param setType 是否第一次设置
     */
    public static void setPinCode(final Context context, String pin, boolean setType, final MyHttpRequestCallback requestCallback) {
        // Gets one byte per digit character 0 to 9 from SAFAHelper. The PIN is sent as these
        // mapped bytes, never as its own digit characters.
        byte[] sequence = SAFAHelper.getInstance().getSecureInputSequence("0123456789".getBytes());
        LogUtils.d("secureSequence" + (sequence == null ? "null" : Arrays.toString(sequence)));
        if (sequence == null) {
            requestCallback.onReqFailed("设置pin码出错！");
            return;
        }
        // Maps the first six characters of pin: each is parsed as a digit and used as an index
        // into sequence. Example: pin 482913 takes sequence[4], sequence[8], sequence[2],
        // sequence[9], sequence[1] and sequence[3]. A PIN shorter than six characters throws
        // StringIndexOutOfBoundsException and a non-digit throws NumberFormatException; neither is
        // caught here.
        byte[] data = new byte[6];
        int i = 0;
        for (i = 0; i < 6; i++) {
            int dat = sequence[Integer.parseInt(pin.substring(i, i + 1))];
            data[i] = (byte) dat;
        }
        // Encodes the six mapped bytes with mode 1; the encoded result goes straight into the
        // encryption step.
        byte[] encodeData = SAFAHelper.getInstance().getEncodedInput(1, data, null);

        // Encrypts with AES-128-CBC under the key named oakey_id1_aes and a fixed 16-character
        // string argument. verifyPinCode and updatePinCode make the same call, so all three must
        // change together or the server will see mismatched formats.
        byte[] encryptData = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", "0123456789abcdef", encodeData);
        if (encryptData == null) {
            LogUtils.d("setPinCodeerror=encryptData==null");
            requestCallback.onReqFailed("设置pin码出错！");
            return;
        }
        // Base64 without line wraps; setPinCodeRequest sends it as the cipherText form field.
        final String cipherText = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        LogUtils.d("set pin base64 cipherText=" + cipherText);
        setPinCodeRequest(context, cipherText, setType, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                // A null body on HTTP success is only logged, and no callback method runs for it.
                if (responseData == null) {
                    LogUtils.d("setPinCode request succ,responseBody=null");
                } else {
                    String result = new String(responseData);
                    LogUtils.d("setPinCode request succ,responseBody=" + result);
                    JSONObject resultJo = JSON.parseObject(result);
                    int code = resultJo.getIntValue("code");
                    // Branches on the business code inside an HTTP-successful response.
                    switch (code) {
                        // Success: the server returns a pinCodeHash in Base64. It is decoded and
                        // stored in the SAFA store under pin_code_safa_id_1, which
                        // verifyPinCodeNative checks against later, and the local PIN state
                        // becomes 1.
                        case 0:
                            JSONObject data = resultJo.getJSONObject("data");
                            String pinCodeHash = data.getString("pinCodeHash");
                            byte[] pinDecode = cn.com.talvevo.ida.util.pki.encoders.Base64.decode(pinCodeHash.getBytes());
                            LogUtils.d("pinDecode:" + pinDecode + " length:" + pinDecode.length);
                            String pinID = SAFAHelper.getInstance().storePut("pin_code_safa_id_1", pinDecode, 0);
                            LogUtils.d("save pin code to SAFA succ,pinID=" + pinID);
                            requestCallback.onReqSuccess();
                            UserInfo.setPinState(context, 1);
                            break;
                        // Sends the user to login; the context must be an Activity for this cast.
                        case 100101:
                            SwitchActivityUtil.goLogin((Activity) context);
                            break;
                        case 100204:
                            requestCallback.onReqFailed("设置pin码出错！");
                            break;
                        // The code's own failure message says a PIN already exists. Instead of
                        // failing, the existing hash is fetched and stored through
                        // getPinCodeByAccountId, and that call's outcome is reported to the
                        // caller.
                        case 113202:
                            getPinCodeByAccountId(context, new MyHttpRequestCallback() {
                                @Override
                                public <T> void onReqFailed(T... msgs) {
                                    requestCallback.onReqFailed("pin已经存在,获取PIN失败！");
                                }

                                @Override
                                public <T> void onReqSuccess(T... results) {
                                    requestCallback.onReqSuccess();
                                }
                            });
                            break;
                        default:
                            requestCallback.onReqFailed("设置pin码出错");
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failure: the body, when present, is logged and included in the failure
                // message passed to the callback.
                if (responseBody == null) {
                    LogUtils.d("setPinCode failed,responseBody=null");
                } else {
                    LogUtils.d("setPinCode failed,responseBody=" + new String(responseBody));
                }
                requestCallback.onReqFailed("PIN设置失败，responseBody=" + (responseBody == null ? "null" : new String(responseBody)));
            }
        });
    }


    /**
     * 设置PIN码
     *
     * @param context
     * @param cipherText 密文, AES_128_CBC_ENC(明文, oakey_id1_aes) base64
     * @param setType    是否第一次设置（1第一次设置，0不是第一次设置）
     */
    private static void setPinCodeRequest(Context context, String cipherText, boolean setType, AsyncHttpResponseHandler responseHandler) {
        // An expired token fails through the handler, so setPinCode's onFailure turns it into a
        // callback failure with a message.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Sent as a form body, unlike the JSON bodies most calls here use.
        RequestParams params = new RequestParams();
        params.add("cipherText", cipherText);
        if (setType) {
            params.add("setType", "1");
        } else {
            params.add("setType", "0");
        }
        HttpApiHelper.post(context, client, setPinCode, params, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 校验pin码是否正确
     *
     * @param context
     * @param pin
     * @param requestCallback
     */
    public static void verifyPinCode(final Context context, String pin, final String businessType, final MyHttpRequestCallback requestCallback) {
        LogUtils.i("校验类型：" + businessType);
        // A PIN containing any non-digit is dropped silently, with no callback. An empty PIN
        // passes this check because isNumeric accepts the empty string.
        if (!isNumeric(pin)) {
            return;
        }
        byte[] sequence = SAFAHelper.getInstance().getSecureInputSequence("0123456789".getBytes());
        LogUtils.d("secureSequence" + Arrays.toString(sequence));
        byte[] data = null;
        // A null or empty sequence fails with a message. Otherwise the first six digits are mapped
        // the same way as in setPinCode.
        if (sequence != null && sequence.length > 0) {
            data = new byte[6];
            for (int i = 0; i < 6; i++) {
                int dat = sequence[Integer.parseInt(pin.substring(i, i + 1))];
                data[i] = (byte) dat;
            }
        } else {
            requestCallback.onReqFailed("校验错误");
            return;
        }
        // Encoding and encryption are checked separately and fail with distinct messages, so the
        // caller can tell which step failed.
        byte[] encodeData = SAFAHelper.getInstance().getEncodedInput(1, data, null);
        if (encodeData == null) {
            requestCallback.onReqFailed("加密编码失败！");
            return;
        }

        byte[] encryptData = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", "0123456789abcdef", encodeData);
        if (encryptData == null) {
            requestCallback.onReqFailed("加密数据失败！");
            return;
        }
        String cipherText = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        LogUtils.d("verify pin base64 cipherText=" + cipherText);
        // The client is built only after the cipher text is ready. An expired token fails the
        // callback with a message rather than through an HTTP handler.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("cipherText", cipherText);
        // Sends the caller's businessType unchanged next to the cipher text.
        params.add("businessType", businessType);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                if (responseData == null) {
                    LogUtils.d("verifyPinCode request succ,responseBody=null");
                } else {
                    String result = new String(responseData);
                    LogUtils.d("verifyPinCode request succ,responseBody=" + result);
                    JSONObject resultJo = JSON.parseObject(result);
                    // fastjson returns null for an empty body; that case reports a format error
                    // instead of throwing on the next line.
                    if (resultJo == null) {
                        requestCallback.onReqFailed("获取数据格式错误");
                        return;
                    }
                    int code = resultJo.getIntValue("code");
                    switch (code) {
                        // verifyResult true resets both local PIN counters to 0 and succeeds.
                        // False reports the text failCount:N, for example failCount:2 when the
                        // server counted two failures.
                        case 0:
                            JSONObject data = resultJo.getJSONObject("data");
                            boolean verifyResult = data.getBooleanValue("verifyResult");
                            if (verifyResult) {
                                UserInfo.setNativiePinInputCount(context, 0);
                                UserInfo.setInputPinErrorCount(context, 0);
                                requestCallback.onReqSuccess();
                            } else {
                                int failCount = data.getIntValue("failCount");
                                requestCallback.onReqFailed("failCount:" + failCount);
                            }
                            break;
                        // 100101 goes to login through an Activity cast. 100102 and 100203 call
                        // gotoLoginPage and need the context to be a BaseActivity, otherwise the
                        // cast throws ClassCastException.
                        case 100101:
                            SwitchActivityUtil.goLogin((Activity) context);
                            break;
                        case 100102:
                            //需要登出重新登录
                            ((BaseActivity) context).gotoLoginPage();
                            break;
                        case 100203:
                            //需要登出重新登录
                            ((BaseActivity) context).gotoLoginPage();
                            break;
                        // Reported as six failures, the same count getPinCodeByAccountId records
                        // for this code.
                        case 300160:
                            requestCallback.onReqFailed("failCount:6");
                            break;
                        default:
                            // Any other business code passes the server's message through to the
                            // callback.
                            requestCallback.onReqFailed(resultJo.getString("message"));
                            break;
                    }
                }
            }

            // Failures are classified in order: no network first, then a socket timeout found in
            // the error's text, then a generic message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //处理无网络的情况
                if (!NetUtil.checkNetwork(context)) {
                    requestCallback.onReqFailed("请检查网络连接");
                    return;
                }

                //处理请求超时的情况
                if (error != null && error.toString().contains("SocketTimeoutException")) {
                    requestCallback.onReqFailed("请求超时");
                    return;
                }

                if (responseBody == null) {
                    LogUtils.d("verifyPinCode failed,responseBody=null");
                } else {
                    LogUtils.d("verifyPinCode failed,responseBody=" + new String(responseBody));
                }
                requestCallback.onReqFailed("PIN校验失败，请检查网络连接！");
            }
        };
        HttpApiHelper.post(context, client, verifyPinCode, params, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Compiles the pattern on every call. Because [0-9]* is tested with matches(), the whole
        // string must be digits: 123 is true, 12a is false and the empty string is true. A null
        // str throws NullPointerException from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 本地校验
     */
    public static void verifyPinCodeNative(Context context, String pin, MyHttpRequestCallback requestCallback) {
        // Checks the PIN on the device with no network call, using the same digit mapping as
        // setPinCode. Failures carry no message.
        byte[] sequence = SAFAHelper.getInstance().getSecureInputSequence("0123456789".getBytes());
        LogUtils.d("secureSequence" + Arrays.toString(sequence));
        if (sequence == null) {
            requestCallback.onReqFailed();
            return;
        }
        byte[] data = new byte[6];
        int i = 0;
        for (i = 0; i < 6; i++) {
            int dat = sequence[Integer.parseInt(pin.substring(i, i + 1))];
            data[i] = (byte) dat;
        }
        // Compares the mapped bytes with the hash stored under pin_code_safa_id_1 by setPinCode,
        // updatePinCode or getPinCodeByAccountId. The bytes are passed without the mode-1 encoding
        // and encryption used by the server paths.
        boolean verify = SAFAHelper.getInstance().localInputVerify("pin_code_safa_id_1", data);
        if (verify) {
            requestCallback.onReqSuccess();
        } else {
            requestCallback.onReqFailed();
        }
        LogUtils.i("本地校验结果：" + verify);
    }

    /**
     * 根据accountId查询pin码是否存在
     */
    public static void getPinCodeByAccountId(final Context context, final MyHttpRequestCallback requestCallback) {
        // Syncs the server's PIN state onto the device. It stores the hash for local verification
        // and records the state through UserInfo.setPinState, so other code can read that state
        // without making a request.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        HttpApiHelper.get(context, client, getPinCodeByAccountId, null, HttpApiHelper.SIGN_TYPE_DEFAULT, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    requestCallback.onReqFailed();
                    LogUtils.d("getPinCodeByAccountId=null");
                } else {
                    LogUtils.d("getPinCodeByAccountId=" + new String(responseBody));
                    String result = new String(responseBody);
                    LogUtils.d("getPinCodeByAccountId result:" + result);
                    JSONObject resultJo = JSON.parseObject(result);
                    int code = resultJo.getIntValue("code");
                    switch (code) {
                        // A present hash means a PIN exists: it is decoded, stored under
                        // pin_code_safa_id_1, and the state becomes 1. A null hash means no PIN is
                        // set, so the state becomes 0.
                        case 0:
                            JSONObject data = resultJo.getJSONObject("data");
                            String pinCodeHash = data.getString("pinCodeHash");
                            if (pinCodeHash != null) {
                                byte[] pinDecode = cn.com.talvevo.ida.util.pki.encoders.Base64.decode(pinCodeHash.getBytes());
                                SAFAHelper.getInstance().storePut("pin_code_safa_id_1", pinDecode, 0);
                                requestCallback.onReqSuccess();
                                UserInfo.setPinState(context, 1);
                            } else {
                                UserInfo.setPinState(context, 0);
                                requestCallback.onReqFailed();
                            }
                            break;
                        // Sets state -1 and the error count to 6, matching the failCount:6 that
                        // verifyPinCode reports for the same code.
                        case 300160:
                            UserInfo.setPinState(context, -1);
                            UserInfo.setInputPinErrorCount(context, 6);
                            requestCallback.onReqFailed();
                            break;
                        // Sets state -2, the same value deletePinCode records after a deletion,
                        // and also clears the stored fingerprint info.
                        case 300170:
                            UserInfo.setPinState(context, -2);
                            SharedPreferencesUtil.instance().clearFPInfo(context);
                            requestCallback.onReqFailed();
                            break;
                        // Any other code resets the state to 0 and hands the response to
                        // tokenErrorHandler, which needs an Activity context.
                        default:
                            requestCallback.onReqFailed();
                            UserInfo.setPinState(context, 0);
                            SwitchActivityUtil.tokenErrorHandler((Activity) context, resultJo);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestCallback.onReqFailed();
                // The failure goes to the helper's shared failure handler with a tag used in its
                // logging.
                HttpApiHelper.onFailedHandler(context, responseBody, "getPinSate:", error);
                LogUtils.d("getPinCodeByAccountId failed");
            }
        }, true);
    }

    /**
     * 修改PIN码
     *
     * @param context
     * @param pin
     * @param requestCallback
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static void updatePinCode(final Context context, String pin, final MyHttpRequestCallback requestCallback) {
        // Builds the cipher text exactly as setPinCode does: digit mapping, mode-1 encoding,
        // AES-128-CBC and Base64. The server therefore receives both calls in the same format.
        byte[] sequence = SAFAHelper.getInstance().getSecureInputSequence("0123456789".getBytes());
        LogUtils.d("secureSequence" + Arrays.toString(sequence));
        if (sequence == null) {
            requestCallback.onReqFailed("加密编码失败！");
            return;
        }
        byte[] data = new byte[6];
        int i = 0;
        for (i = 0; i < 6; i++) {
            int dat = sequence[Integer.parseInt(pin.substring(i, i + 1))];
            data[i] = (byte) dat;
        }
        byte[] encodeData = SAFAHelper.getInstance().getEncodedInput(1, data, null);
        if (encodeData == null) {
            requestCallback.onReqFailed("加密编码失败！");
            return;
        }

        byte[] encryptData = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", "0123456789abcdef", encodeData);
        if (encryptData == null) {
            requestCallback.onReqFailed("加密数据失败！");
            return;
        }
        String cipherText = Base64.encodeToString(encryptData, Base64.NO_WRAP);
        LogUtils.d("update pin base64 cipherText=" + cipherText);

        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        RequestParams params = new RequestParams();
        params.add("cipherText", cipherText);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                if (responseData == null) {
                    LogUtils.d("updatePinCode request succ,responseBody=null");
                } else {
                    String result = new String(responseData);
                    LogUtils.d("updatePinCode request succ,responseBody=" + result);
                    JSONObject resultJo = JSON.parseObject(result);
                    int code = resultJo.getIntValue("code");
                    // Code 0 replaces the stored hash under pin_code_safa_id_1 with the new one,
                    // so later local checks use the new PIN. Unlike setPinCode, the PIN state is
                    // left unchanged.
                    if (code == 0) {
                        JSONObject data = resultJo.getJSONObject("data");
                        String pinCodeHash = data.getString("pinCodeHash");
                        byte[] pinDecode = cn.com.talvevo.ida.util.pki.encoders.Base64.decode(pinCodeHash.getBytes());
                        String pinID = SAFAHelper.getInstance().storePut("pin_code_safa_id_1", pinDecode, 0);
                        LogUtils.d("save pin code to SAFA succ,pinID=" + pinID);
                        requestCallback.onReqSuccess();
                    } else {
                        requestCallback.onReqFailed(resultJo.getString("message"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody == null) {
                    LogUtils.d("updatePinCode failed,responseBody=null");
                } else {
                    LogUtils.d("updatePinCode failed,responseBody=" + new String(responseBody));
                }
                requestCallback.onReqFailed("修改PIN失败，responseBody=" + (responseBody == null ? "null" : new String(responseBody)));
            }
        };
        HttpApiHelper.post(context, client, updatePinCode, params, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 删除PIN码
     *
     * @param context
     * @param requestCallback
     */
    public static void deletePinCode(final Context context, final MyHttpRequestCallback requestCallback) {
        // Deletes the PIN on the server with a bodiless POST. Local state is cleared only when the
        // server answers code 0 with data true.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                if (responseData == null) {
                    requestCallback.onReqFailed();
                } else {
                    LogUtils.d("deletePinCode result:" + new String(responseData));
                    JSONObject resultJo = JSON.parseObject(new String(responseData));
                    int code = resultJo.getIntValue("code");
                    if (code != 0) {
                        requestCallback.onReqFailed();
                    } else {
                        boolean data = resultJo.getBoolean("data");
                        // On confirmed deletion, removes the local hash, sets state -2, resets
                        // both attempt counters and zeroes the three PIN timing fields in
                        // Constant.
                        if (data) {
                            SAFAHelper.getInstance().storeDelete("pin_code_safa_id_1");
                            UserInfo.setPinState(context, -2);
                            UserInfo.setNativiePinInputCount(context, 0);
                            UserInfo.setInputPinErrorCount(context, 0);
                            Constant.NATIVE_PIN_THIRTY_MINUTE = 0L;
                            Constant.REMOTE_PIN_SET_TIME = 0L;
                            Constant.RESET_PIN_START_TIME = 0L;
                            requestCallback.onReqSuccess();
                        } else {
                            requestCallback.onReqFailed();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestCallback.onReqFailed();
            }
        };
        HttpApiHelper.post(context, client, deletePinCode, null, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 校验指纹
     */
    public static void verifyPinFinger(Context context, final String pinFingerHash, final String businessType, AsyncHttpResponseHandler responseHandler) {
        // Sends the fingerprint hash and business type as plain JSON; unlike the PIN paths, no
        // SAFA encryption is applied.
        LogUtils.i("校验类型：" + businessType);
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        JSONObject fjo = new JSONObject();
        fjo.put("pinFingerHash", pinFingerHash);
        fjo.put("businessType", businessType);
        HttpApiHelper.post(context, client, verifyPinFinger, new ByteArrayEntity(fjo.toJSONString().getBytes(),
                ContentType.parse("UTF-8")), "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 申请绑定指纹
     */
    public static void applyPinFinger(Context context, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Plain GET; the caller's handler interprets the whole result.
        HttpApiHelper.get(context, client, applyPinFinger, null, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, true);
    }

    /**
     * Builds a new client with session headers and decides whether the request may go out. When
     * logged in it sets device-id, wm-token and, if a current vehicle exists, vin. It then
     * compares the token's expire time against a server-adjusted clock. An expired token leads
     * either to logout or to a single refresh, and the method returns null in both cases. When
     * logged out it sets only device-id. A timestamp header is added last before a client is
     * returned.
     */
    private static synchronized AsyncHttpClient resetHttpClientHeader(final Context context) {
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        if (UserInfo.isLogin()) {
            JSONObject jo = UserInfo.getLoginInfo();
            String deviceId = MacUtils.getDeviceID();
            String wmToken = jo.getString("token");
            client.addHeader("device-id", deviceId);
            client.addHeader("wm-token", wmToken);
            if (UserInfo.getCurrentVehicleVin() != null) {
                client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            }
            // Both expiry values are compared as epoch milliseconds; a missing field reads as 0
            // and therefore counts as expired.
            long refreshExpire = jo.getLongValue("refreshExpire");
            long expire = jo.getLongValue("expire");
            // Adds 30,000 ms so a token within 30 seconds of expiry already counts as expired.
            // Example: local time 1,000,000 with differenceTime 4,000 gives 1,026,000, so an
            // expire of 1,020,000 is treated as expired.
            long currentTimeMillis = System.currentTimeMillis() - differenceTime + 30 * 1000;
            if (expire < currentTimeMillis) {
                // Another request has already started the refresh, so this one is dropped without
                // starting a second.
                if (isRefreshingToken) return null;//正在刷新,不能继续请求消息
                isRefreshingToken = true;
                // The refresh token has also lapsed, so no refresh is possible: the flag is
                // cleared and the user is logged out.
                if (refreshExpire < currentTimeMillis) {
                    isRefreshingToken = false;
                    SwitchActivityUtil.logoutAction(context);//退出登录，返回登录界面
                } else {
                    // Starts the refresh. On success the flag is cleared and the local broadcast
                    // refreshTokenSuccBC is sent, so registered receivers learn the token is new;
                    // on failure only the flag is cleared.
                    refreshTokenAction(context, new MyHttpRequestCallback() {
                        @Override
                        public <T> void onReqFailed(T... msgs) {
                            isRefreshingToken = false;
                        }

                        @Override
                        public <T> void onReqSuccess(T... results) {
                            LogUtils.d(" refresh token succ ,start send refreshTokenBC");
                            isRefreshingToken = false;//把刷新token阻塞打开
                            Intent intent = new Intent("refreshTokenSuccBC");
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(intent);
                        }
                    });
                }
                //刷新token时当前请求终止
                return null;
            }
        } else {
            // Logged out: only device-id is set. Any exception while reading it is printed and the
            // request goes on without that header.
            try {
                client.addHeader("device-id", MacUtils.getDeviceID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The timestamp uses the raw device clock; the differenceTime correction above is not
        // applied to it.
        String timeStamp = (System.currentTimeMillis()) + "";
        LogUtils.d("sign time stamp:" + timeStamp);
        client.addHeader("timestamp", timeStamp);
        return client;
    }

    /**
     * Same session and expiry handling as resetHttpClientHeader, including starting a refresh and
     * returning null, but it never sets the vin header. Callers that need a vehicle add vin
     * themselves.
     */
    private static synchronized AsyncHttpClient resetHttpClientHeaderWithoutVin(final Context context) {
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        if (UserInfo.isLogin()) {
            JSONObject jo = UserInfo.getLoginInfo();
            String deviceId = MacUtils.getDeviceID();
            String wmToken = jo.getString("token");
            client.addHeader("device-id", deviceId);
            client.addHeader("wm-token", wmToken);
            long refreshExpire = jo.getLongValue("refreshExpire");
            long expire = jo.getLongValue("expire");
            long currentTimeMillis = System.currentTimeMillis() - differenceTime + 30 * 1000;
            if (expire < currentTimeMillis) {
                if (isRefreshingToken) return null;//正在刷新,不能继续请求消息
                isRefreshingToken = true;
                if (refreshExpire < currentTimeMillis) {
                    isRefreshingToken = false;
                    SwitchActivityUtil.logoutAction(context);//退出登录，返回登录界面
                } else {
                    refreshTokenAction(context, new MyHttpRequestCallback() {
                        @Override
                        public <T> void onReqFailed(T... msgs) {
                            isRefreshingToken = false;
                        }

                        @Override
                        public <T> void onReqSuccess(T... results) {
                            LogUtils.d(" refresh token succ ,start send refreshTokenBC");
                            isRefreshingToken = false;//把刷新token阻塞打开
                            Intent intent = new Intent("refreshTokenSuccBC");
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(intent);
                        }
                    });
                }
                //刷新token时当前请求终止
                return null;
            }
        } else {
            try {
                client.addHeader("device-id", MacUtils.getDeviceID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String timeStamp = (System.currentTimeMillis()) + "";
        LogUtils.d("sign time stamp:" + timeStamp);
        client.addHeader("timestamp", timeStamp);
        return client;
    }

    /**
     * Sets headers with no expiry check and never returns null, so a logout request still goes out
     * when the token is stale. No vin header is set.
     */
    private static AsyncHttpClient resetHttpClientHeaderWithLogout(Context context) {
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        if (UserInfo.isLogin()) {
            JSONObject jo = UserInfo.getLoginInfo();
            String deviceId = MacUtils.getDeviceID();
            String wmToken = jo.getString("token");
            client.addHeader("device-id", deviceId);
            client.addHeader("wm-token", wmToken);
        }
        String timeStamp = (System.currentTimeMillis()) + "";
        LogUtils.d("sign time stamp:" + timeStamp);
        client.addHeader("timestamp", timeStamp);
        return client;
    }

    /**
     * Used for the refresh call itself. It sets only device-id and timestamp, never the token, and
     * skips the expiry check so the refresh request cannot trigger another refresh. Both branches
     * add the same device-id; only the else branch wraps it in a try.
     */
    private static AsyncHttpClient resetHttpClientHeaderWithoutCheckToken(Context context) {
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        if (UserInfo.getLoginInfo() != null) {
            String deviceId = MacUtils.getDeviceID();
            client.addHeader("device-id", deviceId);
        } else {
            try {
                client.addHeader("device-id", MacUtils.getDeviceID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String timeStamp = (System.currentTimeMillis()) + "";
        LogUtils.d("sign time stamp:" + timeStamp);
        client.addHeader("timestamp", timeStamp);
        return client;
    }

    /**
     * Uses the builder that skips the expiry check, so logout is sent even after the session has
     * expired.
     */
    public static void logoutAction(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeaderWithLogout(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HttpApiHelper.get(context, client, mobileLogout, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 登陆接口
     */
    public static void mobileVcodeLoginAction(Context context, String mobile, String vcode, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Login sends device description headers: brand and model joined by a space, the OS
        // release and the app version name. The token header is removed so no earlier session
        // token is sent.
        client.addHeader("mobileType", Build.BRAND + " " + Build.MODEL);
        client.addHeader("osVersion", Build.VERSION.RELEASE);
        client.addHeader("appVersion", PhoneInfoUtil.getVersionName(context));
        try {
            client.removeHeader("wm-token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // The phone number goes as a plain query value, without the SAFA encryption used when
        // requesting codes; busiType is fixed to login.
        buildParams.put("mobile", mobile);
        buildParams.put("busiType", "login");
        buildParams.put("vcode", vcode);
        HttpApiHelper.get(context, client, mobileVcodeLogin, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }


    /**
     * 获取用户相关车辆列表
     */
    public static void listVehicle(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token 过期".getBytes(), null);
            return;
        }
        // Adds the header key-time: true and uses the helper's dedicated vehicle-list GET rather
        // than its plain get.
        client.addHeader("key-time", "true");
        HttpApiHelper.getVehicleList(context, client, listVehicle, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    //获取车辆功能列表
    public static void getVehicleFuncs(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        LogUtils.d("获取车辆功能列表vin：" + vin);
        // Sets vin to the vehicle whose functions are wanted, which may not be the current one.
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, getVehicleFuncs, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 获取车辆授权列表
     */
    public static void authorizes(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, authorizes, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 用户申请绑定车辆
     */
    public static void applyForBind(Context context, String vin, String activeCode, String sign, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        /***过滤多余换行符***/
        if (sign.contains("\n")) {
            sign = sign.replace("\n", "");
        }
        // Sends activeCode, the newline-free sign and vin in the JSON body. This method sets no
        // vin header of its own.
        JSONObject json = new JSONObject();
        json.put("activeCode", activeCode);
        json.put("sign", sign);
        json.put("vin", vin);
        LogUtils.i("applyForBind-json:" + json.toJSONString());
        HttpApiHelper.post(context, client, applyForBind, new ByteArrayEntity(json.toJSONString().getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 绑定车辆
     */
    public static void BindVehicle(Context context, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // The caller's JSON is posted unchanged as UTF-8, and the vin header names the vehicle to
        // bind.
        client.addHeader("vin", vin);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, BindVehicle, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 用户申请重新绑定车辆
     */
    public static void reBindVehicle(Context context, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.post(context, client, reBindVehicle, new ByteArrayEntity(json.getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 车辆授权指定用户
     */
    public static void authorize(Context context, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Sets a Content-Type header explicitly, in addition to passing application/json to post.
        client.addHeader("Content-Type", "application/json");
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, authorize, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 授权蓝牙钥匙
     */
    public static void grantBtk(Context context, String vin, String mobile, String keyName, String type,
                                String validStartTimeStr, String validEndTimeStr, final MyHttpRequestCallback requestCallback) {
        // Shares the authorize endpoint but builds its own JSON from mobile, type and the two
        // validity time strings. The response is turned into callback results: code 0 succeeds and
        // any other code fails with the server's message.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        client.addHeader("vin", vin);
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("type", type);
        json.put("validStartTimeStr", validStartTimeStr);
        json.put("validEndTimeStr", validEndTimeStr);
        LogUtils.d("grant btn body=" + json.toJSONString());
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.toJSONString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, authorize, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody == null) {
                    LogUtils.d("grantBtk failed,responseBody=null");
                } else {
                    LogUtils.d("grantBtk failed,responseBody=" + new String(responseBody));
                }
                requestCallback.onReqFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body on HTTP success is only logged, and neither callback method runs.
                if (responseBody == null) {
                    LogUtils.d("grantBtk request succ,responseBody=null");
                } else {
                    String result = new String(responseBody);
                    LogUtils.d("grantBtk request succ,responseBody=" + result);
                    // Parses the body once per branch; a body that is not JSON throws here.
                    if (JSON.parseObject(result).getIntValue("code") != 0) {
                        requestCallback.onReqFailed(JSON.parseObject(result).getString("message"));
                    } else {
                        requestCallback.onReqSuccess();
                    }
                }
            }
        }, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 修改车辆信息
     */
    public static void changeVehicle(Context context, String vin, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, changeVehicle, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }


    /**
     * 取消授权
     */
    public static void cancelAuthorizes(Context context, String vin, String authId, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Sends a DELETE with the authorization id appended to the base path and no body.
        HttpApiHelper.delete(context, client, cancelAuthorizes + authId, handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 删除授权历史
     */
    public static void deleteAuthorizedList(Context context, String vin, JSONArray ids, boolean deleteAll, AsyncHttpResponseHandler handler) {
        // Uses the builder that omits vin, then sets vin from the argument. Body example: ids
        // [3,5] with deleteAll false becomes {"ids":[3,5],"deleteAll":false}. ids must be non-null
        // because it is logged first.
        AsyncHttpClient client = resetHttpClientHeaderWithoutVin(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        LogUtils.d("delAuthDto:" + ids.toJSONString());
        client.addHeader("Content-Type", "application/json");
        client.addHeader("vin", vin);
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("ids", ids);
            json.put("deleteAll", deleteAll);
            String tempStr = json.toJSONString();
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, delAuthHis, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 查询授权历史
     */
    public static void listAll(Context context, String vin, int pageNum, int pageSize, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // Page values are turned into strings by concatenating them with the empty string.
        buildParams.put("pageNum", "" + pageNum);
        buildParams.put("pageSize", "" + pageSize);
        HttpApiHelper.get(context, client, his, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 获取蓝牙钥匙
     */
    public static void getBtk(final Context context, String vin, final MyHttpRequestCallback requestCallback) {
        // Records the start time in whole seconds before the client is built. The success handler
        // subtracts it, so a start of 500 and a finish of 503 report 3.
        downloadBTKey = System.currentTimeMillis() / 1000L;
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            requestCallback.onReqFailed("token已过期");
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, btk, null, HttpApiHelper.SIGN_TYPE_MPKEY, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body is reported as a download failure to the threat-perception helper,
                // but the callback is not called.
                if (responseBody == null) {
                    LogUtils.d("getBtk responseBody=null");
                    ThreatPerceptionHelper.getInstance().TP_BT_DOWNLOAD_FAIL(context);
                } else {
                    JSONObject resultJo = JSON.parseObject(new String(responseBody));
                    // Exceptions thrown by the caller's success callback are printed and
                    // swallowed, so the success report below still runs.
                    try {
                        requestCallback.onReqSuccess(resultJo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ThreatPerceptionHelper.getInstance()
                            .TP_BT_DOWNLOAD_SUCC(context, "" + (System.currentTimeMillis() / 1000L - downloadBTKey));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure notifies both the callback and the threat-perception helper.
                requestCallback.onReqFailed();
                ThreatPerceptionHelper.getInstance().TP_BT_DOWNLOAD_FAIL(context);
            }
        }, true);
    }

    /**
     * 重新同步蓝牙钥匙
     */
    public static void reSync(Context context, String vin, String keyId, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // keyId travels as a header, not as a query parameter.
        client.addHeader("keyId", keyId);
        HttpApiHelper.get(context, client, sync, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 蓝牙钥匙防扫描
     */
    public static void antiScanning(Context context, String vin, String keyId, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // The key id is placed inside the path. Example: keyId k1 gives
        // /vehicles/vehicle/btk/secret/k1/antiScanning.
        HttpApiHelper.get(context, client, "/vehicles/vehicle/btk/secret/" + keyId + "/antiScanning", null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 实时获取车辆状态接口
     */
    public static void updateCarStatus(Context context, String vin, AsyncHttpResponseHandler allCarStatusHandler) {
        // In virtual-experience mode no request is made; the handler receives TOKEN_EXPIRE with a
        // null body, so it cannot rely on a message there.
        if (BaseApplication.isVirtual) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, null, null);
            return;
        }
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // POST without a body to the status path; the vin header picks the vehicle.
        HttpApiHelper.post(context, client, carStatus, null, allCarStatusHandler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 获取车辆全部状态
     */
    public static synchronized void getCarAllStatus(final Context context, final String vin, final MyHttpRequestCallback callback) {
        // Virtual mode fails at once with an empty message. The class lock held by this method
        // covers only setting up and sending the request, not the asynchronous response.
        if (BaseApplication.isVirtual) {
            callback.onReqFailed("");
            return;
        }
        // While the vehicle is marked offline, each call restamps START_TBOX_TIME with the current
        // time.
        if (Constants.IS_ON_LINE == 0) {
            Constants.START_TBOX_TIME = System.currentTimeMillis();
        }
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            callback.onReqFailed("token已过期！");
            return;
        }
        client.addHeader("vin", vin);
        String url = getCarAllStatus;
        HttpApiHelper.get(context, client, url, null, HttpApiHelper.SIGN_TYPE_MPKEY, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody == null) {
                    LogUtils.d("getAllCarStatus failed,responseBody=null");
                } else {
                    LogUtils.d("getAllCarStatus failed,responseBody=" + new String(responseBody));
                }
                callback.onReqFailed();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) {
                    LogUtils.d("getAllCarStatus request succ,responseBody=null");
                    callback.onReqFailed();
                } else {
                    String result = new String(responseBody);
                    LogUtils.d("getAllCarStatus request(else) succ,responseBody=" + result);
                    JSONObject resultJo = JSON.parseObject(result);
                    int code = resultJo.getIntValue("code");
                    switch (code) {
                        case 0:
                            JSONObject carStatusJO = resultJo.getJSONObject("data");
                            // Stores the status in CarStatusHelper before reporting it. An
                            // exception there is printed but does not stop the callback, which
                            // receives the data as a JSON string.
                            if (carStatusJO != null) {
                                try {
                                    CarStatusHelper.getInstance().setCarStatusJO(context, vin, carStatusJO);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                callback.onReqSuccess(carStatusJO.toJSONString());
                            } else {
                                callback.onReqFailed();
                            }
                            break;
                        // Redirects to login only from a BaseActivity context; with any other
                        // context the callback just fails.
                        case 100101:
                            //返回登录界面
                            if (context instanceof BaseActivity) {
                                SwitchActivityUtil.goLogin((Activity) context);
                            }
                            callback.onReqFailed();
                            break;
                        // A signature mismatch asks PKIHelper for a new communication key with
                        // argument 1, and an empty key (300243) asks with argument 5. In both
                        // cases this request fails and is not retried here.
                        case 300183:
                            // 客户端签名与服务端不一致
                            PKIHelper.getInstance().getMPKey(context, 1);
                            LogUtils.d("MPKEY---getCarAllStatus：getMPKey:300183-客户端签名与服务端不一致");
                            callback.onReqFailed();
                            break;
                        case 300243:
                            // 通信秘钥为空
                            PKIHelper.getInstance().getMPKey(context, 5);
                            LogUtils.d("MPKEY---getCarAllStatus：getMPKey:300243-通信秘钥为空");
                            callback.onReqFailed();
                            break;
                        // A server error shows the server's message in a toast before failing the
                        // callback.
                        case 500:
                            WMToast.showWMToast(resultJo.getString("message"));
                            callback.onReqFailed();
                            break;
                        default:
                            callback.onReqFailed();
                            break;
                    }

                }
            }
        }, true);
    }


    /**
     * 充电桩开始/结束充电控制
     */
    public static void chargingPileControl(Context context, String sn, String type, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", sn);
        // The pile is named by the sn header and the command by the path; no body is sent.
        String url = String.format(chargingPileControl, type);
        HttpApiHelper.post(context, client, url, null, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 远程控制命令结果查询
     */
    public static void getControlResult(Context context, String commandId, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            // Passes the command id and the base path separately to the helper's device-status
            // GET.
            HttpApiHelper.getDeviceStatus(context, client, getControlResult, commandId, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询充电桩命令执行结果
     */
    public static void queryCommandStatus(Context context, String sn, String commandId, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", sn);
        // Fills the command id into the result path; the sn header names the pile.
        String url = String.format(queryCommandStatus, commandId);
        HttpApiHelper.get(context, client, url, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }


    /**
     * Posts to /vehicle/control/{acType}/{on} with no body, e.g. acType ac and on on give
     * /vehicle/control/ac/on. Both arguments are inserted as given, without encoding.
     */
    public static void control(Context context, String vin, String acType, String on, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.post(context, client, control + "/" + acType + "/" + on, null, allCarStatusHandler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 结果查询接口
     */
    public static void results(Context context, String vin, String controlLable, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, results + "/" + controlLable, null, HttpApiHelper.SIGN_TYPE_MPKEY, allCarStatusHandler, true);
    }


    /**
     * 状态查询接口
     */
    public static void status(Context context, String vin, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Reads every control status for the vehicle; no label is appended.
        HttpApiHelper.get(context, client, status, null, HttpApiHelper.SIGN_TYPE_MPKEY, allCarStatusHandler, true);
    }

    /**
     * 车辆在线状态查询
     */
    public static void getCarOnlineState(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, isOnline, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * Reads the charging-specific control status for the given vin.
     */
    public static void charging(Context context, String vin, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, charging, null, HttpApiHelper.SIGN_TYPE_MPKEY, allCarStatusHandler, true);
    }

    /**
     * 查询胎压
     */
    public static void getTirePressure(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Tire pressure is read per vehicle through the vin header.
        HttpApiHelper.get(context, client, tirePressure, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 查询车辆位置
     */
    public static void getvehiclePosition(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // The position path ends in a slash but nothing is appended; the vin header selects the
        // vehicle.
        HttpApiHelper.get(context, client, vehiclePosition, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 热失控用户确认
     */
    public static void userConfirm(Context context, String confirmVin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // confirmVin is sent twice, in the query string and as a form field. In the URL it is
        // appended without encoding.
        RequestParams params = new RequestParams();
        params.add("confirmVin", confirmVin);
        HttpApiHelper.post(context, client, userConfirm + "?confirmVin=" + confirmVin, params, handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 获取文件下载地址
     */
    public static void fileDownloadUrl(Context context, String fileId, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // Asks for a download URL for fileId; the URL arrives in the handler's response.
        buildParams.put("fileId", fileId);
        HttpApiHelper.get(context, client, fileDownloadUrl, buildParams, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }


    /**
     * 根据sn 获取桩信息
     */
    public static void getChargePileInfo(Context context, String sn, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Reads the pile's details by its sn header.
        client.addHeader("sn", sn);
        HttpApiHelper.get(context, client, chargingPileInfo, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 绑定充电桩
     *
     * @param context
     * @param name
     * @param vendorCode
     * @param pinCode
     * @param sn
     * @param requestCipherText
     * @param handler
     */
    public static void bindChargingPile(Context context, String name, String vendorCode, String pinCode, String sn, String requestCipherText, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }

        // Builds the bind request in two layers. The security cipher text is encrypted with the
        // BLE key through encSecurityKey and stored in the bean. The whole bean, serialized by
        // Gson, is then encrypted again by encData and sent as the single JSON field data.
        BindRequestBean bindRequestBean = new BindRequestBean();
        bindRequestBean.setName(name);
        // vendorCode is stored in the bean's mac field.
        bindRequestBean.setMac(vendorCode);
        bindRequestBean.setPin(pinCode);
        bindRequestBean.setSn(sn);
        bindRequestBean.setCiphertext(encSecurityKey(requestCipherText));
        String jsonStr = new Gson().toJson(bindRequestBean);

        JSONObject json = new JSONObject();
        // encData uses Base64.DEFAULT, which inserts line breaks; they are removed so the value is
        // one JSON string. If encData returns null this line throws NullPointerException.
        json.put("data", encData(jsonStr).replaceAll("\r|\n", ""));

        HttpApiHelper.post(context, client, BindChargingPile, new ByteArrayEntity(json.toJSONString().getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * Encrypts text with AES-128-CBC under the SAFA key named ble_id1_aes and a fixed 16-character
     * string argument. Returns Base64 without line wraps, or null when SAFA fails. decSecurityKey
     * reverses it and must use the same string.
     */
    public static String encSecurityKey(String data) {
        byte[] key = "2999051196852454".getBytes();

        byte[] crypt = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "ble_id1_aes", new String(key), data.getBytes());
        if (crypt == null) {
            return null;
        }
        return new String(Base64.encode(crypt, Base64.NO_WRAP));
    }

    /**
     * Inverse of encSecurityKey: decodes NO_WRAP Base64, decrypts with the same key name and
     * string, and builds a String in the platform default charset. Returns null when SAFA returns
     * null; malformed Base64 throws IllegalArgumentException.
     */
    public static String decSecurityKey(String data) {
        byte[] key = "2999051196852454".getBytes();
        byte[] rawByte = Base64.decode(data, Base64.NO_WRAP);

        byte[] result = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_DEC", "ble_id1_aes", new String(key), rawByte);
        if (result == null) {
            return null;
        }
        return new String(result);
    }

    /**
     * Encrypts with the oakey_id1_aes key and a null third argument. Returns null for null or
     * empty input or on a SAFA failure. The output uses Base64.DEFAULT, so it contains line breaks
     * that callers strip before putting it in JSON.
     */
    public static String encData(String data) {
        if (StringUtils.isEmpty(data))
            return null;
        byte[] crypt = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, data.getBytes());
        if (crypt == null) {
            return null;
        }
        return new String(Base64.encode(crypt, Base64.DEFAULT));
    }

    /**
     * Treats the first nine characters of the scanned text as a prefix and decrypts the rest:
     * Base64 decoding, then AES-128-CBC with ble_id1_aes and a fixed 16-character string. Example:
     * a 30-character code decodes characters 9 to 29. Any exception, including text shorter than
     * nine characters, is printed and null is returned.
     */
    public static String decBLEQRCode(String qrCode) {
        if (qrCode == null) return null;
        try {
            byte[] rawByte = Base64.decode(qrCode.substring(9, qrCode.length()), Base64.DEFAULT);
            byte[] iv = "7619581479432510".getBytes();
            byte[] result = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_DEC", "ble_id1_aes", new String(iv), rawByte);
            if (result == null) return null;
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of encData. Base64.DEFAULT decoding tolerates the line breaks encData produces.
     * Returns null for empty input or on a SAFA failure.
     */
    public static String decData(String data) {
        if (StringUtils.isEmpty(data)) return null;
        byte[] rawByte = Base64.decode(data, Base64.DEFAULT);
        byte[] result = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_DEC", "oakey_id1_aes", null, rawByte);
        if (result == null) return null;
        return new String(result);
    }


    /**
     * 更新充电桩名称
     *
     * @param context
     * @param name
     * @param sn
     * @param handler
     */
    public static void ChangeChargingPileName(Context context, String name, String sn, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // The new name goes as a form field and the pile as the sn header, POSTed to the path
        // getChargePileInfo reads with GET.
        client.addHeader("sn", sn);
        RequestParams params = new RequestParams();
        params.add("name", name);
        HttpApiHelper.post(context, client, ChangeChargingPileName, params, handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 上传充电桩预约信息
     *
     * @param context
     * @param sn      充电桩的sn
     * @param handler
     */
    public static void uploadChargingPileReservationInfo(Context context, String sn, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", sn);

        JSONObject resultJo = new JSONObject();
        // Encrypts the caller's JSON with encData and wraps it as {"data": ...} with line breaks
        // removed, the same envelope bindChargingPile uses.
        resultJo.put("data", encData(json).replaceAll("\r|\n", ""));

        HttpApiHelper.post(context, client, chargingPileReservationInfo, new ByteArrayEntity(resultJo.toJSONString().getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);

    }


    /**
     * 获取充电桩列表
     *
     * @param context
     * @param handler
     */
    public static void ChargingPileListAction(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }

        // Lists the account's piles; no sn header is set.
        HttpApiHelper.get(context, client, ChargingPileList, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 获取充电桩状态
     *
     * @param context
     * @param sn
     * @param handler
     */
    public static void getChargingPileStatus(Context context, String sn, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", sn);
        HttpApiHelper.get(context, client, chargingPileStatus, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }

    /**
     * 解绑充电桩
     *
     * @param context
     * @param pile
     * @param handler
     */
    public static void UnBindChargingPile(Context context, String pile, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", pile);
        // POST with no body; the sn header names the pile to unbind.
        HttpApiHelper.post(context, client, UnBindChargingPile, null, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 查询充电桩预约信息
     *
     * @param activity
     * @param sn
     * @param handler
     */
    public static void getChargingPileReservationInfo(Context activity, String sn, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(activity);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("sn", sn);
        HttpApiHelper.get(activity, client, chargingPileReservationInfo, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }


    /**
     * 查询充电预约定时
     *
     * @param context
     * @param vin
     * @param handler
     */
    public static void charger(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Reads the vehicle's charging reservation timers.
        HttpApiHelper.get(context, client, charger, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 关闭充电预约定时
     *
     * @param context
     * @param vin
     * @param allCarStatusHandler
     */
    public static void chargerOff(Context context, String vin, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // POST with no body to the charger-off timer path.
        HttpApiHelper.post(context, client, chargerOff, null, allCarStatusHandler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * Reads air-conditioning timers. The class lock is held only while building and sending the
     * request, as in getAcWithSyncFlag.
     */
    public static synchronized void getAc(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, ac, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * Same shape as getAc but reads the acWithSyncFlag path.
     */
    public static synchronized void getAcWithSyncFlag(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, acWithSyncFlag, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 设置空调定时
     */
    public static void setAc(Context context, String wmToken, String vin, String deviceId, List<AcTimer> list, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Clears every header the builder set, including timestamp, and sends only the caller's
        // token, vin and device id plus Content-Type. The token-expiry check above still ran
        // against the stored session.
        client.removeAllHeaders();
        client.addHeader("wm-token", wmToken);
        client.addHeader("vin", vin);
        client.addHeader("device-id", deviceId);
        client.addHeader("Content-Type", "application/json");
        // Builds the JSON array by hand: each timer becomes an object followed by a comma, and the
        // trailing comma is cut below. Example: two timers give [{...},{...}] and an empty list
        // gives []. Values are inserted unescaped, so they must not contain quotes.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append("{\"daysOfWeek\": \"" + list.get(i).getDaysOfWeek() + "\",\"enable\":"
                    + list.get(i).isEnable() + ",\"timer\": \"" + list.get(i).getTimer() + "\",\"frequency\": \""
                    + list.get(i).getFrequency() + "\"},");
        }
        ByteArrayEntity entity = null;
        try {
            LogUtils.e("sb:" + sb.toString());
            String tempStr;
            if (sb.length() != 0) {
                String sbTemp = sb.substring(0, sb.length() - 1);
                LogUtils.e("sbTemp:" + sbTemp);
                tempStr = "[" + sbTemp + "]";
            } else {
                tempStr = "[]";
            }
            LogUtils.e("tempStr:" + tempStr);
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Replaces the timers with a PUT on the ac path that getAc reads.
        HttpApiHelper.put(context, client, ac, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }


    /**
     * Posts one charging timer as hand-built JSON. Example: daysOfWeek 1,3, enable true, soc 80
     * and timer 07:30 give {"daysOfWeek":"1,3","enable":true,"soc":80,"timer":"07:30"}. soc and
     * enable are unquoted, and the strings are inserted unescaped.
     */
    public static void chargerOn(Context context, String vin, boolean enable, int soc, String daysOfWeek, String timer, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);

        ByteArrayEntity entity = null;
        try {
            String sb =
                    "{"
                            + "\"daysOfWeek\":\"" + daysOfWeek + "\","
                            + "\"enable\":" + enable + ","
                            + "\"soc\":" + soc + ","
                            + "\"timer\":\"" + timer + "\""
                            + "}";
            entity = new ByteArrayEntity(sb.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpApiHelper.post(context, client, chargerOn, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 远程控制接口
     */
    public static void controlOn(Context context, String vin, String lable, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Posts to /vehicle/control/{lable}/on without a body.
        HttpApiHelper.post(context, client, control + "/" + lable + "/on", null, allCarStatusHandler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * Mirror of controlOn: posts to /vehicle/control/{lable}/off without a body.
     */
    public static void controlOff(Context context, String vin, String lable, AsyncHttpResponseHandler allCarStatusHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            allCarStatusHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.post(context, client, control + "/" + lable + "/off", null, allCarStatusHandler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
    }

    /**
     * 刷新token 接口
     */
    private static synchronized void refreshTokenAction(Context context, String token, AsyncHttpResponseHandler handler) {
        // Posts {"refreshToken":"<token>"} through postWithRefreshToken, using a client built by
        // resetHttpClientHeaderWithoutCheckToken. This request therefore never runs an expiry
        // check or starts another refresh. The token is inserted unescaped.
        AsyncHttpClient client = resetHttpClientHeaderWithoutCheckToken(context);
        client.removeHeader("wm-token");
        ByteArrayEntity entity = null;
        try {
            String sb =
                    "{"
                            + "\"refreshToken\":\"" + token + "\""
                            + "}";
            entity = new ByteArrayEntity(sb.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.postWithRefreshToken(context, client, refreshToken, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    //同步刷新token问题
    public static synchronized void refreshTokenActionInWaitingActivity(final Context context, final MyHttpRequestCallback myHttpRequestCallback) {
        // If a refresh request is already out, reports success at once and clears
        // isRefreshingToken without waiting for that request's outcome.
        if (isDoingRefreshTokenAction) {//如果正在刷新token,那么就不用再刷新了
            isRefreshingToken = false;
            myHttpRequestCallback.onReqSuccess();
            return;
        }
        isDoingRefreshTokenAction = true;

        try {
            JSONObject userInfo = UserInfo.getLoginInfo();
            // Returns without calling the callback when no login info is stored.
            if (userInfo == null) return;
            String refreshToken = userInfo.getString("refreshToken");
            refreshTokenAction(context, refreshToken, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isDoingRefreshTokenAction = false;
                    if (responseBody != null) {
                        String resultBodyStr = new String(responseBody);
                        LogUtils.d("refresh token errot result(responseBody):" + resultBodyStr);
                    }
                    if (error != null) {
                        String errorStr = error.toString();
                        LogUtils.d("refresh token errot result(error):" + errorStr);
                    }
                    myHttpRequestCallback.onReqFailed();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        try {
                            // Derives the server clock from the second response header by dropping
                            // its first five characters and parsing the rest as a date.
                            // differenceTime then becomes local minus server, e.g. local 100,500
                            // and server 100,000 give 500. Parse errors are printed and the
                            // previous offset stays.
                            currentServerTime = new Date(headers[1].toString().substring(5)).getTime();
                            differenceTime = System.currentTimeMillis() - currentServerTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String result = new String(responseBody);
                        JSONObject resultJo = JSON.parseObject(result);
                        Log.d("refreshTokenAction===", resultJo.toString());
                        int code = resultJo.getIntValue("code");
                        // Code 0 stores data as the new login info and succeeds. 100105 and 100106
                        // log the user out and, in this variant, call neither callback method. Any
                        // other code fails.
                        switch (code) {
                            case 0:
                                LogUtils.d("refresh token sign succ");
                                String data = resultJo.getString("data");
                                if (data != null) {
                                    JSONObject dataJo = JSON.parseObject(data);
                                    UserInfo.saveLoginInfo(dataJo);
                                }
                                myHttpRequestCallback.onReqSuccess();
                                break;
                            case 100105:
                            case 100106:
                                // 登录信息失效，退出登录
                                try {
                                    SwitchActivityUtil.logoutAction(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                myHttpRequestCallback.onReqFailed();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myHttpRequestCallback.onReqFailed();
                    }
                    // Cleared only after the response is fully handled, so a concurrent call in
                    // the meantime still sees a refresh in progress.
                    isDoingRefreshTokenAction = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the header builders. If a refresh is already out, it clears isRefreshingToken and
     * returns without calling the callback. Otherwise it behaves like
     * refreshTokenActionInWaitingActivity, except that codes 100105 and 100106 also call
     * onReqFailed after logging out.
     */
    public static synchronized void refreshTokenAction(final Context context, final MyHttpRequestCallback myHttpRequestCallback) {
        if (isDoingRefreshTokenAction) {//如果正在刷新token,那么就不用再刷新了
            isRefreshingToken = false;
            return;
        }
        isDoingRefreshTokenAction = true;

        try {
            JSONObject userInfo = UserInfo.getLoginInfo();
            if (userInfo == null) return;
            String refreshToken = userInfo.getString("refreshToken");
            refreshTokenAction(context, refreshToken, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isDoingRefreshTokenAction = false;
                    if (responseBody != null) {
                        String resultBodyStr = new String(responseBody);
                        LogUtils.d("refresh token errot result(responseBody):" + resultBodyStr);
                    }
                    if (error != null) {
                        String errorStr = error.toString();
                        LogUtils.d("refresh token errot result(error):" + errorStr);
                    }
                    myHttpRequestCallback.onReqFailed();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        try {
                            // Same server-clock update as the waiting-screen variant; the new
                            // differenceTime affects the next expiry check in the header builders.
                            currentServerTime = new Date(headers[1].toString().substring(5)).getTime();
                            differenceTime = System.currentTimeMillis() - currentServerTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String result = new String(responseBody);
                        JSONObject resultJo = JSON.parseObject(result);
                        Log.d("refreshTokenAction===", resultJo.toString());
                        int code = resultJo.getIntValue("code");
                        switch (code) {
                            case 0:
                                LogUtils.d("refresh token sign succ");
                                String data = resultJo.getString("data");
                                if (data != null) {
                                    JSONObject dataJo = JSON.parseObject(data);
                                    UserInfo.saveLoginInfo(dataJo);
                                }
                                myHttpRequestCallback.onReqSuccess();
                                break;
                            case 100105:
                            case 100106:
                                // 登录信息失效，退出登录
                                try {
                                    SwitchActivityUtil.logoutAction(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                myHttpRequestCallback.onReqFailed();
                                break;
                            default:
                                myHttpRequestCallback.onReqFailed();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myHttpRequestCallback.onReqFailed();
                    }
                    // Any exception above is caught, so this line is reached after every handled
                    // response, success or not.
                    isDoingRefreshTokenAction = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the plain text and its signature as form fields; this request is one step of getMP.
     */
    private static void getMpSecretKey(Context context, String plain, String signData, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("plain", plain);
        params.add("signData", signData);

        HttpApiHelper.post(context, client, getMpSecretKey, params, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * Answers whether a communication key's remaining-time entry exists in the SAFA store. The
     * first call per key name reads the store and caches the answer, and later calls return the
     * cache. getMP sets the cached value to true after it stores a key.
     */
    public static boolean checkMpKey(Context context) {
        synchronized (HttpApis.class) {
            String key = Constants.ASYMM_SECURETKEY_REMAIN_TIME(context);
            if (isHasMpKeyMap.containsKey(key)) {
                LogUtils.d("MPKEY---checkMpKey:isHasMpKey = " + isHasMpKeyMap.get(key));
                return isHasMpKeyMap.get(key);
            }
            boolean isHasMpKey = false;
            if (SAFAHelper.getInstance().storeGet(Constants.ASYMM_SECURETKEY_REMAIN_TIME(context)) == null) {
                isHasMpKey = false;
            } else {
                isHasMpKey = true;
            }
            isHasMpKeyMap.put(key, isHasMpKey);
            LogUtils.d("MPKEY---checkMpKey:isHasMpKey = " + isHasMpKey);
            return isHasMpKey;
        }
    }

    /**
     * 获取通信秘钥流程
     */
    public static void getMP(final Context context, final MyHttpRequestCallback callback) {
        // Fetches and stores the communication key. It signs a plain string with PKIHelper, posts
        // it through getMpSecretKey, decrypts the returned key with the device's private key and
        // stores the result in SAFA.
        final JSONObject loginInfo = UserInfo.getLoginInfo();
        if (loginInfo == null) {
            LogUtils.d("获取通信秘钥 用户信息不存在");
            callback.onReqFailed("用户信息不存在");
            return;
        } else {
            final String aopId = loginInfo.getString("aopId");
            final String deviceId = loginInfo.getString("deviceId");
            // The plain text is aopId, deviceId and the current millisecond time joined by
            // underscores, e.g. A1_D9_1700000 for aopId A1, deviceId D9 and time 1700000.
            String deviceID = aopId + "_" + deviceId;
            String timestamp = "" + System.currentTimeMillis();
            String deviceIdStamp = deviceID + "_" + timestamp;

            // A P7 signature over that text; null means signing failed, and nothing is sent.
            String signData = PKIHelper.getInstance().signP7(context, aopId, deviceId, deviceIdStamp, true);
            if (signData == null) {
                LogUtils.d("获取通信秘钥 p7签名失败");
                callback.onReqFailed("p7签名失败");
                BleHelper.BleLog("获取通信秘钥 p7签名失败");
                return;
            } else {
                getMpSecretKey(context, deviceIdStamp, signData, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody == null) {
                                LogUtils.d("getMpSecretKey succ, response body=null");
                                BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                                callback.onReqFailed("通信秘钥不存在");
                            } else {
                                String result = new String(responseBody);
                                LogUtils.d("getMp succ result=" + result);
                                LogUtils.d("MPKEY---getMpSecretKey:result=" + result);
                                JSONObject reqJo = JSON.parseObject(result);
                                JSONObject data = reqJo.getJSONObject("data");
                                if (data == null) {
                                    callback.onReqFailed();
                                    return;
                                }
                                String asymmSecretKey = data.getString("asymmSecretKey");
                                LogUtils.d("asymmSecretKey = " + asymmSecretKey);
                                // The server's key is decrypted with the private key for this
                                // aopId and deviceId, giving a hex string that is decoded to raw
                                // key bytes.
                                String asymmSecretKeyDecrypt = PKIHelper.getInstance().decryptWithPrivKey(context, aopId, deviceId, asymmSecretKey);
                                byte[] asymmSecretKeyBytes = Hex.decode(asymmSecretKeyDecrypt);
                                // remainingTime is read as a Long; a missing value makes the
                                // unboxing throw, and the catch turns that into a failure
                                // callback.
                                long remainingTime = data.getLong("remainingTime");
                                // Stores the same key bytes under two names with modes 2 and 3,
                                // and the remaining time as text with mode 0. That last entry is
                                // the one checkMpKey looks for, so the cache is set to true right
                                // after it.
                                String putMPKey = SAFAHelper.getInstance().storePut(Constants.ASYMM_SECURETKEY(context), asymmSecretKeyBytes, 2);
                                String putMPKey3 = SAFAHelper.getInstance().storePut(Constants.ASYMM_SECURETKEY_3(context), asymmSecretKeyBytes, 3);
                                LogUtils.d("MPKEY---getMpSecretKey:putMPKey3=" + putMPKey3);
                                String putTime = SAFAHelper.getInstance().storePut(Constants.ASYMM_SECURETKEY_REMAIN_TIME(context), (remainingTime + "").getBytes(), 0);
                                isHasMpKeyMap.put(Constants.ASYMM_SECURETKEY_REMAIN_TIME(context), true);
                                LogUtils.d("remainingTime=" + remainingTime);
                                LogUtils.d("putMPKey=" + putMPKey);
                                LogUtils.d("putMPKey3=" + putMPKey3);
                                LogUtils.d("putTime=" + putTime);
                                // Success is reported only when storing the remaining time
                                // returned an id; if it returned null, no callback runs.
                                if (putTime != null) {
                                    callback.onReqSuccess();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onReqFailed("获取通信秘钥失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Passes the raw body or a fixed message to the callback, then posts a
                        // user-facing error through BleHelper.
                        if (responseBody != null) {
                            String result = new String(responseBody);
                            LogUtils.d("getMp failed result=" + result);
                            callback.onReqFailed(result);
                        } else {
                            LogUtils.d("getMpSecretKey failed, response body=null");
                            callback.onReqFailed("getMpSecretKey failed, response body=null");
                        }
                        BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                    }
                });
            }
        }
    }

    /**
     * 获取保养记录
     */
    public static void getCarMaintainHistory(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Maintenance history is read per vehicle through the vin header.
        HttpApiHelper.get(context, client, CarMaintainHistory, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 获取保养提醒
     */
    public static void getCarMaintainRemind(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, CarMaintainRemind, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * 获取体检结果
     */
    public static void getReport(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Reads the diagnostic report for the vehicle in the vin header.
        HttpApiHelper.get(context, client, fastCheckReport, null, HttpApiHelper.SIGN_TYPE_MPKEY, handler, true);
    }

    /**
     * Posts caller JSON with the current vehicle's vin; any exception is printed and the handler
     * is not called.
     */
    public static void dataCollect(Context context, String json, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes(),
                    ContentType.parse("UTF-8"));
            HttpApiHelper.post(context, client, dataCollect, entity,
                    "application/json", handler, HttpApiHelper.SIGN_TYPE_MPKEY, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方唯一标识userID获取接口
     */
    public static void getOpenAccountId(Context context, String appKey, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // appKey is sent as a header; the request has no query parameters.
        client.addHeader("appKey", appKey);
        HttpApiHelper.get(context, client, getOpenAccountId, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 查询IoT商品分类
     */
    public static void getIotGoodsCategories(Context context, String platform, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            HashMap<String, String> buildParams = new HashMap<String, String>();
            // platform is the only query parameter; vin comes from the current vehicle.
            buildParams.put("platform", platform);
            HttpApiHelper.get(context, client, iotGoodsCategories, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询IoT商品列表
     */
    public static void getIotGoodsList(Context context, String platform, String category, String pageSize, String pageNum, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            // Category and paging values arrive as strings and are sent unchanged.
            HashMap<String, String> buildParams = new HashMap<String, String>();
            buildParams.put("platform", platform);
            buildParams.put("category", category);
            buildParams.put("pageNum", pageNum);
            buildParams.put("pageSize", pageSize);
            HttpApiHelper.get(context, client, iotGoodsList, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按名称搜索IoT商品
     */
    public static void getIotGoodsSearchList(Context context, String platform, String name, String pageSize, String pageNum, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            HashMap<String, String> buildParams = new HashMap<String, String>();
            buildParams.put("platform", platform);
            // The name filter is added only when it is non-null and non-empty. Otherwise the
            // request carries only platform and paging, like getIotGoodsList without a category.
            if (name != null && !"".equals(name)) {
                buildParams.put("name", name);
            }

            buildParams.put("pageNum", pageNum);
            buildParams.put("pageSize", pageSize);
            HttpApiHelper.get(context, client, iotGoodsList, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询IoT设备列表
     */
    public static void getIotDevices(Context context, String vin, String platform, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("platform", platform);
        // platform is the only query parameter; vin comes from the caller.
        HttpApiHelper.get(context, client, iotDevices, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 获取场景列表
     */
    public static void getSceneList(Context context, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            // GET on the shared scenes path, for the current vehicle.
            HttpApiHelper.get(context, client, getSceneList, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取场景执行日志
     */
    public static void getSceneLogList(Context context, String date, String pageSize, String pageNum, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            HashMap<String, String> buildParams = new HashMap<String, String>();
            // The date is optional and left out when empty.
            if (!StringUtils.isEmpty(date)) {
                buildParams.put("date", date);
            }
            buildParams.put("pageNum", pageNum);
            buildParams.put("pageSize", pageSize);
            HttpApiHelper.get(context, client, getSceneLogList, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存场景
     */
    public static void getSceneSave(Context context, EditCarFamilyData data, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            client.addHeader("vin", UserInfo.getCurrentVehicleVin());
            LogUtils.i("jsonObject-json:" + JSON.toJSONString(data));
            // Serializes the scene data with fastjson and posts it as the JSON body to the scenes
            // path.
            ByteArrayEntity entity = new ByteArrayEntity(JSON.toJSONString(data).getBytes(),
                    ContentType.parse("UTF-8"));
            new RequestParams().put("sceneDto", JSON.toJSONString(data));
            HttpApiHelper.post(context, client, getSceneSave, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取通勤提醒
     */
    public static void getCommuteRemind(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", UserInfo.getCurrentVehicleVin());
        HttpApiHelper.get(context, client, getCommuteRemind, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 保存通勤提醒
     */
    public static void saveCommuteRemind(Context context, MycommuteRemindBean bean, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", UserInfo.getCurrentVehicleVin());
        // Serializes the bean with fastjson into the JSON body.
        LogUtils.i("jsonObject-json:" + JSON.toJSONString(bean));
        HttpApiHelper.post(context, client, saveCommuteRemind, new ByteArrayEntity(JSON.toJSONString(bean).getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 上传蓝牙日志
     */
    public static void uploadBLELog(Context context, final byte[] fileData, final AsyncHttpResponseHandler responseHandler) {
        // Uploads a log file as multipart form data to a fixed absolute URL by calling client.post
        // directly, so HttpApiHelper's signing is not applied.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }

        // Returns without any callback when no login info is stored.
        JSONObject userInfo = UserInfo.getLoginInfo();
        if (userInfo == null) return;
        String deviceId = userInfo.getString("deviceId");
        String wmToken = userInfo.getString("token");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Sets device-id from the stored login deviceId, where the builder used MacUtils; vin is
        // the current vehicle.
        client.addHeader("device-id", deviceId);
        client.addHeader("wm-token", wmToken);
        client.addHeader("vin", UserInfo.getCurrentVehicleVin());

        // A null file returns after the headers are set, without calling the handler.
        if (fileData == null) {
            LogUtils.d("uploadBuryPoint fileData = null");
            return;
        }

        RequestParams params = new RequestParams();
        ByteArrayInputStream ins = new ByteArrayInputStream(fileData);
        params.put("file", ins);
        // The file name is the current local time in yyyy-MM-dd HH:mm:ss followed by .txt; logType
        // 1 and taskId 123 are fixed values.
        params.put("fileName", simpleDateFormat.format(new Date()) + ".txt");
        params.put("logType", "1");
        params.put("taskId", "123");

        String tUrl = "https://mp.example/api" + bleLog;
        LogUtils.d("uploadBuryPoint tUrl:" + tUrl);
        client.post(tUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("uploadBuryPoint 埋点上传失败1" + responseBody);
                LogUtils.d("uploadBuryPoint 埋点上传失败1" + "error:" + error.toString());
                if (responseBody != null) {
                    LogUtils.d("uploadBuryPoint 埋点上传失败1" + "body:" + new String(responseBody));
                }
                // Forwards the status, headers and body to the caller but drops the Throwable.
                responseHandler.onFailure(statusCode, headers, responseBody, null);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                LogUtils.d("uploadBuryPoint 埋点上传onProgress:bytesWritten=" + bytesWritten);
                LogUtils.d("uploadBuryPoint 埋点上传onProgress:totalSize=" + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("uploadBuryPoint 埋点上传成功1");
                // Success is forwarded only when there is a body; an empty success never reaches
                // the caller.
                if (responseBody != null) {
                    String result = new String(responseBody);
                    LogUtils.d("uploadBuryPoint 埋点上传成功1：" + result);
                    responseHandler.onSuccess(statusCode, headers, responseBody);
                }
            }
        });

    }

    /**
     * 上传埋点文件
     */
    public static void uploadBuryPoint(Context context, byte[] fileData, final AsyncHttpResponseHandler responseHandler) {
        // Builds a client only to run the token-expiry check. The upload itself uses a second
        // client with its own headers and none of the session token headers.
        if (resetHttpClientHeader(context) == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        JSONObject userInfo = UserInfo.getLoginInfo();
        if (userInfo == null) return;
        String deviceId = userInfo.getString("deviceId");
        String aopId = userInfo.getString("aopId");
        String timeStamp = "" + System.currentTimeMillis();
        // sn is aopId and deviceId joined by an underscore, e.g. A1_D9.
        String sn = aopId + "_" + deviceId;
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        client.addHeader("sn", sn);
        client.addHeader("timestamp", timeStamp);
        // securityKeyType 0 goes with encryption under the stored communication key and 1 with the
        // built-in oakey_id1_aes key. The same choice is made again below for the signature and
        // the file.
        if (checkMpKey(context)) {
            client.addHeader("securityKeyType", "0");
        } else {
            client.addHeader("securityKeyType", "1");
        }
        // The sign header is the NO_WRAP Base64 of sn followed by the timestamp, encrypted with
        // the chosen key. Example: sn A1_D9 and timestamp 1234 encrypt A1_D91234.
        String signPlain = sn + timeStamp;
        if (signPlain == null) return;
        byte[] signBytes;
        if (checkMpKey(context)) {
            signBytes = SAFAHelper.getInstance()
                    .cryptoOperateBuryPoint("AES_128_CBC_ENC", Constants.ASYMM_SECURETKEY(context), signPlain.getBytes());
        } else {
            signBytes = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, signPlain.getBytes());
        }
        if (signBytes == null) return;
        client.addHeader("sign", Base64.encodeToString(signBytes, Base64.NO_WRAP));
        // Asks BuryPointHelper to generate its zip file. This runs before the null check on
        // fileData, and the bytes uploaded are the fileData argument.
        BuryPointHelper.getInstance().genBuryPointZipFile(context);
        if (fileData == null) return;
        byte[] encryptedFile;
        // checkMpKey is consulted three times. Its cache keeps the answers consistent unless getMP
        // stores a key in between.
        if (checkMpKey(context)) {
            encryptedFile = SAFAHelper.getInstance()
                    .cryptoOperateBuryPoint("AES_128_CBC_ENC", Constants.ASYMM_SECURETKEY(context), fileData);
        } else {
            encryptedFile = SAFAHelper.getInstance().cryptoOperateA0("AES_128_CBC_ENC", "oakey_id1_aes", null, fileData);
        }
        if (encryptedFile == null) return;
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(encryptedFile));
        client.post("https://dc.example" + uploadBuryPoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    responseHandler.onSuccess(statusCode, headers, responseBody);
                }
            }

            // Failures are ignored; the caller's handler hears only of a success that carries a
            // body.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 上传威胁感知文件
     */
    public static void uploadThreatPerception(Context context, byte[] fileData, AsyncHttpResponseHandler responseHandler) {
        // Uses the session builder only for the expiry check; the upload client carries no session
        // headers. The caller's handler is called only in the expired case, and upload results are
        // just logged.
        if (resetHttpClientHeader(context) == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        AsyncHttpClient client = new HttpApiHelper.ApiAsyncHttpClient(context);
        LogUtils.d("threat perception fileData length=" + fileData.length);
        RequestParams params = new RequestParams();
        params.put("file", new ByteArrayInputStream(fileData));
        client.post("https://tp.example/tentacle/upload", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.d("threat perception 埋点上传失败1");
                LogUtils.d("threat perception 埋点上传失败1error:" + error.toString());
                if (responseBody != null) {
                    LogUtils.d("threat perception 埋点上传失败1body:" + new String(responseBody));
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                LogUtils.d("threat perception 埋点上传onProgress:bytesWritten=" + bytesWritten);
                LogUtils.d("threat perception 埋点上传onProgress:totalSize=" + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.d("threat perception 埋点上传成功1");
                if (responseBody != null) {
                    LogUtils.d("threat perception 埋点上传成功1：" + new String(responseBody));
                }
            }
        });
    }

    /**
     * 上报威胁感知信息
     */
    public static void uploadThreatPerceptionText(Context context, String json) {
        // Posts the JSON to an absolute reporting URL with all default headers removed and no
        // expiry check; outcomes are only logged.
        AsyncHttpClient client = null;
        try {
            client = new HttpApiHelper.ApiAsyncHttpClient(context);
            client.removeAllHeaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.postWithUrl(context, client, "https://tp.example/tentacle/report", entity,
                "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogUtils.d("upload threat perception fail!");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtils.d("upload threat perception succ!");
                    }
                });
    }

    /**
     * 白盒个性化
     */
    public static void doSAFAProvision(Context context, String sData, AsyncHttpResponseHandler handler) {
        // Runs the expiry check and keeps the builder's session headers, then adds an API key
        // header and a form content type. The body is sData= followed by the value as given,
        // without URL encoding.
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("SIMPLE-API-KEY", "YOUR_SIMPLE_API_KEY");
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(("sData=" + sData).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d("SAFA_URL:" + "https://wb.example/indiv/v1/indivservice");
        HttpApiHelper.postWithUrl(context, client, "https://wb.example/indiv/v1/indivservice", entity,
                "application/x-www-form-urlencoded", handler);
    }

    /**
     * 白盒个性化（OkHttp）
     */
    public static void doSAFAProvisionWithOKHttp(Context context, String sData, final AsyncHttpResponseHandler handler) {
        // Provisioning through OkHttp. A network check and an HttpApiHelper URL check run first,
        // and they fail the handler with status 0 and 501 respectively.
        if (!NetUtil.checkNetwork(context)) {
            handler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            return;
        }
        if (!HttpApiHelper.checkUrl(context, "https://wb.example/indiv/v1/indivservice")) {
            handler.onFailure(501, null, "url is not illegal".getBytes(), null);
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        // FormBody URL-encodes sData, unlike the hand-built body in doSAFAProvision.
        builder.add("sData", sData);
        Request request = new Request.Builder().addHeader("SIMPLE-API-KEY", "YOUR_SIMPLE_API_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .url("https://wb.example/indiv/v1/indivservice").post(builder.build()).build();
        // Builds a client per call with the socket factory and trust manager from OKHttpUtils.
        // enqueue runs the callbacks on an OkHttp worker thread, so the AsyncHttpResponseHandler
        // methods are invoked off the main thread here.
        new OkHttpClient.Builder().sslSocketFactory(OKHttpUtils.createSSLSocketFactory(), OKHttpUtils.createTrustManager())
                .build().newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (e != null) {
                            handler.onFailure(1, null, e.toString().getBytes(), e.getCause());
                        } else {
                            handler.onFailure(1, null, null, null);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response == null) {
                            handler.onFailure(1, null, null, null);
                            return;
                        }
                        // The body is read once with string(). A body containing sData counts as
                        // success and is passed with status 0; any other body fails with status 1.
                        String result = response.body().string();
                        if (result != null) {
                            if (result.contains("sData")) {
                                handler.onSuccess(0, null, result.getBytes());
                            } else {
                                handler.onFailure(1, null, result.getBytes(), null);
                            }
                        } else {
                            handler.onFailure(1, null, null, null);
                        }
                    }
                });
    }

    /**
     * 上报白盒异常数据
     */
    public static void uploadSAFAABNDataAction(Context context) {
        // Collects abnormal-event data from SAFAHelper with argument 10 and posts it without
        // session headers. Nothing is sent when there is no data or when it is empty.
        AsyncHttpClient client = null;
        try {
            client = new HttpApiHelper.ApiAsyncHttpClient(context);
            client.removeAllHeaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final SAFAABNData abnData = SAFAHelper.getInstance().getABNData(10);
        if (abnData != null && abnData.ABNData != null) {
            // Keeps the part of the provisioning URL before its first indiv and appends the
            // tdcServer upload path, so both calls share one host.
            String url = "https://wb.example/indiv/v1/indivservice".split("indiv")[0]
                    + "tdcServer/v1/ANDROID/upload";
            String body = new String(abnData.ABNData);
            if (body.length() <= 0) {
                return;
            }
            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(body.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpApiHelper.postWithUrl(context, client, url, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // On success the posted batch is reported back to SAFAHelper; failures are
                        // ignored.
                        SAFAHelper.getInstance().notifyABNDataPostStatus(abnData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    /**
     * 推送注册
     *
     * @param context
     * @param json_params
     * @param responseHandler
     */
    public static void pushRegister(Context context, final String json_params, AsyncHttpResponseHandler responseHandler) {
        // Checks connectivity first and fails with status 0 and a no-network message before
        // touching the session.
        if (!NetUtil.isNetworkAvalible(context)) {
            responseHandler.onFailure(0, null, "无网络，请检查网络状态".getBytes(), null);
            return;
        }
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json_params.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, pushRegister, entity, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }


    /**
     * 接收推送消息
     */
    public static void receive(Context context, final String json_params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        ByteArrayEntity entity = null;
        try {
            // Posts the caller's JSON unchanged as UTF-8.
            entity = new ByteArrayEntity(json_params.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, receive, entity, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 阅读消息
     */
    public static void msgRead(Context context, String callBackId, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        LogUtils.d("callBackId:" + callBackId);
        client.addHeader("Content-Type", "application/json");
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // Body is {"callBackId": id}; msgDelete sends the same shape carrying its id string.
            json.put("callBackId", callBackId);
            String tempStr = json.toJSONString();
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, msgRead, entity, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 删除相关消息
     */
    public static void msgDelete(Context context, String callBackIds, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        LogUtils.d("callBackId:" + callBackIds);
        client.addHeader("Content-Type", "application/json");
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // Uses the same field name as msgRead, with the caller's id string as given.
            json.put("callBackId", callBackIds);
            String tempStr = json.toJSONString();
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, msgDelete, entity, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 发送查询未读消息数（不带请求参数）
     */
    public static void queryPushCount(Context context, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // POST with no body or parameters.
        HttpApiHelper.post(context, client, queryPushCount, null, responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 查询历史消息
     */
    public static void queryPushHistory(Context context, int pageIndex, int pageSize, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("Content-Type", "application/json");
        LogUtils.d("queryPushHistory:" + UserInfo.getCurrentVehicleVin());
        LogUtils.d("queryPushHistory:" + String.valueOf(System.currentTimeMillis()));
        AbstractHttpEntity entity = null;
        try {
            // pageIndex is sent as a number but pageSize as a quoted string. Example: 1 and 20
            // give {"pageIndex":1,"pageSize": "20"}.
            String tempStr =
                    "{" +
                            "\"pageIndex\":" + pageIndex +
                            ",\"pageSize\": \"" + pageSize +
                            "\"}";
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d("queryPushHistory:" + entity.toString());
        HttpApiHelper.post(context, client, queryPushHistory, entity, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 查询最新消息
     */
    public static void queryLast(Context context, String vin, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // POST with no body; the vin header names the vehicle.
        HttpApiHelper.post(context, client, queryLast, null, "application/json", responseHandler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 获取反馈列表
     */
    public static void getFeedBackList(Context context, String pageNo, AsyncHttpResponseHandler handler) {
        LogUtils.i("pageNumb" + pageNo);
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // pageNo is sent as the caller passed it.
        buildParams.put("pageNo", pageNo);
        HttpApiHelper.get(context, client, getFeedBackList, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 获取反馈回复列表
     */
    public static void getReplyFeedBackList(Context context, String eventId, String pageNo, AsyncHttpResponseHandler handler) {
        LogUtils.i("pageNumb" + pageNo);
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // eventId selects the feedback thread whose replies are paged.
        buildParams.put("eventId", eventId);
        buildParams.put("pageNo", pageNo);
        HttpApiHelper.get(context, client, getReplyFeedBackList, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 获取未读反馈
     */
    public static void getNotRead(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // No parameters; the unread count is read for the session's account.
        HttpApiHelper.get(context, client, getNotRead, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 创建反馈
     */
    public static void createFeedBack(Context context, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // The caller's JSON is posted unchanged in the platform default encoding.
        HttpApiHelper.post(context, client, createFeedBack, new ByteArrayEntity(json.getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 追加反馈问题
     */
    public static void addQuestion(Context context, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Same body handling as createFeedBack, posted to the add-question path.
        HttpApiHelper.post(context, client, addQuestion, new ByteArrayEntity(json.getBytes(),
                ContentType.parse("UTF-8")), "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
    }

    /**
     * 获取Gree授权URL
     */
    public static void getGreeAuthorize(Context context, AsyncHttpResponseHandler handler) {
        try {
            // Each Gree call is wrapped in a try; an exception is printed and the handler is not
            // called.
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            HttpApiHelper.get(context, client, getGreeAuthorize, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询Gree是否绑定账户
     */
    public static void getGreeState(Context context, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            HttpApiHelper.get(context, client, getGreeState, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑Gree账户
     */
    public static void postGreeUntie(Context context, AsyncHttpResponseHandler handler) {
        try {
            AsyncHttpClient client = resetHttpClientHeader(context);
            if (client == null) {
                handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
                return;
            }
            // POST with no body.
            HttpApiHelper.post(context, client, postGreeUntie, null,
                    "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取绑定小米ID列表
     */
    public static void listAuthDevices(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // GET on the Mi base path, with the vin header naming the vehicle.
        HttpApiHelper.get(context, client, listMIAuthDevices, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 查询小米是否绑定账户
     */
    public static void miState(Context context, String code, String appId, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Only the vin header identifies this request; it has no query parameters.
        HttpApiHelper.get(context, client, miState, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 解绑 小米账户
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void untie(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // An empty form is posted; the vin header names the vehicle to unbind.
        RequestParams params = new RequestParams();
        client.addHeader("vin", vin);
        HttpApiHelper.post(context, client, untieMiBind, params, handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }


    /**
     * 绑定小米账户
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void bind(Context context, String vin, String code, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        RequestParams params = new RequestParams();
        client.addHeader("vin", vin);
        // The authorization code is appended to the query string without encoding, next to the app
        // id, while the form body stays empty.
        String url = miBind + "?code=" + code + "&appId=YOUR_MI_APP_ID";
        HttpApiHelper.post(context, client, url, params, handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 获取喜马拉雅绑定授权码
     */
    public static void getXimalayaAccountInfo(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Reads with the vin header of the caller's vehicle.
        HttpApiHelper.get(context, client, getXimalayaAccountInfo, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }


    /**
     * 请求绑定喜马拉雅账户
     */
    public static void requestXimalayaBind(Context context, String vin, String authCode, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // authCode goes as a query parameter on a GET.
        params.put("authCode", authCode);
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, requestXimalayaBind, params, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }

    /**
     * 刷新喜马拉雅授权
     */
    public static void refreshXimalayaAuth(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        HttpApiHelper.get(context, client, refreshXimalayaAuth, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, true);
    }

    /**
     * 获取低温电池充电设置
     */
    public static void getlowVoltageBatteryCharging(Context context, String vin, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        // Reads the setting for the vehicle in the vin header.
        HttpApiHelper.get(context, client, getlowVoltageBatteryCharging, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 修改低温电池充电设置
     */
    public static void postlowVoltageBatteryCharging(Context context, boolean enable, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        LogUtils.d("enable:" + enable);
        // Uses the current vehicle's vin, not a caller argument, and sends {"enable":true} or
        // {"enable":false}.
        client.addHeader("vin", UserInfo.getCurrentVehicleVin());
        client.addHeader("Content-Type", "application/json");
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("enable", enable);
            String tempStr = json.toJSONString();
            entity = new ByteArrayEntity(tempStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, postlowVoltageBatteryCharging, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 获取低电量提醒设置
     */
    public static void getLowBatteryRemind(Context context, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // No vin header is added beyond the builder's, and there are no parameters.
        HttpApiHelper.get(context, client, getLowBatteryRemind, null, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 修改低电量提醒设置
     */
    public static void putLowBatteryRemind(Context context, String json, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // PUT replaces the settings with the caller's JSON.
        HttpApiHelper.put(context, client, putLowBatteryRemind, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }

    /**
     * 修改账户信息
     */
    public static void updateAccountInfo(Context context, String accountId, String nickName, String photoId,
                                         String emergContactName, String emergContactMobile, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // Profile changes travel as query parameters on a GET, with accountId as a header; null
        // values are put into the map as given.
        client.addHeader("accountId", accountId);
        HashMap<String, String> buildParams = new HashMap<String, String>();
        buildParams.put("nickName", nickName);
        buildParams.put("photoId", photoId);
        buildParams.put("emergContactName", emergContactName);
        buildParams.put("emergContactMobile", emergContactMobile);
        HttpApiHelper.get(context, client, updateAccountInfo, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 修改账户设置
     */
    public static void updateAccountSet(Context context, String setKey, String status, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // setKey names the setting and status carries its new value, both as query parameters.
        buildParams.put("setKey", setKey);
        buildParams.put("status", status);
        HttpApiHelper.get(context, client, updateAccountSet, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 修改手机号
     */
    public static void updateMobile(Context context, String mobile, String vcode, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> buildParams = new HashMap<String, String>();
        // The new number and its code go as plain query parameters, without the SAFA encryption
        // used when requesting codes.
        buildParams.put("mobile", mobile);
        buildParams.put("vcode", vcode);
        HttpApiHelper.get(context, client, updateMobile, buildParams, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * Sends the scanned QR text as the qrcode query parameter.
     */
    public static void scanAuthQrCode(Context context, String qrCode, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", qrCode);
        HttpApiHelper.get(context, client, scanAuthQrCode, params, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, true);
    }

    /**
     * Replaces every builder header, including timestamp and vin, with the caller's token and
     * device id before sending the QR text.
     */
    public static void scanQrCode(Context context, String wmToken, String deviceId, String qrCode, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.removeAllHeaders();
        client.addHeader("wm-token", wmToken);
        client.addHeader("device-id", deviceId);

        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", qrCode);
        HttpApiHelper.get(context, client, scanQrCode, params, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, false);
    }

    /**
     * Same qrcode parameter as scanAuthQrCode, sent to the confirm path.
     */
    public static void confirmAuthQrCode(Context context, String qrCode, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", qrCode);
        HttpApiHelper.get(context, client, confirmAuthQrCode, params, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, true);
    }

    /**
     * 获取预签名上传URL
     */
    public static void generatePresignedUploadUrl(Context context, String fileName, String fileType, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fileName", fileName);
        params.put("fileType", fileType);
        // Asynchronous counterpart of generatePresignedUploadUrl2; the handler receives the server
        // response.
        HttpApiHelper.get(context, client, generatePresignedUploadUrl, params, HttpApiHelper.SIGN_TYPE_DEFAULT, handler, false);
    }

    /**
     * 同步获取预签名上传URL
     */
    public static String generatePresignedUploadUrl2(String bucketName, Context context, String keyName) {
        // Blocking GET through HttpURLConnection, so it must run off the main thread. It returns
        // the response body on HTTP 200, a message string for an empty bucketName, 超时 when sending
        // fails, and usually an empty string for error statuses. Callers must tell a URL from
        // these messages.
        String resultUrl = "";
        if (bucketName == null || TextUtils.isEmpty(bucketName)) {
            LogUtils.i("图片不存在");
            return "图片不存在，请重新选择";
        }
        URL url;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            // bucketName becomes the fileName parameter and keyName the fileType parameter, each
            // URL-encoded with the platform default charset.
            url = new URL(HttpApiHelper.getAbsoluteApiUrl(generatePresignedUploadUrl) + "?fileName=" + URLEncoder.encode(bucketName) + "&fileType=" + URLEncoder.encode(keyName));
            LogUtils.d("url ====" + url);
            // 调用HttpURLConnection的openConnection()方法，获取此URL的HttpURLConnection类的实例
            connection = (HttpURLConnection) url.openConnection();
            // 指定请求类型为GET
            connection.setRequestMethod("GET");
            // 设定请求的超时时间
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // Session headers are set only when login info exists; this path applies no expiry
            // check and no signing.
            if (UserInfo.getLoginInfo() != null) {
                JSONObject userInfo = UserInfo.getLoginInfo();
                String deviceId = userInfo.getString("deviceId");
                String wmToken = userInfo.getString("token");
                connection.setRequestProperty("device-id", deviceId);
                connection.setRequestProperty("wm-token", wmToken);
                connection.setRequestProperty("timestamp", "" + System.currentTimeMillis());
            }
            int responseCode = -1;
            try {
                // getResponseCode is where the request is actually sent; any exception here
                // returns 超时, whatever its cause.
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
                LogUtils.i("generatePresignedUploadUrl2：exception:" + e.getMessage());
                return "超时";
            }

            // For 4xx and 5xx responses HttpURLConnection throws from getInputStream, so the error
            // branch normally ends in the catch below rather than in its logging.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 调用HttpURLConnection对象的getInputStream()方法将内容取出
                is = connection.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                resultUrl = sb.toString();
                LogUtils.d("generatePresignedUploadUrl2----" + resultUrl);
            } else {
                is = connection.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                LogUtils.i("errorInfor:" + sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("error:" + e.getLocalizedMessage() + "==" + e.getMessage());
            // Exceptions after sending return 超时 only when the message mentions timed out, and an
            // empty string otherwise.
            return "" + (e.getLocalizedMessage().contains("timed out") ? "超时" : "");
        } finally {
            // The reader is closed first and the stream after; the connection itself is not
            // disconnected.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (connection != null) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return resultUrl;
    }

    /**
     * 通过PUT上传图片文件，返回响应码；超时返回-2
     */
    public static int uploadPicFile(String filePath, String uploadUrl) {
        // Uploads a local file with PUT to a presigned URL. Returns the HTTP code, -1 if no code
        // was read, or -2 when the failure trace mentions SocketTimeoutException.
        OutputStream outputStream = null;
        InputStream inputStream = null;
        URL url = null;
        try {
            url = new URL(uploadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        int responseCode = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "*/*");
            outputStream = new BufferedOutputStream(connection.getOutputStream());
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            // The buffer is sized by available() at open time, so a local file is normally read in
            // one pass. An empty file gives a zero-length buffer, read returns 0, and the loop
            // writes nothing.
            byte[] buffer = new byte[inputStream.available()];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                // Reading the response code completes the request; exceptions here are logged and
                // leave the result at -1.
                responseCode = connection.getResponseCode();
                LogUtils.i("state-uploadPicFile:" + responseCode);
                LogUtils.i("state-uploadPicFile:" + connection.getResponseMessage());
            } catch (Exception e) {
                LogUtils.i("exception:" + e.getMessage());
            }
        } catch (IOException e) {
            LogUtils.i("uploadPicFile:error2:" + Log.getStackTraceString(e));
            // Timeouts are detected by searching the stack-trace text.
            if (Log.getStackTraceString(e).contains("SocketTimeoutException")) {
                return -2;
            }
        } catch (Throwable e) {
            // 其他异常时返回当前响应码
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseCode;
    }

    /**
     * 下载图片
     */
    public static void downloadFile(Context context, AsyncHttpClient client, String url, final MyHttpRequestCallback requestCallback) {
        // BinaryHttpResponseHandler accepts only PNG and JPEG content types; responses of other
        // types are routed to onFailure.
        String[] allowedContentTypes = {"image/png", "image/jpeg"};
        HttpApiHelper.get(context, client, url, null, HttpApiHelper.SIGN_TYPE_DEFAULT, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                requestCallback.onReqFailed();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                LogUtils.d("共下载了：" + binaryData.length);
                // decodeByteArray returns null for data it cannot decode, so the callback may
                // receive null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                requestCallback.onReqSuccess(bitmap);
            }
        }, false);
    }

    /**
     * H5数据签名
     */
    public static String getH5SignData(Context context, String json) {
        // Signs a request prepared by a web page. It expects JSON with a header object holding
        // device-id, timestamp, vin and wm-token, a body object and a url, and returns an empty
        // string for null input.
        String url = "";
        if (json == null) {
            return "";
        }
        RequestParams headerParams = new RequestParams();
        RequestParams bodyParams = new RequestParams();
        try {
            JSONObject jo = JSON.parseObject(json);
            headerParams.add("device-id", jo.getJSONObject("header").getString("device-id"));
            headerParams.add("timestamp", jo.getJSONObject("header").getString("timestamp"));
            headerParams.add("vin", jo.getJSONObject("header").getString("vin"));
            headerParams.add("wm-token", jo.getJSONObject("header").getString("wm-token"));
            // The body is parsed into a TreeMap so its parameters are added in ascending key
            // order, e.g. b=2 and a=1 become a=1, b=2. A parse error leaves whatever was added so
            // far with url empty, and signing still runs.
            TreeMap<String, String> bodyMap = JSON.parseObject(jo.getJSONObject("body").toJSONString(),
                    new TypeReference<TreeMap<String, String>>() {});
            if (bodyMap != null) {
                for (String key : bodyMap.keySet()) {
                    bodyParams.add(key, bodyMap.get(key));
                }
            }
            url = jo.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("H5数据加密：body:" + bodyParams + "  url:" + url);
        // HttpApiHelper computes the signature from these header and body params together with the
        // url.
        return HttpApiHelper.h5SignData(context, headerParams, bodyParams, url);
    }

    /**
     * 获取百度账户信息
     */
    public static void getBaiduAccountInfo(Context context, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // No parameters; the result goes to the caller's handler unchanged.
        HttpApiHelper.get(context, client, getBaiduAccountInfo, null, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, false);
    }

    /**
     * 同步百度帐号的认证信息
     */
    public static void syncBaiduAccountInfo(Context context, String baiduAccessToken, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The Baidu access token is sent as a query parameter on a GET.
        params.put("baiduAccessToken", baiduAccessToken);
        HttpApiHelper.get(context, client, syncBaiduAccountInfo, params, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, false);
    }


    /**
     * 获取QQMusic的AccessToken
     */
    public static void getQQMusicAccountInfo(Context context, String accountId, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            responseHandler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        // accountId is sent as a header; there are no query parameters.
        client.addHeader("accountId", accountId);
        HttpApiHelper.get(context, client, getQQMusicAccountInfo, null, HttpApiHelper.SIGN_TYPE_DEFAULT, responseHandler, false);
    }

    /**
     * 请求绑定QQ音乐账户
     */
    public static void requestBindQQMusic(Context context, String vin, String authCode, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = resetHttpClientHeader(context);
        if (client == null) {
            handler.onFailure(TOKEN_EXPIRE, null, "token已过期".getBytes(), null);
            return;
        }
        client.addHeader("vin", vin);
        ByteArrayEntity entity = null;
        try {
            // The body is authCode's UTF-8 bytes exactly as given, sent under a JSON content type,
            // so the caller must pass ready JSON text.
            entity = new ByteArrayEntity(authCode.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpApiHelper.post(context, client, requestBindQQMusic, entity, "application/json", handler, HttpApiHelper.SIGN_TYPE_DEFAULT, false);
    }
}
