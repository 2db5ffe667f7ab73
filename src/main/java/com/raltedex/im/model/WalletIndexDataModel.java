/*
 * Holds the list of WalletIndexModel entries one level down inside WalletIndexResponse; the list
 * is returned as stored, not copied.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * The list inside WalletIndexResponse.
 */
public class WalletIndexDataModel
{
    private List<WalletIndexModel> data;

    public List<WalletIndexModel> getData()
    {
        return data;
    }

    public void setData(List<WalletIndexModel> data)
    {
        this.data = data;
    }
}
