/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter.selectable;

import android.content.Context;

import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.data.DataHolder;
import com.sd.lib.selectmanager.FSelectManager;

import java.util.List;

/**
 * Simple adapter with a select manager that follows the data and rebinds a row whose selection
 * changes.
 */
public abstract class FSelectableSimpleRecyclerAdapter<T> extends FSimpleRecyclerAdapter<T>
{
    private final FSelectManager<T> mSelectManager = new FSelectManager<T>()
    {
        @Override
        protected void onSelectedChanged(boolean selected, T item)
        {
            super.onSelectedChanged(selected, item);
            notifyItemViewChanged(getDataHolder().indexOf(item));
        }
    };

    public FSelectableSimpleRecyclerAdapter()
    {
        super();
        init();
    }

    public FSelectableSimpleRecyclerAdapter(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        getDataHolder().addDataChangeCallback(new DataHolder.DataChangeCallback<T>()
        {
            @Override
            public void onDataChanged(List<T> items)
            {
                mSelectManager.setItems(items);
            }

            @Override
            public void onDataChanged(int position, T data)
            {
                mSelectManager.updateItem(position, data);
            }

            @Override
            public void onDataAdded(int position, List<T> items)
            {
                mSelectManager.addItems(position, items);
            }

            @Override
            public void onDataRemoved(int position, T data)
            {
                mSelectManager.removeItem(data);
            }
        });
    }

    public FSelectManager<T> getSelectManager()
    {
        return mSelectManager;
    }
}
