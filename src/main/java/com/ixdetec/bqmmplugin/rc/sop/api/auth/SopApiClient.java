/*
 * Sends token-authenticated, signed GET and JSON POST requests and reports results through
 * callbacks. Each request first gets an access token: when SdkConfig has a platform id, from the
 * /token/platform grant (or the cached token plus stored app id when both exist), otherwise from
 * the shared TokenCache or a /token refresh. The token callback then adds device, app, token,
 * timestamp and region parameters, signs the whole map and sends it through the HttpClient
 * singleton. A TOKEN_INVALID reply clears the cache and reruns the same request from a snapshot of
 * its parameters; any other coded reply goes to onSuccess.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.AppInfoUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.sop.exceptions.SopException;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.codec.json.JsonSerializer;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.codec.json.ResponseParser;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiCodes;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AccessToken;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.ThirdPartyAccessToken;
import com.ixdetec.bqmmplugin.rc.sop.support.HashUtils;
import com.ixdetec.bqmmplugin.rc.sop.support.QueryUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SopApiClient {
    /**
     * Shared HttpClient singleton used for every token grant and API call.
     */
    private HttpClient httpClient;

    /**
     * Taken from the auth client's app id; it prefixes every request URL and the string that sign
     * hashes.
     */
    private String baseUrl;
    private String apiVersion;
    /**
     * Starts as the SdkConfig app id; the platform flow's cached branch replaces it with the app
     * id kept in CacheVersionStore, which also changes the appid sent by later refresh calls.
     */
    private String clientId;
    private String clientSecret;

    /**
     * The same TokenCache instance the SdkConfig auth client holds, so tokens saved or cleared
     * here are seen there too.
     */
    private AuthClientBase.TokenCache tokenCache;

    /**
     * Settings are copied from SdkConfig once here; region, platform and device values are instead
     * read from SdkConfig on each request.
     */
    public SopApiClient() {
        httpClient = HttpClient.getInstance();

        initDefaults();
    }

    /**
     * The base URL comes from the auth client's app id, not from a URL setting;
     * SdkConfig.getAuthClient() must be non-null by now or these calls throw.
     */
    private void initDefaults() {
        this.setClientId(SdkConfig.getAppId());
        this.setClientSecret(SdkConfig.getAppSecret());
        this.setBaseUrl(SdkConfig.getAuthClient().getAppId());
        this.setApiVersion(SdkConfig.getAuthClient().getApiVersion());
        this.setTokenCache(SdkConfig.getAuthClient().getTokenCache());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * Read from SdkConfig on every call, so a region change applies to the next request.
     */
    public String getRegion() {
        return SdkConfig.getRegion();
    }

    public void setTokenCache(AuthClientBase.TokenCache tokenCache) {
        this.tokenCache = tokenCache;
    }

    protected String sign(String path, Map<String, String> params) {
        return HashUtils.hash(this.getBaseUrl().replaceAll("^https:", "http:") + "/" + this.getApiVersion() + path + QueryUtils.toQueryString(params, true)).toUpperCase();
    }

    /**
     * Delivers an app access token: a non-expired cached token goes straight to onToken on the
     * caller's thread; otherwise a /token refresh with the client id and secret is sent, and
     * onToken fires only after the new token has been saved.
     */
    public void requestAccessToken(final TokenCallback callback) {
        String token = this.tokenCache.getToken();
        if (token == null) {
            try {
                String url = this.getBaseUrl() + "/" + this.getApiVersion() + "/token";

                Map<String, String> params = new HashMap<>();
                params.put("op", "refresh");
                params.put("appid", this.clientId);
                params.put("secret", this.clientSecret);

                httpClient.request(url, params, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        // An empty reply body is reported as a grant failure without parsing.
                        if (QueryUtils.isEmpty(json)) {
                            callback.onError(new SopException("Grant AccessToken failed."));
                        } else {
                            try {
                                ApiResponse response = ResponseParser.parse(json);
                                // Starts empty; a non-success response code reports an error
                                // instead of reaching onToken.
                                String token = "";
                                if (response != null && response.getCode() != null) {
                                    AccessToken accessToken;
                                    if (response.getCode() == ApiCodes.SUCCESS) {
                                        // parseAccessToken yields null when the body has no usable
                                        // "data" object, which falls into the failure branch
                                        // below.
                                        accessToken = parseAccessToken(response.getBody());
                                        // A token is saved only with a non-empty string and an
                                        // expiry; otherwise the grant counts as failed.
                                        if (accessToken != null && !accessToken.getAccessToken().isEmpty() && accessToken.getExpiresIn() != null) {
                                            tokenCache.saveToken(accessToken.getAccessToken(), accessToken.getExpiresIn());
                                            token = accessToken.getAccessToken();
                                        } else {
                                            callback.onError(new SopException("Grant AccessToken failed."));
                                            // After onError, onToken is not called.
                                            return;
                                        }
                                    } else {
                                        callback.onError(new SopException("Grant AccessToken failed."));
                                        return;
                                    }
                                    callback.onToken(token);
                                } else {
                                    // A missing response or response code is a grant failure too.
                                    callback.onError(new SopException("Grant AccessToken failed."));
                                }
                            } catch (JSONException e) {
                                callback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        } else {
            callback.onToken(token);
        }
    }
    /**
     * Like requestAccessToken but for platform clients: the network grant is used when either the
     * cached token or the client id is empty, and the callback receives both a token and the app
     * id it belongs to.
     */
    public void requestPlatformAccessToken(final String platformId, String nKey, final PlatformTokenCallback callback) {
        String token = this.tokenCache.getToken();
        String appId = clientId;

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appId)) {
            try {
                // Sent unsigned with only platform_id and n_key; no client secret is involved.
                String url = this.getBaseUrl() + "/" + this.getApiVersion() + "/token/platform";

                Map<String, String> params = new HashMap<>();
                params.put("platform_id", platformId);
                params.put("n_key", nKey);


                httpClient.request(url, params, new HttpClient.HttpCallback() {
                    @Override
                    public void onResponse(String json) {
                        if (QueryUtils.isEmpty(json)) {
                            callback.onError(new SopException("Grant AccessToken failed."));
                            return;
                        }
                        try {
                            ApiResponse response = ResponseParser.parse(json);
                            String token = null;
                            String appId = null;
                            if (response.getCode() == ApiCodes.SUCCESS) {
                                ThirdPartyAccessToken accessToken = parseThirdPartyAccessToken(response.getBody());

                                if (accessToken != null && !accessToken.getAccessToken().isEmpty() && accessToken.getExpiresIn() != null) {
                                    // The token and expiry go into the shared cache, and the
                                    // granted app id is stored so a later cached call can reuse
                                    // it.
                                    tokenCache.saveToken(accessToken.getAccessToken(), accessToken.getExpiresIn());
                                    token = accessToken.getAccessToken();
                                    appId = accessToken.getAppId();
                                    CacheVersionStore.getInstance().saveAppId(appId);
                                } else {
                                    callback.onError(new SopException("Grant AccessToken failed."));
                                    return;
                                }
                            } else {
                                // Non-SUCCESS codes report a failure and return before onToken.
                                callback.onError(new SopException("Grant AccessToken failed."));
                                return;
                            }
                            // Reached only with a saved token and app id.
                            callback.onToken(token, appId);
                        } catch (JSONException e) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callback.onError(e);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        } else {
            // Cached branch: the app id saved by the last platform grant is loaded into clientId
            // and passed back with the token, synchronously on the caller's thread.
            clientId = CacheVersionStore.getInstance().getAppId();
            callback.onToken(token, clientId);
        }
    }

    /**
     * Signed GET with no caller parameters; the fresh map is filled in by getSigned.
     */
    public void get(String path, ApiCallback callback) {
        this.getSigned(path, new HashMap(), callback);
    }

    /**
     * Picks the platform token flow when SdkConfig has a platform id, else the app token flow. The
     * caller's params map is filled in place with the auth fields, so after the call it holds what
     * was sent; copyParams keeps the earlier state for a retry.
     */
    protected void getSigned(final String path, final Map<String, String> params, final ApiCallback callback) {
        if (!TextUtils.isEmpty(SdkConfig.getPlatformId())) {
            requestPlatformAccessToken(SdkConfig.getPlatformId(), SdkConfig.getPlatformKey(), new PlatformTokenCallback() {
                @Override
                public void onToken(String token, String appId) {
                    // Snapshot taken before any auth fields are added, so a retry re-adds a fresh
                    // token, timestamp and signature to the caller's original keys.
                    final Map<String, String> copyParams = new HashMap<>();
                    copyParams.putAll(params);
                    // These go into the caller's map, not the snapshot.
                    params.put("device_no", SdkConfig.getDeviceNo());
                    params.put("os", SdkConfig.getOs());
                    params.put("sdk_version", "2.1.0");
                    params.put("app_name", AppInfoUtils.getAppName(BQMM.getInstance().getApplicationContext()));
                    params.put("package_name", BQMM.getInstance().getApplicationContext().getPackageName());
                    if (!QueryUtils.isEmpty(SdkConfig.getProvider())) {
                        params.put("provider", SdkConfig.getProvider());
                    }
                    if (!QueryUtils.isEmpty(SdkConfig.getAppUid())) {
                        params.put("app_uid", SdkConfig.getAppUid());
                    }
                    // The platform flow sends the app id from the grant, not SdkConfig.getAppId().
                    params.put("access_token", token);
                    params.put("app_id", appId);
                    // Milliseconds since the epoch, as a decimal string.
                    params.put("timestamp", "" + System.currentTimeMillis());
                    params.put("region", getRegion());

                    // Added last so the signature covers every other parameter.
                    params.put("signature", sign(path, params));

                    // Parameters are passed separately from the URL; HttpClient decides how they
                    // are sent.
                    String url = getBaseUrl() + "/" + getApiVersion() + path;

                    httpClient.request(url, params, new HttpClient.HttpCallback() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                ApiResponse response = ResponseParser.parse(json);

                                if (response != null && response.getCode() != null) {
                                    // TOKEN_INVALID: clear the cached token and run the whole
                                    // request again from the snapshot; the retry reports to the
                                    // same callback, and each further TOKEN_INVALID repeats this
                                    // step.
                                    if (response.getCode().equals(ApiCodes.TOKEN_INVALID)) {
                                        tokenCache.clearToken();
                                        getSigned(path, copyParams, callback);
                                    } else {
                                        // Every other coded response, error codes included, is
                                        // handed to onSuccess for the caller to inspect.
                                        callback.onSuccess(response);
                                    }
                                } else {
                                    // A null response or one without a code becomes an error.
                                    callback.onError(new Exception("response is empty"));
                                }
                            } catch (JSONException e) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            callback.onError(e);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            });
        } else {
            // App token flow: the app id sent is SdkConfig.getAppId().
            requestAccessToken(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    final Map<String, String> copyParams = new HashMap<>();
                    copyParams.putAll(params);
                    // Overwritten by the second timestamp put below, so the later value is the one
                    // signed and sent.
                    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    params.put("device_no", SdkConfig.getDeviceNo());
                    params.put("os", SdkConfig.getOs());
                    params.put("app_id", SdkConfig.getAppId());
                    params.put("sdk_version", "2.1.0");
                    params.put("app_name", AppInfoUtils.getAppName(BQMM.getInstance().getApplicationContext()));
                    params.put("package_name", BQMM.getInstance().getApplicationContext().getPackageName());
                    if (!QueryUtils.isEmpty(SdkConfig.getProvider())) {
                        params.put("provider", SdkConfig.getProvider());
                    }
                    if (!QueryUtils.isEmpty(SdkConfig.getAppUid())) {
                        params.put("app_uid", SdkConfig.getAppUid());
                    }
                    params.put("access_token", token);
                    params.put("timestamp", "" + System.currentTimeMillis());
                    params.put("region", getRegion());

                    params.put("signature", sign(path, params));
                    try {
                        String url = getBaseUrl() + "/" + getApiVersion() + path;

                        httpClient.request(url, params, new HttpClient.HttpCallback() {
                            @Override
                            public void onResponse(String json) {
                                try {
                                    ApiResponse response = ResponseParser.parse(json);

                                    if (response != null && response.getCode() != null) {
                                        // Compared by int value, so equal codes match whichever
                                        // Integer instances the parser returns.
                                        if (response.getCode().intValue() == ApiCodes.TOKEN_INVALID.intValue()) {
                                            tokenCache.clearToken();
                                            getSigned(path, copyParams, callback);
                                        } else {
                                            callback.onSuccess(response);
                                        }
                                    } else {
                                        callback.onError(new Exception("response is empty"));
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                callback.onError(e);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            });
        }
    }

    /**
     * Posts body as JSON with no extra parameters. Exceptions raised here are only printed; the
     * callback is not told about them.
     */
    protected void postJson(@NonNull String path, @NonNull Object body, final ApiCallback callback) {
        try {
            postJsonWithParams(path, body, new HashMap(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes body with JsonSerializer and posts it; a serialization exception is printed and
     * the callback is never called.
     */
    protected void postJsonWithParams(@NonNull String path, @NonNull Object body, @Nullable Map<String, String> params, final ApiCallback callback) {
        try {
            String json = JsonSerializer.toJson(body);
            postBody(path, json, params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same token, parameter and signing steps as getSigned, but the body is sent as the request
     * payload and all parameters, signature included, go into the URL query string. A null params
     * map becomes an empty one; a non-null map is filled in place.
     */
    protected void postBody(@NonNull final String path, @NonNull final String body, @Nullable Map<String, String> params, @NonNull final ApiCallback callback) {
        final Map<String, String> finalParams = params == null ? new HashMap<String, String>() : params;

        if (!TextUtils.isEmpty(SdkConfig.getPlatformId())) {
            requestPlatformAccessToken(SdkConfig.getPlatformId(), SdkConfig.getPlatformKey(), new PlatformTokenCallback() {
                @Override
                public void onToken(String token, String appId) {
                    // Snapshot of the caller's keys before the auth fields, reused if the server
                    // answers TOKEN_INVALID.
                    final Map<String, String> copyParams = new HashMap<>();
                    copyParams.putAll(finalParams);
                    finalParams.put("device_no", SdkConfig.getDeviceNo());
                    finalParams.put("os", SdkConfig.getOs());
                    finalParams.put("sdk_version", "2.1.0");
                    String appName = AppInfoUtils.getAppName(BQMM.getInstance().getApplicationContext());
                    // Here app_name is skipped when null; the app token branch below puts it
                    // unconditionally.
                    if (appName != null) {
                        finalParams.put("app_name", appName);
                    }
                    finalParams.put("package_name", BQMM.getInstance().getApplicationContext().getPackageName());
                    if (!QueryUtils.isEmpty(SdkConfig.getProvider())) {
                        finalParams.put("provider", SdkConfig.getProvider());
                    }
                    if (!QueryUtils.isEmpty(SdkConfig.getAppUid())) {
                        finalParams.put("app_uid", SdkConfig.getAppUid());
                    }
                    finalParams.put("access_token", token);
                    finalParams.put("app_id", appId);
                    finalParams.put("timestamp", "" + System.currentTimeMillis());
                    finalParams.put("region", getRegion());

                    finalParams.put("signature", sign(path, finalParams));
                    try {
                        String url = getBaseUrl() + "/" + getApiVersion() + path;

                        httpClient.requestWithBody(url + "?" + QueryUtils.buildQueryString(finalParams), body, new HttpClient.HttpCallback() {
                            @Override
                            public void onResponse(String json) {
                                try {
                                    ApiResponse response = ResponseParser.parse(json);
                                    if (response != null && response.getCode() != null) {
                                        if (response.getCode().intValue() == ApiCodes.TOKEN_INVALID.intValue()) {
                                            tokenCache.clearToken();
                                            // Retries with the same body and the pre-auth
                                            // parameter snapshot.
                                            postBody(path, body, copyParams, callback);
                                        } else {
                                            callback.onSuccess(response);
                                        }
                                    } else {
                                        callback.onError(new Exception("response is empty"));
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                callback.onError(e);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            });
        } else {
            requestAccessToken(new TokenCallback() {
                @Override
                public void onToken(String token) {
                    // This snapshot is filled later, after the device and app fields, so the retry
                    // map already holds those plus the first timestamp; the retry overwrites them
                    // with fresh values.
                    final Map<String, String> copyParams = new HashMap<>();
                    finalParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    finalParams.put("device_no", SdkConfig.getDeviceNo());
                    finalParams.put("os", SdkConfig.getOs());
                    finalParams.put("app_id", SdkConfig.getAppId());
                    finalParams.put("sdk_version", "2.1.0");
                    finalParams.put("app_name", AppInfoUtils.getAppName(BQMM.getInstance().getApplicationContext()));
                    finalParams.put("package_name", BQMM.getInstance().getApplicationContext().getPackageName());
                    if (!QueryUtils.isEmpty(SdkConfig.getProvider())) {
                        finalParams.put("provider", SdkConfig.getProvider());
                    }
                    if (!QueryUtils.isEmpty(SdkConfig.getAppUid())) {
                        finalParams.put("app_uid", SdkConfig.getAppUid());
                    }
                    copyParams.putAll(finalParams);
                    finalParams.put("access_token", token);
                    // Replaces the timestamp put at the top of this callback, after the snapshot
                    // was taken.
                    finalParams.put("timestamp", "" + System.currentTimeMillis());
                    finalParams.put("region", getRegion());

                    finalParams.put("signature", sign(path, finalParams));
                    try {
                        String url = getBaseUrl() + "/" + getApiVersion() + path;

                        httpClient.requestWithBody(url + "?" + QueryUtils.buildQueryString(finalParams), body, new HttpClient.HttpCallback() {
                            @Override
                            public void onResponse(String json) {
                                try {
                                    ApiResponse response = ResponseParser.parse(json);
                                    if (response != null && response.getCode() != null) {
                                        if (response.getCode().intValue() == ApiCodes.TOKEN_INVALID.intValue()) {
                                            tokenCache.clearToken();
                                            postBody(path, body, copyParams, callback);
                                        } else {
                                            callback.onSuccess(response);
                                        }
                                    } else {
                                        callback.onError(new Exception("response is empty"));
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                callback.onError(e);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(e);
                }
            });
        }
    }


    /**
     * Parses the reply body as JSON and reads data.access_token and data.expires_in; a missing or
     * null "data" gives null, and other missing fields throw JSONException, which the caller turns
     * into onError.
     */
    private AccessToken parseAccessToken(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        if (jsonObj.isNull("data")) return null;
        JSONObject data = jsonObj.getJSONObject("data");
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(data.getString("access_token"));
        accessToken.setExpiresIn(data.getInt("expires_in"));

        return accessToken;
    }
    /**
     * Same as parseAccessToken, plus data.app_id and data.app_secret, all of which must be
     * present.
     */
    private ThirdPartyAccessToken parseThirdPartyAccessToken(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        if (jsonObj.isNull("data")) return null;
        JSONObject data = jsonObj.getJSONObject("data");
        ThirdPartyAccessToken accessToken = new ThirdPartyAccessToken();
        accessToken.setAccessToken(data.getString("access_token"));
        accessToken.setExpiresIn(data.getInt("expires_in"));
        accessToken.setAppId(data.getString("app_id"));
        accessToken.setAppSecret(data.getString("app_secret"));

        return accessToken;
    }
}
