/*
 * Wraps one SecureSDKManager behind a lazy singleton: initSPI creates and initializes it, and
 * provisioning sends the SDK's provision request to a server, feeds the sData field of the reply
 * back into the SDK, then posts a handler message that either sets up PKI or retries. The work
 * crosses three threads: one executor builds the request, the handler's looper starts the HTTP
 * call and shows dialogs, and a second executor applies the response. The volatile
 * isDoingProvision flag spans all three steps, and isProvisioned reports false while it is set.
 * Most remaining methods create the SDK if it is null, forward one call, log the error code and
 * return null or false on failure.
 */
package com.telvotor.wm.whitebox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.ThreatPerceptionHelper;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.whitebox.utils.DataUtil;
import com.obteria.safa.android.ISAFASPIService;
import com.obteria.safa.android.SAFAABNData;
import com.obteria.safa.android.SAFAErrorType;
import com.obteria.safa.android.SAFAException;
import com.obteria.safa.android.SAFAOption;
import com.obteria.safa.android.SecureSDKManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SAFAHelper {

    private static SAFAHelper instance;
    /**
     * Static and public; initSPIAndDoProvision sets it, and it stays null until then. The handler,
     * the provisioning HTTP call, the failure dialog and the ThreatPerceptionHelper reports in the
     * crypto and storePut methods all read it.
     */
    public static Context context;

    /**
     * Message codes the handler switches on; doReponse sends exactly one of them after the SDK has
     * consumed the server response.
     */
    private static final int PROVISION_SUCC_MSG = 18;
    private static final int PROVISION_FAILED_MSG = 19;
    private EditText baseUrl;
    private static final String TAG = "SAFASample";
    /**
     * Static and created once by initSPI. The object can exist without being initialized, so
     * sdkInitialized records separately whether initialize succeeded.
     */
    private static SecureSDKManager sdk;
    private static boolean sdkInitialized = false;
    /**
     * Holds the last failure dialog so the next one can dismiss it first; it is only touched
     * inside runnables posted to the handler.
     */
    private CommonAlertDialog commonAlertDialog;

    /**
     * Handler() with no looper argument binds to the looper of the thread that constructed the
     * singleton, so the PKI setup and retries below run there, not on the executor threads that
     * send the messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROVISION_SUCC_MSG:
                    // 初始化成功后清除key-init文件
                    LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles");
                    PKIHelper.getInstance().cleanKeyInitFiles(context);
                    // 提前放一个证书私钥的解密密码到PKI库里面
                    storePut("certPinStr", "CERT_PIN_PLACEHOLDER".getBytes(), 0);

                    LogUtils.d("PKIHelper.getInstance().initPKI");
                    PKIHelper.getInstance().initPKI(context);
                    break;
                case PROVISION_FAILED_MSG:
                    // 最多重试3次
                    if (provisionAttempts++ < 3) {
                        initSPIAndDoProvision(context);
                    } else {
                        // Resetting to zero gives a later initSPIAndDoProvision call a fresh set
                        // of three retries.
                        provisionAttempts = 0;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private SAFAHelper() {

    }


    /**
     * Read and written by the handler's retry logic and logged by doReponse; it is never reset on
     * success.
     */
    int provisionAttempts = 0;
    /**
     * Hands provisionRequest to the single-thread executor so the SDK call stays off the caller's
     * thread; its return code is dropped and any exception is only printed.
     */
    private void doSAFAProvision() {
        provisionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    provisionRequest(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the instance on the first call, with no lock around the null check; whichever thread
     * makes that call fixes the looper the handler field uses.
     */
    public static SAFAHelper getInstance() {
        if (instance == null) {
            instance = new SAFAHelper();
        }
        return instance;
    }


    /**
     * 初始化SPI
     */
    private boolean initSPI() {
        // Returns true at once when the SDK is already initialized. Otherwise an existing manager
        // object is reused, so a failed initialize can be retried on a later call without
        // constructing a new one.
        if (sdk == null || !sdkInitialized) {
            if (sdk == null) {
                sdk = new SecureSDKManager(BaseApplication.getContext());
            }
            // One option object carrying the mSpi device-info provider is built per call and
            // reused for the retry below.
            SAFAOption option = new SAFAOption();
            option.setSPIService(mSpi);
            try {
                sdk.initialize(option);
                sdkInitialized = true;
                return true;
            } catch (SAFAException e) {
                int errorcode = e.getErrorCode();
                e.printStackTrace();
                // 安全存储被重置时重试初始化
                if (errorcode == SAFAErrorType.SAFA_GE_STORE_RESET.getValue()) {
                    try {
                        sdk.initialize(option);
                        sdkInitialized = true;
                        return true;
                    } catch (SAFAException ee) {
                        ee.printStackTrace();
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Device-info provider passed to the SDK through SAFAOption at initialize; it returns the same
     * three key/value pairs on every call.
     */
    private ISAFASPIService mSpi = new ISAFASPIService() {

        @Override
        public Hashtable<String, String> getDeviceInfo() {
            Hashtable<String, String> info = new Hashtable<>();
            info.put("key1", "value1");
            info.put("key2", "value2");
            info.put("key3", "value3");
            return info;
        }
    };

    /**
     * A single thread, so queued provision requests run strictly one after another.
     */
    ExecutorService provisionExecutor = Executors.newFixedThreadPool(1);

    /**
     * Kept in a field because the runnable posted to the handler reads it when it runs, not when
     * it is posted.
     */
    String provisionRequestData = null;

    /**
     * Set by provisionRequest and cleared by each failure path of the HTTP callbacks or by
     * doReponse after the SDK consumes the reply; volatile because these paths run on different
     * threads.
     */
    volatile boolean isDoingProvision = false;

    /**
     * Returns -1 when a provision is already in flight or no request data is available. Otherwise
     * it returns the SDK error code, or 0, as soon as the HTTP call is posted; the network outcome
     * arrives later through the callbacks.
     */
    private synchronized int provisionRequest(final Context context) {
        if (isDoingProvision) {
            return -1;
        } else {
            isDoingProvision = true;
        }
        int code = 0;
        try {
            provisionRequestData = sdk.getProvisionRequest();
        } catch (SAFAException e) {
            // 初始化失败
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d("provisionRequest=" + provisionRequestData);
        // Clears the flag here because no callback will run to clear it on this path.
        if (provisionRequestData == null) {
            isDoingProvision = false;
            LogUtils.d("getProvisionRequest fail,return null,code=" + code);
            return -1;
        }
        // The HTTP call starts on the handler's looper; the flag stays set until a callback or
        // doReponse clears it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 通知业务服务器初始化
                HttpApis.doSAFAProvisionWithOKHttp(context, provisionRequestData, new
                        AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[]
                            responseBody) {
                        LogUtils.d("doSAFAProvision succuss," + (responseBody == null ?
                                "responseBody:null" : "responseBody:" + new String
                                (responseBody)));
                        // Only a body that parses as JSON hands off to doReponse and returns with
                        // the flag still set. A null body or a parse failure falls through and
                        // clears the flag, and no retry message is sent on this path.
                        if (responseBody != null) {
                            try {
                                JSONObject respObj = JSON.parseObject(new String(responseBody));
                                String sData = respObj.getString("sData");
                                doReponse(sData);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isDoingProvision = false;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[]
                            responseBody, Throwable error) {
                        // Response headers are written through BleHelper's log before the failure
                        // details.
                        if (headers != null) {
                            for (Header header : headers) {
                                if (header != null) {
                                    BleHelper.BleLog("header.getName=" + header.getName() + " header" +
                                            ".getValue=" + header.getValue());
                                }
                            }
                        }
                        LogUtils.d("doSAFAProvision failed,current time:" + new
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System
                                .currentTimeMillis())));

                        LogUtils.d("doSAFAProvision failed," + (responseBody == null ?
                                "responseBody:null" : "responseBody:" + new String
                                (responseBody)));
                        LogUtils.d("doSAFAProvision failed:" + (error == null ?
                                "error:null" : "error:" + error.toString()));
                        // With a body, code "110610" shows the time dialog and returns; otherwise
                        // a certificate-path error also shows the dialog, and either way the
                        // network toast follows. Without a body, any error shows only the dialog;
                        // with neither body nor error, the server toast is shown.
                        if (responseBody != null) {
                            try {
                                JSONObject respObj = JSON.parseObject(new String
                                        (responseBody));
                                String code = respObj.getString("code");
                                if ("110610".equals(code))
                                {
                                    showInitSAFAFailedDialog(context);
                                    isDoingProvision = false;
                                    return;
                                }
                                if(error != null)
                                {
                                    String errorStr = error.toString();
                                    // Matched by substring on the throwable's text, so any
                                    // exception whose class name or message contains either phrase
                                    // counts.
                                    if(errorStr.contains("ExtCertPathValidatorException") || errorStr.contains("Chain validation failed"))
                                    {
                                        showInitSAFAFailedDialog(context);
                                    }
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON lands here; it is logged as text
                                // and then the network toast below is still shown.
                                String string = new String(responseBody);
                                BleHelper.BleLog("doSAFAProvision failed catch exception:" + e.toString());
                                BleHelper.BleLog("doSAFAProvision failed catch exception:" + string);
                                e.printStackTrace();
                            }
                            WMToast.showWMToast("网络异常，请稍后重试");
                            isDoingProvision = false;
                            return;
                        }else if(error != null)
                        {
                            // Any transport error without a body shows the time dialog, not only
                            // certificate failures.
                            showInitSAFAFailedDialog(context);
                            isDoingProvision = false;
                            return;
                        }
                        isDoingProvision = false;
                        WMToast.showWMToast("服务器异常，请稍后重试");
                    }
                });
            }
        });
        return code;
    }

    /**
     * Posted to the handler so the dialog is built on its looper even when called from an HTTP
     * callback. Dismissing the previous dialog first leaves only one on screen after repeated
     * failures; the button opens the system date settings through the given context.
     */
    final void showInitSAFAFailedDialog(final Context context)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(commonAlertDialog != null)
                    commonAlertDialog.dismiss();
                commonAlertDialog = new CommonAlertDialog(context).builder().setTitle("提示")
                        .setMsg("本地时间不正确，请恢复系统时间后重试")
                        .setCancelable(false).setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MySimpleDialog.cancelSimpleDialog();
                                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                context.startActivity(intent);
                            }
                        });
                commonAlertDialog.show();
            }
        });

    }

    /**
     * A second single thread, so applying responses queues independently of building requests.
     */
    ExecutorService responseExecutor = Executors.newFixedThreadPool(1);

    /**
     * Applies the server's sData to the SDK off the caller's thread. An SDK failure here is only
     * printed; whether provisioning worked is judged afterwards by isProvisioned.
     */
    public synchronized void doReponse(final String response) {
        responseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.provisionResponse(response);
                } catch (SAFAException e) {
                    e.printStackTrace();
                }
                // Must be cleared before isProvisioned, which returns false while the flag is set;
                // in the other order every response would look like a failure and trigger a retry.
                isDoingProvision = false;
                boolean provisioned = isProvisioned();
                LogUtils.d("isProvisioned (attempts = " + provisionAttempts + ")= " + provisioned);
                if (provisioned) {
                    Message succMsg = handler.obtainMessage();
                    succMsg.what = PROVISION_SUCC_MSG;
                    handler.sendMessage(succMsg);
                } else {
                    Message failedMsg = handler.obtainMessage();
                    failedMsg.what = PROVISION_FAILED_MSG;
                    handler.sendMessage(failedMsg);
                }
            }
        });
    }

    /**
     * Also the retry entry point used by the handler. It stores the context in the static field,
     * then starts provisioning only if initialization worked and the SDK is not already
     * provisioned.
     */
    public synchronized void initSPIAndDoProvision(Context context) {
        this.context = context;
        // init
        boolean succ = initSPI();
        if (!succ) {
            return;
        }
        if (!isProvisioned()) {
            doSAFAProvision();
        }
    }

    public synchronized boolean isProvisioned() {
        // A provision in flight counts as not provisioned, so clearup returns -1 meanwhile, and
        // initSPIAndDoProvision queues a request that provisionRequest rejects with -1.
        if (isDoingProvision) {
            return false;
        }
        // The result of initSPI is not checked; if the query below throws SAFAException, it is
        // printed and false is returned.
        if (sdk == null) {
            initSPI();
        }
        boolean isProvisioned = false;
        try {
            isProvisioned = sdk.isProvisioned();
        } catch (SAFAException e) {
            e.printStackTrace();
        }
        LogUtils.d("isProvisioned return = " + isProvisioned);
        return isProvisioned;
    }

    // ================================= sdk接口 ===============================

    /**
     * 获取异常数据
     */
    public SAFAABNData getABNData(int dataType) {
        // The same guard opens the other wrappers: initSPI runs only when the manager object is
        // missing, so an object that exists but failed to initialize is called directly.
        if (sdk == null) {
            initSPI();
        }

        SAFAABNData outABNData = null;
        int code = 0;
        try {
            outABNData = sdk.getABNData(dataType);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        // Logs the ABN data as hex plus its session ID, or null for both when the SDK call threw.
        LogUtils.d(String.format("getABNData: code: %d; outABNData: %s ; outSessionID:" +
                " %s", code, (outABNData != null ? DataUtil.toHexString(outABNData
                .ABNData) : null), (outABNData != null ? outABNData
                .sessionID : null)));
        return outABNData;
    }

    /**
     * 通知SAFA异常数据上报状态
     *
     * @param abnDataObj 将产生异常数据的状态通知SAFA，为null时使用默认数据
     */
    public SAFAABNData notifyABNDataPostStatus(SAFAABNData abnDataObj) {
        if (sdk == null) {
            initSPI();
        }

        // Defaults used only when the caller passes null; the method returns whichever object was
        // sent to the SDK, including this default one.
        String notifyData = "ABNData";
        String sessionID = "sessionID";
        int code = 0;

        try {
            if (abnDataObj == null) {
                abnDataObj = new SAFAABNData();
                try {
                    // UTF-8 is always available on Java, so ABNData becomes the literal's bytes;
                    // the catch exists only because getBytes with a charset name declares the
                    // checked exception.
                    abnDataObj.ABNData = notifyData.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                abnDataObj.sessionID = sessionID;
            }
            sdk.notifyABNDataPostStatus(abnDataObj);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("notifyABNDataPostStatus: code: %d; ABNData: %s ; " +
                        "sessionID: %s", code, (abnDataObj != null ? DataUtil
                        .toHexString(abnDataObj.ABNData) : null),
                (abnDataObj != null ? abnDataObj.sessionID : null)));
        return abnDataObj;
    }

    /**
     * 删除指定的安全存储隔离区的某个条目
     */
    public synchronized boolean storeDelete(String itemIdentifier) {
        if (sdk == null) {
            initSPI();
        }

        int code = 0;
        try {
            sdk.storeDelete(itemIdentifier);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("storeDelete: code: %d; id: %s", code, itemIdentifier));
        // code stays 0 unless the SDK throws, so this is true exactly when storeDelete returned
        // normally.
        return code == 0;
    }

    /**
     * 校验数据，返回数据与预置的参考数据是否一致
     */
    public synchronized boolean checkData(String dataId, byte[] data) {
        if (sdk == null) {
            initSPI();
        }

        boolean isMatch = false;
        int code = 0;
        try {
            // Returns false both on a mismatch and on an SDK error; only the logged code tells
            // them apart.
            isMatch = sdk.checkData(dataId, data);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("checkData: code: %d; dataId: %s ; data: %s ; IsMatch: %s", code,
                dataId, DataUtil.toHexString(data), isMatch));
        return isMatch;
    }

    /***
     * Get Device ID.
     * @return Device ID.
     */
    public synchronized String getDeviceID() {
        if (sdk == null) {
            initSPI();
        }

        String outDeviceID = null;
        int code = 0;
        try {
            // Null on failure; the log line still records the error code.
            outDeviceID = sdk.getDeviceID();
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        LogUtils.d(String.format("getDeviceID: code: %d; deviceID: %s", code,
                outDeviceID));
        return outDeviceID;
    }

    /**
     * 查询SDK的版本信息
     */
    public synchronized String getSDKVersion() {
        if (sdk == null) {
            initSPI();
        }

        String version = null;
        int code = 0;
        try {
            version = sdk.getSDKVersion();
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }
        // Logs through android.util.Log with TAG instead of LogUtils, like cryptoOperateA0.
        Log.i(TAG, String.format("getSDKVersion: code: %d; version: %s", code,
                version));
        return version;
    }

    /**
     * 通过csdk获取 key id 对应的摘要
     *
     * @param keyId   key id
     * @param strData string payload
     * @return bytes
     */
    public synchronized byte[] getOADigest(String keyId, String strData) {
        if (sdk == null) {
            initSPI();
        }

        byte[] outDigest = null;
        int code = 0;
        // Starts empty so the digest call still runs if encoding fails; in practice it holds the
        // UTF-8 bytes of strData, not a hash computed here. A null strData throws
        // NullPointerException out of this method.
        byte[] md5Hash = new byte[0];
        try {
            md5Hash = strData.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            outDigest = sdk.getOADigest(keyId, md5Hash);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            LogUtils.e("getOADigest error:" + e.toString());
        }
        LogUtils.d(String.format("getOADigest: code: %d; keyId: %s ; strData: %s ; " +
                "digest: %s", code, keyId, md5Hash, outDigest));
        return outDigest;
    }

    /**
     * 清理所有的初始化状态
     *
     * @return 操作结果状态码，未初始化时返回-1
     */
    public int clearup() {
        // Returns -1 when not provisioned, which includes while a provision is in flight;
        // cleanup's result is returned as is, with no SAFAException catch around it.
        if (sdk == null) {
            initSPI();
        }
        int code = -1;
        if (isProvisioned()) {
            code = sdk.cleanup();
            LogUtils.d(String.format("cleanup: code: %d", code));
        }
        return code;
    }

    /**
     * 产生随机数
     *
     * @param length 随机数的长度
     * @return 产生的随机数，失败时返回null
     */
    public byte[] getRandomNumber(int length) {
        if (sdk == null) {
            initSPI();
        }

        int code = 0;
        byte[] outData = null;
        try {
            // length is passed to the SDK unchecked; the result is null when the SDK throws, and
            // the log prints it as hex.
            outData = sdk.getRandomNumber(length);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("getRandomNumber: code: %d; length: %d ; outData: " +
                "%s", code, length, DataUtil.toHexString(outData)));

        return outData;
    }

    /**
     * 将用户输入序列安全化后返回
     *
     * @param origInputSequence 用户的原始输入序列
     * @return 安全化后的输入序列
     */
    public byte[] getSecureInputSequence(byte[] origInputSequence) {
        if (sdk == null) {
            initSPI();
        }

        byte[] outData = null;
        int code = 0;
        try {
            // Null on failure; the log shows both the original and the returned sequence in hex.
            outData = sdk.getSecureInputSequence(origInputSequence);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("getSecureInputSequence: code: %d; originalSequence: " +
                "%s; outData: %s", code, DataUtil.toHexString
                (origInputSequence), DataUtil.toHexString
                (outData)));

        return outData;
    }

    /**
     * 借助CSDK对输入进行保护，输出加密后的结果
     *
     * @param locationType  数据类型
     * @param inputSequence 安全化后的输入序列
     * @param inputPKIObject 输入的PKI数据
     * @return 加密后的输出结果
     */
    public byte[] getEncodedInput(int locationType, byte[] inputSequence,
                                  Object inputPKIObject) {
        if (sdk == null) {
            initSPI();
        }

        byte[] outData = null;
        int code = 0;
        try {
            // The PKI object is passed through as given; the log below always prints the literal
            // text null in its place and shows byte arrays in decimal.
            outData = sdk.getEncodedInput(locationType, inputSequence,
                    inputPKIObject);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("getEncodedInput: code: %d; locationType: %d ; " +
                        "inputSequence: %s ; pkiObj: %s ; outData: %s", code,
                locationType, Arrays.toString(inputSequence), "null",
                Arrays.toString(outData)));
        return outData;
    }

    /**
     * 生成挑战码
     *
     * @param locationType      id
     * @param inputSequence     随机数
     * @param randomNumber      附加数据
     * @param callerData        调用方数据
     * @param challengeCodeType 密钥类型
     * @return 生成的挑战码
     */
    public synchronized byte[] generateChallengeCode(String locationType, byte[] inputSequence
            , byte[] randomNumber, byte[] callerData, int challengeCodeType) {
        if (sdk == null) {
            initSPI();
        }

        byte[] outData = null;
        int code = 0;
        try {
            // Arguments reach the SDK in the order they are received; null is returned when the
            // SDK throws.
            outData = sdk.generateChallengeCode(locationType, inputSequence,
                    randomNumber, callerData, challengeCodeType);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("generateChallengeCode[1]: code: %d; id: %s ; " +
                        "randomNumber: %s ; data: %s ; keyType: %d ; outData: " +
                        "%s", code, locationType, DataUtil.toHexString
                        (inputSequence), DataUtil.toHexString(callerData),
                challengeCodeType, DataUtil.toHexString(outData)));

        return outData;
    }

    /**
     * 用于指定的密钥对数据进行加密获取解密操作
     *
     * @param cipherType       加解密算法
     * @param keyId            密钥 id
     * @param plainInputArray  要加密的数据
     * @param ivData           加密算法使用的 iv 向量
     * @return 加密后的密文数据
     */
    public synchronized byte[] cryptoOperate(String cipherType, String keyId, byte[]
            plainInputArray, String ivData) {
        if (sdk == null) {
            initSPI();
        }

        byte[] cipherData = null;
        int code = 0;
        try {
            // This wrapper takes the IV last, but the SDK takes it before the data, so the
            // arguments are reordered here.
            cipherData = sdk.cryptoOperate(cipherType, keyId, ivData, plainInputArray);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            // 上报加解密失败
            if ("AES_128_CBC_DEC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_MP_KEY_DEC_FAIL(context);
            } else if ("AES_128_CBC_ENC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_MP_KEY_EN_FAIL(context);
            }
        }
        // code stays 0 only when no exception was thrown, so the success report comes after the
        // catch.
        if (code == 0) {
            if ("AES_128_CBC_DEC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_MP_KEY_DEC_SUCC(context);
            } else if ("AES_128_CBC_ENC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_MP_KEY_EN_SUCC(context);
            }
        }

        LogUtils.d(String.format("cryptoOperate[1]: code: %d; type: %s ; keyId: %s " +
                        "; iv: %s ; plainData: %s ; cipherData: %s", code,
                cipherType, keyId, ivData, Arrays.toString(plainInputArray),
                DataUtil.toHexString(cipherData)));

        return cipherData;
    }

    public synchronized byte[] cryptoOperate(String cipherType, String keyId, byte[]
            plainInputArray) {
        if (sdk == null) {
            initSPI();
        }

        byte[] cipherData = null;
        int code = 0;
        try {
            // Supplies a constant IV string; unlike the four-argument overload, no
            // ThreatPerceptionHelper report is made.
            cipherData = sdk.cryptoOperate(cipherType, keyId, "0123456789abcdef",
                    plainInputArray);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("cryptoOperate[1]: code: %d; type: %s ; keyId: %s " +
                        "; iv: %s ; plainData: %s ; cipherData: %s", code,
                cipherType, keyId, "0123456789abcdef", Arrays.toString
                (plainInputArray), DataUtil
                .toHexString(cipherData)));

        return cipherData;
    }
    /**
     * 用于指定的密钥对数据进行加密获取解密操作
     *
     * @param cipherType       加解密算法
     * @param keyId            密钥 id
     * @param plainInputArray  要加密的数据
     * @param ivData           加密算法使用的 iv 向量
     * @return 加密后的密文数据
     */
    public synchronized byte[] cryptoOperateA0(String cipherType, String keyId, String ivData, byte[]
            plainInputArray) {
        if (sdk == null) {
            initSPI();
        }

        byte[] cipherData = null;
        int code = 0;
        try {
            // Here the wrapper's parameter order already matches the SDK's, IV before data, and
            // the reports go to the default-key events instead.
            cipherData = sdk.cryptoOperateA0(cipherType, keyId, ivData, plainInputArray);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            // 上报加解密失败
            if ("AES_128_CBC_DEC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_DEFAULT_KEY_DEC_FAIL(context);
            } else if ("AES_128_CBC_ENC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_DEFAULT_KEY_EN_FAIL(context);
            }
        }
        if (code == 0) {
            if ("AES_128_CBC_DEC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_DEFAULT_KEY_DEC_SUCC(context);
            } else if ("AES_128_CBC_ENC".equals(cipherType)) {
                ThreatPerceptionHelper.getInstance().TP_DEFAULT_KEY_EN_SUCC(context);
            }
        }

        // Only byte counts are logged for both input and output, never the contents.
        Log.i(TAG, String.format("cryptoOperateA0[1]: code: %d; type: %s ; keyId: %s " +
                        "; plainData: %s ; outCipherData: %s", code,
                cipherType, keyId,
                (plainInputArray == null ? "null" : plainInputArray.length + " bytes"),
                (cipherData == null ? "null" : cipherData.length + " bytes")));

        return cipherData;
    }

    /**
     * 用于指定的密钥对数据进行加密获取解密操作
     *
     * @param cipherType       加解密算法
     * @param keyId            密钥 id
     * @param plainInputArray  要加密的数据
     * @return 加密后的密文数据
     */
    public synchronized byte[] cryptoOperateBuryPoint(String cipherType, String keyId, byte[]
            plainInputArray) {
        if (sdk == null) {
            initSPI();
        }

        byte[] cipherData = null;
        int code = 0;
        try {
            // Passes a null IV and makes no threat reports; cryptoOperateMp below makes the
            // identical SDK call.
            cipherData = sdk.cryptoOperate(cipherType, keyId, null, plainInputArray);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("cryptoOperate[1]: code: %d; type: %s ; keyId: %s " +
                        "; iv: %s ; plainData: %s ; cipherData: %s", code,
                cipherType, keyId, null, Arrays.toString(plainInputArray),
                DataUtil.toHexString(cipherData)));

        return cipherData;
    }

    public synchronized byte[] cryptoOperateMp(String cipherType, String keyId, byte[] plainInputArray) {
        if (sdk == null) {
            initSPI();
        }

        byte[] cipherData = null;
        int code = 0;
        try {
            cipherData = sdk.cryptoOperate(cipherType, keyId, null, plainInputArray);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("cryptoOperate[1]: code: %d; type: %s ; keyId: %s " +
                        "; iv: %s ; plainData: %s ; cipherData: %s", code,
                cipherType, keyId, null, Arrays.toString(plainInputArray),
                DataUtil.toHexString(cipherData)));

        return cipherData;
    }

    /**
     * 本地输入验证
     *
     * @param pinId              PIN
     * @param inputSequence   安全化后的输入序列
     * @return true:匹配   false:不匹配
     */
    public boolean localInputVerify(String pinId, byte[] inputSequence) {
        if (sdk == null) {
            initSPI();
        }

        boolean isMatch = false;
        int code = 0;
        try {
            // Returns false both when the input does not match and when the SDK throws.
            isMatch = sdk.localInputVerify(pinId, inputSequence);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
        }

        LogUtils.d(String.format("localInputVerify: code: %d; pinID: %s ; inputSequence: " +
                        "%s ; isMatch: %s", code, pinId, DataUtil.toHexString
                (inputSequence), isMatch));

        return isMatch;
    }

    /**
     * 将数据放入安全隔离存储区域
     *
     * @param itemIdentifier 写入条目的唯一标识符
     * @param data         待放入到安全隔离存储区域的内容
     * @param storeType    存储选项
     * @return 写入成功后返回保存的条目的唯一标识符，失败时返回null
     */
    public synchronized String storePut(String itemIdentifier, byte[] data, int storeType) {
        if (sdk == null) {
            initSPI();
        }

        int code = 0;
        String outID = null;
        try {
            // Returns the SDK's item ID, or null after reporting a failed write; the handler's
            // success path calls this with storeType 0 before PKI setup.
            outID = sdk.storePut(itemIdentifier, data, storeType);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            e.printStackTrace();
            // 上报安全存储写入失败
            ThreatPerceptionHelper.getInstance().TP_SEC_PUT_FAIL(context);
        }

        // 不记录存储内容，只记录长度
        LogUtils.d(String.format("storePut[1]: code: %d; id: %s ; data: %s ; " +
                        "dataOption: %d ; outId: %s", code, itemIdentifier,
                        (data == null ? "null" : data.length + " bytes"), storeType,
                outID));

        return outID;
    }

    /**
     * 将安全隔离存储区域的内容取出
     *
     * @param itemIdentifier 写入条目的唯一标识符
     * @return 当获取成功时，返回需要获取的内容；失败时返回null
     */
    public synchronized byte[] storeGet(String itemIdentifier) {
        if (sdk == null) {
            initSPI();
        }

        int code = 0;
        byte[] data = null;
        try {
            // Errors are logged with message and code instead of a stack trace, and null is
            // returned, so callers cannot tell an SDK error from a null result.
            data = sdk.storeGet(itemIdentifier);
        } catch (SAFAException e) {
            code = e.getErrorCode();
            LogUtils.e("sdk.storeGet(" + itemIdentifier + ") error msg:" + e
                        .getMessage() + " error code:" +
                        code);
        }
        // 不记录存储内容，只记录长度
        LogUtils.d(String.format("storeGet[1]: code: %d; id: %s ; data: %s", code,
                itemIdentifier, (data == null ? "null" : data.length + " bytes")));

        return data;
    }

}
