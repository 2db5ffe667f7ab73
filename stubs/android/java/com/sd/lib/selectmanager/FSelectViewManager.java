/* Replacement of the com.sd.lib selectmanager library (not served by any registry), written from the app's calls. */
package com.sd.lib.selectmanager;

import android.view.View;

/**
 * Select manager over views: a tap on an item view clicks it, and each view's selected state
 * follows the manager.
 */
public class FSelectViewManager<T extends View> extends FSelectManager<T>
{
    @Override
    protected void onItemAdded(final T item)
    {
        super.onItemAdded(item);
        if (item == null)
        {
            return;
        }
        item.setSelected(isSelected(item));
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performClick(item);
            }
        });
    }

    @Override
    protected void onItemRemoved(T item)
    {
        super.onItemRemoved(item);
        if (item != null)
        {
            item.setOnClickListener(null);
        }
    }

    @Override
    protected void onSelectedChanged(boolean selected, T item)
    {
        item.setSelected(selected);
        super.onSelectedChanged(selected, item);
    }
}
