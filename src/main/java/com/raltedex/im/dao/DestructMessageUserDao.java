/*
 * Keeps a set of user ids inside one cached model on disk, in the same shape as the group version.
 * insertOrUpdate(String) reads the model, adds the id and writes the model back, and queryUsers
 * returns the set. Unlike the group version, the overload that writes a whole model is public, so
 * callers can replace the set outright.
 */
package com.raltedex.im.dao;

import com.sd.lib.cache.FCache;

import java.util.HashSet;
import java.util.Set;

public class DestructMessageUserDao
{
    public static DestructMessageUserModel insertOrUpdate(String userId)
    {
        DestructMessageUserModel model = query();
        if (model != null)
        {
            Set<String> users = model.getUserIds();
            if (users == null)
            {
                // Covers a cached model whose set is null, so the add below has a set to go into.
                users = new HashSet<>();
            }
            users.add(userId);
            model.setUserIds(users);
        } else
        {
            model = new DestructMessageUserModel();
            Set<String> users = new HashSet<>();
            users.add(userId);
            model.setUserIds(users);
        }
        insertOrUpdate(model);
        return model;
    }

    public static Set<String> queryUsers()
    {
        DestructMessageUserModel model = query();
        Set<String> users;
        if (model != null)
        {
            users = model.getUserIds();
        } else
        {
            users = null;
        }
        // Never returns null; a missing model or set yields a new empty set that is not written to
        // the cache.
        if (users == null)
        {
            users = new HashSet<>();
        }
        return users;
    }

    public static void insertOrUpdate(DestructMessageUserModel model)
    {
        synchronized (DestructMessageUserDao.class)
        {
            FCache.disk().cacheObject().put(model);
        }
    }

    private static DestructMessageUserModel query()
    {
        return FCache.disk().cacheObject().get(DestructMessageUserModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(DestructMessageUserModel.class);
    }

    public static class DestructMessageUserModel
    {
        public DestructMessageUserModel()
        {
        }

        /**
         * Keeps the given set as passed.
         */
        public DestructMessageUserModel(Set<String> mUserIds)
        {
            this.mUserIds = mUserIds;
        }

        private Set<String> mUserIds;

        public Set<String> getUserIds()
        {
            return mUserIds;
        }

        public void setUserIds(Set<String> userIds)
        {
            mUserIds = userIds;
        }
    }
}
