/* Replacement of the IM SDK's local message store (io.rong.imlib, not served by any registry), written from the app's calls. */
package io.rong.imlib;

import android.content.Context;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages and conversation settings of one user, kept in memory and saved (on a background
 * thread, after each change) as JSON in the app's files directory, so that the conversation list
 * and the history come back after a restart. Every method is synchronized: the pull thread, the
 * send thread and the main thread share it.
 */
final class LocalStore
{
    private static final String TAG = "LocalStore";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final ExecutorService SAVER = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "IM-store");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String mUserId;
    private final File mFile;

    /**
     * Kept messages, oldest first.
     */
    private final List<Entry> mEntries = new ArrayList<>();
    private final Set<String> mUIds = new HashSet<>();
    private final Map<String, State> mStates = new LinkedHashMap<>();
    private int mNextId = 1;
    private String mQuietStart;
    private int mQuietSpan;
    private boolean mSavePending;

    /**
     * A kept message with its content as JSON (null until encoded).
     */
    private static final class Entry
    {
        final Message mMessage;
        String mContent;

        Entry(Message message, String content)
        {
            mMessage = message;
            mContent = content;
        }
    }

    /**
     * Per-conversation settings; visible says whether it is in the conversation list.
     */
    private static final class State
    {
        final Conversation.ConversationType mType;
        final String mTargetId;
        boolean mVisible;
        boolean mTop;
        String mDraft;
        Conversation.ConversationNotificationStatus mNotify = Conversation.ConversationNotificationStatus.NOTIFY;

        State(Conversation.ConversationType type, String targetId)
        {
            mType = type;
            mTargetId = targetId;
        }
    }

    /**
     * Messages and settings are held in memory and saved as one JSON file per user, where the SDK
     * keeps its messages in a database; with a null context nothing is loaded and nothing is ever
     * saved.
     */
    LocalStore(Context context, String userId)
    {
        mUserId = userId;
        if (context == null)
        {
            mFile = null;
        } else
        {
            File dir = new File(context.getFilesDir(), "im_store");
            mFile = new File(dir, userId.replaceAll("[^A-Za-z0-9_-]", "_") + ".json");
            load();
        }
    }

    String getUserId()
    {
        return mUserId;
    }

    // ---------- messages ----------

    synchronized boolean hasUId(String uid)
    {
        return uid != null && mUIds.contains(uid);
    }

    /**
     * Keeps the message: gives it a local id and shows its conversation in the list.
     */
    synchronized void add(Message message, String content)
    {
        message.setMessageId(mNextId++);
        mEntries.add(new Entry(message, content));
        if (message.getUId() != null)
        {
            mUIds.add(message.getUId());
        }
        state(message.getConversationType(), message.getTargetId()).mVisible = true;
        scheduleSave();
    }

    /**
     * Saves a change of a kept message (its status, uid or times), with its content as sent.
     */
    synchronized void update(Message message, String content)
    {
        for (Entry entry : mEntries)
        {
            if (entry.mMessage == message)
            {
                if (content != null)
                {
                    entry.mContent = content;
                }
                if (message.getUId() != null)
                {
                    mUIds.add(message.getUId());
                }
                scheduleSave();
                return;
            }
        }
    }

    synchronized Message find(int messageId)
    {
        for (Entry entry : mEntries)
        {
            if (entry.mMessage.getMessageId() == messageId)
            {
                return entry.mMessage;
            }
        }
        return null;
    }

    synchronized boolean setExtra(int messageId, String extra)
    {
        Message message = find(messageId);
        if (message == null)
        {
            return false;
        }
        message.setExtra(extra);
        scheduleSave();
        return true;
    }

    synchronized boolean setReceivedStatus(int messageId, Message.ReceivedStatus status)
    {
        Message message = find(messageId);
        if (message == null)
        {
            return false;
        }
        message.setReceivedStatus(new Message.ReceivedStatus(status.getFlag()));
        scheduleSave();
        return true;
    }

    synchronized boolean delete(int[] messageIds)
    {
        boolean any = false;
        for (int id : messageIds)
        {
            Iterator<Entry> it = mEntries.iterator();
            while (it.hasNext())
            {
                if (it.next().mMessage.getMessageId() == id)
                {
                    it.remove();
                    any = true;
                    break;
                }
            }
        }
        if (any)
        {
            scheduleSave();
        }
        return any;
    }

    /**
     * Deletes every message of the conversation; the conversation stays in the list.
     */
    synchronized void clear(Conversation.ConversationType type, String targetId)
    {
        Iterator<Entry> it = mEntries.iterator();
        while (it.hasNext())
        {
            if (isOf(it.next().mMessage, type, targetId))
            {
                it.remove();
            }
        }
        scheduleSave();
    }

    /**
     * Messages of the conversation older than beforeId (all when beforeId <= 0), newest first, at
     * most count of them.
     */
    synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId, int beforeId, int count)
    {
        List<Message> list = new ArrayList<>();
        for (int i = mEntries.size() - 1; i >= 0 && list.size() < count; i--)
        {
            Message message = mEntries.get(i).mMessage;
            if (isOf(message, type, targetId) && (beforeId <= 0 || message.getMessageId() < beforeId))
            {
                list.add(message);
            }
        }
        return list;
    }

    // ---------- unread ----------

    synchronized int getUnreadCount(Conversation.ConversationType type, String targetId)
    {
        int count = 0;
        for (Entry entry : mEntries)
        {
            if (isOf(entry.mMessage, type, targetId) && isUnread(entry.mMessage))
            {
                count++;
            }
        }
        return count;
    }

    synchronized int getTotalUnreadCount()
    {
        int count = 0;
        for (Entry entry : mEntries)
        {
            State state = mStates.get(key(entry.mMessage.getConversationType(), entry.mMessage.getTargetId()));
            if (state != null && state.mVisible && isUnread(entry.mMessage))
            {
                count++;
            }
        }
        return count;
    }

    synchronized void clearUnread(Conversation.ConversationType type, String targetId)
    {
        for (Entry entry : mEntries)
        {
            if (isOf(entry.mMessage, type, targetId) && isUnread(entry.mMessage))
            {
                entry.mMessage.getReceivedStatus().setRead();
            }
        }
        scheduleSave();
    }

    // ---------- conversations ----------

    /**
     * The conversations of the list: top ones first, then the newest first.
     */
    synchronized List<Conversation> getConversations()
    {
        Map<String, Entry> latest = new HashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Entry entry : mEntries)
        {
            String key = key(entry.mMessage.getConversationType(), entry.mMessage.getTargetId());
            latest.put(key, entry);
            if (isUnread(entry.mMessage))
            {
                Integer count = unread.get(key);
                unread.put(key, count == null ? 1 : count + 1);
            }
        }
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, State> item : mStates.entrySet())
        {
            if (item.getValue().mVisible)
            {
                Integer count = unread.get(item.getKey());
                list.add(build(item.getValue(), latest.get(item.getKey()), count == null ? 0 : count));
            }
        }
        Collections.sort(list, new Comparator<Conversation>()
        {
            @Override
            public int compare(Conversation a, Conversation b)
            {
                if (a.isTop() != b.isTop())
                {
                    return a.isTop() ? -1 : 1;
                }
                long timeA = Math.max(a.getSentTime(), a.getReceivedTime());
                long timeB = Math.max(b.getSentTime(), b.getReceivedTime());
                return timeA == timeB ? 0 : (timeA > timeB ? -1 : 1);
            }
        });
        return list;
    }

    /**
     * The conversation, or null when it is not in the list.
     */
    synchronized Conversation getConversation(Conversation.ConversationType type, String targetId)
    {
        State state = mStates.get(key(type, targetId));
        if (state == null || !state.mVisible)
        {
            return null;
        }
        Entry latest = null;
        for (int i = mEntries.size() - 1; i >= 0; i--)
        {
            if (isOf(mEntries.get(i).mMessage, type, targetId))
            {
                latest = mEntries.get(i);
                break;
            }
        }
        return build(state, latest, getUnreadCount(type, targetId));
    }

    synchronized void setTop(Conversation.ConversationType type, String targetId, boolean top)
    {
        State state = state(type, targetId);
        state.mTop = top;
        if (top)
        {
            state.mVisible = true;
        }
        scheduleSave();
    }

    /**
     * Takes the conversation out of the list and marks its messages read; its messages stay, and a
     * new message brings it back. False when it was not in the list.
     */
    synchronized boolean remove(Conversation.ConversationType type, String targetId)
    {
        State state = mStates.get(key(type, targetId));
        if (state == null || !state.mVisible)
        {
            return false;
        }
        state.mVisible = false;
        state.mTop = false;
        clearUnread(type, targetId);
        return true;
    }

    synchronized void setDraft(Conversation.ConversationType type, String targetId, String draft)
    {
        state(type, targetId).mDraft = draft;
        scheduleSave();
    }

    synchronized String getDraft(Conversation.ConversationType type, String targetId)
    {
        State state = mStates.get(key(type, targetId));
        return state == null ? null : state.mDraft;
    }

    synchronized void setNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status)
    {
        state(type, targetId).mNotify = status;
        scheduleSave();
    }

    synchronized Conversation.ConversationNotificationStatus getNotificationStatus(Conversation.ConversationType type, String targetId)
    {
        State state = mStates.get(key(type, targetId));
        return state == null ? Conversation.ConversationNotificationStatus.NOTIFY : state.mNotify;
    }

    // ---------- quiet hours ----------

    synchronized void setQuietHours(String start, int spanMinutes)
    {
        mQuietStart = start;
        mQuietSpan = spanMinutes;
        scheduleSave();
    }

    synchronized String getQuietStart()
    {
        return mQuietStart;
    }

    synchronized int getQuietSpan()
    {
        return mQuietSpan;
    }

    // ---------- helpers ----------

    private Conversation build(State state, Entry latest, int unread)
    {
        Conversation conversation = new Conversation();
        conversation.setConversationType(state.mType);
        conversation.setTargetId(state.mTargetId);
        conversation.setTop(state.mTop);
        conversation.setDraft(state.mDraft);
        conversation.setNotificationStatus(state.mNotify);
        conversation.setUnreadMessageCount(unread);
        if (latest != null)
        {
            Message message = latest.mMessage;
            conversation.setLatestMessage(message.getContent());
            conversation.setLatestMessageId(message.getMessageId());
            conversation.setObjectName(message.getObjectName());
            conversation.setSenderUserId(message.getSenderUserId());
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
        }
        return conversation;
    }

    private State state(Conversation.ConversationType type, String targetId)
    {
        String key = key(type, targetId);
        State state = mStates.get(key);
        if (state == null)
        {
            state = new State(type, targetId);
            mStates.put(key, state);
        }
        return state;
    }

    private static String key(Conversation.ConversationType type, String targetId)
    {
        return (type == null ? -1 : type.getValue()) + "/" + targetId;
    }

    private static boolean isOf(Message message, Conversation.ConversationType type, String targetId)
    {
        return message.getConversationType() == type && targetId != null && targetId.equals(message.getTargetId());
    }

    private static boolean isUnread(Message message)
    {
        return message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && !message.getReceivedStatus().isRead()
                && (RongIMClient.flagOf(message.getContent()) & MessageTag.COUNT) != 0;
    }

    // ---------- file ----------

    private void scheduleSave()
    {
        if (mFile == null || mSavePending)
        {
            return;
        }
        mSavePending = true;
        SAVER.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String text;
                synchronized (LocalStore.this)
                {
                    mSavePending = false;
                    text = toJson();
                }
                write(text);
            }
        });
    }

    private String toJson()
    {
        JSONObject root = new JSONObject();
        try
        {
            JSONArray messages = new JSONArray();
            for (Entry entry : mEntries)
            {
                Message message = entry.mMessage;
                if (entry.mContent == null && message.getContent() != null)
                {
                    entry.mContent = new String(message.getContent().encode(), UTF_8);
                }
                JSONObject json = new JSONObject();
                json.put("id", message.getMessageId());
                json.put("type", message.getConversationType().getValue());
                json.put("target", message.getTargetId());
                json.putOpt("sender", message.getSenderUserId());
                json.put("direction", message.getMessageDirection().getValue());
                json.putOpt("object_name", message.getObjectName());
                json.putOpt("content", entry.mContent);
                json.put("sent_time", message.getSentTime());
                json.put("received_time", message.getReceivedTime());
                json.put("sent_status", message.getSentStatus().getValue());
                json.put("received_status", message.getReceivedStatus().getFlag());
                json.putOpt("extra", message.getExtra());
                json.putOpt("uid", message.getUId());
                messages.put(json);
            }
            JSONArray states = new JSONArray();
            for (State state : mStates.values())
            {
                JSONObject json = new JSONObject();
                json.put("type", state.mType.getValue());
                json.put("target", state.mTargetId);
                json.put("visible", state.mVisible);
                json.put("top", state.mTop);
                json.putOpt("draft", state.mDraft);
                json.put("notify", state.mNotify.getValue());
                states.put(json);
            }
            root.put("next_id", mNextId);
            root.put("messages", messages);
            root.put("conversations", states);
            root.putOpt("quiet_start", mQuietStart);
            root.put("quiet_span", mQuietSpan);
        } catch (JSONException e)
        {
            RLog.e(TAG, "save: " + e.getMessage());
        }
        return root.toString();
    }

    private void write(String text)
    {
        File tmp = new File(mFile.getPath() + ".tmp");
        mFile.getParentFile().mkdirs();
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(tmp);
            out.write(text.getBytes(UTF_8));
            out.close();
            out = null;
            if (!tmp.renameTo(mFile))
            {
                RLog.e(TAG, "can't replace " + mFile);
            }
        } catch (IOException e)
        {
            RLog.e(TAG, "save: " + e.getMessage());
        } finally
        {
            close(out);
        }
    }

    private void load()
    {
        if (!mFile.exists())
        {
            return;
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(mFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0)
            {
                buffer.write(chunk, 0, n);
            }
            JSONObject root = new JSONObject(new String(buffer.toByteArray(), UTF_8));
            mNextId = root.optInt("next_id", 1);
            mQuietStart = root.has("quiet_start") ? root.getString("quiet_start") : null;
            mQuietSpan = root.optInt("quiet_span");
            JSONArray states = root.optJSONArray("conversations");
            for (int i = 0; states != null && i < states.length(); i++)
            {
                JSONObject json = states.getJSONObject(i);
                State state = state(Conversation.ConversationType.fromValue(json.getInt("type")), json.getString("target"));
                state.mVisible = json.optBoolean("visible");
                state.mTop = json.optBoolean("top");
                state.mDraft = json.has("draft") ? json.getString("draft") : null;
                state.mNotify = Conversation.ConversationNotificationStatus.fromValue(json.optInt("notify", 1));
            }
            JSONArray messages = root.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++)
            {
                JSONObject json = messages.getJSONObject(i);
                String objectName = json.optString("object_name");
                String content = json.has("content") ? json.getString("content") : "{}";
                Message message = new Message();
                message.setMessageId(json.getInt("id"));
                message.setConversationType(Conversation.ConversationType.fromValue(json.getInt("type")));
                message.setTargetId(json.getString("target"));
                message.setSenderUserId(json.has("sender") ? json.getString("sender") : null);
                message.setMessageDirection(Message.MessageDirection.fromValue(json.optInt("direction")));
                message.setObjectName(objectName);
                message.setContent(RongIMClient.decodeContent(objectName, content));
                message.setSentTime(json.optLong("sent_time"));
                message.setReceivedTime(json.optLong("received_time"));
                message.setSentStatus(Message.SentStatus.fromValue(json.optInt("sent_status")));
                message.setReceivedStatus(new Message.ReceivedStatus(json.optInt("received_status")));
                message.setExtra(json.has("extra") ? json.getString("extra") : null);
                message.setUId(json.has("uid") ? json.getString("uid") : null);
                // A message still being sent when the app stopped never got its answer.
                if (message.getSentStatus() == Message.SentStatus.SENDING)
                {
                    message.setSentStatus(Message.SentStatus.FAILED);
                }
                mEntries.add(new Entry(message, content));
                if (message.getUId() != null)
                {
                    mUIds.add(message.getUId());
                }
                mNextId = Math.max(mNextId, message.getMessageId() + 1);
            }
        } catch (IOException | JSONException e)
        {
            RLog.e(TAG, "load " + mFile + ": " + e.getMessage());
        } finally
        {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            } catch (IOException ignored)
            {
            }
        }
    }
}
