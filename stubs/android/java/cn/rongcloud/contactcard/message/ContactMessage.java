/* Replacement of the IM SDK's contact card module (cn.rongcloud.contactcard, not served by any registry), written from the app's calls. */
package cn.rongcloud.contactcard.message;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.R;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A contact card: the user shown (id, name, portrait) and who sent it. JSON: {"userId","name",
 * "portraitUri","sendUserId","sendUserName","extra","user"}.
 */
@MessageTag(value = "RC:CardMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class ContactMessage extends MessageContent
{
    private String mId;
    private String mName;
    private String mImgUrl;
    private String mSendUserId;
    private String mSendUserName;
    private String mExtra;

    public ContactMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mId = optString(json, "userId");
        mName = optString(json, "name");
        mImgUrl = optString(json, "portraitUri");
        mSendUserId = optString(json, "sendUserId");
        mSendUserName = optString(json, "sendUserName");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private ContactMessage()
    {
    }

    public static ContactMessage obtain(String id, String name, String imgUrl, String sendUserId, String sendUserName, String extra)
    {
        ContactMessage message = new ContactMessage();
        message.mId = id;
        message.mName = name;
        message.mImgUrl = imgUrl;
        message.mSendUserId = sendUserId;
        message.mSendUserName = sendUserName;
        message.mExtra = extra;
        return message;
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "userId", mId);
        putOpt(json, "name", mName);
        putOpt(json, "portraitUri", mImgUrl);
        putOpt(json, "sendUserId", mSendUserId);
        putOpt(json, "sendUserName", mSendUserName);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public String getImgUrl()
    {
        return mImgUrl;
    }

    public String getExtra()
    {
        return mExtra;
    }

    public void setExtra(String extra)
    {
        mExtra = extra;
    }

    /**
     * The summary: "[Contact card] name".
     */
    public String getContent(Context context)
    {
        String label = context.getString(R.string.rc_kit_content_card);
        return TextUtils.isEmpty(mName) ? label : label + " " + mName;
    }
}
