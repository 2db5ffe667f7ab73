/*
 * Holds one row of a ranking list (the user's id, avatar, nickname, certified_type and balance)
 * with plain accessors.
 */
package com.raltedex.im.model;

/**
 * One row of a ranking.
 */
public class UserRankDataItemModel
{
    /**
     * The key of the row's user, kept as a string, so ids are compared as text and not as numbers.
     */
    private String user_id;
    private String avatar;
    private int certified_type;
    private String nickname;
    /**
     * Kept as the string received, so sorting or summing by balance needs parsing by the caller.
     */
    private String balance;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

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

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }
}
