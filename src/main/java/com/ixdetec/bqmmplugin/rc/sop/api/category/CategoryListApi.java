/*
 * Fetches the full set of package categories with a GET to "/category" and parses the reply into
 * an ApiResult<PackageCategory>. parseResponse reads "data" as a single category and "data_list"
 * as a list, both through parseCategory and parseEmoticonPackages. setTokenCache checks that at
 * least one part has content before the caller's onSuccess is called. Transport errors, JSON
 * errors and empty replies all end in onError.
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

public class CategoryListApi extends SopApiClient {
    /**
     * Takes no parameters. The parsed single category and list arrive only through callback.
     */
    public void fetchCategories(final ResponseCallback<PackageCategory> callback) {
        get("/category", new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<PackageCategory> packageCategoryInfo = parseResponse(response);
                    // A JSONException from a malformed or incomplete category skips this check and
                    // goes to the catch below.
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
        // A null "data" makes parseCategory return null, so the single result can be null while
        // the list is filled.
        PackageCategory packageCategory = this.parseCategory(data);
        result.setData(packageCategory);
        // When "data_list" is absent or is not an array, optJSONArray yields null and the list
        // stays null.
        result.setList(this.parseCategoryList(jsonObject.optJSONArray("data_list")));
        return result;
    }

    /**
     * True if the single category has a guid or the list is non-empty. For example, a reply with
     * "data": null and a one-element "data_list" passes. A reply with neither part, or only an
     * empty list, fails.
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
        // The keys "guid", "category_name", "emoticion_packages" and "code" are required, and a
        // missing one throws JSONException and fails the response.
        packageCategory.setGuid(jsonObject.getString("guid"));
        packageCategory.setCategoryName(jsonObject.getString("category_name"));
        packageCategory.setEmoticonPackages(this.parseEmoticonPackages(jsonObject.getJSONArray("emoticion_packages")));
        packageCategory.setCodeField(jsonObject.getString("code"));
        // Optional fields: a missing or null "isActive" or "region" leaves the value unset. A
        // non-boolean "isActive" other than the strings "true"/"false" throws.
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
            // Each array element is parsed in order. A single bad element fails the whole list.
            list.add(this.parseCategory(array.getJSONObject(i)));
        }
        return list;
    }
    private List<EmoticonPackage> parseEmoticonPackages(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<EmoticonPackage> emoticonPackages = new ArrayList<>();
        // Packages are built by EmoticonPackage.fromJSON in array order. An empty array yields an
        // empty list.
        for (int i=0; i < array.length(); i++) {
            emoticonPackages.add(EmoticonPackage.fromJSON(array.getJSONObject(i)));
        }
        return emoticonPackages;
    }
}
