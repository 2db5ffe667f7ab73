/* Replacement of the IM SDK's image message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * An image. JSON: {"imageUri" (a remote image) or "data" (the image file as base64) with "name",
 * "full", "extra", "user"}. A received embedded image is written to the cache directory and is
 * then both the local and the thumbnail Uri.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class ImageMessage extends MessageContent
{
    private Uri mThumUri;
    private Uri mLocalUri;
    private Uri mRemoteUri;
    private boolean mFull;
    private String mExtra;

    public ImageMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        String remote = optString(json, "imageUri");
        mRemoteUri = remote == null ? null : Uri.parse(remote);
        mLocalUri = MediaData.write(optString(json, "data"), MediaData.suffix(optString(json, "name"), ".jpg"));
        mThumUri = mLocalUri != null ? mLocalUri : mRemoteUri;
        mFull = json.optBoolean("full");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private ImageMessage(Uri thumbUri, Uri localUri, boolean isFull)
    {
        mThumUri = thumbUri;
        mLocalUri = localUri;
        mFull = isFull;
        if (MediaData.isRemote(localUri))
        {
            mRemoteUri = localUri;
        }
    }

    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull)
    {
        return new ImageMessage(thumbUri, localUri, isFull);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        if (mRemoteUri != null)
        {
            putOpt(json, "imageUri", mRemoteUri.toString());
        } else
        {
            Uri source = mLocalUri != null ? mLocalUri : mThumUri;
            // The whole local image goes into the message as base64 under "data". The SDK instead
            // uploads the image and sends its remote imageUri, with a small base64 thumbnail under
            // "content".
            putOpt(json, "data", MediaData.read(source));
            putOpt(json, "name", source == null ? null : source.getLastPathSegment());
        }
        putOpt(json, "full", mFull);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public Uri getThumUri()
    {
        return mThumUri;
    }

    public Uri getLocalUri()
    {
        return mLocalUri;
    }

    public Uri getRemoteUri()
    {
        return mRemoteUri;
    }

    public boolean isFull()
    {
        return mFull;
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
