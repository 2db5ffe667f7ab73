/* Replacement of the IM SDK's group notification message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A notice about a group ("Create", "Add", "Kicked", "ForbidSendImage" …). JSON: {"operatorUserId",
 * "operation", "data" (a JSON text, e.g. {"is_on":1}; a JSON object is taken as its text),
 * "message" (the notice's text), "user"}. Kept, not counted as unread.
 */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.PERSIST)
public class GroupNotificationMessage extends MessageContent
{
    private String mOperatorUserId;
    private String mOperation;
    private String mData;
    private String mMessage;

    public GroupNotificationMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mOperatorUserId = optString(json, "operatorUserId");
        mOperation = optString(json, "operation");
        mData = optString(json, "data");
        mMessage = optString(json, "message");
        readJsonUserInfo(json);
    }

    private GroupNotificationMessage(String operatorUserId, String operation, String data, String message)
    {
        mOperatorUserId = operatorUserId;
        mOperation = operation;
        mData = data;
        mMessage = message;
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message)
    {
        return new GroupNotificationMessage(operatorUserId, operation, data, message);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "operatorUserId", mOperatorUserId);
        putOpt(json, "operation", mOperation);
        putOpt(json, "data", mData);
        putOpt(json, "message", mMessage);
        return toBytes(json);
    }

    public String getOperatorUserId()
    {
        return mOperatorUserId;
    }

    public String getOperation()
    {
        return mOperation;
    }

    public String getData()
    {
        return mData;
    }

    public String getMessage()
    {
        return mMessage;
    }
}
