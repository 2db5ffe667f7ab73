/* Replacement of the IM SDK's command message (io.rong.message, not served by any registry), written from the app's calls. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A command for the app (e.g. name "TopInfo", data {"targetTopinfo":…}). JSON: {"name", "data" (a
 * JSON text; a JSON object is taken as its text)}. Handed to the receive listener only: neither
 * kept nor counted.
 */
@MessageTag(value = "RC:CmdMsg", flag = MessageTag.NONE)
public class CommandMessage extends MessageContent
{
    private String mName;
    private String mData;

    public CommandMessage(byte[] data)
    {
        JSONObject json = parseJson(data);
        mName = optString(json, "name");
        mData = optString(json, "data");
    }

    private CommandMessage(String name, String data)
    {
        mName = name;
        mData = data;
    }

    public static CommandMessage obtain(String name, String data)
    {
        return new CommandMessage(name, data);
    }

    @Override
    public byte[] encode()
    {
        JSONObject json = new JSONObject();
        putOpt(json, "name", mName);
        putOpt(json, "data", mData);
        return json.toString().getBytes(UTF_8);
    }

    public String getName()
    {
        return mName;
    }

    public String getData()
    {
        return mData;
    }
}
