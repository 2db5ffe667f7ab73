/*
 * Keeps a selection manager's item list in step with an adapter's data holder by registering
 * itself as that holder's change callback. It maps each replace, update, insert or remove onto the
 * matching selection-manager call. When an item's selection changes, it redraws only that item's
 * row.
 */
package com.raltedex.im.utils;

import com.sd.lib.adapter.Adapter;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.selectmanager.FSelectManager;

import java.util.List;

public class AdapterSelectManager<T> extends FSelectManager<T> implements DataHolder.DataChangeCallback<T>
{
    private final Adapter<T> mAdapter;

    public AdapterSelectManager(Adapter<T> adapter)
    {
        super();
        mAdapter = adapter;
        // Registering here means every later change to the holder's data is mirrored without any
        // further call from the owner.
        mAdapter.getDataHolder().addDataChangeCallback(this);
    }

    @Override
    protected void onSelectedChanged(boolean selected, T item)
    {
        super.onSelectedChanged(selected, item);
        // The row is found by searching for the item in the holder, not by a stored position.
        final int position = mAdapter.getDataHolder().indexOf(item);
        mAdapter.notifyItemViewChanged(position);
    }

    @Override
    public void onDataChanged(List<T> items)
    {
        setItems(items);
    }

    @Override
    public void onDataChanged(int position, T data)
    {
        updateItem(position, data);
    }

    @Override
    public void onDataAdded(int position, List<T> items)
    {
        addItems(position, items);
    }

    @Override
    public void onDataRemoved(int position, T data)
    {
        // The item is removed by object, so the given position is not used.
        removeItem(data);
    }
}
