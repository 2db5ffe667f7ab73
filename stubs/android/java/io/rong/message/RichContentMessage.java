/* Replacement of the IM SDK's rich content (link card) message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A link card. JSON: {"title", "content" (its text), "imageUri", "url", "extra", "user"}.
 */
@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class RichContentMessage extends MessageContent
{
    private String mTitle;
    private String mContent;
    private String mImgUrl;
    private String mUrl;
    private String mExtra;

    public RichContentMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mTitle = optString(json, "title");
        mContent = optString(json, "content");
        mImgUrl = optString(json, "imageUri");
        mUrl = optString(json, "url");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private RichContentMessage(String title, String content, String imgUrl, String url)
    {
        mTitle = title;
        mContent = content;
        mImgUrl = imgUrl;
        mUrl = url;
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url)
    {
        return new RichContentMessage(title, content, imgUrl, url);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "title", mTitle);
        putOpt(json, "content", mContent);
        putOpt(json, "imageUri", mImgUrl);
        putOpt(json, "url", mUrl);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getContent()
    {
        return mContent;
    }

    public String getImgUrl()
    {
        return mImgUrl;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public String getExtra()
    {
        return mExtra;
    }
}
