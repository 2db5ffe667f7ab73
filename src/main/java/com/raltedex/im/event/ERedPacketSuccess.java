/*
 * Holds the red envelope's id and title in public fields that a receiver reads directly, with no
 * getters.
 */
package com.raltedex.im.event;

/**
 * Posted when a red envelope has been sent to the server; the open conversation then sends the
 * red envelope message. extra is not set by the constructor and stays null unless assigned.
 */
public class ERedPacketSuccess
{
    public String id;
    public String title;
    public String extra;

    public ERedPacketSuccess(String id, String title)
    {
        this.id = id;
        this.title = title;
    }
}
