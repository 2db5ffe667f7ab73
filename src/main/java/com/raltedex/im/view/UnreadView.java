package com.raltedex.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.poper.Poper;

/**
 * Unread-count badge: a small round label shown over a corner of another view through its Poper;
 * hidden while the count is 0, "99+" above 99.
 */
public class UnreadView extends TextView
{
    private static final int MAX_COUNT = 99;

    private Poper mPoper;

    public UnreadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        final float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setSingleLine(true);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        final int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setBackGround(getResources().getDrawable(R.drawable.bg_unread));
        setUnreadCount(0);
    }

    /**
     * Places this badge over its target; set the target and attach through it.
     */
    public Poper getPoper()
    {
        if (mPoper == null)
        {
            mPoper = new Poper(this);
        }
        return mPoper;
    }

    /**
     * The badge's background (e.g. another colour for a muted conversation).
     */
    public void setBackGround(Drawable drawable)
    {
        setBackgroundDrawable(drawable);
    }

    public void setUnreadCount(int count)
    {
        if (count <= 0)
        {
            setText("");
            setVisibility(GONE);
            return;
        }
        setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}
