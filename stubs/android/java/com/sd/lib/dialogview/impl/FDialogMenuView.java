/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview.impl;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.dialogview.DialogMenuView;

/**
 * Bottom menu built in code: one row per item (its toString()), then a cancel button.
 */
public class FDialogMenuView extends FDialogView implements DialogMenuView
{
    private final LinearLayout mItemsLayout;
    private Callback mCallback;

    public FDialogMenuView(Activity activity)
    {
        super(activity);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mItemsLayout = new LinearLayout(activity);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackground(roundRect(Color.WHITE, 8));
        root.addView(mItemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView cancel = newRow(activity.getString(android.R.string.cancel));
        cancel.setBackground(roundRect(Color.WHITE, 8));
        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null)
                {
                    mCallback.onClickCancel(v, FDialogMenuView.this);
                } else
                {
                    dismiss();
                }
            }
        });
        final LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);
    }

    private TextView newRow(CharSequence text)
    {
        final TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(0xFF333333);
        return textView;
    }

    /**
     * One row per item, in order; an item's index is its position here.
     */
    public void setItems(Object... items)
    {
        mItemsLayout.removeAllViews();
        if (items == null)
        {
            return;
        }
        for (int i = 0; i < items.length; i++)
        {
            if (i > 0)
            {
                final View line = new View(getContext());
                line.setBackgroundColor(0xFFE5E5E5);
                mItemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            final TextView row = newRow(String.valueOf(items[i]));
            row.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mCallback != null)
                    {
                        mCallback.onClickItem(v, index, FDialogMenuView.this);
                    } else
                    {
                        dismiss();
                    }
                }
            });
            mItemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    protected void onInitDialoger(FDialoger dialoger)
    {
        dialoger.setGravity(Gravity.BOTTOM);
        dialoger.setPadding(dp(10), 0, dp(10), dp(10));
    }
}
