/*
 * Adapts the package loader to the keyboard's ApiCallback. It copies the loaded package with the
 * code and message into an ApiResponse, and passes errors on unchanged.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.emoticon;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.client.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emoticon2.EmoticonPackageLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * Fetches one package with its emoticons for the keyboard.
 */
public class PackageDetailRequest
{
    public void getPackageDetail(String packageId, final ApiCallback<EmoticonPackage> callback)
    {
        new EmoticonPackageLoader().loadEmoticonPackage(packageId, new ResponseCallback<EmoticonPackage>()
        {
            @Override
            public void onSuccess(ApiResult<EmoticonPackage> result)
            {
                // The raw body is not copied. Data may be null and is still delivered through
                // onResponse, so callers check both the code and the data.
                ApiResponse<EmoticonPackage> response = new ApiResponse<>();
                response.setCode(result.getCode());
                response.setMessage(result.getMessage());
                response.setData(result.getData());
                callback.onResponse(response);
            }

            @Override
            public void onError(Throwable error)
            {
                // Overriding onError also covers onFailure, because ResponseCallback forwards
                // onFailure to it.
                callback.onError(error);
            }
        });
    }
}
