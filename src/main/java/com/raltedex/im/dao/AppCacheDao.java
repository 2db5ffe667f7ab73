/*
 * Stores a single settings object in the disk cache and nests its type. Writes take the class
 * lock, while reads and delete do not. Delete switches memory support on before removing.
 */
package com.raltedex.im.dao;

import com.sd.lib.cache.FCache;

import java.util.List;

public class AppCacheDao
{
    public static void insertOrUpdate(AppCacheModel model)
    {
        synchronized (AppCacheDao.class)
        {
            // Replaces the stored instance; reads take only the class as key.
            FCache.disk().cacheObject().put(model);
        }
    }

    public static AppCacheModel query()
    {
        return FCache.disk().cacheObject().get(AppCacheModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(AppCacheModel.class);
    }

    /**
     * Holds the group notification default and the lists of private and group ids; either list is
     * null until set.
     */
    public static class AppCacheModel
    {

        /**
         * 默认群消息通知
         */
        private boolean isGroupNotify;
        /**
         * 默认私聊
         */
        private List<String> privateIds;
        /**
         * 默认群聊
         */
        private List<String> groupIds;

        public boolean isGroupNotify()
        {
            return isGroupNotify;
        }

        public void setGroupNotify(boolean groupNotify)
        {
            isGroupNotify = groupNotify;
        }

        public List<String> getPrivateIds()
        {
            return privateIds;
        }

        public void setPrivateIds(List<String> privateIds)
        {
            this.privateIds = privateIds;
        }

        public List<String> getGroupIds()
        {
            return groupIds;
        }

        public void setGroupIds(List<String> groupIds)
        {
            this.groupIds = groupIds;
        }
    }
}
