/*
 * Fetches the recommended package categories with a GET to "/category/code/recommend" and parses
 * the reply into an ApiResult<PackageCategory>. The single category comes from "data" and the list
 * from "data_list", each built by parseCategory with its packages from parseEmoticonPackages.
 * setTokenCache must accept the result before onSuccess is called. Otherwise, and on transport or
 * JSON failures, the caller's onError runs.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.category;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCategoryApi extends SopApiClient {

    /**
     * Uses a fixed path with no parameters, and the result arrives only through callback.
     */
    public void fetchRecommendCategories(final ResponseCallback<PackageCategory> callback) {
        get("/category/code/recommend", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<PackageCategory> packageCategoryInfo = parseResponse(response);
                    // Reached only when parsing succeeded. A JSONException goes to the catch below
                    // instead.
                    Boolean resultSuccess = setTokenCache(packageCategoryInfo);
                    if (resultSuccess) {
                        callback.onSuccess(packageCategoryInfo);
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
        });
    }

    private ApiResult<PackageCategory> parseResponse(ApiResponse response) throws JSONException {
        ApiResult<PackageCategory> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        JSONObject jsonObject = new JSONObject(response.getBody());
        JSONObject data = null;
        if (!jsonObject.isNull("data")) {
            data = jsonObject.getJSONObject("data");
        }
        // For a missing or null "data", parseCategory returns null and the single result is null.
        PackageCategory packageCategory = this.parseCategory(data);
        result.setData(packageCategory);
        // optJSONArray gives null for a missing or non-array "data_list", leaving the list null
        // rather than failing the parse.
        result.setList(this.parseCategoryList(jsonObject.optJSONArray("data_list")));
        return result;
    }

    /**
     * Passes when the single category has a non-null guid or the list holds at least one entry. An
     * empty "data_list" together with a null "data" is rejected with "response is empty or not
     * right".
     */
    protected Boolean setTokenCache(ApiResult<PackageCategory> packageCategoryInfo) {
        PackageCategory data = packageCategoryInfo.getData();
        List<PackageCategory> data_list = packageCategoryInfo.getList();
        if ((data != null && data.getGuid() != null) || (data_list != null && !data_list.isEmpty())) {
            return true;
        } else {
            return false;
        }
    }

    private PackageCategory parseCategory(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        PackageCategory packageCategory = new PackageCategory();
        // Missing "guid", "category_name", "emoticion_packages" or "code" throws JSONException,
        // which fails the whole request.
        packageCategory.setGuid(jsonObject.getString("guid"));
        packageCategory.setCategoryName(jsonObject.getString("category_name"));
        packageCategory.setEmoticonPackages(this.parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        packageCategory.setCodeField(jsonObject.getString("code"));
        // "isActive" and "region" are set only when present and not null. getBoolean throws for
        // values other than a boolean or the strings "true"/"false".
        if (!jsonObject.isNull("isActive") && jsonObject.get("isActive") != null) {
            packageCategory.setIsActive(jsonObject.getBoolean("isActive"));
        }
        if (!jsonObject.isNull("region") && jsonObject.get("region") != null) {
            packageCategory.setRegion(jsonObject.getString("region"));
        }
        return packageCategory;
    }

    private List<PackageCategory> parseCategoryList( JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<PackageCategory> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Order follows the array. Any element that is not an object, or that lacks a required
            // key, aborts the parse.
            list.add(this.parseCategory(array.getJSONObject(i)));
        }
        return list;
    }
    private List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<EmoticonPackage> emoticonPackages = new ArrayList<>();
        // Each element is passed to EmoticonPackage.fromJSON in order. An empty array gives an
        // empty list.
        for (int i=0; i < array.length(); i++) {
            emoticonPackages.add(EmoticonPackage.fromJSON(array.getJSONObject(i)));
        }
        return emoticonPackages;
    }
}
