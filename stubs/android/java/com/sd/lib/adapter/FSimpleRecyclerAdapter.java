/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * Adapter whose rows are inflated from getLayoutId and bound by the adapter's onBindData.
 */
public abstract class FSimpleRecyclerAdapter<T> extends FRecyclerAdapter<T>
{
    public FSimpleRecyclerAdapter()
    {
        super();
    }

    public FSimpleRecyclerAdapter(Context context)
    {
        super(context);
    }

    public abstract int getLayoutId(ViewGroup parent, int viewType);

    @Override
    public FRecyclerViewHolder<T> onCreateVHolder(ViewGroup parent, int viewType)
    {
        return new FRecyclerViewHolder<T>(getLayoutId(parent, viewType), parent)
        {
            @Override
            public void onBindData(int position, T model)
            {
            }
        };
    }
}
