/*
 * Fetches one package category by its code with a GET to "/category/code/{code}" and parses the
 * reply into an ApiResult<PackageCategory>. parseResponse fills the single result from "data" and
 * the list from "data_list". Both go through parseCategory, which uses parseEmoticonPackages for
 * each category's packages. setTokenCache accepts the result if either part has content, and only
 * then is onSuccess called. Otherwise, and on transport or JSON errors, onError runs.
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

public class CategoryByCodeApi extends SopApiClient {
    /**
     * The code is appended to the path unchanged, so code "c1" requests "/category/code/c1". The
     * result is delivered only through callback.
     */
    public void fetchCategoryByCode(String code, final ResponseCallback<PackageCategory> callback) {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<PackageCategory> packageCategoryInfo = parseResponse(response);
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
        };

        get("/category/code/" + code, apiCallback);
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
        // parseCategory returns null for null input, so a reply without "data" yields a null
        // single result while "data_list" may still be parsed.
        PackageCategory packageCategory = this.parseCategory(data);
        result.setData(packageCategory);
        // optJSONArray returns null when "data_list" is missing or is not an array, so the list is
        // left null instead of throwing.
        result.setList(this.parseCategoryList(jsonObject.optJSONArray("data_list")));
        return result;
    }

    /**
     * Accepts when the single category has a guid or the list has at least one entry.
     * {"data":null,"data_list":[{...}]} passes through the list. {"data_list":[]} with no "data"
     * fails and reaches onError.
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
        // getString and getJSONArray throw JSONException when "guid", "category_name",
        // "emoticion_packages" or "code" is missing. One incomplete category therefore fails the
        // whole response.
        packageCategory.setGuid(jsonObject.getString("guid"));
        packageCategory.setCategoryName(jsonObject.getString("category_name"));
        packageCategory.setEmoticonPackages(this.parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        packageCategory.setCodeField(jsonObject.getString("code"));
        // "isActive" and "region" are optional, and absent or null values leave them unset.
        // getBoolean accepts a boolean or the strings "true"/"false" and throws on anything else.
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
            // Order is kept. An element that is not a JSON object, or a category missing a
            // required key, aborts the whole list.
            list.add(this.parseCategory(array.getJSONObject(i)));
        }
        return list;
    }
    private List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<EmoticonPackage> emoticonPackages = new ArrayList<>();
        // Each package is parsed by EmoticonPackage.fromJSON in array order. An empty array gives
        // an empty list.
        for (int i=0; i < array.length(); i++) {
            emoticonPackages.add(EmoticonPackage.fromJSON(array.getJSONObject(i)));
        }
        return emoticonPackages;
    }
}
