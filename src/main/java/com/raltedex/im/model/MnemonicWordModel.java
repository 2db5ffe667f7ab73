/*
 * A BaseResponse whose data is a concrete ArrayList of String words in the order received. Nothing
 * here checks the count or content of the list.
 */
package com.raltedex.im.model;

import java.util.ArrayList;

/**
 * Answer carrying the mnemonic words (eight of them).
 */
public class MnemonicWordModel extends BaseResponse
{
    private ArrayList<String> data;

    public ArrayList<String> getData()
    {
        return data;
    }

    public void setData(ArrayList<String> data)
    {
        this.data = data;
    }
}
