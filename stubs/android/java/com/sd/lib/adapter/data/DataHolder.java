/* Replacement of the com.sd.lib adapter library (not served by any registry), written from the app's calls. */
package com.sd.lib.adapter.data;

import java.util.List;

/**
 * The data of an adapter. getData() is the live list; changes made through the holder's methods
 * are reported to the added callbacks, direct edits of the list are not.
 */
public interface DataHolder<T>
{
    void setData(List<T> list);

    List<T> getData();

    /**
     * Returns null for an index outside the data.
     */
    T get(int index);

    int size();

    int indexOf(T item);

    void addData(List<T> list);

    void addData(int index, T item);

    void updateData(int index, T item);

    boolean removeData(T item);

    T removeData(int index);

    void addDataChangeCallback(DataChangeCallback<T> callback);

    interface DataChangeCallback<T>
    {
        /**
         * The whole list was replaced.
         */
        void onDataChanged(List<T> items);

        /**
         * One item was replaced.
         */
        void onDataChanged(int position, T data);

        void onDataAdded(int position, List<T> items);

        void onDataRemoved(int position, T data);
    }
}
