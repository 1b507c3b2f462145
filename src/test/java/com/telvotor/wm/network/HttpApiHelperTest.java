/*
 * Tests two parts of HttpApiHelper: its URL check and the way it handles an expired session.
 * checkUrl is given the helper's own API URL, a bare matching host, a longer host that only
 * contains the domain, a lookalike host and a string that is not a URL. The second test stores
 * login data whose token is inside the expiry margin and whose refresh token has already expired.
 * It then makes one API call and expects onFailure with TOKEN_EXPIRE and a started LoginActivity.
 */
package com.telvotor.wm.network;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvotor.wm.activities.LoginActivity;
import com.telvotor.wm.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests go only to hosts under the CN of the bundled certificate (*.example), and a request
 * made after both the token and the refresh token expired is dropped and the user logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiHelperTest {

    @Test
    public void onlyHostsUnderTheCertificateDomainPass() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(HttpApiHelper.checkUrl(context, HttpApiHelper.getAbsoluteApiUrl("/vehicles")));
        assertTrue(HttpApiHelper.checkUrl(context, "https://example/api"));
        // Refused because the host ends in .com rather than in the certificate domain.
        assertFalse(HttpApiHelper.checkUrl(context, "https://api.gateway.example.com/api"));
        // Refused because "badexample" only ends with the same letters and is not a subdomain
        // separated by a dot.
        assertFalse(HttpApiHelper.checkUrl(context, "https://badexample/api"));
        assertFalse(HttpApiHelper.checkUrl(context, "not a url"));
    }

    @Test
    public void expiredSessionLogsOut() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        JSONObject login = new JSONObject();
        login.put("token", "t");
        // Within the 30 s margin the token already counts as expired.
        login.put("expire", now + 10 * 1000);
        // The refresh token ran out a second ago, so the expired token cannot be renewed.
        login.put("refreshExpire", now - 1000);
        UserInfo.saveLoginInfo(login);

        // The array lets the anonymous handler write the status; it stays -1 if onFailure never
        // runs.
        final int[] failure = {-1};
        HttpApis.getVehicleFuncs(context, "VIN_A", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failure[0] = statusCode;
            }
        });

        // Checked as soon as the call returns, with no waiting, so the failure has to be delivered
        // during the call itself.
        assertEquals(HttpApis.TOKEN_EXPIRE, failure[0]);
        // LoginActivity is expected to be started on the application, not on an activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
