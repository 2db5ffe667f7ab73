/*
 * Holds one saved address (its id, coin type, address text and remark), all strings kept as
 * received.
 */
package com.raltedex.im.model;

/**
 * A saved withdraw address.
 */
public class WalletIndexModel
{
    private String id;
    private String vcoin_type;
    /**
     * The address text, stored unchanged; nothing here trims or checks it.
     */
    private String wallet;
    private String remark;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getVcoin_type()
    {
        return vcoin_type;
    }

    public void setVcoin_type(String vcoin_type)
    {
        this.vcoin_type = vcoin_type;
    }

    public String getWallet()
    {
        return wallet;
    }

    public void setWallet(String wallet)
    {
        this.wallet = wallet;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }
}
