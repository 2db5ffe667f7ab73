/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.interceptor;

import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;

/**
 * Sees every request before and after it goes out (on the request's background thread).
 */
public interface IRequestInterceptor
{
    /**
     * A non-null response is taken as the answer and the request is not sent.
     */
    IResponse beforeExecute(IRequest request);

    /**
     * A non-null response replaces the one received.
     */
    IResponse afterExecute(IRequest request, IResponse response);
}
