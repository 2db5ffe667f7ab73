/*
 * Marker event with no fields; an instance carries no data beyond its type.
 */
package com.raltedex.im.event;

public class ELoadFinish
{
    public ELoadFinish()
    {
        super();
    }
}
