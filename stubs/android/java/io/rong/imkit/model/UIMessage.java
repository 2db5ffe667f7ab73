/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A message as a row of the conversation list: the message itself and the row's own state (checked
 * in the "more" mode).
 */
public class UIMessage
{
    private final Message mMessage;
    private boolean mChecked;

    public UIMessage(Message message)
    {
        mMessage = message;
    }

    public static UIMessage obtain(Message message)
    {
        return new UIMessage(message);
    }

    public Message getMessage()
    {
        return mMessage;
    }

    public MessageContent getContent()
    {
        return mMessage.getContent();
    }

    public Message.MessageDirection getMessageDirection()
    {
        return mMessage.getMessageDirection();
    }

    public Conversation.ConversationType getConversationType()
    {
        return mMessage.getConversationType();
    }

    public String getTargetId()
    {
        return mMessage.getTargetId();
    }

    public String getSenderUserId()
    {
        return mMessage.getSenderUserId();
    }

    public int getMessageId()
    {
        return mMessage.getMessageId();
    }

    public Message.SentStatus getSentStatus()
    {
        return mMessage.getSentStatus();
    }

    public long getSentTime()
    {
        return mMessage.getSentTime();
    }

    public String getExtra()
    {
        return mMessage.getExtra();
    }

    /**
     * Sets the extra of the row's message (locally; RongIM.setMessageExtra keeps it).
     */
    public void setExtra(String extra)
    {
        mMessage.setExtra(extra);
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void setChecked(boolean checked)
    {
        mChecked = checked;
    }
}
