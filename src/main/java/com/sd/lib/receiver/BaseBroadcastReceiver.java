/*
 * Abstract broadcast receiver: subclasses define registration, and unregister removes this
 * instance from the given context.
 */
package com.sd.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver
{
    public abstract void register(Context context);

    public void unregister(Context context)
    {
        // Android throws IllegalArgumentException if this receiver was not registered on that
        // context.
        context.unregisterReceiver(this);
    }
}
