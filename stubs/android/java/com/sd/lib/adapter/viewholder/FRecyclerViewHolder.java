/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View holder that binds its own row and finds child views by id.
 */
public abstract class FRecyclerViewHolder<T> extends RecyclerView.ViewHolder
{
    private final SparseArray<View> mViews = new SparseArray<>();

    public FRecyclerViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * Inflates layoutId with parent's layout parameters, not attached to it.
     */
    public FRecyclerViewHolder(int layoutId, ViewGroup parent)
    {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Called for every bind, before the adapter's own onBindData.
     */
    public abstract void onBindData(int position, T model);

    /**
     * Like findViewById, with the result kept for the next call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id)
    {
        View view = mViews.get(id);
        if (view == null)
        {
            view = itemView.findViewById(id);
            if (view != null)
            {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id)
    {
        return (V) itemView.findViewById(id);
    }
}
