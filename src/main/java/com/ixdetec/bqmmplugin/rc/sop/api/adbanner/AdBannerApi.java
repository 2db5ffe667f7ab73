/*
 * Fetches a single ad banner by id with a GET request and turns the JSON reply into an
 * AdBannerInfo. When the request succeeds, parseResponse copies the code and message and builds
 * the banner from the "data" object, using parseAdBannerInfo and parseEmoticonPackages.
 * setTokenCache then decides whether the result can be used. The caller's onSuccess gets only a
 * banner that has a guid and a package list. A transport error, a JSON parse failure or an
 * incomplete banner all go to onError instead.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.adbanner;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerApi extends SopApiClient {

    /**
     * The id is appended to the path unchanged, so id "7" requests "/ad_banner/7". The result
     * arrives only through callback and is never returned.
     */
    public void fetchAdBanner(String id, final ResponseCallback<AdBannerInfo> callback) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<AdBannerInfo> adBannerInfo = parseResponse(response);
                    Boolean resultSuccess = setTokenCache(adBannerInfo);
                    // A JSONException raised while parsing never reaches this check and goes to
                    // the catch below instead, for example when a banner lacks "guid" or
                    // "banner_name".
                    if (resultSuccess) {
                        callback.onSuccess(adBannerInfo);
                    } else {
                        callback.onError(new Exception("response is empty or not right"));
                    }
                } catch (JSONException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        };

        get("/ad_banner/" + id, apiCallback);
    }

    /**
     * Stores nothing. It returns true only when the parsed banner, its guid and its package list
     * are all non-null, so a reply with no "data" fails here.
     */
    private Boolean setTokenCache(ApiResult<AdBannerInfo> adBannerInfo){
        AdBannerInfo data = adBannerInfo.getData();
        if (data != null && data.getGuid() != null && data.getEmoticionPackages() != null) {
            return true;
        } else {
            return false;
        }
    }
    private ApiResult<AdBannerInfo> parseResponse(ApiResponse response) throws JSONException {
        ApiResult<AdBannerInfo> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        // Throws JSONException if the body is not a JSON object. A missing "data" key or "data":
        // null leaves data null, which parseAdBannerInfo maps to a null banner.
        JSONObject jsonObject = new JSONObject(response.getBody());
        JSONObject data = null;
        if (!jsonObject.isNull("data")) {
            data = jsonObject.getJSONObject("data");
        }
        AdBannerInfo adBannerInfo = AdBannerApi.parseAdBannerInfo(data);
        result.setData(adBannerInfo);
        return result;
    }
    private static AdBannerInfo parseAdBannerInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AdBannerInfo adBannerInfo = new AdBannerInfo();
        // getString and getJSONArray throw JSONException when "guid", "banner_name",
        // "emoticion_packages" or "code" is absent, so these four keys are required. The three
        // fields checked with isNull below are optional.
        adBannerInfo.setGuid(jsonObject.getString("guid"));
        adBannerInfo.setBannerName(jsonObject.getString("banner_name"));
        adBannerInfo.setEmoticionPackages(AdBannerApi.parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        adBannerInfo.setCodeField(jsonObject.getString("code"));
        if (!jsonObject.isNull("isActive")) {
            adBannerInfo.setIsActive(jsonObject.getBoolean("isActive"));
        }
        if (!jsonObject.isNull("createtime")) {
            // The number is handed to Date as milliseconds since the epoch. A missing or null
            // value leaves the field unset.
            adBannerInfo.setCreatetime(new Date(jsonObject.getLong("createtime")));
        }
        if (!jsonObject.isNull("updatetime")) {
            adBannerInfo.setUpdatetime(new Date(jsonObject.getLong("updatetime")));
        }
        return adBannerInfo;
    }
    private static List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<EmoticonPackage> emoticonPackages = new ArrayList<>();
        // Every element must be a JSON object and order is kept. An empty array gives an empty
        // list, which still passes setTokenCache because only null is rejected there.
        for (int i=0; i < array.length(); i++) {
            emoticonPackages.add(EmoticonPackage.fromJSON(array.getJSONObject(i)));
        }
        return emoticonPackages;
    }
}
