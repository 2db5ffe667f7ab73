/*
 * Wraps the RongIM client for connecting, logging out, reading, pinning and removing
 * conversations, and sending text, image, voice, contact-card and group-notification messages.
 * Each send first reads the stored user through UserModelDao.query and returns at once, with no
 * callback, when there is none. Each send and each connect tags its log lines with a random UUID
 * and passes every SDK callback on to the caller's optional callback. Text and image sends go
 * through sendCheck, which for group conversations loads the group from the server before sending;
 * the other sends go straight to the SDK. A successful connect and a successful conversation
 * removal are both announced on FEventBus.
 */
package com.raltedex.im.imsdk;

import android.net.Uri;

import cn.rongcloud.contactcard.ContactCardPlugin;
import cn.rongcloud.contactcard.message.ContactMessage;

import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.event.EIMConnectSuccess;
import com.raltedex.im.event.EIMConversationRemoved;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.imsdk.interceptor.GroupMessageInterceptor;
import com.raltedex.im.logger.IMLogger;
import com.raltedex.im.model.GroupGetResponse;
import com.raltedex.im.model.UserModel;
import com.raltedex.im.utils.IMTokenUpdater;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.log.FLogger;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback.ISendMessageCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.SendImageMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.UUID;

/**
 * Stateless helper: every member is static and no fields are kept, so callers share nothing
 * between calls.
 */
public class AppIMUtils
{
    /**
     * The callback is always null here, so results are seen only through the log, IMTokenUpdater
     * and the EIMConnectSuccess event.
     */
    public static void connect(String token)
    {
        connect(token, null);
    }

    /**
     * In this class the only caller is connect(String), which passes null, so the null checks
     * below decide every forward.
     */
    private static void connect(String token, final ConnectCallback callback)
    {
        // The UUID is wrapped in spaces and appended to each log line of this attempt, so the
        // start line and its later result line can be matched when several connects overlap.
        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("IM connect start" + tag);
        RongIM.connect(token, new RongIMClient.ConnectCallback()
        {
            @Override
            public void onTokenIncorrect()
            {
                FLogger.get(IMLogger.class).info("IM connect onTokenIncorrect" + tag);
                // IMTokenUpdater is started before the caller is told, so it runs even when no
                // callback is given.
                IMTokenUpdater.getInstance().start();
                if (callback != null)
                {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String userId)
            {
                FLogger.get(IMLogger.class).info("IM connect onSuccess:" + userId + tag);
                if (callback != null)
                {
                    callback.onSuccess(userId);
                }
                // The event is posted after the caller's callback has run, and it carries the user
                // id that the SDK reported.
                EIMConnectSuccess event = new EIMConnectSuccess(userId);
                FEventBus.getDefault().post(event);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                // Errors are only logged and forwarded; unlike success, no event is posted and
                // nothing is retried.
                FLogger.get(IMLogger.class).info("IM connect onError:" + errorCode + tag);
                if (callback != null)
                {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Only logs and calls the SDK logout; no event is posted, so subscribers to EIMConnectSuccess
     * are not told of the logout.
     */
    public static void logout()
    {
        FLogger.get(IMLogger.class).info("IM logout");
        RongIM.getInstance().logout();
    }

    /**
     * Plain pass-through of the SDK result; with a null callback the list is fetched and then
     * thrown away.
     */
    public static void getConversationList(final ResultCallback<List<Conversation>> callback)
    {
        RongIM.getInstance().getConversationList(new ResultCallback<List<Conversation>>()
        {
            @Override
            public void onSuccess(List<Conversation> conversations)
            {
                if (callback != null)
                {
                    callback.onSuccess(conversations);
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

    /**
     * Same pass-through as getConversationList, for the single conversation picked by type and
     * target id.
     */
    public static void getConversation(Conversation.ConversationType conversationType, String targetId, final ResultCallback<Conversation> callback)
    {
        RongIM.getInstance().getConversation(conversationType, targetId, new ResultCallback<Conversation>()
        {
            @Override
            public void onSuccess(Conversation conversation)
            {
                if (callback != null)
                {
                    callback.onSuccess(conversation);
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

    /**
     * 设置会话置顶或取消
     */
    public static void setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop, final RongIMClient.ResultCallback<Boolean> callback)
    {
        // The SDK's Boolean status reaches the caller unchanged, and nothing else happens on
        // success.
        RongIM.getInstance().setConversationToTop(conversationType, targetId, isTop, new ResultCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean status)
            {
                if (callback != null)
                {
                    callback.onSuccess(status);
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

    /**
     * 删除会话
     */
    public static void removeConversation(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback)
    {
        // The type and id are final so the callback can put them into the removal event.
        RongIM.getInstance().removeConversation(conversationType, targetId, new ResultCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean success)
            {
                if (callback != null)
                {
                    callback.onSuccess(success);
                }
                // The caller hears the result first, and EIMConversationRemoved is posted only
                // when the SDK reports true, so a false result leaves subscribers unaware.
                if (success)
                {
                    FEventBus.getDefault().post(new EIMConversationRemoved(conversationType, targetId));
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

    /**
     * With no stored user, nothing is sent and the callback is never called, so callers must not
     * wait on it.
     */
    public static void sendText(final String targetId, String text, final Conversation.ConversationType type, final ISendMessageCallback callback)
    {
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }

        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("sendText:" + targetId + " " + type + tag);

        // The content is built and given the sender's user info before sendCheck, so the deferred
        // send below uses this same object.
        final MessageContent messageContent = TextMessage.obtain(text);
        messageContent.setUserInfo(user.newUserInfo());

        // For a group, the message is sent only if the group request succeeds with an ok result;
        // otherwise it is dropped and the callback is never called.
        sendCheck(targetId, type, new Runnable()
        {
            @Override
            public void run()
            {
                // The two nulls are the push content and push data, so the SDK gets neither for
                // this message.
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, messageContent), null, null, new ISendMessageCallback()
                {
                    @Override
                    public void onAttached(Message message)
                    {
                        FLogger.get(IMLogger.class).info("sendText onAttached" + tag);
                        if (callback != null)
                        {
                            callback.onAttached(message);
                        }
                    }

                    @Override
                    public void onSuccess(Message message)
                    {
                        FLogger.get(IMLogger.class).info("sendText onSuccess" + tag);
                        if (callback != null)
                        {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode)
                    {
                        FLogger.get(IMLogger.class).info("sendText onError:" + errorCode + tag);
                        if (callback != null)
                        {
                            callback.onError(message, errorCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Follows the same steps as sendText: user check, tagged log, content with user info, then
     * sendCheck before the SDK call.
     */
    public static void sendImage(final String targetId, Uri thumbUri, Uri originalUri, boolean isFull, final Conversation.ConversationType type, final ISendMessageCallback callback)
    {
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }

        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("sendImage:" + targetId + " " + type + tag);

        // The thumbnail URI, original URI and isFull flag go to ImageMessage.obtain as given,
        // without checks here.
        final MessageContent messageContent = ImageMessage.obtain(thumbUri, originalUri, isFull);
        messageContent.setUserInfo(user.newUserInfo());

        sendCheck(targetId, type, new Runnable()
        {
            @Override
            public void run()
            {
                // Images use the SDK's image call with its own callback type, whose calls are
                // mapped back onto the caller's ISendMessageCallback.
                RongIM.getInstance().sendImageMessage(Message.obtain(targetId, type, messageContent), null, null, true, new SendImageMessageCallback()
                {
                    @Override
                    public void onAttached(Message message)
                    {
                        FLogger.get(IMLogger.class).info("sendImage onAttached" + tag);
                        if (callback != null)
                        {
                            callback.onAttached(message);
                        }
                    }

                    @Override
                    public void onSuccess(Message message)
                    {
                        FLogger.get(IMLogger.class).info("sendImage onSuccess" + tag);
                        if (callback != null)
                        {
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode)
                    {
                        FLogger.get(IMLogger.class).info("sendImage onError:" + errorCode + tag);
                        if (callback != null)
                        {
                            callback.onError(message, errorCode);
                        }
                    }

                    // Progress is ignored, so callers get no upload progress, only attach, success
                    // and error.
                    @Override
                    public void onProgress(Message message, int i)
                    {
                    }
                });
            }
        });
    }

    /**
     * Unlike text and image, voice does not go through sendCheck, so a group voice message is sent
     * without loading the group or registering GroupMessageInterceptor.
     */
    public static void sendVoice(String targetId, Uri uri, int duration, final Conversation.ConversationType type, final ISendMessageCallback callback)
    {
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }

        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("sendVoice:" + targetId + " " + type + tag);

        // The duration is passed to VoiceMessage.obtain as given; no unit or range is checked
        // here.
        final MessageContent messageContent = VoiceMessage.obtain(uri, duration);
        messageContent.setUserInfo(user.newUserInfo());

        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, messageContent), null, null, new ISendMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {
                FLogger.get(IMLogger.class).info("sendVoice onAttached" + tag);
                if (callback != null)
                {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message)
            {
                FLogger.get(IMLogger.class).info("sendVoice onSuccess" + tag);
                if (callback != null)
                {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                FLogger.get(IMLogger.class).info("sendVoice onError:" + errorCode + tag);
                if (callback != null)
                {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    /**
     * The card's id, name and uri describe the shared contact, while the sender's id and nickname
     * come from the stored user.
     */
    public static void sendContactCard(String targetId, final Conversation.ConversationType type, String id, String name, String uri, final ISendMessageCallback callback)
    {
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }

        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("sendContactCard:" + targetId + " " + type + tag);

        // No setUserInfo is called on this message, unlike the other sends, and the last field is
        // always an empty string.
        ContactMessage contactMessage = ContactMessage.obtain(id, name, uri, user.getId(), user.getNickname(), "");
        // Sent through ContactCardPlugin rather than RongIM directly, and without sendCheck, so
        // group cards skip the group lookup too.
        ContactCardPlugin.sendContactCard(targetId, type, contactMessage, new ISendMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {
                FLogger.get(IMLogger.class).info("sendContactCard onAttached" + tag);
                if (callback != null)
                {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message)
            {
                FLogger.get(IMLogger.class).info("sendContactCard onSuccess" + tag);
                if (callback != null)
                {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                FLogger.get(IMLogger.class).info("sendContactCard onError:" + errorCode + tag);
                if (callback != null)
                {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    /**
     * The target is always a group conversation whose id is groupId; there is no type parameter.
     */
    public static void sendGroupNotification(String groupId, String operation, String data, String message, final ISendMessageCallback callback)
    {
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            return;
        }

        final String tag = " " + UUID.randomUUID().toString() + " ";
        FLogger.get(IMLogger.class).info("sendGroupNotification:" + groupId + tag);

        // The current user's id is the notification's first field, and operation, data and message
        // go through unchanged.
        final MessageContent messageContent = GroupNotificationMessage.obtain(user.getId(), operation, data, message);
        messageContent.setUserInfo(user.newUserInfo());

        RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, messageContent), null, null, new ISendMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {
                FLogger.get(IMLogger.class).info("sendGroupNotification onAttached" + tag);
                if (callback != null)
                {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message)
            {
                FLogger.get(IMLogger.class).info("sendGroupNotification onSuccess" + tag);
                if (callback != null)
                {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                FLogger.get(IMLogger.class).info("sendGroupNotification onError:" + errorCode + tag);
                if (callback != null)
                {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    /**
     * Runs sendRunnable now for non-group types, or only after the group lookup succeeds for
     * GROUP.
     */
    private static void sendCheck(final String targetId, final Conversation.ConversationType type, final Runnable sendRunnable)
    {
        // GROUP is the only type checked; private and other conversations send at once.
        if (type == Conversation.ConversationType.GROUP)
        {
            CommonInterface.requestGroupGet(targetId, new AppRequestCallback<GroupGetResponse>()
            {
                @Override
                public void onSuccess()
                {
                    // A failed request or a result that is not ok ends here, so the message is
                    // never sent and the sender's callback is never called.
                    if (getActModel().isOk())
                    {
                        // The interceptor gets this group's data and is registered just before run
                        // and removed right after it returns, so it is in place only while the
                        // send call itself runs.
                        GroupMessageInterceptor interceptor = new GroupMessageInterceptor();
                        interceptor.setGroupModel(getActModel().getData());
                        interceptor.register();
                        sendRunnable.run();
                        interceptor.unregister();
                    }
                }
            });
        } else
        {
            // Non-group sends run at once on the calling thread, with no network lookup first.
            sendRunnable.run();
        }
    }
}
