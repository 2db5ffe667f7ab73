/*
 * Wraps one UserModel as the data of an answer built on BaseResponse; data is null when the answer
 * omits it.
 */
package com.raltedex.im.model;

/**
 * Answer of a registration or password reset.
 */
public class RegisterModel extends BaseResponse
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
