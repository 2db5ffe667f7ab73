/*
 * Builds the plain list used for the store's section pages: a list view given an id at
 * construction, with a white background and no dividers.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.list;

import android.content.Context;
import android.widget.ListView;

/**
 * List of the store's section pages, with a white background and no divider.
 */
public class ItemListView extends ListView
{
    /**
     * @param id the view id of the list
     */
    public ItemListView(Context context, int id)
    {
        super(context);
        setId(id);
        setCacheColorHint(0);
        setDivider(null);
        setBackgroundColor(0xffffffff);
    }
}
