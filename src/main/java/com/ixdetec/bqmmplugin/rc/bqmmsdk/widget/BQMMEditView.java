/*
 * Makes an EditText that shows bracketed emoji codes as inline image spans. addEmoji(Emoji) and
 * addFace insert "[code]" at the cursor and record the Emoji in emojiList. The insert fires
 * onTextChanged, which parses only the inserted range, looks the codes up in EmojiRepository and
 * attaches a bitmap span to each one found, then applies unicode emoji spans. deleteEmoji removes
 * the last recorded Emoji from the list and deletes its last occurrence from the text. Sizes and
 * unicode settings are read only when text is inserted, so set them before inserting.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.EditText;

import com.ixdetec.bqmmplugin.rc.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiRepository;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.BQMMBitmapCache;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.UnicodeEmojiSpanner;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import java.util.ArrayList;
import java.util.List;

public class BQMMEditView extends EditText implements
        MenuItem.OnMenuItemClickListener {

    /**
     * Emoji inserted through addEmoji(Emoji) and addFace, in insertion order. deleteEmoji takes
     * entries from the end, and setEmojiList replaces the whole list reference.
     */
    private List<Emoji> emojiList = new ArrayList<>();
    /**
     * Pixel sizes of the bitmaps decoded in onTextChanged. Changing them affects only spans
     * created afterwards, because existing spans keep the drawable bounds they were given.
     */
    private int emojiSize, faceSize;


    /**
     * This ratio and conflictSpanClasses are passed unchanged to UnicodeEmojiSpanner on each
     * insertion, so they apply only to text inserted after they are set.
     */
    private float unicodeEmojiSpanSizeRatio = 1.0f;
    private Class[] conflictSpanClasses = null;

    public BQMMEditView(Context context) {
        super(context);
        initDefaultSizes();
    }

    private void initDefaultSizes() {
        // The small emoji size defaults to the current text size in pixels, or to 10dp when the
        // text size is zero or negative. Stickers default to 100dp.
        emojiSize = (int) (getTextSize() <= 0 ? DensityUtils.dip2px(10.0F) : getTextSize());
        faceSize = DensityUtils.dip2px(100.0F);
    }


    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultSizes();
    }

    public BQMMEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultSizes();
    }


    /**
     * Converts size from the given TypedValue unit to pixels with the context's display metrics,
     * falling back to system resources when there is no context.
     */
    public void setBQMMEditViewEmojiSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        emojiSize = (int) toPixels(unit, size, r.getDisplayMetrics());
        invalidate();
    }

    public void setBQMMEditViewFaceSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        faceSize = (int) toPixels(unit, size, r.getDisplayMetrics());
        invalidate();
    }

    /**
     * Applies the standard unit factors. For example, 20 dip at density 2.0 gives 40 px, and 72 pt
     * at xdpi 320 gives 320 px, which is one inch.
     */
    private float toPixels(int unit, float size, DisplayMetrics metrics) {
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return size;
            case TypedValue.COMPLEX_UNIT_DIP:
                return size * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return size * metrics.scaledDensity;
            case TypedValue.COMPLEX_UNIT_PT:
                return size * metrics.xdpi * (1.0f / 72);
            case TypedValue.COMPLEX_UNIT_IN:
                return size * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                return size * metrics.xdpi * (1.0f / 25.4f);
        }
        // Any other unit yields 0, so the calling setter stores a size of zero.
        return 0;
    }

    private String wrapWithBrackets(String emoCode) {
        return "[" + emoCode + "]";
    }

    /**
     * The span is not created here. It is attached by onTextChanged when the insert of "[code]"
     * reaches it.
     */
    public void addEmoji(Emoji emoji) {
        emojiList.add(emoji);
        insertAtSelection(buildEmojiCode(emoji.getEmoCode()),
                this);
    }

    /**
     * Behaves like addEmoji(Emoji). Whether emojiSize or faceSize is used is decided later from
     * isEmoji, not from which method inserted the code.
     */
    public void addFace(Emoji self) {
        emojiList.add(self);
        insertAtSelection(buildEmojiCode(self.getEmoCode()), this);
    }

    // Widens a selection that partly covers a single emoji span so the whole span is selected.
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A bare caret needs no widening.
        if (selStart == selEnd) {
            return;
        }
        EmojiSpan[] emojiSpans = getText().getSpans(selStart, selEnd,
                EmojiSpan.class);
        BQMMAnimatedImageSpan[] gifSpans = getText().getSpans(selStart,
                selEnd, BQMMAnimatedImageSpan.class);
        final int length = emojiSpans.length + gifSpans.length;
        // With no intersecting span there is nothing to do. With more than one, widening is
        // skipped, so only a single span is ever expanded.
        if (length > 1 || length == 0) {
            return;
        }
        for (EmojiSpan span : emojiSpans) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);
            // Example: for a span [4,9) and a selection 6..12, 4 < 6 < 9 moves selStart to 4. The
            // end 9 is not past 12, so the result is 4..12.
            if (start < selStart && end > selStart) {
                selStart = start;
            }
            if (end > selEnd && start < selEnd) {
                selEnd = end;
            }
        }
        for (BQMMAnimatedImageSpan span : gifSpans) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);
            if (start < selStart && end > selStart) {
                selStart = start;
            }
            if (end > selEnd && start < selEnd) {
                selEnd = end;
            }
        }
        setSelection(selStart, selEnd);
    }

    public void deleteEmoji() {
        // With nothing recorded, the text is left untouched.
        if (emojiList.size() <= 0) {
            return;
        }
        String emoCode = wrapWithBrackets(emojiList
                .get(emojiList.size() - 1).getEmoCode());
        emojiList.remove(emojiList.size() - 1);
        // Removes one occurrence of the last code (the last in the text), as one list entry was
        // removed. setText also discards existing spans and rebuilds them through onTextChanged.
        String text = getText().toString();
        // If the code is no longer in the text, the list entry is still dropped and the text is
        // set back unchanged.
        int index = text.lastIndexOf(emoCode);
        setText(index < 0 ? text : text.substring(0, index) + text.substring(index + emoCode.length()));
    }

    /**
     * Replaces any selected range with text. The selection end is read again after the deletion
     * because the deletion moves it, so the text lands where the removed range began.
     */
    private void insertAtSelection(CharSequence text, EditText editText) {
        int selStart, selEnd;
        selStart = Selection.getSelectionStart(editText.getText());
        selEnd = Selection.getSelectionEnd(editText.getText());
        if (selStart != selEnd) {
            editText.getText().replace(selStart, selEnd, "");
        }
        int start = Selection.getSelectionEnd(editText.getText());
        editText.getText().insert(start, text);
    }

    private StringBuilder buildEmojiCode(String emoCode) {
        return new StringBuilder().append("[").append(emoCode).append("]");
    }

    /**
     * Returns the live list, so a caller's changes also change what deleteEmoji removes.
     */
    public List<Emoji> getEmojiList() {
        return emojiList;
    }

    public void setEmojiList(List<Emoji> emojiList) {
        this.emojiList = emojiList;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        // A pure deletion needs no span work. Only the inserted range [start, start + lengthAfter)
        // is scanned, and old image spans in it are removed first so spans do not pile up.
        if (lengthAfter != 0) {
            CharSequence textNeedReplace = text.subSequence(start, start
                    + lengthAfter);
            List<Emoji> emojiList = EmojiRepository.getInstance().findByCodes(
                    BQMMMessageHelper.findCodesFromMixedMsg(textNeedReplace.toString()));
            EmojiSpan[] emojiSpans = getText().getSpans(start,
                    start + lengthAfter, EmojiSpan.class);
            for (EmojiSpan span : emojiSpans) {
                getText().removeSpan(span);
            }
            BQMMAnimatedImageSpan[] gifSpans = getText().getSpans(start,
                    start + lengthAfter, BQMMAnimatedImageSpan.class);
            for (BQMMAnimatedImageSpan span : gifSpans) {
                getText().removeSpan(span);
            }
            // index walks the inserted text one parsed segment at a time, staying aligned with the
            // text offsets.
            int index = start;
            for (Object obj : BQMMMessageHelper.parseMixedMsg(
                    textNeedReplace.toString(), emojiList)) {
                if (obj instanceof Emoji) {
                    // Example: inserting "[abc]" at offset 4 gives length 3 + 4 + 2 = 9, so the
                    // span covers [4,9) and index moves to 9. length is an end offset, not a
                    // width.
                    Emoji emo = (Emoji) obj;
                    // code length plus the surrounding brackets
                    int length = emo.getEmoCode().length() + index + 2;
                    // A code without a guid gets no span but still advances index, so later codes
                    // keep their positions.
                    if (emo.getGuid() != null) {
                        final int size;
                        if (emo.isEmoji()) {
                            // Small emoji use emojiSize; stickers use faceSize.
                            size = emojiSize;
                        } else {
                            size = faceSize;
                        }
                        // Any failure while loading or spanning is logged, and that code stays as
                        // plain bracketed text.
                        try {
                            // Bitmaps are cached by thumbnail path alone and decoded at size ×
                            // size only on a cache miss. setBounds below fixes the drawn size
                            // either way.
                            Bitmap bitmap = BQMMBitmapCache.getInstance().get(emo.getPathofThumb());
                            if (bitmap == null) {
                                bitmap = BitmapCreate.bitmapFromFile(
                                        emo.getPathofThumb(), size, size);
                                BQMMBitmapCache.getInstance().put(emo.getPathofThumb(), bitmap);
                            }
                            BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
                            d.setBounds(0, 0, size, size);
                            ((Spannable) text).setSpan(new EmojiSpan(d), index, length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = length;
                } else {
                    index += obj.toString().length();
                }
            }
            // Unicode emoji in the same inserted range are then handed to UnicodeEmojiSpanner with
            // the configured ratio, paint and conflict classes.
            UnicodeEmojiSpanner.replaceEmojis((Spannable) text, start, lengthAfter, unicodeEmojiSpanSizeRatio, getPaint(), conflictSpanClasses);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Routes menu items through the TextView context-menu handler, so items carrying its ids
        // (such as cut, copy and paste) act on this field.
        return onTextContextMenuItem(item.getItemId());
    }

    /**
     * Inserts raw text without recording anything in emojiList, so deleteEmoji cannot remove codes
     * added this way. onTextChanged still spans them.
     */
    public void addEmoji(String text) {
        insertAtSelection(text, this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus dismisses the BQMM shortcut popup.
        if (!hasWindowFocus) {
            BQMM.getInstance().dismissShortcutPopupWindow();
        }
    }

    public void setUnicodeEmojiSpanSizeRatio(float unicodeEmojiSpanSizeRatio) {
        this.unicodeEmojiSpanSizeRatio = unicodeEmojiSpanSizeRatio;
    }

    public void setConflictSpanClasses(Class[] conflictSpanClasses) {
        this.conflictSpanClasses = conflictSpanClasses;
    }

}
