/* Stands in for the app's backend (http://backend.example): the in-memory state of the replacement server. */
package com.raltedex.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the backend knows, kept in memory: users, groups, wallet, red envelopes, moments,
 * uploads and the IM relay's stores. Every request runs while holding this object's lock.
 */
final class Store
{
    static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, User> mUsers = new LinkedHashMap<>();
    final Map<String, String> mApiTokens = new HashMap<>();
    final Map<String, String> mImTokens = new HashMap<>();
    /** Last SMS code per mobile (any scene), and per "scene:mobile". */
    final Map<String, String> mSmsCodes = new HashMap<>();
    final Map<String, String> mLastSms = new HashMap<>();

    final Map<String, Group> mGroups = new LinkedHashMap<>();
    final List<Notice> mNotices = new ArrayList<>();

    final Map<String, Coin> mCoins = new LinkedHashMap<>();
    final List<LogEntry> mLogs = new ArrayList<>();
    final List<Address> mAddresses = new ArrayList<>();
    final Map<String, RedBag> mRedBags = new LinkedHashMap<>();

    final Map<String, Post> mPosts = new LinkedHashMap<>();
    final Map<String, Comment> mComments = new LinkedHashMap<>();
    final Map<String, Upload> mUploads = new HashMap<>();
    /** Web apps of the Discover page, in display order. */
    final List<DApp> mDApps = new ArrayList<>();

    /** IM relay: messages not yet pulled, per receiving user id. */
    final Map<String, List<JsonObject>> mInbox = new HashMap<>();
    /** IM relay: client id of each user's latest connect; pulls from other clients are refused. */
    final Map<String, String> mImClients = new HashMap<>();
    long lastSentTime;

    private int mNextUserId = 100001;
    private int mNextGroupId = 1001;
    private int mNextId = 1;

    String registerType = "mobile";
    int wxAppApi;
    int latestVersionCode = 2019070901;
    String latestVersionName = "1.0.20";
    int forcedUpgrade;

    Store()
    {
        // code, type, decimals, price in CNY, transfer, red envelope, withdraw
        addCoin("USDT", "ERC20", 2, "7.00", true);
        addCoin("ETH", "ETH", 4, "15000.00", true);
        addCoin("BTC", "BTC", 8, "400000.00", false);
        // show_type 0 = the banners, 1 = the grid
        addDApp(0, "Token Swap", "swap");
        addDApp(0, "NFT Market", "nft");
        addDApp(1, "Lending", "lending");
        addDApp(1, "Exchange", "exchange");
        addDApp(1, "Games", "games");
        addDApp(1, "Staking", "staking");
    }

    private void addDApp(int showType, String name, String slug)
    {
        DApp dapp = new DApp();
        dapp.showType = showType;
        dapp.name = name;
        dapp.slug = slug;
        mDApps.add(dapp);
    }

    private void addCoin(String code, String type, int decimals, String price, boolean withdraw)
    {
        Coin coin = new Coin();
        coin.id = mCoins.size() + 1;
        coin.code = code;
        coin.type = type;
        coin.decimals = decimals;
        coin.price = new BigDecimal(price);
        coin.withdrawOpen = withdraw ? 1 : 0;
        mCoins.put(code, coin);
    }

    Coin defaultCoin()
    {
        return mCoins.get("USDT");
    }

    String newUserId()
    {
        return String.valueOf(mNextUserId++);
    }

    String newGroupId()
    {
        return String.valueOf(mNextGroupId++);
    }

    int nextId()
    {
        return mNextId++;
    }

    static String token()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++)
        {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(String pattern, long time)
    {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    static String money(BigDecimal value, int decimals)
    {
        return value.setScale(decimals, RoundingMode.DOWN).toPlainString();
    }

    User userByToken(String token)
    {
        String id = token == null ? null : mApiTokens.get(token);
        return id == null ? null : mUsers.get(id);
    }

    User userByName(String username)
    {
        if (username == null)
        {
            return null;
        }
        for (User user : mUsers.values())
        {
            if (username.equalsIgnoreCase(user.username))
            {
                return user;
            }
        }
        return null;
    }

    User userByMobile(String mobile)
    {
        if (mobile == null)
        {
            return null;
        }
        for (User user : mUsers.values())
        {
            if (mobile.trim().equals(user.mobile))
            {
                return user;
            }
        }
        return null;
    }

    BigDecimal balance(User user, String coin)
    {
        BigDecimal value = user.balances.get(coin);
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Adds (or, negative, takes) an amount and writes one bill entry. */
    void book(User user, Coin coin, BigDecimal amount, int typeId, String sn)
    {
        BigDecimal balance = balance(user, coin.code).add(amount);
        user.balances.put(coin.code, balance);
        LogEntry entry = new LogEntry();
        entry.id = nextId();
        entry.userId = user.id;
        entry.coin = coin.code;
        entry.amount = amount;
        entry.balance = balance;
        entry.typeId = typeId;
        entry.sn = sn != null ? sn : "B" + format("yyyyMMddHHmmss", System.currentTimeMillis()) + entry.id;
        entry.time = System.currentTimeMillis();
        mLogs.add(entry);
    }

    static final class User
    {
        String id;
        String username;
        String mobile;
        String countryCode;
        String country;
        String password;
        String payPassword;
        List<String> mnemonic;
        String nickname;
        String avatar;
        String autograph = "";
        int certifiedType = 1;
        int hideRank;
        int joingroupType;
        int messageTip = 1;
        String invitationCode;
        String inviterId;
        String imToken;
        String createdAt;
        long lastSeen;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blacks = new LinkedHashSet<>();
        final Map<String, String> remarks = new HashMap<>();
        final Map<String, BigDecimal> balances = new HashMap<>();
        final Map<String, BigDecimal> platformBalances = new HashMap<>();
        final List<String> collects = new ArrayList<>();
    }

    static final class Group
    {
        String id;
        String name;
        String avatar;
        String summary = "";
        String notice = "";
        String topinfo = "";
        String addOrder = "";
        int addCheck;
        int privateChat;
        int imageSend;
        int linkSend;
        int screenShot;
        int forbidChat;
        int videoSend;
        int emojiSend;
        int isForget;
        int certifiedType;
        boolean deleted;
        String createdAt;
        /** Members in join order. */
        final Map<String, Member> members = new LinkedHashMap<>();
        /** Users kicked with "forbid re-entering". */
        final Set<String> banned = new LinkedHashSet<>();
        /** Day of the last sign-in per user. */
        final Map<String, String> signIns = new HashMap<>();
    }

    static final class Member
    {
        String userId;
        int identity;
        String groupNickname = "";
        int status = 1;
        String joinedAt;
    }

    /** A row of the group notification screen (/message/get), owned by one viewer. */
    static final class Notice
    {
        int id;
        String viewerId;
        int type;
        int isReceive;
        int handle;
        String groupId;
        String groupName;
        String otherId;
        String updatedAt;
    }

    static final class Coin
    {
        int id;
        String code;
        String type;
        int decimals;
        BigDecimal price;
        int withdrawOpen;
        String icon()
        {
            return BackendServer.BASE + "/static/coin/" + code + ".png";
        }
    }

    static final class DApp
    {
        int showType;
        String name;
        String slug;
        String icon()
        {
            return BackendServer.BASE + "/static/dapp/" + slug + ".png";
        }
        String url()
        {
            return BackendServer.BASE + "/h5/dapp/" + slug;
        }
    }

    static final class LogEntry
    {
        int id;
        String userId;
        String coin;
        BigDecimal amount;
        BigDecimal balance;
        int typeId;
        String sn;
        long time;
    }

    static final class Address
    {
        int id;
        String userId;
        String vcoinType;
        String wallet;
        String remark;
    }

    static final class RedBag
    {
        String id;
        String senderId;
        String groupId;
        String toUserId;
        int type;
        String coin;
        BigDecimal total;
        int copies;
        String title;
        long createdMs;
        boolean expired;
        final List<BigDecimal> shares = new ArrayList<>();
        final List<Grab> grabs = new ArrayList<>();
    }

    static final class Grab
    {
        String id;
        String userId;
        BigDecimal amount;
        long time;
        boolean best;
    }

    static final class Post
    {
        String id;
        String userId;
        String content;
        String address;
        long time;
        final List<String> images = new ArrayList<>();
        final Set<String> diggs = new LinkedHashSet<>();
        final Set<String> collectors = new LinkedHashSet<>();
    }

    static final class Comment
    {
        String id;
        String postId;
        String userId;
        /** The top-level comment a reply belongs to; null for a top-level comment. */
        String parentId;
        String toUserId;
        String content;
        long time;
    }

    static final class Upload
    {
        byte[] bytes;
        String contentType;
        int width;
        int height;
    }
}
