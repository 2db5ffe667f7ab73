/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The events the kit posts on io.rong.eventbus.EventBus; an open ConversationFragment is registered
 * there and takes them in its onEventMainThread / onEventBackgroundThread methods.
 */
public class Event
{
    /**
     * A voice message starts playing.
     */
    public static class PlayAudioEvent
    {
        public int messageId;

        public static PlayAudioEvent obtain(int messageId)
        {
            PlayAudioEvent event = new PlayAudioEvent();
            event.messageId = messageId;
            return event;
        }
    }

    /**
     * A received voice message was marked listened.
     */
    public static class AudioListenedEvent
    {
        private final Message mMessage;

        public AudioListenedEvent(Message message)
        {
            mMessage = message;
        }

        public Message getMessage()
        {
            return mMessage;
        }
    }

    /**
     * A message came in (already kept by the IM client).
     */
    public static class OnReceiveMessageEvent
    {
        private final Message mMessage;
        private final int mLeft;

        public OnReceiveMessageEvent(Message message, int left)
        {
            mMessage = message;
            mLeft = left;
        }

        public Message getMessage()
        {
            return mMessage;
        }

        public int getLeft()
        {
            return mLeft;
        }
    }

    /**
     * A message to send was kept locally (onAttached) and is on its way.
     */
    public static class MessageAttachedEvent
    {
        private final Message mMessage;

        public MessageAttachedEvent(Message message)
        {
            mMessage = message;
        }

        public Message getMessage()
        {
            return mMessage;
        }
    }

    /**
     * A sent message reached SENT or FAILED.
     */
    public static class MessageSentStatusEvent
    {
        private final Message mMessage;

        public MessageSentStatusEvent(Message message)
        {
            mMessage = message;
        }

        public Message getMessage()
        {
            return mMessage;
        }
    }

    /**
     * Messages were deleted through RongIM.
     */
    public static class MessageDeleteEvent
    {
        private final int[] mMessageIds;

        public MessageDeleteEvent(int[] messageIds)
        {
            mMessageIds = messageIds;
        }

        public int[] getMessageIds()
        {
            return mMessageIds;
        }
    }

    /**
     * The messages of a conversation were cleared through RongIM.
     */
    public static class MessagesClearEvent
    {
        private final Conversation.ConversationType mType;
        private final String mTargetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId)
        {
            mType = type;
            mTargetId = targetId;
        }

        public Conversation.ConversationType getType()
        {
            return mType;
        }

        public String getTargetId()
        {
            return mTargetId;
        }
    }
}
