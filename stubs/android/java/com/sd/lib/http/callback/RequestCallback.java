/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.callback;

import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;

/**
 * Hears of a request. Order: onPrepare (calling thread), onStart, then onSuccessBefore and
 * onSuccess, or onError, or onCancel, then onFinish (all on the main thread).
 * onSuccessBackground reads the response on the request's background thread; an exception there
 * turns into onError.
 */
public abstract class RequestCallback
{
    public void onPrepare(IRequest request)
    {
    }

    public void onStart()
    {
    }

    public void onSuccessBackground(IResponse response) throws Exception
    {
    }

    public void onSuccessBefore()
    {
    }

    public abstract void onSuccess();

    public void onError(Exception e)
    {
    }

    public void onCancel()
    {
    }

    public void onFinish()
    {
    }
}
