/*
 * Event holding a user id string, fixed at construction in a public final field.
 */
package com.raltedex.im.event;

public class EIMConnectSuccess
{
    public final String mUserId;

    public EIMConnectSuccess(String userId)
    {
        mUserId = userId;
    }
}
