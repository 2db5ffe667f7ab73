/*
 * Base for filters on outgoing messages. Once registered with the shared AppOnSendMessageListener,
 * the wrapped listener asks intercept about each message sent. It returns null for intercepted
 * messages and the message unchanged otherwise. Each register call should be paired with
 * unregister.
 */
package com.raltedex.im.imsdk.interceptor;

import com.raltedex.im.imsdk.AppOnSendMessageListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

public abstract class MessageInterceptor
{
    /**
     * One listener instance is kept per interceptor, so unregister removes exactly the object that
     * register added.
     */
    private final RongIM.OnSendMessageListener mOnSendMessageListener = new RongIM.OnSendMessageListener()
    {
        @Override
        public Message onSend(Message message)
        {
            if (intercept(message))
            {
                // Returning null in place of the message is how RongIM's send listener drops it.
                return null;
            }
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode)
        {
            return false;
        }
    };

    public abstract boolean intercept(Message message);

    public final void register()
    {
        AppOnSendMessageListener.getInstance().addListener(mOnSendMessageListener);
    }

    public final void unregister()
    {
        AppOnSendMessageListener.getInstance().removeListener(mOnSendMessageListener);
    }
}
