/*
 * Holds the receiver shown on a transfer (avatar, nickname and certified_type), each stored and
 * returned unchanged by plain accessors.
 */
package com.raltedex.im.model;

import java.io.Serializable;

/**
 * Receiver of a transfer; part of the Serializable UserTransferDataModel, so Serializable too.
 */
public class ToUserModel implements Serializable
{
    /**
     * A fixed version id lets Java serialization read back instances written earlier as long as
     * the fields stay compatible; changing it makes those instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String avatar;
    private int certified_type;
    private String nickname;

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public int getCertified_type()
    {
        return certified_type;
    }

    public void setCertified_type(int certified_type)
    {
        this.certified_type = certified_type;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
}
