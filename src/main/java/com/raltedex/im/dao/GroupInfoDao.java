/*
 * Caches group models on disk, one entry per group keyed by the model's id, and reads or removes
 * them by group id.
 */
package com.raltedex.im.dao;

import com.raltedex.im.model.GroupModel;
import com.sd.lib.cache.FCache;

public class GroupInfoDao
{
    public static boolean put(GroupModel model)
    {
        // A null model is not stored and yields false.
        if (model == null)
        {
            return false;
        }
        return FCache.disk().cacheMultiObject(GroupModel.class).put(model.getId(), model);
    }

    public static GroupModel get(String groupId)
    {
        return FCache.disk().cacheMultiObject(GroupModel.class).get(groupId);
    }

    public static boolean remove(String groupId)
    {
        return FCache.disk().cacheMultiObject(GroupModel.class).remove(groupId);
    }
}
