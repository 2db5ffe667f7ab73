/* Stands in for the app's backend (http://backend.example): the JSON shapes of users and groups that the app's models parse. */
package com.raltedex.server;

import com.google.gson.JsonObject;

/**
 * Users and groups as one viewer sees them: UserModel, SimpleUserInfo, ContactFriendModel,
 * GroupModel and GroupUserModel of the app.
 */
final class Views
{
    private Views()
    {
    }

    /** The remark the viewer gave the user, else the user's nickname. */
    static String name(Store.User viewer, Store.User user)
    {
        String remark = viewer == null ? null : viewer.remarks.get(user.id);
        return remark == null || remark.isEmpty() ? user.nickname : remark;
    }

    static int intId(String id)
    {
        try
        {
            return Integer.parseInt(id);
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** UserModel (login answer, friend search rows); the tokens only for the login answer. */
    static JsonObject userModel(Store.User user, String apiToken)
    {
        JsonObject json = Req.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "mobile", user.mobile == null ? "" : user.mobile, "certified_type", user.certifiedType, "username", user.username);
        if (apiToken != null)
        {
            json.addProperty("im_token", user.imToken);
            json.addProperty("_token", apiToken);
        }
        return json;
    }

    /** DefaultVcoinModel: the default coin with the user's balance (none: balance 0). */
    static JsonObject defaultCoin(Store store, Store.User user)
    {
        Store.Coin coin = store.defaultCoin();
        String balance = Store.money(user == null ? java.math.BigDecimal.ZERO : store.balance(user, coin.code), coin.decimals);
        return Req.obj("vcoin_code", coin.code, "icon", coin.icon(), "balance", balance, "decimals", coin.decimals, "vcoin_type", coin.type);
    }

    /**
     * SimpleUserInfo of target seen by viewer. nickname carries the viewer's remark when there is
     * one (the memo line of UserInfoActivity), name the user's own nickname (its title). With a
     * group: group_nickname, and private_chat = the group's switch when the viewer is an ordinary
     * member (restrictions apply to identity 0 only).
     */
    static JsonObject simpleUser(Store store, Store.User viewer, Store.User target, Store.Group group)
    {
        boolean self = viewer != null && viewer.id.equals(target.id);
        JsonObject json = Req.obj("id", target.id, "nickname", name(viewer, target), "name", target.nickname,
                "avatar", target.avatar, "certified_type", target.certifiedType,
                "certified_info", target.certifiedType == 2 ? "Certified" : "",
                "autograph", target.autograph == null ? "" : target.autograph,
                "is_friend", viewer != null && viewer.friends.contains(target.id) ? 1 : 0,
                "is_black", viewer != null && viewer.blacks.contains(target.id) ? 1 : 0,
                "jointly_group", viewer == null || self ? 0 : commonGroups(store, viewer.id, target.id),
                "joingroup_type", target.joingroupType, "hide_rank", target.hideRank,
                "username", target.username == null ? "" : target.username);
        if (group != null)
        {
            Store.Member member = group.members.get(target.id);
            json.addProperty("group_nickname", member == null ? "" : member.groupNickname);
            json.addProperty("private_chat", identity(group, viewer == null ? null : viewer.id) == 0 ? group.privateChat : 0);
            json.addProperty("group_identity", identity(group, target.id));
        } else
        {
            json.addProperty("group_nickname", "");
            json.addProperty("private_chat", 0);
        }
        if (self)
        {
            json.addProperty("mobile", target.mobile == null ? "" : target.mobile);
            json.addProperty("has_fee_password", target.payPassword != null ? 1 : 0);
            json.addProperty("message_tip", target.messageTip);
            json.addProperty("invitation_code", target.invitationCode);
            json.add("default_vcoin", defaultCoin(store, target));
        } else
        {
            json.addProperty("mobile", "");
            json.addProperty("has_fee_password", 0);
        }
        return json;
    }

    /** ContactFriendModel (id is an int in the app). */
    static JsonObject friend(Store.User viewer, Store.User friend)
    {
        String remark = viewer.remarks.get(friend.id);
        return Req.obj("id", intId(friend.id), "nickname", friend.nickname, "avatar", friend.avatar,
                "certified_type", friend.certifiedType, "remark_nickname", remark == null ? "" : remark);
    }

    static int commonGroups(Store store, String a, String b)
    {
        int count = 0;
        for (Store.Group group : store.mGroups.values())
        {
            if (!group.deleted && group.members.containsKey(a) && group.members.containsKey(b))
            {
                count++;
            }
        }
        return count;
    }

    /** The user's role: 0 member, 1 manager, 2 owner, 3 not a member. */
    static int identity(Store.Group group, String userId)
    {
        Store.Member member = userId == null ? null : group.members.get(userId);
        return member == null ? 3 : member.identity;
    }

    /** The group of the id; unknown or dissolved fails with errcode 22007. */
    static Store.Group liveGroup(Store store, String id)
    {
        Store.Group group = id == null ? null : store.mGroups.get(id.trim());
        if (group == null || group.deleted)
        {
            throw new Req.Fail(Req.ERR_GROUP_GONE, "The group does not exist");
        }
        return group;
    }

    static int managerCount(Store.Group group)
    {
        int count = 0;
        for (Store.Member member : group.members.values())
        {
            if (member.identity == 1 || member.identity == 2)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * GroupModel seen by the viewer: member_number = all members, manager_number = managers and
     * owner (GroupInfoActivity shows member_number - manager_number as ordinary members);
     * has_signin = 1 while the viewer, a member, has not signed in today.
     */
    static JsonObject group(Store store, Store.Group group, Store.User viewer)
    {
        int identity = identity(group, viewer == null ? null : viewer.id);
        boolean member = identity != 3;
        String today = Store.format("yyyy-MM-dd", System.currentTimeMillis());
        boolean signed = member && today.equals(group.signIns.get(viewer.id));
        return Req.obj("id", group.id, "name", group.name, "avatar", group.avatar, "certified_type", group.certifiedType,
                "certified_status", "", "identity", identity, "member_number", group.members.size(),
                "manager_number", managerCount(group), "max_number", AccountApi.NORMAL_GROUP_NUM,
                "summary", group.summary, "notice", group.notice, "topinfo", group.topinfo, "add_order", group.addOrder,
                "add_check", group.addCheck, "private_chat", group.privateChat, "image_send", group.imageSend,
                "link_send", group.linkSend, "screen_shot", group.screenShot, "forbid_chat", group.forbidChat,
                "video_send", group.videoSend, "emoji_send", group.emojiSend, "is_forget", group.isForget,
                "has_join", member ? 1 : 0, "has_signin", member && !signed ? 1 : 0,
                "enter_url", BackendServer.BASE + "/download?active=group&group_id=" + group.id,
                "created_at", group.createdAt);
    }

    /** GroupUserModel (id is an int in the app). */
    static JsonObject groupUser(Store.User viewer, Store.User user, Store.Member member)
    {
        boolean online = System.currentTimeMillis() - user.lastSeen < 60000;
        return Req.obj("id", intId(user.id), "nickname", user.nickname, "avatar", user.avatar,
                "certified_type", user.certifiedType, "identity", member.identity, "mobile", "",
                "is_online", online ? 1 : 0,
                "last_login_time", user.lastSeen == 0 ? "" : Store.format("yyyy-MM-dd HH:mm:ss", user.lastSeen),
                "group_nickname", member.groupNickname, "is_friend", viewer.friends.contains(user.id) ? 1 : 0,
                "is_black", viewer.blacks.contains(user.id) ? 1 : 0, "remark_name", viewer.remarks.containsKey(user.id) ? viewer.remarks.get(user.id) : "");
    }
}
