/* Replacement of the com.sd.lib http library (not served by any registry), written from the app's calls. */
package com.sd.lib.http.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered key/value data of a request; putting a null value removes the key.
 */
public class HttpDataHolder<K, V>
{
    private final Map<K, V> mData = new LinkedHashMap<>();

    public synchronized HttpDataHolder<K, V> put(K key, V value)
    {
        if (value == null)
        {
            mData.remove(key);
        } else
        {
            mData.put(key, value);
        }
        return this;
    }

    /**
     * A copy of the data, in insertion order.
     */
    public synchronized Map<K, V> toMap()
    {
        return new LinkedHashMap<>(mData);
    }

    @Override
    public synchronized String toString()
    {
        return mData.toString();
    }
}
