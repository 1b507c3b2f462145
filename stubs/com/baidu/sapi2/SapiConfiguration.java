/*
 * Stand-in for SapiConfiguration of the Baidu account (Passport / SAPI) Android SDK, written from
 * the app's calls. The product line, keys and options go to no server here, so the builder keeps
 * none of them.
 */
package com.baidu.sapi2;

import android.content.Context;

public class SapiConfiguration {

    private SapiConfiguration() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder setNeedOpenid(boolean needOpenid) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration();
        }
    }
}
