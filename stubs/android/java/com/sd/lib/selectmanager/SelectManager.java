/* Replacement of the com.sd.lib selectmanager library (not served by any registry), written from the app's calls. */
package com.sd.lib.selectmanager;

import java.util.List;

/**
 * Keeps a list of items and which of them are selected, by the rules of its mode.
 */
public interface SelectManager<T>
{
    void setMode(Mode mode);

    void addCallback(Callback<T> callback);

    void setItems(T... items);

    /**
     * Replaces the items and clears the selection, without a callback (callers select again
     * after new data).
     */
    void setItems(List<T> items);

    void addItems(int position, List<T> items);

    void updateItem(int position, T item);

    void removeItem(T item);

    void setSelected(int index, boolean selected);

    void setSelected(T item, boolean selected);

    boolean isSelected(T item);

    /**
     * Toggles the item as a user tap would, following the mode.
     */
    void performClick(int index);

    void performClick(T item);

    /**
     * Index of the last selected item, -1 if none.
     */
    int getSelectedIndex();

    /**
     * The last selected item, null if none.
     */
    T getSelectedItem();

    enum Mode
    {
        /**
         * One selected at a time: selecting another clears the previous one, and the selected
         * item cannot be cleared (the default).
         */
        SINGLE_MUST_ONE_SELECTED,
        MULTI,
        /**
         * Any number selected, but the last selected item cannot be cleared.
         */
        MULTI_MUST_ONE_SELECTED
    }

    interface Callback<T>
    {
        void onSelectedChanged(boolean selected, T item);
    }
}
