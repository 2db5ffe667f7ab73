/* Stand-in for the IM SDK's push library (io.rong.push.notification, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/**
 * Receiver of vendor push notifications. No vendor push service runs here, so nothing is
 * delivered to it.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver
{
    /**
     * Every intent is ignored here, while the SDK's receiver passes push broadcasts to the two
     * callbacks below.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
