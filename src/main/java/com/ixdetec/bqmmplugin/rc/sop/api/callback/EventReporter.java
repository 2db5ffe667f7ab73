/*
 * Posts a batch of BQMMEvent objects as JSON to "/callback/events", wrapped in an EventRequest
 * that also carries an SDK mode. reportEvents builds the request and hands it to postEvents. The
 * postEvents callback parses the reply, requires a non-null "data" value, and then sends success
 * or failure to the caller's callback.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.callback;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.EventRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter extends SopApiClient {

    public static void reportEvents(List<BQMMEvent> events, final ResponseCallback<String> callback) {
        EventReporter eventCallback = new EventReporter();

        EventRequest eventRequest = new EventRequest();
        // The mode is "im" when BQMMConstant.BQMM_EDITTYPE matches "bqmm_im" under this
        // comparison, and "remark" in every other case.
        eventRequest.setSdk_mode(BQMMConstant.BQMM_EDITTYPE == "bqmm_im" ? "im" : "remark");
        // The events are not checked here, so an empty or null list goes into the request as it
        // is.
        eventRequest.setEvents(events);
        eventCallback.postEvents(eventRequest, callback);
    }

    /**
     * Accepts the reply only when its "data" value was present and not JSON null. The content of
     * the string is not inspected.
     */
    private Boolean setTokenCache(ApiResult<String> eventCallbackInfo) {
        String data = eventCallbackInfo.getData();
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
        // A missing key or JSON null leaves data null, which setTokenCache turns into an error for
        // the caller.
        if (!jsonObject.isNull("data")) {
            data = jsonObject.getString("data");
        }
        result.setData(data);
        return result;
    }

    public void postEvents(EventRequest eventRequest, final ResponseCallback<String> callback) {

        // The caller's callback receives exactly one outcome: success with the parsed result, or
        // an error from transport, JSON parsing or a missing "data" value.
        postJson("/callback/events", eventRequest, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    ApiResult<String> eventCallback = parseResponse(response);
                    Boolean resultSuccess = setTokenCache(eventCallback);
                    if (resultSuccess) {
                        callback.onSuccess(eventCallback);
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
