/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.location.message.RealTimeLocationQuitMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.FileMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.sticker.message.StickerMessage;

/**
 * Every content type without a provider of its own, as a centred label (location, file, recall,
 * rich content …); a tap opens what the content points at, if anything.
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return ProviderViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message)
    {
        ((TextView) view).setText(label(view.getContext(), content));
    }

    @Override
    public Spannable getContentSummary(MessageContent data)
    {
        return ProviderViews.text(label(io.rong.imkit.RongContext.getInstance(), data));
    }

    @Override
    public Spannable getContentSummary(Context context, MessageContent data)
    {
        return ProviderViews.text(label(context, data));
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message)
    {
        Uri uri = null;
        if (content instanceof LocationMessage)
        {
            LocationMessage location = (LocationMessage) content;
            uri = Uri.parse("geo:" + location.getLat() + "," + location.getLng());
        } else if (content instanceof FileMessage)
        {
            FileMessage file = (FileMessage) content;
            uri = file.getFileUrl() != null ? file.getFileUrl() : file.getLocalPath();
        } else if (content instanceof RichContentMessage && !TextUtils.isEmpty(((RichContentMessage) content).getUrl()))
        {
            uri = Uri.parse(((RichContentMessage) content).getUrl());
        }
        if (uri != null)
        {
            ProviderViews.open(view.getContext(), new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Location, file, rich-content and recall contents all end here as a single text label,
     * whereas the SDK's kit draws each of them through a provider of its own; a null context gives
     * an empty label.
     */
    static String label(Context context, MessageContent content)
    {
        if (context == null)
        {
            return "";
        }
        if (content instanceof LocationMessage)
        {
            return join(context.getString(R.string.rc_message_content_location), ((LocationMessage) content).getPoi());
        } else if (content instanceof FileMessage)
        {
            return join(context.getString(R.string.rc_message_content_file), ((FileMessage) content).getName());
        } else if (content instanceof RichContentMessage)
        {
            return join(((RichContentMessage) content).getTitle(), ((RichContentMessage) content).getContent());
        } else if (content instanceof RecallNotificationMessage)
        {
            return context.getString(R.string.rc_kit_recalled);
        } else if (content instanceof StickerMessage)
        {
            return join(context.getString(R.string.rc_kit_content_sticker), ((StickerMessage) content).getDigest());
        } else if (content instanceof RealTimeLocationQuitMessage)
        {
            return context.getString(R.string.rc_location_sharing_ended);
        }
        return context.getString(R.string.rc_message_unknown);
    }

    private static String join(String first, String second)
    {
        return TextUtils.isEmpty(second) ? first : TextUtils.isEmpty(first) ? second : first + " " + second;
    }
}
