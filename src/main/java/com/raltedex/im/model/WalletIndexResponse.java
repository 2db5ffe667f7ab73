/*
 * Holds saved addresses under data, a wrapper whose own getData returns the list.
 */
package com.raltedex.im.model;

/**
 * Saved withdraw addresses; total is their number.
 */
public class WalletIndexResponse extends BaseResponse
{
    private WalletIndexDataModel data;
    /**
     * Kept apart from the list size, and reads 0 when absent.
     */
    private int total;

    public WalletIndexDataModel getData()
    {
        return data;
    }

    public void setData(WalletIndexDataModel data)
    {
        this.data = data;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }
}
