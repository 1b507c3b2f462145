/*
 * Wraps the certificate manager (WMCertManager) so the app can obtain a client certificate and a
 * communication key, then encrypt, decrypt, sign and verify data with them. getPKICert starts the
 * flow: a single-thread pool fetches the certificate status and posts it to the handler. The
 * handler either requests the key through getMPKey or reissues the certificate through getCert,
 * which fetches an auth code over HTTP and then calls reqCert on the pool. The isGettingCer and
 * isGettingMPKey flags keep each step from running twice at once, and the stored context feeds the
 * handler. Every crypto helper first calls initCertManager, and on error code E0026 it clears the
 * key init files and reruns initPKI.
 */
package com.telvotor.wm.PKI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.wmsupport.WMCertManager;
import cn.com.talvevo.wmsupport.WMException;
import cn.com.talvevo.wmsupport.WMUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.MainActivity;
import com.telvotor.wm.application.BaseApplication;
import com.telvotor.wm.bleControl.BleHelper;
import com.telvotor.wm.fragments.ControlFragment;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.network.MyHttpRequestCallback;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.telvotor.wm.whitebox.MySAFASPIService;
import com.telvotor.wm.whitebox.utils.DataUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Lazy singleton reached through getInstance. The private constructor means every caller,
 * including the E0026 recovery paths, shares the same flags, handler and thread pool.
 */
public class PKIHelper {


    /**
     * Created on the first getInstance call and reused after that. Code outside this class can
     * also reassign it because the field is public.
     */
    public static PKIHelper ourInstance;
    /**
     * Set by getPKICert and initPKI. The handler reads it for getMPKey and checkMpKey, so messages
     * always use whichever context was stored last.
     */
    public Context context;
    /**
     * Kept so that a new failure dialog first dismisses the one that is already showing, and so
     * the button listener can dismiss itself.
     */
    private CommonAlertDialog checkCertStatusFailedDialog;
    /**
     * Serves the same purpose as checkCertStatusFailedDialog but for showInitSecurityFailedDialog,
     * which lets repeated failures replace each other instead of stacking.
     */
    CommonAlertDialog initSecurityFailedDialog;
    // 这里只是创建的线程池，真正执行代码在线程池里面执行
    private ExecutorService getCertThreadPool = Executors.newFixedThreadPool(1);
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * PKIHelper. Pool tasks post messages here so that getMPKey, getCert, toasts and dialogs run
     * on that thread rather than on the pool thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Posted by getCertRequest after reqCert succeeds. The argument 3 only appears in
                // getMPKey's log and marks this caller.
                case GET_CERT_SUCC_MSG:

                    getMPKey(context, 3);

                    break;

                case GET_EXP_CERT_STATUS_SUCC_MSG:
                    // The keys "status", "userId" and "deviceId" must match the ones getPKICert
                    // puts into the bundle.
                    Bundle bundle = msg.getData();
                    String status = bundle.getString("status");
                    String userId = bundle.getString("userId");
                    String deviceId = bundle.getString("deviceId");

                    // getPKICert never posts a null status, but the string must be a decimal
                    // integer or parseInt throws NumberFormatException on the handler thread. For
                    // example, "1" goes to case 1 and "9" goes to case 9.
                    switch (Integer.parseInt(status)) {
                        case 1: {
                            LogUtils.d("checkCertStatus：1（证书有效！）");

                            // 校验是否需要获取通信秘钥
                            if (!HttpApis.checkMpKey(context)) {
                                LogUtils.d("没有通信秘钥，开始获取通信秘钥");
                                MySimpleDialog.showSecuritySimpleDialog(context, "构建安全环境中...");
                                getMPKey(context, 4);
                            } else {
                                LogUtils.d("有通信秘钥，无需重新获取");
                            }

                            // Releases the guard so a later getPKICert call can query the status
                            // again.
                            isGettingCer = false;
                        }
                        break;
                        case 2: {
                            LogUtils.d("checkCertStatus：2（证书已注销！）");
                            // 证书已注销，重新申请证书
                            getCert(context, userId, deviceId);
                        }
                        break;
                        case 3: {
                            LogUtils.d("checkCertStatus：3（证书已冻结！）");
                            isGettingCer = false;
                            // Frozen certificates, along with statuses 5 and 8, stop the flow with
                            // a toast and never request a new certificate.
                            WMToast.showWMToast("用户异常，暂不可使用，请联系客服！");
                        }
                        break;
                        case 4: {
                            LogUtils.d("checkCertStatus：4（证书状态未知！）");

                            // Unlike cases 2, 6, 7 and 9, the guard is cleared before getCert
                            // runs. A second getPKICert call can therefore start while this
                            // reissue is still in progress.
                            isGettingCer = false;
                            getCert(context, userId, deviceId);
                        }
                        break;
                        case 5: {
                            LogUtils.d("checkCertStatus：5（证书未生效！）");
                            isGettingCer = false;
                            WMToast.showWMToast("用户异常，暂不可使用，请联系客服！");
                        }
                        break;
                        case 6: {
                            LogUtils.d("checkCertStatus：6（证书已过期！）");
                            // 证书已过期，重新申请证书
                            getCert(context, userId, deviceId);
                        }
                        break;
                        case 7: {
                            LogUtils.d("checkCertStatus：7（证书可更新！）");
                            // 证书可更新，重新申请证书
                            getCert(context, userId, deviceId);

                        }
                        break;
                        case 8: {
                            LogUtils.d("checkCertStatus：8（证书异常！）");
                            isGettingCer = false;
                            WMToast.showWMToast("用户异常，暂不可使用，请联系客服！");
                        }
                        break;
                        case 9: {
                            LogUtils.d("checkCertStatus：9（证书不存在！）");
                            // 证书不存在，重新申请证书
                            getCert(context, userId, deviceId);

                        }
                        break;
                    }

                    break;

            }
            // Runs after the switch for every message, including what values this class does not
            // handle.
            super.handleMessage(msg);
        }
    };

    /**
     * Both values are only compared inside handleMessage. They just need to differ from each
     * other.
     */
    private static final int GET_CERT_SUCC_MSG = 18;
    private static final int GET_EXP_CERT_STATUS_SUCC_MSG = 19;

    /**
     * Builds the dialog inside a Runnable posted to the handler, so it is created on the handler's
     * thread whatever thread the caller is on. The error code is appended directly to the message
     * text, and the button only dismisses the dialog.
     */
    private void checkCertStatusFailedDialog(final Activity activity, final String userId, final String deviceId, final String errorCode) { // 弹出安全环境初始化失败的提示框
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (checkCertStatusFailedDialog != null) {
                    checkCertStatusFailedDialog.dismiss();
                }

                checkCertStatusFailedDialog = new CommonAlertDialog(activity).builder().setTitle("提示")
                        .setMsg("安全环境初始化失败，请保证网络环境良好的情况下重试" + errorCode).setCancelable(false)
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkCertStatusFailedDialog.dismiss();
                            }
                        });
                checkCertStatusFailedDialog.show();
            }
        });


    }

    /**
     * Set by getMPKey before the HTTP request and cleared in both callbacks. While it is true,
     * further getMPKey calls return without sending anything.
     */
    public static boolean isGettingMPKey = false;

    private PKIHelper() {

    }

    /**
     * Makes the provider registration in getCertRequest happen once per process. It is static, so
     * it is shared across every instance.
     */
    private static boolean firstRun = true;
    /**
     * One provider object is created per process and reused, so the registration always installs
     * the same instance.
     */
    private static final BouncyCastleProvider BOUNCYCASTLE_PROVIDER = new BouncyCastleProvider();
    /**
     * Set by getPKICert when a flow starts and cleared on every path where that flow ends,
     * successful or not.
     */
    private boolean isGettingCer = false;

    private void getCert(final Context context, final String userId, final String deviceId) {
        // If the certificate manager cannot be initialised, the flow ends at once without a
        // dialog, because initCertManager has already reported the error.
        if (!initCertManager(context)) {
            isGettingCer = false;
            return;
        }

        // The progress dialog stays open until getCertRequest fails or getMPKey's callback
        // dismisses it. Each failure path below closes it explicitly.
        MySimpleDialog.showSecuritySimpleDialog(context, "构建安全环境中...");
        LogUtils.d("开始申请证书！");

        HttpApis.getAuthCode(context, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                MySimpleDialog.cancelSecuritySimpleDialog();
                // responseBody can be null on a transport failure, so it is only turned into a
                // String when present.
                if (responseBody == null) {
                    LogUtils.d("getAuthCode failed responseBody=" + null);
                } else {
                    LogUtils.d("getAuthCode failed responseBody=" + new String(responseBody));
                }
                WMToast.showWMToast("获取authCode失败，请稍后再试！");
                // An empty error code is passed, so the "(E0001)" check in
                // showInitSecurityFailedDialog never suppresses this dialog.
                showInitSecurityFailedDialog(context, userId, deviceId, "");

                isGettingCer = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    LogUtils.d("getAuthCode succ:" + new String(responseBody));

                    // The body is expected to be JSON shaped like
                    // {"code":0,"data":{"authCode":...}}. getIntValue returns 0 when "code" is
                    // absent.
                    JSONObject result = JSON.parseObject(new String(responseBody));
                    int code = result.getIntValue("code");
                    // A non-zero code is a server-side refusal. It shows a toast and the retryable
                    // failure dialog.
                    if (code != 0) {
                        isGettingCer = false;
                        WMToast.showWMToast("获取authCode失败，请稍后再试！");
                        MySimpleDialog.cancelSecuritySimpleDialog();
                        showInitSecurityFailedDialog(context, userId, deviceId, "");

                    } else {
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {
                            String authCode = data.getString("authCode");
                            // 2048 is the key pair length that reqCert receives as bits.
                            getCertRequest(context, userId, deviceId, authCode, 2048);
                        } else {
                            // A missing data object ends the flow quietly, with no toast and no
                            // dialog, only clearing the guard and the progress dialog.
                            isGettingCer = false;
                            MySimpleDialog.cancelSecuritySimpleDialog();
                        }
                    }
                } else {
                    // A successful response with no body is treated like missing data: the flow
                    // ends silently.
                    isGettingCer = false;
                    MySimpleDialog.cancelSecuritySimpleDialog();
                }

            }
        });


    }

    /**
     * Runs on the single-thread pool, so it queues behind any getPKICert status query still
     * running, and the reqCert network call stays off the handler thread.
     */
    private void getCertRequest(final Context context, final String userId, final String deviceId, final String authCode, final int bits) {
        /*
         * 注册算法提供实现类对象
         */
        getCertThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On Android S and above, any provider already registered as "BC" is removed
                    // first. This is needed because Security.addProvider does nothing when a
                    // provider with the same name is present, so this step makes "BC" resolve to
                    // the bundled instance. On older versions an existing "BC" provider stays in
                    // place.
                    if (firstRun) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Security.removeProvider("BC");
                        }
                        Security.addProvider(BOUNCYCASTLE_PROVIDER);
                        firstRun = false;
                    }


                    LogUtils.d("userId=" + userId + " deviceId=" + deviceId + " keyPairLength=" + bits);
                    // 申请证书
                    boolean reqResult = WMCertManager.reqCert(userId, deviceId, bits,
                            authCode);
                    // On success the guard is cleared and GET_CERT_SUCC_MSG is posted, which makes
                    // the handler call getMPKey. The progress dialog stays open until getMPKey's
                    // callback closes it.
                    if (reqResult) {
                        LogUtils.d("申请证书成功!");

                        isGettingCer = false;
                        Message msg = handler.obtainMessage();
                        msg.what = GET_CERT_SUCC_MSG;
                        handler.sendMessage(msg);
                    } else {
                        // A false result from reqCert is handled like an exception: it closes the
                        // dialog, reports CantGetKey through BleHelper and shows the retryable
                        // failure dialog.
                        isGettingCer = false;
                        LogUtils.d("申请证书失败!");
                        MySimpleDialog.cancelSecuritySimpleDialog();
                        BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                        showInitSecurityFailedDialog(context, userId, deviceId, "");
                    }


                } catch (WMException e) {
                    e.printStackTrace();
                    isGettingCer = false;
                    MySimpleDialog.cancelSecuritySimpleDialog();
                    LogUtils.e("申请证书失败:" + e.toString());
                    BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                    // E0026 triggers a reset: the key init files are removed and the PKI
                    // parameters are reinitialised. The failure dialog is still shown afterwards,
                    // so the user can retry from its button.
                    if ("E0026".equals(e.getErrorCode())) {
                        LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                        PKIHelper.getInstance().cleanKeyInitFiles(context);
                        LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                        PKIHelper.getInstance().initPKI(context);
                    }
                    showInitSecurityFailedDialog(context, userId, deviceId, "");
                } catch (Exception e) {
                    // Covers any non-WMException failure, such as a runtime exception from
                    // reqCert. It gets the same cleanup but no E0026 reset.
                    MySimpleDialog.cancelSecuritySimpleDialog();
                    isGettingCer = false;
                    LogUtils.e("申请证书失败:" + e.toString());
                    BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                    showInitSecurityFailedDialog(context, userId, deviceId, "");
                }
            }
        });
    }


    public static PKIHelper getInstance() {
        // The instance is created on the first call and the same object is returned on every later
        // call.
        if (ourInstance == null) {
            ourInstance = new PKIHelper();
        }
        return ourInstance;
    }


    private static boolean initCertManager(Context context) {
        // Every crypto helper calls this first. Each call builds a new MySAFASPIService and passes
        // the application context to initInstance, and the boolean result is returned unchanged.
        // The context argument is used only for the error text and the E0026 reset.
        try {
            MySAFASPIService myPaasService = new MySAFASPIService();
            boolean initResult = WMCertManager.initInstance(BaseApplication.getContext(), myPaasService);
            return initResult;
        } catch (WMException e) {
            LogUtils.e("初始化证书管理工具失败！e=" + e.toString());
            BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));

            // After the reset this still returns false, so the calling operation fails this time
            // and initialisation is retried on the next call.
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }

            LogUtils.d("初始化证书管理工具失败！");
            return false;
        }
    }


    private void showInitSecurityFailedDialog(final Context context, final String aopId, final String deviceId, final String errorCode) { // 弹出安全环境初始化失败的提示框

        // Only the exact string "(E0001)" suppresses the dialog. Every caller in this class passes
        // an empty string, so those calls always show it.
        if ("(E0001)".equals(errorCode)) {
            return;
        }

        // Posted to the handler because callers include pool-thread code such as getCertRequest
        // and getCertExpStatusById.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (initSecurityFailedDialog != null) {
                    initSecurityFailedDialog.dismiss();
                }

                initSecurityFailedDialog = new CommonAlertDialog(context).builder().setTitle("提示")
                        .setMsg("安全环境初始化失败，请保证网络环境良好的情况下重试" + errorCode).setCancelable(false)
                        .setPositiveButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initSecurityFailedDialog.dismiss();

                                // Pressing the button retries the whole flow, initPKI followed by
                                // getPKICert with the same ids. It does this only when vehicle
                                // info exists and checkMpKey still reports no key, so if a key is
                                // already present, pressing it simply closes the dialog.
                                if (UserInfo.getCarOwnerVehicleInfo() != null && !HttpApis.checkMpKey(context)) {
                                    PKIHelper.getInstance().initPKI(context);
                                    PKIHelper.this.getPKICert(context, aopId, deviceId);
                                }
                            }
                        });
                initSecurityFailedDialog.show();
            }
        });
    }

    /**
     * 校验证书状态，证书管理工具初始化失败或出错时返回-1
     */

    public int checkCertStatus(Context context, String userId, String deviceId) {
        // Starts at -1, which is returned when initialisation fails or WMCertManager throws.
        // Otherwise the manager's integer status is returned. This integer is separate from the
        // string status that the getPKICert flow reads.
        int result = -1;
        try {
            if (!initCertManager(context)) {
                return result;
            }
            result = WMCertManager.checkCertStatus(userId, deviceId);

        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }

        }

        return result;
    }

    public boolean cleanKeyInitFiles(Context context) {

        try {
            // Every E0026 reset calls this before initPKI.
            WMUtils.cleanKeyInitFiles(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns false only when WMUtils.cleanKeyInitFiles throws FileNotFoundException.
            // Callers in this class ignore the return value.
            return false;
        }

        return true;
    }

    /**
     * 证书解密
     * @param enData 密文（Base64）
     * @return 明文，出错时为错误码和描述
     */
    public String decryptP7(Context context, String userId, String serviceId, String enData) {
        // Returns null only when initialisation fails. enData must be non-null Base64. The
        // plaintext bytes are decoded with the platform default charset.
        String decryptResult = null;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] decryptData = WMCertManager.decryptP7(userId, serviceId,
                    Base64.decode(enData.getBytes()));
            decryptResult = new String(decryptData);
        } catch (WMException e) {
            // Errors come back in the same String as a result, formatted as code + ":" +
            // description; for example, an E0026 failure returns "E0026:" followed by its
            // description. Callers have to recognise that format.
            decryptResult = e.getErrorCode() + ":" + e.getErrorDesc();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }

        return decryptResult;
    }

    /**
     * 证书解密v2（使用私钥）
     *
     * @param enData    密文（Base64）
     * @return 明文，出错时为错误码和描述
     */
    public String decryptWithPrivKey(Context context, String userId, String serviceId, String enData) {
        String decryptResult = null;

        // Unlike decryptP7, a null input is checked before initialisation, so it returns null
        // without touching the certificate manager.
        if (enData == null) {
            return null;
        }

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] decryptData = WMCertManager.decryptWithPrivKey(userId, serviceId,
                    Base64.decode(enData.getBytes()));
            decryptResult = new String(decryptData);
        } catch (WMException e) {
            // Returns the same "code:description" form as decryptP7 and also logs it.
            decryptResult = e.getErrorCode() + ":" + e.getErrorDesc();
            LogUtils.d("PKIHelper.decryptWithPrivKey=" + decryptResult);
            if ("E0026".equals(e.getErrorCode())) {
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                PKIHelper.getInstance().initPKI(context);
            }
        }

        return decryptResult;
    }

    public String downloadPubCert(Context context, String userId, String serviceId) {
        // Returns null on initialisation failure or on any WMException. Otherwise it returns what
        // downloadPubCert gives for the fixed third argument "T".
        String enCertP7 = null;
        if (!initCertManager(context)) {
            return null;
        }
        try {
            enCertP7 = WMCertManager.downloadPubCert(userId, serviceId, "T");
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }

        }
        return enCertP7;
    }

    /**
     * 使用TSP证书进行P7加密（AES-128-CBC）
     * @param dataToEnc 待加密数据
     * @return Base64编码的密文，出错时为错误码和描述
     */
    public String encryptP7(Context context, String dataToEnc) {
        // The data is encrypted for the "TSP" certificate using AES-128-CBC and returned as
        // Base64. dataToEnc must be non-null and is converted with the default charset. Errors
        // come back as "code:description", and initialisation failure returns null.
        String result;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] encryptedData = WMCertManager.encryptP7("AES-128-CBC", "TSP", dataToEnc.getBytes());
            result = new String(Base64.encode(encryptedData));
        } catch (WMException e) {
            result = e.getErrorCode() + ":" + e.getErrorDesc();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
        return result;
    }

    /**
     * 使用内置TSP证书加密
     * @param dataToEnc 待加密数据
     * @return Base64编码的密文，出错时为错误码和描述
     */
    public String encryptWithTSPCert(Context context, String dataToEnc) {
        // Same result conventions as encryptP7, but the algorithm and certificate choice are left
        // to encryptWithTSPCert.
        String result;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] encData = WMCertManager.encryptWithTSPCert(dataToEnc.getBytes());
            result = new String(Base64.encode(encData));
        } catch (WMException e) {
            result = e.getErrorCode() + ":" + e.getErrorDesc();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
        return result;
    }

    public String getCertExpStatusById(Context context, String userId, String deviceId) {

        if (!initCertManager(context)) {
            return null;
        }
        String status = null;
        try {
            status = WMCertManager.getCertExpStatusById(userId, deviceId);
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at getCertExpStatusById when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert getCertExpStatusById E0026");
                PKIHelper.getInstance().initPKI(context);
            }
            showInitSecurityFailedDialog(context, userId, deviceId, "");
            return null;
        }

        return status;
    }

    /**
     * 获取通信秘钥
     */

    public synchronized void getMPKey(final Context context, int whoInvoke) {
        // synchronized makes the check-and-set of isGettingMPKey atomic between callers. whoInvoke
        // is only logged; this class passes 3 after a new certificate and 4 when a valid
        // certificate has no key.
        LogUtils.d("MPKEY---getMPKey:whoInoke=" + whoInvoke);
        LogUtils.d("isGettingMPKey = " + isGettingMPKey);

        // A duplicate call while a request is in flight returns at once, so only the first
        // caller's context receives the callbacks.
        if (isGettingMPKey) return;
        isGettingMPKey = true;

        HttpApis.getMP(context, new MyHttpRequestCallback() {
            @Override
            public <T> void onReqFailed(T[] err) {

                try {
                    // On failure the guard is cleared before anything else, so a retry from the
                    // failure dialog can start a new request.
                    isGettingMPKey = false;
                    MySimpleDialog.cancelSecuritySimpleDialog();
                    BleHelper.staticPostErrorMsg(context.getString(R.string.CantGetKey));
                    JSONObject loginRe = UserInfo.getLoginInfo();
                    // Without login info there are no ids for a retry, so no failure dialog is
                    // shown. The progress dialog is still closed and the BLE error is still
                    // posted.
                    if (loginRe == null) {
                        return;
                    }
                    String userId = loginRe.getString("aopId");
                    // The device id here comes from MacUtils, while signP7's retry reads deviceId
                    // from the login info.
                    String deviceId = MacUtils.getDeviceID();
                    showInitSecurityFailedDialog(context, userId, deviceId, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public <T> void onReqSuccess(T[] result) {

                try {
                    isGettingMPKey = false;
                    MySimpleDialog.cancelSecuritySimpleDialog();
                    LogUtils.d("获取通信秘钥成功!");
                    LogUtils.d("MPKEY---getMPKey:succ");
                    // The BLE key list is fetched only when checkMpKey now confirms a stored key.
                    if (HttpApis.checkMpKey(context)) {
                        BleHelper.staticGetBleKeyList();
                    }
                    // Both refresh flags are set so that the main screen and the control screen
                    // reload after the security setup.
                    MainActivity.setIsNeedRefresh(true);
                    ControlFragment.setIsNeedRefresh(true);
                    // Receivers must register the exact local action "initSecuritySuccBC".
                    // LocalBroadcastManager delivers it only inside this app process.
                    Intent intent = new Intent("initSecuritySuccBC");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void getPKICert(final Context context, final String userId, final String deviceId) {

        // The context is stored before the null checks, so even an ignored call changes the
        // context the handler uses.
        this.context = context;

        if (userId == null || deviceId == null) {
            return;
        }
        LogUtils.d("isGettingCer=" + isGettingCer);
        LogUtils.d("context=" + context);
        // Only one status query and reissue flow runs at a time. Calls made while isGettingCer is
        // true are dropped, not queued.
        if (!isGettingCer) {
            isGettingCer = true;

            this.getCertThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Guards against a null context, which would otherwise fail inside the
                    // certificate manager calls below.
                    if (context == null) {
                        return;
                    }
                    // 获得证书状态
                    String status = PKIHelper.this.getCertExpStatusById(context, userId, deviceId);
                    LogUtils.d("get cert exp status:" + status);

                    // 如果状态为空，不用继续操作了
                    if (status == null) {
                        // A null status means initialisation or the status query failed. The flow
                        // ends here with the guard released.
                        MySimpleDialog.cancelSecuritySimpleDialog();
                        isGettingCer = false;
                        return;
                    }

                    // The string status is posted rather than acted on here so that the follow-up
                    // steps in handleMessage run on the handler's thread.
                    Message getMpKeyMsg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("status", status);
                    bundle.putString("userId", userId);
                    bundle.putString("deviceId", deviceId);
                    getMpKeyMsg.setData(bundle);
                    getMpKeyMsg.what = GET_EXP_CERT_STATUS_SUCC_MSG;
                    handler.sendMessage(getMpKeyMsg);

                }
            });
        }
    }

    public void initPKI(Context context) {
        // Stores the context and hands the PKI parameters to doInitalizeEx. Every E0026 reset in
        // this class calls this method.
        this.context = context;
        try {
            MySAFASPIService aSPIService = new MySAFASPIService();
            HashMap<String, String> paraMap = new HashMap<>();

            // 证书有效期
            paraMap.put("certInDate", "30");
            // TSP证书
            String tspCertStr = "MIIDZDCCAkygAwIBAgIIECeZvKT9y1IwDQYJKoZIhvcNAQELBQAwOjELMAkGA1UEBhMCQ04xETAPBgNVBAoMCFdNLU1vdG9yMRgwFgYDVQQDDA9XTSBWZWhpY2xlU3ViQ0EwHhcNMTgwNzI2MDI0OTExWhcNMzgwNzIxMDI0OTExWjAtMQswCQYDVQQGEwJDTjENMAsGA1UECgwEVHNwMTEPMA0GA1UEAwwGdHNwU04xMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxAEdsMpBGOe8TTlk42pxT3ejbc8euvnOius6WO/iEfdSqSBHdytfU1jijk+LktG3HQohVA6NCWFaozqAlSftEfVSLYbHchnHlZOvjslaz8kMNRnt2Z8P0gMruKqGqeEHex4xtdoj8pEQ9XlKgRcuik4we9UlOh5KNU2Q1r4LRwekrU0aV/I3IP8yPra/HjmkbJq7Fh75JkClCYSHHIMoKDJKWkzRKTj8CjCzDzAgpCZbiioipK7suCPt5nwWnjq6LL84eDmfxpaFO2cvVVpOMEbfArf2XvRsH16kZLF3749P7hxVe/P+mnbPDTn7qzSWuto5H47y5CJbHxR34mbpFQIDAQABo3sweTAfBgNVHSMEGDAWgBSuk/9lxPPMzxopS0bEilv5G2HCszAdBgNVHQ4EFgQUSrAdTM9wlJ8z3AcmLIlwxNtfBggwCwYDVR0PBAQDAgTwMCoGA1UdHwQjMCEwH6AdoBuGGWh0dHA6Ly8xMjcuMC4wLjEvY3JsMC5jcmwwDQYJKoZIhvcNAQELBQADggEBAI9fDiK8/sgl2+Sl4Pd1TQKka3v+hcQLzqviaQRCoTiBIqq+lz92ZSm2pNDwlYTIZGs/iOvcyjaT0o6B5Hq+5YKN7R7xFcbXHSr4xzrKfY+1sJ9W7sHCLph/TPS1OX1jZJoUb6YWI+UUzIbDKFg90gltvRVzak49YgL0w4nVLl8Cj14ws42T4tiXJlWtjaj5dBgbyR6ZohAIMODgSKv1nXXCLyCk5ogIhX55ulbwhMV6h37/gv2WDEKtW10RF9NFXS73I+eH8qWeP5DOrOkX1pO81Ds1GtT7Jo8tg4vYWxqGloAiF1y74ryL11Lvtx/BMuBGmClA+FwEMnfS+AqKqXk=";
            // The embedded certificate is passed as its Base64 text under the key "pubCert".
            paraMap.put("pubCert", tspCertStr);
            String pkiUrl = "https://pki.vehicle-service.example:443";
            LogUtils.d("PKIURL:" + pkiUrl);
            // 证书服务器地址
            paraMap.put("certService", pkiUrl);
            // 初始化PKI
            LogUtils.d("init PKI " + WMCertManager.doInitalizeEx(paraMap,
                    aSPIService, context));
        } catch (WMException e) {
            // Failures are only logged. E0026 gets no reset here, which keeps this method from
            // calling itself through the recovery path.
            LogUtils.e("init PKI failed:" + e.toString());
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("E0026 at doInitalizeEx");
            }
        }
    }

    /**
     * p7签名+加密
     *
     * @param plain 未加密数据
     * @return Base64编码的加密数据，出错时为错误码和描述
     */

    public String signAndEncP7(Context context, String appId, String serId, String plain) {
        // Signs with SHA256 and envelopes the data for the "TSP" certificate using AES-128-CBC,
        // returning Base64 text. Errors come back as "code:description" and initialisation failure
        // returns null. plain must be non-null.
        String result;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] encData = WMCertManager.signAndEncP7(appId, serId,
                    "TSP", "SHA256",
                    "AES-128-CBC", plain.getBytes());
            result = new String(Base64.encode(encData));
        } catch (WMException e) {
            result = e.getErrorCode() + ":" + e.getErrorDesc();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
        return result;
    }

    /**
     * p1签名
     *
     * @param plain 未签名数据
     * @return Base64编码的签名数据，出错时为null
     */
    public String signP1(Context context, String appId, String serId, String plain) {
        // Any failure, including a WMException, returns null, so unlike the encrypt helpers an
        // error is never mixed into the result. The Base64 signature is logged when signing
        // succeeds.
        String result = null;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] signData = WMCertManager.signP1(appId, serId, "SHA256", plain.getBytes());
            result = new String(Base64.encode(signData));

            LogUtils.d("sign p1 succ:" + result);
        } catch (WMException e) {
            LogUtils.e("signP1 filed:" + e.getErrorCode() + ":" + e.getErrorDesc());
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
        return result;
    }

    /**
     * p7签名
     * @param plain 未签名数据
     * @return Base64编码的签名数据，出错时为null
     */
    public String signP7(Context context, String appId, String serId, String plain, boolean hasInfo) {
        // Failures return null. Codes E1000 and E0007 additionally restart the certificate flow
        // through getPKICert when the user is logged in, which is subject to the isGettingCer
        // guard.
        String result = null;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] encData = WMCertManager.signP7(appId, serId, plain.getBytes(),
                    "SHA256", hasInfo);
            result = new String(Base64.encode(encData));
        } catch (WMException e) {
            String error = e.getErrorCode() + ":" + e.getErrorDesc();
            LogUtils.d("signP7 error => " + error);
            if ("E0026".equals(e.getErrorCode())) {
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                PKIHelper.getInstance().initPKI(context);
            } else if ("E1000".equals(e.getErrorCode()) || "E0007".equals(e.getErrorCode())) {
                // Login info is read three times, so both checks must hold for the aopId and
                // deviceId lookups to succeed.
                if (UserInfo.isLogin() && UserInfo.getLoginInfo() != null) {
                    PKIHelper.getInstance().getPKICert(context,
                            UserInfo.getLoginInfo().getString("aopId"),
                            UserInfo.getLoginInfo().getString("deviceId"));
                }
            }
        }
        return result;
    }

    /**
     * p7签名(返回十六进制字符串，不带Base64)
     * @param plain 未签名数据
     * @return 签名数据，出错时为错误码和描述
     */
    public String signP7WithoutBase64(Context context, String appId, String serId, String plain, boolean hasInfo) {
        // Produces the same signature as signP7, encoded as hex through DataUtil instead of
        // Base64. Errors come back as "code:description", and there is no certificate retry on
        // E1000 or E0007.
        String result;

        if (!initCertManager(context)) {
            return null;
        }

        try {
            byte[] encData = WMCertManager.signP7(appId, serId, plain.getBytes(),
                    "SHA256", hasInfo);
            result = DataUtil.toHexString(encData);
        } catch (WMException e) {
            result = e.getErrorCode() + ":" + e.getErrorDesc();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
        return result;
    }

    public void updateCert(Context context, String appId, String serviceId) {
        // Returns nothing. Whether the update succeeded is only visible in the log.
        if (!initCertManager(context)) {
            return;
        }
        try {
            boolean result = WMCertManager.updateCert(appId, serviceId);
            if (result) {
                LogUtils.d("证书更新成功！");
            } else {
                LogUtils.d("证书更新失败！");
            }
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
        }
    }

    /**
     * 证书验签
     * @param data 验签原文
     * @param signData 验签密文（Base64）
     * @return boolean
     */
    public boolean verifySignP1(Context context, String appId, String serId, String data, String signData) {

        // signData is the Base64 signature and data is the original text. Any exception or
        // initialisation failure returns false. Otherwise the result is true only when the map's
        // "result" value, turned into a string, parses as true (for example "true" or "TRUE").
        if (!initCertManager(context)) {
            return false;
        }

        Map signResult = null;
        try {
            signResult = WMCertManager.verifySignP1(
                    Base64.decode(signData.getBytes()),
                    data.getBytes(), "TSP", "SHA256", true);
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
            return false;
        }
        boolean result = Boolean.parseBoolean(signResult.get("result").toString());
        if (result) {
            LogUtils.d("p1验签成功！证书序列号=" + signResult.get("certSN").toString());
            return true;
        } else {
            LogUtils.d("p1验签失败！证书序列号=" + signResult.get("certSN").toString());
            return false;
        }
    }

    /**
     * 证书验签(P7)
     *
     * @param data               原文
     * @param plain              签名数据（Base64）
     * @return boolean
     */
    public boolean verifySignP7(Context context, String appId, String serId, String data, String plain, boolean isBase64, boolean isBase64WithAnyKey) {

        // Despite its name, plain holds the Base64 signature and data is the original text. The
        // two flags are passed straight to verifySignP7. A false result can come from a failed
        // check, an exception or initialisation failure.
        if (!initCertManager(context)) {
            return false;
        }

        Map signResult = null;
        try {
            signResult = WMCertManager.verifySignP7(
                    Base64.decode(plain.getBytes()),
                    data.getBytes(), isBase64, isBase64WithAnyKey);
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
            return false;
        }
        // The manager reports the outcome in a map. Both branches log "certSN", the signing
        // certificate's serial number.
        boolean result = Boolean.parseBoolean(signResult.get("result").toString());
        if (result) {
            LogUtils.d("p7验签成功！证书序列号=" + signResult.get("certSN").toString());
            return true;
        } else {
            LogUtils.d("p7验签失败！证书序列号=" + signResult.get("certSN").toString());
            return false;
        }
    }

    /**
     * 证书解密&验签
     * @param data 密文（Base64）
     * @return boolean
     */
    public boolean signAndEncP7(Context context, String appId, String serId, String data, boolean isBase64) {

        // This overload shares its name with the signing method but decrypts and verifies: it
        // passes the Base64-decoded data to verifySignAndEnvP7 for the "TSP" certificate. It
        // returns only whether the check passed; the decrypted text in "srcData" is not handed
        // back.
        if (!initCertManager(context)) {
            return false;
        }

        Map signResult = null;
        try {
            signResult = WMCertManager.verifySignAndEnvP7(appId, serId, "TSP", Base64.decode(data.getBytes()), isBase64);
        } catch (WMException e) {
            e.printStackTrace();
            if ("E0026".equals(e.getErrorCode())) {
                LogUtils.d("PKIHelper.getInstance().cleanKeyInitFiles at reqCert when E0026");
                PKIHelper.getInstance().cleanKeyInitFiles(context);
                LogUtils.d("PKIHelper.getInstance().initPKI  at reqCert when E0026");
                PKIHelper.getInstance().initPKI(context);
            }
            return false;
        }
        // As in the other verify helpers, the outcome is read from the "result" entry of the
        // returned map.
        boolean result = Boolean.parseBoolean(signResult.get("result").toString());
        if (result) {
            String srcData = "原文=" + new String((byte[]) signResult.get("srcData")) + "  证书序列号=" + signResult.get("certSN").toString();
            return true;
        } else {
            String srcData = "解密验签失败！证书序列号=" + signResult.get("certSN").toString();
            return false;
        }
    }
}
