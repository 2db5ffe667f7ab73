/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * A TextView that turns web addresses, mail addresses and phone numbers of its text into links.
 * Taps and long presses outside a link go to the nearest clickable parent (the message row), so a
 * text bubble behaves like any other message content.
 */
public class AutoLinkTextView extends TextView
{
    public AutoLinkTextView(Context context)
    {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (TextUtils.isEmpty(text))
        {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    @Override
    public boolean performClick()
    {
        if (hasOnClickListeners())
        {
            return super.performClick();
        }
        View parent = clickableParent(false);
        return parent != null && parent.performClick();
    }

    @Override
    public boolean performLongClick()
    {
        View parent = clickableParent(true);
        return parent != null ? parent.performLongClick() : super.performLongClick();
    }

    private View clickableParent(boolean longClick)
    {
        ViewParent parent = getParent();
        while (parent instanceof View)
        {
            View view = (View) parent;
            if (longClick ? view.isLongClickable() : view.isClickable())
            {
                return view;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
