/*
 * Concrete auth client with the default "v1" API version that exposes its token cache, API version
 * and app id; SopApiClient reads these three, using the app id as its base URL.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import android.support.annotation.Nullable;

public class DefaultAuthClient extends AuthClientBase {
    public DefaultAuthClient(@Nullable String appId, @Nullable String clientId, @Nullable String clientSecret) {
        super(appId, clientId, clientSecret);
    }

    public TokenCache getTokenCache() {
        return this.tokenCache;
    }


    public String getApiVersion() {
        return this.apiVersion;
    }


    public String getAppId() {
        return this.appId;
    }
}
