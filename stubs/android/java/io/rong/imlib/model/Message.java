/* Replacement of the IM SDK's message (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * One message of a conversation: its content, who sent it, its times, its local id (given when the
 * IM client keeps it; 0 before) and its local extra.
 */
public class Message implements Parcelable
{
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private int mMessageId;
    private MessageDirection mMessageDirection = MessageDirection.SEND;
    private String mSenderUserId;
    private ReceivedStatus mReceivedStatus = new ReceivedStatus(0);
    private SentStatus mSentStatus = SentStatus.SENDING;
    private long mReceivedTime;
    private long mSentTime;
    private String mObjectName;
    private MessageContent mContent;
    private String mExtra;
    private String mUId;

    public Message()
    {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content)
    {
        Message message = new Message();
        message.mTargetId = targetId;
        message.mConversationType = type;
        message.setContent(content);
        return message;
    }

    public Conversation.ConversationType getConversationType()
    {
        return mConversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType)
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

    public int getMessageId()
    {
        return mMessageId;
    }

    public void setMessageId(int messageId)
    {
        mMessageId = messageId;
    }

    public MessageDirection getMessageDirection()
    {
        return mMessageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection)
    {
        mMessageDirection = messageDirection;
    }

    public String getSenderUserId()
    {
        return mSenderUserId;
    }

    public void setSenderUserId(String senderUserId)
    {
        mSenderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus()
    {
        return mReceivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus)
    {
        mReceivedStatus = receivedStatus == null ? new ReceivedStatus(0) : receivedStatus;
    }

    public SentStatus getSentStatus()
    {
        return mSentStatus;
    }

    public void setSentStatus(SentStatus sentStatus)
    {
        mSentStatus = sentStatus;
    }

    public long getReceivedTime()
    {
        return mReceivedTime;
    }

    public void setReceivedTime(long receivedTime)
    {
        mReceivedTime = receivedTime;
    }

    public long getSentTime()
    {
        return mSentTime;
    }

    public void setSentTime(long sentTime)
    {
        mSentTime = sentTime;
    }

    /**
     * The object name of the content's MessageTag, or the name it came under.
     */
    public String getObjectName()
    {
        return mObjectName;
    }

    public void setObjectName(String objectName)
    {
        mObjectName = objectName;
    }

    public MessageContent getContent()
    {
        return mContent;
    }

    /**
     * Sets the content; its MessageTag gives the object name.
     */
    public void setContent(MessageContent content)
    {
        mContent = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag != null && !(content instanceof UnknownMessage))
        {
            mObjectName = tag.value();
        }
    }

    /**
     * The local extra of the message (kept by RongIMClient.setMessageExtra; never sent).
     */
    public String getExtra()
    {
        return mExtra;
    }

    public void setExtra(String extra)
    {
        mExtra = extra;
    }

    /**
     * The relay's id of the message.
     */
    public String getUId()
    {
        return mUId;
    }

    public void setUId(String uId)
    {
        mUId = uId;
    }

    /**
     * In this stub every call returns a new, empty ReadReceiptInfo, so nothing set on it is kept.
     * The SDK's Message stores its read receipt info in a field that has a setter.
     */
    public ReadReceiptInfo getReadReceiptInfo()
    {
        return new ReadReceiptInfo();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mConversationType == null ? -1 : mConversationType.getValue());
        dest.writeString(mTargetId);
        dest.writeInt(mMessageId);
        dest.writeInt(mMessageDirection.getValue());
        dest.writeString(mSenderUserId);
        dest.writeInt(mReceivedStatus.getFlag());
        dest.writeInt(mSentStatus.getValue());
        dest.writeLong(mReceivedTime);
        dest.writeLong(mSentTime);
        dest.writeString(mObjectName);
        dest.writeString(mExtra);
        dest.writeString(mUId);
        dest.writeParcelable(mContent, flags);
    }

    protected Message(Parcel in)
    {
        int type = in.readInt();
        mConversationType = type < 0 ? null : Conversation.ConversationType.fromValue(type);
        mTargetId = in.readString();
        mMessageId = in.readInt();
        mMessageDirection = MessageDirection.fromValue(in.readInt());
        mSenderUserId = in.readString();
        mReceivedStatus = new ReceivedStatus(in.readInt());
        mSentStatus = SentStatus.fromValue(in.readInt());
        mReceivedTime = in.readLong();
        mSentTime = in.readLong();
        mObjectName = in.readString();
        mExtra = in.readString();
        mUId = in.readString();
        mContent = in.readParcelable(MessageContent.class.getClassLoader());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>()
    {
        @Override
        public Message createFromParcel(Parcel source)
        {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size)
        {
            return new Message[size];
        }
    };

    public enum MessageDirection
    {
        SEND(1),
        RECEIVE(2);

        private final int mValue;

        MessageDirection(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        public static MessageDirection fromValue(int value)
        {
            return value == RECEIVE.mValue ? RECEIVE : SEND;
        }
    }

    public enum SentStatus
    {
        SENDING(10),
        FAILED(20),
        SENT(30);

        private final int mValue;

        SentStatus(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        public static SentStatus fromValue(int value)
        {
            for (SentStatus status : values())
            {
                if (status.mValue == value)
                {
                    return status;
                }
            }
            return SENT;
        }
    }

    /**
     * Read and listened marks of a received message, as bits of one flag.
     */
    public static class ReceivedStatus
    {
        private static final int READ = 1;
        private static final int LISTENED = 2;

        private int mFlag;

        public ReceivedStatus(int flag)
        {
            mFlag = flag;
        }

        public int getFlag()
        {
            return mFlag;
        }

        public boolean isRead()
        {
            return (mFlag & READ) != 0;
        }

        public void setRead()
        {
            mFlag |= READ;
        }

        public boolean isListened()
        {
            return (mFlag & LISTENED) != 0;
        }

        public void setListened()
        {
            mFlag |= LISTENED | READ;
        }
    }
}
