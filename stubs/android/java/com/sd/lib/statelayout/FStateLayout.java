/* Replacement of the com.sd.lib statelayout library (not served by any registry), written from the app's calls. */
package com.sd.lib.statelayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows an empty or an error view over its content (its children from the layout). Bound to an
 * adapter, it shows the empty view whenever the adapter has no items and the content otherwise.
 * The state views do not take touches, so a pull on the content still works.
 */
public class FStateLayout extends FrameLayout
{
    private final FStateView mEmptyView;
    private final FStateView mErrorView;
    private RecyclerView.Adapter<?> mAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            updateByAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            updateByAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            updateByAdapter();
        }
    };

    public FStateLayout(Context context)
    {
        this(context, null);
    }

    public FStateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mEmptyView = new FStateView(context);
        mErrorView = new FStateView(context);
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        bringStateViewsToFront();
    }

    private void bringStateViewsToFront()
    {
        for (FStateView view : new FStateView[]{mEmptyView, mErrorView})
        {
            if (view.getParent() == this)
            {
                removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public FStateView getEmptyView()
    {
        return mEmptyView;
    }

    public FStateView getErrorView()
    {
        return mErrorView;
    }

    public void showContent()
    {
        show(null);
    }

    public void showEmpty()
    {
        show(mEmptyView);
    }

    private void show(FStateView view)
    {
        if (mEmptyView.getParent() != this)
        {
            bringStateViewsToFront();
        }
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
        mErrorView.setVisibility(view == mErrorView ? VISIBLE : GONE);
    }

    /**
     * Follows the adapter's item count from now on (null stops following).
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter)
    {
        if (mAdapter == adapter)
        {
            return;
        }
        if (mAdapter != null)
        {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null)
        {
            adapter.registerAdapterDataObserver(mObserver);
            updateByAdapter();
        }
    }

    private void updateByAdapter()
    {
        if (mAdapter != null)
        {
            if (mAdapter.getItemCount() > 0)
            {
                showContent();
            } else
            {
                showEmpty();
            }
        }
    }
}
