/*
 * Renders EmojiMessage items in the conversation list by choosing a BQMMMessageText display method
 * from msgType and parsing msgData as a JSON object or array. Any parse failure falls back to the
 * plain text form, and getContentSummary supplies that same text for the conversation digest.
 */
package com.ixdetec.bqmmplugin.rc;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an {@link EmojiMessage} in the chat as the plugin's {@link BQMMMessageText}: a sticker
 * ("facetype"), text with emoji ("emojitype") or a GIF ("webtype"). A tap on the bubble opens
 * its detail (the bubble handles it).
 */
@ProviderTag(messageContent = EmojiMessage.class, showReadState = true)
public class EmojiMessageItemProvider extends IContainerItemProvider.MessageProvider<EmojiMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return new BQMMMessageText(context);
    }

    @Override
    public void bindView(View view, int position, EmojiMessage content, UIMessage message)
    {
        BQMMMessageText text = (BQMMMessageText) view;
        try
        {
            // Only webtype and facetype are matched; any other type, including the empty one of a
            // message that failed to decode, is shown as text with emoji.
            if (BQMMMessageText.WEBTYPE.equals(content.getMsgType()))
            {
                // Missing GIF keys give empty strings and zero sizes rather than an error.
                JSONObject gif = new JSONObject(content.getMsgData());
                text.showBQMMGif(gif.optString("sticker_id"), gif.optString("sticker_url"), gif.optInt("sticker_width"),
                        gif.optInt("sticker_height"), gif.optInt("is_animated"));
            }
            else if (BQMMMessageText.FACETYPE.equals(content.getMsgType()))
            {
                text.showSticker(new JSONArray(content.getMsgData()));
            }
            else
            {
                text.showMessage(content.getBqmmContent(), BQMMMessageText.EMOJITYPE, new JSONArray(content.getMsgData()));
            }
        }
        catch (JSONException e)
        {
            // Malformed msgData, e.g. an empty string, shows the text form instead of failing the
            // bind.
            text.setText(content.getBqmmContent());
        }
    }

    @Override
    public Spannable getContentSummary(EmojiMessage data)
    {
        return new SpannableString(data.getBqmmContent());
    }

    @Override
    public void onItemClick(View view, int position, EmojiMessage content, UIMessage message)
    {
    }
}
