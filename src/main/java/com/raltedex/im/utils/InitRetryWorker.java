/*
 * A singleton retry worker that repeats the init request until a response arrives. A network error
 * schedules another attempt after RETRY_DELAY. Any response or cancellation stops the worker, and
 * only an OK response posts EInitRetrySuccess. When the retry limit is reached, nothing happens.
 */
package com.raltedex.im.utils;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.EInitRetrySuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.InitModel;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.http.IRequest;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.extend.FNetRetryWorker;

public class InitRetryWorker extends FNetRetryWorker
{
    private static InitRetryWorker sInstance;

    private static final int RETRY_DELAY = 3000;

    /**
     * Uses the same base constructor arguments as IMTokenUpdater.
     */
    private InitRetryWorker()
    {
        super(5, FContext.get());
    }

    public static InitRetryWorker getInstance()
    {
        if (sInstance == null)
        {
            synchronized (InitRetryWorker.class)
            {
                if (sInstance == null)
                    sInstance = new InitRetryWorker();
            }
        }
        return sInstance;
    }

    @Override
    protected void onRetryImpl()
    {
        CommonInterface.requestInit(new AppRequestCallback<InitModel>()
        {
            @Override
            public void onPrepare(IRequest request)
            {
                super.onPrepare(request);
                // mShowException is cleared in onPrepare, so it is set to false for every attempt
                // before its request goes out.
                mShowException = false;
            }

            @Override
            public void onSuccess()
            {
                // Stops on any response. A failure status ends retrying without posting an event.
                stop();
                if (getActModel().isOk())
                    FEventBus.getDefault().post(new EInitRetrySuccess());
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                // Only network errors lead to another attempt, 3000 ms later.
                retry(RETRY_DELAY);
            }

            @Override
            public void onCancel()
            {
                super.onCancel();
                stop();
            }
        });
    }

    /**
     * Left empty, so when the last attempt fails no one is notified.
     */
    @Override
    protected void onRetryMaxCount()
    {
    }
}
