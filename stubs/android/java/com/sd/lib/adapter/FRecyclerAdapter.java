/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.adapter.callback.ItemLongClickCallback;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.adapter.data.FDataHolder;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

/**
 * RecyclerView adapter over a data holder. A bind calls the holder's onBindData, then the
 * adapter's. Without a context given, the context is taken from the RecyclerView.
 */
public abstract class FRecyclerAdapter<T> extends RecyclerView.Adapter<FRecyclerViewHolder<T>> implements Adapter<T>
{
    private Context mContext;
    private final DataHolder<T> mDataHolder = new FDataHolder<>();
    private final DataNotifier<T> mNotifier = new DataNotifier<T>()
    {
        @Override
        protected void onNotifyAll()
        {
            notifyDataSetChanged();
        }

        @Override
        protected void onNotifyItem(int position)
        {
            notifyItemViewChanged(position);
        }
    };

    private ItemClickCallback<T> mItemClickCallback;
    private ItemLongClickCallback<T> mItemLongClickCallback;

    public FRecyclerAdapter()
    {
        mDataHolder.addDataChangeCallback(mNotifier);
    }

    public FRecyclerAdapter(Context context)
    {
        this();
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    @Override
    public DataHolder<T> getDataHolder()
    {
        return mDataHolder;
    }

    @Override
    public void setNotifyDataChangeMode(NotifyDataChangeMode mode)
    {
        mNotifier.setMode(mode);
    }

    @Override
    public void notifyItemViewChanged(int position)
    {
        if (position >= 0 && position < getItemCount())
        {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataHolder.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null)
        {
            mContext = recyclerView.getContext();
        }
    }

    @Override
    public final FRecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (mContext == null)
        {
            mContext = parent.getContext();
        }
        return onCreateVHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(FRecyclerViewHolder<T> holder, int position)
    {
        // Positions past the data (for example an extra slot counted by a subclass) bind null.
        final T model = mDataHolder.get(position);
        holder.onBindData(position, model);
        onBindData(holder, position, model);
    }

    public abstract FRecyclerViewHolder<T> onCreateVHolder(ViewGroup parent, int viewType);

    public abstract void onBindData(FRecyclerViewHolder<T> holder, int position, T model);

    public void setItemClickCallback(ItemClickCallback<T> callback)
    {
        mItemClickCallback = callback;
    }

    public void setItemLongClickCallback(ItemLongClickCallback<T> callback)
    {
        mItemLongClickCallback = callback;
    }

    /**
     * Reports a click on model; the position is the model's index in the data.
     */
    public void notifyItemClickCallback(T model, View view)
    {
        if (mItemClickCallback != null)
        {
            mItemClickCallback.onItemClick(mDataHolder.indexOf(model), model, view);
        }
    }

    /**
     * Reports a long click on model; returns the callback's answer, false without a callback.
     */
    public boolean notifyItemLongClickCallback(T model, View view)
    {
        if (mItemLongClickCallback != null)
        {
            return mItemLongClickCallback.onItemLongClick(mDataHolder.indexOf(model), model, view);
        }
        return false;
    }
}
