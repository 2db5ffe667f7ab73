/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.SightMessage;

/**
 * A short video: its length in a bubble; a tap opens it in a video player app.
 */
@ProviderTag(messageContent = SightMessage.class)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return ProviderViews.bubble(new TextView(context));
    }

    @Override
    public void bindView(View view, int position, SightMessage content, UIMessage message)
    {
        TextView text = (TextView) view;
        ProviderViews.bind(text, message);
        int seconds = content.getDuration();
        text.setText(String.format(java.util.Locale.US, "\u25B6 %s %d:%02d",
                view.getContext().getString(R.string.rc_message_content_sight), seconds / 60, seconds % 60));
    }

    @Override
    public Spannable getContentSummary(SightMessage data)
    {
        return ProviderViews.text(R.string.rc_message_content_sight);
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message)
    {
        Uri uri = content.getLocalPath() != null ? content.getLocalPath() : content.getMediaUrl();
        if (uri != null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ProviderViews.open(view.getContext(), intent);
        }
    }
}
