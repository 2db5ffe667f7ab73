/*
 * Carries the chosen card's id, name and image, together with the sender's id and name, in public
 * fields that a receiver reads directly. extra can be filled after construction.
 */
package com.raltedex.im.event;

/**
 * Posted when a contact card has been chosen to send; the open conversation sends it as a contact
 * message. extra is not set by the constructor and stays null unless assigned.
 */
public class EContactCardSuccess
{
    public String id;
    public String name;
    public String imgUrl;
    /**
     * The sender fields identify who sends the card, which is separate from the person that id and
     * name describe.
     */
    public String sendUserId;
    public String sendUserName;
    public String extra;

    public EContactCardSuccess(String id, String name, String imgUrl, String sendUserId, String sendUserName)
    {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
    }
}
