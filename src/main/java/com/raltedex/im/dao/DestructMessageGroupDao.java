/*
 * Keeps a set of group ids inside one cached model on disk. insertOrUpdate adds an id by reading
 * the model, adding the id to its set and writing the model back, and queryGroups returns the set.
 * Both go through the private query and model-writing overload.
 */
package com.raltedex.im.dao;

import com.sd.lib.cache.FCache;

import java.util.HashSet;
import java.util.Set;

public class DestructMessageGroupDao
{
    public static DestructMessageGroupModel insertOrUpdate(String groupid)
    {
        DestructMessageGroupModel dbDestructMessageGroup = query();
        if (dbDestructMessageGroup != null)
        {
            Set<String> groups = dbDestructMessageGroup.getGroupIds();
            if (groups == null)
            {
                // A cached model may hold a null set; a fresh set is made so the add has somewhere
                // to go.
                groups = new HashSet<>();
            }
            // Because this is a set, adding an id already present leaves it unchanged, though the
            // write below still happens.
            groups.add(groupid);
            dbDestructMessageGroup.setGroupIds(groups);
        } else
        {
            dbDestructMessageGroup = new DestructMessageGroupModel();
            Set<String> groups = new HashSet<>();
            groups.add(groupid);
            dbDestructMessageGroup.setGroupIds(groups);
        }
        insertOrUpdate(dbDestructMessageGroup);
        return dbDestructMessageGroup;
    }

    public static Set<String> queryGroups()
    {
        DestructMessageGroupModel groupModel = query();
        Set<String> groupIds;
        if (groupModel != null)
        {
            groupIds = groupModel.getGroupIds();
        } else
        {
            groupIds = null;
        }

        // Never returns null: with no model or no set the caller gets a new empty set, which is
        // not stored.
        if (groupIds == null)
        {
            groupIds = new HashSet<>();
        }
        return groupIds;
    }

    private static void insertOrUpdate(DestructMessageGroupModel model)
    {
        synchronized (DestructMessageGroupDao.class)
        {
            FCache.disk().cacheObject().put(model);
        }
    }

    private static DestructMessageGroupModel query()
    {
        return FCache.disk().cacheObject().get(DestructMessageGroupModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(DestructMessageGroupModel.class);
    }

    public static class DestructMessageGroupModel
    {
        private Set<String> mGroupIds;

        public Set<String> getGroupIds()
        {
            return mGroupIds;
        }

        public void setGroupIds(Set<String> groupIds)
        {
            mGroupIds = groupIds;
        }
    }
}
