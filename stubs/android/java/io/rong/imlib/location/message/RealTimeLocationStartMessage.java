/* Replacement of the IM SDK's live location started notice (io.rong.imlib.location.message, not served by any registry), written from the app's calls. */
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Says that a live location sharing started (live location itself needs a device: not done). JSON:
 * {"content"}. Kept, not counted as unread.
 */
@MessageTag(value = "RC:RLStart", flag = MessageTag.PERSIST)
public class RealTimeLocationStartMessage extends MessageContent
{
    private final String mContent;

    public RealTimeLocationStartMessage(byte[] data)
    {
        mContent = optString(parseJson(data), "content");
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "content", mContent);
        return json.toString().getBytes(UTF_8);
    }
}
