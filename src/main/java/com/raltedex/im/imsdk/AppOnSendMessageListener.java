/*
 * Lazily created singleton that installs one RongIM send listener and fans its calls out to
 * listeners that other code adds and removes. In onSend each listener is asked in order, and the
 * first null answer cancels the send. If no listener returns null, the original message is sent.
 * onSent tells every listener and always returns false.
 */
package com.raltedex.im.imsdk;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppOnSendMessageListener
{

    private static AppOnSendMessageListener sInstance;

    /**
     * A CopyOnWriteArrayList lets listeners be added or removed while a send callback is looping
     * over them.
     */
    private final List<RongIM.OnSendMessageListener> mListListeners = new CopyOnWriteArrayList<>();
    private final RongIM.OnSendMessageListener mListener = new RongIM.OnSendMessageListener()
    {
        @Override
        public Message onSend(Message message)
        {
            for (RongIM.OnSendMessageListener listener : mListListeners)
            {
                // With listeners A, B and C, if B returns null, C is never asked and null is
                // returned to RongIM.
                if (listener.onSend(message) == null)
                {
                    return null;
                }
            }
            // The original message is returned even if a listener handed back a different Message
            // object.
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode)
        {
            for (RongIM.OnSendMessageListener listener : mListListeners)
            {
                listener.onSent(message, sentMessageErrorCode);
            }
            // The listeners' own return values are ignored, and false is returned in every case.
            return false;
        }
    };

    /**
     * Registering happens only once, when the first getInstance call builds the singleton.
     */
    private AppOnSendMessageListener()
    {
        RongIM.getInstance().setSendMessageListener(mListener);
    }

    public static AppOnSendMessageListener getInstance()
    {
        if (sInstance == null)
        {
            synchronized (AppOnSendMessageListener.class)
            {
                if (sInstance == null)
                {
                    sInstance = new AppOnSendMessageListener();
                }
            }
        }
        return sInstance;
    }

    public void addListener(RongIM.OnSendMessageListener listener)
    {
        // Null and already-added listeners are ignored, so each listener is called at most once
        // per send.
        if (listener != null && !mListListeners.contains(listener))
        {
            mListListeners.add(listener);
        }
    }

    public void removeListener(RongIM.OnSendMessageListener listener)
    {
        mListListeners.remove(listener);
    }
}
