/*
 * Callback for an API call: onSuccess gets the parsed response, onError gets any failure.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;

public interface ApiCallback {

    void onSuccess(ApiResponse response);

    void onError(Throwable error);
}
