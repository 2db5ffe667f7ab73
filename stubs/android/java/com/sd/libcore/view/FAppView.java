/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sd.libcore.activity.FActivity;

/**
 * View base: in its constructor it inflates onCreateContentView() (if not 0) and then calls
 * onBaseInit(). It knows its activity, receives the activity's resume, pause and results (when
 * that is an FActivity), and can put itself into a container (attach) and out of it (detach).
 */
public class FAppView extends FrameLayout implements View.OnClickListener
{
    private ViewGroup mContainer;

    public FAppView(Context context)
    {
        super(context);
        baseInit();
    }

    public FAppView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        baseInit();
    }

    public FAppView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        baseInit();
    }

    private void baseInit()
    {
        final FActivity activity = getFActivity();
        if (activity != null)
        {
            activity.addAppView(this);
        }
        final int layoutId = onCreateContentView();
        if (layoutId != 0)
        {
            setContentView(layoutId);
        }
        onBaseInit();
    }

    /**
     * The layout inflated as content by the constructor; 0 (the default) inflates none.
     */
    protected int onCreateContentView()
    {
        return 0;
    }

    /**
     * Called at the end of construction, after the content view was inflated.
     */
    protected void onBaseInit()
    {
    }

    /**
     * Replaces the content with the layout.
     */
    public void setContentView(int layoutId)
    {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public Activity getActivity()
    {
        Context context = getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public FActivity getFActivity()
    {
        final Activity activity = getActivity();
        return activity instanceof FActivity ? (FActivity) activity : null;
    }

    public void showProgressDialog(String msg)
    {
        final FActivity activity = getFActivity();
        if (activity != null)
        {
            activity.showProgressDialog(msg);
        }
    }

    public void dismissProgressDialog()
    {
        final FActivity activity = getFActivity();
        if (activity != null)
        {
            activity.dismissProgressDialog();
        }
    }

    /**
     * The container that attach() puts this view into.
     */
    public void setContainer(ViewGroup container)
    {
        mContainer = container;
    }

    /**
     * Adds this view to its container, filling it, unless it is there already.
     *
     * @param removeOthers also remove the container's other children
     */
    public void attach(boolean removeOthers)
    {
        if (mContainer == null)
        {
            return;
        }
        if (removeOthers)
        {
            for (int i = mContainer.getChildCount() - 1; i >= 0; i--)
            {
                if (mContainer.getChildAt(i) != this)
                {
                    mContainer.removeViewAt(i);
                }
            }
        }
        if (getParent() == mContainer)
        {
            return;
        }
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
        mContainer.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes this view from its parent.
     */
    public void detach()
    {
        if (getParent() instanceof ViewGroup)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final FActivity activity = getFActivity();
        if (activity != null)
        {
            activity.addAppView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        final FActivity activity = getFActivity();
        if (activity != null)
        {
            activity.removeAppView(this);
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    public void onActivityResumed(Activity activity)
    {
    }

    public void onActivityPaused(Activity activity)
    {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }
}
