/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.emoticon;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji of the input bar's emoji tab, and emoji marked in text: the system font draws them,
 * ensure() only sets them a little larger than the text around them.
 */
public class AndroidEmoji
{
    private static final float EMOJI_SCALE = 1.2f;

    /**
     * The emoji of the tab: the emoticons block (U+1F600 to U+1F64F) and a few hands and hearts.
     */
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F44D, 0x1F44F}, {0x1F493, 0x1F49F}};

    private static List<String> sEmojis;

    /**
     * The text as a Spannable with its emoji marked.
     */
    public static CharSequence ensure(String text)
    {
        if (text == null)
        {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        ensure(spannable);
        return spannable;
    }

    /**
     * Marks the emoji of the text in place.
     */
    public static Spannable ensure(Spannable text)
    {
        if (text == null)
        {
            return null;
        }
        int length = text.length();
        int i = 0;
        while (i < length)
        {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint))
            {
                text.setSpan(new RelativeSizeSpan(EMOJI_SCALE), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return text;
    }

    /**
     * Whether the code point is a pictograph of the emoji blocks.
     */
    public static boolean isEmoji(int codePoint)
    {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    public static synchronized List<String> getEmojiList()
    {
        if (sEmojis == null)
        {
            sEmojis = new ArrayList<>();
            for (int[] range : RANGES)
            {
                for (int codePoint = range[0]; codePoint <= range[1]; codePoint++)
                {
                    sEmojis.add(new String(Character.toChars(codePoint)));
                }
            }
        }
        return sEmojis;
    }
}
