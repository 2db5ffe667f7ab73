/*
 * Event built by AppIMReceiveMessageListener for each received message, carrying the message and
 * the SDK's left count unchanged.
 */
package com.raltedex.im.event;

import io.rong.imlib.model.Message;

public class EIMReceiveMessage
{
    public final Message message;
    public final int left;

    public EIMReceiveMessage(Message message, int left)
    {
        this.message = message;
        this.left = left;
    }
}
