package com.raltedex.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of the ranking header: a centred label. The selected state set on the tab reaches the
 * label, which carries the selection styling.
 */
public class TabRankListMenu extends FrameLayout
{
    public TextView tv_tab_text;

    public TabRankListMenu(Context context)
    {
        super(context);
        init();
    }

    public TabRankListMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        tv_tab_text = new TextView(getContext());
        tv_tab_text.setGravity(Gravity.CENTER);
        tv_tab_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tv_tab_text.setPadding(padding, padding, padding, padding);
        addView(tv_tab_text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
