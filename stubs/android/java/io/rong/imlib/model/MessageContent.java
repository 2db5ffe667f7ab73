/* Replacement of the IM SDK's message content base (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.RLog;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a message. A subclass carries a MessageTag, encodes itself to JSON bytes with
 * encode() and decodes them in its public (byte[]) constructor; the sender's user info travels in
 * the JSON under "user" ({"id","name","portrait"}).
 *
 * Parcelling: a subclass may write its own fields and declare its own CREATOR; otherwise this class
 * writes the class name and the encoded bytes, and its CREATOR rebuilds the content through the
 * (byte[]) constructor.
 */
public abstract class MessageContent implements Parcelable
{
    private static final String TAG = "MessageContent";

    protected static final Charset UTF_8 = Charset.forName("UTF-8");

    private UserInfo mUserInfo;

    public MessageContent()
    {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo()
    {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        mUserInfo = userInfo;
    }

    /**
     * The user info as JSON, or null when there is none.
     */
    public JSONObject getJSONUserInfo()
    {
        if (mUserInfo == null || mUserInfo.getUserId() == null)
        {
            return null;
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("id", mUserInfo.getUserId());
            json.putOpt("name", mUserInfo.getName());
            if (mUserInfo.getPortraitUri() != null)
            {
                json.put("portrait", mUserInfo.getPortraitUri().toString());
            }
        } catch (JSONException e)
        {
            RLog.e(TAG, "user info: " + e.getMessage());
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        String id = optString(json, "id");
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        String portrait = optString(json, "portrait");
        return new UserInfo(id, optString(json, "name"), portrait == null ? null : Uri.parse(portrait));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(getClass().getName());
        dest.writeByteArray(encode());
    }

    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>()
    {
        @Override
        public MessageContent createFromParcel(Parcel source)
        {
            String className = source.readString();
            byte[] data = source.createByteArray();
            try
            {
                Class<?> cls = Class.forName(className, true, MessageContent.class.getClassLoader());
                return (MessageContent) cls.getConstructor(byte[].class).newInstance((Object) data);
            } catch (Exception e)
            {
                RLog.e(TAG, "can't rebuild " + className, e);
                return new UnknownMessage(data);
            }
        }

        @Override
        public MessageContent[] newArray(int size)
        {
            return new MessageContent[size];
        }
    };

    // ---------- JSON helpers for the subclasses ----------

    /**
     * The JSON object in the bytes; an empty one when they hold none.
     */
    protected static JSONObject parseJson(byte[] data)
    {
        if (data != null)
        {
            try
            {
                return new JSONObject(new String(data, UTF_8));
            } catch (JSONException e)
            {
                RLog.e(TAG, "not JSON: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    /**
     * The string under the key, or null when it is absent or JSON null.
     */
    protected static String optString(JSONObject json, String key)
    {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    /**
     * Reads the user info under "user", if any.
     */
    protected void readJsonUserInfo(JSONObject json)
    {
        JSONObject user = json.optJSONObject("user");
        if (user != null)
        {
            setUserInfo(parseJsonToUserInfo(user));
        }
    }

    /**
     * Adds the user info under "user", if any, and returns the JSON as UTF-8 bytes.
     */
    protected byte[] toBytes(JSONObject json)
    {
        try
        {
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e)
        {
            RLog.e(TAG, "user info: " + e.getMessage());
        }
        return json.toString().getBytes(UTF_8);
    }

    /**
     * Puts the value unless it is null.
     */
    protected static void putOpt(JSONObject json, String key, Object value)
    {
        try
        {
            json.putOpt(key, value);
        } catch (JSONException e)
        {
            RLog.e(TAG, key + ": " + e.getMessage());
        }
    }
}
