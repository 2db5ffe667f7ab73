/*
 * Holds a sticker, GIF or emoji-text message as three strings and converts it to and from the JSON
 * bytes sent over the wire, and to and from a Parcel. encode and the byte[] constructor must agree
 * on the keys, and writeToParcel and the Parcel constructor must agree on the order of fields.
 */
package com.ixdetec.bqmmplugin.rc;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Chat message carrying stickers or small emojis of the sticker plugin. Its JSON has the text
 * form of the message ("content", shown as the conversation digest), the kind ("msgType":
 * "emojitype", "facetype" or "webtype") and the message array ("msgData", JSON text).
 */
@MessageTag(value = "RCD:BQMMMsg", flag = 3)
public class EmojiMessage extends MessageContent
{
    private String mBqmmContent;
    private String mMsgType;
    private String mMsgData;

    /**
     * Empty form for the framework; all fields stay null.
     */
    public EmojiMessage()
    {
    }

    public EmojiMessage(String bqmmContent, String msgType, String msgData)
    {
        mBqmmContent = bqmmContent;
        mMsgType = msgType;
        mMsgData = msgData;
    }

    public EmojiMessage(byte[] data)
    {
        try
        {
            // Missing keys read back as empty strings; user info is restored only when a "user"
            // object is present.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            mBqmmContent = json.optString("content");
            mMsgType = json.optString("msgType");
            mMsgData = json.optString("msgData");
            if (json.has("user"))
            {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        }
        catch (JSONException | UnsupportedEncodingException e)
        {
            // On a parse failure only the text form is reset to empty; type and data keep whatever
            // was read before the failure, or null if nothing was.
            mBqmmContent = "";
        }
    }

    public EmojiMessage(Parcel in)
    {
        // Read in the same order writeToParcel writes: content, type, data.
        mBqmmContent = in.readString();
        mMsgType = in.readString();
        mMsgData = in.readString();
    }

    public static final Creator<EmojiMessage> CREATOR = new Creator<EmojiMessage>()
    {
        @Override
        public EmojiMessage createFromParcel(Parcel source)
        {
            return new EmojiMessage(source);
        }

        @Override
        public EmojiMessage[] newArray(int size)
        {
            return new EmojiMessage[size];
        }
    };

    /**
     * The text form of the message, e.g. "[code]" for a sticker.
     */
    public String getBqmmContent()
    {
        return mBqmmContent;
    }

    public String getMsgType()
    {
        return mMsgType;
    }

    public String getMsgData()
    {
        return mMsgData;
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        try
        {
            // org.json drops a key whose value is null, so a null field is absent from the JSON
            // and decodes as an empty string.
            json.put("content", mBqmmContent);
            json.put("msgType", mMsgType);
            json.put("msgData", mMsgData);
            if (getJSONUserInfo() != null)
            {
                json.putOpt("user", getJSONUserInfo());
            }
            return json.toString().getBytes("UTF-8");
        }
        catch (JSONException | UnsupportedEncodingException e)
        {
            // Null signals that the message could not be encoded.
            return null;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mBqmmContent);
        dest.writeString(mMsgType);
        dest.writeString(mMsgData);
    }
}
