package com.raltedex.library;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Wraps an adapter and adds at most one header item before and one footer item after its items.
 * Changes the inner adapter notifies are passed on with positions shifted past the header; header
 * and footer span the whole row in a grid.
 */
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 0x5A01;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 0x5A02;

    private final RecyclerView.Adapter mAdapter;
    private View mHeaderView;
    private View mFooterView;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
        {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            // Moves of several items cannot be told apart one by one: redraw everything.
            if (itemCount == 1)
            {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            } else
            {
                notifyDataSetChanged();
            }
        }
    };

    public SmartRecyclerAdapter(RecyclerView.Adapter adapter)
    {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(mObserver);
    }

    public RecyclerView.Adapter getAdapter()
    {
        return mAdapter;
    }

    /**
     * Sets the header item; null removes it.
     */
    public void setHeaderView(View view)
    {
        if (mHeaderView == view)
        {
            return;
        }
        mHeaderView = view;
        notifyDataSetChanged();
    }

    /**
     * Sets the footer item; null removes it.
     */
    public void setFooterView(View view)
    {
        if (mFooterView == view)
        {
            return;
        }
        mFooterView = view;
        notifyDataSetChanged();
    }

    private int getHeaderCount()
    {
        return mHeaderView == null ? 0 : 1;
    }

    private int getFooterCount()
    {
        return mFooterView == null ? 0 : 1;
    }

    private boolean isHeader(int position)
    {
        return mHeaderView != null && position == 0;
    }

    private boolean isFooter(int position)
    {
        return mFooterView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount()
    {
        return getHeaderCount() + mAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isHeader(position))
        {
            return TYPE_HEADER;
        }
        if (isFooter(position))
        {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position)
    {
        if (isHeader(position) || isFooter(position))
        {
            return RecyclerView.NO_ID;
        }
        return mAdapter.getItemId(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER)
        {
            // A frame holds the view so it can be swapped without a new view type.
            final FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(frame);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof FixedViewHolder)
        {
            ((FixedViewHolder) holder).bind(isHeader(position) ? mHeaderView : mFooterView);
            return;
        }
        mAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        if (holder instanceof FixedViewHolder)
        {
            onBindViewHolder(holder, position);
            return;
        }
        mAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        if (!(holder instanceof FixedViewHolder))
        {
            mAdapter.onViewRecycled(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (!(holder instanceof FixedViewHolder))
        {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        if (!(holder instanceof FixedViewHolder))
        {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        mAdapter.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager)
        {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    if (isHeader(position) || isFooter(position))
                    {
                        return gridManager.getSpanCount();
                    }
                    return lookup == null ? 1 : lookup.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static final class FixedViewHolder extends RecyclerView.ViewHolder
    {
        private final FrameLayout mFrame;

        FixedViewHolder(FrameLayout frame)
        {
            super(frame);
            mFrame = frame;
        }

        void bind(View view)
        {
            if (view == null || (mFrame.getChildCount() == 1 && mFrame.getChildAt(0) == view))
            {
                return;
            }
            mFrame.removeAllViews();
            if (view.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
