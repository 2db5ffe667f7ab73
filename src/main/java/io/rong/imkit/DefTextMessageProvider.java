/*
 * Renders text messages in the conversation as chat bubbles. newView inflates
 * def_item_text_message and stores a ViewHolder holding its text view as the view tag, and
 * bindView reuses that holder to set the bubble side, text colour and content. Link taps go first
 * to the app's conversation click listener; if it declines or is absent, http links open an in-app
 * web view activity by intent action. getContentSummary builds a preview of at most 100 characters
 * with emoji handling.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * ProviderTag ties this provider to TextMessage content and turns on display of read state.
 */
@ProviderTag(messageContent=TextMessage.class, showReadState=true)
public class DefTextMessageProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    private static final String TAG = "TestMessageItemProvider";

    @Override
    public View newView (Context context, ViewGroup group) {
        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied against group.
        View view = LayoutInflater.from(context).inflate(R.layout.def_item_text_message, null);
        DefTextMessageProvider.ViewHolder holder = new DefTextMessageProvider.ViewHolder();
        holder.message = (AutoLinkTextView) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    /**
     * Returns null for a null message or null content; otherwise it keeps the first 100 characters
     * (a 250-character text keeps characters 0–99) and passes them through AndroidEmoji.ensure.
     */
    public Spannable getContentSummary (Context context, TextMessage data) {
        if (data == null) {
            return null;
        } else {
            String content = data.getContent();
            if (content != null) {
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }

                return new SpannableString(AndroidEmoji.ensure(content));
            } else {
                return null;
            }
        }
    }

    /**
     * This overload always returns null.
     */
    public Spannable getContentSummary (TextMessage data) {
        return null;
    }

    public void bindView (final View v, int position, TextMessage content, final UIMessage data) {
        // Depends on the tag set in newView, so the view passed in must have been created there.
        final DefTextMessageProvider.ViewHolder holder = (DefTextMessageProvider.ViewHolder) v.getTag();
        // Sent messages get the right bubble and white text; all other directions get the left
        // bubble and text_main_color.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(Color.WHITE);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(v.getResources().getColor(R.color.text_main_color));
        }

        holder.message.setText(content.getContent());
        // A new movement method is made on each bind and captures this bind's view and message for
        // the link callback.
        holder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            public boolean onLinkClick (final String link) {
                boolean result = false;
                RongIM.ConversationClickListener listener = RongContext.getInstance().getConversationClickListener();
                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link, data.getMessage());
                }

                // A true result from the listener ends handling; otherwise the built-in fallback
                // is tried.
                if (listener != null && result) {
                    return result;
                } else {
                    // Lowercasing is used only for the prefix test, and the original link is what
                    // gets passed on; any link starting with "http" matches, which includes https.
                    String urlString = link.toLowerCase();
                    if (urlString.startsWith("http") || urlString.startsWith("https")) {
                        // setPackage limits the intent to this app, so only its own activity with
                        // this action can receive it.
                        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                        intent.setPackage(v.getContext().getPackageName());
                        intent.putExtra("url", link);
                        v.getContext().startActivity(intent);
                        result = true;
                    }
                    // Links with other schemes return false, reporting the click as not handled.
                    return result;
                }
            }
        }));
    }

    public void onItemClick (View view, int position, TextMessage content, UIMessage message) {
    }

    private static class ViewHolder {
        AutoLinkTextView message;
        boolean longClick;
    }
}
