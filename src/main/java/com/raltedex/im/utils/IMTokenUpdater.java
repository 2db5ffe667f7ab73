/*
 * A singleton retry worker that refreshes the IM token of the logged-in user. Each attempt first
 * checks that a user is stored, then sends the refresh request. A network error schedules another
 * attempt after RETRY_DELAY. Any server response, or a cancellation, stops the worker. A non-empty
 * token is written into the stored UserModel, and then EIMTokenUpdateSuccess is posted with the
 * new token so that subscribers can use it.
 */
package com.raltedex.im.utils;

import android.text.TextUtils;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.EIMTokenUpdateSuccess;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.logger.IMLogger;
import com.raltedex.im.model.RefreshIMTokenResponse;
import com.raltedex.im.model.UserModel;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.extend.FNetRetryWorker;

public class IMTokenUpdater extends FNetRetryWorker
{
    /**
     * Created lazily by getInstance(), with a second null check inside the class lock.
     */
    private static IMTokenUpdater sInstance;

    /**
     * The wait in milliseconds before the next attempt after a network error.
     */
    private static final int RETRY_DELAY = 3000;

    private IMTokenUpdater()
    {
        super(5, FContext.get());
    }

    public static IMTokenUpdater getInstance()
    {
        if (sInstance == null)
        {
            synchronized (IMTokenUpdater.class)
            {
                if (sInstance == null)
                    sInstance = new IMTokenUpdater();
            }
        }
        return sInstance;
    }

    @Override
    protected void onStateChanged(boolean started)
    {
        super.onStateChanged(started);
        if (started)
            FLogger.get(IMLogger.class).info("IMTokenUpdater start");
        else
            FLogger.get(IMLogger.class).info("IMTokenUpdater stop");
    }

    @Override
    protected void onRetryImpl()
    {
        FLogger.get(IMLogger.class).info("IMTokenUpdater try update token:" + getRetryCount());
        // With no logged-in user, the worker stops without sending a request.
        if (UserModelDao.query() == null)
        {
            stop();
            FLogger.get(IMLogger.class).info("IMTokenUpdater update token cancelled not login");
            return;
        }

        CommonInterface.requestRefreshIMToken(new AppRequestCallback<RefreshIMTokenResponse>()
        {
            @Override
            public void onSuccess()
            {
                // The worker stops before the status is checked, so any response ends it, even a
                // failure status. Only onError leads to another attempt.
                stop();

                if (!getActModel().isOk())
                {
                    FLogger.get(IMLogger.class).info("IMTokenUpdater update token failed with status:" + getActModel().getErrcode());
                    return;
                }

                final RefreshIMTokenResponse.Data data = getActModel().getData();
                if (data == null)
                {
                    FLogger.get(IMLogger.class).info("IMTokenUpdater update token failed because of null data");
                    return;
                }

                final String newToken = data.getIm_token();
                // A null or empty token is treated as a failure and nothing is saved.
                if (TextUtils.isEmpty(newToken))
                {
                    FLogger.get(IMLogger.class).info("IMTokenUpdater update token failed because of empty token");
                    return;
                }

                // The user is queried again because login may have changed while the request was
                // in flight. With no logged-in user the new token is not saved.
                final UserModel userModel = UserModelDao.query();
                if (userModel == null)
                {
                    FLogger.get(IMLogger.class).info("IMTokenUpdater update token cancelled not login");
                    return;
                }
                userModel.setIm_token(newToken);
                // Saves the token before the event is posted, so a subscriber that reads the
                // stored user sees the new token.
                UserModelDao.insertOrUpdate(userModel);

                FLogger.get(IMLogger.class).info("IMTokenUpdater update token success");

                FEventBus.getDefault().post(new EIMTokenUpdateSuccess(newToken));
            }

            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                FLogger.get(IMLogger.class).info("IMTokenUpdater update token error:" + e);
                // Schedules the next attempt 3000 ms later.
                retry(RETRY_DELAY);
            }

            @Override
            public void onCancel()
            {
                super.onCancel();
                FLogger.get(IMLogger.class).info("IMTokenUpdater update token onCancel");
                // A cancelled request ends the worker instead of retrying.
                stop();
            }
        });
    }

    @Override
    protected void onRetryMaxCount()
    {
        // Only logs. No event is posted, so listeners are not told that the refresh failed.
        FLogger.get(IMLogger.class).info("IMTokenUpdater update token failed after max try");
    }
}
