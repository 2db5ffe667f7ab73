/* Stands in for the app's backend (http://backend.example): groups, their members and roles, and the group notification screen. */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * /group/* and /message/*. Roles: 0 member, 1 manager, 2 owner (3 = not a member, in GroupModel).
 * Inviting a user whose joingroup_type is 1, and appointing a manager, make a pending row of
 * /message/get (type 2 or 3) that the invited user answers with /group/auditing_user or
 * /group/auditing_manager. Changes are announced as IM group notifications.
 */
final class GroupApi
{
    /** GroupModel switch → the operation of the group notification that announces it. */
    private static final Map<String, String> SWITCHES = new HashMap<>();

    static
    {
        SWITCHES.put("add_check", "UpdateJoinPermission");
        SWITCHES.put("private_chat", "ForbidPrivateChat");
        SWITCHES.put("image_send", "ForbidSendImage");
        SWITCHES.put("link_send", "ForbidSendLink");
        SWITCHES.put("screen_shot", "ShowTakeScreenshot");
        SWITCHES.put("forbid_chat", "ShowTakeForbidchat");
        SWITCHES.put("video_send", "ShowTakeSendVideo");
        SWITCHES.put("emoji_send", "ShowTakeSendEmoji");
    }

    private final Store mStore;
    private final ImRelay mRelay;

    GroupApi(Store store, ImRelay relay)
    {
        mStore = store;
        mRelay = relay;
    }

    void register(Map<String, Req.Api> routes)
    {
        routes.put("/group/get", req ->
        {
            Store.User me = req.user();
            return Req.ok(Views.group(mStore, Views.liveGroup(mStore, req.need("id")), me));
        });
        routes.put("/group/add", this::add);
        routes.put("/group/index", this::index);
        routes.put("/group/introduce", this::introduce);
        routes.put("/group/enter", this::enter);
        routes.put("/group/edit", this::edit);
        routes.put("/group/manage", this::manage);
        routes.put("/group/users", this::users);
        routes.put("/group/user_edit", this::userEdit);
        routes.put("/group/exit_group", this::exit);
        routes.put("/group/del", this::dismiss);
        routes.put("/group/join_activity", this::signIn);
        routes.put("/group/group_invite_batch", this::invite);
        routes.put("/group/quit_users", this::kick);
        routes.put("/group/setmanagers", this::setManagers);
        routes.put("/group/transfer", this::transfer);
        routes.put("/group/auditing_user", req -> answer(req, 2));
        routes.put("/group/auditing_manager", req -> answer(req, 3));
        routes.put("/message/get", this::messages);
        routes.put("/message/clear_all", this::clearMessages);
    }

    private Store.Member join(Store.Group group, String userId, int identity)
    {
        Store.Member member = new Store.Member();
        member.userId = userId;
        member.identity = identity;
        member.joinedAt = Store.now();
        group.members.put(userId, member);
        return member;
    }

    /** The caller's membership; not a member fails. */
    private static Store.Member member(Store.Group group, Store.User user)
    {
        Store.Member member = group.members.get(user.id);
        if (member == null)
        {
            throw new Req.Fail(Req.ERR_GROUP_DENIED, "You are not a member of this group");
        }
        return member;
    }

    private static void needAdmin(Store.Group group, Store.User user)
    {
        if (member(group, user).identity == 0)
        {
            throw new Req.Fail(Req.ERR_GROUP_DENIED, "Only the group owner or a manager can do this");
        }
    }

    private static void needOwner(Store.Group group, Store.User user)
    {
        if (member(group, user).identity != 2)
        {
            throw new Req.Fail(Req.ERR_GROUP_DENIED, "Only the group owner can do this");
        }
    }

    /** A group notification from the operator to every member (and to the extra receivers). */
    private void notify(Store.Group group, Store.User operator, String operation, JsonObject data, String text, Collection<String> extra)
    {
        List<String> receivers = new ArrayList<>(group.members.keySet());
        if (extra != null)
        {
            receivers.addAll(extra);
        }
        mRelay.postGroup(group.id, receivers, operator.id, "RC:GrpNtf", ImRelay.groupNotification(operator.id, operation, data, text));
    }

    private JsonObject members(List<String> ids, String operatorNickname)
    {
        List<String> names = new ArrayList<>();
        for (String id : ids)
        {
            names.add(mStore.mUsers.get(id).nickname);
        }
        return Req.obj("operatorNickname", operatorNickname, "targetUserIds", Req.arr(ids), "targetUserDisplayNames", Req.arr(names));
    }

    private static List<String> ids(String csv)
    {
        List<String> ids = new ArrayList<>();
        for (String id : csv.split(","))
        {
            if (!id.trim().isEmpty() && !ids.contains(id.trim()))
            {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- groups

    /** The caller becomes the owner; the app itself sends the "Create" notification into the new chat. */
    private JsonObject add(Req req)
    {
        Store.User me = req.user();
        Store.Group group = new Store.Group();
        group.id = mStore.newGroupId();
        group.name = req.need("group_name");
        group.avatar = BackendServer.BASE + "/static/avatar/g" + group.id + ".png";
        group.isForget = req.integer("is_forget", 0) == 1 ? 1 : 0;
        group.createdAt = Store.now();
        join(group, me.id, 2);
        mStore.mGroups.put(group.id, group);
        return Req.ok(Req.obj("id", Integer.parseInt(group.id)));
    }

    private JsonObject index(Req req)
    {
        Store.User me = req.user();
        JsonArray list = new JsonArray();
        for (Store.Group group : mStore.mGroups.values())
        {
            if (!group.deleted && group.members.containsKey(me.id))
            {
                list.add(Views.group(mStore, group, me));
            }
        }
        return Req.ok(list);
    }

    /** Recommended groups: the open ones (add_check 0), largest first, with has_join for the caller. */
    private JsonObject introduce(Req req)
    {
        Store.User me = req.user();
        List<Store.Group> groups = new ArrayList<>();
        for (Store.Group group : mStore.mGroups.values())
        {
            if (!group.deleted && group.addCheck == 0)
            {
                groups.add(group);
            }
        }
        groups.sort((a, b) -> b.members.size() - a.members.size());
        int limit = req.integer("limit", 0);
        JsonArray list = new JsonArray();
        for (Store.Group group : groups)
        {
            if (limit > 0 && list.size() >= limit)
            {
                break;
            }
            list.add(Views.group(mStore, group, me));
        }
        return Req.ok(list);
    }

    /**
     * Join by group_id or by the group password add_order. add_check=1 ("nobody may join")
     * admits only the password or an invite_id of the owner or a manager; users kicked with
     * "forbid re-entering" are refused. Members are told with an "Add" notification.
     */
    private JsonObject enter(Req req)
    {
        Store.User me = req.user();
        Store.Group group = null;
        String addOrder = req.str("add_order", "");
        if (req.str("group_id") != null && !req.str("group_id").isEmpty())
        {
            group = Views.liveGroup(mStore, req.str("group_id"));
            if (!addOrder.isEmpty() && !addOrder.equals(group.addOrder))
            {
                throw new Req.Fail(Req.ERR_GROUP_CLOSED, "Wrong group password");
            }
        } else
        {
            if (addOrder.isEmpty())
            {
                throw new Req.Fail(Req.ERR_PARAM, "Missing parameter: group_id");
            }
            for (Store.Group candidate : mStore.mGroups.values())
            {
                if (!candidate.deleted && addOrder.equals(candidate.addOrder))
                {
                    group = candidate;
                    break;
                }
            }
            if (group == null)
            {
                throw new Req.Fail(Req.ERR_GROUP_GONE, "No group has this password");
            }
        }
        if (group.members.containsKey(me.id))
        {
            return Req.ok(Views.group(mStore, group, me));
        }
        if (group.banned.contains(me.id))
        {
            throw new Req.Fail(Req.ERR_GROUP_CLOSED, "You cannot join this group again");
        }
        int inviterRole = Views.identity(group, req.str("invite_id"));
        if (group.addCheck == 1 && addOrder.isEmpty() && inviterRole != 1 && inviterRole != 2)
        {
            throw new Req.Fail(Req.ERR_GROUP_CLOSED, "This group does not allow joining");
        }
        if (group.members.size() >= AccountApi.NORMAL_GROUP_NUM)
        {
            throw new Req.Fail(Req.ERR_GROUP_CLOSED, "The group is full");
        }
        join(group, me.id, 0);
        notify(group, me, "Add", Req.obj("operatorNickname", me.nickname), me.nickname + " joined the group", null);
        return Req.ok(Views.group(mStore, group, me));
    }

    /** data = the changed keys of GroupEditModel: name (→ "Rename"), topinfo (→ command "TopInfo"), summary, notice, avatar, add_order. */
    private JsonObject edit(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        needAdmin(group, me);
        JsonObject data = AccountApi.jsonObject(req.need("data"));
        if (data.has("name"))
        {
            String name = data.get("name").getAsString().trim();
            if (name.isEmpty())
            {
                throw new Req.Fail(Req.ERR_PARAM, "The group name cannot be empty");
            }
            if (!name.equals(group.name))
            {
                group.name = name;
                notify(group, me, "Rename", Req.obj("operatorNickname", me.nickname, "targetGroupName", name),
                        me.nickname + " changed the group name to \"" + name + "\"", null);
            }
        }
        if (data.has("summary"))
        {
            group.summary = data.get("summary").getAsString();
        }
        if (data.has("notice"))
        {
            group.notice = data.get("notice").getAsString();
        }
        if (data.has("avatar") && !data.get("avatar").getAsString().isEmpty())
        {
            group.avatar = data.get("avatar").getAsString();
        }
        if (data.has("add_order"))
        {
            group.addOrder = data.get("add_order").getAsString().trim();
        }
        if (data.has("topinfo"))
        {
            group.topinfo = data.get("topinfo").getAsString();
            mRelay.postGroup(group.id, group.members.keySet(), me.id, "RC:CmdMsg",
                    ImRelay.command("TopInfo", Req.obj("targetTopinfo", group.topinfo)));
        }
        return Req.ok();
    }

    /** data = one switch → 0|1, announced with its notification (data {"operatorNickname","is_on"}). */
    private JsonObject manage(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        needAdmin(group, me);
        JsonObject data = AccountApi.jsonObject(req.need("data"));
        for (String key : data.keySet())
        {
            String operation = SWITCHES.get(key);
            if (operation == null)
            {
                throw new Req.Fail(Req.ERR_PARAM, "Unknown switch: " + key);
            }
            int on = data.get(key).getAsInt() == 1 ? 1 : 0;
            switch (key)
            {
                case "add_check": group.addCheck = on; break;
                case "private_chat": group.privateChat = on; break;
                case "image_send": group.imageSend = on; break;
                case "link_send": group.linkSend = on; break;
                case "screen_shot": group.screenShot = on; break;
                case "forbid_chat": group.forbidChat = on; break;
                case "video_send": group.videoSend = on; break;
                default: group.emojiSend = on; break;
            }
            notify(group, me, operation, Req.obj("operatorNickname", me.nickname, "is_on", on),
                    me.nickname + (on == 1 ? " turned on " : " turned off ") + key.replace('_', ' '), null);
        }
        return Req.ok();
    }

    /**
     * Members: owner, managers, then members in join order; filtered by identity and by keywords
     * (nickname, group nickname or id); page is 1-based, page=0 or rows=0 gives everyone.
     */
    private JsonObject users(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        int identity = req.integer("identity", -1);
        String keywords = req.str("keywords", "").trim().toLowerCase();
        List<Store.Member> members = new ArrayList<>(group.members.values());
        members.sort((a, b) -> b.identity - a.identity);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Member member : members)
        {
            Store.User user = mStore.mUsers.get(member.userId);
            if (identity >= 0 && member.identity != identity)
            {
                continue;
            }
            if (!keywords.isEmpty() && !user.nickname.toLowerCase().contains(keywords)
                    && !member.groupNickname.toLowerCase().contains(keywords) && !user.id.equals(keywords))
            {
                continue;
            }
            rows.add(Views.groupUser(me, user, member));
        }
        return Req.ok(Req.arr(page(rows, req.integer("page", 0), req.integer("rows", 0))));
    }

    /** One page (1-based) of rows; page or size 0 = all. */
    static <T> List<T> page(List<T> rows, int page, int size)
    {
        if (page <= 0 || size <= 0)
        {
            return rows;
        }
        int from = (page - 1) * size;
        return from >= rows.size() ? Collections.<T>emptyList() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A member's group nickname (the member or an admin may set it); status (3 = group blacklist) is stored. */
    private JsonObject userEdit(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        Store.Member target = group.members.get(req.need("user_id"));
        if (target == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "The user is not a member of this group");
        }
        if (!target.userId.equals(me.id))
        {
            needAdmin(group, me);
        }
        if (req.str("nickname") != null)
        {
            target.groupNickname = req.str("nickname").trim();
        }
        if (req.str("status") != null)
        {
            target.status = req.integer("status", 1);
        }
        return Req.ok();
    }

    /**
     * The caller leaves ("Quit" to the members and the caller). An owner hands the group to the
     * first manager (else the earliest member) first; a lone owner dissolves it.
     */
    private JsonObject exit(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        Store.Member member = member(group, me);
        if (group.members.size() == 1)
        {
            return dismiss(group, me);
        }
        group.members.remove(me.id);
        String newOwner = null;
        if (member.identity == 2)
        {
            Store.Member heir = null;
            for (Store.Member candidate : group.members.values())
            {
                if (heir == null || (candidate.identity == 1 && heir.identity != 1))
                {
                    heir = candidate;
                }
            }
            heir.identity = 2;
            newOwner = heir.userId;
        }
        JsonObject data = members(Collections.singletonList(me.id), me.nickname);
        if (newOwner != null)
        {
            data.addProperty("newCreatorId", newOwner);
        }
        notify(group, me, "Quit", data, me.nickname + " left the group", Collections.singletonList(me.id));
        return Req.ok();
    }

    private JsonObject dismiss(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        needOwner(group, me);
        return dismiss(group, me);
    }

    /** The group is gone (later /group/get answers 22007); members get "Dismiss". */
    private JsonObject dismiss(Store.Group group, Store.User me)
    {
        notify(group, me, "Dismiss", Req.obj("operatorNickname", me.nickname), me.nickname + " dismissed the group", null);
        group.deleted = true;
        return Req.ok();
    }

    /** Daily group sign-in ("打卡"), once a day per member. */
    private JsonObject signIn(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        member(group, me);
        String today = Store.format("yyyy-MM-dd", System.currentTimeMillis());
        if (today.equals(group.signIns.get(me.id)))
        {
            throw new Req.Fail(Req.ERR_DENIED, "You have already signed in today");
        }
        group.signIns.put(me.id, today);
        return Req.ok();
    }

    /**
     * Adds the users (an "Add" notification naming them). Users whose joingroup_type is 1 get an
     * invitation to accept instead (a type 2 row and an "Invite" notice in "__group__"); their
     * names come back in data. An ordinary member of a group with add_check=1 may not invite: 22009.
     */
    private JsonObject invite(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        Store.Member self = member(group, me);
        if (group.addCheck == 1 && self.identity == 0)
        {
            throw new Req.Fail(Req.ERR_INVITE_FORBIDDEN, "Members may not invite others into this group");
        }
        List<String> added = new ArrayList<>();
        List<String> pending = new ArrayList<>();
        for (String id : ids(req.need("user_id")))
        {
            Store.User user = mStore.mUsers.get(id);
            if (user == null || group.members.containsKey(id))
            {
                continue;
            }
            if (user.joingroupType == 1)
            {
                pending.add(user.nickname);
                Store.Notice notice = notice(id, 2, 1, group, me.id);
                mRelay.postGroupChannel(id, ImRelay.groupNotification(me.id, "Invite",
                        Req.obj("operatorNickname", me.nickname, "targetGroupName", group.name, "message_id", notice.id),
                        me.nickname + " invited you to join " + group.name));
            } else
            {
                group.banned.remove(id);
                join(group, id, 0);
                added.add(id);
            }
        }
        if (!added.isEmpty())
        {
            JsonObject data = members(added, me.nickname);
            notify(group, me, "Add", data, me.nickname + " invited " + joinNames(data), null);
        }
        StringBuilder names = new StringBuilder();
        for (String name : pending)
        {
            names.append(names.length() > 0 ? "、" : "").append(name);
        }
        return Req.ok(Req.json(names.toString()));
    }

    private static String joinNames(JsonObject data)
    {
        StringBuilder names = new StringBuilder();
        for (com.google.gson.JsonElement name : data.getAsJsonArray("targetUserDisplayNames"))
        {
            names.append(names.length() > 0 ? "、" : "").append(name.getAsString());
        }
        return names.toString();
    }

    /**
     * Removes members ("Kicked" to the members and the removed users); status=3 also forbids
     * re-entering. Managers may remove ordinary members only; nobody removes the owner.
     */
    private JsonObject kick(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        int myIdentity = member(group, me).identity;
        needAdmin(group, me);
        List<String> removed = new ArrayList<>();
        for (String id : ids(req.need("user_id")))
        {
            Store.Member member = group.members.get(id);
            if (member == null || id.equals(me.id))
            {
                continue;
            }
            if (member.identity == 2 || (member.identity == 1 && myIdentity != 2))
            {
                throw new Req.Fail(Req.ERR_GROUP_DENIED, "You cannot remove this member");
            }
            removed.add(id);
        }
        for (String id : removed)
        {
            group.members.remove(id);
            if (req.integer("status", 0) == 3)
            {
                group.banned.add(id);
            }
        }
        if (!removed.isEmpty())
        {
            JsonObject data = members(removed, me.nickname);
            notify(group, me, "Kicked", data, me.nickname + " removed " + joinNames(data), removed);
        }
        return Req.ok();
    }

    /**
     * Owner only. identity 0 demotes managers at once; identity 1 invites the users to become
     * managers (a type 3 row and an "Appoint" notice in "__group__"), which they accept with
     * /group/auditing_manager — the app tells the owner so (add_group_manager_tip).
     */
    private JsonObject setManagers(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        needOwner(group, me);
        boolean appoint = req.integer("identity", 0) == 1;
        for (String id : ids(req.need("user_id")))
        {
            Store.Member member = group.members.get(id);
            if (member == null || member.identity == 2)
            {
                continue;
            }
            if (!appoint)
            {
                member.identity = 0;
            } else if (member.identity == 0)
            {
                Store.Notice notice = notice(id, 3, 1, group, me.id);
                mRelay.postGroupChannel(id, ImRelay.groupNotification(me.id, "Appoint",
                        Req.obj("operatorNickname", me.nickname, "targetGroupName", group.name, "message_id", notice.id),
                        me.nickname + " invited you to be a manager of " + group.name));
            }
        }
        return Req.ok();
    }

    /** The new owner takes role 2 and the old owner becomes an ordinary member ("TransferGroup"). */
    private JsonObject transfer(Req req)
    {
        Store.User me = req.user();
        Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
        needOwner(group, me);
        Store.Member target = group.members.get(req.need("user_id"));
        if (target == null || target.userId.equals(me.id))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "The user is not a member of this group");
        }
        target.identity = 2;
        group.members.get(me.id).identity = 0;
        Store.User owner = mStore.mUsers.get(target.userId);
        notify(group, me, "TransferGroup", Req.obj("targetUserId", owner.id, "targetNickname", owner.nickname),
                owner.nickname + " is now the group owner", null);
        return Req.ok();
    }

    // ---------------------------------------------------------------- invitations (/message/get rows)

    /**
     * A row for the viewer. is_receive 1 = addressed to the viewer (answer buttons while handle is
     * 0), 0 = the answer to the viewer's own invitation. to_user_* name the other party in both
     * cases (the screen words both from to_user_name), from_user_avatar too.
     */
    private Store.Notice notice(String viewerId, int type, int isReceive, Store.Group group, String otherId)
    {
        Store.Notice notice = new Store.Notice();
        notice.id = mStore.nextId();
        notice.viewerId = viewerId;
        notice.type = type;
        notice.isReceive = isReceive;
        notice.groupId = group.id;
        notice.groupName = group.name;
        notice.otherId = otherId;
        notice.updatedAt = Store.now();
        mStore.mNotices.add(notice);
        return notice;
    }

    /**
     * The invited user accepts (status 1) or refuses (0) an invitation of the given type (2 join,
     * 3 manager). The inviter gets an answer row and an Accept/Refuse notice in "__group__"; an
     * accepted join is also announced in the group ("Add"). A group gone meanwhile marks the row
     * expired (handle -1).
     */
    private JsonObject answer(Req req, int type)
    {
        Store.User me = req.user();
        int id = req.integer("message_id", -1);
        Store.Notice notice = null;
        for (Store.Notice candidate : mStore.mNotices)
        {
            if (candidate.id == id && candidate.viewerId.equals(me.id) && candidate.isReceive == 1)
            {
                notice = candidate;
            }
        }
        if (notice == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "Message not found");
        }
        if (notice.handle != 0)
        {
            throw new Req.Fail(Req.ERR_DENIED, "This message was already handled");
        }
        Store.Group group = mStore.mGroups.get(notice.groupId);
        if (group == null || group.deleted)
        {
            notice.handle = -1;
            throw new Req.Fail(Req.ERR_GROUP_GONE, "The group does not exist");
        }
        boolean agree = req.integer("status", 0) == 1;
        notice.handle = agree ? 1 : 2;
        notice.updatedAt = Store.now();
        Store.User inviter = mStore.mUsers.get(notice.otherId);
        if (agree && type == 2 && !group.members.containsKey(me.id))
        {
            group.banned.remove(me.id);
            join(group, me.id, 0);
            JsonObject data = members(Collections.singletonList(me.id), inviter.nickname);
            notify(group, inviter, "Add", data, inviter.nickname + " invited " + me.nickname, null);
        } else if (agree && type == 3)
        {
            Store.Member member = group.members.get(me.id);
            if (member == null)
            {
                notice.handle = -1;
                throw new Req.Fail(Req.ERR_GROUP_DENIED, "You are not a member of this group");
            }
            if (member.identity == 0)
            {
                member.identity = 1;
            }
        }
        Store.Notice reply = notice(inviter.id, type, 0, group, me.id);
        reply.handle = notice.handle;
        String operation = (agree ? "Accept" : "Refuse") + (type == 2 ? "Invite" : "Appoint");
        mRelay.postGroupChannel(inviter.id, ImRelay.groupNotification(me.id, operation,
                Req.obj("operatorNickname", me.nickname, "targetGroupName", group.name, "message_id", reply.id),
                me.nickname + (agree ? " accepted" : " refused") + (type == 2 ? " to join " : " to be a manager of ") + group.name));
        return Req.ok();
    }

    /** The caller's rows of the given types (default "2,3"), newest first, page 1-based. */
    private JsonObject messages(Req req)
    {
        Store.User me = req.user();
        List<String> types = Arrays.asList(req.str("type", "2,3").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = mStore.mNotices.size() - 1; i >= 0; i--)
        {
            Store.Notice notice = mStore.mNotices.get(i);
            if (!notice.viewerId.equals(me.id) || !types.contains(String.valueOf(notice.type)))
            {
                continue;
            }
            Store.User other = mStore.mUsers.get(notice.otherId);
            rows.add(Req.obj("id", notice.id, "type", notice.type, "is_receive", notice.isReceive, "handle", notice.handle,
                    "group_id", notice.groupId, "content", Req.obj("group_name", notice.groupName, "group_id", notice.groupId).toString(),
                    "from_user_avatar", other.avatar, "to_user_avatar", other.avatar, "to_user_name", Views.name(me, other),
                    "to_user_id", other.id, "updated_at", notice.updatedAt));
        }
        return Req.ok(Req.arr(page(rows, req.integer("page", 1), req.integer("rows", 20))));
    }

    private JsonObject clearMessages(Req req)
    {
        Store.User me = req.user();
        for (Iterator<Store.Notice> it = mStore.mNotices.iterator(); it.hasNext(); )
        {
            if (it.next().viewerId.equals(me.id))
            {
                it.remove();
            }
        }
        return Req.ok();
    }
}
