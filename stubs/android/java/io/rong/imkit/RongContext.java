/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.TextUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.GroupNotificationMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.imkit.widget.provider.SightMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's context (the application's) and its registries: message providers by content type,
 * the click listener, the user and group info providers with their caches, the current user and the
 * conversation on screen. Made by RongIM.init; null before.
 */
public class RongContext extends ContextWrapper
{
    private static RongContext sInstance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> mTemplates = new ConcurrentHashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> mTags = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> mUserCache = new ConcurrentHashMap<>();
    private final Map<String, Group> mGroupCache = new ConcurrentHashMap<>();
    private final UnknownMessageItemProvider mFallbackProvider = new UnknownMessageItemProvider();

    private RongIM.ConversationClickListener mConversationClickListener;
    private RongIM.UserInfoProvider mUserInfoProvider;
    private boolean mCacheUserInfo;
    private RongIM.GroupInfoProvider mGroupInfoProvider;
    private boolean mCacheGroupInfo;
    private RongIM.IGroupMembersProvider mGroupMembersProvider;
    private UserInfo mCurrentUserInfo;
    private Conversation.ConversationType mShownType;
    private String mShownTargetId;

    private RongContext(Context base)
    {
        super(base);
    }

    public static RongContext getInstance()
    {
        return sInstance;
    }

    static synchronized RongContext init(Context context)
    {
        if (sInstance == null)
        {
            Context app = context.getApplicationContext();
            sInstance = new RongContext(app != null ? app : context);
            sInstance.registerMessageTemplate(new TextMessageItemProvider());
            sInstance.registerMessageTemplate(new ImageMessageItemProvider());
            sInstance.registerMessageTemplate(new VoiceMessageItemProvider());
            sInstance.registerMessageTemplate(new SightMessageItemProvider());
            sInstance.registerMessageTemplate(new RealTimeLocationMessageProvider());
            sInstance.registerMessageTemplate(new GroupNotificationMessageItemProvider());
            sInstance.registerMessageTemplate(new InfoNotificationMsgItemProvider());
            sInstance.registerMessageTemplate(sInstance.mFallbackProvider);
        }
        return sInstance;
    }

    /**
     * Registers the provider for the content type its ProviderTag names, in place of an earlier one.
     */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider)
    {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null)
        {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        mTemplates.put(tag.messageContent(), provider);
        mTags.put(tag.messageContent(), tag);
    }

    /**
     * The provider registered for the content type, or null.
     */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type)
    {
        return type == null ? null : mTemplates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type)
    {
        return type == null ? null : mTags.get(type);
    }

    /**
     * The provider that draws the content type: the registered one, else the kit's label provider.
     */
    public IContainerItemProvider.MessageProvider findMessageTemplate(Class<? extends MessageContent> type)
    {
        IContainerItemProvider.MessageProvider provider = getMessageTemplate(type);
        return provider != null ? provider : mFallbackProvider;
    }

    public ProviderTag findMessageProviderTag(Class<? extends MessageContent> type)
    {
        ProviderTag tag = getMessageProviderTag(type);
        return tag != null ? tag : mFallbackProvider.getClass().getAnnotation(ProviderTag.class);
    }

    /**
     * The one-line summary of a content, from its provider.
     */
    @SuppressWarnings("unchecked")
    public Spannable getContentSummary(MessageContent content)
    {
        if (content == null)
        {
            return null;
        }
        Spannable summary = findMessageTemplate(content.getClass()).getContentSummary(this, content);
        return summary != null ? summary : mFallbackProvider.getContentSummary(this, content);
    }

    public RongIM.ConversationClickListener getConversationClickListener()
    {
        return mConversationClickListener;
    }

    void setConversationClickListener(RongIM.ConversationClickListener listener)
    {
        mConversationClickListener = listener;
    }

    void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache)
    {
        mUserInfoProvider = provider;
        mCacheUserInfo = cache;
        mUserCache.clear();
    }

    void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache)
    {
        mGroupInfoProvider = provider;
        mCacheGroupInfo = cache;
        mGroupCache.clear();
    }

    public RongIM.IGroupMembersProvider getGroupMembersProvider()
    {
        return mGroupMembersProvider;
    }

    void setGroupMembersProvider(RongIM.IGroupMembersProvider provider)
    {
        mGroupMembersProvider = provider;
    }

    /**
     * The user's info: from the cache when caching, else from the app's provider (which may answer
     * null and refresh later).
     */
    public UserInfo getUserInfo(String userId)
    {
        if (TextUtils.isEmpty(userId))
        {
            return null;
        }
        UserInfo info = mUserCache.get(userId);
        if (info != null)
        {
            return info;
        }
        if (mCurrentUserInfo != null && userId.equals(mCurrentUserInfo.getUserId()) && mUserInfoProvider == null)
        {
            return mCurrentUserInfo;
        }
        info = mUserInfoProvider == null ? null : mUserInfoProvider.getUserInfo(userId);
        if (info != null && mCacheUserInfo)
        {
            mUserCache.put(userId, info);
        }
        return info;
    }

    void refreshUserInfoCache(UserInfo info)
    {
        if (info != null && info.getUserId() != null && mCacheUserInfo)
        {
            mUserCache.put(info.getUserId(), info);
        }
    }

    /**
     * The group's info: from the cache, else from the app's provider.
     */
    public Group getGroupInfo(String groupId)
    {
        if (TextUtils.isEmpty(groupId))
        {
            return null;
        }
        Group group = mGroupCache.get(groupId);
        if (group == null && mGroupInfoProvider != null)
        {
            group = mGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && mCacheGroupInfo)
            {
                mGroupCache.put(groupId, group);
            }
        }
        return group;
    }

    void refreshGroupInfoCache(Group group)
    {
        if (group != null && group.getId() != null)
        {
            mGroupCache.put(group.getId(), group);
        }
    }

    /**
     * The connected user's info: what the app set with RongIM.setCurrentUserInfo, else what its
     * user info provider says.
     */
    public UserInfo getCurrentUserInfo()
    {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        if (mCurrentUserInfo != null && (userId == null || userId.equals(mCurrentUserInfo.getUserId())))
        {
            return mCurrentUserInfo;
        }
        return getUserInfo(userId);
    }

    void setCurrentUserInfo(UserInfo info)
    {
        mCurrentUserInfo = info;
        refreshUserInfoCache(info);
    }

    /**
     * The conversation a resumed ConversationFragment shows (its messages get no notification).
     */
    public void setConversationShown(Conversation.ConversationType type, String targetId)
    {
        mShownType = type;
        mShownTargetId = targetId;
    }

    public boolean isConversationShown(Conversation.ConversationType type, String targetId)
    {
        return type != null && type == mShownType && targetId != null && targetId.equals(mShownTargetId);
    }
}
