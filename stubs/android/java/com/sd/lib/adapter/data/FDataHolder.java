/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List-backed data holder; setData keeps a copy of the given list, so the held list is always mutable
 * and a list that getData() returned earlier no longer changes with the holder.
 */
public class FDataHolder<T> implements DataHolder<T>
{
    private List<T> mData = new ArrayList<>();
    private final List<DataChangeCallback<T>> mCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void setData(List<T> list)
    {
        mData = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        final List<T> items = Collections.unmodifiableList(new ArrayList<>(mData));
        for (DataChangeCallback<T> callback : mCallbacks)
        {
            callback.onDataChanged(items);
        }
    }

    @Override
    public List<T> getData()
    {
        return mData;
    }

    @Override
    public T get(int index)
    {
        return (index >= 0 && index < mData.size()) ? mData.get(index) : null;
    }

    @Override
    public int size()
    {
        return mData.size();
    }

    @Override
    public int indexOf(T item)
    {
        return mData.indexOf(item);
    }

    @Override
    public void addData(List<T> list)
    {
        addData(mData.size(), list);
    }

    @Override
    public void addData(int index, T item)
    {
        addData(index, Collections.singletonList(item));
    }

    private void addData(int index, List<T> list)
    {
        if (list == null || list.isEmpty())
        {
            return;
        }
        index = Math.max(0, Math.min(index, mData.size()));
        mData.addAll(index, list);
        final List<T> items = new ArrayList<>(list);
        for (DataChangeCallback<T> callback : mCallbacks)
        {
            callback.onDataAdded(index, items);
        }
    }

    @Override
    public void updateData(int index, T item)
    {
        if (index < 0 || index >= mData.size())
        {
            return;
        }
        mData.set(index, item);
        for (DataChangeCallback<T> callback : mCallbacks)
        {
            callback.onDataChanged(index, item);
        }
    }

    @Override
    public boolean removeData(T item)
    {
        final int index = mData.indexOf(item);
        if (index < 0)
        {
            return false;
        }
        removeData(index);
        return true;
    }

    @Override
    public T removeData(int index)
    {
        if (index < 0 || index >= mData.size())
        {
            return null;
        }
        final T item = mData.remove(index);
        for (DataChangeCallback<T> callback : mCallbacks)
        {
            callback.onDataRemoved(index, item);
        }
        return item;
    }

    @Override
    public void addDataChangeCallback(DataChangeCallback<T> callback)
    {
        if (callback != null && !mCallbacks.contains(callback))
        {
            mCallbacks.add(callback);
        }
    }
}
