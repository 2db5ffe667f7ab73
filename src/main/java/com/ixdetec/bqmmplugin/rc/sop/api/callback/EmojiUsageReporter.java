/*
 * Reports emoji usage by turning a list of Emoticon into one EmoticionUsageRequest and posting it
 * as JSON to "/callback/emojis". sendEmojiUsage builds the request and logs the outcome.
 * postEmojiUsage sends it and runs the reply through parseResponse and setTokenCache before
 * calling the supplied callback. The caller of sendEmojiUsage never sees a failure, which is only
 * written to the debug log.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.callback;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.Emoticon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emojis callback
 */

public class EmojiUsageReporter extends SopApiClient {

    /**
     * Creates a fresh reporter for each call and returns nothing. datas must not be null because
     * size() is called on it. An empty list still posts a request, with no usages.
     */
    public static void sendEmojiUsage(final String action, List<Emoticon> datas){
        final EmojiUsageReporter emojiCallback=new EmojiUsageReporter();
        EmoticionUsageRequest emoticionUsageRequest=new EmoticionUsageRequest();
        List<EmoticionUsage> usages=new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            // Each emoticon yields one usage entry with its guid, text and package id, and all
            // entries share the same action.
            EmoticionUsage usage=new EmoticionUsage();
            usage.setEmojiId(datas.get(i).getGuid());
            usage.setAction(action);
            usage.setEmojiText(datas.get(i).getEmoText());
            usage.setPackage_id(datas.get(i).getPackage_id());
            usages.add(usage);
        }
        emoticionUsageRequest.setUsages(usages);
        emojiCallback.postEmojiUsage(emoticionUsageRequest, new ResponseCallback<String>() {
            @Override
            public void onSuccess(ApiResult<String> result) {
                // Only logs. getData() here is the raw "data" string from the reply, already known
                // to be non-null.
                KJLoger.debug("BQMMSDK EmojiCallback:"+action+" success;detailed: "+result.getData());

            }

            @Override
            public void onError(Throwable e) {
                KJLoger.debug("BQMMSDK EmojiCallback:"+action+" error  "+e.getMessage());
            }
        });
    }

    /**
     * Returns true whenever the reply had a non-null "data" value, whatever its content. Nothing
     * is cached.
     */
    private Boolean setTokenCache(ApiResult<String> emojiCallbackInfo) {
        String data = emojiCallbackInfo.getData();
        if (data == null) {
            return false;
        } else {
            return true;
        }
    }
    private ApiResult<String> parseResponse(ApiResponse response) throws JSONException {
        ApiResult<String> result = new ApiResult<>();
        result.setCode(response.getCode());
        result.setMessage(response.getMessage());
        JSONObject jsonObject = new JSONObject(response.getBody());
        String data = null;
        // A missing key and a JSON null both leave data null, and setTokenCache then fails the
        // call with "response is empty or not right".
        if (!jsonObject.isNull("data")) {
            data = jsonObject.getString("data");
        }
        result.setData(data);
        return result;
    }

    public void postEmojiUsage(EmoticionUsageRequest emoticionUsageRequest, final ResponseCallback<String> callback) {

        // The inherited postJson sends the request object. In the callback, a body that is not
        // JSON raises JSONException, which is passed to onError rather than thrown.
        postJson("/callback/emojis", emoticionUsageRequest, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<String> emojiCallback = parseResponse(response);
                    Boolean resultSuccess = setTokenCache(emojiCallback);
                    if (resultSuccess) {
                        callback.onSuccess(emojiCallback);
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
}
