/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.callback;

import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback that passes every call on to several callbacks, in order; null ones are skipped.
 */
public class RequestCallbackProxy
{
    private RequestCallbackProxy()
    {
    }

    public static RequestCallback get(RequestCallback... callbacks)
    {
        final List<RequestCallback> list = new ArrayList<>();
        if (callbacks != null)
        {
            for (RequestCallback item : callbacks)
            {
                if (item != null)
                {
                    list.add(item);
                }
            }
        }
        return new ProxyCallback(list);
    }

    private static final class ProxyCallback extends RequestCallback
    {
        private final List<RequestCallback> mCallbacks;

        ProxyCallback(List<RequestCallback> callbacks)
        {
            mCallbacks = callbacks;
        }

        @Override
        public void onPrepare(IRequest request)
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onPrepare(request);
            }
        }

        @Override
        public void onStart()
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onStart();
            }
        }

        @Override
        public void onSuccessBackground(IResponse response) throws Exception
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onSuccessBackground(response);
            }
        }

        @Override
        public void onSuccessBefore()
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onSuccessBefore();
            }
        }

        @Override
        public void onSuccess()
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onSuccess();
            }
        }

        @Override
        public void onError(Exception e)
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onError(e);
            }
        }

        @Override
        public void onCancel()
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onCancel();
            }
        }

        @Override
        public void onFinish()
        {
            for (RequestCallback item : mCallbacks)
            {
                item.onFinish();
            }
        }
    }
}
