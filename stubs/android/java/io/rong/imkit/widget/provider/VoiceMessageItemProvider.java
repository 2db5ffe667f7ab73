/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * A voice message: its length, a red dot until a received one is played; a tap plays or stops it.
 * Playing a received message marks it listened (Event.AudioListenedEvent); every start posts
 * Event.PlayAudioEvent.
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage>
{
    @Override
    public View newView(Context context, ViewGroup group)
    {
        return ProviderViews.bubble(new TextView(context));
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message)
    {
        TextView text = (TextView) view;
        ProviderViews.bind(text, message);
        boolean playing = content.getUri() != null && content.getUri().equals(AudioPlayManager.getInstance().getPlayingUri());
        // In this stub the length is text behind a play or stop glyph, while the Rong kit draws an
        // animated voice icon.
        text.setText((playing ? "\u25A0 " : "\u25B6 ") + content.getDuration() + "\"");
        text.setMinWidth(ProviderViews.dp(view.getContext(), 60 + Math.min(content.getDuration(), 60) * 2));
        boolean unread = message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && !message.getMessage().getReceivedStatus().isListened();
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, unread ? R.drawable.rc_kit_dot : 0, 0);
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data)
    {
        return ProviderViews.text(R.string.rc_message_content_voice);
    }

    @Override
    public void onItemClick(final View view, int position, VoiceMessage content, UIMessage uiMessage)
    {
        AudioPlayManager player = AudioPlayManager.getInstance();
        Uri uri = content.getUri();
        if (uri == null)
        {
            return;
        }
        if (uri.equals(player.getPlayingUri()))
        {
            player.stopPlay();
            return;
        }
        final Message message = uiMessage.getMessage();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isListened())
        {
            message.getReceivedStatus().setListened();
            RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
            EventBus.getDefault().post(new Event.AudioListenedEvent(message));
        }
        player.startPlay(view.getContext(), uri, new AudioPlayManager.IAudioPlayListener()
        {
            @Override
            public void onStart(Uri uri)
            {
                EventBus.getDefault().post(Event.PlayAudioEvent.obtain(message.getMessageId()));
                redraw(view);
            }

            @Override
            public void onStop(Uri uri)
            {
                redraw(view);
            }
        });
    }

    /**
     * Redraws the list the view is in.
     */
    private static void redraw(View view)
    {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent())
        {
            if (parent instanceof android.widget.AdapterView)
            {
                android.widget.Adapter adapter = ((android.widget.AdapterView<?>) parent).getAdapter();
                if (adapter instanceof android.widget.BaseAdapter)
                {
                    ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
