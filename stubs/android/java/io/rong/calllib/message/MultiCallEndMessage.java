/* Stand-in for the IM SDK's group call end message (io.rong.calllib.message, not served by any registry; calls need a device and a media server), written from the app's calls. */
package io.rong.calllib.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Says that a group call ended. JSON: {"mediaType" (1 audio, 2 video)}. Kept, not counted.
 */
@MessageTag(value = "RC:MultiCallEnd", flag = MessageTag.PERSIST)
public class MultiCallEndMessage extends MessageContent
{
    private final RongIMClient.MediaType mMediaType;

    public MultiCallEndMessage(byte[] data)
    {
        mMediaType = parseJson(data).optInt("mediaType", 1) == 2 ? RongIMClient.MediaType.VIDEO : RongIMClient.MediaType.AUDIO;
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "mediaType", mMediaType.getValue());
        return json.toString().getBytes(UTF_8);
    }

    public RongIMClient.MediaType getMediaType()
    {
        return mMediaType;
    }
}
