/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.sd.lib.http.callback.RequestCallback;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A running request: runs it on a background thread and reports the outcome to its callback on the
 * main thread, once. cancel() stops it.
 */
public class RequestHandler
{
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_CANCEL = 2;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Request mRequest;
    private final RequestCallback mCallback;
    private final AtomicBoolean mDone = new AtomicBoolean();
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;
    private volatile Future<?> mFuture;

    RequestHandler(Request request, RequestCallback callback)
    {
        mRequest = request;
        mCallback = callback;
    }

    Request getRequest()
    {
        return mRequest;
    }

    void setFuture(Future<?> future)
    {
        mFuture = future;
    }

    void setConnection(HttpURLConnection connection)
    {
        mConnection = connection;
        if (mCancelled)
        {
            connection.disconnect();
        }
    }

    /**
     * Stops the request; the callback gets onCancel and onFinish unless it already had its result.
     */
    public void cancel()
    {
        mCancelled = true;
        final Future<?> future = mFuture;
        if (future != null)
        {
            future.cancel(true);
        }
        final HttpURLConnection connection = mConnection;
        if (connection != null)
        {
            connection.disconnect();
        }
        notifyResult(RESULT_CANCEL, null);
    }

    void run()
    {
        try
        {
            final IResponse response = mRequest.perform(this);
            if (mCancelled)
            {
                return;
            }
            mCallback.onSuccessBackground(response);
            notifyResult(RESULT_SUCCESS, null);
        } catch (Exception e)
        {
            if (!mCancelled)
            {
                RequestManager.getInstance().log(mRequest + " failed: " + e);
                notifyResult(RESULT_ERROR, e);
            }
        } finally
        {
            final HttpURLConnection connection = mConnection;
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    private void notifyResult(final int result, final Exception e)
    {
        MAIN_HANDLER.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mDone.compareAndSet(false, true))
                {
                    return;
                }
                RequestManager.getInstance().removeHandler(RequestHandler.this);
                if (result == RESULT_SUCCESS && !mCancelled)
                {
                    mCallback.onSuccessBefore();
                    mCallback.onSuccess();
                } else if (result == RESULT_ERROR)
                {
                    mCallback.onError(e);
                } else
                {
                    mCallback.onCancel();
                }
                mCallback.onFinish();
            }
        });
    }
}
