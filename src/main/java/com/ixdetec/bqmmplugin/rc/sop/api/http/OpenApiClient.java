/*
 * Sends requests to the open API. get and post prefix the path with a fixed base URL, add standard
 * client parameters and a signature to the query map, and queue the call on HttpExecutor. The
 * signature is the uppercase MD5 hex of the full URL followed by the sorted key=value pairs, so
 * any change to the URL or to a parameter value changes it. If MD5 is unavailable, the request is
 * dropped and the callback is never called.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.AppInfoUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenApiClient {

	public static void get(String path, Map<String, String> params, final HttpExecutor.Callback callback){
		try {
			HttpExecutor.execute(new HttpRequest("http://api.example:8081/open-api/" + path, sign("http://api.example:8081/open-api/" + path, params), null, callback));
		} catch (NoSuchAlgorithmException e) {
			// NO MD5 algorithm, do nothing
			e.printStackTrace();
		}
	}

	public static void post(String path, Map<String, String> params, byte[] body, final HttpExecutor.Callback callback){
		try {
			HttpExecutor.executePost(new HttpRequest("http://api.example:8081/open-api/" + path, sign("http://api.example:8081/open-api/" + path, params), body, callback));
		} catch (NoSuchAlgorithmException e) {
			// NO MD5 algorithm, do nothing
			e.printStackTrace();
		}
	}

	/**
	 * Mutates and returns the caller's map when one is given; a null map is replaced by a new one.
	 */
	private static Map<String, String> sign(String url, Map<String, String> params) throws NoSuchAlgorithmException {
		if (params == null) {
			params = new HashMap<>();
		}
        // The timestamp is in milliseconds, so two calls made a moment apart get different
        // signatures.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("app_id", CacheVersionStore.getInstance().getAppId());
        params.put("ssl_res", "true");
        String appName = AppInfoUtils.getAppName(BQMM.getInstance().getApplicationContext());
        if (appName != null){
            params.put("app_name", appName);
        }
        params.put("package_name", BQMM.getInstance().getApplicationContext().getPackageName());
        params.put("device_no", SdkConfig.getDeviceNo());

        // Removing any earlier signature keeps it out of the signed string, so re-signing an
        // already signed map gives a consistent value.
        params.remove("signature");
        List<String> list = new ArrayList<>();
        list.addAll(params.keySet());
        // Keys are sorted so the signed string does not depend on HashMap order; with q=cat and
        // p=1 the pairs run "app_id=…&…&p=1&…&q=cat&ssl_res=true&timestamp=…" and are appended
        // straight after the URL with no "?" in between.
        Collections.sort(list);
        List<Object> paramPairs = new ArrayList<>();
        for(String key : list){
            paramPairs.add(key + "=" + params.get(key));
        }

        // Values enter the signature unencoded, while HttpTask URL-encodes them when it builds the
        // query.
        String sign = md5(url + TextUtils.join("&", paramPairs));

        params.put("signature", sign.toUpperCase());
        return params;
	}

    private static String md5(String originStr) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        messageDigest.update(originStr.getBytes());
        byte[] resultByte = messageDigest.digest();

        final int size = resultByte.length;
        // Each digest byte becomes two hex characters, so the 16-byte MD5 gives 32.
        final StringBuilder result = new StringBuilder(size << 1);
        // Masking avoids sign extension: byte 0xAB (-85) gives (0xA0 >> 4) = 10 and 0x0B = 11,
        // appended as "a" then "b"; forDigit yields lowercase, which sign later uppercases.
        for (byte b : resultByte){
            // Retrieve the high bits
            result.append(Character.forDigit((b & 0xf0) >> 4, 16));
            // Retrieve the low bits
            result.append(Character.forDigit(b & 0xf, 16));
        }

        return result.toString();
    }
}
