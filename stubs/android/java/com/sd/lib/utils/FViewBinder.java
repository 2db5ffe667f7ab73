/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Binds texts to TextViews with a fallback for empty values.
 */
public class FViewBinder
{
    private FViewBinder()
    {
    }

    /**
     * Shows the text, or emptyText when the text is null or empty.
     */
    public static void setTextView(TextView textView, CharSequence text, CharSequence emptyText)
    {
        if (textView == null)
        {
            return;
        }
        textView.setText(TextUtils.isEmpty(text) ? emptyText : text);
    }

    /**
     * Shows the text and the view, or hides the view when the text is null or empty.
     */
    public static void setTextViewVisibleOrGone(TextView textView, CharSequence text)
    {
        if (textView == null)
        {
            return;
        }
        if (TextUtils.isEmpty(text))
        {
            textView.setVisibility(View.GONE);
        } else
        {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
