/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.manager;

import android.app.NotificationManager;
import android.content.Context;

import io.rong.imkit.RongContext;

/**
 * Told by the app when its conversation list is on screen: the kit's message notifications are
 * then no longer needed and are taken away.
 */
public class InternalModuleManager
{
    private static final InternalModuleManager sInstance = new InternalModuleManager();

    public static InternalModuleManager getInstance()
    {
        return sInstance;
    }

    public void onLoaded()
    {
        RongContext context = RongContext.getInstance();
        if (context == null)
        {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
        {
            manager.cancel(MessageNotificationManager.NOTIFICATION_TAG, MessageNotificationManager.NOTIFICATION_ID);
        }
    }
}
