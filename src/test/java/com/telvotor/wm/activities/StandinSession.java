package com.telvotor.wm.activities;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.PKI.PKIHelper;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.UserFunctionList;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.whitebox.SAFAHelper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cz.msebera.android.httpclient.Header;
import standin.server.Standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For screen tests against the stand-ins: signs the seed owner in the way the app does it (white
 * box provisioning, SMS code login, current car and its functions, certificate and communication
 * key), and waits for the HTTP client's answers, which arrive from its own threads.
 */
public final class StandinSession {

    private StandinSession() {
    }

    /** Runs the main looper until done holds, for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends the request and returns the answer's JSON; a failure gives {code: status}. */
    public static JSONObject call(Consumer<AsyncHttpResponseHandler> request) throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                answer[0] = JSON.parseObject(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                answer[0] = new JSONObject();
                answer[0].put("code", statusCode);
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    public static void signIn(Context context) throws InterruptedException {
        signIn(context, "13012341234");
    }

    /** Signs in the seed account with this mobile; it needs a car, its first one becomes the current car. */
    public static void signIn(Context context, String mobile) throws InterruptedException {
        Standins.start();
        SAFAHelper.getInstance().initSPIAndDoProvision(context);
        await(() -> SAFAHelper.getInstance().isProvisioned());
        assertEquals(0, call(h -> HttpApis.sendMobileVcodeAction(context, mobile, "LOGIN", h)).getIntValue("code"));
        JSONObject login = call(h -> HttpApis.mobileVcodeLoginAction(context, mobile, "123456", h)).getJSONObject("data");
        UserInfo.saveLoginInfo(login);
        JSONObject car = call(h -> HttpApis.listVehicle(context, "1", h)).getJSONArray("data").getJSONObject(0);
        UserInfo.saveCurrentVehiclesInfo(car);
        String funcs = car.getString("vin") + car.getIntValue("activeStatus") + car.getIntValue("relation");
        UserFunctionList.getInstance().getVehicleFuncListByVin(context, car.getString("vin"), car.getIntValue("activeStatus"), car.getIntValue("relation"));
        await(() -> UserFunctionList.vehiclesFunListMap.containsKey(funcs));
        PKIHelper.getInstance().getPKICert(context, login.getString("aopId"), MacUtils.getDeviceID());
        PKIHelper.getInstance().getMPKey(context, 0);
        await(() -> !PKIHelper.isGettingMPKey && HttpApis.checkMpKey(context));
    }
}
