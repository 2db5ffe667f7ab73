/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.manager.MessageNotificationManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * The kit's facade over the IM client. Every send goes through the app's OnSendMessageListener
 * first, synchronously (a null from onSend cancels it), then gets the current user's info attached
 * when asked, and is shown in an open conversation as soon as it is kept locally.
 */
public class RongIM
{
    private static final RongIM sInstance = new RongIM();

    private static volatile RongIMClient.OnReceiveMessageListener sReceiveListener;

    private volatile OnSendMessageListener mSendListener;
    private volatile boolean mAttachUserInfo;
    private volatile boolean mUnreadMessageIcon;

    private RongIM()
    {
    }

    public static RongIM getInstance()
    {
        return sInstance;
    }

    /**
     * Starts the client and the kit: the RongContext, the default message providers and the default
     * extension module.
     */
    public static void init(Context context)
    {
        RongIMClient.init(context);
        RongContext.init(context);
        RongExtensionManager.getInstance().registerDefaultModule();
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener()
        {
            @Override
            public boolean onReceived(Message message, int left)
            {
                RongIMClient.OnReceiveMessageListener listener = sReceiveListener;
                boolean handled = listener != null && listener.onReceived(message, left);
                if (!handled)
                {
                    EventBus.getDefault().post(new Event.OnReceiveMessageEvent(message, left));
                    MessageNotificationManager.getInstance().onReceiveMessage(message);
                }
                return handled;
            }
        });
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback)
    {
        return RongIMClient.connect(token, callback);
    }

    public static void setConversationClickListener(ConversationClickListener listener)
    {
        context().setConversationClickListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener)
    {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener)
    {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo)
    {
        context().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo)
    {
        context().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void registerMessageType(Class<? extends MessageContent> type)
    {
        RongIMClient.registerMessageType(type);
    }

    /**
     * Draws the provider's content type with it, in place of the kit's default provider.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider)
    {
        context().registerMessageTemplate(provider);
    }

    private static RongContext context()
    {
        RongContext context = RongContext.getInstance();
        if (context == null)
        {
            throw new IllegalStateException("RongIM.init has not been called");
        }
        return context;
    }

    // ---------- settings ----------

    /**
     * With true, outgoing contents without user info carry the current user's.
     */
    public void setMessageAttachedUserInfo(boolean state)
    {
        mAttachUserInfo = state;
    }

    /**
     * With true, an open conversation shows a "new messages" mark when one arrives out of sight.
     */
    public void enableUnreadMessageIcon(boolean state)
    {
        mUnreadMessageIcon = state;
    }

    public boolean isUnreadMessageIconEnabled()
    {
        return mUnreadMessageIcon;
    }

    public void setSendMessageListener(OnSendMessageListener listener)
    {
        mSendListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider)
    {
        context().setGroupMembersProvider(provider);
    }

    public void refreshGroupInfoCache(Group group)
    {
        context().refreshGroupInfoCache(group);
    }

    public void refreshUserInfoCache(UserInfo userInfo)
    {
        context().refreshUserInfoCache(userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo)
    {
        context().setCurrentUserInfo(userInfo);
    }

    public String getCurrentUserId()
    {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void logout()
    {
        RongIMClient.getInstance().logout();
        RongContext context = RongContext.getInstance();
        if (context != null)
        {
            context.setCurrentUserInfo(null);
        }
    }

    // ---------- sending ----------

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback)
    {
        Message toSend = prepare(message);
        if (toSend != null)
        {
            RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new SendCallback(callback));
        }
    }

    /**
     * Sends an image message; the image travels as it is, whatever the flag says (the relay takes
     * the file itself).
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, boolean filter,
                                 final RongIMClient.SendImageMessageCallback callback)
    {
        Message toSend = prepare(message);
        if (toSend == null)
        {
            return;
        }
        final SendCallback sendCallback = new SendCallback(callback);
        RongIMClient.getInstance().sendImageMessage(toSend, pushContent, pushData, new RongIMClient.SendImageMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {
                sendCallback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message)
            {
                sendCallback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                sendCallback.onError(message, errorCode);
            }

            @Override
            public void onProgress(Message message, int progress)
            {
                if (callback != null)
                {
                    callback.onProgress(message, progress);
                }
            }
        });
    }

    /**
     * The send listener's answer (null: cancelled), with the current user's info attached when
     * asked.
     */
    private Message prepare(Message message)
    {
        OnSendMessageListener listener = mSendListener;
        if (listener != null)
        {
            message = listener.onSend(message);
            if (message == null)
            {
                return null;
            }
        }
        MessageContent content = message.getContent();
        RongContext context = RongContext.getInstance();
        if (mAttachUserInfo && content != null && content.getUserInfo() == null && context != null)
        {
            content.setUserInfo(context.getCurrentUserInfo());
        }
        return message;
    }

    /**
     * Tells the open conversation and the send listener how a send goes, then the caller.
     */
    private class SendCallback implements IRongCallback.ISendMessageCallback
    {
        private final IRongCallback.ISendMessageCallback mCallback;

        SendCallback(IRongCallback.ISendMessageCallback callback)
        {
            mCallback = callback;
        }

        @Override
        public void onAttached(Message message)
        {
            EventBus.getDefault().post(new Event.MessageAttachedEvent(message));
            if (mCallback != null)
            {
                mCallback.onAttached(message);
            }
        }

        @Override
        public void onSuccess(Message message)
        {
            OnSendMessageListener listener = mSendListener;
            if (listener != null)
            {
                listener.onSent(message, null);
            }
            EventBus.getDefault().post(new Event.MessageSentStatusEvent(message));
            if (mCallback != null)
            {
                mCallback.onSuccess(message);
            }
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode)
        {
            OnSendMessageListener listener = mSendListener;
            if (listener != null)
            {
                listener.onSent(message, SentMessageErrorCode.from(errorCode));
            }
            EventBus.getDefault().post(new Event.MessageSentStatusEvent(message));
            if (mCallback != null)
            {
                mCallback.onError(message, errorCode);
            }
        }
    }

    // ---------- conversations and messages (the IM client's) ----------

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback)
    {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback)
    {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback)
    {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback)
    {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /**
     * The latest messages, newest first (null when not connected); may be called off the main
     * thread.
     */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count)
    {
        return RongIMClient.getInstance().getLatestMessages(type, targetId, count);
    }

    public void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback)
    {
        RongIMClient.getInstance().setMessageExtra(messageId, extra, callback);
    }

    /**
     * Deletes the messages locally; an open conversation drops their rows.
     */
    public void deleteMessages(final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback)
    {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean result)
            {
                EventBus.getDefault().post(new Event.MessageDeleteEvent(messageIds));
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                if (callback != null)
                {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages, RongIMClient.OperationCallback callback)
    {
        RongIMClient.getInstance().deleteRemoteMessages(type, targetId, messages, callback);
    }

    /**
     * Clears the conversation's messages; an open conversation empties its list.
     */
    public void clearMessages(final Conversation.ConversationType type, final String targetId, final RongIMClient.ResultCallback<Boolean> callback)
    {
        RongIMClient.getInstance().clearMessages(type, targetId, new RongIMClient.ResultCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean result)
            {
                EventBus.getDefault().post(new Event.MessagesClearEvent(type, targetId));
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                if (callback != null)
                {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void getNotificationQuietHours(RongIMClient.GetNotificationQuietHoursCallback callback)
    {
        RongIMClient.getInstance().getNotificationQuietHours(callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback)
    {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback)
    {
        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMinutes, callback);
    }

    // ---------- nested types ----------

    public interface UserInfoProvider
    {
        /**
         * The user's info, or null (the app may then refresh the cache later).
         */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider
    {
        Group getGroupInfo(String groupId);
    }

    /**
     * Clicks in a conversation; true when the app handled one (the kit then does nothing).
     */
    public interface ConversationClickListener
    {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener
    {
        /**
         * Called inside every send before it starts; null cancels the send.
         */
        Message onSend(Message message);

        /**
         * The send ended; the error code is null on success.
         */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /**
     * The kit's own enum names other failures (not in the group or discussion, silenced in the
     * group, not in the chat room, blocked by a blacklist, not followed) and gives each a numeric
     * code; this stub has its own five names and no codes, and from() maps by name alone, so any
     * error code whose name matches none of them comes back as UNKNOWN.
     */
    public enum SentMessageErrorCode
    {
        UNKNOWN,
        NOT_CONNECTED,
        NETWORK_ERROR,
        SERVER_ERROR,
        PARAMETER_ERROR;

        static SentMessageErrorCode from(RongIMClient.ErrorCode errorCode)
        {
            if (errorCode != null)
            {
                for (SentMessageErrorCode code : values())
                {
                    if (code.name().equals(errorCode.name()))
                    {
                        return code;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    public interface IGroupMembersProvider
    {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback
    {
        void onGetGroupMembersResult(List<UserInfo> members);
    }
}
