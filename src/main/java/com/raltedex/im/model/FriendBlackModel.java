/*
 * Extends BaseResponse with a list of SimpleUserInfo and a separate int total. Nothing here ties
 * total to data.size(), so the two can differ.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * The blacklist of the current user and its size.
 */
public class FriendBlackModel extends BaseResponse
{
    private List<SimpleUserInfo> data;
    private int total;

    public List<SimpleUserInfo> getData()
    {
        return data;
    }

    public void setData(List<SimpleUserInfo> data)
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
