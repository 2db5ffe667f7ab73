/* Replacement of the com.sd.lib dialogview library (not served by any registry), written from the app's calls. */
package com.sd.lib.dialogview.impl;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.dialogview.DialogView;

/**
 * Base of the dialog views: a FrameLayout shown in its own FDialoger.
 */
public abstract class FDialogView extends FrameLayout implements DialogView
{
    private final Activity mActivity;
    private FDialoger mDialoger;

    public FDialogView(Activity activity)
    {
        super(activity);
        mActivity = activity;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    @Override
    public Dialoger getDialoger()
    {
        if (mDialoger == null)
        {
            mDialoger = new FDialoger(mActivity);
            mDialoger.setContentView(this);
            onInitDialoger(mDialoger);
        }
        return mDialoger;
    }

    /**
     * Places the view in its dialoger (gravity, padding).
     */
    protected abstract void onInitDialoger(FDialoger dialoger);

    @Override
    public void dismiss()
    {
        if (mDialoger != null)
        {
            mDialoger.dismiss();
        }
    }

    protected int dp(float dp)
    {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected GradientDrawable roundRect(int color, float radiusDp)
    {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }
}
