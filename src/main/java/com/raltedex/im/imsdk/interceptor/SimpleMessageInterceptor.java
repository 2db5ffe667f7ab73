/*
 * Applies fixed send rules to messages of one conversation type, or to any type when constructed
 * with null. Subclasses supply the five restriction flags and the reaction to a blocked message.
 * The checks run in a fixed order; the first one that matches calls onIntercept once and returns
 * true, so later rules are not evaluated.
 */
package com.raltedex.im.imsdk.interceptor;

import android.util.Patterns;

import com.ixdetec.bqmmplugin.rc.EmojiMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SimpleMessageInterceptor extends MessageInterceptor
{
    private final Conversation.ConversationType mConversationType;

    public SimpleMessageInterceptor(Conversation.ConversationType conversationType)
    {
        mConversationType = conversationType;
    }

    @Override
    public boolean intercept(Message message)
    {
        // A null type skips this filter, so the rules then apply to every conversation type.
        if (mConversationType != null && mConversationType != message.getConversationType())
        {
            return false;
        }

        // A general chat ban blocks every content type and is checked before any of the
        // content-specific rules.
        if (isForbidChat())
        {
            onIntercept(InterceptType.Chat, message);
            return true;
        }

        if (isForbidSendLink() && message.getContent() instanceof TextMessage)
        {
            TextMessage textMessage = (TextMessage) message.getContent();
            String content = textMessage.getContent();
            // find matches a web address anywhere in the text, not only a message that is entirely
            // a link. Text messages without any URL still pass.
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(content);
            if (matcher.find())
            {
                onIntercept(InterceptType.Link, message);
                return true;
            }
        }

        // Image, sight video and emoji rules check only the content class, not what the content
        // holds.
        if (isForbidSendImage() && message.getContent() instanceof ImageMessage)
        {
            onIntercept(InterceptType.Image, message);
            return true;
        }

        if (isForbidSendVideo() && message.getContent() instanceof SightMessage)
        {
            onIntercept(InterceptType.Video, message);
            return true;
        }

        if (isForbidSendExpression() && message.getContent() instanceof EmojiMessage)
        {
            onIntercept(InterceptType.Expression, message);
            return true;
        }

        return false;
    }

    protected abstract void onIntercept(InterceptType type, Message message);

    public abstract boolean isForbidChat();

    public abstract boolean isForbidSendLink();

    public abstract boolean isForbidSendImage();

    public abstract boolean isForbidSendVideo();

    public abstract boolean isForbidSendExpression();

    /**
     * Passed to onIntercept to tell which rule blocked the message.
     */
    public enum InterceptType
    {
        Chat, Link, Image, Video, Expression
    }
}
