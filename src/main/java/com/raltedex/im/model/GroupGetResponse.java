/*
 * A BaseResponse subclass whose data payload is a single GroupModel.
 */
package com.raltedex.im.model;

public class GroupGetResponse extends BaseResponse
{
    private GroupModel data;

    public GroupModel getData()
    {
        return data;
    }

    public void setData(GroupModel data)
    {
        this.data = data;
    }
}
