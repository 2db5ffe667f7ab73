/*
 * A BaseResponse whose data is a whole UserModel, the same type FriendSearchResponse returns for
 * each search result.
 */
package com.raltedex.im.model;

/**
 * Answer of a login: the signed-in user with its API and IM tokens.
 */
public class LoginModel extends BaseResponse
{
    private UserModel data;

    public UserModel getData()
    {
        return data;
    }

    public void setData(UserModel data)
    {
        this.data = data;
    }
}
