/* Replacement of the IM SDK's recall notification message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stands where a recalled message was. JSON: {"operatorId" (who recalled it), "recallTime",
 * "originalObjectName"}. Kept, not counted as unread.
 */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.PERSIST)
public class RecallNotificationMessage extends MessageContent
{
    private String mOperatorId;
    private long mRecallTime;
    private String mOriginalObjectName;

    public RecallNotificationMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mOperatorId = optString(json, "operatorId");
        mRecallTime = json.optLong("recallTime");
        mOriginalObjectName = optString(json, "originalObjectName");
    }

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName)
    {
        mOperatorId = operatorId;
        mRecallTime = recallTime;
        mOriginalObjectName = originalObjectName;
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "operatorId", mOperatorId);
        putOpt(json, "recallTime", mRecallTime);
        putOpt(json, "originalObjectName", mOriginalObjectName);
        return json.toString().getBytes(UTF_8);
    }

    public String getOperatorId()
    {
        return mOperatorId;
    }

}
