/* Stand-in for the IM SDK's sticker message (io.rong.sticker, not served by any registry), written from the app's calls. */
package io.rong.sticker.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A sticker of a sticker package. JSON: {"packageId","stickerId","digest","width","height","user"}.
 * Not registered by the app; the IM client decodes it once registered.
 */
@MessageTag(value = "RC:StkMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class StickerMessage extends MessageContent
{
    private String mPackageId;
    private String mStickerId;
    private String mDigest;
    private int mWidth;
    private int mHeight;

    public StickerMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mPackageId = optString(json, "packageId");
        mStickerId = optString(json, "stickerId");
        mDigest = optString(json, "digest");
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
        readJsonUserInfo(json);
    }

    private StickerMessage(String packageId, String stickerId, String digest, int width, int height)
    {
        mPackageId = packageId;
        mStickerId = stickerId;
        mDigest = digest;
        mWidth = width;
        mHeight = height;
    }

    public static StickerMessage obtain(String packageId, String stickerId, String digest, int width, int height)
    {
        return new StickerMessage(packageId, stickerId, digest, width, height);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "packageId", mPackageId);
        putOpt(json, "stickerId", mStickerId);
        putOpt(json, "digest", mDigest);
        putOpt(json, "width", mWidth);
        putOpt(json, "height", mHeight);
        return toBytes(json);
    }

    public String getPackageId()
    {
        return mPackageId;
    }

    /**
     * The sticker's text, e.g. "[smile]".
     */
    public String getDigest()
    {
        return mDigest;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }
}
