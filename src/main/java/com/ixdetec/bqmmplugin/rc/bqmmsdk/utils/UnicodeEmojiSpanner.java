/*
 * Replaces unicode emoji characters in a Spannable with image spans drawn from the provider
 * registered on BQMM. Each code point in the range is looked up, and when the provider has a
 * drawable, it is fitted into a square box sized from the paint's text size. The drawable is then
 * attached as an EmojiSpan, unless an existing span of a listed type covers that character.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiSpan;

/**
 * the class for replacing the unicode emoji for spannable
 */
public class UnicodeEmojiSpanner {
    /**
     * The array is empty, so the two-argument replaceEmojis never skips a character for already
     * having a span.
     */
    private static Class[] defaultSpanTypes = new Class[]{};public UnicodeEmojiSpanner() {
  }

  private static Rect centerInside(Rect rect, int width, int height) {
    int rectWidth = rect.width();
    int rectHeight = rect.height();
    Rect result = new Rect(rect);
    // Fits the drawable inside rect while keeping its aspect ratio. For a 40 by 40 box and an 80
    // by 40 image, 40 / 80 * 40 = 20 fits the height, so the box is inset 10 at top and bottom,
    // giving 0,10,40,30.
    if ((double) ((float) rectWidth / width) * height <= rectHeight) {
      result.inset(0, (int) ((rectHeight - (double) ((float) rectWidth / width) * height) / 2.0));
    } else {
      result.inset((int) ((rectWidth - (double) ((float) rectHeight / height) * width) / 2.0), 0);
    }
    return result;
  }

  private static void replaceEmojis(Spannable spannable, int start, int end, Rect bounds, @Nullable Class[] spanTypes) {
    IBQMMUnicodeEmojiProvider emojiProvider = BQMM.getInstance().getUnicodeEmojiProvider();
    if (emojiProvider == null) {
      return;
    }

    int i = start;

    while(i < end) {
      // Walks the text by code point, so a surrogate pair is checked and spanned as one unit.
      int codePoint = Character.codePointAt(spannable, i);
      int charSize = Character.charCount(codePoint);
      Drawable drawable = emojiProvider.getDrawableFromCodePoint(codePoint);
      if (drawable != null) {
        Object[] spans = spannable.getSpans(i, i + charSize, Object.class);
        boolean hasSpan = false;
        if (spanTypes != null) {
          for (Object span : spans) {
            for (Class spanType : spanTypes) {
              if (hasSpan || spanType.isInstance(span)) {
                hasSpan = true;
              }
            }
          }
        }

        if (!hasSpan) {
          drawable.setBounds(centerInside(bounds, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
          // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not
          // join the emoji span.
          spannable.setSpan(new EmojiSpan(drawable), i, i + charSize, 33);
        }
      }

      i += charSize;
    }
  }

  public static void replaceEmojis(Spannable spannable, int start, int end, float emojiSizeFactor, Paint paint, Class[] spanTypes) {
    int emojiSize = (int)((float)paint.getTextSize() * emojiSizeFactor);
    // The scanned range ends at start + end, so end acts as a length here. The box side is the
    // text size times the factor, truncated to an int.
    replaceEmojis(spannable, start, start + end, new Rect(0, 0, emojiSize, emojiSize), spanTypes);
  }

  public static void replaceEmojis(Spannable spannable, Paint paint) {
    int emojiSize = (int)((float)paint.getTextSize());
    replaceEmojis(spannable, 0, spannable.length(), new Rect(0, 0, emojiSize, emojiSize), defaultSpanTypes);
  }
}
