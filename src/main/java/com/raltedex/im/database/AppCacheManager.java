package com.raltedex.im.database;

import android.net.Uri;
import android.text.TextUtils;

import com.raltedex.im.dao.AppCacheDao;
import com.raltedex.im.dao.DestructMessageGroupDao;
import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.model.ConversationListModel;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.utils.context.FContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Memory cache in front of the Room database and the disk caches: users and groups of the
 * conversations (read while binding rows, so from memory only), the server configuration, the
 * burn-after-reading state and the conversation-list ids kept between runs.
 * Database work runs on one background thread, in the order it was handed in.
 */
public class AppCacheManager
{
    private static AppCacheManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Map<String, DBUserModel> mMapUser = new ConcurrentHashMap<>();
    private final Map<String, DBGroupModel> mMapGroup = new ConcurrentHashMap<>();

    private InitInfoModel mInitInfoModel;
    private Set<String> mDestructMessageGroupIds;
    private AppCacheDao.AppCacheModel mAppCacheModel;

    private volatile boolean mDestructUserMessage;
    private volatile String mCurConversationTargetId;

    private AppCacheManager()
    {
    }

    public static synchronized AppCacheManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AppCacheManager();
        }
        return sInstance;
    }

    /**
     * Runs the task on the background thread of the cache.
     */
    public void executeThread(Runnable runnable)
    {
        mExecutor.execute(runnable);
    }

    private AppDatabase getDatabase()
    {
        return AppDatabase.getInstance(FContext.get());
    }

    //---------- users ----------

    /**
     * The IM user info of a user known to the cache; null (the IM asks again later) when it is not in
     * memory yet, in which case it is loaded from the database.
     */
    public UserInfo getUserInfo(String userId)
    {
        final DBUserModel model = getMemoryDBUserModel(userId);
        if (model == null)
        {
            loadUserToMemory(userId);
            return null;
        }
        final Uri avatar = TextUtils.isEmpty(model.getAvatar()) ? null : Uri.parse(model.getAvatar());
        return new UserInfo(model.getId(), model.getNickname(), avatar);
    }

    public DBUserModel getMemoryDBUserModel(String userId)
    {
        return userId == null ? null : mMapUser.get(userId);
    }

    public void updateDBUserModel(final DBUserModel model)
    {
        if (model == null || model.getId() == null)
        {
            return;
        }
        mMapUser.put(model.getId(), model);
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                getDatabase().userDao().insertUser(model);
            }
        });
    }

    public void updateDBUserModel(List<DBUserModel> list)
    {
        final List<DBUserModel> models = new ArrayList<>();
        if (list != null)
        {
            for (DBUserModel item : list)
            {
                if (item != null && item.getId() != null)
                {
                    mMapUser.put(item.getId(), item);
                    models.add(item);
                }
            }
        }
        if (models.isEmpty())
        {
            return;
        }
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                getDatabase().userDao().insertUser(models);
            }
        });
    }

    private void loadUserToMemory(final String userId)
    {
        if (userId == null)
        {
            return;
        }
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                DBUserModel model = getDatabase().userDao().loadUser(userId);
                if (model != null && !mMapUser.containsKey(userId))
                {
                    mMapUser.put(userId, model);
                }
            }
        });
    }

    //---------- groups ----------

    public DBGroupModel getMemoryDBGroupModel(String groupId)
    {
        return groupId == null ? null : mMapGroup.get(groupId);
    }

    public void updateDBGroupModel(final DBGroupModel model)
    {
        if (model == null || model.getId() == null)
        {
            return;
        }
        mMapGroup.put(model.getId(), model);
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                getDatabase().groupDao().insertGroup(model);
            }
        });
    }

    public void updateDBGroupModel(List<DBGroupModel> list)
    {
        final List<DBGroupModel> models = new ArrayList<>();
        if (list != null)
        {
            for (DBGroupModel item : list)
            {
                if (item != null && item.getId() != null)
                {
                    mMapGroup.put(item.getId(), item);
                    models.add(item);
                }
            }
        }
        if (models.isEmpty())
        {
            return;
        }
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                getDatabase().groupDao().insertGroup(models);
            }
        });
    }

    /**
     * Stores the members of a group (database only).
     */
    public void updateDBGroupMemberModel(List<DBGroupMemberModel> list)
    {
        if (list == null || list.isEmpty())
        {
            return;
        }
        final List<DBGroupMemberModel> models = new ArrayList<>(list);
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                getDatabase().groupMemberDao().insertGroupMember(models);
            }
        });
    }

    //---------- server configuration ----------

    public synchronized InitInfoModel getInitInfoModel()
    {
        if (mInitInfoModel == null)
        {
            mInitInfoModel = InitModelDao.query();
        }
        return mInitInfoModel;
    }

    public synchronized void setInitInfoModel(InitInfoModel model)
    {
        mInitInfoModel = model;
    }

    //---------- burn after reading ----------

    /**
     * Ids of the burn-after-reading groups; never null.
     */
    public synchronized Set<String> getDestructMessageGroupIds()
    {
        if (mDestructMessageGroupIds == null)
        {
            mDestructMessageGroupIds = DestructMessageGroupDao.queryGroups();
        }
        return mDestructMessageGroupIds;
    }

    public synchronized void setDestructMessageGroupIds(Set<String> groupIds)
    {
        mDestructMessageGroupIds = groupIds == null ? new HashSet<String>() : groupIds;
    }

    /**
     * Whether the message being sent in the open private chat burns after reading.
     */
    public boolean isDestructUserMessage()
    {
        return mDestructUserMessage;
    }

    public void setDestructUserMessage(boolean destructUserMessage)
    {
        mDestructUserMessage = destructUserMessage;
    }

    //---------- conversations ----------

    /**
     * Target id of the conversation on screen.
     */
    public void setCurConversationTargetId(String targetId)
    {
        mCurConversationTargetId = targetId;
    }

    private AppCacheDao.AppCacheModel getAppCacheModel()
    {
        if (mAppCacheModel == null)
        {
            mAppCacheModel = AppCacheDao.query();
            if (mAppCacheModel == null)
            {
                mAppCacheModel = new AppCacheDao.AppCacheModel();
            }
        }
        return mAppCacheModel;
    }

    /**
     * Whether the merged group-notification row shows its red dot.
     */
    public synchronized boolean isGroupNotify()
    {
        return getAppCacheModel().isGroupNotify();
    }

    public synchronized void setGroupNotify(boolean groupNotify)
    {
        getAppCacheModel().setGroupNotify(groupNotify);
    }

    /**
     * Keeps the private and group target ids of the conversation list, to load their users and
     * groups into memory at the next start.
     */
    public synchronized void setAppCacheTargetIds(List<ConversationListModel> list)
    {
        final List<String> privateIds = new ArrayList<>();
        final List<String> groupIds = new ArrayList<>();
        if (list != null)
        {
            for (ConversationListModel item : list)
            {
                if (item.getTargetId() == null)
                {
                    continue;
                }
                if (item.getConversationType() == Conversation.ConversationType.PRIVATE)
                {
                    privateIds.add(item.getTargetId());
                } else if (item.getConversationType() == Conversation.ConversationType.GROUP)
                {
                    groupIds.add(item.getTargetId());
                }
            }
        }
        getAppCacheModel().setPrivateIds(privateIds);
        getAppCacheModel().setGroupIds(groupIds);
    }

    /**
     * Writes the conversation-list state to disk.
     */
    public synchronized void saveAppCacheModel()
    {
        final AppCacheDao.AppCacheModel model = getAppCacheModel();
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                AppCacheDao.insertOrUpdate(model);
            }
        });
    }

    /**
     * Loads the users and groups of the kept conversation-list ids from the database into memory.
     */
    public void loadConversationInfoToMemory()
    {
        executeThread(new Runnable()
        {
            @Override
            public void run()
            {
                final AppCacheDao.AppCacheModel model;
                synchronized (AppCacheManager.this)
                {
                    model = getAppCacheModel();
                }
                final List<String> privateIds = model.getPrivateIds();
                if (privateIds != null && !privateIds.isEmpty())
                {
                    for (DBUserModel item : getDatabase().userDao().loadAllUser(privateIds))
                    {
                        if (!mMapUser.containsKey(item.getId()))
                        {
                            mMapUser.put(item.getId(), item);
                        }
                    }
                }
                final List<String> groupIds = model.getGroupIds();
                if (groupIds != null && !groupIds.isEmpty())
                {
                    for (DBGroupModel item : getDatabase().groupDao().loadAllGroup(groupIds))
                    {
                        if (!mMapGroup.containsKey(item.getId()))
                        {
                            mMapGroup.put(item.getId(), item);
                        }
                    }
                }
            }
        });
    }
}
