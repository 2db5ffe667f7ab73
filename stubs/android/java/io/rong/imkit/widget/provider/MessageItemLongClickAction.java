/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

/**
 * One entry of the menu a long press on a message opens: a title, an optional filter saying for
 * which messages it shows, and what it does.
 */
public class MessageItemLongClickAction
{
    private final String mTitle;
    private final Filter mFilter;
    private final MessageItemLongClickListener mListener;

    private MessageItemLongClickAction(Builder builder)
    {
        mTitle = builder.mTitle;
        mFilter = builder.mFilter;
        mListener = builder.mListener;
    }

    public String getTitle(Context context)
    {
        return mTitle;
    }

    /**
     * Whether the action is offered for the message (always, without a filter).
     */
    public boolean filter(UIMessage message)
    {
        return mFilter == null || mFilter.filter(message);
    }

    public MessageItemLongClickListener getListener()
    {
        return mListener;
    }

    public interface Filter
    {
        boolean filter(UIMessage message);
    }

    public interface MessageItemLongClickListener
    {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    public static class Builder
    {
        private String mTitle;
        private Filter mFilter;
        private MessageItemLongClickListener mListener;

        public Builder title(String title)
        {
            mTitle = title;
            return this;
        }

        public Builder showFilter(Filter filter)
        {
            mFilter = filter;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener)
        {
            mListener = listener;
            return this;
        }

        public MessageItemLongClickAction build()
        {
            return new MessageItemLongClickAction(this);
        }
    }
}
