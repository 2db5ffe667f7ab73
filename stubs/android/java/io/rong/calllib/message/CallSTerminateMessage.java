/* Stand-in for the IM SDK's call summary message (io.rong.calllib.message, not served by any registry; calls need a device and a media server), written from the app's calls. */
package io.rong.calllib.message;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The summary of an ended one-to-one call. JSON: {"mediaType" (1 audio, 2 video), "duration"
 * (seconds), "extra", "user"}.
 */
@MessageTag(value = "RC:VCSummary", flag = MessageTag.PERSIST | MessageTag.COUNT)
public class CallSTerminateMessage extends MessageContent
{
    private RongCallCommon.CallMediaType mMediaType = RongCallCommon.CallMediaType.AUDIO;
    private long mDuration;
    private String mExtra;

    public CallSTerminateMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mMediaType = RongCallCommon.CallMediaType.fromValue(json.optInt("mediaType", 1));
        mDuration = json.optLong("duration");
        mExtra = optString(json, "extra");
        readJsonUserInfo(json);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "mediaType", mMediaType.getValue());
        putOpt(json, "duration", mDuration);
        putOpt(json, "extra", mExtra);
        return toBytes(json);
    }

    public RongCallCommon.CallMediaType getMediaType()
    {
        return mMediaType;
    }

    public long getDuration()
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
