/*
 * Base for a RecyclerView grid that shows the chosen items followed by one extra "add" cell at the
 * end. getItemCount reports the data size plus one, getItemViewType marks the last position as the
 * add cell, and onCreateVHolder asks the subclass for a SelectedHolder or an AddHolder to match.
 * Subclasses supply both holders and decide what a click does, reporting it through Callback. The
 * data list is edited through the *AndNotify methods, which refresh the whole list after each
 * change.
 */
package com.raltedex.im.moments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.FRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

import java.util.List;

public abstract class AbsAddAdapter<T> extends FRecyclerAdapter<T>
{
    /**
     * Default limit of 9 selected items, stored in mMaxSelectCount; subclasses may replace it with
     * setMaxSelectCount.
     */
    private final int DEF_MAX_SELECT_COUNT = 9;
    private final int SELECTED_TYPE = 1;
    private final int ADD_TYPE = 2;

    private int mMaxSelectCount = DEF_MAX_SELECT_COUNT;

    public AbsAddAdapter()
    {
        // The data change notify mode is set to None; the *AndNotify methods below each call
        // notifyDataSetChanged themselves after editing the list.
        setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
    }

    public AbsAddAdapter(Context context)
    {
        super(context);
        setNotifyDataChangeMode(Adapter.NotifyDataChangeMode.None);
    }

    public void setMaxSelectCount(int count)
    {
        mMaxSelectCount = count;
    }

    public int getMaxSelectCount()
    {
        return mMaxSelectCount;
    }

    @Override
    public int getItemCount()
    {
        // One slot more than the data, for the trailing add cell; with 3 items the count is 4 and
        // the add cell sits at position 3.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only the last position is the add cell, so every data item at positions 0 to count-2
        // gets SELECTED_TYPE.
        if (position == getItemCount() - 1)
        {
            return ADD_TYPE;
        } else
        {
            return SELECTED_TYPE;
        }
    }

    public void addDataAndNotify(T item)
    {
        getDataHolder().getData().add(item);
        notifyDataSetChanged();
    }

    public void addAllDataAndNotify(List<T> data)
    {
        getDataHolder().getData().addAll(data);
        notifyDataSetChanged();
    }

    public void removeDataAndNotify(T item)
    {
        getDataHolder().getData().remove(item);
        notifyDataSetChanged();
    }

    public void removeAllDataAndNotify(List<T> data)
    {
        getDataHolder().getData().removeAll(data);
        notifyDataSetChanged();
    }

    @Override
    public FRecyclerViewHolder onCreateVHolder(ViewGroup parent, int viewType)
    {
        FRecyclerViewHolder vHolder = null;
        // Any viewType other than the two returned by getItemViewType leaves the holder null.
        switch (viewType)
        {
            case SELECTED_TYPE:
                vHolder = getSelectedHolderInstance(parent);
                break;
            case ADD_TYPE:
                vHolder = getAddHolderInstance(parent);
                break;
        }
        return vHolder;
    }

    /**
     * 返回SelectedHolder实例
     *
     * @param parent
     * @return
     */
    abstract SelectedHolder getSelectedHolderInstance(ViewGroup parent);

    /**
     * 返回AddHolder实例
     *
     * @param parent
     * @return
     */
    abstract AddHolder getAddHolderInstance(ViewGroup parent);

    @Override
    public void onBindData(FRecyclerViewHolder<T> vHolder, int position, T model)
    {
    }

    /**
     * Click events from the holders: clickAdd gets how many more items may still be added, and
     * clickSelected gets the clicked view, its position and the whole data list.
     */
    public interface Callback<T>
    {
        /**
         * 点击添加按钮
         *
         * @param count 还可以添加几个
         */
        void clickAdd(int count);

        /**
         * 点击已选item
         *
         * @param v        被点击的View
         * @param position 点击位置
         * @param data     当前所有的数据
         */
        void clickSelected(View v, int position, List<T> data);
    }

    /**
     * Holder for one chosen item; it keeps the owning adapter and the parent's context for use by
     * subclasses.
     */
    public static abstract class SelectedHolder<T> extends FRecyclerViewHolder<T> implements View.OnClickListener
    {
        protected Context mContext;
        protected AbsAddAdapter mAdapter;

        public SelectedHolder(int layoutId, ViewGroup parent, AbsAddAdapter adapter)
        {
            super(layoutId, parent);
            mAdapter = adapter;
            mContext = parent.getContext();
        }

        @Override
        public void onBindData(int position, T model)
        {

        }

        @Override
        public void onClick(View v)
        {

        }
    }

    /**
     * Holder for the trailing add cell, keeping the same adapter and context references as
     * SelectedHolder.
     */
    public static abstract class AddHolder<T> extends FRecyclerViewHolder<T> implements View.OnClickListener
    {
        protected Context mContext;
        protected AbsAddAdapter mAdapter;

        public AddHolder(int layoutId, ViewGroup parent, AbsAddAdapter adapter)
        {
            super(layoutId, parent);
            mAdapter = adapter;
            mContext = parent.getContext();
        }

        @Override
        public void onBindData(int position, T model)
        {

        }

        @Override
        public void onClick(View v)
        {

        }
    }
}
