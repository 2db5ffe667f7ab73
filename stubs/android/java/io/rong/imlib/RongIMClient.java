/* Replacement of the IM SDK's client (io.rong.imlib, not served by any registry), written from the app's calls. */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.common.RLog;
import io.rong.imlib.location.message.RealTimeLocationQuitMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM client: a client of the backend's IM relay (POST http://backend.example/im/connect,
 * /im/send, /im/pull, form-encoded, answers in the {"errcode","errmsg","data"} envelope).
 *
 * connect sends the im_token (and this client's id) and learns the user id; when another client of
 * the user connects, the relay refuses this one's next pull and the status becomes
 * KICKED_OFFLINE_BY_OTHER_CLIENT. While connected a background thread pulls new
 * messages about every second, keeps them in the user's LocalStore and hands them to the receive
 * listener on the main thread. A send is kept locally as SENDING, goes to the relay on a background
 * thread and ends SENT or FAILED. Conversations, unread counts, history, message extras, drafts,
 * notification status and quiet hours come from the LocalStore. Every callback runs on the main
 * thread.
 */
public class RongIMClient
{
    private static final String TAG = "RongIMClient";

    /**
     * Messages go as form POSTs to an HTTP relay that answers with errcode, errmsg and data. The
     * SDK's own client instead keeps its own connection to the RongCloud servers.
     */
    private static final String RELAY_URL = "http://backend.example/im/";
    private static final int TOKEN_INCORRECT_CODE = 31004;
    private static final int KICKED_CODE = 31010;
    private static final long PULL_INTERVAL = 1000;
    private static final long RETRY_MIN = 1000;
    private static final long RETRY_MAX = 30000;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Object name → content type.
     */
    private static final Map<String, Class<? extends MessageContent>> sTypes = new ConcurrentHashMap<>();

    private static volatile RongIMClient sInstance;
    private static volatile OnReceiveMessageListener sReceiveListener;
    private static volatile ConnectionStatusListener sConnectionStatusListener;

    static
    {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(SightMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(CommandMessage.class);
        registerMessageType(RecallNotificationMessage.class);
        registerMessageType(RealTimeLocationStartMessage.class);
        registerMessageType(RealTimeLocationQuitMessage.class);
        registerMessageType(CallSTerminateMessage.class);
        registerMessageType(MultiCallEndMessage.class);
    }

    private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "IM-send");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * This client among the user's clients: the relay ends a connection when another client connects.
     */
    private final String mClientId = UUID.randomUUID().toString();
    private Context mContext;
    private String mToken;
    private Session mSession;
    private String mCurrentUserId;
    private LocalStore mStore;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient()
    {
    }

    public static RongIMClient getInstance()
    {
        if (sInstance == null)
        {
            synchronized (RongIMClient.class)
            {
                if (sInstance == null)
                {
                    sInstance = new RongIMClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the client for the application: forgets any earlier connection and user.
     */
    public static void init(Context context)
    {
        // No app key is read here. The SDK's init(Context) takes the key from the manifest's
        // metadata.
        RongIMClient client = getInstance();
        synchronized (client)
        {
            client.stopSession();
            client.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            client.mToken = null;
            client.mCurrentUserId = null;
            client.mStore = null;
            client.mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
    }

    /**
     * Connects with the user's IM token. The callback hears once: onSuccess(userId),
     * onTokenIncorrect() when the relay refuses the token, or onError(...) (on a network failure
     * the client keeps retrying in the background and reports CONNECTED when it gets through).
     */
    public static RongIMClient connect(String token, ConnectCallback callback)
    {
        RongIMClient client = getInstance();
        client.startSession(token, callback);
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener)
    {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener)
    {
        sConnectionStatusListener = listener;
    }

    /**
     * Registers a content type under the object name of its MessageTag; what the relay delivers
     * under that name is decoded with its (byte[]) constructor.
     */
    public static void registerMessageType(Class<? extends MessageContent> type)
    {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null)
        {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        sTypes.put(tag.value(), type);
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * The app came to the foreground: reconnects when a token is known and no connection runs.
     */
    public void appOnStart()
    {
        synchronized (this)
        {
            if (mToken != null && mSession == null)
            {
                startSession(mToken, null);
            }
        }
    }

    /**
     * Stops pulling; the user, the token and the local store stay (appOnStart reconnects).
     */
    public synchronized void disconnect()
    {
        stopSession();
        setStatusLocked(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Stops pulling and forgets the token and the user.
     */
    public synchronized void logout()
    {
        stopSession();
        mToken = null;
        mCurrentUserId = null;
        mStore = null;
        setStatusLocked(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * The connected user's id; null before the first connect succeeds.
     */
    public synchronized String getCurrentUserId()
    {
        return mCurrentUserId;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus()
    {
        return mStatus;
    }

    // ---------- sending ----------

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback)
    {
        // pushData is ignored and never reaches the relay. The SDK attaches it to the remote push
        // notification.
        send(message, pushContent, callback);
    }

    /**
     * Sends an image message; the image travels inside the message (see ImageMessage).
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback)
    {
        // The image is not uploaded on its own, and progress is not reported as it goes:
        // onProgress fires once with 100, just before onSuccess. The SDK uploads the file first
        // and reports progress during the upload.
        send(message, pushContent, callback);
    }

    private void send(final Message message, final String pushContent, final IRongCallback.ISendMessageCallback callback)
    {
        final MessageContent content = message.getContent();
        final MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId()))
        {
            sendFailed(message, ErrorCode.PARAMETER_ERROR, callback);
            return;
        }
        final LocalStore store;
        final String token;
        synchronized (this)
        {
            store = mStore;
            token = mToken;
        }
        if (store == null || token == null)
        {
            sendFailed(message, ErrorCode.NOT_CONNECTED, callback);
            return;
        }

        message.setSenderUserId(store.getUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setObjectName(tag.value());
        final boolean keep = (tag.flag() & MessageTag.PERSIST) != 0;
        if (keep)
        {
            store.add(message, null);
        }
        if (callback != null)
        {
            runOnMain(() -> callback.onAttached(message));
        }

        mSendExecutor.execute(() ->
        {
            String json = new String(content.encode(), UTF_8);
            ErrorCode error = null;
            try
            {
                Object data = request("send", "im_token", token,
                        "conversation_type", String.valueOf(message.getConversationType().getValue()),
                        "target_id", message.getTargetId(),
                        "object_name", tag.value(),
                        "content", json,
                        "push_content", pushContent);
                if (data instanceof JSONObject)
                {
                    JSONObject answer = (JSONObject) data;
                    message.setUId(answer.has("uid") ? answer.optString("uid") : null);
                    message.setSentTime(answer.optLong("sent_time", message.getSentTime()));
                }
                message.setSentStatus(Message.SentStatus.SENT);
            } catch (RelayException e)
            {
                error = ErrorCode.fromCode(e.mCode);
            } catch (IOException e)
            {
                RLog.w(TAG, "send: " + e);
                error = ErrorCode.NETWORK_ERROR;
            }
            if (error != null)
            {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
            if (keep)
            {
                store.update(message, json);
            }
            if (callback != null)
            {
                final ErrorCode result = error;
                runOnMain(() ->
                {
                    if (result != null)
                    {
                        callback.onError(message, result);
                        return;
                    }
                    if (callback instanceof SendImageMessageCallback)
                    {
                        ((SendImageMessageCallback) callback).onProgress(message, 100);
                    }
                    callback.onSuccess(message);
                });
            }
        });
    }

    private void sendFailed(final Message message, final ErrorCode error, final IRongCallback.ISendMessageCallback callback)
    {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null)
        {
            runOnMain(() -> callback.onError(message, error));
        }
    }

    // ---------- conversations ----------

    public void getConversationList(ResultCallback<List<Conversation>> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getConversations());
    }

    /**
     * The conversation, or null when it is not in the list.
     */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getConversation(type, targetId));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.setTop(type, targetId, isTop);
        succeed(callback, Boolean.TRUE);
    }

    /**
     * Takes the conversation out of the list (its messages stay); false when it was not there.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.remove(type, targetId));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.setDraft(type, targetId, TextUtils.isEmpty(content) ? null : content);
        succeed(callback, Boolean.TRUE);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getDraft(type, targetId));
    }

    // ---------- messages ----------

    /**
     * The latest messages of the conversation, newest first; null when not connected.
     */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count)
    {
        LocalStore store = store();
        return store == null ? null : store.getMessages(type, targetId, 0, count);
    }

    /**
     * Messages older than oldestMessageId (the latest ones when it is 0 or less), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getMessages(type, targetId, oldestMessageId, count));
    }

    /**
     * Sets the local extra of a kept message; false when there is no such message.
     */
    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.setExtra(messageId, extra));
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.setReceivedStatus(messageId, status));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.delete(messageIds));
    }

    /**
     * The relay hands each message over once and keeps no history, so there is nothing to delete
     * there; the messages are deleted locally.
     */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages, OperationCallback callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        // Only the local copies are deleted, and type and targetId are ignored. The SDK's
        // deleteRemoteMessages also deletes the messages on the server.
        int[] ids = new int[messages == null ? 0 : messages.length];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = messages[i].getMessageId();
        }
        store.delete(ids);
        succeed(callback);
    }

    /**
     * Deletes the conversation's local messages.
     */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.clear(type, targetId);
        succeed(callback, Boolean.TRUE);
    }

    /**
     * The relay keeps no history after delivery, so the remote history is already empty.
     */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback)
    {
        // Nothing is deleted, on the relay or locally, and recordTime is ignored. The SDK clears
        // the server history up to recordTime.
        if (store() == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback);
    }

    // ---------- unread ----------

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getUnreadCount(type, targetId));
    }

    /**
     * Unread messages of the conversations in the list.
     */
    public void getTotalUnreadCount(ResultCallback<Integer> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getTotalUnreadCount());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.clearUnread(type, targetId);
        succeed(callback, Boolean.TRUE);
    }

    // ---------- notification settings ----------

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        succeed(callback, store.getNotificationStatus(type, targetId));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        LocalStore store = store();
        if (store == null || status == null)
        {
            fail(callback, store == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return;
        }
        // The status is kept only in the user's local store, so it never reaches the server. The
        // SDK saves the conversation notification status on the server.
        store.setNotificationStatus(type, targetId, status);
        succeed(callback, status);
    }

    /**
     * Quiet hours: from startTime ("HH:mm:ss") for spanMinutes (1 to 1439).
     */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (startTime == null || !startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d") || spanMinutes <= 0 || spanMinutes >= 24 * 60)
        {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        // Quiet hours are kept only in the local store, so they never reach the server. The SDK
        // sets them on the server.
        store.setQuietHours(startTime, spanMinutes);
        succeed(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback)
    {
        LocalStore store = store();
        if (store == null)
        {
            fail(callback, ErrorCode.NOT_CONNECTED);
            return;
        }
        store.setQuietHours(null, 0);
        succeed(callback);
    }

    /**
     * onSuccess("", 0) when no quiet hours are set.
     */
    public void getNotificationQuietHours(final GetNotificationQuietHoursCallback callback)
    {
        LocalStore store = store();
        if (callback == null)
        {
            return;
        }
        if (store == null)
        {
            runOnMain(() -> callback.onError(ErrorCode.NOT_CONNECTED));
            return;
        }
        final String start = store.getQuietStart();
        final int span = store.getQuietSpan();
        runOnMain(() -> callback.onSuccess(start == null ? "" : start, start == null ? 0 : span));
    }

    // ---------- connection ----------

    private synchronized void startSession(String token, ConnectCallback callback)
    {
        if (mSession != null && mStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED
                && mSession.mToken.equals(token) && mCurrentUserId != null)
        {
            final String userId = mCurrentUserId;
            if (callback != null)
            {
                runOnMain(() -> callback.onSuccess(userId));
            }
            return;
        }
        stopSession();
        mToken = token == null ? "" : token;
        mSession = new Session(mToken, callback);
        setStatusLocked(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        mSession.start();
    }

    private void stopSession()
    {
        if (mSession != null)
        {
            mSession.stop();
            mSession = null;
        }
    }

    private synchronized LocalStore store()
    {
        return mStore;
    }

    private synchronized void setStatus(Session session, ConnectionStatusListener.ConnectionStatus status)
    {
        if (session == mSession)
        {
            setStatusLocked(status);
        }
    }

    private void setStatusLocked(final ConnectionStatusListener.ConnectionStatus status)
    {
        if (status == mStatus)
        {
            return;
        }
        mStatus = status;
        runOnMain(() ->
        {
            ConnectionStatusListener listener = sConnectionStatusListener;
            if (listener != null)
            {
                listener.onChanged(status);
            }
        });
    }

    /**
     * The relay knows the token: the user's store is loaded and the caller told. Null when the
     * session was stopped meanwhile.
     */
    private LocalStore onConnected(Session session, final String userId)
    {
        LocalStore store;
        synchronized (this)
        {
            if (session != mSession)
            {
                return null;
            }
            store = mStore != null && mStore.getUserId().equals(userId) ? mStore : null;
        }
        if (store == null)
        {
            store = new LocalStore(mContext, userId);
        }
        final ConnectCallback callback;
        synchronized (this)
        {
            if (session != mSession)
            {
                return null;
            }
            mStore = store;
            mCurrentUserId = userId;
            setStatusLocked(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback = session.takeCallback();
        }
        if (callback != null)
        {
            runOnMain(() -> callback.onSuccess(userId));
        }
        return store;
    }

    /**
     * The relay refused the token: the caller of connect hears onTokenIncorrect; without one (a
     * reconnect, or a connection that lost its token) the status becomes TOKEN_INCORRECT.
     */
    private void onTokenIncorrect(Session session)
    {
        final ConnectCallback callback;
        synchronized (this)
        {
            if (session != mSession)
            {
                return;
            }
            mSession = null;
            callback = session.takeCallback();
            setStatusLocked(callback != null ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                    : ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
        }
        if (callback != null)
        {
            runOnMain(callback::onTokenIncorrect);
        }
    }

    /**
     * The relay ended the connection because another client of the user connected: the session
     * stops without reconnecting and the status becomes KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    private synchronized void onKicked(Session session)
    {
        if (session == mSession)
        {
            mSession = null;
            mToken = null;
            setStatusLocked(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    private void onConnectError(Session session, final ErrorCode error, boolean stop)
    {
        final ConnectCallback callback;
        synchronized (this)
        {
            if (session != mSession)
            {
                return;
            }
            if (stop)
            {
                mSession = null;
                setStatusLocked(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            } else
            {
                setStatusLocked(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            }
            callback = session.takeCallback();
        }
        if (callback != null)
        {
            runOnMain(() -> callback.onError(error));
        }
    }

    /**
     * Keeps the pulled messages and hands them to the receive listener ("left" counts down to 0).
     */
    private void onPulled(LocalStore store, JSONArray array)
    {
        final String me = store.getUserId();
        final long now = System.currentTimeMillis();
        final List<Message> received = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject item = array.optJSONObject(i);
            if (item == null || store.hasUId(item.optString("uid", null)))
            {
                continue;
            }
            String senderId = item.optString("sender_id", null);
            String targetId = item.optString("target_id", null);
            String objectName = item.optString("object_name", null);
            String content = item.optString("content", "{}");
            boolean mine = me.equals(senderId);

            Message message = new Message();
            message.setConversationType(Conversation.ConversationType.fromValue(item.optInt("conversation_type")));
            // A message to me is filed under its sender (a private chat); a group keeps its id.
            message.setTargetId(!mine && me.equals(targetId) && senderId != null ? senderId : targetId);
            message.setSenderUserId(senderId);
            message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setReceivedStatus(new Message.ReceivedStatus(0));
            if (mine)
            {
                message.getReceivedStatus().setRead();
            }
            message.setSentTime(item.optLong("sent_time", now));
            message.setReceivedTime(now);
            message.setUId(item.optString("uid", null));
            message.setObjectName(objectName);
            message.setContent(decodeContent(objectName, content));
            if ((flagOf(message.getContent()) & MessageTag.PERSIST) != 0)
            {
                store.add(message, content);
            }
            received.add(message);
        }
        synchronized (this)
        {
            if (received.isEmpty() || mStore != store)
            {
                return;
            }
        }
        runOnMain(() ->
        {
            OnReceiveMessageListener listener = sReceiveListener;
            for (int i = 0; i < received.size() && listener != null; i++)
            {
                listener.onReceived(received.get(i), received.size() - 1 - i);
            }
        });
    }

    /**
     * Connects, then pulls about every second, until stopped. Network failures are retried with a
     * growing pause.
     */
    private final class Session implements Runnable
    {
        final String mToken;
        private ConnectCallback mCallback;
        private volatile boolean mStopped;
        private Thread mThread;

        Session(String token, ConnectCallback callback)
        {
            mToken = token;
            mCallback = callback;
        }

        void start()
        {
            mThread = new Thread(this, "IM-session");
            mThread.setDaemon(true);
            mThread.start();
        }

        void stop()
        {
            mStopped = true;
            mThread.interrupt();
        }

        /**
         * The callback of connect, handed out once.
         */
        ConnectCallback takeCallback()
        {
            ConnectCallback callback = mCallback;
            mCallback = null;
            return callback;
        }

        @Override
        public void run()
        {
            LocalStore store = null;
            long retry = RETRY_MIN;
            while (!mStopped)
            {
                long pause = PULL_INTERVAL;
                try
                {
                    if (store == null)
                    {
                        Object data = request("connect", "im_token", mToken, "client_id", mClientId);
                        String userId = data instanceof JSONObject ? ((JSONObject) data).optString("user_id") : "";
                        if (TextUtils.isEmpty(userId))
                        {
                            throw new IOException("no user_id in the answer of connect");
                        }
                        store = onConnected(this, userId);
                        if (store == null)
                        {
                            return;
                        }
                        pause = 0;
                    } else
                    {
                        Object data = request("pull", "im_token", mToken, "client_id", mClientId);
                        setStatus(this, ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        if (data instanceof JSONArray && !mStopped)
                        {
                            onPulled(store, (JSONArray) data);
                        }
                    }
                    retry = RETRY_MIN;
                } catch (RelayException e)
                {
                    if (e.mCode == TOKEN_INCORRECT_CODE)
                    {
                        onTokenIncorrect(this);
                        return;
                    }
                    if (e.mCode == KICKED_CODE)
                    {
                        onKicked(this);
                        return;
                    }
                    RLog.w(TAG, "relay: " + e.getMessage());
                    if (store == null)
                    {
                        onConnectError(this, ErrorCode.fromCode(e.mCode), true);
                        return;
                    }
                } catch (IOException e)
                {
                    RLog.w(TAG, "relay: " + e);
                    onConnectError(this, ErrorCode.NETWORK_ERROR, false);
                    pause = retry;
                    retry = Math.min(retry * 2, RETRY_MAX);
                }
                try
                {
                    Thread.sleep(pause);
                } catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }

    // ---------- relay ----------

    private static final class RelayException extends Exception
    {
        final int mCode;

        RelayException(int code, String message)
        {
            super(code + " " + message);
            mCode = code;
        }
    }

    /**
     * POSTs the form (name, value, name, value …; null values left out) to the relay and returns
     * the "data" of its answer.
     */
    private static Object request(String path, String... params) throws IOException, RelayException
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2)
        {
            if (params[i + 1] == null)
            {
                continue;
            }
            if (body.length() > 0)
            {
                body.append('&');
            }
            body.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes(UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(RELAY_URL + path).openConnection();
        try
        {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null)
            {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0)
                {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                text = new String(buffer.toByteArray(), UTF_8);
            }
            JSONObject answer;
            try
            {
                answer = new JSONObject(text);
            } catch (JSONException e)
            {
                throw new IOException("HTTP " + code + " from " + path + ": no relay answer");
            }
            int errcode = answer.optInt("errcode", -1);
            if (errcode != 0)
            {
                throw new RelayException(errcode, answer.optString("errmsg"));
            }
            return answer.opt("data");
        } finally
        {
            connection.disconnect();
        }
    }

    // ---------- content types ----------

    /**
     * The content of a message as the relay delivered it: the registered type of the object name,
     * or UnknownMessage.
     */
    static MessageContent decodeContent(String objectName, String content)
    {
        byte[] data = (content == null ? "{}" : content).getBytes(UTF_8);
        Class<? extends MessageContent> type = objectName == null ? null : sTypes.get(objectName);
        if (type != null)
        {
            try
            {
                return type.getConstructor(byte[].class).newInstance((Object) data);
            } catch (Exception e)
            {
                RLog.e(TAG, "can't decode " + objectName, e);
            }
        }
        return new UnknownMessage(data);
    }

    /**
     * The MessageTag flag of the content's type.
     */
    static int flagOf(MessageContent content)
    {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.PERSIST | MessageTag.COUNT : tag.flag();
    }

    // ---------- callbacks ----------

    private static void runOnMain(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void succeed(final ResultCallback<T> callback, final T value)
    {
        if (callback != null)
        {
            runOnMain(() -> callback.onSuccess(value));
        }
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode error)
    {
        if (callback != null)
        {
            runOnMain(() -> callback.onError(error));
        }
    }

    private static void succeed(final OperationCallback callback)
    {
        if (callback != null)
        {
            runOnMain(callback::onSuccess);
        }
    }

    private static void fail(final OperationCallback callback, final ErrorCode error)
    {
        if (callback != null)
        {
            runOnMain(() -> callback.onError(error));
        }
    }

    // ---------- nested types ----------

    public abstract static class ConnectCallback
    {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T>
    {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback
    {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class GetNotificationQuietHoursCallback
    {
        /**
         * @param startTime   "HH:mm:ss", empty when no quiet hours are set
         * @param spanMinutes 0 when no quiet hours are set
         */
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Outcome of an image send: as ISendMessageCallback, with onProgress(…, 100) before onSuccess.
     */
    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMessageCallback
    {
        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener
    {
        /**
         * @param left how many messages of the same pull follow this one
         * @return true when the app handled the message itself
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener
    {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus
        {
            NETWORK_UNAVAILABLE(-1, "The network is unavailable."),
            CONNECTED(0, "Connected."),
            CONNECTING(1, "Connecting."),
            DISCONNECTED(2, "Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Signed in on another device."),
            TOKEN_INCORRECT(4, "The token is incorrect."),
            CONN_USER_BLOCKED(6, "The user is blocked.");

            private final int mValue;
            private final String mMessage;

            ConnectionStatus(int value, String message)
            {
                mValue = value;
                mMessage = message;
            }

            public int getValue()
            {
                return mValue;
            }

            public String getMessage()
            {
                return mMessage;
            }
        }
    }

    public enum ErrorCode
    {
        /**
         * Only a handful of the SDK's error codes exist here, so fromCode turns every other relay
         * code into SERVER_ERROR.
         */
        UNKNOWN(-1, "Unknown error."),
        NOT_CONNECTED(30001, "Not connected to the IM relay."),
        NETWORK_ERROR(30002, "The network is unavailable."),
        SERVER_ERROR(30003, "The IM relay refused the request."),
        TOKEN_INCORRECT(TOKEN_INCORRECT_CODE, "The token is incorrect."),
        PARAMETER_ERROR(33003, "Parameter error.");

        private final int mValue;
        private final String mMessage;

        ErrorCode(int value, String message)
        {
            mValue = value;
            mMessage = message;
        }

        public int getValue()
        {
            return mValue;
        }

        public String getMessage()
        {
            return mMessage;
        }

        /**
         * The error of a relay errcode; SERVER_ERROR for codes of its own.
         */
        public static ErrorCode fromCode(int code)
        {
            for (ErrorCode error : values())
            {
                if (error.mValue == code)
                {
                    return error;
                }
            }
            return SERVER_ERROR;
        }

        @Override
        public String toString()
        {
            return name() + "(" + mValue + ")";
        }
    }

    public enum MediaType
    {
        AUDIO(1),
        VIDEO(2);

        private final int mValue;

        MediaType(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }
    }
}
