/*
 * Adapts the category fetch to the keyboard's ApiCallback. The ResponseCallback result is copied
 * into an ApiResponse, and errors are passed on unchanged.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.category;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.category.CategoryByCodeApi;
import com.ixdetec.bqmmplugin.rc.sop.api.client.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

/**
 * Fetches one package category by its code (e.g. "default") for the keyboard.
 */
public class CategoryRequest
{
    public void getCategoryDetailsByCode(String code, final ApiCallback<PackageCategory> callback)
    {
        new CategoryByCodeApi().fetchCategoryByCode(code, new ResponseCallback<PackageCategory>()
        {
            // Overriding onSuccess and onError is enough, because ResponseCallback forwards
            // onResponse and onFailure to them.
            @Override
            public void onSuccess(ApiResult<PackageCategory> result)
            {
                PackageCategory category = result.getData();
                List<PackageCategory> list = result.getList();
                // The single object is preferred; a reply carrying only a list gives its first
                // entry. With neither, data is null but onResponse is still called, so callers
                // must check data.
                if (category == null && list != null && !list.isEmpty())
                {
                    category = list.get(0);
                }
                // Only code, message and data are copied; the body stays null.
                ApiResponse<PackageCategory> response = new ApiResponse<>();
                response.setCode(result.getCode());
                response.setMessage(result.getMessage());
                response.setData(category);
                callback.onResponse(response);
            }

            @Override
            public void onError(Throwable error)
            {
                callback.onError(error);
            }
        });
    }
}
