/* Stands in for the app's backend (http://backend.example): one parsed request and the answer envelope. */
package com.raltedex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one request (query, form or multipart text parts merged), its file parts and
 * the user its _token names. Answers are built with {@link #ok} or thrown as {@link Fail}.
 */
final class Req
{
    static final int ERR_PARAM = 10001;
    static final int ERR_LOGIN = 10002;
    static final int ERR_CODE = 10003;
    static final int ERR_NOT_FOUND = 10004;
    static final int ERR_DENIED = 10005;
    static final int ERR_TOKEN = 10006;
    static final int ERR_PAY_PASSWORD = 10010;
    static final int ERR_PAY_PASSWORD_UNSET = 10011;
    static final int ERR_BALANCE = 10012;
    static final int ERR_USERNAME_TAKEN = 10101;
    static final int ERR_MOBILE_TAKEN = 10102;
    static final int ERR_GROUP_GONE = 22007;
    static final int ERR_GROUP_DENIED = 22008;
    static final int ERR_INVITE_FORBIDDEN = 22009;
    static final int ERR_GROUP_CLOSED = 22010;
    static final int ERR_RED_BAG = 23001;

    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();
    private final Store mStore;

    Req(String path, Store store)
    {
        this.path = path;
        mStore = store;
    }

    /** The value, or null when absent. */
    String str(String key)
    {
        return params.get(key);
    }

    String str(String key, String def)
    {
        String value = params.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    /** The trimmed value; a missing or empty one fails with errcode 10001. */
    String need(String key)
    {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty())
        {
            throw new Fail(ERR_PARAM, "Missing parameter: " + key);
        }
        return value.trim();
    }

    int integer(String key, int def)
    {
        try
        {
            return Integer.parseInt(params.get(key).trim());
        } catch (Exception e)
        {
            return def;
        }
    }

    /** A positive amount; anything else fails with errcode 10001. */
    BigDecimal amount(String key)
    {
        try
        {
            BigDecimal value = new BigDecimal(need(key));
            if (value.signum() > 0)
            {
                return value;
            }
        } catch (NumberFormatException e)
        {
            // falls through to the error below
        }
        throw new Fail(ERR_PARAM, "Invalid amount");
    }

    /** The user of _token; none or an unknown one fails with errcode 10006 (the app logs out). */
    Store.User user()
    {
        Store.User user = mStore.userByToken(params.get("_token"));
        if (user == null)
        {
            throw new Fail(ERR_TOKEN, "Login expired, please log in again");
        }
        user.lastSeen = System.currentTimeMillis();
        return user;
    }

    /** The _lang the app sends: en-us, zh-cn or zh-hk. */
    boolean english()
    {
        return "en-us".equalsIgnoreCase(params.get("_lang"));
    }

    static JsonObject ok(JsonElement data)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "");
        if (data != null)
        {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject ok()
    {
        return ok(null);
    }

    static JsonObject fail(int code, String message)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... keyValues)
    {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
        {
            JsonElement value = json(keyValues[i + 1]);
            if (!value.isJsonNull())
            {
                object.add((String) keyValues[i], value);
            }
        }
        return object;
    }

    static JsonArray arr(Iterable<?> values)
    {
        JsonArray array = new JsonArray();
        for (Object value : values)
        {
            array.add(json(value));
        }
        return array;
    }

    static JsonElement json(Object value)
    {
        if (value == null)
        {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement)
        {
            return (JsonElement) value;
        }
        if (value instanceof Number)
        {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean)
        {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    /** An error answer thrown from a handler. */
    static final class Fail extends RuntimeException
    {
        final int code;

        Fail(int code, String message)
        {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** A file part of a multipart request. */
    static final class FilePart
    {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    /** A handler of one path. */
    interface Api
    {
        JsonObject handle(Req req);
    }
}
