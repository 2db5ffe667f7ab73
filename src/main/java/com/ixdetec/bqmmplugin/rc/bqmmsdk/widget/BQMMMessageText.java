/*
 * Shows one chat message (plain emoji text, a sticker or a web GIF) in an EmojiTextView2, with an
 * optional promotion icon over its top-right corner and a tip line below it. showMessage and
 * showBQMMGif look up a promotion link for the sticker code or GIF id. The callbacks store
 * promotionLink and emojiCode and reveal the icon and tip; each show call first clears that state
 * through resetPromotion. The layout intercepts every touch, so taps go to TextClickHandler. The
 * handler opens a detail screen (the promotion target, the emoji's detail or the GIF's detail) and
 * then forwards the tap to the caller's listener.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.PromotionLink;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.PromotionLinks;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ViewIds;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmplugin.rc.sop.support.HashUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

public class BQMMMessageText extends RelativeLayout {
    /**
     * Keys passed to showMessage. Only FACETYPE starts a promotion lookup there.
     */
    public static final String EMOJITYPE = "emojitype";
    public static final String FACETYPE = "facetype";
    public static final String WEBTYPE = "webtype";

    private EmojiTextView2 messageTextView = null;
    private ContextThemeWrapper themeWrapper;
    /**
     * The icon is overlaid on the message's top-right corner, and the tip view sits below the
     * message.
     */
    private final EmojiTextView promotionIconView;
    private final PromotionTipView promotionTipView;
    private TextClickHandler clickHandler;
    /**
     * promotionLink and emojiCode are set together by promotion callbacks and cleared by
     * resetPromotion. The click handler reads both.
     */
    private PromotionLink promotionLink;
    /**
     * Record what is currently shown. gifId also serves as the staleness check in
     * loadPromotionAsync.
     */
    private String stickerCode;
    private String emojiCode = "";
    private String gifId;
    private String gifUrl = "";

    private BQMMMessageText(@NonNull Context context, @Nullable AttributeSet attrs,
                            @StyleRes int theme) {
        super(context, attrs);
        // Theme 0 means the "BQMMMessageText" style is looked up by name. If the lookup throws,
        // theme stays 0.
        if (theme == 0) {
            try {
                theme = ResourceLookup.findResourceId(context, "style", "BQMMMessageText");
            } catch (ClassNotFoundException e) {
            }
        }
        themeWrapper = new ContextThemeWrapper(context, theme);
        messageTextView = new EmojiTextView2(themeWrapper);
        // The id must exist before the layout rules below, since addRule captures getId() at call
        // time.
        messageTextView.setId(ViewIds.generateId());
        messageTextView.setId(ViewIds.generateId());
        messageTextView.setOnSetTextListener(new EmojiTextView2.OnSetTextListener() {
            @Override
            public CharSequence apply(CharSequence text) {
                return modifyTextBeforeDisplay(text);
            }
        });
        addView(messageTextView);

        promotionIconView = new EmojiTextView(getContext());
        promotionIconView.disableDrawing();
        LayoutParams promotionIconLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the icon to the message's right and top edges places it over the message's
        // top-right corner.
        promotionIconLayoutParams.addRule(ALIGN_RIGHT, messageTextView.getId());
        promotionIconLayoutParams.addRule(ALIGN_TOP, messageTextView.getId());
        addView(promotionIconView, promotionIconLayoutParams);

        promotionTipView = new PromotionTipView(context);
        LayoutParams promotionTipLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tip sits left-aligned below the message with a 6dp gap. It starts GONE, so it takes
        // no space until a promotion loads.
        promotionTipLayoutParams.addRule(BELOW, messageTextView.getId());
        promotionTipLayoutParams.addRule(ALIGN_PARENT_LEFT);
        promotionTipLayoutParams.topMargin = DensityUtils.dip2px(6.0F);
        promotionTipView.setLayoutParams(promotionTipLayoutParams);
        promotionTipView.setVisibility(GONE);
        addView(promotionTipView);

        clickHandler = new TextClickHandler(this);
        // The handler is registered through super. The overridden setOnClickListener only stores
        // the caller's listener inside it, so promotion handling always runs before the caller's
        // listener.
        super.setOnClickListener(clickHandler);
    }

    public BQMMMessageText(@NonNull Context context) {
        this(context, null);
    }

    public BQMMMessageText(@NonNull Context context, @StyleRes int theme) {
        this(context, null, theme);
    }

    public BQMMMessageText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * INVISIBLE keeps the tip's space while GONE collapses it. showBQMMGif passes true, and the
     * other show methods pass false.
     */
    private void resetPromotion(boolean disableTip) {
        promotionLink = null;
        emojiCode = "";
        promotionIconView.setVisibility(INVISIBLE);
        promotionTipView.setVisibility(disableTip ? INVISIBLE : GONE);
    }

    private void loadPromotion(final String code) {
        if (code != null) {
            // Reserves the tip's space while the link is requested. The callback stores the
            // requested code rather than its own code argument.
            promotionTipView.setVisibility(INVISIBLE);
            PromotionLinks.showPrimaryLink(code, new PromotionLinks.LinkCallback() {
                @Override
                public void onLink(PromotionLink promotionLink, final String emoCode) {
                    BQMMMessageText.this.promotionLink = promotionLink;
                    BQMMMessageText.this.emojiCode = code;
                    showPromotionIcon();
                    showPromotionTip();
                }
            });
        }
    }

    private void loadPromotionAsync(final String code) {
        if (code != null) {
            promotionTipView.setVisibility(INVISIBLE);
            PromotionLinks.showSecondaryLink(code, new PromotionLinks.LinkCallback() {
                @Override
                public void onLink(final PromotionLink promotionLink, final String emoCode) {
                    // The result is applied on the main thread and dropped unless gifId still
                    // equals the requested code. For example, if showBQMMGif("a") is followed by
                    // showBQMMGif("b") before a's result arrives, that result is ignored.
                    // showMessage nulls gifId, so pending results are ignored after it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(code, gifId)) {
                                return;
                            }
                            BQMMMessageText.this.promotionLink = promotionLink;
                            BQMMMessageText.this.emojiCode = code;
                            showPromotionIcon();
                            showPromotionTip();
                        }
                    });
                }
            });
        }
    }

    /**
     * Requires promotionLink to be set; it is called only right after a callback assigns it. The
     * icon is 25dp square, keyed by a hash of its URL, and animated when the URL ends in ".gif".
     */
    private void showPromotionIcon() {
        String url = promotionLink.getIcon();
        if (url != null) {
            promotionIconView.setVisibility(VISIBLE);
            int iconSize = DensityUtils.dip2px(25.0F);
            promotionIconView.setEmoji(HashUtils.hashOf(url), url, iconSize, iconSize, url.endsWith(".gif"), "_indicator_icon_package_");
        }
    }

    /**
     * The tip is a JSON array string: element 0 goes to setClickText and element 1 to
     * setWhichText. With fewer than two elements or invalid JSON, the tip keeps its INVISIBLE
     * state from the load call.
     */
    private void showPromotionTip() {
        String recommend = promotionLink.getTip();
        try {
            JSONArray array = new JSONArray(recommend);
            if (array.length() >= 2) {
                String before = array.getString(0);
                String after = array.getString(1);
                promotionTipView.setClickText(before);
                promotionTipView.setWhichText(after);
                promotionTipView.setVisibility(VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void setBigEmojiShowSize(int bigEmojiShowSize) {
        setStickerSize(bigEmojiShowSize);
    }

    public void setStickerSize(int sz) {
        messageTextView.setStickerSize(sz);
    }

    @Deprecated
    public void setSmallEmojiShowSize(int smallEmojiShowSize) {
        setEmojiSize(smallEmojiShowSize);
    }

    public void setEmojiSize(int sz) {
        messageTextView.setEmojiSize(sz);
    }

    public void setShouldShowPlaceholder(boolean shouldShowPlaceholder) {
        messageTextView.setShowPlaceHolder(shouldShowPlaceholder);
    }

    public void showEmoji(Emoji emoji) {
        messageTextView.showEmoji(emoji);
        resetPromotion(false);
    }

    @Deprecated
    public void showMessage(String kToCode, String text, String key,
                            JSONArray jsonArray) {
        showMessage(text, key, jsonArray);
    }

    public void showSticker(JSONArray msgContent) {
        // The text is built from the sticker content and shown as FACETYPE, which also starts the
        // promotion lookup.
        String text = BQMMMessageHelper.getMsgCodeString(msgContent);
        showMessage(text, FACETYPE, msgContent);
    }

    public void showBQMMGif(String emojiId, String thumbnailUrl,
                            int width, int height, int size) {
        // gifId is stored before the async lookup so its callback can check for staleness.
        this.gifId = emojiId;
        this.gifUrl = thumbnailUrl;
        resetPromotion(true);
        messageTextView.showWebSticker(emojiId, thumbnailUrl, width, height, size);
        loadPromotionAsync(emojiId);
    }

    public void showMessage(JSONArray msgContent) {
        // Only updates the text view. Promotion state, stickerCode and gifId are left as they
        // were.
        messageTextView.showEmojiMessage(msgContent);
    }

    public void showMessage(String text, String key,
                            JSONArray msgContent) {
        // key must be non-null, since equals is called on it.
        messageTextView.updateMessage(text, key, msgContent);
        resetPromotion(false);
        stickerCode = null;
        gifId = null;
        gifUrl = "";
        if (key.equals("facetype") && msgContent != null &&
                msgContent.length() > 0) {
            try {
                // The sticker code is the first string of the first inner array: [["abc", ...]]
                // gives "abc". optString returns "" when that element is absent.
                JSONArray inner = msgContent.getJSONArray(0);
                String code = stickerCode = inner.optString(0);
                loadPromotion(code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDisableNextListenerUntilSuccess() {
        // Once set, the flag stays set. From then on the caller's listener runs only while the
        // message view reports a GIF span.
        clickHandler.disableNextUntilSuccess = true;
    }

    public void setUnicodeEmojiSpanSizeRatio(float unicodeEmojiSpanSizeRatio) {
        messageTextView.setUnicodeEmojiSpanSizeRatio(unicodeEmojiSpanSizeRatio);
    }

    public String getStickerCode() {
        return stickerCode;
    }

    public String getGifId() {
        return gifId;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickHandler.setListener(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always true, so child views receive no touch events and taps reach this layout's click
        // handler.
        return true;
    }

    public void setScrolling(boolean scrolling) {
        messageTextView.setScrolling(scrolling);
    }

    public void setText(CharSequence text) {
        messageTextView.setText(text);
    }

    public void setTextTheme(@StyleRes int theme) {
        // Changes the theme of the wrapper context that the message view was created with.
        themeWrapper.setTheme(theme);
    }

    public void setTextColor(@ColorInt int color) {
        messageTextView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        messageTextView.setTextSize(unit, size);
    }

    public void setMovementMethod(MovementMethod movement) {
        messageTextView.setMovementMethod(movement);
    }


    public void setMaxWidth(int maxPixels) {
        messageTextView.setMaxWidth(maxPixels);
    }

    public void setMaxWidthDip(float maxDips) {
        setMaxWidth(DensityUtils.dip2px(maxDips));
    }

    public void setConflictSpanClasses(Class[] conflictSpanClasses) {
        messageTextView.setConflictSpanClasses(conflictSpanClasses);
    }

    /**
     * 修改文本展示前的样式,会在调用setText()方法后自动调用
     * 需要返回处理后的CharSequence
     */
    public CharSequence modifyTextBeforeDisplay(CharSequence text) {
        return text;
    }

    /**
     * A weak reference keeps the handler from holding the view alive. Once the view is collected,
     * clicks do nothing.
     */
    private static class TextClickHandler implements OnClickListener {
        private View.OnClickListener listener;
        private boolean disableNextUntilSuccess = false;
        private WeakReference<BQMMMessageText> textRef;

        TextClickHandler(BQMMMessageText text) {
            textRef = new WeakReference<>(text);
        }

        void setListener(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View v) {
            BQMMMessageText text = textRef.get();
            if (text != null) {
                Activity activity = (Activity) text.getContext();
                if (activity != null) {
                    PromotionLink link = text.promotionLink;
                    // Branches are tried in order: a promotion link with a non-empty target, then
                    // the message's emoji code, then a GIF with both id and URL. Only the first
                    // match runs.
                    if (link != null && !TextUtils.isEmpty(link.getLink())) {
                        Intent intent = new Intent(activity, EmojiDetail.class);
                        // "page" links pass their URL. Any other type is treated as a video: the
                        // tip array supplies the title at index 2 and the width and height at
                        // indexes 6 and 7 (-1 when absent). Invalid tip JSON only drops these
                        // extras.
                        if (TextUtils.equals(link.getLinkType(), "page")) {
                            intent.putExtra("url", link.getLink());
                        } else {
                            String tip = link.getTip();
                            try {
                                JSONArray array = new JSONArray(tip);
                                intent.putExtra("video_width", array.optInt(6, -1));
                                intent.putExtra("video_height", array.optInt(7, -1));
                                intent.putExtra("video_title", array.optString(2));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("video_url", link.getLink());
                        }
                        intent.putExtra("emoji_code", text.emojiCode);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (text.messageTextView.getEmoCode() != null) {
                        BQMM.getInstance().startOpenEmojiDetail(activity, text.messageTextView.getEmoCode());
                    } else if (!TextUtils.isEmpty(text.gifId) && !TextUtils.isEmpty(text.gifUrl)) {
                        Intent intent = new Intent(activity, EmojiDetail.class);
                        intent.putExtra("gif_url", text.gifUrl);
                        intent.putExtra("gif_id", text.gifId);
                        activity.startActivity(intent);
                    }
                }
                if (listener != null) {
                    // The caller's listener runs after any navigation. It is skipped while the
                    // disable flag is set, unless the message view has a GIF span.
                    if (!disableNextUntilSuccess || text.messageTextView.hasGifSpan()) {
                        listener.onClick(v);
                    }
                }
            }
        }
    }
}
