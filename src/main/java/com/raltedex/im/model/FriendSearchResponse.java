/*
 * Adds a list of UserModel results to BaseResponse. The data list stays null until it is set, so
 * check it before use.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Answer of a user search.
 */
public class FriendSearchResponse extends BaseResponse
{
    private List<UserModel> data;

    public List<UserModel> getData()
    {
        return data;
    }

    public void setData(List<UserModel> data)
    {
        this.data = data;
    }
}
