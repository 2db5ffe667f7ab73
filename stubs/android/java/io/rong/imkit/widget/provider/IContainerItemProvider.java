/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Makes the content view of a row.
 */
public interface IContainerItemProvider
{
    /**
     * Makes the view (once per row); it may keep a holder in its tag for bindView.
     */
    View newView(Context context, ViewGroup group);

    /**
     * Draws one content type in the message list. Registered with RongIM.registerMessageTemplate and
     * carrying a ProviderTag that names the content type.
     */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider
    {
        /**
         * Fills the view made by newView with the content of the row's message.
         */
        public abstract void bindView(View view, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        /**
         * The one-line summary of the content (notifications); getContentSummary(T) unless
         * overridden.
         */
        public Spannable getContentSummary(Context context, T data)
        {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        /**
         * A long press on the content; false lets the kit show the message's actions.
         */
        public boolean onItemLongClick(View view, int position, T content, UIMessage message)
        {
            return false;
        }
    }
}
