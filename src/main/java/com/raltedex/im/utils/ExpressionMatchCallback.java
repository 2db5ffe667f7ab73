/*
 * Turns bracketed tokens in text into inline images. The regex matches one bracket pair with no
 * brackets inside, and the inner name is looked up as a drawable resource. When that drawable
 * exists, an ImageSpan is placed over the whole token, brackets included.
 */
package com.raltedex.im.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.sd.lib.span.utils.FTextPattern;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FResUtil;

import java.util.regex.Matcher;

public class ExpressionMatchCallback implements FTextPattern.MatchCallback
{
    @Override
    public void onMatch(Matcher matcher, SpannableStringBuilder builder)
    {
        final String group = matcher.group();
        final int start = matcher.start();
        final int end = matcher.end();

        // Strips the surrounding brackets, so "[smile]" becomes "smile".
        final String local = group.substring(1, group.length() - 1);

        final int id = FResUtil.getIdentifierForDrawable(local);
        // An id of 0 means no drawable has that name, so the token stays as plain text.
        if (id != 0)
        {
            final ImageSpan imageSpan = new ImageSpan(FContext.get(), id);
            builder.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public String getRegex()
    {
        return "\\[([^\\[\\]]+)\\]";
    }
}
