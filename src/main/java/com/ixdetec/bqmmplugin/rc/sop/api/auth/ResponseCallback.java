/*
 * Lets a subclass override either name of each result pair. Each method forwards to its twin, and
 * a per-pair flag stops the twin from forwarding back. If a subclass overrides neither method, the
 * call reaches the base twin, finds the flag set and returns, so the result is dropped.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.auth;

import com.ixdetec.bqmmplugin.rc.sop.api.models.ApiResult;

/**
 * Result of a sticker service call. onSuccess and onResponse are two names for the same result,
 * and so are onError and onFailure: a caller overrides one of each pair and a request class may
 * call either name.
 */
public abstract class ResponseCallback<T>
{
    /**
     * A plain field with no locking. It is true only while a forward is in progress.
     */
    private boolean mForwardingResult;
    private boolean mForwardingError;

    public void onSuccess(ApiResult<T> result)
    {
        // Example: a subclass overrides onResponse. onSuccess sets the flag and calls the
        // override, and finally clears the flag even if the override throws.
        if (!mForwardingResult)
        {
            mForwardingResult = true;
            try
            {
                onResponse(result);
            }
            finally
            {
                mForwardingResult = false;
            }
        }
    }

    public void onResponse(ApiResult<T> result)
    {
        if (!mForwardingResult)
        {
            mForwardingResult = true;
            try
            {
                onSuccess(result);
            }
            finally
            {
                mForwardingResult = false;
            }
        }
    }

    public void onError(Throwable error)
    {
        if (!mForwardingError)
        {
            mForwardingError = true;
            try
            {
                onFailure(error);
            }
            finally
            {
                mForwardingError = false;
            }
        }
    }

    public void onFailure(Throwable error)
    {
        if (!mForwardingError)
        {
            mForwardingError = true;
            try
            {
                onError(error);
            }
            finally
            {
                mForwardingError = false;
            }
        }
    }
}
