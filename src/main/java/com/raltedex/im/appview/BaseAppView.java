/*
 * Lazily finds an optional pull-to-refresh view and an optional state layout by fixed ids, and
 * caches both. Any state layout set here, whether found by id or passed in, gets the app's
 * standard empty and network-error content.
 */
package com.raltedex.im.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.R;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.statelayout.FStateLayout;
import com.sd.libcore.view.FAppView;

public class BaseAppView extends FAppView
{
    private FPullToRefreshView mPullToRefreshView;
    private FStateLayout mStateLayout;

    public BaseAppView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaseAppView(Context context)
    {
        super(context);
    }

    public final FPullToRefreshView getPullToRefreshView()
    {
        // The lookup repeats while the cache is null, so a layout without this view returns null
        // on every call.
        if (mPullToRefreshView == null)
        {
            mPullToRefreshView = (FPullToRefreshView) findViewById(R.id.view_pull_to_refresh);
        }
        return mPullToRefreshView;
    }

    public final FStateLayout getStateLayout()
    {
        if (mStateLayout == null)
        {
            View view = findViewById(R.id.view_state_layout);
            // The instanceof test also rejects a missing view, so the getter then returns null.
            if (view instanceof FStateLayout)
            {
                setStateLayout((FStateLayout) view);
            }
        }
        return mStateLayout;
    }

    public final void setStateLayout(FStateLayout stateLayout)
    {
        // Passing the same instance again does not reapply the default content.
        if (mStateLayout != stateLayout)
        {
            mStateLayout = stateLayout;
            if (stateLayout != null)
            {
                stateLayout.getEmptyView().setContentView(R.layout.view_state_empty_content);
                stateLayout.getErrorView().setContentView(R.layout.view_state_error_net);
            }
        }
    }
}
