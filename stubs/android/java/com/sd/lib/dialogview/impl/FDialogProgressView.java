/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview.impl;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.lib.dialoger.impl.FDialoger;

/**
 * Progress dialog view: a spinner and a message. setContentView swaps in another layout; its first
 * TextView then shows the message.
 */
public class FDialogProgressView extends FDialogView
{
    private TextView mTextMsg;

    public FDialogProgressView(Activity activity)
    {
        super(activity);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackground(roundRect(0xCC000000, 8));
        layout.setPadding(dp(20), dp(20), dp(20), dp(20));
        layout.setMinimumWidth(dp(100));
        layout.addView(new ProgressBar(activity));

        mTextMsg = new TextView(activity);
        mTextMsg.setTextColor(Color.WHITE);
        mTextMsg.setPadding(0, dp(10), 0, 0);
        layout.addView(mTextMsg);
        addView(layout);
        setTextMsg(null);
    }

    public void setContentView(int layoutId)
    {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mTextMsg = findTextView(this);
    }

    private static TextView findTextView(View view)
    {
        if (view instanceof TextView)
        {
            return (TextView) view;
        }
        if (view instanceof ViewGroup)
        {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final TextView textView = findTextView(group.getChildAt(i));
                if (textView != null)
                {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * Shows msg, or hides the message view when msg is empty.
     */
    public void setTextMsg(String msg)
    {
        if (mTextMsg != null)
        {
            mTextMsg.setText(msg);
            mTextMsg.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onInitDialoger(FDialoger dialoger)
    {
        dialoger.setGravity(Gravity.CENTER);
        dialoger.setCanceledOnTouchOutside(false);
    }
}
