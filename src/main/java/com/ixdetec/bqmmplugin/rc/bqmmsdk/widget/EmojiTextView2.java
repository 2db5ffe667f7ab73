/*
 * Shows chat content in a TextView as spans: text with inline small emojis, one big sticker, or a
 * downloaded web sticker. updateMessage wraps its input in an EmojiMessage2 and refreshes only
 * when the hash changes. refreshContent draws placeholder spans and, unless scrolling, starts an
 * asynchronous load. Results return through MessageHandler tagged with the hash of the message
 * they were started for, and are dropped if the view has moved on. Loaded emojis become animated
 * spans and failures become fail images. Animations stop and restart around setText, attach,
 * detach and visibility changes.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.KJLoger;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebEmoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.WebGifInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.EmojiDownloadInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.WebEmojiCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.event.EmojiViewStats;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.CacheManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.UnicodeEmojiSpanner;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedGifDrawable;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiTextView2 extends TextView implements OnEmojiStateListener{
    /**
     * The hashCode of this message tags handler messages, GIF drawables and sLoadedFlags entries.
     */
    private EmojiMessage2 currentMessage;
    private float unicodeSpanSizeRatio = 1;
    private Class[] conflictSpanClasses = null;
    private String emoCode;
    private Boolean attached = false;
    /**
     * While true, refreshContent draws placeholders but starts no load, and onEmojiIdChanged does
     * not set a loaded flag.
     */
    private boolean scrolling = false;
    /**
     * Holds the placeholder spans from buildSpans, which are created suppressed. buildEmojiText
     * clears this list and adds none of its own spans.
     */
    private List<EmojiSpan> emojiSpans = new ArrayList<EmojiSpan>();
    
    /**
     * Holds the view weakly, so queued messages do not keep it reachable. A message whose arg1 is
     * not the current message hash belongs to an earlier message and is ignored.
     */
    private static class MessageHandler extends Handler {
        WeakReference<EmojiTextView2> target;
        MessageHandler(EmojiTextView2 textview) {
            this.target = new WeakReference<EmojiTextView2>(textview);
        }
        @Override
        public void handleMessage(Message mgs) {
            final EmojiTextView2 textview = this.target.get();
            if (textview != null && textview.currentMessage.hashCode() == mgs.arg1) {
                switch (mgs.what) {
                case LOAD_EMOJI_IMAGE_FINISH: {
                    List<Object> emojiList = (List<Object>) mgs.obj;
                    textview.onEmojiListLoaded(emojiList);
                    break;
                }
                case LOAD_EMOJI_GIF_FINISH: {
                    // Releases the placeholders. If real content was already built, emojiSpans is
                    // empty and this only invalidates.
                    for(EmojiSpan span: textview.emojiSpans) {
                        span.setSuppressed(false);
                    }
                    textview.postInvalidate();
                    break;
                }
                case LOAD_WEB_EMOGI_FINISH: {
                    WebEmoji emoji = (WebEmoji) mgs.obj;
                    textview.showWebGif(emoji);
                    break;
                }
                }
            }
        }
    };

    /**
     * Pixel size from showWebSticker, used for the web placeholder and the web GIF drawable.
     */
    private int webWidth;
    private int webHeight;
    private boolean showPlaceHolder = true;

    public String getEmoCode(){
        return emoCode;
    }

    public boolean hasGifSpan() {
        return hasGifSpan;
    }
    private boolean hasGifSpan = false;

    public boolean isShowPlaceHolder() {
        return showPlaceHolder;
    }

    public void setShowPlaceHolder(boolean showPlaceHolder) {
        this.showPlaceHolder = showPlaceHolder;
    }

    /**
     * buildSpans and getEmojiKind read emojiArray as [text, kind] pairs: kind "1" is a small
     * emoji, "2" a big sticker, and anything else is plain text. Web messages instead hold one
     * object with url, guid, isGif and packageId.
     */
    class EmojiMessage2 {
        private List<String> emojiCodes;
        public JSONArray getEmojiArray() {
            return emojiArray;
        }

        private String code;
        private String type;

        /**
         * Sums the hashes of type, code and emojiArray, with null counting as 0. This sum serves
         * as the message id throughout the view.
         */
        @Override
        public int hashCode() {
        	int hashCode = 0;
            hashCode += type != null ? type.hashCode() : 0;
            hashCode += code != null ? code.hashCode() : 0;
            hashCode += emojiArray != null ? emojiArray.hashCode() : 0;
            return hashCode;
        }

        private JSONArray emojiArray;
        public EmojiMessage2(String code, String type, JSONArray emoCodes) throws JSONException {
            boolean isText = !TextUtils.equals(type, FACE_MESSAGE) && emojiCodes != null && emojiCodes.size() > 0;
                // Web messages leave code and emojiCodes null, so their hash comes only from type
                // and array, and loadWebSticker reads everything from the JSON object.
                if(TextUtils.equals(type, WEB_MESSAGE)){
                    emojiArray = emoCodes;
                }else {
                    if (TextUtils.equals(type, FACE_MESSAGE)) {
                        //解析纯表情数据  为前端使用方便,转换为混合数据json
                        //原始数据 ["[emoji-1]","2"]
                        JSONArray emojiCode = emoCodes.getJSONArray(0);
                        //转换后的数据 {["[emoji-1]","2"]}
                        JSONArray t_emoCodes = new JSONArray();
                        JSONArray code_type = new JSONArray();
                        // Only the code of the first entry is kept, paired with the big-sticker
                        // kind "2".
                        code_type.put(emojiCode.get(0));
                        code_type.put("2");
                        t_emoCodes.put(code_type);
                        emoCodes = t_emoCodes;

                    }
                    if (null != emoCodes) {
                        emojiArray = emoCodes;
                        emojiCodes = BQMMMessageHelper.getMsgEmojiCodes(emoCodes);
                        this.code = BQMMMessageHelper.getMsgCodeString(emoCodes);
                    } else {
                        // With no array, the raw code becomes a single pair of kind "0", which
                        // draws as plain text. emojiCodes stays null, so loadEmojiCodes sets the
                        // code directly as text.
                        JSONArray codeAray = new JSONArray();
                        codeAray.put(code);
                        codeAray.put("0");
                        emojiArray = new JSONArray();
                        emojiArray.put(codeAray);
                        this.code = code;
                    }
                }

            // type is set to one of the constants themselves, not the caller's string, which lets
            // refreshContent compare it with ==.
            this.type = type.equals(WEB_MESSAGE) ? WEB_MESSAGE : (
                            type.equals(FACE_MESSAGE) ? FACE_MESSAGE :(
                                    (type.equals(EMOJI_MESSAGE) && isText ? EMOJI_MESSAGE : TEXT_MESSAGE)));
        }
        public String getType() {
            return type;
        }
        public List<String> getEmojiCodes() {
            return emojiCodes;
        }
        public String getCode() {
            return code;
        }
    }
    
    /**
     * Shared by every instance and keyed by message hash. An entry marks a reload started by
     * onEmojiIdChanged that is not yet built; showWebGif, showLoadFailed and buildEmojiText remove
     * it.
     */
    private static SparseArray<Boolean> sLoadedFlags = new SparseArray<Boolean>();
    
    /**
     * 清除指定消息的已加载标记
     * @param flag 消息的hash值
     */
    private void removeLoadedFlag(int flag) {
        sLoadedFlags.remove(flag);
    }
    
    /**
     * -1 means small emojis take the current text size.
     */
    private int emojiSize = -1;
    private int stickerSize = 120;

    private Drawable loadingDrawable;
    private Drawable loadFailDrawable;

    public EmojiTextView2(Context context){
        this(context, null);
    }
    public EmojiTextView2(Context context, AttributeSet attrs){
    	this(context, attrs, 0);
    }

    public EmojiTextView2(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.attached = false;
        loadingDrawable = WidgetResources.getDrawable("bqmm_emoji_loading", null);
        loadFailDrawable = WidgetResources.getDrawable("bqmm_emoji_loading", null);
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        startAnimations();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        stopAnimations();
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so hiding a parent also stops the spans.
        if(visibility == View.INVISIBLE || visibility == View.GONE) {
           stopAnimations();
        } else if(visibility == View.VISIBLE) {
            startAnimations();
        }
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stops the spans of the old text while getText() still returns it.
        stopAnimations();
        Spannable span;
        if (text instanceof Spannable){
            span = (Spannable)text;
        }else{
            span = new SpannableString(text == null ? "" : text);
        }
        // Replaces unicode emojis in place on span, scaled by unicodeSpanSizeRatio and taking
        // conflictSpanClasses into account.
        UnicodeEmojiSpanner.replaceEmojis(span, 0, span.length(), unicodeSpanSizeRatio, getPaint(), conflictSpanClasses);
        // The listener receives the replaced span, and its return value becomes the text handed to
        // TextView.
        if (onSetTextListener != null)
            text = onSetTextListener.apply(span);
        super.setText(text, type);
        // attached is boxed because TextView's constructor calls setText before this class's field
        // initializers run, so it can still be null here.
        if (attached != null && attached)
            startAnimations();
    }

    /**
     * Returns null for text without spans, which makes start and stop do nothing.
     */
    private BQMMAnimatedImageSpan[] findAnimatedSpans(CharSequence text) {
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            return spanned.getSpans(0, spanned.length(), BQMMAnimatedImageSpan.class);
        }
        return null;
    }
    
    private void startSpans(BQMMAnimatedImageSpan[] spans) {
        for(BQMMAnimatedImageSpan span: spans) {
            span.startDraw();
        }
    }
    
    private void stopSpans(BQMMAnimatedImageSpan[] spans) {
        for(BQMMAnimatedImageSpan span: spans) {
            span.stopDraw();
        }
    }
    
    private void startAnimations() {
        BQMMAnimatedImageSpan[] spans = findAnimatedSpans(getText());
        if(spans != null) {
            startSpans(spans);
        }
    }
    
    private void stopAnimations() {
        BQMMAnimatedImageSpan[] spans = findAnimatedSpans(getText());
        if(spans != null) {
            stopSpans(spans);
        }
    }
    
    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeSpanSizeRatio = ratio;
    }
    
    public void setConflictSpanClasses(Class[] classes) {
        conflictSpanClasses = classes;
    }

    /**
     * 设置大表情显示大小
     * @param sizeInPx 大表情大小宽
     */
    @Deprecated
    public void setBigEmojiShowSize(int sizeInPx){
        setStickerSize(sizeInPx);
    }
    
    public void setStickerSize(int sizeInPx){
        stickerSize = sizeInPx;
    }

    /**
     * 设置小表情显示大小
     * @param sizeInPx 小表情显示大小
     */
    @Deprecated
    public void setSmallEmojiShowSize(int sizeInPx){
        setEmojiSize(sizeInPx);
    }

    public void setEmojiSize(int sizeInPx){
        emojiSize = sizeInPx;
    }

    public void showEmoji(Emoji emoji){
        JSONArray emojiArray = new JSONArray();
        emojiArray.put(emoji.getEmoCode());
        emojiArray.put("2");

        JSONArray emojiArrayType = new JSONArray();
        emojiArrayType.put(emojiArray);

        showFaceMessage(emojiArrayType);
    }

    public void showFaceMessage(JSONArray emojiArray){
        String code = BQMMMessageHelper.getMsgCodeString(emojiArray);
        updateMessage(code, FACE_MESSAGE, emojiArray);
    }

    /**
     * 显示网络表情
     * @param url
     */
    public void showWebSticker(String guid, final String url, int width, int height, int isGif){

        // for stats
        EmojiViewStats.gifViewStats.log(guid);

        float maxWidth = 110;
        float minWidth = 75;
        int max = Math.max(width, height);
        // The longer side is clamped into 75..110 dp. For example, 220x110 gives ratio 110/220 =
        // 0.5, so 110x55 dp; 50x30 gives 75/50 = 1.5, so 75x45 dp.
        float ratio = max > maxWidth ? maxWidth / max : (max < minWidth ? minWidth / max : 1);

        webWidth = DensityUtils.dip2px(width * ratio);
        webHeight = DensityUtils.dip2px(height * ratio);

        try {
            JSONArray msgArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("url", url);
            jsonObject.put("guid", guid);
            jsonObject.put("isGif", isGif == 1);
            // This fixed package id and the guid form the key loadWebSticker uses in CacheManager.
            jsonObject.put("packageId", "websticker_main_package");
            msgArray.put(jsonObject);
            updateMessage(url, WEB_MESSAGE,msgArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWebGif(WebEmoji emoji) {
        // A null download result shows the fail images.
        if(emoji == null) {
            showLoadFailed();
            return;
        }
        emoji.setWebEmoji(true);
        emoji.setIsEmoji(false);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        // Placeholder characters; the image span covers exactly these.
        String empCode = "bqmmGif";
        spannableString.append(empCode);
        hasGifSpan = true;
        // The drawable gets the message hash as a string, the same form onEmojiIdChanged parses
        // back to an int.
        BQMMAnimatedGifDrawable gifDrawable = new BQMMAnimatedGifDrawable(emoji, String.valueOf(currentMessage.hashCode()), this, webWidth, webHeight);
        BQMMAnimatedImageSpan.ViewCallback span = new BQMMAnimatedImageSpan.ViewCallback(this);
        BQMMAnimatedImageSpan imageSpan = new BQMMAnimatedImageSpan(gifDrawable, span);
        spannableString.setSpan(imageSpan, spannableString.length() - empCode.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the loaded flag before setText so a later notice for this message can trigger a
        // reload.
        removeLoadedFlag(currentMessage.hashCode());
        setText(spannableString);
    }


    OnSetTextListener onSetTextListener;

    public interface OnSetTextListener {
        CharSequence apply(CharSequence text);
    }

    public void setOnSetTextListener(OnSetTextListener listener) {
        this.onSetTextListener = listener;
    }

    /**
     * 设置表情
     *
     * @param forDisplay
     */
    public void showEmojiMessage(JSONArray forDisplay){
        String code = BQMMMessageHelper.getMsgCodeString(forDisplay);
        updateMessage(code, EMOJI_MESSAGE, forDisplay);
    }
    
    public void updateMessage(String msg, String type, JSONArray codeArray) {
        EmojiMessage2 oldMsg = currentMessage;
        try {
            currentMessage = new EmojiMessage2(msg, type, codeArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.equals(type, FACE_MESSAGE) &&currentMessage.emojiCodes != null && currentMessage.emojiCodes.size()>0) {
            String stickerCode = currentMessage.emojiCodes.get(0);
            if (stickerCode != null) {
                // for stats
                EmojiViewStats.stickerViewStats.log(stickerCode);
            }
        }
        // Equal hashes skip the refresh, so binding the same content again does not reload it.
        if (oldMsg == null || currentMessage.hashCode() != oldMsg.hashCode()) {
            refreshContent();
        }
    }
    
    private void refreshContent() {
        // buildEmojiText sets this again to the code of the last emoji it draws.
        emoCode = null;
        if(isShowPlaceHolder())
            showLoading();
        if (!scrolling) {
            if (currentMessage.getType() == WEB_MESSAGE) {
                loadWebSticker();
            } else {
                loadEmojiCodes();
            }
        }
    }

    private void loadWebSticker() {
        try{
            // A missing key throws JSONException, which is caught, leaving only the placeholder.
            final String url = currentMessage.getEmojiArray().getJSONObject(0).getString("url");
            String guid = currentMessage.getEmojiArray().getJSONObject(0).getString("guid");
            boolean is_animated = currentMessage.getEmojiArray().getJSONObject(0).getBoolean("isGif");
            String packageId =  currentMessage.getEmojiArray().getJSONObject(0).getString("packageId");

            EmojiDownloadInfo downloadInfo = (EmojiDownloadInfo) CacheManager.getInstance().get(packageId, guid);
            // A cached download with frames is shown at once after registering its frame count.
            // Only a cache miss goes through the handler.
            if(downloadInfo != null && downloadInfo.getFrameFiles().size()>0){
                WebGifInfo webGifInfo = new WebGifInfo();
                webGifInfo.setGifGuid(guid);
                webGifInfo.setPackageGuid(packageId);
                webGifInfo.setGifFrameCount(downloadInfo.getFrameCount());
                EmojiRepository.getInstance().addWebGifInfo(webGifInfo);

                WebEmoji emoji = new WebEmoji();
                emoji.setGuid(guid);
                emoji.setMainImage(url);
                emoji.setIs_animated(is_animated);
                emoji.setPackageId(packageId);
                showWebGif(emoji);
            }else{
                //下载
                Log.d("WebStickerLoad", "downloadUrl:"+url);
                WebEmoji emoji = new WebEmoji();
                emoji.setMainImage(url);
                emoji.setGuid(guid);
                emoji.setIs_animated(is_animated);
                emoji.setPackageId(packageId);
                List<WebEmoji> emojiList = new ArrayList<WebEmoji>();
                emojiList.add(emoji);
                // Captured before the download so the result is matched to the message it was
                // started for.
                final int msgHash = currentMessage.hashCode();
                DownloadManager.getInstance().downloadWebEmojis(emojiList, new WebEmojiCallback() {
                    @Override
                    public void onSuccess(List<WebEmoji> emoji) {
                        // Posted through the handler so the view is updated on the handler's
                        // thread, tagged with the message current when the download started.
                        Message msg = createMessage(LOAD_WEB_EMOGI_FINISH);
                        // Overwrites the hash that createMessage took at callback time, which may
                        // belong to a newer message.
                        msg.arg1 = msgHash;
                        msg.obj = emoji.get(0);
                        EmojiTextView2.this.getMsgHandler().sendMessage(msg);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void loadEmojiCodes() {
        if (currentMessage.getEmojiCodes() != null) {
            // Captured now because currentMessage may be replaced before the callback runs.
            final String code = currentMessage.code;
            final int msgHash = currentMessage.hashCode();
            BQMM.getInstance().fetchEmojisByCodeList(currentMessage.getEmojiCodes(), new IFetchEmojisByCodeListCallback() {
                    @Override
                    public void onSuccess(List<Emoji> emojis) {
                        Message msg = createMessage(LOAD_EMOJI_IMAGE_FINISH);
                        msg.arg1 = msgHash;
                        // An empty or null list leaves obj null, and onEmojiListLoaded treats that
                        // as failure, the same as onError.
                        if (emojis != null && emojis.size() != 0){
                            msg.obj = BQMMMessageHelper.parseMixedMsg(code, emojis);
                        }
                        EmojiTextView2.this.getMsgHandler().sendMessage(msg);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Message msg = createMessage(LOAD_EMOJI_IMAGE_FINISH);
                        msg.arg1 = msgHash;
				        EmojiTextView2.this.getMsgHandler().sendMessage(msg);
                    }
                });
        } else {
            // Plain text with no emoji codes skips the fetch.
            setText(currentMessage.getCode());
        }
    }

    /**
     * Builds placeholder text from the message pairs. Every emoji position gets a suppressed
     * EmojiSpan using the given small or big drawable.
     */
    private void buildSpans(Drawable smallDrawable, Drawable bigDrawable) {
        emojiSpans.clear();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        JSONArray codeArray = currentMessage.getEmojiArray();
        // 设置小表情显示大小
        if(emojiSize > 0) {
            smallDrawable.setBounds(0, 0, emojiSize, emojiSize);
        } else {
            // Without emojiSize, small placeholders match the text size; for example, 42 px text
            // gives 42x42 bounds.
            int textSize = (int) getTextSize();
            smallDrawable.setBounds(0, 0, textSize, textSize);
        }
        if (TextUtils.equals(currentMessage.getType(), WEB_MESSAGE)) {
            bigDrawable.setBounds(0, 0, webWidth, webHeight);
            ssb.append("webSticker");
            EmojiSpan span = new EmojiSpan(bigDrawable);
            span.setSuppressed(true);
            ssb.setSpan(span, 0, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emojiSpans.add(span);
        } else {
            bigDrawable.setBounds(0, 0, stickerSize, stickerSize);
            try {

                // Example: [["hi ","0"],["[a]","1"]] gives "hi [a]", with a small-drawable span
                // from index 3 to 6 over "[a]".
                for (int i = 0; i < codeArray.length(); i++) {
                    JSONArray c_type = codeArray.getJSONArray(i);

                    ssb.append(c_type.get(0).toString());
                    String type = c_type.getString(1);
                    if (TextUtils.equals(type, "1")) {
                        EmojiSpan span = new EmojiSpan(smallDrawable);
                        span.setSuppressed(true);
                        ssb.setSpan(span, ssb.length() - c_type.get(0).toString().length(), ssb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        emojiSpans.add(span);
                    } else if (TextUtils.equals(type, "2")) {
                        EmojiSpan span = new EmojiSpan(bigDrawable);
                        span.setSuppressed(true);
                        ssb.setSpan(span, ssb.length() - c_type.get(0).toString().length(), ssb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        emojiSpans.add(span);
                    }
                }
            } catch (JSONException e) {
                // Pairs read before the failure stay in ssb and are still shown.
                KJLoger.debug("JSONException when getMsgEmojiCodes");
            }
        }
        // Goes through this class's setText, so unicode emojis in plain pairs are replaced too.
        setText(ssb);
    }
    
    private void showLoading() {
        buildSpans(loadingDrawable, loadFailDrawable);
        // The 50 ms delay releases the placeholders only if real content has not replaced them by
        // then.
        getMsgHandler().sendMessageDelayed(
            createMessage(LOAD_EMOJI_GIF_FINISH), 50);
    }
    
    private void showLoadFailed() {
        buildSpans(
                WidgetResources.getDrawable("bqmm_emoji_eo_fail_default", null),
                WidgetResources.getDrawable("bqmm_emoji_loadfail",null));
        removeLoadedFlag(currentMessage.hashCode());
        // Sent without delay so the fail images appear at once.
        getMsgHandler().sendMessage(
                createMessage(LOAD_EMOJI_GIF_FINISH));
    }

    /**
     * Turns a loaded list into final text. Emoji items become "[code]" covered by an animated
     * span, or by a fail image when guid or image path is empty; every other item is appended as
     * its toString.
     */
    private void buildEmojiText(List<Object> result) {
        emojiSpans.clear();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i) instanceof Emoji) {
                Emoji e = (Emoji) result.get(i);
                emoCode = e.getEmoCode();
                String empCode = "[" + e.getEmoCode() + "]";

                spannableStringBuilder.append(empCode);
                // Small emoji size: emojiSize if set, otherwise the text size.
                int emojiImgSize = emojiSize > 0 ? emojiSize : (int) getTextSize();

                if (!TextUtils.isEmpty(e.getGuid()) && !TextUtils.isEmpty(e.getPathofImage())) {
                    // is gif
                    hasGifSpan = true;
                    BQMMAnimatedGifDrawable gifDrawable = new BQMMAnimatedGifDrawable( e, String.valueOf(currentMessage.hashCode()), 
                            emojiImgSize, stickerSize, this);
                    BQMMAnimatedImageSpan.ViewCallback span = new BQMMAnimatedImageSpan.ViewCallback(this);
                    BQMMAnimatedImageSpan imageSpan = new BQMMAnimatedImageSpan(gifDrawable, span);
                    spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - empCode.length(),
                            spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // fail
                    Drawable failDrawable = WidgetResources.getDrawable("bqmm_emoji_eo_fail_default", null);

                    if(failDrawable !=null){
                        //根据类型设置大小
                        String emojiKind ;

                        try {
                             // Reads entry i of emojiArray, so this relies on result items lining
                             // up index by index with the message pairs.
                             emojiKind = getEmojiKind(i);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            emojiKind = "smallEmoji";
                        }
                        // For textType no bounds are set here.
                        if(emojiKind.equals("smallEmoji")){
                            failDrawable.setBounds(0, 0, emojiImgSize, emojiImgSize);
                        }else if(emojiKind.equals("bigEmoji")){
                            failDrawable.setBounds(0, 0, stickerSize, stickerSize);
                        }

                        ImageSpan imageSpan = new ImageSpan(failDrawable);
                        spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - empCode.length(),
                                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                spannableStringBuilder.append(result.get(i).toString());
            }
        }
        removeLoadedFlag(currentMessage.hashCode());
        setText(spannableStringBuilder);
    }
    

    /**
     * 表情类型
     *
     * @param  i 当前表情相应的位置
     * @return 返回当前表情的类型
     * @throws JSONException
     */
    private static final String smallEmoji = "smallEmoji";
    private static final String bigEmoji = "bigEmoji";
    private static final String textType = "textType";
    /**
     * Returns the kind of pair i by its second element. An index past the end, or any value other
     * than "1" or "2", gives textType.
     */
    private String getEmojiKind(int i) throws JSONException {
        JSONArray codeArray = currentMessage.getEmojiArray();

        if(codeArray != null && codeArray.length()>0 && codeArray.length() > i ){
            JSONArray c_type = codeArray.getJSONArray(i);
            // equals("1") matches only when the kind is stored as a String.
            if(c_type.get(1).equals("1")){
                return smallEmoji;
            }else if(c_type.get(1).equals("2")){
                return bigEmoji;
            }else {
                return textType;
            }
        } else{
            return textType;
        }
    }
    
    private static final int LOAD_EMOJI_IMAGE_FINISH    = 112;
    private static final int LOAD_EMOJI_GIF_FINISH      = 113;
    private static final int LOAD_WEB_EMOGI_FINISH      = 114;
    private static final String EMOJI_MESSAGE = "emojitype";
    private static final String FACE_MESSAGE = "facetype";
    private static final String WEB_MESSAGE = "webtype";
    private static final String TEXT_MESSAGE = "textType";
    
    /**
     * MessageHandler calls Handler's no-argument constructor, so messages run on the looper of the
     * thread that created the view.
     */
    final Handler msgHandler = new MessageHandler(this);
    
    /**
     * Tags the message with the current message hash. Callers that capture a hash earlier
     * overwrite arg1.
     */
    private Message createMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = currentMessage.hashCode();
        return msg;
    }
    
    private Handler getMsgHandler() {
        return msgHandler;
    }

    @SuppressWarnings("unchecked")
    private void onEmojiListLoaded(List<Object> emojiList) {
        if (emojiList == null || emojiList.size() == 0) {
            showLoadFailed();
        } else {
            buildEmojiText(emojiList);
        }
    }

    /**
     * 表情加载完成回复
     * @param emojiId
     */
    @Override
    public void onEmojiIdChanged(String emojiId) {
        try {
            // Non-numeric ids throw NumberFormatException and are ignored.
            int emoId = Integer.parseInt(emojiId);
            // Reloads only for the current message and only while no reload for that hash is
            // pending.
            if (currentMessage != null && emoId == currentMessage.hashCode() && sLoadedFlags.get(emoId) == null) {
                // While scrolling no flag is set, so repeated notices each refresh, and
                // refreshContent draws placeholders without loading.
                if (!scrolling)
                    sLoadedFlags.put(emoId, true);
                refreshContent();
            }
        } catch (NumberFormatException e) {
        }
    }
}
