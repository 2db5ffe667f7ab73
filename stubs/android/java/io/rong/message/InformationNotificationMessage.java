/* Replacement of the IM SDK's information notification message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A grey information line in a chat. JSON: {"message" (its text), "extra" (a JSON text such as
 * {"info_type":"FriendAdded"}; a JSON object is taken as its text), "user"}. Kept, not counted as
 * unread.
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.PERSIST)
public class InformationNotificationMessage extends MessageContent
{
    private String mMessage;
    private String mExtra;

    public InformationNotificationMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mMessage = optString(json, "message");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private InformationNotificationMessage(String message)
    {
        mMessage = message;
    }

    public static InformationNotificationMessage obtain(String message)
    {
        return new InformationNotificationMessage(message);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "message", mMessage);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getExtra()
    {
        return mExtra;
    }

    public void setExtra(String extra)
    {
        mExtra = extra;
    }
}
