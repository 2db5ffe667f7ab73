package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.event.EIMConversationRemoved;
import com.raltedex.im.event.EIMReceiveMessage;
import com.raltedex.im.view.UnreadView;
import com.sd.lib.eventbus.FEventObserver;

import io.rong.imlib.RongIMClient;

/**
 * Badge with the total count of unread IM messages. Counts again on updateUnreadCount() and, while
 * attached, whenever a message arrives, the IM connects or a conversation is removed.
 */
public class IMTotalUnreadView extends UnreadView
{
    public IMTotalUnreadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Reads the total unread count from the IM client and shows it; nothing is shown while the IM
     * is not connected.
     */
    public void updateUnreadCount()
    {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>()
        {
            @Override
            public void onSuccess(Integer count)
            {
                setUnreadCount(count == null ? 0 : count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                setUnreadCount(0);
            }
        });
    }

    private final FEventObserver<EIMReceiveMessage> mEIMReceiveMessageObserver = new FEventObserver<EIMReceiveMessage>()
    {
        @Override
        public void onEvent(EIMReceiveMessage event)
        {
            updateUnreadCount();
        }
    }.setLifecycle(this);

    private final FEventObserver<EIMConnectSuccess> mEIMConnectSuccessObserver = new FEventObserver<EIMConnectSuccess>()
    {
        @Override
        public void onEvent(EIMConnectSuccess event)
        {
            updateUnreadCount();
        }
    }.setLifecycle(this);

    private final FEventObserver<EIMConversationRemoved> mEIMConversationRemovedObserver = new FEventObserver<EIMConversationRemoved>()
    {
        @Override
        public void onEvent(EIMConversationRemoved event)
        {
            updateUnreadCount();
        }
    }.setLifecycle(this);
}
