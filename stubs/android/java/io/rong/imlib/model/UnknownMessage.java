/* Replacement of the IM SDK's unknown message content (io.rong.imlib.model, not served by any registry), written from the app's calls. */
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

/**
 * The content of a message whose object name has no registered type; it keeps the bytes as they
 * came, so they can be decoded once the type is registered. Kept, not counted as unread.
 */
@MessageTag(value = "RC:UnknownMsg", flag = MessageTag.PERSIST)
public class UnknownMessage extends MessageContent
{
    private final byte[] mData;

    public UnknownMessage(byte[] data)
    {
        mData = data == null ? new byte[0] : data;
    }

    @Override
    public byte[] encode()
    {
        return mData;
    }
}
