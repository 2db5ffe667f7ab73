/*
 * Caches simple user info on disk, one entry per user keyed by the model's id, with get and remove
 * by user id.
 */
package com.raltedex.im.dao;

import com.raltedex.im.model.SimpleUserInfo;
import com.sd.lib.cache.FCache;

public class UserInfoDao
{
    public static boolean put(SimpleUserInfo model)
    {
        // A null model is not stored and yields false.
        if (model == null)
        {
            return false;
        }
        return FCache.disk().cacheMultiObject(SimpleUserInfo.class).put(model.getId(), model);
    }

    public static SimpleUserInfo get(String userId)
    {
        return FCache.disk().cacheMultiObject(SimpleUserInfo.class).get(userId);
    }

    public static boolean remove(String userId)
    {
        return FCache.disk().cacheMultiObject(SimpleUserInfo.class).remove(userId);
    }
}
