/*
 * Holds the current user's rank, coin code, balance and icon for a ranking screen, with plain
 * accessors and no logic.
 */
package com.raltedex.im.model;

/**
 * The current user's own row of a ranking.
 */
public class UserAccountModel
{
    private String icon;
    /**
     * The rank and the balance are kept as the strings received, so nothing here parses, rounds or
     * formats them.
     */
    private String my_rank;
    private String vcoin_code;
    private String balance;
    /**
     * An int flag that reads 0 when absent; this class stores it without interpreting the value.
     */
    private int hide_rank;

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getMy_rank()
    {
        return my_rank;
    }

    public void setMy_rank(String my_rank)
    {
        this.my_rank = my_rank;
    }

    public String getVcoin_code()
    {
        return vcoin_code;
    }

    public void setVcoin_code(String vcoin_code)
    {
        this.vcoin_code = vcoin_code;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public int getHide_rank()
    {
        return hide_rank;
    }

    public void setHide_rank(int hide_rank)
    {
        this.hide_rank = hide_rank;
    }
}
