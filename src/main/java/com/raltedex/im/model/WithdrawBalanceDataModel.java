/*
 * Holds a coin code and its withdrawable balance, both strings as received.
 */
package com.raltedex.im.model;

/**
 * Withdrawable balance of a coin.
 */
public class WithdrawBalanceDataModel
{
    private String vcoin_code;
    /**
     * Kept as a string, so a caller comparing amounts must parse it first.
     */
    private String balance;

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
}
