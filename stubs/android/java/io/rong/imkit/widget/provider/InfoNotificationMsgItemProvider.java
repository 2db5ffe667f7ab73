/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.InformationNotificationMessage;

/**
 * An information notice, centred, in the TextView rc_msg.
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        // The notice is a TextView built in code, where the SDK's kit inflates a layout resource;
        // bindView casts the view straight to TextView, so it must stay one.
        return ProviderViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, InformationNotificationMessage content, UIMessage message)
    {
        ((TextView) view).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data)
    {
        return ProviderViews.text(data == null ? null : data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message)
    {
    }
}
