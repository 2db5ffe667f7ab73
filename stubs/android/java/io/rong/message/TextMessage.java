/* Replacement of the IM SDK's text message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Text. JSON: {"content","extra","user"}.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class TextMessage extends MessageContent
{
    private String mContent;
    private String mExtra;

    public TextMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mContent = optString(json, "content");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private TextMessage(String content)
    {
        mContent = content;
    }

    public static TextMessage obtain(String text)
    {
        return new TextMessage(text);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "content", mContent);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public String getContent()
    {
        return mContent;
    }

    public void setContent(String content)
    {
        mContent = content;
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
