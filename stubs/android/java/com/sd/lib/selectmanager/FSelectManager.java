/* Replacement of the com.sd.lib selectmanager library (not served by any registry), written from the app's calls. */
package com.sd.lib.selectmanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FSelectManager<T> implements SelectManager<T>
{
    private final List<T> mItems = new ArrayList<>();
    /**
     * Selected items, oldest selection first.
     */
    private final List<T> mSelected = new ArrayList<>();
    private final List<Callback<T>> mCallbacks = new CopyOnWriteArrayList<>();
    private Mode mMode = Mode.SINGLE_MUST_ONE_SELECTED;

    @Override
    public void setMode(Mode mode)
    {
        mMode = mode == null ? Mode.SINGLE_MUST_ONE_SELECTED : mode;
    }

    @Override
    public void addCallback(Callback<T> callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
        {
            mCallbacks.add(callback);
        }
    }

    @SafeVarargs
    @Override
    public final void setItems(T... items)
    {
        setItems(items == null ? null : Arrays.asList(items));
    }

    @Override
    public void setItems(List<T> items)
    {
        mSelected.clear();
        for (T old : new ArrayList<>(mItems))
        {
            mItems.remove(old);
            onItemRemoved(old);
        }
        if (items != null)
        {
            for (T item : items)
            {
                addItemInternal(mItems.size(), item);
            }
        }
    }

    @Override
    public void addItems(int position, List<T> items)
    {
        if (items == null)
        {
            return;
        }
        position = Math.max(0, Math.min(position, mItems.size()));
        for (T item : items)
        {
            addItemInternal(position++, item);
        }
    }

    @Override
    public void updateItem(int position, T item)
    {
        if (position < 0 || position >= mItems.size())
        {
            return;
        }
        final T old = mItems.set(position, item);
        onItemRemoved(old);
        onItemAdded(item);
        final int index = mSelected.indexOf(old);
        if (index >= 0)
        {
            mSelected.set(index, item);
        }
    }

    @Override
    public void removeItem(T item)
    {
        if (mItems.remove(item))
        {
            mSelected.remove(item);
            onItemRemoved(item);
        }
    }

    private void addItemInternal(int position, T item)
    {
        mItems.add(position, item);
        onItemAdded(item);
    }

    /**
     * Hook for an item that joined the manager.
     */
    protected void onItemAdded(T item)
    {
    }

    /**
     * Hook for an item that left the manager.
     */
    protected void onItemRemoved(T item)
    {
    }

    @Override
    public void setSelected(int index, boolean selected)
    {
        if (index >= 0 && index < mItems.size())
        {
            setSelected(mItems.get(index), selected);
        }
    }

    @Override
    public void setSelected(T item, boolean selected)
    {
        if (item == null || !mItems.contains(item))
        {
            return;
        }
        if (selected)
        {
            if (mSelected.contains(item))
            {
                return;
            }
            if (mMode == Mode.SINGLE_MUST_ONE_SELECTED)
            {
                for (T old : new ArrayList<>(mSelected))
                {
                    mSelected.remove(old);
                    onSelectedChanged(false, old);
                }
            }
            mSelected.add(item);
            onSelectedChanged(true, item);
        } else
        {
            if (!mSelected.contains(item))
            {
                return;
            }
            final boolean mustOne = mMode == Mode.SINGLE_MUST_ONE_SELECTED || mMode == Mode.MULTI_MUST_ONE_SELECTED;
            if (mustOne && mSelected.size() == 1)
            {
                return;
            }
            mSelected.remove(item);
            onSelectedChanged(false, item);
        }
    }

    /**
     * Called for every change of an item's state; tells the callbacks.
     */
    protected void onSelectedChanged(boolean selected, T item)
    {
        for (Callback<T> callback : mCallbacks)
        {
            callback.onSelectedChanged(selected, item);
        }
    }

    @Override
    public boolean isSelected(T item)
    {
        return item != null && mSelected.contains(item);
    }

    @Override
    public void performClick(int index)
    {
        if (index >= 0 && index < mItems.size())
        {
            performClick(mItems.get(index));
        }
    }

    @Override
    public void performClick(T item)
    {
        setSelected(item, !isSelected(item));
    }

    @Override
    public int getSelectedIndex()
    {
        final T item = getSelectedItem();
        return item == null ? -1 : mItems.indexOf(item);
    }

    @Override
    public T getSelectedItem()
    {
        return mSelected.isEmpty() ? null : mSelected.get(mSelected.size() - 1);
    }
}
