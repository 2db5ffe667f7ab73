/* Replacement of the com.sd.lib span library (not served by any registry), written from the app's calls. */
package com.sd.lib.span.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class FSpanUtil
{
    private FSpanUtil()
    {
    }

    /**
     * Appends text and sets every span over the appended range.
     */
    public static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object... spans)
    {
        final int start = builder.length();
        builder.append(text);
        final int end = builder.length();
        if (spans != null)
        {
            for (Object span : spans)
            {
                if (span != null)
                {
                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
