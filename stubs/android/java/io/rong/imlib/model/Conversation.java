/* Replacement of the IM SDK's conversation (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

/**
 * A row of the conversation list, built by the IM client from its local store: the latest message,
 * the unread count and the per-conversation settings.
 */
public class Conversation
{
    private ConversationType mConversationType;
    private String mTargetId;
    private String mSenderUserId;
    private String mDraft;
    private long mSentTime;
    private long mReceivedTime;
    private int mUnreadMessageCount;
    private boolean mTop;
    private int mMentionedCount;
    private MessageContent mLatestMessage;
    private int mLatestMessageId;
    private String mObjectName;
    private ConversationNotificationStatus mNotificationStatus = ConversationNotificationStatus.NOTIFY;

    public ConversationType getConversationType()
    {
        return mConversationType;
    }

    public void setConversationType(ConversationType conversationType)
    {
        mConversationType = conversationType;
    }

    public String getTargetId()
    {
        return mTargetId;
    }

    public void setTargetId(String targetId)
    {
        mTargetId = targetId;
    }

    /**
     * The sender of the latest message.
     */
    public String getSenderUserId()
    {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId)
    {
        mSenderUserId = senderUserId;
    }

    public String getDraft()
    {
        return mDraft;
    }

    public void setDraft(String draft)
    {
        mDraft = draft;
    }

    public long getSentTime()
    {
        return mSentTime;
    }

    public void setSentTime(long sentTime)
    {
        mSentTime = sentTime;
    }

    public long getReceivedTime()
    {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime)
    {
        mReceivedTime = receivedTime;
    }

    public int getUnreadMessageCount()
    {
        return mUnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount)
    {
        mUnreadMessageCount = unreadMessageCount;
    }

    public boolean isTop()
    {
        return mTop;
    }

    public void setTop(boolean top)
    {
        mTop = top;
    }

    /**
     * This stub has no setter for the mentioned count, so it is always 0. The SDK's Conversation
     * can be given a mentioned count.
     */
    public int getMentionedCount()
    {
        return mMentionedCount;
    }

    /**
     * The content of the latest message, or null when the conversation has none.
     */
    public MessageContent getLatestMessage()
    {
        return mLatestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage)
    {
        mLatestMessage = latestMessage;
    }

    public int getLatestMessageId()
    {
        return mLatestMessageId;
    }

    public void setLatestMessageId(int latestMessageId)
    {
        mLatestMessageId = latestMessageId;
    }

    public String getObjectName()
    {
        return mObjectName;
    }

    public void setObjectName(String objectName)
    {
        mObjectName = objectName;
    }

    public ConversationNotificationStatus getNotificationStatus()
    {
        return mNotificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus)
    {
        mNotificationStatus = notificationStatus;
    }

    /**
     * Conversation types, numbered as the relay and the app's MessageUtil number them; the name is
     * the path segment of the conversation URI ("private", "group" …).
     */
    public enum ConversationType
    {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service"),
        ENCRYPTED(11, "encrypted");

        private final int mValue;
        private final String mName;

        ConversationType(int value, String name)
        {
            mValue = value;
            mName = name;
        }

        public int getValue()
        {
            return mValue;
        }

        public String getName()
        {
            return mName;
        }

        /**
         * The type of the number, NONE for a number no type has.
         */
        public static ConversationType fromValue(int value)
        {
            for (ConversationType type : values())
            {
                if (type.mValue == value)
                {
                    return type;
                }
            }
            return NONE;
        }
    }

    public enum ConversationNotificationStatus
    {
        DO_NOT_DISTURB(0),
        NOTIFY(1);

        private final int mValue;

        ConversationNotificationStatus(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        public static ConversationNotificationStatus fromValue(int value)
        {
            return value == DO_NOT_DISTURB.mValue ? DO_NOT_DISTURB : NOTIFY;
        }
    }
}
