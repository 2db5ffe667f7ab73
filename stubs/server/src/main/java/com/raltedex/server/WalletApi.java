/* Stands in for the app's backend (http://backend.example): wallet coins, bills, withdraw addresses, transfers, platforms and red envelopes. */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances live in Store.User.balances (coin code → amount); every change is booked as a bill
 * entry with one of the types of /user/vcoin_logs/type. Money endpoints check the pay password:
 * not set → 10011, wrong → 10010.
 */
final class WalletApi
{
    static final int LOG_RECHARGE = 1;
    static final int LOG_WITHDRAW = 2;
    static final int LOG_TRANSFER_IN = 3;
    static final int LOG_TRANSFER_OUT = 4;
    static final int LOG_RED_SENT = 5;
    static final int LOG_RED_GOT = 6;
    static final int LOG_RED_REFUND = 7;
    static final int LOG_PLATFORM_IN = 8;
    static final int LOG_PLATFORM_OUT = 9;
    private static final String[][] LOG_NAMES = {
            {"Recharge", "充值"}, {"Withdraw", "提现"}, {"Transfer received", "转账收入"}, {"Transfer sent", "转账支出"},
            {"Red envelope sent", "发红包"}, {"Red envelope received", "收红包"}, {"Red envelope refund", "红包退回"},
            {"From platform", "平台转入"}, {"To platform", "转出到平台"}};

    /** Red envelopes not used up within a day are refunded to the sender. */
    private static final long RED_BAG_LIFETIME = 24L * 3600 * 1000;
    /** The withdrawal fee in percent of the amount, as the app reads it. */
    private static final BigDecimal WITHDRAW_RATE = new BigDecimal("0.1");

    private final Store mStore;
    private final ImRelay mRelay;

    WalletApi(Store store, ImRelay relay)
    {
        mStore = store;
        mRelay = relay;
    }

    void register(Map<String, Req.Api> routes)
    {
        routes.put("/user/vcoins", this::vcoins);
        routes.put("/user/vcoin", this::vcoin);
        routes.put("/user/vcoin_logs", this::logs);
        routes.put("/user/vcoin_logs/type", this::logTypes);
        routes.put("/user/vcoin_date_logs", this::dateLogs);
        routes.put("/vcoins/index", this::coinIndex);
        routes.put("/wallet/coins", this::walletCoins);
        routes.put("/wallet/index", this::addresses);
        routes.put("/wallet/add", this::addAddress);
        routes.put("/wallet/del", this::deleteAddress);
        routes.put("/wallet/detail", this::rechargeDetail);
        routes.put("/withdraw", this::withdraw);
        routes.put("/user/transfer", this::transfer);
        routes.put("/platform/get", req -> Req.ok(Req.arr(Collections.singletonList(Req.obj("id", "1", "platform_name", "Partner Exchange")))));
        routes.put("/transfer/balance", this::platformBalance);
        routes.put("/transfer/in", req -> platformMove(req, true));
        routes.put("/transfer/out", req -> platformMove(req, false));
        routes.put("/redbag/send", req -> sendRedBag(req, false));
        routes.put("/redbag/send_personal", req -> sendRedBag(req, true));
        routes.put("/redbag/get", req -> grab(req, false));
        routes.put("/redbag/get_personal", req -> grab(req, true));
        routes.put("/redbag/detail", this::redBagDetail);
        routes.put("/redbag/logs", this::receivedBags);
        routes.put("/redbag/send_logs", this::sentBags);
    }

    private Store.Coin coin(String code)
    {
        Store.Coin coin = code == null ? null : mStore.mCoins.get(code.trim().toUpperCase());
        if (coin == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "Unknown coin: " + code);
        }
        return coin;
    }

    private String balance(Store.User user, Store.Coin coin)
    {
        return Store.money(mStore.balance(user, coin.code), coin.decimals);
    }

    private static String convert(BigDecimal value)
    {
        return "≈¥" + value.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static void checkPayPassword(Store.User user, String password)
    {
        if (user.payPassword == null)
        {
            throw new Req.Fail(Req.ERR_PAY_PASSWORD_UNSET, "Please set a pay password first");
        }
        if (!user.payPassword.equals(password))
        {
            throw new Req.Fail(Req.ERR_PAY_PASSWORD, "Wrong pay password");
        }
    }

    /** The amount rounded down to the coin's decimals; too small or more than the balance fails. */
    private BigDecimal spend(Store.User user, Store.Coin coin, BigDecimal amount)
    {
        BigDecimal value = amount.setScale(coin.decimals, RoundingMode.DOWN);
        if (value.signum() <= 0)
        {
            throw new Req.Fail(Req.ERR_PARAM, "Invalid amount");
        }
        if (mStore.balance(user, coin.code).compareTo(value) < 0)
        {
            throw new Req.Fail(Req.ERR_BALANCE, "Insufficient balance");
        }
        return value;
    }

    // ---------------------------------------------------------------- coins and bills

    private JsonObject coinJson(Store.Coin coin)
    {
        return Req.obj("id", coin.id, "icon", coin.icon(), "vcoin_code", coin.code, "vcoin_type", coin.type,
                "decimals", coin.decimals, "brief", coin.code, "status", 1, "is_default", coin == mStore.defaultCoin() ? 1 : 0,
                "is_trans_out", 1, "is_trans_in", 1, "is_transfer", 1, "is_redbag", 1, "withdraw_open", coin.withdrawOpen,
                "withdraw_rate", WITHDRAW_RATE, "withdraw_notice", "A fee of " + WITHDRAW_RATE.stripTrailingZeros().toPlainString()
                        + "% is taken from the amount.", "recharge_notice", "Send only " + coin.code + " to this address.",
                "min_withdraw", "0", "max_withdraw", "1000000");
    }

    /** Every coin with the caller's balance; summation = the total in the default coin and in CNY. */
    private JsonObject vcoins(Req req)
    {
        Store.User me = req.user();
        Store.Coin base = mStore.defaultCoin();
        BigDecimal cny = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (Store.Coin coin : mStore.mCoins.values())
        {
            BigDecimal value = mStore.balance(me, coin.code).multiply(coin.price);
            cny = cny.add(value);
            list.add(Req.obj("id", String.valueOf(coin.id), "icon", coin.icon(), "vcoin_code", coin.code,
                    "vcoin_type", coin.type, "balance", balance(me, coin), "convert", convert(value)));
        }
        JsonObject answer = Req.ok(list);
        answer.add("summation", Req.obj("balance", Store.money(cny.divide(base.price, base.decimals, RoundingMode.DOWN), base.decimals),
                "convert", convert(cny), "vcoin_code", base.code));
        answer.addProperty("total", list.size());
        return answer;
    }

    private JsonObject vcoin(Req req)
    {
        Store.User me = req.user();
        Store.Coin coin = coin(req.need("vcoin_code"));
        JsonObject json = coinJson(coin);
        json.addProperty("vcoin_id", coin.id);
        json.addProperty("user_id", Views.intId(me.id));
        json.addProperty("balance", balance(me, coin));
        json.addProperty("frozen", Store.money(BigDecimal.ZERO, coin.decimals));
        json.addProperty("total_balance", balance(me, coin));
        json.addProperty("convert", convert(mStore.balance(me, coin.code).multiply(coin.price)));
        return Req.ok(json);
    }

    private JsonObject logTypes(Req req)
    {
        JsonArray list = new JsonArray();
        for (int i = 0; i < LOG_NAMES.length; i++)
        {
            list.add(Req.obj("id", i + 1, "name", LOG_NAMES[i][req.english() ? 0 : 1]));
        }
        return Req.ok(list);
    }

    /** UserVCoinLogsItemModel; amount_format carries the sign ("+12.50", "-3.00"). */
    private JsonObject logJson(Store.LogEntry entry, boolean english)
    {
        Store.Coin coin = mStore.mCoins.get(entry.coin);
        String amount = Store.money(entry.amount.abs(), coin.decimals);
        String time = Store.format("yyyy-MM-dd HH:mm:ss", entry.time);
        return Req.obj("id", entry.id, "type", entry.amount.signum() >= 0 ? "in" : "out", "type_id", entry.typeId,
                "type_name", LOG_NAMES[entry.typeId - 1][english ? 0 : 1], "icon", coin.icon(), "created_at", time,
                "updated_at", time, "amount_format", (entry.amount.signum() >= 0 ? "+" : "-") + amount, "amount", amount,
                "vcoin_code", coin.code, "sn", entry.sn, "time", Store.format("HH:mm:ss", entry.time),
                "balance", Store.money(entry.balance, coin.decimals));
    }

    /** The caller's entries, newest first; vcoin_code "-1" or empty and type_id 0 or -1 mean all. */
    private List<Store.LogEntry> entries(Store.User me, Req req)
    {
        String code = req.str("vcoin_code", "-1");
        int type = req.integer("type_id", 0);
        String date = req.str("date", "");
        List<Store.LogEntry> entries = new ArrayList<>();
        for (int i = mStore.mLogs.size() - 1; i >= 0; i--)
        {
            Store.LogEntry entry = mStore.mLogs.get(i);
            if (entry.userId.equals(me.id) && ("-1".equals(code) || entry.coin.equalsIgnoreCase(code))
                    && (type <= 0 || entry.typeId == type)
                    && (date.isEmpty() || Store.format("yyyy-MM-dd", entry.time).equals(date)))
            {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** Entries page (rows default 20); month, month_in, month_out = the current month's label and sums. */
    private JsonObject logs(Req req)
    {
        Store.User me = req.user();
        List<Store.LogEntry> entries = entries(me, req);
        String month = Store.format("yyyy-MM", System.currentTimeMillis());
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (Store.LogEntry entry : entries)
        {
            if (Store.format("yyyy-MM", entry.time).equals(month))
            {
                in = entry.amount.signum() > 0 ? in.add(entry.amount) : in;
                out = entry.amount.signum() < 0 ? out.add(entry.amount.negate()) : out;
            }
        }
        for (Store.LogEntry entry : GroupApi.page(entries, req.integer("page", 1), req.integer("rows", 20)))
        {
            list.add(logJson(entry, req.english()));
        }
        JsonObject answer = Req.ok(list);
        answer.addProperty("month", month);
        answer.addProperty("month_in", in.stripTrailingZeros().toPlainString());
        answer.addProperty("month_out", out.stripTrailingZeros().toPlainString());
        return answer;
    }

    /** Entries grouped by day (newest day first), 20 days a page; total = the number of days. */
    private JsonObject dateLogs(Req req)
    {
        Store.User me = req.user();
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (Store.LogEntry entry : entries(me, req))
        {
            String day = Store.format("yyyy-MM-dd", entry.time);
            if (!days.containsKey(day))
            {
                days.put(day, new JsonArray());
            }
            days.get(day).add(logJson(entry, req.english()));
        }
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, JsonArray> day : days.entrySet())
        {
            groups.add(Req.obj("created_date", day.getKey(), "grouplist", day.getValue()));
        }
        JsonObject answer = Req.ok(Req.arr(GroupApi.page(groups, Math.max(1, req.integer("page", 1)), req.integer("rows", 20))));
        answer.addProperty("total", groups.size());
        return answer;
    }

    /** Coins enabled for a feature: type redbag, transfer, withdraw_open, or none for all. */
    private JsonObject coinIndex(Req req)
    {
        req.user();
        String type = req.str("type", "");
        JsonArray list = new JsonArray();
        for (Store.Coin coin : mStore.mCoins.values())
        {
            if (!"withdraw_open".equals(type) || coin.withdrawOpen == 1)
            {
                list.add(Req.obj("id", coin.id, "vcoin_code", coin.code, "icon", coin.icon(), "decimals", coin.decimals, "vcoin_type", coin.type));
            }
        }
        return Req.ok(list);
    }

    // ---------------------------------------------------------------- withdraw addresses, recharge, withdraw

    /** Withdrawable coins; count = the number of saved addresses for the coin. */
    private JsonObject walletCoins(Req req)
    {
        Store.User me = req.user();
        JsonArray list = new JsonArray();
        for (Store.Coin coin : mStore.mCoins.values())
        {
            if (coin.withdrawOpen == 1)
            {
                int count = 0;
                for (Store.Address address : mStore.mAddresses)
                {
                    count += address.userId.equals(me.id) && address.vcoinType.equals(coin.type) ? 1 : 0;
                }
                JsonObject json = coinJson(coin);
                json.addProperty("count", String.valueOf(count));
                list.add(json);
            }
        }
        return Req.ok(list);
    }

    /**
     * Saved addresses for a vcoin_type. The app's page numbers start at 0 and repeat on refresh,
     * so paging is ignored: all addresses come at once with total = their count.
     */
    private JsonObject addresses(Req req)
    {
        Store.User me = req.user();
        String type = req.str("vcoin_type", "");
        JsonArray list = new JsonArray();
        for (Store.Address address : mStore.mAddresses)
        {
            if (address.userId.equals(me.id) && (type.isEmpty() || address.vcoinType.equalsIgnoreCase(type)))
            {
                list.add(Req.obj("id", String.valueOf(address.id), "vcoin_type", address.vcoinType, "wallet", address.wallet, "remark", address.remark));
            }
        }
        JsonObject answer = Req.ok(Req.obj("data", list));
        answer.addProperty("total", list.size());
        return answer;
    }

    private JsonObject addAddress(Req req)
    {
        Store.User me = req.user();
        Store.Address address = new Store.Address();
        address.id = mStore.nextId();
        address.userId = me.id;
        address.vcoinType = req.need("vcoin_type");
        address.wallet = req.need("wallet");
        address.remark = req.str("remark", "");
        mStore.mAddresses.add(address);
        return Req.ok();
    }

    private JsonObject deleteAddress(Req req)
    {
        Store.User me = req.user();
        String id = req.need("id");
        for (Iterator<Store.Address> it = mStore.mAddresses.iterator(); it.hasNext(); )
        {
            Store.Address address = it.next();
            if (address.userId.equals(me.id) && String.valueOf(address.id).equals(id))
            {
                it.remove();
                return Req.ok();
            }
        }
        throw new Req.Fail(Req.ERR_NOT_FOUND, "Address not found");
    }

    /** The caller's deposit address (made from the user and the coin) and its QR image; "" = the default coin. */
    private JsonObject rechargeDetail(Req req)
    {
        Store.User me = req.user();
        Store.Coin coin = req.str("vcoin_code", "").isEmpty() ? mStore.defaultCoin() : coin(req.str("vcoin_code"));
        String address = ("BTC".equals(coin.type) ? "bc1q" : "0x") + sha256(me.id + "/" + coin.type).substring(0, 40);
        String qr;
        try
        {
            qr = BackendServer.BASE + "/qrcode/?text=" + URLEncoder.encode(address, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
        return Req.ok(Req.obj("vcoin_type", coin.type, "vcoin_code", coin.code, "recharge_address", address,
                "recharge_address_qrcode", qr, "recharge_notice", "Send only " + coin.code + " to this address.", "label", ""));
    }

    private static String sha256(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A withdrawal is booked at once (there is no chain behind this stand-in); the fee is part of count. */
    private JsonObject withdraw(Req req)
    {
        Store.User me = req.user();
        Store.Coin coin = coin(req.need("vcoin_code"));
        if (coin.withdrawOpen != 1)
        {
            throw new Req.Fail(Req.ERR_DENIED, coin.code + " cannot be withdrawn");
        }
        req.need("address");
        BigDecimal amount = spend(me, coin, req.amount("count"));
        mStore.book(me, coin, amount.negate(), LOG_WITHDRAW, null);
        return Req.ok();
    }

    // ---------------------------------------------------------------- transfers

    private JsonObject transfer(Req req)
    {
        Store.User me = req.user();
        Store.User target = mStore.mUsers.get(req.need("to_user_id"));
        if (target == null || target.id.equals(me.id))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
        }
        checkPayPassword(me, req.str("fee_password"));
        Store.Coin coin = coin(req.need("vcoin_code"));
        BigDecimal amount = spend(me, coin, req.amount("amount"));
        String sn = "T" + Store.format("yyyyMMddHHmmss", System.currentTimeMillis()) + mStore.nextId();
        mStore.book(me, coin, amount.negate(), LOG_TRANSFER_OUT, sn);
        mStore.book(target, coin, amount, LOG_TRANSFER_IN, sn);
        return Req.ok(Req.obj("user_id", Views.intId(me.id), "to_user_id", target.id, "amount", Store.money(amount, coin.decimals),
                "vcoin_code", coin.code, "memo", req.str("memo", ""), "sn", sn,
                "to_user", Req.obj("avatar", target.avatar, "certified_type", target.certifiedType, "nickname", Views.name(me, target))));
    }

    /**
     * TransferBalanceDataModel. TransferActivity writes platform_name over the wallet's side (the
     * platform's side is named from /platform/get), and the app's own name when it is absent, so
     * none is sent.
     */
    private JsonObject platformBalanceJson(Store.User me, Store.Coin coin)
    {
        BigDecimal platform = me.platformBalances.get(coin.code);
        return Req.obj("balance", balance(me, coin),
                "platform_balance", Store.money(platform == null ? BigDecimal.ZERO : platform, coin.decimals),
                "has_fee_password", me.payPassword != null ? 1 : 0);
    }

    private JsonObject platformBalance(Req req)
    {
        Store.User me = req.user();
        platform(req);
        return Req.ok(platformBalanceJson(me, coin(req.need("vcoin_code"))));
    }

    private static void platform(Req req)
    {
        if (!"1".equals(req.need("platform_id")))
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "Unknown platform");
        }
    }

    /** in = from the platform account into the wallet, out = the reverse. */
    private JsonObject platformMove(Req req, boolean in)
    {
        Store.User me = req.user();
        platform(req);
        Store.Coin coin = coin(req.need("vcoin_code"));
        checkPayPassword(me, req.str("fee_password"));
        BigDecimal amount = req.amount("amount").setScale(coin.decimals, RoundingMode.DOWN);
        BigDecimal platform = me.platformBalances.get(coin.code) == null ? BigDecimal.ZERO : me.platformBalances.get(coin.code);
        if (in)
        {
            if (amount.signum() <= 0 || platform.compareTo(amount) < 0)
            {
                throw new Req.Fail(Req.ERR_BALANCE, "Insufficient platform balance");
            }
            me.platformBalances.put(coin.code, platform.subtract(amount));
            mStore.book(me, coin, amount, LOG_PLATFORM_IN, null);
        } else
        {
            amount = spend(me, coin, amount);
            me.platformBalances.put(coin.code, platform.add(amount));
            mStore.book(me, coin, amount.negate(), LOG_PLATFORM_OUT, null);
        }
        return Req.ok(platformBalanceJson(me, coin));
    }

    // ---------------------------------------------------------------- red envelopes

    /**
     * Group: money (the total), group_id, title, coin_type, fee_password, copies, type 1 (equal
     * shares) or 2 (random shares). Personal: to_user_id, money, title, coin_type, fee_password
     * (one share, type 3). The app then sends the red-packet message itself.
     */
    private JsonObject sendRedBag(Req req, boolean personal)
    {
        Store.User me = req.user();
        Store.RedBag bag = new Store.RedBag();
        if (personal)
        {
            Store.User target = mStore.mUsers.get(req.need("to_user_id"));
            if (target == null || target.id.equals(me.id))
            {
                throw new Req.Fail(Req.ERR_NOT_FOUND, "User not found");
            }
            bag.toUserId = target.id;
            bag.type = 3;
            bag.copies = 1;
        } else
        {
            Store.Group group = Views.liveGroup(mStore, req.need("group_id"));
            if (!group.members.containsKey(me.id))
            {
                throw new Req.Fail(Req.ERR_GROUP_DENIED, "You are not a member of this group");
            }
            bag.groupId = group.id;
            bag.type = req.integer("type", 1) == 2 ? 2 : 1;
            bag.copies = req.integer("copies", 0);
            if (bag.copies < 1 || bag.copies > 100)
            {
                throw new Req.Fail(Req.ERR_PARAM, "The number of red envelopes must be 1 to 100");
            }
        }
        checkPayPassword(me, req.str("fee_password"));
        Store.Coin coin = coin(req.need("coin_type"));
        BigDecimal total = spend(me, coin, req.amount("money"));
        long units = total.movePointRight(coin.decimals).longValueExact();
        if (units < bag.copies)
        {
            throw new Req.Fail(Req.ERR_PARAM, "The amount is too small for so many red envelopes");
        }
        bag.id = String.valueOf(mStore.nextId());
        bag.senderId = me.id;
        bag.coin = coin.code;
        bag.total = total;
        bag.title = req.str("title", "Best wishes");
        bag.createdMs = System.currentTimeMillis();
        for (long share : split(units, bag.copies, bag.type == 2))
        {
            bag.shares.add(BigDecimal.valueOf(share).movePointLeft(coin.decimals));
        }
        mStore.mRedBags.put(bag.id, bag);
        mStore.book(me, coin, total.negate(), LOG_RED_SENT, "R" + bag.id);
        return Req.ok(Req.obj("id", bag.id, "title", bag.title));
    }

    /** Shares in the coin's smallest units: equal (the remainder to the last) or random, each at least one unit. */
    private static List<Long> split(long units, int copies, boolean random)
    {
        List<Long> shares = new ArrayList<>();
        long left = units;
        for (int i = copies; i > 1; i--)
        {
            long share;
            if (random)
            {
                long spare = left - i;
                long max = Math.max(0, Math.min(spare, 2 * spare / i));
                share = 1 + (max == 0 ? 0 : (long) (Store.RANDOM.nextDouble() * (max + 1)));
            } else
            {
                share = units / copies;
            }
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        if (random)
        {
            Collections.shuffle(shares, Store.RANDOM);
        }
        return shares;
    }

    private Store.RedBag redBag(String id)
    {
        Store.RedBag bag = id == null ? null : mStore.mRedBags.get(id.trim());
        if (bag == null)
        {
            throw new Req.Fail(Req.ERR_NOT_FOUND, "Red envelope not found");
        }
        if (!bag.expired && !bag.shares.isEmpty() && System.currentTimeMillis() - bag.createdMs > RED_BAG_LIFETIME)
        {
            BigDecimal rest = BigDecimal.ZERO;
            for (BigDecimal share : bag.shares)
            {
                rest = rest.add(share);
            }
            bag.shares.clear();
            bag.expired = true;
            mStore.book(mStore.mUsers.get(bag.senderId), mStore.mCoins.get(bag.coin), rest, LOG_RED_REFUND, "R" + bag.id);
        }
        return bag;
    }

    private static Store.Grab grabOf(Store.RedBag bag, String userId)
    {
        for (Store.Grab grab : bag.grabs)
        {
            if (grab.userId.equals(userId))
            {
                return grab;
            }
        }
        return null;
    }

    /**
     * Takes one share (group: a member; personal: the recipient), credits it and tells the
     * grabber and the sender with an information notice (info_type RedpacketGot). When the last
     * share of a random bag goes, the largest grab is marked as the best luck.
     */
    private JsonObject grab(Req req, boolean personal)
    {
        Store.User me = req.user();
        Store.RedBag bag = redBag(req.need("id"));
        if (personal ? !me.id.equals(bag.toUserId) : bag.groupId == null)
        {
            throw new Req.Fail(Req.ERR_DENIED, "This red envelope is not for you");
        }
        if (!personal)
        {
            Store.Group group = mStore.mGroups.get(bag.groupId);
            if (group == null || !group.members.containsKey(me.id))
            {
                throw new Req.Fail(Req.ERR_GROUP_DENIED, "You are not a member of this group");
            }
        }
        if (grabOf(bag, me.id) != null)
        {
            throw new Req.Fail(Req.ERR_RED_BAG, "You have already opened this red envelope");
        }
        if (bag.expired)
        {
            throw new Req.Fail(Req.ERR_RED_BAG, "This red envelope has expired");
        }
        if (bag.shares.isEmpty())
        {
            throw new Req.Fail(Req.ERR_RED_BAG, "All red envelopes have been taken");
        }
        Store.Grab grab = new Store.Grab();
        grab.id = String.valueOf(mStore.nextId());
        grab.userId = me.id;
        grab.amount = bag.shares.remove(0);
        grab.time = System.currentTimeMillis();
        bag.grabs.add(grab);
        mStore.book(me, mStore.mCoins.get(bag.coin), grab.amount, LOG_RED_GOT, "R" + bag.id);
        if (bag.shares.isEmpty() && bag.type == 2 && bag.grabs.size() > 1)
        {
            Store.Grab best = bag.grabs.get(0);
            for (Store.Grab other : bag.grabs)
            {
                best = other.amount.compareTo(best.amount) > 0 ? other : best;
            }
            best.best = true;
        }

        Store.User sender = mStore.mUsers.get(bag.senderId);
        JsonObject extra = Req.obj("info_type", "RedpacketGot", "operatorUserId", me.id, "operatorNickname", me.nickname,
                "targetUserId", sender.id, "targetNickname", sender.nickname, "redpacket_id", bag.id);
        JsonObject content = ImRelay.information(me.nickname + " opened " + sender.nickname + "'s red envelope", extra);
        if (personal)
        {
            mRelay.postPrivate(me.id, sender.id, "RC:InfoNtf", content);
            mRelay.postPrivate(sender.id, me.id, "RC:InfoNtf", content);
        } else
        {
            List<String> receivers = new ArrayList<>();
            receivers.add(me.id);
            receivers.add(sender.id);
            mRelay.postGroup(bag.groupId, receivers, me.id, "RC:InfoNtf", content);
        }
        return Req.ok(grabJson(bag, grab));
    }

    /** RedEnvelopesModel of one grab (status 2 = best luck). */
    private JsonObject grabJson(Store.RedBag bag, Store.Grab grab)
    {
        Store.User user = mStore.mUsers.get(grab.userId);
        Store.User sender = mStore.mUsers.get(bag.senderId);
        Store.Coin coin = mStore.mCoins.get(bag.coin);
        return Req.obj("id", grab.id, "redbag_id", bag.id, "user_id", user.id, "avatar", user.avatar, "nickname", user.nickname,
                "certified_type", user.certifiedType, "amount", Store.money(grab.amount, coin.decimals), "coin_type", bag.coin,
                "type", bag.type, "status", grab.best ? 2 : 0, "is_get", 1, "updated_at", Store.format("yyyy-MM-dd HH:mm:ss", grab.time),
                "create_time", Store.format("yyyy-MM-dd HH:mm:ss", grab.time), "sender_nickname", sender.nickname);
    }

    /** redbag.status here: 0 expired, 1 still open, 2 all taken; get_bag = the caller's grab (absent when none). */
    private JsonObject redBagDetail(Req req)
    {
        Store.User me = req.user();
        Store.RedBag bag = redBag(req.need("id"));
        Store.User sender = mStore.mUsers.get(bag.senderId);
        Store.Coin coin = mStore.mCoins.get(bag.coin);
        BigDecimal taken = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (Store.Grab grab : bag.grabs)
        {
            taken = taken.add(grab.amount);
            list.add(grabJson(bag, grab));
        }
        int status = bag.shares.isEmpty() && !bag.expired ? 2 : bag.expired ? 0 : 1;
        String message = bag.grabs.size() + "/" + bag.copies + " opened, " + Store.money(taken, coin.decimals) + "/"
                + Store.money(bag.total, coin.decimals) + " " + coin.code + (bag.expired ? "; the rest was refunded" : "");
        if (status == 2 && grabOf(bag, me.id) == null && !me.id.equals(bag.senderId))
        {
            message = "Too late, all red envelopes have been taken";
        } else if (status == 0 && grabOf(bag, me.id) == null && !me.id.equals(bag.senderId))
        {
            message = "This red envelope has expired";
        }
        JsonObject redbag = Req.obj("id", bag.id, "avatar", sender.avatar, "certified_type", sender.certifiedType,
                "nickname", sender.nickname, "title", bag.title, "message", message, "coin_type", bag.coin, "type", bag.type,
                "user_id", sender.id, "status", status);
        Store.Grab mine = grabOf(bag, me.id);
        JsonObject data = Req.obj("redbag", redbag, "list", list);
        if (mine != null)
        {
            data.add("get_bag", Req.obj("id", mine.id, "amount", Store.money(mine.amount, coin.decimals)));
        }
        return Req.ok(data);
    }

    /** Bags the caller opened, newest first; total.money = the sum received in the default coin. */
    private JsonObject receivedBags(Req req)
    {
        Store.User me = req.user();
        Store.Coin base = mStore.defaultCoin();
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        int lucky = 0;
        List<Store.RedBag> bags = new ArrayList<>(mStore.mRedBags.values());
        Collections.reverse(bags);
        for (Store.RedBag bag : bags)
        {
            Store.Grab grab = grabOf(redBag(bag.id), me.id);
            if (grab != null)
            {
                JsonObject row = grabJson(bag, grab);
                Store.User sender = mStore.mUsers.get(bag.senderId);
                row.addProperty("nickname", sender.nickname);
                row.addProperty("avatar", sender.avatar);
                rows.add(row);
                sum = bag.coin.equals(base.code) ? sum.add(grab.amount) : sum;
                lucky += grab.best ? 1 : 0;
            }
        }
        JsonObject answer = Req.ok(Req.arr(GroupApi.page(rows, req.integer("page", 1), req.integer("rows", 20))));
        answer.add("total", Req.obj("avatar", me.avatar, "certified_type", me.certifiedType, "nickname", me.nickname,
                "money", Store.money(sum, base.decimals), "coin_type", base.code, "count", rows.size(), "lucky_count", lucky));
        return answer;
    }

    /** Bags the caller sent, newest first; status here: 0 in progress, 1 all taken, 2 expired. */
    private JsonObject sentBags(Req req)
    {
        Store.User me = req.user();
        Store.Coin base = mStore.defaultCoin();
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        List<Store.RedBag> bags = new ArrayList<>(mStore.mRedBags.values());
        Collections.reverse(bags);
        for (Store.RedBag bag : bags)
        {
            if (bag.senderId.equals(me.id))
            {
                redBag(bag.id);
                Store.Coin coin = mStore.mCoins.get(bag.coin);
                int status = bag.expired ? 2 : bag.shares.isEmpty() ? 1 : 0;
                rows.add(Req.obj("id", bag.id, "redbag_id", bag.id, "title", bag.title, "create_time", Store.format("yyyy-MM-dd HH:mm:ss", bag.createdMs),
                        "amount_sum", Store.money(bag.total, coin.decimals), "coin_type", bag.coin, "type", bag.type, "status", status,
                        "num_sum", bag.copies, "num_remaining", bag.copies - bag.grabs.size()));
                sum = bag.coin.equals(base.code) ? sum.add(bag.total) : sum;
            }
        }
        JsonObject answer = Req.ok(Req.arr(GroupApi.page(rows, req.integer("page", 1), req.integer("rows", 20))));
        answer.add("total", Req.obj("avatar", me.avatar, "certified_type", me.certifiedType, "nickname", me.nickname,
                "money", Store.money(sum, base.decimals), "coin_type", base.code, "count", rows.size()));
        return answer;
    }
}
