/*
 * Stores and loads one no-alert model in the disk cache, switching memory support off for both put
 * and get.
 */
package com.raltedex.im.dao;

import com.raltedex.im.model.DappUrlNoAlertModel;
import com.sd.lib.cache.FCache;

public class DappUrlAlertDao
{
    public static boolean insertOrUpdate(DappUrlNoAlertModel model)
    {
        return FCache.disk().setMemorySupport(false).cacheObject().put(model);
    }

    public static DappUrlNoAlertModel query()
    {
        return FCache.disk().setMemorySupport(false).cacheObject().get(DappUrlNoAlertModel.class);
    }

}
