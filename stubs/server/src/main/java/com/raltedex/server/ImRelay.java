/* Stands in for the app's backend (http://backend.example): the IM relay that the IM client replacement talks to, and the notices the backend posts into it. */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /im/connect, /im/send and /im/pull (form-encoded POSTs, answers in the usual envelope). A sent
 * message is stored once per receiver (the private target, or every group member but the
 * sender) and handed out once by /im/pull, oldest first. The backend's own notices go into the
 * same stores: group notifications ("RC:GrpNtf"), information notifications ("RC:InfoNtf",
 * extra info_type FriendAdded / RedpacketGot) and commands ("RC:CmdMsg", TopInfo).
 * A connect from another client (client_id) of the same user ends the older connection: its next
 * pull is answered with errcode 31010 (signed in on another device).
 */
final class ImRelay
{
    static final int PRIVATE = 1;
    static final int GROUP = 3;
    static final int SYSTEM = 6;
    /** Sender and conversation of the group notification channel (ConversationListModel.ID_GROUP). */
    static final String GROUP_CHANNEL = "__group__";

    private static final int ERR_TOKEN = 31004;
    private static final int ERR_NOT_IN_GROUP = 22406;
    private static final int ERR_BLACKLIST = 405;
    private static final int ERR_KICKED = 31010;

    private final Store mStore;

    ImRelay(Store store)
    {
        mStore = store;
    }

    void register(Map<String, Req.Api> routes)
    {
        routes.put("/im/connect", this::connect);
        routes.put("/im/send", this::send);
        routes.put("/im/pull", this::pull);
    }

    private Store.User imUser(Req req)
    {
        String token = req.str("im_token");
        String id = token == null ? null : mStore.mImTokens.get(token);
        Store.User user = id == null ? null : mStore.mUsers.get(id);
        if (user == null)
        {
            throw new Req.Fail(ERR_TOKEN, "token incorrect");
        }
        user.lastSeen = System.currentTimeMillis();
        return user;
    }

    private JsonObject connect(Req req)
    {
        Store.User user = imUser(req);
        mStore.mImClients.put(user.id, req.str("client_id", ""));
        return Req.ok(Req.obj("user_id", user.id));
    }

    private JsonObject send(Req req)
    {
        Store.User sender = imUser(req);
        int type = req.integer("conversation_type", 0);
        String targetId = req.need("target_id");
        String objectName = req.need("object_name");
        String content = req.str("content", "{}");
        if (type <= 0)
        {
            throw new Req.Fail(Req.ERR_PARAM, "Invalid conversation_type");
        }

        List<String> receivers = new ArrayList<>();
        if (type == GROUP)
        {
            Store.Group group = mStore.mGroups.get(targetId);
            if (group == null || group.deleted || !group.members.containsKey(sender.id))
            {
                throw new Req.Fail(ERR_NOT_IN_GROUP, "not in group");
            }
            for (String id : group.members.keySet())
            {
                if (!id.equals(sender.id))
                {
                    receivers.add(id);
                }
            }
        } else
        {
            Store.User target = mStore.mUsers.get(targetId);
            if (target != null && target.blacks.contains(sender.id))
            {
                throw new Req.Fail(ERR_BLACKLIST, "rejected by blacklist");
            }
            receivers.add(targetId);
        }

        String uid = Store.token().substring(0, 20);
        long sentTime = sentTime();
        for (String receiver : receivers)
        {
            store(receiver, message(uid, sender.id, type, targetId, objectName, content, sentTime));
        }
        return Req.ok(Req.obj("uid", uid, "sent_time", sentTime));
    }

    private JsonObject pull(Req req)
    {
        Store.User user = imUser(req);
        String client = req.str("client_id");
        if (client != null && !client.equals(mStore.mImClients.get(user.id)))
        {
            throw new Req.Fail(ERR_KICKED, "signed in on another device");
        }
        List<JsonObject> inbox = mStore.mInbox.remove(user.id);
        JsonArray list = new JsonArray();
        if (inbox != null)
        {
            for (JsonObject message : inbox)
            {
                list.add(message);
            }
        }
        return Req.ok(list);
    }

    private long sentTime()
    {
        long now = Math.max(System.currentTimeMillis(), mStore.lastSentTime + 1);
        mStore.lastSentTime = now;
        return now;
    }

    private static JsonObject message(String uid, String senderId, int type, String targetId, String objectName, String content, long sentTime)
    {
        return Req.obj("uid", uid, "sender_id", senderId, "conversation_type", type, "target_id", targetId,
                "object_name", objectName, "content", content, "sent_time", sentTime);
    }

    private void store(String receiverId, JsonObject message)
    {
        List<JsonObject> inbox = mStore.mInbox.get(receiverId);
        if (inbox == null)
        {
            inbox = new ArrayList<>();
            mStore.mInbox.put(receiverId, inbox);
        }
        inbox.add(message);
    }

    // ---------------------------------------------------------------- notices posted by the backend

    /**
     * A notice in the private conversation of receiver and partner: the relay gives it with
     * sender_id = partner and target_id = receiver, as a private message from the partner.
     */
    void postPrivate(String receiverId, String partnerId, String objectName, JsonObject content)
    {
        store(receiverId, message(Store.token().substring(0, 20), partnerId, PRIVATE, receiverId, objectName, content.toString(), sentTime()));
    }

    /** A notice in a group conversation, from the acting user, for each receiver. */
    void postGroup(String groupId, Collection<String> receivers, String senderId, String objectName, JsonObject content)
    {
        String uid = Store.token().substring(0, 20);
        long time = sentTime();
        Set<String> unique = new LinkedHashSet<>(receivers);
        for (String receiver : unique)
        {
            store(receiver, message(uid, senderId, GROUP, groupId, objectName, content.toString(), time));
        }
    }

    /** A notice in the SYSTEM conversation "__group__" (the group notification entry of the chat list). */
    void postGroupChannel(String receiverId, JsonObject content)
    {
        store(receiverId, message(Store.token().substring(0, 20), GROUP_CHANNEL, SYSTEM, receiverId, "RC:GrpNtf", content.toString(), sentTime()));
    }

    /** Content of a GroupNotificationMessage; data is a JSON text, as GroupNotificationMessage.getData() returns it. */
    static JsonObject groupNotification(String operatorId, String operation, JsonObject data, String message)
    {
        return Req.obj("operatorUserId", operatorId, "operation", operation, "data", data.toString(), "message", message, "extra", "");
    }

    /** Content of an InformationNotificationMessage; extra is a JSON text with info_type. */
    static JsonObject information(String message, JsonObject extra)
    {
        return Req.obj("message", message, "extra", extra.toString());
    }

    /** Content of a CommandMessage. */
    static JsonObject command(String name, JsonObject data)
    {
        return Req.obj("name", name, "data", data.toString());
    }
}
