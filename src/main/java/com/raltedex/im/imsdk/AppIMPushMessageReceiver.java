/*
 * Receives push notifications from the RongIM push client and only logs them; a click also clears
 * all notifications. Both hooks return false.
 */
package com.raltedex.im.imsdk;

import android.content.Context;

import com.raltedex.im.logger.IMLogger;
import com.sd.lib.log.FLogger;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class AppIMPushMessageReceiver extends PushMessageReceiver
{
    @Override
    public boolean onNotificationMessageArrived(final Context context, PushType pushType, PushNotificationMessage message)
    {
        FLogger.get(IMLogger.class).info("onNotificationMessageArrived:" + message.toString());
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(final Context context, PushType pushType, PushNotificationMessage message)
    {
        FLogger.get(IMLogger.class).info("onNotificationMessageClicked:" + message.toString());
        RongPushClient.clearAllNotifications(context);
        return false;
    }
}
