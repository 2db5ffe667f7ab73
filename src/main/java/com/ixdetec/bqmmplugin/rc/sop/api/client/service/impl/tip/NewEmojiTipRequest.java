/*
 * Adapts the new-package check to the keyboard's ApiCallback. It copies the result's code, message
 * and tip into an ApiResponse, and passes errors on unchanged.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.client.service.impl.tip;

import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.client.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.emojitip.NewEmojiTipLoader;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;

/**
 * Asks whether the store has packages newer than the ones the user has seen.
 */
public class NewEmojiTipRequest
{
    public void getNewEmojiTip(final ApiCallback<NewEmojiTip> callback)
    {
        new NewEmojiTipLoader().checkNewEmojiTip(new ResponseCallback<NewEmojiTip>()
        {
            @Override
            public void onSuccess(ApiResult<NewEmojiTip> result)
            {
                // The body is not copied. A null tip is still delivered through onResponse, so
                // callers check the data before reading the count.
                ApiResponse<NewEmojiTip> response = new ApiResponse<>();
                response.setCode(result.getCode());
                response.setMessage(result.getMessage());
                response.setData(result.getData());
                callback.onResponse(response);
            }

            @Override
            public void onError(Throwable error)
            {
                // Also reached through onFailure, because ResponseCallback forwards it here.
                callback.onError(error);
            }
        });
    }
}
