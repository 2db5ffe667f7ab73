/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.message.TextMessage;

/**
 * Text in a bubble, with its links: a tapped link goes to the app's listener, else it opens.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return ProviderViews.bubble(new AutoLinkTextView(context));
    }

    @Override
    public void bindView(final View view, int position, TextMessage content, final UIMessage message)
    {
        AutoLinkTextView text = (AutoLinkTextView) view;
        ProviderViews.bind(text, message);
        text.setText(AndroidEmoji.ensure(content.getContent() == null ? "" : content.getContent()));
        text.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener()
        {
            @Override
            public boolean onLinkClick(String link)
            {
                RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
                if (listener != null && listener.onMessageLinkClick(view.getContext(), link, message.getMessage()))
                {
                    return true;
                }
                ProviderViews.open(view.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }
        }));
    }

    @Override
    public Spannable getContentSummary(TextMessage data)
    {
        return data == null || data.getContent() == null ? null : new SpannableString(AndroidEmoji.ensure(data.getContent()));
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message)
    {
    }
}
