/*
 * Shows one web sticker as the only span of its text. setEmoji stores the sticker fields and shows
 * a loading placeholder, then either builds an animated span from cached frames or asks the
 * download manager and posts the result to a main-looper handler. Every handler message carries
 * hashKey() as it was when sent, and the handler drops any message whose key no longer matches, so
 * results for an earlier emoji are ignored. Animated spans are started and stopped as the view
 * attaches, detaches, changes visibility or gets new text. A static table shared by all instances
 * keeps onEmojiIdChanged from reloading the same key again while a reload is pending.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.EmojiDownloadInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDownloadCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EmojiViewStats;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheVersionStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedGifDrawable;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EmojiTextView extends TextView implements OnEmojiStateListener {

    private int width;
    private int height;
    private Boolean animated;
    private String guid;
    private String mainImage;
    private String packageId;
    /**
     * Static, so shared by every instance. A key is set after onEmojiIdChanged reloads that key,
     * and cleared when an animated span is shown or loading fails.
     */
    private static SparseBooleanArray pendingIds = new SparseBooleanArray();
    private boolean attached;

    private Drawable loadingDrawable = WidgetResources.getDrawable("bqmm_emoji_loading", null);
    /**
     * Set false by disableDrawing; loadEmoji then skips the loading placeholder.
     */
    private boolean drawingEnabled = true;

    /**
     * Placeholder spans in the current text, unsuppressed by handler message 100.
     */
    private List<EmojiSpan> spans = new ArrayList<>();
    private MessageHandler handler = new MessageHandler(this);

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Sums the hash codes of guid and packageId with width, height and the animated flag. For
     * example, width 100, height 80 and animated true add 180 plus Boolean.TRUE's hash code of
     * 1231. animated is unboxed here, so setEmoji must have run first.
     */
    int hashKey() {
        int hash = 0;
        if (guid != null) {
            hash += guid.hashCode();
        }
        if (packageId != null) {
            hash += packageId.hashCode();
        }
        hash += width + height + animated.hashCode();
        return hash;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAnimations();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only these three values are handled. VISIBLE restarts the GIF spans, and GONE or
        // INVISIBLE pause them.
        switch (visibility) {
            case VISIBLE:
                startAnimations();
                break;
            case GONE:
            case INVISIBLE:
                stopAnimations();
                break;
        }
    }

    private void startAnimations() {
        startDrawing(getAnimatedSpans(getText()));
    }

    private void stopAnimations() {
        stopDrawing(getAnimatedSpans(getText()));
    }

    @Nullable
    private BQMMAnimatedImageSpan[] getAnimatedSpans(CharSequence text) {
        // Returns null for text that is not Spanned, such as a plain String. The start and stop
        // helpers treat null as no spans.
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned)text;
            return spannedText.getSpans(0, spannedText.length(), BQMMAnimatedImageSpan.class);
        }
        return null;
    }

    private void startDrawing(@Nullable BQMMAnimatedImageSpan[] animatedSpans) {
        if (animatedSpans != null) {
            for (BQMMAnimatedImageSpan span : animatedSpans) {
                span.startDraw();
            }
        }
    }

    private void stopDrawing(@Nullable BQMMAnimatedImageSpan[] animatedSpans) {
        if (animatedSpans != null) {
            for (BQMMAnimatedImageSpan span : animatedSpans) {
                span.stopDraw();
            }
        }
    }

    public void setThumbEmoji(String guid, String mainImage, int width, int height, boolean ani) {
        setEmoji(guid,mainImage, width, height, ani, "websticker_thumb_package");
    }

    public void setMainEmoji(String guid, String mainImage, int width, int height, boolean ani) {
        setEmoji(guid,mainImage, width, height, ani, "websticker_main_package");
    }

    /**
     * Every field is stored before loadEmoji runs, because the cache lookup and hashKey both read
     * them.
     */
    public void setEmoji(String guid, String mainImage, int width, int height, boolean ani, String packageId) {
        EmojiViewStats.gifViewStats.log(guid);
        this.width = width;
        this.height = height;
        this.guid = guid;
        this.mainImage = mainImage;
        this.animated = ani;
        this.packageId = packageId;
        loadEmoji();
    }

    private void loadEmoji() {
        // The placeholder is set before the cache lookup. On a cache hit showAnimatedEmoji
        // replaces it in the same call.
        if (drawingEnabled) {
            showLoading();
        }
        CacheVersionStore cacheVersionStore = CacheVersionStore.getInstance();
        EmojiDownloadInfo emojiDownloadInfo = (EmojiDownloadInfo) cacheVersionStore.get(packageId, guid);
        // A cache entry counts only if it holds at least one frame; otherwise the emoji is
        // downloaded.
        if (emojiDownloadInfo != null && emojiDownloadInfo.getFrames().size() > 0) {
            WebGifInfo gifInfo = new WebGifInfo();
            gifInfo.setGifGuid(guid);
            gifInfo.setPackageGuid(packageId);
            gifInfo.setGifFrameCount(emojiDownloadInfo.getFrameCount());
            // Records the cached frame count in the repository's GIF info for this guid and
            // package before the animated span is built.
            EmojiRepository.getInstance().addGifInfo(gifInfo);
            WebEmoji emoji = new WebEmoji();
            emoji.setGuid(guid);
            emoji.setMainImage(mainImage);
            emoji.setIs_animated(animated);
            emoji.setPackageId(packageId);
            showAnimatedEmoji(emoji);
        } else {
            WebEmoji emoji = new WebEmoji();
            emoji.setMainImage(mainImage);
            emoji.setGuid(guid);
            emoji.setIs_animated(animated);
            emoji.setPackageId(packageId);
            List<WebEmoji> emojis = new ArrayList<>();
            emojis.add(emoji);
            // The key is captured now so that a reply that arrives after setEmoji has changed the
            // fields fails the handler's key check.
            final int requestKey = hashKey();
            DownloadManager.getInstance().download(emojis, new EmojiDownloadCallback() {
                @Override
                public void onDownloaded(List<WebEmoji> emojis) {
                    // The callback may arrive off the main thread, so the result goes through the
                    // main-looper handler, tagged with the hash key of the emoji that was requested.
                    Message msg = handler.obtainMessage(101, requestKey, 0);
                    // Only one emoji was requested, so the first element is the result. The
                    // handler treats a null obj as a failed load.
                    msg.obj = emojis.get(0);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private void showAnimatedEmoji(WebEmoji emoji) {
        emoji.setWebEmoji(true);
        emoji.setIsEmoji(false);
        final SpannableStringBuilder spannableText = new SpannableStringBuilder();
        // The span covers the whole placeholder text, so the letters themselves are never drawn.
        spannableText.append("bqmmGif");
        BQMMAnimatedGifDrawable drawable = new BQMMAnimatedGifDrawable(emoji, String.valueOf(hashKey()),
                this,width, height);
        BQMMAnimatedImageSpan span = new BQMMAnimatedImageSpan(drawable,
                new BQMMAnimatedImageSpan.ViewCallback(this));
        spannableText.setSpan(span,
                spannableText.length() - ("bqmmGif").length(),
                spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the pending flag so a later onEmojiIdChanged for this key can reload again.
        pendingIds.delete(hashKey());
        setText(spannableText);
    }

    private void showLoading() {
        showDrawable(loadingDrawable);
        // The placeholder starts suppressed, and this message reveals it 50 ms later. A cache hit
        // replaces the text at once, so the loading image never appears in that case.
        handler.sendMessageDelayed(handler.obtainMessage(100, hashKey(), 0), 50);
    }

    private void showLoadFailed() {
        showDrawable(WidgetResources.getDrawable("bqmm_emoji_loadfail", null));
        pendingIds.delete(hashKey());
        // Sent without delay, so the failure image is revealed on the next main-loop pass.
        handler.sendMessage(handler.obtainMessage(100, hashKey(), 0));
    }

    public void disableDrawing() {
        drawingEnabled = false;
    }

    private void showDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            spans.clear();
            SpannableStringBuilder spannableText = new SpannableStringBuilder();
            // Square bounds on the longer side; a 120x80 emoji gets a 120x120 placeholder.
            int max = Math.max(width, height);
            drawable.setBounds(0, 0, max, max);
            spannableText.append("webSticker");
            EmojiSpan span = new EmojiSpan(drawable);
            // Hidden until a handler message 100 with a matching key unsuppresses every span in
            // the list.
            span.setSuppressed(true);
            spannableText.setSpan(span,
                    0,
                    spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
            setText(spannableText);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Animations of the outgoing text are stopped before it is replaced. New ones start here
        // only when attached, because onAttachedToWindow starts them otherwise.
        stopAnimations();
        super.setText(text, type);
        if (attached) {
            startAnimations();
        }
    }

    @Override
    public void onEmojiIdChanged(String emojiKey) {
        try {
            // The key is the decimal form of an emoji hash key. A match reloads the emoji once,
            // then the pending flag blocks repeats until a show or a failure clears it.
            int key = Integer.parseInt(emojiKey);
            if (key == hashKey() && !pendingIds.get(key)) {
                loadEmoji();
                pendingIds.put(key, true);
            }
        } catch (NumberFormatException e) {
            // keys that are not numbers are ignored
        }
    }

    /**
     * Runs on the main looper. arg1 carries the hash key at send time, what 100 reveals the
     * placeholder spans and what 101 delivers a download result. A weak reference keeps queued
     * messages from holding a discarded view.
     */
    private static class MessageHandler extends Handler {

        WeakReference<EmojiTextView> viewRef;

        MessageHandler(EmojiTextView imageView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {
            EmojiTextView emojiTextView = viewRef.get();
            if (emojiTextView != null && emojiTextView.hashKey() == msg.arg1) {
                switch (msg.what) {
                    case 100:
                        for (EmojiSpan span : emojiTextView.spans) {
                            span.setSuppressed(false);
                        }
                        // Suppression only affects draw, so a redraw is requested after the flags
                        // change.
                        emojiTextView.postInvalidate();
                        break;
                    case 101:
                        if (msg.obj != null) {
                            emojiTextView.showAnimatedEmoji((WebEmoji) msg.obj);
                        } else {
                            emojiTextView.showLoadFailed();
                        }
                        break;
                }
            }
        }
    }
}
