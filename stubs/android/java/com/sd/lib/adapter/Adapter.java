/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter;

import com.sd.lib.adapter.data.DataHolder;

/**
 * What every adapter of this family offers: its data, one-row rebinding and the notify mode.
 */
public interface Adapter<T>
{
    DataHolder<T> getDataHolder();

    /**
     * Rebinds the row at position; a position outside the data is ignored.
     */
    void notifyItemViewChanged(int position);

    void setNotifyDataChangeMode(NotifyDataChangeMode mode);

    enum NotifyDataChangeMode
    {
        /**
         * Every change of the data holder notifies the adapter (the default).
         */
        Auto,
        /**
         * Changes of the data holder are not announced; the caller notifies.
         */
        None
    }
}
