/* Replacement of the IM SDK's voice message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A voice clip. JSON: {"content" (the audio file as base64), "duration" (seconds), "extra",
 * "user"}; a received clip is written to the cache directory.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class VoiceMessage extends MessageContent
{
    private Uri mUri;
    private int mDuration;
    private String mExtra;

    public VoiceMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mUri = MediaData.write(optString(json, "content"), ".amr");
        mDuration = json.optInt("duration");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    private VoiceMessage(Uri uri, int duration)
    {
        mUri = uri;
        mDuration = duration;
    }

    public static VoiceMessage obtain(Uri uri, int duration)
    {
        return new VoiceMessage(uri, duration);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "content", MediaData.read(mUri));
        putOpt(json, "duration", mDuration);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public Uri getUri()
    {
        return mUri;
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
