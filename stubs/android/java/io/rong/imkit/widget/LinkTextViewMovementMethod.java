/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link to its listener first; when the listener leaves it, the link opens as usual.
 * Touches outside a link are not taken, so the view's own click and long click still work.
 */
public class LinkTextViewMovementMethod extends LinkMovementMethod
{
    private final ILinkClickListener mListener;

    public LinkTextViewMovementMethod(ILinkClickListener listener)
    {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
        {
            return false;
        }
        URLSpan span = findLink(widget, buffer, event);
        if (span == null)
        {
            return false;
        }
        if (action == MotionEvent.ACTION_UP)
        {
            if (mListener == null || !mListener.onLinkClick(span.getURL()))
            {
                span.onClick(widget);
            }
        }
        return true;
    }

    private static URLSpan findLink(TextView widget, Spannable buffer, MotionEvent event)
    {
        Layout layout = widget.getLayout();
        if (layout == null)
        {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
