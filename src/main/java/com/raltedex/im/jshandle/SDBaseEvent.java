/*
 * Stores the payload and the tag given at construction; nothing here reassigns either field
 * afterwards.
 */
package com.raltedex.im.jshandle;

/**
 * Event posted by the JS bridge: a payload and one of the EventTag constants.
 */
public class SDBaseEvent
{
    private Object mData;
    private int mTagInt;

    public SDBaseEvent(Object data, int tagInt)
    {
        mData = data;
        mTagInt = tagInt;
    }
}
