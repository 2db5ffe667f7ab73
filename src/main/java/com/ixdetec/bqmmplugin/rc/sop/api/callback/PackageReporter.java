/*
 * Sends a package-level report by posting to "/callback/package/{packageId}" with an empty body
 * and the action as a request parameter. reportPackageShow wraps postPackageCallback in a callback
 * that only logs. postPackageCallback parses the reply and accepts it only when "data" is
 * non-null. Failures are logged and never rethrown.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.callback;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ApiCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.ResponseCallback;
import com.ixdetec.bqmmplugin.rc.sop.api.auth.SopApiClient;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;
import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageReporter extends SopApiClient {

    /**
     * Creates a new reporter for each call and returns nothing. On success the log joins the
     * action directly to the result code. The error log text is fixed and includes neither the
     * action nor the exception.
     */
    public static void reportPackageShow(String packageId, final String action){
        PackageReporter packageCallback=new PackageReporter();
        packageCallback.postPackageCallback(packageId, action, new ResponseCallback<String>() {
            @Override
            public void onSuccess(ApiResult<String> result) {
                KJLoger.debug("BQMMSDK packageCallback:"+action+result.getCode()+" success");

            }

            @Override
            public void onError(Throwable e) {
                KJLoger.debug("BQMMSDK packageCallback:Show error");
            }
        });
    }

    private void postPackageCallback(String packageId, String action, final ResponseCallback<String> callback) {
        // The action is carried in this parameter map, not in the body. For example, packageId
        // "p1" with action "A" posts to "/callback/package/p1" with action=A.
        Map<String, String> params = new HashMap<>();
        params.put("action", action);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    // Parsing fails with JSONException if the body is not a JSON object, and the
                    // catch below forwards that to onError.
                    ApiResult<String> packageCallback = parseResponse(response);
                    Boolean resultSuccess = setTokenCache(packageCallback);
                    if (resultSuccess) {
                        callback.onSuccess(packageCallback);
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
        // the request is sent with an explicitly empty body
        String body = "";
        // postBody receives the path, the body and the parameters. The apiCallback built above
        // handles the reply.
        postBody("/callback/package/" + packageId, body, params, apiCallback);
    }

    /**
     * Returns true only for a non-null "data" value. An empty string still counts as success.
     */
    private Boolean setTokenCache(ApiResult<String> packageCallbackInfo) {
        String data = packageCallbackInfo.getData();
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
        // An absent key or JSON null both leave data null, so the request is reported as an error.
        if (!jsonObject.isNull("data")) {
            data = jsonObject.getString("data");
        }
        result.setData(data);
        return result;
    }
}
