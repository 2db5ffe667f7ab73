/*
 * Keeps the logged-in user. insertOrUpdate updates the shared sUserInfo, hands it to RongIM as the
 * current user, passes DBUserModel.getInstance(data) to AppCacheManager, and then writes the model
 * to the disk cache. getUserId and query read that cache back.
 */
package com.raltedex.im.dao;

import com.raltedex.im.database.AppCacheManager;
import com.raltedex.im.database.DBUserModel;
import com.raltedex.im.model.UserModel;
import com.sd.lib.cache.FCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class UserModelDao
{
    public static UserInfo sUserInfo;

    public static void insertOrUpdate(UserModel data)
    {
        synchronized (UserModelDao.class)
        {
            // The first call builds sUserInfo from the model; later calls change the same object's
            // id, name and portrait in place.
            if (sUserInfo == null)
            {
                sUserInfo = data.newUserInfo();
            } else
            {
                sUserInfo.setUserId(data.getId());
                sUserInfo.setName(data.getNickname());
                sUserInfo.setPortraitUri(data.getAvatarUri());
            }

            RongIM.getInstance().setCurrentUserInfo(sUserInfo);
            AppCacheManager.getInstance().updateDBUserModel(DBUserModel.getInstance(data));
        }
        FCache.disk().cacheObject().put(data);
    }

    public static String getUserId()
    {
        // Returns null when no user is cached, which ContactsDao turns into a bare prefix key.
        UserModel user = query();
        if (user == null)
        {
            return null;
        } else
        {
            return user.getId();
        }
    }

    public static UserModel query()
    {
        return FCache.disk().setMemorySupport(true).cacheObject().get(UserModel.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(UserModel.class);
    }
}
