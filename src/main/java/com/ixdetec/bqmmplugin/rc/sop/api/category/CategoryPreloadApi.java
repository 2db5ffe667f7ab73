/*
 * Requests the preload category listing with one GET and turns the JSON body into an ApiResult of
 * PackageCategory values. fetchPreloads sends the request. On reply, parseResponse copies the code
 * and message, then builds the single "data" object and the "data_list" array through
 * parseCategory and parseCategories, which pass each package array to parseEmoticonPackages.
 * isValid then decides whether the caller gets onSuccess or onError. A missing required key raises
 * JSONException inside parsing, and the caller receives it as onError.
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

public class CategoryPreloadApi extends SopApiClient {

    public void fetchPreloads(final ResponseCallback<PackageCategory> callback) {

        // The callback gets onError for transport errors, JSON errors and a result that isValid
        // rejects; it gets onSuccess only for a valid result.
        this.get("/category/code/recommend$preloads", new ApiCallback() {
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<PackageCategory> result = CategoryPreloadApi.this.parseResponse(response);
                    if(!CategoryPreloadApi.this.isValid(result)) {
                        callback.onError(new Exception("response is empty or not right"));
                    } else {
                        callback.onSuccess(result);
                    }
                } catch (JSONException ex) {
                    callback.onError(ex);
                }

            }

            public void onError(Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /**
     * Leaves data or list null when the body lacks them, so isValid can tell an empty reply from a
     * filled one. A body that is not a JSON object fails at the JSONObject constructor with
     * JSONException.
     */
    private ApiResult<PackageCategory> parseResponse(ApiResponse response) throws JSONException {
        ApiResult<PackageCategory> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        JSONObject object = new JSONObject(response.getBody());
        JSONObject dataObject = !object.isNull("data")?object.getJSONObject("data"):null;
        // optJSONArray returns null both when "data_list" is absent and when it holds something
        // other than an array, so neither case throws.
        JSONArray dataListObject = object.optJSONArray("data_list");
        result.setData(this.parseCategory(dataObject));
        result.setList(this.parseCategories(dataListObject));
        // expires_in is optional; when it is absent or null the timestamp stays unset.
        if(!object.isNull("expires_in")) {
            result.setTimestamp(Long.valueOf(object.getLong("expires_in")));
        }

        return result;
    }

    /**
     * Because && binds tighter than ||, a result passes when data has a non-null guid or the list
     * has at least one entry. For example, null data with a one-element list passes, while data
     * with a null guid and an empty list fails. The response code is not consulted.
     */
    protected Boolean isValid(ApiResult<PackageCategory> result) {
        PackageCategory data = result.getData();
        List<PackageCategory> list = result.getList();
        return data != null && data.getGuid() != null || list != null && !list.isEmpty();
    }

    /**
     * guid, category_name, emoticion_packages and code are required: getString or getJSONArray
     * throws JSONException when one is missing, and that aborts the whole parse.
     */
    private PackageCategory parseCategory(JSONObject object) throws JSONException {
        if(object == null) {
            return null;
        } else {
            PackageCategory category = new PackageCategory();
            category.setGuid(object.getString("guid"));
            category.setCategoryName(object.getString("category_name"));
            category.setEmoticonPackages(this.parseEmoticonPackages(object.getJSONArray("emoticion_packages")));
            category.setCodeField(object.getString("code"));
            // isNull is checked first because get throws for an absent key; isActive and region
            // stay unset when absent or null.
            if(!object.isNull("isActive") && object.get("isActive")!=null) {
                category.setIsActive(object.getBoolean("isActive"));
            }

            if(!object.isNull("region") && object.get("region")!=null) {
                category.setRegion(object.getString("region"));
            }

            return category;
        }
    }

    /**
     * Keeps the array's order, and each element must be a JSON object or getJSONObject throws. An
     * empty array yields an empty list, which isValid treats like a missing list.
     */
    private List<PackageCategory> parseCategories(JSONArray array) throws JSONException {
        if(array == null) {
            return null;
        } else {
            List<PackageCategory> categories = new ArrayList<>();

            for(int i = 0; i < array.length(); ++i) {
                categories.add(this.parseCategory(array.getJSONObject(i)));
            }

            return categories;
        }
    }

    /**
     * Each package is parsed by EmoticonPackage.fromJSON; the list matches the array's order and
     * length.
     */
    private List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if(array == null) {
            return null;
        } else {
            List<EmoticonPackage> list = new ArrayList<>();

            for(int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                EmoticonPackage emoticonPackage = EmoticonPackage.fromJSON(jsonObject);

                list.add(emoticonPackage);
            }

            return list;
        }
    }
}
