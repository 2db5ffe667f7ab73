/*
 * A BaseResponse subclass whose data payload is one GroupUserModel, a package-visible field.
 */
package com.raltedex.im.model;

public class GroupMemberMsgModel extends BaseResponse
{
    GroupUserModel data;

    public GroupUserModel getData()
    {
        return data;
    }

    public void setData(GroupUserModel data)
    {
        this.data = data;
    }
}
