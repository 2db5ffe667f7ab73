/* Replacement of the com.sd.lib selection library (not served by any registry), written from the app's calls. */
package com.sd.lib.selection.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab with a text above an underline; its selected state reaches both children (and so their
 * FViewSelection configs).
 */
public class FTabUnderline extends LinearLayout
{
    public final TextView tv_text;
    public final View view_underline;

    public FTabUnderline(Context context)
    {
        this(context, null);
    }

    public FTabUnderline(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        final float density = getResources().getDisplayMetrics().density;
        tv_text = new TextView(context);
        tv_text.setGravity(Gravity.CENTER);
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        final LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1);
        addView(tv_text, textParams);

        view_underline = new View(context);
        addView(view_underline, new LayoutParams((int) (30 * density), (int) (2 * density)));
    }
}
