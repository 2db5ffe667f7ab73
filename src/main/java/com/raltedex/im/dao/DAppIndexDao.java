/*
 * Writes the dapp index response to the disk cache under the class lock and reads it back by
 * class.
 */
package com.raltedex.im.dao;

import com.raltedex.im.model.DAppIndexResponse;
import com.sd.lib.cache.FCache;

public class DAppIndexDao
{
    public static void insertOrUpdate(DAppIndexResponse data)
    {
        synchronized (DAppIndexDao.class)
        {
            FCache.disk().cacheObject().put(data);
        }
    }

    public static DAppIndexResponse query()
    {
        return FCache.disk().cacheObject().get(DAppIndexResponse.class);
    }
}
