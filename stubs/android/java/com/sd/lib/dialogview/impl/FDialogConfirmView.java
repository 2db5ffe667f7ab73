/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview.impl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.dialogview.DialogConfirmView;

/**
 * Confirm dialog view built in code: title, content, a custom view area and the buttons. An empty
 * text hides its view; a confirm or cancel tap goes to the callback (default: dismiss).
 */
public class FDialogConfirmView extends FDialogView implements DialogConfirmView, View.OnClickListener
{
    public final TextView tv_title;
    public final TextView tv_content;
    public final FrameLayout fl_content;
    public final TextView tv_cancel;
    public final TextView tv_confirm;
    private final View mButtonDivider;

    private Callback mCallback;

    public FDialogConfirmView(Activity activity)
    {
        super(activity);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(roundRect(Color.WHITE, 8));
        addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tv_title = newText(17, 0xFF333333);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setPadding(dp(20), dp(20), dp(20), 0);
        card.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tv_content = newText(15, 0xFF666666);
        tv_content.setPadding(dp(20), dp(15), dp(20), 0);
        card.addView(tv_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fl_content = new FrameLayout(activity);
        card.addView(fl_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final View line = new View(activity);
        line.setBackgroundColor(0xFFE5E5E5);
        final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineParams.topMargin = dp(20);
        card.addView(line, lineParams);

        final LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        tv_cancel = newText(16, 0xFF999999);
        tv_cancel.setGravity(Gravity.CENTER);
        tv_cancel.setOnClickListener(this);
        buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mButtonDivider = new View(activity);
        mButtonDivider.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(mButtonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

        tv_confirm = newText(16, 0xFF333333);
        tv_confirm.setGravity(Gravity.CENTER);
        tv_confirm.setOnClickListener(this);
        buttons.addView(tv_confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        setTextTitle(null);
        setTextContent(null);
        setTextConfirm(activity.getString(android.R.string.ok));
        setTextCancel(activity.getString(android.R.string.cancel));
    }

    private TextView newText(float sp, int color)
    {
        final TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    private static void setTextOrGone(TextView textView, String text)
    {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextTitle(String text)
    {
        setTextOrGone(tv_title, text);
    }

    public void setTextContent(String text)
    {
        setTextOrGone(tv_content, text);
    }

    public void setTextConfirm(String text)
    {
        setTextOrGone(tv_confirm, text);
        updateButtonDivider();
    }

    public void setTextCancel(String text)
    {
        setTextOrGone(tv_cancel, text);
        updateButtonDivider();
    }

    private void updateButtonDivider()
    {
        mButtonDivider.setVisibility(tv_confirm.getVisibility() == VISIBLE && tv_cancel.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setTextColorConfirm(int color)
    {
        tv_confirm.setTextColor(color);
    }

    public void setTextColorContent(int color)
    {
        tv_content.setTextColor(color);
    }

    /**
     * Puts the layout in the custom view area, in place of what was there.
     */
    public void setCustomView(int layoutId)
    {
        fl_content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, fl_content, true);
    }

    public void setCustomView(View view)
    {
        fl_content.removeAllViews();
        if (view != null)
        {
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            fl_content.addView(view);
        }
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onClick(View v)
    {
        if (v == tv_confirm)
        {
            if (mCallback != null)
            {
                mCallback.onClickConfirm(v, this);
            } else
            {
                dismiss();
            }
        } else if (v == tv_cancel)
        {
            if (mCallback != null)
            {
                mCallback.onClickCancel(v, this);
            } else
            {
                dismiss();
            }
        }
    }

    @Override
    protected void onInitDialoger(FDialoger dialoger)
    {
        dialoger.setGravity(Gravity.CENTER);
        dialoger.setPadding(dp(40), 0, dp(40), 0);
    }
}
