/*
 * Gets either the typed reply or the error.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.client;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResponse;

/**
 * Typed result of a keyboard request: the reply with its parsed data, or the failure.
 */
public interface ApiCallback<T>
{
    void onResponse(ApiResponse<T> response);

    void onError(Throwable error);
}
