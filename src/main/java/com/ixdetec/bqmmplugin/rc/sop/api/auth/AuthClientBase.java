/*
 * Base for auth clients: keeps the app id, client id, client secret and API version it was built
 * with, plus a TokenCache for the access token. The cache writes the token and its computed expiry
 * through to CacheVersionStore and reads both back on every getToken, so its own fields act only
 * as working copies.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import android.support.annotation.Nullable;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;

public abstract class AuthClientBase {
    @Nullable
    protected String appId;
    @Nullable
    protected String clientId;
    @Nullable
    protected String clientSecret;
    @Nullable
    protected String apiVersion;
    protected TokenCache tokenCache;

    public AuthClientBase(@Nullable String appId, @Nullable String clientId, @Nullable String clientSecret, @Nullable String apiVersion) {
        this.tokenCache = new TokenCache();

        this.appId = appId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.apiVersion = apiVersion;
    }

    /**
     * Three-argument form fixes the API version to "v1".
     */
    public AuthClientBase(@Nullable String appId, @Nullable String clientId, @Nullable String clientSecret) {
        this(appId, clientId, clientSecret, "v1");
    }

    public final class TokenCache {
        private String accessToken;
        private long expiresAt;

        /**
         * Example: expiresIn 7200 gives 7,200,000 ms, under a week, so expiresAt = now + 7,200,000
         * - 60,000, about 119 minutes ahead; the minute taken off makes the token count as expired
         * slightly before its full lifetime ends.
         */
        public void saveToken(String token, int expiresIn) {
            this.accessToken = token;
            // The product is computed as a long so lifetimes above about 24.8 days stay
            // positive and reach the week check intact.
            long millis = expiresIn * 1000L;
            // lifetimes of a week or more fall back to one day
            long interval = millis < 604800000 ? millis : 86400000L;
            this.expiresAt = System.currentTimeMillis() + interval - 60000; // 1000ms * 60s
            CacheVersionStore.getInstance().saveAccessToken(this.accessToken);
            CacheVersionStore.getInstance().saveTokenExpiry(this.expiresAt);
        }

        /**
         * Returns null once the stored expiry is in the past, even when a token string is still
         * stored.
         */
        @Nullable
        public String getToken() {
            this.accessToken = CacheVersionStore.getInstance().getAccessToken();
            this.expiresAt = CacheVersionStore.getInstance().getTokenExpiry();
            if (this.expiresAt < System.currentTimeMillis()) {
                return null;
            }
            return this.accessToken;
        }

        /**
         * Removes the "accessToken" preference entry and the in-memory token; the expiry field and
         * the expiry saved through CacheVersionStore are left unchanged.
         */
        public void clearToken() {
            PreferenceUtils.remove(BQMM.getInstance().getApplicationContext(), "accessToken");
            this.accessToken = null;
        }
    }
}
