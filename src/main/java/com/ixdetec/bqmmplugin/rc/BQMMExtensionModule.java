/*
 * Connects the sticker plugin to the chat input bar. getInstance hands out one shared module.
 * onAttachedToExtension records the bar weakly, feeds the input's text to quick suggestions, sets
 * up the GIF search and routes a picked GIF to send. The StickerTab built by getEmoticonTabs
 * inflates the sticker keyboard and turns its callbacks into sends or input edits, while onSend
 * rewrites outgoing text that holds known emoji codes. Every send goes to whichever bar was
 * attached last, so an attach must run before any sticker or GIF can be sent.
 */
package com.ixdetec.bqmmplugin.rc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.gif.GifSearchController;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.gif.GifSelectListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.OnGifButtonClickListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The sticker plugin on the chat's input bar. Each bound input is the plugin's edit view, whose
 * text asks for quick suggestions and searches GIFs once the GIF strip is open; the emoticon
 * board gets a sticker keyboard tab (inflated from the layout "bqmm_keyboard"). Stickers and
 * GIFs are sent as {@link EmojiMessage}, small emoji go into the input, and text holding codes
 * of known emoji is sent as an EmojiMessage too (as send listener of the app).
 */
public class BQMMExtensionModule implements IExtensionModule, RongIM.OnSendMessageListener
{
    /**
     * Created lazily by getInstance; the lock on that method keeps two threads from building two
     * modules.
     */
    private static BQMMExtensionModule sInstance;

    /**
     * Weak so the module, which lives as long as the process, does not keep a closed chat's input
     * bar alive; it starts empty, so send does nothing before the first attach or after the bar is
     * collected.
     */
    private WeakReference<RongExtension> mExtension = new WeakReference<>(null);

    public static synchronized BQMMExtensionModule getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new BQMMExtensionModule();
        }
        return sInstance;
    }

    private BQMMExtensionModule()
    {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType)
    {
        // No plugin entries are added to the bar's extra panel for any conversation type.
        return null;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs()
    {
        // Each call builds a fresh tab, so each tab keeps its own input and context.
        return Collections.<IEmoticonTab>singletonList(new StickerTab());
    }

    @Override
    public void onAttachedToExtension(RongExtension extension)
    {
        // Replaces the previous bar: from now on all sends target this bar's conversation.
        mExtension = new WeakReference<>(extension);
        final EditText input = extension.getInputEditText();
        // The plugin's edit view is registered only when the bar's input is one; the text watcher
        // and GIF search below are added either way.
        if (input instanceof BQMMEditView)
        {
            BQMM.getInstance().setEditView((BQMMEditView) input);
        }
        BQMM.getInstance().load();
        input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Passes the whole current text on each change, not just the changed range, so the
                // suggestion lookup always sees the full input.
                BQMM.getInstance().startShortcutPopupWindow(s.toString(), input);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // The controller is bound to this bar and its listeners attached before the select
        // listener is set, so a GIF picked from this bar is sent through send.
        GifSearchController gifs = GifSearchController.getInstance();
        gifs.bindExtension(extension);
        gifs.attachListeners();
        gifs.setListener(new GifSelectListener()
        {
            @Override
            public void onGifSelected(BQMMGif gif)
            {
                // The GIF's size and animation flag travel in msgData so the receiving bubble can
                // lay it out; EmojiMessageItemProvider reads these same keys back.
                JSONObject data = new JSONObject();
                try
                {
                    data.put("sticker_id", gif.getSticker_id());
                    data.put("sticker_url", gif.getSticker_url());
                    data.put("sticker_width", gif.getSticker_width());
                    data.put("sticker_height", gif.getSticker_height());
                    data.put("is_animated", gif.getIs_gif());
                }
                catch (JSONException e)
                {
                    // If any field cannot be put, nothing is sent.
                    return;
                }
                // The text form, e.g. "[cat]" for a GIF whose text is "cat", is what appears as
                // the digest and push content.
                send(new EmojiMessage("[" + gif.getText() + "]", BQMMMessageText.WEBTYPE, data.toString()));
            }
        });
    }

    /**
     * Sends to the conversation of the input bar bound last.
     */
    private void send(EmojiMessage content)
    {
        RongExtension extension = mExtension.get();
        if (extension != null)
        {
            // The message's own text form is used as push content; the null push data and callback
            // mean no result comes back here.
            RongIM.getInstance().sendMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content),
                    content.getBqmmContent(), null, null);
        }
    }

    /**
     * Text with codes of known emoji ("[code]") goes as an EmojiMessage of type "emojitype".
     */
    @Override
    public Message onSend(Message message)
    {
        if (message.getContent() instanceof TextMessage)
        {
            String text = ((TextMessage) message.getContent()).getContent();
            // A null text is treated like one with no parts, so the message goes out unchanged.
            List<Object> parts = text == null ? null : BQMM.getInstance().parseMsg(text);
            JSONArray data = new JSONArray();
            boolean hasEmoji = false;
            // Each part becomes a pair [text, kind]: "1" for a small emoji, "2" for a sticker, "0"
            // for plain text. If parseMsg returned the String "hi " and an Emoji with code c whose
            // isEmoji() is true, msgData is [["hi ","0"],["c","1"]].
            for (Object part : parts == null ? Collections.emptyList() : parts)
            {
                JSONArray item = new JSONArray();
                if (part instanceof Emoji)
                {
                    hasEmoji = true;
                    item.put(((Emoji) part).getEmoCode()).put(((Emoji) part).isEmoji() ? "1" : "2");
                }
                else
                {
                    item.put(part.toString()).put("0");
                }
                data.put(item);
            }
            // Text with no Emoji part stays a TextMessage; otherwise the content is swapped in
            // place, keeping the original text as the text form.
            if (hasEmoji)
            {
                message.setContent(new EmojiMessage(text, BQMMMessageText.EMOJITYPE, data.toString()));
            }
        }
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode)
    {
        // Nothing is done after a send; the result is always false.
        return false;
    }

    /**
     * The emoticon board's tab of the sticker keyboard.
     */
    private class StickerTab implements IEmoticonTab, KeyboardListener, OnGifButtonClickListener
    {
        /**
         * Set by obtainTabPager; the keyboard callbacks below use the input and context of the
         * last pager built.
         */
        private EditText mInput;
        private Context mContext;

        @Override
        public String obtainTabTitle(Context context)
        {
            // The title follows the language set in SdkConfig at the time the tab asks for it.
            return ResourceStrings.of(SdkConfig.getLanguage()).stickerMm;
        }

        @Override
        public View obtainTabPager(Context context, EditText input)
        {
            mContext = context;
            mInput = input;
            int layout;
            try
            {
                // The layout id is looked up by name at run time rather than through a compiled
                // resource field.
                layout = ResourceLookup.findResourceId(context, "layout", "bqmm_keyboard");
            }
            catch (ClassNotFoundException e)
            {
                // A missing lookup class becomes an unchecked error, since the tab cannot be built
                // without its layout.
                throw new IllegalStateException(e);
            }
            // Inflated without a parent, so the board's container supplies the layout params when
            // it adds the view.
            BQMMKeyboard keyboard = (BQMMKeyboard) LayoutInflater.from(context).inflate(layout, null);
            // Registers the keyboard and this tab with the shared BQMM instance before the
            // keyboard's own listeners are set below.
            BQMM.getInstance().setKeyboard(keyboard, this);
            keyboard.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                /**
                 * The keyboard stops listening to its data when detached: each attach starts it again.
                 */
                @Override
                public void onViewAttachedToWindow(View v)
                {
                    ((BQMMKeyboard) v).initKeyboard();
                }

                @Override
                public void onViewDetachedFromWindow(View v)
                {
                }
            });
            keyboard.setKeyBoardListener(this);
            keyboard.setGifButtonClickListener(this);
            return keyboard;
        }

        /**
         * A sticker is sent; a small emoji goes into the input.
         */
        @Override
        public void onEmojiSelected(Emoji emoji)
        {
            if (emoji.isEmoji())
            {
                if (mInput instanceof BQMMEditView)
                {
                    ((BQMMEditView) mInput).addEmoji(emoji);
                }
                return;
            }
            // Sticker data is a single pair [code, "2"]; getMsgCodeString makes the text form from
            // that same array.
            JSONArray data = new JSONArray().put(new JSONArray().put(emoji.getEmoCode()).put("2"));
            send(new EmojiMessage(BQMMMessageHelper.getMsgCodeString(data), BQMMMessageText.FACETYPE, data.toString()));
        }

        @Override
        public void onEmojiLongClick(Emoji emoji)
        {
            // Uses the context of the last pager built to open the emoji's detail page.
            BQMM.getInstance().startOpenEmojiDetail(mContext, emoji.getEmoCode());
        }

        @Override
        public void onDeleteClick()
        {
            // A key down and up pair makes the input treat this as one ordinary backspace press,
            // handled by its own key logic.
            mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            mInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        /**
         * The keyboard has no send key of its own here: text is sent by the input bar.
         */
        @Override
        public void onTextSend(String content)
        {
        }

        @Override
        public void onGifButtonClick()
        {
            // Opens the GIF strip with trending GIFs; picking one goes to the listener set in
            // onAttachedToExtension.
            GifSearchController.getInstance().showTrending();
        }
    }
}
