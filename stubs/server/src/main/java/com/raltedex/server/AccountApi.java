/* Stands in for the app's backend (http://backend.example): config, accounts, profiles, pay password, friends and blacklist. */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /system/*, login and registration (mobile + SMS code, account name + mnemonic words), the
 * user's profile and settings, ranking, the pay password and the friend endpoints.
 */
final class AccountApi
{
    static final int NORMAL_GROUP_NUM = 500;

    private static final List<String> WORDS = Arrays.asList(("apple river stone cloud tiger ocean maple silver "
            + "garden winter summer candle forest rocket planet mirror bridge castle dragon falcon harbor island "
            + "jungle kitten lemon meadow needle orange pepper quartz rabbit saddle timber umbrella valley walnut "
            + "yellow zebra anchor basket cactus dolphin eagle feather ginger hammer igloo jacket kettle ladder "
            + "magnet napkin olive parrot puzzle rocket sunset tunnel velvet window yogurt arrow butter copper "
            + "desert engine fossil glove honey iron jelly kayak lantern marble nectar orbit pillow").split(" "));

    private final Store mStore;
    private final ImRelay mRelay;

    AccountApi(Store store, ImRelay relay)
    {
        mStore = store;
        mRelay = relay;
    }

    void register(Map<String, Req.Api> routes)
    {
        routes.put("/system/get_config", this::config);
        routes.put("/system/check_app_upgrade", this::upgrade);
        routes.put("/dapp/index", this::dappIndex);
        routes.put("/login", this::login);
        routes.put("/loginbymobile", this::loginByMobile);
        routes.put("/register", this::registerUser);
        routes.put("/forget", this::forget);
        routes.put("/send_sms_verify", this::sendSms);
        routes.put("/check_username", this::checkUsername);
        routes.put("/mnemonicword", this::newWords);
        routes.put("/user/mnemonicword", this::userWords);
        routes.put("/user/check_mnemonicword", this::checkWords);
        routes.put("/user/refresh_imtoken", this::refreshImToken);
        routes.put("/user/get", this::userGet);
        routes.put("/user/info", req -> Req.ok(Views.simpleUser(mStore, req.user(), req.user(), null)));
        routes.put("/user/edit", this::userEdit);
        routes.put("/user/shareinfo", this::shareInfo);
        routes.put("/user/rank", this::rank);
        routes.put("/user/sendsecurityvcode", this::sendSecurityCode);
        routes.put("/user/verifysecurityvcode", this::verifySecurityCode);
        routes.put("/user/setsecurityinfo", this::setPayPassword);
        routes.put("/friend/index", this::friendIndex);
        routes.put("/friend/search", this::friendSearch);
        routes.put("/friend/add", this::friendAdd);
        routes.put("/friend/addblack", this::blackAdd);
        routes.put("/friend/delblack", this::blackRemove);
        routes.put("/friend/black", this::blackList);
        routes.put("/friend/nickname", this::friendRemark);
        routes.put("/friend/jointly_group", this::jointlyGroups);
    }

    // ---------------------------------------------------------------- system

    /** InitInfoModel. The app's own QR texts and the group share links use app_down_url's host. */
    private JsonObject config(Req req)
    {
        String h5 = BackendServer.BASE + "/h5/";
        String certify = BackendServer.BASE + "/static/certify/";
        // certify icons are indexed by certified_type: users 1 = ordinary, 2 = certified; groups 1 = certified
        JsonObject certifyIcon = Req.obj("user", Req.arr(Arrays.asList("", "", certify + "user2.png")),
                "group", Req.arr(Arrays.asList("", certify + "group1.png")));
        return Req.ok(Req.obj("register_type", mStore.registerType, "must_invitation_code", 0,
                "normal_group_num", NORMAL_GROUP_NUM, "open_union", 1, "wx_app_api", mStore.wxAppApi,
                "chat_forget_time", 10, "group_forget_time", 10,
                "h5_agreement", h5 + "agreement", "h5_statement", h5 + "statement", "h5_certify_url", h5 + "certify",
                "h5_share_url", h5 + "share", "h5_union_url", h5 + "union", "h5_feedback_url", h5 + "feedback",
                "h5_report_url", h5 + "report", "h5_group_update_url", h5 + "group_update",
                "h5_group_certify_url", h5 + "group_certify",
                "app_down_url", Req.obj("android_down_url", BackendServer.DOWN_URL, "ios_down_url", BackendServer.DOWN_URL),
                "certify_icon", certifyIcon, "default_vcoin", Views.defaultCoin(mStore, null)));
    }

    /** Offers the configured latest version to clients whose sdk_version is lower. */
    private JsonObject upgrade(Req req)
    {
        int current = req.integer("sdk_version", Integer.MAX_VALUE);
        boolean newer = current < mStore.latestVersionCode;
        JsonObject version = Req.obj("has_upgrade", newer ? 1 : 0, "forced_upgrade", newer ? mStore.forcedUpgrade : 0,
                "forced_upgrade_dec", newer ? "Version " + mStore.latestVersionName + " is available." : "",
                "sdk_version_name", mStore.latestVersionName, "sdk_version", mStore.latestVersionCode,
                "filename", BackendServer.BASE + "/download", "filename_size", "18.6MB");
        return Req.ok(Req.obj("version", version));
    }

    /** DAppIndexResponse: one section per show_type (in order of first appearance), each with its DApps. */
    private JsonObject dappIndex(Req req)
    {
        Map<Integer, JsonArray> sections = new LinkedHashMap<>();
        for (Store.DApp dapp : mStore.mDApps)
        {
            if (!sections.containsKey(dapp.showType))
            {
                sections.put(dapp.showType, new JsonArray());
            }
            sections.get(dapp.showType).add(Req.obj("name", dapp.name, "icon", dapp.icon(), "url", dapp.url()));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, JsonArray> section : sections.entrySet())
        {
            list.add(Req.obj("show_type", section.getKey(), "dapp", section.getValue()));
        }
        return Req.ok(Req.arr(list));
    }

    // ---------------------------------------------------------------- login and registration

    private JsonObject login(Req req)
    {
        String password = req.need("password");
        Store.User user;
        if ("mobile".equals(req.str("login_type")))
        {
            user = mStore.userByMobile(req.need("mobile"));
        } else
        {
            user = mStore.userByName(req.need("username"));
        }
        if (user == null || !password.equals(user.password))
        {
            throw new Req.Fail(Req.ERR_LOGIN, "Wrong account or password");
        }
        return loggedIn(user);
    }

    /** A code of scene "login" sent to a registered mobile; unknown mobiles are not registered here. */
    private JsonObject loginByMobile(Req req)
    {
        String mobile = req.need("mobile");
        Store.User user = mStore.userByMobile(mobile);
        if (user == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This mobile number is not registered");
        }
        takeCode("login", mobile, req.need("verify_code"));
        return loggedIn(user);
    }

    private JsonObject loggedIn(Store.User user)
    {
        String token = Store.token();
        mStore.mApiTokens.put(token, user.id);
        user.lastSeen = System.currentTimeMillis();
        return Req.ok(Views.userModel(user, token));
    }

    /**
     * register_type=mobile: country_code, mobile, password, verify_code (scene register), country,
     * invitation_code. register_type=account: username, password, invitation_code and the 8
     * mnemonic_word (JSON array) of the wallet variant (made here when absent). An unknown
     * invitation code is ignored (must_invitation_code is 0).
     */
    private JsonObject registerUser(Req req)
    {
        String password = req.need("password");
        Store.User user = new Store.User();
        if ("account".equals(req.str("register_type")))
        {
            String username = req.need("username");
            if (mStore.userByName(username) != null)
            {
                throw new Req.Fail(Req.ERR_USERNAME_TAKEN, "This account is already registered");
            }
            List<String> words = parseWords(req.str("mnemonic_word"));
            user.username = username;
            user.mnemonic = words.size() == 8 ? words : randomWords();
            user.nickname = username.length() > 16 ? username.substring(0, 6) + "…" + username.substring(username.length() - 4) : username;
        } else
        {
            String mobile = req.need("mobile");
            if (mStore.userByMobile(mobile) != null)
            {
                throw new Req.Fail(Req.ERR_MOBILE_TAKEN, "This mobile number is already registered");
            }
            takeCode("register", mobile, req.need("verify_code"));
            user.mobile = mobile;
            user.countryCode = req.str("country_code", "86");
            user.country = req.str("country", "china");
            user.nickname = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
        user.id = mStore.newUserId();
        user.password = password;
        user.avatar = BackendServer.BASE + "/static/avatar/u" + user.id + ".png";
        user.imToken = Store.token();
        user.createdAt = Store.now();
        user.invitationCode = Integer.toString(Integer.parseInt(user.id) * 7 + 1000000, 36).toUpperCase();
        for (Store.User other : mStore.mUsers.values())
        {
            if (other.invitationCode.equalsIgnoreCase(req.str("invitation_code", "")))
            {
                user.inviterId = other.id;
            }
        }
        // A starting balance so that transfers and red envelopes can be tried (nothing can be recharged here).
        user.balances.put("USDT", new BigDecimal("1000"));
        user.balances.put("ETH", new BigDecimal("10"));
        user.platformBalances.put("USDT", new BigDecimal("500"));
        mStore.mUsers.put(user.id, user);
        mStore.mImTokens.put(user.imToken, user.id);
        return Req.ok(Req.obj("id", user.id));
    }

    /** Mobile variant: mobile, new_password, verify_code (scene forget); mnemonic variant: username, mnemonic_word, new_password. */
    private JsonObject forget(Req req)
    {
        String password = req.need("new_password");
        Store.User user;
        if (req.str("mnemonic_word") != null)
        {
            user = mStore.userByName(req.need("username"));
            if (user == null)
            {
                throw new Req.Fail(Req.ERR_NOT_FOUND, "This account is not registered");
            }
            checkWords(user, req.str("mnemonic_word"));
        } else
        {
            String mobile = req.need("mobile");
            user = mStore.userByMobile(mobile);
            if (user == null)
            {
                throw new Req.Fail(Req.ERR_NOT_FOUND, "This mobile number is not registered");
            }
            takeCode("forget", mobile, req.need("verify_code"));
        }
        user.password = password;
        return Req.ok();
    }

    /** The stand-in for SMS: a code is made per request and written to the log and to the state. */
    private JsonObject sendSms(Req req)
    {
        String mobile = req.need("mobile");
        String scene = req.str("scene", "login");
        boolean known = mStore.userByMobile(mobile) != null;
        if ("register".equals(scene) && known)
        {
            throw new Req.Fail(Req.ERR_MOBILE_TAKEN, "This mobile number is already registered");
        }
        if (("login".equals(scene) || "forget".equals(scene)) && !known)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This mobile number is not registered");
        }
        makeCode(scene, mobile, req.str("country_code", "86"));
        return Req.ok();
    }

    private void makeCode(String scene, String mobile, String countryCode)
    {
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        mStore.mSmsCodes.put(scene + ":" + mobile, code);
        mStore.mLastSms.put(mobile, code);
        System.out.println("[backend sms] to +" + countryCode + " " + mobile + " scene=" + scene + " code=" + code);
    }

    /** Checks the code of the scene and uses it up; security codes are checked first and used at the end. */
    private void takeCode(String scene, String mobile, String code)
    {
        peekCode(scene, mobile, code);
        mStore.mSmsCodes.remove(scene + ":" + mobile);
    }

    private void peekCode(String scene, String mobile, String code)
    {
        String expected = mStore.mSmsCodes.get(scene + ":" + mobile);
        if (expected == null || !expected.equals(code == null ? null : code.trim()))
        {
            throw new Req.Fail(Req.ERR_CODE, "Wrong verification code");
        }
    }

    /** errcode 0 = the name is free, 10101 = already registered (the callers switch on it). */
    private JsonObject checkUsername(Req req)
    {
        if (mStore.userByName(req.need("username")) != null)
        {
            throw new Req.Fail(Req.ERR_USERNAME_TAKEN, "This account is already registered");
        }
        return Req.ok();
    }

    private JsonObject newWords(Req req)
    {
        return Req.ok(Req.arr(randomWords()));
    }

    private static List<String> randomWords()
    {
        List<String> pool = new ArrayList<>(WORDS);
        Collections.shuffle(pool, Store.RANDOM);
        return new ArrayList<>(pool.subList(0, 8));
    }

    /** The user's words, shuffled: the screen shows them as received and the user taps them into order. */
    private JsonObject userWords(Req req)
    {
        Store.User user = wordsOwner(req);
        List<String> words = new ArrayList<>(user.mnemonic);
        Collections.shuffle(words, Store.RANDOM);
        return Req.ok(Req.arr(words));
    }

    private JsonObject checkWords(Req req)
    {
        checkWords(wordsOwner(req), req.need("mnemonic_word"));
        return Req.ok();
    }

    /** username (forget flow, logged out) or the user of _token. */
    private Store.User wordsOwner(Req req)
    {
        Store.User user = req.str("username") != null ? mStore.userByName(req.str("username")) : req.user();
        if (user == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "This account is not registered");
        }
        if (user.mnemonic == null)
        {
            throw new Req.Fail(Req.ERR_PARAM, "This account has no mnemonic words");
        }
        return user;
    }

    private static void checkWords(Store.User user, String json)
    {
        if (user.mnemonic == null || !user.mnemonic.equals(parseWords(json)))
        {
            throw new Req.Fail(Req.ERR_CODE, "The mnemonic words or their order are wrong");
        }
    }

    /** A JSON array of words (the app's form), or words separated by spaces or commas. */
    static List<String> parseWords(String text)
    {
        List<String> words = new ArrayList<>();
        if (text == null)
        {
            return words;
        }
        try
        {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonArray())
            {
                for (JsonElement word : element.getAsJsonArray())
                {
                    words.add(word.getAsString().trim());
                }
                return words;
            }
        } catch (RuntimeException e)
        {
            // not JSON: split below
        }
        for (String word : text.split("[\\s,]+"))
        {
            if (!word.isEmpty())
            {
                words.add(word);
            }
        }
        return words;
    }

    /** A new IM token; the old one is refused by /im/connect from now on. */
    private JsonObject refreshImToken(Req req)
    {
        Store.User user = req.user();
        mStore.mImTokens.remove(user.imToken);
        user.imToken = Store.token();
        mStore.mImTokens.put(user.imToken, user.id);
        return Req.ok(Req.obj("im_token", user.imToken));
    }

    // ---------------------------------------------------------------- profile

    private JsonObject userGet(Req req)
    {
        Store.User viewer = req.user();
        Store.User target = mStore.mUsers.get(req.need("id"));
        if (target == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
        }
        Store.Group group = null;
        if (req.integer("group_id", 0) > 0)
        {
            group = mStore.mGroups.get(req.str("group_id").trim());
        }
        return Req.ok(Views.simpleUser(mStore, viewer, target, group));
    }

    /** data = JSON of UserEditModel with only the keys to change (all values strings). */
    private JsonObject userEdit(Req req)
    {
        Store.User user = req.user();
        JsonObject data = jsonObject(req.need("data"));
        if (data.has("nickname"))
        {
            String nickname = data.get("nickname").getAsString().trim();
            if (nickname.isEmpty())
            {
                throw new Req.Fail(Req.ERR_PARAM, "The nickname cannot be empty");
            }
            user.nickname = nickname;
        }
        if (data.has("avatar"))
        {
            user.avatar = data.get("avatar").getAsString();
        }
        if (data.has("autograph"))
        {
            user.autograph = data.get("autograph").getAsString();
        }
        if (data.has("hide_rank"))
        {
            user.hideRank = "1".equals(data.get("hide_rank").getAsString()) ? 1 : 0;
        }
        if (data.has("joingroup_type"))
        {
            user.joingroupType = "1".equals(data.get("joingroup_type").getAsString()) ? 1 : 0;
        }
        if (data.has("message_tip"))
        {
            user.messageTip = "1".equals(data.get("message_tip").getAsString()) ? 1 : 0;
        }
        return Req.ok();
    }

    static JsonObject jsonObject(String text)
    {
        try
        {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e)
        {
            throw new Req.Fail(Req.ERR_PARAM, "data must be a JSON object");
        }
    }

    private JsonObject shareInfo(Req req)
    {
        Store.User user = req.user();
        String url = BackendServer.BASE + "/download?invitation_code=" + user.invitationCode;
        String text = user.nickname + " invites you to chat with friends and groups.";
        return Req.ok(Req.obj("avatar", user.avatar, "share_title", "Join me", "share_icon", user.avatar,
                "share_content", text, "sms_share_content", text, "invitation_code", user.invitationCode,
                "invitation_url", url, "share_content_url", url, "sms_share_content_url", text + " " + url));
    }

    /**
     * Ranking by the balance of the default coin: type 0 = the caller and their friends, 1 = all
     * users; users with hide_rank=1 are left out (the caller's own card then shows "-").
     */
    private JsonObject rank(Req req)
    {
        Store.User me = req.user();
        Store.Coin coin = req.str("vcoin_code") != null && mStore.mCoins.containsKey(req.str("vcoin_code"))
                ? mStore.mCoins.get(req.str("vcoin_code")) : mStore.defaultCoin();
        List<Store.User> users = new ArrayList<>();
        for (Store.User user : mStore.mUsers.values())
        {
            boolean inScope = req.integer("type", 0) == 1 || user.id.equals(me.id) || me.friends.contains(user.id);
            if (inScope && user.hideRank == 0)
            {
                users.add(user);
            }
        }
        users.sort((a, b) -> mStore.balance(b, coin.code).compareTo(mStore.balance(a, coin.code)));
        int limit = req.integer("limit", 0);
        if (limit > 0 && users.size() > limit)
        {
            users = users.subList(0, limit);
        }
        JsonArray list = new JsonArray();
        String myRank = "-";
        for (int i = 0; i < users.size(); i++)
        {
            Store.User user = users.get(i);
            list.add(Req.obj("user_id", user.id, "nickname", Views.name(me, user), "avatar", user.avatar,
                    "balance", Store.money(mStore.balance(user, coin.code), coin.decimals), "rank", i + 1));
            if (user.id.equals(me.id))
            {
                myRank = String.valueOf(i + 1);
            }
        }
        String balance = Store.money(mStore.balance(me, coin.code), coin.decimals);
        JsonObject account = Req.obj("icon", me.avatar, "my_rank", myRank, "vcoin_code", coin.code, "balance", balance, "hide_rank", me.hideRank);
        return Req.ok(Req.obj("total", list.size(), "list", list, "user_account", account, "my_rank", myRank, "vcoin_code", coin.code));
    }

    // ---------------------------------------------------------------- pay password

    private JsonObject sendSecurityCode(Req req)
    {
        Store.User user = req.user();
        if (user.mobile == null)
        {
            throw new Req.Fail(Req.ERR_PARAM, "This account has no mobile number");
        }
        makeCode("security", user.mobile, user.countryCode == null ? "86" : user.countryCode);
        return Req.ok();
    }

    /** Checks the code without using it up: SetPayPsdTwoActivity sends it again with the password. */
    private JsonObject verifySecurityCode(Req req)
    {
        Store.User user = req.user();
        peekCode("security", user.mobile, req.need("verify_code"));
        return Req.ok();
    }

    /** fee_password with verify_code (mobile users) or mnemonic_word (account users). */
    private JsonObject setPayPassword(Req req)
    {
        Store.User user = req.user();
        String password = req.need("fee_password");
        if (req.str("mnemonic_word") != null)
        {
            checkWords(user, req.str("mnemonic_word"));
        } else
        {
            takeCode("security", user.mobile, req.need("verify_code"));
        }
        user.payPassword = password;
        return Req.ok();
    }

    // ---------------------------------------------------------------- friends

    /** All friends; with group_id and type=0 the friends who are not yet members of that group (to invite). */
    private JsonObject friendIndex(Req req)
    {
        Store.User me = req.user();
        Store.Group group = req.str("group_id") != null ? mStore.mGroups.get(req.str("group_id").trim()) : null;
        JsonArray list = new JsonArray();
        for (String id : me.friends)
        {
            Store.User friend = mStore.mUsers.get(id);
            if (friend != null && (group == null || !group.members.containsKey(id)))
            {
                list.add(Views.friend(me, friend));
            }
        }
        return Req.ok(list);
    }

    /** Exact match on mobile, account name, user id or nickname. */
    private JsonObject friendSearch(Req req)
    {
        req.user();
        String keywords = req.need("keywords");
        JsonArray list = new JsonArray();
        for (Store.User user : mStore.mUsers.values())
        {
            if (keywords.equals(user.mobile) || keywords.equals(user.id) || keywords.equalsIgnoreCase(user.username)
                    || keywords.equals(user.nickname))
            {
                list.add(Views.userModel(user, null));
            }
        }
        return Req.ok(list);
    }

    /**
     * Sent on every message to a non-friend: friendship is immediate and mutual (the app has no
     * accept screen), idempotent, refused when the target blacklisted the caller. Both sides get
     * an information notice with info_type FriendAdded in their private chat.
     */
    private JsonObject friendAdd(Req req)
    {
        Store.User me = req.user();
        Store.User target = mStore.mUsers.get(req.need("friend_id"));
        if (target == null || target.id.equals(me.id))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
        }
        if (target.blacks.contains(me.id))
        {
            throw new Req.Fail(Req.ERR_DENIED, "The user does not accept friend requests from you");
        }
        if (me.friends.contains(target.id) && target.friends.contains(me.id))
        {
            return Req.ok();
        }
        me.friends.add(target.id);
        target.friends.add(me.id);
        JsonObject extra = Req.obj("info_type", "FriendAdded");
        mRelay.postPrivate(target.id, me.id, "RC:InfoNtf", ImRelay.information(me.nickname + " added you as a friend", extra));
        mRelay.postPrivate(me.id, target.id, "RC:InfoNtf", ImRelay.information("You added " + target.nickname + " as a friend", extra));
        return Req.ok();
    }

    private JsonObject blackAdd(Req req)
    {
        Store.User me = req.user();
        Store.User target = mStore.mUsers.get(req.need("black_id"));
        if (target == null || target.id.equals(me.id))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
        }
        me.blacks.add(target.id);
        return Req.ok();
    }

    private JsonObject blackRemove(Req req)
    {
        req.user().blacks.remove(req.need("black_id"));
        return Req.ok();
    }

    private JsonObject blackList(Req req)
    {
        Store.User me = req.user();
        JsonArray list = new JsonArray();
        for (String id : me.blacks)
        {
            Store.User user = mStore.mUsers.get(id);
            if (user != null)
            {
                list.add(Views.simpleUser(mStore, me, user, null));
            }
        }
        JsonObject answer = Req.ok(list);
        answer.addProperty("total", list.size());
        return answer;
    }

    /** The caller's remark for a friend; "" removes it. */
    private JsonObject friendRemark(Req req)
    {
        Store.User me = req.user();
        String id = req.need("friend_id");
        if (!mStore.mUsers.containsKey(id))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
        }
        String remark = req.str("nickname", "").trim();
        if (remark.isEmpty())
        {
            me.remarks.remove(id);
        } else
        {
            me.remarks.put(id, remark);
        }
        return Req.ok();
    }

    private JsonObject jointlyGroups(Req req)
    {
        Store.User me = req.user();
        String other = req.need("friend_id");
        JsonArray list = new JsonArray();
        for (Store.Group group : mStore.mGroups.values())
        {
            if (!group.deleted && group.members.containsKey(me.id) && group.members.containsKey(other))
            {
                list.add(Views.group(mStore, group, me));
            }
        }
        return Req.ok(list);
    }
}
