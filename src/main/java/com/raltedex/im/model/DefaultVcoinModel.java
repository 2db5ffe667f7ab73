/*
 * Plain bean pairing a coin code and icon with a balance String and an int decimals count. It has
 * no logic and converts nothing between these fields.
 */
package com.raltedex.im.model;

/**
 * The default coin of a user or of the app, with its balance as exact text.
 */
public class DefaultVcoinModel
{
    private String vcoin_code;
    private String icon;
    private String balance;
    /**
     * The decimals value defaults to 0 when never set. Nothing here applies it to balance, so any
     * scaling of the balance is up to the reader.
     */
    private int decimals;

    public String getVcoin_code()
    {
        return vcoin_code;
    }

    public void setVcoin_code(String vcoin_code)
    {
        this.vcoin_code = vcoin_code;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public int getDecimals()
    {
        return decimals;
    }

    public void setDecimals(int decimals)
    {
        this.decimals = decimals;
    }
}
