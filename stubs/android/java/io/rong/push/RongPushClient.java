/* Stand-in for the IM SDK's push library (io.rong.push, not served by any registry; push needs vendor services), written from the app's calls. */
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.push.pushconfig.PushConfig;

/**
 * Vendor push is not available here: the configuration is only kept. Clearing notifications
 * clears the app's own notifications.
 */
public class RongPushClient
{
    private static PushConfig sPushConfig;

    public static void setPushConfig(PushConfig pushConfig)
    {
        // The config is only stored here, while the SDK's client registers the enabled vendor push
        // channels with it.
        sPushConfig = pushConfig;
    }

    public static void clearAllNotifications(Context context)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
        {
            manager.cancelAll();
        }
    }
}
