/* Replacement of the com.sd.lib span library (not served by any registry), written from the app's calls. */
package com.sd.lib.span.utils;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;

/**
 * Text pattern matching; the app uses only its callback type.
 */
public class FTextPattern
{
    private FTextPattern()
    {
    }

    public interface MatchCallback
    {
        /**
         * The regular expression to look for.
         */
        String getRegex();

        /**
         * Called for each match, with the builder of the text.
         */
        void onMatch(Matcher matcher, SpannableStringBuilder builder);
    }
}
