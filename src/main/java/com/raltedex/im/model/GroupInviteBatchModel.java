/*
 * A BaseResponse whose data is one String rather than a list, so any user names arrive together as
 * a single piece of text.
 */
package com.raltedex.im.model;

/**
 * Answer of a batch invitation; data names the users that were not added at once (empty when all were).
 */
public class GroupInviteBatchModel extends BaseResponse
{
    private String data;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }
}
