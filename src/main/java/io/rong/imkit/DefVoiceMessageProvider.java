package io.rong.imkit;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * Renders VoiceMessage bubbles in the app's bubble style: the length in seconds, a bubble that
 * grows with it and a dot beside a received message until it is played. A tap plays the voice (or
 * stops it while it plays); playing a received message marks it listened. Both steps are posted
 * on the IM event bus (AudioListenedEvent, PlayAudioEvent), which the conversation screen uses for
 * burn-after-reading voice messages.
 */
@ProviderTag(messageContent = VoiceMessage.class, showReadState = true)
public class DefVoiceMessageProvider extends IContainerItemProvider.MessageProvider<VoiceMessage>
{
    /**
     * The bubble grows with the length up to this many seconds.
     */
    private static final int MAX_GROW_SECONDS = 60;

    @Override
    public View newView(Context context, ViewGroup group)
    {
        final float density = context.getResources().getDisplayMetrics().density;

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        final ViewHolder holder = new ViewHolder();
        holder.message = new TextView(context);
        holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.message.setGravity(Gravity.CENTER_VERTICAL);
        holder.message.setSingleLine(true);
        holder.message.setPadding((int) (10 * density), (int) (8 * density), (int) (10 * density), (int) (8 * density));
        layout.addView(holder.message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        holder.unread = newUnreadDot(context, density);
        layout.addView(holder.unread);

        layout.setTag(holder);
        return layout;
    }

    private static View newUnreadDot(Context context, float density)
    {
        final View dot = new View(context);
        dot.setBackgroundResource(R.drawable.rc_kit_dot);
        final int size = (int) (8 * density);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = (int) (6 * density);
        params.rightMargin = (int) (6 * density);
        dot.setLayoutParams(params);
        dot.setVisibility(View.GONE);
        return dot;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage data)
    {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final float density = v.getResources().getDisplayMetrics().density;
        final boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;

        // Sent messages use a right bubble with white text, received ones a left bubble with the
        // main text color, as text messages do.
        if (send)
        {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(Color.WHITE);
        } else
        {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(v.getResources().getColor(R.color.text_main_color));
        }

        final int duration = Math.max(content.getDuration(), 0);
        final Uri uri = content.getUri();
        final boolean playing = uri != null && uri.equals(AudioPlayManager.getInstance().getPlayingUri());
        final String mark = playing ? "\u25A0" : "\u25B6";
        holder.message.setText(send ? duration + "\"  " + mark : mark + "  " + duration + "\"");
        holder.message.setGravity((send ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        holder.message.setMinWidth((int) ((64 + Math.min(duration, MAX_GROW_SECONDS) * 2) * density));

        final Message message = data.getMessage();
        final boolean unread = !send && message != null && message.getReceivedStatus() != null
                && !message.getReceivedStatus().isListened();
        // The dot sits on the outer side of the (left) bubble.
        holder.unread.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * The context-free variant always returns null.
     */
    @Override
    public Spannable getContentSummary(VoiceMessage data)
    {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, VoiceMessage data)
    {
        if (data == null)
        {
            return null;
        }
        return new SpannableString(context.getString(R.string.rc_message_content_voice));
    }

    @Override
    public void onItemClick(final View view, int position, VoiceMessage content, UIMessage data)
    {
        final Uri uri = content.getUri();
        if (uri == null)
        {
            return;
        }
        final AudioPlayManager player = AudioPlayManager.getInstance();
        if (uri.equals(player.getPlayingUri()))
        {
            player.stopPlay();
            return;
        }

        final Message message = data.getMessage();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && message.getReceivedStatus() != null && !message.getReceivedStatus().isListened())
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
     * Redraws the message list the view is in, so the play mark and the dot follow.
     */
    private static void redraw(View view)
    {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent())
        {
            if (parent instanceof AdapterView)
            {
                final Object adapter = ((AdapterView<?>) parent).getAdapter();
                if (adapter instanceof BaseAdapter)
                {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                return;
            }
        }
    }

    private static class ViewHolder
    {
        TextView message;
        View unread;
    }
}
