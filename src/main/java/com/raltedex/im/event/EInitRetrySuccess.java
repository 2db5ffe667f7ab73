/*
 * Marker event with no fields and an empty constructor, so it carries no data.
 */
package com.raltedex.im.event;

public class EInitRetrySuccess
{
    public EInitRetrySuccess()
    {
    }
}
