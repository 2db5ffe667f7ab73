/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class FCollectionUtil
{
    private FCollectionUtil()
    {
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    /**
     * The item at the index, or null for a null list or an index out of range.
     */
    public static <T> T get(List<T> list, int index)
    {
        if (list == null || index < 0 || index >= list.size())
        {
            return null;
        }
        return list.get(index);
    }

    /**
     * A new list with the items from start (inclusive) to end (exclusive), the bounds clamped to the list.
     */
    public static <T> List<T> subList(List<T> list, int start, int end)
    {
        final List<T> result = new ArrayList<>();
        if (list == null)
        {
            return result;
        }
        final int from = Math.max(0, start);
        final int to = Math.min(list.size(), end);
        for (int i = from; i < to; i++)
        {
            result.add(list.get(i));
        }
        return result;
    }
}
