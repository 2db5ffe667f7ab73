/*
 * Event wrapping one IM connection status; AppIMConnectionStatusListener.onChanged builds and
 * posts one on the event bus after every status change it receives.
 */
package com.raltedex.im.event;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

public class EIMConnectionStatusChange
{
    public final ConnectionStatus connectionStatus;

    public EIMConnectionStatusChange(ConnectionStatus connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }
}
