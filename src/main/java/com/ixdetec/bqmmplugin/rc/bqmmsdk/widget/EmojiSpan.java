/*
 * Image span that sizes its line from the drawable's bounds and the paint's font height, and draws
 * the drawable vertically centred between the line's top and bottom. Drawing can be switched off
 * with setSuppressed, which leaves the reserved space empty.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    private boolean suppressed = false;

    public EmojiSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {

        // The bounds are read as set by the owner, so the returned width is rect.right and the
        // height is rect.bottom - rect.top, which both assume a left and top of 0.
        Rect rect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // Half the drawable height sits on each side of the baseline, shifted up by a quarter
            // of the font height. For example, a 40 px drawable with a 20 px font gives textHeight
            // 20 and expand 5, so ascent is -25 and descent 15, which still totals 40.
            int textHeight = (rect.bottom - rect.top) / 2;
            int expand = fontHeight/4;
            fm.top = fm.ascent = -( textHeight + expand);
            fm.bottom = fm.descent = ( textHeight - expand);
        }
        return rect.right;
    }

    public void setSuppressed(Boolean value) {
        suppressed = value;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y,
                     final int bottom, final Paint paint) {
        if (suppressed) return;
        Drawable b = getDrawable();
        canvas.save();
        Rect rect = b.getBounds();
        // Centres the drawable in the line, using rect.bottom as its height; a 0..60 line with a
        // 40 px drawable is offset by 10.
        canvas.translate(x, top + (bottom - top - rect.bottom) / 2);
        b.draw(canvas);
        canvas.restore();
    }
}
