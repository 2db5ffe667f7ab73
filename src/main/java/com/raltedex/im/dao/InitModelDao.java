/*
 * Stores the init info model in the disk cache and reads or removes it by class.
 */
package com.raltedex.im.dao;

import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.cache.FCache;

public class InitModelDao
{
    public static void insertOrUpdate(InitInfoModel data)
    {
        // Locks on UserModelDao.class, so these writes never overlap the synchronized block in
        // UserModelDao.insertOrUpdate.
        synchronized (UserModelDao.class)
        {
            FCache.disk().cacheObject().put(data);
        }
    }

    public static InitInfoModel query()
    {
        return FCache.disk().cacheObject().get(InitInfoModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(InitInfoModel.class);
    }
}
