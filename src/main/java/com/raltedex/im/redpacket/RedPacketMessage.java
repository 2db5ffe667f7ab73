/*
 * Message content type for the IM SDK. encode writes id, title, extra and, when present, the user
 * info as UTF-8 JSON, and the byte[] constructor reads the same keys back. For passing between
 * components, writeToParcel and the Parcel constructor move the same four values in a fixed order,
 * and CREATOR is what Parcelable needs to rebuild the object.
 */
package com.raltedex.im.redpacket;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red envelope message: the envelope's id and title, an extra (burn-after-reading data) and the
 * sender's user info. Tag and flag are what the IM SDK uses to register and store this type;
 * changing the tag breaks decoding of existing messages.
 */
@MessageTag(value = "RCD:RedPacketMsg",
        flag = 3)
public class RedPacketMessage extends MessageContent
{
    private static final String TAG = "RedPacketMsg";

    private String id;      // red envelope id on the server

    private String title;   // greeting shown on the envelope

    /**
     * Carried as an opaque String: it is neither parsed nor checked here.
     */
    private String extra;

    public RedPacketMessage()
    {
    }

    public RedPacketMessage(String id, String title, String extra)
    {
        this.id = id;
        this.title = title;
        this.extra = extra;
    }

    /**
     * Same as the three-argument constructor; the user info stays unset until setUserInfo is
     * called.
     */
    public static RedPacketMessage obtain(String id, String title, String extra)
    {
        return new RedPacketMessage(id, title, extra);
    }

    /**
     * The fields as a JSON byte array; the user info is added only when present.
     */
    @Override
    public byte[] encode()
    {
        // A failing put is logged and the fields written so far are still encoded, so a partial
        // JSON object can go out.
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("id", getId());
            jsonObj.put("title", getTitle());
            jsonObj.put("extra", getExtra());
            // getJSONUserInfo comes from MessageContent; without user info the "user" key is left
            // out completely, not written as null.
            if (getJSONUserInfo() != null)
            {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e)
        {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        try
        {
            // UTF-8 is a charset every Java platform must support, so the null return below does
            // not occur in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the fields from the JSON bytes made by encode(); absent keys leave them null.
     */
    public RedPacketMessage(byte[] data)
    {
        String jsonStr = null;
        try
        {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        if (jsonStr == null)
        {
            return;
        }
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Each key is read only when present, so fields missing from older payloads stay null
            // instead of being overwritten.
            if (jsonObject.has("id"))
            {
                setId(jsonObject.optString("id"));
            }
            if (jsonObject.has("title"))
            {
                setTitle(jsonObject.optString("title"));
            }
            // The isNull test keeps a JSON null from turning into a String, so extra stays null as
            // it was before encoding.
            if (jsonObject.has("extra") && !jsonObject.isNull("extra"))
            {
                setExtra(jsonObject.optString("extra"));
            }
            // getJSONObject throws when "user" is not an object; the catch below then keeps the
            // fields already read and leaves the user info unset.
            if (jsonObject.has("user"))
            {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e)
        {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public static final Creator<RedPacketMessage> CREATOR = new Creator<RedPacketMessage>()
    {
        @Override
        public RedPacketMessage createFromParcel(Parcel source)
        {
            return new RedPacketMessage(source);
        }

        @Override
        public RedPacketMessage[] newArray(int size)
        {
            return new RedPacketMessage[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes.
     */
    public RedPacketMessage(Parcel in)
    {
        // The three strings are read in the order writeToParcel writes them; changing one side
        // alone shifts every value that follows.
        id = in.readString();
        title = in.readString();
        extra = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(id);
        out.writeString(title);
        out.writeString(extra);
        // Must stay the last write, matching the constructor's read order.
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }
}
