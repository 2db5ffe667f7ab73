/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter.callback;

import android.view.View;

public interface ItemClickCallback<T>
{
    void onItemClick(int position, T item, View view);
}
