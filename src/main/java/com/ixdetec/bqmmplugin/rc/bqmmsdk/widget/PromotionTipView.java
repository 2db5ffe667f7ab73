package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Tip row under a sticker bubble that has a promotion: a highlighted action text followed by
 * what it leads to.
 */
public class PromotionTipView extends TextView
{
    private String mClickText = "";
    private String mWhichText = "";

    public PromotionTipView(Context context)
    {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(0xff999999);
        setSingleLine(true);
    }

    public void setClickText(String text)
    {
        mClickText = text == null ? "" : text;
        update();
    }

    public void setWhichText(String text)
    {
        mWhichText = text == null ? "" : text;
        update();
    }

    private void update()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder(mClickText);
        // The span covers only the click text; because it is exclusive at both ends, the appended
        // space and the which text keep the view's own colour.
        sb.setSpan(new ForegroundColorSpan(0xff36cab6), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(' ').append(mWhichText);
        setText(sb);
    }
}
