/* Replacement of the IM SDK's short video message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A short video. JSON: {"sightUrl" (a remote video) or "data" (the video file as base64) with
 * "name", "duration" (seconds), "extra", "user"}; a received embedded video is written to the
 * cache directory.
 */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class SightMessage extends MessageContent
{
    private Uri mLocalPath;
    private Uri mMediaUrl;
    private String mName;
    private int mDuration;
    private String mExtra;

    public SightMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        String remote = optString(json, "sightUrl");
        mMediaUrl = remote == null ? null : Uri.parse(remote);
        mName = optString(json, "name");
        mLocalPath = MediaData.write(optString(json, "data"), MediaData.suffix(mName, ".mp4"));
        mDuration = json.optInt("duration");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private SightMessage(Uri localPath, int duration)
    {
        mLocalPath = localPath;
        mName = localPath == null ? null : localPath.getLastPathSegment();
        mDuration = duration;
        if (MediaData.isRemote(localPath))
        {
            mMediaUrl = localPath;
        }
    }

    public static SightMessage obtain(Uri localPath, int duration)
    {
        return new SightMessage(localPath, duration);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        if (mMediaUrl != null)
        {
            putOpt(json, "sightUrl", mMediaUrl.toString());
        } else
        {
            // A local video is sent inline as base64 in this stub, while the SDK uploads the file
            // and sends only its sightUrl.
            putOpt(json, "data", MediaData.read(mLocalPath));
        }
        putOpt(json, "name", mName);
        putOpt(json, "duration", mDuration);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public Uri getLocalPath()
    {
        return mLocalPath;
    }

    public Uri getMediaUrl()
    {
        return mMediaUrl;
    }

    public String getName()
    {
        return mName;
    }

    public int getDuration()
    {
        return mDuration;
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
