/* Replacement of the com.sd.lib views library (not served by any registry), written from the app's calls. */
package com.sd.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView with a vertical LinearLayoutManager unless the layout names another, and helpers
 * for the layout manager and spacing dividers.
 */
public class FRecyclerView extends RecyclerView
{
    public FRecyclerView(Context context)
    {
        this(context, null);
    }

    public FRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null)
        {
            setLinearLayoutManager(VERTICAL);
        }
    }

    public void setLinearLayoutManager(int orientation)
    {
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
    }

    public void setGridLayoutManager(int orientation, int spanCount)
    {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, orientation, false));
    }

    /**
     * The current layout manager if it is a LinearLayoutManager (a grid is one), else null.
     */
    public LinearLayoutManager getLinearLayoutManager()
    {
        final LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? (LinearLayoutManager) manager : null;
    }

    /**
     * Puts the drawable, as tall as its intrinsic height, below every item but the last.
     */
    public void addDividerHorizontal(Drawable drawable)
    {
        addItemDecoration(new DividerDecoration(drawable, true));
    }

    /**
     * Puts the drawable, as wide as its intrinsic width, to the right of every item but the last.
     */
    public void addDividerVertical(Drawable drawable)
    {
        addItemDecoration(new DividerDecoration(drawable, false));
    }

    private static class DividerDecoration extends ItemDecoration
    {
        private final Drawable mDrawable;
        private final boolean mHorizontal;

        DividerDecoration(Drawable drawable, boolean horizontal)
        {
            mDrawable = drawable;
            mHorizontal = horizontal;
        }

        private int size()
        {
            final int size = mHorizontal ? mDrawable.getIntrinsicHeight() : mDrawable.getIntrinsicWidth();
            return Math.max(size, 0);
        }

        private static boolean isLast(View view, RecyclerView parent)
        {
            final Adapter adapter = parent.getAdapter();
            final int position = parent.getChildAdapterPosition(view);
            return adapter == null || position == NO_POSITION || position >= adapter.getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state)
        {
            if (mDrawable == null || isLast(view, parent))
            {
                outRect.set(0, 0, 0, 0);
            } else if (mHorizontal)
            {
                outRect.set(0, 0, 0, size());
            } else
            {
                outRect.set(0, 0, size(), 0);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state)
        {
            if (mDrawable == null)
            {
                return;
            }
            final int size = size();
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                final View child = parent.getChildAt(i);
                if (isLast(child, parent))
                {
                    continue;
                }
                if (mHorizontal)
                {
                    mDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
                } else
                {
                    mDrawable.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
                }
                mDrawable.draw(canvas);
            }
        }
    }
}
